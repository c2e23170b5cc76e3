/*
 * Lets the user edit their chat profile: it loads the current values from shared preferences and
 * helper classes into a form, then sends the edited values to the UpdateProfileDetails web
 * service. A picture picked elsewhere arrives through the BitmapNotifier callback in onBitmapReady
 * and sets pictureChanged. SaveProfileTask then copies and uploads that picture before saveProfile
 * posts every field. On a success status, saveProfile writes the values back to preferences and
 * the local database. saveProfile reads the userName, gender and dobValue fields that validateName
 * fills, so validateName has to run before a save. Storage and camera permission checks gate
 * opening ProfilePicActivity, and RefreshPointsTask updates the points label after fetching reward
 * tokens.
 */
package app.chat;

import android.support.v4.content.ContextCompat;

import com.bumptech.glide.Glide;

import android.support.v4.content.LocalBroadcastManager;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galsano.gwc.model.MyWall;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileEditActivity extends BaseActivity implements BitmapNotifier.BitmapListener ,AppConstants {

    /**
     * Together with birthMonth and birthDay, this seeds the date picker built in onCreateDialog.
     * The month is zero-based, as DatePickerDialog expects, and initViews sets defaults of 1
     * January 1990 before parsing the stored date.
     */
    int birthYear;
    int birthMonth;
    int birthDay;
    String[] relationOptions;
    boolean flagOne;
    boolean flagTwo;
    private TextView headingFive;
    private final int initialFlag = 0;
    private LinearLayout optionalSection;
    private SharedPreferences prefs;
    private RadioButton femaleRadio;
    private RadioButton maleRadio;
    private ImageView profileImage;
    private ImageView avatarImage;
    private TextView statusText;
    private ImageView statusImage;
    private TextView headingOne;
    private TextView initialsText;
    private Typeface headingTypeface;
    private Typeface bodyTypeface;
    private EditText schoolEdit;
    private EditText companyEdit;
    private EditText houseNoEdit;
    private EditText officeNoEdit;
    private Button saveButton;
    EditText nameEdit;
    EditText fbEmailEdit;
    EditText emailEdit;
    EditText twitterEmailEdit;
    EditText companyEmailEdit;
    private String emptyValue;
    private String userName;
    private String dobValue;
    private String gender;
    Button clearEmailButton;
    Button clearTwitterButton;
    Button clearFbButton;
    Context context;
    private TextView headingTwo;
    private TextView headingThree;
    private TextView headingFour;
    private Button cancelButton;
    private String schoolPref;
    private TextView pointsText;
    private EditText hobbyEdit;
    private EditText placeEdit;
    /**
     * Set to true only in onBitmapReady, when both a bitmap and a path arrive. onSaveResult clears
     * it after every save attempt. It decides whether saveInBackground uploads the picture and
     * which FLAG value saveProfile sends.
     */
    private boolean pictureChanged = false;
    /**
     * Starts as the stored profile picture key. onBitmapReady replaces it with the notifier's
     * path, even when that path is null, and sets it to "" on removal. uploadProfilePic sets it to
     * the absolute path of the copied file.
     */
    String picturePath;
    TextView relationView;
    String school;
    String companyName;
    String hobby;
    String relation;
    String place;
    MessageDialog toaster;
    ArrayList<String> pendingList = new ArrayList<String>();
    private List<ContactInfo> items = new ArrayList<ContactInfo>();
    /**
     * Set once a profile bitmap is shown, either at restore or through onBitmapReady. It is passed
     * to ProfilePicActivity as the "hasProfilePic" extra.
     */
    boolean hasProfilePic;
    private LoadingDialog progressDialog;
    /**
     * The text that validateDob parses with DATE_FORMAT. It starts empty, and an empty string does
     * not parse.
     */
    String dobText = "";
    boolean hasStatusItem = false;
    /**
     * One listener shared by the back arrow, the save and cancel buttons, the points row, the
     * avatar, the status views and several optional fields.
     */
    View.OnClickListener clickListener = new ProfileButtonClickListener(this);
    /**
     * Kept across saves. A response without CMP_MAIL_UPDATED leaves the value from an earlier save
     * in force, so the verification reset in saveProfile can run again.
     */
    private boolean cmpMailUpdated;
    /**
     * Read from UserDataHelper in initViews and sent unchanged as STATUSPATH on every save.
     */
    String statusPath;
    private DatePickerDialog.OnDateSetListener dateSetListener = new DateSetListener3(this);
    /**
     * Both permissions are requested together, and onRequestPermissionsResult opens the picture
     * screen only when every one of them is granted.
     */
    private String[] permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"};
    /**
     * Has the same value as the literal 5 that checkStoragePermissions requests with and
     * onRequestPermissionsResult tests.
     */
    public final int permissionRequestCode = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset before initViews, because restoreFields sets it to true when a stored bitmap
        // loads.
        hasProfilePic = false;
        context=this;
        headingTypeface=AppUtils.getHeadingTypeface(context);
        bodyTypeface=AppUtils.getBodyTypeface(context);
        // The typefaces must be loaded first, because initViews applies them to every text field
        // it finds.
        initViews();
        // Scans the slides and stops at the first one whose phone value equals "status", ignoring
        // case. Each slide's getPhone result must be non-null, or equalsIgnoreCase throws here.
        items = MainApplication.getDatabase(context).getSlides();
        for (int i = 0; i < items.size(); i++) {
            String phone = items.get(i).getPhone();
            if (phone.equalsIgnoreCase("status")){
                hasStatusItem = true;
                break;
            }
        }
        // initViews has already shown the cached total, and this task fetches fresh tokens and
        // rewrites the label afterwards.
        new RefreshPointsTask().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the status on every resume, so a status edited in another screen shows on
        // return. A null status leaves the label as it was.
        String status = ChatHelper.getStatusMessage(this);
        if (status != null) {
            statusText.setText(status);
        }
    }

    @SuppressWarnings("deprecation")
    private void initViews() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The second call replaces the first, so the mode that stays in effect is hidden keyboard
        // plus adjust-resize.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        picturePath = ChatHelper.getProfilePicKey(context);
        // Registers this activity as the notifier's listener, so a picture chosen in another
        // screen reaches onBitmapReady.
        BitmapNotifier.getInstance().setListener(this);
        ImageView backArrow = (ImageView) findViewById(R.id.backArrow_profile_editprofile);
        toaster = new MessageDialog(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        View editStatusImage = findViewById(R.id.edit_statuspic_editprofile);
        editStatusImage.setOnClickListener(clickListener);
        pointsText = (TextView) findViewById(R.id.points_Title_TV);
        // Shows the cached total at once, defaulting to "0". RefreshPointsTask overwrites it after
        // the network fetch.
        SharedPreferences pref = getSharedPreferences("points", MODE_PRIVATE);
        String pointstext = pref.getString("TTLPOINTS", "0");
        String pts = AppUtils.getLocalizedString(this, R.string.my_points);
        pointsText.setText(pts + pointstext);
        LinearLayout pointsLayout = (LinearLayout) findViewById(R.id.points_layout);
        pointsLayout.setOnClickListener(clickListener);
        backArrow.setOnClickListener(clickListener);
        avatarImage = (ImageView) findViewById(R.id.avatartext_profile);
        statusImage = (ImageView) findViewById(R.id.statusImage_editProfile);
        nameEdit = (EditText) findViewById(R.id.userNameEdit);
        nameEdit.setTypeface(bodyTypeface);
        emailEdit = (EditText) findViewById(R.id.emailEdit);
        emailEdit.setTypeface(bodyTypeface);
        twitterEmailEdit = (EditText) findViewById(R.id.twitteremailEdit);
        twitterEmailEdit.setTypeface(bodyTypeface);
        maleRadio = (RadioButton) findViewById(R.id.rd_male_profile);
        femaleRadio = (RadioButton) findViewById(R.id.rd_female_profile);
        headingOne = (TextView) findViewById(R.id.dobText);
        headingOne.setTypeface(bodyTypeface);
        profileImage = (ImageView) findViewById(R.id.profilepic_profile);
        fbEmailEdit = (EditText) findViewById(R.id.fbemailEdit);
        fbEmailEdit.setTypeface(bodyTypeface);
        statusText = (TextView) findViewById(R.id.statusText);
        statusText.setTypeface(bodyTypeface);
        initialsText = (TextView) findViewById(R.id.intials_profile);
        saveButton = (Button) findViewById(R.id.savebutton);
        cancelButton = (Button) findViewById(R.id.cancelbutton);
        cancelButton.setOnClickListener(clickListener);
        saveButton.setOnClickListener(clickListener);
        houseNoEdit = (EditText) findViewById(R.id.HouseNoEdit);
        houseNoEdit.setTypeface(bodyTypeface);
        officeNoEdit = (EditText) findViewById(R.id.officeNoEdit);
        officeNoEdit.setTypeface(bodyTypeface);
        schoolEdit = (EditText) findViewById(R.id.schoolEdit);
        schoolEdit.setTypeface(bodyTypeface);
        companyEdit = (EditText) findViewById(R.id.companyEdit);
        companyEdit.setTypeface(bodyTypeface);
        hobbyEdit = (EditText) findViewById(R.id.hobbiesEdit);
        hobbyEdit.setTypeface(bodyTypeface);
        relationView = (TextView) findViewById(R.id.relationEdit);
        relationView.setTypeface(bodyTypeface);
        placeEdit = (EditText) findViewById(R.id.placeEdit);
        placeEdit.setTypeface(bodyTypeface);
        clearEmailButton = (Button) findViewById(R.id.clear_emailButton);
        clearTwitterButton = (Button) findViewById(R.id.clear_twitterEmailButton);
        clearFbButton = (Button) findViewById(R.id.clear_fbemailButton);
        headingTwo=(TextView) findViewById(R.id.edittextHeading1);
        headingTwo.setTypeface(headingTypeface);
        headingThree=(TextView) findViewById(R.id.editxtheadingthree);
        headingThree.setTypeface(headingTypeface);
        headingFive=(TextView) findViewById(R.id.edittxtheadingfive);
        headingFive.setTypeface(headingTypeface);
        headingFour=(TextView) findViewById(R.id.edittxtheadingfour);
        headingFour.setTypeface(headingTypeface);
        optionalSection=(LinearLayout) findViewById(R.id.optionalsection_extraprofile);
        String updatedDetail=UserDataHelper.getUpdatedDetail(context);
        // The optional section is visible only when the stored detail equals "true", ignoring
        // case; any other value hides it.
        if (updatedDetail.equalsIgnoreCase("true")){
            optionalSection.setVisibility(View.VISIBLE);
        }
        else{
            optionalSection.setVisibility(View.GONE);
        }
        // Each clear button gets its own listener holding this activity, paired with the email,
        // Twitter and Facebook fields respectively.
        clearEmailButton.setOnClickListener(new ClearFirstFieldListener2(this));
        clearTwitterButton.setOnClickListener(new ClearSecondFieldListener2(this));
        clearFbButton.setOnClickListener(new ClearThirdFieldListener2(this));
        birthYear=1990;
        birthMonth=0;
        birthDay=1;
        // Stored date of birth is day/month/year; the picker expects a zero-based month
        try {
            // Worked example: "15/08/1995" gives day 15, month 8 stored as 7, and year 1995. A
            // value without a slash makes substring throw, so all three defaults stay. For
            // "15/xx/1995", birthDay becomes 15 before the month parse throws, so the month and
            // year keep their defaults.
            String mydob = prefs.getString("mydob","01/01/1990");
            int firstSlash = mydob.indexOf("/", 0);
            String day = mydob.substring(0, firstSlash);
            int lastSlash = mydob.lastIndexOf("/");
            String month = mydob.substring(firstSlash + 1, lastSlash);
            String year = mydob.substring(lastSlash + 1, mydob.length());
            if (day == null || month == null || year == null) {
            } else {
                birthDay = Integer.parseInt(day);
                birthMonth = Integer.parseInt(month);
                birthMonth -= 1;
                birthYear = Integer.parseInt(year);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        avatarImage.setOnClickListener(clickListener);
        headingOne.setOnClickListener(clickListener);
        profileImage.setOnClickListener(clickListener);
        statusText.setOnClickListener(clickListener);
        schoolEdit.setOnClickListener(clickListener);
        companyEdit.setOnClickListener(clickListener);
        hobbyEdit.setOnClickListener(clickListener);
        relationView.setOnClickListener(clickListener);
        placeEdit.setOnClickListener(clickListener);
        // Assigned before restoreFields, because restoreFields writes the stored company email
        // into this field.
        companyEmailEdit=(EditText) findViewById(R.id.companyEmailEdit);
        companyEmailEdit.setTypeface(bodyTypeface);
        restoreFields();

        // Each clear button is shown only when its field holds non-blank text after restoreFields
        // has filled the form.
        if (fbEmailEdit.getText().toString().trim().length()>0){
            clearFbButton.setVisibility(View.VISIBLE);
        }
        else
            clearFbButton.setVisibility(View.GONE);
        if (emailEdit.getText().toString().trim().length()>0){
            clearEmailButton.setVisibility(View.VISIBLE);
        }
        else
            clearEmailButton.setVisibility(View.GONE);
        if (twitterEmailEdit.getText().toString().trim().length()>0){
            clearTwitterButton.setVisibility(View.VISIBLE);
        }
        else
            clearTwitterButton.setVisibility(View.GONE);

        statusPath = UserDataHelper.getStatusPath(this);

        // The status image is shown only for a non-null, non-empty path that also differs from the
        // fixed string ending in "/null". Glide loads the lower-cased path through the application
        // context.
        if (statusPath != null && !statusPath.equals("Https://storage.chatapp.example/FileStorage//null") && !statusPath.equals("")) {
            statusImage.setVisibility(View.VISIBLE);
            Glide.with(getApplicationContext()).load(statusPath.toLowerCase()).into(statusImage);
        } else
            statusImage.setVisibility(View.GONE);
    }

    /**
     * Fills the form from stored values. Unlike restoreFieldsWithHints, a null or empty source
     * leaves the field untouched instead of clearing it.
     */
    private void restoreFields() {
        String name=ChatHelper.getMyName(this);
        if (name!=null){
            nameEdit.setText(name);
        }
        // Puts the cursor after the restored name.
        nameEdit.setSelection(nameEdit.getText().length());
        String dob=UserDataHelper.getDob(this);
        if (dob!=null){
            headingOne.setText(dob);
        }
        String onGender=ChatHelper.getGender(this);
        // A null gender leaves both radios unchecked, and any value other than "Male", ignoring
        // case, checks the female radio.
        if (onGender!=null){
            if (onGender.equalsIgnoreCase("Male")){
                maleRadio.setChecked(true);
            }
            else
                femaleRadio.setChecked(true);
        }
        String cmpmail=ChatHelper.getCompanyEmail(this);
        if (cmpmail!=null){
            companyEmailEdit.setText(cmpmail);
        }
        String houseNo=UserDataHelper.getHouseNo(this);
        if (houseNo!=null){
            houseNoEdit.setText(houseNo);
        }
        String officeNo=UserDataHelper.getOfficeNo(this);
        if (officeNoEdit!=null){
            officeNoEdit.setText(officeNo);
        }
        String fbEmail=UserDataHelper.getFbEmail(this);
        if(fbEmailEdit !=null){
            // An empty stored address shows the localized hint instead of text; the Twitter and
            // main email fields below follow the same rule.
            if (fbEmail.equals("")){
                fbEmailEdit.setHint(AppUtils.getLocalizedString(context, R.string.fbemail));
            }
            else
                fbEmailEdit.setText(fbEmail);
        }
        String twitterEmail = UserDataHelper.getTwitterEmail(this);
        if(twitterEmailEdit !=null){
            if (twitterEmail.equals("")){
                twitterEmailEdit.setHint(AppUtils.getLocalizedString(context, R.string.twitter_email));
            }
            else
                twitterEmailEdit.setText(twitterEmail);
        }

        String email = ChatHelper.getMyEmail(this);
        if (emailEdit !=null){
            if (email.equals("")){
                emailEdit.setHint(AppUtils.getLocalizedString(context, R.string.email));
            }
            else
                emailEdit.setText(email);
        }

        String picPath = ChatHelper.getProfilePicKey(this);
        // A non-empty key whose bitmap loads gives a rounded avatar with the initials hidden. A
        // non-empty key with a null bitmap leaves the avatar as it was. An empty key falls through
        // to the initials.
        if (picPath.length() > 0) {
            Bitmap bitmap = ChatHelper.getProfilePicBitmap(this);
            if (bitmap != null) {
                hasProfilePic = true;
                avatarImage.setImageBitmap(BitmapUtils.getRoundedBitmap(bitmap, 10));
                initialsText.setVisibility(View.GONE);
            }
        }
        else{
            String myname = ChatHelper.getMyName(this);
            // Non-word characters other than spaces are removed first. Example: "Anne-Marie Lee"
            // becomes "AnneMarie Lee" and the initials "AL". A one-word name has no second part,
            // so the exception is swallowed, initials stays null and nothing is shown.
            String mynamee=myname.replaceAll("[^\\w ]","");
            String splitArray[]=mynamee.split(" ");
            String initials = null;
            try {
                initials = String.valueOf(splitArray[0].charAt(0)) + String.valueOf(splitArray[1].charAt(0));
            }catch (Exception e){}
            if (initials != null) {
                GradientDrawable shape = (GradientDrawable) avatarImage.getBackground();
                shape.setColor(Color.parseColor("#00CCFF"));
                initialsText.setText(initials.toUpperCase());
                initialsText.setVisibility(View.VISIBLE);
            }
        }
        // The optional fields come from default preferences under the same keys saveProfile
        // writes. They are also copied into the school, companyName, hobby, relation and place
        // fields.
        schoolPref = prefs.getString("myschool", null);
        if (schoolPref != null && !TextUtils.isEmpty(schoolPref)) {
            school = schoolPref;
            schoolEdit.setText(schoolPref);
        }
        String company = prefs.getString("company", null);
        if (company != null && !TextUtils.isEmpty(company)) {
            companyName = company;
            companyEdit.setText(company);
        }
        String hobby = prefs.getString("hobby", null);
        if (hobby != null && !TextUtils.isEmpty(hobby)) {
            this.hobby = hobby;
            hobbyEdit.setText(hobby);
        }
        String relation = prefs.getString("relation", null);
        if (relation != null && !TextUtils.isEmpty(relation)) {
            this.relation = relation;
            relationView.setText(relation);
        }
        String place = prefs.getString("place", null);
        if (place != null && !TextUtils.isEmpty(place)) {
            this.place = place;
            placeEdit.setText(place);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    final boolean hasValidEmail(){
        return companyEmailEdit.getText().toString().trim()
                .matches("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
    }

    final boolean isValidEmail(String email){
        return email.matches("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
    }

    @Override
    public void onBackPressed() {
        // Back always opens ProfileActivity rather than returning to whatever screen is below.
        super.onBackPressed();
        startActivity(new Intent(this,ProfileActivity.class));
        finish();
    }

    final boolean isCompanyEmail(){
        String email=companyEmailEdit.getText().toString().trim();
        if (email.contains("@")){
            String[] emailSplit=email.split("@", -1);
            String host=emailSplit[1];
            if (host.equalsIgnoreCase("gmail.com")||host.equalsIgnoreCase("yahoo.com")||host.equalsIgnoreCase("rediff.com"))
                return false;
            else
                return true;
        }
        return false;
    }

    /**
     * Fills a dropdown adapter from the relationships string array. ListItemSelectListener
     * receives the adapter so it can read the chosen row, and Cancel goes to
     * DialogDismissListener3.
     */
    protected void showRelationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialogTheme);
        builder.setTitle(Html.fromHtml("<font color='#33B5E5'>Set Relationship</font>"));
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line);
        relationOptions = getResources().getStringArray(R.array.relationships);
        for (int i = 0; i < relationOptions.length; i++) {
            String row = relationOptions[i];
            adapter.add(row);
        }
        builder.setNegativeButton(AppUtils.getLocalizedString(this, R.string.cancel), new DialogDismissListener3(this));
        builder.setAdapter(adapter, new ListItemSelectListener(this,adapter));
        builder.show();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                return new DatePickerDialog(this, dateSetListener, birthYear, birthMonth, birthDay);
        }
        return null;
    }

    /**
     * A date after the current moment is rejected with a message and the label keeps its old
     * value. Today or any earlier date is copied into the date-of-birth label.
     */
    final void validateDob() {
        Date inputDate = null;
        try {
            inputDate = DATE_FORMAT.parse(dobText);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (inputDate.after(Calendar.getInstance().getTime())) {
            toaster.showMessage(AppUtils.getLocalizedString(this,R.string.entervalid));
        } else {
            headingOne.setText(dobText);
        }
    }

    /**
     * Captures the trimmed name, the date label text and the gender into the fields that
     * saveProfile sends. When neither radio is checked the gender is "Female". Returns true only
     * for a non-empty name, and shows a prompt otherwise.
     */
    final boolean validateName() {
        userName = nameEdit.getText().toString().trim();
        dobValue = headingOne.getText().toString();
        if (maleRadio.isChecked()) {
            gender = "Male";
        } else
            gender = "Female";
        boolean validd = false;
        if (userName != null && !userName.equals("")) {
            validd = true;
        } else {
            toaster.showMessage(AppUtils.getLocalizedString(this,R.string.pleaseenterusername));
        }
        return validd;
    }


    @Override
    protected void onDestroy() {
        // The progress dialog is dismissed so it does not outlive the window. Views are nulled
        // afterwards, which is why onSaveResult checks several of them for null before use.
        super.onDestroy();

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        femaleRadio = null;
        maleRadio = null;
        profileImage = null;
        avatarImage = null;
        statusImage = null;
        headingOne = null;
        statusText = null;
        initialsText = null;
        relationView = null;
        headingFour = null;
        schoolEdit = null;
        companyEdit = null;
        hobbyEdit = null;
        placeEdit = null;
        nameEdit = null;
        fbEmailEdit = null;
        emailEdit = null;
        twitterEmailEdit = null;
        houseNoEdit = null;
        companyEmailEdit = null;
        officeNoEdit = null;
        headingTwo = null;
        headingFive = null;
        headingThree = null;
        optionalSection = null;
        saveButton = null;
        cancelButton = null;
    }

    @Override
    public void onBitmapReady() {
        Bitmap bmp = BitmapNotifier.getInstance().getBitmap();
        picturePath = BitmapNotifier.getInstance().getPath();
        if (bmp != null && picturePath != null) {
            hasProfilePic = true;
            avatarImage.setImageBitmap(BitmapUtils.getRoundedBitmap(bmp, 10));
            pictureChanged = true;
            if (initialsText != null) {
                initialsText.setVisibility(View.GONE);
            }
            // The local broadcast carries no extras, so receivers learn only that the picture
            // changed.
            Intent intent = new Intent("pic");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else if (picturePath != null && picturePath.equalsIgnoreCase("remove")) {
            // An empty path makes saveInBackground skip both the file name and the upload. The
            // avatar falls back to the bundled image with the same background colour used for
            // initials.
            picturePath = "";
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.male_avatar);
            avatarImage.setImageBitmap(bitmap);
            GradientDrawable shape = (GradientDrawable) avatarImage.getBackground();
            shape.setColor(Color.parseColor("#00CCFF"));
        }
    }

    @SuppressWarnings({ "deprecation", "unchecked" })
    public boolean saveProfile(String fileName) {
        if (emptyValue == null) {
            emptyValue = "";
        }
        // Each field is trimmed and blank text becomes "", so the request never carries
        // whitespace-only values.
        String companyEmailText = companyEmailEdit.getText().toString().trim();
        if (companyEmailText == null || TextUtils.isEmpty(companyEmailText)) {
            companyEmailText = "";
        }
        String houseNoText = houseNoEdit.getText().toString().trim();
        if (houseNoText == null || TextUtils.isEmpty(houseNoText)) {
            houseNoText = "";
        }
        String officeNoText = officeNoEdit.getText().toString().trim();
        if (officeNoText == null || TextUtils.isEmpty(officeNoText)) {
            officeNoText = "";
        }
        String fbEmailText =fbEmailEdit.getText().toString().trim();
        if (fbEmailText == null || TextUtils.isEmpty(fbEmailText)) {
            fbEmailText = "";
        }
        String emailText = emailEdit.getText().toString().trim();
        if (emailText == null || TextUtils.isEmpty(emailText)) {
            emailText = "";
        }
        String twitterEmailText = twitterEmailEdit.getText().toString().trim();
        if (twitterEmailText == null || TextUtils.isEmpty(twitterEmailText)) {
            twitterEmailText = "";
        }
        String comp = companyEdit.getText().toString().trim();
        if (comp == null || TextUtils.isEmpty(comp)) {
            comp = "";
        }
        String hobbyText  = hobbyEdit.getText().toString().trim();
        if (hobbyText == null || TextUtils.isEmpty(hobbyText)) {
            hobbyText = "";
        }
        String schoolText = schoolEdit.getText().toString().trim();
        if (schoolText == null || TextUtils.isEmpty(schoolText)) {
            schoolText = "";
        }
        String relationText = relationView.getText().toString().trim();
        if (relationText == null || TextUtils.isEmpty(relationText)) {
            relationText ="";
        }
        String placeText = placeEdit.getText().toString().trim();
        if (placeText == null || TextUtils.isEmpty(placeText)) {
            placeText = "";
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        // The device identifier is sent twice, as IMEINO and as DEVICE_ID.
        String mobile_no = ChatHelper.getMasterContact(context);
        String  imeiNo = ChatHelper.getImei(context);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("IMEINO", imeiNo));
        params.add(new BasicNameValuePair("MOBILE_NO", mobile_no));
        // These three values come from validateName. Without that call they are null when they
        // reach the request.
        params.add(new BasicNameValuePair("USERNAME", userName));
        params.add(new BasicNameValuePair("GENDER", gender));
        params.add(new BasicNameValuePair("EMAIL", emailText));
        params.add(new BasicNameValuePair("DOB", dobValue));
        params.add(new BasicNameValuePair("STATUS", statusText.getText().toString()));
        params.add(new BasicNameValuePair("STATUSPATH", statusPath));
        params.add(new BasicNameValuePair("FILE_NAME", fileName));
        params.add(new BasicNameValuePair("DEVICE_ID", ChatHelper.getImei(context)));
        params.add(new BasicNameValuePair("APP_VERSION", packageInfo.versionName + ""));
        params.add(new BasicNameValuePair("HOUSE_PHNO", houseNoText));
        params.add(new BasicNameValuePair("OFFICE_PHNO", officeNoText));
        params.add(new BasicNameValuePair("ImgHeight", "0"));
        params.add(new BasicNameValuePair("ImgWidth", "0"));
        // With a changed picture, a null or empty file name stops the save before any request and
        // returns false. Otherwise FLAG tells the server whether the picture was replaced.
        if (pictureChanged) {
            if (TextUtils.isEmpty(fileName)) {
                return false;
            } else
                params.add(new BasicNameValuePair("FLAG", "profilepicupdated"));
        } else
            params.add(new BasicNameValuePair("FLAG", "update"));
        params.add(new BasicNameValuePair("COMPANY_DETAILS", comp));
        params.add(new BasicNameValuePair("HOBBIES", hobbyText));
        params.add(new BasicNameValuePair("RELATIONSHIP", relationText));
        params.add(new BasicNameValuePair("SCHOOL", schoolText));
        params.add(new BasicNameValuePair("PLACE", placeText));
        params.add(new BasicNameValuePair("COMPANY_EMAIL", companyEmailText));
        params.add(new BasicNameValuePair("FB_EMAIL", fbEmailText));
        params.add(new BasicNameValuePair("EMAIL", emailText));
        params.add(new BasicNameValuePair("TWITTER_EMAIL", twitterEmailText));

        // A null response falls through to return false without touching preferences.
        String responseString = AppUtils.callWebService(params, "UpdateProfileDetails");
        if (responseString != null) {
            JSONObject jsObj;
            try {
                jsObj = new JSONObject(responseString);
                // The STATUS value must equal "success", ignoring case. Any other value, or an
                // empty object, ends in false with nothing stored.
                if (jsObj != null && jsObj.length() > 0) {
                    String status = jsObj.getString("STATUS");
                    if (status != null && status.equalsIgnoreCase("success")){
                        UserDataHelper.setProfileUpdated(this, true);
                        // The keys match those that restoreFields and initViews read. The next
                        // time the screen opens, the date picker starts at the saved date if the
                        // date is in day/month/year form.
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("myname", userName);
                        editor.putString("mygender", gender);
                        editor.putString("mydob",dobValue);
                        editor.putString("myschool", schoolText);
                        editor.putString("hobby", hobbyText);
                        editor.putString("company", comp);
                        editor.putString("place", placeText);
                        editor.putString("myofficeno", officeNoText);
                        editor.putString("myHouseno", houseNoText);
                        editor.putString("relation", relationText);
                        editor.putString("myfbemail", fbEmailText);
                        editor.putString("mytwitteremail", twitterEmailText);
                        editor.putString("myemail", emailText);
                        editor.putString("mycompanyemail", companyEmailText);
                        editor.commit();
                        MainApplication.getDatabase(context).setCompanyEmail(companyEmailText);
                        // The join date goes into the separate "Privacy" preferences, and only
                        // when it is present and non-empty.
                        if (jsObj.has("JOINED_DATE")) {
                            String joinedDate = jsObj.getString("JOINED_DATE");
                            if (joinedDate != null && !TextUtils.isEmpty(joinedDate)) {
                                SharedPreferences pref = getSharedPreferences("Privacy", MODE_PRIVATE);
                                SharedPreferences.Editor e = pref.edit();
                                e.putString("master_joined_date", joinedDate);
                                e.commit();
                            }
                        }
                        if (jsObj.has("PROFILE_PIC")) {
                            String profilePic = jsObj.getString("PROFILE_PIC");
                            if (profilePic != null && !TextUtils.isEmpty(profilePic)) {
                                // The server returns a path, which is appended to the storage base
                                // to form the stored picture URL.
                                String picurl = "https://storage.chatapp.example/FileStorage" + profilePic;
                                AppUtils.putStringPref("profile_pic_url", picurl, context);
                                if (jsObj.has("MYWALLID")) {
                                    int wallId = jsObj.getInt("MYWALLID");
                                    String wallDate = jsObj.getString("WALL_DATE");
                                    // A wall entry is written only for a positive wall id with a
                                    // non-empty date. It is stored locally and broadcast with
                                    // isMyPost and the entry itself, so the wall list can add it.
                                    if (wallId > 0 && wallDate != null && !TextUtils.isEmpty(wallDate)) {
                                        MainApplication.getDatabase(context).updateProfilePic(mobile_no, picurl);
                                        MyWall mWall = new MyWall(wallId, wallDate, "", picurl, "", "", "Me",
                                                mobile_no, imeiNo, picurl, "",
                                                MessageType.PROFILE_PIC.toString(), 0, 0, -1, true, false, "", "", "", "", false, "",
                                                false, 0, false);
                                        MainApplication.getDatabase(context).insertWall(mWall);
                                        Intent intent = new Intent("com.galsano.gwc.fragment.refreshmywalllist");
                                        intent.putExtra("isMyPost", true);
                                        intent.putExtra("wall", mWall);
                                        sendBroadcast(intent);
                                    }
                                }
                            } else {
                                // An empty PROFILE_PIC clears both the local key and the URL, then
                                // notifies listeners that the profile changed.
                                AppUtils.putStringPref("profile_pic_key", "", context);
                                AppUtils.putStringPref("profile_pic_url", "", context);
                                AppUtils.notifyProfileChanged(this);
                            }
                        }
                        if (jsObj.has("CMP_MAIL_UPDATED")) {
                            cmpMailUpdated = jsObj.getBoolean("CMP_MAIL_UPDATED");
                            AppUtils.putBooleanPref("cmp_mail_updated", cmpMailUpdated, context);
                        }
                        // A changed company email clears the email and company-email verified
                        // flags in the database and the email_verified preference.
                        if (cmpMailUpdated) {
                            MainApplication.getDatabase(context).setEmailVerified(false);
                            MainApplication.getDatabase(context).setCompanyEmailVerified(false);
                            AppUtils.setBooleanFlag("email_verified", false, context);
                        }
                        AppUtils.updateProfileCache(context);
                        return true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Copies the picture into the "Profile Pictures" folder under the stored app directory, using
     * a name built by AppUtils. It deletes the source and uploads the copy. On a "success" status
     * it stores the copy's path as the picture key and returns the copy's file name; any failure
     * returns "".
     */
    private String uploadProfilePic(String picturePath) {
        if (picturePath != null && !TextUtils.isEmpty(picturePath)) {
            try {
                File destinationFile;
                File sourceFile = new File(picturePath);
                File parentFile = new File(picturePath) ;
                String filename = parentFile.getName();
                filename = AppUtils.buildProfilePicFileName(filename,context);
                String filePrefix = AppUtils.getStringPref("uandmedirectorypath", context);
                String filePath = filePrefix + "/Profile Pictures/" + filename;
                ImageUtils.copyFile(new File(sourceFile.getPath()), new File(filePath));
                destinationFile = new File(filePath);
                if (destinationFile != null) {
                    try {
                        if (destinationFile.exists()) {
                            // The field is repointed to the copy before the source is deleted, so
                            // later reads of picturePath find a file that exists.
                            this.picturePath = destinationFile.getAbsolutePath();
                            if (sourceFile != null && sourceFile.exists()) {
                                sourceFile.delete();
                            }
                            // Only an exact "success" reply, ignoring case, counts. The copy stays
                            // on disk even when the upload fails.
                            String status = ServerClient.uploadFile(destinationFile, "/service.asmx/UploadProfilePic", "ProfilePic");
                            if (status != null && status.length() > 0 && status.equalsIgnoreCase("success")) {
                                AppUtils.putStringPref("profile_pic_key", destinationFile.getAbsolutePath(), context);
                                return destinationFile.getName();
                            }
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Runs after a successful save, re-reading the optional fields that saveProfile just
     * committed. An empty value clears the field and shows its resource hint.
     */
    private void restoreFieldsWithHints() {
        schoolPref = prefs.getString("myschool", null);
        if (schoolPref != null && !TextUtils.isEmpty(schoolPref)) {
            school = schoolPref;
            schoolEdit.setText(schoolPref);
        } else {
            schoolEdit.setText("");
            schoolEdit.setHint("" + getResources().getString(R.string.school));
        }
        String company = prefs.getString("company", null);
        if (company != null && !TextUtils.isEmpty(company)) {
            companyName = company;
            companyEdit.setText(company);
        } else {
            companyEdit.setText("");
            companyEdit.setHint("" + getResources().getString(R.string.company));
        }
        String hobby = prefs.getString("hobby", null);
        if (hobby != null && !TextUtils.isEmpty(hobby)) {
            this.hobby = hobby;
            hobbyEdit.setText(hobby);
        } else {
            hobbyEdit.setText("");
            hobbyEdit.setHint("" + getResources().getString(R.string.hobbies));
        }
        String relation = prefs.getString("relation", null);
        if (relation != null && !TextUtils.isEmpty(relation)) {
            this.relation = relation;
            relationView.setText(relation);
        } else {
            relationView.setText("");
            relationView.setHint("" + getResources().getString(R.string.relationship));
        }
        String place = prefs.getString("place", null);
        if (place != null && !TextUtils.isEmpty(place)) {
            this.place = place;
            placeEdit.setText(place);
        } else {
            placeEdit.setText("");
            placeEdit.setHint("" + getResources().getString(R.string.place));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.edit_profile;
    }

    /**
     * Returns false when neither permission is denied. Otherwise it requests both with code 5 and
     * returns true, leaving onRequestPermissionsResult to open the picture screen.
     */
    final boolean checkStoragePermissions() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_DENIED) {
            return false;
        }
        PermissionUtils.requestPermissionsCompat(this, permissions, 5);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 5 is handled here and all other codes go to the superclass. The picture screen
        // opens only when every requested permission was granted.
        if (requestCode == 5) {
            if (AppUtils.allPermissionsGranted(grantResults)) {
                Intent intent = new Intent(this,ProfilePicActivity.class);
                intent.putExtra("hasProfilePic",hasProfilePic);
                startActivity(intent);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Saves the profile off the main thread. A cancel-proof loading dialog is shown first, the
     * upload and request run in the background, and the result is reported on the main thread.
     */
    public class SaveProfileTask extends AsyncTask<Boolean,Void,Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new LoadingDialog(ProfileEditActivity.this,AppUtils.getLocalizedString(ProfileEditActivity.this,R.string.updatingprofile));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            return saveInBackground(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onSaveResult(result);
        }

        @SuppressWarnings("deprecation")
        protected Boolean saveInBackground(Boolean... params) {
            String fileName = "";
            if (picturePath != null && !TextUtils.isEmpty(picturePath)) {
                File file = new File(picturePath);
                if (file != null) {
                    fileName = file.getName();
                }
                if (pictureChanged) {
                    fileName = uploadProfilePic(picturePath);
                }
            }
            return saveProfile(fileName);
        }

        /**
         * Clear-button visibility is recomputed from the field contents, with a null field
         * counting as empty, since onDestroy may have nulled them by the time the save finishes.
         */
        protected void onSaveResult(Boolean status) {
            super.onPostExecute(status);
            if(progressDialog!=null){
                progressDialog.dismiss();
            }
            if (fbEmailEdit != null && fbEmailEdit.getText().toString().trim().length() > 0) {
                clearFbButton.setVisibility(View.VISIBLE);
            } else {
                clearFbButton.setVisibility(View.GONE);
            }
            if (emailEdit != null && emailEdit.getText().toString().trim().length() > 0) {
                clearEmailButton.setVisibility(View.VISIBLE);
            } else {
                clearEmailButton.setVisibility(View.GONE);
            }
            if (twitterEmailEdit != null && twitterEmailEdit.getText().toString().trim().length() > 0) {
                clearTwitterButton.setVisibility(View.VISIBLE);
            } else {
                clearTwitterButton.setVisibility(View.GONE);
            }
            // Reset on both success and failure, so a failed picture upload is not retried unless
            // a new picture arrives.
            pictureChanged = false;
            if (status) {
                toaster.showMessage(AppUtils.getLocalizedString(ProfileEditActivity.this,R.string.updatesuccess));
                AppUtils.notifyProfileChanged(ProfileEditActivity.this);
                // Skipped once onDestroy has nulled the fields, because restoreFieldsWithHints
                // writes into them.
                if (schoolEdit != null) { restoreFieldsWithHints(); }
            } else
                toaster.showMessage(AppUtils.getLocalizedString(ProfileEditActivity.this,R.string.unabletoupdate));
        }
    }

    /**
     * Fetches reward tokens in the background, then rebuilds the points label from the "points"
     * preferences.
     */
    public class RefreshPointsTask extends AsyncTask<Void,Void,Void>{

        @Override
        protected Void doInBackground(Void... params) {
            return loadPointsInBackground(params);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onPointsLoaded(aVoid);
        }

        protected Void loadPointsInBackground(Void... params) {
            ChatHelper.fetchRewardTokens(ProfileEditActivity.this);
            return null;
        }

        /**
         * Reads TTLPOINTS, defaulting to "0", and appends it to the localized label. Example: a
         * stored "120" is shown straight after the my_points text.
         */
        protected void onPointsLoaded(Void result) {
            super.onPostExecute(result);
            SharedPreferences pref = getSharedPreferences("points", MODE_PRIVATE);
            String pointstext = pref.getString("TTLPOINTS", "0");
            String pts = AppUtils.getLocalizedString(ProfileEditActivity.this, R.string.my_points);
            pointsText.setText(pts + pointstext);
        }
    }

}
