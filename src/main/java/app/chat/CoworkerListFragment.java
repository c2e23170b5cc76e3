/*
 * Shows the signed-in user's coworkers and recommended invitees in a RecyclerView, backed by
 * ChatDatabase and a GetCoworkers service call. onCreateView loads the stored lists through
 * loadCoworkerLists, which also appends address-book emails from the company's domain, then
 * updateListVisibility uses two preference flags to choose between fetching from the server,
 * showing the stored lists, or showing the invite layout. HttpPostTask responses come back through
 * onResult and are told apart by a method string: "2" for the coworker fetch and "999" for a
 * company email update. A successful fetch rewrites the database flags, reloads both lists and
 * builds a new adapter. Single and bulk invites run in AsyncTasks that post form data and report
 * the outcome with a toast; the recommended list, which the bulk invite reads on a background
 * thread, is guarded by recommendedLock there and during the onResult reload.
 */
package app.chat;

import android.support.v4.view.MenuItemCompat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing HttpRequestListener lets each HttpPostTask created with this fragment deliver its
 * result to onResult; as the click listener, onClick handles the submit_email view and the
 * clear_search id.
 */
public class CoworkerListFragment extends Fragment implements HttpRequestListener, View.OnClickListener {

    RecyclerView recyclerView;
    Context context;
    Bundle arguments;
    private ChatDatabase coworkerStore;
    /**
     * Nothing in this class reassigns it, so the check in onCreateView depends only on the
     * email-verified flag.
     */
    String contactType = "coworker";
    /**
     * Holds the database invites plus the address-book matches that mergeContacts appends.
     * loadCoworkerLists and onResult replace it with a new list object, so an adapter built
     * earlier keeps a reference to the old list.
     */
    List<ContactData> recommended = new ArrayList<ContactData>(); 	// Coworker invites
    List<ContactData> coworkers = new ArrayList<ContactData>(); 	// my coworkers
    private List<ContactData> parsedContacts = new ArrayList<>(); // parse address book and get company emails, copy recommended.
    /**
     * Company emails of stored coworkers; mergeContacts skips address-book entries found here.
     * Entries are only ever added, never removed, and the match is exact and case-sensitive.
     */
    HashSet<String> knownEmails = new HashSet<String>();
    /**
     * Cleared at the start of each "2" response and refilled with the server rows that are not the
     * user's own number.
     */
    private ArrayList<ContactData> pendingCoworkers = new ArrayList<ContactData>(); // coworkers from server

    private ImageView leftBanner;
    private ImageView rightBanner;

    TextView messageText;
    private EditText companyEmailEdit;
    TextView submitEmailView;
    TextView emptyStateText;
    LinearLayout inviteLayout;
    private LinearLayout emailLayout;
    /**
     * Created again for every fetch; the fallback branch of onResult reads its error message.
     */
    private HttpPostTask loadCoworkersTask;
    private HttpPostTask updateEmailTask;
    private LinearLayout loadingLayout;

    private String contactNumbers;
    private String companyEmail;

    Typeface regularFont;
    Typeface boldFont;
    MenuItem actionMenuItem;
    MenuItem optionsMenuItem;

    /**
     * Both flags copy preference values; onCreateView and updateListVisibility re-read them before
     * use.
     */
    boolean contactsSynced;
    boolean hasPendingInvites;
    private MessageDialog messageDialog;
    /**
     * When false, loadCoworkers skips the loading layout once and sets this back to true, so
     * suppression lasts for a single call.
     */
    boolean showLoading = true;
    /**
     * The trimmed address sent with UpdateCompanyEmail; it is written to preferences and
     * companyEmail only after a "999" response that reports success.
     */
    private String pendingEmail;
    private InviteAllTask inviteAllTask;
    private LoadingDialog inviteAllProgressDialog;
    /**
     * Guards recommended while postInviteAll copies it off the main thread and while onResult
     * clears and reassigns it.
     */
    private final Object recommendedLock = new Object();
    private InviteTask inviteTask;
    private LoadingDialog inviteProgressDialog;
    List<ContactData> contactsList = new ArrayList<ContactData>();
    ArrayList<ContactData> filteredContacts = new ArrayList<ContactData>();

    public CoworkerListFragment() {
    }


    /**
     * Binds the views, sets up the list, reads the verification flags, and then calls
     * loadCoworkerLists before updateListVisibility so that any adapter built there already sees
     * the merged lists. setHasOptionsMenu comes last, so onCreateOptionsMenu runs after these
     * views exist.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.coworker_list, container, false);
        RecyclerView.LayoutManager mLayoutManager;
        // The activity captured here is the context used by every later call, including the
        // adapter, the tasks and getContext.
        context = getActivity();
        arguments = getArguments();

        coworkerStore = MainApplication.getDatabase(context);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        leftBanner = (ImageView) rootView.findViewById(R.id.left_banner);
        rightBanner = (ImageView) rootView.findViewById(R.id.right_banner);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(false);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        regularFont = AppUtils.getAvenirMediumTypeface(context);
        boldFont = AppUtils.getAvenirRomanTypeface(context);

        // The top padding is the action bar height plus AppUtils.getDimensionSize, so the first
        // rows start below the toolbar; the left, right and bottom padding are kept.
        int height = AppUtils.getActionBarSize(context)+AppUtils.getDimensionSize(context);
        recyclerView.setPadding(recyclerView.getPaddingLeft(), height, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        // Only the presence of the "Main screen" key matters, not its value; with it, the toolbar
        // title turns white and a scroll listener is attached.
        if(arguments != null){
            if(arguments.containsKey("Main screen")){
                MainActivity.toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
            }
        }
        int actionBarSize = AppUtils.getActionBarSize(context);
        if(arguments != null){
            if(arguments.containsKey("Main screen")){
                recyclerView.setOnScrollListener(new ToolbarScrollListener(CoworkerListFragment.this, context, actionBarSize));
            }
        }
        // This is the layout's search field; setupSearchView later points searchEdit at the field
        // in the menu's action view and attaches the same watcher there, so both fields feed
        // searchWatcher.
        searchEdit = (EditText) rootView.findViewById(R.id.search_edit);
        searchEdit.addTextChangedListener(searchWatcher);

        messageText = (TextView) rootView.findViewById(R.id.message);
        messageText.setText(AppUtils.getStringResource(context, R.string.invitation_text));
        emailLayout = (LinearLayout) rootView.findViewById(R.id.email_layout);
        companyEmailEdit = (EditText) rootView.findViewById(R.id.mycompanyemail);
        emptyStateText = (TextView) rootView.findViewById(R.id.empty_state_text);

        submitEmailView = (TextView) rootView.findViewById(R.id.submit_email);
        inviteLayout = (LinearLayout) rootView.findViewById(R.id.invite_layout);
        loadingLayout= (LinearLayout) rootView.findViewById(R.id.loading_layout);
        loadingLayout.setVisibility(View.GONE);
        submitEmailView.setOnClickListener(this);
        // The list stays hidden until the company email is verified.
        if(contactType.equals("coworker") && !AppUtils.isEmailVerified(context)) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }
        // searchMenuItem is still null on first creation; it is set once the menu has been built,
        // so a recreated view collapses any open search.
        if(searchMenuItem != null){
            searchMenuItem.collapseActionView();
        }

        hasPendingInvites = AppUtils.isCmpMailUpdated(context);
        contactsSynced = AppUtils.isEmailVerified(context);
        companyEmail = ChatHelper.getCompanyEmail(context);
        // A null or empty company email shows the email entry layout; otherwise the layout is
        // hidden.
        if(companyEmail != null && !companyEmail.equals("")) {
            emailLayout.setVisibility(View.GONE);

        } else {
            emailLayout.setVisibility(View.VISIBLE);
        }
        // The stored lists must be loaded and merged before updateListVisibility can build an
        // adapter from them.
        loadCoworkerLists();
        updateListVisibility();

        setHasOptionsMenu(true);

        return rootView;
    }

    /**
     * Banners show only in portrait. The initial visibility comes from the layout, and this method
     * changes it only when a configuration change is delivered to the fragment.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            leftBanner.setVisibility(View.VISIBLE);
            rightBanner.setVisibility(View.VISIBLE);
        } else {
            leftBanner.setVisibility(View.GONE);
            rightBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces both lists with new objects from the store, records each coworker email in
     * knownEmails, and then lets mergeContacts append address-book matches to recommended.
     */
    protected void loadCoworkerLists() {
        coworkers = coworkerStore.getCoworkerContacts();
        recommended = coworkerStore.getCoworkerInvites();
        if(coworkers.size() > 0){
            for(int i = 0; i < coworkers.size(); i++){
                knownEmails.add(coworkers.get(i).getCmpyEmailId());
            }
        }
        mergeContacts();
    }

    /**
     * Chooses one of three states. If cmp_mail_updated is set, it fetches from the server and
     * hides the list. Otherwise, if the email is verified, it fetches again when
     * contacts_refreshed is set, or else shows the stored lists. If neither flag is set, it shows
     * the invite layout.
     */
    private void updateListVisibility(){

        hasPendingInvites = AppUtils.isCmpMailUpdated(context);
        contactsSynced = AppUtils.isEmailVerified(context);

        if(hasPendingInvites){
            emptyStateText.setVisibility(View.GONE);
            loadCoworkers();
            recyclerView.setVisibility(View.GONE);
        } else if(contactsSynced){
            if (AppUtils.isContactsRefreshed(context)){
                loadCoworkers();
                // The flag is cleared right after the fetch starts, so the next call shows the
                // stored lists instead of fetching again.
                AppUtils.writeBooleanPref("contacts_refreshed", false, context);
            } else {
                emptyStateText.setVisibility(View.GONE);
                inviteLayout.setVisibility(View.GONE);
                // headerTitle is null, so the constructor inserts the "Recommended" header row
                // whenever recommended has entries; this adapter is built in non-invite mode.
                CoworkerAdapter adapter = new CoworkerAdapter(context, coworkers, recommended,false, null);
                recyclerView.setAdapter(adapter);

            }

        } else {
            inviteLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * setupSearchView runs every time the menu is created. When showInviteList is set, the lists
     * are shown again in a new invite-mode adapter and the message text is hidden.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {


        setupSearchView(menu);
        if(showInviteList){
            CoworkerAdapter adapter = new CoworkerAdapter(context, coworkers, recommended, true, null);
            recyclerView.setAdapter(adapter);

            recyclerView.setVisibility(View.VISIBLE);
            messageText.setVisibility(View.GONE);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }


    /**
     * Every selected item, handled or not, returns the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.action_invite_friends:
                intent = new Intent(context, InvitationActivity.class);
                intent.putExtra("ClassType", "Invite");
                intent.putExtra("ClassType", "Contacts");
                startActivity(intent);
                break;
            case R.id.action_refresh:
                // The loading layout appears only when connected. loadCoworkers itself returns
                // without effect when offline, so a refresh while offline changes nothing on
                // screen.
                if (AppUtils.isNetworkConnected(context)) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                loadCoworkers();
                break;
            case R.id.action_profile:
                intent = new Intent(context, ProfileActivity.class);
                startActivity(intent);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private MenuItem searchMenuItem;
    /**
     * The menu must contain R.id.action_search with an action view that holds search_edit;
     * otherwise these lookups throw.
     */
    private void setupSearchView(Menu menu){
        searchEdit = (EditText) menu.findItem(R.id.action_search).getActionView().findViewById(R.id.search_edit);
        searchEdit.addTextChangedListener(searchWatcher);
        searchMenuItem = menu.findItem(R.id.action_search);
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new SearchMenuListener12(this, menu));

    }

    EditText searchEdit;
    boolean showInviteList = false;
    public String mainScreenClass = "com.galsano.gwc.Appmainfragment";
    /**
     * A single watcher instance, created with the fragment, is shared by every search field it is
     * attached to.
     */
    TextWatcher searchWatcher = new SearchTextWatcher21(this);

    // Collects unique address book emails of the company's domain and adds them to the recommended list
    private void mergeContacts(){
        // The address-book emails arrive as one comma-separated string.
        contactNumbers = AppUtils.getContactEmailWithoutPhone(context);
        if (companyEmail != null && !companyEmail.equals("")) {
            String domainName = "";
            if (companyEmail.contains("@")) {
                String domains[] = companyEmail.split("@");
                domainName = domains[1];
            }
            if (contactNumbers != null && !contactNumbers.equals("")) {
                try {
                    // parsedContacts is emptied at the start of each parse, so a parse adds only
                    // the matches it finds itself.
                    parsedContacts.clear();
                    List<String> contacts = Arrays.asList(contactNumbers.split(","));
                    //Create set from list
                    Set<String> withoutDuplicates = new HashSet<String>(contacts);
                    //Use further for creating Array
                    String[] array = new String[withoutDuplicates.size()];
                    //Creates array
                    withoutDuplicates.toArray(array);
                    for (int i = 0; i < array.length; i++) {
                        // The domain test ignores case. Each kept entry uses the same String
                        // object for its name and its email, with an empty picture and an empty
                        // number.
                        if (array[i].contains("@") && array[i].split("@", -1)[1].equalsIgnoreCase(domainName)) {
                            ContactData contactData = new ContactData();
                            contactData.setName(array[i]);
                            contactData.setProfilePic("");
                            contactData.setCmpyEmailId(array[i]);
                            contactData.setNumber("");
                            // Addresses of existing coworkers are skipped, using an exact string
                            // match.
                            if(!knownEmails.contains(contactData.getCmpyEmailId())){
                                parsedContacts.add(contactData);
                            }

                        }

                    }
                }catch (Exception e){
                    // An exception stops the parse, but anything already collected is still
                    // appended below.
                    e.printStackTrace();
                }
            }
            // Appends to the list object that recommended currently points to; any adapter holding
            // that list sees the change in its count but not in its row copy.
            recommended.addAll(parsedContacts);
        }
    }

    /**
     * displayItems is a copy made at construction: the coworkers, then, when headerTitle is null
     * and recommended is non-empty, a placeholder header row followed by the recommended entries.
     * For example, 2 coworkers and 3 recommended give 6 rows, with the header at position 2.
     * coworkerList and recommendedList remain references, so the section counts follow later
     * changes to those lists.
     */
    class CoworkerAdapter extends RecyclerView.Adapter<CoworkerAdapter.CoworkerHolder>
    {
        final CoworkerListFragment owner = CoworkerListFragment.this;
        Context context;
        private List<ContactData> coworkerList = new ArrayList<ContactData>();
        private List<ContactData> recommendedList = new ArrayList<ContactData>();
        List<ContactData> displayItems = new ArrayList<ContactData>();
        /**
         * Overwritten on every bind; after a bind it holds that row's data.
         */
        ContactData item;
        private String headerTitle;
        boolean isInviteMode;

        public CoworkerAdapter(Context context, List<ContactData> coworkers, List<ContactData> recommended, boolean isInviteMode, String headerTitle){
            this.context = context;
            coworkerList = coworkers;
            recommendedList = recommended;
            this.isInviteMode = isInviteMode;
            this.headerTitle = headerTitle;
            displayItems.addAll(coworkers);
            if(headerTitle == null){
                if(recommended != null){
                    if(recommended.size() > 0){
                        // The placeholder has only the name "Recommended", and bindItem recognizes
                        // header rows by that name alone, so a contact with exactly that name
                        // would also render as a header.
                        ContactData recommendedItem = new ContactData("Recommended", null, null, null);
                        displayItems.add(recommendedItem);
                        displayItems.addAll(recommended);
                    }

                }
            }
        }


        /**
         * Every id looked up here must exist in contact_row, because several views are used right
         * after lookup. The fonts come from the fragment's context, and the status badge starts
         * hidden.
         */
        public class CoworkerHolder extends RecyclerView.ViewHolder{
            public Typeface nameFont;
            public Typeface smallFont;
            public TextView nameText;
            public TextView phoneText;
            public TextView emailText;
            public Button inviteButton;
            public CheckBox selectCheckBox;
            public ImageView avatarImage;
            public TextView headerText;
            public TextView statusText;
            public View divider;
            public View separator;
            public ProgressBar avatarProgress;
            public LinearLayout infoLayout;

            public LinearLayout clickLayout;
            public TextView sectionLabel;
            public TextView sectionCount;
            public LinearLayout sectionLayout;
            public View badgeImage;

            public CoworkerHolder(View view){
                super(view);
                nameFont = AppUtils.getGravityBoldTypeface(CoworkerListFragment.this.context);
                smallFont = AppUtils.getGravityLightTypeface(CoworkerListFragment.this.context);
                headerText = (TextView) view.findViewById(R.id.header_text);
                nameText = (TextView) view.findViewById(R.id.name);
                nameText.setTypeface(nameFont);
                phoneText = (TextView) view.findViewById(R.id.phoneno);
                phoneText.setTypeface(smallFont);
                statusText = (TextView) view.findViewById(R.id.status_text);
                emailText = (TextView) view.findViewById(R.id.email);
                emailText.setTypeface(smallFont);
                avatarImage = (ImageView) view.findViewById(R.id.avatar);
                inviteButton = (Button) view.findViewById(R.id.invite_button);
                divider = view.findViewById(R.id.divider);
                separator = view.findViewById(R.id.character_divider);
                avatarProgress = (ProgressBar) view.findViewById(R.id.avatar_progress);
                infoLayout = (LinearLayout) view.findViewById(R.id.info_layout);

                selectCheckBox = (CheckBox) view.findViewById(R.id.select_contact);

                clickLayout = (LinearLayout) view.findViewById(R.id.click_layout);
                sectionLabel = (TextView) view.findViewById(R.id.section_title);
                sectionCount = (TextView) view.findViewById(R.id.invite_all);
                sectionLayout = (LinearLayout) view.findViewById(R.id.section_row);
                badgeImage = view.findViewById(R.id.status);
                badgeImage.setVisibility(View.GONE);
            }
        }


        @Override
        public int getItemCount()
        {
            return displayItems.size();
        }

        @Override
        public void onBindViewHolder(CoworkerHolder holder, int position)
        {

            bindItem(holder, position);
        }

        @Override
        public CoworkerHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return createHolder(parent, viewType);
        }

        /**
         * Binds in this order: avatar, letter separator, country code, name or section label,
         * phone and email lines, invite button, and finally new click listeners.
         */
        public void bindItem(CoworkerHolder holder, int position){
            item = displayItems.get(position);
            if(item != null){
                String profilePic = item.getProfilePic();
                // When showProfilePic is "off" in any case, the row position as text (for example
                // "4") is passed in place of the picture path.
                if(item.getShowProfilePic() != null && item.getShowProfilePic().equalsIgnoreCase("off")){
                    loadAvatar(position+"", holder.avatarImage, true, holder.avatarProgress, item.getNumber(), item.getName(), holder.statusText, position, true);
                } else {
                    loadAvatar(profilePic, holder.avatarImage, true, holder.avatarProgress, item.getNumber(), item.getName(), holder.statusText, position, true);
                }
                if(position != 0 && !TextUtils.isEmpty(displayItems.get(position-1).getName()) && !TextUtils.isEmpty(item.getName())){
                    ContactData previousItem = displayItems.get(position-1);
                    String text2 = item.getName();
                    // A separator shows when a row's first letter differs from the previous row's.
                    // Row 0 and rows next to an empty name keep whatever state the recycled holder
                    // had.
                    if(previousItem.getName().charAt(0) != text2.charAt(0)){
                        holder.separator.setVisibility(View.VISIBLE);
                    } else {
                        holder.separator.setVisibility(View.INVISIBLE);
                    }
                }
            }
            if(item != null){
                // A global number starting with "00" loses that first "00", so "0044…" becomes
                // "44…". A value not starting with "+" (this includes null) becomes "+" plus the
                // ISO code when one is present; for example, ISO "91" gives "+91".
                String countryCode = item.getGlobalNumber();
                String isoCode =  item.getCountryCode();
                if (countryCode != null && countryCode.startsWith("00")) {
                    countryCode = countryCode.replaceFirst("00", "");
                }
                else if(!(countryCode != null && countryCode.startsWith("+")) &&
                        !(countryCode != null && countryCode.startsWith("++"))){

                    if(isoCode != null && !TextUtils.isEmpty(isoCode)){
                        countryCode = "+"+isoCode;
                    }
                }

                // A non-empty headerTitle highlights the name against that query and skips the
                // section handling; every adapter built in this class passes null.
                if(headerTitle != null && !TextUtils.isEmpty(headerTitle)){
                    String text = item.getName();
                    String query = headerTitle;

                    AppUtils.highlightForegroundText(context, holder.nameText, text, query);
                }
                else if(item.getName().equals("Coworkers")){
                    // getName is dereferenced in these branches, so a row reached here needs a
                    // non-null name. A row named exactly "Coworkers" becomes a section label with
                    // the coworker count.
                    holder.sectionLabel.setVisibility(View.VISIBLE);
                    holder.sectionCount.setVisibility(View.VISIBLE);
                    holder.sectionLabel.setText("COWORKERS");
                    holder.sectionCount.setText(""+coworkerList.size());
                    holder.sectionLayout.setVisibility(View.GONE);
                } else if(item.getName().equals("Recommended")){
                    // The count reads recommendedList at bind time, for example "Invite All 3".
                    holder.sectionLabel.setVisibility(View.VISIBLE);
                    holder.sectionCount.setVisibility(View.VISIBLE);
                    holder.sectionLabel.setText("Recommended");
                    holder.sectionCount.setText("Invite All "+recommendedList.size());
                    holder.sectionLayout.setVisibility(View.GONE);
                } else {
                    // For ordinary rows the section views are hidden and the contact layout is
                    // shown.
                    holder.sectionLabel.setVisibility(View.GONE);
                    holder.sectionCount.setVisibility(View.GONE);
                    holder.sectionLayout.setVisibility(View.VISIBLE);
                    if(item.getName() == item.getCmpyEmailId()){
                        String emailParts[] = item.getName().split("@");
                        holder.nameText.setText(emailParts[0]);
                    } else {
                        holder.nameText.setText(item.getName());
                    }
                }
            }
            holder.emailText.setVisibility(View.VISIBLE);
            holder.emailText.setText(item.getCmpyEmailId());

            holder.phoneText.setVisibility(View.VISIBLE);
            // With a number, the phone line reads "+" plus country code plus number; for example,
            // "1" and "5550100" give "+15550100". Without a number, the phone line shows the
            // email, and the email line becomes INVISIBLE so it still keeps its space.
            if(item.getNumber() != null && !item.getNumber().equals("")){
                holder.phoneText.setText("+" + item.getCountryCode() + item.getNumber());
            } else {
                holder.phoneText.setText(item.getCmpyEmailId());
                holder.emailText.setVisibility(View.INVISIBLE);
            }
            if(item != null){
                // The invite button shows for invite rows and for rows with an empty number, such
                // as merged address-book entries. The check below also shows it for a null number,
                // which includes the header placeholder. infoLayout is only ever made visible
                // here.
                if(item.isCoworkerInvite() || (item.getNumber() != null && item.getNumber().equals(""))){
                    holder.inviteButton.setVisibility(View.VISIBLE);
                    holder.inviteButton.setText("Invite");
                    holder.infoLayout.setVisibility(View.VISIBLE);
                }
                else{
                    holder.inviteButton.setVisibility(View.GONE);
                }

            }
            if(item != null){
                if(item.getNumber() == null){
                    holder.inviteButton.setVisibility(View.VISIBLE);
                }
            }
            // New listeners are created on every bind and carry this adapter plus the bound
            // position, so a recycled holder reports its current row.
            holder.clickLayout.setOnClickListener(new ContactClickListener8(this, position));
            holder.sectionCount.setOnClickListener(new AddClickListener(this));
            holder.inviteButton.setOnClickListener(new ContactSelectListener3(this, position));

        }

        /**
         * Forwards the path, view, status text, name, position and cache flag to
         * MainApplication.setInitialsAvatar with a fixed 200 by 200 size.
         */
        private void loadAvatar(String imagePath, ImageView imageView, boolean showInitials, ProgressBar progressBar, String number, String name, TextView statusText, int position, boolean shouldCache){

            MainApplication.setInitialsAvatar(imagePath, imageView, 200, 200, statusText, name, position, shouldCache);
        }

        /**
         * Every row, header or contact, is inflated from contact_row without attaching it to the
         * parent, as RecyclerView requires; bindItem switches between the section and contact
         * views.
         */
        public CoworkerHolder createHolder(ViewGroup parent, int viewType){
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.contact_row, parent, false);

            CoworkerHolder contactHolder = new CoworkerHolder(v);
            return contactHolder;
        }
    }

    /**
     * A finished task is dropped and replaced by a new one for this item, since an AsyncTask runs
     * only once. If the current task is still running, nothing is executed and this item is not
     * sent. The Boolean array reaches doInBackground as its params.
     */
    void startInvite(ContactData item) {

        if (inviteTask != null
                && inviteTask.getStatus() == AsyncTask.Status.FINISHED) {
            inviteTask.cancel(true);
            inviteTask = null;
        }
        if (inviteTask == null) {
            inviteTask = new InviteTask(item);
        }
        if (inviteTask != null && inviteTask.getStatus() != AsyncTask.Status.RUNNING) {
            inviteTask.execute(new Boolean[]{false});
        }
    }

    /**
     * Runs on the task's background thread. It returns true only when the response is JSON whose
     * STATUS equals "success" in any case. A null item, a null response, a missing STATUS
     * (getString throws and the exception is caught) or any other exception all give false.
     */
    public boolean postInvite(ContactData item) {

        if(item != null) {
            try {
                ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
                pairs.add(new BasicNameValuePair("toMobileNo", item.getNumber()));
                pairs.add(new BasicNameValuePair("UserName", item.getName()));
                pairs.add(new BasicNameValuePair("toEmail", item.getCmpyEmailId()));
                // MobileNo is the user's own master contact, while toMobileNo, UserName and
                // toEmail describe the invitee.
                pairs.add(new BasicNameValuePair("MobileNo", ChatHelper.getMasterContact(context)));
                String response = ChatHelper.postFormToService(pairs, "InvitetoCoworkers");
                if (response != null) {
                    try{
                        JSONObject jObject = new JSONObject(response);
                        if (jObject != null && jObject.length() > 0) {
                            String status = jObject.getString("STATUS");
                            if (status != null && status.equalsIgnoreCase("success")) {
                                return true;
                            }
                        }

                    } catch (JSONException e){
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * onPreExecute replaces any earlier progress dialog with a cancelable one that ignores outside
     * touches, doInBackground posts the invite, and onPostExecute shows a toast with the outcome.
     */
    public class InviteTask extends AsyncTask {
        private ContactData coworker;

        public InviteTask(ContactData selectedCoworker) {
            super();
            coworker = selectedCoworker;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dismissInviteDialog();
            inviteProgressDialog = new LoadingDialog(context, AppUtils.getStringResource(context, R.string.please_wait));
            inviteProgressDialog.setCancelable(true);
            inviteProgressDialog.setCanceledOnTouchOutside(false);
            inviteProgressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return invite((Boolean[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // The result is never null, because postInvite returns a primitive boolean that is
            // boxed.
            showInviteResult((Boolean) result);
        }

        protected Boolean invite(Boolean... params) {
            return postInvite(coworker);
        }

        protected void showInviteResult(Boolean result) {
            super.onPostExecute(result);

            // The toast appears only while the dialog field is still set; dismissInviteDialog
            // clears that field.
            if (inviteProgressDialog != null) {
                inviteProgressDialog.dismiss();
                if(result){
                    AppUtils.showToast(context, AppUtils.getStringResource(context, R.string.invite_success));
                } else {
                    AppUtils.showToast(context, AppUtils.getStringResource(context, R.string.could_not_invite));
                }
            }
        }

    }
    // Invite All
    final void startInviteAll() {

        // Uses the same reuse rule as startInvite: a finished task is replaced, and a call made
        // while a task is running does nothing.
        if (inviteAllTask != null
                && inviteAllTask.getStatus() == AsyncTask.Status.FINISHED) {
            inviteAllTask.cancel(true);
            inviteAllTask = null;
        }
        if (inviteAllTask == null) {
            inviteAllTask = new InviteAllTask();
        }
        if (inviteAllTask != null && inviteAllTask.getStatus() != AsyncTask.Status.RUNNING) {
            inviteAllTask.execute(new Boolean[]{false});
        }
    }

    public boolean postInviteAll() {
        try {
            ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
            List<JSONObject> contactsJsonArr;
            synchronized (recommendedLock) {
                contactsJsonArr = new ArrayList<JSONObject>(recommended.size());
                for(int i = 0; i < recommended.size(); i++) {
                    JSONObject userJSONObject = new JSONObject();
                    userJSONObject.put("mobileNo", recommended.get(i).getNumber());
                    userJSONObject.put("email", recommended.get(i).getCmpyEmailId());
                    contactsJsonArr.add(userJSONObject);
                }
            }
            pairs.add(new BasicNameValuePair("UserName", ChatHelper.getMyName(context)));
            pairs.add(new BasicNameValuePair("Contacts", contactsJsonArr.toString()));
            pairs.add(new BasicNameValuePair("MobileNo", ChatHelper.getMasterContact(context)));
            // The Flag field is always sent empty.
            pairs.add(new BasicNameValuePair("Flag", ""));

            String response = ChatHelper.postFormToService(pairs, "InviteMultipleCoworkers");
            if (response != null) {
                try{
                    JSONObject jObject = new JSONObject(response);
                    if (jObject != null && jObject.length() > 0) {
                        String status = jObject.getString("STATUS");
                        if (status != null && status.equalsIgnoreCase("success")) {
                            return true;
                        }
                    }

                } catch (JSONException e){
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Follows the same dialog and toast sequence as InviteTask, but sends the whole recommended
     * list in one request.
     */
    public class InviteAllTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dismissInviteAllDialog();
            inviteAllProgressDialog = new LoadingDialog(context, AppUtils.getStringResource(context, R.string.please_wait));
            inviteAllProgressDialog.setCancelable(true);
            inviteAllProgressDialog.setCanceledOnTouchOutside(false);
            inviteAllProgressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return inviteAll((Boolean[]) params);
        }

        protected Boolean inviteAll(Boolean... params) {
            return postInviteAll();
        }

        @Override
        protected void onPostExecute(Object result) {
            showInviteResult((Boolean) result);
        }

        protected void showInviteResult(Boolean result) {
            super.onPostExecute(result);

            if (inviteAllProgressDialog != null) {
                inviteAllProgressDialog.dismiss();
                if(result){
                    AppUtils.showToast(context, AppUtils.getStringResource(context, R.string.invite_success));
                } else {
                    AppUtils.showToast(context, AppUtils.getStringResource(context, R.string.could_not_invite));
                }
            }
        }

    }


    /**
     * Dismisses the dialog only if it is showing, and always clears the field so a stale dialog is
     * never dismissed twice.
     */
    private void dismissInviteDialog() {
        if (inviteProgressDialog != null) {
            if (inviteProgressDialog.isShowing()) {
                inviteProgressDialog.dismiss();
            }
            inviteProgressDialog = null;
        }
    }

    private void dismissInviteAllDialog() {
        if (inviteAllProgressDialog != null) {
            if (inviteAllProgressDialog.isShowing()) {
                inviteAllProgressDialog.dismiss();
            }
            inviteAllProgressDialog = null;
        }
    }

    /**
     * The method string is the third argument that HttpPostTask.execute received: "2" from
     * loadCoworkers and "999" from the email submit.
     */
    @Override
    public void onResult(Object value, String method) {

        // A result that arrives after the view is destroyed is ignored.
        if (loadingLayout == null) {
            return;
        }
        // The loading layout is hidden before any other check, so a null or failed result never
        // leaves it showing.
        loadingLayout.setVisibility(View.GONE);
        if (value == null) {
            return;
        }
        // For this request the value must be a JSONObject. A response without STATUS returns here,
        // with the loading layout already hidden.
        if (method.equalsIgnoreCase("2")) {
            pendingCoworkers.clear();
            JSONObject jObject = (JSONObject) value;
            try {
                if (!jObject.has("STATUS")) {
                    return;
                }
                String status = jObject.getString("STATUS");
                // On success, every coworker and invite flag in the database is cleared before the
                // response sets them again, so anyone missing from the response ends with neither
                // flag. The preferences are updated to mark the mail update done and the email
                // verified.
                if (jObject.getString("STATUS").equalsIgnoreCase("success")) {

                    emptyStateText.setVisibility(View.GONE);
                    messageText.setVisibility(View.GONE);
                    inviteLayout.setVisibility(View.GONE);
                    ChatDatabase database = MainApplication.getDatabase(context);
                    String masterContact = ChatHelper.getMasterContact(context);
                    database.setAllCoworkers(false);
                    database.setAllCoworkerInvites(false);
                    AppUtils.saveBooleanPref("cmp_mail_updated", false, context);
                    contactsSynced = true;
                    AppUtils.storeBooleanPref("email_verified", true, context);
                    try {
                        // COWORKERS is required: if it is missing, getJSONArray throws, OTHERS is
                        // skipped too, and the reload below still runs. A missing field in any
                        // entry stops the loop at that entry.
                        JSONArray coworkersJsonArray = jObject.getJSONArray("COWORKERS");
                        for (int i = 0; i < coworkersJsonArray.length(); i++) {
                            JSONObject jsonobject = coworkersJsonArray.getJSONObject(i);
                            ContactData conatctData = new ContactData();
                            String userStatus = jsonobject.getString("STATUS");
                            String mobileNumber = jsonobject.getString("MOBILENO");
                            String userName = jsonobject.getString("USER_NAME");
                            String imeiNo = jsonobject.getString("IMEI_NO");
                            String countryCode = jsonobject.getString("COUNTRY_CODE");
                            String platform = jsonobject.getString("PLATFORM");
                            String profilePhoto = jsonobject.getString("PROFILE_PIC");
                            String emailId = jsonobject.getString("EMAIL");
                            String lastseenPrivacy = jsonobject.getString("PrivacyLastseen");
                            String profilePhotoPrivacy = jsonobject.getString("PrivacyProfilePic");
                            String statusPrivacy = jsonobject.getString("PrivacyStatus");

                            conatctData.setName(userName);
                            conatctData.setImeiNo(imeiNo);
                            conatctData.setCountryCode(countryCode);
                            conatctData.setDeviceType(platform);
                            conatctData.setNumber(mobileNumber);

                            conatctData.setCmpyEmailId(emailId);

                            // A non-empty picture value is treated as a relative path and prefixed
                            // with the media base address.
                            if (profilePhoto != null && !TextUtils.isEmpty(profilePhoto)) {
                                profilePhoto = "https://media.example/images"
                                + profilePhoto;
                            }
                            conatctData.setProfilePic(profilePhoto);
                            conatctData.setStatusText(userStatus);
                            // Entries with an empty number are skipped without any database
                            // change, and so is the user's own number.
                            if (mobileNumber != null && !TextUtils.isEmpty(mobileNumber)) {
                                if (masterContact != null && mobileNumber.equalsIgnoreCase(masterContact)) {
                                    continue;
                                }
                                boolean isInvite = false;
                                if(userStatus.equalsIgnoreCase("INVITE")){
                                    isInvite = true;
                                } else {
                                    isInvite = false;
                                }
                                conatctData.setCoworker(isInvite);
                                conatctData.setArDistance("COWORKER");
                                pendingCoworkers.add(conatctData);

                                // A number already in the database has its company email updated.
                                // If its status is ADDED, the entry is taken out of
                                // pendingCoworkers by object identity, since it is the same object
                                // added above.
                                ContactData data = database.getContactByNumber(mobileNumber);
                                if (data != null) {
                                    database.updateCompanyEmail(mobileNumber, emailId);
                                    String contactStatus = data.getContactStatus();
                                    if (contactStatus != null && contactStatus.equalsIgnoreCase(ContactStatus.ADDED.toString())) {
                                        pendingCoworkers.remove(conatctData); // Already in contact list, remove from coworker list.
                                        if(!isInvite){
                                            database.setCoworker(mobileNumber, true);
                                        }

                                    }

                                } else {
                                    // An unknown number is saved as RECOMMENDED. Its unique id is
                                    // the IMEI and number joined by "/", or "0/" plus the number
                                    // when no IMEI is given (for example "0/5550100"), and its
                                    // full number is the country code followed by the number.
                                    String status1 = ContactStatus.RECOMMENDED.toString();
                                    String prevApp = "";
                                    String callerIsSyncFrom = "";
                                    if(countryCode == null){
                                        countryCode = "";
                                    }
                                    String unqueId = "0" + "/" + mobileNumber;

                                    if (imeiNo != null && !TextUtils.isEmpty(imeiNo)) {
                                        unqueId = imeiNo + "/" + mobileNumber;

                                    }
                                    ContactData contactData = new ContactData(0, userName, mobileNumber, prevApp, countryCode, callerIsSyncFrom, "", unqueId, 0, profilePhoto, "", status1, "", "", countryCode+mobileNumber,
                                            "on", "on", lastseenPrivacy, profilePhotoPrivacy, "", 0, statusPrivacy);
                                    contactData.setCmpyEmailId(conatctData.getCmpyEmailId());
                                    database.saveContact(contactData);

                                }
                                // Every entry that gets this far ends with exactly one of the two
                                // flags: an INVITE status marks it as an invite, any other status
                                // marks it as a coworker.
                                database.setCoworkerInvite(mobileNumber, isInvite);
                                database.setCoworker(mobileNumber, !isInvite);

                            }
                        }
                        // OTHERS is optional and is parsed like COWORKERS but tagged "OTHER". Only
                        // the invite flag is set here; the coworker flag changes only for existing
                        // ADDED contacts.
                        if (jObject.has("OTHERS")) {

                            JSONArray othersJsonArray = jObject.getJSONArray("OTHERS");
                            for (int i = 0; i < othersJsonArray.length(); i++) {
                                JSONObject jsonobject = othersJsonArray.getJSONObject(i);
                                ContactData conatctData = new ContactData();
                                String userStatus = jsonobject.getString("STATUS");
                                String mobileNumber = jsonobject.getString("MOBILENO");
                                String userName = jsonobject.getString("USER_NAME");
                                String imeiNo = jsonobject.getString("IMEI_NO");
                                String countryCode = jsonobject.getString("COUNTRY_CODE");
                                String platform = jsonobject.getString("PLATFORM");
                                String profilePhoto = jsonobject.getString("PROFILE_PIC");

                                String lastseenPrivacy = jsonobject.getString("PrivacyLastseen");
                                String profilePhotoPrivacy = jsonobject.getString("PrivacyProfilePic");
                                String statusPrivacy = jsonobject.getString("PrivacyStatus");

                                conatctData.setName(userName);
                                conatctData.setImeiNo(imeiNo);
                                conatctData.setCountryCode(countryCode);
                                conatctData.setDeviceType(platform);
                                conatctData.setNumber(mobileNumber);
                                String email = jsonobject.getString("EMAIL");
                                conatctData.setCmpyEmailId(email);

                                conatctData.setStatusText(lastseenPrivacy);

                                conatctData.setStatusText(profilePhotoPrivacy);
                                conatctData.setStatusText(statusPrivacy);

                                if (profilePhoto != null && !TextUtils.isEmpty(profilePhoto)) {
                                    profilePhoto = "https://media.example/images"
                                    + profilePhoto;
                                }
                                conatctData.setProfilePic(profilePhoto);
                                conatctData.setStatusText(userStatus);
                                conatctData.setArDistance("OTHER");
                                boolean isInvite = false;
                                if(userStatus.equalsIgnoreCase("INVITE")){
                                    isInvite = true;
                                } else {
                                    isInvite = false;
                                }
                                conatctData.setCoworker(isInvite);
                                if (mobileNumber != null && !TextUtils.isEmpty(mobileNumber)) {
                                    if (masterContact != null && mobileNumber.equalsIgnoreCase(masterContact)) {
                                        continue;
                                    }
                                    pendingCoworkers.add(conatctData);

                                    ContactData data = database.getContactByNumber(mobileNumber);
                                    if (data != null) {
                                        database.updateCompanyEmail(mobileNumber, email);
                                        String contactStatus = data.getContactStatus();
                                        if (contactStatus != null && contactStatus.equalsIgnoreCase(ContactStatus.ADDED.toString())) {
                                            pendingCoworkers.remove(conatctData); // Already in contact list, remove from coworker list.
                                            if(!isInvite){
                                                database.setCoworker(mobileNumber, true);
                                            }

                                        }

                                    } else {
                                        String status1 = ContactStatus.RECOMMENDED.toString();
                                        String prevApp = "";
                                        String callerIsSyncFrom = "";
                                        if(countryCode == null){
                                            countryCode = "";
                                        }
                                        String unqueId = "0" + "/" + mobileNumber;

                                        if (imeiNo != null && !TextUtils.isEmpty(imeiNo)) {
                                            unqueId = imeiNo + "/" + mobileNumber;

                                        }
                                        ContactData contactData = new ContactData(0, userName, mobileNumber, prevApp, countryCode, callerIsSyncFrom, "", unqueId, 0, profilePhoto, "", status1, "", "", countryCode+mobileNumber,
                                                "on", "on", lastseenPrivacy, profilePhotoPrivacy, "", 0, statusPrivacy);
                                        contactData.setCmpyEmailId(conatctData.getCmpyEmailId());
                                        database.saveContact(contactData);

                                    }
                                    // For these entries the coworker flag keeps the value cleared
                                    // at the start, unless the ADDED branch above set it.
                                    database.setCoworkerInvite(mobileNumber, isInvite);

                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // recommended is reloaded from the database and mergeContacts adds address
                    // book matches to it. The adapter is replaced when there are coworkers or the
                    // merged list has at least one entry; otherwise the current adapter stays.
                    synchronized (recommendedLock) {
                        // clear() empties the list object the current adapter still references
                        // before recommended is pointed at a new list.
                        recommended.clear();
                        recommended = database.getCoworkerInvites();
                        for (ContactData coworker : database.getCoworkerContacts()) {
                            knownEmails.add(coworker.getCmpyEmailId());
                        }
                        mergeContacts();
                        // Inside this branch both lists are fetched again, so the first merge's
                        // additions are dropped and mergeContacts runs once more on the fresh
                        // invites. coworkers.clear() likewise empties the list the old adapter
                        // shares, just before the new invite-mode adapter replaces it.
                        if(recommended.size() > 0 || !database.getCoworkerContacts().isEmpty()){
                            recyclerView.setVisibility(View.VISIBLE);
                            coworkers.clear();
                            coworkers = database.getCoworkerContacts();
                            recommended = database.getCoworkerInvites();
                            mergeContacts();

                            CoworkerAdapter adapter = new CoworkerAdapter(context, coworkers, recommended, true, null);
                            recyclerView.setAdapter(adapter);
                        }
                    }

                } else {
                    //some error

                    coworkerStore.setAllCoworkers(false);
                    // Together with the line above, any STATUS other than success clears every
                    // coworker and invite flag, hides the list, shows the invite layout and marks
                    // the email unverified.
                    coworkerStore.setAllCoworkerInvites(false);
                    recyclerView.setVisibility(View.GONE);
                    inviteLayout.setVisibility(View.VISIBLE);
                    AppUtils.storeBooleanPref("email_verified", false, context);
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } else if (method.equals("999")) {

            // Success means only that the response text contains "success". The new address is
            // committed synchronously under "mycompanyemail" and copied to companyEmail, and the
            // flags are set to mark the mail as updated but not yet verified.
            loadingLayout.setVisibility(View.GONE);
            String result = value.toString();
            if (result != null && result.contains("success")) {
                AppUtils.saveBooleanPref("cmp_mail_updated", true, context);
                AppUtils.storeBooleanPref("email_verified", false, context);
                SharedPreferences preferences1 = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor myCompanyEmailEdit = preferences1.edit();
                myCompanyEmailEdit.putString("mycompanyemail", pendingEmail);
                companyEmail = pendingEmail;
                myCompanyEmailEdit.commit();

                Toast.makeText(context,
                        "Successfully accepted",
                        Toast.LENGTH_SHORT).show();
                emailLayout.setVisibility(View.GONE);
                // The service has mailed a code to the address: the user enters it there.
                startActivityForResult(new Intent(context, EmailVerificationActivity.class).putExtra("email", pendingEmail), REQUEST_VERIFY_EMAIL);

                // Repeats the three-way choice of updateListVisibility with freshly read flags,
                // except that the stored-list case shows the list in invite mode. These locals
                // shadow the fields, which are left unchanged.
                boolean hasPendingInvites = AppUtils.isCmpMailUpdated(context);
                boolean contactsSynced = AppUtils.isEmailVerified(context);
                if(hasPendingInvites){
                    emptyStateText.setVisibility(View.GONE);
                    // Get list from server

                    loadCoworkers();
                    recyclerView.setVisibility(View.GONE);
                } else if(contactsSynced){
                    if (AppUtils.isContactsRefreshed(context)){
                        loadCoworkers();
                        AppUtils.writeBooleanPref("contacts_refreshed", false, context);
                    } else {
                        emptyStateText.setVisibility(View.GONE);
                        inviteLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        CoworkerAdapter adapter = new CoworkerAdapter(context, coworkers, recommended, true, null);
                        recyclerView.setAdapter(adapter);
                    }

                } else {

                    inviteLayout.setVisibility(View.VISIBLE);
                }

            }
        } else {
            // Any method other than "2" or "999" lands here; loadCoworkersTask must already exist,
            // or this line throws.
            AppUtils.showToast(context, loadCoworkersTask.getErrorMessage());

        }
    }

    /**
     * Returns the activity captured in onCreateView, so it is null before the first view is
     * created.
     */
    @Override
    public Context getContext(){
        return context;
    }

    /**
     * The request code that onActivityResult matches for the email verification screen.
     */
    static final int REQUEST_VERIFY_EMAIL = 4;

    /** EmailVerificationActivity answers 200 for a verified address: the coworkers are fetched then. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VERIFY_EMAIL && resultCode == 200) {
            loadCoworkers();
        }
    }

    /**
     * Clearing the search empties the field, hides the keyboard and collapses the search item.
     * Submitting an email checks, in order, the network, a non-empty field, the format and the
     * domain, and shows a message dialog at the first failure.
     */
    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.clear_search:
                if(searchEdit != null){
                    searchEdit.setText("");
                    AppUtils.hideKeyboard(context, searchEdit);
                }
                if(searchMenuItem != null){
                    searchMenuItem.collapseActionView();
                }
                break;
            case R.id.submit_email:
                if(AppUtils.isNetworkConnected(context)) {
                    messageDialog = new MessageDialog(context);
                    if (companyEmailEdit.getText().toString().length() > 0) {
                        if (isValidEmail()) {
                            if (isCompanyDomain()) {
                                // Only after every check passes are the address recorded, the
                                // loading layout shown and the update sent; method "999" routes
                                // the reply to onResult.
                                pendingEmail = companyEmailEdit.getText().toString().trim();
                                updateEmailTask = new HttpPostTask(this);
                                loadingLayout.setVisibility(View.VISIBLE);
                                String paramaeters = AppUtils.buildImeiMobileCompanyParam(ChatHelper.getImei(context),
                                        ChatHelper.getMasterContact(context),
                                        companyEmailEdit.getText().toString().trim());
                                updateEmailTask.execute("https://api.example/service.asmx/UpdateCompanyEmail", paramaeters, "999");
                            } else {
                                messageDialog.showMessage(AppUtils.getStringResource(context, R.string.email_non_gmail));
                            }
                        } else {
                            messageDialog.showMessage(AppUtils.getStringResource(context, R.string.invalid_email));
                        }
                    } else {
                        messageDialog.showMessage(AppUtils.getStringResource(context, R.string.invalid_email));
                    }
                } else {
                    messageDialog = new MessageDialog(context);
                    messageDialog.showMessage(AppUtils.getStringResource(context, R.string.please_check_internet_connection));
                }
                break;
        }

    }

    private boolean isValidEmail() {

        String companyEmail = companyEmailEdit.getText().toString().trim();

        return companyEmail.matches("[a-zA-Z0-9\\.\\_\\-]+@[a-zA-Z0-9\\-\\_\\.]+\\.[a-zA-Z0-9]{2,}");
    }

    private boolean isCompanyDomain() {
        String myCompanyEmail = companyEmailEdit.getText()
                .toString().trim();
        String domainName = "";
        if(myCompanyEmail.contains("@")){
            String domains[] = myCompanyEmail.split("@");
            domainName = domains[1];
            if (domainName.equalsIgnoreCase("gmail.com")
                    || domainName.equalsIgnoreCase("yahoo.com")
                    || domainName.equalsIgnoreCase("rediff.com")) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * When offline, it does nothing: no loading layout and no callback. Each call starts a new
     * task without cancelling earlier ones, so several responses can arrive in turn, and each
     * successful one rebuilds the adapter.
     */
    private void loadCoworkers() {
        if (AppUtils.isNetworkConnected(context)) {
            loadCoworkersTask = new HttpPostTask(this);
            if(showLoading){
                loadingLayout.setVisibility(View.VISIBLE);
            } else {
                showLoading = true;
            }
            String imei = ChatHelper.getImei(context);
            String myMobileNo = ChatHelper.getMasterContact(context);
            String params = AppUtils.buildImeiFlagRequest(imei, myMobileNo, "");
            loadCoworkersTask
                    .execute("https://api.example/service.asmx/GetCoworkers", params,
                            "2");

        }
    }

    /**
     * The views are set to null so that a late onResult finds loadingLayout null and returns
     * early. recyclerView and searchMenuItem keep their references, and the list's child views are
     * removed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(recyclerView != null){
            recyclerView.removeAllViews();
        }
        messageText = null;
        emailLayout = null;
        searchEdit = null;
        companyEmailEdit = null;
        submitEmailView = null;
        emptyStateText = null;
        inviteLayout = null;
        loadingLayout = null;
        leftBanner = null;
        rightBanner = null;

    }

}
