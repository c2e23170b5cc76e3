package app.chat;

class ContactListRefresher implements Runnable {
	final ForwardFragment parent;

	ContactListRefresher(ForwardFragment forwardFragment) {
		parent = forwardFragment;
	}

	@Override
	public void run() {

		if (parent.forwardFlag) {

			// Each shared item is sent in turn, and shareNames must be at least as long as
			// shareIds, or get(i) throws.
			for (int i = 0; i < parent.shareIds.size(); i++) {

				parent.shareId = parent.shareIds.get(i);
				parent.fileName = parent.shareNames.get(i);

				ForwardFragment.sendToSelected(parent, parent.selectedIds);
			}
		} else {

			ForwardFragment.sendToSelected(parent, parent.selectedIds);
		}
	}
}
