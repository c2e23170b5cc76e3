/*
 * Lets the user confirm a company email address by entering a code that is posted to a web
 * service. onCreate shows the address passed in the intent and hooks the resend view to
 * VerifyClickListener, which calls verifyEmail. The HTTP task later reports back through onResult
 * under the tag "4". On a success status the screen stores the verified address in preferences,
 * returns result 200 and finishes; pressing back returns 201 instead. onDestroy nulls the views,
 * and onResult checks one of them to drop late responses.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailVerificationActivity extends BaseActivity implements HttpRequestListener {
    /**
     * Package-visible so that VerifyClickListener can read the entered code.
     */
    EditText emailCode;
    private TextView emailidEdit;
    private TextView enterauthcodeView;
    private LoadingDialog progressDialog;
    private Typeface regularFont;
    /**
     * Holds the body of the latest verification request, built by
     * AppUtils.buildVerificationParams.
     */
    private String requestParams;
    private TextView resendEmailView;
    private Typeface robotoBold;
    private HttpPostTask verifyTask;
    private TextView verify1Edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar();
        resetTitle(true);
        this.robotoBold = AppUtils.getAvenirMediumTypeface(getApplicationContext());
        this.regularFont = AppUtils.getAvenirRomanTypeface(getApplicationContext());
        this.resendEmailView = (TextView) findViewById(R.id.resendEmail);
        this.resendEmailView.setTypeface(this.robotoBold);
        this.emailidEdit = (TextView) findViewById(R.id.emailidEdit);
        this.emailidEdit.setTypeface(this.regularFont);
        this.emailCode = (EditText) findViewById(R.id.emailcode);
        this.emailCode.setTypeface(this.regularFont);
        this.verify1Edit = (TextView) findViewById(R.id.verify1);
        this.verify1Edit.setTypeface(this.robotoBold);
        this.enterauthcodeView = (TextView) findViewById(R.id.enterauthcode);
        this.enterauthcodeView.setTypeface(this.regularFont);
        // The address to verify. It is captured by the click listener, and the copy shown in
        // emailidEdit is the one stored on success.
        String emailid = getIntent().getStringExtra("email");
        this.emailidEdit.setText(emailid);
        // Tapping this view runs the code check in VerifyClickListener.
        this.resendEmailView.setOnClickListener(new VerifyClickListener(this, emailid));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up button is handled; every item still passes to the default handling
        // afterwards.
        switch (item.getItemId()) {
            // The toolbar's up button just closes the
            // screen.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initToolbar() {
        View customView = LayoutInflater.from(this).inflate(R.layout.custom_toolbar_title, null);
        // The custom title view is installed first, and then its text view is filled in.
        setToolbarContent(customView);
        ((TextView) customView.findViewById(R.id.custo_toool_txt)).setText(AppUtils.getStringResource(this, R.string.email_verification));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_emailcodelayout;
    }

    /**
     * Does nothing when there is no network connection: no dialog appears and no request is sent.
     */
    void verifyEmail(String mobile, String email, String verifycode) {
        if (AppUtils.isNetworkConnected(getApplicationContext())) {
            this.verifyTask = new HttpPostTask(this);
            this.progressDialog = new LoadingDialog(this, AppUtils.getStringResource(this, R.string.waitmsg));
            // The dialog can be dismissed with back, but not by touching outside it.
            this.progressDialog.setCancelable(true);
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.show();
            this.requestParams = AppUtils.buildVerificationParams(mobile, email, verifycode);
            // The third argument is the request tag, and onResult only acts on tag "4".
            this.verifyTask.execute(new String[]{"https://appservice.example/AppService/service.asmx/VerifyCompanyEmail", this.requestParams, "4"});
        }
    }

    @Override
    public void onResult(Object result, String requestTag) {
        // A response that arrives after onDestroy cleared the views is ignored.
        if (this.emailidEdit == null) {
            return;
        }
        this.progressDialog.dismiss();
        // Responses with any other tag are ignored, after the dialog has already been dismissed.
        if (requestTag.equalsIgnoreCase("4")) {
            try {
                JSONObject responseJson = (JSONObject) result;
                // A response without STATUS shows nothing, and any status other than "success"
                // shows the failure toast.
                if (responseJson.has("STATUS")) {
                    if (responseJson.getString("STATUS").equalsIgnoreCase("success")) {
                        Toast.makeText(this, "Verfication done successfully", 2000).show();
                        // the main screen's Coworkers tab is there for a stored, verified address
                        AppUtils.storeBooleanPref("email_verified", true, this);
                        // Saves the address that was displayed, which came from the intent.
                        AppUtils.storeStringPref("mycompanyemail", emailidEdit.getText().toString(), this);
                        // Result 200 marks success for the caller, as opposed to the 201 that back
                        // sends.
                        setResult(200, new Intent());
                        finish();
                        return;
                    }
                    Toast.makeText(this, "Verfication fail", 2000).show();
                }
            } catch (JSONException e) {
                // Malformed JSON is only logged; the dialog is already gone and the screen stays
                // open.
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        switch (keycode) {
            // The result is set before the default handling closes the
            // activity.
            case KeyEvent.KEYCODE_BACK:
                // Result 201 lets the caller tell a back-out from the 200 success result.
                setResult(201, new Intent());
                break;
        }
        return super.onKeyDown(keycode, e);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.resendEmailView = null;
        this.emailidEdit = null;
        this.verify1Edit = null;
        this.enterauthcodeView = null;
        this.emailCode = null;
    }

    @Override
    public Context getContext() {
        // Supplies this activity as the context the listener interface asks for.
        return this;
    }
}
