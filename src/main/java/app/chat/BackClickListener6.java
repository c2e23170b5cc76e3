/*
 * Click handler for the rewards screen's toolbar: a click on the view whose id is BackButton
 * finishes the activity, and any other id is ignored.
 */
package app.chat;

import android.view.View;

class BackClickListener6 implements View.OnClickListener
{
    final RewardsActivity activity;

    BackClickListener6(RewardsActivity rewardsActivity)
    {
        this.activity = rewardsActivity;
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.BackButton:
                this.activity.finish();
                return;
            default:
                return;
        }
    }
}
