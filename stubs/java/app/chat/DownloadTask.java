// Stand-in for the Microsoft Live SDK's running download (LiveDownloadOperation), which no served
// library holds: whether it was cancelled.
package app.chat;

public class DownloadTask {

    private boolean cancelled;

    public void cancel() {
        cancelled = true;
    }
}
