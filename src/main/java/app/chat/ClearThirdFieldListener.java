package app.chat;

import android.view.View;

/**
 * <h1> This is used to clear a text field of the registration screen and hide its clear button
 * </h1>
 */
class ClearThirdFieldListener implements View.OnClickListener {
    /**
     * twitterField and twitterButton are read at click time, so they must be set by then.
     */
    final RegisterActivity registrationScreen;

    ClearThirdFieldListener(RegisterActivity registrationScreen) {
        super();
        this.registrationScreen = registrationScreen;
    }

    @Override
    public void onClick(View v) {
        registrationScreen.twitterField.setText("");
        registrationScreen.twitterButton.setVisibility(View.GONE);
    }
}
