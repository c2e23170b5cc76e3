/*
 * Handles a tap on a channel row's join button. Only when the button reads exactly "Join" and the
 * network is up does it open the confirmation dialog, titled with the join string plus " ?". The
 * dialog's cancel and OK buttons go to JoinDialogCancelListener and JoinDialogConfirmListener.
 * When offline, it shows a toast instead.
 */
package app.chat;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

class JoinClickListener implements View.OnClickListener {	

	final ChannelsFragment.ChannelsAdapter parent;
	final ChannelsFragment.ChannelsAdapter.ChannelViewHolder holder;
	final ProductDetails channel;
	/**
	 * Adapter row of the channel; it is sent to the join task as a string.
	 */
	final int position;
	
	JoinClickListener(final ChannelsFragment.ChannelsAdapter adapter, final ChannelsFragment.ChannelsAdapter.ChannelViewHolder viewHolder,
			final ProductDetails object, final int index){
		parent = adapter;
		holder = viewHolder;
		channel = object;
		position = index;
	}
	
	@Override
	public void onClick(View v) {
		// The button's current label decides the action: any label other than "Join" makes the tap
		// do nothing.
		final String joinText = holder.joinButton.getText().toString();
		
		if(joinText.equals("Join")){

			boolean mConnected = AppUtils.isNetworkConnected(parent.fragment.getActivity());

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
				cancelText.setOnClickListener(new JoinDialogCancelListener(this, deleteDialog));
				ok.setOnClickListener(new JoinDialogConfirmListener(this, deleteDialog));
			}
		}
	}
}
