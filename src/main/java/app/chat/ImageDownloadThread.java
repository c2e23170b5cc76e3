package app.chat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URL;

/**
 * Downloads an image link to fileName for DownloadActivity and reports on its handler
 * (PreviewHandler): 1000 (name, size) then 1002 (bytes so far) and 1001 when the size is known,
 * otherwise 1004 (name) and 1005 (path). An interrupt (code 1003) stops the copy.
 */
class ImageDownloadThread extends Thread {
	final DownloadActivity activity;
	final String url;
	final String fileName;

	ImageDownloadThread(DownloadActivity activity, String url, String fileName) {
		this.activity = activity;
		this.url = url;
		this.fileName = fileName;
	}

	@Override
	public void run() {
		try {
			File dest = new File(fileName);
			dest.getParentFile().mkdirs();
			URLConnection connection = new URL(url).openConnection();
			int size = connection.getContentLength();
			String name = dest.getName();
			if (size > 0)
				activity.handler.obtainMessage(1000, size, 0, name).sendToTarget();
			else
				activity.handler.obtainMessage(1004, name).sendToTarget();
			InputStream in = connection.getInputStream();
			OutputStream out;
			try {
				out = new FileOutputStream(dest);
			} catch (Exception ex) {
				in.close();
				throw ex;
			}
			try {
				byte[] buffer = new byte[8192];
				int total = 0;
				int n;
				while (!isInterrupted() && (n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					total += n;
					if (size > 0)
						activity.handler.obtainMessage(1002, total, 0).sendToTarget();
				}
			} finally {
				in.close();
				out.close();
			}
			if (isInterrupted())
				return;
			if (size > 0)
				activity.handler.sendEmptyMessage(1001);
			else
				activity.handler.obtainMessage(1005, fileName).sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(1003);
		}
	}
}
