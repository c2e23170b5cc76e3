/*
 * Re-reads the start tab from the chat database into MainActivity and redraws the tab strip;
 * RefreshMenuReceiver posts it to the UI thread.
 */
package app.chat;

class RefreshMenuRunnable implements Runnable {

    final RefreshMenuReceiver receiver;

    RefreshMenuRunnable(RefreshMenuReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        MainActivity.startTab = ChatListFragment.chatDatabase.getStartTab();
        MainActivity.tabStrip.update();
    }
}
