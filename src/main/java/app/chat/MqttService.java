/*
 * Runs as a long-lived Android service that holds one MQTT connection, subscribes to this user's
 * personal, team, group, channel and organization topics, and turns each inbound payload into
 * either popup handling or chat processing. Start commands go onto a two-thread executor, and the
 * synchronized handleIntent connects when needed, registers the connectivity and ping receivers,
 * and dispatches send, subscribe and unsubscribe actions. A keep-alive alarm fires the ping
 * broadcast, whose receiver pings the broker or queues a reconnect; setState keeps the connection
 * state and its timestamp together, and both go out as status broadcasts. notifyMessage decides
 * whether and how to alert for a stored message, and showNotification builds it with per-contact,
 * group or channel tone, vibration and LED overrides. Static helpers cover invites, file copying,
 * Base64 images and launcher badge counts.
 */
package app.chat;

import android.support.v4.content.LocalBroadcastManager;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import android.support.v4.app.NotificationCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileChannel;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives broker events through MqttEventListener, location connection callbacks through the
 * GoogleApiClient interfaces, and position updates through LocationListener, all on this one
 * service instance.
 */
public class MqttService extends Service implements MqttEventListener,
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener{

	/**
	 * Created lazily in handleIntent and unregistered in disconnectClient; a non-null value means
	 * the receiver is currently registered, so do not assign it anywhere else.
	 */
	private ConnectivityReceiver connectivityReceiver;
	/**
	 * Same lifecycle as connectivityReceiver; it receives the keep-alive alarm broadcast that
	 * scheduleKeepAlive arms.
	 */
	private PingReceiver pingReceiver;
	/**
	 * Static, so the one client is shared by every instance of the service in the process. Only
	 * connectToBroker creates it and only disconnectClient clears it. handleIntent stops the
	 * service while it is null.
	 */
	private static MqttClient mqttClient = null;
	/**
	 * Process-wide flag that checkAndSetStarted flips exactly once; it is never reset in this
	 * class, so it also survives service restarts inside the same process.
	 */
	private static boolean sStarted = false;
	private ChatDatabase chatStore;
	/**
	 * Returned by onBind; onDestroy clears and nulls it, so a bind after destruction gets null.
	 */
	private WeakBinder<MqttService> binder;
	private final String brokerHost = "mqtt.chat.example";
	private final int brokerPort = 1883;
	private MqttClientFactory mqttFactory;
	private final boolean cleanSession = false;
	/**
	 * Written only by setState together with connectionState. getTimestampText dereferences it, so
	 * setState must have run before any status text is formatted; onCreate does this with INITIAL.
	 */
	private Timestamp stateTimestamp;
	/**
	 * 20 * 60 = 1200 seconds, passed to the connect options in connectClient; the value fits
	 * easily in a short.
	 */
	private short keepAliveSeconds = 20 * 60;
	/**
	 * 15 * 60 = 900 seconds between keep-alive alarms, so a ping alarm comes due before the
	 * 1200-second keep-alive window runs out.
	 */
	private short pingIntervalSeconds = 15 * 60;
	private String lastStatus = null;

	/**
	 * Message persistence for the client. It is chosen in onCreate and chosen again in
	 * connectToBroker just before the client is built.
	 */
	private MqttClientPersistence persistence = null;

	/**
	 * Topic set subscribed in one call after each successful connect. Duplicate topics collapse
	 * only as far as the entries' own equality allows.
	 */
	private Set<TopicSubscription> subscriptions = new HashSet<TopicSubscription>();

	private String clientId;

	/**
	 * Current connection phase. Its ordinal is the status code that broadcastStatus sends, and
	 * handleIntent reads it to skip all work after a user disconnect.
	 */
	private ConnectionState connectionState = ConnectionState.INITIAL;

	ArrayList<String> stringList = null;

	// Prefix of the team topics.
	String topicPrefix = "GWCASIA";

	/**
	 * Created in onCreate before any start command can arrive, and shut down with shutdownNow in
	 * onDestroy.
	 */
	private ExecutorService executor;
	SharedPreferences mqttPrefs;
	String messageId;
	Context appContext;
	/**
	 * Holds the stored message last matched by sendMessageFromIntent, set on both the success path
	 * and the publish-failure path.
	 */
	ChatData lastMessage;
	/**
	 * Together with alarmIntent, the repeating birthday alarm from scheduleBirthdayAlarm;
	 * cancelBirthdayAlarm and onDestroy cancel it only when both are set.
	 */
	private AlarmManager alarmManager;
	private PendingIntent alarmIntent;
	/**
	 * Checked for null in onDestroy and onConnected before it is used.
	 */
	private LocationClient googleApiClient;
	private LocationRequest locationRequest;
	/**
	 * Last known position, parsed from ChatHelper.getLatLng in onStartCommand and
	 * onLocationChanged; it stays 0.0 until a parse succeeds.
	 */
	double latitude =0.0,longitude=0.0;
	List<ContactData> contacts = new ArrayList<ContactData>();
	/**
	 * Shared by showNotification, playConversationTone and the delayed stop task. Each caller
	 * stops a playing tone before starting another, so only one tone sounds at a time.
	 */
	Ringtone ringtone;
	/**
	 * Built on the thread that constructs the service. stopRingtoneLater posts a StopRingtoneTask
	 * on it 5 seconds after each notification.
	 */
	Handler notificationHandler = new Handler();

	/**
	 * A service start handler
	 */
	Handler startHandler = new Handler();

	/**
	 * Registered with LocalBroadcastManager in onCreate and unregistered in onDestroy, so it only
	 * hears broadcasts sent inside this app process.
	 */
	BroadcastReceiver refreshReceiver = new RefreshReceiver2(this);

	private ContactObserver contactObserver;

	/**
	 * The order of steps matters: the database must be loaded before initTopicSubscriptions reads
	 * groups and channels, setState must run before any timestamp is formatted, and the executor
	 * must exist before onStartCommand submits work. The birthday alarm is armed last.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		Log.v("result", "onCReate");

		LocalBroadcastManager.getInstance(this).registerReceiver(
				refreshReceiver,
				new IntentFilter("com.galsano.gwc.refreshbirlist"));

		appContext = this;
		mqttPrefs = getSharedPreferences("mqttid", Context.MODE_PRIVATE);

		// Initialise member variables.
		chatStore = MainApplication.getDatabase(getApplicationContext());
		// Each shared task is started only when its singleton is not already running;
		// sendMessageFromIntent makes the same check before restarting ReadReceiptTask.
		if (!ReadReceiptTask.getInstance(this).isRunning()) {
			ReadReceiptTask.getInstance(this).execute();
		}
		if (!MediaDownloadTask.getInstance(this).isRunning()) {
			MediaDownloadTask.getInstance(this).execute();
		}

		// An IllegalStateException from ServiceStarter.start is printed and ignored, so the rest
		// of onCreate still runs.
		try {
		
			ServiceStarter.start(MqttService.this);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		// Update the contact list whenever the phone contacts change.
		contactObserver = new ContactObserver();
		getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI,
				true, contactObserver);

		// Built from the device id plus the number suffix; see buildClientId for a worked example.
		clientId = buildClientId(getApplicationContext());

		setState(ConnectionState.INITIAL);
		binder = new WeakBinder<MqttService>(this);
		// Reads chatStore, so it has to come after the database assignment above.
		initTopicSubscriptions();

		// Default client is Tcp.
		this.mqttFactory = new TcpClientFactory();
		
		// File persistence lives in the app cache directory. Any exception while creating it falls
		// back to MemoryPersistence, which keeps in-flight message state only for the life of the
		// process.
		try {

			persistence = new MqttDefaultFilePersistence(getCacheDir().getAbsolutePath());
			
			if (persistence == null) {
				persistence = new MemoryPersistence();
			}

		} catch (Exception e) {
			persistence = new MemoryPersistence();
			e.printStackTrace();
		}

		// This thread pool has two worker threads.
		executor = Executors.newFixedThreadPool(2);

		// Re-arms the daily alarm on every service creation; because the PendingIntent matches the
		// earlier one, setRepeating replaces the previous schedule instead of adding another.
		scheduleBirthdayAlarm();
	}

	/**
	 * Returns false on the first call and sets the flag; every later call returns true. It is
	 * static synchronized, so the check and the set happen atomically under the class lock. In
	 * onStartCommand this makes the first start return START_NOT_STICKY and later starts return
	 * START_STICKY.
	 */
	private static synchronized boolean checkAndSetStarted() {
		if (!sStarted) {
			sStarted = true;
			return false;
		}
		return true;
	}

	/**
	 * Posts one invite request for all given contacts and returns the raw server reply when it
	 * carries a non-empty STATUS, whether or not that status is success. It returns null for a
	 * null or empty list, a failed post, an empty or non-JSON reply, or a reply without STATUS.
	 */
	public  static String sendInvites(Context context,
			List<ContactData> contactDatas) {
		String jsonSend = null;
		if (contactDatas != null && contactDatas.size() > 0) {

			JSONArray jsonArray = new JSONArray();
			// Each non-null contact becomes an object with Code and Number keys; for two contacts
			// the array looks like [{"Code":"91","Number":"123"},{"Code":"1","Number":"456"}]. A
			// put that throws drops only that contact.
			for (int i = 0; i < contactDatas.size(); i++) {
				ContactData contactData = contactDatas.get(i);
				if (contactData != null) {
					String code = contactData.getCountryCode();
					String number = contactData.getNumber();

					JSONObject json = new JSONObject();
					try {
						json.put("Code", code);
						json.put("Number", number);
						jsonArray.put(json);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// An empty JSONArray still prints as "[]", which has length 2, so the request is sent
			// whenever the input list was non-empty, even if every entry was null.
			if (jsonArray.toString() != null
					&& jsonArray.toString().length() > 0) {
				List<NameValuePair> nameValues = new ArrayList<NameValuePair>();
				nameValues.add(new BasicNameValuePair("IMEINo", ChatHelper
						.getImei(context)));
				nameValues.add(new BasicNameValuePair("MobileNo", ChatHelper
						.getMasterContact(context)));
				nameValues.add(new BasicNameValuePair("SendTo", jsonArray
						.toString()));
				nameValues.add(new BasicNameValuePair("MessageType", "Text"));
				nameValues.add(new BasicNameValuePair("Message", ""));
				nameValues.add(new BasicNameValuePair("Flag", "INVITE"));

				try {
					String response = ChatHelper.postFormToService(nameValues,
							"SendMessage");
					if (response != null && !TextUtils.isEmpty(response)) {
						JSONObject userObject = new JSONObject(response);
						if (userObject != null && userObject.length() > 0) {
							if (userObject.has("STATUS")) {
								String success = userObject
										.getString("STATUS");
								if (success != null
										&& !TextUtils.isEmpty(success)) {
									if (success.equalsIgnoreCase("success")) {
										// getString throws when MSG is missing. That jumps to the
										// outer catch before jsonSend is set, so a success reply
										// without MSG makes the method return null and saves no
										// credit.
										userObject.getString("MSG");
										// The SMS balance is stored in default shared preferences
										// as sms_credits only on a case-insensitive "success"
										// status; commit writes synchronously on the calling
										// thread.
										if (userObject.has("SMSBALANCE")) {
											String smsCredits = userObject
													.getString("SMSBALANCE");
											SharedPreferences prefs = PreferenceManager
													.getDefaultSharedPreferences(context);
											prefs.edit()
													.putString("sms_credits",
															smsCredits)
													.commit();
										}
									}
									// Reached for any non-empty STATUS, so a failure reply is also
									// handed back to the caller to interpret.
									jsonSend = response;
								}
							}

						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		return jsonSend;
	}

	@SuppressWarnings("resource")
	public static void copyFile(String fromFile, String toFile)
			throws IOException {
		// Creates the destination when it is missing. FileOutputStream truncates an existing file,
		// so the copy always overwrites it completely.
		File newFile = new File(toFile);
		if (!newFile.exists()) {
			newFile.createNewFile();
		}
		// try-with-resources closes both streams even when a read or write throws; the IOException
		// still reaches the caller.
		try (InputStream in = new FileInputStream(fromFile);
				OutputStream out = new FileOutputStream(newFile.getAbsolutePath())) {
			// Copy the bits from inputstream to outputstream
			byte[] buf = new byte[1024];
			int len;
			// read returns -1 at end of file and returns 0 only for a zero-length buffer, so the
			// loop stops exactly at end of input with a 1024-byte buffer.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		}
	}

	/**
	 * Compresses to PNG, where the quality argument 10 has no effect because PNG is lossless, then
	 * recycles the input bitmap. Callers must not draw or reuse the bitmap afterwards. Any
	 * exception, including a null bitmap reaching compress, yields "".
	 */
	public static String bitmapToBase64(Bitmap bitmap) {

		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 10, byteArrayOutputStream);

			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}

			byte[] byteArray = byteArrayOutputStream.toByteArray();
			// Base64.DEFAULT wraps its output with line breaks, so the result is multi-line text;
			// receivers must accept embedded newlines.
			return Base64.encodeToString(byteArray, Base64.DEFAULT);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Produces the same output as bitmapToBase64, including recycling the input and returning ""
	 * on any exception.
	 */
	public static String bitmapToPngBase64(Bitmap bitmap) {

		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 10,
					byteArrayOutputStream);

			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}

			byte[] byteArray = byteArrayOutputStream.toByteArray();
			return Base64.encodeToString(byteArray, Base64.DEFAULT);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Copies with a single channel transfer of the source's full size, starting at position 0. A
	 * source equal to the destination returns at once, because opening the output stream would
	 * otherwise truncate the file before it is read.
	 */
	public static void copyFileChannel(File source, File dest)
			throws IOException {
		if (source.equals(dest))
			return;
		FileChannel inChannel = null;
		FileChannel outChannel = null;
		try {
			inChannel = new FileInputStream(source).getChannel();
			outChannel = new FileOutputStream(dest).getChannel();
			outChannel.transferFrom(inChannel, 0, inChannel.size());
		} finally {
			// Closing each channel also closes the stream it came from, so no separate stream
			// close is needed.
			if (inChannel != null)
				inChannel.close();
			if (outChannel != null)
				outChannel.close();
		}
	}

	/**
	 * Builds the client id from the IMEI and the last eight digits of the
	 * registered number.
	 */
	private String buildClientId(Context context) {
		// The context parameter is not read; the application context is used instead. Example: a
		// registered number 0123456789 has length 10, so the suffix is its last eight digits,
		// 23456789, appended to the device id. Numbers of eight digits or fewer are used whole,
		// and a null number concatenates as the text "null".
		String number = ChatHelper.getMasterContact(getApplicationContext());
		String suffix = number != null && number.length() > 8
				? number.substring(number.length() - 8) : number;
		return ChatHelper.getImei(getApplicationContext()) + suffix;
	}

	/**
	 * Collects the topics this client listens to: its own topic, the team
	 * topics, public timeline, groups, subscribed channels and organizations.
	 */
	private void initTopicSubscriptions() {
		// The personal topic is the device id, a slash and the registered number. Only onCreate
		// calls this method, so topics added later arrive one by one through subscribe intents.
		subscriptions.add(new KeyedEntry(ChatHelper.getImei(getApplicationContext())
				+ "/" + ChatHelper.getMasterContact(getApplicationContext()), 1));
		subscriptions.add(new KeyedEntry(topicPrefix + "Team/ALL", 1));
		String teamId = ChatHelper.getTeamId(getApplicationContext());
		if (teamId != null && !TextUtils.isEmpty(teamId)) {
			// Team-specific topics are added only when a non-empty team id is stored; otherwise
			// only the topicPrefix Team/ALL topic is used.
			subscriptions.add(new KeyedEntry(topicPrefix + "Team/" + teamId, 1));
		}
		subscriptions.add(new KeyedEntry("public_timeline", 1));
		for (GroupData group : chatStore.getAllGroups()) {
			String topic = group.getGroupId();
			// Group ids are normalized to carry the Group/ prefix: a stored id abc becomes
			// Group/abc, and one already containing Group/ stays as it is.
			if (!topic.contains("Group/")) {
				topic = "Group/" + topic;
			}
			subscriptions.add(new KeyedEntry(topic, 1));
		}
		List<ProductDetails> channels = chatStore.getAllChannels();
		if (channels != null && channels.size() > 0) {
			for (ProductDetails channel : channels) {
				String topic = channel.getPublisher();
				// Only channels whose title field equals the exact string "true" are subscribed,
				// under the channel's publisher value as the topic.
				if (channel.getTitle().equals("true")) {
					subscriptions.add(new KeyedEntry(topic, 1));
				}
			}
		}
		// Each organization contributes its prefix plus /ALL and, when a team id exists, its
		// prefix plus / and the team id, mirroring the team topics above.
		for (OrganizationData organization : chatStore.getOrganizations()) {
			subscriptions.add(new KeyedEntry(organization.getTopicPrefix() + "/ALL", 1));
			if (teamId != null && !TextUtils.isEmpty(teamId)) {
				subscriptions.add(new KeyedEntry(organization.getTopicPrefix() + "/" + teamId, 1));
			}
		}
	}

	/**
	 * Main service start routine, which is called once the service is up and
	 * running.
	 *
	 * @param intent
	 * @param startId
	 */

	@SuppressWarnings("deprecation")
	@Override
	public void onStart(Intent intent, int startId) {
		// Refreshes appContext and queues the intent exactly as onStartCommand does, without the
		// location refresh or the startup task.
		appContext = this;
		handleIntentAsync(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Queues the intent first, so the location parsing below never delays it.
		handleIntentAsync(intent, startId);
		try {
			// Expects text of the form "lat,lng"; for example "12.5,77.1" gives latitude 12.5 and
			// longitude 77.1. A null string, a missing comma or a non-numeric part throws, is
			// printed, and leaves the previous values in place.
			String locationWithProvider = ChatHelper.getLatLng(appContext, 0);
			String[] latlongList =  locationWithProvider.split(",");
			latitude = Double.valueOf(latlongList[0]);
			longitude = Double.valueOf(latlongList[1]);

		}catch (Exception e){
			e.printStackTrace();
		}

		// Posts another StartupTask for every start command, so several quick starts queue several
		// tasks, each one second after its own start.
		scheduleStartup();

		if (checkAndSetStarted()) {
			return Service.START_STICKY;
		} else {
			return Service.START_NOT_STICKY;
		}
	}

	/**
	 * Passes an incoming Intent to the worker thread for processing.
	 */
	private void handleIntentAsync(Intent intent, int startId) {
		// The task runs on one of the two pool threads. handleIntent is synchronized, so its calls
		// never overlap even when two tasks run together, but which queued intent takes the lock
		// first is not fixed.
		executor.submit(new IntentTask(this, intent, startId));
	}

	protected void resubscribe() {
		subscribeTopics();
	}

	/**
	 * Handles the incoming Intent, and invokes the appropriate subroutine for
	 * processing.
	 *
	 * @param intent
	 * @param startId
	 */

	@SuppressWarnings("deprecation")
	synchronized void handleIntent(Intent intent, int startId) {

		// Until connectToBroker has created the shared client, every intent only stops the service
		// and does nothing else.
		if (mqttClient == null) {

			stopSelf();
			return;
		}

		// Do not do anything if this client has been disconnected by the user.
		if (connectionState == ConnectionState.NOTCONNECTED_USERDISCONNECT) {
			return;
		}

		// From API 14 on, this check is the same as network availability, so with no network the
		// state becomes NOTCONNECTED_DATADISABLED here and the waiting-for-network branch below is
		// reached only on older releases. Returning here also skips registering the receivers.
		if (!isBackgroundDataAllowed()) {

			setState(ConnectionState.NOTCONNECTED_DATADISABLED);
			String message = "Not connected - background data disabled @ "
					+ getTimestampText();
			broadcastStatus(message);
			return;
		}

		if (!isConnected()) {

			// CONNECTING is recorded before the network check, so the state has a fresh timestamp
			// whichever branch follows.
			setState(ConnectionState.CONNECTING);
			if (isNetworkAvailable()) {

				// connectClient sets CONNECTED or NOTCONNECTED_UNKNOWNREASON itself; subscriptions
				// are sent again only after a successful connect.
				if (connectClient()) {

					resubscribe();
				}
			} else {

				setState(ConnectionState.NOTCONNECTED_WAITINGFORINTERNET);
				String message = "Waiting for network connection @ "
						+ getTimestampText();
				broadcastStatus(message);
			}
		}

		// Register receivers to respond to connection state changes.
		if (connectivityReceiver == null) {

			connectivityReceiver = new ConnectivityReceiver();
			this.registerReceiver(connectivityReceiver, new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION));
		}

		if (pingReceiver == null) {

			pingReceiver = new PingReceiver();
			this.registerReceiver(pingReceiver, new IntentFilter("com.galsano.gwc.mqtt.PING"));
		}

		// Intents without an action, including the null intents queued by the ping and
		// connectivity receivers, end with a broadcast of the current state instead.
		if (!dispatchAction(intent)) {

			broadcastCurrentState();
		}
	}

	/**
	 * Dispatch the current intent to the relevant subroutine.
	 *
	 * @param intent
	 * @return true if the intent carried an action.
	 */
	private boolean dispatchAction(Intent intent) {

		// A null intent counts as having no action. Action names are compared case-insensitively.
		final String action = intent != null ? intent.getAction() : null;

		if (action == null) {

			return false;
		}

		// Send a message to a remote client.
		if (action.equalsIgnoreCase("com.galsano.gwc.mqtt.SENDMSG")) {

			sendMessageFromIntent(intent);
		} else

		// Subscribe to a new topic.
		if (action.equalsIgnoreCase("com.galsano.gwc.mqtt.SUBSCRIBETOPIC")) {

			subscribeFromIntent(intent);
		} else

		// Unsubscribe from a topic.
		if (action.equalsIgnoreCase("com.galsano.gwc.mqtt.UNSUBSCRIBETOPIC")) {

			unsubscribeFromIntent(intent);
		}

		// Any non-null action, including an unknown one, returns true, so unknown actions produce
		// no state broadcast.
		return true;
	}

	@Override
	public void onDestroy() {
		// Teardown order: stop location updates, any playing tone and the birthday alarm, drop the
		// local receiver, stop the executor, disconnect and clear the shared client, then arm a
		// restart and remove the contact observer.
		if (googleApiClient != null) {
			googleApiClient.disconnect();
		}
		if (ringtone != null && ringtone.isPlaying()) {
			ringtone.stop();
		}

		if(alarmManager != null && alarmIntent != null){
			alarmManager.cancel(alarmIntent);
		}

		LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
		executor.shutdownNow(); // start intents still queued go with the service: they would connect it again
		// Also unregisters both receivers and cancels all of this app's notifications, and the
		// shared client is null afterwards even if the disconnect throws.
		disconnectClient();
		if (binder != null) {

			binder.clear();
			binder = null;
		}

		// The service is set to start again 5 seconds after every destruction, whatever caused it.
		scheduleRestart();
		getContentResolver().unregisterContentObserver(contactObserver);
		super.onDestroy();
	}

	/**
	 * Schedules a restart for this service
	 */
	public void scheduleRestart() {

		// Explicit component intent with a package set, wrapped as a one-shot service
		// PendingIntent with request code 1. ELAPSED_REALTIME does not wake the device, so the
		// restart fires 5 seconds later or at the next wake, whichever comes later.
		Intent intent = new Intent(getApplicationContext(), MqttService.class);
		intent.setPackage("com.galsano.mqtt");

		PendingIntent mqttService = PendingIntent.getService(
				getApplicationContext(), 1, intent,
				PendingIntent.FLAG_ONE_SHOT);
		((AlarmManager) getApplicationContext().getSystemService(
				Context.ALARM_SERVICE)).set(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime() + 5000, mqttService);
	}

	/**
	 * Broadcasts the current connection state together with a status message.
	 *
	 * @param message
	 */
	private void broadcastStatus(String message) {

		// Sent as a normal system broadcast, not a local one. The status code is the enum ordinal,
		// so receivers decode it with ConnectionState.values(), and reordering the enum changes
		// every code; CONNECTED, for instance, is sent as 2.
		final Intent intent = new Intent();
		intent.setAction("com.galsano.gwc.mqtt.STATUS");
		intent.putExtra("com.galsano.gwc.mqtt.STATUS_CODE", connectionState.ordinal());
		intent.putExtra("com.galsano.gwc.mqtt.STATUS_MSG", message);

		sendBroadcast(intent);
	}

	private void logNotice(String tag, String version, String details) {

	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns the weak binder; after onDestroy this is null.
		return binder;
	}

	public void broadcastCurrentState() {

		String statusMessage = "";
		// Every enum constant has a case, so the message is never left empty. The time shown is
		// when the state was last set, not when this broadcast is sent.
		switch (connectionState) {

			case INITIAL:
				statusMessage = "Please wait";
				break;

			case CONNECTING:
				statusMessage = "Connecting @ " + getTimestampText();
				break;

			case CONNECTED:
				statusMessage = "Connected @ " + getTimestampText();
				break;

			case NOTCONNECTED_UNKNOWNREASON:
				statusMessage = "Not connected - waiting for network connection @ "
						+ getTimestampText();
				break;

			case NOTCONNECTED_USERDISCONNECT:
				statusMessage = "Disconnected @ " + getTimestampText();
				break;

			case NOTCONNECTED_DATADISABLED:
				statusMessage = "Not connected - background data disabled @ "
						+ getTimestampText();
				break;

			case NOTCONNECTED_WAITINGFORINTERNET:
				statusMessage = "Unable to connect @ " + getTimestampText();
				break;
		}

		broadcastStatus(statusMessage);
	}

	/**
	 * Events received from MqttClient object.
	 */

	@Override
	public void connectionLost(Throwable e) {
		Log.v("result", "connectionLost");
		// The partial wake lock keeps the CPU awake only while the state is updated and broadcast.
		// No reconnect starts here; reconnection waits for the ping alarm or a connectivity change
		// to queue handleIntent.
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MQTT");
		wl.acquire();

		// The lost state depends only on the current network: no network gives
		// NOTCONNECTED_WAITINGFORINTERNET, otherwise NOTCONNECTED_UNKNOWNREASON.
		if (!isNetworkAvailable()) {

			setState(ConnectionState.NOTCONNECTED_WAITINGFORINTERNET);
			String message = "Connection lost - no network connection";
			broadcastStatus(message);
			logNotice(message, "MQTT", message);
		} else {
			setState(ConnectionState.NOTCONNECTED_UNKNOWNREASON);
			broadcastStatus("Connection lost - reconnecting...");
		}

		wl.release();
	}

	@Override
	public void deliveryComplete(MqttDeliveryToken token) {
	}

	@SuppressWarnings("deprecation")
	@Override
	public void messageArrived(TopicSubscription entry, MqttMessage message)
			throws Exception {

		// Holds a partial wake lock for the whole handling, so message processing finishes even
		// with the screen off.
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MQTT");
		wl.acquire();

		try{
			// Payloads for an unregistered user are dropped; this path releases the lock and
			// returns without rescheduling the keep-alive alarm.
			if(!ChatHelper.isUserRegistered(this)){
				wl.release();
				return;
			}
			// Decoded with the platform default charset.
			String json = new String(message.getPayload());

			// A payload that is not a JSON object makes this constructor throw; the generic catch
			// below prints it and the message is dropped. Objects with a popupNotification key go
			// to popup handling, and all others go to SendMessageTask.
			if (json != null && new JSONObject(json).has("popupNotification")) {
				ChatHelper.handlePopupNotification(this, json);
			} else {
				new SendMessageTask(this, json).execute();
			}
		} catch (ProtocolException e) {
			e.printStackTrace();
		}  catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// Every handled message pushes the next ping alarm a full interval out, because
		// scheduleKeepAlive replaces the pending alarm.
		scheduleKeepAlive();
		wl.release();

		System.runFinalization();
		Runtime.getRuntime().gc();
		System.gc();
	}

	/**
	 * Creates the MQTT client if there is none yet.
	 */

	@SuppressWarnings("deprecation")
	public void connectToBroker() {

		// Returns early whenever a client object exists, even a disconnected one; only
		// disconnectClient clearing the field lets a new client be built.
		if (mqttClient != null) {

			// Do not recreate a fresh instance of an already connected client
			// object.
			return;
		}

		try {
			try {

				persistence = new MqttDefaultFilePersistence(getCacheDir()
						.getAbsolutePath());
				
				if (persistence == null) {
					persistence = new MemoryPersistence();
				}

			} catch (Exception e) {
				persistence = new MemoryPersistence();
				e.printStackTrace();
			}

			// The client id comes from the clientIdentifier preferences, not from the clientId
			// field. It may be null here, and connectClient refuses to connect in that case.
			final String clientIdContainer = getSharedPreferences(
					"clientIdentifier", Context.MODE_PRIVATE).getString("clientId", null);

			mqttClient = mqttFactory.createClient(brokerHost, brokerPort,
					clientIdContainer, persistence);

			// Registers this service for messageArrived, connectionLost and deliveryComplete
			// before any connect is attempted.
			mqttClient.setCallback(this);

		} catch (ProtocolException e) {

			// On failure the client stays null, so handleIntent keeps stopping the service until a
			// later call succeeds.
			mqttClient = null;
			setState(ConnectionState.NOTCONNECTED_UNKNOWNREASON);

			broadcastStatus("Invalid connection parameters");
			logNotice("Unable to connect", "MQTT", "Unable to connect");
		}
	}

	public boolean connectClient() {

		// Without a stored client id no connection is attempted.
		final String clientIdContainer = getSharedPreferences(
				"clientIdentifier", Context.MODE_PRIVATE).getString("clientId", null);

		if (clientIdContainer == null) {

			return false;
		}

		try {

			// The second argument is the 1200-second keep-alive from the field.
			FlagHolder will = new FlagHolder(false, this.keepAliveSeconds);
			will.setEnabled(false);

			// Connect to broker.
			mqttClient.connect(will);

			// Success sets CONNECTED, broadcasts it and arms the ping alarm, whose receiver pings
			// the broker from then on.
			setState(ConnectionState.CONNECTED);
			broadcastStatus("Connected @ " + getTimestampText());

			scheduleKeepAlive();

			return true;
		} catch (ProtocolException e) {

			setState(ConnectionState.NOTCONNECTED_UNKNOWNREASON);
			broadcastStatus("Unable to connect @ " + getTimestampText());
			logNotice("Unable to connect", "MQTT",
					"Unable to connect - will retry later");

			// Schedule a reconnect using the alarm manager.
			scheduleKeepAlive();
			return false;
		}
	}

	@SuppressWarnings("deprecation")
	private void subscribeTopics() {

		// Subscribes the whole topic set in one call. If the client is not connected, or the call
		// throws IllegalArgumentException or ProtocolException, the flag stays false and a failure
		// status is broadcast.
		boolean subscribed = false;
		if (isConnected()) {

			try {
				mqttClient.subscribe(subscriptions.toArray(new TopicSubscription[subscriptions.size()]));
				subscribed = true;
			} catch (IllegalArgumentException e) {
				// Swallow the exception
			} catch (ProtocolException e) {
				// Swallow the exception
			}
		}

		// Raise the appropriate broadcasts, log notices.

		if (!subscribed) {
			String message = "Unable to subscribe @ " + getTimestampText();
			broadcastStatus(message);
			logNotice("Unable to subscribe", "MQTT", "Unable to subscribe");
		}
	}

	private void unsubscribeTopic(String topic) {

		// The flag records whether the unsubscribe call returned normally; a disconnected client
		// reports failure without trying.
		boolean subscribed = false;
		if (isConnected()) {

			try {

				// The entry is built with the same shape used for subscribing.
				mqttClient.unsubscribe(new KeyedEntry(topic, 1));
				subscribed = true;
			} catch (IllegalArgumentException e) {
				// Swallow the exception

			} catch (ProtocolException e) {
				// Swallow the exception
			}
		}

		// Raise the appropriate broadcasts, log notices.

		if (!subscribed) {
			String message = "Unable to unsubscribe @ " + getTimestampText();
			broadcastStatus(message);
			logNotice("Unable to unsubscribe", "MQTT", "Unable to unsubscribe");
		}
	}

	private void subscribeTopic(String topic) {

		// Subscribes a single topic; it fails and reports the same way as subscribeTopics.
		boolean subscribed = false;
		if (isConnected()) {

			try {
				mqttClient.subscribe(new KeyedEntry(topic, 1));
				subscribed = true;
			} catch (IllegalArgumentException e) {
				// Swallow the exception
			} catch (ProtocolException e) {
				// Swallow the exception
			}
		}

		// Raise the appropriate broadcasts, log notices.

		if (!subscribed) {
			String message = "Unable to subscribe @ " + getTimestampText();
			broadcastStatus(message);
			logNotice("Unable to subscribe", "MQTT", "Unable to subscribe");
		}
	}

	/**
	 * Disconnect from the MQTT broker
	 */

	private void disconnectClient() {

		// Unregister receivers that were called on connection-change events.
		try {
			// Both unregistrations share one try block, and each field is nulled only after its
			// unregister succeeds.
			if (connectivityReceiver != null) {

				this.unregisterReceiver(connectivityReceiver);
				connectivityReceiver = null;
			}

			if (pingReceiver != null) {

				this.unregisterReceiver(pingReceiver);
				pingReceiver = null;
			}
		} catch (Exception e) {
			// Swallow the exception
		}

		try {

			// Attempt to disconnect.
			if (mqttClient != null && mqttClient.isConnected()) {
				mqttClient.disconnect();
			}
		} catch (AuthException e) {
			// Swallow the exception
		} catch (ProtocolException e) {
			// Swallow the exception
		} finally {
			mqttClient = null;
		}

		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes every notification this app has posted, not only connection-related ones.
		nm.cancelAll();
	}

	/**
	 * Schedule the next keep-alive interval, using the alarm manager.
	 */
	private void scheduleKeepAlive() {

		// Wake up after the ping interval so that the client can be pinged.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
				new Intent("com.galsano.gwc.mqtt.PING"),
				PendingIntent.FLAG_UPDATE_CURRENT);
		Calendar wakeUpTime = Calendar.getInstance();
		// Wall-clock time plus pingIntervalSeconds; a call at time t fires at t + 900 seconds.
		// RTC_WAKEUP wakes the device for it.
		wakeUpTime.add(Calendar.SECOND, pingIntervalSeconds);

		AlarmManager aMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
		aMgr.set(AlarmManager.RTC_WAKEUP, wakeUpTime.getTimeInMillis(),
				pendingIntent);
	}

	public static boolean isConnected() {

		// Static so other components can query the shared client without a service instance; false
		// whenever the client is null.
		return mqttClient != null && mqttClient.isConnected();
	}

	private boolean isBackgroundDataAllowed() {

		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		// Before API 14 this reads the user's background data setting; from then on it only checks
		// that a network is up.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return cm.getBackgroundDataSetting();
		} else {
			return isNetworkAvailable();
		}
	}

	private boolean isNetworkAvailable() {

		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		NetworkInfo info = cm.getActiveNetworkInfo();
		// Requires an active network that is both available and connected; no active network gives
		// false.
		return info != null && info.isAvailable() && info.isConnected();
	}

	private void setState(ConnectionState state) {

		this.connectionState = state;
		// The state and its timestamp are always updated together, which is why status text built
		// later shows when the state began.
		this.stateTimestamp = new Timestamp(new Date().getTime());
	}

	private String getTimestampText() {

		// Formatted by Timestamp.toString as yyyy-mm-dd hh:mm:ss.fffffffff.
		return stateTimestamp.toString();
	}

	private void subscribeFromIntent(Intent intent) {

		boolean networkAvailable = isNetworkAvailable();
		boolean connected = isConnected();

		// Subscribe requests while offline or disconnected are dropped without a status broadcast
		// and are not stored for later.
		if (networkAvailable && connected) {

			final String topic = intent
					.getStringExtra("com.galsano.gwc.mqtt.SENDMSG_TOPIC");
			subscribeTopic(topic);
		}
	}

	private void unsubscribeFromIntent(Intent intent) {

		boolean networkAvailable = isNetworkAvailable();
		boolean connected = isConnected();

		if (networkAvailable && connected) {

			// Reads the topic from the same extra name as subscribeFromIntent.
			final String topic = intent
					.getStringExtra("com.galsano.gwc.mqtt.SENDMSG_TOPIC");
			unsubscribeTopic(topic);
		}
	}

	@SuppressWarnings("deprecation")
	private void sendMessageFromIntent(Intent intent) {

		boolean networkAvailable = isNetworkAvailable();
		boolean connected = isConnected();

		// Sends only when online and connected; otherwise the else branch tries connectClient
		// directly, and this intent's message is not kept or resent by this method.
		if (networkAvailable && connected) {

			final byte[] messageBody = intent
					.getByteArrayExtra("com.galsano.gwc.mqtt.SENDMSG_MSG");
			final String topic = intent
					.getStringExtra("com.galsano.gwc.mqtt.SENDMSG_TOPIC");

			try {

				// Publishes the raw bytes, then parses the same bytes as JSON only to find the
				// stored message and update its status.
				this.mqttClient.publish(new KeyedEntry(topic, 1),
						new ByteChunk(messageBody, 1, false));
				String json = new String(messageBody);
				JSONObject jobj = new JSONObject(json);
				// A body without a Message object, or one whose messageId is not a number, leaves
				// the stored status unchanged; a parse failure after a successful publish is only
				// printed.
				if (jobj != null && jobj.has("Message")) {
					JSONObject jMessageObject = jobj.getJSONObject("Message");
					messageId = jMessageObject.getString("messageId");
					ChatHelper.noOpLog("Sending messgae==========", "Sent Msg===a"+json);
					lastMessage = chatStore.getMessageByMessageId(Long
							.parseLong(messageId));
					if (lastMessage != null) {
						// Messages whose send type is SMS keep their status, and no
						// acknowledgement is broadcast for them.
						if (lastMessage.getSendType().equals(
								MessageStatus.SMS.toString())) {
							return;
						}
						lastMessage.setMessageStatus(MessageStatus.SENT
								.toString());
						boolean updated = chatStore.updateMessage(lastMessage);
						// The acknowledgement broadcast goes out only when the database update
						// reports success.
						if (updated) {
							AppUtils.broadcastMessageAck(
									appContext,
									ChatHelper.getMasterContact(appContext),
									lastMessage.getId());
						}
					}
				}
			} catch (ProtocolException e) {
				e.printStackTrace();
				// On a publish failure the body is parsed again here because messageId was not
				// refreshed for this message; a matching non-SMS message is marked WAITING.
				lastMessage = findSentMessage(messageBody);
				if (lastMessage != null) {
					if (lastMessage.getSendType().equals(
							MessageStatus.SMS.toString())) {
						return;
					}
					lastMessage.setMessageStatus(MessageStatus.WAITING
							.toString());
					boolean updated = chatStore.updateMessage(lastMessage);
					if (updated) {
						AppUtils.broadcastMessageAck(
								appContext,
								ChatHelper.getMasterContact(appContext),
								lastMessage.getId());
					}
				}
				// Restarts ReadReceiptTask when it is idle after a failed publish.
				if (!ReadReceiptTask.getInstance(this).isRunning()) {
					ReadReceiptTask.getInstance(this).execute();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			connectClient();
		}
	}

	private ChatData findSentMessage(byte[] messageBody) {
		try {
			// Returns null for a body that is not JSON, has no Message object, has a non-numeric
			// messageId, or matches no stored row.
			JSONObject jobj = new JSONObject(new String(messageBody));
			if (jobj.has("Message")) {
				return chatStore.getMessageByMessageId(Long.parseLong(
						jobj.getJSONObject("Message").getString("messageId")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds and posts a notification for one stored message, with notification id 0, so each call
	 * replaces the previous one. It reads global settings, applies per-contact, group or channel
	 * overrides, and then fixes tone, vibration and LED. When showPopup is false the first builder
	 * pass sets the text and the second adds only the large icon. When showPopup is true the
	 * second pass builds everything and then broadcasts to the popup receiver.
	 */
	public void showNotification(long messageId, boolean showPopup,
			final Context context, boolean showSound) {
		ChatHelper.noOpLog("showNotification===", "==================showNotification===========");
		// Stops any tone still playing from an earlier notification before deciding anything else.
		if (ringtone != null && ringtone.isPlaying()) {
			ringtone.stop();
		}
		String groupIcon = null;
		ChatDatabase database = MainApplication.getDatabase(context);
		Notification noti = null;
		try {
			String contactNumber = ChatHelper.getMasterContact(context);
			// No notification is shown until a registered number exists.
			if (contactNumber == null
					|| TextUtils.isEmpty(contactNumber)) {
				return;
			}

			SharedPreferences settings = context.getSharedPreferences(
					"new_notif_settings", Context.MODE_PRIVATE);

			Vibrator mVibrator = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
			boolean muted = false;
			// Global defaults for one-to-one chats; group and channel branches replace them with
			// the g_msg_preview and group_alert settings.
			boolean preview = settings.getBoolean("msg_preview", true);
			boolean alert = settings.getBoolean("alert", true);

			String groupId = settings.getString("gid", null);

			ChatData chat = database.getMessageById(messageId);
			if (chat == null) {
				return;
			}

			// Messages marked as compose are never notified.
			if (chat.isCompose()) {
				return;
			}

			// Sender name shown in front of group and channel messages.
			String namePrefix = null;
			String mediaType2 = chat.getMediaType();
			String body = chat.getMessage();
			GroupData gData = database.getGroup(chat.getContactUid());
			// Group messages whose group id equals the stored gid setting return without any
			// notification.
			if (chat.getChatType().equals(ChatType.CHAT_GROUP.toString())
					&& gData != null && groupId != null && groupId.equals(gData
							.getGroupId())) {
				return;
			}
			// Group membership system messages, for example a body ending in "joined" or
			// containing "added", only update the chat list: an overview with unread count 1 is
			// stored and broadcast, and no alert follows.
			if (body != null
					&& chat.getChatType()
							.equals(ChatType.CHAT_GROUP.toString())
					&& chat.getMediaType().equals(
							MessageType.GROUP_USERS.toString())
					&& (body.contains("added") || body.contains("removed")
							|| body.endsWith("joined") || body
								.endsWith("left"))) {

				String groupCode = chat.getContactUid();

				if (groupCode.contains("Group/")) {
					groupCode.replace("Group/", "");
				}

				ChatOverview overview = ChatHelper.buildChatListItem(
						chat, database);
				overview.setUnreadCount(1);
				database.insertChatOverview(overview);
				AppUtils.broadcastChatOverview(context, "",
						messageId, overview,
						MessageAction.ADD_TEXT_MSG_CHATLIST);
				return;
			}

			// Media messages show a fixed label such as Image or Audio instead of their stored
			// text; unknown media types keep the text body. Comparisons ignore case.
			if (mediaType2 != null && !TextUtils.isEmpty(mediaType2)) {
				if (mediaType2.equalsIgnoreCase(MessageType.AUDIO
						.toString())
						|| mediaType2
								.equalsIgnoreCase(MessageType.AUDIO_RECORD
										.toString())) {
					body = "Audio";
				} else if (mediaType2
						.equalsIgnoreCase(MessageType.DOC.toString())) {
					body = "Document";
				} else if (mediaType2
						.equalsIgnoreCase(MessageType.IMAGE.toString())) {
					body = "Image";
				} else if (mediaType2
						.equalsIgnoreCase(MessageType.LOCATION.toString())) {
					body = "Location";
				} else if (mediaType2
						.equalsIgnoreCase(MessageType.VCARD.toString())) {
					body = "namecard";
				} else if (mediaType2
						.equalsIgnoreCase(MessageType.VIDEO.toString())) {
					body = "Video";
				} else if (mediaType2
						.equalsIgnoreCase(MessageType.VIDEO_YOUTUBE
								.toString())) {
					body = "Youtube Video";
				} else if (mediaType2
						.equalsIgnoreCase(MessageType.STICKER.toString())) {
					body = "Sticker";
				}
			}

			String vibrateOverride = null;
			String lightOverride = null;
			String ringtoneOverride = null;
			String adminChannelOwner = chat.getContactUid();
			boolean isGroup = false;
			boolean isChannel = false;
			String chatType = chat.getChatType();
			ProductDetails channelDetails = null;
			ContactData contactData;
			// Set for team messages and admin messages.
			boolean isAdminChannel;
			// For this one literal owner id the sender is the built-in team user and the chat is
			// treated as an admin channel; all other owners are looked up as contacts by number
			// part.
			if (adminChannelOwner.equalsIgnoreCase("05550000000")) {
				contactData = AppUtils.createTeamUser();
				isAdminChannel = true;
			} else {
				contactData = database.getContactByNumber(AppUtils
						.extractNumberPart(adminChannelOwner));
				isAdminChannel = false;
				if (contactData != null) {
					String notif = contactData.getNotification();
					// The muted flag takes the contact's isArchived value.
					muted = contactData.isArchived();
					// A per-contact setting of Enabled forces the alert on and takes the contact's
					// preview flag and every non-empty vibrate, ringtone and light value; Disabled
					// returns with no notification; empty or Default keeps the global settings.
					if (notif != null && !TextUtils.isEmpty(notif)
							&& !notif.equalsIgnoreCase("Default")) {
						if (notif.equalsIgnoreCase("Enabled")) {
							alert = true;
							String vibrate = contactData.getVibrate();
							String ringt = contactData.getRingtone();
							String lightt = contactData.getLight();
							preview = contactData.isMesgPreview();
							if (vibrate != null && !TextUtils.isEmpty(vibrate)) {
								vibrateOverride = vibrate;
							}
							if (ringt != null && !TextUtils.isEmpty(ringt)) {
								ringtoneOverride = ringt;

							}
							if (lightt != null && !TextUtils.isEmpty(lightt)) {
								lightOverride = lightt;

							}
						} else if (notif.equalsIgnoreCase("Disabled")) {
							return;
						}
					}
				}
			}

			boolean isClientMessages = false;
			// Client-message and subscription chats skip all per-sender lookups and are flagged
			// isClientMessages. Admin chats get a synthetic admin contact. Other types that are
			// neither group nor channel need a known contact, or nothing is shown.
			if (!chatType.equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())
					&& !chatType.equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())) {
				if (chatType.equalsIgnoreCase(ChatType.CHAT_ADMIN
						.toString())) {
					contactData = AppUtils.createAdminContact(
							chat.getBroadcastNames(), chat.getContactUid());
					isAdminChannel = true;
				} else if (!chatType.equalsIgnoreCase(ChatType.CHAT_GROUP.toString())
						&& !chatType.equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
					if (contactData == null) {
						return;
					}
				} else if (chatType.equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
					isGroup = true;
					preview = settings.getBoolean("g_msg_preview", true);
					alert = settings.getBoolean("group_alert", true);
					// Strips the Group/ prefix so the group row can be found; the stripped id is
					// also what later branches use as the group key.
					if (adminChannelOwner.contains("Group/")) {
						adminChannelOwner = adminChannelOwner.replace("Group/",
								"");
					}
					GroupData gdata = database.getGroup(adminChannelOwner);
					groupIcon = gdata != null ? gdata.getAvatarUrl() : null;
					// Returns for a group row with no name, and for a message whose sender equals
					// this user's own chat path.
					if ((gdata != null && gdata.getGroupName() == null)
							|| chat.getBroadcastNames().equals(
									ChatHelper.getMasterChatPath(context))) {
						return;

					}
					// The sender's display name without its suffix, shown in front of group text
					// as name@group.
					namePrefix = database
							.getDisplayNameWithoutSuffix(AppUtils
									.extractNumberPart(chat.getBroadcastNames()));

					if (gdata != null) {
						// The group's muted flag takes its isAutoDownload value.
						muted = gdata.isAutoDownload();
						String notif = gdata.getNotification();
						if (notif != null && !TextUtils.isEmpty(notif)
								&& !notif.equalsIgnoreCase("Default")) {
							if (notif.equalsIgnoreCase("Enabled")) {
								alert = true;
								String vibrate = gdata.getVibrate();
								String ringt = gdata.getRingtone();
								String lightt = gdata.getLight();
								preview = gdata.isMesgPreview();
								if (vibrate != null
										&& !TextUtils.isEmpty(vibrate)) {
									vibrateOverride = vibrate;
								}
								if (ringt != null && !TextUtils.isEmpty(ringt)) {
									ringtoneOverride = ringt;

								}
								if (lightt != null && !TextUtils.isEmpty(lightt)) {
									lightOverride = lightt;

								}
							} else if (notif.equalsIgnoreCase("Disabled")) {
								return;
							}
						}
					}
				} else if (chatType.equalsIgnoreCase(ChatType.CHAT_CHANNEL
						.toString())) {
					isChannel = true;
					preview = settings.getBoolean("g_msg_preview", true);
					alert = settings.getBoolean("group_alert", true);

					// Channel settings are read from ProductDetails fields as they stand: subtitle
					// is the icon, isFeatured is muted, updatedAt is both the name prefix and a
					// required field, region is the notification mode, platform, price and license
					// are the vibrate, ringtone and light overrides, and isEnabled is preview.
					channelDetails = database.getChannelByTopic(adminChannelOwner);

					groupIcon = channelDetails != null ? channelDetails.getSubtitle() : null;
					muted = channelDetails != null && channelDetails.isFeatured();

					// A channel row with a null updatedAt, or a message sent by this user, returns
					// with no notification.
					if ((channelDetails != null && channelDetails.getUpdatedAt() == null)
							|| chat.getBroadcastNames().equals(
									ChatHelper.getMasterChatPath(context))) {
						return;

					}
					namePrefix = channelDetails != null ? channelDetails.getUpdatedAt() : null;
					// With no channel row the mode is null, so the global group settings stay in
					// force.
					String notif = channelDetails != null ? channelDetails.getRegion() : null;
					if (notif != null && !TextUtils.isEmpty(notif)
							&& !notif.equalsIgnoreCase("Default")) {
						if (notif.equalsIgnoreCase("Enabled")) {
							alert = true;
							String vibrate = channelDetails.getPlatform();
							String ringt = channelDetails.getPrice();
							String lightt = channelDetails.getLicense();
							preview = channelDetails.isEnabled();
							if (vibrate != null && !TextUtils.isEmpty(vibrate)) {
								vibrateOverride = vibrate;
							}
							if (ringt != null && !TextUtils.isEmpty(ringt)) {
								ringtoneOverride = ringt;

							}
							if (lightt != null && !TextUtils.isEmpty(lightt)) {
								lightOverride = lightt;

							}
						} else if (notif.equalsIgnoreCase("Disabled")) {
							return;
						}
					}
				}
			} else {
				isClientMessages = true;
			}

			// Whatever set it last, global setting or an Enabled override, a false alert ends the
			// method here with nothing shown.
			if (!alert) {
				return;
			}
			if (isClientMessages) {

				String icon = chat.getBroadcastNames();
				if (icon != null) {
					icon = icon.trim().replace(" ", "%20");
				}
			}

			// The system default notification sound; the tone logic further down may replace it or
			// set it to null.
			Uri defaultRingtone = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

			NotificationCompat.Builder builder = null;
			if (!showPopup) {
				// Unread totals drive the summary: with more than one unread conversation a single
				// summary notification is built instead of a per-conversation one.
				int pendingCount = database.countUnreadBadge();
				int userIds = database.countUnread();

				if (userIds > 1) {
					// Summary case: with pendingCount 5 and userIds 3 the subtext reads "5
					// messages from 3 conversations", the title is the app name, and tapping opens
					// MainActivity with only isFromNotif set.
					String uid = AppUtils.extractNumberPart(adminChannelOwner);

					String sub = database.getDisplayName2(uid);
					if (isGroup) {
						sub = database.getGroupName(adminChannelOwner);
					}
					else if(isChannel){
						ContactData sender = database.getContactByUandMeId(chat.getBroadcastNames());
						if (sender != null) {
							sub = sender.getName();
						}
					}
					if (sub == null)
						sub = uid;
					if (isAdminChannel) {
						sub = chat.getBroadcastNames();
						chat.getContactUid();
					}
					if (isClientMessages) {
						sub = chat.getBroadcastUids();
					}
					builder = new NotificationCompat.Builder(context);
					builder.setPriority(Notification.PRIORITY_MAX);

					Intent i = new Intent(context, MainActivity.class);
					i.putExtra("isFromNotif", true);

					PendingIntent intent = PendingIntent.getActivity(context, 0,
							i, 0);

					builder.setContentTitle(context.getResources().getString(
							R.string.GWC_App_Name));
					// With showSound false no content text is set, so such notifications carry
					// only title and subtext.
					if (showSound) {
						if (preview) {
							if (namePrefix != null && !TextUtils.isEmpty(namePrefix)) {
								// "&:&" separates a title from an article. For "News&:&Rain" the
								// article is "Rain"; the limit -1 keeps trailing empty parts, so
								// "News&:&" gives "" instead of a missing index.
								if (body.contains("&:&")) {
									String tittle = body.split("&:&")[0];
									String article = body.split("&:&", -1)[1];
									builder.setContentText(sub+ "@"+namePrefix+" : "+article);
								} else {
									builder.setContentText(sub +"@"+namePrefix+" : " + body);
								}
							} else {
								if (body.contains("&:&")) {
									String tittle = body.split("&:&")[0];
									String article = body.split("&:&", -1)[1];
									builder.setContentText(sub + " : "+article);
								} else {
									builder.setContentText(sub + " : " + body);
								}
							}
						} else {
							builder.setContentText("Message from " + sub);
						}
					}

					builder.setAutoCancel(true)
							.setSmallIcon(R.drawable.notif_icon)
							.setSubText(
									pendingCount + " messages from "
											+ userIds + " conversations")
							.setContentIntent(intent).setPriority(Notification.PRIORITY_MAX);
				} else if (!isGroup) {

					String uid = null;
					String sub = null;
					// Channel messages name the sender through the channel member table; nearby
					// chats use the contact's own name; others use the display name for the number
					// part.
					if(isChannel){
						uid = chat.getContactUid();
						sub = database.getChannelMemberName(AppUtils.extractNumberPart(chat.getBroadcastNames()));
					}
					else {
						uid = AppUtils.extractNumberPart(adminChannelOwner);

						if(chat.getChatType().equals(ChatType.CHAT_NEARBY.toString())){

							sub = database.getContactByNumber(uid).getName();
						}
						else{
							sub = database.getDisplayName2(uid);
						}

					}

					if (sub == null) {
						sub = uid;
					}
					// Admin and client-message chats override both the name and the id with the
					// broadcast fields of the message.
					if (isAdminChannel) {
						sub = chat.getBroadcastNames();
						uid = chat.getContactUid();
					}
					if (isClientMessages) {
						sub = chat.getBroadcastUids();
						uid = chat.getContactUid();
					}
					builder = new NotificationCompat.Builder(context);
					builder.setPriority(Notification.PRIORITY_MAX);

					Intent i = new Intent(context, MainActivity.class);

					// Only admin, client-message and subscription chats pass the broadcast names
					// as the profile picture extra; all others pass an empty string.
					if (chatType.equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())
							|| chatType
								.equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES
										.toString())) {
						i.putExtra("contactProfilePic", chat.getBroadcastNames());
					} else if (chatType
							.equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION
									.toString())){
						i.putExtra("contactProfilePic", chat.getBroadcastNames());
					}

					else{
						i.putExtra("contactProfilePic", "");
					}

					i.putExtra("contactName", sub);
					i.putExtra("chatType", chatType);
					i.putExtra("contactNumber", uid);
					i.putExtra("isFromNotif", true);
					i.putExtra("toUandMeId",chat.getContactUid());

					// The action is made unique per conversation id, so conversations get separate
					// PendingIntents even though all use request code 0. With flags 0, a second
					// notification for the same conversation reuses the first PendingIntent and
					// its original extras.
					i.setAction("com.galsano.gwc" + uid);
					PendingIntent intent = PendingIntent.getActivity(context, 0,
							i, 0);

					if(isChannel){
						// Channels are titled with the channel's updatedAt value when the row
						// exists, otherwise with the channel topic.
						builder.setContentTitle(channelDetails != null ? channelDetails.getUpdatedAt() : uid);
					}
					else{
						builder.setContentTitle(sub);
					}

					if (showSound) {
						if (preview) {

							if (namePrefix != null && !TextUtils.isEmpty(namePrefix)) {
								if (body.contains("&:&")) {
									String tittle = body.split("&:&")[0];
									String article = body.split("&:&", -1)[1];
									builder.setContentText(namePrefix + "@"+sub+" : "+article);
								} else {
									builder.setContentText(namePrefix + "@"+sub+" : " + body);
								}
							} else {
								if (body.contains("&:&")) {
									String tittle = body.split("&:&")[0];
									String article = body.split("&:&", -1)[1];
									builder.setContentText(sub + " : "+article);
								} else {
									builder.setContentText(sub + " : " + body);
								}
							}

						} else {
							builder.setContentText("Message from " + sub);
						}
					}

					// Channel subtext shows sender and body together; other chats show only the
					// body, or the article part of a titled body.
					if(isChannel){
						builder.setAutoCancel(true)
								.setSubText(sub + " : " + body)
								.setNumber(pendingCount).setContentIntent(intent);
					}else {
						if (body.contains("&:&")) {
							String tittle = body.split("&:&")[0];
							String article = body.split("&:&", -1)[1];
							builder.setAutoCancel(true)
									.setSubText(article)
									.setNumber(pendingCount).setContentIntent(intent);
						} else {
							builder.setAutoCancel(true)
									.setSubText(body)
									.setNumber(pendingCount).setContentIntent(intent);
						}

					}


					builder.setSmallIcon(R.drawable.notif_icon);
					builder.setPriority(Notification.PRIORITY_MAX);
				} else if (isGroup) {

					// Group notifications use the id with Group/ removed as the contact number,
					// and the stored group name, falling back to that id, as the title.
					String uid = adminChannelOwner.replace("Group/", "").trim();
					String sub = database.getGroupName(adminChannelOwner);
					if (sub == null) {
						sub = uid;
					}

					builder = new NotificationCompat.Builder(context);
					builder.setPriority(Notification.PRIORITY_MAX);

					Intent i = new Intent(context, MainActivity.class);
					i.putExtra("contactName", sub);
					i.putExtra("contactNumber", uid);
					i.putExtra("isFromNotif", true);
					i.putExtra("isGroup", true);
					i.putExtra("chatType", chatType);
					i.setAction("com.galsano.gwc" + uid);
					PendingIntent intent = PendingIntent.getActivity(context, 0,
							i, 0);

					builder.setContentTitle(sub);
					// msgToView becomes the subtext even when showSound is false, so a silent
					// group notification still shows the message unless preview is off.
					String msgToView = null;
					if (preview) {

						if (namePrefix != null && !TextUtils.isEmpty(namePrefix)) {
							msgToView = namePrefix+"@"+sub + " : " + body;
							if (showSound) {
								if (body.contains("&:&")) {
									String tittle = body.split("&:&")[0];
									String article = body.split("&:&", -1)[1];
									builder.setContentText(namePrefix+"@"+sub + " : " + article);
								} else {
									builder.setContentText(namePrefix+"@"+sub + " : " + body);
								}
							}
							// Each group notification carries one action labelled "1 New Message"
							// that opens the same conversation intent as a tap.
							builder.addAction(R.drawable.ic_action_person, "1 New Message",
									intent);
						} else {
							msgToView = sub + " : " + body;
							if (showSound) {
								if (body.contains("&:&")) {
									String tittle = body.split("&:&")[0];
									String article = body.split("&:&", -1)[1];
									builder.setContentText(sub + " : " + article);
								} else {
									builder.setContentText(sub + " : " + body);
								}
							}
							builder.addAction(R.drawable.ic_action_person, "1 New Message",
									intent);
						}

					} else {
						msgToView = "Message from " + sub;
						if (showSound) {
							builder.setContentText("Message from " + sub);
						}
						builder.addAction(R.drawable.ic_action_person, "1 New Message",
								intent);
					}

					builder.setAutoCancel(true)
							.setSubText(msgToView)
							.setSmallIcon(R.drawable.notif_icon)

							.setNumber(pendingCount).setContentIntent(intent)
							.setPriority(Notification.PRIORITY_MAX);

				}
				else if (chatType.equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())){


					String sub = database.getChannelName(adminChannelOwner);
					if (sub == null) {
						sub = adminChannelOwner;
					}

					builder = new NotificationCompat.Builder(context);
					builder.setPriority(Notification.PRIORITY_MAX);

					Intent i = new Intent(context, MainActivity.class);
					i.putExtra("contactName", sub);
					i.putExtra("contactNumber", adminChannelOwner);
					i.putExtra("isFromNotif", true);
					i.putExtra("chatType", chatType);
					i.setAction("com.galsano.gwc" + adminChannelOwner);
					PendingIntent intent = PendingIntent.getActivity(context, 0,
							i, 0);

					builder.setContentTitle(sub);
					String msgToView = null;
					if (preview) {
						if (namePrefix != null && !TextUtils.isEmpty(namePrefix)) {
							msgToView = namePrefix+"@"+sub + " : " + body;
							if (showSound) {
								builder.setContentText(namePrefix+"@"+sub + " : " + body);
							}
							builder.addAction(R.drawable.ic_action_person, "1 New Message",
									intent);
						} else {
							msgToView = sub + " : " + body;
							if (showSound) {
								builder.setContentText(sub + " : " + body);
							}
							builder.addAction(R.drawable.ic_action_person, "1 New Message",
									intent);
						}

					} else {
						msgToView = "Message from " + sub;
						if (showSound) {
							builder.setContentText("Message from " + sub);
						}
						builder.addAction(R.drawable.ic_action_person, "1 New Message",
								intent);
					}

					builder.setAutoCancel(true)
							.setSubText(msgToView)
							.setSmallIcon(R.drawable.notif_icon)

							.setNumber(pendingCount).setContentIntent(intent)
							.setPriority(Notification.PRIORITY_MAX);
				}

				// The launcher badge is refreshed only for notifications that also make sound.
				if (showSound)
					updateBadgeCount(context);
			}

			try {
				// The builder is still null here only when showPopup was true, because the first
				// pass was skipped; this pass then builds title, text, intent and large icon
				// together.
				if (builder == null) {
					builder = new NotificationCompat.Builder(context);
					try {
						int pendingCount = database.countUnreadBadge();
						int userIds = database.countUnread();

						String uid = AppUtils.extractNumberPart(adminChannelOwner);
						String sub = database.getDisplayName2(uid);
						if (isGroup) {
							sub = database.getGroupName(adminChannelOwner);
						}
						if (sub == null)
							sub = uid;
						if (isAdminChannel) {
							sub = chat.getBroadcastNames();
							uid = chat.getContactUid();
						}
						if (isClientMessages) {
							sub = chat.getBroadcastUids();
						}

						// Large icon
						if (isGroup) {
							// Icons starting with http are downloaded on the calling thread before
							// the notification is built; anything else uses a bundled drawable.
							if (groupIcon != null && groupIcon.startsWith("http")) {
								builder.setLargeIcon(downloadBitmap(groupIcon, context));
							} else {
								builder.setLargeIcon(((BitmapDrawable) context.getResources().getDrawable(
										R.drawable.ic_group_small)).getBitmap());
							}
						} else if (chatType.equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES
								.toString())) {
							// Client-message icons are the broadcast names with spaces encoded as
							// %20 and are downloaded without checking for an http prefix.
							String icon = chat.getBroadcastNames();
							if (icon != null) {
								icon = icon.replace(" ", "%20");
							}
							if (icon != null) {
								builder.setLargeIcon(downloadBitmap(icon, context));
							} else {
								builder.setLargeIcon(((BitmapDrawable) context.getResources().getDrawable(
										R.drawable.ic_contact_picture)).getBitmap());
							}
						} else if (chatType.equalsIgnoreCase(ChatType.CHAT_ADMIN
								.toString())) {
							String admin = chat.getBroadcastNames();
							// The admin icon URL is the status text of the stored admin message
							// for this chat and sender.
							String icon = database.getAdminMessage(
									chat.getContactUid(), admin).getStatusText();
							if (icon != null) {
								icon = icon.replace(" ", "%20");
							}
							if (icon != null) {
								builder.setLargeIcon(downloadBitmap(icon, context));
							} else {
								builder.setLargeIcon(((BitmapDrawable) context.getResources().getDrawable(
										R.drawable.ic_contact_picture)).getBitmap());
							}
						} else if (contactData != null) {
							String icon = contactData.getProfilePic();
							if (icon != null && icon.startsWith("http")) {
								builder.setLargeIcon(downloadBitmap(icon, context));
							} else {
								builder.setLargeIcon(((BitmapDrawable) context.getResources().getDrawable(
										R.drawable.ic_contact_picture)).getBitmap());
							}
						}

						if (userIds > 1) {
							builder.setPriority(Notification.PRIORITY_MAX);

							Intent i = new Intent(context, MainActivity.class);
							i.putExtra("isFromNotif", true);

							PendingIntent intent = PendingIntent.getActivity(
									context, 0, i, 0);

							builder.setContentTitle(context.getResources()
									.getString(R.string.GWC_App_Name));
							if (showSound) {
								if (preview) {
									if (namePrefix != null && !TextUtils.isEmpty(namePrefix)) {
										if (body.contains("&:&")) {
											String tittle = body.split("&:&")[0];
											String article = body.split("&:&", -1)[1];
											builder.setContentText(namePrefix+ "@"+sub+" : "+article);
										} else {
											builder.setContentText(namePrefix+ "@"+sub+" : " + body);
										}
									} else {
										if (body.contains("&:&")) {
											String tittle = body.split("&:&")[0];
											String article = body.split("&:&", -1)[1];
											builder.setContentText(sub + " : "+article);
										} else {
											builder.setContentText(sub + " : " + body);
										}
									}
								} else {
									builder.setContentText("Message from " + sub);
								}
							}

							builder.setAutoCancel(true)
									.setSmallIcon(R.drawable.notif_icon)
									.setSubText(
											pendingCount + " messages from "
													+ userIds + " conversations")

									.setContentIntent(intent)
									.setPriority(Notification.PRIORITY_MAX);
						} else if (!isGroup) {

							builder.setPriority(Notification.PRIORITY_MAX);

							Intent i = new Intent(context, MainActivity.class);
							if (chatType.equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())
									|| chatType
									.equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES
											.toString())) {
								i.putExtra("contactProfilePic", chat.getBroadcastNames());
							} else if (chatType
									.equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION
											.toString())){
								i.putExtra("contactProfilePic", chat.getBroadcastNames());
							}

							else{
								i.putExtra("contactProfilePic", "");
							}
							i.putExtra("contactName", sub);
							i.putExtra("chatType", chatType);
							i.putExtra("contactNumber", uid);
							i.putExtra("isFromNotif", true);
							i.putExtra("toUandMeId",chat.getContactUid());
							i.setAction("com.galsano.gwc" + uid);
							PendingIntent intent = PendingIntent.getActivity(context,
									0, i, 0);

							builder.setContentTitle(sub);
							if (showSound) {
								if (preview) {
									if (namePrefix != null && !TextUtils.isEmpty(namePrefix)) {
										if (body.contains("&:&")) {
											String tittle = body.split("&:&")[0];
											String article = body.split("&:&", -1)[1];
											builder.setContentText(namePrefix+ "@"+sub+" : "+article);
										} else {
											builder.setContentText(namePrefix+ "@"+sub+" : " + body);
										}
									} else {
										if (body.contains("&:&")) {
											String tittle = body.split("&:&")[0];
											String article = body.split("&:&", -1)[1];
											builder.setContentText(sub + " : "+article);
										} else {
											builder.setContentText(sub + " : " + body);
										}
									}
								} else {
									builder.setContentText("Message from " + sub);
								}
							}


							if (body.contains("&:&")) {
								String tittle = body.split("&:&")[0];
								String article = body.split("&:&", -1)[1];
								builder.setAutoCancel(true)
										.setSubText(article)
										.setNumber(pendingCount).setContentIntent(intent);
							} else {
								builder.setAutoCancel(true)
										.setSubText(body)
										.setNumber(pendingCount).setContentIntent(intent);
							}


							builder.setSmallIcon(R.drawable.notif_icon);
							builder.setPriority(Notification.PRIORITY_MAX);
						}

						else if (isGroup) {

							if (sub == null) {
								sub = uid;
							}

							builder.setPriority(Notification.PRIORITY_MAX);

							Intent i = new Intent(this, MainActivity.class);
							i.putExtra("contactName", sub);
							i.putExtra("contactNumber", uid);
							i.putExtra("isFromNotif", true);
							i.putExtra("isGroup", true);
							i.putExtra("chatType", chatType);
							i.setAction("com.galsano.gwc" + uid);
							PendingIntent intent = PendingIntent.getActivity(context,
									0, i, 0);

							builder.setContentTitle(sub);
							String msgToView = null;
							if (preview) {
								if (namePrefix != null && !TextUtils.isEmpty(namePrefix)) {
									msgToView = namePrefix+"@"+sub + " : " + body;
									if (showSound) {
										if (body.contains("&:&")) {
											String tittle = body.split("&:&")[0];
											String article = body.split("&:&", -1)[1];
											builder.setContentText(namePrefix+"@"+sub + " : " + article);
										} else {
											builder.setContentText(namePrefix+"@"+sub + " : " + body);
										}
									}
									builder.addAction(R.drawable.ic_action_person,
											"1 New Message", intent);
								} else {
									msgToView = sub + " : " + body;
									if (showSound) {
										if (body.contains("&:&")) {
											String tittle = body.split("&:&")[0];
											String article = body.split("&:&", -1)[1];
											builder.setContentText(sub + " : " + article);
										} else {
											builder.setContentText(sub + " : " + body);
										}
									}
									builder.addAction(R.drawable.ic_action_person,
											"1 New Message", intent);
								}

							} else {
								msgToView = "Message from " + sub;
								if (showSound) {
									builder.setContentText("Message from " + sub);
								}
								builder.addAction(R.drawable.ic_action_person,
										"1 New Message", intent);
							}

							builder.setAutoCancel(true)
									.setSubText(msgToView)
									.setSmallIcon(R.drawable.notif_icon)

									.setNumber(pendingCount)
									.setContentIntent(intent)
									.setPriority(Notification.PRIORITY_MAX);

						}
						else if (chatType.equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())){

							if (sub == null) {
								sub = uid;
							}

							builder = new NotificationCompat.Builder(context);
							builder.setPriority(Notification.PRIORITY_MAX);

							Intent i = new Intent(context, MainActivity.class);
							i.putExtra("contactName", sub);
							i.putExtra("contactNumber", uid);
							i.putExtra("isFromNotif", true);
							i.putExtra("chatType", chatType);
							i.setAction("com.galsano.gwc" + uid);
							PendingIntent intent = PendingIntent.getActivity(context, 0,
									i, 0);

							builder.setContentTitle(sub);
							String msgToView = null;
							if (preview) {
								if (namePrefix != null && !TextUtils.isEmpty(namePrefix)) {
									msgToView = namePrefix+"@"+sub + " : " + body;
									if (showSound) {
										builder.setContentText(namePrefix+"@"+sub + " : " + body);
									}
									builder.addAction(R.drawable.ic_action_person, "1 New Message",
											intent);
								} else {
									msgToView = sub + " : " + body;
									if (showSound) {
										builder.setContentText(sub + " : " + body);
									}
									builder.addAction(R.drawable.ic_action_person, "1 New Message",
											intent);
								}

							} else {
								msgToView = "Message from " + sub;
								if (showSound) {
									builder.setContentText("Message from " + sub);
								}
								builder.addAction(R.drawable.ic_action_person, "1 New Message",
										intent);
							}

							builder.setAutoCancel(true)
									.setSubText(msgToView)
									.setSmallIcon(R.drawable.notif_icon)

									.setNumber(pendingCount).setContentIntent(intent)
									.setPriority(Notification.PRIORITY_MAX);
						}
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}


				else {
					// Builder from the first pass: only the large icon is added here, chosen by
					// chat type in the same way as the branch above.
					if (chatType.equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
						if(groupIcon != null && groupIcon.startsWith("http")) {
							builder.setLargeIcon(downloadBitmap(groupIcon, context));
						}
						else {
							builder.setLargeIcon(((BitmapDrawable) context.getResources().getDrawable(
									R.drawable.ic_group_small)).getBitmap());
						}
					}
					else if (chatType.equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
						if (groupIcon != null && groupIcon.startsWith("http")) {
							builder.setLargeIcon(downloadBitmap(groupIcon, context));
						}
						else {
							builder.setLargeIcon(((BitmapDrawable) context.getResources().getDrawable(
									R.drawable.ic_contact_picture)).getBitmap());
						}
					}
					else if (chatType.equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES
							.toString())) {

						String icon = chat.getBroadcastNames();
						if (icon != null) {
							icon = icon.replace(" ", "%20");
						}
						if (icon != null)
							builder.setLargeIcon(downloadBitmap(icon, context));
						else
							builder.setLargeIcon(((BitmapDrawable) context
									.getResources().getDrawable(
											R.drawable.ic_contact_picture))
									.getBitmap());
					} else if (chatType.equalsIgnoreCase(ChatType.CHAT_ADMIN
							.toString())) {

						String admin = chat.getBroadcastNames();
						String icon = database.getAdminMessage(
								chat.getContactUid(), admin).getStatusText();
						if (icon != null) {
							icon = icon.replace(" ", "%20");
						}
						if (icon != null)
							builder.setLargeIcon(downloadBitmap(icon, context));
						else
							builder.setLargeIcon(((BitmapDrawable) context
									.getResources().getDrawable(
											R.drawable.ic_contact_picture))
									.getBitmap());
					}

					else if (contactData != null) {
						String icon = contactData.getProfilePic();

						if (icon != null && icon.startsWith("http")) {
							builder.setLargeIcon(downloadBitmap(icon, context));
						} else
							builder.setLargeIcon(((BitmapDrawable) context
									.getResources().getDrawable(
											R.drawable.ic_contact_picture))
									.getBitmap());
					}
					builder.setPriority(Notification.PRIORITY_MAX);
				}

			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			/**** notification properties *****/

			if (!showSound) {
				muted = true;
			}

			// When this boolean setting is on, one-to-one chats use the ringtone stored for the
			// contact in the phone's contacts instead of the app tone.
			boolean groupRingtone = settings.getBoolean(
					"n_cotact_tone", false);

			String contactTone = settings.getString(
					"m_notif_tone", "Default");
			String groupTone = settings.getString(
					"g_notif_tone", "Default");

			String vibration = settings.getString("m_vibrate",
					"Default");
			String groupVibrate = settings.getString(
					"g_vibrate", "Default");
			String groupLightColor = settings.getString(
					"g_light", "White");
			String otherContactLight = settings.getString(
					"m_light", "White");

			// A per-sender vibrate override replaces both the one-to-one and the group vibration
			// setting, so it wins whichever branch runs below.
			if (vibrateOverride != null
					&& !TextUtils.isEmpty(vibrateOverride)) {
				vibration = vibrateOverride;
				groupVibrate = vibrateOverride;
			}
			// Admin and client-message chats always use the one-to-one tone, and because it
			// becomes the override it also turns off the phone-contact ringtone lookup.
			if (isAdminChannel || isClientMessages) {
				ringtoneOverride = contactTone;
			}
			if (ringtoneOverride != null
					&& !TextUtils.isEmpty(ringtoneOverride)) {
				contactTone = ringtoneOverride;
				groupRingtone = false;
				groupTone = ringtoneOverride;
			}

			if (lightOverride != null
					&& !TextUtils.isEmpty(lightOverride)) {
				otherContactLight = lightOverride;
				groupLightColor = lightOverride;
			}

			if (!muted) {
				// Single and broadcast chats follow the one-to-one vibration setting, groups and
				// channels follow the group setting, and other chat types leave the vibrator
				// alone. Default vibrates for 500 ms only when the ringer is in vibrate mode, Long
				// for 3000 ms, On or Short for 500 ms, and Off cancels.
				if(chatType.equals(ChatType.CHAT_SINGLE.toString()) || chatType.equals(ChatType.CHAT_BROADCAST.toString())) {
					if (vibration
							.equalsIgnoreCase("Default")) {
						AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
						if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
							mVibrator.vibrate(500);
						}

					} else if (vibration
							.equalsIgnoreCase("Long")) {
						mVibrator.vibrate(3000);

					} else if (vibration
							.equalsIgnoreCase("On")
							|| vibration.equalsIgnoreCase("Short")) {

						mVibrator.vibrate(500);

					} else if (vibration
							.equalsIgnoreCase("Off")) {
						mVibrator.cancel();
					}
				}
				else if(isGroup || isChannel) {
					if (groupVibrate
							.equalsIgnoreCase("Default")) {
						AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
						if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
							mVibrator.vibrate(500);
						}
					} else if (groupVibrate
							.equalsIgnoreCase("Long")) {
						mVibrator.vibrate(3000);

					} else if (groupVibrate
							.equalsIgnoreCase("On")
							|| groupVibrate
							.equalsIgnoreCase("Short")) {

						mVibrator.vibrate(500);

					} else if (groupVibrate
							.equalsIgnoreCase("Off")) {
						mVibrator.cancel();
					}
				}

			}
			else{
				// A muted notification also cancels any vibration still running.
				mVibrator.cancel();
			}

			String url = null;
			// Tone choice: Silent clears the URI, Default keeps the system sound, and any other
			// value is parsed as a ringtone URI.
			if(chatType.equals(ChatType.CHAT_SINGLE.toString()) || chatType.equals(ChatType.CHAT_BROADCAST.toString())) {
				if (!groupRingtone) {
					if (contactTone
							.equalsIgnoreCase("Silent")) {
						defaultRingtone = null;
					} else if (!contactTone.equalsIgnoreCase("Default")) {
						try {
							url = contactTone;
							defaultRingtone = Uri.parse(url);
						} catch (IllegalStateException e) {

							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				} else if (contactData != null) {
					try {
						// Looks up the phone contact's custom ringtone by the contact's phone
						// contact id; when none is set the default sound stays.
						String ringTone = getContactRingtone("" + contactData.getPhoneContactId());
						if (ringTone != null) {
							defaultRingtone = Uri.parse(ringTone);
						}
					} catch (IllegalStateException e) {

						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
			else if(isGroup || isChannel) {
				if (groupTone
						.equalsIgnoreCase("Silent")) {
					defaultRingtone = null;
				} else if (!groupTone.equalsIgnoreCase("Default")) {
					try {
						url = groupTone;
						defaultRingtone = Uri.parse(url);
					} catch (IllegalStateException e) {

						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
			else if (isAdminChannel || isClientMessages) {
				if (contactTone
						.equalsIgnoreCase("Silent")) {
					defaultRingtone = null;
				} else if (!contactTone.equalsIgnoreCase("Default")) {
					try {
						url = contactTone;
						defaultRingtone = Uri.parse(url);
					} catch (IllegalStateException e) {

						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}


			// Plays through the shared ringtone field so that stopRingtoneLater and the next
			// notification can stop it.
			if (!muted) {
				if (defaultRingtone != null) {
					try {
						ringtone = RingtoneManager.getRingtone(context,
								defaultRingtone);

						ringtone.play();
					} catch (IllegalStateException e) {

						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// Called even when no tone was started; the delayed task then finds nothing playing.
			stopRingtoneLater();

			builder.setTicker("promo");
			builder.setAutoCancel(true)
					.setSmallIcon(R.drawable.notif_icon)
					.setPriority(Notification.PRIORITY_MAX);
			// Building here means the LED settings below are written to the built Notification
			// object, not to the builder.
			noti = builder.build();

			// Only single and broadcast chats use the one-to-one light, only groups and channels
			// use the group light, and other types keep the builder's flags. None replaces every
			// flag with FLAG_ONLY_ALERT_ONCE; a known colour sets ledARGB together with
			// FLAG_SHOW_LIGHTS and FLAG_AUTO_CANCEL, and an unknown colour name still sets the
			// flags while ledARGB keeps its value from the builder.
			if (!chatType.equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())
					&& !chatType.equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {
				if (isGroup || isChannel) {
					if (groupLightColor.equalsIgnoreCase("None")) {
						noti.flags = Notification.FLAG_ONLY_ALERT_ONCE;
					} else {
						if (groupLightColor.equalsIgnoreCase("White")) {
							noti.ledARGB = Color.WHITE;
						} else if (groupLightColor.equalsIgnoreCase("Blue")) {
							noti.ledARGB = Color.BLUE;
						} else if (groupLightColor.equalsIgnoreCase("Cyan")) {
							noti.ledARGB = Color.CYAN;
						} else if (groupLightColor.equalsIgnoreCase("Gray")) {
							noti.ledARGB = 0xFF808080;
						} else if (groupLightColor.equalsIgnoreCase("Green")) {
							noti.ledARGB = Color.GREEN;
						} else if (groupLightColor.equalsIgnoreCase("Magenta")) {
							noti.ledARGB = Color.MAGENTA;
						} else if (groupLightColor.equalsIgnoreCase("Red")) {
							noti.ledARGB = Color.RED;
						} else if (groupLightColor.equalsIgnoreCase("Yellow")) {
							noti.ledARGB = Color.YELLOW;
						} else if (groupLightColor.equalsIgnoreCase("Default")) {
							noti.ledARGB = Color.GREEN;
						}
						noti.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
					}
				}
			} else if (otherContactLight.equalsIgnoreCase("None")) {
				noti.ledARGB = 0;
				noti.flags = Notification.FLAG_ONLY_ALERT_ONCE;
			} else {
				if (otherContactLight.equalsIgnoreCase("White")) {
					noti.ledARGB = Color.WHITE;
				} else if (otherContactLight.equalsIgnoreCase("Blue")) {
					noti.ledARGB = Color.BLUE;
				} else if (otherContactLight.equalsIgnoreCase("Cyan")) {
					noti.ledARGB = Color.CYAN;
				} else if (otherContactLight.equalsIgnoreCase("Gray")) {
					noti.ledARGB = 0xFF808080;
				} else if (otherContactLight.equalsIgnoreCase("Green")) {
					noti.ledARGB = Color.GREEN;
				} else if (otherContactLight.equalsIgnoreCase("Magenta")) {
					noti.ledARGB = Color.MAGENTA;
				} else if (otherContactLight.equalsIgnoreCase("Red")) {
					noti.ledARGB = Color.RED;
				} else if (otherContactLight.equalsIgnoreCase("Yellow")) {
					noti.ledARGB = Color.YELLOW;
				} else if (otherContactLight.equalsIgnoreCase("Default")) {
					noti.ledARGB = Color.GREEN;
				}
				noti.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
			}

			// The LED stays on for 6000 ms and off for 100 ms, giving a nearly steady light.
			noti.ledOnMS = 6000;
			noti.ledOffMS = 100;
			// Popup display goes through a broadcast to PopupLaunchReceiver that carries the
			// message id; the notification itself is still posted below.
			if (showPopup) {
				Intent broadcastIntent = new Intent(context, PopupLaunchReceiver.class);
				broadcastIntent.putExtra("isFromNotif", true);
				broadcastIntent.putExtra("id", messageId);
				sendBroadcast(broadcastIntent);
			}
		}catch (Exception e){
			e.printStackTrace();
			// Any exception while preparing the notification returns before anything is posted.
			return;
		}

		try {
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
					.notify(0, noti);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Opens a GET stream that follows redirects and returns it only for HTTP 200. Any other status
	 * falls through and returns null; non-HTTP URLs and any connection error throw an IOException.
	 */
	private InputStream openUrlStream(String url) throws IOException {
		InputStream stream = null;
		URL connectURL = new URL(url);
		URLConnection conn = connectURL.openConnection();
		if (conn instanceof HttpURLConnection) {
			try {
				HttpURLConnection connection = (HttpURLConnection) conn;
				connection.setAllowUserInteraction(false);
				connection
						.setInstanceFollowRedirects(true);
				connection.setRequestMethod("GET");
				connection.connect();
				int HttpResult = connection
						.getResponseCode();
				if (HttpResult == HttpURLConnection.HTTP_OK) {
					return connection.getInputStream();

				}
			} catch (Exception ex) {
				throw new IOException("Error connecting");
			}
		} else
			throw new IOException("Not an HTTP connection");
		return stream;
	}

	/**
	 * Reads the whole response byte by byte into a buffer that starts at 1000 bytes and grows as
	 * needed, decodes it, and scales it with BitmapUtils.scaleBitmap using the argument 10. An
	 * IOException returns null, and the stream is always closed quietly.
	 */
	private Bitmap downloadBitmap(String url, Context context) {
		Bitmap bm = null;
		InputStream in = null;
		try {
			in = openUrlStream(url);
			BufferedInputStream bufferinstream = new BufferedInputStream(in,
					8190);
			ByteArrayBuffer baf = new ByteArrayBuffer(1000);
			int current = 0;
			while ((current = bufferinstream.read()) != -1) {
				baf.append((byte) current);

			}

			byte[] byteData = baf.toByteArray();
			bm = BitmapFactory.decodeByteArray(byteData, 0, byteData.length);
			bm = BitmapUtils.scaleBitmap(bm,10);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			BitmapUtils.closeQuietly(in);
		}

		return bm;
	}

	final void scheduleBirthdayAlarm() {
		// The alarm time comes from bir_hr and bir_min in the notification settings, defaulting to
		// 07:00.
		SharedPreferences pref = getSharedPreferences(
				"new_notif_settings", Context.MODE_PRIVATE);
		int hour = pref.getInt("bir_hr", 7);
		int min = pref.getInt("bir_min", 0);

		final Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, min);
		calendar.set(Calendar.SECOND, 0);
		// A time already past today moves to tomorrow: at 08:30 with a 07:00 setting the first
		// alarm is tomorrow at 07:00, while at 06:00 it is today at 07:00.
		if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}

		// AlarmManager
		alarmManager = (AlarmManager) getSystemService(
				Context.ALARM_SERVICE);

		// Register a pending intent
		alarmIntent = PendingIntent
				.getBroadcast(
						this,
						0,
						new Intent(this, BirthdayAlarmReceiver.class),
						0);

		// Repeat every 23 hours
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				calendar.getTimeInMillis(), AlarmManager.INTERVAL_HOUR * 23,
				alarmIntent);
	}

	private void stopRingtoneLater() {
		try {
			// Schedules the shared tone to be stopped 5 seconds after a notification; if posting
			// throws, a playing tone is stopped at once instead.
			StopRingtoneTask stopRingtoneTask = new StopRingtoneTask(this);
			notificationHandler.postDelayed(stopRingtoneTask, 5000);
		} catch (Exception e) {
			e.printStackTrace();
			if (ringtone != null && ringtone.isPlaying()) {
				ringtone.stop();
			}
		}

	}

	/**
	 * Decides whether and how to alert for one stored message. It is silent for the conversation
	 * stored as toid while the app is in the foreground and the screen is unlocked, for the "You
	 * joined" group message, for a Disabled group or contact, and for muted groups. Otherwise it
	 * calls showNotification with or without a popup, depending on what is on top.
	 */
	public void notifyMessage(long messageId) {
		boolean isGroup = false;
		boolean isChannel = false;
		ChatDatabase database = MainApplication.getDatabase(this);
		ChatData chat = database.getMessageById(messageId);
		SharedPreferences settings = getSharedPreferences(
				"mqttid", Context.MODE_PRIVATE);
		String toId = settings.getString("toid", null);
		KeyguardManager mKeyGuardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		boolean phoneIsLocked = mKeyGuardManager.inKeyguardRestrictedInputMode();
		// In the background toid is ignored, so even messages for the stored conversation alert.
		if(!ChatHelper.isAppInForeground(this)){
			toId = null;
		}
		if(!phoneIsLocked && toId != null && chat != null && chat.getContactUid().equals(toId))
		{
			return;
		}
		// Set before any of the early returns below, so it is true even when no alert is shown.
		ChatListFragment.isRefreshing = true;
		String offset = null;
		if (chat != null) {
			String chatType = chat.getChatType();
			if (chatType != null
					&& chatType.equalsIgnoreCase(ChatType.CHAT_GROUP
							.toString())) {
				isGroup = true;
				String groupId = chat.getContactUid();
				String body = chat.getMessage();
				if (body != null && body.contains("You joined")) {
					return;
				}
				if (groupId != null) {
					GroupData gData = database.getGroup(groupId);

					if (gData != null) {
						String notif = gData.getNotification();
						// An Enabled group or contact supplies its popup setting as the offset for
						// shouldShowPopup; Default or empty leaves the offset null.
						if (notif != null && !TextUtils.isEmpty(notif)
								&& !notif.equalsIgnoreCase("Default")) {
							if (notif.equalsIgnoreCase("Enabled")) {
								String vibrate = gData.getPopupNotif();
								if (vibrate != null
										&& !TextUtils.isEmpty(vibrate)) {
									offset = vibrate;
								}
							} else if (notif.equalsIgnoreCase("Disabled")) {
								return;
							}
						}
					}
				}
			}
			else if (chatType != null
					&& chatType.equalsIgnoreCase(ChatType.CHAT_CHANNEL
					.toString())) {
				// For channels only the isChannel flag affects the result; the message and channel
				// row are read but not used.
				String groupId = chat.getContactUid();
				isChannel = true;
				chat.getMessage();
				if (groupId != null) {
					database.getChannelByTopic(groupId);
				}
			}
			else if (chatType != null
					&& chatType.equalsIgnoreCase(ChatType.CHAT_SINGLE
							.toString())) {
				String contactNumber = chat.getContactUid();
				ContactData contactDetails = database
						.getContactByNumber(AppUtils
								.extractNumberPart(contactNumber));
				if (contactDetails != null) {
					String notif = contactDetails.getNotification();
					if (notif != null && !TextUtils.isEmpty(notif)) {
						if (notif.equalsIgnoreCase("Enabled")) {
							String vibrate = contactDetails.getPopupNotif();
							if (vibrate != null && !TextUtils.isEmpty(vibrate)) {
								offset = vibrate;
							}
						} else if (notif.equalsIgnoreCase("Disabled")) {
							return;
						}
					}
				}
			}
		}
		boolean mgroupMuted = false;
		if(isGroup){
			// A group counts as muted when either the database flag or the group row's isMuted is
			// set, using the id without its Group/ prefix.
			String groupID = chat.getContactUid().replace("Group/",
					"").trim();
			mgroupMuted = database.isGroupMuted(groupID);
			GroupData mutedGroup = database.getGroup(groupID);
			mgroupMuted = mgroupMuted || (mutedGroup != null && mutedGroup.isMuted());

		}
		
		if (mgroupMuted) {
			return;
		}

		// Groups and channels pass true, so shouldShowPopup can apply different rules to them.
		boolean showPopup = ChatHelper.shouldShowPopup(this, isChannel || isGroup, offset);

		if (!ChatHelper.isAppInForeground(this)) {
			showNotification(messageId, showPopup, this, true);
			return;
		} else {

			ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			// Only the top task's top activity is inspected; a class name containing
			// android.launcher counts as the home screen and gets a popup-capable notification.
			List<ActivityManager.RunningTaskInfo> taskInfo = manager
					.getRunningTasks(1);
			ComponentName componentInfo = taskInfo
					.get(0).topActivity;
			String topActivity = componentInfo.getClassName();
			if (topActivity.contains("android.launcher")) {
				ChatHelper.noOpLog("topActivity.getClassName()",
						"============topActivity.getClassName()========");
				showNotification(messageId, showPopup,
						this, true);
				return;
			}
			else{
				ChatHelper.noOpLog("topActivity.getClassName()",
					"============ActivityManager) getSystemService========");
			}
			if (ChatHelper.isTopActivity(this,
					"com.galsano.gwc.ShowPopupActivity")) {
				showNotification(messageId, showPopup,
						this, true);
			}
			else if (ChatHelper.isTopActivity(this,
					"com.galsano.gwc.MentionsPopupActivity")) {
				showNotification(messageId, showPopup,
						this, true);
			}
			else if (ChatHelper.isTopActivity(this,
					"com.galsano.gwc.ChatScreenActivity")) {
				// In the chat and group info screens nothing is shown for the user currently being
				// chatted with, and others get a notification without a popup.
				if (ChatHelper.isNotifFromChatUser(this)) {

				} else {
					showNotification(messageId, false,
							this, true);
				}
			}
			else if (ChatHelper.isTopActivity(this,
					"com.galsano.gwc.groupchat.GroupInfoActivity")) {
				if (ChatHelper.isNotifFromChatUser(this)) {

				} else {
					showNotification(messageId, false,
							this, true);
				}
			}
			else if (ChatHelper.isTopActivity(this,
					"com.galsano.gwc.UandMeFragmentTabActivity")) {
				// In the tab activity an open chat list only plays the in-conversation tone, and
				// no notification is posted.
				if (ChatHelper.isChatOnForeground(this)) {
					playConversationTone();
				} else {
					showNotification(messageId, false,
							this, true);
				}
			}
			else {
				showNotification(messageId, false, this, true);
			}

		}
	}
	/**
	 * Plays the bundled conversation tone, through an android.resource URI for this package, when
	 * n_conversation_tone is on (default true); no delayed stop is scheduled for it.
	 */
	private void playConversationTone() {
		SharedPreferences settings = getSharedPreferences(
				"new_notif_settings", Context.MODE_PRIVATE);
		boolean conversationTV = settings.getBoolean(
				"n_conversation_tone", true);
		if (ringtone != null && ringtone.isPlaying()) {
			ringtone.stop();
		}
		if (conversationTV) {
			try {
				ringtone = RingtoneManager.getRingtone(this, Uri
						.parse("android.resource://" + getPackageName()
								+ "/" + R.raw.conversation_tone));

				ringtone.play();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 *  location provider support
	 */

	@Override
	public void onLocationChanged(Location location) {
		// The coordinates are parsed again from ChatHelper.getLatLng rather than taken from the
		// location argument, which is only passed on to saveLocation.
		if(location != null){
			String locationWithProvider = ChatHelper.getLatLng(appContext, 0);
			String[] latlongList =  locationWithProvider.split(",");
			latitude = Double.valueOf(latlongList[0]);
			longitude = Double.valueOf(latlongList[1]);
			ChatHelper.saveLocation(getApplicationContext(),location);
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

	}

	@Override
	public void onConnected(Bundle bundle) {
		if(googleApiClient != null && googleApiClient.isConnected()) {
			// Low-power updates every 15 minutes, accepting updates as often as every 10 minutes
			// when other apps request location more frequently.
			locationRequest = LocationRequest.create();
			locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);

			//setFastestInterval() - to get the updates from other apps if their frequency is faster
			//setInterval() - to get the location at each specific interval

			//Set the interval ms
			locationRequest.setInterval(15 * 60 * 1000);
			locationRequest.setFastestInterval(10 * 60 * 1000);

			googleApiClient.requestLocationUpdates(locationRequest, this);
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// A suspended location connection schedules a full service restart 5 seconds later.
		scheduleRestart();
	}

	/**
	 * The badge is unread chat messages plus unread wall posts when new-post notification is on,
	 * and 0 for an unregistered user; for example 4 unread messages and 2 posts give 6. It is sent
	 * as a launcher badge broadcast naming this package and its launcher activity, and nothing is
	 * sent when no launcher activity is found.
	 */
	public static void updateBadgeCount(Context context) {
		try {
			ChatDatabase database = MainApplication.getDatabase(context);

			int pendingCount = database.countUnreadBadge();
			database.getCreatedGroupMessageCount();
			int allCount = pendingCount
					+ (ChatHelper.isNewPostNotified(context) ? database.getUnreadWallCount() : 0);

			if (!ChatHelper.isUserRegistered(context)){
				allCount = 0;
			}
			String launcherClassName = MqttService.getLauncherActivityName(context);
			if (launcherClassName == null) {
				return;
			}
			Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
			intent.putExtra("badge_count", allCount);
			intent.putExtra("badge_count_package_name", context.getPackageName());
			intent.putExtra("badge_count_class_name", launcherClassName);
			context.sendBroadcast(intent);
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Like updateBadgeCount, but the own-group count is added after the registration check, so an
	 * unregistered user with 3 such messages gets a badge of 3.
	 */
	public static void updateBadgeTotal(Context context) {
		try {
			ChatDatabase database = MainApplication.getDatabase(context);

			int pendingCount = database.countUnreadBadge();
			int unreadPostsCount = 0;

			if (ChatHelper.isNewPostNotified(context)) {
				unreadPostsCount = database.getUnreadWallCount();
			}

			int ownGroupCount = database.getCreatedGroupMessageCount();
			int allCount;
			if (ChatHelper.isUserRegistered(context)) {
				allCount = pendingCount + unreadPostsCount;
			} else {
				allCount = 0;
			}
			allCount = allCount + ownGroupCount;
			String launcherClassName = MqttService
					.getLauncherActivityName(context);
			if (launcherClassName == null) {
				return;
			}
			Intent intent = new Intent(
					"android.intent.action.BADGE_COUNT_UPDATE");
			intent.putExtra("badge_count", allCount);
			intent.putExtra("badge_count_package_name", context.getPackageName());
			intent.putExtra("badge_count_class_name", launcherClassName);
			context.sendBroadcast(intent);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first launcher activity that belongs to this package, or null when none does.
	 */
	public static String getLauncherActivityName(Context context) {
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);

		for (ResolveInfo resolveInfo : list) {

			ActivityInfo info = resolveInfo.activityInfo;
			if (info.applicationInfo.packageName.equalsIgnoreCase(context
					.getPackageName())) {
				return info.name;
			}
		}
		return null;
	}

	/**
	 * Returns the custom ringtone of the first phone row for the given contact id, or null when
	 * there is no row or no ringtone; the cursor is closed on every path.
	 */
	private String getContactRingtone(String id) {
		Cursor cursor = getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
				"contact_id = ?", new String[] { id }, null);

		try {
			if (cursor.moveToNext()) {
				return cursor
						.getString(cursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CUSTOM_RINGTONE));
			}
		} finally {
			cursor.close();
		}
		return null;

	}

	private void scheduleStartup() {
		try {
			StartupTask startupTask = new StartupTask(this);
			// Runs StartupTask one second later on the handler thread.
			startHandler.postDelayed(startupTask, 1 * 1000);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	final void cancelBirthdayAlarm(){

		// Cancels only when scheduleBirthdayAlarm has set both fields.
		if(alarmManager != null && alarmIntent != null){
			alarmManager.cancel(alarmIntent);
		}
	}

	private class ContactObserver extends ContentObserver {

		public ContactObserver() {
			// A null handler makes onChange run directly on a binder thread, not on the main
			// thread.
			super(null);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			try {
				if (!ChatHelper.isServiceRunning(MqttService.this, RefreshContactService.class.getName()) && ChatHelper.isUserRegistered(appContext)) {
							startService(new Intent(MqttService.this, RefreshContactService.class));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handles the keep-alive alarm in three cases: online but disconnected queues a reconnect;
	 * online and connected pings, and a failed ping disconnects, posts a startup task and queues a
	 * reconnect; offline does nothing. In every case the next alarm is scheduled afterwards, which
	 * keeps the keep-alive cycle going.
	 */
	public class PingReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (isNetworkAvailable() && !isConnected()) {

				handleIntentAsync(null, -1);
			} else if (isNetworkAvailable()) {

				// Send a ping to the broker. If there is an exception thrown,
				// it means there is probably no connection to the server.
				try {
					mqttClient.ping();
				} catch (ProtocolException e) {
					try {
						// The failed client is only disconnected, not cleared, so the queued
						// handleIntent sees it as not connected and connects it again.
						mqttClient.disconnect();
					} catch (AuthException e1) {
						// closed enough
					} catch (ProtocolException e1) {
						// closed enough
					}
					scheduleStartup();
					handleIntentAsync(null, -1);
				}
			}

			scheduleKeepAlive();
		}
	}

	private class ConnectivityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// The wake lock covers only the check and the queueing; the reconnect runs later on
			// the executor without it.
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MQTT");
			wl.acquire();

			// Reconnect when the network is back.
			if (isNetworkAvailable()) {

				if (!isConnected()) {

					handleIntentAsync(null, -1);
				}
			}

			wl.release();
		}
	}

	public class WeakBinder<S> extends Binder {

		private WeakReference<S> reference;

		public WeakBinder(S service) {

			// Only a weak reference is held, so a client keeping this binder does not keep the
			// service from being collected; clear drops even that.
			reference = new WeakReference<S>(service);
		}

		public void clear() {

			reference = null;
		}
	}

	/**
	 * The ordinal of each constant is the status code sent by broadcastStatus, so adding or
	 * reordering constants changes the codes receivers see.
	 */
	public enum ConnectionState {

		/**
		 * Set in onCreate and kept until handleIntent first tries to connect.
		 */
		INITIAL,
		/**
		 * Trying to establish a connection.
		 */
		CONNECTING,
		/**
		 * A connection has been established.
		 */
		CONNECTED,
		/**
		 * Service is not connected, and will not attempt to connect until
		 * network becomes available.
		 */
		NOTCONNECTED_WAITINGFORINTERNET,
		/**
		 * The user has disconnected.
		 */
		NOTCONNECTED_USERDISCONNECT,
		/**
		 * Service is not connected because background data is disabled.
		 */
		NOTCONNECTED_DATADISABLED,
		/**
		 * Service is not connected, and will try to reconnect at intervals.
		 */
		NOTCONNECTED_UNKNOWNREASON,
	}
}
