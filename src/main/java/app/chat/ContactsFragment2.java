package app.chat;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The Friends tab of ContactsActivity: favourites and the other added contacts in one list
 * (ChatListAdapter2), a search box in the menu, and the app's notification rows above the list.
 * The lists reload on the refreshcontactslist broadcast; favourite, family and coworker changes
 * are announced by a toast and end in that broadcast.
 */
public class ContactsFragment2 extends Fragment {

	/** Sent after a notification row is used; this fragment reloads its rows on it. */
	public static String chatListAction = "com.galsano.gwc.fragment.chatListexpandablelist";

	/** The fragment's views, looked up once in onCreateView. */
	static class Views {
		View searchContainer;
		EditText searchField;
		EditText searchEdit;
		LinearLayout inviteLayout;
		RecyclerView recyclerView;
		RecyclerView contactsList;
		TextView emptyView;
		View progressView;
		View loadingView;
		LinearLayout notificationRows;
	}

	Views views = new Views();
	Context context;
	ChatDatabase contactsDb;
	ChatDatabase badgeDb;
	ChatListAdapter2 contactsAdapter;
	LoadingDialog progressDialog;
	/** "contacts" for this tab; the filter and the receivers also know "invite" and "coworker". */
	String listType = "contacts";
	boolean coworkerEnabled;
	boolean searchActive;
	boolean selectAll;
	int selectedPosition;
	MenuItem menuAdd;
	MenuItem menuFilter;
	TextWatcher searchWatcher = new ContactFilterWatcher(this);

	List<ContactData> registeredContacts = new ArrayList<ContactData>();
	List<ContactData> selectedContacts = new ArrayList<ContactData>();
	List<ContactData> unregisteredContacts = new ArrayList<ContactData>();
	List<ContactData> nonCoworkerList = new ArrayList<ContactData>();
	List<ContactData> mergedContacts = new ArrayList<ContactData>();
	List<ContactData> coworkerList = new ArrayList<ContactData>();

	// Search results, filled by ContactFilterWatcher.
	List<ContactData> filteredContacts = new ArrayList<ContactData>();
	List<ContactData> friendContacts = new ArrayList<ContactData>();
	List<ContactData> otherContacts = new ArrayList<ContactData>();
	List<ContactData> pendingContacts = new ArrayList<ContactData>();
	List<ContactData> inviteContacts = new ArrayList<ContactData>();
	List<ContactData> recommendedContacts = new ArrayList<ContactData>();

	private final ContactsRefreshReceiver refreshReceiver = new ContactsRefreshReceiver(this);
	private final FavoriteChangedReceiver favoriteReceiver = new FavoriteChangedReceiver(this);
	private final CoworkerChangedReceiver coworkerReceiver = new CoworkerChangedReceiver(this);
	private final ContactsChangedReceiver lastSeenReceiver = new ContactsChangedReceiver(this);
	private final ReloadReceiver2 notificationReceiver = new ReloadReceiver2(this);
	private final MyPostFilterReceiver wallPostReceiver = new MyPostFilterReceiver(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		if (getArguments() != null) {
			coworkerEnabled = getArguments().getBoolean("coworkerEnabled", false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.contacts_fragment2, container, false);
		context = getActivity();
		contactsDb = MainApplication.getDatabase(context);
		badgeDb = contactsDb;
		progressDialog = new LoadingDialog(context, AppUtils.getStringResource(context, R.string.loading_contacts));

		views.recyclerView = (RecyclerView) rootView.findViewById(R.id.contact_listview);
		views.recyclerView.setLayoutManager(new LinearLayoutManager(context));
		views.contactsList = views.recyclerView;
		views.emptyView = (TextView) rootView.findViewById(R.id.empty_text);
		views.progressView = rootView.findViewById(R.id.progress);
		views.loadingView = rootView.findViewById(R.id.loading_layout);
		views.inviteLayout = (LinearLayout) rootView.findViewById(R.id.invite_layout);
		views.notificationRows = (LinearLayout) rootView.findViewById(R.id.notification_rows);

		LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(context);
		broadcasts.registerReceiver(refreshReceiver, new IntentFilter("com.galsano.gwc.fragment.refreshcontactslist"));
		broadcasts.registerReceiver(favoriteReceiver, new IntentFilter(ContactsFragment2.class.getName()));
		broadcasts.registerReceiver(coworkerReceiver, new IntentFilter("change"));
		broadcasts.registerReceiver(lastSeenReceiver, new IntentFilter("UPDATE_LASTSEEN"));
		broadcasts.registerReceiver(notificationReceiver, new IntentFilter(chatListAction));
		// The wall sends this one through the context, not the local manager.
		context.registerReceiver(wallPostReceiver, new IntentFilter("com.galsano.gwc.fragment.refreshmywalllist"));

		loadContacts();
		loadNotifications();
		return rootView;
	}

	/** Reads the lists from the database and shows favourites and the other added contacts. */
	private void loadContacts() {
		registeredContacts = contactsDb.getNonFavoriteAddedContacts();
		selectedContacts = contactsDb.getInvitedContacts();
		unregisteredContacts = contactsDb.getInvitedContacts();
		nonCoworkerList = contactsDb.getAddedUnblockedContacts();
		mergedContacts = contactsDb.getAppContacts();
		coworkerList = contactsDb.getFavorites();
		refreshCoworkerList();
		views.loadingView.setVisibility(View.GONE);
		views.progressView.setVisibility(View.GONE);
		views.inviteLayout.setVisibility(View.GONE);
		if (registeredContacts.size() > 0 || coworkerList.size() > 0) {
			views.emptyView.setVisibility(View.GONE);
			views.contactsList.setVisibility(View.VISIBLE);
		} else {
			views.emptyView.setText(AppUtils.getStringResource(context, R.string.txt_no_contacts));
			views.emptyView.setVisibility(View.VISIBLE);
			views.contactsList.setVisibility(View.GONE);
		}
		contactsAdapter = new ChatListAdapter2(context, registeredContacts, coworkerList, true, null);
		views.contactsList.setAdapter(contactsAdapter);
	}

	/** Leaves in nonCoworkerList only the contacts that are not stored as coworkers. */
	void refreshCoworkerList() {
		Set<String> coworkerNumbers = new HashSet<String>();
		for (ContactData coworker : contactsDb.getCoworkerContacts()) {
			coworkerNumbers.add(coworker.getNumber());
		}
		List<ContactData> others = new ArrayList<ContactData>();
		for (ContactData contact : nonCoworkerList) {
			if (!coworkerNumbers.contains(contact.getNumber())) {
				others.add(contact);
			}
		}
		nonCoworkerList = others;
	}

	/** Ticks or clears every contact of the invite list, as selectAll says, and shows that list. */
	void toggleSelectAll() {
		for (ContactData contact : selectedContacts) {
			contact.setSelected(selectAll);
		}
		if (progressDialog != null)
			progressDialog.dismiss();
		contactsAdapter = new ChatListAdapter2(context, selectedContacts, null, true, null);
		views.contactsList.setAdapter(contactsAdapter);
	}

	/** Rebuilds the notification rows from the stored notifications. */
	void loadNotifications() {
		views.notificationRows.removeAllViews();
		Cursor cursor = badgeDb.getNotificationCursor();
		if (cursor == null) {
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(context);
		try {
			while (cursor.moveToNext()) {
				String message = cursor.getString(cursor.getColumnIndex("Message"));
				String messageId = cursor.getString(cursor.getColumnIndex("MessageId"));
				String navigation = cursor.getString(cursor.getColumnIndex("Navigation"));
				LinearLayout row = (LinearLayout) inflater.inflate(R.layout.chatlist_item, views.notificationRows, false);
				((TextView) row.findViewById(R.id.chat_contact)).setText(message);
				row.findViewById(R.id.span_nme).setOnClickListener(new ActionClickListener2(this, navigation, messageId));
				((ImageView) row.findViewById(R.id.imgbgbtchatitm)).setOnClickListener(new ContactClickListener5(this, messageId));
				views.notificationRows.addView(row);
			}
		} finally {
			cursor.close();
		}
	}

	public void openActivity(Class<?> activityToOpen) {
		startActivity(new Intent(context, activityToOpen));
	}

	/** The wall item shows the sync icon while unread wall posts exist. */
	void updateMenuIcon() {
		if (menuFilter != null) {
			if (contactsDb.getUnreadWallCount() > 0) {
				menuFilter.setIcon(R.drawable.ic_action_contact_picture_sync);
			} else {
				menuFilter.setIcon(null);
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		MenuItem searchItem = menu.add(Menu.NONE, R.id.menu_search, Menu.NONE,
				AppUtils.getStringResource(context, R.string.search_chat_hint));
		MenuItemCompat.setShowAsAction(searchItem,
				MenuItemCompat.SHOW_AS_ACTION_ALWAYS | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		MenuItemCompat.setActionView(searchItem, R.layout.menu_action_search);
		views.searchContainer = MenuItemCompat.getActionView(searchItem);
		views.searchEdit = (EditText) views.searchContainer.findViewById(R.id.et_search);
		views.searchField = views.searchEdit;
		MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemListener(this, menu));
		menu.add(Menu.NONE, R.id.menu_addcontact, Menu.NONE,
				AppUtils.getStringResource(context, R.string.toolbar_title_add_contact));
		menuAdd = menu.add(Menu.NONE, R.id.menu_item_add_contact, Menu.NONE,
				AppUtils.getStringResource(context, R.string.new_select_contacts));
		menuFilter = menu.add(Menu.NONE, R.id.menu_my_posts, Menu.NONE, "Wall");
		MenuItemCompat.setShowAsAction(menuFilter, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
		menu.add(Menu.NONE, R.id.menu_help, Menu.NONE,
				AppUtils.getStringResource(context, R.string.title_help));
		updateMenuIcon();
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_addcontact:
			startActivity(new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI));
			return true;
		case R.id.menu_item_add_contact:
			openActivity(InvitationActivity.class);
			return true;
		case R.id.menu_my_posts:
			openActivity(WallActivity.class);
			return true;
		case R.id.menu_help:
			openActivity(HelpActivity.class);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (context != null) {
			LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(context);
			broadcasts.unregisterReceiver(refreshReceiver);
			broadcasts.unregisterReceiver(favoriteReceiver);
			broadcasts.unregisterReceiver(coworkerReceiver);
			broadcasts.unregisterReceiver(lastSeenReceiver);
			broadcasts.unregisterReceiver(notificationReceiver);
			context.unregisterReceiver(wallPostReceiver);
		}
	}
}
