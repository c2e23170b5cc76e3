/*
 * Unregisters the owning ProgressTask from its host and dismisses the dialog while it still has a
 * window.
 */
package app.chat;

class DismissDialogTask implements Runnable {

	final BitmapUtils.ProgressTask owner;

	DismissDialogTask(BitmapUtils.ProgressTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.host.removeListener( owner );
		
		if ( owner.dialog.getWindow() != null ) {
			owner.dialog.dismiss();
		}
	}
}
