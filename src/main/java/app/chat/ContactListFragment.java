/*
 * Shows a searchable list of contacts from GroupCreateActivity.memberList, where each row shows
 * whether the contact is already selected. onCreateView inflates the layout and resets the static
 * selection state. It then registers a ListRefreshReceiver and installs a ContactAdapter over the
 * full member list. Typing in either search field runs ContactSearchWatcher, which swaps in a new
 * adapter over the matches. ContactMenuListener handles expanding and collapsing the search action
 * view, and the home or close actions either clear the search or finish the activity. The static
 * GroupCreateActivity collections and selectedMembers are shared with other screens, and onDestroy
 * unregisters the receiver and drops the view references.
 */
package app.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;

public class ContactListFragment extends Fragment implements View.OnClickListener,AppConstants
{
	Context context;
	String accountId;
	TextWatcher searchWatcher;
	ContactAdapter contactAdapter;
	EditText searchEdit;
	TextView emptyView;
	private Typeface typeface,boldTypeface;
	EmptyView searchField;
	private LinearLayout accountBar;
	private LinearLayout toolbarLayout;
	private LinearLayout footerLayout;
	private LinearLayout clickableLayout;
	private LinearLayout hintLayout;
	MenuItem chatMenuItem;
	MenuItem groupMenuItem;
	private MenuItem searchMenuItem;
	private Toolbar toolbar;
	RecyclerView recyclerView;
	private View rootView;
	private boolean searching = false;
	/**
	 * Static, so it is shared across instances; every onCreateView replaces it with a new empty
	 * list.
	 */
	public static ArrayList<HashMap<String, String>> selectedMembers;
	/**
	 * Chooses the branch in ContactSearchWatcher: with "coworker" the search runs over memberList
	 * into filteredAll, and any other value filters the four source lists below.
	 */
	String listType = "coworker";

	/**
	 * Source lists searched by ContactSearchWatcher when listType is not "coworker".
	 */
	List<ContactData> recentContacts = new ArrayList<>();
	List<ContactData> personContacts = new ArrayList<>();
	ArrayList<ContactData> coworkerContacts = new ArrayList<>();
	ArrayList<GroupData> groups = new ArrayList<>();

	/**
	 * Result lists that the watcher fills on each non-empty search; the empty-result message
	 * appears only when all five are empty.
	 */
	List<ContactData> filteredPersons = new ArrayList<>();
	ArrayList<GroupData> filteredGroups = new ArrayList<>();
	List<ContactData> filteredRecent = new ArrayList<>();
	List<ContactData> filteredAll = new ArrayList<>();
	ArrayList<ContactData> filteredCoworkers = new ArrayList<>();

	/**
	 * This receiver is registered in onCreateView and unregistered in onDestroy.
	 */
	BroadcastReceiver lastSeenReceiver = new ListRefreshReceiver(this);

		//Inflates the contact list and wires up the search views.
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
			// attachToRoot is false because the fragment framework adds the returned view to the
			// container itself.
			rootView = inflater.inflate(R.layout.fragment_contact_list, container, false);
			super.onCreate(savedInstanceState);
			context = getActivity();
			searchWatcher = createSearchWatcher();	
			toolbar = (Toolbar)rootView.findViewById(R.id.toolbar);
			toolbar.setVisibility(View.GONE);
			// Starts each view with no selected members, and clears the group-creation selection
			// ids before they are seeded again below.
			selectedMembers = new ArrayList<>();
			selectedMembers.clear();
			GroupCreateActivity.selectedIds.clear();
			searchField = (EmptyView) rootView.findViewById(R.id.hintEdit);
			recyclerView = (RecyclerView) rootView.findViewById(R.id.contact_list1);
			LinearLayoutManager layout = new LinearLayoutManager(context);
			recyclerView.setLayoutManager(layout);
			recyclerView.setHasFixedSize(false);
			// The top padding is the action bar height plus a dimension size, so the first row
			// starts below the toolbar. For example, 56 + 8 gives 64 pixels of top padding. The
			// left, right and bottom padding keep their current values.
			int verticalPadding = AppUtils.getActionBarSize(context)+AppUtils.getDimensionSize(context);
			recyclerView.setPadding(recyclerView.getPaddingLeft(), verticalPadding, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
			MainActivity.toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
			clickableLayout = (LinearLayout) rootView.findViewById(R.id.rel_empty_message);
			clickableLayout.setOnClickListener(this);
			clickableLayout.setVisibility(View.GONE);
			GroupCreateActivity.database = AppState.getDatabase(context);
			emptyView = (TextView) rootView.findViewById(R.id.tv_active_chat);            
			hintLayout = (LinearLayout) rootView.findViewById(R.id.ll_hintLayout);
			hintLayout.setVisibility(View.GONE);
			toolbarLayout = (LinearLayout) rootView.findViewById(R.id.ll_toolbar_layout);
			accountBar = (LinearLayout) rootView.findViewById(R.id.id_account_bar);
			footerLayout = (LinearLayout) rootView.findViewById(R.id.id_help);
			footerLayout.setVisibility(View.GONE);
			// The same non-empty check on the company email also makes ContactSearchWatcher read
			// the toolbar search text instead of searchField.
			accountId = ChatHelper.getCompanyEmail(context);
			if(accountId != null && !(accountId.equals("")))
			{
				accountBar.setVisibility(View.VISIBLE);
			}
			else
			{
				accountBar.setVisibility(View.GONE);
			}
			if(ChatListFragment.contactUpdates != null)
			{
				ChatListFragment.contactUpdates.clear();
			}
			typeface = AppUtils.getAvenirMediumTypeface(context);
			boldTypeface = AppUtils.getAvenirRomanTypeface(context);
			
			// Registered on the stored context, which onDestroy reuses to unregister, so the
			// context field must stay set until then.
			LocalBroadcastManager.getInstance(context).registerReceiver(lastSeenReceiver, new IntentFilter("UPDATE_LASTSEEN"));
			// These two values are added before any row is bound, so bindContact's check against
			// selectedContactIds already sees them.
			GroupCreateActivity.selectedContactIds.add(ChatHelper.getMasterContact(context));
			GroupCreateActivity.pendingContactIds.add(ChatHelper.getImei(context));			
			// searchField gets the watcher here, and searchEdit gets it in setupSearchMenu once
			// the options menu exists.
			searchField.addTextChangedListener(searchWatcher);
			// A null filter text means bindContact sets plain names with no highlighting.
			contactAdapter = new ContactAdapter(GroupCreateActivity.memberList,null);
			recyclerView.setAdapter(contactAdapter);

			// With an empty member list the list is hidden and the no_person message is shown
			// instead.
			if(GroupCreateActivity.memberList.size() > 0)
			{
				recyclerView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);				
			}
			else
			{
				recyclerView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setText(AppUtils.getStringResource(context, R.string.no_person));
			}
			// Causes onCreateOptionsMenu to run, which is where searchEdit and the close button
			// are wired.
			setHasOptionsMenu(true);
			return rootView;
		}

		@Override
		public void onDestroy()
		{
			super.onDestroy();
			LocalBroadcastManager.getInstance(context).unregisterReceiver(lastSeenReceiver);
			if(recyclerView != null)
			{
				recyclerView.removeAllViews();
			}
			// The watcher, the menu listener and the home action all check searchEdit or
			// searchField for null, so clearing them here stops them touching released views.
			searchEdit = null;
			emptyView = null;
			accountBar = null;
			footerLayout = null;
			toolbarLayout = null;
			clickableLayout = null;
			hintLayout = null;
			searchField = null;
			rootView = null;
			toolbar = null;
		}
	  

		/**
		 * Returns to the unfiltered list. Clearing searchEdit fires the watcher's empty-text
		 * branch, which shows memberList again. The watcher does nothing while searchEdit is null,
		 * so the adapter is also rebuilt here directly.
		 */
		private void resetSearch()
		{
			if(filteredPersons != null)
				filteredPersons.clear();
			if(filteredCoworkers != null)
				filteredCoworkers.clear();
			if(filteredRecent != null)
				filteredRecent.clear();
			if(filteredAll != null)
				filteredAll.clear();
	 
	       try
        	{
				if(searchEdit != null)
				{
					searchEdit.setText("");
				}
				if(searchField != null)
					searchField.setText("");
				searching = false;
				contactAdapter = new ContactAdapter(GroupCreateActivity.memberList,null);
				recyclerView.setAdapter(contactAdapter);
        	}catch(StackOverflowError e)
			{
				e.printStackTrace();
			}catch(IllegalStateException e)
			{
				e.printStackTrace();
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.imvBack:
			case R.id.imvBroadcast:
				// searchEdit is set in setupSearchMenu, which also registers this listener on the
				// close button. With typed text the button only hides the keyboard; with none it
				// closes the activity.
				if(searchEdit.getText().toString().trim().length() > 0)
				{
					AppUtils.hideKeyboard(context, searchEdit);					
				}
				else
				{
					((Activity)context).finish();
				}
				break;
		}
	}

		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
		{		
			setupSearchMenu(menu);
			super.onCreateOptionsMenu(menu, inflater);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item)
		{	
			switch(item.getItemId())
			{
			// Reads whichever search field exists. Typed text is cleared through resetSearch;
			// otherwise the activity finishes. Either way the call falls through to the superclass
			// result.
			case android.R.id.home:
					String chars = "";
						if(searchEdit != null)
							chars = searchEdit.getText().toString().trim();
						else
							chars = searchField.getText().toString().trim();
					if(chars.length() > 0)
					{
						if(searchEdit != null)
							AppUtils.hideKeyboard(context, searchEdit);
						else
							AppUtils.hideKeyboard(context, searchField);
						resetSearch();					
					}
					else
					{
						((Activity)context).finish();
					}
				break;
			}
			return super.onOptionsItemSelected(item);
		}
		
		private void setupSearchMenu(Menu menu)
		{
			// The search item's action view holds both the close button and the search EditText
			// used below.
			final View menu_hotlist = menu.findItem(R.id.menu_search).getActionView();
			ImageView closebtn = (ImageView)menu_hotlist.findViewById(R.id.imvBroadcast);
			closebtn.setOnClickListener(this);
			searchEdit = (EditText)menu_hotlist.findViewById(R.id.toolbar_search_view);
			// ContactMenuListener removes and re-adds this same watcher on expand, so it is
			// attached only once however often the view expands.
			searchEdit.addTextChangedListener(searchWatcher);
			searchMenuItem = menu.findItem(R.id.menu_search);
			// Assign MenuItemListener to search Menu item
			MenuItemCompat.setOnActionExpandListener(searchMenuItem, new ContactMenuListener(this));
		}

	//Loads avatar image based on the parameters provided
	private void loadAvatar(String imageId, final ImageView imgAvatar,boolean invisible,final ProgressBar progBar,boolean isOnCall,TextView initialText,String name,int pos,boolean showInitials)
	{
		// A null or empty image id is replaced by a fixed fallback id, and the avatar is always
		// requested at 200 by 200.
		if (imageId != null && imageId.length() > 0)
		{
			AppState.setInitialsAvatar(imageId, imgAvatar,200,200,initialText,name,pos,showInitials);
		}
		else 
		{			
			AppState.setInitialsAvatar("2", imgAvatar,200,200,initialText,name,pos,showInitials);
		}
	}

	private TextWatcher createSearchWatcher()
	{
		return new ContactSearchWatcher(this); 
	}
	  
		/**
		 * Filtering never changes an adapter's list; the fragment and the watcher build a new
		 * adapter over a different list and set it on the RecyclerView.
		 */
		public class ContactAdapter extends RecyclerView.Adapter
		{
		    final ContactListFragment fragment = ContactListFragment.this;
		    private List<ContactData> sourceContacts = new ArrayList<>(); // Original Copy
		    List<ContactData> displayedContacts = new ArrayList<>(); // Backing data
		    private String filterText;

			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType)
			{
				return inflateViewHolder(parent, viewType);
			}

			@Override
			public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
			{
				bindContact((ContactViewHolder)holder,position);
			}			

		   /**
		    * displayedContacts is filled by copying the given list, so later changes to that list
		    * do not reach this adapter until a new one is built. A null list gives zero rows.
		    */
		   public ContactAdapter(List<ContactData> contacts, String filterText)
		   {
			   this.sourceContacts = contacts;
			   this.filterText = filterText;
			   if(contacts != null)
			   {
				   this.displayedContacts.addAll(contacts);
			   }
		   }

			@Override
			public int getItemCount() 
			{
				return displayedContacts.size();
			}

			public void bindContact(ContactViewHolder holder, final int position)
			{
					final ContactData contact = displayedContacts.get(position);
					if(contact != null)
					{
						// For example, country code "91" and number "98765" give "+9198765".
						String number = "+"+contact.getCountryCode()+contact.getNumber();
						String status = contact.getContactStatus();
						// Contacts with a recommended status that are not coworker invites show
						// the formatted number instead of a name and hide the description line.
						if(status != null && status.equalsIgnoreCase(ContactStatus.RECOMMENDED.toString()) &&
								!contact.isCoworkerInvite() && !status.equals("recentgroup"))
						{
							holder.nameText.setText(number);
							holder.descriptionText.setVisibility(View.GONE);
						}
						else
						{
							// When a filter is set, the name is drawn with the matching part
							// highlighted.
							if(filterText != null && !TextUtils.isEmpty(filterText)) 
							{
								String compareText = contact.getName();
					            AppUtils.highlightForegroundText(context,holder.nameText,compareText, filterText);
							}
							else
								holder.nameText.setText(contact.getName());
							holder.descriptionText.setVisibility(View.VISIBLE);
							holder.descriptionText.setText(contact.getCmpyEmailId());	
						}
						
						// When the profile picture is switched "off" (ignoring case), the row
						// position is passed as the image id, so no profile image is used.
						if(contact.getShowProfilePic() != null && contact.getShowProfilePic().equalsIgnoreCase("off"))
						{
							loadAvatar(position+"", holder.avatarImage, true, holder.loadingBar, false,holder.secondaryText,contact.getName(),position,true);
						}
						else
						{
							loadAvatar(contact.getProfilePic(), holder.avatarImage, true, holder.loadingBar, false,holder.secondaryText,contact.getName(),position,true);
						}
						// The tick is chosen by whether selectedContactIds holds the contact's
						// number, so selections survive adapter swaps during search.
						if(GroupCreateActivity.selectedContactIds.contains(contact.getNumber()))
						{
							holder.checkIcon.setImageResource(R.drawable.final_case_v);
						}
						else
						{
							holder.checkIcon.setImageResource(R.drawable.circle_grey_unselected);
						}
						// A divider appears only where the name's first letter differs from the
						// previous row. For example, "Ben" after "Anna" gets one and "Anna" after
						// "Adam" does not. A row next to an empty name gets none.
						if(position != 0 && !TextUtils.isEmpty(displayedContacts.get(position-1).getName()) && !TextUtils.isEmpty(contact.getName()))
						{
							// The compare is case-sensitive, so "adam" after "Anna" also gets a
							// divider.
							if(displayedContacts.get(position-1).getName().charAt(0) != contact.getName().charAt(0))
							{
								holder.dividerView.setVisibility(View.VISIBLE);
							}
							else
							{
								holder.dividerView.setVisibility(View.INVISIBLE);
							}
						}
						else
						{
							holder.dividerView.setVisibility(View.INVISIBLE);
						} 
					}
					// The listener is attached even when the contact is null, and a new one
					// carrying the current position is created on each bind.
					holder.itemLayout.setOnClickListener(new ContactSelectListener2(this, position));
			}
			
			public ContactViewHolder inflateViewHolder(ViewGroup parent,int viewType) 
			{
			
					View listItem= LayoutInflater.from(context).inflate(R.layout.listitem, null);
					ContactViewHolder holder = new ContactViewHolder(listItem);
					return holder;
			}
			
			/**
			 * Looks up each row view once per holder, sets the medium typeface on the name and
			 * hides the extra icon for every row.
			 */
			public class ContactViewHolder extends RecyclerView.ViewHolder 
			{
		        TextView nameText,secondaryText,descriptionText,badgeText,countText,statusText;
		        ImageView checkIcon,avatarImage,extraIcon;
		        ProgressBar loadingBar;
		        LinearLayout itemLayout;
		        View dividerView;
		        
		        	public ContactViewHolder(View itemLayoutView) 
		        	{
			            super(itemLayoutView);
			            avatarImage = (ImageView) itemLayoutView.findViewById(R.id.avatar);
			            nameText = (TextView)itemLayoutView.findViewById(R.id.txt_title);
			            nameText.setTypeface(typeface);
			            statusText = (TextView)itemLayoutView.findViewById(R.id.txt_status);
			            secondaryText = (TextView)itemLayoutView.findViewById(R.id.number);
			            dividerView = itemLayoutView.findViewById(R.id.dividerView); 
			            descriptionText = (TextView) itemLayoutView.findViewById(R.id.txt_description);
			            checkIcon = (ImageView)itemLayoutView.findViewById(R.id.imvCheck);
			            loadingBar = (ProgressBar) itemLayoutView.findViewById(R.id.progress);
			            itemLayout = (LinearLayout)itemLayoutView.findViewById(R.id.txt_itemLayout);
			            badgeText = (TextView)itemLayoutView.findViewById(R.id.txt_badge);
			            countText = (TextView)itemLayoutView.findViewById(R.id.chatCount);

						extraIcon = (ImageView) itemLayoutView.findViewById(R.id.pots);

						extraIcon.setVisibility(View.GONE);
			        }
		        }
			}
	}
