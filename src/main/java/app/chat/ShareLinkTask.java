package app.chat;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import org.json.JSONObject;

/**
 * Fetches a share link for the item at owner.position off the UI thread, then passes it to the
 * share helper and the activity.
 */
class ShareLinkTask extends AsyncTask<Void, Void, Void> {
    final CloudController owner;
    ProgressDialog progressDialog;
    String shareUrl;

    ShareLinkTask(CloudController owner) {
        this.owner = owner;
    }

    @Override
    protected void onPreExecute() {
        this.progressDialog = new ProgressDialog(this.owner.holder.activity);
        this.progressDialog.setMessage(AppUtils.getStringResource(this.owner.holder.activity, R.string.publish_cloud_share_link));
        this.progressDialog.setProgressStyle(0);
        // Not cancelable, so the user cannot leave while the request runs; onPostExecute always
        // dismisses it.
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    @Override
    protected Void doInBackground(Void... Void) {
        try {
            JSONObject json = this.owner.holder.activity.requestJson(this.owner.holder.activity.shareApiUrl + this.owner.holder.activity.items.get(this.owner.position).getLabel() + this.owner.holder.activity.buildPath("/" + this.owner.holder.activity.items.get(this.owner.position).getCode()), this.owner.holder.activity.prefs.getString("access_tockens", ""));
            // A missing or JSON-null "url" leaves shareUrl null.
            if (!json.isNull("url")) {
                this.shareUrl = this.owner.holder.activity.shortenUrl(json.getString("url"));
                System.out.println("Share URl" + this.shareUrl);
            }
        } catch (Exception e) {
            // Failures are only logged; onPostExecute still runs and hands a null shareUrl onward.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void Void) {
        this.progressDialog.dismiss();
        this.owner.holder.activity.shareHelper.publish(this.owner.holder.activity.items.get(this.owner.position).getCode(), "Drop Box", this.shareUrl);
        this.owner.holder.activity.onShareReady(this.owner.position, this.shareUrl);
    }
}
