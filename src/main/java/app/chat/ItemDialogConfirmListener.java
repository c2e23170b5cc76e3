/*
 * OK button of the channel-row join dialog. It dismisses the dialog, then starts the fragment's
 * JoinChannelTask with seven strings. These come from the tapped channel and its row position,
 * reached through the ChatItemClickListener2 that created it.
 */
package app.chat;

import android.app.Dialog;
import android.view.View;

class ItemDialogConfirmListener implements View.OnClickListener {

	final ChatItemClickListener2 parent;
	final Dialog dialog;
	
	ItemDialogConfirmListener(final ChatItemClickListener2 listener, final Dialog dialogRef){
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
