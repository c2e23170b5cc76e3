/*
 * Asks for confirmation before ending every login session. Tapping the terminate button opens a
 * titleless new_dialog whose text is the terminate string followed by " ?" in the activity's
 * typeface. "No" only dismisses it; "yes" dismisses it and runs TerminateAllTask on the same
 * activity.
 */
package app.chat;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

class TerminateAllClickListener implements View.OnClickListener{

	final SecurityActivity activity;

	TerminateAllClickListener(SecurityActivity activity){
		this.activity = activity;
	}

    @Override
    public void onClick(View v) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.new_dialog);
        dialog.show();

        TextView textView = (TextView) dialog.findViewById(R.id.alertTextView);
        textView.setTypeface(activity.typeface);

        TextView noButton = (TextView) dialog.findViewById(R.id.noButton);

        TextView yesButton = (TextView) dialog.findViewById(R.id.yesButton);
        textView.setText(AppUtils.getStringResource(activity, R.string.terminate) + " ?");

        // Both handlers get this listener as parent, and the confirm handler reaches the activity
        // through its activity field.
        noButton.setOnClickListener(new CancelTerminateClickListener(this,dialog));
        yesButton.setOnClickListener(new ConfirmTerminateClickListener(this,dialog));
    }

}
