/*
 * Shows a list of venues near the device's location for a chosen category. onCreate reads the
 * location as a "lat,lng" string, picks a search URL from the "pos" intent extra and starts
 * VenueSearchTask. The task runs the search on a worker thread, fills in missing addresses by
 * reverse geocoding and copies each venue into the venues list. Back on the main thread it sorts
 * that list and binds an adapter, or shows a message dialog when the list is empty.
 * navigateToVenue opens directions from the current position to an entry in the venues list.
 */
package app.chat;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class VenueListActivity extends BaseActivity {
    /**
     * Static, so the last result outlives this activity instance; each task run overwrites it.
     */
    public static SearchResponse searchResult;
    /**
     * Index 0 holds latitude and index 1 longitude, both split from latlon; null when no location
     * string was obtained.
     */
    String[] coOrdinates;
    /**
     * Category index from the "pos" extra, default 0; it picks both the search URL and the
     * category label.
     */
    int position;
    Intent intent;
    ProgressDialog progressDialog;
    String categoryName;
    String placeName;
    VenueApiClient searchClient;
    private LinearLayout headerLayout;
    ListView listView;
    String latlon;
    /**
     * Kept so onDestroy can cancel a search that is still running.
     */
    VenueSearchTask searchTask;
    Calendar cal = Calendar.getInstance();
    /**
     * Formats a date in the eight-digit yyyyMMdd form used for the v query parameter.
     */
    @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
    /**
     * Filled on the worker thread, then read on the main thread by displayVenues and
     * navigateToVenue; nothing here clears it between runs.
     */
    ArrayList<MediaMetadata> venues = new ArrayList<>();
    /**
     * The fixed-category base URLs end in "&ll=", so onCreate only needs to append the "lat,lng"
     * string.
     */
    String venueUrlCategory = "https://api.foursquare.com/v2/venues/search?client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&v20141106&categoryId=4bf58dd8d48988d1ed931735&v=20140806&ll=";
    String venueUrlMultiCategory = "https://api.foursquare.com/v2/venues/search?client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&v20141106&categoryId=4bf58dd8d48988d130951735,4bf58dd8d48988d1ef941735&v=20140806&ll=";
    String venueUrlCategoryAlt = "https://api.foursquare.com/v2/venues/search?client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&v20141106&categoryId=4bf58dd8d48988d129951735&v=20140806&ll=";
    /**
     * Computed once, when the activity object is built, from the Calendar taken at that moment.
     */
    String v = "&v=" + sdf1.format(cal.getTimeInMillis());
    /**
     * Starts as the bare base URL, and onCreate replaces it with the full query; loadVenues
     * fetches whatever it holds when the task runs.
     */
    String venueUrl = "https://api.foursquare.com/v2/venues/search?client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET";
    String venueUrlTrain = "https://api.foursquare.com/v2/venues/search?client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&v20141106&categoryId=4deefb944765f83613cdba6e&v=20140806&ll=";

    /**
     * Raw AsyncTask: the String[] given to execute is only cast and never read, since the query
     * comes from the venueUrl field.
     */
    public class VenueSearchTask extends AsyncTask {
        String addressLine;
        String locality;
        String _featureName = null;

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs on a worker thread; the result is always null because loadVenues returns Void.
            return loadVenues((String[]) params);
        }

        @Override
        protected void onPostExecute(Object aVoid) {
            // Runs on the main thread, so all list and dialog work happens in displayVenues.
            displayVenues((Void) aVoid);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //Setting up the search helper
            searchClient = new VenueApiClient();

            // Shown before the work starts and dismissed either in displayVenues or in onPause.
            progressDialog = ProgressDialog.show(VenueListActivity.this, null, AppUtils.getStringResource(VenueListActivity.this, 2131166084));
        }

        protected Void loadVenues(String... params) {
            // Blocking network call on the worker thread; a null result skips both address filling
            // and list building.
            searchResult = searchClient.searchVenuesFromUrl(venueUrl);
            if (searchResult != null && searchResult.response != null) {
                for (Venue ven : searchResult.response.venues) {
                    // A venue with both street and cross street gets the two joined on separate
                    // lines; any other venue is reverse geocoded from its own coordinates, asking
                    // for up to five candidates.
                    if (ven.location.address != null && ven.location.crossStreet != null) {
                        String address = ven.location.address + "\n" + ven.location.crossStreet;
                        ven.location.address = address;
                    } else {
                        Geocoder gcd = new Geocoder(VenueListActivity.this, Locale.getDefault());
                        String featureName = null;
                        try {
                            List<Address> addresses = gcd.getFromLocation(ven.location.lat, ven.location.lng, 5);

                            int _currentAddress = 0;
                            // Walks the candidates until one has a non-blank second address line.
                            // For example, if candidate 0 gives null and candidate 1 gives "Main
                            // St", featureName becomes "Main St" and locality is taken from
                            // candidate 1. With no candidates, featureName stays null and is
                            // joined as the text "null".
                            while (((featureName == null) || (featureName.trim().length() == 0)) && (_currentAddress < addresses.size())) {
                                featureName = addresses.get(_currentAddress).getAddressLine(1);
                                locality = addresses.get(_currentAddress).getLocality();
                                _currentAddress++;
                            }

                            String address = featureName + " " + locality;
                            ven.location.address = address;

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            Geocoder gcd = new Geocoder(VenueListActivity.this, Locale.getDefault());
            try {
                List<Address> addresses = gcd.getFromLocation(Double.valueOf(coOrdinates[0]),
                        Double.valueOf(coOrdinates[1]), 5);


                int _currentAddress = 0;
                while (((_featureName == null) || (_featureName.trim().length() == 0)) && (_currentAddress < addresses.size())) {
                    _featureName = addresses.get(_currentAddress).getFeatureName();
                    addressLine = addresses.get(_currentAddress).getAddressLine(1);
                    _currentAddress++;
                }

                for (int i = 0; i < addresses.size(); i++) {
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            // Copies each venue's name, its address (possibly rewritten above) and its coordinates
            // into a MediaMetadata entry.
            if (searchResult != null) {
                for (Venue vn : searchResult.response.venues) {
                    MediaMetadata mediaItem = new MediaMetadata();
                    mediaItem.setName(vn.getName());
                    mediaItem.setPath(vn.getLocation().getAddress());
                    mediaItem.setLatitude(vn.getLocation().getLat());
                    mediaItem.setLatitude(vn.getLocation().lat);
                    mediaItem.setLongitude(vn.getLocation().lng);
                    venues.add(mediaItem);
                }
            }
            return null;
        }

        protected void displayVenues(Void v) {

            // Calling super here only runs AsyncTask's default onPostExecute.
            super.onPostExecute(v);

            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // An empty list covers both a failed search (a null result adds nothing) and a search
            // that found no venues.
            if (venues.size() > 0) {

                // Sorts venues in place; navigateToVenue later reads entries from this list by
                // index.
                Collections.sort(venues, new VenueIdAscComparator(this));

                //update the listview
                VenueAdapter adapter = new VenueAdapter(VenueListActivity.this, position, searchResult.response.venues);
                listView.setAdapter(adapter);
            } else {

                MessageDialog msg = new MessageDialog(VenueListActivity.this);
                msg.showMessage(AppUtils.getStringResource(VenueListActivity.this, 2131166286));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //get the activity action intent
        intent = getIntent();

        // addHeader reads the intent's "name" extra, so intent must be assigned before this call.
        addHeader();

        resetTitle(true);

        //initialize header layout
        headerLayout = (LinearLayout) findViewById(2131624227);

        // Without network location latlon stays null, which sends onCreate to the toast branch
        // below instead of a search.
        if (AppUtils.isNetworkLocationEnabled(VenueListActivity.this)) {
            latlon = ChatHelper.getLatLng(VenueListActivity.this, 0);

        } else {
            AppUtils.showEnableLocationDialog(this, false);
        }
        // For example, "12.5,77.6" splits into "12.5" at index 0 and "12.6" is not involved:
        // latitude is "12.5" and longitude "77.6".
        coOrdinates = (latlon != null) ? latlon.split(",") : null;

        Bundle bundle = getIntent().getExtras();

        // placeName is set only when the extras contain "name".
        if (bundle != null) {
            if (bundle.containsKey("name")) {
                placeName = bundle.getString("name");

            }
        }


        //get and store the category type
        if (placeName.equals("Food")) {
            // A place named exactly "Food" uses the query term food.
            categoryName = "food";
        } else {
            // Any other name takes its label from a string-array resource at the "pos" index,
            // default 0.
            categoryName = getResources().getStringArray(2131492877)[intent.getIntExtra("pos", 0)];

        }
        //get the index of the category menu
        position = intent.getIntExtra("pos", 0);

        if (position == 0) {
            headerLayout.setVisibility(View.GONE);
        } else {

            headerLayout.setVisibility(View.GONE);
        }

        //call the foursquare task that returns venues near the current location
        if (coOrdinates != null && Double.valueOf(coOrdinates[0].toString()) != 0) {
            // Reached only with a parsed location whose latitude is not 0. Indexes 9, 10 and 11
            // use a fixed-category URL with just the location appended. Index 5 searches one fixed
            // category with radius 3000. Every other index searches by categoryName: for example,
            // a label of Cafe with latlon "12.5,77.6" appends v, then
            // "&ll=12.5,77.6&radius=3000&query=Cafe".
            if (position == 9) {
                venueUrl = venueUrlTrain + latlon;
            } else if (position == 5) {
                venueUrl = venueUrl + v + "&ll=" + latlon + "&radius=3000&categoryId=4bf58dd8d48988d11b941735";
            } else if (position == 10) {
                venueUrl = venueUrlCategoryAlt + latlon;
            } else if (position == 11) {
                venueUrl = venueUrlMultiCategory + latlon;
            } else {
                venueUrl = venueUrl + v + "&ll=" + latlon + "&radius=3000&query=" + categoryName;
            }
            searchTask = new VenueSearchTask();
            // loadVenues ignores this argument and reads venueUrl instead.
            searchTask.execute(new String[]{categoryName});
        } else {

            // No usable location, so no search is started.
            Toast.makeText(VenueListActivity.this, AppUtils.getStringResource(this, 2131166276), Toast.LENGTH_SHORT).show();
        }

        // It is safe to look this up after execute, because onPostExecute is posted to the main
        // thread and cannot run until onCreate returns.
        listView = (ListView) findViewById(2131624233);
        //list item click handler
        listView.setOnItemClickListener(new ItemClickHandler(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once a task is cancelled, AsyncTask calls onCancelled instead of onPostExecute, so
        // displayVenues never touches the views of a destroyed activity.
        if (searchTask != null) {
            searchTask.cancel(true);
        }
        if (listView != null) {
            listView.removeAllViewsInLayout();
        }
        headerLayout = null;
    }

    /**
     * Shows a message in a custom dialog with no window title; the title view's text comes from a
     * fixed string resource.
     */
    public class MessageDialog {

        Context context;

        public MessageDialog(Context c) {
            context = c;
        }

        public void showMessage(String message) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(2130903329);

            //set up dialog width
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Touching outside the dialog does not dismiss it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


            //Set the values
            dialog.show();
            //Title
            TextView title = (TextView) dialog.findViewById(2131625334);
            title.setText(AppUtils.getStringResource(VenueListActivity.this, 2131165270));

            //msg
            TextView yesbtn = (TextView) dialog.findViewById(2131625333);
            // This second text view receives the message passed in.
            yesbtn.setText(message);

            // A click on the title view is handed to DialogDismissListener7 along with this
            // dialog.
            title.setOnClickListener(new DialogDismissListener7(this, dialog));
        }
    }

    @Override
    protected void onPause() {
        // Dismiss the progress dialog if it is still showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Setting it to null after dismissing lets displayVenues skip its dismiss if the task
        // finishes while the activity is paused.
        progressDialog = null;

        super.onPause();
    }

    /**
     * The position parameter shadows the category-index field. It builds a directions URL from
     * latlon to the chosen entry's coordinates, for example saddr=12.5,77.6&daddr=12.6,77.7, and
     * targets the maps activity named in setClassName. Any exception, such as
     * ActivityNotFoundException when that app is missing, falls back to opening its store listing.
     */
    protected void navigateToVenue(int position) {
        try {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?saddr=" + latlon + "&daddr=" + venues.get(position).getLatitude() + "," + venues.get(position).getLongitude()));
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            startActivity(intent);
        } catch (Exception e) {
            // If Google Maps app is not installed, try to open it in the play store
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.maps&hl=en"));
            startActivity(intent);
        }
    }

    /**
     * Inflates the header, gives it to setToolbarContent, then sets its title from the "name"
     * extra and its icon from a fixed drawable.
     */
    private void addHeader() {
        LayoutInflater li = LayoutInflater.from(this);
        View header = li.inflate(2130903434, null);
        setToolbarContent(header);
        //title text and icon of the header
        TextView titleView = ((TextView) header.findViewById(2131624238));
        titleView.setText(intent.getStringExtra("name"));
        ImageView iconView = (ImageView) header.findViewById(2131624236);

        iconView.setImageResource(2130839979);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home/up item closes this screen; all other items go to the base class.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutId() {
        return 2130903066;
    }

}
