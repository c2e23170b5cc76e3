package app.chat;

/**
 * One row of a transfer queue (download, upload or acknowledgement) for a message.
 */
public class QueueData {

    long mqttId;
    String uandmeId;
    DownloadQueueType type;
    TransferState status;
    String mediaType;

    public QueueData(long mqttId, String uandmeId, DownloadQueueType type, TransferState status, String mediaType) {
        this.mqttId = mqttId;
        this.uandmeId = uandmeId;
        this.type = type;
        this.status = status;
        this.mediaType = mediaType;
    }

    public long getMqttId() {
        return mqttId;
    }

    public String getUandmeId() {
        return uandmeId;
    }

    /** The state's name, as the callers compare it with TransferState.X.toString(). */
    public String getStatus() {
        return status.toString();
    }

    public void setStatus(TransferState status) {
        this.status = status;
    }
}
