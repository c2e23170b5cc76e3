/*
 * Closes the chat settings screen when the header's menu area (view id ll_menu) is clicked; clicks
 * from any other view id are ignored.
 */
package app.chat;

import android.view.View;

class HeaderBackClickListener implements View.OnClickListener {

    final ChatHistoryActivity activity;

    HeaderBackClickListener(ChatHistoryActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.ll_menu:
                activity.finish();
                break;


            default:
                break;
        }
    }
}
