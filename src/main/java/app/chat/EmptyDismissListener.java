package app.chat;

/**
 * Dismissal needs no follow-up here, so onDone does nothing.
 */
class EmptyDismissListener implements DismissListener {
    final WallAdapter holder;

    EmptyDismissListener(WallAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onDone() {
    }
}
