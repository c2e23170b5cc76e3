/*
 * Shows a screen of cloud storage accounts (Dropbox, Google Drive, OneDrive) and social accounts
 * (Twitter, LinkedIn, Tumblr, Facebook, Google+). Each row shows either a Connect label or the
 * stored user name or email. onCreate binds the views and reads social login state once from
 * preferences, while onResume re-reads storage use and the three storage accounts every time the
 * screen returns. Tapping a row opens either the login screen or, when already connected, the
 * account, browser or logout screen. A PlusClient connects in onStart and disconnects in onStop;
 * its callbacks and onActivityResult update the Google+ row and save its state in the "MyPref"
 * preferences, and a local broadcast receiver refreshes the OneDrive row.
 */
package app.chat;

import android.support.v4.content.LocalBroadcastManager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.plus.PlusClient;

public class CloudAccountsActivity extends BaseActivity implements
        View.OnClickListener, GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener {

    /**
     * Google+ client built in onCreate with this activity as both listeners; onStart connects it
     * and onStop disconnects it.
     */
    private PlusClient googleApiClient;
    private TextView dropboxIcon, gdriveIcon, oneDriveIcon, gplusIcon,
            twitterIcon, gplusStatus, storageText, linkedInStatus,
            linkedInEmail, twitterEmail, gdriveEmail, gplusEmail,
            dropboxStatus, gdriveStatus, facebookStatus,
            linkedInIcon, facebookIcon, dropboxEmail, twitterStatus,
            infoTextOne, infoTextTwo, infoTextThree, tumblrStatus, tumblrIcon, tumblrEmail,
            facebookEmail;
    private LinearLayout gplusLayout, twitterLayout, tumblrLayout, extraLayout, linkedInLayout, facebookLayout;
    private Context appContext;
    /**
     * myPrefs ("MyPref") holds the Tumblr name and the Google+ flag and name, and each of the
     * other three holds its own service's user name. bindViews opens all four before the login
     * checks that read them.
     */
    private SharedPreferences myPrefs, linkedInPrefs, facebookPrefs, twitterPrefs;
    /**
     * Last failure result passed to onConnectionFailed.
     */
    private ConnectionResult gplusPerson;
    private Typeface labelTypeface, buttonTypeface;
    /**
     * Google+ display name; overwritten by isGplusLoggedIn and onConnected, and saved to MyPref by
     * updateGplusState(true).
     */
    private String gplusUserName = "ksj";
    private String twitterUserName = "";
    /**
     * Created at the end of bindViews. It is dismissed by updateGplusState, and by
     * onActivityResult when a Play services request does not lead to a reconnect.
     */
    private ProgressDialog progressDialog;
    /**
     * Connection flags that onClick reads to choose between the login and logout screens.
     * bindViews sets them from stored login state, and for Twitter and Google+ activity results
     * and client callbacks can also change them.
     */
    boolean twitterConnected = false;
    boolean gplusConnected = false;
    boolean linkedInConnected = false, facebookConnected = false, tumblrConnected = false;
    DialogHelper cloudSession = new DialogHelper();
    private final int errorDialogId = 1;
    private final int accountTypeOne = 1;
    private final int accountTypeTwo = 2;
    private TextView accountName;
    /**
     * Package-visible so OneDriveStatusReceiver can reload it and update the OneDrive row; its
     * "oneDrive" key holds "Connected" once that account is linked.
     */
    SharedPreferences accountInfoPrefs;
    TextView oneDriveStatus;
    TextView oneDriveEmail;
    /**
     * Registered in onCreate for the local "microsoftOneDrive" action and unregistered in
     * onDestroy.
     */
    BroadcastReceiver oneDriveReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupHeader();
        resetTitle(true);
        // The builder takes this activity as context, connection callbacks and failure listener,
        // so onConnected, onDisconnected and onConnectionFailed below receive the client's events.
        googleApiClient = new PlusClient.Builder(this, this, this).build();
        appContext = this;
        // Both typefaces come from the same call; labels use labelTypeface and Connect labels use
        // buttonTypeface.
        labelTypeface = AppUtils.getAvenirMediumTypeface(appContext);
        buttonTypeface = AppUtils.getAvenirMediumTypeface(appContext);
        oneDriveReceiver=new OneDriveStatusReceiver(this);
        // Registering here and unregistering in onDestroy keeps the receiver active for the
        // activity's whole life, not just while it is visible.
        LocalBroadcastManager.getInstance(this).registerReceiver(oneDriveReceiver,new IntentFilter("microsoftOneDrive"));
        // Must run after the typefaces are loaded, because bindViews applies them. It is also the
        // only place the social rows are read from stored state, so they are not refreshed on
        // resume.
        bindViews();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Storage and cloud rows are refreshed on every resume, so changes made in the auth and
        // account screens show when the user comes back.
        String safeboxUser = ChatHelper.getSafeboxMailId(this);
        boolean isSafeboxVerified = ChatHelper.isSafeboxVerified(this);
        boolean isSafeboxAdded = ChatHelper.hasSafeboxAccount(this);
        storageText.setVisibility(View.VISIBLE);
        // AppUtils.isPaused becomes true only when the launching intent's "isFrom" extra equals
        // "chatScreen". It is cleared when the extra is absent and left unchanged for any other
        // value.
        Intent intentFrom= this.getIntent();
            if(intentFrom.hasExtra("isFrom")){
                String isFrom=intentFrom.getStringExtra("isFrom");
                    if(isFrom!=null&&isFrom.equals("chatScreen")){
                        AppUtils.isPaused = true;
                    }
            }
            else{
                    AppUtils.isPaused = false;
                }

        // The storage row is filled only when the account is verified or added and also has a
        // non-empty mail id; otherwise accountName and storageText keep their layout defaults.
        if (isSafeboxVerified || isSafeboxAdded) //here safebox cloud starts
        {
            if (safeboxUser != null && !TextUtils.isEmpty(safeboxUser)) {

                accountName.setText("" + safeboxUser);
                accountName.setVisibility(View.VISIBLE);
                String usedMemory = ChatHelper.getSafeboxUsedMemory(this);
                // A positive total from the local database replaces the stored used-memory string,
                // e.g. a total of 5242880 becomes "5242880".
                long memory = AppState.getDatabase(this).getTotalStorage();
                if (memory > 0)
                    usedMemory = memory + "";

                String spaceLeft = ChatHelper.getSafeboxSpaceLeft(this);
                if (usedMemory != null && !TextUtils.isEmpty(usedMemory)) {
                    if (usedMemory.equalsIgnoreCase("0"))
                        storageText.setText("0 bytes");
                    else {
                        // With used "1048576" and left "0", only the formatted used size is shown.
                        // With left missing or empty, "/2GB" is appended, and a non-zero left
                        // gives used/left. A non-numeric value makes parseLong throw, and the
                        // catch then hides the storage text.
                        try {
                            String usedMem = ChatHelper.formatFileSize(Long.parseLong(usedMemory));
                            storageText.setText(usedMem);
                            if (spaceLeft != null && !TextUtils.isEmpty(spaceLeft)) {
                                if (!spaceLeft.equalsIgnoreCase("0")) {
                                    String leftMem = ChatHelper.formatFileSize(Long.parseLong(spaceLeft));
                                    storageText.setText(usedMem + "/" + leftMem);
                                }
                            }
                            else
                                storageText.setText(usedMem + "/2GB");
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            storageText.setVisibility(View.GONE);

                        }
                    }
                }
                else {
                    storageText.setVisibility(View.GONE);
                }
            }
        }
        // Dropbox and Drive read their logged-in flag from their own preference files but their
        // email from default preferences. A connected row hides the Connect label and shows the
        // email, which defaults to an empty string.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences myprefs;
        myprefs = getSharedPreferences("dropbox", MODE_PRIVATE);
        if (myprefs.getBoolean("dropbox_loggedin", false)) {
            dropboxStatus.setVisibility(View.GONE);
            dropboxEmail.setText(prefs.getString("dropbox_email", ""));
            dropboxEmail.setVisibility(View.VISIBLE);
        }
        else {
            dropboxStatus.setText(AppUtils.getStringResource(this,R.string.connect));
        }
        myprefs = getSharedPreferences("gdrive", MODE_PRIVATE);
        if (myprefs.getBoolean("gdrive_loggedin", false)) {
            gdriveStatus.setVisibility(View.GONE);
            gdriveEmail.setText(prefs.getString("google_drive_email", ""));
            gdriveEmail.setVisibility(View.VISIBLE);
        }
        else {
            gdriveStatus.setText(AppUtils.getStringResource(this,R.string.connect));
        }

        accountInfoPrefs=this.getSharedPreferences("accountinfo",this.MODE_PRIVATE);
        // OneDrive counts as connected only when the stored value equals "Connected" exactly; the
        // default "Connect" or any other value shows the Connect label. OneDriveStatusReceiver
        // repeats this same check.
        if(accountInfoPrefs.getString("oneDrive","Connect").equals("Connected")){
            oneDriveStatus.setVisibility(View.GONE);
            oneDriveEmail.setVisibility(View.VISIBLE);
            oneDriveEmail.setText(accountInfoPrefs.getString("emailID","Not Found"));

        }
        else
            oneDriveStatus.setText(AppUtils.getStringResource(this,R.string.connect));


    }// onResume ends here

    /**
     * Looks up every row, applies typefaces and click listeners, opens the four preference files,
     * then sets each social row from stored login state. It must run once in onCreate before
     * onResume, which uses storageText, accountName and the cloud row views.
     */
    private void bindViews() {
        storageText = (TextView) findViewById(R.id.cloud_storage);

        gdriveStatus = (TextView) findViewById(R.id.gdrive_account_status);
        gdriveStatus.setTypeface(buttonTypeface);

        dropboxStatus = (TextView) findViewById(R.id.dropbox_account_status);
        dropboxStatus.setTypeface(buttonTypeface);

        oneDriveStatus = (TextView) findViewById(R.id.oneDrive_account_status);
        oneDriveStatus.setTypeface(buttonTypeface);

        dropboxEmail = (TextView) findViewById(R.id.dropbox_account_email);

        gdriveEmail = (TextView) findViewById(R.id.gdrive_account_email);

        oneDriveEmail = (TextView) findViewById(R.id.oneDrive_account_email);

        // Only the Drive and Dropbox Connect labels get their own listener; onClick handles those
        // ids together with the row layouts.
        gdriveStatus.setOnClickListener(this);
        dropboxStatus.setOnClickListener(this);

        dropboxIcon = (TextView) findViewById(R.id.cloud_dropbox_icon);
        dropboxIcon.setTypeface(labelTypeface);

        gdriveIcon = (TextView) findViewById(R.id.cloud_gdrive_icon);
        gdriveIcon.setTypeface(labelTypeface);

        oneDriveIcon=(TextView)findViewById(R.id.cloud_oneDrive_icon);
        oneDriveIcon.setTypeface(labelTypeface);

        twitterIcon = (TextView) findViewById(R.id.cloud_twitter_icon);
        twitterIcon.setTypeface(labelTypeface);
        linkedInIcon = (TextView) findViewById(R.id.cloud_linkedin_icon);
        linkedInIcon.setTypeface(labelTypeface);

        gplusIcon = (TextView) findViewById(R.id.cloud_gplus_icon);
        gplusIcon.setTypeface(labelTypeface);

        tumblrIcon = (TextView) findViewById(R.id.cloud_tumblr_icon);
        tumblrIcon.setTypeface(labelTypeface);
        accountName = (TextView) findViewById(R.id.cloud_safebox_name);

        ((LinearLayout) findViewById(R.id.cloud_safebox)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.cloud_storage_layout)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.dropbox_account_layout)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.gdrive_account_layout)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.oneDrive_account_layout)).setOnClickListener(this);



        facebookIcon = (TextView) findViewById(R.id.cloud_facebook_icon);
        facebookIcon.setTypeface(labelTypeface);
        twitterStatus = (TextView) findViewById(R.id.twitter_account_status);
        twitterStatus.setTypeface(buttonTypeface);
        linkedInStatus = (TextView) findViewById(R.id.linkedin_account_status);
        linkedInStatus.setTypeface(buttonTypeface);
        linkedInEmail = (TextView) findViewById(R.id.linkedin_email);
        facebookEmail = (TextView) findViewById(R.id.facebook_email);
        infoTextOne = (TextView) findViewById(R.id.info_msg_one);
        infoTextTwo = (TextView) findViewById(R.id.info_msg_two);
        gplusStatus = (TextView) findViewById(R.id.gplus_account_status);
        gplusStatus.setTypeface(buttonTypeface);
        infoTextThree = (TextView) findViewById(R.id.info_msg_three);
        facebookLayout = (LinearLayout) findViewById(R.id.facebook_account_layout);
        facebookLayout.setOnClickListener(this);
        facebookStatus = (TextView) findViewById(R.id.facebook_account_status);
        facebookStatus.setTypeface(buttonTypeface);
        twitterLayout = (LinearLayout) findViewById(R.id.twitter_account_layout);
        linkedInLayout = (LinearLayout) findViewById(R.id.linkedin_account_layout);
        twitterEmail = (TextView) findViewById(R.id.twitter_email);
        gplusEmail = (TextView) findViewById(R.id.gplus_email);
        gplusLayout = (LinearLayout) findViewById(R.id.gplus_account_layout);
        tumblrLayout = (LinearLayout) findViewById(R.id.tumblr_account_layout);
        extraLayout = (LinearLayout) findViewById(R.id.extra_account_layout);
        tumblrStatus = (TextView) findViewById(R.id.tumblr_account_status);
        tumblrStatus.setTypeface(buttonTypeface);
        tumblrEmail = (TextView) findViewById(R.id.tumblr_email);
        gplusLayout.setOnClickListener(this);
        twitterLayout.setOnClickListener(this);
        linkedInLayout.setOnClickListener(this);
        tumblrLayout.setOnClickListener(this);
        extraLayout.setOnClickListener(this);
        myPrefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        facebookPrefs = getApplicationContext().getSharedPreferences("fb-MyPref", MODE_PRIVATE);
        linkedInPrefs = getApplicationContext().getSharedPreferences("LN-MyPref", MODE_PRIVATE);
        twitterPrefs = getApplicationContext().getSharedPreferences("twitter-MyPref", MODE_PRIVATE);

        // Each social block follows the same pattern: when logged in, hide Connect, show the
        // stored name and set the flag that onClick reads; otherwise show Connect and hide the
        // name.
        if (LoginStatus.isTwitterLoggedIn(getApplicationContext())) {
            twitterStatus.setVisibility(View.GONE);
            twitterConnected = true;
            twitterEmail.setVisibility(View.VISIBLE);
            String userName = twitterPrefs.getString("twitteruser", "");
            twitterEmail.setText(userName);
        }
        else {
            twitterConnected = false;
            twitterStatus.setText(AppUtils.getStringResource(this,R.string.connect));
            twitterEmail.setVisibility(View.GONE);
        }
//LinkedIn
        if (LoginStatus.isLinkedInLoggedIn(getApplicationContext())) {
            String username = linkedInPrefs.getString("LinkedInUser", "");
            linkedInStatus.setVisibility(View.GONE);
            linkedInEmail.setVisibility(View.VISIBLE);
            linkedInEmail.setText(username);
            linkedInConnected = true;
        }
        else {
            linkedInConnected = false;
            linkedInStatus.setText(AppUtils.getStringResource(this,R.string.connect));
            linkedInEmail.setVisibility(View.GONE);
        }

//tumblr
        if (LoginStatus.isTumblrLoggedIn(appContext)) {
            String userName = myPrefs.getString("tumblruser", "");
            tumblrStatus.setVisibility(View.GONE);
            tumblrEmail.setVisibility(View.VISIBLE);
            tumblrEmail.setText(userName);
            tumblrConnected = true;
        }
        else {
            tumblrConnected = false;
            tumblrStatus.setText(AppUtils.getStringResource(this,R.string.connect));
            tumblrEmail.setVisibility(View.GONE);
        }
//facebook
        if (LoginStatus.isFacebookLoggedIn(getApplicationContext())) {
            String username = facebookPrefs.getString("facebookuser", "");
            facebookStatus.setVisibility(View.GONE);
            facebookEmail.setVisibility(View.VISIBLE);
            facebookEmail.setText(username);
            facebookConnected = true;
        }
        else {
            facebookConnected = false;
            facebookStatus.setText(AppUtils.getStringResource(this,R.string.connect));
            facebookEmail.setVisibility(View.GONE);
        }
//google+
        if (isGplusLoggedIn()) {
            gplusStatus.setVisibility(View.GONE);
            gplusConnected = true;
            gplusUserName = myPrefs.getString("GplusLogedUserName", "");
            gplusEmail.setVisibility(View.VISIBLE);
            gplusEmail.setText(gplusUserName);

        }
        else {
            gplusConnected = false;
            gplusStatus.setText(AppUtils.getStringResource(this,R.string.connect));
            gplusEmail.setVisibility(View.INVISIBLE);
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Signing in...");
        // The dialog can be cancelled with back but not by touching outside it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
    }


    private void setupHeader() {
        // Inflates the custom toolbar, hands it to the base class and sets its title to the cloud
        // accounts string.
        View view = LayoutInflater.from(this).inflate(R.layout.chat_activity_ub_toolbar, null);
        setToolbarContent(view);
        TextView name = (TextView) view.findViewById(R.id.contact_name);
        name.setText(AppUtils.getStringResource(this,R.string.cloud_accounts));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) button closes this screen; other items go to the base class.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        SharedPreferences prefs;
        int id = v.getId();
        // Storage rows open the account view and close this screen when connected, or open the
        // auth screen and keep this screen open when not. Social rows open SocialLogoutActivity
        // with a "cloudname" extra when connected, otherwise the login screen, and finish in both
        // cases.
        switch (id) {

            case R.id.dropbox_account_layout:
                prefs = getSharedPreferences("dropbox", MODE_PRIVATE);
                if (prefs.getBoolean("dropbox_loggedin", false)) {

                    startActivity(new Intent(this, AccountActivity.class));
                    finish();
                } else {
                    AppUtils.isPaused = false;
                    startActivity(new Intent(this, DropboxAuthActivity.class));
                }

                break;
            case R.id.dropbox_account_status:
                prefs = getSharedPreferences("dropbox", MODE_PRIVATE);
                if (prefs.getBoolean("dropbox_loggedin", false)) {
                    startActivity(new Intent(this, AccountActivity.class));
                    finish();
                } else {
                    AppUtils.isPaused = false;
                    startActivity(new Intent(this, DropboxAuthActivity.class));
                }
                break;
            case R.id.gdrive_account_layout:
                prefs = getSharedPreferences("gdrive", MODE_PRIVATE);
                if (prefs.getBoolean("gdrive_loggedin", false)) {
                    startActivity(new Intent(this, CloudBrowserActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(this, GoogleAuthActivity.class));
                }
                break;

            case R.id.oneDrive_account_layout:
                // OneDrive is checked against freshly read preferences here rather than a cached
                // flag, using the same "Connected" test as onResume.
                accountInfoPrefs=this.getSharedPreferences("accountinfo",this.MODE_PRIVATE);
                if(accountInfoPrefs.getString("oneDrive","Connect").equals("Connected")){
                    startActivity(new Intent(this,SignInActivity.class));
                    finish();
                }else{
                    startActivity(new Intent(this,OneDriveActivity.class));
                }
                break;

            case R.id.gdrive_account_status:
                prefs = getSharedPreferences("gdrive", MODE_PRIVATE);
                if (prefs.getBoolean("gdrive_loggedin", false)) {
                    startActivity(new Intent(this, CloudBrowserActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(this, GoogleAuthActivity.class));
                }
                break;
            case R.id.facebook_account_layout:

                // Facebook, LinkedIn, Tumblr and the extra row check the network first and return
                // with a toast when it is down. Twitter and Google+ check it only before a login,
                // so their logout screen opens even offline.
                if (!AppUtils.isNetworkConnected(this)) {
                    AppUtils.showToast(this, AppUtils.getStringResource(this,R.string.check_network));
                    return;
                }

                // Facebook state is read live from LoginStatus, while Twitter, LinkedIn, Google+
                // and Tumblr use the flags.
                if (LoginStatus.isFacebookLoggedIn(this.getApplicationContext())) {
                    Intent project = new Intent(this, SocialLogoutActivity.class);
                    // The "cloudname" value differs per service: "Facebook", "twitter",
                    // "LinkedIn", "googleplus" and "Tumblr".
                    project.putExtra("cloudname", "Facebook");
                    startActivity(project);
                    finish();


                } else {
                    Intent intent = new Intent(this, FacebookLoginActivity.class);
                    startActivity(intent);
                    finish();
                }

                break;
            case R.id.twitter_account_layout:

                // twitterConnected can change in onActivityResult while this screen stays open, so
                // a row tap follows the latest result.
                if (twitterConnected) {
                    Intent project = new Intent(this, SocialLogoutActivity.class);
                    project.putExtra("cloudname", "twitter");
                    startActivity(project);
                    finish();
                } else {
                    if (AppUtils.isNetworkConnected(this)) {
                        Intent project = new Intent(getApplicationContext(), TwitterLoginActivity.class);
                        startActivity(project);
                        finish();
                    } else {
                        AppUtils.showToast(this, AppUtils.getStringResource(this,R.string.check_network));
                    }
                }

                break;
            case R.id.linkedin_account_layout:
                if (!AppUtils.isNetworkConnected(this)) {
                    AppUtils.showToast(this, AppUtils.getStringResource(this,R.string.check_network));
                    return;
                }
                if (linkedInConnected) {
                    Intent project = new Intent(this, SocialLogoutActivity.class);
                    project.putExtra("cloudname", "LinkedIn");
                    startActivity(project);
                    finish();
                } else {
                    Intent intent = new Intent(this, LinkedInLoginActivity.class);
                    startActivity(intent);
                    finish();
                }

                break;
            case R.id.gplus_account_layout:

                // gplusConnected follows the PlusClient callbacks as well as the stored state read
                // in bindViews.
                if (gplusConnected) {

                    Intent project = new Intent(this, SocialLogoutActivity.class);
                    project.putExtra("cloudname", "googleplus");
                    startActivity(project);
                    finish();
                } else {
                    if (AppUtils.isNetworkConnected(this)) {
                        Intent intent = new Intent(getApplicationContext(),
                                GoogleLoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        AppUtils.showToast(this, AppUtils.getStringResource(this,R.string.check_network));
                    }
                }
                break;
            case R.id.tumblr_account_layout:
                if (!AppUtils.isNetworkConnected(getApplicationContext())) {
                    AppUtils.showToast(this, AppUtils.getStringResource(this,R.string.check_network));
                    return;
                }
                if (tumblrConnected) {
                    Intent project = new Intent(this,SocialLogoutActivity.class);
                    project.putExtra("cloudname", "Tumblr");
                    startActivity(project);
                    finish();

                } else {
                    Intent intent = new Intent(this, TumblrLoginActivity.class);
                    startActivity(intent);
                    finish();

                }

                break;
            case R.id.extra_account_layout:
                // The extra row does nothing beyond the network check.
                if (!AppUtils.isNetworkConnected(getApplicationContext())) {
                    AppUtils.showToast(this, AppUtils.getStringResource(this,R.string.check_network));
                    return;
                }

                break;

            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        // Layout id the base class uses for this screen.
        return R.layout.activity_cloud_storage_account;
    }

    /**
     * Dismisses any sign-in progress and brings the Google+ row, its flag field and the MyPref
     * entries in line with loginState. True stores the flag and the current gplusUserName. False
     * clears the row and sets the flag to false but leaves the stored name in place. commit writes
     * synchronously, so isGplusLoggedIn sees the change at once.
     */
    private void updateGplusState(boolean loginState) {

        SharedPreferences.Editor editor = myPrefs.edit();
        if (progressDialog != null)
            progressDialog.dismiss();

        if (loginState) {
            gplusConnected = true;
            gplusStatus.setText(AppUtils.getStringResource(this,R.string.disconnect));
            editor.putBoolean("isGplusLogedIn", true);
            editor.putString("GplusLogedUserName", gplusUserName);
        } else {
            ConnectionResult gplusPerson2 = gplusPerson;
            gplusEmail.setText("");
             gplusEmail.setVisibility(View.GONE);
            gplusConnected = false;
            gplusStatus.setText(AppUtils.getStringResource(this,R.string.connect));
            gplusStatus.setVisibility(View.VISIBLE);
            editor.putBoolean("isGplusLogedIn", false);

        }
        editor.commit();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Dispatches on the result code first, whatever the request code. 100 carries Twitter
        // extras: TwitterConnection true shows Disconnect and the name saved under
        // "TwitterLogedUserName", false shows Connect, and TwitterDisConnection signs the row out.
        switch (resultCode) {
            case 100:

                if (data.hasExtra("TwitterConnection")) {
                    boolean value = data.getBooleanExtra("TwitterConnection", false);
                    if (Boolean.valueOf(value)) {

                        twitterStatus.setText(AppUtils.getStringResource(this,R.string.disconnect));
                        twitterConnected = true;
                        twitterUserName = twitterPrefs.getString("TwitterLogedUserName", "");
                        twitterEmail.setVisibility(View.VISIBLE);
                        twitterEmail.setText(twitterUserName);
                    }
                    else {
                        twitterStatus.setText(AppUtils.getStringResource(this,R.string.connect));
                        twitterUserName = "";
                        twitterEmail.setVisibility(View.GONE);

                    }
                }
                else if (data.hasExtra("TwitterDisConnection")) {
                    twitterConnected = false;
                    twitterStatus.setText(AppUtils.getStringResource(this,R.string.connect));
                    twitterUserName = "";
                    twitterEmail.setVisibility(View.GONE);

                }
                break;
        }

        // Request code 2 is the one onCreateDialog gives the Play services error dialog. On
        // RESULT_OK the client reconnects unless it is already connected or connecting; any other
        // outcome only dismisses the progress dialog.
        if (requestCode == 1 || requestCode == 2) {
            if (resultCode == RESULT_OK && !googleApiClient.isConnected() && !googleApiClient.isConnecting()) {
                googleApiClient.connect();
            }
            else {
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        }
        // Result code 200 shows Google+ as signed out, whatever the request code.
        if (resultCode == 200) {
            updateGplusState(false);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConnectionFailed(ConnectionResult gplusPerson) {
        // Only stores the failure; no resolution is started here.
        this.gplusPerson = gplusPerson;

    }


    @Override
    public void onConnected(Bundle connectionHint) {
        // Reads the current person's display name, saves it with the logged-in flag, then updates
        // the row. A missing person gives an empty name, and any exception is printed while the
        // row keeps its previous state.
        try {

            gplusUserName = googleApiClient.getCurrentPerson() != null ? googleApiClient.getCurrentPerson()
                    .getDisplayName() : "";

            if (gplusUserName != null) {
                gplusEmail.setText(googleApiClient.getCurrentPerson().getDisplayName());
                gplusEmail.setVisibility(View.VISIBLE);
                SharedPreferences.Editor editor = myPrefs.edit();
                editor.putBoolean("isGplusLogedIn", true);
                editor.putString("GplusLogedUserName", gplusUserName);
                editor.commit();
                updateGplusState(true);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDisconnected() {
        // Starts a new connection attempt, then shows the row as signed out until onConnected
        // fires again.
        googleApiClient.connect();
        gplusEmail.setText("");
        updateGplusState(false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Connecting on every start lets onConnected refresh the Google+ row each time the screen
        // becomes visible; onStop releases the connection.
        googleApiClient.connect();
    }

    @Override
    public void onStop() {
        googleApiClient.disconnect();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removes the receiver added in onCreate; otherwise LocalBroadcastManager would keep
        // holding this activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(oneDriveReceiver);
        super.onDestroy();
    }

    /**
     * Side effect: overwrites gplusUserName. The flag is read under the key "isGplusLogedIn".
     */
    private boolean isGplusLoggedIn() {
        // Both values live in MyPref, written by updateGplusState and onConnected.
        gplusUserName = myPrefs.getString("GplusLogedUserName", "");
        return myPrefs.getBoolean("isGplusLogedIn", false);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 1 builds the Play services error dialog. It returns none when services are available,
        // the platform's recovery dialog with request code 2 for a user-recoverable error, and a
        // cancelable generic message otherwise. Other ids go to the base class.
        switch (id) {

            case 1:
                int available = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
                if (available == ConnectionResult.SUCCESS) {
                    return null;
                }
                if (GooglePlayServicesUtil.isUserRecoverableError(available)) {
                    return GooglePlayServicesUtil.getErrorDialog(
                            available, this, 2);
                }
                return new AlertDialog.Builder(this)
                        .setMessage(R.string.plus_generic_error)
                        .setCancelable(true)
                        .create();
            default:
                return super.onCreateDialog(id);
        }
    }

}
