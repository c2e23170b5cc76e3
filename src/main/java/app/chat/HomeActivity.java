/*
 * Builds the accounts screen: a toolbar with a custom title row and back control, over a ViewPager
 * whose tabs depend on the cloud and social flags read through ChatHelper. TabsAdapter creates a
 * CloudAccountsFragment or AccountsFragment per tab, and PageChangeListener4 slides the toolbar
 * back when a page is chosen. Leaving by the back control, the home item or the back key asks
 * MainActivity.instance to refresh when it exists.
 */
package app.chat;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v4.view.ViewCompat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;

/**
 * Hosts the account tabs in a ViewPager under a custom toolbar title. Several views sit in static
 * fields so other classes can reach them; onDestroy clears those fields.
 */
public class HomeActivity extends HeaderController implements View.OnClickListener {

	public static HomeActivity instance = null;
	static Toolbar toolBar;
	PagerSlidingTabStrip tabStrip;
	private Context context;
	private TabsAdapter pagerAdapter;
	private ViewPager viewPager;
	private Drawable backgroundDrawable = null;
	public static View shadowView;
	public static TextView statusText = null;

	public static View toolbarContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homepage);

		context = this;
		AppUtils.setDialogLayout(context);

		instance = this;

		// The same toolbar serves as the action bar and is kept in the static toolBar for
		// PageChangeListener4.
		setToolbar((Toolbar) findViewById(R.id.toolbar));
		toolBar = (Toolbar) findViewById(R.id.toolbar);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		getActionBarCompat().setDisplayHomeAsUpEnabled(false);
		getActionBarCompat().setDisplayShowTitleEnabled(false);

		ActionBar mActionBar = getActionBarCompat();
		// display option flag for a custom view
		mActionBar.setDisplayOptions(16);

		LinearLayout mCustomView = (LinearLayout) getLayoutInflater().inflate(R.layout.livestream_actionbar_title,
				null);

		final LinearLayout backButton = (LinearLayout) mCustomView.findViewById(R.id.backButton);
		backButton.setVisibility(LinearLayout.VISIBLE);
		statusText = (TextView) mCustomView.findViewById(R.id.liveoncText);
		statusText.setText(AppUtils.getLocalizedString(instance, R.string.accounts));

		((LinearLayout) mCustomView.findViewById(R.id.backLayout))
				.setOnClickListener(new BackClickListener2(this));
		mActionBar.setCustomView(mCustomView, new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
				Gravity.LEFT));

		shadowView = findViewById(R.id.shadowView);
		ViewCompat.setElevation(shadowView, getResources().getDimension(R.dimen.tabs_elevation));

		toolbarContainer = findViewById(R.id.toolbar);
		pagerAdapter = new TabsAdapter(getFragmentManagerCompat());

		viewPager = (ViewPager) findViewById(R.id.pagerAccounts);
		viewPager.setAdapter(pagerAdapter);
		// The later call below sets the limit to 4, which is the value that takes effect.
		viewPager.setOffscreenPageLimit(3);
		tabStrip.setViewPager(viewPager);
		// Converts 4 dp to pixels; at a density of 2.0 this gives 8, and the cast truncates any
		// fraction.
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);
		viewPager.setCurrentItem(0);
		viewPager.setOffscreenPageLimit(4);
		// Page events reach the listener through the tab strip, which is bound to the pager above.
		tabStrip.setOnPageChangeListener(new PageChangeListener4(this));
	}

	@Override
        protected void onResume() {
            
            // When the launching intent carries "isfromsocial", page 1 is selected and the extra
            // removed, so later resumes keep the user's chosen tab.
            Bundle bundle = getIntent().getExtras();
			if (bundle != null) {

				if (bundle.containsKey("isfromsocial")) {

					viewPager.setCurrentItem(1);
					getIntent().removeExtra("isfromsocial");
				}
			}	

            super.onResume();
        }
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			if (MainActivity.instance != null)
				MainActivity.instance.refresh();
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		// The superclass finishes the activity first; the refresh request follows.
		super.onBackPressed();

		if (MainActivity.instance != null)
			MainActivity.instance.refresh();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		shadowView = null;
		toolbarContainer = null;
		statusText = null;
		// Only the registered instance clears instance and toolBar, so a newer HomeActivity that
		// already set them keeps its references.
		if (instance == this) {
			instance = null;
			toolBar = null;
		}
	}

	private static class TabsAdapter extends FragmentPagerBase {

		/**
		 * Static, so each adapter construction overwrites the titles for every adapter.
		 */
		private static String[] TITLES;

		public TabsAdapter(FragmentManager fm) {
			super(fm);

			// The default of both tabs remains when neither condition below matches, for example
			// when both flags read "false".
			TITLES = new String[] { "Cloud", "Social" };
			if (ChatHelper.getCloudData(HomeActivity.instance).equalsIgnoreCase("true")
					&& ChatHelper.getSocialData(HomeActivity.instance)
							.equalsIgnoreCase("true")) {
				TITLES = new String[] { "Cloud", "Social" };
			} else if (ChatHelper.getCloudData(HomeActivity.instance).equalsIgnoreCase("true")
					&& ChatHelper.getSocialData(HomeActivity.instance)
							.equalsIgnoreCase("false")) {

				TITLES = new String[] { "Cloud" };
			} else if (ChatHelper.getCloudData(HomeActivity.instance).equalsIgnoreCase("false")
					&& ChatHelper.getSocialData(HomeActivity.instance)
							.equalsIgnoreCase("true")) {
				TITLES = new String[] { "Social" };
			}

		}

		@Override
		public Fragment getItem(int position) {

			Fragment f = null;
			// Position 0 yields CloudAccountsFragment only when the first title is "Cloud"; every
			// other case yields AccountsFragment. With titles {"Social"}, position 0 gives an
			// AccountsFragment.
			switch (position % TITLES.length) {

			case 0:

				if (TITLES[0]
						.toString().equalsIgnoreCase("Cloud")) {
					f = new CloudAccountsFragment();
				} else {
					f = new AccountsFragment();
				}

				break;

			default:
				f = new AccountsFragment();

				break;
			}

			return f;

		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Indexes TITLES directly, so position must be below getCount.
			return TITLES[position];
		}
	}

}
