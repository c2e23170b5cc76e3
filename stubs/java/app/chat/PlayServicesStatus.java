// Stand-in for the YouTube Android Player API's availability result (the API is not served on
// Maven Central). Only the members MainActivity calls.
package app.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum PlayServicesStatus {
    SUCCESS;

    /** No status of this stand-in can be repaired by the user. */
    public boolean isUserRecoverable() {
        return false;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage(name()).create();
    }
}
