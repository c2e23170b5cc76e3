/*
 * Uploads the event picture off the main thread, then on the main thread either posts the event
 * request or reports failure. It runs only when a picture is attached, after
 * EventEditClickListener has shown the progress dialog. On success the activity's errorInfo task
 * sends requestData. On failure the dialog is closed and a retry message is shown.
 */
package app.chat;

import android.os.AsyncTask;

class PictureUploadTask extends AsyncTask<Void, Void, Void> {

    private final EventEditClickListener parent;
    private final String requestData;
    /**
     * Holds the server's reply text. It is written in doInBackground and read in onPostExecute.
     */
    String result = "";

    PictureUploadTask(final EventEditClickListener eventEditClickListener, final String requestData) {

        this.parent = eventEditClickListener;
        this.requestData = requestData;
    }

    @Override
    protected Void doInBackground(Void... voids) {

        result = ServerClient.uploadEventPic(parent.activity.mediaFile, "/service.asmx/SaveEventPic");
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        // Only the exact reply "Image Saved Successfully", in any case, counts as success. A null
        // or empty reply, or any other text, is treated as failure.
        if (result != null && result.length() > 0) {
            if (result.equalsIgnoreCase("Image Saved Successfully")) {
                parent.activity.errorInfo.execute("https://appservice.example/EventService/service.asmx/" + parent.activity.eventMode, "event", "1", requestData);
            } else {
                parent.activity.progressDialog.dismiss();
                final String txt_not_created_chatroom_try = AppUtils.getStringResource(parent.activity, R.string.txt_not_created_chatroom_try);
                parent.activity.messageDialog.show(txt_not_created_chatroom_try);
            }
        } else {
            parent.activity.progressDialog.dismiss();
            final String txt_not_created_chatroom_try = AppUtils.getStringResource(parent.activity, R.string.txt_not_created_chatroom_try);
            parent.activity.messageDialog.show(txt_not_created_chatroom_try);
        }

    }
}
