/*
 * Shows the signed-in user's coworkers and recommended coworker invites in a RecyclerView, gated
 * on a verified company email. onCreateView reads flags and the local ChatDatabase, loadContacts
 * fills coworkers and contacts (pending invites plus address-book emails on the company domain),
 * and updateViewState decides whether to show that local list or ask the server. Server replies
 * come back through onResult, routed by the tag passed to HttpPostTask: "2" for the coworker list,
 * which is written into the database before the adapter is rebuilt, and "999" for a company-email
 * update. Invites go out on AsyncTasks that post form data through ChatHelper, and contactsLock
 * guards the contacts list shared between the UI thread and the invite-all background thread.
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

public class CoworkerFragment extends Fragment implements HttpRequestListener, View.OnClickListener {
    Context context;
	private LinearLayout companyEmailLayout;
	TextView infoText;
	EditText searchEditText;
	private EditText emailEditText;
	TextView submitText;
	TextView statusText;
	LinearLayout emptyLayout;
	private LinearLayout progressLayout;
	private HttpPostTask companyEmailTask;
	Bundle arguments;
	private MessageDialog alertDialog;
	private HttpPostTask coworkersTask;
	/**
	 * Server contacts from the latest tag "2" reply that are not already ADDED locally; cleared at
	 * the start of each such reply.
	 */
	private ArrayList<ContactData> listItems=new ArrayList<>();
	private ChatDatabase contactStore;
	RecyclerView recyclerView;
	private LoadingDialog inviteDialog;
	private MenuItem searchItem;
	MenuItem closeItem;
	/**
	 * Cached copies of the two preference flags; updateViewState refreshes both before branching
	 * on them.
	 */
	boolean hasContacts;
	boolean emailVerified;
	/**
	 * Pending coworker invites from the database followed by address-book matches appended by
	 * matchContacts. inviteAllCoworkers reads it on a background thread, so replace it only inside
	 * contactsLock.
	 */
	List<ContactData> contacts=new ArrayList<>();
	List<ContactData> coworkers=new ArrayList<>();
	private List<ContactData> matchedContacts=new ArrayList<>();
	private String companyEmail;
	/**
	 * Company emails of known coworkers, used by matchContacts to leave them out of the matches.
	 * Entries are added and never removed.
	 */
	HashSet<String> existingEmails=new HashSet<>();
    /**
     * Address submitted in onClick; it is written to preferences and companyEmail only after the
     * tag "999" reply reports success.
     */
    private String pendingEmail;
	private String contactsList;
	/**
	 * One-shot switch: when false, the next fetchCoworkers skips the progress layout and sets it
	 * back to true.
	 */
	boolean showProgress=true;
    List<ContactData> recommended=new ArrayList<>();
    ArrayList<ContactData> allItems=new ArrayList<>();
	private LoadingDialog inviteAllDialog;
	MenuItem optionsItem;
	private InviteTask inviteTask;
	private InviteAllTask inviteAllTask;
	/**
	 * Held while contacts is copied for invite-all and while onResult replaces it, so the copy
	 * never sees a half-rebuilt list.
	 */
	private final Object contactsLock=new Object();
    /**
     * When true, onCreateOptionsMenu swaps in an invite-mode adapter and hides the info text.
     */
    boolean invitePending=false;
	public String fragmentName="com.galsano.gwc.Appmainfragment";
    private ImageView leftArrow,rightArrow;
	String contactType="coworker";
	Typeface regularFont;
	Typeface boldFont;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// context and contactStore are set first because loadContacts and updateViewState below
		// depend on both.
		View rootView = inflater.inflate(R.layout.coworker_fragment, container, false);
		context=getActivity();
		arguments=getArguments();
		contactStore= MainApplication.getDatabase(context);
		recyclerView=(RecyclerView) rootView.findViewById(R.id.recycler_view);
        leftArrow=(ImageView) rootView.findViewById(R.id.left_arrow);
        rightArrow=(ImageView) rootView.findViewById(R.id.right_arrow);
        LinearLayoutManager lm=new LinearLayoutManager(context);
        recyclerView.setLayoutManager(lm);
		recyclerView.setHasFixedSize(false);
        regularFont=AppUtils.getAvenirMediumTypeface(context);
		boldFont=AppUtils.getAvenirRomanTypeface(context);
		// Top padding equals the action bar height plus a dimension from AppUtils, so the first
		// row starts below the toolbar area.
		int top=AppUtils.getActionBarSize(context)+AppUtils.getDimensionSize(context);
		recyclerView.setPadding(recyclerView.getPaddingLeft(),top,recyclerView.getPaddingRight(),recyclerView.getPaddingBottom());
		if(arguments!=null&&arguments.containsKey("Main screen")){
			MainActivity.toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
		}

		int actionBarHeight=AppUtils.getActionBarSize(context);
		if(arguments!=null&&arguments.containsKey("Main screen")){
			// Only on the main screen does scrolling drive SlideHeaderAnimator, which receives the
			// action bar height measured above.
			recyclerView.setOnScrollListener(new SlideHeaderAnimator(this,context,actionBarHeight));
		}

		searchEditText=(EditText) rootView.findViewById(R.id.search_edit);
		searchEditText.addTextChangedListener(searchWatcher);
		infoText=(TextView) rootView.findViewById(R.id.info_text);
		infoText.setText(AppUtils.getStringResource(context,R.string.company_coworkers_info));
		companyEmailLayout=(LinearLayout) rootView.findViewById(R.id.email_layout);
		emailEditText=(EditText) rootView.findViewById(R.id.email_edit);
		statusText=(TextView) rootView.findViewById(R.id.status_text);
		submitText=(TextView) rootView.findViewById(R.id.submit_text);
		emptyLayout=(LinearLayout) rootView.findViewById(R.id.empty_layout);
		progressLayout=(LinearLayout) rootView.findViewById(R.id.progress_layout);
		progressLayout.setVisibility(View.GONE);
		submitText.setOnClickListener(this);
		// For the coworker list type, the list stays hidden until the email is verified;
		// updateViewState may change this later.
		if(contactType.equals("coworker")&&!AppUtils.isEmailVerified(context)) {
			recyclerView.setVisibility(View.GONE);
		}else{
			recyclerView.setVisibility(View.VISIBLE);
		}
		// searchItem belongs to the fragment instance, so after the view is recreated it can still
		// be expanded from before and is collapsed here.
		if(searchItem!=null){
			searchItem.collapseActionView();
		}
		hasContacts=AppUtils.isCmpMailUpdated(context);
		emailVerified=AppUtils.isEmailVerified(context);
		companyEmail= ChatHelper.getCompanyEmail(context);
		// The email entry form appears only while no company email is stored.
		if(companyEmail!=null&&!companyEmail.equals("")){
			companyEmailLayout.setVisibility(View.GONE);
		}else {
			companyEmailLayout.setVisibility(View.VISIBLE);
		}
		// loadContacts must run before updateViewState, whose local-list branch builds an adapter
		// from coworkers and contacts.
		loadContacts();
		updateViewState();
		setHasOptionsMenu(true);
		return rootView;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Scroll arrows are shown only in portrait.
		if(newConfig.orientation== Configuration.ORIENTATION_PORTRAIT) {
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.VISIBLE);
		}else {
			leftArrow.setVisibility(View.GONE);
			rightArrow.setVisibility(View.GONE);
		}
	}

	/**
	 * Both lists are reloaded from the database; coworker emails go into existingEmails before
	 * matchContacts runs so those people are not offered again as address-book matches.
	 */
	protected void loadContacts() {
		coworkers=contactStore.getCoworkerContacts();
		contacts=contactStore.getCoworkerInvites();
		if(coworkers.size()>0){
			for(int i=0;i<coworkers.size();i++){
				existingEmails.add(coworkers.get(i).getCmpyEmailId());
			}
		}
		matchContacts();
	}

	/**
	 * Three outcomes: with the company-mail-updated flag set, the server is asked and the list
	 * hidden until the reply; with a verified email, the server is asked only if the
	 * contacts-refreshed flag is set (which is then cleared), otherwise the local lists are shown;
	 * with neither, the empty layout is shown.
	 */
	private void updateViewState(){
		hasContacts=AppUtils.isCmpMailUpdated(context);
		emailVerified=AppUtils.isEmailVerified(context);
		if(hasContacts){
			statusText.setVisibility(View.GONE);
			fetchCoworkers();
			recyclerView.setVisibility(View.GONE);
		}else{
			if(emailVerified){
				if(AppUtils.isContactsRefreshed(context)){
					fetchCoworkers();
					AppUtils.writeBooleanPref("contacts_refreshed",false,context);
				}else {
					statusText.setVisibility(View.GONE);
					emptyLayout.setVisibility(View.GONE);
					// Built with isInviteMode false and no title, so recommended contacts follow a
					// "Recommended" header row.
					CoworkerAdapter adapter = new CoworkerAdapter(context, coworkers,contacts,false,null);
					recyclerView.setAdapter(adapter);
				}
			}else{
				emptyLayout.setVisibility(View.VISIBLE);
			}
			
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// setupSearchView points searchEditText at the toolbar's field, replacing the one found in
		// the layout.
		setupSearchView(menu);
        if(invitePending){
            CoworkerAdapter adapter=new CoworkerAdapter(context,coworkers,contacts,true,null);
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
            infoText.setVisibility(View.GONE);
        }
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		switch(item.getItemId()){
		// Progress is shown only when online; fetchCoworkers does nothing offline, so an offline
		// refresh leaves the current list visible.
		case R.id.menu_refresh:
			if(AppUtils.isNetworkConnected(context)){
				progressLayout.setVisibility(View.VISIBLE);
				recyclerView.setVisibility(View.GONE);
			}
			fetchCoworkers();
			break;
		case R.id.action_settings:
			startActivity(new Intent(context,ProfileActivity.class));
			break;
		case R.id.action_recommended_coworkers:
			intent=new Intent(context,InvitationActivity.class);
			intent.putExtra("ClassType","Invite");
			intent.putExtra("ClassType","Contacts");
			startActivity(intent);
			break;
		}
		// Returns the superclass result rather than true for the handled items.
		return super.onOptionsItemSelected(item);
	}
	
	private void setupSearchView(Menu menu) {
		// searchWatcher is attached here as well as in onCreateView, so typing in either the
		// layout field or the toolbar field reaches it.
		searchEditText=(EditText) menu.findItem(R.id.search).getActionView().findViewById(R.id.search_edit);
            searchEditText.addTextChangedListener(searchWatcher);
		searchItem=menu.findItem(R.id.search);
		// SearchMenuListener5 receives the fragment and menu to handle expand and collapse of the
		// search item.
		MenuItemCompat.setOnActionExpandListener(searchItem, new SearchMenuListener5(this, menu));
	}
	
	// Adds address-book emails on the same domain as the company email that are not coworkers yet.
	private void matchContacts(){
		// The address-book string is read on each call even when there is no company email to
		// match against.
		contactsList=AppUtils.getContactEmailWithoutPhone(context);
		if(companyEmail==null||companyEmail.equals("")){
			return;
		}
		String domain="";
		if(companyEmail.contains("@")){
			String[] domains=companyEmail.split("@");
			domain=domains[1];
		}
		if(contactsList!=null&&!contactsList.equals("")){
			try{
				matchedContacts.clear();
				List<String> allContants=Arrays.asList(contactsList.split(","));
				Set<String> list=new HashSet<>(allContants);
				String[] arr=new String[list.size()];
				list.toArray(arr);
				for(int i=0;i<arr.length;i++) {
					if (arr[i].contains("@")) {
						// An entry ending in "@" keeps an empty second part, which matches no
						// domain.
						String[] parts = arr[i].split("@", -1);
						String emailDomain = parts[1];
						if (emailDomain.equalsIgnoreCase(domain)) {
							ContactData contact = new ContactData();
							// Name and email are the same string and the number is empty; the
							// adapter uses both facts for how the row and invite button look.
							contact.setName(arr[i]);
							contact.setProfilePic("");
							contact.setCmpyEmailId(arr[i]);
							contact.setNumber("");
							// This exclusion uses exact, case-sensitive string equality against
							// known coworker emails.
							if (!existingEmails.contains(contact.getCmpyEmailId())) {
								matchedContacts.add(contact);
							}
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		// Matches are appended, so callers reload contacts from the database before each call to
		// keep earlier matches from stacking.
		contacts.addAll(matchedContacts);
	}

	void startInviteTask(ContactData contact){
		// An AsyncTask can run only once, so a finished task is dropped and a new one made. While
		// one is pending or running the contact argument is ignored: a second call during invite A
		// leaves contact B uninvited.
		if(inviteTask!=null&&inviteTask.getStatus()==AsyncTask.Status.FINISHED){
			inviteTask.cancel(true);
			inviteTask=null;
		}
		if(inviteTask==null){
			inviteTask=new InviteTask(contact);
		}
		if(inviteTask!=null&&inviteTask.getStatus()!=AsyncTask.Status.RUNNING){
			inviteTask.execute(new Boolean[]{false});
		}
	}

		/**
		 * Runs on InviteTask's background thread. It posts the contact's number, name and email
		 * with the user's own number to the "InvitetoCoworkers" method and returns true only when
		 * the reply is JSON whose STATUS equals "success" ignoring case; a null contact, null
		 * reply, missing STATUS or any exception yields false.
		 */
		public boolean sendInvite(ContactData contact){
			try {
					if (contact != null) {
						ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
						nameValuePairs.add(new BasicNameValuePair("toMobileNo", contact.getNumber()));
						nameValuePairs.add(new BasicNameValuePair("UserName", contact.getName()));
						nameValuePairs.add(new BasicNameValuePair("toEmail",contact.getCmpyEmailId()));
						nameValuePairs.add(new BasicNameValuePair("MobileNo",ChatHelper.getMasterContact(context)));
						String method = "InvitetoCoworkers";
						String reply = ChatHelper.postFormToService(nameValuePairs, method);
						if (reply != null) {
							try {
								JSONObject jobject = new JSONObject(reply);
								if (jobject != null && jobject.length() > 0) {
									String status = jobject.getString("STATUS");
									if (status != null && status.equalsIgnoreCase("success")) {
										return true;
									}
								}
							} catch (JSONException je) {
								je.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
			}catch(Exception e){
				e.printStackTrace();
			}
			return false;
		}
	/**
	 * Same lifecycle rule as startInviteTask: a finished task is replaced, a running one is left
	 * alone.
	 */
	final void startInviteAllTask(){
		if(inviteAllTask!=null&&inviteAllTask.getStatus()==AsyncTask.Status.FINISHED){
			inviteAllTask.cancel(true);
			inviteAllTask=null;
		}
		if(inviteAllTask==null){
			inviteAllTask=new InviteAllTask();
		}
		if(inviteAllTask!=null&&inviteAllTask.getStatus()!=AsyncTask.Status.RUNNING){
			inviteAllTask.execute(new Boolean[]{false});
		}
	}

	/**
	 * Runs on InviteAllTask's background thread and returns true only on a JSON reply with STATUS
	 * "success".
	 */
	public boolean inviteAllCoworkers(){
		try {
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
					List<JSONObject> list;
					// Copying under the lock snapshots contacts so onResult can replace the list
					// on the UI thread meanwhile.
					synchronized(contactsLock){
						list = new ArrayList<JSONObject>(contacts.size());
						for(int i=0;i<contacts.size();i++){
							JSONObject cmp=new JSONObject();
							cmp.put("mobileNo",contacts.get(i).getNumber());
							cmp.put("email",contacts.get(i).getCmpyEmailId());
							list.add(cmp);
						}
					}
					nameValuePairs.add(new BasicNameValuePair("UserName",ChatHelper.getMyName(context)));
					// The list's toString joins each JSONObject's text inside brackets, producing
					// a JSON array; address-book matches send an empty mobileNo.
					nameValuePairs.add(new BasicNameValuePair("Contacts",list.toString()));
					nameValuePairs.add(new BasicNameValuePair("MobileNo",ChatHelper.getMasterContact(context)));
					nameValuePairs.add(new BasicNameValuePair("Flag", ""));
					String method = "InviteMultipleCoworkers";
					String reply = ChatHelper.postFormToService(nameValuePairs, method);
					if (reply != null) {
						try {
							JSONObject jobject = new JSONObject(reply);
							if (jobject != null && jobject.length() > 0) {
								String status = jobject.getString("STATUS");
								if (status != null && status.equalsIgnoreCase("success")) {
									return true;
								}
							}
						} catch (JSONException je) {
							je.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
                    }


				}catch(Exception e){
					e.printStackTrace();
				}
		return false;
	}
	/**
	 * Clearing the reference after dismissing lets onPreExecute start from a fresh dialog each
	 * time.
	 */
	private void dismissInviteDialog(){
		if(inviteDialog!=null){
			if(inviteDialog.isShowing()){
				inviteDialog.dismiss();
			}
			inviteDialog=null;
		}
	}
	private void dismissInviteAllDialog(){
		if(inviteAllDialog!=null){
			if(inviteAllDialog.isShowing()){
				inviteAllDialog.dismiss();
			}
			inviteAllDialog=null;
		}
	}
	/**
	 * Posts the whole contacts list once and reports the outcome with a toast. The loading dialog
	 * is cancelable, but cancelling only closes it; the request still completes.
	 */
	public class InviteAllTask extends AsyncTask<Boolean, Void, Boolean>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dismissInviteAllDialog();
			inviteAllDialog=new LoadingDialog(context,AppUtils.getStringResource(context,R.string.loading));
			inviteAllDialog.setCancelable(true);
			inviteAllDialog.setCanceledOnTouchOutside(false);
			inviteAllDialog.show();
		}
		@Override
		protected Boolean doInBackground(Boolean... params) {
			return inviteAll(params);
		}
		protected Boolean inviteAll(Boolean... params){
			return inviteAllCoworkers();
		}
		@Override
		protected void onPostExecute(Boolean result) {
			showResult(result);
		}
		protected void showResult(Boolean result){
			super.onPostExecute(result);
			// The toast appears only while the dialog reference is still set; it is not cleared
			// here.
			if(inviteAllDialog!=null){
				inviteAllDialog.dismiss();
				if(result){
					AppUtils.showToast(context,AppUtils.getStringResource(context,R.string.request_submitted));
				}else{
					AppUtils.showToast(context,AppUtils.getStringResource(context,R.string.request_failure));
				}
			}
		}
	}
	/**
	 * Invites the single contact fixed at construction, showing a loading dialog until the reply.
	 */
	public class InviteTask extends AsyncTask<Boolean, Void, Boolean>{
		private ContactData contact;
		public InviteTask(ContactData contact){
			this.contact=contact;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dismissInviteDialog();
			inviteDialog=new LoadingDialog(context,AppUtils.getStringResource(context,R.string.loading));
			inviteDialog.setCancelable(true);
			inviteDialog.setCanceledOnTouchOutside(false);
			inviteDialog.show();
		}
		@Override
		protected Boolean doInBackground(Boolean... params) {
			return doInvite(params);
		}
		protected Boolean doInvite(Boolean... params){
			return sendInvite(contact);
		}
		@Override
		protected void onPostExecute(Boolean result) {
			showResult(result);
		}
		protected void showResult(Boolean result){
			super.onPostExecute(result);
			if(inviteDialog!=null){
				inviteDialog.dismiss();
				if(result){
					AppUtils.showToast(context,AppUtils.getStringResource(context,R.string.request_submitted));
				}else{
					AppUtils.showToast(context,AppUtils.getStringResource(context,R.string.request_failure));
				}
			}
		}
	}
	
	/**
	 * items holds the coworkers, then, when no title is given and there are recommendations, a
	 * placeholder ContactData named "Recommended" followed by those recommendations. With 2
	 * coworkers and 3 recommendations there are 6 rows and row 2 is the header. A non-null title
	 * means search results: no header and names highlighted against the title.
	 */
	class CoworkerAdapter extends RecyclerView.Adapter<CoworkerAdapter.ContactViewHolder>{
		final CoworkerFragment fragment = CoworkerFragment.this;
		/**
		 * Overwritten on every bind, so it holds whichever row was bound last.
		 */
		ContactData currentContact;
		private List<ContactData> coworkerItems=new ArrayList<ContactData>();
		private List<ContactData> recommendedItems=new ArrayList<ContactData>();
        List<ContactData> items=new ArrayList<>();
		Context context;
		boolean isInviteMode;
		private String title;
		public CoworkerAdapter(Context context,List<ContactData> coworkers,List<ContactData> recommendedContacts,boolean isInviteMode,String title) {
			this.context=context;
			coworkerItems=coworkers;
			recommendedItems=recommendedContacts;
			this.isInviteMode=isInviteMode;
			this.title=title;
            items.addAll(coworkers);
            if(title==null) {
                if (recommendedContacts != null && recommendedContacts.size() > 0) {
                    ContactData recommend = new ContactData("Recommended", null, null, null);
                    items.add(recommend);
                    items.addAll(recommendedContacts);
                }
            }
		}
		public class ContactViewHolder extends RecyclerView.ViewHolder {
			public ImageView avatar,icon;
			public Button inviteButton;
			public TextView titleText;
			public TextView nameText;
			public TextView phoneText;
			public View divider;
			public View separator;
			public ProgressBar progressBar;
			/**
			 * Fonts are fetched for each holder using the fragment's context, not the adapter's.
			 */
			public Typeface nameFont=AppUtils.getGravityBoldTypeface(CoworkerFragment.this.context);
			public Typeface phoneFont=AppUtils.getGravityLightTypeface(CoworkerFragment.this.context);
			public LinearLayout actionLayout,itemLayout;
			public CheckBox checkBox;
			public TextView emailText;
			public TextView statusText;
            public TextView sectionHeader;
            public TextView countText;
			public LinearLayout headerLayout;
			public ContactViewHolder(View rootView) {
				super(rootView);
				titleText=(TextView) rootView.findViewById(R.id.title_text);
				nameText=(TextView) rootView.findViewById(R.id.name_text);
				nameText.setTypeface(nameFont);
				phoneText=(TextView) rootView.findViewById(R.id.invite_text);
				phoneText.setTypeface(phoneFont);
				statusText=(TextView)rootView.findViewById(R.id.status_text);
				emailText=(TextView) rootView.findViewById(R.id.email_text);
				emailText.setTypeface(phoneFont);
				avatar=(ImageView) rootView.findViewById(R.id.avatar);
                inviteButton=(Button) rootView.findViewById(R.id.invite_button);
				divider=rootView.findViewById(R.id.grid_divider);
				separator=rootView.findViewById(R.id.header_divider);
				progressBar=(ProgressBar) rootView.findViewById(R.id.progress_bar);
				actionLayout=(LinearLayout)rootView.findViewById(R.id.action_layout);
				checkBox=(CheckBox) rootView.findViewById(R.id.checkbox);
				itemLayout=(LinearLayout) rootView.findViewById(R.id.item_layout);
                sectionHeader=(TextView) rootView.findViewById(R.id.section_header);
                countText=(TextView) rootView.findViewById(R.id.header_count_text);
				headerLayout=(LinearLayout) rootView.findViewById(R.id.holder_layout);
				icon=(ImageView) rootView.findViewById(R.id.title_icon_green);
				// The green title icon is always hidden.
				icon.setVisibility(View.GONE);
			}
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		@Override
		public void onBindViewHolder(ContactViewHolder holder, int position) {
			bindContact(holder,position);
		}
		public void bindContact(ContactViewHolder holder,int position){
			currentContact=items.get(position);
			if(currentContact!=null){
				String url=currentContact.getProfilePic();
                // When the contact's profile-picture setting is "off", the row position as text is
                // passed in place of the picture URL.
                if(currentContact.getShowProfilePic()!=null&&currentContact.getShowProfilePic().equalsIgnoreCase("off")){
                    String noImage="";
					boolean hasBorder=true;
					loadAvatar(noImage+position,holder.avatar,true,holder.progressBar,currentContact.getNumber(),currentContact.getName(),holder.statusText,position,hasBorder);
				}else{
                String tempUrl=url;
				boolean hasBorder=true;
				loadAvatar(tempUrl,holder.avatar,true,holder.progressBar,currentContact.getNumber(),currentContact.getName(),holder.statusText,position,hasBorder);
				}

                if(position!=0&&!TextUtils.isEmpty(items.get(position-1).getName())&&!TextUtils.isEmpty(currentContact.getName())){
                    // The separator shows when the first letter differs from the previous row's.
                    // Rows with an empty name are skipped.
                    char currentCharacter=items.get(position-1).getName().charAt(0);
					char firstCharacter=currentContact.getName().charAt(0);
					if(currentCharacter!=firstCharacter){
						holder.separator.setVisibility(View.VISIBLE);
					}else{
						holder.separator.setVisibility(View.INVISIBLE);
					}
				}
			}
			if(currentContact!=null) {
				String globalNumber = currentContact.getGlobalNumber();
				String code = currentContact.getCountryCode();
				String phoneNumber = "";

				if (globalNumber != null && globalNumber.startsWith("00")) {
					phoneNumber=globalNumber.replaceFirst("00","");
				} else if (globalNumber != null && globalNumber.startsWith("+")) {
				} else if(globalNumber != null && globalNumber.startsWith("++")){
				}else if(code!=null&&!TextUtils.isEmpty(code)){
					phoneNumber ="+" + code;
				}

                // A non-empty title highlights the name against it; otherwise rows named
                // "Coworkers" or "Recommended" become section headers with the item body hidden,
                // and all other rows show the body.
                if(title!=null&&!TextUtils.isEmpty(title)){
					String sourceString=currentContact.getName();
					AppUtils.highlightForegroundText(context,holder.nameText,sourceString,title);
				}else if(currentContact.getName().equals("Coworkers")){
					holder.sectionHeader.setVisibility(View.VISIBLE);
					holder.countText.setVisibility(View.VISIBLE);
					holder.sectionHeader.setText("COWORKERS");
					holder.countText.setText(""+coworkerItems.size());
					holder.headerLayout.setVisibility(View.GONE);
				}
				else if(currentContact.getName().equals("Recommended")){
					holder.sectionHeader.setVisibility(View.VISIBLE);
					holder.countText.setVisibility(View.VISIBLE);
					holder.sectionHeader.setText("Recommended");
					// The header count is the size of the recommended list passed to the
					// constructor, e.g. "Invite All 3".
					holder.countText.setText("Invite All " + recommendedItems.size());
					holder.headerLayout.setVisibility(View.GONE);
				}else {
					holder.sectionHeader.setVisibility(View.GONE);
					holder.countText.setVisibility(View.GONE);
					holder.headerLayout.setVisibility(View.VISIBLE);
					if(currentContact.getName()==currentContact.getCmpyEmailId()){
						String[] parts=currentContact.getName().split("@");
						holder.nameText.setText(parts[0]);
					}else {
						holder.nameText.setText(currentContact.getName());
					}
				}
			}
			holder.emailText.setVisibility(View.VISIBLE);
			holder.emailText.setText(currentContact.getCmpyEmailId());
			holder.phoneText.setVisibility(View.VISIBLE);
			// Without a number, the phone line shows the email and the email line goes invisible
			// but keeps its space; otherwise the phone line is "+" plus country code plus number,
			// e.g. code "44" and number "123" give "+44123".
			if (currentContact.getNumber() == null || currentContact.getNumber().equals("")) {
				holder.phoneText.setText(currentContact.getCmpyEmailId());
				holder.emailText.setVisibility(View.INVISIBLE);
			} else {
				holder.phoneText.setText("+" + currentContact.getCountryCode() + currentContact.getNumber());
			}
			if(currentContact!=null){
				// The invite button is hidden when the contact is not an invite and has a
				// non-empty number or a null one; the next check shows it again for null numbers.
				// An address-book match with number "" keeps the button.
				if(!currentContact.isCoworkerInvite()&&(currentContact.getNumber()==null||!currentContact.getNumber().equals(""))){
					holder.inviteButton.setVisibility(View.GONE);
				}else{
					holder.inviteButton.setVisibility(View.VISIBLE);
					holder.inviteButton.setText("Invite");
					holder.actionLayout.setVisibility(View.VISIBLE);
				}
			}
			if(currentContact!=null&&currentContact.getNumber()==null){
				holder.inviteButton.setVisibility(View.VISIBLE);
			}
			// Listeners capture the position at bind time.
			holder.itemLayout.setOnClickListener(new ContactItemClickListener(this,position));
			holder.countText.setOnClickListener(new RetryClickListener3(this));
			holder.inviteButton.setOnClickListener(new ContactSelectListener(this,position));
		}
		private void loadAvatar(String url,ImageView avatar, boolean hasPlaceholder, final ProgressBar progressBar,String contactNumber,String name,TextView statusText,int position,boolean hasBorder){
			// Everything is delegated to MainApplication.setInitialsAvatar at a fixed 200×200
			// size.
			MainApplication.setInitialsAvatar(url,avatar,200,200,statusText,name,position,hasBorder);
		}
		@Override
		public ContactViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {		
			LayoutInflater inflater=LayoutInflater.from(context);
			View rootView=inflater.inflate(R.layout.contact_row, null);
			ContactViewHolder holder=new ContactViewHolder(rootView);
			return holder;
		}
		
	}
	/**
	 * One watcher per fragment instance, created before onCreateView runs and shared by both
	 * search fields.
	 */
	TextWatcher searchWatcher=new SearchTextWatcher6(this);

	/**
	 * Tag "2" is the GetCoworkers reply from fetchCoworkers and "999" the UpdateCompanyEmail reply
	 * from onClick. A null result only hides the progress layout.
	 */
	@Override
	public void onResult(Object result, String tag) {
		// Responses that arrive after the view is gone are dropped.
		if(progressLayout==null){
			return;
		}
		progressLayout.setVisibility(View.GONE);
		if(result!=null){
			if(tag.equalsIgnoreCase("2")){
				listItems.clear();
				JSONObject object = (JSONObject) result;
                try{
					ChatDatabase datase;
					String masterNumber;
					JSONObject jobject;
					if(object.has("STATUS")){
						String status=object.getString("STATUS");
						if (object.getString("STATUS").equalsIgnoreCase("success")) {
							statusText.setVisibility(View.GONE);
							infoText.setVisibility(View.GONE);
							emptyLayout.setVisibility(View.GONE);
							datase= MainApplication.getDatabase(context);
							masterNumber= ChatHelper.getMasterContact(context);
                            // All coworker and invite flags in the database are cleared first, so
                            // only people named in this reply end up flagged.
                            datase.setAllCoworkers(false);
							datase.setAllCoworkerInvites(false);
							AppUtils.saveBooleanPref("cmp_mail_updated",false,context);
                            emailVerified=true;
							AppUtils.storeBooleanPref("email_verified",true,context);
							JSONArray docArray=null;
							try {
								// Each entry must carry every key read below; a missing key
								// throws, stops the remaining entries, and is caught further down,
								// after which the list is still rebuilt from the database.
								docArray=object.getJSONArray("COWORKERS");
								for(int i=0;i<docArray.length();i++){
									jobject = docArray.getJSONObject(i);
									ContactData contact = new ContactData();
									String liststatus = jobject.getString("STATUS");
									String mobileNumber = jobject.getString("MOBILENO");
									String userName = jobject.getString("USER_NAME");
									String imeiNumber = jobject.getString("IMEI_NO");
									String countryCode = jobject.getString("COUNTRY_CODE");
									String devicetype = jobject.getString("PLATFORM");
									String imageUrl = jobject.getString("PROFILE_PIC");
									String email=jobject.getString("EMAIL");
									String Lastseen = jobject.getString("PrivacyLastseen");
									String ProfilePic = jobject.getString("PrivacyProfilePic");
									String status1 = jobject.getString("PrivacyStatus");
									contact.setName(userName);

									contact.setImeiNo(imeiNumber);
									contact.setCountryCode(countryCode);
									contact.setDeviceType(devicetype);
									contact.setNumber(mobileNumber);
									contact.setCmpyEmailId(email);
									if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
										// A non-empty picture path is prefixed with a fixed
										// storage base URL.
										imageUrl = "https://storage.example/Storage" + imageUrl;
									}
									contact.setProfilePic(imageUrl);
									contact.setStatusText(liststatus);
									boolean coworkerInvite = false;
									// Entries with no number or with the user's own number are
									// skipped; an "INVITE" status, ignoring case, marks the entry
									// as an invite.
									if (mobileNumber != null && !TextUtils.isEmpty(mobileNumber) && !mobileNumber.equalsIgnoreCase(masterNumber)) {
										if (liststatus.equalsIgnoreCase("INVITE")) {
											coworkerInvite = true;
										}else{
											coworkerInvite = false;
										}
										contact.setCoworker(coworkerInvite);
										contact.setArDistance("COWORKER");
										listItems.add(contact);
										ContactData contactData=datase.getContactByNumber(mobileNumber);
										if(contactData!=null){
											datase.updateCompanyEmail(mobileNumber,email);
											String contactStatus=contactData.getContactStatus();
											// A contact already saved as ADDED is dropped from
											// listItems and, unless it is an invite, flagged as a
											// coworker.
											if(contactStatus!=null&&contactStatus.equalsIgnoreCase(ContactStatus.ADDED.toString())){
												listItems.remove(contact);
												if(!coworkerInvite){
													datase.setCoworker(mobileNumber,true);
												}
											}
										}else {
										    String recommendedStatus=ContactStatus.RECOMMENDED.toString();
                                            // An unknown number is saved as a RECOMMENDED contact
                                            // whose id is the IMEI and number joined by "/", or
                                            // "0/" plus the number without an IMEI: number "123"
                                            // gives "0/123", IMEI "ab" gives "ab/123".
                                            String recommendedJabberId="0/" + mobileNumber;
											if(countryCode==null){
												countryCode="";
											}
											if(imeiNumber!=null&&!TextUtils.isEmpty(imeiNumber)){
												recommendedJabberId=imeiNumber+"/"+mobileNumber;
											}
											ContactData recommend = new ContactData(0, userName, mobileNumber, "",
                                                    countryCode, "",
                                                    "", recommendedJabberId, 0, imageUrl, "", recommendedStatus, "", "", countryCode+mobileNumber, "on", "on", Lastseen, ProfilePic, "", 0, status1);
											recommend.setCmpyEmailId(email);
											datase.saveContact(recommend);
										}
										datase.setCoworkerInvite(mobileNumber,coworkerInvite);
									}
								}

								// OTHERS is optional and handled the same way, except entries are
								// tagged "OTHER" and the invite flag is set before the number
								// filter.
								if(object.has("OTHERS")) {
								docArray = object.getJSONArray("OTHERS");
								for (int i = 0; i < docArray.length(); i++) {

									jobject = docArray.getJSONObject(i);
									ContactData contact = new ContactData();
									String liststatus = jobject.getString("STATUS");
									String mobileNumber = jobject.getString("MOBILENO");
									String userName = jobject.getString("USER_NAME");
									String imeiNumber = jobject.getString("IMEI_NO");
									String countryCode = jobject.getString("COUNTRY_CODE");
									String devicetype = jobject.getString("PLATFORM");
									String imageUrl = jobject.getString("PROFILE_PIC");
									String Lastseen = jobject.getString("PrivacyLastseen");
									String ProfilePic = jobject.getString("PrivacyProfilePic");
									String status1 = jobject.getString("PrivacyStatus");

									contact.setName(userName);
									contact.setImeiNo(imeiNumber);
									contact.setCountryCode(countryCode);
									contact.setDeviceType(devicetype);

									contact.setNumber(mobileNumber);
									String email=jobject.getString("EMAIL");
									contact.setCmpyEmailId(email);
									contact.setStatusText(Lastseen);
									contact.setStatusText(ProfilePic);
									contact.setStatusText(status1);
									if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
										imageUrl = "https://storage.example/Storage" + imageUrl;
									}
									contact.setProfilePic(imageUrl);
									contact.setStatusText(liststatus);
									contact.setArDistance("OTHER");
									boolean coworkerInvite = false;
									if (liststatus.equalsIgnoreCase("INVITE")) {
										coworkerInvite = true;
									}else{
										coworkerInvite = false;
									}
									contact.setCoworker(coworkerInvite);
									if (mobileNumber != null && !TextUtils.isEmpty(mobileNumber) && !mobileNumber.equalsIgnoreCase(masterNumber)) {
										listItems.add(contact);
										ContactData contactData=datase.getContactByNumber(mobileNumber);
										if(contactData!=null){
											datase.updateCompanyEmail(mobileNumber,email);
											String contactStatus=contactData.getContactStatus();
											if(contactStatus!=null&&contactStatus.equalsIgnoreCase(ContactStatus.ADDED.toString())){
												listItems.remove(contact);
												if(!coworkerInvite){
													datase.setCoworker(mobileNumber,true);
												}
											}
										}else {
											String recommendedStatus=ContactStatus.RECOMMENDED.toString();
											String recommendedJabberId="0/" + mobileNumber;
											if(countryCode==null){
												countryCode="";
											}
											if(imeiNumber!=null&&!TextUtils.isEmpty(imeiNumber)){
												recommendedJabberId=imeiNumber+"/"+mobileNumber;
											}
											ContactData recommend = new ContactData(0, userName, mobileNumber, "",
													countryCode, "",
													"", recommendedJabberId, 0, imageUrl, "", recommendedStatus, "", "", countryCode+mobileNumber, "on", "on", Lastseen, ProfilePic, "", 0, status1);
											recommend.setCmpyEmailId(email);
											datase.saveContact(recommend);
										}
										datase.setCoworkerInvite(mobileNumber,coworkerInvite);
									}
								}
							}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}

							synchronized(contactsLock){
								contacts.clear();
								contacts=datase.getCoworkerInvites();
								matchContacts();
								// The adapter is replaced only when there are coworkers, invites or
								// matched contacts; otherwise the list already shown stays.
								if(contacts.size()>0||datase.getCoworkerContacts().size()>0){
									recyclerView.setVisibility(View.VISIBLE);
									// coworkers is reloaded and existingEmails extended first,
									// then contacts reloaded and matched again, so the final
									// matches also exclude coworkers just saved; the first
									// matchContacts above ran against the older emails.
									coworkers.clear();
									coworkers=datase.getCoworkerContacts();
									for(int i=0;i<coworkers.size();i++){
										existingEmails.add(coworkers.get(i).getCmpyEmailId());
									}
									contacts=datase.getCoworkerInvites();
									matchContacts();

									// Invite-mode adapter built from the freshly reloaded
									// coworkers and contacts.
									CoworkerAdapter adapter=new CoworkerAdapter(context,coworkers,contacts,true,null);
									recyclerView.setAdapter(adapter);
								}
							}
					}else {
                        // A reply whose STATUS is not "success" clears every coworker flag, hides
                        // the list and marks the email unverified. A reply without STATUS changes
                        // nothing beyond hiding progress.
                        contactStore.setAllCoworkers(false);
						contactStore.setAllCoworkerInvites(false);
						recyclerView.setVisibility(View.GONE);
						emptyLayout.setVisibility(View.VISIBLE);
						AppUtils.storeBooleanPref("email_verified", false, context);
					}
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(tag.equals("999")){
				progressLayout.setVisibility(View.GONE);
				// Success is a substring test on the reply text, case-sensitive.
				if(result.toString().contains("success")){
					AppUtils.saveBooleanPref("cmp_mail_updated",true,context);
					AppUtils.storeBooleanPref("email_verified",false,context);
					// commit writes synchronously, so the new company email is stored before the
					// branching below re-reads preferences.
					SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
					SharedPreferences.Editor edit = sharedPrefs.edit();
					edit.putString("mycompanyemail",pendingEmail);
					companyEmail=pendingEmail;

					edit.commit();
					Toast.makeText(context,"Successfully accepted",Toast.LENGTH_SHORT).show();
					companyEmailLayout.setVisibility(View.GONE);
					// These locals shadow the fields, so the fields keep their old values. The
					// branching mirrors updateViewState except that the local-list path also makes
					// the list visible and uses invite mode.
					boolean hasContacts=AppUtils.isCmpMailUpdated(context);
					boolean emailVerified=AppUtils.isEmailVerified(context);
					if(hasContacts){
						statusText.setVisibility(View.GONE);
						fetchCoworkers();
						recyclerView.setVisibility(View.GONE);
					}else{
						if(emailVerified){
                            if(AppUtils.isContactsRefreshed(context)){
                                fetchCoworkers();
                                AppUtils.writeBooleanPref("contacts_refreshed",false,context);
                            }else {
                                statusText.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                CoworkerAdapter adapter = new CoworkerAdapter(context, coworkers,contacts,true,null);
                                recyclerView.setAdapter(adapter);
                            }
                        }else{
							emptyLayout.setVisibility(View.VISIBLE);
						}
						
					}
				}
			}else{
				// Any other tag shows coworkersTask's error message.
				AppUtils.showToast(context,coworkersTask.getErrorMessage());
			}
		}
	}

	@Override
	public Context getContext() {
		// Returns the activity stored in onCreateView; null before the first onCreateView.
		return context;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.submit_text:
			// Online, a new MessageDialog is made on each submit; offline, an existing one is
			// reused.
			if(AppUtils.isNetworkConnected(context)){
				alertDialog=new MessageDialog(context);
				if(emailEditText.getText().toString().length()>0 ){
					// The address must be non-empty, match isValidEmail and pass
					// isCompanyEmailDomain; only then is it kept in pendingEmail and sent with tag
					// "999".
					if(isValidEmail()){
						if(isCompanyEmailDomain()){
                            pendingEmail=emailEditText.getText().toString().trim();
							companyEmailTask=new HttpPostTask(this);
							progressLayout.setVisibility(View.VISIBLE);
							String request= AppUtils.buildImeiMobileFlagParam(ChatHelper.getImei(context), ChatHelper.getMasterContact(context),emailEditText.getText().toString().trim());
							companyEmailTask.execute("https://api.example/AppService/service.asmx/UpdateCompanyEmail",request,"999");
						}else{
							alertDialog.showMessage(AppUtils.getStringResource(context,R.string.company_domain));
						}
					}else{
						alertDialog.showMessage(AppUtils.getStringResource(context,R.string.invalind_email));
					}

				}else{
					alertDialog.showMessage(AppUtils.getStringResource(context,R.string.invalind_email));
				}
			}else{
				if(alertDialog==null){
					alertDialog=new MessageDialog(context);
				}
				alertDialog.showMessage(AppUtils.getStringResource(context, R.string.no_network));
			}
			break;
		case R.id.close_button:
			// The close button clears the search text, which SearchTextWatcher6 sees, hides the
			// keyboard and collapses the search item.
			if(searchEditText!=null){
				searchEditText.setText("");
				AppUtils.hideKeyboard(context,searchEditText);
			}
			if(searchItem!=null){
				searchItem.collapseActionView();
			}
			break;
		}
	}

	private boolean isValidEmail() {
		return emailEditText.getText().toString().trim().matches("[a-zA-Z0-9\\.\\_\\-]+@[a-zA-Z0-9\\-\\_\\.]+\\.[a-zA-Z0-9]{2,}");
	}

	// Rejects addresses from common public mail providers.
	private boolean isCompanyEmailDomain(){
		// Text without "@" is rejected; otherwise the part after the first "@" is compared,
		// ignoring case, with three fixed public domains.
		boolean isValid=false;
		String email=emailEditText.getText().toString().trim();
		String domain;
		if(email.contains("@")){
			String[] domains=email.split("@");
			domain=domains[1];
			if(!domain.equalsIgnoreCase("gmail.com")&&!domain.equalsIgnoreCase("yahoo.com")&&!domain.equalsIgnoreCase("rediff.com")){
				isValid=true;
			}
		}
		return isValid;
	}
	private void fetchCoworkers(){
		// Offline the call does nothing, so any progress layout the caller showed stays up.
		if (AppUtils.isNetworkConnected(context)) {
			coworkersTask =new HttpPostTask(this);
			if(showProgress){
				progressLayout.setVisibility(View.VISIBLE);
			}else{
				showProgress=true;
			}
			String cmpyparam = AppUtils.buildImeiFlagRequest(ChatHelper.getImei(context), ChatHelper.getMasterContact(context),"");
			// Tag "2" routes the reply to the coworker-list branch of onResult.
			coworkersTask.execute("https://api.example/AppService/service.asmx/GetCoworkers",cmpyparam,"2");
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(recyclerView!=null){
			recyclerView.removeAllViews();
		}
		// Clearing the view references makes onResult drop replies that arrive after the view is
		// destroyed, through its progressLayout null check.
		infoText=null;
		companyEmailLayout=null;
		searchEditText=null;
		emailEditText=null;
		submitText=null;
		statusText=null;
		emptyLayout=null;
		progressLayout=null;
		leftArrow=null;
		rightArrow=null;
	}

}
