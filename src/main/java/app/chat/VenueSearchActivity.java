/*
 * Lets the user pick a venue or their current position, then returns it to the caller as a
 * RESULT_OK intent holding a name, an address, and latitude and longitude strings. onCreate reads
 * a stored "lat,lng" position and binds the views when the network is up. The map callback then
 * starts RadiusSearchTask, which fetches venues around that position, reverse-geocodes missing
 * addresses and lists the venues by distance. VenueSearchTask searches around the geocoded text of
 * the action-bar search field instead, and puts a current-position entry first. Both tasks share
 * latitude, longitude, resultItems and the geocoded name fields. searchDone records which result
 * list the save button reads, and selectedIndex picks the entry in it.
 */
package app.chat;

import android.support.v4.view.MenuItemCompat;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class VenueSearchActivity extends BaseActivity implements
		OnClickListener, OnMapReadyCallback {

	private MenuItem searchMenuItem;
	ImageView headerImage;
	private ImageView doneImage;
	TextView titleView;
	private TextView subtitleView, emptyView, countView;
	private Button actionButton;
	ListView resultList;
	TextView addressView;
	/**
	 * Replaced by every RadiusSearchTask before it runs; that task's onPostExecute only updates
	 * the list while it is non-null.
	 */
	private VenueSearchResult2 searchState;
	VenueApiClient venueService;
	ArrayList<HashMap<String, String>> resultItems;
	ArrayList<HashMap<String, String>> nearbyItems;
	/**
	 * searchResult holds the last text search and venueResult the last radius search; onClick
	 * reads one or the other according to searchDone.
	 */
	SearchResponse searchResult, venueResult;
	/**
	 * Index into the venue list that onClick reads; the default 0 picks the current-position entry
	 * of a text search, or the nearest venue of a radius search.
	 */
	int selectedIndex;
	Boolean locationEnabled = false;
	/**
	 * Set true when a text search finishes with a response and back to false when a radius search
	 * finishes.
	 */
	boolean searchDone = false;
	VenueListAdapter venueAdapter;
	ListAdapter nearbyAdapter;
	private SeekBar radiusSeekBar;
	/**
	 * Centre of both searches and origin of every distance, loaded from the stored position in
	 * onCreate.
	 */
	double latitude;
	double longitude;
	ProgressDialogHelper messageDialog;
	RadiusSearchTask loadTask;
	EditText actionBarSearch, searchInput;
	private GoogleMap googleMap;
	private MapFragment mapFragment;
	String dateString;
	LinearLayout progressLayout;
	ProgressBar progressBar;

	/**
	 * Keys of the per-row maps added to resultItems.
	 */
	public String nameKey = "name", addressKey = "address";

	TextWatcher searchWatcher = new FilterTextWatcher(this);

	private Button confirmButton;
	/**
	 * Current-position entry built by RadiusSearchTask; the send button takes its coordinates, or
	 * the stored latitude and longitude while it is still null.
	 */
	private Venue currentLocation;
	/**
	 * Set to an empty string each time a geocoding loop runs; VenueSearchTask names its
	 * current-position entry with it.
	 */
	String pendingAddress;

	/**
	 * Filled from the reverse-geocoded current position in RadiusSearchTask and sent as name and
	 * address by the send button.
	 */
	String selectedAddress, selectedName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupHeader();
		resetTitle(true);
		// Today's date as eight digits, year then month then day, sent with both venue requests;
		// Locale.US keeps the digits ASCII whatever the device locale.
		dateString = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
		nearbyItems = new ArrayList<HashMap<String, String>>();

		MapsInitializer.initialize(getApplicationContext());
		// The stored position is a "lat,lng" string, so "12.5,77.6" gives latitude 12.5 and
		// longitude 77.6. A string without a comma throws ArrayIndexOutOfBoundsException, and
		// non-numeric parts throw NumberFormatException.
		String strPosition = ChatHelper.getLatLng(this, 0);
		String[] splitPosition = strPosition.split(",");

		latitude = Double.valueOf(splitPosition[0]);
		longitude = Double.valueOf(splitPosition[1]);

		// A stored 0,0 counts as no position, so ChatHelper is asked again with 10 instead of 0
		// and its string is parsed the same way.
		if ((latitude == 0 && longitude == 0)
				|| (latitude == 0 && longitude == 0)) {

			strPosition = ChatHelper.getLatLng(this, 10);
			splitPosition = strPosition.split(",");
			latitude = Double.valueOf(splitPosition[0]);
			longitude = Double.valueOf(splitPosition[1]);
		}

		loadTask = new RadiusSearchTask(100.0);

		Bundle extras = getIntent().getExtras();
		// A contactnum extra, when present and non-null, is saved to the database before the views
		// load.
		if (extras != null && extras.containsKey("contactnum")) {
			String contactNum = extras.getString("contactnum");
			if (contactNum != null) {
				MainApplication.getDatabase(VenueSearchActivity.this)
						.setContactNumber(contactNum);
			}
		}

		try {

			// Without a connection, only the error dialog is shown and onCreate returns early.
			// That also skips the listener wiring below, whose views are bound only by initViews.
			locationEnabled = AppUtils
					.isNetworkConnected(VenueSearchActivity.this);
			if (!locationEnabled) {

				messageDialog = new ProgressDialogHelper(this, false, true);
				messageDialog.show(AppUtils.getStringResource(
						VenueSearchActivity.this,
						R.string.internetcheckmessage));
				return;
			} else
				initViews();

		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
		}

		((LinearLayout) findViewById(R.id.back))
				.setOnClickListener(new FinishClickListener4(this));

		// Hide keyboard once return key is pressed
		searchInput.setOnKeyListener(new KeyboardHideListener(this));
		radiusSeekBar.setOnSeekBarChangeListener(new RadiusSeekListener(this));
		resultList.setOnItemClickListener(new ResultItemClickListener(this));
		addressView.setOnClickListener(new SaveLocationClickListener(this));

	}

	/*
	 * Binds the views, shows the current position on the map and loads the
	 * nearby venues
	 */

	private void initViews() throws GooglePlayServicesNotAvailableException {
		// Both row lists are recreated here, replacing the one made in onCreate.
		resultItems = new ArrayList<HashMap<String, String>>();
		nearbyItems = new ArrayList<HashMap<String, String>>();

		searchInput = (EditText) findViewById(R.id.searchInput);
		radiusSeekBar = (SeekBar) findViewById(R.id.radius_seekbar);
		addressView = (TextView) findViewById(R.id.loc_add);
		titleView = (TextView) findViewById(R.id.venue_title);
		countView = (TextView) findViewById(R.id.count);
		progressLayout = (LinearLayout) findViewById(R.id.progresslayout);
		resultList = (ListView) findViewById(R.id.listview);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		emptyView = (TextView) findViewById(R.id.list_empty_text);

		doneImage = (ImageView) findViewById(R.id.save_venue_image);
		// The done image and the send button share this activity's onClick, which tells them apart
		// by view id.
		doneImage.setOnClickListener(this);
		confirmButton = (Button) findViewById(R.id.inputform_send);
		confirmButton.setOnClickListener(this);

		searchInput.addTextChangedListener(new QueryTextWatcher(this));

		MapsInitializer.initialize(getApplicationContext());

		// play-services-maps 17's SupportMapFragment is an androidx Fragment, which the support
		// library's FragmentManager cannot host; the framework MapFragment is used instead.
		mapFragment = (MapFragment) getFragmentManager()
				.findFragmentById(R.id.g_map);
		// The map loads asynchronously. onMapReady then places the marker and starts the first
		// radius search, so every view that search touches must already be bound above.
		mapFragment.getMapAsync(this);
	}

	@Override
	public void onMapReady(GoogleMap map) {
		// When the map is null, only an error dialog appears and no search runs.
		googleMap = map;

		// setup markers
		if (googleMap != null) {

			Double locationZero = 0.0;
			// Only a position other than exactly 0,0 counts as usable. Anything else shows the
			// location error instead of searching.
			if (latitude != locationZero || longitude != locationZero) {

				// Places the pin at the stored position and zooms the camera there at level 14,
				// before loading venues within radius 100.
				MarkerOptions markerOptions = new MarkerOptions();

				LatLng markerLating = new LatLng(latitude, longitude);

				markerOptions.position(markerLating);
				markerOptions
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.ic_pinon));
				CameraUpdate zoom = CameraUpdateFactory.newLatLngZoom(
						markerLating, 14);
				googleMap.addMarker(markerOptions);
				googleMap.moveCamera(zoom);
				searchNearby(100);

			} else {
				messageDialog = new ProgressDialogHelper(this, false, false);
				messageDialog.show(AppUtils.getStringResource(
						VenueSearchActivity.this,
						R.string.cantfetchcurrentlocation));

			}
		} else {

			messageDialog = new ProgressDialogHelper(this, false, false);
			messageDialog.show(AppUtils.getStringResource(
					VenueSearchActivity.this, R.string.cantfetchlocation));

		}
	}

	/**
	 * Location.distanceTo returns metres as a float, widened here to double; both search tasks
	 * store the result in each venue's accuracy field for sorting.
	 */
	public double distanceBetween(Location location, Location dest) {
		return location.distanceTo(dest);
	}

	/**
	 * Shows a message dialog with a dismiss button and a retry button; showRetry only decides
	 * whether the retry button is visible.
	 */
	public class ProgressDialogHelper {
		final VenueSearchActivity activity = VenueSearchActivity.this;
		boolean showRetry, allowCancel;
		Context context;

		public ProgressDialogHelper(Context context, boolean showRetry,
				boolean allowCancel) {
			this.context = context;
			this.showRetry = showRetry;
			this.allowCancel = allowCancel;
		}

		public void show(String message) {

			Dialog d = new Dialog(context);
			// The no-title feature has to be requested before setContentView, which Android
			// enforces.
			d.requestWindowFeature(Window.FEATURE_NO_TITLE);
			d.setContentView(R.layout.alertdialog);
			// Asks for full width, blocks closing by a touch outside, and sets a transparent
			// background behind the custom layout.
			d.getWindow().getAttributes().width = LayoutParams.MATCH_PARENT;
			d.setCanceledOnTouchOutside(false);

			d.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			d.show();
			TextView dismissViw = (TextView) d
					.findViewById(R.id.alert_dismiss_button);
			TextView retryBtn = (TextView) d.findViewById(R.id.alert_try_once);
			TextView addressTextView = (TextView) d
					.findViewById(R.id.alert_message_text);
			addressTextView.setText(message);
			dismissViw.setOnClickListener(new DismissAndFinishListener(this, d));
			if (showRetry)
				retryBtn.setVisibility(View.VISIBLE);
			// The retry listener is attached even while the button stays hidden.
			retryBtn.setOnClickListener(new RetrySearchClickListener(this, d));

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {

		switch (menuItem.getItemId()) {
		// The home button finishes the activity, but the call still reaches the superclass.
		case android.R.id.home:
			finish();
			break;
		}

		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(getApplicationContext());
		inflater.inflate(R.menu.activity_main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// This runs whenever the menu is prepared, so the search view is looked up, re-bound and
		// collapsed each time; actionBarSearch stays null until the first call.
		searchMenuItem = menu.findItem(R.id.action_search);
		setupSearchView(menu);
		return super.onPrepareOptionsMenu(menu);
	}

	private void setupSearchView(Menu menu) {
		View actionBarSearchView = menu.findItem(R.id.action_search)
				.getActionView();
		actionBarSearch = (EditText) actionBarSearchView
				.findViewById(R.id.text_search_venue);

		ImageView btn = (ImageView) actionBarSearchView
				.findViewById(R.id.clearbtn_search_venue);
		btn.setOnClickListener(this);

		actionBarSearch.setOnEditorActionListener(new SearchEditorActionListener(this));

		// Start with the search view collapsed
		searchMenuItem = menu.findItem(R.id.action_search);
		searchMenuItem.collapseActionView();
		MenuItemCompat.setOnActionExpandListener(searchMenuItem, new SearchMenuItemListener(this));
	}

	/* Loads the venues within the given radius of the current position */
	void searchNearby(int radius) {
		// The network is checked again here, since the map callback can run well after onCreate's
		// check.
		if (AppUtils.isNetworkConnected(this)) {
			progressLayout.setVisibility(View.VISIBLE);
			// A new task is made for every call because an AsyncTask instance can be executed only
			// once.
			loadTask = new RadiusSearchTask(radius);
			loadTask.execute();
		} else {
			messageDialog = new ProgressDialogHelper(this, false, false);
			messageDialog.show(AppUtils.getStringResource(
					VenueSearchActivity.this, R.string.internetcheckmessage));
		}
	}

	/**
	 * Radius search around latitude and longitude. The background step fetches venues and geocodes
	 * addresses, and the UI step shows them sorted by distance.
	 */
	class RadiusSearchTask extends AsyncTask<String, Integer, String> {
		/**
		 * Stays 0 when the request fails or returns nothing, which onPostExecute treats as no
		 * results.
		 */
		int statusCode = 0;
		String addressText = null;
		double radius = 100.0;

		RadiusSearchTask(double radius) {
			this.radius = radius;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the background step, so rows from an earlier search are
			// gone before new ones are added.
			resultItems.clear();
			searchState = new VenueSearchResult2();
			resultList.setVisibility(View.GONE);
		}

		@Override
		protected String doInBackground(String... params) {

			venueService = new VenueApiClient();
			try {
				venueResult = venueService.searchVenues(latitude, longitude,
						radius, null, dateString);
				Geocoder geocoder = new Geocoder(VenueSearchActivity.this,
						Locale.getDefault());
				int counter = 0;
				List<Address> addresses = geocoder.getFromLocation(latitude,
						longitude, 5);
				double lat = 0.0, lng = 0.0;
				while ((addressText == null || addressText.trim().length() == 0)
						& (counter < addresses.size())) {
					addressText = addresses.get(counter).getAddressLine(1);
					selectedAddress = addressText;
					selectedName = addresses.get(counter).getFeatureName();
					pendingAddress = "";
					lat = addresses.get(counter).getLatitude();
					lng = addresses.get(counter).getLongitude();
					counter++;

				}
				// The current-position row goes into resultItems ahead of the venue rows.
				HashMap<String, String> tempResult = new HashMap<String, String>();
				tempResult.put(nameKey, "My Location");
				tempResult.put(addressKey, addressText);
				resultItems.add(tempResult);

				// Pseudo-venue for the current position, with zero distance and one category whose
				// icon prefix and suffix are empty; the send button reads it through
				// currentLocation.
				Venue firstItem = new Venue();
				firstItem.setName("Send your current location");
				firstItem.setAddress(selectedName);

				Venue.Location2 firstItemLoction = new Venue.Location2();
				firstItemLoction.setLat(lat);
				firstItemLoction.setLng(lng);
				firstItemLoction.setAccuracy(0.0);
				firstItem.setLocation(firstItemLoction);

				ArrayList<Venue.Category> firstItemCategory = new ArrayList<Venue.Category>();
				Venue.Category firstCategory = new Venue.Category();
				Venue.CategoryIcon firstIcon = new Venue.CategoryIcon();
				String firstStr = "";
				firstIcon.setPrefix(firstStr);
				firstIcon.setSuffix(firstStr);
				firstCategory.setIcon(firstIcon);
				firstItemCategory.add(firstCategory);
				firstItem.setCategories(firstItemCategory);

				currentLocation = firstItem;

				if (venueResult != null) {

					// Only a meta code of 200 fills venue rows; any other code leaves just the
					// current-position row.
					statusCode = venueResult.meta.code;
					if (statusCode == 200) {

						if (venueResult.response != null) {

							for (Venue venue : venueResult.response.venues) {
								// map each venue to HashMap and put into
								// ArrayList for ListView display
								HashMap<String, String> venueMap = new HashMap<String, String>();
								if (venue.location.address != null
										&& venue.location.crossStreet != null
										&& venue.location.address.length() > 0
										&& venue.location.crossStreet.length() > 0) {
									String addressStr = venue.location.address;
									venueMap.put(addressKey, addressStr);
									venue.location.address = addressStr;

								} else {
									Geocoder geocoder2 = new Geocoder(
											VenueSearchActivity.this,
											Locale.getDefault());
									int counter2 = 0;
									String venueAddress = null;

									List<Address> addresses2 = geocoder2
											.getFromLocation(
													venue.location.lat,
													venue.location.lng, 5);
									while ((venueAddress == null || venueAddress
											.trim().length() == 0)
											& (counter2 < addresses2.size())) {
										venueAddress = addresses2.get(counter2)
												.getAddressLine(1);
										pendingAddress = "";
										counter2++;

									}
									String addressStr = venueAddress;
									venueMap.put(addressKey, addressStr);
									venue.location.address = addressStr;

								}

								venueMap.put(nameKey, venue.name);

								resultItems.add(venueMap);
							}

						}

					}

				}

			} catch (Exception e) {
				// Any failure, including a geocoder IOException, ends the background step with the
				// rows added so far, and statusCode keeps its last value.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String message) {
			// A finished radius search makes onClick read venueResult rather than searchResult.
			searchDone = false;
			addressView.setText(addressText);
			// The count includes the current-position row, so three venues show 4.
			countView.setText(AppUtils.getStringResource(
					VenueSearchActivity.this, R.string.searchResultCount)
					+ " " + resultItems.size());
			if (searchState != null) {
				if (statusCode == 200) {
					final ArrayList<Venue> items = venueResult.response.venues;
					if (items != null && items.size() > 0) {
						resultList.setVisibility(View.VISIBLE);
						progressLayout.setVisibility(View.GONE);
						// Distances are measured from the stored position to every returned venue.
						Location currentLoc = new Location("A");
						currentLoc.setLatitude(latitude);
						currentLoc.setLongitude(longitude);
						for (int i = 0; i < items.size(); i++) {
							Location toLoc = new Location("B");
							toLoc.setLatitude(items.get(i).getLocation()
									.getLat());
							toLoc.setLongitude(items.get(i).getLocation()
									.getLng());
							// The accuracy field is reused to hold the distance in metres, which
							// DistanceComparator sorts on.
							items.get(i)
									.getLocation()
									.setAccuracy(
											distanceBetween(currentLoc, toLoc));

						}

						// items is the same list as venueResult.response.venues, so after the
						// ascending sort index 0 is the nearest venue, and that one is marked
						// selected below.
						Collections.sort(items, new DistanceComparator());
						nearbyAdapter = new VenueListAdapter(
								VenueSearchActivity.this, items);

						resultList.setAdapter(nearbyAdapter);
						doneImage.setVisibility(View.GONE);

						// The action-bar search field becomes editable only once venues have
						// loaded.
						actionBarSearch.setFocusable(true);
						actionBarSearch.setFocusableInTouchMode(true);
						actionBarSearch.setEnabled(true);
						actionBarSearch.setClickable(true);
						venueResult.response.venues.get(0).selected = true;

					} else {
						// Empty or failed results hide the spinner and show the no-results text,
						// while the list stays hidden from onPreExecute.
						progressBar.setVisibility(View.GONE);
						emptyView.setText(AppUtils.getStringResource(
								VenueSearchActivity.this,
								R.string.existingTable_no_results_text));

					}

				} else {
					progressBar.setVisibility(View.GONE);
					emptyView.setText(AppUtils.getStringResource(
							VenueSearchActivity.this,
							R.string.existingTable_no_results_text));
				}
			}

		}
	}

	/**
	 * Orders venues by the distance stored in their location's accuracy field, smallest first.
	 */
	class DistanceComparator implements Comparator<Object> {

		@Override
		public int compare(Object o1, Object o2) {
			Venue objA = (Venue) o1;
			Venue objB = (Venue) o2;
			return compareDistance(objA, objB);
		}

		public int compareDistance(Venue objA, Venue objB) {
			// Double.compare is negative when A is nearer, so 80.0 against 120.5 puts A first.
			return Double.compare(objA.getLocation().getAccuracy(), objB
					.getLocation().getAccuracy());
		}
	}

	/* Searches venues for the text typed into the action bar search field */

	public class VenueSearchTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog progressDialog;
		String encodedQuery, requestUrl, addressLine;
		String featureName = null;

		@Override
		protected Void doInBackground(Void... params) {
			searchVenues(params);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			showSearchResults(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The modal progress dialog stays up until showSearchResults dismisses it.
			nearbyItems.clear();
			progressDialog = ProgressDialog.show(VenueSearchActivity.this,
					null, AppUtils.getStringResource(VenueSearchActivity.this,
							R.string.Loading));
		}

		protected Void searchVenues(Void... params) {
			// The typed text is URL-encoded and geocoded, and parseLatLng's result becomes the ll
			// parameter of the request.
			encodedQuery = venueService.parseLatLng(venueService
					.geocodeAddress(URLEncoder.encode(actionBarSearch.getText().toString())));
			requestUrl = "https://api.foursquare.com/v2/venues/search?ll="
					+ encodedQuery
					+ "&oauth_token=YOUR_FOURSQUARE_OAUTH_TOKEN&v="
					+ dateString;
			searchResult = venueService.searchVenuesFromUrl(requestUrl);

			String addressText = null;
			if (searchResult != null && searchResult.response != null) {

				for (Venue venue : searchResult.response.venues) {

					// map each venue to HashMap and put into ArrayList for
					// ListView
					// display
					HashMap<String, String> nearbyResult = new HashMap<String, String>();
					// Here an address is kept when address and cross street are non-null, even if
					// empty, unlike the radius search; otherwise it is geocoded from the venue's
					// coordinates.
					if (venue.location.address != null
							&& venue.location.crossStreet != null) {
						String addressStr = venue.location.address;
						nearbyResult.put(addressKey, addressStr);
						venue.location.address = addressStr;
					} else {
						Geocoder geocoder2 = new Geocoder(
								VenueSearchActivity.this, Locale.getDefault());
						try {
							int counter2 = 0;
							addressText = null;

							List<Address> addresses2 = geocoder2
									.getFromLocation(venue.location.lat,
											venue.location.lng, 5);
							while ((addressText == null || addressText.trim()
									.length() == 0)
									& (counter2 < addresses2.size())) {
								addressText = addresses2.get(counter2)
										.getAddressLine(1);
								pendingAddress = "";
								counter2++;

							}
							String addressStr = addressText;
							nearbyResult.put(addressKey, addressStr);
							venue.location.address = addressStr;
						} catch (IOException e) {

							e.printStackTrace();
						}

					}
					nearbyResult.put(nameKey, venue.name);

					resultItems.add(nearbyResult);

				}
			}

			// featureName and addressLine come from the first of up to five addresses at the
			// current position that has a non-blank feature name; addressLine becomes the address
			// of the current-position entry.
			Geocoder geocoder = new Geocoder(VenueSearchActivity.this,
					Locale.getDefault());
			try {
				List<Address> addresses = geocoder.getFromLocation(latitude,
						longitude, 5);
				int counter = 0;
				while ((featureName == null || featureName.trim().length() == 0)
						& (counter < addresses.size())) {
					featureName = addresses.get(counter).getFeatureName();
					addressLine = addresses.get(counter).getAddressLine(1);
					counter++;

				}
			} catch (IOException e) {

				e.printStackTrace();
			}
			return null;

		}

		protected void showSearchResults(Void result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// The dialog is dismissed first, so it closes even when the search returned nothing;
			// in that case the list and searchDone are left as they were.
			if (searchResult == null || searchResult.response == null) {
				return;
			}
			searchDone = true;
			// This local list is searchResult.response.venues itself, so the inserted entry shifts
			// every index that onClick reads by one.
			ArrayList<Venue> nearbyItems = searchResult.response.venues;
			Venue firstItem = new Venue();

			// Entry for the current position, named from pendingAddress and with zero distance; it
			// is inserted at index 0 and marked selected.
			firstItem.setName(pendingAddress);

			Venue.Location2 firstItemLoction = new Venue.Location2();
			firstItemLoction.setLat(latitude);
			firstItemLoction.setLng(longitude);
			firstItemLoction.setAddress(addressLine);
			firstItemLoction.setAccuracy(0.0);
			firstItem.setLocation(firstItemLoction);

			nearbyItems.add(0, firstItem);

			searchResult.response.venues.get(0).selected = true;
			Location currentLoc = new Location("A");
			currentLoc.setLatitude(nearbyItems.get(0).getLocation().getLat());
			currentLoc.setLongitude(nearbyItems.get(0).getLocation().getLng());
			// Distances run from index 0, the current position, to every other venue, and index 0
			// keeps 0.0.
			for (int i = 1; i < nearbyItems.size(); i++) {
				Location toLoc = new Location("B");
				toLoc.setLatitude(nearbyItems.get(i).getLocation().getLat());
				toLoc.setLongitude(nearbyItems.get(i).getLocation().getLng());
				nearbyItems
						.get(i)
						.getLocation()
						.setAccuracy(distanceBetween(currentLoc, toLoc));

			}

			// Collections.sort is stable and distances are never negative, so the 0.0 entry stays
			// first even when a venue also measures 0.0.
			Collections.sort(nearbyItems, new DistanceComparator());

			venueAdapter = new VenueListAdapter(VenueSearchActivity.this,
					nearbyItems);

			searchDone = true;
			doneImage.setVisibility(View.GONE);

			progressLayout.setVisibility(View.GONE);
			resultList.setVisibility(View.VISIBLE);

			resultList.setAdapter(venueAdapter);

			if (actionBarSearch != null) {
				AppUtils.hideKeyboard(VenueSearchActivity.this, actionBarSearch);
			}
		}

	}

	private void setupHeader() {

		// Inflates the custom toolbar layout and sets its title text.
		View actionBarView = LayoutInflater.from(this).inflate(
				R.layout.actionbar_view_material, null);
		setToolbarContent(actionBarView);
		TextView title = ((TextView) actionBarView.findViewById(R.id.title));
		title.setText(AppUtils.getStringResource(this, R.string.locationTitle));

	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.back:

			finish();
			break;

		case R.id.save_venue_image:
			// searchDone picks the list: searchResult from the text search, or venueResult from
			// the radius search.
			if (searchDone) {

				Intent showLatLongIntent = new Intent();

				// Index 0 of a text search is the current-position entry, named from
				// pendingAddress, so its address is sent as the name instead.
				if (selectedIndex == 0) {
					showLatLongIntent.putExtra("locatinName",
							searchResult.response.venues.get(selectedIndex)
									.getAddress());
				} else {
					showLatLongIntent.putExtra("locatinName",
							searchResult.response.venues.get(selectedIndex).name);

				}
				String addressOfSelectedLocation = "";
				Venue currentSelectedLocation = searchResult.response.venues
						.get(selectedIndex);

				// Address and cross street are joined with no separator, so "12 High St" and "Park
				// Rd" give "12 High StPark Rd"; if both are null the result is an empty string.
				if (currentSelectedLocation.location.address != null
						|| currentSelectedLocation.location.crossStreet != null) {
					if (currentSelectedLocation.location.address != null) {
						addressOfSelectedLocation += currentSelectedLocation.location.address;
					}
					if (currentSelectedLocation.location.crossStreet != null) {
						addressOfSelectedLocation += currentSelectedLocation.location.crossStreet;
					}
				}
				showLatLongIntent.putExtra("locatinAddress",
						addressOfSelectedLocation);
				// Coordinates are sent as strings from Double.toString.
				showLatLongIntent.putExtra("latitude", Double
						.toString(searchResult.response.venues
								.get(selectedIndex).location.lat));
				showLatLongIntent.putExtra("longitude", Double
						.toString(searchResult.response.venues
								.get(selectedIndex).location.lng));

				setResult(Activity.RESULT_OK, showLatLongIntent);

			} else {

				Intent showLatLongIntent = new Intent();

				String locationName = venueResult.response.venues
						.get(selectedIndex).name;

				String locationNameString = venueResult.response.venues
						.get(selectedIndex).name;

				String addressOfSelectedLocation = "";
				Venue currentSelectedLocation = venueResult.response.venues
						.get(selectedIndex);

				if (currentSelectedLocation.location.address != null
						|| currentSelectedLocation.location.crossStreet != null) {
					if (currentSelectedLocation.location.address != null) {
						addressOfSelectedLocation += currentSelectedLocation.location.address;
					}
					if (currentSelectedLocation.location.crossStreet != null) {
						addressOfSelectedLocation += currentSelectedLocation.location.crossStreet;
					}
				}
				showLatLongIntent.putExtra("locatinName", locationNameString);
				showLatLongIntent.putExtra("locatinAddress",
						addressOfSelectedLocation);
				showLatLongIntent.putExtra("latitude",
						Double.toString(venueResult.response.venues
								.get(selectedIndex).location.lat));
				showLatLongIntent.putExtra("longitude",
						Double.toString(venueResult.response.venues
								.get(selectedIndex).location.lng));

				setResult(Activity.RESULT_OK, showLatLongIntent);

			}
			// Both branches set RESULT_OK before finishing.
			finish();
			break;
		case R.id.inputform_send:

			try {
				Intent showLatLongIntent = new Intent();
				// The first venue's address is read only when venues have loaded.
				String address = venueResult != null
						&& venueResult.response != null
						&& venueResult.response.venues != null
						&& !venueResult.response.venues.isEmpty() ? venueResult.response.venues
						.get(0).getAddress() : null;
				String addressOfSelectedLocation = "";

				if (currentLocation != null
						&& (currentLocation.location.address != null
						|| currentLocation.location.crossStreet != null)) {
					if (currentLocation.location.address != null) {
						addressOfSelectedLocation += currentLocation.location.address;
					}
					if (currentLocation.location.crossStreet != null) {
						addressOfSelectedLocation += currentLocation.location.crossStreet;
					}
				}
				// Sends the current position. Name and address come from the geocoding in
				// RadiusSearchTask, and the coordinates come from currentLocation or, before it
				// exists, from the stored latitude and longitude.
				showLatLongIntent.putExtra("locatinName", selectedName);
				showLatLongIntent.putExtra("locatinAddress", selectedAddress);
				showLatLongIntent.putExtra("latitude",
						Double.toString(currentLocation != null ? currentLocation.location.lat
								: latitude));
				showLatLongIntent.putExtra("longitude",
						Double.toString(currentLocation != null ? currentLocation.location.lng
								: longitude));

				setResult(Activity.RESULT_OK, showLatLongIntent);
				finish();
				break;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.venue_search_activity;
	}

	/* Destroy all View and Free Up the Needed Resources */

	@Override
	protected void onDestroy() {
		// View references are dropped after the superclass teardown, and exceptions here are only
		// logged.
		super.onDestroy();
		try {
			searchInput = null;
			if (resultList != null)
				resultList.removeAllViewsInLayout();
			titleView = null;
			emptyView = null;
			actionButton = null;
			headerImage = null;
			subtitleView = null;
			confirmButton = null;

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

}
