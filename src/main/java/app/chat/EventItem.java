package app.chat;

/**
 * An event under the name the event loader uses for it: the same record as ThemeRecord.
 */
public class EventItem extends ThemeRecord {
}
