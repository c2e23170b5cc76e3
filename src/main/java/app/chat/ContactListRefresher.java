/*
 * Sends to the fragment's selected ids. In forward mode it sends once per shared item, first
 * pointing destPath and fileName at that item's entries; otherwise it sends once.
 */
package app.chat;

class ContactListRefresher implements Runnable {
	final ForwardFragment parent;

	ContactListRefresher(ForwardFragment forwardFragment) {
		parent = forwardFragment;
	}

	@Override
	public void run() {

		if (parent.forwardFlag) {

			// shareIds and shareNames are read with the same index, so shareNames must be at least
			// as long as shareIds.
			for (int i = 0; i < parent.shareIds.size(); i++) {

				parent.destPath = parent.shareIds.get(i);
				parent.fileName = parent.shareNames.get(i);

				parent.sendToSelected(parent.selectedIds);
			}
		} else {

			parent.sendToSelected(parent.selectedIds);
		}
	}
}
