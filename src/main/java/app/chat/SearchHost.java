/*
 * Fragment that shows the user's joined groups in a two-column grid, with an empty view when there
 * are none. onCreateView loads the groups from the database and registers GroupsReloadReceiver for
 * the local "loadgroups" broadcast; onDestroyView unregisters it. The options menu hides several
 * items, wires a search field in the search item's action view, and resends "loadgroups" while
 * reloadPending is set. A SearchAdapterUpdater task is posted to run one second after the views
 * are set up.
 */
package app.chat;

import android.support.v4.view.MenuItemCompat;

import android.support.v4.content.LocalBroadcastManager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SearchHost extends Fragment
		implements AppConstants {
	Context context;
	LayoutInflater inflater;
	LinearLayout emptyView;
	RecyclerView groupList;
	TextView titleText;
	EditText searchInput;
	ChatDatabase groupRepository;
	/**
	 * Replaced in onCreateView and by GroupsReloadReceiver; the code allows for the database
	 * returning null here.
	 */
	List<GroupData> groups = new ArrayList<GroupData>();
	List<GroupData> filteredGroups = new ArrayList<GroupData>();
	boolean loaded = false;
	/**
	 * While true, each build of the options menu sends a reload broadcast.
	 */
	boolean reloadPending = false;
	View actionView;
	private MenuItem searchMenuItem;
	ImageView searchClearButton;
	private View rootView;
	private LinearLayout createButton;
	/**
	 * Registered in onCreateView and unregistered in onDestroyView, so each view lifetime holds
	 * one registration.
	 */
	BroadcastReceiver reloadReceiver = new GroupsReloadReceiver(this);
	TextWatcher searchWatcher = new SearchTextWatcher7(this);

	/**
	 * Stores the section number and title in the fragment arguments under "someInt" and
	 * "someTitle", which survive the fragment being recreated.
	 */
	public static SearchHost newInstance(int sectionNumber, String title) {
		SearchHost fragment = new SearchHost();
		Bundle args = new Bundle();
		args.putInt("someInt", sectionNumber);
		args.putString("someTitle", title);
		fragment.setArguments(args);
		return fragment;
	}

	private void initViews() {
		titleText = ((TextView) rootView.findViewById(2131624362));
		groupList = ((RecyclerView) rootView.findViewById(2131625875));
		emptyView = ((LinearLayout) rootView
				.findViewById(2131625873));
		inflater = LayoutInflater.from(context);
		groupList.setLayoutManager(new GridLayoutManager(context, 2));
		groupList.setHasFixedSize(false);
		createButton = ((LinearLayout) rootView
				.findViewById(2131625876));
		createButton.setOnClickListener(new CreateGroupListener(this));
		// Top padding is the action bar size plus a further dimension, so the first row starts
		// below that much space.
		int offset = AppUtils.getActionBarSize(context)
				+ AppUtils.getDimensionSize(context);
		groupList.setPadding(groupList.getPaddingLeft(), offset,
				groupList.getPaddingRight(), groupList.getPaddingBottom());
		MainActivity.toolbar
				.setTitleTextColor(getResources().getColor(17170443));
		int m = AppUtils.getActionBarSize(context);
		groupList.setOnScrollListener(new SearchSlider(this, context, m));
		Runnable adapterUpdater = new SearchAdapterUpdater(this);
		// The Handler is bound to this thread's looper and runs SearchAdapterUpdater 1000 ms
		// later, after onCreateView has returned.
		new Handler().postDelayed(adapterUpdater, 1000L);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(2130903283, container, false);
		// The hosting activity is kept as the context; the home menu item later finishes it
		// through this reference.
		context = getActivity();
		groupRepository = AppState.getDatabase(context);
		groups = new ArrayList<GroupData>();
		filteredGroups = new ArrayList<GroupData>();
		// Registered before the first load, so a "loadgroups" broadcast sent from the menu reaches
		// this receiver.
		LocalBroadcastManager.getInstance(context).registerReceiver(reloadReceiver,
				new IntentFilter("loadgroups"));
		groups.clear();
		groups = groupRepository.getJoinedGroups();
		initViews();
		// The null check covers a database that returns no list.
		if ((groups != null) && (groups.size() > 0)) {
			groupList.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		} else {
			groupList.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
		setHasOptionsMenu(true);
		return rootView;
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Hides six items of the shared menu on this page. findItem must find each one, or
		// setVisible throws a NullPointerException.
		menu.findItem(2131626559).setVisible(false);
		menu.findItem(2131626569).setVisible(false);
		menu.findItem(2131626570).setVisible(false);
		menu.findItem(2131626572).setVisible(false);
		menu.findItem(2131624578).setVisible(false);
		menu.findItem(2131626574).setVisible(false);
		setupSearch(menu);
		// A pending reload goes through the same broadcast that GroupsReloadReceiver handles.
		if (reloadPending) {
			Intent intent = new Intent("loadgroups");
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
		if (searchInput != null) {
			AppUtils.hideKeyboard(context, searchInput);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home item finishes the hosting activity.
		case android.R.id.home:
			((Activity) context).finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void setupSearch(Menu menu) {
		actionView = menu.findItem(2131624243).getActionView();
		// Without an action view, the search field and clear button stay unset, but the expand
		// listener is still attached below.
		if (actionView != null) {
			searchInput = ((EditText) actionView
					.findViewById(2131624553));
			searchInput.addTextChangedListener(searchWatcher);
			searchClearButton = ((ImageView) actionView
					.findViewById(2131626443));
		}
		searchMenuItem = menu.findItem(2131624243);
		MenuItemCompat.setOnActionExpandListener(searchMenuItem, new SearchMenuListener7(
				this, menu));
	}

	public void onDestroy() {
		super.onDestroy();
		if (groupList != null) {
			// Clears the grid's child views only if the view was ever built.
			groupList.removeAllViews();
		}
	}

	public void onDestroyView() {
		super.onDestroyView();
		// Mirrors the registration in onCreateView; without it, a recreated view would register a
		// second receiver.
		LocalBroadcastManager.getInstance(context).unregisterReceiver(reloadReceiver);
		if (groupList != null) {
			groupList.removeAllViews();
		}
		// Drops view references so the fragment does not hold on to the destroyed view hierarchy.
		rootView = null;
		searchInput = null;
		titleText = null;
		createButton = null;
	}
}
