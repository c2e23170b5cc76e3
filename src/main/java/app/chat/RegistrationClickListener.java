/*
 * Routes clicks on the registration screen's views by view id, either opening the profile picture
 * screen, reopening the date dialog, saving the entered date of birth, or validating the form and
 * starting account creation. All state it reads or changes lives on the RegisterActivity it holds.
 */
package app.chat;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

/**
 * <h1> This is used to listen the click event of the views in Registration screen
 * </h1>
 */
class RegistrationClickListener implements View.OnClickListener {
    final RegisterActivity registrationScreen;

    RegistrationClickListener(RegisterActivity registrationScreen) {
        super();
        this.registrationScreen = registrationScreen;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case 2131624281: {
                ResourceUtility.fromRegistration = true;
                registrationScreen.startActivity(new Intent(registrationScreen, ProfilePicActivity.class));
                break;
            }
            case 2131624284: {
                // Clearing dateChanged lets the date listener show its under-13 warning again for
                // this dialog opening.
                registrationScreen.dateChanged = false;
                registrationScreen.showDialog(0);
                break;
            }
            case 2131625408: {
                // store the entered date of birth before moving on
                String dob = registrationScreen.dobText.getText().toString();
                // commit writes the preference synchronously, so the date of birth is stored
                // before the next activity starts.
                registrationScreen.prefsEditor = registrationScreen.dobPrefs.edit();
                registrationScreen.prefsEditor.putString("DOB", dob);
                registrationScreen.prefsEditor.commit();
                ResourceUtility.fromRegistration = true;
                registrationScreen.startActivity(new Intent(registrationScreen, ProfilePicActivity.class));
                break;
            }
            case 2131626134: {
                // An empty account field is allowed; only a non-empty value that fails
                // isValidEmail stops the submit.
                if (!TextUtils.isEmpty(registrationScreen.googleAccountField.getText().toString())
                        && !registrationScreen.isValidEmail(registrationScreen.googleAccountField.getText().toString())) {
                    Toast.makeText(registrationScreen.context, "Enter Valid EmailID", Toast.LENGTH_LONG).show();
                    break;
                }
                if (registrationScreen.validateForm()) {
                    if (ResourceUtility.isNetworkAvailable(registrationScreen.context)) {
                        // The break here skips the no-network message below, which is shown only
                        // when the form is valid but no network is available.
                        registrationScreen.new AddAccountTask().execute(new String[0]);
                        break;
                    }
                    registrationScreen.toaster.showMessage(ResourceUtility.getStringResourceFromId(registrationScreen.context, 2131166273));
                }
                break;
            }
            default: {
                break;
            }
        }
    }
}
