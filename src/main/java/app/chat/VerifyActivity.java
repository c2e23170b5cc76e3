package app.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Verifies a mobile number with an SMS code: the user submits the code, which is posted to a
 * verification endpoint, and a success response records the number and moves on to registration. A
 * two-minute countdown gates a resend button that requests a new SMS, and a broadcast receiver
 * built with this activity is registered in onCreate and unregistered in onDestroy. Both
 * background tasks create the single loadingDialog field and dismiss it in their result handlers,
 * while onPause may dismiss and clear it in between. Results delivered through HttpRequestListener
 * update the local subscription store or the stored SMS balance.
 */
public class VerifyActivity extends Activity implements HttpRequestListener, View.OnClickListener, TextView.OnEditorActionListener, AppConstants {

    private Context context;
    private TextView titleView;
    private TextView mobileView;
    private TextView countryText;
    public EditText codeInput;
    public String verificationCode = "";
    private TextView helpLink;
    private TextView timerText;
    private ImageButton backButton;
    private Button verifyButton;
    private Button resendButton;
    private ResendTimer resendTimer;
    private Typeface regularFont;
    private Typeface boldFont;
    /**
     * Defaults stand when the launching intent lacks a key: isIndia stays false, and countryCode
     * and mobileNumber stay null.
     */
    private boolean isIndia = false;
    private String countryCode;
    private String mobileNumber;
    private ChatDatabase subscriptionStore;
    private LoadingDialog loadingDialog;
    /**
     * Holds the last STATUS text from verification; local variables named status in sendRequest
     * and handleSubscriptions shadow it.
     */
    String status = null;
    BroadcastReceiver smsReceiver = new SmsBroadcastReceiver(this);
    private MessageDialog alerts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verificationcode);

        context = this;
        // The status bar colour calls exist only from Lollipop on, so older devices keep the
        // theme's bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // clear FLAG_TRANSLUCENT_STATUS flag:
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.common_top_bg));
        }
        regularFont = ResourceUtility.getRegularTypeface(this);
        boldFont = ResourceUtility.getBoldTypeface(this);
        // Registered here and unregistered in onDestroy, so each creation pairs with one destroy;
        // only broadcasts sent with this exact action string reach the receiver.
        registerReceiver(smsReceiver, new IntentFilter("com.galsano.gwc.broadcastreceivers.VerificationSMSReceiver"));
        // Counts down 120000 ms in 1000 ms ticks, so the resend button appears after two minutes;
        // it starts at once, so the timer runs from the moment the screen opens.
        resendTimer = new ResendTimer(120000L, 1000);
        resendTimer.start();
        subscriptionStore = MainApplication.getDatabase(this);
        alerts = new MessageDialog(this);
        titleView = (TextView) findViewById(R.id.titleTextView);
        mobileView = (TextView) findViewById(R.id.mobile_numbertext);
        countryText = (TextView) findViewById(R.id.country_namestext);
        codeInput = (EditText) findViewById(R.id.text_field_verificationcode);
        codeInput.setHint(Html.fromHtml("<font size=\"15\">....</font>"));
        titleView.setText(ResourceUtility.getStringResourceFromId(this, R.string.str_reg_phoneverify));
        backButton = (ImageButton) findViewById(R.id.verify_back);
        helpLink = (TextView) findViewById(R.id.resend_button_title);
        timerText = (TextView) findViewById(R.id.resend_timer);
        ImageView rightIcon = (ImageView) findViewById(R.id.verify_right);
        resendButton = (Button) findViewById(R.id.resend_button);
        verifyButton = (Button) findViewById(R.id.verify_button);
        verifyButton.setOnClickListener(this);
        // The resend button stays hidden until the countdown's onFinish reveals it.
        resendButton.setVisibility(View.GONE);
        resendButton.setOnClickListener(this);

        rightIcon.setOnClickListener(this);
        backButton.setOnClickListener(this);
        applyFonts();
        helpLink.setText(Html.fromHtml(ResourceUtility.getStringResourceFromId(this, R.string.str_reg_issuelink) + " <font color=\"#458C6B\">" + ResourceUtility.getStringResourceFromId(this, R.string.str_reg_recieveverification) + "</font>"));
        helpLink.setOnClickListener(this);

        // Each extra is optional and read independently; a missing Countrycode leaves countryCode
        // null, which postVerification sends as an empty value.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("isIndia")) {
                isIndia = extras.getBoolean("isIndia");
            }
            if (extras.containsKey("Countrycode")) {
                countryCode = extras.getString("Countrycode");
                countryText.setText(countryCode);
            }
            if (extras.containsKey("MobileNum")) {
                mobileNumber = extras.getString("MobileNum");
                mobileView.setText(extras.getString("MobileNum"));
            }
            if (extras.containsKey("verificationcode")) {
                verificationCode = extras.getString("verificationcode");

                if (isIndia) {
                    codeInput.setText(verificationCode);

                } else {
                    codeInput.setText(verificationCode);
                }

            }
        }
        codeInput.setOnEditorActionListener(this);
    }

    private void applyFonts() {
        titleView.setTypeface(regularFont);
        mobileView.setTypeface(regularFont);
        countryText.setTypeface(regularFont);
        codeInput.setTypeface(regularFont);
        helpLink.setTypeface(regularFont);
        timerText.setTypeface(regularFont);
        TextView timerTitle = (TextView) findViewById(R.id.resend_timer_title);
        timerTitle.setTypeface(regularFont);
        TextView resend_verification_title = (TextView) findViewById(R.id.resend_verification_title);
        resend_verification_title.setTypeface(regularFont);
        resendButton.setTypeface(regularFont);
        TextView resendTitle = (TextView) findViewById(R.id.resend_button_title);
        resendTitle.setTypeface(regularFont);
        verifyButton.setTypeface(boldFont);
    }

    /**
     * Builds a fresh task on each call because an AsyncTask instance can execute only once;
     * verifyCode follows the same rule.
     */
    private void requestSms() {
        SendSmsTask sendSmsTask = new SendSmsTask();
        sendSmsTask.execute();
    }

    /**
     * Reopens the phone entry screen with the number this screen received, which may be null if
     * the MobileNum extra was absent.
     */
    private void openMobileNumber() {
        Intent intent = new Intent(getApplicationContext(), PhoneVerifyActivity.class);
        intent.putExtra("MobileNum", mobileNumber);
        startActivity(intent);
    }

    /**
     * Turns a second count into mm:ss: 75 gives minutes 1 and seconds 15, so "01:15"; any whole
     * hours are dropped by the modulo 3600.
     */
    private String formatTime(int seconds) {
        int x = seconds % (3600);
        int minutes = x / 60;
        seconds = seconds % 60;
        return twoDigitString(minutes) + ":" + twoDigitString(seconds);
    }

    /**
     * Pads values below ten with a leading zero: 0 gives "00", 7 gives "07", and 42 stays "42".
     */
    private String twoDigitString(int number) {

        if (number == 0) {
            return "00";
        }

        if (number / 10 == 0) {
            return "0" + number;
        }
        return String.valueOf(number);
    }


    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onResult(Object object, String identifier) {
        if (identifier.equalsIgnoreCase("1")) {
            if (object != null) {
                handleSubscriptions(object.toString());
            }
        }
        if (identifier.equalsIgnoreCase("2")) {
            if (object != null) {
                try {
                    JSONObject resultEntity = new JSONObject(object.toString());
                    String SMSCredit = resultEntity.getString("SMSBALANCE");
                    SharedPreferences sb = PreferenceManager
                            .getDefaultSharedPreferences(getApplicationContext());
                    sb.edit().putString("sms_credits", SMSCredit).commit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Parses a subscription response and brings the local store and topic subscriptions in line
     * with it; any JSONException is caught and printed, ending processing at that point.
     */
    public void handleSubscriptions(String result) {
        try {
            JSONObject jObject = new JSONObject(result);
            // A response with a non-null STATUSDESC object takes this branch and leaves the store
            // untouched; the other branch requires USER_SUBSCRIPTIONS and throws without it.
            if (jObject.has("STATUSDESC") && !jObject.isNull("STATUSDESC")) {
                JSONObject jtemp = jObject.getJSONObject("STATUSDESC");
                JSONArray jData = jtemp.getJSONArray("STATUSINFO");
                for (int i = 0; i < jData.length(); i++) {
                    JSONObject jobj = jData.getJSONObject(i);
                    String statusString = jobj.getString("STATUS");
                }
            } else {
                JSONArray jData = jObject.getJSONArray("USER_SUBSCRIPTIONS");
                // The store is cleared before the loop, so a JSONException on a later entry leaves
                // only the entries before it inserted.
                subscriptionStore.clearSubscriptions();
                for (int i = 0; i < jData.length(); i++) {
                    String id, name, desc, imageUrl, topic, status, isSubscribed, categoryid,
                            categoryname, categorylogo;
                    JSONObject jobj = jData.getJSONObject(i);
                    id = jobj.getString("SUBSCRIPTION_ID");
                    name = jobj.getString("SUBSCRIPTION_NAME");
                    desc = jobj.getString("SUBSCRIPTION_DESCRIPTION");
                    topic = jobj.getString("MQTT_TOPIC");
                    // Logo file names are made into full URLs by prefixing a fixed storage base,
                    // here and for the category logo.
                    imageUrl = "https://storage.example/Storage/" + jobj.getString("SUBSCRIPTION_LOGO");
                    categoryid = jobj.getString("CATEGORY_ID");
                    categoryname = jobj.getString("CATEGORY_NAME");
                    categorylogo = "https://storage.example/Storage/" + jobj.getString("CATEGORY_LOGO");

                    isSubscribed = jobj.getString("SUBSCRIBED");
                    // SUBSCRIBED "1" in any case marks the row ON and subscribes to its MQTT
                    // topic; any other value marks it OFF and unsubscribes.
                    if (isSubscribed.equalsIgnoreCase("1")) {
                        status = SubscriptionState.ON.toString();
                        MqttServiceController.subscribe(this, topic);
                    } else {
                        status = SubscriptionState.OFF.toString();
                        MqttServiceController.unsubscribe(this, topic);
                    }
                    subscriptionStore.insertSubscription(id, name, desc, imageUrl, topic, categoryid, categoryname, categorylogo, status);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // finish only marks the activity for closing, so the timer is still cancelled and the
            // phone entry screen opened afterwards.
            case R.id.verify_back: {
                finish();
                resendTimer.cancel();
                openMobileNumber();
                break;
            }
            case R.id.verify_button: {
                verifyCode();
                break;
            }
            case R.id.resend_button: {
                // Restarting the timer begins a full new two-minute countdown, and the button
                // stays hidden until it ends.
                resendTimer.start();
                resendButton.setVisibility(View.GONE);
                requestSms();
                break;
            }
            case R.id.verify_right: {
                verifyCode();
                break;
            }
            case R.id.resend_button_title: {
                startActivity(new Intent(getApplicationContext(), HelpActivity.class));
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Hides the keyboard, reports success, and saves the number under MasterContact before
     * closing; the call in onVerifyResult passes false for isNewUser, which reaches
     * RegisterActivity as clearlocaldb.
     */
    private void finishVerification(boolean isNewUser) {
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
        ServiceUtility.onVerificationSuccess(this);
        SharedPreferences prefMobileNumber = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editMobileNumber = prefMobileNumber.edit();
        editMobileNumber.putString("MasterContact", mobileNumber);
        editMobileNumber.commit();

        // MainApplication.isSynced gates the jump to RegisterActivity: it is started only while
        // the flag is false, and the flag is set first; this activity finishes either way.
        if (!MainApplication.isSynced) {
            MainApplication.isSynced = true;
            Intent si = new Intent(
                    getApplicationContext(),
                    RegisterActivity.class);
            si.putExtra("clearlocaldb", isNewUser);
            startActivity(si);
        }
        finish();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean processed = false;
        // Only the NEXT action submits the code and is reported as handled; other actions return
        // false and keep their default handling.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            verifyCode();
            processed = true;
        }
        return processed;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        loadingDialog = null;
    }

    /**
     * Posts a JSON body built from ServiceUtility's stored country code, mobile number and country
     * short name to the given endpoint and returns its Status value; it returns null when the
     * response is null, lacks Status, or fails to parse.
     */
    public String sendRequest(String url) {
        String status = null;
        try {
            final JSONObject requestObject = new JSONObject();
            requestObject.put("ClientCode", "YOUR_CLIENT_CODE");
            requestObject.put("CountryCode", ServiceUtility.getCountryCode(context));
            requestObject.put("MobileNo", ServiceUtility.getMobileNumber(context));
            requestObject.put("CountryShortName", ServiceUtility.getCountryShortName(context));
            String responseObj = ServiceUtility.postJson(requestObject, url);
            if (responseObj != null) {
                JSONObject jObject = new JSONObject(responseObj);
                if (jObject != null && jObject.length() > 0
                        && jObject.has("Status")) {
                    status = jObject.getString("Status").toString();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return status;
    }

    public class ResendTimer extends CountDownTimer {
        public ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            timerText.setText(Html.fromHtml("<font color=\"#458c6b\">" + ResourceUtility.getStringResourceFromId(VerifyActivity.this, R.string.str_reg_00) + "</font>"));
            resendButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds are truncated, so 119999 ms gives 119 seconds and displays as "01:59".
            long seconds = millisUntilFinished / 1000;
            timerText.setText(formatTime((int) seconds));
        }
    }

    public void verifyCode() {
        VerifySmsTask verifySmsTask = new VerifySmsTask();
        verifySmsTask.execute();
    }

    /**
     * doInBackground posts the code off the main thread and onPostExecute hands the raw response
     * to onVerifyResult on the main thread; the dialog shown first cannot be cancelled by the
     * user.
     */
    public class VerifySmsTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = new LoadingDialog(VerifyActivity.this, ResourceUtility.getStringResourceFromId(VerifyActivity.this, R.string.str_reg_verifying));
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... url) {
            return verifyInBackground(url);
        }

        @Override
        protected void onPostExecute(String result) {
            onVerifyResult(result);
        }

        protected String verifyInBackground(String... url) {
            return postVerification("VerifySmsCode");
        }

        /**
         * Runs on the main thread via onPostExecute; the dialog is dismissed only if onPause has
         * not already cleared the field.
         */
        protected void onVerifyResult(String result) {
            super.onPostExecute(result);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // A null or empty response just closes the dialog with no message, as does a JSON body
            // without STATUS; parse errors are caught and printed.
            if (result != null && result.length() > 0) {
                try {
                    JSONObject resultEntity = new JSONObject(result);
                    if (resultEntity != null && resultEntity.length() > 0
                            && resultEntity.has("STATUS")) {
                        status = resultEntity.getString("STATUS").toString();
                        // Success is a case-sensitive substring match, so any STATUS containing
                        // "success" passes; otherwise the entered code is cleared and the
                        // wrong-code alert is shown.
                        if (status.contains("success")) {
                            finishVerification(false);
                        } else {
                            codeInput.setText("");
                            alerts.showMessage(ResourceUtility.getStringResourceFromId(VerifyActivity.this,R.string.str_reg_error_wrong_verifcode));
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Posts country code, mobile number and the entered code as form fields to the named endpoint;
     * the mobile number comes from ServiceUtility rather than the MobileNum extra, and an
     * exception from postForm yields an empty string.
     */
    public String postVerification(String EndUrl) {
        final ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
        String result = "";
        // The "+" is stripped: "+44" is sent as "44". An empty value is sent if countryCode was never set.
        nameValuePair.add(new BasicNameValuePair("CountryCode",
                countryCode == null ? "" : countryCode.replace("+", "")));
        nameValuePair.add(new BasicNameValuePair("MobileNo", ServiceUtility
                .getMobileNumber(this)));
        nameValuePair.add(new BasicNameValuePair("VerificationCode",
                codeInput.getText().toString()));
        try {
            result = ServiceUtility.postForm(nameValuePair, EndUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same dialog handling as VerifySmsTask, but the background step asks the server to send a new
     * SMS through sendRequest.
     */
    private class SendSmsTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = new LoadingDialog(VerifyActivity.this, ResourceUtility.getStringResourceFromId(VerifyActivity.this, R.string.str_reg_sending_sms));
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... url) {
            return sendInBackground(url);
        }

        @Override
        protected void onPostExecute(String result) {
            onSendResult(result);
        }

        protected String sendInBackground(String... url) {
            return sendRequest("SendVerificationSMS");
        }

        protected void onSendResult(String result) {
            super.onPostExecute(result);
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
            // A null or empty Status shows the sending-failed alert; a Status other than
            // "success", ignoring case, shows the verification error; success shows nothing.
            if (result != null && !TextUtils.isEmpty(result)) {
                if (!result.equalsIgnoreCase("success")) {
                    alerts.showMessage(ResourceUtility.getStringResourceFromId(VerifyActivity.this, R.string.str_reg_error_verification_code));
                }
            } else {
                alerts.showMessage(ResourceUtility.getStringResourceFromId(VerifyActivity.this, R.string.str_reg_sending_sms_failed));
            }
        }
    }
    /**
     * The timer is cancelled so no later tick or finish touches this screen's views, and the
     * receiver is unregistered to match its registration in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        resendTimer.cancel();
        unregisterReceiver(smsReceiver);
    }
}
