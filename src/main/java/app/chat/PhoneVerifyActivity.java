/*
 * Collects a country and mobile number, checks the user against a remote service, and routes to
 * the code-entry screen or home. onCreate loads the country list from an asset into index-aligned
 * lists, preselects a country from the SIM, the network or a fixed default, wires helper listeners
 * that share this activity's package-private fields, and may prefill the number. submitForm
 * validates input; India numbers go through an options dialog first, others start VerifyUserTask
 * directly. The server reply chooses between VerifyActivity, home, or an other-device dialog whose
 * confirmation may run SendSmsTask. Both tasks show the shared progressDialog before their request
 * and dismiss it afterwards.
 */
package app.chat;

import android.support.v4.content.ContextCompat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneVerifyActivity extends BaseActivity2 implements ActivityCallbacks {

    /**
     * These view fields, messenger, optionsDialog and the country fields below are package-private
     * so the listener and callback classes in this package can read and change them.
     */
    ImageView nextImage;
    ImageView agreeCheckImage;

    /**
     * Separate preference file; onCreate sets its updatesync flag to true on every launch.
     */
    SharedPreferences updatePrefs;

    MessageDialog messenger;
    ImageButton countryPickerButton;
    /**
     * Created anew by showOptionsDialog each time; the confirm and close listeners dismiss it, so
     * it is null until that dialog has been shown once.
     */
    ActionDialog optionsDialog;

    private Context context;
    private TextView countryCodeText;
    private TextView countryNameText;

    /**
     * Default shared preferences; openHome writes MasterContact to this same store.
     */
    private SharedPreferences appPrefs;
    private TextView termsText;
    private EditText mobileNumberField;

    //contatins country full names with their codes
    ArrayList<String> countryFullNames;
    /**
     * Parallel to countryFullNames: entry i of each list describes the same country, which
     * selectCountry and findShortName rely on.
     */
    private ArrayList<String> countryShortNames;
    /**
     * Shared by both AsyncTasks; each onPreExecute replaces it and the result handlers dismiss it.
     */
    private LoadingDialog progressDialog;
    /**
     * Keys are "+code"; when several countries share a code, the last one loaded wins because put
     * overwrites.
     */
    private HashMap<String, String> codeToShortName;

    //contatins current country code
    String countryCode = "";
    //contatins current country name
    String countryName = "";
    //contatins current country short name
    String countryShortName = "";
    //contatins entered mobile number
    String mobileNumber;
    private String verificationCode = "";
    /**
     * Flipped only by AgreeToggleClickListener.
     */
    boolean agreedToTerms = false;
    private boolean verifyInProgress = false;

    private Typeface primaryFont;
    private Typeface buttonFont;
    private Button submitButton;

    /**
     * Both are requested together with request code 5 whenever either one is missing.
     */
    private static String[] requiredPermissions = new String[]{
            Manifest.permission.READ_SMS,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Order matters here: views and lists are created before the country JSON is parsed, and the
     * lists are filled before selectCountry searches them.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_verification);
        context = this;

        // Status bar colouring uses Window calls added in API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        primaryFont = AppUtils.getAvenirRomanTypeface(this);
        buttonFont = AppUtils.getAvenirMediumTypeface(this);

        // Called ahead of every other ChatHelper call in this class.
        ChatHelper.init(this);

        updatePrefs = getSharedPreferences("updte", MODE_PRIVATE);
        // commit writes synchronously, so the flag is stored before setup goes on.
        updatePrefs.edit().putBoolean("updatesync", true).commit();

        countryNameText = (TextView) findViewById(R.id.country_full_name);
        countryCodeText = (TextView) findViewById(R.id.country_code);
        termsText = (TextView) findViewById(R.id.phone_verify_terms);
        mobileNumberField = (EditText) findViewById(R.id.msisdn_edt);
        // applyTypefaces below replaces this typeface and applies bold again.
        mobileNumberField.setTypeface(mobileNumberField.getTypeface(), Typeface.BOLD);
        nextImage = (ImageView) findViewById(R.id.next_img1);
        agreeCheckImage = (ImageView) findViewById(R.id.terms_check);
        submitButton = (Button) findViewById(R.id.next_btn);

        countryPickerButton = (ImageButton) findViewById(R.id.country_picker_button);
        messenger = new MessageDialog(this);

        codeToShortName = new HashMap<String, String>();
        appPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        countryFullNames = new ArrayList<String>();
        countryShortNames = new ArrayList<String>();

        // Builds the terms line from two string resources: the prefix as plain text and the suffix
        // in black and underlined; a tap anywhere on the TextView opens the terms page.
        termsText.setText(Html.fromHtml(
                AppUtils.getStringResource(this, R.string.terms_prefix) +
                        "<font color=\"#000000\"> &nbsp;<u>" +
                        AppUtils.getStringResource(this, R.string.terms_suffix) + "</font></u>"));

        applyTypefaces();

        // Each COUNTRYINFO entry adds one item to each list and one map key. Example: short name
        // IN, full name India, code 91 give "IN", "India(+91)" and "+91" mapped to "IN".
        try {
            AssetManager am = getResources().getAssets();
            InputStream inputStream = am.open("countries.json");
            String country = AppUtils.readStream(inputStream);

            JSONObject jo = new JSONObject(country);
            JSONArray ja = (JSONArray) jo.getJSONObject("COUNTRYDETAILS").get("COUNTRYINFO");
            int TotalCountries = ja.length();

            for (int countryIndex = 0; countryIndex < TotalCountries; countryIndex++) {
                JSONObject jo1 = ja.getJSONObject(countryIndex);
                countryShortNames.add(jo1.get("COUNTRY_SHORTNAME").toString());
                countryFullNames.add(jo1.get("COUNTRY_FULLNAME").toString() + "(+" + jo1.get("COUNTRY_CODE").toString() + ")");
                codeToShortName.put("+" + jo1.get("COUNTRY_CODE").toString(), jo1.get("COUNTRY_SHORTNAME").toString());
            }
        } catch (Exception e) {
            // A read or parse failure is only printed; the lists keep what was added so far, and
            // if they stay empty selectCountry matches nothing.
            e.printStackTrace();
        }

        // Preference order is SIM country, then network country, then the fixed default; null and
        // empty both count as absent.
        String simCountry = ChatHelper.getSimCountry(this);
        String networkCountry = ChatHelper.getNetworkCountry(this);

        if (simCountry != null && !simCountry.equals("")) {
            selectCountry(simCountry);
        } else if (networkCountry != null && !networkCountry.equals("")) {
            selectCountry(networkCountry);
        } else {
            selectCountry("AF");//Afghanistan
        }

        // If selectCountry found no match, these show the initial empty strings.
        countryCodeText.setText(countryCode);
        countryNameText.setText(countryName);

        // Each listener holds this activity and works on its fields; the next image, the submit
        // button and the keyboard action all end in submitForm.
        countryPickerButton.setOnClickListener(new CountryPickerClickListener(this));

        nextImage.setOnClickListener(new SubmitClickListener(this));

        termsText.setOnClickListener(new TermsClickListener(this));

        agreeCheckImage.setOnClickListener(new AgreeToggleClickListener(this));

        submitButton.setOnClickListener(new SubmitButtonClickListener(this));

        mobileNumberField.setOnEditorActionListener(new EditorSubmitListener(this));

        // Extras from the launching screen: MobileNum prefills the field and isFinish set to true
        // opens the existing-number dialog.
        final Bundle params = getIntent().getExtras();
        if (params != null) {
            if (params.containsKey("MobileNum")) {
                mobileNumberField.setText(params.getString("MobileNum"));
            }
            if (params.containsKey("isFinish") && params.getBoolean("isFinish")) {
                showExistingNumberDialog();
            }
        }
        mobileNumberField.addTextChangedListener(new EmptyTextWatcher(this));

        // The line number is read only when both permissions were already granted; a launch that
        // has just requested them skips this prefill.
        if (!requestPermissionsIfNeeded()) {
            TelephonyManager tMgr = (TelephonyManager) getSystemService(
                    Context.TELEPHONY_SERVICE);
            String myNum = tMgr.getLine1Number();

            // Null or empty both skip the prefill and leave any MobileNum text in place.
            if (myNum != null && myNum.length() > 0) {
                // With an empty default region, libphonenumber parses only numbers written in
                // international form with a leading plus; others throw and the field keeps its
                // text.
                final String region = "";
                long nationalNumber = 0;
                PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
                try {
                    // Example: +919876543210 gives national number 9876543210, which replaces the
                    // field text; as a long it carries no leading zero.
                    nationalNumber = phoneNumberUtil.parse(myNum, region).getNationalNumber();
                    mobileNumberField.setText(String.valueOf(nationalNumber));
                } catch (NumberParseException e) {
                    System.err.println("NumberParseException was thrown: " + e.toString());
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Called once from onCreate after all view lookups; the number field is bolded again because
     * setting primaryFont drops the bold style applied earlier.
     */
    private void applyTypefaces() {
        countryNameText.setTypeface(primaryFont);
        countryCodeText.setTypeface(primaryFont);
        termsText.setTypeface(primaryFont);
        mobileNumberField.setTypeface(primaryFont);
        mobileNumberField.setTypeface(mobileNumberField.getTypeface(), Typeface.BOLD);
        submitButton.setTypeface(buttonFont);

        ((TextView) findViewById(R.id.msg1)).setTypeface(primaryFont);
        ((TextView) findViewById(R.id.msg2)).setTypeface(primaryFont);
        ((TextView) findViewById(R.id.msg3)).setTypeface(primaryFont);
        ((TextView) findViewById(R.id.cnt_lbl)).setTypeface(primaryFont);
    }

    /**
     * Each extra is applied only if present, then the short name is recomputed from the possibly
     * updated name and code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK && requestCode == 0) {

            if (data.hasExtra("countryCode")) {
                countryCode = data.getExtras().getString("countryCode");
                countryCodeText.setText(countryCode);
            }

            if (data.hasExtra("countryFullName")) {
                countryName = data.getExtras().getString("countryFullName");
                countryNameText.setText(countryName);
            }

            // Example: name India and code +91 build India(+91), which is found in
            // countryFullNames and gives the matching short name.
            countryShortName = findShortName(countryName, countryCode);
            mobileNumberField.requestFocus();
        }
    }

    /**
     * Rebuilds the full-name entry unless name already ends with the bracketed code, looks it up
     * in the parallel lists, and falls back to codeToShortName by code alone; the result is null
     * when both miss. Example: ("India(+91)", "+91") is searched unchanged.
     */
    private String findShortName(String name, String code) {
        String entry = name.endsWith("(" + code + ")") ? name : name + "(" + code + ")";
        int index = countryFullNames.indexOf(entry);
        return index >= 0 ? countryShortNames.get(index) : codeToShortName.get(code);
    }

    /**
     * An empty number or empty country name shows the required-fields message and stops there.
     */
    final void submitForm() {
        if (mobileNumberField.getText().toString().equals("") || countryNameText.getText().toString().equals("")) {
            messenger.showMessage(AppUtils.getStringResource(this, R.string.required_fields_error));
        } else {
            try {
                // The trimmed value is written back and kept in mobileNumber, which both tasks and
                // the preference writes read.
                mobileNumber = mobileNumberField.getText().toString().trim();
                mobileNumberField.setText(mobileNumber);
                String contryName = countryNameText.getText().toString();
                if (contryName != null && !TextUtils.isEmpty(contryName)) {
                    // India needs exactly 10 characters after trimming: " 9876543210 " trims to 10
                    // and passes, while "987654321" has 9 and shows the ten-digit message.
                    if (contryName.equalsIgnoreCase("INDIA") && mobileNumber.length() != 10) {
                        messenger.showMessage(AppUtils.getStringResource(this, R.string.ten_digit_mobile_number));
                        return;
                    }
                    // Other countries start verification at once without a network check; India
                    // goes through the options dialog, whose confirm button checks connectivity
                    // first.
                    if (!contryName.equalsIgnoreCase("INDIA")) {
                        new VerifyUserTask().execute();
                    } else {
                        showOptionsDialog();
                    }
                } else {
                    messenger.showMessage(AppUtils.getStringResource(this, R.string.select_country));
                }
            } catch (Exception e) {
                // Any unexpected exception in this block is reported as a country selection
                // problem.
                messenger.showMessage(AppUtils.getStringResource(this, R.string.select_country));
            }
        }
    }

    /**
     * Builds a new dialog on each call and stores it in optionsDialog so the confirm and close
     * listeners can dismiss it.
     */
    private void showOptionsDialog() {
        optionsDialog = new ActionDialog(this);
        optionsDialog.setTitle(AppUtils.getStringResource(this, R.string.select_number_type_title));
        optionsDialog.setMessage(getResources().getString(R.string.select_number_type_message));
        optionsDialog.setButtonText(AppUtils.getStringResource(this, R.string.verify_by_sms));
        optionsDialog.getButton().setOnClickListener(new RetryDialogConfirmListener(this));
        optionsDialog.getImageView().setOnClickListener(new DialogDismissListener(this));
        optionsDialog.show();
    }

    /**
     * Linear search for an exact, case-sensitive short name; on a hit it splits the full-name
     * entry at its last brackets into code and name and sets all three country fields.
     */
    public int selectCountry(String shortName) {
        int ind = -1;
        int size = countryFullNames.size();

        for (int index = 0; index < size; index++) {
            if (countryShortNames.get(index).equals(shortName)) {
                //index matched
                ind = index;

                String contryName = countryFullNames.get(index);

                // Example: India(+91) gives start 5 and end 9, so countryCode is +91 with its plus
                // and countryName is India.
                final int start = contryName.lastIndexOf('(');
                final int end = contryName.lastIndexOf(')');

                countryCode = contryName.substring(start + 1, end);
                countryName = contryName.substring(0, start);
                countryShortName = countryShortNames.get(index);

                break;
            }
        }

        // A miss returns 0 with no field changed, so callers cannot tell it apart from a match at
        // index 0.
        if (ind == -1) {
            ind = 0;
        }
        return ind;
    }

    /**
     * The progress dialog is dismissed before super.onDestroy so its window does not outlive the
     * activity; the view fields are cleared afterwards.
     */
    @Override
    protected void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
        countryCodeText = null;
        termsText = null;
        countryNameText = null;
        mobileNumberField = null;
        countryPickerButton = null;
        nextImage = null;
        agreeCheckImage = null;
        submitButton = null;
    }

    /**
     * Hides the keyboard when a touch lifts outside the EditText that held focus before the event
     * was delivered.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final View current = getCurrentFocus();

        // The event is delivered first; the bounds check afterwards uses whichever view holds
        // focus now.
        final boolean result = super.dispatchTouchEvent(ev);

        if (current instanceof EditText) {
            View v = getCurrentFocus();
            int scrcoords[] = new int[2];
            v.getLocationOnScreen(scrcoords);
            // Converts the raw screen point into the view's parent coordinates. Example: a view at
            // screen x 100 with left 20 and a touch at raw x 50 gives x = 50 + 20 - 100 = -30,
            // left of 20, so it counts as outside.
            float x = ev.getRawX() + v.getLeft() - scrcoords[0];
            float y = ev.getRawY() + v.getTop() - scrcoords[1];
            // Only the finger lifting outside the bounds hides the keyboard; presses and moves are
            // ignored.
            if (ev.getAction() == MotionEvent.ACTION_UP
                    && (x < v.getLeft() || x >= v.getRight() || y < v.getTop() || y > v.getBottom())) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
                        .getWindowToken(), 0);
            }
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds the payload from the current fields and posts it on the calling thread, which is the
     * VerifyUserTask worker; any exception is printed and the method returns "".
     */
    private String postUserRequest(String methodName) {
        String response = "";
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("ClientCode", "YOUR_CLIENT_CODE");
            // The stored code carries a leading plus and the service gets digits only, so +91 is
            // sent as 91.
            jsonParam.put("CountryCode", countryCode.replace("+", ""));
            jsonParam.put("CountryShortName", countryShortName);
            jsonParam.put("ImeiNo", ChatHelper.getImei(context));
            jsonParam.put("MobileNo", mobileNumber);
            jsonParam.put("Platform", "ANDROID");
            jsonParam.put("SimNo", ChatHelper.getSimNumber(context));

            response = ChatHelper.postJsonToService(jsonParam, methodName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Asks whether to proceed when the number is registered on another device; sendSms is carried
     * into NetworkCheckCallback to pick the SMS or the home path.
     */
    private void showOtherDeviceDialog(final boolean sendSms) {
        new ConfirmationDialog(this,
                null,
                AppUtils.getStringResource(this, R.string.number_exists_other_device_message),
                AppUtils.getStringResource(this, R.string.proceed),
                AppUtils.getStringResource(this, R.string.cancel_button_caption),
                new NetworkCheckCallback(this, sendSms)).show();
    }

    /**
     * Started only after the other-device dialog is confirmed for an SMS country; the request runs
     * off the UI thread and the result is handled back on it.
     */
    class SendSmsTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return sendSms(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleSmsResult(result);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so it stays up until handleSmsResult dismisses it.
            progressDialog = new LoadingDialog(PhoneVerifyActivity.this,
                    AppUtils.getStringResource(PhoneVerifyActivity.this, R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * params are ignored; postSmsRequest gathers everything it sends itself.
         */
        protected String sendSms(String... params) {
            return postSmsRequest("SendVerificationSMS");
        }

        /**
         * Accepts only a case-insensitive Success; anything else, including null, shows try again.
         * On success it stores the verification data, opens VerifyActivity and finishes this
         * screen.
         */
        protected void handleSmsResult(String response) {
            // Calls AsyncTask's own onPostExecute, not this class's override, so there is no
            // recursion.
            super.onPostExecute(response);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (response != null && !TextUtils.isEmpty(response)) {
                // Writes the same keys as handleVerifyResult; countryCode is stored without its
                // plus.
                if (response.equalsIgnoreCase("Success")) {
                    SharedPreferences.Editor edit = appPrefs.edit();
                    edit.putBoolean("imei_insert_flag", true);
                    edit.putString("MasterContact", mobileNumber);
                    edit.putString("verificationCode", verificationCode);
                    edit.putString("countryShortName", countryShortName);
                    edit.putString("IMEI", ChatHelper.getImei(PhoneVerifyActivity.this));
                    edit.putString("SIMNO", ChatHelper.getSimNumber(PhoneVerifyActivity.this));
                    edit.putString("countryCode", countryCode.replace("+", ""));
                    edit.commit();

                    // Both flags are set true here, as on the SMS-country route in
                    // handleVerifyResult.
                    Intent intent = new Intent(PhoneVerifyActivity.this, VerifyActivity.class);
                    intent.putExtra("MobileNum", mobileNumber);
                    intent.putExtra("Countrycode", countryCode);
                    intent.putExtra("verificationcode", verificationCode);
                    intent.putExtra("isIndia", true);
                    intent.putExtra("isInOther", true);
                    startActivity(intent);
                    finish();
                } else {
                    messenger.showMessage(AppUtils.getStringResource(PhoneVerifyActivity.this, R.string.try_again));
                }
            } else {
                messenger.showMessage(AppUtils.getStringResource(PhoneVerifyActivity.this, R.string.try_again));
            }
        }
    }

    /**
     * Unlike postUserRequest, takes country code and number from ChatHelper's getters instead of
     * this activity's fields; handleVerifyResult commits MasterContact and countryCode before any
     * dialog button can lead here. Returns the Status string, or null when the reply is null, has
     * no Status, or fails to parse.
     */
    public String postSmsRequest(String methodName) {
        String response = null;
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("ClientCode", "YOUR_CLIENT_CODE");
            jsonParam.put("CountryCode", ChatHelper.getCountryCode(context));
            jsonParam.put("MobileNo", ChatHelper.getMasterContact(context));
            jsonParam.put("CountryShortName", countryShortName);

            String result = ChatHelper.postJsonToService(jsonParam, methodName);

            if (result != null) {
                JSONObject jObj = new JSONObject(result);
                if (jObj != null && jObj.length() > 0) {
                    if (jObj.has("Status")) {
                        response = jObj.getString("Status").toString();
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;

    }

    /**
     * Shown from onCreate when the launch extras set isFinish; a failure outcome finishes the
     * activity through FinishOnFailureCallback.
     */
    private void showExistingNumberDialog() {
        new ConfirmationDialog(PhoneVerifyActivity.this,
                null,
                AppUtils.getStringResource(PhoneVerifyActivity.this, R.string.number_exists),
                AppUtils.getStringResource(PhoneVerifyActivity.this, R.string.change_number),
                AppUtils.getStringResource(PhoneVerifyActivity.this, R.string.exit),
                new FinishOnFailureCallback(this)).show();

    }

    /**
     * Marks the number verified and saves it as MasterContact, then finishes this screen whatever
     * happens to the launch below. clearLocalDb is true from the other-device confirmation and
     * false from a normal verify.
     */
    void openHome(boolean clearLocalDb, String contact) {
        ChatHelper.setMobileNumberVerified(PhoneVerifyActivity.this);
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(PhoneVerifyActivity.this).edit();
        edit.putString("MasterContact", contact);
        edit.commit();
        // RegisterActivity starts in a cleared task only while the static isSynced flag is false,
        // and the flag is set first so later calls skip the launch.
        if (!MainApplication.isSynced) {
            MainApplication.isSynced = true;
            Intent i = new Intent(getApplicationContext(), RegisterActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.putExtra("clearlocaldb", clearLocalDb);
            startActivity(i);
        }
        finish();
    }

    /**
     * Inner class, so RetryDialogConfirmListener creates it through the activity instance; it is
     * started from submitForm for other countries and from the options dialog for India.
     */
    public class VerifyUserTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return verifyUser(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleVerifyResult(result);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new LoadingDialog(PhoneVerifyActivity.this,
                    AppUtils.getStringResource(PhoneVerifyActivity.this, R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected String verifyUser(String... params) {
            return postUserRequest("VerifyUser");
        }

        protected void handleVerifyResult(String response) {
            super.onPostExecute(response);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // An empty response, including the "" from a failed request, shows "try again".
            // Non-JSON or an empty object also shows "try again" after the dialog is dismissed.
            if (response != null && !TextUtils.isEmpty(response)) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    // Absent keys stay empty, so a reply without IsSmsCountry is handled as a
                    // non-SMS country and one without Status as a normal number.
                    String isSmsCountry = "";
                    String status = "";
                    if (jObj != null && jObj.length() > 0) {
                        if (jObj.has("IsSmsCountry")) {
                            isSmsCountry = jObj.getString("IsSmsCountry");
                        }
                        if (jObj.has("Status")) {
                            status = jObj.getString("Status");
                        }
                        // IsSmsCountry true with OTHER_DEVICE_EXISTING_NUMBER asks to proceed by
                        // SMS, true otherwise opens VerifyActivity; false with that status asks to
                        // proceed home, false otherwise opens home directly.
                        if (isSmsCountry.equalsIgnoreCase("true")) {
                            if (status.equalsIgnoreCase("OTHER_DEVICE_EXISTING_NUMBER")) {
                                showOtherDeviceDialog(true);
                            } else {
                                Intent intent = new Intent(PhoneVerifyActivity.this, VerifyActivity.class);
                                intent.putExtra("MobileNum", mobileNumber);
                                intent.putExtra("Countrycode", countryCode);
                                intent.putExtra("verificationcode", verificationCode);
                                intent.putExtra("isIndia", true);
                                intent.putExtra("isInOther", true);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            if (status.equalsIgnoreCase("OTHER_DEVICE_EXISTING_NUMBER")) {
                                showOtherDeviceDialog(false);
                            } else {
                                openHome(false, mobileNumber);
                            }
                        }
                        // These writes run after every branch above, including ones that already
                        // called finish or only showed a dialog, so the data is committed before
                        // any dialog button is pressed.
                        SharedPreferences.Editor edit = appPrefs.edit();
                        edit.putBoolean("imei_insert_flag", true);
                        edit.putString("MasterContact", mobileNumber);
                        edit.putString("verificationCode", verificationCode);
                        edit.putString("countryShortName", countryShortName);
                        edit.putString("IMEI", ChatHelper.getImei(PhoneVerifyActivity.this));
                        edit.putString("SIMNO", ChatHelper.getSimNumber(PhoneVerifyActivity.this));
                        edit.putString("countryCode", countryCode.replace("+", ""));
                        edit.commit();
                    } else {
                        // A JSON reply with no keys lands here.
                        messenger.showMessage(AppUtils.getStringResource(PhoneVerifyActivity.this, R.string.try_again));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    messenger.showMessage(AppUtils.getStringResource(PhoneVerifyActivity.this, R.string.try_again));
                }
            } else {
                messenger.showMessage(AppUtils.getStringResource(PhoneVerifyActivity.this, R.string.try_again));
            }
        }
    }

    /**
     * Returns true when a request was issued because at least one permission is denied; false
     * means both were already granted.
     */
    private boolean requestPermissionsIfNeeded() {
        int sms = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS);
        int phoneState = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);

        if ((
                sms == PackageManager.PERMISSION_DENIED ||
                        phoneState == PackageManager.PERMISSION_DENIED)) {
            // request code 5 is handled in onRequestPermissionsResult
            PermissionUtils.requestPermissionsCompat(this, requiredPermissions, 5);
            return true;
        }
        return false;
    }

    /**
     * Results for request code 5 are consumed here and not passed to super; any other code goes to
     * the base activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 5) {
            if (AppUtils.allZero(grantResults)) {
                // All permissions were granted; nothing more to do
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
