/*
 * Click handler that closes a dialog and places a phone call to a contact, prefixing the
 * activity's country code when one is set.
 */
package app.chat;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class CallContactOnClickListener implements View.OnClickListener {
    final GroupChatActivity2 activity;
    final Dialog dialog;
    final ContactData contact;

    CallContactOnClickListener(final GroupChatActivity2 groupChatActivity, final Dialog dialog, final ContactData contactData) {
        this.activity = groupChatActivity;
        this.dialog = dialog;
        this.contact = contactData;
    }

    @Override
    public void onClick(final View view) {
        this.dialog.dismiss();
        final Intent intent = new Intent("android.intent.action.CALL");
        // A null or empty country code dials the stored number as is; otherwise, for code "44" and
        // number "12345", the URI becomes "tel:+4412345".
        if (this.activity.countryCode == null || this.activity.countryCode.length() == 0) {
            intent.setData(Uri.parse("tel:" + this.contact.getNumber()));
        }
        else {
            intent.setData(Uri.parse("tel:+" + this.activity.countryCode + this.contact.getNumber()));
        }
        this.activity.startActivity(intent);
    }
}
