/*
 * Handles a tap on one row of the channels list. A row whose title is the string "true" opens the
 * chat screen directly, passing the row's updatedAt as the contact name and its publisher as the
 * number. Any other row, when the network is up, shows a join confirmation dialog. Its cancel and
 * OK buttons go to ItemDialogCancelListener and ItemDialogConfirmListener, which get this listener
 * so they can reach the channel and position.
 */
package app.chat;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

class ChatItemClickListener2 implements View.OnClickListener {	

	final ChannelsFragment.ChannelsAdapter parent;
	/**
	 * Row index into parent.items; it is also passed to the join task as a string.
	 */
	final int position;
	final ProductDetails channel;
	
	ChatItemClickListener2(final ChannelsFragment.ChannelsAdapter adapter, final int index, final ProductDetails object){
		parent = adapter;
		position = index;
		channel = object;
	}
	
	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		
		if(parent.items.get(position).getTitle().equals("true")){
			bundle.putString("contactName", parent.items.get(position).getUpdatedAt());
			bundle.putString("contactNumber", parent.items.get(position).getPublisher());
			bundle.putString("chatType", ChatType.CHAT_CHANNEL.toString());
			MainActivity.instance.showChatScreen(bundle);
			
			// When the device flag is not set, the main activity's pager frame is hidden and its
			// fragment container is shown.
			if(!AppUtils.isDeviceFlagSet(parent.fragment.context)){
				MainActivity.fragmentContainer.setVisibility(View.VISIBLE);
				MainActivity.pagerFrame.setVisibility(View.GONE);
			}
		} else {
			
			boolean mConnected = AppUtils.isNetworkConnected(parent.fragment.getActivity());

			// Offline, the tap only shows a toast and no dialog opens.
			if(!mConnected){
				Toast.makeText(parent.fragment.context, "No internet connection", Toast.LENGTH_LONG).show();
			} else {
				final Dialog deleteDialog = new Dialog(parent.context);
				deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				deleteDialog.setContentView(R.layout.custom_confirmation_dialog);
				deleteDialog.show();

				TextView titleText = (TextView) deleteDialog.findViewById(R.id.confirmTitle);
				titleText.setTypeface(parent.fragment.boldTypeface);
				TextView cancelText = (TextView) deleteDialog.findViewById(R.id.confirmCancelText);
				TextView ok = (TextView) deleteDialog.findViewById(R.id.confirmOkText);
				titleText.setText(AppUtils.getStringResource(parent.context, R.string.join)+" ?");
				cancelText.setOnClickListener(new ItemDialogCancelListener(this, deleteDialog));
				ok.setOnClickListener(new ItemDialogConfirmListener(this, deleteDialog));
			}
		}
	}
}
