/*
 * After a successful request, stores the opposite of isBlocked as both the blocked and the
 * wall-blocked state for the jid. A failure changes nothing.
 */
package app.chat;

final class PrivacyUpdateCallback implements ResultCallback {

    private final String jid;
    private final boolean isBlocked;

    PrivacyUpdateCallback(String jid, boolean isBlocked) {
        this.jid = jid;
        this.isBlocked = isBlocked;
    }

    @Override
    public void onSuccess() {

        final ChatDatabase database = AppState.getDatabase(ChatListFragment.context);
        // For example, isBlocked true stores false in both places.
        database.setBlocked(jid, !isBlocked);
        database.setContactWallBlocked(jid, !isBlocked);
    }

    @Override
    public void onFailure() {

    }
}
