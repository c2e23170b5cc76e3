/*
 * Turns upload byte counts into percentages for a MessageSender and aborts the upload when a
 * cancel is requested.
 */
package app.chat;

import org.apache.http.client.HttpClient;

class UploadProgressListener implements ProgressRequestBody.ProgressListener {

    final MessageSender outer;
    final HttpClient client;

    UploadProgressListener(MessageSender messageSender, HttpClient httpclient) {
        outer = messageSender;
        client = httpclient;
    }

    @Override
    public void onProgress(long bytesSent) {
        // On cancel it shuts down the client's connections, reports -1 and clears the flag so the
        // next upload is not cancelled too.
        if (MessageSender.cancelled) {
            client.getConnectionManager().shutdown();
            outer.publishProgress(-1);
            MessageSender.cancelled = false;
            return;
        }
        // For example, 512 of 2048 bytes gives 512/2048*100 = 25. The float division keeps the
        // fraction, where integer division would give 0.
        int progress = (int) (((float) bytesSent / outer.totalLength) * 100);
        outer.publishProgress(progress);
    }
}
