/*
 * Hosts the contacts screen. It builds a custom action bar with a title and an up control that
 * closes the activity, plus a view pager of contact fragments with a tab strip. The coworker tab
 * appears only when a company email is stored and the coworkers setting reads true. The pager
 * adapter makes the same test again to choose its tab titles. The activity and its title views are
 * kept in static fields, and onDestroy nulls the view references, including the static title
 * views.
 */
package app.chat;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;

public class ContactsActivity extends BaseActivity {
	public static ContactsActivity instance;
	public static TextView titleView;
	public static TextView subtitleView;
	public View toolbarContainer;
	Toolbar toolbar;
	PagerSlidingTabStrip tabStrip;
	private ContactsPagerAdapter pagerAdapter;
	boolean coworkerEnabled = false;
	private ViewPager viewPager;
	public LinearLayout contentLayout;
	private Drawable background = null;

	@Override
	protected void onCreate(Bundle args) {
		super.onCreate(args);
		contentLayout = (LinearLayout) this.findViewById(R.id.content_layout);
		// Must be set before the pager adapter is built, because the adapter's constructor reads
		// the stored settings through this field.
		instance = this;
		setToolbarContent((Toolbar)findViewById(R.id.toolbar));
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		getActionBarCompat().setDisplayHomeAsUpEnabled(false);
		getActionBarCompat().setDisplayShowTitleEnabled(false);

		ActionBar bar = getActionBarCompat();
		bar.setDisplayOptions(16);

		LinearLayout barContentView = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.abs__action_bar_standard_layout, null);
		((LinearLayout) barContentView.findViewById(R.id.abs__action_bar_title)).setVisibility(
				View.VISIBLE);
		titleView = (TextView) barContentView
				.findViewById(R.id.abs__action_bar_title_text);
		titleView.setText(AppUtils.getStringResource(instance,
				R.string.contacts_title));

		LinearLayout upButton = (LinearLayout) barContentView.findViewById(R.id.abs__up);
		upButton.setOnClickListener(new CloseClickListener6(this));

		bar.setCustomView(barContentView, new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT,
				Gravity.LEFT));

		// Any failure while setting up the tabs and pager is printed, and the rest of that setup
		// is skipped.
		try {
			toolbarContainer = findViewById(R.id.toolbar);
			tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);

			String domain = ChatHelper.getCompanyEmail(instance);

			String coworkers = ChatHelper.getCoworkers(instance);

			// A null coworkers value throws here and is caught below, so the pager is never set.
			if (domain != null && domain.length() > 0
					&& coworkers.equalsIgnoreCase("true")) {
				coworkerEnabled = true;
				tabStrip.setVisibility(View.VISIBLE);
			} else {
				coworkerEnabled = false;
				tabStrip.setVisibility(View.GONE);
			}
			pagerAdapter = new ContactsPagerAdapter(
					getSupportFragmentManager(), coworkerEnabled);
			viewPager = (ViewPager) findViewById(R.id.pager);
			viewPager.setAdapter(pagerAdapter);
			// Keeps up to three pages on each side alive, so with at most two tabs no fragment is
			// torn down while swiping.
			viewPager.setOffscreenPageLimit(3);
			tabStrip.setViewPager(viewPager);
			// Converts four density-independent pixels to pixels; on a screen with density 2 this
			// gives 8.
			int pageMargin = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
							.getDisplayMetrics());
			viewPager.setPageMargin(pageMargin);
			viewPager.setCurrentItem(0);
			tabStrip.setOnPageChangeListener(new PageChangeListener5(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		contentLayout = null;
		toolbarContainer = null;
		viewPager = null;
		toolbar = null;
		titleView = null;
		subtitleView = null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(instance);

		inflater.inflate(R.menu.menu, menu);

		// The first menu item is forced visible, whatever the menu resource sets.
		menu.findItem(R.id.material_menu_item1).setVisible(true);
		
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {
		// Starts group chat, then still passes the item on to the superclass.
		case R.id.material_menu_item1:
			startActivity(new Intent(this, GroupChatActivity.class));
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds one or two tabs. tabTitles is static, so each new adapter overwrites the titles seen
	 * by every other instance.
	 */
	private static class ContactsPagerAdapter extends FragmentPagerBase {
		boolean coworkerEnabled;
		private static String[] tabTitles;

		public ContactsPagerAdapter(FragmentManager fm,
				boolean coworkerEnabled) {
			super(fm);
			
			this.coworkerEnabled = coworkerEnabled;
			tabTitles = new String[] {"Friends"};
			String domain = ChatHelper.getCompanyEmail(ContactsActivity.instance);

			String coworkers = ChatHelper.getCoworkers(ContactsActivity.instance);

			if(domain != null && domain.length() > 0 && coworkers.equalsIgnoreCase("true")) {
				tabTitles = new String[] {"Friends","Coworker"};
			}
		}

		@Override
		public Fragment getItem(int position) {
			Fragment frag;
			// Position 0 gives the friends list, with the coworker flag in its arguments; any
			// other position gives the coworker fragment.
			switch (position % tabTitles.length) {
			case 0:
				frag = new ContactsFragment2();
				Bundle argz = new Bundle();
				argz.putBoolean("coworkerEnabled", coworkerEnabled);
				frag.setArguments(argz);
			break;
			default:
				frag = new CoworkerFragment();
			break;
			}
			return frag;
		}

		@Override
		public int getCount() {
			return tabTitles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Unlike getItem, this uses position without wrapping, so the position must be below
			// getCount.
			return tabTitles[position];
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.empty_pager;
	}
}
