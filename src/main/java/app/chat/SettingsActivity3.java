/*
 * Shows the main settings menu: a toolbar with a back control, rows that each open another
 * settings screen, an expand and collapse icon pair, a credits label and a label for the chosen
 * language. Every clickable view shares one SettingsClickListener, which reads this activity's
 * fromNotification flag and its two icon fields, so those stay package-visible. onCreate loads two
 * fonts before binding views because bindViews applies them, and onResume refreshes the language
 * label each time the screen comes back. Back handling closes MainActivity's drawer and, when
 * opened from a notification, first starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

public class SettingsActivity3 extends BaseActivity {
    private LinearLayout reportLayout;
    private LinearLayout settingsLayout;
    private LinearLayout accountLayout;
    private LinearLayout feedbackLayout;
    private LinearLayout premiumLayout;
    private LinearLayout creditsLayout;
    private LinearLayout helpLayout;
    private LinearLayout supportLayout;
    private LinearLayout accountAltLayout;
    private LinearLayout backLayout;
    private LinearLayout languageLayout;
    private TextView valueFour;
    private TextView emailText;
    private TextView labelOne;
    private TextView valueOne;
    private TextView labelTwo;
    private TextView valueTwo;
    private TextView labelThree;
    private TextView valueThree;
    private TextView creditsText;
    private TextView ratingLabel;
    private TextView shareLabel;
    private TextView languageValueText;
    private TextView nameLabel;
    private TextView valueLabel;
    private TextView titleText;
    private TextView phoneText;
    private TextView versionText;
    private TextView languageText;
    private TextView footerText;
    private TextView copyrightText;
    /**
     * Package-visible so the shared listener can swap which of the two icons is shown.
     */
    ImageView expandIcon;
    ImageView collapseIcon;
    private Typeface regularFont;
    private Typeface boldFont;
    private Context context;

    /**
     * True when the launching intent carries an isFromNotif extra; back handling then also starts
     * MainActivity instead of only finishing.
     */
    boolean fromNotification = false;

    /**
     * Built with the field initialisers, before onCreate runs, so setupToolbar and bindViews can
     * both register it.
     */
    View.OnClickListener clickListener = new SettingsClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbar();
        resetTitle(true);

        context = this;
        AppUtils.activityList.add(this);

        AppUtils.setDialogLayout(context);
        // Fonts must be loaded before bindViews, which applies boldFont and regularFont to every
        // label; loaded later, those calls would receive null.
        boldFont = AppUtils.getAvenirMediumTypeface(getApplicationContext());
        regularFont = AppUtils.getAvenirRomanTypeface(getApplicationContext());

        bindViews();
    }

    private void setupToolbar() {
        View mToolBarContent = LayoutInflater.from(this).inflate(R.layout.toolbar_layout, null);
        setToolbarContent(mToolBarContent);

        LinearLayout backInflate = (LinearLayout)mToolBarContent.findViewById(R.id.chatHeaderBackBtn);
        // The toolbar back control uses the shared listener, whose chatHeaderBackBtn case closes
        // the drawer and finishes.
        backInflate.setOnClickListener(clickListener);
        mToolBarContent.findViewById(R.id.pickerBackIcon).setVisibility(View.VISIBLE);
        mToolBarContent.findViewById(R.id.headerBackText).setVisibility(View.VISIBLE);

        TextView headerInflate = (TextView) mToolBarContent.findViewById(R.id.chatScreenName);
        headerInflate.setText(AppUtils.getStringResource(this, R.string.setting_textview));

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // MainActivity.drawerLayout is a static field that may be null, hence the check
                // before closing its drawers.
                if (MainActivity.drawerLayout != null) {
                    MainActivity.drawerLayout.closeDrawers();
                }
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void bindViews(){
        // chatHeaderBackBtn is looked up again in the activity's own hierarchy and given the same
        // listener.
        backLayout = (LinearLayout)findViewById(R.id.chatHeaderBackBtn);
        backLayout.setOnClickListener(clickListener);
        settingsLayout = (LinearLayout)findViewById(R.id.mainSettingsLayout);
        accountLayout = (LinearLayout)findViewById(R.id.profileLayout);
        reportLayout = (LinearLayout)findViewById(R.id.privacyLayout);
        feedbackLayout = (LinearLayout)findViewById(R.id.chatOptionsLayout);
        supportLayout = (LinearLayout)findViewById(R.id.helpLayout);
        accountAltLayout = (LinearLayout)findViewById(R.id.languageLayout);
        premiumLayout = (LinearLayout)findViewById(R.id.accountLayout);
        // The field named languageLayout is bound to R.id.profileLayOut, which the listener maps
        // to ProfileActivity; the row with R.id.languageLayout is held in accountAltLayout.
        languageLayout = (LinearLayout)findViewById(R.id.profileLayOut);
        languageLayout.setOnClickListener(clickListener);

        creditsText =(TextView)findViewById(R.id.creditsTextView);
        creditsText.setTypeface(boldFont);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The count is read as a string with default "0" and shown as the credits word, then the
        // left word and the count in parentheses; with sms_credits set to 12 the text reads like
        // Credits (left 12) in the current language. It is set only here in onCreate; onResume
        // does not refresh it.
        String smsCredits = prefs.getString("sms_credits", "0");
        creditsText.setText(AppUtils.getStringResource(this, R.string.credits)+" ("+ AppUtils.getStringResource(this, R.string.left)+ " "+smsCredits +")");
        creditsLayout = (LinearLayout)findViewById(R.id.creditsHolder);
        helpLayout = (LinearLayout)findViewById(R.id.deleteLayout);

        expandIcon = (ImageView)findViewById(R.id.expandIcon);
        collapseIcon = (ImageView)findViewById(R.id.collapseIcon);

        helpLayout.setOnClickListener(clickListener);
        settingsLayout.setOnClickListener(clickListener);
        accountLayout.setOnClickListener(clickListener);
        reportLayout.setOnClickListener(clickListener);
        feedbackLayout.setOnClickListener(clickListener);
        supportLayout.setOnClickListener(clickListener);
        expandIcon.setOnClickListener(clickListener);
        collapseIcon.setOnClickListener(clickListener);
        accountAltLayout.setOnClickListener(clickListener);
        creditsLayout.setOnClickListener(clickListener);
        premiumLayout.setOnClickListener(clickListener);

        final Bundle extras = getIntent().getExtras();
        // Only the key's presence matters; its value is never read.
        if (extras != null && extras.containsKey("isFromNotif")) {
            fromNotification = true;
        }

        // Headline labels get boldFont and secondary ones regularFont; each id must exist in
        // settings_activity2, since findViewById returns null otherwise and the following
        // setTypeface call throws.
        labelOne = (TextView)findViewById(R.id.headerTitle);
        languageText = (TextView)findViewById(R.id.languageValue);
        labelOne.setTypeface(boldFont);
        emailText = (TextView)findViewById(R.id.accountNumber);
        emailText.setTypeface(regularFont);
        labelTwo = (TextView)findViewById(R.id.creditsValueText);
        labelTwo.setTypeface(boldFont);
        valueOne = (TextView)findViewById(R.id.accountNumberText);
        valueOne.setTypeface(regularFont);
        valueTwo = (TextView)findViewById(R.id.creditsValueLabel);
        valueTwo.setTypeface(boldFont);
        labelThree = (TextView)findViewById(R.id.languageValueText);
        labelThree.setTypeface(regularFont);
        valueThree = (TextView)findViewById(R.id.languageValueBold);
        valueThree.setTypeface(boldFont);
        valueFour = (TextView)findViewById(2131625142);
        valueFour.setTypeface(regularFont);
        nameLabel = (TextView)findViewById(R.id.accountNumberTitle);
        nameLabel.setTypeface(boldFont);
        valueLabel = (TextView)findViewById(R.id.supportLabel);
        valueLabel.setTypeface(regularFont);
        ratingLabel = (TextView)findViewById(R.id.rateTheAppText);
        ratingLabel.setTypeface(regularFont);
        shareLabel = (TextView)findViewById(R.id.creditsText);
        shareLabel.setTypeface(boldFont);
        languageValueText =(TextView)findViewById(R.id.languageText);
        languageValueText.setTypeface(regularFont);
        titleText = (TextView)findViewById(R.id.nameValueText);
        titleText.setTypeface(boldFont);
        phoneText = (TextView)findViewById(R.id.languageLabel);
        phoneText.setTypeface(regularFont);
        versionText = (TextView)findViewById(R.id.nameValue);
        versionText.setTypeface(boldFont);
        // languageText was looked up at the top of this block; onResume writes the language name
        // into it.
        languageText.setTypeface(boldFont);
        footerText = (TextView)findViewById(R.id.copyrightText);
        footerText.setTypeface(regularFont);
        copyrightText = (TextView)findViewById(R.id.credits);
        copyrightText.setTypeface(boldFont);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Falls back to the device's display language when nothing is stored, and the stored
        // literal System default resolves to it too. A stored French shows French, while System
        // default on an English device shows English.
        String selectedLanguage = prefs.getString("lname", Locale.getDefault().getDisplayLanguage());

        if (selectedLanguage.equals("System default")){
            String localLanguage = Locale.getDefault().getDisplayLanguage();
            languageText.setText(localLanguage);
        }else{
            languageText.setText(selectedLanguage);
        }
    }

    @Override
    public void onBackPressed() {
        // Lets the base class handle back before closing MainActivity's drawer, if that static
        // field is set.
        super.onBackPressed();
        if (MainActivity.drawerLayout != null) {
            MainActivity.drawerLayout.closeDrawers();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Handles the back key on key-down and consumes it: after an optional MainActivity start
        // for notification launches, the drawer is closed and this screen finished; other keys go
        // to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromNotification) {
                Intent intent = new Intent(this,
                        MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            if (MainActivity.drawerLayout != null) {
                MainActivity.drawerLayout.closeDrawers();
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Reapplies the saved language on each configuration change delivered here: the mylanguage
        // preference, default empty, is turned into a Locale by AppUtils.localeOf and written into
        // the current resources, so strings looked up afterwards follow the saved choice rather
        // than the new system configuration.
        String receivedLanguage = prefs.getString("mylanguage", "");
        Locale currentLocale = AppUtils.localeOf(receivedLanguage);
        Resources res = getResources();
        DisplayMetrics  dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = currentLocale;
        res.updateConfiguration(conf, dm);
    }

    @Override
    protected int getLayoutId() {
        // settings_activity2 must contain every id bindViews looks up.
        return R.layout.settings_activity2;
    }

    @Override
    protected void onDestroy() {
        // Drops the view references after the base teardown, so objects that still refer to this
        // activity, such as the shared listener or the list it joined in onCreate, no longer keep
        // the views reachable through these fields.
        super.onDestroy();
        reportLayout = null;
        feedbackLayout = null;
        creditsLayout = null;
        accountLayout = null;
        settingsLayout = null;
        expandIcon = null;
        collapseIcon = null;
        helpLayout = null;
        premiumLayout = null;
        supportLayout = null;
        accountAltLayout = null;
        backLayout = null;
        languageLayout = null;
        valueFour = null;
        emailText = null;
        labelOne = null;
        valueOne = null;
        labelTwo = null;
        valueTwo = null;
        labelThree = null;
        valueThree = null;
        creditsText = null;
        ratingLabel = null;
        shareLabel = null;
        languageValueText = null;
        nameLabel = null;
        valueLabel = null;
        titleText = null;
        phoneText = null;
        versionText = null;
        languageText = null;
        footerText = null;
        copyrightText = null;
    }
}
