package app.chat;

/**
 * State of the current Dropbox sign-in: whether the Dropbox screen goes on to list the files after
 * the sign-in (true) or closes and returns to the screen that asked for it (false).
 */
class SessionState {

    static boolean keepBrowsing;

    private SessionState() {
    }
}
