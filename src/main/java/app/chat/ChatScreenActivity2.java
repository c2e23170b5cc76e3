package app.chat;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * One chat's attachments, a page each: pictures shown, voice notes and audio played in place,
 * other kinds opened in their viewer on a tap. Below the pages the user can still write to the
 * chat, or hold the microphone to record a voice note. Extras: "contactNumber" (the chat's id),
 * "contactName", "chatType".
 */
public class ChatScreenActivity2 extends BaseActivity {

    final String messageArrivedAction = "com.galsano.gwc.service.messagearrived";
    Context context;
    ChatDatabase chatDb;
    String chatId, chatType;
    boolean isGroupChat, isChannel;
    TextView statusText;
    ChatData currentMessage;
    ChatPagerAdapter pagerAdapter;

    MediaPlayer mediaPlayer;
    int duration;
    int playbackPosition;
    ProgressUpdater progressUpdater;

    EditText messageInput;
    String pendingMessage;
    ImageView emojiButton;
    View emojiPanel;
    Chronometer recordTimer;
    private MediaRecorder recorder;
    private String recordPath;
    private ConnectionStatusReceiver2 statusReceiver;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_screen2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        chatDb = MainApplication.getDatabase(this);
        Intent intent = getIntent();
        chatId = intent.getStringExtra("contactNumber");
        chatType = intent.getStringExtra("chatType");
        if (chatType == null) {
            chatType = ChatType.CHAT_SINGLE.toString();
        }
        isGroupChat = chatType.equalsIgnoreCase(ChatType.CHAT_GROUP.toString())
                || chatType.equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString());
        isChannel = chatType.equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }
        ((TextView) findViewById(R.id.chat2_title)).setText(intent.getStringExtra("contactName"));
        statusText = (TextView) findViewById(R.id.chat2_status);

        ArrayList<ChatData> media = chatDb.getMediaMessages(chatId);
        pagerAdapter = new ChatPagerAdapter(this, media);
        ViewPager pager = (ViewPager) findViewById(R.id.chat2_pager);
        pager.setAdapter(pagerAdapter);
        if (media.size() > 0) {
            currentMessage = media.get(0);
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                releasePlayer();
                currentMessage = pagerAdapter.items.get(position);
            }
        });

        messageInput = (EditText) findViewById(R.id.chat2_input);
        emojiButton = (ImageView) findViewById(R.id.chat2_emoji_button);
        emojiPanel = findViewById(R.id.chat2_emoji_panel);
        recordTimer = (Chronometer) findViewById(R.id.chat2_record_timer);
        messageInput.setOnClickListener(new ResetClickListener2(this));
        emojiButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                emojiButton.setImageResource(R.drawable.ic_emoji);
                emojiPanel.setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.chat2_send).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendMessage(messageInput.getText().toString().trim(), false);
            }
        });
        findViewById(R.id.chat2_record).setOnTouchListener(new RecordTouchListener(this));
        messageInput.addTextChangedListener(new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(android.text.Editable s) {
                // Text typed but not sent yet; it goes out before a recording starts.
                pendingMessage = s.toString().trim().length() > 0 ? s.toString().trim() : null;
            }
        });

        statusReceiver = new ConnectionStatusReceiver2(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver,
                new android.content.IntentFilter(messageArrivedAction));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (recorder != null) {
            stopRecording();
        }
        releasePlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
    }

    /** Sends a text (voiceNote false) or the recorded file at the given path to this chat. */
    void sendMessage(String text, boolean voiceNote) {
        if (text == null || TextUtils.isEmpty(text)) {
            return;
        }
        long mqttId = System.currentTimeMillis();
        String mediaType = voiceNote ? MessageType.AUDIO_RECORD.toString() : MessageType.TEXT.toString();
        String body = voiceNote ? new File(text).getName() : text;
        long size = voiceNote ? new File(text).length() : 0L;
        ChatData chat = new ChatData(mqttId, chatId, body, DateUtils.currentIsoMinute(), chatType, mediaType,
                1, 1, 0, 0, size, MessageStatus.WAITING.toString(), "", "", "", 0L);
        long id = chatDb.insertMessage(chat);
        chat.setId(id);
        chatDb.insertChatOverview(ChatHelper.buildChatListItem(chat, chatDb));
        AppUtils.broadcastChatMessage(this, chatId, id, chat, MessageAction.ADD_TEXT_MSG);
        if (voiceNote) {
            // Uploaded to the file store first; MessageSender then publishes it.
            chatDb.queueMessage(new QueueData(id, chatId, DownloadQueueType.UPLOAD_QUEUE, TransferState.PENDING, mediaType));
            if (AppUtils.isNetworkConnected(this)) {
                AppUtils.queueAndUploadAttachment(this, chat, text);
            }
        } else {
            if (AppUtils.isNetworkConnected(this)) {
                ChatHelper.sendChatMessage(this, chat);
                chatDb.updateChatStatus(id, MessageStatus.SENT.toString());
            }
            messageInput.setText("");
            pendingMessage = null;
        }
    }

    /** Records from the microphone into a new voice-note file while the button is held. */
    void startRecording() {
        releasePlayer();
        try {
            recordPath = ChatHelper.newSentAudioPath(this);
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(recordPath);
            recorder.setOnErrorListener(new RecorderErrorListener(this));
            recorder.setOnInfoListener(new RecorderInfoListener(this));
            recordTimer.setVisibility(View.VISIBLE);
            recordTimer.setBase(SystemClock.elapsedRealtime());
            recordTimer.start();
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            if (recorder != null) {
                recorder.release();
            }
            recorder = null;
            recordTimer.stop();
            recordTimer.setVisibility(View.GONE);
        }
    }

    /** Ends the recording; one of two seconds or more is sent, a shorter one is dropped. */
    void stopRecording() {
        if (recorder == null) {
            return;
        }
        recordTimer.stop();
        recordTimer.setVisibility(View.GONE);
        long length = SystemClock.elapsedRealtime() - recordTimer.getBase();
        boolean saved = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Thrown when almost nothing was captured.
            saved = false;
        }
        recorder.release();
        recorder = null;
        if (saved && length >= 2000) {
            sendMessage(recordPath, true);
        } else {
            new File(recordPath).delete();
            Toast.makeText(this, AppUtils.getStringResource(this, R.string.hold), Toast.LENGTH_SHORT).show();
        }
    }

    /** Plays the page's audio from the saved position. */
    void startPlayback(ImageView playIcon, ImageView pauseIcon, SeekBar seekBar, FontPreferenceTextView mediaItem) {
        if (currentMessage == null) {
            return;
        }
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            // Paused: go on from where it stopped.
            mediaPlayer.start();
            playIcon.setVisibility(View.GONE);
            pauseIcon.setVisibility(View.VISIBLE);
            seekBar.postDelayed(progressUpdater, 1000L);
            return;
        }
        releasePlayer();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(ChatHelper.filePath(this, currentMessage));
            mediaPlayer.setOnPreparedListener(new PlayerPreparedListener(this, playIcon, pauseIcon, seekBar, mediaItem));
            mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this, playIcon, pauseIcon, mediaItem, seekBar));
            mediaPlayer.setOnErrorListener(new PlaybackErrorListener(this, playIcon, pauseIcon, seekBar));
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            releasePlayer();
            resetPlayback(playIcon, pauseIcon, seekBar);
        }
    }

    void pausePlayback(ImageView playIcon, ImageView pauseIcon, SeekBar seekBar) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playbackPosition = mediaPlayer.getCurrentPosition();
        }
        seekBar.removeCallbacks(progressUpdater);
        playIcon.setVisibility(View.VISIBLE);
        pauseIcon.setVisibility(View.GONE);
    }

    void resetPlayback(ImageView playIcon, ImageView pauseIcon, SeekBar seekBar) {
        playbackPosition = 0;
        seekBar.setProgress(0);
        playIcon.setVisibility(View.VISIBLE);
        pauseIcon.setVisibility(View.GONE);
    }

    /** Shows the played time, or the whole length once the clip has ended. */
    void updatePlaybackState(FontPreferenceTextView mediaItem, SeekBar seekBar, boolean finished) {
        int position = finished || mediaPlayer == null ? duration : mediaPlayer.getCurrentPosition();
        mediaItem.setText(ChatHelper.formatDuration(position));
        seekBar.setProgress(finished ? 0 : position);
    }

    void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playbackPosition = 0;
    }

    /** Opens a stored file in the app the system picks for its type. */
    void openFile(ChatData message) {
        File file = new File(ChatHelper.filePath(this, message));
        if (!file.exists()) {
            AppUtils.showToast(this, AppUtils.getStringResource(this, 2131165460));
            return;
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(file.getName().toLowerCase()));
        AppUtils.isConnected = true;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), type != null ? type : "*/*");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppUtils.showToast(this, AppUtils.getStringResource(this, 2131165308));
        }
    }

    /** Moves the seek bar and time label once a second while the clip plays. */
    class ProgressUpdater implements Runnable {
        final ImageView playButton, pauseButton;
        final SeekBar progressBar;
        final FontPreferenceTextView ticker;

        ProgressUpdater(ImageView playButton, ImageView pauseButton, SeekBar progressBar, FontPreferenceTextView ticker) {
            this.playButton = playButton;
            this.pauseButton = pauseButton;
            this.progressBar = progressBar;
            this.ticker = ticker;
        }

        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                playbackPosition = mediaPlayer.getCurrentPosition();
                updatePlaybackState(ticker, progressBar, false);
                progressBar.postDelayed(this, 1000L);
            }
        }
    }

    /** A page per attachment of the chat. */
    class ChatPagerAdapter extends PagerAdapter {
        final ChatScreenActivity2 chatScreen;
        final Context context;
        final ArrayList<ChatData> items;

        ChatPagerAdapter(ChatScreenActivity2 chatScreen, ArrayList<ChatData> items) {
            this.chatScreen = chatScreen;
            this.context = chatScreen;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ChatData item = items.get(position);
            View page = LayoutInflater.from(context).inflate(R.layout.chat2_media_page, container, false);
            ImageView image = (ImageView) page.findViewById(R.id.chat2_page_image);
            View audio = page.findViewById(R.id.chat2_page_audio);
            String kind = item.getMediaType();
            if (kind.equalsIgnoreCase(MediaType.AUDIO.toString()) || kind.equalsIgnoreCase(MediaType.AUDIO_RECORD.toString())) {
                image.setVisibility(View.GONE);
                ImageView play = (ImageView) page.findViewById(R.id.chat2_page_play);
                ImageView pause = (ImageView) page.findViewById(R.id.chat2_page_pause);
                SeekBar seekBar = (SeekBar) page.findViewById(R.id.chat2_page_seek);
                FontPreferenceTextView time = (FontPreferenceTextView) page.findViewById(R.id.chat2_page_time);
                pause.setVisibility(View.GONE);
                play.setOnClickListener(new PlayControlClickListener(this, play, pause, seekBar, time));
                pause.setOnClickListener(new SeekControlClickListener(this, play, pause, seekBar));
            } else {
                audio.setVisibility(View.GONE);
                if (kind.equalsIgnoreCase(MediaType.IMAGE.toString())) {
                    Glide.with(context).load(new File(ChatHelper.filePath(chatScreen, item))).into(image);
                } else if (kind.equalsIgnoreCase(MediaType.VIDEO.toString())) {
                    image.setImageResource(R.drawable.play_icon);
                } else {
                    image.setImageResource(R.drawable.file_image_icon);
                }
                image.setOnClickListener(new MediaItemClickListener(this, item));
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /** Shows a location message ({Latitude, Longitude, Name}) on the map screen. */
        void openLocationMap(ChatData item) {
            try {
                JSONObject location = new JSONObject(item.getMessage());
                Intent intent = new Intent(context, LocationActivity.class);
                intent.putExtra("latlng", location.optString("Latitude") + "," + location.optString("Longitude"));
                intent.putExtra("contactname", "Location");
                intent.putExtra("lname", location.optString("Name"));
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
