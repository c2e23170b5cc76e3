/*
 * Routes clicks from the settings menu to the matching screen, toggles the expand and collapse
 * icons, and performs the menu's back action, all by switching on the clicked view's id. It holds
 * the activity it serves and reads that activity's fromNotification flag and icon fields directly.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

class SettingsClickListener implements View.OnClickListener {

    final SettingsActivity3 settingsActivity;

    SettingsClickListener(SettingsActivity3 settingsActivity3){
        this.settingsActivity = settingsActivity3;
    }

    @Override
    public void onClick(View v) {
        // Ids not listed are ignored. Both mainSettingsLayout and privacyLayout open
        // SettingsActivity; most intents are built from the application context while the credits
        // row uses the activity, but every one is started through the activity.
        switch (v.getId()){
            case R.id.mainSettingsLayout:
                settingsActivity.startActivity(new Intent(settingsActivity.getApplicationContext(), SettingsActivity.class));
                break;
            case R.id.profileLayout:
                settingsActivity.startActivity(new Intent(settingsActivity.getApplicationContext(), ContactsSettingsActivity.class));
                break;
            case R.id.privacyLayout:
                settingsActivity.startActivity(new Intent(settingsActivity.getApplicationContext(), SettingsActivity.class));
                break;
            case R.id.chatOptionsLayout:
                settingsActivity.startActivity(new Intent(settingsActivity.getApplicationContext(), ChatOptionsActivity.class));
                break;
            case R.id.helpLayout:
                settingsActivity.startActivity(new Intent(settingsActivity.getApplicationContext(), PrivacySettingsActivity.class));
                break;
            case R.id.languageLayout:
                settingsActivity.startActivity(new Intent(settingsActivity.getApplicationContext(), LanguageSettingsActivity.class));
                break;
            case R.id.profileLayOut:
                settingsActivity.startActivity(new Intent(settingsActivity.getApplicationContext(), ProfileActivity.class));
                break;
            case R.id.creditsHolder:
                settingsActivity.startActivity(new Intent(settingsActivity, TopUpActivity.class));
                break;
            case R.id.deleteLayout:
                settingsActivity.startActivity(new Intent(settingsActivity.getApplicationContext(), DeleteAccountActivity.class));
                break;
            // One icon is visible after each tap: expanding shows the collapse icon, collapsing
            // shows the expand icon.
            case R.id.expandIcon:
                settingsActivity.collapseIcon.setVisibility(View.VISIBLE);
                settingsActivity.expandIcon.setVisibility(View.GONE);
                break;
            case R.id.collapseIcon:
                settingsActivity.expandIcon.setVisibility(View.VISIBLE);
                settingsActivity.collapseIcon.setVisibility(View.GONE);

                break;
            case R.id.chatHeaderBackBtn:
                if (MainActivity.drawerLayout != null) {
                    MainActivity.drawerLayout.closeDrawers();
                }
                // Only a notification launch starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP
                // before finishing, matching the back-key path in onKeyDown.
                if (settingsActivity.fromNotification) {
                    final Intent intent = new Intent(settingsActivity, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    settingsActivity.startActivity(intent);
                }
                settingsActivity.finish();
                break;
        }
    }
}
