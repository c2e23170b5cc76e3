/*
 * OK button of the join-button dialog. It dismisses the dialog, then starts the fragment's
 * JoinChannelTask with seven strings. These come from the channel and row position held by the
 * JoinClickListener that created it.
 */
package app.chat;

import android.app.Dialog;
import android.view.View;

class JoinDialogConfirmListener implements View.OnClickListener {

	final JoinClickListener parent;
	final Dialog dialog;
	
	JoinDialogConfirmListener(final JoinClickListener listener, final Dialog dialogRef){
		parent = listener;
		dialog = dialogRef;
	}
	
	@Override
	public void onClick(View v) {
		
		dialog.dismiss();
		
		parent.parent.fragment.new JoinChannelTask().execute(parent.channel.getTags(), parent.channel.getCurrency(),
				parent.position + "", parent.channel.getSubtitle(), parent.channel.getUpdatedAt(),
                parent.channel.getPublisher(), parent.channel.getLanguage());
	}
}
