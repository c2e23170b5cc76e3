/*
 * Routes clicks from the privacy screen's rows, toggles and visibility dialog to the owning
 * PrivacySettingsActivity, whose fields it reads and writes directly. Row clicks either open
 * another activity or set activity.currentSetting and open the choice dialog. A later tap on one
 * of that dialog's three options sends currentSetting with the chosen value through
 * savePrivacyValue. Toggle clicks build a JSON request from the master contact, a setting key, the
 * "privacy" group and the activity's matching boolean, store it in pendingRequest and pass it to
 * savePrivacyJson. Each server-bound branch first checks connectivity and otherwise only shows the
 * no-network message.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

/**
 * Holds no state besides the activity reference; one instance serves every view the activity
 * registers with it, so all branching is on the clicked view's id.
 */
class PrivacyClickListener implements View.OnClickListener {

    /**
     * Set from the activity's field initializer, so it is in place before that activity's onCreate
     * runs and never changes afterwards.
     */
    final PrivacySettingsActivity activity;


    PrivacyClickListener(PrivacySettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Ids that have no case here are ignored.
        switch (v.getId()) {
            case R.id.back_layout:
                activity.finish();
                break;
            case R.id.blocked_layout:
                Intent blocked = new Intent(activity, ProfileActivity2.class);
                activity.startActivity(blocked);
                break;
            case R.id.last_seen_layout:
                Intent lastStatus = new Intent(activity, VisibilityActivity.class);
                activity.startActivity(lastStatus);
                break;
            // Dialog option: shows a non-cancellable loading dialog, closes the choice dialog,
            // then saves activity.currentSetting as "everybody". Without a connection the choice
            // dialog stays open so another option can be tried. Nothing in this class dismisses
            // the loading dialog.
            case R.id.dialog_everybody_layout:
                if (AppUtils.isNetworkConnected(activity.getApplicationContext())) {
                    activity.progressDialog = new LoadingDialog(activity, AppUtils
                            .getStringResource(activity, R.string.loading_please_wait));
                    activity.progressDialog.setCancelable(false);
                    activity.progressDialog.show();
                    activity.choiceDialog.dismiss();
                    // currentSetting still holds the key set when the dialog was opened:
                    // "profilepic", "lastseen" or "status", depending on which row was tapped.
                    activity.savePrivacyValue(activity.currentSetting, "everybody");
                } else {
                    activity.alertHelper.showMessage(AppUtils.getStringResource(activity, R.string.no_network));
                }
                break;
            // Same flow as the everybody option, sending "nobody".
            case R.id.dialog_nobody_layout:
                if (AppUtils.isNetworkConnected(activity.getApplicationContext())) {
                    activity.progressDialog = new LoadingDialog(activity, AppUtils
                            .getStringResource(activity,R.string.loading_please_wait));
                    activity.progressDialog.setCancelable(false);
                    activity.progressDialog.show();
                    activity.choiceDialog.dismiss();
                    activity.savePrivacyValue(activity.currentSetting, "nobody");
                } else {
                    activity.alertHelper.showMessage(AppUtils.getStringResource(activity, R.string.no_network));
                }
                break;
            // Same flow, sending "mycontacts", the value the activity maps to the my-contacts
            // label.
            case R.id.dialog_contacts_layout:
                if (AppUtils.isNetworkConnected(activity.getApplicationContext())) {
                    activity.progressDialog = new LoadingDialog(activity, AppUtils
                            .getStringResource(activity, R.string.loading_please_wait));
                    activity.progressDialog.setCancelable(false);
                    activity.progressDialog.show();
                    activity.choiceDialog.dismiss();
                    activity.savePrivacyValue(activity.currentSetting, "mycontacts");
                } else {
                    activity.alertHelper.showMessage(AppUtils.getStringResource(activity, R.string.no_network));
                }
                break;
            case R.id.pattern_lock_layout:

                Intent changePattern = new Intent(activity, SecurityActivity.class);
                activity.startActivity(changePattern);

                break;
            case R.id.privacy_settings_toggle:
                Intent optionsIntent = new Intent(activity, SettingsActivity.class);
                activity.startActivity(optionsIntent);
                break;
            // Opens PatternLockActivity for a result when the encrypted preference "pattern_avail"
            // is false or absent, with request code 523 tagging the returning result. Once it is
            // true, the passcode settings screen opens instead. The same preference drives the
            // pattern toggle icon in the activity's onResume.
            case R.id.about_us_layout:
                if (!activity.encryptedPrefs.prefs.getBoolean("pattern_avail", false)) {
                    Intent displayPattern = new Intent(activity, PatternLockActivity.class);

                    activity.startActivityForResult(displayPattern, 523);
                } else {
                    Intent intentSettings = new Intent(activity.getApplicationContext(), PasscodeSettingsActivity.class);

                    activity.startActivity(intentSettings);
                }
                break;
            // Sends key "showinaroundme" with activity.aroundMeEnabled as it currently stands.
            // This branch neither flips the field nor changes the icon, and the around_me_toggle
            // case below builds the same request from the same field.
            case R.id.people_nearby_toggle:
                if (AppUtils.isNetworkConnected(activity.getApplicationContext())) {
                    activity.progressDialog = new LoadingDialog(activity, AppUtils
                            .getStringResource(activity,R.string.loading_please_wait));
                    activity.progressDialog.setCancelable(false);
                    activity.progressDialog.show();
                    // pendingRequest is overwritten on every toggle tap, so it holds only the
                    // latest request.
                    activity.pendingRequest = ServerClient.buildSettingsRequest(ChatHelper.getMasterContact
                            (activity.getApplicationContext()), "showinaroundme",
                            "privacy", activity.aroundMeEnabled);
                    activity.savePrivacyJson("showinaroundme", activity.pendingRequest);
                } 
                else {
                    activity.alertHelper.showMessage(AppUtils.getStringResource(activity, R.string.no_network));
                }
                break;
            // Row ids pair with setting keys as follows: blocked_contacts_layout picks
            // "profilepic", status_layout "lastseen" and status_visibility_layout "status".
            // showChoiceDialog uses the key to pre-check the stored choice.
            case R.id.blocked_contacts_layout:
                activity.currentSetting = "profilepic";
                activity.showChoiceDialog(activity);
                break;
            case R.id.around_me_toggle:
                if (AppUtils.isNetworkConnected(activity.getApplicationContext())) {
                    activity.progressDialog = new LoadingDialog(activity, AppUtils
                            .getStringResource(activity, R.string.loading_please_wait));
                    activity.progressDialog.setCancelable(false);
                    activity.progressDialog.show();
                    activity.pendingRequest = ServerClient.buildSettingsRequest(ChatHelper.getMasterContact
                            (activity.getApplicationContext()), "showinaroundme",
                            "privacy", activity.aroundMeEnabled);
                    activity.savePrivacyJson("showinaroundme", activity.pendingRequest);
                } else {
                    activity.alertHelper.showMessage(AppUtils.getStringResource(activity, R.string.no_network));
                }
                break;

            // Sends key "lastseen" with lastSeenEnabled, which initViews loads from preference
            // "last_seen_value" (default true).
            case R.id.last_seen_toggle:
                if (AppUtils.isNetworkConnected(activity.getApplicationContext())) {
                    activity.progressDialog = new LoadingDialog(activity, AppUtils
                            .getStringResource(activity, R.string.loading_please_wait));
                    activity.progressDialog.setCancelable(false);
                    activity.progressDialog.show();
                    activity.pendingRequest = ServerClient.buildSettingsRequest(ChatHelper.getMasterContact
                            (activity.getApplicationContext()), "lastseen",
                            "privacy", activity.lastSeenEnabled);
                    activity.savePrivacyJson("lastseen", activity.pendingRequest);
                } else {
                    activity.alertHelper.showMessage(AppUtils.getStringResource(activity, R.string.no_network));
                }

                break;
            // Sends key "location" with locationEnabled, loaded from "my_location_value" (default
            // true).
            case R.id.location_toggle:
                if (AppUtils.isNetworkConnected(activity.getApplicationContext())) {
                    activity.progressDialog = new LoadingDialog(activity, AppUtils
                            .getStringResource(activity, R.string.loading_please_wait));
                    activity.progressDialog.setCancelable(false);
                    activity.progressDialog.show();
                    activity.pendingRequest = ServerClient.buildSettingsRequest(ChatHelper.getMasterContact
                            (activity.getApplicationContext()), "location",
                            "privacy", activity.locationEnabled);
                    activity.savePrivacyJson("location", activity.pendingRequest);
                } else {
                    activity.alertHelper.showMessage(AppUtils.getStringResource(activity, R.string.no_network));
                }
                break;

            // Sends key "birthday" with birthdayEnabled, loaded from "my_birthday_value" (default
            // false).
            case R.id.birthday_toggle:
                if (AppUtils.isNetworkConnected(activity.getApplicationContext())) {
                    activity.progressDialog = new LoadingDialog(activity, AppUtils
                            .getStringResource(activity, R.string.loading_please_wait));
                    activity.progressDialog.setCancelable(false);
                    activity.progressDialog.show();
                    activity.pendingRequest = ServerClient.buildSettingsRequest(ChatHelper.getMasterContact
                            (activity.getApplicationContext()), "birthday",
                            "privacy", activity.birthdayEnabled);
                    activity.savePrivacyJson("birthday", activity.pendingRequest);
                } else {
                    activity.alertHelper.showMessage(AppUtils.getStringResource(activity, R.string.no_network));
                }

                break;

            // Sends key "showmynumber" with showNumberEnabled, loaded from the preference of the
            // same name (default false).
            case R.id.show_number_toggle:
                if (AppUtils.isNetworkConnected(activity.getApplicationContext())) {
                    activity.progressDialog = new LoadingDialog(activity, AppUtils
                            .getStringResource(activity, R.string.loading_please_wait));
                    activity.progressDialog.setCancelable(false);
                    activity.progressDialog.show();
                    activity.pendingRequest = ServerClient.buildSettingsRequest(ChatHelper.getMasterContact
                            (activity.getApplicationContext()), "showmynumber",
                            "privacy", activity.showNumberEnabled);
                    activity.savePrivacyJson("showmynumber", activity.pendingRequest);
                } else {
                    activity.alertHelper.showMessage(AppUtils.getStringResource(activity, R.string.no_network));
                }
                break;

            case R.id.status_layout:

                activity.currentSetting = "lastseen";
                activity.showChoiceDialog(activity);
                break;
            case R.id.status_visibility_layout:
                activity.currentSetting = "status";
                activity.showChoiceDialog(activity);
                break;

            // Profile picture switched off: the request carries false under key "profilepic", and
            // the type passed to savePrivacyJson is "profile_pic".
            case R.id.dialog_disable:
                if (AppUtils.isNetworkConnected(activity.getApplicationContext())) {
                    activity.progressDialog = new LoadingDialog(activity, AppUtils
                            .getStringResource(activity, R.string.loading_please_wait));
                    activity.progressDialog.setCancelable(false);
                    activity.progressDialog.show();
                    activity.pendingRequest = ServerClient.buildSettingsRequest(ChatHelper.getMasterContact
                            (activity.getApplicationContext()), "profilepic",
                            "privacy", false);
                    activity.savePrivacyJson("profile_pic", activity.pendingRequest);
                } else {
                    activity.alertHelper.showMessage(AppUtils.getStringResource(activity, R.string.no_network));
                }
                // Runs after the network check on both paths, so without a connection the
                // no-network message appears and the dialog still closes, unlike with the three
                // visibility options.
                activity.choiceDialog.dismiss();
                break;

            // Same flow as dialog_disable but sending true. The request is also logged at verbose
            // level before it is sent.
            case R.id.dialog_enable:
                if (AppUtils.isNetworkConnected(activity.getApplicationContext())) {
                    activity.progressDialog = new LoadingDialog(activity, AppUtils
                            .getStringResource(activity, R.string.loading_please_wait));
                    activity.progressDialog.setCancelable(false);
                    activity.progressDialog.show();
                    activity.pendingRequest = ServerClient.buildSettingsRequest(ChatHelper.getMasterContact
                            (activity.getApplicationContext()), "profilepic",
                            "privacy", true);
                    AppUtils.logAtLevel(LogLevel.VERBOSE, "jordan", "request jsonobject is " +
                            activity.pendingRequest);
                    activity.savePrivacyJson("profile_pic", activity.pendingRequest);
                } else {
                    activity.alertHelper.showMessage(AppUtils.getStringResource(activity, R.string.no_network));
                }

                activity.choiceDialog.dismiss();
                break;


        }
    }
}
