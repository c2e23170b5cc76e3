/*
 * Shows people near the device's location in two parts: a horizontal row of friends and a
 * three-column grid of other users. After the location permission check, the latitude and
 * longitude are read, and NearbyLoadTask posts them to the GetPeopleNearby service. It parses the
 * reply into SettingsData rows and feeds the shared nearbyFriends and nearbyUsers lists to
 * FriendsAdapter and UsersAdapter. Filtered results replace the user list either through
 * JoinChannelTask, which posts the age, distance and gender filters to JoinChannel, or through
 * onActivityResult, which parses a JSON reply carried in an Intent. Page numbers returned by the
 * service are stored for the next request, in pageNumber for the unfiltered load and in
 * usersPageNumber for filtered ones.
 */
package app.chat;

import android.support.v4.content.ContextCompat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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

public class NearbyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The one-element permission array passed to requestPermissionsCompat with request code 17;
     * onRequestPermissionsResult matches that code to resume loading.
     */
    private static String[] locationPermissions = new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION};
    String street;
    ProgressBar progressBar;
    RecyclerView friendsRecycler;
    LinearLayout nextButton;
    LinearLayout previousButton;
    NearbyGridLayoutManager gridLayoutManager;
    public NearbyActivity.UsersAdapter nearbyUsersAdapter;
    LayoutInflater inflater;
    /**
     * Page number sent by NearbyLoadTask, starting at "1" and replaced by the PageNumber each
     * reply returns. While it equals "1", the task geocodes the country and shows the blocking
     * dialog instead of the inline progress bar.
     */
    String pageNumber = "1";
    String locationName;
    private Context context;
    private LoadingDialog progressDialog;
    private ChatDatabase userStore;
    private RecyclerView nearbyUsersRecycler;
    private RecyclerView horizontalRecycler;
    private TextView activeNearTitle;
    private TextView activeNearSubtitle;
    private TextView emptyText;
    /**
     * Users accumulate here across NearbyLoadTask runs. UsersAdapter keeps this same list object,
     * so appends only need notifyDataSetChanged, and JoinChannelTask and onActivityResult clear
     * and refill it in place.
     */
    private List<SettingsData> nearbyUsers = new ArrayList();
    /**
     * Friends accumulate across loads, and each load that has friends builds a new FriendsAdapter
     * over the whole list.
     */
    private List<SettingsData> nearbyFriends = new ArrayList();
    private String latitude;
    private String longitude;
    private String genderFilter;
    private String ageFilter;
    private String distanceFilter;
    private LinearLayout friendsEmptyLayout;
    private LinearLayout friendsLayout;
    private LinearLayout nearbyUsersLayout;
    ImageView leftArrow;
    ImageView rightArrow;
    TextView friendsCountText;
    TextView nearbyCountText;
    /**
     * Rotating fallback avatar number for rows without a profile picture. It is shared by all
     * three parsers, so it runs from 0 to 9 and wraps: at 9 the row gets "9", the index becomes 10
     * and is reset to 0.
     */
    private int avatarIndex;
    private MessageDialog toaster;
    public String fragmentClassName = "com.galsano.gwc.Appmainfragment";

    private Bundle extras;

    /**
     * Request body shared by both tasks; each doInBackground builds a fresh object into it before
     * posting.
     */
    private JSONObject requestJson;
    /**
     * Stays 1 until a NearbyLoadTask reply contains at least one user. Only then is UsersAdapter
     * created and attached; later replies just notify it.
     */
    private int firstLoadFlag = 1;
    boolean hasResult = false;
    /**
     * Page number for filtered loads, kept apart from pageNumber. JoinChannelTask sends it, and
     * both JoinChannelTask and onActivityResult overwrite it from the reply.
     */
    String usersPageNumber = "1";

    int counter = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nearby;
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context must be set before initViews, which uses it for the inflater, the grid layout
        // manager and the database lookup.
        context = this;
        toaster = new MessageDialog(this);
        AppUtils.activityGroupSix.add(this);
        // Initialize the views

        initViews();

        showLoadingView();

        resetTitle(true);


        // requestLocationPermissionIfNeeded returns true when it has just asked for the
        // permission, and loading then waits for onRequestPermissionsResult. Loading starts here
        // only when the permission is already held.
        boolean granted = requestLocationPermissionIfNeeded();
        if (!granted) {
            if (!AppUtils.isNetworkLocationEnabled(context)) {

                // With network location off, the dialog is shown with isFinish true and no load is
                // started.
                showLocationDialog(context, true);

            } else {
                if (AppUtils.isNetworkConnected(NearbyActivity.this)) {
                    // Get Latitude and Longitude
                    String role = ChatHelper.getLatLng(context, 0);
                    // ChatHelper.getLatLng gives latitude and longitude joined by a comma. For
                    // example, "12.5,77.6" gives latitude "12.5" and longitude "77.6", which are
                    // kept as strings and sent as they are.
                    String lat = role.split(",")[0];
                    String lon = role.split(",")[1];

                    latitude = lat;
                    longitude = lon;

                    NearbyActivity.NearbyLoadTask connectTask = new NearbyActivity.NearbyLoadTask();
                    connectTask.execute();
                } else
                    toaster.showMessage(AppUtils.getStringResource(NearbyActivity.this, R.string.no_internet));
            }


        }
        // Scroll listeners are attached after initViews so that the recyclers and
        // gridLayoutManager exist. The grid listener gets the same layout manager that lays out
        // the users.
        nearbyUsersRecycler.setOnScrollListener(new NearbyScrollListener(this, gridLayoutManager));
        friendsRecycler.setOnScrollListener(new FriendsScrollListener(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing the dialog and nulling the field lets NearbyLoadTask's onPostExecute skip the
        // dialog when the screen was paused during a load.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * Loads the nearby friends and users for the current location.
     */
    class NearbyLoadTask extends AsyncTask {
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
            }

            // Any dialog still held from an earlier run was dismissed above before this one is
            // made. The first page blocks the screen with a non-cancelable dialog; later pages
            // show only the inline progressBar, which onPostExecute hides again.
            progressDialog = new LoadingDialog(NearbyActivity.this.context, AppUtils.getStringResource(NearbyActivity.this.context, R.string.progress_wait));
            progressDialog.setCancelable(false);
            if (pageNumber.equals("1"))
                progressDialog.show();
            else
                progressBar.setVisibility(View.VISIBLE);

        }

        /**
         * Override this method to perform a computation on a background thread.
         *
         * @param params
         */
        @Override
        protected String doInBackground(Object[] params) {
            String responseString = "";
            try {
                // The country is geocoded only for the first page. Later pages, JoinChannelTask
                // and the filter screen reuse the stored locationName.
                if (pageNumber.equals("1"))
                    locationName = AppUtils.getCountryFromLocation(context, Double.parseDouble(latitude.trim()), Double.parseDouble(longitude));
                requestJson = new JSONObject();
                requestJson.put("ImeiNo", ChatHelper.getImei(context));
                requestJson.put("CountryCode", ChatHelper.getCountryCode(context));
                requestJson.put("MobileNo", ChatHelper.getMasterContact(context));
                requestJson.put("Lat", latitude);
                requestJson.put("Lng", longitude);
                requestJson.put("Location", locationName);
                requestJson.put("PageNumber", pageNumber);
                // Any exception while building or posting leaves the empty string, which
                // onPostExecute treats as no reply, running only the final empty-text check.
                responseString = ChatHelper.postJsonToService(requestJson, "GetPeopleNearby");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            String responseString = (String) result;

            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
            }
            // The inline bar is hidden on every outcome, whether or not this run showed it.
            progressBar.setVisibility(View.GONE);

            if (responseString != null && !TextUtils.isEmpty(responseString)) {
                try {

                    JSONObject res = new JSONObject(responseString);

                    if (res.has("Status")) {

                        String status = res.getString("Status");

                        // PageNumber is read before the status is checked, so a non-success reply
                        // still updates pageNumber. A reply without PageNumber throws, and the
                        // catch below skips the whole parse.
                        pageNumber = res.getString("PageNumber");

                        if (status.equalsIgnoreCase("success")) {

                            if (res.has("NearbyFriends")) {
                                // getString throws when a field is missing, so one incomplete row
                                // ends the loop; rows parsed before it stay in nearbyFriends.
                                JSONArray friendsArray = res.getJSONArray("NearbyFriends");

                                for (int count = 0; count < friendsArray.length(); count++) {

                                    JSONObject eachObj = friendsArray.getJSONObject(count);

                                    String age = eachObj.getString("Age");
                                    String countrycode = eachObj.getString("CountryCode");
                                    String distance = eachObj.getString("Distance");
                                    String distanceval = eachObj.getString("DistanceVal");
                                    String gender = eachObj.getString("Gender");
                                    String imeino = eachObj.getString("ImeiNo");
                                    String location = eachObj.getString("Location");
                                    String mobile = eachObj.getString("MobileNo");
                                    String profilepic = eachObj.getString("ProfilePic");
                                    String username = eachObj.getString("UserName");


                                    SettingsData settings = new SettingsData();
                                    settings.setAge(age);
                                    settings.setCountryCode(countrycode);
                                    settings.setDistance(distance);
                                    settings.setDistanceVal(distanceval);
                                    settings.setGender(gender);
                                    settings.setImeiNo(imeino);
                                    settings.setLocation(location);
                                    settings.setMobileNo(mobile);
                                    // A missing picture gets the current avatarIndex as its
                                    // picture value. A present one becomes a full URL by prefixing
                                    // the storage path that UsersAdapter later checks for.
                                    if (profilepic == null || TextUtils.isEmpty(profilepic)) {
                                        settings.setProfilePic("" + avatarIndex);
                                        avatarIndex++;
                                        if (avatarIndex >= 10)
                                            avatarIndex = 0;
                                    } else
                                        settings.setProfilePic("https://storage.example/ProfileStorage/" + profilepic);

                                    settings.setUserName(username);
                                    nearbyFriends.add(settings);
                                    // a request I sent that made us friends was accepted
                                    for (ChatRequest sent : userStore.getNearbyPersonsByType("sent")) {
                                        if (mobile.equals(sent.getMobileNo())) {
                                            SettingsData answered = userStore.getByRequestId(sent.getRequestId());
                                            answered.setRequestAction("Accept");
                                            userStore.insertNearbyStatus(answered);
                                        }
                                    }
                                }

                                // nearbyFriends still holds friends from earlier pages, so the
                                // count shows the running total. When the list is empty, the
                                // friends row, its empty layout and both scroll arrows are hidden.
                                if (nearbyFriends.size() > 0) {
                                    NearbyActivity.FriendsAdapter adapter = new NearbyActivity.FriendsAdapter(context, nearbyFriends);
                                    friendsRecycler.setAdapter(adapter);

                                    friendsLayout.setVisibility(View.VISIBLE);
                                    friendsCountText.setText(nearbyFriends.size() + "");
                                    friendsEmptyLayout.setVisibility(View.GONE);
                                } else {

                                    friendsEmptyLayout.setVisibility(View.GONE);
                                    friendsLayout.setVisibility(View.GONE);
                                    leftArrow.setVisibility(View.GONE);
                                    rightArrow.setVisibility(View.GONE);


                                }

                            }

                            if (status.equalsIgnoreCase("success")) {
                                // Unlike NearbyFriends, NearbyUsers is read without a has check.
                                // If it is missing, getJSONArray throws, and the catch leaves the
                                // friends already shown but adds no users.
                                JSONArray usersArray = res.getJSONArray("NearbyUsers");

                                for (int count = 0; count < usersArray.length(); count++) {

                                    JSONObject eachObj = usersArray.getJSONObject(count);

                                    String age = eachObj.getString("Age");
                                    String countrycode = eachObj.getString("CountryCode");
                                    String distance = eachObj.getString("Distance");
                                    String distanceval = eachObj.getString("DistanceVal");
                                    String gender = eachObj.getString("Gender");
                                    String imeino = eachObj.getString("ImeiNo");
                                    String location = eachObj.getString("Location");
                                    String mobile = eachObj.getString("MobileNo");
                                    String presencelastseen = eachObj.getString("PresenceLastseen");
                                    String presencestatus = eachObj.getString("PresenceStatus");
                                    String profilepic = eachObj.getString("ProfilePic");
                                    String username = eachObj.getString("UserName");

                                    SettingsData settings = new SettingsData();
                                    settings.setAge(age);
                                    settings.setCountryCode(countrycode);
                                    settings.setDistance(distance);
                                    settings.setDistanceVal(distanceval);
                                    settings.setGender(gender);
                                    settings.setImeiNo(imeino);
                                    settings.setLocation(location);
                                    settings.setMobileNo(mobile);
                                    settings.setPresenceLastseen(presencelastseen);
                                    settings.setPresenceStatus(presencestatus);
                                    if (profilepic == null || TextUtils.isEmpty(profilepic)) {
                                        settings.setProfilePic("" + avatarIndex);
                                        avatarIndex++;
                                        if (avatarIndex >= 10)
                                            avatarIndex = 0;
                                    } else
                                        settings.setProfilePic("https://storage.example/ProfileStorage/" + profilepic);

                                    settings.setUserName(username);

                                    nearbyUsers.add(settings);
                                }

                                // A first-load reply with no users leaves firstLoadFlag at 1, so
                                // the next reply is also treated as a first load. The street title
                                // is geocoded on each such first-load pass.
                                if (firstLoadFlag == 1) {

                                    if (nearbyUsers.size() > 0) {
                                        firstLoadFlag = 0;
                                        nearbyUsersAdapter = new NearbyActivity.UsersAdapter(context, nearbyUsers);
                                        nearbyUsersRecycler.setAdapter(nearbyUsersAdapter);

                                        nearbyCountText.setText(nearbyUsers.size() + "");
                                        nearbyUsersLayout.setVisibility(View.VISIBLE);
                                        emptyText.setVisibility(View.GONE);
                                    }
                                    street = AppUtils.getAddressLineFromLocation(context, Double.parseDouble(latitude.trim()), Double.parseDouble(longitude));
                                    activeNearTitle.setText("Active Near" + " " + street);
                                    activeNearSubtitle.setText("Active Near" + " " + street);

                                } else {
                                    // The adapter already wraps nearbyUsers, so notifying it after
                                    // the appends above is enough, and the count shows the total
                                    // across all pages.
                                    nearbyUsersAdapter.notifyDataSetChanged();
                                    nearbyCountText.setText(nearbyUsers.size() + "");
                                }


                            }

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // This runs on every outcome, including an empty or unparseable response, so a failed
            // first load shows the empty text, unless the screen was destroyed meanwhile.
            if (nearbyUsers.size() == 0 && nearbyFriends.size() == 0 && emptyText != null)
                emptyText.setVisibility(View.VISIBLE);

        }

    }


    /**
     * Reloads the nearby users with the selected age, distance and gender filters.
     */
    class JoinChannelTask extends AsyncTask {
        /**
         * Each task instance owns its dialog, unlike NearbyLoadTask, which uses the activity's
         * progressDialog that onPause clears.
         */
        private LoadingDialog dialog;

        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = null;
            }

            dialog = new LoadingDialog(NearbyActivity.this.context, AppUtils.getStringResource(NearbyActivity.this.context, R.string.progress_wait));
            dialog.setCancelable(false);
            if (pageNumber.equals("1"))
                dialog.show();
            else
                progressBar.setVisibility(View.VISIBLE);

        }

        /**
         * Override this method to perform a computation on a background thread.
         *
         * @param params
         */
        @Override
        protected String doInBackground(Object[] params) {
            String responseString = "";
            try {

                // Sends the stored age, distance and gender filters together with the current
                // position, country and usersPageNumber, plus the identity fields from ChatHelper.
                requestJson = new JSONObject();
                requestJson.put("Age", ageFilter);
                requestJson.put("Distance", distanceFilter);
                requestJson.put("Gender", genderFilter);
                requestJson.put("Lat", latitude);
                requestJson.put("Lng", longitude);
                requestJson.put("Location", locationName);
                requestJson.put("LocationSearchKey", "");
                requestJson.put("PageNumber", usersPageNumber);
                requestJson.put("ImeiNo", ChatHelper.getImei(context));
                requestJson.put("CountryCode", ChatHelper.getCountryCode(context));
                requestJson.put("MobileNo", ChatHelper.getMasterContact(context));
                responseString = ChatHelper.postJsonToService(requestJson, "JoinChannel");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            String responseString = (String) result;


            if (dialog != null) {
                dialog.dismiss();
            }

            if (responseString != null && !TextUtils.isEmpty(responseString)) {
                try {

                    JSONObject res = new JSONObject(responseString);

                    if (res.has("Status")) {

                        String status = res.getString("Status");

                        usersPageNumber = res.getString("PageNumber");

                        if (status.equalsIgnoreCase("success")) {

                            // The list is cleared in place rather than replaced because
                            // nearbyUsersAdapter holds this same list. The filtered reply replaces
                            // every user gathered from earlier pages.
                            nearbyUsers.clear();
                            JSONArray usersArray = res.getJSONArray("NearbyUsers");

                            for (int count = 0; count < usersArray.length(); count++) {

                                JSONObject eachObj = usersArray.getJSONObject(count);

                                String age = eachObj.getString("Age");
                                String countrycode = eachObj.getString("CountryCode");
                                String distance = eachObj.getString("Distance");
                                String distanceval = eachObj.getString("DistanceVal");
                                String gender = eachObj.getString("Gender");
                                String imeino = eachObj.getString("ImeiNo");
                                String location = eachObj.getString("Location");
                                String mobile = eachObj.getString("MobileNo");
                                String presencelastseen = eachObj.getString("PresenceLastseen");
                                String presencestatus = eachObj.getString("PresenceStatus");
                                String profilepic = eachObj.getString("ProfilePic");
                                String username = eachObj.getString("UserName");
                                SettingsData settings = new SettingsData();
                                settings.setAge(age);
                                settings.setCountryCode(countrycode);
                                settings.setDistance(distance);
                                settings.setDistanceVal(distanceval);
                                settings.setGender(gender);
                                settings.setImeiNo(imeino);
                                settings.setLocation(location);
                                settings.setMobileNo(mobile);
                                settings.setPresenceLastseen(presencelastseen);
                                settings.setPresenceStatus(presencestatus);
                                if (profilepic == null || TextUtils.isEmpty(profilepic)) {
                                    settings.setProfilePic("" + avatarIndex);
                                    avatarIndex++;
                                    if (avatarIndex >= 10)
                                        avatarIndex = 0;
                                } else
                                    settings.setProfilePic("https://storage.example/ProfileStorage/" + profilepic);

                                settings.setUserName(username);
                                nearbyUsers.add(settings);
                            }
                            // Refreshes the adapter already wrapping the refilled list and shows
                            // the new count; this task creates no adapter of its own.
                            nearbyUsersAdapter.notifyDataSetChanged();
                            nearbyCountText.setText(nearbyUsers.size() + "");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned Intent carries the service reply as a JSON string under "result", plus the
        // chosen age and distance. The rows follow the same format the tasks parse.
        extras = data.getExtras();
        if (extras != null) {
            hasResult = true;
            try {
                String result = data.getStringExtra("result");
                ageFilter = data.getStringExtra("age");
                distanceFilter = data.getStringExtra("distance");
                JSONObject res = new JSONObject(result);

                if (res.has("Status")) {

                    String status = res.getString("Status");
                    usersPageNumber = res.getString("PageNumber");
                    if (status.equalsIgnoreCase("success")) {

                        nearbyUsers.clear();
                        JSONArray usersArray = res.getJSONArray("NearbyUsers");

                        for (int count = 0; count < usersArray.length(); count++) {

                            JSONObject eachObj = usersArray.getJSONObject(count);

                            String age = eachObj.getString("Age");
                            String countrycode = eachObj.getString("CountryCode");
                            String distance = eachObj.getString("Distance");
                            String distanceval = eachObj.getString("DistanceVal");
                            String gender = eachObj.getString("Gender");
                            String imeino = eachObj.getString("ImeiNo");
                            String location = eachObj.getString("Location");
                            String mobile = eachObj.getString("MobileNo");
                            String presencelastseen = eachObj.getString("PresenceLastseen");
                            String presencestatus = eachObj.getString("PresenceStatus");
                            String profilepic = eachObj.getString("ProfilePic");
                            String username = eachObj.getString("UserName");

                            SettingsData settings = new SettingsData();
                            settings.setAge(age);
                            settings.setCountryCode(countrycode);
                            settings.setDistance(distance);
                            settings.setDistanceVal(distanceval);
                            settings.setGender(gender);
                            settings.setImeiNo(imeino);
                            settings.setLocation(location);
                            settings.setMobileNo(mobile);
                            settings.setPresenceLastseen(presencelastseen);
                            settings.setPresenceStatus(presencestatus);
                            if (profilepic == null || TextUtils.isEmpty(profilepic)) {
                                settings.setProfilePic("" + avatarIndex);
                                avatarIndex++;
                                if (avatarIndex >= 10)
                                    avatarIndex = 0;
                            } else
                                settings.setProfilePic("https://storage.example/ProfileStorage/" + profilepic);

                            settings.setUserName(username);
                            nearbyUsers.add(settings);
                        }

                        // Unlike JoinChannelTask, a fresh adapter is attached here over the same
                        // list. An empty result keeps the old adapter, which already sees the
                        // cleared list.
                        if (nearbyUsers.size() > 0) {
                            nearbyUsersAdapter = new NearbyActivity.UsersAdapter(context, nearbyUsers);
                            nearbyUsersRecycler.setAdapter(nearbyUsersAdapter);
                            nearbyCountText.setText(nearbyUsers.size() + "");
                            nearbyUsersLayout.setVisibility(View.VISIBLE);
                        }
                        // street is the address geocoded during the first load, so the titles
                        // repeat that address.
                        activeNearTitle.setText("Active Near" + " " + street);
                        activeNearSubtitle.setText("Active Near" + " " + street);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Being static, it needs only a Context to show the prompt. Yes hands isFinish and the context
     * to PositiveClickListener, No hands the context to NegativeClickListener, and the back key
     * cannot cancel the dialog. Exceptions while building or showing it are printed and swallowed.
     */
    public static void showLocationDialog(Context context, boolean isFinish) {

        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setTitle("Alert");
            alert.setMessage("Santai Application wants to access your location. Please enable Location ").setCancelable(false).setPositiveButton("Yes",
                    new PositiveClickListener(isFinish, context)).setNegativeButton("No", new NegativeClickListener(context));
            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the settings toolbar layout into the toolbar area through setToolbarContent and sets
     * its title to the nearby title string.
     */
    private void showLoadingView() {
        View actionBarLayout = LayoutInflater.from(this).inflate(R.layout.settings_toolbar_layout, null);
        setToolbarContent(actionBarLayout);
        TextView titleView = (TextView) actionBarLayout.findViewById(R.id.burgerTitle);
        titleView.setText(AppUtils.getStringResource(this, R.string.nearby_title));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.menu_activity_nearbyusers, menu);
        MenuItem notificationItem = menu.findItem(R.id.action_notify);
        notificationItem.setVisible(false);   // no screen answers it
        // The filter entry is made visible, and the sent and blocked titles come from string
        // resources at runtime.
        MenuItem filterMenu = menu.findItem(R.id.action_filter);
        filterMenu.setVisible(true);
        MenuItem sentItem = menu.findItem(R.id.action_sent);
        sentItem.setTitle(AppUtils.getStringResource(context, R.string.sent));
        MenuItem blockedItem = menu.findItem(R.id.action_blocked);
        blockedItem.setTitle(AppUtils.getStringResource(context, R.string.blocked));

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Home closes the drawer held statically by MainActivity, when it exists, before
            // finishing.
            case android.R.id.home:
                if (MainActivity.drawerLayout != null)
                    MainActivity.drawerLayout.closeDrawers();
                finish();
                break;

            case R.id.action_filter:

                // Hands the current position, country and geocoded street to the filter screen.
                Intent filterIntent = new Intent(NearbyActivity.this, NearbySearchActivity.class);
                filterIntent.putExtra("latitude", latitude);
                filterIntent.putExtra("longitude", longitude);
                filterIntent.putExtra("location", locationName);
                filterIntent.putExtra("street", street);
                startActivity(filterIntent);
                break;

            case R.id.action_sent:
                Intent sentIntent = new Intent(NearbyActivity.this, BlockedUsersActivity.class);
                // The sent and blocked entries both open BlockedUsersActivity and differ only in
                // the "type" extra, "sent" or "block".
                sentIntent.putExtra("type", "sent");
                startActivity(sentIntent);
                break;

            case R.id.action_blocked:
                Intent blockedIntent = new Intent(NearbyActivity.this, BlockedUsersActivity.class);
                blockedIntent.putExtra("type", "block");
                startActivity(blockedIntent);
                break;

        }

        // Every item, handled here or not, still reaches the base implementation.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The drawer is closed after the default back handling has run.
        if (MainActivity.drawerLayout != null)
            MainActivity.drawerLayout.closeDrawers();
    }

    /**
     * Initialize the views
     */
    private void initViews() {
        nearbyUsersRecycler = (RecyclerView) findViewById(R.id.nearbyPeopleRecycler);
        horizontalRecycler = (RecyclerView) findViewById(R.id.horizontalRecycler);
        friendsRecycler = (RecyclerView) findViewById(R.id.friendsRecycler);

        inflater = LayoutInflater.from(context);
        // Users are laid out in three columns by the custom grid layout manager that is also
        // handed to the scroll listener.
        gridLayoutManager = new NearbyGridLayoutManager(context, 3);

        nearbyUsersRecycler.setLayoutManager(gridLayoutManager);
        nearbyUsersRecycler.setHasFixedSize(false);

        nearbyUsersRecycler.addItemDecoration(new RecyclerDecoration(this));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizontalRecycler.setLayoutManager(layoutManager);
        horizontalRecycler.setHasFixedSize(false);
        userStore = MainApplication.getDatabase(context);

        activeNearTitle = (TextView) findViewById(R.id.activeNearTitle);
        activeNearSubtitle = (TextView) findViewById(R.id.subTitleActive);

        emptyText = (TextView) findViewById(R.id.emptyText);
        friendsEmptyLayout = (LinearLayout) findViewById(R.id.friendsEmptyLayout);
        friendsLayout = (LinearLayout) findViewById(R.id.friendsLayout);
        nearbyUsersLayout = (LinearLayout) findViewById(R.id.nearbyUsersLayout);
        LinearLayoutManager friendsLayoutManager = new LinearLayoutManager(this);
        friendsLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        friendsRecycler.setLayoutManager(friendsLayoutManager);
        friendsRecycler.setHasFixedSize(false);
        // Keeps up to 150 off-screen friend rows bound rather than returning them to the recycled
        // pool.
        friendsRecycler.setItemViewCacheSize(150);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        friendsCountText = (TextView) findViewById(R.id.friendsCountText);
        nearbyCountText = (TextView) findViewById(R.id.nearbyCountText);
        previousButton = (LinearLayout) findViewById(R.id.previousButton);
        // Only the two arrow buttons are registered for this activity's onClick.
        previousButton.setOnClickListener(this);

        nextButton = (LinearLayout) findViewById(R.id.next_button);
        nextButton.setOnClickListener(this);

        leftArrow = (ImageView) findViewById(R.id.leftArrow);
        rightArrow = (ImageView) findViewById(R.id.rightArrow);

    }

    @Override
    public void onClick(View v) {
        // The first attached child of the friends row and its adapter position set the scroll
        // sizes. smoothScrollBy takes dx then dy, so the row height becomes a horizontal distance.
        // With position 3 and height 100, previous scrolls dx -300, dy 100; offset is |(3-1)*100|
        // = 200, so next scrolls dx 300, dy 200. At position 1 the offset is 0 and falls back to
        // the child's absolute Y.
        View centerView = friendsRecycler.getChildAt(0);
        int i = friendsRecycler.getChildAdapterPosition(centerView);
        int offset = Math.abs((i - 1) * centerView.getHeight());
        if (offset == 0)
            offset = (int) Math.abs(centerView.getY());
        switch (v.getId()) {
            case R.id.previousButton:

                friendsRecycler.smoothScrollBy(-i * centerView.getHeight(), centerView.getHeight());

                break;
            case R.id.next_button:

                friendsRecycler.smoothScrollBy(i * centerView.getHeight(), offset);


                break;
            // Reached only when a view with id bodyLayout sends its click here; the row adapters
            // attach their own listeners to bodyLayout.
            case R.id.bodyLayout:

                Intent intent = new Intent(NearbyActivity.this, NearbyProfileActivity.class);
                startActivity(intent);

                break;
        }
    }

    /**
     * Requests the location permission when it is denied.
     *
     * @return true if the permission was requested
     */
    private boolean requestLocationPermissionIfNeeded() {
        // Only PERMISSION_DENIED triggers a request. Whichever way the rationale check goes, the
        // same request with code 17 is made and true is returned.
        int result = ContextCompat.checkSelfPermission(NearbyActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION);
        if (result == PackageManager.PERMISSION_DENIED) {
            // 17 is the location permission request code
            if (PermissionUtils.shouldShowRationale(MainActivity.instance, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                PermissionUtils.requestPermissionsCompat(NearbyActivity.this, locationPermissions, 17);
            } else {
                PermissionUtils.requestPermissionsCompat(NearbyActivity.this, locationPermissions, 17);
            }
            return true;
        }
        return false;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes go to the base class. Android reports a granted permission as 0, and
        // AppUtils.allZero gates the load; when it rejects the results, nothing is loaded and no
        // message is shown.
        if (requestCode == 17) {
            if (AppUtils.allZero(grantResults)) {
                if (!AppUtils.isNetworkLocationEnabled(context)) {

                    showLocationDialog(context, true);

                } else {
                    if (AppUtils.isNetworkConnected(NearbyActivity.this)) {
                        // Get Latitude and Longitude
                        String role = ChatHelper.getLatLng(context, 0);
                        // Same location, network and comma-split handling as onCreate, starting
                        // the first NearbyLoadTask once the permission arrives.
                        String lat = role.split(",")[0];
                        String lon = role.split(",")[1];

                        latitude = lat;
                        longitude = lon;

                        NearbyActivity.NearbyLoadTask connectTask = new NearbyActivity.NearbyLoadTask();
                        connectTask.execute();
                    } else
                        toaster.showMessage(AppUtils.getStringResource(NearbyActivity.this, R.string.no_internet));
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Adapter for the friends row. It wraps the list it is given without copying it, and
     * NearbyLoadTask attaches a new instance after each load that has friends.
     */
    public class FriendsAdapter extends RecyclerView.Adapter<NearbyActivity.FriendsAdapter.FriendViewHolder> {
        final NearbyActivity activity = NearbyActivity.this;

        private List<SettingsData> friends = new ArrayList();
        private Context context;

        public FriendsAdapter(Context context, List<SettingsData> friends) {

            this.friends = friends;
            this.context = context;
        }

        public int getItemCount() {
            return friends.size();
        }


        @Override
        public void onBindViewHolder(NearbyActivity.FriendsAdapter.FriendViewHolder holder, final int position) {

            SettingsData settings = friends.get(position);

            if (settings != null) {

                // The contact is looked up by the mobile number of the row.
                ContactData data = userStore.getContactByNumber(settings.getMobileNo());

                String ageString = "Age" + " " + settings.getAge() + ", ";

                holder.ageText.setText(ageString);
                holder.statusText.setText(settings.getUserName());
                holder.distanceText.setText(settings.getDistance());
                // The profile picture is used unless the local contact has ShowProfilePic set to
                // "off" in any letter case; a missing contact or a null setting counts as showing.
                // When it is off, the row position is passed in place of the picture value.
                if (data == null || data.getShowProfilePic() == null || !data.getShowProfilePic().equalsIgnoreCase("off"))
                    MainApplication.setInitialsAvatar(settings.getProfilePic(), holder.avatarImage, 200,
                            200, holder.nameText, settings.getUserName(), position, true);
                else
                    MainApplication.setInitialsAvatar(String.valueOf(position), holder.avatarImage, 200,
                            200, holder.nameText, settings.getUserName(), position, true);


            }

            // The listener is set even for a null row and receives this adapter together with the
            // row's data.
            holder.itemLayout.setOnClickListener(new ProfileClickListener3(this, settings));


        }

        @Override
        public NearbyActivity.FriendsAdapter.FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflated with a null parent, so the layout_ attributes on the row's root are not
            // applied.
            View view = LayoutInflater.from(NearbyActivity.this.context).inflate(R.layout
                    .nearby_logs_layout, null);

            NearbyActivity.FriendsAdapter.FriendViewHolder holder = new NearbyActivity.FriendsAdapter.FriendViewHolder(view);

            return holder;
        }

        public class FriendViewHolder extends RecyclerView.ViewHolder {

            LinearLayout itemLayout;
            TextView nameText;
            TextView ageText;
            ImageView avatarImage;
            TextView distanceText;
            TextView statusText;


            public FriendViewHolder(View itemView) {
                super(itemView);

                ageText = (TextView) itemView.findViewById(R.id.ageText);
                avatarImage = (ImageView) itemView.findViewById(R.id.avatarImage);
                nameText = (TextView) itemView.findViewById(R.id.nameText);
                distanceText = (TextView) itemView.findViewById(R.id.distanceText);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.bodyLayout);
                statusText = (TextView) itemView.findViewById(R.id.statusText);


            }
        }
    }

    /**
     * Adapter for the users grid. Because it wraps nearbyUsers itself, the tasks' appends, clears
     * and refills show after notifyDataSetChanged.
     */
    public class UsersAdapter extends RecyclerView.Adapter<NearbyActivity.UsersAdapter.UserViewHolder> {
        final NearbyActivity activity = NearbyActivity.this;

        boolean hasChanged;
        private List<SettingsData> users = new ArrayList();

        public UsersAdapter(Context context, List<SettingsData> users) {

            this.users = users;
        }

        public int getItemCount() {
            return users.size();
        }


        @Override
        public void onBindViewHolder(NearbyActivity.UsersAdapter.UserViewHolder holder, final int position) {

            SettingsData settings = users.get(position);

            if (settings != null) {

                String ageString = "Age" + " " + settings.getAge() + ", ";

                holder.ageText.setText(ageString);
                holder.statusText.setText(settings.getUserName());
                holder.distanceText.setText(settings.getDistance());
                // Only a picture value built with the storage prefix is loaded. Rows given a
                // rotating avatar number fall back to a gender drawable: exactly "Male" picks the
                // male one, and any other value picks the female one.
                if (settings.getProfilePic().contains("https://storage.example/ProfileStorage")) {
                    MainApplication.setInitialsAvatar(settings.getProfilePic(), holder.avatarImage, 200,
                            200, holder.nameText, settings.getUserName(), position, true);
                } else {
                    if (settings.getGender().equals("Male"))
                        holder.avatarImage.setImageResource(R.drawable.male_avatar_default);
                    else
                        holder.avatarImage.setImageResource(R.drawable.female_avatar_default);
                }
            }

            holder.itemLayout.setOnClickListener(new UserClickListener(this, settings));


        }

        @Override
        public NearbyActivity.UsersAdapter.UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(NearbyActivity.this.context).inflate(R.layout
                    .nearby_users_layout, null);

            NearbyActivity.UsersAdapter.UserViewHolder holder = new NearbyActivity.UsersAdapter.UserViewHolder(view);

            return holder;
        }

        public class UserViewHolder extends RecyclerView.ViewHolder {

            LinearLayout itemLayout;
            TextView nameText;
            TextView ageText;
            ImageView avatarImage;
            TextView distanceText;
            TextView statusText;


            public UserViewHolder(View itemView) {
                super(itemView);

                ageText = (TextView) itemView.findViewById(R.id.ageText);
                avatarImage = (ImageView) itemView.findViewById(R.id.avatarImage);
                nameText = (TextView) itemView.findViewById(R.id.nameText);
                distanceText = (TextView) itemView.findViewById(R.id.distanceText);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.bodyLayout);
                statusText = (TextView) itemView.findViewById(R.id.statusText);


            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the child views of the three recyclers and releases references to the headers,
        // layouts, counters, buttons and arrows.
        super.onDestroy();
        if (nearbyUsersRecycler != null)
            nearbyUsersRecycler.removeAllViews();
        if (horizontalRecycler != null)
            horizontalRecycler.removeAllViews();
        if (friendsRecycler != null)
            friendsRecycler.removeAllViews();

        activeNearTitle = null;
        activeNearSubtitle = null;
        emptyText = null;
        friendsEmptyLayout = null;
        friendsLayout = null;
        nearbyUsersLayout = null;
        previousButton = null;
        nextButton = null;
        friendsCountText = null;
        nearbyCountText = null;
        leftArrow = null;
        rightArrow = null;

    }
}
