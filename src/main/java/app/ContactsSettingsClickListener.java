/*
 * Routes taps on the contact-us screen to actions, choosing one by the clicked view's id: closing
 * the screen, opening the rating popup or help screen, opening a contact page in a browser, or
 * composing a feedback email through a chooser. The listener keeps only the activity it was built
 * with and uses it both as the context for each intent and to launch it. The feedback path adds
 * the app's version name, the device model, the Android release and a phone number built from the
 * stored country code and master contact to the email body.
 */
package app;

import app.chat.ChatHelper;
import app.chat.ContactsSettingsActivity;
import app.chat.HelpActivity;
import app.chat.PlayStorePopupActivity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

/**
 * <p>
 * Handles click events fired from the {@link ContactsSettingsActivity} (Contact-us) screen.
 */
public class ContactsSettingsClickListener implements View.OnClickListener {
    /**
     * The activity that builds and launches each intent here; the back-button case finishes it.
     */
    final ContactsSettingsActivity contactsSettingsActivity;

    public ContactsSettingsClickListener(ContactsSettingsActivity activity) {
        contactsSettingsActivity = activity;
    }


    @Override
    public void onClick(View v) {

        // An id that matches no case falls out of the switch and nothing happens.
        switch (v.getId()) {
            /* Top titlebar's back button */
            case R.id.root_layout_contacts_settings:
                contactsSettingsActivity.finish();
                break;

            /* Rate Santai */
            case R.id.layout_first:
                Intent rate_intent = new Intent(contactsSettingsActivity, PlayStorePopupActivity.class);
                contactsSettingsActivity.startActivity(rate_intent);
                break;

            /* ReachUs */
            case R.id.layout_second:
                Uri uri = Uri.parse("http://www.site.example/contact.html");
                Intent browser_intent = new Intent(Intent.ACTION_VIEW, uri);
                contactsSettingsActivity.startActivity(browser_intent);
                break;

            /* Instructions */
            case R.id.layout_third:
                Intent intent1 = new Intent(contactsSettingsActivity, HelpActivity.class);
                contactsSettingsActivity.startActivity(intent1);
                break;

            /* Feedback */
            case R.id.inflate_top_search_bar_content:
                // ACTION_SENDTO together with the mailto: data set below sends the intent to apps
                // that handle mail addresses.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);

                emailIntent.setType("text/html");

                Uri mailUri = Uri.parse("mailto:contact@mail.example");
                emailIntent.setData(mailUri);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback on Santai for Android");

                String countryCode = ChatHelper.getCountryCode(contactsSettingsActivity.getApplicationContext());
                // A code already starting with "+" or "00" has that prefix removed, so the "+" added
                // below is not doubled.
                if (countryCode == null || TextUtils.isEmpty(countryCode)) {

                } else if (countryCode.startsWith("+")) {
                    countryCode = countryCode.substring(1);
                } else if (countryCode.startsWith("++")) {
                    countryCode = countryCode.substring(2);
                } else if (countryCode.startsWith("00")) {
                    countryCode = countryCode.substring(2);
                }

                try {
                    // Looks up this app's own package to read its versionName. If the lookup
                    // throws, the stack trace is printed and the email is still offered, but
                    // without the diagnostic body.
                    PackageInfo info = contactsSettingsActivity.getPackageManager().getPackageInfo(contactsSettingsActivity.getPackageName(), 0);

                    String deviceName = android.os.Build.MODEL;
                    String os_version = android.os.Build.VERSION.RELEASE;

                    // Example: a stored code "0044" becomes "44" above, so with a master contact
                    // of 7700900123 the line reads +447700900123.
                    String phone_no = "+" + countryCode + ChatHelper.getMasterContact(contactsSettingsActivity.getApplicationContext());

                    emailIntent.putExtra(Intent.EXTRA_TEXT, "\n\nSantai Version:" + info.versionName + "\nDevice name:"
                            + Build.MODEL + "\nAndroid version:" + Build.VERSION.RELEASE + "\nPhone no:" + phone_no);

                } catch (PackageManager.NameNotFoundException e) {

                    e.printStackTrace();
                }


                // The chooser wraps the email intent so the user picks the mail app. Request code
                // 1 is what the activity receives back with the result.
                Intent mailIntent = Intent.createChooser(emailIntent, "Send mail...");

                contactsSettingsActivity.startActivityForResult(mailIntent, 1);
        }

    }
}
