package app.chat;

import android.view.View;

/**
 * Handles clicks on CategoryListActivity. Back button returns to previous screen,
 * signaling the caller if the list changed.
 */
class CategoryListClickListener implements View.OnClickListener {

    final CategoryListActivity activity;

    CategoryListClickListener(CategoryListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backLayout: {
                // 123 only after a "myevent" arrived. Otherwise the activity finishes without
                // setting a result, so the caller gets RESULT_CANCELED.
                if (activity.purchaseChanged) {
                    activity.setResult(123);
                    activity.finish();
                } else {
                    activity.finish();
                }
                break;
            }
        }
    }
}
