/*
 * Opens a confirmation dialog when a session row is tapped. The titleless dialog uses the
 * new_dialog layout and shows the remove text followed by " ?" in the activity's typeface. "No"
 * only closes it; "yes" closes it and sends the removal for this listener's session.
 */
package app.chat;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

class SessionItemClickListener implements View.OnClickListener{

	final SecurityActivity.SessionAdapter adapter;

	final ItemDetails session;

	SessionItemClickListener(SecurityActivity.SessionAdapter adapter, ItemDetails session){
		this.adapter = adapter;
		this.session = session;
	}


    @Override
    public void onClick(View v) {
        final Dialog dialog = new Dialog(adapter.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.new_dialog);
        dialog.show();

        TextView textView = (TextView) dialog.findViewById(R.id.alertTextView);
        textView.setTypeface(adapter.getOuterActivity().typeface);

        TextView noButton = (TextView) dialog.findViewById(R.id.noButton);

        TextView yesButton = (TextView) dialog.findViewById(R.id.yesButton);
        textView.setText(AppUtils.getStringResource(adapter.context, R.string.remove) + " ?");

        // Both button handlers receive this listener so they can read the adapter and session
        // through it.
        noButton.setOnClickListener(new CancelRemoveClickListener(this,dialog));
        yesButton.setOnClickListener(new ConfirmRemoveClickListener(this,dialog));
    }

}
