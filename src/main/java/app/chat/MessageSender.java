/*
 * Uploads a chat attachment and then delivers the message, plus a push notification when needed.
 * run() claims the queue entry as ONGOING, and uploadFile() posts the file as multipart, with
 * progress fed back through UploadProgressListener. A non-null server reply deletes the queue
 * entry and sends the message, either to the broadcast service or over MQTT via sendMessage().
 * sendMessage() may start a DownloadTask2, which posts a form built by buildGroupParams() or
 * buildSingleParams(). The static cancelled flag and the totalLength field are shared with the
 * progress listener.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;
import android.webkit.MimeTypeMap;

import com.galsano.gwc.ChatScreenActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

@SuppressWarnings("deprecation")
public class MessageSender implements Runnable, AppConstants {

	private ChatDatabase database;
	private Context context;
	private String filePath;
	private ChatData message;
	private ResultReceiver receiver;
	SharedPreferences keysPrefs;
	String serverResponse;
	/**
	 * Read and reset by UploadProgressListener. Every new sender's constructor also resets it, for
	 * all instances.
	 */
	public static boolean cancelled;
	SharedPreferences mqttPrefs;
	SharedPreferences.Editor mqttEditor;
	
	/**
	 * Byte length of the multipart body. It is set before the request runs and serves as the
	 * listener's 100 percent mark.
	 */
	long totalLength;
	
	public MessageSender(Context context, ResultReceiver receiver, String filePath, ChatData message) {
		cancelled = false;
		this.context = context;
		this.receiver = receiver;
		this.message = message;
		database = MainApplication.getDatabase(context);
		this.filePath = filePath;
		keysPrefs = context.getSharedPreferences("keys", Context.MODE_PRIVATE);
		mqttPrefs = context.getSharedPreferences("mqttid", Context.MODE_PRIVATE);
		mqttEditor = mqttPrefs.edit();
	}

	public void run() {
		try {
			
			if (message == null) {
				database.deleteQueueById(message.getId());
				return;
			}
			// An entry that is missing or already ONGOING is owned elsewhere, so this run exits
			// without uploading.
			QueueData q = database.getQueueById(message.getId());
			if (q == null || q.getStatus().equals(TransferState.ONGOING.toString()) )
				return;

			q.setStatus(TransferState.ONGOING);
			database.updateQueueMessage(q);
			
			// Null means the upload threw. Any returned body counts as success.
			serverResponse = uploadFile(message.getMediaType());
			// The chat screen's camera photo goes up from a temporary PNG, deleted once uploaded.
			if (filePath.equals(Environment.getExternalStorageDirectory() + "/takephotemp.png"))
				new File(filePath).delete();
			if (serverResponse != null) {
				database.deleteQueueById(q.getMqttId());
				
				AppUtils.broadcastAttachmentUploadComplete(context, message.getId());
				// Without a network connection the upload still counts as done and the queue entry
				// is deleted, but nothing is sent here.
				if (AppUtils.isNetworkConnected(context)) {
					if (message.getChatType().equalsIgnoreCase(
							ChatType.CHAT_BROADCAST.toString())) {

						List<ChatTopic> chatItems = new ArrayList<ChatTopic>();
						
						// Recipient ids come from a comma-separated static string on the chat
						// screen, so "a,b" gives two topics.
						List<String> broadcastUandMeId = Arrays
								.asList(ChatScreenActivity.broadcastUandMeId
										.split(","));
						
						message.setMessageStatus(MessageStatus.SENT.toString());	
						database.updateMessage(message);
						
						AppUtils.broadcastMessageAck(context,ChatScreenActivity.chatId2, 
								message.getId());
						
						int chatItemsSize = broadcastUandMeId.size();
						// broadcastTopics is shared state, cleared and refilled here before being
						// serialised for the service.
						ChatScreenActivity.broadcastTopics.clear();
						for (int i = 0; i < chatItemsSize; i++) {
							ChatTopic chatTopic = new ChatTopic();
							chatTopic.setTopicId(broadcastUandMeId.get(i));
							// Each topic's message id is the current time in milliseconds.
							chatTopic.setMessageId(DateUtils.currentMillis()
									+ "");
							ChatScreenActivity.broadcastTopics.add(chatTopic);
						}

						ContactPanel cp = new ContactPanel();
						database.updateCanceled(false, message.getId());
						// The message and the topic list, serialised as JSON, are handed to
						// FtpConnectService.
						Intent i = new Intent(context, FtpConnectService.class);
						i.putExtra("chatdata", message);
						i.putExtra("topics",
								cp.toJsonString(ChatScreenActivity.broadcastTopics));
						context.startService(i);
						markSent(message);

					} else {
						// Other chat types publish the resolved chat path over MQTT to the
						// contact's uid and then mark the row SENT.
						sendMessage(ChatHelper.resolveChatPath(context, message),
								message.getContactUid(), message);
						markSent(message);
					}
				}

			} else if (message.getMediaType().equals(
					MessageType.IMAGE.toString())) {
				// An image upload with no server response is still passed to ChatHelper for
				// sending rather than re-queued.
				database.updateCanceled(false, message.getId());
				ChatHelper.sendChatMessage(context, message);
			} else {
				// Any other failed upload is released for a later run and reported as -1.
				q.setStatus(TransferState.PENDING);
				database.updateQueueMessage(q);
				publishProgress(-1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the server's response body, or null on any exception.
	 */
	private String uploadFile(String mediaType) {
		try {
			AppUtils.setUpAppDirectories(context);
			File file = new File(filePath);
			String ext = MimeTypeMap.getFileExtensionFromUrl(filePath);
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			String type = mime.getMimeTypeFromExtension(ext);
			if (type == null) {
				type = "image/*";
			}

			String oldName = "";
			// The remote file name is the message text, cut to its last path segment for videos.
			if (mediaType.equals(MessageType.VIDEO.toString())) {
				File oldFile = new File(message.getMessage());
				oldName = oldFile.getName();
			} else {
				oldName = message.getMessage();
			}

			if (filePath.contains("Media/Audio/Sent"))
				type = "audio";
			FileBody cbFile = new FileBody(file, oldName, type, "UTF-8");
			HttpClient httpclient = new DefaultHttpClient();
			HttpContext localContext = new BasicHttpContext();
			HttpPost httppost = new HttpPost("https://files.example/FileStore/");

			ProgressRequestBody entity;
			
			// The listener gets this sender and the client, so it can report progress and shut the
			// client down on cancel.
			entity = new ProgressRequestBody(new UploadProgressListener(this, httpclient));

			entity.addPart("userfile", cbFile);
			// Read before execute, so the listener's percentages have their total from the first
			// callback.
			totalLength = entity.getContentLength();

			httppost.setEntity(entity);

			try {
				HttpResponse response = httpclient.execute(httppost, localContext);
				String responseString = EntityUtils.toString(response.getEntity());

				return responseString;
			} finally {
				// Runs after the response body has been read, and also when execute throws.
				httpclient.getConnectionManager().shutdown();
			}

		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Loads the stored row with the same MQTT id, contact and chat type. A WAITING message takes
	 * that row's id and is saved as SENT, and a successful save sends an ack broadcast keyed by
	 * the numeric part of the contact uid.
	 */
	private void markSent(ChatData inputData) {
		ChatData cd = database.getChatMessage(inputData.getMqttMessageId(),
				inputData.getContactUid(), inputData.getChatType());
		
		if (cd != null && inputData != null) {
			if (inputData.getMessageStatus().equals(MessageStatus.WAITING.toString())) {
				if (!inputData.getChatType().equalsIgnoreCase(
						ChatType.CHAT_SINGLE.toString())
						|| !inputData.getChatType().equalsIgnoreCase(
								ChatType.CHAT_NEARBY.toString())) {
					inputData.setId(cd.getId());
					inputData.setMessageStatus(MessageStatus.SENT.toString());
					boolean success = database.updateMessage(inputData);
					if (success) {
						AppUtils.broadcastMessageAck(context,AppUtils.extractNumberPart(inputData.getContactUid()), inputData.getId());
						
					}
				}
			}
		}
	}
	
	/**
	 * Synchronized on this sender, so concurrent calls on one instance publish and notify one at a
	 * time.
	 */
	private synchronized void sendMessage(String msg, String topic, ChatData cd) {

		if (cd.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
			// Group topics get a "Group/" prefix, so "42" becomes "Group/42", which is also the
			// key used for the number lookup below.
			topic = "Group/" + topic;
		}
		// The message's MQTT id is committed to the "mqttid" preferences before publishing.
		mqttEditor.putLong("mqttid", cd.getMqttMessageId());
		mqttEditor.commit();
		MqttServiceController.sendMessage(context, topic, msg.getBytes());
		
		final String myTopic = topic;
		try {
			String contactNumber = database.getNumberByUandMeId(topic);
			ContactData cData = database.getContactByNumber(contactNumber);
			// Group and broadcast chats always trigger a notification. Other chats do so only when
			// the contact is known and has a device type other than ANDROID.
			if (cd.getChatType().equals(ChatType.CHAT_GROUP.toString())) {
				new DownloadTask2(myTopic, contactNumber).execute();
			} else if (cd.getChatType().equals(ChatType.CHAT_BROADCAST.toString())) {
				new DownloadTask2(myTopic, contactNumber).execute();
			} else {
				if (cData != null) {

					//Send push notification to non-Android devices
					if(cData.getDeviceType()!=null && !cData.getDeviceType().equalsIgnoreCase("ANDROID")){
						new DownloadTask2(myTopic, contactNumber).execute();
					}


				} else
					return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the group notification form: sender number, group id, a text made of the group name,
	 * "group:" and a phrase for the media type, then nType and the group name. Unlisted media
	 * types use the message text as the phrase.
	 */
	public ArrayList<NameValuePair> buildGroupParams(String mobNo) {

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("SenderMobileNo", mobNo));
		nameValuePairs.add(new BasicNameValuePair("groupID", message.getContactUid()));

		// For example, group "Team" sending an image gives "Teamgroup:sent you an image".
		if (message.getMediaType().equals(
				MessageType.IMAGE.toString()))
			nameValuePairs.add(new BasicNameValuePair("notification", database
					.getGroupName(message.getContactUid())
					+ "group:"
					+ "sent you an image"));
		else if (message.getMediaType()
				.equals(MessageType.AUDIO.toString()))
			nameValuePairs.add(new BasicNameValuePair("notification", database
					.getGroupName(message.getContactUid())
					+ "group:"
					+ "sent you a audio"));
		else if (message.getMediaType().equals(
				MessageType.AUDIO_RECORD.toString()))
			nameValuePairs.add(new BasicNameValuePair("notification", database
					.getGroupName(message.getContactUid())
					+ "group:"
					+ "sent you a audio"));
		else if (message.getMediaType()
				.equals(MessageType.VIDEO.toString()))
			nameValuePairs.add(new BasicNameValuePair("notification", database
					.getGroupName(message.getContactUid())
					+ "group:"
					+ "sent you a video"));
		else if (message.getMediaType().equals(
				MessageType.LOCATION.toString()))
			nameValuePairs
					.add(new BasicNameValuePair("notification", database
							.getGroupName(message.getContactUid())
							+ "group:"
							+ "sent you a location"));
		else if (message.getMediaType().equals(
				MessageType.VCARD.toString()))
			nameValuePairs.add(new BasicNameValuePair("notification", database
					.getGroupName(message.getContactUid())
					+ "group:"
					+ "sent you a namecard"));
		else if (message.getMediaType().equals(
				MessageType.DOC.toString()))
			nameValuePairs.add(new BasicNameValuePair("notification", database
					.getGroupName(message.getContactUid())
					+ "group:"
					+ "sent you a file"));
		else if (message.getMediaType().equals(
				MessageType.VIDEO_YOUTUBE.toString()))
			nameValuePairs
					.add(new BasicNameValuePair("notification", database
							.getGroupName(message.getContactUid())
							+ "group:"
							+ "sent you a youtube video"));
		else if (message.getMediaType().equals(
				MessageType.STICKER.toString()))
			nameValuePairs.add(new BasicNameValuePair("notification", database
					.getGroupName(message.getContactUid())
					+ "group:"
					+ "sent you a sticker"));
		else
			nameValuePairs.add(new BasicNameValuePair("notification", database
					.getGroupName(message.getContactUid())
					+ "group:"
					+ message.getMessage()));

		nameValuePairs
				.add(new BasicNameValuePair("nType", ChatType.CHAT_GROUP
						.toString()));
		nameValuePairs.add(new BasicNameValuePair("groupName", database
				.getGroupName(message.getContactUid())));

		return nameValuePairs;
	}

	/**
	 * Builds the one-to-one form. The sender is the master contact and the receiver is the given
	 * number, with the same media-type phrases but no group prefix, and nType CHAT_SINGLE.
	 */
	public ArrayList<NameValuePair> buildSingleParams(String mobNo) {

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("SenderNo", ChatHelper.getMasterContact(context)));
		nameValuePairs.add(new BasicNameValuePair("ReceiverNo", mobNo));

		if (message.getMediaType().equals(
				MessageType.IMAGE.toString()))
			nameValuePairs.add(new BasicNameValuePair("notification",
					"sent you an image"));
		else if (message.getMediaType()
				.equals(MessageType.AUDIO.toString()))
			nameValuePairs.add(new BasicNameValuePair("notification",
					"sent you a audio"));
		else if (message.getMediaType().equals(
				MessageType.AUDIO_RECORD.toString()))
			nameValuePairs.add(new BasicNameValuePair("notification",
					"sent you a audio"));
		else if (message.getMediaType()
				.equals(MessageType.VIDEO.toString()))
			nameValuePairs.add(new BasicNameValuePair("notification",
					"sent you a video"));
		else if (message.getMediaType().equals(
				MessageType.LOCATION.toString()))
			nameValuePairs.add(new BasicNameValuePair("notification",
					"sent you a location"));
		else if (message.getMediaType().equals(
				MessageType.VCARD.toString()))
			nameValuePairs.add(new BasicNameValuePair("notification",
					"sent you a namecard"));
		else if (message.getMediaType().equals(
				MessageType.DOC.toString()))
			nameValuePairs.add(new BasicNameValuePair("notification",
					"sent you a file"));
		else if (message.getMediaType().equals(
				MessageType.VIDEO_YOUTUBE.toString()))
			nameValuePairs.add(new BasicNameValuePair("notification",
					"sent you a youtube video"));
		else if (message.getMediaType().equals(
				MessageType.STICKER.toString()))
			nameValuePairs.add(new BasicNameValuePair("notification",
					"sent you a sticker"));
		else
			nameValuePairs.add(new BasicNameValuePair("notification",
					message.getMessage()));

		nameValuePairs
				.add(new BasicNameValuePair("nType", ChatType.CHAT_SINGLE
						.toString()));
		return nameValuePairs;
	}

	/**
	 * Package-private so UploadProgressListener can call it. It sends the percentage, or -1, with
	 * the message's local id under the MQTTMSGID key.
	 */
	void publishProgress(int progress) {
		Bundle resultData = new Bundle();
		resultData.putInt(ExtraKey.PROGRESS.toString(), progress);
		resultData.putLong(ExtraKey.MQTTMSGID.toString(), message.getId());
		receiver.send(171, resultData);
	}

	/**
	 * Posts the notification form on a background thread through AsyncTask.
	 */
	private class DownloadTask2 extends AsyncTask<Void, Void, String> {

		private String topic, recipient;

		public DownloadTask2(String orgTopic, String myNumber) {
			topic = orgTopic;
			recipient = myNumber;
		}

		@Override
		protected String doInBackground(Void... params) {
			return sendNotification();
		}

		protected String sendNotification(Void... param) {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// Group chats post to GroupNotification. All other types, broadcast included, post the
			// single-chat form to OfflineNotification.
			if (message.getChatType().equals(ChatType.CHAT_GROUP.toString())) {
				return ChatHelper.postFormToService(buildGroupParams(recipient),
						"GroupNotification");
			} else {
				return ChatHelper.postFormToService(buildSingleParams(recipient),
						"OfflineNotification");
			}
		}
	}

}
