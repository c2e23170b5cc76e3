/*
 * Shows a checklist of contacts for building a broadcast and keeps the selection in shared static
 * state. onCreateView resets BroadcastData.selectedContacts and broadcastList, builds a
 * ContactsAdapter over that list, and registers a LastSeenReceiver, which refreshes the list on
 * each "UPDATE_LASTSEEN" broadcast. Each bound row reads BroadcastData.selectedIds to draw its
 * check icon and re-syncs the static selectAllBox. The create-button area calls toggleSelection,
 * which selects or clears every contact. onDestroyView unregisters the receiver and drops view
 * references, so registration and unregistration pair with one view lifetime.
 */
package app.chat;

import android.support.v4.view.MenuItemCompat;

import android.support.v4.content.LocalBroadcastManager;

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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BroadcastFragment extends Fragment
    implements View.OnClickListener
{
    /**
     * Turns displayItems into rows; items and searchText come from the constructor, while the row
     * layout and typeface come from the enclosing fragment.
     */
    public class ContactsAdapter extends RecyclerView.Adapter
    {

        private List<ContactData> items = new ArrayList<>();
        /**
         * The rows actually shown; getItemCount and bindContact index into this list, not items.
         */
        List<ContactData> displayItems = new ArrayList<>();
        /**
         * When non-empty, bindContact highlights this text inside each name instead of setting the
         * name plainly.
         */
        private String searchText;

        /**
         * Fills one row with name or number, subtitle, avatar, check icon and section header, then
         * attaches a click listener for position i and re-syncs the select-all box. A null entry
         * skips the content but still gets the listener and the box update.
         */
        public void bindContact(ContactViewHolder contactviewholder, int i)
        {
            ContactData contactdata = displayItems.get(i);
            if(contactdata != null)
            {
                // For example, country code "91" and number "98765" give "+9198765".
                String fullNumber = "+" + contactdata.getCountryCode() + contactdata.getNumber();
                String contactStatus = contactdata.getContactStatus();
                // Recommended contacts (status matched ignoring case) that are not coworker
                // invites show only the full number, and their subtitle is removed from the
                // layout.
                if(contactStatus != null && contactStatus.equalsIgnoreCase(ContactStatus.RECOMMENDED.toString()) && !contactdata.isCoworkerInvite() && !contactStatus.equals("recentgroup"))
                {
                    contactviewholder.nameView.setText(fullNumber);
                    contactviewholder.subtitleView.setText("");
                    contactviewholder.subtitleView.setVisibility(View.GONE);
                } else
                {
                    if(searchText != null && !TextUtils.isEmpty(searchText))
                    {
                        String name = contactdata.getName();
                        AppUtils.highlightForegroundText(context, contactviewholder.nameView, name, searchText);
                    } else
                    {
                        contactviewholder.nameView.setText(contactdata.getName());
                    }
                    // The subtitle shows the company email.
                    contactviewholder.subtitleView.setVisibility(View.VISIBLE);
                    contactviewholder.subtitleView.setText(contactdata.getCmpyEmailId());
                }
                // When the contact's picture setting is "off" in any case, the position string is
                // passed instead of the picture; for row 3 that is "3".
                if(contactdata.getShowProfilePic() != null && contactdata.getShowProfilePic().equalsIgnoreCase("off"))
                {
                    loadContactImage("" + i, contactviewholder.photo, true, contactviewholder.progressBar, false, contactviewholder.initialView, contactdata.getName(), i, true);
                } else
                {
                    loadContactImage(contactdata.getProfilePic(), contactviewholder.photo, true, contactviewholder.progressBar, false, contactviewholder.initialView, contactdata.getName(), i, true);
                }
                // The icon follows the shared selection, so changes made by toggleSelection or
                // other screens show after notifyDataSetChanged.
                if(BroadcastData.selectedIds.contains(contactdata.getMemberId()))
                    contactviewholder.checkIcon.setImageResource(2130837861);
                else
                    contactviewholder.checkIcon.setImageResource(2130837863);
                // Show the section header only where the first letter of the name changes
                if(i != 0)
                {
                    // Both names must be non-null and non-empty, or charAt throws. INVISIBLE
                    // (not GONE) keeps a hidden header's space.
                    if(displayItems.get(i - 1).getName().charAt(0) != contactdata.getName().charAt(0))
                        contactviewholder.sectionHeader.setVisibility(View.VISIBLE);
                    else
                        contactviewholder.sectionHeader.setVisibility(View.INVISIBLE);
                } else
                {
                    // Row 0 has no previous name to compare, so its header stays hidden. The
                    // comparison is case-sensitive, so "bob" after "Bill" shows a header.
                    contactviewholder.sectionHeader.setVisibility(View.INVISIBLE);
                }
            }
            // A new listener is built on every bind and carries this adapter and the position at
            // bind time.
            contactviewholder.rowLayout.setOnClickListener(new ContactSelectListener4(this, i));
            // Runs on every bind: the box is checked when the selected-id count equals the size of
            // either FriendsFragment.displayedContacts or BroadcastData.selectedContacts (for
            // example 5 ids against 5 selected contacts), and it is unchecked otherwise.
            if(BroadcastData.selectedIds.size() != FriendsFragment.displayedContacts.size() && BroadcastData.selectedIds.size() != BroadcastData.selectedContacts.size())
                selectAllBox.setChecked(false);
            else
                selectAllBox.setChecked(true);
        }

        /**
         * Inflates with no parent, so the row root's layout_ attributes from XML are not applied
         * as layout params.
         */
        public ContactViewHolder createContactHolder(ViewGroup viewgroup, int i)
        {
            View view = LayoutInflater.from(context).inflate(2130903258, null);
            return new ContactViewHolder(view);
        }

        @Override
        public int getItemCount()
        {
            return displayItems.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int i)
        {
            bindContact((ContactViewHolder)viewholder, i);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int i)
        {
            return createContactHolder(viewgroup, i);
        }


        /**
         * Looks up each child of a row once, so bindContact can set them without searching the
         * view tree.
         */
        public class ContactViewHolder extends RecyclerView.ViewHolder
        {

            ImageView badgeIcon;
            ImageView checkIcon;
            ImageView photo;
            TextView subtitleView;
            TextView detailView;
            TextView extraView;
            TextView initialView;
            LinearLayout rowLayout;
            TextView nameView;
            TextView numberView;
            ProgressBar progressBar;
            View sectionHeader;

            public ContactViewHolder(View view)
            {
                super(view);
                photo = (ImageView)view.findViewById(2131625170);
                nameView = (TextView)view.findViewById(2131625486);
                // typeface is the fragment's field, set in onCreateView before the adapter is
                // created, so it is loaded by the time holders are made.
                nameView.setTypeface(typeface);
                numberView = (TextView)view.findViewById(2131624574);
                initialView = (TextView)view.findViewById(2131624350);
                sectionHeader = view.findViewById(2131625779);
                subtitleView = (TextView)view.findViewById(2131625487);
                checkIcon = (ImageView)view.findViewById(2131624441);
                progressBar = (ProgressBar)view.findViewById(2131624534);
                rowLayout = (LinearLayout)view.findViewById(2131625483);
                detailView = (TextView)view.findViewById(2131624570);
                extraView = (TextView)view.findViewById(2131624571);
                badgeIcon = (ImageView)view.findViewById(2131624536);
                // The badge starts hidden, and bindContact never changes it.
                badgeIcon.setVisibility(View.GONE);
            }
        }


        /**
         * displayItems gets a copy of the list's elements at this moment, while items keeps the
         * list itself. A null list leaves displayItems empty, so getItemCount returns 0.
         */
        public ContactsAdapter(List<ContactData> list, String s)
        {
            items = list;
            searchText = s;
            if(list != null)
                displayItems.addAll(list);
        }
    }


    /**
     * Static and shared with LastSeenReceiver; each onCreateView replaces it with a new adapter.
     */
    public static ContactsAdapter adapter;
    /**
     * Static and read on every bindContact call; it is assigned in onCreateView, so rows must not
     * bind before then.
     */
    public static CheckBox selectAllBox;
    /**
     * Recipient entries, each a map with a single "no" key holding a number; onCreateView rebuilds
     * it empty, and toggleSelection fills or clears it.
     */
    public static ArrayList<HashMap<String, String>> broadcastList;
    private Toolbar toolbar;
    EmptyView emptyView;
    RecyclerView recyclerView;
    TextView labelView;
    ChatDatabase loader;
    Context context;
    EditText searchEdit;
    TextWatcher searchWatcher;
    private LinearLayout headerLayout;
    private LinearLayout emptyLayout;
    private LinearLayout createLayout;
    private LinearLayout progressLayout;
    private MenuItem searchItem;
    MenuItem cancelItem;
    MenuItem saveItem;
    String userId;
    private LinearLayout createButtonLayout;
    TextView emptyText;
    private TextView searchTitleView;
    private TextView subtitleView;
    private Typeface typeface;
    private View rootView;
    /**
     * addedContacts, recentContacts and groupContacts feed toggleSelection; this class only reads
     * them.
     */
    ArrayList<ContactData> addedContacts = new ArrayList<>();
    List<ContactData> recentContacts = new ArrayList<>();
    List<ContactData> groupContacts = new ArrayList<>();
    List<ContactData> pendingContacts = new ArrayList<>();
    ArrayList<GroupData> groups = new ArrayList<>();
    List<ContactData> otherContacts = new ArrayList<>();
    List<ContactData> selectedExtras = new ArrayList<>();
    ArrayList<ContactData> selectedContacts = new ArrayList<>();
    /**
     * Created with the fragment, registered in onCreateView and unregistered in onDestroyView.
     */
    BroadcastReceiver lastSeenReceiver = new LastSeenReceiver(this);

    /**
     * Draws a 200 by 200 initials avatar through MainApplication. A null or empty avatar is first
     * replaced with "2", so the call never gets an empty key.
     */
    private void loadContactImage(String avatar, ImageView imageview, boolean flag, ProgressBar progressbar, boolean flag1, TextView textview, String name, int index, boolean isAlt)
    {
        if(avatar == null || avatar.length() <= 0)
            avatar = "2";
        MainApplication.setInitialsAvatar(avatar, imageview, 200, 200, textview, name, index, isAlt);
    }

    /**
     * Wires the search item's action view: icon clicks go to onClick, typing goes to
     * searchWatcher, and expand or collapse goes to PickerMenuListener. searchWatcher must already
     * exist, and onCreateView creates it before enabling the options menu.
     */
    private void setupSearchMenu(Menu menu)
    {
        View actionView = menu.findItem(2131624243).getActionView();
        ((ImageView)actionView.findViewById(2131626443)).setOnClickListener(this);
        searchEdit = (EditText)actionView.findViewById(2131624553);
        searchEdit.addTextChangedListener(searchWatcher);
        searchItem = menu.findItem(2131624243);
        MenuItemCompat.setOnActionExpandListener(searchItem, new PickerMenuListener(this));
    }

    private TextWatcher createSearchWatcher()
    {
        return new PickerSearchWatcher(this);
    }

    /**
     * Acts on the box state before the tap. If unchecked, it selects every contact from
     * addedContacts ("ADDED" status only), BroadcastData.selectedContacts, recentContacts and
     * groupContacts into the shared id collections and broadcastList. If checked, it clears them
     * all and unchecks both this box and FriendsFragment's box.
     */
    protected void toggleSelection()
    {
        if(!selectAllBox.isChecked())
        {
            for(int i = 0; i < addedContacts.size(); i++)
            {
                // The status must be non-null here, or equals throws.
                if(addedContacts.get(i).getContactStatus().equals("ADDED"))
                {
                    BroadcastData.friendIds.add(addedContacts.get(i).getNumber());
                    BroadcastData.coworkerIds.add(addedContacts.get(i).getName());
                    BroadcastData.selectedIds.add(addedContacts.get(i).getMemberId());
                    BroadcastData.selfIds.add(addedContacts.get(i).getNumber());
                    HashMap<String, String> hashmap = new HashMap<>();
                    hashmap.put("no", addedContacts.get(i).getNumber());
                    broadcastList.add(hashmap);
                }
            }

            for(int i = 0; i < BroadcastData.selectedContacts.size(); i++)
            {
                if(BroadcastData.selectedContacts.get(i) == null)
                    continue;
                // Coworker invites add no ids but still get a broadcastList entry below.
                if(BroadcastData.selectedContacts.get(i) != null && !BroadcastData.selectedContacts.get(i).isCoworkerInvite())
                {
                    BroadcastData.friendIds.add(BroadcastData.selectedContacts.get(i).getNumber());
                    BroadcastData.coworkerIds.add(BroadcastData.selectedContacts.get(i).getName());
                    BroadcastData.selectedIds.add(BroadcastData.selectedContacts.get(i).getMemberId());
                    BroadcastData.selfIds.add(BroadcastData.selectedContacts.get(i).getNumber());
                }
                HashMap<String, String> hashmap = new HashMap<>();
                hashmap.put("no", BroadcastData.selectedContacts.get(i).getNumber());
                broadcastList.add(hashmap);
            }

            for(int i = 0; i < recentContacts.size(); i++)
            {
                BroadcastData.friendIds.add(recentContacts.get(i).getNumber());
                BroadcastData.coworkerIds.add(recentContacts.get(i).getName());
                BroadcastData.selectedIds.add(recentContacts.get(i).getMemberId());
                HashMap<String, String> hashmap = new HashMap<>();
                hashmap.put("no", recentContacts.get(i).getNumber());
                broadcastList.add(hashmap);
                BroadcastData.selfIds.add(recentContacts.get(i).getNumber());
            }

            for(int i = 0; i < groupContacts.size(); i++)
            {
                BroadcastData.friendIds.add(groupContacts.get(i).getNumber());
                BroadcastData.coworkerIds.add(groupContacts.get(i).getName());
                BroadcastData.selectedIds.add(groupContacts.get(i).getMemberId());
                HashMap<String, String> hashmap = new HashMap<>();
                hashmap.put("no", groupContacts.get(i).getNumber());
                broadcastList.add(hashmap);
                BroadcastData.selfIds.add(groupContacts.get(i).getNumber());
            }

            selectAllBox.setChecked(true);
            adapter.notifyDataSetChanged();
            // The header shows the count out of 500; for example, 12 ids give "12/500".
            if(BroadcastData.selectedIds.size() > 0)
                BroadcastData.headerText.setText(BroadcastData.selectedIds.size() + "/500");
            else
                BroadcastData.headerText.setText("Create Broadcast");
        } else
        {
            BroadcastData.friendIds.clear();
            BroadcastData.selfIds.clear();
            BroadcastData.coworkerIds.clear();
            BroadcastData.selectedIds.clear();
            broadcastList.clear();
            selectAllBox.setChecked(false);
            FriendsFragment.selectAllBox.setChecked(false);
            adapter.notifyDataSetChanged();
            FriendsFragment.adapter.notifyDataSetChanged();
            // selectedIds was just cleared, so this shows "Create Broadcast".
            if(BroadcastData.selectedIds.size() > 0)
                BroadcastData.headerText.setText("   " + BroadcastData.selectedIds.size() + "/500");
            else
                BroadcastData.headerText.setText("Create Broadcast");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        rootView = layoutinflater.inflate(2130903108, viewgroup, false);
        context = getActivity();
        searchWatcher = createSearchWatcher();
        typeface = AppUtils.getAvenirMediumTypeface(context);
        // A new list replaces any list from an earlier view, so the previous recipients are
        // dropped.
        broadcastList = new ArrayList<>();
        broadcastList.clear();
        BroadcastData.coworkerIds.clear();
        // A fresh empty list, which the adapter below wraps.
        BroadcastData.selectedContacts = new ArrayList<>();
        emptyView = (EmptyView)rootView.findViewById(2131624678);
        emptyView.setVisibility(View.GONE);
        toolbar = (Toolbar)rootView.findViewById(2131624226);
        toolbar.setVisibility(View.GONE);
        recyclerView = (RecyclerView)rootView.findViewById(2131624684);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        // Top padding is the action bar size plus AppUtils.getDimensionSize, for example 56 + 48 =
        // 104 pixels; the other sides keep their current padding.
        int i = AppUtils.getActionBarSize(context) + AppUtils.getDimensionSize(context);
        recyclerView.setPadding(recyclerView.getPaddingLeft(), i, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        MainActivity.toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        createButtonLayout = (LinearLayout)rootView.findViewById(2131624685);
        createButtonLayout.setOnClickListener(this);
        loader = MainApplication.getDatabase(context);
        emptyText = (TextView)rootView.findViewById(2131624559);
        progressLayout = (LinearLayout)rootView.findViewById(2131624679);
        progressLayout.setVisibility(View.GONE);
        createLayout = (LinearLayout)rootView.findViewById(2131624563);
        createLayout = (LinearLayout)rootView.findViewById(2131624563);
        headerLayout = (LinearLayout)rootView.findViewById(2131624539);
        emptyLayout = (LinearLayout)rootView.findViewById(2131624638);
        emptyLayout.setVisibility(View.GONE);
        subtitleView = (TextView)rootView.findViewById(2131624681);
        subtitleView.setTypeface(typeface);
        searchTitleView = (TextView)rootView.findViewById(2131624683);
        searchTitleView.setTypeface(typeface);
        labelView = (TextView)rootView.findViewById(2131624686);
        labelView.setTypeface(typeface);
        userId = ChatHelper.getCompanyEmail(context);
        selectAllBox = (CheckBox)rootView.findViewById(2131624687);
        // Registered through context, which onDestroyView uses again to unregister this same
        // receiver object.
        LocalBroadcastManager.getInstance(context).registerReceiver(lastSeenReceiver, new IntentFilter("UPDATE_LASTSEEN"));
        emptyView.addTextChangedListener(searchWatcher);
        // The list is BroadcastData.selectedContacts with no search text.
        adapter = new ContactsAdapter(BroadcastData.selectedContacts, null);
        recyclerView.setAdapter(adapter);
        // This replaces the listener set earlier, because a View holds only one OnClickListener,
        // so taps here run toggleSelection.
        createButtonLayout.setOnClickListener(new ToggleSelectionClickListener(this));
        // selectedContacts was set to a new empty list above. While it stays empty, the list and
        // button are hidden and the empty message shows.
        if(BroadcastData.selectedContacts.size() > 0)
        {
            createButtonLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        } else
        {
            createButtonLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(AppUtils.getStringResource(context, 2131166244));
        }
        // The menu callbacks that follow use searchWatcher and adapter, both created above.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onClick(View view)
    {
        // No case is listed, so every click, including one on the search icon wired in
        // setupSearchMenu, returns without action.
        switch(view.getId())
        {
            default:
                return;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuinflater)
    {
        // The null check covers a menu built before onCreateView has set the static adapter.
        if(adapter != null)
            adapter.notifyDataSetChanged();
        setupSearchMenu(menu);
        super.onCreateOptionsMenu(menu, menuinflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem)
    {
        switch(menuitem.getItemId())
        {
            // Home finishes the host activity; the item is still passed to super, and super's
            // result is returned.
            case android.R.id.home:
                ((Activity)context).finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(menuitem);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        System.gc();
        // Removes the receiver registered in onCreateView, so broadcasts stop refreshing the
        // adapter once the view is gone.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(lastSeenReceiver);
        searchEdit = null;
        labelView = null;
        headerLayout = null;
        emptyLayout = null;
        createLayout = null;
        progressLayout = null;
        if(recyclerView != null)
            recyclerView.removeAllViews();
        createButtonLayout = null;
        searchTitleView = null;
        subtitleView = null;
        rootView = null;
        toolbar = null;
    }
}
