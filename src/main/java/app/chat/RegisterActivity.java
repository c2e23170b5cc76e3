/*
 * Collects a user's profile (name, gender, birth date, an optional company email and contact
 * fields), registers it with the chat server, and opens MainActivity on success. Registration runs
 * as a chain of AsyncTasks. AddAccountTask adds a device account and then always starts
 * RegisterUserTask. RegisterUserTask uploads the chosen profile picture, posts the registration
 * JSON, saves the profile to default preferences, and then either opens MainActivity or first runs
 * JoinWahhTask. The progressDialog field is shared along the chain: AddAccountTask creates and
 * shows it, RegisterUserTask dismisses it, and JoinWahhTask shows and dismisses it again.
 */
package app.chat;

import com.bumptech.glide.Glide;

import android.support.v4.content.LocalBroadcastManager;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * The register activity handles user registration
 *
 */
public class RegisterActivity extends AccountAuthenticatorActivity implements AppConstants, BitmapNotifier.BitmapListener {

    /**
     * Hidden in onCreate when the device runs an API level above LOLLIPOP_MR1.
     */
    private FrameLayout contentFrame;
    ImageView profileImage;
    private ImageView photoView;
    private RadioButton maleRadio;
    private RadioButton femaleRadio;
    /**
     * Only companyEmailField carries the explicit null initializer. Its text decides whether
     * validateForm checks an email at all.
     */
    private EditText nameField, houseNumberField, officePhoneField, companyEmailField = null;
    private LoadingDialog progressDialog;
    /**
     * facebookEmail, twitterEmail, houseNo and officeNo start as "". If their fields stay empty,
     * registerUser sends "" and RegisterUserTask saves "". companyEmail and email start as null
     * instead.
     */
    private String facebookEmail = "";
    /**
     * Starts as ChatHelper.getProfilePicKey, is replaced by the BitmapNotifier path in
     * onBitmapReady, and is replaced again by the saved copy inside uploadProfilePic.
     * RegisterUserTask uploads whatever value it holds at that moment.
     */
    private String profilePicPath;
    public static String cachedValue;
    /**
     * gender, dob and userName are filled by validateForm, sent by registerUser and written to
     * preferences by RegisterUserTask. All of this has to happen in that order.
     */
    private String gender;
    private String dob;
    private String userName;
    private String email;
    private String twitterEmail = "";
    private String houseNo = "";
    private String officeNo = "";
    private String companyEmail;
    private SharedPreferences prefs;
    EditText facebookEmailField, googleAccountField, twitterField;
    MessageDialog toaster;
    Button googleButton, facebookButton, twitterButton;
    TextView dobText;
    SharedPreferences.Editor prefsEditor;
    private LinearLayout countryLayout;
    /**
     * Starting values for the DatePickerDialog. The month is zero-based, as DatePickerDialog
     * expects, so 0 is the first month of the year.
     */
    int defaultYear;
    int defaultMonth;
    int defaultDay;
    SharedPreferences dobPrefs;
    /**
     * The only dialog id onCreateDialog answers; every other id yields null.
     */
    private final int dialogKind = 0;
    private SharedPreferences picPrefs;
    /**
     * Parsed by updateDisplay with DATE_FORMAT, so it must hold text in that format before
     * updateDisplay runs.
     */
    String dobString = "";
    Context context;
    /**
     * Comes from the "clearlocaldb" intent extra. When true, registerUser wipes the local
     * databases after a successful server response.
     */
    private boolean clearLocalDb = false;
    /**
     * Set from the server's CmpEmailUpdated value. It keeps its earlier value (false at first)
     * when a response lacks that key.
     */
    private boolean emailUpdated;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Stored so that the tasks and helpers below can use the activity as a Context.
        context = RegisterActivity.this;
        // On Lollipop or above, set the status bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar_color));
        }

        // A missing extras bundle or a missing "clearlocaldb" key leaves clearLocalDb false.
        Bundle params = getIntent().getExtras();
        if (params != null && params.containsKey("clearlocaldb")) {
            clearLocalDb = params.getBoolean("clearlocaldb");
        }

        // Registers this instance so that onBitmapReady receives the picture the user picks.
        BitmapNotifier.getInstance().setListener(this);
        contentFrame = (FrameLayout) findViewById(R.id.fragment_container);
        toaster = new MessageDialog(RegisterActivity.this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        profileImage = (ImageView) findViewById(R.id.pic_iv);
        ImageView homeButton = (ImageView) findViewById(R.id.home);
        homeButton.setOnClickListener(clickListener);

        nameField = (EditText) findViewById(R.id.name_et);

        maleRadio = (RadioButton) findViewById(R.id.male_rb);
        femaleRadio = (RadioButton) findViewById(R.id.female_rb);
        dobText = (TextView) findViewById(R.id.dob);
        photoView = (ImageView) findViewById(R.id.photo_iv);

        nameField = (EditText) findViewById(R.id.name_et);
        facebookEmailField = (EditText) findViewById(R.id.facebookmail);
        googleAccountField = (EditText) findViewById(R.id.googlemail);
        twitterField = (EditText) findViewById(R.id.twittermail);

        facebookEmailField = (EditText) findViewById(R.id.facebookmail);
        houseNumberField = (EditText) findViewById(R.id.houseno);
        officePhoneField = (EditText) findViewById(R.id.officeno);
        companyEmailField = (EditText) findViewById(R.id.officeemail);
        googleButton = (Button) findViewById(R.id.googlebutton);
        googleButton.setVisibility(View.GONE);
        facebookButton = (Button) findViewById(R.id.facebookbutton);
        facebookButton.setVisibility(View.GONE);
        twitterButton = (Button) findViewById(R.id.twitterbutton);
        twitterButton.setVisibility(View.GONE);

        // The "DOB" preferences file is read back in onBitmapReady to restore a birth date.
        dobPrefs = getSharedPreferences("DOB", MODE_PRIVATE);
        countryLayout = (LinearLayout) findViewById(R.id.countrylayout);
        // The country row is shown only when getCoworkers returns "true", ignoring case. Any other
        // string hides it.
        if (ChatHelper.getCoworkers(context).equalsIgnoreCase("true")) {
            countryLayout.setVisibility(View.VISIBLE);
        } else {
            countryLayout.setVisibility(View.GONE);
        }

        // Applies to API 23 and up, because LOLLIPOP_MR1 is API 22.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
            contentFrame.setVisibility(View.GONE);
        // Each clear button empties its own account field and hides itself. The three buttons
        // start hidden and are shown only once their field holds text.
        facebookButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                facebookEmailField.setText("");
                facebookButton.setVisibility(View.GONE);
            }
        });
        googleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                googleAccountField.setText("");
                googleButton.setVisibility(View.GONE);
            }
        });
        twitterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                twitterField.setText("");
                twitterButton.setVisibility(View.GONE);
            }
        });

        // Default date for the date picker
        defaultYear = 1990;
        defaultMonth = 0;
        defaultDay = 1;

        // This is the initial picture path; a later onBitmapReady call replaces it.
        profilePicPath = ChatHelper.getProfilePicKey(context);

        // Set the image click listeners
        profileImage.setOnClickListener(clickListener);
        photoView.setOnClickListener(clickListener);
        dobText.setOnClickListener(clickListener);

        // Must run before the checks below, because those checks show a clear button only for a
        // field that prefilling has filled.
        prefillAccounts();

        // The text is trimmed, so a field holding only spaces counts as empty and its button stays
        // hidden.
        if (facebookEmailField.getText().toString().trim().length() > 0) {
            facebookButton.setVisibility(View.VISIBLE);
        } else {
            facebookButton.setVisibility(View.GONE);
        }
        if (googleAccountField.getText().toString().trim().length() > 0) {
            googleButton.setVisibility(View.VISIBLE);
        } else {
            googleButton.setVisibility(View.GONE);
        }
        if (twitterField.getText().toString().trim().length() > 0) {
            twitterButton.setVisibility(View.VISIBLE);
        } else {
            twitterButton.setVisibility(View.GONE);
        }

        // The returned value is not used here.
        ChatHelper.isWelcomeShown(context);
        // picPrefs has to be assigned here because onResume reads it, and onResume always follows
        // onCreate.
        picPrefs = getSharedPreferences("PIC", MODE_PRIVATE);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The default "" skips the Glide load. The null check only covers a stored null.
        String path = picPrefs.getString("FILEPATH", "");
        if (path != null && !path.equals("")) {
            // Glide decodes the saved file as a bitmap into profileImage, and
            // ProfilePicLoadListener receives the load result.
            Glide.with(getApplicationContext())
                    .load(new File(path)).asBitmap()
                    .listener(new ProfilePicLoadListener(RegisterActivity.this))
                    .into(profileImage);
        }

        ChatHelper.noOpLog("onResume============================", "firstime");
        // Re-runs the onCreate visibility rule so that each clear button matches its field's
        // current text whenever the activity returns to the foreground.
        if (facebookEmailField.getText().toString().trim().length() > 0) {
            facebookButton.setVisibility(View.VISIBLE);
        } else {
            facebookButton.setVisibility(View.GONE);
        }
        if (googleAccountField.getText().toString().trim().length() > 0) {
            googleButton.setVisibility(View.VISIBLE);
        } else {
            googleButton.setVisibility(View.GONE);
        }
        if (twitterField.getText().toString().trim().length() > 0) {
            twitterButton.setVisibility(View.VISIBLE);
        } else {
            twitterButton.setVisibility(View.GONE);
        }
    }

    /**
     * Validates the form input and returns true/false
     *
     * @return true if validation succeeds
     */
    final boolean validateForm() {

        boolean valid = false;

        userName = nameField.getText().toString().trim();
        // Reads the displayed text, which only updateDisplay or onBitmapReady set.
        dob = dobText.getText().toString();

        // Get the radio button state
        if (maleRadio.isChecked()) {
            // gender is never cleared here. If neither radio is checked, it keeps the value from
            // an earlier call, or null on the first call.
            gender = "Male";
        } else if (femaleRadio.isChecked()) {
            gender = "Female";
        }

        if (userName == null || userName.equals("")) {
            toaster.showMessage(AppUtils.getStringResource(this, R.string.enter_name));
        }
        // Validate the gender
        else if (gender == null || gender.equals("")) {
            toaster.showMessage(AppUtils.getStringResource(this, R.string.select_gender));
        } else if (dob == null || dob.equals("")) {
            toaster.showMessage(AppUtils.getStringResource(this, R.string.select_dob));
        }

        else if (companyEmailField.getText().toString().length() > 0) {
            if (isEmailValid()) {
                if (isCompanyEmail()) {
                    valid = true;
                } else {
                    toaster.showMessage(AppUtils.getStringResource(this, R.string.enter_company_emailid));
                }

            } else {
                toaster.showMessage(AppUtils.getStringResource(this, R.string.invalid_email));
            }

        } else {
            valid = true;
        }

        return valid;
    }

    /**
     * The click listener for various clicks
     */
    View.OnClickListener clickListener = new RegistrationClickListener(this);


    @Override
    protected Dialog onCreateDialog(int id) {
        // The managed-dialog mechanism calls this with the id passed to showDialog. Only
        // dialogKind builds a picker, which opens on the default year, month and day and reports
        // to dateSetListener.
        switch (id) {

            case dialogKind:
                return new DatePickerDialog(this, dateSetListener, defaultYear, defaultMonth,
                        defaultDay);
        }

        return null;
    }

    // Indicates whether the date in the dob got changed
    boolean dateChanged = false;

    /**
     * The listener for date change events
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DateSetListener2(this);

    /**
     * Updates the display after the date or time is changed
     */
    final void updateDisplay() {
        AppUtils.logAtLevel(LogLevel.VERBOSE, "regdebug", "updateDisplay");

        Date date = null;
        try {
            // If parsing fails, the stack trace is printed and execution continues to the date
            // comparison.
            date = DATE_FORMAT.parse(dobString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A date later than now is rejected with dob_valid and dobText keeps its previous value,
        // so validateForm still sees the old date.
        if (date.after(Calendar.getInstance().getTime())) {
            toaster.showMessage(AppUtils.getStringResource(this, R.string.dob_valid));
        } else {
            dobText.setText(dobString);
        }
    }

    /**
     * Checks if the entered email id is valid
     *
     * @param email The email id string
     * @return true if email pattern matches
     */
    final boolean isValidEmail(final String email) {
        String pattern = "[a-zA-Z0-9\\.\\+\\-]+@[a-zA-Z0-9\\-\\_\\.]+\\.[a-zA-Z0-9]{2,}";
        return email.matches(pattern);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog left showing by the registration chain is dismissed so that it does not outlive
        // the window. The view references are dropped only in this branch.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
            profileImage = null;
            photoView = null;
            maleRadio = femaleRadio = null;
            nameField = facebookEmailField = googleAccountField = twitterField = companyEmailField = null;
            houseNumberField = officePhoneField = null;
            dobText = null;
            googleButton = facebookButton = twitterButton = null;
            countryLayout = null;
            contentFrame = null;
        }

    }

    @Override
    public void onBitmapReady() {
        // Bitmap and path both come from the BitmapNotifier singleton. The path replaces
        // profilePicPath even when it is null, so a later upload is skipped in that case.
        Bitmap bitmap = BitmapNotifier.getInstance().getBitmap();
        profilePicPath = BitmapNotifier.getInstance().getPath();

        // The image is updated, with corners rounded by 10, only when both values exist. Local
        // receivers listening for the "pic" action are then told the picture changed.
        if (bitmap != null && profilePicPath != null) {
            profileImage.setImageBitmap(BitmapUtils.roundCorners(bitmap, 10));
            LocalBroadcastManager.getInstance(RegisterActivity.this).sendBroadcast(new Intent("pic"));
        }
        // Restores a birth date saved under "DOB". An empty or whitespace-only value leaves
        // dobText as it is.
        String savedDob = dobPrefs.getString("DOB", "");
        if (savedDob != null && savedDob.trim().length() > 0) {
            dobText.setText(savedDob);
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This flag is set for every result, whatever the request code.
        AppUtils.isConnected = true;
        // Only this request code continues to the main screen. It starts the MQTT service, opens
        // MainActivity with the clear flags and finishes this activity.
        if (requestCode == 523) {
            MqttServiceController.start(context);

            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

            startActivity(intent);

            RegisterActivity.this.finish();
        }
    }

    private boolean isEmailValid() {

        boolean isValid = false;

        String expression = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        CharSequence inputStr = companyEmailField.getText().toString().trim();

        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    private boolean isCompanyEmail() {
        String emailIdWithDomain = companyEmailField.getText().toString().trim();

        // check with @ or not
        if (emailIdWithDomain.contains("@")) {

            // get domain from email id with split
            String aEmailId[] = emailIdWithDomain.split("@");
            String domain = aEmailId[1];

            if (domain.equalsIgnoreCase("gmail.com") || domain.equalsIgnoreCase("yahoo.com") || domain.equalsIgnoreCase("rediff.com")) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Each device account of a known type writes its name into the matching field. With several
     * accounts of one type, the last one in the returned array wins. Any exception is printed and
     * leaves the fields as far as they were filled.
     */
    public void prefillAccounts() {
        try {
            AccountManager manager = AccountManager.get(this);
            Account[] allAccounts = manager.getAccounts();
            for (Account account : allAccounts) {
                if (account.type.equals("com.facebook.auth.login")) {
                    facebookEmailField.setText(account.name);
                } else if (account.type.equals("com.google")) {
                    googleAccountField.setText(account.name);
                } else if (account.type.equals("com.twitter.android.auth.login")) {
                    twitterField.setText(account.name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
    }

    /**
     * First step of registration. It shows the shared progress dialog, adds the device account in
     * the background and then hands off to RegisterUserTask.
     */
    class AddAccountTask extends AsyncTask<String, String, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is made non-cancelable, so it stays up until RegisterUserTask or
            // onDestroy dismisses it.
            progressDialog = new LoadingDialog(RegisterActivity.this, AppUtils.getStringResource(RegisterActivity.this, R.string.register));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return addLocalAccount(params);
        }

        protected Boolean addLocalAccount(final String... args) {

            // The account name comes from app_name and the type from account_type.
            Account account = new Account(RegisterActivity.this.getResources().getString(R.string.app_name),
                    RegisterActivity.this.getResources().getString(R.string.account_type));
            AccountManager accountManager = AccountManager.get(RegisterActivity.this);

            // AccountManager returns false when the account already exists or cannot be added. In
            // that case nothing below runs and the task result is false.
            if (accountManager.addAccountExplicitly(account, "1234", null)) {

                prefs.edit().putBoolean("accountadded", true).commit();
                Bundle result = new Bundle();
                result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
                result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
                // AccountAuthenticatorActivity hands this bundle back to the authenticator's
                // caller when the activity finishes.
                setAccountAuthenticatorResult(result);


                // Contact sync is requested only when the account is recorded as added and not yet
                // synced.
                if (ChatHelper.isAccountAdded(RegisterActivity.this)) {
                    if (!ChatHelper.isAccountSynced(RegisterActivity.this)) {
                        ChatHelper.requestContactSync(account, RegisterActivity.this);
                    }
                }
                return true;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The result is ignored: RegisterUserTask starts even when the account was not added.
            super.onPostExecute(result);
            RegisterUserTask registerUser = new RegisterUserTask();
            registerUser.execute();
        }

    }


    public class RegisterUserTask extends AsyncTask<Boolean, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            return registerInBackground(params);
        }

        /**
         * The picture is uploaded first so that its returned key goes into the ProfilePic field.
         * The key is the uploaded file name, or "" when there is no picture or the upload fails.
         */
        protected Boolean registerInBackground(final Boolean... args) {

            String profilePicKey = uploadProfilePic(profilePicPath);

            return registerUser(profilePicKey);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread after registerUser has filled the profile fields on the
            // background thread, so the values saved below are the ones that were sent.
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (result) {
                ChatHelper.setUserRegistered(context, true);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putString("myname", userName);
                prefsEditor.putString("mygender", gender);
                prefsEditor.putString("mydob", dob);
                prefsEditor.putString("mycompanyemail", companyEmail);
                prefsEditor.putString("myfbemail", facebookEmail);
                prefsEditor.putString("mytwitteremail", twitterEmail);
                prefsEditor.putString("myHouseno", houseNo);
                prefsEditor.putString("myofficeno", officeNo);
                prefsEditor.putString("myemail", email);
                prefsEditor.commit();
                // The client-code literal is compared against two names. A match starts the
                // service and opens MainActivity straight away; any other result runs
                // JoinWahhTask, which opens MainActivity itself.
                if ("ACMECORP".equalsIgnoreCase("UndMe") || "ACMECORP".equalsIgnoreCase("PLUS")) {

                    MqttServiceController.start(context);
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    startActivity(intent);

                    RegisterActivity.this.finish();
                } else {

                    JoinWahhTask task = new JoinWahhTask();
                    task.execute();
                }

            } else {
                // On failure the user stays on this screen. Any device account added earlier
                // remains.
                toaster.showMessage(AppUtils.getStringResource(RegisterActivity.this, R.string.server_error));
            }
        }

    }

    /**
     * Final step for clients that join the dashboard service. It posts the auth token and master
     * contact, stores the returned id, URL and title, and then opens MainActivity.
     */
    class JoinWahhTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the dialog again that RegisterUserTask has just dismissed.
            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            return joinWahh(params);
        }

        protected String joinWahh(final String... args) {

            // Any exception while building or posting the request leaves this "", and
            // onPostExecute then does nothing.
            String responseFromServer = "";

            String masterContact;
            try {
                String authToken = AppUtils.getAuthToken(context);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("AuthToken", authToken);
                jsonObject.put("ClientCode", "ACMECORP");
                masterContact = ChatHelper.getMasterContact(RegisterActivity.this.context);

                jsonObject.put("MobileNo", masterContact);
                // Posts to the "JoinWAHH" service with the auth token, the client code and the
                // master contact as MobileNo.
                responseFromServer = ChatHelper.postJsonToService(jsonObject, "JoinWAHH");

            } catch (Exception e) {
                e.printStackTrace();
            }

            return responseFromServer;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            super.onPostExecute(jsonString);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // Only a JSON response with a "Status" key leads to MainActivity. If UserId,
            // RedirectURL or Title is missing, getString throws, the exception is printed and the
            // user stays here.
            if (jsonString != null && !TextUtils.isEmpty(jsonString)) {
                String status = "", userId = "", redirectUrl = "", title = "";
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    if (jsonObject.has("Status")) {
                        status = jsonObject.getString("Status");
                        userId = jsonObject.getString("UserId");
                        redirectUrl = jsonObject.getString("RedirectURL");
                        title = jsonObject.getString("Title");

                        // Values are stored only for "success" or "Fail", ignoring case. Any other
                        // status still opens MainActivity without storing them.
                        if (status.equalsIgnoreCase("success") || status.equalsIgnoreCase("Fail")) {

                            AppUtils.assignStringPref("wahhid", userId, RegisterActivity.this);
                            AppUtils.storeStringPrefAlt("wahhurl", redirectUrl, RegisterActivity.this);
                            AppUtils.persistStringPref("dashtitle", title, RegisterActivity.this);
                        }

                        MqttServiceController.start(RegisterActivity.this.context);
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        startActivity(intent);

                        RegisterActivity.this.finish();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }


    /**
     * Runs on RegisterUserTask's background thread. It copies the form fields into instance
     * fields, posts the "RegisterUser" JSON and applies the reply to preferences, the database and
     * the service. It returns true only when Status equals "Success" ignoring case and processing
     * reaches the end of that branch without an exception.
     */
    public boolean registerUser(String pic_url) {
        boolean ret = false;
        String localIp = ChatHelper.getLocalIpAddress(true);
        PackageInfo packageInfo = null;
        try {
            packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        // email becomes "" first and is overwritten below only when the Google account field has
        // text.
        if (this.email == null)
            this.email = "";
        // A field overwrites its value only when it is non-empty. An empty field leaves the
        // previous value, either the initial "" or the value from an earlier attempt.
        if (facebookEmailField.getText().toString() != null && !facebookEmailField.getText().toString().equals("")) {
            facebookEmail = facebookEmailField.getText().toString();
        }

        if (twitterField.getText().toString() != null && !twitterField.getText().toString().equals("")) {
            twitterEmail = twitterField.getText().toString();
        }

        if (googleAccountField.getText().toString() != null && !googleAccountField.getText().toString().equals("")) {
            email = googleAccountField.getText().toString();
        }

        if (houseNumberField.getText().toString() != null && !houseNumberField.getText().toString().equals("")) {
            houseNo = houseNumberField.getText().toString();
        }
        if (officePhoneField.getText().toString() != null && !officePhoneField.getText().toString().equals("")) {
            officeNo = officePhoneField.getText().toString();
        }
        if (companyEmailField.getText().toString() != null && !companyEmailField.getText().toString().equals("")) {
            companyEmail = companyEmailField.getText().toString();
        }

        String responseFromServer = "";
        try {
            JSONObject json = new JSONObject();
            // If getPackageInfo failed, packageInfo is null and this line throws. The catch then
            // leaves the response "", and the parse below fails, so the method returns false.
            json.put("AppVersion", packageInfo.versionName + "");
            json.put("ClientCode", "ACMECORP");
            json.put("CompanyDetails", "");
            // With an empty company field, companyEmail can still be null, and org.json's put
            // removes a key whose value is null. The key is then left out of the request.
            json.put("CompanyEmail", companyEmail);
            json.put("CountryCode", ChatHelper.getCountryCode(context));
            json.put("CountryShortName", ChatHelper.getCountryShortName(context));
            json.put("DOB", dob);
            // DeviceId and SimNo are both filled from getSimNumber.
            json.put("DeviceId", ChatHelper.getSimNumber((Context) this));
            json.put("DeviceIp", localIp);
            json.put("DeviceName", Build.BRAND + " " + Build.MODEL);
            json.put("Email", email);
            json.put("FBEmail", facebookEmail);
            json.put("Flag", "");
            json.put("Gender", gender);
            json.put("Hobbies", "");
            json.put("HousePhNo", houseNo);
            json.put("ImeiNo", ChatHelper.getImei((Context) this));
            json.put("MobileNo", ChatHelper.getMasterContact((Context) this));
            json.put("OfficePhNo", officeNo);
            json.put("Place", "");
            json.put("Platform", "ANDROID");
            json.put("ProfilePic", pic_url);
            json.put("RelationShip", "");
            json.put("School", "");
            json.put("SimNo", ChatHelper.getSimNumber((Context) this));
            json.put("Status", "Hey! I am available to chat with you");
            json.put("StatusPath", "");
            json.put("TwitterEmail", twitterEmail);
            json.put("UserName", userName);
            json.put("fsAuthToken", "");
            responseFromServer = ChatHelper.postJsonToService(json, "RegisterUser");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // check response for success
        if (responseFromServer != null) {
            // An empty response (after a failed post) makes the JSONObject constructor throw. The
            // catch prints it and the method returns false.
            try {
                JSONObject jsonResp = new JSONObject(responseFromServer);
                if (jsonResp != null && jsonResp.length() > 0) {

                    // getString throws when "Status" is absent, which also ends in false.
                    String status = jsonResp.getString("Status");
                    String isCrm = "";
                    if (status != null) {
                        if (status.equalsIgnoreCase("Success")) {

                            // The client identifier goes into its own preferences file before the
                            // MQTT service starts, so the service can find it.
                            if (jsonResp.has("clientIdentifier")) {
                                String clientIdentifier = jsonResp.getString("clientIdentifier");
                                SharedPreferences.Editor editor = context.getSharedPreferences("clientIdentifier", context.MODE_PRIVATE).edit();
                                editor.putString("clientId", clientIdentifier).commit();
                                MqttServiceController.start(context);
                            }
                            if (jsonResp.has("TTLPOINTS")) {

                                String points = jsonResp.getString("TTLPOINTS");
                                SharedPreferences.Editor editor = context.getSharedPreferences("points", MODE_PRIVATE).edit();
                                editor.putString("TTLPOINTS", points);
                                editor.commit();
                            }

                            if (jsonResp.has("AuthToken")) {

                                String authToken = jsonResp.getString("AuthToken");
                                AppUtils.putStringPref("auth", authToken, context);
                            }
                            // Only the exact strings "true" and "false" change the stored flags;
                            // any other value leaves them untouched.
                            if (jsonResp.has("IsCRM")) {
                                isCrm = jsonResp.getString("IsCRM");
                                if (isCrm.equals("true")) {
                                    AppUtils.saveBooleanPrefQuiet("iscrm", true, context);
                                    // a CRM user's Channels tab fetches the channel list on its first show
                                    AppUtils.saveBooleanPrefQuiet("channels", true, context);
                                }
                                if (isCrm.equals("false")) {
                                    AppUtils.saveBooleanPrefQuiet("iscrm", false, context);
                                }
                            }
                            // Stores the field-force answer as the "gps" flag in the "Privacy"
                            // preferences. A value other than "true" or "false" commits no change.
                            if (jsonResp.has("IsFieldForce")) {
                                SharedPreferences privacyPrefs = getSharedPreferences("Privacy", MODE_PRIVATE);
                                SharedPreferences.Editor editor = privacyPrefs.edit();
                                String isFieldForce = jsonResp.getString("IsFieldForce");
                                if (isFieldForce.equals("true")) {
                                    editor.putBoolean("gps", true);
                                }
                                if (isFieldForce.equals("false"))
                                    editor.putBoolean("gps", false);
                                editor.commit();
                            }
                            if (jsonResp.has("CmpEmailUpdated")) {
                                // org.json's getBoolean also accepts the strings "true" and
                                // "false" in any case, so both JSON booleans and strings work
                                // here.
                                emailUpdated = jsonResp.getBoolean("CmpEmailUpdated");
                                AppUtils.saveBooleanPref("cmp_mail_updated", emailUpdated, context);
                            }

                            // When the server reports the company email as changed, the database
                            // and preferences mark it as not updated and not verified, so it has
                            // to be verified again.
                            if (emailUpdated) {
                                MainApplication.getDatabase(context).setCompanyEmailUpdated(false);
                                MainApplication.getDatabase(context).setEmailVerified(false);
                                AppUtils.storeBooleanPref("email_verified", false, context);

                            }
                            if (jsonResp.has("ProfilePic")) {
                                // This local variable hides the profilePicPath field, so the field
                                // keeps the saved file path. Only the preference receives the
                                // server path with the storage URL prefix.
                                String profilePicPath = jsonResp.getString("ProfilePic");
                                if (profilePicPath != null && !TextUtils.isEmpty(profilePicPath)) {
                                    profilePicPath = "https://storage.acme.example/AcmeStorage" + profilePicPath;
                                    AppUtils.saveStringPreference("profile_pic_url", profilePicPath, context);
                                }
                            }

                            if (jsonResp.has("ShowMyNumber")) {
                                String showMyNumber = jsonResp.getString("ShowMyNumber");
                                if (showMyNumber != null) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    // "on", ignoring case, stores true; every other value stores
                                    // false.
                                    if (showMyNumber.equalsIgnoreCase("on"))
                                        editor.putBoolean("showmynumber", true);
                                    else
                                        editor.putBoolean("showmynumber", false);

                                    editor.commit();
                                }
                            }

                            if (jsonResp.has("JoinedDate")) {
                                String joinedDate = jsonResp.getString("JoinedDate");
                                if (joinedDate != null && !TextUtils.isEmpty(joinedDate)) {
                                    SharedPreferences.Editor edit = prefs.edit();
                                    edit.putString("master_joined_date", joinedDate);
                                    edit.commit();
                                }
                            }

                            // The wipe happens only after all the preferences above are written.
                            if (clearLocalDb) {
                                ChatHelper.clearDatabases(context);
                            }
                            // Recording the version name marks the registration as complete, and
                            // ret becomes true only after it.
                            ChatHelper.setVersionNumber(context, packageInfo.versionName);
                            ret = true;
                        } else if (status.equalsIgnoreCase("Unable to register account")) {
                            ChatHelper.clearAllPreferences(context);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ret;
    }


    /**
     * Returns "" for a null or empty path, on any exception, or when the server reply is anything
     * other than "success" ignoring case. Otherwise it returns the saved file's name and records
     * its absolute path under "profile_pic_key".
     */
    private String uploadProfilePic(String profilePic) {
        String profilePicKey = "";

        if (profilePic != null && !TextUtils.isEmpty(profilePic)) {
            try {
                // The app directories are set up first when their path preference is missing,
                // because savedPath is built from that preference below.
                String uandmeDirectorypath = AppUtils.getStringPreference("uandmedirectorypath", context);
                if (uandmeDirectorypath == null || TextUtils.isEmpty(uandmeDirectorypath)) {
                    AppUtils.setUpAppDirectories(context);
                }

                SimpleDateFormat sdfr = new SimpleDateFormat("ddMMyyyyHHmmssSSS");
                // The name has the form "<imei>_<master contact>_<timestamp>.jpg". The timestamp
                // is 17 digits: day, month, year, hour, minute, second and milliseconds.
                String fileName = ChatHelper.getImei(context) + "_" + ChatHelper.getMasterContact(context) + "_" + sdfr.format(Calendar.getInstance().getTime()) + ".jpg";

                String savedPath = AppUtils.getStringPreference("uandmedirectorypath", context) + "/Profile Pictures/" + fileName;
                File sourceFile = new File(profilePic);
                File savedFile = new File(savedPath);

                try {
                    // The upload continues only if a file exists at savedPath after this call.
                    ChatHelper.notifyChatMessage(context, sourceFile.getPath(), savedPath);
                    if (savedFile != null && savedFile.exists()) {
                        // From here on, the activity points at the saved copy. The source is
                        // deleted before the upload, so a retry after a failed upload sends the
                        // saved copy again.
                        profilePicPath = savedFile.getAbsolutePath();

                        if (sourceFile != null && sourceFile.exists()) {
                            sourceFile.delete();
                        }
                        String serverResp = ServerClient.uploadFile(savedFile, "/service.asmx/UploadProfilePic", "ProfilePic");
                        if (serverResp != null && serverResp.length() > 0) {
                            if (serverResp.equalsIgnoreCase("success")) {
                                profilePicKey = savedFile.getName();
                                AppUtils.saveStringPreference("profile_pic_key", savedFile.getAbsolutePath(), context);
                            }
                        }

                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return profilePicKey;
    }

}
