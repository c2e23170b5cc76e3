/*
 * Finishes the BalanceActivity given at construction, but only for a view whose id is
 * headerLayout; taps from any other view are ignored.
 */
package app.chat;

import android.view.View;

class FinishClickListener7 implements View.OnClickListener {
    final BalanceActivity activity;

    FinishClickListener7(BalanceActivity balanceActivity){
        activity=balanceActivity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.headerLayout:
                activity.finish();
                break;
            default:
                break;
        }
    }
}
