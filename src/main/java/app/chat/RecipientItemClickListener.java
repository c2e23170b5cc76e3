/*
 * Handles taps on recipient rows by opening the activity's contact dialog, or by showing a toast
 * when the broadcast has two or fewer recipients.
 */
package app.chat;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class RecipientItemClickListener implements AdapterView.OnItemClickListener {
    final BroadcastInfoActivity activity;

    RecipientItemClickListener(BroadcastInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        if (activity.recipients.size() > 2) {
            // Because && binds before ||, the dialog opens when none has ever been opened, or when
            // the last one exists but is no longer showing.
            if (activity.contactDialog != null && activity.contactDialog.isShowing() == false || activity.dialogOpened == 0) {
                activity.showContactDialog(position);
            }
        } else {
            Toast.makeText(activity.getApplicationContext(), AppUtils.getStringResource(activity, R.string.recipient_list), Toast.LENGTH_SHORT).show();
        }
    }
}
