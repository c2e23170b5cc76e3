/*
 * When the terms text is tapped, opens the terms and conditions web page in whatever app handles a
 * view intent for that address.
 */
package app.chat;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class TermsClickListener implements View.OnClickListener {
    final PhoneVerifyActivity activity;

    TermsClickListener(final PhoneVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Uri uri = Uri.parse("http://www.terms.example/terms_and_conditions.html");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }
}
