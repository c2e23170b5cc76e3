package app.chat;

import com.bumptech.glide.Glide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsano.gwc.ChatScreenActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Profile screen of the current chat contact with the profile photo, shared media and shared files.
 */
public class ChatProfileActivity extends BaseActivity implements AppConstants {

    private ImageView profileImage;
    TextView titleView;
    TextView nameView;
    TextView filesLabel;
    TextView mediaCountView;
    private LinearLayout mediaContainer;
    LinearLayout filesSection;
    TextView filesCountView;
    TextView filesTitleView;
    private ImageView filesIcon;
    private List<ChatData> mediaItems = new ArrayList<>();
    List<ChatData> files = new ArrayList<>();
    private LinearLayout mediaSection;
    private LinearLayout chatSection;
    String toUserId, chatType;
    Context context;
    TextView infoView;
    private Typeface iconFont;
    private Typeface textFont;
    String imagePath;
    String picUrl;
    ChatDatabase cloudService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // "toUandMeId" identifies the contact. It is used to load images and is passed on when a
        // chat is opened.
        toUserId = intent.getStringExtra("toUandMeId");
        chatType = intent.getStringExtra("chattype");
        context = this;
        iconFont = AppUtils.getAvenirMediumTypeface(getApplicationContext());
        textFont = AppUtils.getAvenirRomanTypeface(getApplicationContext());
        // cloudService must be set before initViews, because initViews and loadMedia query it.
        cloudService = MainApplication.getDatabase(context);

        initViews();
        showProfileHeader();
        resetTitle(true);
    }

    private void showProfileHeader() {
        View custom = LayoutInflater.from(this).inflate(R.layout.actionbar_chat, null);
        setToolbarContent(custom);
        TextView nameLabelView = custom.findViewById(R.id.title);
        nameLabelView.setText("Profile");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        profileImage = (ImageView) findViewById(R.id.profileImage);

        picUrl = getIntent().getStringExtra("picurl");
        nameView = (TextView) findViewById(R.id.nameTextView);

        titleView = (TextView) findViewById(R.id.mediaLabelTextView);
        titleView.setTypeface(iconFont);

        mediaContainer = (LinearLayout) findViewById(R.id.mediaContainer);

        MainApplication.setInitialsAvatar(getIntent().getStringExtra("picurl"), profileImage,200, 200,
                nameView, getIntent().getStringExtra("name"), 2, true);

        MainApplication.setInitialsAvatar(getIntent().getStringExtra("picurl"), profileImage,200, 200,
                nameView, getIntent().getStringExtra("name"), 2, true);
        titleView.setText(getIntent().getStringExtra("name"));
        mediaCountView = (TextView) findViewById(R.id.mediaCountTextView);
        filesLabel = (TextView) findViewById(R.id.filesLabelTextView);
        filesLabel.setTypeface(textFont);
        infoView = (TextView) findViewById(R.id.infoTextView);
        infoView.setTypeface(textFont);

        mediaSection = (LinearLayout) findViewById(R.id.mediaSection);
        chatSection = (LinearLayout) findViewById(R.id.chatSection);
        // loadMedia reads infoView, mediaCountView, mediaSection and mediaContainer, so it must
        // stay after those lookups.
        loadMedia();

        chatSection.setOnClickListener(new ChatProfileChatClickListener(this));
        profileImage.setOnClickListener(new ChatProfilePhotoClickListener(this));

        filesCountView = (TextView) findViewById(R.id.filesCountTextView);
        filesTitleView = (TextView) findViewById(R.id.filesTitleView);
        filesTitleView.setTypeface(textFont);
        filesIcon = (ImageView) findViewById(R.id.filesIcon);
        filesSection = (LinearLayout) findViewById(R.id.filesSection);
        // Files are looked up by the static ChatScreenActivity.chatId, not by toUserId.
        files = cloudService.getClientDocMessages(ChatScreenActivity.chatId, MessageType.DOC.toString());

        // On a null result, the count and icon keep their layout defaults.
        if (files != null) {
            filesCountView.setText("" + files.size());
            if (files.size() > 0) {
                filesTitleView.setText("Files");
                filesIcon.setVisibility(View.VISIBLE);
            } else {
                filesIcon.setVisibility(View.GONE);
            }
        }
        // The listener is attached even when there are no files. On click it then disables the
        // section.
        filesSection.setOnClickListener(new ChatProfileFilesClickListener(this));
    }


    @SuppressLint("InflateParams")
    private void loadMedia() {
        // The result is used without a null check, so getImageMessages must return a list.
        mediaItems = cloudService.getImageMessages(toUserId);
        if (mediaItems.size() == 0) {
            mediaSection.setVisibility(View.GONE);
        } else {
            infoView.setText(AppUtils.getStringResource(context, R.string.profile_media_info));
            mediaCountView.setText("" + mediaItems.size());
            for (int i = 0; i < mediaItems.size(); i++) {
                // At most five thumbnails (indices 0–4) are added, and return leaves the whole
                // method. For example, 12 images show a count of 12 but only five thumbnails.
                if (i > 4) {
                    return;
                }
                final ChatData model = mediaItems.get(i);
                String path = ChatHelper.getDirectoryPath(context);
                // A sent image is looked up under Media/Images/Sent. If it is not there, the
                // message text itself is used as the path. Received images always resolve under
                // Media/Images.
                if (model.isCompose()) {
                    imagePath = path + "/Media/Images/Sent/" + model.getMessage();
                    File file = new File(imagePath);
                    if (file != null) {
                        if (!file.exists()) {
                            imagePath = model.getMessage();
                        }
                    }
                } else {
                    imagePath = path + "/Media/Images/" + model.getMessage();
                }

                final View v = LayoutInflater.from(this).inflate(R.layout.row_prifile_media, null);
                ImageView view = (ImageView) v.findViewById(R.id.profileItemImageView);
                Glide.with(getApplicationContext()).load(new File(imagePath)).override(200, 200).centerCrop().into(view);
                // The imagePath field is overwritten on each pass. The listener checks that field
                // at click time, so it sees the path of the last thumbnail built.
                view.setOnClickListener(new ChatProfileMediaClickListener(this, model));
                mediaContainer.addView(v);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail;
    }

    @Override
    protected void onDestroy() {
        // View references are dropped after super.onDestroy.
        super.onDestroy();
        profileImage = null;
        nameView = null;
        titleView = null;
        filesLabel = null;
        mediaCountView = null;
        filesCountView = null;
        filesTitleView = null;
        infoView = null;
        mediaContainer = null;
        mediaSection = null;
        filesSection = null;
        chatSection = null;
        filesIcon = null;
    }
}
