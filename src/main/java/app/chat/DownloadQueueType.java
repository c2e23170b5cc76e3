package app.chat;

/**
 * Which queue a queue row belongs to; the name is what the row stores as its type.
 */
public enum DownloadQueueType {
    DOWNLOAD_QUEUE, UPLOAD_QUEUE, ACK_QUEUE
}
