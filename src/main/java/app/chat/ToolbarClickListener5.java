/*
 * Handles clicks on the fragment's toolbar views by switching on the clicked view's id.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

class ToolbarClickListener5 implements View.OnClickListener {
    final EventListFragment activity;
    ToolbarClickListener5(EventListFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            // Both add buttons open EventEditActivity in create mode with request code 123, and
            // the result comes back to the fragment's onActivityResult with that code.
            case R.id.addEvent:
                activity.startActivityForResult(new Intent(activity.context, EventEditActivity.class)
                        .putExtra("event_type", "create"), 123);
                break;
            case R.id.addImageButton:
                activity.startActivityForResult(new Intent(activity.context, EventEditActivity.class)
                        .putExtra("event_type", "create"), 123);
                break;
            case R.id.backButtonMenu:
                // The keyboard is hidden before the host activity finishes. Ids other than these
                // three are ignored.
                AppUtils.hideKeyboard(activity.context, activity.searchInput);
                activity.getActivity().finish();
                break;
        }
    }
}
