// Stand-in for the Microsoft Live SDK's download listener (LiveDownloadOperationListener), which
// no served library holds.
package app.chat;

public interface DownloadListener {

    void onProgress(int progress, int max, DownloadTask task);

    void onError(ApiError error, DownloadTask task);

    void onComplete(DownloadTask task);
}
