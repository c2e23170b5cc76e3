/*
 * Callback for the priority InputDialog opened in update mode: it parses the chosen value and
 * starts the task that matches the static updateMode, or shows a no-connection message; onSelect
 * does nothing.
 */
package app.chat;

import android.text.TextUtils;

class ContactPickCallbackListener implements PickerCallback {
    final GroupCreateActivity activity;

    ContactPickCallbackListener(final GroupCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectPath(final String path) {
        int value = 0;
        // Null, empty or non-numeric input leaves value at 0, and a parse failure throws before
        // the preference write. A numeric value is saved under the key held in the static groupId
        // field.
        if (path != null && !TextUtils.isEmpty(path)) {
            try {
                value = Integer.parseInt(path);
                activity.prefs.edit().putInt(GroupCreateActivity.groupId,value).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (AppUtils.isNetworkConnected(activity)) {
            if (GroupCreateActivity.updateMode) {
                // The parsed value becomes the task's mode, e.g. "2" gives mode 2.
                activity.new AddContactsTask(value).execute();
            } else {
                activity.new CreateGroupTask().execute();
            }
        } else {
                activity.messageDialog.showMessage(AppUtils.getStringResource(activity, R.string.no_conn));
        }
    }

    @Override
    public void onSelect() {

    }
}
