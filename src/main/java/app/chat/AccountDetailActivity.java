/*
 * Displays one official account received as the serializable intent extra "account". onCreate
 * loads two typefaces, binds the content views and a custom toolbar, then copies the account's
 * data into the screen. The mobile number goes into both the title and the toolbar title; the
 * image URL, website and description go into three text views. The logo and cover images are
 * loaded through MainApplication.loadAvatar at 200 by 200. Each field is written only when its
 * value is non-empty, so the layout's default text stays otherwise. The back button and the home
 * menu item both finish the activity.
 */
package app.chat;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AccountDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Deserialized from the intent in onCreate; stays null if the extra is absent.
     */
    private OfficialAccountsItem account;
    private Typeface regularTypeface;
    private Typeface boldTypeface;

    private TextView titleView;
    private TextView firstInfoView;
    private TextView secondInfoView;
    private TextView countView;

    private TextView toolbarTitle;

    private TextView labelView;
    private TextView valueView;

    private ImageView coverImage;
    private ImageView logoImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Typefaces are loaded before initViews because initViews applies them to the text views
        // at once; reversing the order would hand setTypeface null values.
        regularTypeface = AppUtils.getAvenirMediumTypeface(this);
        boldTypeface = AppUtils.getAvenirRomanTypeface(this);

        this.initViews();

        // initToolbar must run before the extras are read, since the mobile number is also written
        // to toolbarTitle, which only initToolbar looks up.
        this.initToolbar();

        resetTitle(true);

        // Without extras or without the "account" key the screen keeps its layout text; only a
        // present key whose value is null closes the activity.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("account")) {
                account = (OfficialAccountsItem) getIntent().getExtras().getSerializable("account");

                if (account != null) {
                    String mobileNo = account.getMobileNo();
                    if (mobileNo != null && !TextUtils.isEmpty(mobileNo)) {
                        titleView.setText(mobileNo);
                        toolbarTitle.setText(mobileNo);
                    }

                    // The image URL is shown as text here and is used again below as the logo
                    // source.
                    String imgUrl = account.getImgUrl();
                    if (imgUrl != null && !TextUtils.isEmpty(imgUrl)) {
                        firstInfoView.setText(imgUrl);
                    }

                    String website = account.getWebsite();
                    if (website != null && !TextUtils.isEmpty(website)) {
                        secondInfoView.setText(website);
                    }

                    String desc = account.getDescription();
                    if (desc != null && !TextUtils.isEmpty(desc)) {
                        countView.setText("" + desc);
                    }

                    String imgPath = account.getImgUrl();
                    if (imgPath != null && !TextUtils.isEmpty(imgPath)) {
                        MainApplication.loadAvatar(this, imgPath, logoImage, false, false, 200, 200, null);
                    }

                    String bgImgPath = account.getCoverPicPath();
                    if (bgImgPath != null && !TextUtils.isEmpty(bgImgPath)) {
                        MainApplication.loadAvatar(this, bgImgPath, coverImage, false, false, 200, 200, null);
                    }
                } else {
                    finish();
                }
            }
        }
    }

    private void initViews() {
        titleView = (TextView) this.findViewById(R.id.title);

        firstInfoView = (TextView) this.findViewById(R.id.account_info_text);
        firstInfoView.setTypeface(boldTypeface);

        secondInfoView = (TextView) this.findViewById(R.id.image_url);
        secondInfoView.setTypeface(boldTypeface);

        countView = (TextView) this.findViewById(R.id.count_text);
        countView.setTypeface(boldTypeface);

        coverImage = (ImageView) this.findViewById(R.id.pager_icon);
        logoImage = (ImageView) this.findViewById(R.id.icon);

        labelView = (TextView) this.findViewById(R.id.saveLabelView);
        labelView.setTypeface(regularTypeface);

        valueView = (TextView) this.findViewById(R.id.changeValueView);
        valueView.setTypeface(regularTypeface);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initToolbar() {
        // Inflated with no parent and handed to setToolbarContent; the views below are looked up
        // in this inflated view, not in the activity layout.
        View toolBarView = LayoutInflater.from(this).inflate(R.layout.toolbar_status_update, null);

        setToolbarContent(toolBarView);

        LinearLayout backButton = (LinearLayout) toolBarView.findViewById(R.id.backButton);
        backButton.setOnClickListener(this);

        toolbarTitle = (TextView) toolBarView.findViewById(R.id.toolbarTitle);
        // Only the icon is changed; no click listener is attached to it.
        final ImageView trashImage = (ImageView) toolBarView.findViewById(R.id.trash);
        trashImage.setImageResource(R.drawable.ic_accept);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backButton:
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.broadcast_message_chat;
    }

    @Override
    protected void onDestroy() {
        // View fields are cleared after the base teardown so the destroyed activity keeps no
        // references to them.
        super.onDestroy();
        
        titleView = null;
        firstInfoView = null;
        secondInfoView = null;
        countView = null;
        toolbarTitle = null;
        labelView = null;
        valueView = null;
        coverImage = null;
        logoImage = null;
    }
}
