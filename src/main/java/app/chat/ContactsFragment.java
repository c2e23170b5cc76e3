/*
 * Shows the coworker contacts from the chat database as a checkable list and returns the picked
 * phone numbers to the hosting activity. The selection lives in the shared static
 * EventEditActivity.selectedContacts collection of numbers. Row clicks toggle it and
 * ContactLabels.maybeCountView shows its size; the done button and the save, home and 101 menu
 * items join it with commas into the result intent. A TextWatcher builds a new adapter on every
 * search edit, while a local UPDATE_LASTSEEN broadcast only redraws the current adapter. coworkers
 * must be loaded in onCreateView before updateList reads it.
 */
package app.chat;

import android.support.v4.view.MenuItemCompat;

import android.support.v4.content.LocalBroadcastManager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Lists the coworker contacts for selection and lets the user search them.
 * The selection is returned to the calling activity.
 */

public class ContactsFragment extends Fragment implements View.OnClickListener {

	/**
	 * The hosting activity, cast to Activity when setting the result and finishing.
	 */
	Context context;
	TextView noResultsView;
	/**
	 * Scratch matches for the non-coworker search path, cleared at the start of each non-empty
	 * query.
	 */
	List<ContactData> filteredContacts = new ArrayList<ContactData>();
	private Typeface typeface;
	LinearLayout emptyLayout;

	List<ContactData> filteredSuggested = new ArrayList<ContactData>();
	List<ContactData> filteredGroups = new ArrayList<ContactData>();
	RecyclerView contactList;
	/**
	 * Added contacts, searched only when filterType is not coworker.
	 */
	List<ContactData> allContacts = new ArrayList<ContactData>();
	public ContactAdapter adapter;
	TextView emptyView;
	ChatDatabase contactStore;
	private String savedPhone;

	/**
	 * Backing list for the default adapter, loaded once in onCreateView and read by updateList,
	 * the search watcher and the search collapse handler.
	 */
	List<ContactData> coworkers = new ArrayList<ContactData>();
	TextWatcher searchWatcher;

	/**
	 * Back finishes the activity without setting a result. Done sends result code 1234 with the
	 * count and the comma-joined selected numbers, the same extras that finishWithSelection
	 * builds.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.imgBack: {
				((Activity) context).finish();
				break;
			}
			case R.id.imgDone: {

				String result = AppUtils
						.joinWithComma(EventEditActivity.selectedContacts);
				Intent intent = new Intent();
				intent.putExtra("count", EventEditActivity.selectedContacts
						.size());
				intent.putExtra("contacts", result);
				((Activity) context).setResult(1234, intent);
				((Activity) context).finish();
				break;
			}
			}

		}

	};

	/**
	 * Coworker-path matches; the adapter copies them, so clearing this list on the next edit does
	 * not empty the rows already shown.
	 */
	List<ContactData> searchResults = new ArrayList<ContactData>();
	private LinearLayout inviteBanner;
	private LinearLayout noContactLayout;
	ImageView recentTabIcon;
	ImageView contactsTabIcon;
	View recentTabBar;
	View contactsTabBar;
	EditText searchInput;
	List<ContactData> suggestedContacts = new ArrayList<ContactData>();
	MenuItem clearMenuItem;

	private ImageView closeButton;
	private LinearLayout tabLayout;
	/**
	 * Chooses the search path: coworker searches coworkers, and any other value searches the
	 * added, suggested and favorite lists.
	 */
	String filterType = "coworker";
	private LinearLayout inviteLayout;
	List<ContactData> groupContacts = new ArrayList<ContactData>();

	MenuItem addMenuItem;

	private MenuItem searchMenuItem;

	/**
	 * The order of steps matters here: searchWatcher is created before it is attached,
	 * contactStore is assigned before the lists are read from it, and emptyView and noResultsView
	 * are found before updateList touches them.
	 */
	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.contacts_layout, container, false);
		context = getActivity();
		super.onCreate(savedInstanceState);
		
		typeface = AppUtils.getAvenirMediumTypeface(context);


		initUi();

		((LinearLayout) rootView.findViewById(R.id.imgBack))
		.setOnClickListener(clickListener);

		closeButton = (ImageView) rootView.findViewById(R.id.imgDone);

		contactList = (RecyclerView) rootView
				.findViewById(R.id.contact_listview);

		LinearLayoutManager llm = new LinearLayoutManager(context);
		contactList.setLayoutManager(llm);
		contactList.setHasFixedSize(false);

		// Pushes the first row down by the action bar height plus a dimension from AppUtils,
		// keeping the other paddings as they are.
		contactList.setPadding(contactList.getPaddingLeft(),
				AppUtils.getActionBarSize(context) + AppUtils.getDimensionSize(context),
				contactList.getPaddingRight(), contactList.getPaddingBottom());

		MainActivity.toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));


		searchInput = (EditText) rootView.findViewById(R.id.search_input);
		searchWatcher = createSearchWatcher();

		inviteBanner = (LinearLayout) rootView
				.findViewById(R.id.invite_banner_layout);
		inviteBanner.setVisibility(View.GONE);

		recentTabIcon = (ImageView) rootView
				.findViewById(R.id.recent_tab_icon);

		contactsTabIcon = (ImageView) rootView
				.findViewById(R.id.contact_tab_icon);

		noContactLayout = (LinearLayout) rootView
				.findViewById(R.id.no_contact_layout);
		noContactLayout.setVisibility(View.GONE);
		// The watcher is attached to the layout's search field here; setupSearchMenu later points
		// searchInput at the menu's field and attaches the watcher there too.
		searchInput.addTextChangedListener(searchWatcher);

		savedPhone = ChatHelper.getCompanyEmail(context);

		if (savedPhone == null || savedPhone.equals("")) {
			inviteBanner.setVisibility(View.GONE);
		} else {
			inviteBanner.setVisibility(View.GONE);
		}


		inviteLayout = (LinearLayout) rootView
				.findViewById(R.id.invite_layout);
		inviteLayout.setVisibility(View.GONE);
		emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_layout);
		emptyLayout.setVisibility(View.GONE);


		recentTabBar = rootView.findViewById(R.id.recent_tab_bar);
		recentTabBar.setVisibility(View.GONE);
		contactsTabBar = rootView.findViewById(R.id.contact_tab_bar);
		contactsTabBar.setVisibility(View.GONE);
		tabLayout = (LinearLayout) rootView.findViewById(R.id.tab_layout);

		inviteLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
			}
		});

		// Tapping the tab strip recolours the bars and icons. With a verified email it resets the
		// search text and filter and redraws the list; without one it only shows the empty layout.
		tabLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				boolean isEmailverified = AppUtils.isEmailVerified(context);
				contactsTabBar.setBackgroundColor(Color
						.parseColor("#04A1F2"));
				recentTabBar.setBackgroundColor(Color
						.parseColor("#3C4E6F"));
				recentTabIcon
				.setImageResource(R.drawable.recent_active);
				contactsTabIcon
				.setImageResource(R.drawable.contacts_selected);
				if (isEmailverified) {
					// The empty layout depends on a fresh database count, not on the cached
					// coworkers list.
					if (contactStore.getCoworkerContacts().size() == 0) {
						emptyLayout.setVisibility(View.VISIBLE);
					} else {
						emptyLayout.setVisibility(View.GONE);
					}
					// Clearing the text fires the watcher's empty branch, which already resets the
					// adapter to coworkers before updateList does the same.
					searchInput.setText("");
					filterType = "coworker";
					updateList(filterType);
				} else {
					emptyLayout.setVisibility(View.VISIBLE);
				}


			}

		});

		// Must be set before buildContactItems, the list queries below and any tab tap, all of
		// which read it.
		contactStore = MainApplication.getDatabase(context);
		// Walks every chat summary; its additions to ChatListFragment.contactUpdates matter
		// because suggestedContacts is taken from that list a few lines later.
		buildContactItems();

		emptyView = (TextView) rootView.findViewById(R.id.empty_text);
		noResultsView = (TextView) rootView.findViewById(R.id.empty_search);

		allContacts = contactStore.getAddedContacts();

		// Refers to the same list object as ChatListFragment.contactUpdates, so later additions
		// there appear in the non-coworker search.
		suggestedContacts = ChatListFragment.contactUpdates;
		groupContacts = contactStore.getFavoriteContacts();
		coworkers = contactStore.getCoworkerContacts();

		updateList(filterType);

		closeButton.setOnClickListener(clickListener);

		// Sets the count label from the shared selection, which may already be non-empty when the
		// screen opens.
		if (EventEditActivity.selectedContacts.size() > 0) {
			ContactLabels.maybeCountView.setVisibility(View.VISIBLE);
			ContactLabels.maybeCountView.setText(EventEditActivity.selectedContacts.size()
					+ " " + AppUtils.getStringResource(context,R.string.contact) + " "+AppUtils.getStringResource(context,R.string.selected));
		} else {
			ContactLabels.maybeCountView.setText("0 Contacts Selected");
		}

		// Registered here and unregistered in onDestroyView, so the receiver lasts as long as the
		// view.
		LocalBroadcastManager.getInstance(context).registerReceiver(updateReceiver,
				new IntentFilter("UPDATE_LASTSEEN"));

		// Without this, onCreateOptionsMenu is not called and the search action view is never
		// wired up.
		setHasOptionsMenu(true);
		return rootView;
	}


	/**
	 * Builds one ChatOverview per chat summary, skipping each thread for which createContactItem
	 * returns null.
	 */
	private List<ChatOverview> buildContactItems() {

		List<ChatData> threads = contactStore.getChatSummaries();
		List<ChatOverview> items = new ArrayList<ChatOverview>();
		for (ChatData thread : threads) {

			ChatOverview item = createContactItem(thread);
			if (item == null) {
				continue; 
			}
			items.add(item);
		}

		return items;
	}

	/**
	 * Returns null to hide a thread when it has no message, or when it is a non-group thread whose
	 * contact fails a check: isContactNotInBroadcast is true, no contact is found, the status is
	 * invite or recommended, or the contact is blocked. Group threads skip the contact lookup, so
	 * their name, number and picture stay empty and only the unread count and thread are filled
	 * in.
	 */
	private ChatOverview createContactItem(
			ChatData thread)
					{

		String name = "";
		String activePic = "";
		String number = "";
		int unreadCount = 0;
		String buid = "";
		boolean isOnline = false;
		String status = "";
		if (thread.getMessage() == null) {

			return null;
		}

		buid = thread.getContactUid();
		if (!thread.getChatType().equals(ChatType.CHAT_GROUP.toString())) {

			if (contactStore.isContactNotInBroadcast(buid)) {
				return null;
			}
			ContactData rp = contactStore.getContactByUandMeId(buid);
			// A contact id equal to this fixed value is replaced by AppUtils.createTeamUser, so
			// that thread is shown even when the database has no matching row.
			if (buid != null && buid.trim().equalsIgnoreCase("05550100000")) {

				rp = AppUtils.createTeamUser();
			} else if (rp == null) {
				// A null id skips the mark-read call, but the thread is still dropped.
				if (buid != null) {
					contactStore.markContactMessagesRead(buid);
				}
				return null;
			}
			status = rp.getContactStatus();

			// A missing status becomes empty so the equalsIgnoreCase checks below cannot throw.
			if (status == null) {
				status = "";
			}
			if (status.equalsIgnoreCase(ContactStatus.INVITE.toString())) {
				return null;
			}

			if (rp.isBlocked()) {

				return null;
			}

			if (status.equalsIgnoreCase(ContactStatus.RECOMMENDED.toString())) {

				return null;
			}

			if (rp.isBlocked()) {

				return null;
			}

			if (status.equals(ContactStatus.RECOMMENDED.toString())) {

				name = AppUtils.buildFullPhoneNumber(rp);
			} else {

				name = rp.getName();
			}

			if(rp.isCoworkerInvite()) {
				name = rp.getName();
			}

			activePic = rp.getProfilePic();


			// A showProfilePic value of off, in any letter case, clears the picture so the row has
			// no avatar URL.
			if (!status.equalsIgnoreCase(ContactStatus.INVITE.toString())) {
				if (rp.getShowProfilePic() != null) {
					if (rp.getShowProfilePic().equalsIgnoreCase("off")) {
						activePic = null;
					}
				}
			}
			isOnline = rp.isOnline();
			number = rp.getNumber();

			// Each shown contact is added once to the shared list; contains relies on ContactData
			// equality.
			if (!ChatListFragment.contactUpdates.contains(rp)) {
				ChatListFragment.contactUpdates.add(rp);
			}
			removeDuplicates(ChatListFragment.contactUpdates);
		}

		// Counted for group threads too, keyed by the thread's contact id and chat type.
		unreadCount = contactStore.countUnreadForChat(buid,
				thread.getChatType());

		String avatar = activePic;
		boolean online = isOnline;

		ChatOverview item = new ChatOverview(number, name, avatar,
				unreadCount, online, thread, status);
		return item;
	}


	/**
	 * Keeps the first occurrence of each contact by ContactData equals and hashCode, in the
	 * original order, and returns a new list without changing the argument; for [A, B, A] it
	 * returns [A, B].
	 */
	ArrayList<ContactData> removeDuplicates(List<ContactData> contactUpdates) {

		ArrayList<ContactData> li = new ArrayList<ContactData>();
		HashSet<ContactData> hs = new HashSet<ContactData>();

		for (ContactData list : contactUpdates) {

			if (!hs.contains(list)) {
				li.add(list);
				hs.add(list);
			}
		}
		return li;
	}

	private View rootView;

	private void initUi() {

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		setupSearchMenu(menu);

		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * The 101 item, home and save all finish with the selection; the super call still runs
	 * afterwards and its value is returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case 101:

			finishWithSelection();

			break;
		case android.R.id.home:

			finishWithSelection();
			break;

		case R.id.menuSave:
			finishWithSelection();
			break;

		default:

			break;

		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Count is the selection size and contacts the comma-joined numbers, sent with result code
	 * 1234 before the activity finishes.
	 */
	private void finishWithSelection() {

		String result = AppUtils.joinWithComma(EventEditActivity.selectedContacts);
		Intent intent = new Intent();
		intent.putExtra("count", EventEditActivity.selectedContacts.size());
		intent.putExtra("contacts", result);
		((Activity) context).setResult(1234, intent);
		((Activity) context).finish();
	}

	/**
	 * Replaces searchInput with the edit text inside the search action view, so once the menu is
	 * built the watcher reads that field instead of the layout's search_input.
	 */
	private void setupSearchMenu(Menu menu) {

		ImageView clearButton;

		// getting the search input element
		final View actionview = menu.findItem(R.id.item_search)
				.getActionView();
		clearButton = (ImageView) actionview.findViewById(R.id.clearButton);
		clearButton.setOnClickListener(this);
		searchInput = (EditText) actionview.findViewById(R.id.editSearchQuery);
		searchInput.addTextChangedListener(searchWatcher);

		searchMenuItem = menu.findItem(R.id.item_search);
		MenuItemCompat.setOnActionExpandListener(searchMenuItem,
				new MenuItemCompat.OnActionExpandListener() {

			// Called when SearchView is collapsing
			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {

				emptyView.setVisibility(View.GONE);
				// Collapsing shows every coworker again with no highlight, whatever was filtered
				// before.
				adapter = new ContactAdapter(coworkers, null);
				contactList.setAdapter(adapter);
				noResultsView.setVisibility(View.GONE);
				if (ContactsFragment.this != null && searchInput != null)
					AppUtils.hideKeyboard(context,searchInput);

				return true;
			}

			// Called when SearchView is expanding
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {

				((InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE))
						.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				// Removing the watcher first keeps a single registration even if the action is
				// expanded many times.
				searchInput.removeTextChangedListener(searchWatcher);
				searchInput.addTextChangedListener(searchWatcher);

				if (clearMenuItem != null)
					clearMenuItem.setVisible(false);

				if (addMenuItem != null)
					addMenuItem.setVisible(false);

				if (ContactsFragment.this != null && searchInput != null) {
					searchInput.requestFocus();
					// Emptying the field fires the watcher's empty branch, which resets the list
					// to all coworkers.
					searchInput.setText("");
				}
				return true;
			}
		});
	} 


	/**
	 * Builds a new adapter from coworkers; a null or empty list hides the RecyclerView and shows
	 * the empty favourites text instead.
	 */
	protected void updateList(String filterType) {

		List<ContactData> actualItems = coworkers;

		if (actualItems != null && actualItems.size() > 0) {

			contactList.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			noResultsView.setVisibility(View.GONE);
			adapter = new ContactAdapter(actualItems, null);
			contactList.setAdapter(adapter);
		} else {
			contactList.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText(AppUtils.getStringResource(context,R.string.emptyFavouriteContacts));

		}

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Unregisters the receiver from onCreateView and nulls the view fields; with searchInput null,
	 * any later watcher callback skips its body.
	 */
	@Override
	public void onDestroyView() {

		super.onDestroyView();

		LocalBroadcastManager.getInstance(context).unregisterReceiver(updateReceiver);

		if (contactList != null) {
			contactList.removeAllViews();
		}
		closeButton = null;
		emptyView = null;
		noResultsView = null;
		inviteLayout = null;
		tabLayout = null;
		inviteBanner = null;
		recentTabBar = null;
		contactsTabBar = null;
		searchInput = null;
		emptyLayout = null;
		noContactLayout = null;
		recentTabIcon = null;
		contactsTabIcon = null;
		rootView = null;
	}

	/**
	 * Only redraws the current adapter; the intent's contents are not read.
	 */
	class UpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (adapter != null)
				adapter.notifyDataSetChanged();

		}

	}//end of UpdateReceiver

	BroadcastReceiver updateReceiver = new UpdateReceiver();

	String [] colorPalette = {"#1ABC9C","#2ECC71","#3498DB","#9B59B6","#FFAD33","#E67E22","#E74C3C","#8E85EE","#F28C48","#F2749A"};

	/**
	 * Passes the image to MainApplication.setInitialsAvatar at a fixed 200 by 200 size; a null or
	 * empty avatar is sent as the fixed string 2 instead.
	 */
	private void loadAvatar(String avatar, ImageView imageView,
			boolean highPriority, ProgressBar progress,
			boolean gettingLastSeen, TextView warning, String name,
			int position, boolean isUserAvatar) {

		if(avatar != null && avatar.length() > 0) {

			MainApplication.setInitialsAvatar(avatar, imageView, 200, 200, warning, name, position, isUserAvatar);	
		} else {

			MainApplication.setInitialsAvatar("2", imageView, 200, 200, warning, name, position, isUserAvatar);
		}

	}

	/**
	 * Returns the first character, or an empty string for an empty name, so the divider check
	 * never indexes past the end; the name must not be null.
	 */
	private String firstLetter(String name) {
		return name.substring(0, Math.min(1, name.length()));
	}

	/**
	 * Only afterTextChanged acts. Trimmed non-empty text searches according to filterType and
	 * installs a new highlighting adapter over searchResults, while empty text resets the list to
	 * every coworker. Exceptions are caught and printed, so a failure leaves the list with
	 * whatever adapter it had.
	 */
	private TextWatcher createSearchWatcher() {

		return new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence inputText, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable editText) {
				try {


					// The check skips edits that arrive after onDestroyView has nulled
					// searchInput.
					if(searchInput !=null && contactList != null){
						if (searchInput.getText().toString().trim().length() > 0) {



							String mSearchQuery = searchInput.getText().toString()
									.trim();

							if (filteredContacts != null) {
								filteredContacts.clear();
							}
							filteredSuggested.clear();
							filteredGroups.clear();
							searchResults.clear();

							if (filterType.equalsIgnoreCase("coworker")) {

								int length = coworkers.size();
								for (int i = 0; i < length; i++) {
									ContactData profile = coworkers.get(i);
									if (profile != null) {
										String number = profile.getNumber();
										String name = profile.getName();
										String searchPhone = searchInput.getText()
												.toString();

										// A row matches when its lowercased name contains the
										// lowercased trimmed query, or its number contains the raw
										// untrimmed text. For the text " lee ", the name Dana Lee
										// matches because "lee" is found, but the number check
										// looks for the spaces too.
										if (name.toLowerCase(Locale.ENGLISH)
												.contains(
														searchPhone
														.toLowerCase(Locale.ENGLISH)
														.trim())
														|| number != null
														&& number
														.contains(searchPhone)) {
											searchResults.add(coworkers.get(i));
										}
									}
								}

								// searchResults is assigned once and never set to null, so this
								// only tests for no matches.
								if (searchResults != null && searchResults.size() == 0) {

									noResultsView.setVisibility(View.VISIBLE);
								} else {

									noResultsView.setVisibility(View.GONE);

								}
							} else {
								int length = allContacts.size();
								for (int i = 0; i < length; i++) {
									ContactData profile = allContacts.get(i);
									if (profile != null) {
										String number = profile.getNumber();
										String name = profile.getName();
										String searchPhone = searchInput.getText()
												.toString();

										if (name.toLowerCase(Locale.ENGLISH)
												.contains(
														searchPhone
														.toLowerCase(Locale.ENGLISH)
														.trim())
														|| number != null
														&& number
														.contains(searchPhone)) {
											filteredContacts.add(allContacts
													.get(i));
										}
									}
								}


								length = suggestedContacts.size();
								for (int i = 0; i < length; i++) {
									ContactData profile = suggestedContacts
											.get(i);
									if (profile != null) {
										String number = profile.getNumber();
										String name = profile.getName();
										String searchPhone = searchInput.getText()
												.toString();

										if (name.toLowerCase(Locale.ENGLISH)
												.contains(
														searchPhone
														.toLowerCase(Locale.ENGLISH)
														.trim())
														|| number != null
														&& number
														.contains(searchPhone)) {
											filteredSuggested
											.add(suggestedContacts
													.get(i));
										}
									}
								}

								length = groupContacts.size();
								for (int i = 0; i < length; i++) {
									ContactData profile = groupContacts
											.get(i);
									if (profile != null) {
										String number = profile.getNumber();
										String name = profile.getName();
										String searchPhone = searchInput.getText()
												.toString();

										if (name.toLowerCase(Locale.ENGLISH)
												.contains(
														searchPhone
														.toLowerCase(Locale.ENGLISH)
														.trim())
														|| number != null
														&& number
														.contains(searchPhone)) {
											filteredGroups.add(groupContacts
													.get(i));
										}
									}
								}

								// On this path the no-results message depends only on
								// filteredContacts, and any match empties filteredSuggested.
								if (filteredContacts != null
										&& filteredContacts.size() == 0) {

									noResultsView.setVisibility(View.VISIBLE);
								} else {

									noResultsView.setVisibility(View.GONE);
									filteredSuggested.clear();

								}
							}

							// A new adapter is built on every edit from searchResults, with the
							// query passed in for highlighting.
							adapter = new ContactAdapter(searchResults,mSearchQuery);
							contactList.setAdapter(adapter);


						} else {

							noResultsView.setVisibility(View.GONE);
							if ((filteredContacts != null && filteredContacts
									.size() == 0)
									&& (filteredSuggested != null && filteredSuggested
									.size() == 0)

									&& (filteredGroups != null && filteredGroups
									.size() == 0)

									&& (searchResults != null && searchResults
									.size() == 0)) {

								filteredContacts.clear();

							}
							// Empty text clears every scratch list and shows all coworkers without
							// highlighting.
							filteredGroups.clear();
							filteredSuggested.clear();
							searchResults.clear();
							adapter = new ContactAdapter(coworkers,null);
							contactList.setAdapter(adapter);


						}
					}
				} catch (IllegalStateException e) {

					e.printStackTrace();
				} catch (Exception e) {

					e.printStackTrace();
				} 
			}
		};

	}

	/**
	 * Rows read only visibleContacts, and each checkbox state comes from the shared
	 * EventEditActivity.selectedContacts.
	 */
	public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactHolder> {
		final ContactsFragment fragment = ContactsFragment.this;

		private List<ContactData> contacts = new ArrayList<ContactData>();
		private String highlightQuery;

		public ContactAdapter(List<ContactData> contactList, String searchQuery) {
			this.contacts = contactList;
			highlightQuery = searchQuery;

			if (contacts != null) {
				// visibleContacts is set up before this body runs, because Java runs field
				// initialisers before constructor code. Copying into it means later clears of the
				// source list, such as searchResults on the next edit, leave the shown rows in
				// place; a null list gives zero rows.
				visibleContacts.addAll(contacts);
			}

		}
		List<ContactData> visibleContacts = new ArrayList<ContactData>();

		@Override
		public int getItemCount() {
			return visibleContacts.size();
		}

		/**
		 * Fills a row from its contact and wires the click that toggles that contact's number in
		 * the selection.
		 */
		public void bindContact(final ContactHolder holder, final int position) {

			ContactData profile = visibleContacts.get(position);
			String name = "";


			if (profile != null) {

				String contactStatus;
				String number, countryCode;
				number = profile.getNumber();
				countryCode = profile.getCountryCode();
				name = profile.getName();

				// The shown number is a plus sign, the country code and then the number, so 1 and
				// 5551234 give +15551234; a null part appears as the text null.
				number = "+" + countryCode + number;

				contactStatus = profile.getContactStatus();
				// Recommended contacts that are not coworker invites show the number built above
				// and an empty label. Every other contact shows its name, highlighted when a query
				// is set, with the company email as the label.
				if (contactStatus != null && contactStatus.equalsIgnoreCase(ContactStatus.RECOMMENDED.toString()) && !profile.isCoworkerInvite()  && !contactStatus.equals("recentgroup")) {

					holder.nameText.setText(number);
					holder.labelText.setText("");
				} else {


					if (highlightQuery != null
							&& !TextUtils.isEmpty(highlightQuery))
						AppUtils.highlightForegroundText(context,
								holder.nameText, name, highlightQuery);
					else
						holder.nameText.setText(name);

					holder.labelText.setVisibility(View.VISIBLE);
					holder.labelText.setText(profile.getCmpyEmailId());
				}

				// When the contact hides its picture, the row position is passed as the avatar
				// string, so loadAvatar receives a non-empty value that is not a picture.
				if(profile.getShowProfilePic() != null && profile.getShowProfilePic().equalsIgnoreCase("off")) {

					loadAvatar("" + position, holder.avatar, true,
							holder.avatarProgress, false, holder.statusText,
							profile.getName(), position, true);

				} else {
					loadAvatar(profile.getProfilePic(), holder.avatar, true,
							holder.avatarProgress, false, holder.statusText,
							profile.getName(), position, true);
				}



				// The selection is keyed by number only, so two contacts with the same number
				// share one checkbox state.
				if (EventEditActivity.selectedContacts.contains(profile.getNumber())) {
					holder.checkIcon.setImageResource(R.drawable.checkbox_selected);
				} else {
					holder.checkIcon.setImageResource(R.drawable.checkbox_default);
				}


				// The divider appears when the first letter changes from the previous row. An
				// empty name counts as having no first letter.
				if (position != 0) {
					// For example, Amy after Alice gives A and A, so the divider is hidden, while
					// Bob after Alice gives A and B, so it shows; the comparison is
					// case-sensitive, so alice before Amy also shows it.
					if(!firstLetter(visibleContacts.get(position - 1).getName()).equals(firstLetter(profile.getName()))) {
						holder.divider.setVisibility(View.VISIBLE);
					} else {
						holder.divider.setVisibility(View.INVISIBLE);
					}
				} else {

					holder.divider.setVisibility(View.INVISIBLE);
				}
			}

			holder.itemLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {


					// The number is read at click time from visibleContacts using the position
					// this row was bound with.
					String number = visibleContacts.get(position).getNumber();

					if (EventEditActivity.selectedContacts.contains(number)) {
						holder.checkIcon
						.setImageResource(R.drawable.checkbox_default);
						EventEditActivity.selectedContacts
						.remove(number);
					} else {
						holder.checkIcon
						.setImageResource(R.drawable.checkbox_selected);
						EventEditActivity.selectedContacts
						.add(number);
					}

					// The label shows the new selection size with the localized contact and
					// selected words, and falls back to fixed English text at zero.
					if (EventEditActivity.selectedContacts.size() > 0) {
						ContactLabels.maybeCountView
						.setVisibility(View.VISIBLE);

						ContactLabels.maybeCountView.setText(EventEditActivity.selectedContacts
								.size() + " " + AppUtils.getStringResource(context,R.string.contact)+" "+ AppUtils.getStringResource(context,R.string.selected));

					} else {

						ContactLabels.maybeCountView.setText("0 Contacts Selected");
					}

				}

			});

		} 


		@Override
		public ContactHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			return createHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(ContactHolder holder, int position) {			
			bindContact(holder, position);
		}

		/**
		 * Inflates without a parent, so the inflater does not apply the layout params from the
		 * row's root XML element.
		 */
		public ContactHolder createHolder(ViewGroup parent, int viewType) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View v = inflater.inflate(R.layout.contact_row, null);


			return new ContactHolder(v);
		}

		/**
		 * Looks up each row's child views once per inflated row; the name font uses the typeface
		 * loaded in onCreateView.
		 */
		public class ContactHolder extends RecyclerView.ViewHolder {
			ImageView avatar;
			LinearLayout itemLayout;
			View divider;
			TextView statusText;
			TextView nameText;
			ImageView checkIcon;
			TextView labelText;
			ProgressBar avatarProgress;
			TextView badgeText;
			TextView countText;
			View inviteIcon;
			TextView detailText;


			public ContactHolder(View itemView) {
				super(itemView);
				avatar = (ImageView) itemView
						.findViewById(R.id.contact_avatar);

				nameText = (TextView) itemView
						.findViewById(R.id.name);
				nameText.setTypeface(typeface);
				detailText = (TextView)itemView.findViewById(R.id.message_body);
				statusText = (TextView) itemView.findViewById(
						R.id.status_text);

				divider = itemView.findViewById(R.id.horizonountalline);
				labelText = (TextView) itemView.findViewById(R.id.label_text);
				checkIcon = (ImageView) itemView.findViewById(R.id.checkbox_icon);
				avatarProgress = (ProgressBar) itemView.findViewById(R.id.avatar_progress);
				itemLayout = (LinearLayout) itemView.findViewById(R.id.contact_profile_layout);
				badgeText = (TextView) itemView.findViewById(R.id.badge);
				countText = (TextView) itemView.findViewById(R.id.message_date);

				inviteIcon = itemView.findViewById(R.id.invite_button);
				// The invite button is hidden in every row.
				inviteIcon.setVisibility(View.GONE);

			}
		}

	}


}
