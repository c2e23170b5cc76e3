/*
 * Starts a call to the stored voipNo through AppUtils.startCall, passing the stored time as a
 * string along with the fixed arguments "true" and "false".
 */
package app.chat;

final class TimedCallRunnable implements Runnable {
    final long time;
    final String voipNo;

    TimedCallRunnable(String str, long j) {
        this.voipNo = str;
        this.time = j;
    }

    public void run() {
        AppUtils.startCall(MainApplication.application, this.voipNo, "" + this.time, "true", "false");
    }
}
