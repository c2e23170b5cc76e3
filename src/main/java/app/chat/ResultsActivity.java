/*
 * Shows the results of a nearby-people search as a horizontal list of nearby friends and a
 * three-column grid of other nearby users. onCreate reads the search filters and the first JSON
 * response from the intent extras, turns each entry into a ChatRequest, and binds the lists to
 * FriendsAdapter and NearbyUsersAdapter. NearbyPagingListener starts NearbyUsersTask as the grid
 * scrolls to fetch later pages. The task posts the same filters with the current pageNumber and
 * appends to the nearbyUsers list that the grid adapter already holds. pageNumber, that list and
 * avatarIndex are the state these parts share, and bindViews must run before any of them touch
 * views.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the two friends-list arrow buttons, registered in
 * bindViews.
 */
public class ResultsActivity extends BaseActivity implements View.OnClickListener {

	private RecyclerView usersRecycler;
	public NearbyUsersAdapter usersAdapter;
	RecyclerView friendsRecycler;
	private Context context;
	LayoutInflater inflater;
	NearbyGridLayoutManager gridLayoutManager;
	private RecyclerView bannerRecycler;
	private ChatDatabase presenceStore;
	private Bundle extras;
	String street;
	private String latitude;
	private String longitude;
	private TextView activeWithText;
	private LinearLayout friendsLoadingLayout, usersSection, friendsSection;
	TextView friendsCountText, noListText, usersCountText;
	private ImageView friendsEmptyImage, usersEmptyImage;
	String nextPageNo;
	private JSONObject requestJson;
	private String age;
	private String distance;
	private String gender;
	String location;
	public String fragmentClassName = "com.galsano.gwc.Appmainfragment";
	LinearLayout scrollBackButton, scrollForwardButton;
	/**
	 * Shared by friends parsing, users parsing and every paging response, so the placeholder
	 * sequence runs on across all of them instead of restarting per list; e.g. three picture-less
	 * friends take 0, 1 and 2, and the first picture-less user then gets 3.
	 */
	private int avatarIndex;

	/**
	 * Last visible position in the friends list, written by ScrollVisibilityListener on each
	 * scroll.
	 */
	int lastVisibleItem = 0;

	/**
	 * Fetches one more page of nearby users off the main thread and appends it to nearbyUsers. A
	 * new instance is created for every page, since an AsyncTask can be executed only once.
	 */
	class NearbyUsersTask extends AsyncTask<String, String, String> {

		private LoadingDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Dismisses any dialog still held by this instance before a new one replaces it.
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog = null;
			}
			dialog = new LoadingDialog(context, AppUtils.getStringResource(
					context, R.string.status_prsnt_load));
			dialog.setCancelable(false);
			// The blocking dialog appears only while pageNumber is "1"; any other page shows the
			// inline progress bar instead.
			if (pageNumber.equals("1")) {
				dialog.show();
			} else {
				progressBar.setVisibility(View.VISIBLE);
			}

		}

		/**
		 * Builds the filter request from the values captured in onCreate, this device's
		 * identifiers and the current pageNumber, then posts it to the GetPeopleNearbyFilter
		 * service. Any exception is printed and leaves the empty string, which handleResponse then
		 * skips.
		 */
		protected String fetchNearbyUsers(String... params) {
			String jsonResponse = "";
			try {
				requestJson = new JSONObject();
				requestJson.put("Age", age);
				requestJson.put("Distance", distance);
				requestJson.put("Gender", gender);
				requestJson.put("Lat", latitude);
				requestJson.put("Lng", longitude);
				requestJson.put("Location", location);
				requestJson.put("LocationSearchKey", "");
				requestJson.put("PageNumber", pageNumber);
				requestJson.put("ImeiNo", ChatHelper.getImei(context));
				requestJson.put("CountryCode",
						ChatHelper.getCountryCode(context));
				// The short country name from the extras is what goes into the CountryName field.
				requestJson.put("CountryName", countryShortName);
				requestJson.put("MobileNo",
						ChatHelper.getMasterContact(context));

				jsonResponse = ChatHelper.postJsonToService(requestJson,
						"GetPeopleNearbyFilter");
			} catch (Exception e) {
				e.printStackTrace();
			}

			return jsonResponse;
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs on the background thread; the returned string reaches onPostExecute on the UI
			// thread.
			return fetchNearbyUsers(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleResponse(result);
		}

		/**
		 * Runs on the UI thread. It hides both loading indicators first, whatever the outcome, and
		 * then parses the page. The server's PageNumber replaces pageNumber even when the status
		 * is not success. On success, each NearbyUsers entry becomes a ChatRequest appended to
		 * nearbyUsers.
		 */
		protected void handleResponse(String result) {
			super.onPostExecute(result);
			if (dialog != null)

				dialog.dismiss();

			progressBar.setVisibility(View.GONE);

			if (result != null && !TextUtils.isEmpty(result)) {
				try {
					JSONObject response = new JSONObject(result);

					if (response.has("Status")) {
						String status = response.getString("Status");
						// This is the value the next request sends and the one
						// NearbyPagingListener checks, so a response carrying "0" stops further
						// paging.
						pageNumber = response.getString("PageNumber");

						if (status.equalsIgnoreCase("success")) {
							JSONArray usersArray = response
									.getJSONArray("NearbyUsers");

							// optString gives an empty string for a missing field, so such an
							// entry is still kept.
							for (int i = 0; i < usersArray.length(); i++) {
								JSONObject userObj = usersArray
										.getJSONObject(i);
								String age = userObj.optString("Age");
								String countryCode = userObj
										.optString("CountryCode");
								String distance = userObj
										.optString("Distance");
								String distanceVal = userObj
										.optString("DistanceVal");
								String gender = userObj.optString("Gender");
								String imeiNo = userObj.optString("ImeiNo");
								String location = userObj
										.optString("Location");
								String mobileNo = userObj
										.optString("MobileNo");

								String profilePic = userObj
										.optString("ProfilePic");
								String userName = userObj
										.optString("UserName");

								ChatRequest request = new ChatRequest();
								request.setAge(age);
								request.setCountryCode(countryCode);
								request.setDistance(distance);
								request.setDistanceVal(distanceVal);
								request.setGender(gender);
								request.setImeiNo(imeiNo);
								request.setLocation(location);
								request.setMobileNo(mobileNo);
								// Entries with a picture get the full storage URL, which
								// NearbyUsersAdapter detects by that prefix; the rest get the next
								// placeholder index as a string.
								if (profilePic != null && !TextUtils.isEmpty(profilePic)) {
									request.setProfilePic("https://storage.app.example/AppStorage/"
											+ profilePic);
								} else {
									request.setProfilePic(avatarIndex + "");
									avatarIndex++;
									if (avatarIndex >= 10) {
										avatarIndex = 0;
									}

								}
								request.setUserName(userName);
								nearbyUsers.add(request);
							}

							// usersAdapter wraps this same nearbyUsers list, so notifying it is
							// enough to show the appended cells. The count is the running total
							// over all loaded pages; e.g. 30 from the first page plus 30 here
							// reads 60.
							usersAdapter.notifyDataSetChanged();
							usersCountText.setText(""
									+ nearbyUsers.size());
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Backing list of the grid. onCreate fills it and hands it to NearbyUsersAdapter, and each
	 * paging response appends to it, so it must stay the same list object for the adapter to see
	 * updates.
	 */
	private List<ChatRequest> nearbyUsers = new ArrayList<ChatRequest>();
	private List<ChatRequest> nearbyFriends = new ArrayList<ChatRequest>();
	private String countryShortName;
	private String countryFullName;
	ProgressBar progressBar;
	/**
	 * Page to request next. It starts at "1" and is overwritten by the PageNumber of the initial
	 * response in onCreate and of every paging response.
	 */
	String pageNumber = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// context must be set before bindViews, which builds the inflater, the grid layout manager
		// and the database handle from it.
		context = ResultsActivity.this;
		AppUtils.activityGroupSix.add(ResultsActivity.this);
		bindViews();
		addHeaderView();
		resetTitle(true);
		friendsLoadingLayout.setVisibility(View.GONE);
		friendsSection.setVisibility(View.GONE);

		extras = getIntent().getExtras();

		// A missing or unparsable result string, or a missing JSON field, throws into the catch
		// below, which prints the error and skips the rest of the parsing.
		try {
			String response = extras.getString("result");
			age = extras.getString("age");
			distance = extras.getString("distance");
			gender = extras.getString("gender");
			latitude = extras.getString("latitude");
			longitude = extras.getString("longitude");
			street = extras.getString("street");
			countryShortName = extras.getString("countryshortname");
			countryFullName = extras.getString("countryFullName");
			location = extras.getString("Location");
			JSONObject responseJson = new JSONObject(response);
			if (responseJson.has("Status")) {
				String status = responseJson.getString("Status");
				// Read before the status check, so the first paging request carries whatever page
				// number this response names, whatever its status.
				pageNumber = responseJson.getString("PageNumber");

				if (status.equalsIgnoreCase("success")) {
					if (responseJson.has("NearbyFriends")) {
						JSONArray friendsArray = responseJson
								.getJSONArray("NearbyFriends");

						for (int i = 0; i < friendsArray.length(); i++) {
							JSONObject friendObj = friendsArray
									.getJSONObject(i);
							// Unlike the optString used for paged results, getString throws on a
							// missing field, which abandons the whole parse through the outer
							// catch.
							String age = friendObj.getString("Age");
							String countryCode = friendObj
									.getString("CountryCode");
							String distance = friendObj.getString("Distance");
							String distanceVal = friendObj
									.getString("DistanceVal");
							String gender = friendObj.getString("Gender");
							String imeiNo = friendObj.getString("ImeiNo");
							String location = friendObj.getString("Location");
							String mobileNo = friendObj.getString("MobileNo");
							String profilePic = friendObj
									.getString("ProfilePic");
							String userName = friendObj.getString("UserName");

							ChatRequest request = new ChatRequest();
							request.setAge(age);
							request.setCountryCode(countryCode);
							request.setDistance(distance);
							request.setDistanceVal(distanceVal);
							request.setGender(gender);
							request.setImeiNo(imeiNo);
							request.setLocation(location);
							request.setMobileNo(mobileNo);
							if (profilePic != null && !TextUtils.isEmpty(profilePic)) {
								request.setProfilePic("https://storage.app.example/AppStorage/"
										+ profilePic);
							} else {
								// No picture: store a rotating placeholder index (0-9)
								request.setProfilePic(avatarIndex + "");
								avatarIndex++;
								if (avatarIndex >= 10) {
									avatarIndex = 0;
								}
							}
							request.setUserName(userName);
							nearbyFriends.add(request);
						}

						// The friends section is shown only when at least one friend was parsed;
						// otherwise it and both empty-state images stay hidden.
						if (nearbyFriends.size() > 0) {
							FriendsAdapter friendsAdapter = new FriendsAdapter(
									context, nearbyFriends);
							friendsRecycler.setAdapter(friendsAdapter);
							friendsSection.setVisibility(View.VISIBLE);
							friendsCountText.setText("" + nearbyFriends.size());
							friendsLoadingLayout.setVisibility(View.GONE);
						} else {
							friendsLoadingLayout.setVisibility(View.GONE);
							friendsSection.setVisibility(View.GONE);
							friendsEmptyImage.setVisibility(View.GONE);
							usersEmptyImage.setVisibility(View.GONE);
						}
					}
					if (responseJson.has("NearbyUsers")) {
						// Cleared so the grid starts from just this response's users.
						nearbyUsers.clear();
						JSONArray usersArray = responseJson
								.getJSONArray("NearbyUsers");
						for (int i = 0; i < usersArray.length(); i++) {
							JSONObject userObj = usersArray.getJSONObject(i);
							String age = userObj.getString("Age");
							String countryCode = userObj
									.getString("CountryCode");
							String distance = userObj.getString("Distance");
							String distanceVal = userObj
									.getString("DistanceVal");
							String gender = userObj.getString("Gender");
							String imeiNo = userObj.getString("ImeiNo");
							String location = userObj.getString("Location");
							String mobileNo = userObj.getString("MobileNo");
							// Only this initial parse reads the presence values; entries added by
							// the paging task leave them unset.
							String presenceLastseen = userObj
									.getString("PresenceLastseen");
							String presenceStatus = userObj
									.getString("PresenceStatus");

							String profilePic = userObj
									.getString("ProfilePic");
							String userName = userObj.getString("UserName");

							ChatRequest request = new ChatRequest();
							request.setAge(age);
							request.setCountryCode(countryCode);
							request.setDistance(distance);
							request.setDistanceVal(distanceVal);
							request.setGender(gender);
							request.setImeiNo(imeiNo);
							request.setLocation(location);
							request.setMobileNo(mobileNo);
							request.setPresenceLastseen(presenceLastseen);
							request.setPresenceStatus(presenceStatus);
							if (profilePic != null && !TextUtils.isEmpty(profilePic)) {
								request.setProfilePic("https://storage.app.example/AppStorage/"
										+ profilePic);
							} else {
								request.setProfilePic(avatarIndex + "");
								avatarIndex++;
								if (avatarIndex >= 10) {
									avatarIndex = 0;
								}
							}
							request.setUserName(userName);
							nearbyUsers.add(request);
						}

						// usersAdapter is created only here, and only when this first page has
						// users; it keeps a reference to nearbyUsers itself, not a copy.
						if (nearbyUsers.size() > 0) {
							usersAdapter = new NearbyUsersAdapter(context,
									nearbyUsers);
							usersRecycler.setAdapter(usersAdapter);
							usersCountText.setText("" + nearbyUsers.size());
							usersSection.setVisibility(View.VISIBLE);

						}
						activeWithText.setText("Active within "
								+ countryFullName);
					}

				} else if (status.equalsIgnoreCase("No list")) {
					// The no-list message shows only if nothing has been parsed into either list.
					if (nearbyUsers.size() == 0 && nearbyFriends.size() == 0) {
						usersRecycler.setVisibility(View.GONE);
						noListText.setVisibility(View.VISIBLE);
					}

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Attached after the try block, so paging and the arrow visibility are set up even when
		// parsing failed.
		usersRecycler.setOnScrollListener(new NearbyPagingListener(this,
				gridLayoutManager));
		friendsRecycler.setOnScrollListener(new ScrollVisibilityListener(this));
	}

	/**
	 * Inflates the toolbar header, hands it to the base class through setToolbarContent, and
	 * labels its badge with the contacts title string.
	 */
	private void addHeaderView()
	{
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.header_view_profile, null);
		setToolbarContent(view);

		TextView badgeView = (TextView) view.findViewById(R.id.badgeContacts);

		badgeView.setText(AppUtils.getStringResource(this,
				R.string.title_contacts));

	}

	/**
	 * The toolbar's home button closes this screen, and the event still goes on to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		}
		return super.onOptionsItemSelected(item);
	}



	@Override
	public void onBackPressed() {
		// After leaving, also closes MainActivity's navigation drawer when that static reference
		// is set.
		super.onBackPressed();

		if (MainActivity.drawerLayout != null) {
			MainActivity.drawerLayout.closeDrawers();
		}
	}

	/**
	 * Binds the horizontal nearby-friends list. For each friend it reads the stored contact from
	 * presenceStore to decide which picture value to pass, and each row's click opens the friend's
	 * profile through FriendClickListener.
	 */
	public class FriendsAdapter extends
			RecyclerView.Adapter<FriendsAdapter.FriendViewHolder> {

		private Context context;
		private List<ChatRequest> friends = new ArrayList<ChatRequest>();

		// Outer activity, used by the click listeners
		final ResultsActivity activity = ResultsActivity.this;

		public FriendsAdapter(Context context, List<ChatRequest> friends) {
			this.friends = friends;
			this.context = context;
		}

		@Override
		public int getItemCount() {
			return friends.size();
		}

		@Override
		public void onBindViewHolder(FriendViewHolder holder, final int position) {
			final ChatRequest request = friends.get(position);

			if (request != null) {
				ContactData contactFromDB = presenceStore.getContactByNumber(request
						.getMobileNo());

				holder.ageText.setText("Age " + request.getAge());
				holder.nameText.setText(request.getUserName());
				// The gender view receives the distance, but FriendViewHolder hides that view.
				holder.genderText.setText(request.getDistance());

				// If the friend's stored contact has ShowProfilePic set to off, in any letter
				// case, the row's position string is passed in place of the picture value; e.g.
				// the third row passes "2".
				if (contactFromDB != null
						&& contactFromDB.getShowProfilePic() != null
						&& contactFromDB.getShowProfilePic().equalsIgnoreCase(
								"off")) {
					AppState.setInitialsAvatar(position + "",
							holder.avatarImage, 200, 200, holder.locationText,
							request.getUserName(), position, true);
				} else {
					AppState.setInitialsAvatar(request.getProfilePic(),
							holder.avatarImage, 200, 200, holder.locationText,
							request.getUserName(), position, true);
				}

			}

			// A new listener is attached on every bind, so a recycled row always opens the friend
			// it is currently bound to.
			holder.itemLayout
					.setOnClickListener(new FriendClickListener(this, request));

		}

		@Override
		public FriendViewHolder onCreateViewHolder(ViewGroup parent,
				int layoutResId) {
			// Uses the activity's context field rather than the adapter's own, and inflates with
			// no parent.
			View itemView = LayoutInflater.from(ResultsActivity.this.context).inflate(
					R.layout.view_near_by_user_list, null);
			return new FriendViewHolder(itemView);
		}

		public class FriendViewHolder extends RecyclerView.ViewHolder {

			TextView ageText, nameText, genderText, locationText;
			ImageView avatarImage;
			LinearLayout itemLayout;

			public FriendViewHolder(View itemview) {

				super(itemview);
				ageText = (TextView) itemview.findViewById(R.id.age_text);
				avatarImage = (ImageView) itemview.findViewById(R.id.image_view);
				locationText = (TextView) itemview
						.findViewById(R.id.name_initials);
				genderText = (TextView) itemview.findViewById(R.id.gender_text);
				// Hidden for friend rows, so the distance written into it during binding does not
				// show.
				genderText.setVisibility(View.GONE);
				itemLayout = (LinearLayout) itemview
						.findViewById(R.id.item_layout);
				nameText = (TextView) itemview.findViewById(R.id.nearby_title);

			}
		}
	}

	/**
	 * Binds the three-column nearby-users grid. It shares the nearbyUsers list with the activity
	 * and the paging task, and each cell's click goes to UserClickListener2, which reads
	 * isFriendMode to choose the target screen.
	 */
	public class NearbyUsersAdapter extends
			RecyclerView.Adapter<NearbyUsersAdapter.UserViewHolder> {

		private List<ChatRequest> users = new ArrayList<ChatRequest>();

		// Outer activity, used by the click listeners
		final ResultsActivity activity = ResultsActivity.this;

		public NearbyUsersAdapter(Context context, List<ChatRequest> users) {
			this.users = users;
		}

		/**
		 * Read at click time by UserClickListener2: when true, a tap opens the request screen by
		 * request id instead of the profile.
		 */
		boolean isFriendMode;

		@Override
		public int getItemCount() {
			return users.size();
		}

		@Override
		public void onBindViewHolder(UserViewHolder holder, final int position) {
			final ChatRequest request = users.get(position);
			if (request != null) {

				holder.ageText
						.setText("Age " + request.getAge() + ", ");
				holder.nameText.setText(request.getUserName());

				// Any gender other than exactly "Male" shows "F", because the comparison is
				// case-sensitive; e.g. "male" shows "F".
				if (request.getGender().equals("Male")) {
					holder.genderText.setText("M");
				} else {
					holder.genderText.setText("F");
				}

				// Only picture values built with the storage URL go to setInitialsAvatar; a
				// placeholder index from avatarIndex falls through to the gender drawable.
				if (request.getProfilePic().contains(
						"https://storage.app.example/AppStorage")) {
					AppState.setInitialsAvatar(request.getProfilePic(),
							holder.avatarImage, 200, 200, holder.locationText,
							request.getUserName(), position, true);
				} else {

					if (request.getGender().equals("Male")) {
						holder.avatarImage.setImageResource(R.drawable.male);
					} else {
						holder.avatarImage.setImageResource(R.drawable.femal);
					}

				}


			}

			// As in FriendsAdapter, a fresh listener per bind keeps the click tied to the cell's
			// current person.
			holder.itemLayout.setOnClickListener(new UserClickListener2(this, request));
		}

		@Override
		public UserViewHolder onCreateViewHolder(ViewGroup parent,
				int layoutResId) {

			// context here is the activity's field, because this adapter keeps no context of its
			// own.
			View itemView = LayoutInflater.from(context).inflate(
					R.layout.view_near_by_user_list_small, null);
			return new UserViewHolder(itemView);
		}

		public class UserViewHolder extends RecyclerView.ViewHolder {

			TextView ageText, nameText, genderText, locationText;
			ImageView avatarImage;
			LinearLayout itemLayout;

			public UserViewHolder(View itemview) {

				super(itemview);
				ageText = (TextView) itemview.findViewById(R.id.age_text);

				avatarImage = (ImageView) itemview
						.findViewById(R.id.image_view);
				locationText = (TextView) itemview
						.findViewById(R.id.name_initials);

				genderText = (TextView) itemview.findViewById(R.id.gender_text);
				itemLayout = (LinearLayout) itemview
						.findViewById(R.id.item_layout);

				nameText = (TextView) itemview.findViewById(R.id.nearby_title);
			}
		}

	}

	/**
	 * Finds every view and sets up three layout managers: a 3-column grid for users and horizontal
	 * lists for the banner and the friends. It also opens the database handle that FriendsAdapter
	 * reads and registers this activity for both arrow clicks. It requires context to be set
	 * first.
	 */
	private void bindViews() {
		usersRecycler = (RecyclerView) findViewById(R.id.users_list);
		bannerRecycler = (RecyclerView) findViewById(R.id.nearby_banner_list);
		friendsRecycler = (RecyclerView) findViewById(R.id.friends_list);
		inflater = LayoutInflater.from(context);
		gridLayoutManager = new NearbyGridLayoutManager(context, 3);
		usersRecycler.setLayoutManager(gridLayoutManager);
		usersRecycler.setHasFixedSize(false);
		usersRecycler.addItemDecoration(new RecyclerDecoration(this));

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager
				.setOrientation(LinearLayoutManager.HORIZONTAL);

		bannerRecycler.setLayoutManager(layoutManager);
		bannerRecycler.setHasFixedSize(false);
		presenceStore = AppState
				.getDatabase(context);
		activeWithText = (TextView) findViewById(R.id.active_within_label);
		friendsLoadingLayout = (LinearLayout) findViewById(R.id.loading_friends_layout);
		usersSection = (LinearLayout) findViewById(R.id.near_by_section);
		friendsSection = (LinearLayout) findViewById(R.id.friends_section);

		LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
		layoutManager2
				.setOrientation(LinearLayoutManager.HORIZONTAL);
		friendsRecycler.setLayoutManager(layoutManager2);
		friendsRecycler.setHasFixedSize(false);
		// Keeps up to 150 off-screen friend rows cached instead of rebinding them.
		friendsRecycler.setItemViewCacheSize(150);

		progressBar = (ProgressBar) findViewById(R.id.progress_bar_nearby);

		friendsCountText = (TextView) findViewById(R.id.friends_count_label);
		usersCountText = (TextView) findViewById(R.id.near_by_count_label);

		noListText = (TextView) findViewById(R.id.no_list_text);

		scrollBackButton = (LinearLayout) findViewById(R.id.friend_scroll_back);
		scrollBackButton.setOnClickListener(this);
		scrollForwardButton = (LinearLayout) findViewById(R.id.friend_scroll_forward);
		scrollForwardButton.setOnClickListener(this);

		friendsEmptyImage = (ImageView) findViewById(R.id.empty_friend_image);
		usersEmptyImage = (ImageView) findViewById(R.id.empty_user_image);

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_result;
	}

	/**
	 * Scrolls the friends list by a distance derived from its first visible child. E.g. with first
	 * visible position 3 and child height 100, y is |(3-1)*100| = 200, so forward scrolls by (300,
	 * 200) and back by (-300, 100). When y comes out 0, as at position 1, the child's current y
	 * offset is used instead.
	 */
	@Override
	public void onClick(View v) {
		View firstChild = friendsRecycler.getChildAt(0);
		int childHeight = firstChild.getHeight();
		int firstPosition = friendsRecycler.getChildAdapterPosition(firstChild);
		int y = Math.abs((firstPosition - 1) * childHeight);

		if (y == 0) {
			y = (int) Math.abs(firstChild.getY());
		}
		switch (v.getId()) {
		case R.id.friend_scroll_forward:
			// Math.max keeps the forward step at least one child height when the first visible
			// position is 0; e.g. position 0 and height 100 scrolls by 100.
			friendsRecycler.smoothScrollBy(firstChild.getHeight() * Math.max(firstPosition, 1),
					y);
			break;
		case R.id.friend_scroll_back:
			friendsRecycler
					.smoothScrollBy(firstChild.getHeight() * (-firstPosition),
							childHeight);
			break;
		// Opens ProfileActivity2 with no extras when a view with the item_layout id is routed to
		// this listener.
		case R.id.item_layout:
			Intent intent = new Intent(this, ProfileActivity2.class);
			startActivity(intent);

			break;
		}

	}

	@Override
	protected void onDestroy() {
		// After the base teardown, removes the child views from each recycler and then clears the
		// view fields.
		super.onDestroy();
		if (usersRecycler != null) {
			usersRecycler.removeAllViews();
		}

		if (bannerRecycler != null) {
			bannerRecycler.removeAllViews();
		}

		if (friendsRecycler != null) {
			friendsRecycler.removeAllViews();
		}
		activeWithText = null;
		friendsLoadingLayout = null;
		friendsSection = null;
		friendsCountText = null;
		usersCountText = null;
		friendsEmptyImage = null;
		usersEmptyImage = null;
		usersSection=null;
		scrollBackButton=null;
		scrollForwardButton=null;
		noListText=null;
	}


}
