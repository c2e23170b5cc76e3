/*
 * Lets the user choose a place and hands it back as an activity result. onCreate parses a stored
 * "lat,lng" pair and, when network location is on, loads the map. onMapReady drops a marker and
 * starts NearbySearchTask, which fetches venues and reverse-geocodes addresses off the main
 * thread, then sorts them by distance from an inserted "My Location" entry and fills the list.
 * Typing in either search field runs AutocompleteTask, whose JSON reply PlaceParseTask turns into
 * prediction rows; an empty field reruns the nearby search. The tasks and listeners share state
 * through this activity's fields, such as searchResult and the list views.
 */
package app.chat;

import android.support.v4.view.MenuItemCompat;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class LocationPickerActivity extends BaseActivity implements OnMapReadyCallback {

  /**
   * Set to this activity in onCreate and passed wherever a Context is needed.
   */
  Context activity;
  EditText menuSearchInput;
  InputMethodManager inputMethodManager;
  NearbySearchTask searchTask;
  private GoogleMap map;
  /**
   * A separate MessageDialog class from the inner one below; startNearbySearch uses it for the
   * network error popup.
   */
  private app.chat.MessageDialog notifier;
  private ImageView confirmButton;
  private ListView resultList;
  AutoCompleteTextView searchInput;
  VenueListAdapter resultAdapter;
  LinearLayout progressLayout;
  TextView emptyText, addressView, nameView;
  /**
   * Holds the most recently started autocomplete task; each text change replaces the reference
   * with a new task.
   */
  AutocompleteTask autocompleteTask;
  private PlaceParseTask parseTask;
  private MapFragment mapFragment;
  /**
   * Parsed in onCreate from the stored "lat,lng" string and read by NearbySearchTask on its
   * background thread as the search centre.
   */
  private double latitude;
  private double longitude;
  /**
   * Starts at 0; ToolbarClickListener4 compares it with 0 to decide whether the confirmed result
   * uses the first venue's address.
   */
  int selectedPosition;
  String selectedAddress, selectedName, featureName;
  /**
   * Map keys for each row built by NearbySearchTask: the name, the address, and the combined "name
   * , address" label.
   */
  public String nameKey = "name";
  public String addressKey = "address";
  public String locationNameKey = "locname";
  /**
   * Written by NearbySearchTask.doInBackground, which also inserts a "My Location" venue at index
   * 0. showResults sorts it in place, and the click listeners read index 0 from it.
   */
  SearchResponse searchResult;
  private MenuItem searchMenuItem;
  /**
   * Set to false while showResults fills the list and to true once the adapter is attached.
   */
  boolean hasResults = false;
  /**
   * Inner MessageDialog created by onMapReady for map errors; RetryClickListener5 reuses it for
   * its network error popup.
   */
  LocationPickerActivity.MessageDialog messageDialog;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_location_picker;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activity = this;
    initHeaderView();
    resetTitle(true);

    inputMethodManager =
        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

    confirmButton = (ImageView) findViewById(R.id.mapConfirm);
    resultList = (ListView) findViewById(R.id.list);
    emptyText = (TextView) findViewById(R.id.empty);
    confirmButton.setOnClickListener(clickListener);
    ((LinearLayout) findViewById(R.id.back_view)).setOnClickListener(clickListener);

    searchInput = (AutoCompleteTextView) findViewById(R.id.searchInput);
    // A threshold of 1 lets the widget react from the first typed character.
    searchInput.setThreshold(1);

    progressLayout = (LinearLayout) findViewById(R.id.locationProgressLayout);

    // Integer.parseInt("0") passes 0. The result must have the form "lat,lng": "12.5,77.6" splits
    // into latitude 12.5 and longitude 77.6. A value without a comma, or with non-numeric parts,
    // throws here and onCreate fails.
    String latlng =
        ChatHelper.getLatLng(LocationPickerActivity.this, Integer.parseInt("0"));

    String[] latlngarr = latlng.split(",");
    latitude = Double.valueOf(latlngarr[0]);
    longitude = Double.valueOf(latlngarr[1]);

    notifier = new app.chat.MessageDialog(this);
    // With network location off, only the enable dialog is shown and no map is requested, so
    // onMapReady and its first nearby search do not run. The search listeners below are still
    // attached.
    if (AppUtils.isNetworkLocationEnabled(activity) == false) {
      AppUtils.showEnableLocationDialog(activity, true);
    }
    else {
      MapsInitializer.initialize(this.getApplicationContext());
      // play-services-maps 17's SupportMapFragment is an androidx Fragment, which the support
      // library's FragmentManager cannot host; the framework MapFragment is used instead.
      mapFragment =
          (MapFragment) getFragmentManager().findFragmentById(
              R.id.locationMap);
      // getMapAsync calls onMapReady later on the main thread, once the map is ready.
      mapFragment.getMapAsync(this);
    }

    // Attached in both branches, so typing in searchInput can run autocomplete, or a nearby search
    // once the field is cleared.
    searchInput.addTextChangedListener(new AutocompleteTextWatcher(this));
    resultList.setOnItemClickListener(new PlaceClickListener(this));
  }

  @Override
  public void onMapReady(GoogleMap googleMap) {
    map = googleMap;
    if (map != null) {
      // Only a nonzero latitude counts as a known position; 0 shows the location access message
      // instead.
      if (Double.valueOf(latitude) != 0) {
        // Marks the stored position with a custom icon and centres the camera on it at zoom 14
        // before the first search.
        MarkerOptions markerOption = new MarkerOptions();
        LatLng latLng = new LatLng(latitude, longitude);

        markerOption.position(latLng);
        markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_01));

        CameraUpdate cameraUpdate =
            CameraUpdateFactory.newLatLngZoom(latLng, 14);
        map.addMarker(markerOption);
        map.moveCamera(cameraUpdate);

        // The initial nearby search uses radius 100 around the same latitude and longitude.
        startNearbySearch(100);
      }
      else {
        // With cancelable false, the retry button keeps its layout visibility, and cancel only
        // dismisses the popup.
        messageDialog = new MessageDialog(this, false);
        messageDialog.show(AppUtils.getStringResource(this, R.string.location_access_message));
      }
    }
    else {
      // A null map gets the google_play_error message instead of the marker and the search.
      messageDialog = new MessageDialog(this, false);
      messageDialog.show(AppUtils.getStringResource(this, R.string.google_play_error));
    }
  }

  /**
   * Inflates the toolbar layout, hands it to setToolbarContent and sets its title text.
   */
  private void initHeaderView() {
    View view = LayoutInflater.from(this).inflate(R.layout.chat_with_xmpp, null);
    setToolbarContent(view);
    TextView textView = (TextView) view.findViewById(R.id.toolbar_title);
    textView.setText("Event Places");
  }

  /**
   * Instance initializers run at construction, so this shared listener exists before onCreate
   * attaches it to the confirm button and the back view. setupSearchView later attaches it to the
   * clear-search icon.
   */
  View.OnClickListener clickListener = new ToolbarClickListener4(this);

  /**
   * Popup with a message, a cancel button and a retry button; cancelable decides whether show()
   * makes retry visible.
   */
  public class MessageDialog {
    Context context;
    boolean cancelable;

    public MessageDialog(final Context context, boolean cancelable) {
      this.context = context;
      this.cancelable = cancelable;
    }

    // The activity that owns this dialog
    LocationPickerActivity getActivity() {
      return LocationPickerActivity.this;
    }

    /**
     * Builds a new Dialog on every call, so each show() opens a separate popup.
     */
    public void show(String message) {

      final Dialog popup = new Dialog(context);
      // requestWindowFeature has to come before setContentView, which is why the title is removed
      // first.
      popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
      popup.setContentView(R.layout.sync_error_dialog);
      android.view.WindowManager.LayoutParams params =
          popup.getWindow().getAttributes();
      // Width is set on the window attributes to fill the screen horizontally, and the window
      // background is made transparent so only the layout draws.
      params.width = LayoutParams.MATCH_PARENT;
      // Touching outside the popup does not close it.
      popup.setCanceledOnTouchOutside(false);
      popup.getWindow().setBackgroundDrawable(
          new ColorDrawable(Color.TRANSPARENT));
      // The popup is shown before the buttons are wired; the views already exist from
      // setContentView, so findViewById works either way.
      popup.show();

      TextView btnCancel = (TextView) popup.findViewById(R.id.btnCancel);
      TextView btnRetry = (TextView) popup.findViewById(R.id.btnRetry);
      TextView text_description =
          (TextView) popup.findViewById(R.id.text_description);

      text_description.setText(message);

      btnCancel.setOnClickListener(new DismissClickListener6(this, popup));
      // Retry is made visible only for cancelable dialogs, but its click listener is attached in
      // both cases.
      if (cancelable == true) {
        btnRetry.setVisibility(View.VISIBLE);
      }
      // RetryClickListener5 dismisses the popup and reruns the nearby search when the network is
      // up.
      btnRetry.setOnClickListener(new RetryClickListener5(this, popup));
    }
  }

  /**
   * Performs a GET request and reads the whole body, joining lines without separators. Any
   * exception inside the try is printed and leaves the empty string as the result; only an
   * IOException from closing the stream reaches the caller. The stream is closed and the
   * connection disconnected whenever they were opened.
   */
  private String fetchUrl(String strUrl) throws IOException {
    String data = "";
    InputStream iStream = null;
    HttpURLConnection urlConnection = null;
    try {
      URL url = new URL(strUrl);
      urlConnection = (HttpURLConnection) url.openConnection();
      urlConnection.connect();

      iStream = urlConnection.getInputStream();

      BufferedReader br =
          new BufferedReader(new InputStreamReader(iStream));

      StringBuffer sb = new StringBuffer();

      String line = "";
      // readLine strips line breaks, so a multi-line JSON body comes back as a single line; JSON
      // parsing does not depend on them.
      while ((line = br.readLine()) != null) {
        sb.append(line);
      }

      data = sb.toString();

      br.close();

    }
    catch (Exception e) {
      e.printStackTrace();
    }
    finally {
      if (iStream != null) {
        iStream.close();
      }
      if (urlConnection != null) {
        urlConnection.disconnect();
      }
    }
    return data;
  }

  /**
   * Checks connectivity first. With a network, it shows the progress bar and starts a new
   * NearbySearchTask with the given radius; otherwise it shows the network error popup through
   * notifier and starts nothing.
   */
  void startNearbySearch(int radius) {
    if (AppUtils.isNetworkConnected(this)) {
      progressLayout.setVisibility(View.VISIBLE);
      searchTask = new NearbySearchTask(radius);
      searchTask.execute();
    }
    else {
      notifier.show(AppUtils.getStringResource(this, R.string.network_error));
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    MenuInflater inflater = new MenuInflater(getApplicationContext());

    inflater.inflate(R.menu.location_picker_menu, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override public boolean onPrepareOptionsMenu(Menu menu) {
    searchMenuItem = menu.findItem(R.id.search);
    // onPrepareOptionsMenu runs each time the menu is prepared, so setupSearchView resets the
    // search field and collapses the item on every call.
    setupSearchView(menu);
    return super.onPrepareOptionsMenu(menu);
  }

  /**
   * Finds the search field and the clear icon inside the search item's action view and wires them
   * to textWatcher and clickListener.
   */
  private void setupSearchView(Menu menu) {

    View searchView = menu.findItem(R.id.search).getActionView();
    menuSearchInput = (EditText) searchView.findViewById(R.id.searchText);
    // The field is emptied before this call adds textWatcher, so the clear itself triggers no
    // search through that registration.
    menuSearchInput.setText("");
    menuSearchInput.addTextChangedListener(textWatcher);

    ImageView clearSearch = (ImageView) searchView.findViewById(R.id.clearSearch);
    clearSearch.setOnClickListener(clickListener);

    searchMenuItem = menu.findItem(R.id.search);
    searchMenuItem.collapseActionView();

    // SearchMenuListener11 attaches and detaches textWatcher as the search item expands and
    // collapses.
    MenuItemCompat.setOnActionExpandListener(searchMenuItem,
        new SearchMenuListener11(this)
    );
  }

  /**
   * Created at construction, like clickListener. setupSearchView and SearchMenuListener11 share
   * this one instance, so a remove finds the same object that was added.
   */
  TextWatcher textWatcher = new SearchTextWatcher18(this);

  @Override public boolean onOptionsItemSelected(MenuItem item) {

    // The home button finishes the activity; every item still goes through the superclass handler.
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        break;
      default:

        break;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * After the superclass teardown, drops two view references and clears the list's child views.
   */
  @Override protected void onDestroy() {
    super.onDestroy();

    searchInput = null;
    confirmButton = null;

    if (resultList != null) {
      resultList.removeAllViewsInLayout();
    }
  }

  /**
   * Background nearby search. It fetches venues around latitude and longitude, reverse-geocodes
   * missing addresses, and shows the venues sorted by distance from the device's geocoded
   * position. The returned row maps are used only for a size check; the list itself is built from
   * searchResult's venues.
   */
  class NearbySearchTask extends AsyncTask<String, String, List<HashMap<String, String>>> {

    private VenueApiClient searchClient;
    private List<HashMap<String, String>> results;
    /**
     * Stays 0 unless a response is read; showResults fills the list only when it is 200.
     */
    private int status = 0;
    /**
     * First non-blank address line of the device position; starts out null because each search
     * builds a new task.
     */
    private String address = null;
    /**
     * Overwritten by the constructor; startNearbySearch and the retry listener both pass 100.
     */
    private double radius = 100.0;
    private String date;

    NearbySearchTask(double radius) {
      this.radius = radius;
      results = new ArrayList<HashMap<String, String>>();
      // Today's date as an eight-digit year-month-day string in a fixed locale. It is taken when
      // the task is built and passed to the venue search.
      SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
      Date now = new Date();
      date = format.format(now);
    }

    @Override protected void onPreExecute() {
      super.onPreExecute();
      // Hides the list and the empty message and shows progress until showResults decides what to
      // display.
      results.clear();
      emptyText.setVisibility(View.GONE);
      resultList.setVisibility(View.GONE);
      progressLayout.setVisibility(View.VISIBLE);
    }

    @Override protected List<HashMap<String, String>> doInBackground(String... params) {
      List<Address> addresses;

      searchClient = new VenueApiClient();
      try {
        // Stores the response in the activity's searchResult, which showResults and the click
        // listeners read later.
        searchResult = searchClient.searchVenues(latitude, longitude, radius, null, date);
        Geocoder geocoder = new Geocoder(LocationPickerActivity.this, Locale.getDefault());
        // Asks the Geocoder for up to 5 addresses. It can throw IOException, which the catch below
        // turns into an empty or partial result.
        addresses = geocoder.getFromLocation(latitude, longitude, 5);
        double slat = 0.0, slng = 0.0;
        // Stops at the first entry whose address line at index 1 is non-blank. The feature name
        // and coordinates come from that entry, or from the last one tried if none qualify. With
        // no addresses, slat and slng stay 0.0 and address stays null.
        for (int i = 0; (address == null || address.trim().length() == 0) && i < addresses.size(); i++) {
          address = addresses.get(i).getAddressLine(1);
          featureName = addresses.get(i).getFeatureName();
          slat = addresses.get(i).getLatitude();
          slng = addresses.get(i).getLongitude();
        }

        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put(nameKey, "My Location");
        hashMap.put(addressKey, address);
        hashMap.put(locationNameKey, "My Location" + " , " + address);
        // Venue for the device position. Its address is the geocoder's feature name and its
        // accuracy is 0.0, the field showResults later fills with distances.
        Venue myVenue = new Venue();
        myVenue.setName("My Location");
        myVenue.setAddress(featureName);
        Venue.Location2 location = new Venue.Location2();
        location.setLat(slat);
        location.setLng(slng);
        location.setAccuracy(0.0);
        myVenue.setLocation(location);
        // Inserted at index 0, so showResults measures every other venue from it and the click
        // listeners treat row 0 as this entry.
        searchResult.response.venues.add(0, myVenue);

        if (searchResult != null) {
          status = searchResult.meta.code;
          if (status == 200 && searchResult.response != null) {
            for (Venue venue : searchResult.response.venues) {
              HashMap<String, String> map = new HashMap<String, String>();

              // If either the street address or the cross street is missing or empty, the venue's
              // own coordinates are reverse-geocoded. The first non-blank line at index 1 is then
              // used, and it may still be null.
              if (venue.location.address == null ||
                  venue.location.crossStreet == null ||
                  venue.location.address.length() <= 0 ||
                  venue.location.crossStreet.length() <= 0) {
                geocoder = new Geocoder(LocationPickerActivity.this, Locale.getDefault());
                addresses = geocoder.getFromLocation(venue.location.lat, venue.location.lng, 5);
                String geoAddress = null;
                for (int j = 0; (geoAddress == null || geoAddress.trim().length() == 0) && j < addresses.size(); j++) {
                  geoAddress = addresses.get(j).getAddressLine(1);
                }
                map.put(addressKey, geoAddress);
                // Written back into the venue because the list adapter is built from these Venue
                // objects, not from the row maps.
                venue.location.address = geoAddress;
              }
              else {
                String venueAddress = venue.location.address;
                map.put(addressKey, venueAddress);
                venue.location.address = venueAddress;
              }
              map.put(nameKey, venue.name);
              // The combined label is "name , address" when both exist, the name alone when there
              // is no address, and an empty string when there is no name.
              if (venue.location.address != null && venue.name != null) {
                map.put(locationNameKey, venue.name +
                    " , " +
                    venue.location.address);
              }
              else if (venue.name != null) {
                map.put(locationNameKey, venue.name);
              }
              else {
                map.put(locationNameKey, "");
              }
              results.add(map);
            }
          }
        }
      }
      catch (Exception e) {
        // Any failure is printed and the rows built so far are returned; if status has not reached
        // 200, showResults shows the empty message.
        e.printStackTrace();
      }

      return results;
    }

    @Override protected void onPostExecute(List<HashMap<String, String>> venues) {
      showResults(venues);
    }

    /**
     * Runs on the main thread, called from onPostExecute.
     */
    protected void showResults(List<HashMap<String, String>> venues) {
      if (status == 200 && venues != null && venues.size() > 0) {
        hasResults = false;
        emptyText.setVisibility(View.GONE);
        resultList.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        System.out.println(venues.size());
        // Distances are computed on searchResult's venues, and this same list, once sorted, feeds
        // the adapter.
        ArrayList<Venue> searchVenues = searchResult.response.venues;

        Location basePoint = new Location("A");
        Location resultPoint = new Location("B");

        // Venue 0 is the inserted "My Location" entry, so it is the base point and keeps its
        // accuracy of 0.0.
        basePoint.setLatitude(searchVenues.get(0).getLocation().getLat());
        basePoint.setLongitude(searchVenues.get(0).getLocation().getLng());

        for (int i = 1; i < searchVenues.size(); i++) {
          resultPoint.setLatitude(searchVenues.get(i).getLocation().getLat());
          resultPoint.setLongitude(searchVenues.get(i).getLocation().getLng());

          // Location.distanceTo gives metres, stored in the accuracy field that DistanceComparator
          // sorts on. Venues 250 m and 80 m away end up ordered My Location (0), 80, 250.
          double distantV = distanceBetween(basePoint, resultPoint);
          searchVenues.get(i).getLocation().setAccuracy(distantV);
        }

        final DistanceComparator distComp = new DistanceComparator();
        // Collections.sort is stable, so venues at the same distance keep their earlier order, and
        // My Location stays first even if another venue is also 0 m away.
        Collections.sort(searchVenues, distComp);

         resultAdapter = new VenueListAdapter(LocationPickerActivity.this,
            searchVenues);
        hasResults = true;
        resultList.setAdapter(resultAdapter);
      }
      else {
        // Without a 200 status or without rows, the list and progress are hidden and the no-venues
        // text is shown.
        resultList.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText(AppUtils.getStringResource(
            LocationPickerActivity.this, R.string.no_venues_found));
      }
    }

    /**
     * Widens the float metre result of Location.distanceTo to double.
     */
    public double distanceBetween(Location point1, Location point2) {
      return point1.distanceTo(point2);
    }

    /**
     * Raw Comparator that casts both arguments to Venue, so it fits only lists of Venue; it sorts
     * ascending by the accuracy field.
     */
    class DistanceComparator implements Comparator {

      @Override
      public int compare(Object o1, Object o2) {
        return compareDistance((Venue) o1, (Venue) o2);
      }

      /**
       * Returns a positive value when the first venue is farther, negative when nearer, 0 when equal.
       */
      public int compareDistance(Venue o1, Venue o2) {
        return Double.compare(o1.getLocation().getAccuracy(),
            o2.getLocation().getAccuracy());
      }
    }
  }

  /**
   * Turns the autocomplete JSON text into prediction rows and shows them in the result list.
   */
  private class PlaceParseTask extends AsyncTask<String, Integer, List<HashMap<String, String>>> {

    JSONObject json;

    @Override protected List<HashMap<String, String>> doInBackground(String... jsonData) {
      // Stays null when the text is not valid JSON, as with the empty string fetchUrl returns on
      // failure, or when the parser throws.
      List<HashMap<String, String>> places = null;
      PredictionParser parser = new PredictionParser();
      try {
        json = new JSONObject(jsonData[0]);
        places = parser.parse(json);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      return places;
    }

    @Override protected void onPostExecute(List<HashMap<String, String>> result) {
      showPlaces(result);
    }

    protected void showPlaces(List<HashMap<String, String>> result) {
      // A null or empty result leaves the current adapter in place, so the previous rows stay on
      // screen.
      if (result != null && result.size() > 0) {
        PlaceListAdapter adapter =
            new PlaceListAdapter(LocationPickerActivity.this, result);
        resultList.setAdapter(adapter);
      }
    }
  }

  /**
   * Fetches Places autocomplete JSON for the typed text off the main thread, then chains
   * PlaceParseTask from onPostExecute.
   */
  class AutocompleteTask extends AsyncTask<String, String, String> {

    @Override
    protected String doInBackground(String... placeText) {
      return requestAutocomplete(placeText);
    }

    @Override
    protected void onPostExecute(String result) {
      startPlaceParse(result);
    }

    /**
     * Builds the query from the first argument only: "cafe bar" becomes input=cafe+bar, followed
     * by the types, sensor and key parameters. If encoding fails, the input part is left out; a
     * failed fetch yields the empty string.
     */
    protected String requestAutocomplete(String... place) {
      String url = "", out = "";

      try {
        url = "input=" + URLEncoder.encode(place[0], "utf-8");
      }
      catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
      // Autocomplete type
      url += "&types=geocode";

      url += "&sensor=false";

      String apikey = "YOUR_API_KEY";
      String key = ("&key=" + apikey);

      url += key;

      String url1 =
          "https://maps.googleapis.com/maps/api/place/autocomplete/json?" +
              url;

      try {
        out = fetchUrl(url1);
      }
      catch (Exception e) {
        e.printStackTrace();
      }

      return out;
    }

    /**
     * Runs on the main thread, where AsyncTask.execute must be called, so the parse task is
     * started here. AsyncTask's own onPostExecute does nothing.
     */
    protected void startPlaceParse(String result) {
      super.onPostExecute(result);
      parseTask = new PlaceParseTask();
      parseTask.execute(new String[] {
          result
      });
    }
  }

}
