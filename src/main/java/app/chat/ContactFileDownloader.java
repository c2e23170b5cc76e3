/*
 * Runs as a thread that streams a URL's content into the file at the given path, 4 KB at a time.
 * An interrupt ends the copy early and deletes the partly written file. Any exception is caught
 * and dropped, so callers get no signal of failure.
 */
package app.chat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;

public class ContactFileDownloader extends Thread {
	/**
	 * A null URL leaves this empty, and `new URL("")` then throws inside run, which ends in the
	 * catch without creating a file.
	 */
	private String url = "";
	private String filePath;

	public ContactFileDownloader(String pStrDownloadUrl, String pDownloadFilePath) {
		if (pStrDownloadUrl != null) {
			this.url = pStrDownloadUrl;
		}
		this.filePath = pDownloadFilePath;
	}

	@Override
	public void run() {
		try {
			int numRead = 0;
			int downloadedSize = 0;
			URL url = new URL(this.url);
			URLConnection ucon = url.openConnection();
			ucon.setUseCaches(false);
			int totalSize = ucon.getContentLength();
			int lastSlashIndex = url.toString().lastIndexOf('/');
			String fileName = "file.bin";
			if (lastSlashIndex >= 0) {
				fileName = url.toString().substring(lastSlashIndex + 1);
			}
			if (fileName.equals("")) {
				fileName = "file.bin";
			}
			int filesize = totalSize / 1024;
			BufferedInputStream stream =new BufferedInputStream(ucon.getInputStream());
			try {
			File compressedFile = new File(this.filePath);
			File outputFile = new File(compressedFile.getPath());
			outputFile.createNewFile();
			FileOutputStream outstream = new FileOutputStream(outputFile);
			BufferedOutputStream bos = new BufferedOutputStream(outstream, 4 * 1024);
			try {
			byte data[] = new byte[4 * 1024];
			// The interrupt flag is checked before each read, and read returns -1 at end of
			// stream, so both end the loop.
			while ((!this.isInterrupted()) && (numRead = stream.read(data, 0, data.length)) >= 0) {
				bos.write(data, 0, numRead);
				downloadedSize += numRead;
				filesize = downloadedSize / 1024;
			}
			} finally {
				// Closing the buffered stream first flushes its pending bytes into outstream
				// before that is closed.
				bos.close();
				outstream.close();
			}
			
			// drop the partial file when the download was cancelled
			if (this.isInterrupted()) {
				outputFile.delete();
			}
			} finally {
				stream.close();
			}
		} 
		catch (Exception e) {
			
		}
	}
}
