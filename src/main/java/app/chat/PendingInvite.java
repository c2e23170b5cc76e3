package app.chat;

/**
 * A company email address that waits to be verified.
 */
public class PendingInvite {

    String footer;

    public String getFooter() {
        return footer;
    }
}
