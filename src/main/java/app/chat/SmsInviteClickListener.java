/*
 * Handles a tap on an SMS contact row by reading the contact from the owner panel's otherItems at
 * the index given by the view id. When the row shows the free-SMS prompt, a one-contact bulk
 * message goes out through the activity's BulkMessageTask, but only while the network is
 * connected. For any other row text, the device's SMS app opens to the contact's number with the
 * invite text as the body.
 */
package app.chat;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

class SmsInviteClickListener implements View.OnClickListener {
   final FreeSmsActivity.ContactsPanel owner;
   final FreeSmsActivity.ContactRowHolder holder;

   SmsInviteClickListener(FreeSmsActivity.ContactsPanel owner, FreeSmsActivity.ContactRowHolder holder) {
      this.owner = owner;
      this.holder = holder;
   }

   @Override
   public void onClick(View v) {
      int clickedPosition = v.getId();
      ContactData currentContact = this.owner.otherItems.get(clickedPosition);
      // A null entry at that index makes the tap do nothing.
      if (currentContact != null) {
         String btnText = this.holder.phoneText.getText().toString();
         if (btnText != null && !TextUtils.isEmpty(btnText) && btnText.equalsIgnoreCase("Tap to send a free SMS")) {
            // BulkMessageTask takes a list, so the single contact is wrapped in a one-element
            // list.
            List<ContactData> sendContacts = new ArrayList<ContactData>();
            sendContacts.add(currentContact);
            if (AppUtils.isNetworkConnected(this.owner.adapterContext)) {
               this.owner.activity.new BulkMessageTask(this.owner.adapterContext, sendContacts).execute(new String[]{});
            } else {
               AppUtils.showToast(this.owner.activity.context, AppUtils.getStringResource(this.owner.activity.context, R.string.internetRequiredMsg));
            }

         } else {
            String phoneTxt = "";
            String countryTxt = "";
            String contactNumber = currentContact.getGlobalNumber();
            // Example: "0044123" becomes "+44123" once the leading 00 is swapped for +, "+44123"
            // is kept unchanged, and a bare "123" with country code "44" becomes "+44123".
            if (contactNumber != null && contactNumber.startsWith("00")) {
               phoneTxt = "+";
               contactNumber = contactNumber.replaceFirst("00", "");
            } else if (contactNumber != null && contactNumber.startsWith("+")) {
               phoneTxt = "";
            } else if (contactNumber != null && contactNumber.startsWith("++")) {
               phoneTxt = "";
            } else if (currentContact.getCountryCode() != null && !TextUtils.isEmpty(currentContact.getCountryCode())) {
               countryTxt = currentContact.getCountryCode();
               phoneTxt = "+" + countryTxt;
            }
            contactNumber = phoneTxt + contactNumber;
            Intent messagingIntent;
            try {
               // An sms: URI with an sms_body extra opens a compose screen with the invite text
               // already filled in.
               messagingIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + contactNumber));
               messagingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               messagingIntent.putExtra("sms_body", ChatHelper.getInviteText());
               this.owner.adapterContext.startActivity(messagingIntent);
            } catch (ActivityNotFoundException e) {
               e.printStackTrace();
               Toast.makeText(this.owner.activity.context, AppUtils.getStringResource(this.owner.activity.context, R.string.pick_another_messaging), Toast.LENGTH_SHORT).show();
            } catch (Exception genEx) {
               genEx.printStackTrace();
            }
         }
      }
   }
}
