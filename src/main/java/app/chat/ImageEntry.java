package app.chat;

/**
 * One media file read from the media store: its path, its size in bytes and a timestamp.
 */
public class ImageEntry {

	private String path;
	private int size;
	private long timestamp;

	public void setPath(String path) {
		this.path = path;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
