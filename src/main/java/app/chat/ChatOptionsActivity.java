/*
 * Shows a chat options screen whose rows open chat history, open an email compose screen, pick or
 * clear a wallpaper, or clear or delete every chat. A single bottom dialog is reused for the
 * wallpaper, clear and delete actions. A row click stores a mode string in forWhichOpt and sets
 * the dialog's texts, and the dialog's OK and cancel buttons read that string to decide what runs.
 * Picked wallpapers come back through onActivityResult, which stores the image URI in preferences
 * and in several database wallpaper setters. Clearing and deleting run clearChat on a
 * ClearChatTask behind a loading dialog, and onPause and onDestroy dismiss the dialogs and cancel
 * that task.
 */
package app.chat;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsano.gwc.ChatScreenActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class ChatOptionsActivity extends BaseActivity implements View.OnClickListener {
    private Typeface boldTypeface;
    TextView titleAppNameView;
    ImageView sendOptionIconImageView;
    Button cancelDialogButton;
    private Dialog listDialog;
    Button groupSettingsBtn;
    private LoadingDialog loadingDialog;
    private Typeface regularTypeface;
    private ClearChatTask clearChatTask;
    private LinearLayout dialogLayout;
    /**
     * Request code shared by the image picker and the group settings launch; onClick and
     * onActivityResult also use the literal 7777, so changing this value alone does not move them.
     */
    protected final int wallpaperRequestCode;
    private ProgressDialog progressDialog;
    RelativeLayout historyLayout;
    /**
     * Set to true in onCreate only when the wallpaper feature is enabled and a non-empty image
     * path is stored.
     */
    private boolean hasWallpaper;
    /**
     * Mirrors the "enter_send" preference: initViews loads it, and EnterSendListener flips it and
     * writes it back, which is why it is package-private.
     */
    boolean enterSendDefault;
    RelativeLayout clearChatLayout;
    LinearLayout hiddenLayout;
    SharedPreferences sharedPreferences;
    LinearLayout enterSendLayout;
    ScrollView scrollView;
    /**
     * Mode chosen by the last row click: "wallpaper", "email", "delete" or "clear", compared
     * case-insensitively; null until a row is clicked. It is never reset, so the dialog buttons
     * act on the most recent mode.
     */
    private String forWhichOpt;
    TextView clearChatTextView;
    TextView nameTextView;
    TextView deleteChatTextView;
    TextView subtitleTextView;
    TextView dialogTextView;
    Button okDialogBtn;


    private TextView aboutLabel;
    private TextView sharedMediaLabel;
    private TextView starredLabel;
    private TextView statusLabel;
    private TextView blockedLabel;
    private TextView muteLabel;
    private TextView notificationsLabel;
    private TextView archiveLabel;
    private TextView backupLabel;
    private TextView contactNameLabel;
    private TextView lastSeenLabel;

    public ChatOptionsActivity() {
        super();
        this.wallpaperRequestCode = 7777;
        this.hasWallpaper = false;
        this.enterSendDefault = false;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String path = ChatHelper.getImagePath(this);
        // A wallpaper only counts as present when the feature flag is on and the stored path is
        // non-null and non-empty.
        if (ChatHelper.isWallpaperEnabled(this) && path != null && !TextUtils.isEmpty(path)) {
            this.hasWallpaper = true;
        }
        // Must be assigned before initViews, which reads "enter_send" from these preferences.
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        this.initViews();
        this.initDialog();
    }

    /**
     * Builds the one dialog that the three show methods reconfigure: it is anchored at the bottom,
     * full width, with a transparent background, and it ignores outside touches so that only a
     * button closes it. dialogLayout is looked up on the activity's own layout, not in the dialog,
     * and clicking it finishes the activity.
     */
    private void initDialog() {
        this.listDialog = new Dialog(this);
        this.listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.listDialog.setContentView(2130903358);
        final Window window = this.listDialog.getWindow();
        final WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        window.setAttributes(attributes);
        this.listDialog.getWindow().getAttributes().windowAnimations = 2131361933;
        this.listDialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        this.listDialog.setCanceledOnTouchOutside(false);
        this.listDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.okDialogBtn = (Button) this.listDialog.findViewById(2131624027);
        this.cancelDialogButton = (Button) this.listDialog.findViewById(2131624025);
        this.groupSettingsBtn = (Button) this.listDialog.findViewById(2131626182);
        this.dialogTextView = (TextView) this.listDialog.findViewById(2131626181);
        this.dialogLayout = (LinearLayout) this.findViewById(2131623990);
        this.dialogLayout.setOnClickListener(this);
        this.okDialogBtn.setOnClickListener(this);
        this.cancelDialogButton.setOnClickListener(this);
        this.groupSettingsBtn.setOnClickListener(this);
    }

    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    /**
     * The three show methods differ only in their texts and in whether the third button is
     * visible; hiding it here stops it staying visible after the wallpaper dialog was shown.
     */
    private void showDeleteDialog() {
        this.groupSettingsBtn.setVisibility(View.GONE);
        this.dialogTextView.setText(AppUtils.getLocalizedString(this, 2131165571));
        this.okDialogBtn.setText(AppUtils.getLocalizedString(this, 2131166620));
        this.cancelDialogButton.setText(AppUtils.getLocalizedString(this, 2131165895));
        this.listDialog.show();
    }

    private void showClearDialog() {
        this.groupSettingsBtn.setVisibility(View.GONE);
        this.dialogTextView.setText(AppUtils.getLocalizedString(this, 2131166150));
        this.okDialogBtn.setText(AppUtils.getLocalizedString(this, 2131165676));
        this.cancelDialogButton.setText(AppUtils.getLocalizedString(this, 2131165895));
        this.listDialog.show();
    }

    /**
     * In this mode OK opens the image picker, cancel clears the current wallpaper, and the third
     * button opens GroupSettingsActivity, as handled in onClick.
     */
    private void showWallpaperDialog() {
        this.groupSettingsBtn.setVisibility(View.VISIBLE);
        this.groupSettingsBtn.setText(AppUtils.getLocalizedString(this, 2131166831));
        this.dialogTextView.setText(AppUtils.getLocalizedString(this, 2131166564));
        this.okDialogBtn.setText(AppUtils.getLocalizedString(this, 2131165269));
        this.cancelDialogButton.setText(AppUtils.getLocalizedString(this, 2131165672));
        this.listDialog.show();
    }

    /**
     * Resolves the views, applies typefaces and registers this activity as the click listener for
     * the clear, email, wallpaper and delete rows, whose ids match the cases in onClick.
     */
    private void initViews() {
        this.regularTypeface = AppUtils.getRegularTypeface(this);
        this.boldTypeface = AppUtils.getBoldTypeface(this);
        this.titleAppNameView = (TextView) this.findViewById(2131624029);
        this.subtitleTextView = (TextView) this.findViewById(2131624026);
        this.sendOptionIconImageView = (ImageView) this.findViewById(2131624441);
        this.scrollView = (ScrollView) this.findViewById(2131624269);
        ((LinearLayout) this.findViewById(2131624467)).setOnClickListener(this);
        ((LinearLayout) this.findViewById(2131624452)).setOnClickListener(this);
        ((LinearLayout) this.findViewById(2131624448)).setOnClickListener(this);
        ((LinearLayout) this.findViewById(2131624463)).setOnClickListener(this);
        final View viewGroupSettings = this.findViewById(2131624458);
        this.nameTextView = (TextView) this.findViewById(2131624024);
        this.clearChatTextView = (TextView) this.findViewById(2131624457);
        this.clearChatTextView.setTypeface(this.boldTypeface);
        this.deleteChatTextView = (TextView) this.findViewById(2131624462);
        this.deleteChatTextView.setTypeface(this.regularTypeface);
        (this.hiddenLayout = (LinearLayout) this.findViewById(2131624455)).setVisibility(View.GONE);
        viewGroupSettings.setVisibility(View.GONE);
        this.clearChatLayout = (RelativeLayout) this.findViewById(2131624459);
        this.historyLayout = (RelativeLayout) this.findViewById(2131624442);
        final TextView enterSendTextView = (TextView) this.findViewById(2131624440);
        enterSendTextView.setTypeface(this.boldTypeface);
        // A missing key reads as false; the icon's selected state and the label text are then both
        // set to match.
        this.enterSendDefault = this.sharedPreferences.getBoolean("enter_send", false);
        this.sendOptionIconImageView.setSelected(this.enterSendDefault);
        if (this.enterSendDefault) {
            enterSendTextView.setText(AppUtils.getLocalizedString(this, 2131165787));
        }
        else {
            enterSendTextView.setText(AppUtils.getLocalizedString(this, 2131165786));
        }
        this.titleAppNameView.setOnClickListener(this);
        this.hiddenLayout.setOnClickListener(this);
        this.historyLayout.setOnClickListener(this);
        this.aboutLabel = (TextView) this.findViewById(2131624331);
        this.aboutLabel.setTypeface(this.regularTypeface);

        this.statusLabel = (TextView) this.findViewById(2131624444);
        this.statusLabel.setTypeface(this.regularTypeface);

        this.muteLabel = (TextView) this.findViewById(2131624450);
        this.muteLabel.setTypeface(this.regularTypeface);

        this.archiveLabel = (TextView) this.findViewById(2131624453);
        this.archiveLabel.setTypeface(this.regularTypeface);

        this.backupLabel = (TextView) this.findViewById(2131624454);
        this.backupLabel.setTypeface(this.boldTypeface);

        // This uses the same id as nameTextView, so both fields refer to one view.
        this.contactNameLabel = (TextView) this.findViewById(2131624024);
        this.contactNameLabel.setTypeface(this.regularTypeface);

        this.lastSeenLabel = (TextView) this.findViewById(2131624461);
        this.lastSeenLabel.setTypeface(this.regularTypeface);

        this.blockedLabel = (TextView) this.findViewById(2131624445);
        this.blockedLabel.setTypeface(this.boldTypeface);

        this.notificationsLabel = (TextView) this.findViewById(2131624451);
        this.notificationsLabel.setTypeface(this.boldTypeface);

        this.sharedMediaLabel = (TextView) this.findViewById(2131624466);
        this.sharedMediaLabel.setTypeface(this.boldTypeface);

        this.starredLabel = (TextView) this.findViewById(2131624469);
        this.starredLabel.setTypeface(this.boldTypeface);

        this.enterSendLayout = (LinearLayout) this.findViewById(2131624438);
        // The enter-send row has its own listener instead of this activity's onClick because it
        // needs the label resolved above.
        this.enterSendLayout.setOnClickListener(new EnterSendListener(this,enterSendTextView));
    }
    /**
     * Accepts two result shapes: a picker result (RESULT_OK with request 7777) carrying the image
     * in getData(), or a result whose code equals the request code 7777 and which carries a URI
     * string in the "path" extra, as from the group settings launch. Each branch decodes the image
     * before storing anything. Any other combination is ignored.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This outer catch takes exceptions the inner handlers do not reach, such as a null data
        // Intent; it only prints the trace and shows no toast.
        try {
            if (resultCode == RESULT_OK && requestCode == 7777) {
                Uri uri = data.getData();
                if (uri != null) {
                    Bitmap bitmap = null;
                    try {
                        // The stream is closed by try-with-resources; the decoded bitmap is used
                        // only to check that the image can be read.
                        try (InputStream inputStream = this.getContentResolver().openInputStream(uri)) {
                            bitmap = BitmapFactory.decodeStream(inputStream);
                        }
                        // An image with a non-positive width or height is rejected with the error
                        // toast, and nothing is stored.
                        if (bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
                            AppUtils.showToast(this.getApplicationContext(), AppUtils.getLocalizedString(this, 2131165565));
                        }
                        else {
                            String wallpaperUri = uri.toString();
                            if (wallpaperUri != null) {
                                // On KitKat and above, when the provider granted a persistable
                                // permission (the OPEN_DOCUMENT path), read access is kept so the
                                // stored URI stays readable later.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (data.getFlags() & Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION) != 0) {
                                    this.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                }
                                // The URI goes to preferences, the theme id is reset, and the same
                                // string is written through five database setters; the
                                // wallpaper-clear branch of onClick repeats this sequence with "",
                                // so both should change together.
                                ChatHelper.setImagePath(this, wallpaperUri);
                                AppUtils.resetThemeId(this);
                                MainApplication.getDatabase(this).setAllWallpapers2(wallpaperUri);
                                MainApplication.getDatabase(this).clearAllWallpapers(wallpaperUri);
                                MainApplication.getDatabase(this).setWallpaper(wallpaperUri);
                                MainApplication.getDatabase(this).setAllWallpapers(wallpaperUri);
                                MainApplication.getDatabase(this).setChannelWallpaper(wallpaperUri);
                                AppUtils.showToast(this.getApplicationContext(), AppUtils.getLocalizedString(this, 2131166882));
                            }
                            else {
                                AppUtils.showToast(this.getApplicationContext(), AppUtils.getLocalizedString(this, 2131165565));
                            }
                        }
                    }
                    catch (FileNotFoundException e) {
                        e.printStackTrace();
                        AppUtils.showToast(this.getApplicationContext(), AppUtils.getLocalizedString(this, 2131165565));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        AppUtils.showToast(this.getApplicationContext(), AppUtils.getLocalizedString(this, 2131165565));
                    }
                }
                else {
                    AppUtils.showToast(this.getApplicationContext(), AppUtils.getLocalizedString(this, 2131165565));
                }
            }
            else if (resultCode == this.wallpaperRequestCode && requestCode == this.wallpaperRequestCode) {
                // Result from the group settings screen: the URI comes from the "path" string
                // extra instead of getData().
                final String stringExtra = data.getStringExtra("path");
                Uri uri = Uri.parse(stringExtra);
                if (uri != null) {
                    Bitmap bitmap = null;
                    try {
                        try (InputStream inputStream = this.getContentResolver().openInputStream(uri)) {
                            bitmap = BitmapFactory.decodeStream(inputStream);
                        }
                        if (bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
                            AppUtils.showToast(this.getApplicationContext(), AppUtils.getLocalizedString(this, 2131165565));
                        }
                        else {
                            String wallpaperUri = uri.toString();
                            // Unlike the picker branch, no persistable permission is taken here
                            // before storing the URI.
                            if (wallpaperUri != null) {
                                ChatHelper.setImagePath(this, wallpaperUri);
                                AppUtils.resetThemeId(this);
                                MainApplication.getDatabase(this).setAllWallpapers2(wallpaperUri);
                                MainApplication.getDatabase(this).clearAllWallpapers(wallpaperUri);
                                MainApplication.getDatabase(this).setWallpaper(wallpaperUri);
                                MainApplication.getDatabase(this).setAllWallpapers(wallpaperUri);
                                MainApplication.getDatabase(this).setChannelWallpaper(wallpaperUri);
                                AppUtils.showToast(this.getApplicationContext(), AppUtils.getLocalizedString(this, 2131166882));
                            }
                            else {
                                AppUtils.showToast(this.getApplicationContext(), AppUtils.getLocalizedString(this, 2131165565));
                            }
                        }
                    }
                    catch (FileNotFoundException e) {
                        e.printStackTrace();
                        AppUtils.showToast(this.getApplicationContext(), AppUtils.getLocalizedString(this, 2131165565));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        AppUtils.showToast(this.getApplicationContext(), AppUtils.getLocalizedString(this, 2131165565));
                    }
                }
                else {
                    AppUtils.showToast(this.getApplicationContext(), AppUtils.getLocalizedString(this, 2131165565));
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.clearChatTextView != null) {
            final SharedPreferences preferences = this.sharedPreferences;
        }

    }

    /**
     * Dispatches on the clicked view id. The new Intent is used only by the email row.
     */
    @Override
    public void onClick(final View view) {
        final Intent intent = new Intent();
        switch (view.getId()) {
            case 2131623990: {
                this.finish();
                break;
            }
            // Cancel button: in "wallpaper" mode it clears the wallpaper by storing "" everywhere
            // the picker branch stores a URI; in "email" mode it sends the text export alone; in
            // other modes it only dismisses.
            case 2131624025: {
                if (this.forWhichOpt != null) {
                    if (this.forWhichOpt.equalsIgnoreCase("email")) {
                        this.sendChatByEmail(false);
                    }
                    else if (this.forWhichOpt.equalsIgnoreCase("wallpaper")) {
                        ChatHelper.clearImagePath(this);
                        AppUtils.resetThemeId(this);
                        MainApplication.getDatabase(this).setAllWallpapers2("");
                        MainApplication.getDatabase(this).clearAllWallpapers("");
                        MainApplication.getDatabase(this).setWallpaper("");
                        MainApplication.getDatabase(this).setAllWallpapers("");
                        MainApplication.getDatabase(this).setChannelWallpaper("");
                        AppUtils.showToast(this.getApplicationContext(), AppUtils.getLocalizedString(this, 2131166882));
                    }
                }
                this.listDialog.dismiss();
                break;
            }
            // OK button: "email" sends the export with media, "clear" starts a clear that keeps
            // chats with a marker, "wallpaper" opens an image picker, and "delete" starts a
            // delete. The dialog is dismissed in every case.
            case 2131624027: {
                if (this.forWhichOpt != null) {
                    if (this.forWhichOpt.equalsIgnoreCase("email")) {
                        this.sendChatByEmail(true);
                    }
                    else if (this.forWhichOpt.equalsIgnoreCase("clear")) {
                        this.startClearTask(true);
                    }
                    else if (this.forWhichOpt.equalsIgnoreCase("wallpaper")) {
                        ChatScreenActivity.isActive = true;
                        // Below KitKat a GET_CONTENT chooser is used; from KitKat on,
                        // OPEN_DOCUMENT with the OPENABLE category is used, which lets
                        // onActivityResult take a persistable read permission.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            final Intent type = new Intent();
                            type.setType("image/*");
                            type.setAction("android.intent.action.GET_CONTENT");
                            this.startActivityForResult(Intent.createChooser(type, AppUtils.getLocalizedString(this, 2131165565)), 7777);
                        }
                        else {
                            final Intent addCategory = new Intent("android.intent.action.OPEN_DOCUMENT");
                            addCategory.addCategory("android.intent.category.OPENABLE");
                            addCategory.setType("image/*");
                            this.startActivityForResult(addCategory, 7777);
                        }
                    }
                    else if (this.forWhichOpt.equalsIgnoreCase("delete")) {
                        this.startClearTask(false);
                    }
                    this.listDialog.dismiss();
                    break;
                }
                this.listDialog.dismiss();
                break;
            }
            case 2131624442: {
                this.startActivity(new Intent(this.getApplicationContext(), ChatHistoryActivity.class));
                break;
            }
            case 2131624448: {
                this.forWhichOpt = "wallpaper";
                this.showWallpaperDialog();
                break;
            }
            // The email row opens the compose screen directly and does not show the dialog.
            case 2131624452: {
                this.forWhichOpt = "email";
                intent.setClass(this.getApplicationContext(), EmailComposeActivity.class);
                this.startActivity(intent);
                break;
            }
            case 2131624463: {
                this.forWhichOpt = "delete";
                this.showDeleteDialog();
                break;
            }
            case 2131624467: {
                this.forWhichOpt = "clear";
                this.showClearDialog();
                break;
            }
            // Third dialog button: opens group settings with request 7777; a result returned with
            // code 7777 is handled by the second branch of onActivityResult.
            case 2131626182: {
                AppUtils.resetThemeId(this);
                this.startActivityForResult(new Intent(this, GroupSettingsActivity.class).putExtra("ClassType", "settings"), 7777);
                this.listDialog.dismiss();
                break;
            }
        }
    }

    /**
     * Does nothing when no progress dialog exists; clearing the field makes the next showProgress
     * build a fresh one.
     */
    private void hideProgress() {
        if (this.progressDialog != null) {
            if (this.progressDialog.isShowing()) {
                this.progressDialog.cancel();
            }
            this.progressDialog = null;
        }
    }

    /**
     * Dismisses any earlier dialog first, so at most one progress dialog is tracked at a time.
     */
    private void showProgress() {
        this.hideProgress();
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage(AppUtils.getLocalizedString(this, 2131166084));
        this.progressDialog.show();
    }

    /**
     * Writes the latest chat preview text to chat.txt in the external storage "download" folder,
     * then opens a chooser. When b is true it uses SEND_MULTIPLE with every media URI plus the
     * text file; when b is false it uses SEND with only the file. A null or empty preview shows a
     * toast and starts no intent.
     */
    private void sendChatByEmail(final boolean b) {
        AppUtils.log(LogLevel.VERBOSE, "result", "ema " + b);
        final ChatDatabase database = MainApplication.getDatabase(this);
        PrintWriter printWriter = null;
        try {
            this.showProgress();
            final File externalStorageDirectory = Environment.getExternalStorageDirectory();
            final File parent = new File(externalStorageDirectory.getAbsolutePath() + "/download");
            // The folder is created only when it is missing; the result of mkdirs is not checked.
            if (!parent.exists() && !parent.isDirectory()) {
                parent.mkdirs();
            }
            final File file = new File(parent, "chat.txt");
            // Any earlier export is deleted, so the file holds only this preview.
            if (file.exists()) {
                file.delete();
            }
            final FileOutputStream fileOutputStream = new FileOutputStream(file);
            printWriter = new PrintWriter(fileOutputStream);
            final String latestChatPreview = database.getLatestChatPreview();
            if (latestChatPreview != null && latestChatPreview.length() > 0) {
                printWriter.println(latestChatPreview);
                printWriter.flush();
                // The writer and stream are closed before the chooser starts, so the file is
                // complete when another app reads it; the later close in finally has no further
                // effect on an already closed PrintWriter.
                printWriter.close();
                fileOutputStream.close();
                this.hideProgress();
                if (b) {
                    final Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
                    intent.setType("plain/text");
                    // The empty recipient array leaves the address for the user to fill in.
                    intent.putExtra("android.intent.extra.EMAIL", new String[0]);
                    intent.putExtra("android.intent.extra.SUBJECT", "Santai all conversation chat");
                    intent.putExtra("android.intent.extra.TEXT", "Download the attached file to see your chat conversation");
                    intent.setType("plain/text");
                    final Uri fromFile = Uri.fromFile(file);
                    final ArrayList<Uri> allMediaUris = database.getAllMediaUris();
                    // The text file is appended after the media URIs, so it is the last stream in
                    // the list.
                    allMediaUris.add(fromFile);
                    intent.putParcelableArrayListExtra("android.intent.extra.STREAM", allMediaUris);
                    this.startActivity(Intent.createChooser(intent, "Choose an Email client :"));
                }
                else {
                    final Intent intent2 = new Intent("android.intent.action.SEND");
                    intent2.putExtra("android.intent.extra.EMAIL", new String[0]);
                    intent2.putExtra("android.intent.extra.SUBJECT", "Santai all conversation chat");
                    intent2.putExtra("android.intent.extra.TEXT", "Download the attached file to see your chat conversation");
                    intent2.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                    intent2.setType("plain/text");
                    this.startActivity(Intent.createChooser(intent2, "Choose an Email client :"));
                }
            }
            else {
                Toast.makeText(this, AppUtils.getLocalizedString(this, 2131166265), Toast.LENGTH_SHORT).show();
            }
        }
        catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            // Thrown by startActivity when no activity can handle the chooser intent.
            Toast.makeText(this, AppUtils.getLocalizedString(this, 2131166851), Toast.LENGTH_SHORT).show();
            return;
        }
        catch (FileNotFoundException ex2) {
            ex2.printStackTrace();
            return;
        }
        catch (IOException ex3) {
            ex3.printStackTrace();
            return;
        }
        catch (Exception ex4) {
            ex4.printStackTrace();
            return;
        }
        finally {
            // Runs on every exit, including the returns in the catch blocks, so the progress
            // dialog never stays open.
            if (printWriter != null) {
                printWriter.close();
            }
            this.hideProgress();
        }
    }

    /**
     * Leaving the screen requests cancellation of a running clear; a cancelled AsyncTask does not
     * call onPostExecute, so its refresh broadcast and toast are skipped.
     */
    @Override
    protected void onPause() {
        super.onPause();
        this.hideProgress();
        this.hideLoading();
        this.cancelClearTask();
    }

    /**
     * Repeats the pause cleanup, then drops the view references.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.hideProgress();
        this.hideLoading();
        this.cancelClearTask();
        this.titleAppNameView = null;
        this.subtitleTextView = null;
        this.nameTextView = null;
        this.clearChatTextView = null;
        this.deleteChatTextView = null;
        this.dialogTextView = null;
        this.okDialogBtn = null;
        this.cancelDialogButton = null;
        this.groupSettingsBtn = null;
        this.clearChatLayout = null;
        this.historyLayout = null;
        this.hiddenLayout = null;
        this.dialogLayout = null;
        this.aboutLabel = null;
        this.sharedMediaLabel = null;
        this.starredLabel = null;
        this.statusLabel = null;
        this.blockedLabel = null;
        this.muteLabel = null;
        this.notificationsLabel = null;
        this.archiveLabel = null;
        this.backupLabel = null;
        this.contactNameLabel = null;
        this.lastSeenLabel = null;
    }

    @Override
    protected int getLayoutId() {
        return 2130903087;
    }

    /**
     * Replaces any loading dialog already showing.
     */
    private void showLoading(final String s) {
        this.hideLoading();
        (this.loadingDialog = new LoadingDialog(this, s)).show();
    }

    /**
     * Runs on the background thread. When b is true (clear), each non-broadcast chat that has no
     * CLEAR_CHAT message gets a marker message and a rebuilt overview with zero unread. When b is
     * false (delete), group chats get the same marker and overview, and other chats are deleted
     * together with their cached profile picture file. It returns false on every path, including
     * when there are no summaries.
     */
    public boolean clearChat(final boolean b) {
        final ChatDatabase database = MainApplication.getDatabase(this);
        final List<ChatData> chatSummaries = database.getChatSummaries();
        if (chatSummaries == null || chatSummaries.size() <= 0) {
            return false;
        }
        // Every overview is deleted before the loop, so only chats that get a marker here are
        // listed again; in clear mode, broadcast chats and chats that already have a marker get no
        // new overview.
        database.deleteAllChatOverviews();
        for (final ChatData chatData : chatSummaries) {
            final String contactUid = chatData.getContactUid();
            if (contactUid == null) {
                continue;
            }
            // The current time in milliseconds becomes the marker's id and is checked with
            // getMessageByMqttId. When two contacts are handled in the same millisecond, say 1000,
            // the first marker is inserted as 1000, the second lookup finds 1000, and the second
            // marker is not inserted, although its overview is still built.
            final Long value = System.currentTimeMillis();
            final String currentIsoMinute = DateUtils.currentIsoMinute();
            if (b) {
                if (database.getChatByContactAndType(contactUid, MessageType.CLEAR_CHAT.toString()) == null
                        && !chatData.getChatType().equals(ChatType.CHAT_BROADCAST.toString())) {
                    final ChatData clearMessage = new ChatData((long)value, contactUid, "", currentIsoMinute, chatData.getChatType(), MessageType.CLEAR_CHAT.toString(), 1, 1, 0, 0, 0L, MessageStatus.DELIVERED.toString(), "", "", "", 0L);
                    if (database.getMessageByMqttId((long)value) == null) {
                        database.insertMessage(clearMessage);
                    }
                    final ChatOverview overview = ChatHelper.buildChatListItem(clearMessage, database);
                    if (overview != null) {
                        overview.setUnreadCount(0);
                    }
                    database.insertChatOverview(overview);
                    ChatHelper.cancelNotification(this);
                    database.clearChats();
                }
            }
            else {
                // A null chat type counts as not a group, so that chat takes the delete branch.
                final String chatType = chatData.getChatType();
                boolean equalsIgnoreCase = false;
                if (chatType != null) {
                    equalsIgnoreCase = chatType.equalsIgnoreCase(ChatType.CHAT_GROUP.toString());
                }
                if (equalsIgnoreCase) {
                    if (database.getChatByContactAndType(contactUid, MessageType.CLEAR_CHAT.toString()) == null) {
                        final ChatData clearMessage = new ChatData((long)value, contactUid, "", currentIsoMinute, chatData.getChatType(), MessageType.CLEAR_CHAT.toString(), 1, 1, 0, 0, 0L, MessageStatus.DELIVERED.toString(), "", "", "", 0L);
                        if (database.getMessageByMqttId((long)value) == null) {
                            database.insertMessage(clearMessage);
                        }
                        final ChatOverview overview = ChatHelper.buildChatListItem(clearMessage, database);
                        if (overview != null) {
                            overview.setUnreadCount(0);
                        }
                        database.insertChatOverview(overview);
                    }
                    ChatHelper.cancelNotification(this);
                    database.clearChats();
                }
                else {
                    database.deleteChatsByContact(contactUid);
                    try {
                        final String displayName = database.getDisplayName(contactUid);
                        if (displayName != null && !TextUtils.isEmpty(displayName) && displayName.contains("/")) {
                            // The file name is the part of the display name from the last "/": for
                            // "a/b/pic.jpg" it is "/pic.jpg", giving the "uandmedirectorypath"
                            // preference value + "/Profile Pictures/pic.jpg".
                            final File file = new File(AppUtils.getStringPreference("uandmedirectorypath", this) + "/Profile Pictures" + displayName.substring(displayName.lastIndexOf("/"), displayName.length()));
                            if (file != null && file.exists()) {
                                file.delete();
                            }
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        // In delete mode, broadcast overviews are removed after the loop and chats are cleared
        // once more.
        if (!b) {
            database.deleteBroadcastChatOverviews();
            database.clearChats();
        }
        return false;
    }

    private void hideLoading() {
        if (this.loadingDialog != null) {
            if (this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
            }
            this.loadingDialog = null;
        }
    }

    /**
     * Requests cancellation and drops the reference; a finished task is simply discarded.
     */
    private void cancelClearTask() {
        if (this.clearChatTask != null) {
            this.clearChatTask.cancel(true);
            this.clearChatTask = null;
        }
    }

    /**
     * An AsyncTask can be executed only once, so a FINISHED task is replaced. If a task is
     * RUNNING, no new one is created and the requested mode b is ignored until it finishes. For
     * example, pressing delete while a clear runs starts nothing.
     */
    private void startClearTask(final boolean b) {
        if (this.clearChatTask != null && this.clearChatTask.getStatus() == AsyncTask.Status.FINISHED) {
            this.clearChatTask.cancel(true);
            this.clearChatTask = null;
        }
        if (this.clearChatTask == null) {
            this.clearChatTask = new ClearChatTask(b);
        }
        if (this.clearChatTask != null && this.clearChatTask.getStatus() != AsyncTask.Status.RUNNING) {
            // The Boolean argument is not used; runClear takes its mode from the clearAll field.
            this.clearChatTask.execute(new Boolean[] { false });
        }
    }

    /**
     * Raw AsyncTask: doInBackground and onPostExecute cast their arguments and delegate to
     * runClear and onClearFinished. onPreExecute shows the loading dialog on the UI thread,
     * runClear calls clearChat off it, and onClearFinished hides the dialog and broadcasts an
     * adapter refresh.
     */
    private class ClearChatTask extends AsyncTask
    {
        boolean clearAll;

        public ClearChatTask(final boolean clearAll) {
            this.clearAll = false;
            this.clearAll = clearAll;
        }

        protected Boolean runClear(final Boolean... array) {
            return ChatOptionsActivity.this.clearChat(clearAll);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ChatOptionsActivity.this.showLoading(AppUtils.getLocalizedString(ChatOptionsActivity.this, 2131165706));
        }

        protected void onClearFinished(final Boolean b) {
            super.onPostExecute(b);
            ChatOptionsActivity.this.hideLoading();
            AppUtils.broadcastRefreshAdapter(ChatOptionsActivity.this);
            // The toast depends on the mode, not on the returned value.
            if (this.clearAll) {
                Toast.makeText(ChatOptionsActivity.this.getApplicationContext(), AppUtils.getLocalizedString(ChatOptionsActivity.this, 2131165555), Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(ChatOptionsActivity.this.getApplicationContext(), AppUtils.getLocalizedString(ChatOptionsActivity.this, 2131165554), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPostExecute(Object object) {
            this.onClearFinished((Boolean)object);
        }

        @Override
        protected Object doInBackground(Object[] objectArray) {
            return this.runClear((Boolean[])objectArray);
        }
    }
}
