package app.chat;

/**
 * The application under the name many screens use for it: its shared state (database, avatars,
 * flags, preferences) is MainApplication's.
 */
public class AppState extends MainApplication {
}
