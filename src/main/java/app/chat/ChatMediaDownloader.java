/*
 * Downloads one chat attachment in the background and records its transfer state in the chat
 * database. run() first claims the message's queue entry by switching it to ONGOING under a
 * class-wide lock. downloadFile() then picks the URL and target file, streams the body to disk and
 * reports percentages to the ResultReceiver through publishProgress(). On success the message is
 * set to 100 percent, media-scan and completion broadcasts go out, and the queue entry is deleted.
 * On failure the entry goes back to PENDING and -1 is published.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class ChatMediaDownloader implements Runnable, AppConstants {

	/**
	 * Shared by all downloaders. Setting it stops whichever download is reading, and every
	 * constructor call resets it to false.
	 */
	public static boolean cancelled;
	Context context;
	ResultReceiver receiver;
	ChatDatabase chatDb;
	ChatData message;
	private long localId;
	private String downloadUrl, filePath, contentType;
	private long mqttId;
	String localPath;
	/**
	 * Static, so checking and claiming a queue entry is serialized across every downloader
	 * instance.
	 */
	private static final Object QUEUE_LOCK = new Object();
	
	public ChatMediaDownloader(Context context, ResultReceiver receiver, String downloadUrl, String filePath, String contentType, ChatData message) {
		this.context = context;
		chatDb = MainApplication.getDatabase(context);
		// Clears a cancel request left over from an earlier download, for all instances at once.
		cancelled = false;
		this.message = message;
		this.receiver = receiver;
		this.contentType = contentType;
		this.mqttId = message.getMqttMessageId();
		this.downloadUrl = downloadUrl;
		this.filePath = filePath;
		this.localId = message.getId();
	}

	/**
	 * On failure the queue entry goes back to PENDING and progress -1 is published. An exception
	 * is printed and, while this runner holds the entry as ONGOING, handled the same way.
	 */
	public void run() {
		QueueData q = null;
		try {


			// Reading the status and writing ONGOING inside one lock means two runners for the
			// same id cannot both claim it; the second sees ONGOING and returns.
			synchronized (QUEUE_LOCK) {
				q = chatDb.getQueueById(localId);
				if (q == null || q.getStatus().equals(TransferState.ONGOING.toString()))
					return;

				q.setStatus(TransferState.ONGOING);
				chatDb.updateQueueMessage(q);
			}

			AppUtils.setUpAppDirectories(context);
			File file = new File(filePath);
			// The downloading flag is set before the transfer and is cleared on both the success
			// branch and the null-result branch below.
			chatDb.updateDownloading(true, localId);
			localPath = downloadFile(file);
			if (localPath != null) {
				chatDb.updateDownloading(false, localId);
				
				
				// Reloads the row by local id. A null result skips the message updates, but the
				// queue entry is still deleted and the completion broadcast still sent.
				ChatData cd = chatDb.getMessageById(localId);	
				if (cd != null) {
					cd.setProgress(100);
					chatDb.updateMessage(cd);
				}
				
				if (cd == null || !cd.isDownloading()) {
					
					if (cd != null && cd.getMediaType().equalsIgnoreCase(
							MessageType.IMAGE.toString()) ) {
						
						Bitmap bmp = AppUtils.loadSampledBitmap(file
								.getAbsolutePath());
						cd.setBaseThumb(MqttService.bitmapToPngBase64(bmp));
						if(bmp != null && !bmp.isRecycled())
							bmp.recycle();
						cd.setBaseThumb("");
						chatDb.updateMessage(cd);
					}
					chatDb.updateCanceled(false, localId);
					context.sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
									.parse("file://" + localPath)));
					// Deletion uses the entry's MQTT id, while the claim above looked the entry up
					// by local id.
					chatDb.deleteQueueById(q.getMqttId());
					if(cd != null && cd.isPinned()){
						chatDb.setChatInServer(true, cd.getMqttMessageId());
					}
				}
				
				chatDb.updateCanceled(false, localId);
				chatDb.deleteQueueById(q.getMqttId());
				// Sent after every download that produced a file, once the queue entry is gone.
				AppUtils.broadcastAttachmentDownloadComplete(context, localId);
				
				if (cd != null && cd.getMediaType().equalsIgnoreCase(
						MessageType.VIDEO.toString()) ) {
					context.sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
									.fromFile(new File(localPath))));
					// For a pinned video, a micro-size frame is stored as a Base64 PNG and a
					// second completion broadcast follows so listeners see the thumbnail. Any
					// failure here is only printed and does not undo the download.
					if(cd.isPinned()){
						try {
							Bitmap bmp = ThumbnailUtils.createVideoThumbnail(localPath,
									MediaStore.Images.Thumbnails.MICRO_KIND);
							String base64thumb = MqttService.bitmapToPngBase64(bmp);
							
							if(base64thumb != null){
								cd.setBaseThumb(base64thumb);
								chatDb.updateMessage(cd);
								AppUtils.broadcastAttachmentDownloadComplete(context, cd.getId());	
							}
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
				}
				
			} else {
				// downloadFile returned null because of a bad URL, a non-200 response, a cancel, a
				// video path outside its folder or an I/O error. The entry is released for a later
				// run and -1 reports the failure.
				chatDb.updateDownloading(false, localId);
				q.setStatus(TransferState.PENDING);
				chatDb.updateQueueMessage(q);
				
				publishProgress(-1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Only resets an entry that this runner claimed and that still exists. An exception
			// thrown before the claim, or after the entry was deleted, changes nothing.
			if (q != null && q.getStatus().equals(TransferState.ONGOING.toString())
					&& chatDb.getQueueById(localId) != null) {
				q.setStatus(TransferState.PENDING);
				chatDb.updateQueueMessage(q);
				publishProgress(-1);
			}
		}
	}

	/**
	 * Returns the absolute path of the written file, or null on any failure. For videos the target
	 * is recomputed and can differ from the file passed in.
	 */
	private String downloadFile(File file) {

		// In admin and client-message chats, a message text starting with "http" is used as the
		// full URL. Any other text is a file name appended to a base folder chosen by chat type.
		if (message.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())
				|| message.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())) {

			if (message.getMessage().startsWith("http")) {
				downloadUrl = message.getMessage();
			} else {
				downloadUrl = "https://files.example/FileStore//CLIENT_FILES/" + message.getMessage();
				if (message.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())) {
					downloadUrl = "https://files.example/FileStore/Greeting_Files/" + message.getMessage();
				} else if (message.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())) {
					downloadUrl = "https://files.example/FileStore/SUBSCRIPTION_FILES/" + message.getMessage();
				} else if (message.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())) {
					downloadUrl = "https://files.example/FileStore/CLIENT_FILES/" + message.getMessage();
				}
			}

		} else if (message.getMediaType().equals(
				MessageType.VIDEO.toString())) {
			// Videos are always fetched from the chat-files folder and saved under the app's video
			// directory, in its Sent subfolder when the message was composed locally.
			downloadUrl = "https://files.example/FileStore/CHAT_FILES/" + message.getMessage();
			String videoDir = ChatHelper.getDirectoryPath(context);
			if (message.isCompose())
				videoDir = videoDir + "/Media/Video/Sent/";
			else
				videoDir = videoDir + "/Media/Video/";
			String videoPath = videoDir + message.getMessage();

			file = new File(videoPath);
			// Rejects a message name that resolves outside the video directory, such as
			// "../x.mp4", before any network access.
			if (!isInsideFolder(new File(videoDir), file))
				return null;

		}

		// make the URL "%20" compatible
		if(downloadUrl.contains(" "))
			downloadUrl = downloadUrl.replace(" ", "%20");
		ChatHelper.noOpLog("Url String to download Image=",
				"Url===" + downloadUrl);
		InputStream inputStream;
		long length;
		HttpURLConnection urlConnection;
		URL url;
		try {
			url = new URL(downloadUrl);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			return null;
		}
		try {

			URLConnection connection = url.openConnection();

			urlConnection = (HttpURLConnection) connection;
			urlConnection.setRequestMethod("GET");
			urlConnection.setRequestProperty("Content-Type", contentType);
			urlConnection.connect();
			// The length is -1 when the server sends none. No progress is then published, but the
			// data is still saved.
			length = urlConnection.getContentLength();
			// Any status other than 200 gives no stream, and the method disconnects and returns
			// null.
			inputStream = urlConnection.getResponseCode() == 200 ? urlConnection
					.getInputStream() : null;

			if (inputStream == null) {
				urlConnection.disconnect();
				return null;
			} else {

				FileOutputStream fileOutput = null;
				byte[] buffer = new byte[1024 * 10];
				try {

					fileOutput = new FileOutputStream(file);
					long total = 0;

					int bufferLength;
					while ((bufferLength = inputStream.read(buffer)) != -1) {
						// Checked once per chunk before that chunk is written. A cancel deletes
						// the partial file and returns null.
						if (cancelled) {
							file.delete();
							return null;
						}

						total += bufferLength;
						if (length > 0)
							publishProgress((int) (total * 100 / length));
						fileOutput.write(buffer, 0, bufferLength);
					}
				} catch (Exception e) {
					e.printStackTrace();
					file.delete();
					return null;
				} finally {
					if (fileOutput != null)
						fileOutput.close();
					inputStream.close();
					urlConnection.disconnect();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return file.getAbsolutePath();
	}

	/**
	 * Compares canonical paths, which resolve ".." and symbolic links. The appended separator
	 * keeps a sibling such as ".../Video2/a" from matching ".../Video". Returns false if a path
	 * cannot be resolved.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			String folderPath = folder.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			return filePath.startsWith(folderPath + File.separator);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Each update carries the percentage, or -1 for failure, together with the message's local id
	 * stored under the MQTTMSGID key.
	 */
	private void publishProgress(int progress) {
		ChatHelper.noOpLog("===================publishProgress=========",
				"publishProgress===" + progress);
		Bundle resultData = new Bundle();
		resultData.putInt(ExtraKey.PROGRESS.toString(), progress);
		resultData.putLong(ExtraKey.MQTTMSGID.toString(), localId);
		receiver.send(171, resultData);

	}

}
