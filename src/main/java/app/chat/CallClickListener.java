/*
 * Starts a phone call to a contact from the broadcast contact dialog using ACTION_CALL, which
 * places the call directly and needs the CALL_PHONE permission.
 */
package app.chat;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class CallClickListener implements View.OnClickListener {
    final BroadcastInfoActivity activity;
    final String countryCode;
    final ContactData contact;

    CallClickListener(BroadcastInfoActivity activity, String countryCode, ContactData contact) {
        this.activity = activity;
        this.countryCode = countryCode;
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        // A non-empty country code is prefixed with a plus sign: code 1 and number 5550100 give
        // tel:+15550100; otherwise the stored number is used alone.
        if (countryCode != null && countryCode.length() != 0) {
            callIntent.setData(Uri.parse("tel:+" + countryCode + contact.getNumber()));
        } else {
            callIntent.setData(Uri.parse("tel:" + contact.getNumber()));
        }
        activity.startActivity(callIntent);
    }
}
