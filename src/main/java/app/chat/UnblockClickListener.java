/*
 * Handles a tap on a row's Unblock button. With a network connection it opens a confirmation
 * dialog with no title; without one it shows a "No internet connection" toast. The dialog reuses
 * the share-location layout: one text view becomes the cancel action through
 * DialogDismissListener8 and another the confirm action through UnblockConfirmListener. That
 * confirm listener reads the request and position kept here.
 */
package app.chat;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

class UnblockClickListener implements View.OnClickListener {

    final BlockedUsersActivity.BlockedUsersAdapter adapter;
    final ChatRequest request;
    final int position;

    UnblockClickListener(BlockedUsersActivity.BlockedUsersAdapter adapter, ChatRequest request,
                         int position) {
        this.adapter = adapter;
        this.request = request;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (AppUtils.isNetworkConnected(this.adapter.context)) {
            final Dialog dialog = new Dialog(this.adapter.context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.share_location_dialog);
            // The dialog is shown before its views are looked up; findViewById on the dialog works
            // once setContentView has run.
            dialog.show();
            TextView titleView = (TextView) dialog.findViewById(R.id.dialog_title);
            titleView.setTypeface(this.adapter.activity.nameTypeface);
            final TextView cancelView = (TextView) dialog.findViewById(R.id.location_dialog_time_2hrs);
            final TextView confirmView = (TextView) dialog.findViewById(R.id.location_dialog_time_8hrs);
            titleView.setText(AppUtils.getStringResource(this.adapter.context,
                    R.string.contact_message_ignore) + " ?");
            cancelView.setOnClickListener(new DialogDismissListener8(this, dialog));
            confirmView.setOnClickListener(new UnblockConfirmListener(this, dialog));
        } else {

            Toast.makeText(this.adapter.activity.context, "No internet connection", Toast.LENGTH_LONG).show();
        }

    }
}
