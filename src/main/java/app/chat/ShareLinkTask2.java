/*
 * Fetches a share link for the selected item, then opens it. onPreExecute shows a non-cancelable
 * spinner. fetchShareUrl runs on the worker thread: it requests the item's JSON with the saved
 * token and keeps the processed 'url' in shareUrl, or the exception in fetchError.
 * onShareLinkFetched runs on the main thread: it dismisses the spinner and, on success, saves the
 * link in owner.fileStore under the selected code before calling openItem with it.
 */
package app.chat;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONObject;

class ShareLinkTask2 extends AsyncTask<Void, Void, Void> {
  ProgressDialog progressDialog;
  /**
   * Stays null when the reply has no usable 'url'; it is then saved and passed to openItem as
   * null.
   */
  String shareUrl;
  private Exception fetchError;
  final PreviewClickListener2 listener;

  ShareLinkTask2(PreviewClickListener2 listener) {
    this.listener = listener;
  }

  @Override
  protected Void doInBackground(Void... params) {
    return fetchShareUrl(params);
  }

  @Override
  protected void onPostExecute(Void result) {
    onShareLinkFetched(result);
  }

  @Override

  protected void onPreExecute() {
    progressDialog = new ProgressDialog(listener.listener.owner);
    progressDialog.setMessage("Getting preview.. ");
    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    progressDialog.setCancelable(false);
    progressDialog.show();
  }

  protected Void fetchShareUrl(Void... voids) {
    try {
      JSONObject object =
          ApiConfig.requestJson(ApiConfig.baseUrl
              + listener.listener.owner.selectedLabel
              + ApiConfig.encodePath("/" + listener.listener.owner.selectedCode), listener.listener.owner.prefs.getString("access_tockens",
              ""));
      // In org.json, isNull is true both for an absent key and for an explicit JSON null.
      if (!object.isNull("url")) {
        shareUrl = ApiConfig.extractShareUrl(object.getString("url"));
        System.out.println("Share URl" + shareUrl);
      }
    } catch (Exception e) {
      e.printStackTrace();
      fetchError = e;
    }
    return null;
  }

  /**
   * Runs even when the fetch failed. In that case an error is shown and nothing is saved or
   * opened.
   */
  protected void onShareLinkFetched(Void result) {
    progressDialog.dismiss();
    if (fetchError != null) {
      Toast.makeText(listener.listener.owner, "Could not get preview", Toast.LENGTH_SHORT).show();
      return;
    }
    listener.listener.owner.fileStore.saveShareUrl(listener.listener.owner.selectedCode, "Drop Box", shareUrl);
    listener.listener.owner.openItem(listener.position, listener.listener.owner.selectedPath, shareUrl);
  }
}
