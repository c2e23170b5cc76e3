package app.chat;

import android.view.View;

/**
 * <h1> This is used to clear a text field of the registration screen and hide its clear button
 * </h1>
 */
class ClearSecondFieldListener implements View.OnClickListener {
    /**
     * googleAccountField and googleButton are read at click time, so they must be set by
     * then.
     */
    final RegisterActivity registrationScreen;

    ClearSecondFieldListener(RegisterActivity registrationScreen) {
        super();
        this.registrationScreen = registrationScreen;
    }

    @Override
    public void onClick(View v) {
        registrationScreen.googleAccountField.setText("");
        registrationScreen.googleButton.setVisibility(View.GONE);
    }
}
