/*
 * Handles the contact picker's done and cancel buttons by finishing the hosting activity,
 * returning the selection only on done.
 */
package app.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class ResultClickListener implements View.OnClickListener {
    final FriendsFragment2 owner;

    ResultClickListener(FriendsFragment2 fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        // owner.context is cast to Activity, so the fragment's context must be one.
        switch (view.getId()) {
            case R.id.doneButton:
                // Result code 1234 carries "count", the number of selected numbers, and
                // "contacts", them joined into one string.
                String userIds = AppUtils.joinStringSet(EventEditActivity.selectedContacts);
                Intent resultIntent = new Intent();
                resultIntent.putExtra("count", EventEditActivity.selectedContacts.size());
                resultIntent.putExtra("contacts", userIds);
                ((Activity) owner.context).setResult(1234, resultIntent);
                ((Activity) owner.context).finish();
                return;
            // Cancel finishes without setting a result, so the caller gets the activity's default
            // result.
            case R.id.cancelBtn:
                ((Activity) owner.context).finish();
                return;
            default:
        }
    }
}
