package app.chat;

/**
 * The Microsoft account scopes OneDriveActivity asks for at sign-in: sign-in with a lasting
 * session, the account's e-mail ("me" read by OneDriveAccountCallback) and the OneDrive files
 * ("me/skydrive" and folder listings).
 */
public final class DriveScope {

    public static final String[] scopes = {
            "wl.signin",
            "wl.offline_access",
            "wl.emails",
            "wl.skydrive"
    };

    private DriveScope() {
    }
}
