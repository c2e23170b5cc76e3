/*
 * Shows a logout screen for one social account picked by the "cloudname" extra: it sets that
 * account's icon and label, and when the logout button is pressed it clears the stored login data,
 * wipes WebView cookies and returns to HomeActivity. onCreate stores cloudName before initViews
 * wires the button, and onClick later branches on that same field. Each service keeps its session
 * keys in a SharedPreferences file, and GooglePlus and Tumblr share the "MyPref" file. Logout
 * overwrites those keys with null, false or 0 instead of removing them.
 */
package app.chat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The activity is its own click listener, so initViews can register this instance on the logout
 * button.
 */
public class SocialLogoutActivity extends BaseActivity implements
		View.OnClickListener {

	private Button logoutButton;
	private ImageView icon;
	private TextView label;
	private LinearLayout layout;
	/**
	 * onClick assigns this to the preferences file of whichever non-Facebook service is being
	 * logged out.
	 */
	private SharedPreferences prefs = null;
	private SharedPreferences facebookPrefs = null;

	/**
	 * Service name from the "cloudname" extra. It decides both the icon and label in onCreate and
	 * the branch in onClick. It stays null when the intent carries no extras.
	 */
	private String cloudName = null;

	private Bundle extras;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout comes from the getLayoutId override below, so findViewById in initViews
		// resolves against activity_social_logout.
		setContentView(getLayoutId());
		extras = getIntent().getExtras();
		if (extras != null) {
			cloudName = extras.getString("cloudname");
		}

		// Views must be looked up first, because the branch below writes the icon and label into
		// them.
		initViews();

		// Matching ignores case, so "twitter" and "TWITTER" pick the same branch. A name that
		// matches nothing leaves the layout's own icon and text.
		if (cloudName.equalsIgnoreCase("Facebook")) {
			icon.setImageResource(R.drawable.pi_facebook);
			label.setText("Facebook");
		} else if (cloudName
				.equalsIgnoreCase("LinkedIn")) {
			icon.setImageResource(R.drawable.pi_linkedin);
			label.setText("LinkedIn");
		} else if (cloudName
				.equalsIgnoreCase("GooglePlus")) {
			label.setText("GooglePlus");

			icon.setImageResource(R.drawable.pi_googleplus);
		} else if (cloudName.equalsIgnoreCase("Instagram")) {

		} else if (cloudName.equalsIgnoreCase("Tumblr")) {
			label.setText("Tumblr");

			icon.setImageResource(R.drawable.pi_tumblr);
		} else if (cloudName.equalsIgnoreCase("Twitter")) {
			label.setText("Twitter");

			icon.setImageResource(R.drawable.pi_twitter);
		}

		// The container row gets a SocialSkipListener built with this activity. This is separate
		// from the logout button, which onClick handles.
		layout.setOnClickListener(new SocialSkipListener(this));
	}
	
	/**
	 * Back always opens HomeActivity and finishes this screen. Unlike the logout path, this intent
	 * carries no "isfromsocial" extra.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(getApplicationContext(),
				HomeActivity.class);
		startActivity(intent);
		finish();

		super.onBackPressed();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_social_logout;
	}
	
	/**
	 * Must run after setContentView, or findViewById would find none of these views. Only the
	 * logout button gets this activity as its click listener.
	 */
	private void initViews() {
		logoutButton = (Button) findViewById(R.id.logoutImageButton);
		icon = (ImageView) findViewById(R.id.chatImageView);
		label = (TextView) findViewById(R.id.chatTextView);
		layout = (LinearLayout) findViewById(R.id.relativeLayout);

		logoutButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Each recognised service follows the same steps. It overwrites its login keys and
		// commits, clears cookies, then starts HomeActivity with "isfromsocial" and finishes.
		// commit writes synchronously, so the cleared values are stored before HomeActivity
		// starts.
		case R.id.logoutImageButton:
			if (cloudName
					.equalsIgnoreCase("Facebook")) {
				facebookPrefs = getApplicationContext().getSharedPreferences(
						"fb-MyPref", MODE_PRIVATE);
				SharedPreferences.Editor editor = facebookPrefs.edit();
				editor.putString("accessToken", null);
				editor.putString("expires_in", null);
				editor.putBoolean("isFBLogin", false);
				editor.putString("facebookuser", null);

				editor.commit();
				// Clearing cookies after the preferences are saved drops any WebView session along
				// with the stored token.
				clearCookies();

				Intent intent = new Intent(getApplicationContext(),
						HomeActivity.class);
				intent.putExtra("isfromsocial", "isfromsocial");
				startActivity(intent);
				finish();
			} else if (cloudName.equalsIgnoreCase("LinkedIn")) {

				prefs = getApplicationContext().getSharedPreferences(
						"LN-MyPref", MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				// The expiry is reset to 0 together with the null token, so both values read as
				// logged out.
				editor.putLong("expires", 0L);
				editor.putString("accessToken", null);
				editor.putBoolean("isLinkedInLogedIn", false);
				editor.putString("LinkedInUser", null);

				editor.commit();
				clearCookies();

				Intent intent = new Intent(getApplicationContext(),
						HomeActivity.class);
				intent.putExtra("isfromsocial", "isfromsocial");
				startActivity(intent);
				finish();

			} else if (cloudName
					.equalsIgnoreCase("GooglePlus")) {
				// GooglePlus shares "MyPref" with Tumblr. Each branch overwrites only its own
				// keys, so logging out of one leaves the other's login in place.
				prefs = getApplicationContext().getSharedPreferences(
						"MyPref", MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("accessToken", null);
				editor.putBoolean("isGplusLogedIn", false);
				editor.putString("GplusLogedUserName", null);

				editor.commit();
				clearCookies();

				Intent intent = new Intent(getApplicationContext(),
						HomeActivity.class);
				intent.putExtra("isfromsocial", "isfromsocial");
				startActivity(intent);
				finish();

			}

			else if (cloudName
					.equalsIgnoreCase("Instagram")) {

				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("accessToken", null);
				editor.putBoolean("isInstagramLogin", false);
				editor.putString("instauser", null);

				editor.commit();

				clearCookies();

				Intent intent = new Intent(getApplicationContext(),
						HomeActivity.class);
				intent.putExtra("isfromsocial", "isfromsocial");
				startActivity(intent);
				finish();
			} else if (cloudName
					.equalsIgnoreCase("Tumblr")) {
				prefs = getApplicationContext().getSharedPreferences(
						"MyPref", MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("tumblrtoken", null);
				editor.putString("tumblrtokensecret", null);
				editor.putBoolean("istumblrlogin", false);
				editor.putString("tumblruser", null);

				editor.commit();
				clearCookies();

				Intent intent = new Intent(getApplicationContext(),
						HomeActivity.class);
				intent.putExtra("isfromsocial", "isfromsocial");
				startActivity(intent);
				finish();
			} else if (cloudName.equalsIgnoreCase("Twitter")) {

				prefs = getApplicationContext().getSharedPreferences(
						"twitter-MyPref", MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("accessToken", null);
				editor.putString("token_secret", null);
				editor.putBoolean("isTwitterLogin", false);
				editor.putString("twitteruser", null);

				editor.commit();

				clearCookies();

				Intent intent = new Intent(getApplicationContext(),
						HomeActivity.class);
				intent.putExtra("isfromsocial", "isfromsocial");
				startActivity(intent);
				finish();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Removes every cookie held by the WebView CookieManager, and skips the call when none exist.
	 * Any exception is printed and swallowed, so logout still goes on to HomeActivity.
	 */
	void clearCookies() {
		try {
			CookieManager cookieManager = CookieManager.getInstance();
			if (cookieManager != null) {
				final boolean hasCookies = cookieManager.hasCookies();
				if (hasCookies) {
					cookieManager.removeAllCookie();
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Drops the view references after the superclass teardown. The preference and string fields
	 * are left as they are.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		logoutButton = null;
		icon = null;
		label = null;
		layout = null;
	}
}
