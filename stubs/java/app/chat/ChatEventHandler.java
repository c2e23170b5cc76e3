// Stand-in for the Microsoft Live SDK's request client (LiveConnectClient), which no served
// library holds. OneDrive cannot be reached from here: every request and download reports an
// error to its listener.
package app.chat;

import java.io.File;

public class ChatEventHandler {

    static final String UNAVAILABLE = "OneDrive is not available";

    private final DriveConnection connection;

    public ChatEventHandler(DriveConnection connection) {
        this.connection = connection;
    }

    public void fetch(String path, ApiCallback callback) {
        callback.onError(new ApiError(UNAVAILABLE), new ApiResponse(null));
    }

    public DownloadTask startDownload(String path, File file, DownloadListener listener) {
        DownloadTask task = new DownloadTask();
        listener.onError(new ApiError(UNAVAILABLE), task);
        return task;
    }
}
