/*
 * Handler for the toggle image on the home screen that sets the image's background according to
 * the image's own visibility.
 */
package app.chat;

import android.view.View;

class ToggleBackgroundListener implements android.view.View.OnClickListener {

    final HomeActivity3 outerActivity;

    ToggleBackgroundListener(HomeActivity3 ref) {
        outerActivity = ref;
    }

    public void onClick(View view) {

        // A visible image gets onboarding4 and any other visibility gets onboarding2. Visibility
        // is not changed here, so repeated clicks set the same background.
        if (outerActivity.toggleImage.getVisibility() == View.VISIBLE)
            outerActivity.toggleImage.setBackgroundResource(R.drawable.onboarding4);
        else
            outerActivity.toggleImage.setBackgroundResource(R.drawable.onboarding2);
    }

}
