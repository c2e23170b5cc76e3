/*
 * Handles clicks on the status screen, choosing the action by view id: toggling the attachment
 * panel against the keyboard, closing the panel, posting a status, or closing the screen. Posting
 * trims the text and requires it to be non-empty and a network connection. It then starts the
 * activity's status update task and sends the text to a share service once for each checked
 * network that has a login. A checked network without a login ends the chain by redirecting to the
 * accounts screen. A checked share box starts a share-helper intent last.
 */
package app.chat;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.galsano.gwc.StatusActivity;
import com.galsano.gwc.model.MyWall;

public class StatusActivityClickListener implements View.OnClickListener {
    final StatusActivity activity;

    public StatusActivityClickListener(StatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Cases compare raw view ids, so a changed id stops its branch from matching.
        switch (v.getId()) {
            case 2131625269:
                // Toggles the attachment panel. When it is visible, the keyboard is toggled back
                // with SHOW_FORCED and the panel hides.
                if (StatusActivity.getActionLayout(this.activity).getVisibility() == View.VISIBLE) {
                    StatusActivity.getInputMethodManager(this.activity).toggleSoftInputFromWindow(StatusActivity.getStatusInput(this.activity).getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                    StatusActivity.getAttachButton(this.activity).setImageResource(2130839862);
                    StatusActivity.getActionLayout(this.activity).setVisibility(View.GONE);
                    return;
                }
                // With the panel hidden, the keyboard is hidden first, then the attach icon
                // changes and the panel appears, so the panel and the keyboard are not shown
                // together.
                StatusActivity.getInputMethodManager(this.activity).hideSoftInputFromWindow(StatusActivity.getStatusInput(this.activity).getWindowToken(), 0);
                StatusActivity.getAttachButton(this.activity).setImageResource(2130839258);
                StatusActivity.getActionLayout(this.activity).setVisibility(View.VISIBLE);
                return;
            // This view only closes an open panel; when the panel is already hidden, the click
            // does nothing.
            case 2131624401:
                if (StatusActivity.getActionLayout(this.activity).getVisibility() == View.VISIBLE) {
                    StatusActivity.getAttachButton(this.activity).setImageResource(2130839862);
                    StatusActivity.getActionLayout(this.activity).setVisibility(View.GONE);
                    // With HIDE_IMPLICIT_ONLY, a keyboard the user opened explicitly stays
                    // up.
                    StatusActivity.getInputMethodManager(this.activity).hideSoftInputFromWindow(StatusActivity.getStatusInput(this.activity).getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                    return;
                }
                return;
            case 2131625268:
                // Trimming means a status made only of spaces counts as empty and gets the
                // empty-text toast below.
                String input = StatusActivity.getStatusInput(this.activity).getText().toString().trim();
                if (input == null || TextUtils.isEmpty(input)) {
                    input = "";
                }
                if (input == null || TextUtils.isEmpty(input)) {
                    Toast.makeText(this.activity, AppUtils.getStringResource(this.activity, 2131165810), Toast.LENGTH_SHORT).show();
                    return;
                } else if (AppUtils.isNetworkConnected(this.activity.getApplicationContext())) {
                    // The status update task starts before any login check, so it runs even if a
                    // missing login later redirects and finishes the screen.
                    this.activity.new StatusUpdateTask().execute(new Boolean[0]);
                    Intent msgIntent;
                    // Each network's request carries the same trimmed text, a newly constructed
                    // MyWall, the text file type and the status screen's receiver.
                    if (StatusActivity.getFacebookCheckBox(this.activity).isChecked()) {
                        if (LoginStatus.isFacebookLoggedIn(StatusActivity.getHostContext(this.activity))) {
                            msgIntent = new Intent(this.activity, ShareIntentService.class);
                            msgIntent.putExtra("status", true);
                            msgIntent.putExtra("wallid", new MyWall());
                            msgIntent.putExtra("position", -1);
                            msgIntent.putExtra("filetype", "text");
                            msgIntent.putExtra("cloudname", "Facebook");
                            msgIntent.putExtra("receiver", StatusActivity.getStatusReceiver(this.activity));
                            msgIntent.putExtra("data", input);
                            this.activity.startService(msgIntent);
                        } else {
                            // A checked network without a login opens the login screen and
                            // finishes this activity. Networks checked later are not processed,
                            // because the handler returns here.
                            AppUtils.showToast(StatusActivity.getHostContext(this.activity), AppUtils.getStringResource(StatusActivity.getHostContext(this.activity), 2131165855));
                            // FLAG_ACTIVITY_CLEAR_TOP clears activities above
                            // an existing login screen.
                            this.activity.startActivity(new Intent(this.activity.getApplicationContext(), CloudAccountsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            this.activity.finish();
                            return;
                        }
                    }
                    // Example: Facebook is checked and logged in, Twitter is checked but logged
                    // out. The Facebook service has already started, then this branch redirects,
                    // so LinkedIn, Tumblr and the share box are skipped.
                    if (StatusActivity.getTwitterCheckBox(this.activity).isChecked()) {
                        if (LoginStatus.isTwitterLoggedIn(StatusActivity.getHostContext(this.activity))) {
                            msgIntent = new Intent(this.activity, ShareIntentService.class);
                            // This request sends update and invite extras and no position, unlike
                            // the status extras the other networks send.
                            msgIntent.putExtra("update", true);
                            msgIntent.putExtra("invite", false);
                            msgIntent.putExtra("wallid", new MyWall());
                            msgIntent.putExtra("data", input);
                            msgIntent.putExtra("filetype", "text");
                            msgIntent.putExtra("cloudname", "Twitter");
                            msgIntent.putExtra("receiver", StatusActivity.getStatusReceiver(this.activity));
                            this.activity.startService(msgIntent);
                        } else {
                            // As in the Facebook branch, a missing login shows a message, opens
                            // the accounts screen with FLAG_ACTIVITY_CLEAR_TOP, finishes this
                            // screen and returns.
                            AppUtils.showToast(StatusActivity.getHostContext(this.activity), AppUtils.getStringResource(StatusActivity.getHostContext(this.activity), 2131166814));
                            this.activity.startActivity(new Intent(this.activity.getApplicationContext(), CloudAccountsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            this.activity.finish();
                            return;
                        }
                    }
                    // The extras match the Facebook request except for the cloudname.
                    if (StatusActivity.getLinkedinCheckBox(this.activity).isChecked()) {
                        if (LoginStatus.isLinkedInLoggedIn(StatusActivity.getHostContext(this.activity))) {
                            Intent updateInfoIntent = new Intent(this.activity, ShareIntentService.class);
                            updateInfoIntent.putExtra("status", true);
                            updateInfoIntent.putExtra("wallid", new MyWall());
                            updateInfoIntent.putExtra("position", -1);
                            updateInfoIntent.putExtra("filetype", "text");
                            updateInfoIntent.putExtra("cloudname", "Linkedin");
                            updateInfoIntent.putExtra("receiver", StatusActivity.getStatusReceiver(this.activity));
                            updateInfoIntent.putExtra("data", input);
                            this.activity.startService(updateInfoIntent);
                        } else {
                            AppUtils.showToast(StatusActivity.getHostContext(this.activity), AppUtils.getStringResource(StatusActivity.getHostContext(this.activity), 2131166082));
                            this.activity.startActivity(new Intent(this.activity.getApplicationContext(), CloudAccountsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            this.activity.finish();
                            return;
                        }
                    }
                    if (StatusActivity.getTumblrCheckBox(this.activity).isChecked()) {
                        if (LoginStatus.isTumblrLoggedIn(this.activity.getApplicationContext())) {
                            msgIntent = new Intent(this.activity, ShareIntentService.class);
                            msgIntent.putExtra("status", true);
                            msgIntent.putExtra("wallid", new MyWall());
                            msgIntent.putExtra("position", -1);
                            msgIntent.putExtra("filetype", "text");
                            msgIntent.putExtra("cloudname", "Tumblr");
                            msgIntent.putExtra("receiver", StatusActivity.getStatusReceiver(this.activity));
                            msgIntent.putExtra("data", input);
                            this.activity.startService(msgIntent);
                        } else {
                            AppUtils.showToast(StatusActivity.getHostContext(this.activity), AppUtils.getStringResource(StatusActivity.getHostContext(this.activity), 2131165855));
                            this.activity.startActivity(new Intent(this.activity.getApplicationContext(), CloudAccountsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            this.activity.finish();
                            return;
                        }
                    }
                    // The share box is checked last. Its intent starts under request code 444, and
                    // any failure to build or start it is only logged.
                    if (StatusActivity.getShareCheckBox(this.activity).isChecked()) {
                        try {
                            ShareIntentHelper.ShareIntentBuilder builder = new ShareIntentHelper.ShareIntentBuilder(StatusActivity.getHostContext(this.activity));
                            builder.setType("text/plain").setText((CharSequence) input);
                            this.activity.startActivityForResult(builder.build(), 444);
                            return;
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            return;
                        }
                    }
                    // With no box checked, only the status update task runs.
                    return;
                } else {
                    // When offline, neither the update task nor any share service starts; the
                    // status helper shows a message instead.
                    StatusActivity.getStatusHelper(this.activity).showMessage(AppUtils.getStringResource(this.activity, 2131166273));
                    return;
                }
            case R.id.closestatusscreen:
            // Both close buttons close any open navigation drawer on the main screen before
            // finishing this one; a null drawer is skipped.
            case 2131623990:
                if (MainActivity.drawerLayout != null) {
                    MainActivity.drawerLayout.closeDrawers();
                }
                this.activity.finish();
                return;
            // Other view ids are ignored.
            default:
                return;
        }
    }
}
