/*
 * Toggles the activity's shared agreedToTerms flag on each click, then shows the filled checkbox
 * image when it is now true and the empty one otherwise.
 */
package app.chat;

import android.view.View;

class AgreeToggleClickListener implements View.OnClickListener {
    final PhoneVerifyActivity activity;

    AgreeToggleClickListener(final PhoneVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.agreedToTerms = !activity.agreedToTerms;
        int image = activity.agreedToTerms ?
                R.drawable.round_checkbox : R.drawable.empty_check;
        activity.agreeCheckImage.setImageResource(image);
    }
}
