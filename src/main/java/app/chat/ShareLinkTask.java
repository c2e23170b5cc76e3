/*
 * Builds a share link for one Dropbox item off the main thread while a non-cancelable spinner
 * covers the screen. The background step asks the activity's share API about the item at the
 * controller's position, shortens any returned "url", and keeps it. Back on the main thread the
 * dialog closes, and a non-null link is published under the item's code with category "Drop Box".
 * onShareReady then receives the position and either the link or null.
 */
package app.chat;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import org.json.JSONObject;

class ShareLinkTask extends AsyncTask<Void, Void, Void> {
    final CloudController owner;
    ProgressDialog progressDialog;
    String shareUrl;

    ShareLinkTask(CloudController owner) {
        this.owner = owner;
    }

    @Override
    protected void onPreExecute() {
        this.progressDialog = new ProgressDialog(this.owner.parent.activity);
        this.progressDialog.setMessage(AppUtils.getStringResource(this.owner.parent.activity, R.string.publish_cloud_share_link));
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    @Override
    protected Void doInBackground(Void... Void) {
        try {
            // The request URL is shareApiUrl plus the item's label plus the built path of "/" and
            // its code, sent with the saved access token or an empty string.
            JSONObject json = this.owner.parent.activity.requestJson(this.owner.parent.activity.shareApiUrl + this.owner.parent.activity.items.get(this.owner.position).getLabel() + this.owner.parent.activity.buildPath("/" + this.owner.parent.activity.items.get(this.owner.position).getCode()), this.owner.parent.activity.prefs.getString("access_tockens", ""));
            // A response without "url", or with it null, leaves shareUrl null.
            if (!json.isNull("url")) {
                this.shareUrl = this.owner.parent.activity.shortenUrl(json.getString("url"));
                System.out.println("Share URl" + this.shareUrl);
            }
        } catch (Exception e) {
            // Failures are only logged; onPostExecute still runs and, with a null shareUrl, publishes
            // nothing and lets onShareReady ask the user to try again.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void Void) {
        // Dismissed before anything else so the dialog closes on both outcomes.
        this.progressDialog.dismiss();
        if (this.shareUrl != null) {
            this.owner.parent.activity.shareHelper.publish(this.owner.parent.activity.items.get(this.owner.position).getCode(), "Drop Box", this.shareUrl);
        }
        this.owner.parent.activity.onShareReady(this.owner.position, this.shareUrl);
    }
}
