/*
 * Returns the adapter's selected item to the caller: its title goes in the "result" extra and its
 * code in "name", result code 999 is set on the activity behind the adapter's context, and that
 * activity finishes. The context must be an Activity for the casts to succeed.
 */
package app.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class ResultConfirmListener implements View.OnClickListener {

    final SearchActivity.ResultAdapter adapter;

    ResultConfirmListener(SearchActivity.ResultAdapter resultAdapter) {
        adapter = resultAdapter;
    }

    public void onClick(View v) {


        Intent returnIntent = new Intent();

        returnIntent.putExtra("result", adapter.selectedItem.getTitle());
        returnIntent.putExtra("name", adapter.selectedItem.getCode());

        ((Activity) adapter.activity.context).setResult(999, returnIntent);

        ((Activity) adapter.activity.context).finish();

    }
}
