/*
 * Shows one event, loaded from the chat database by the eventId extra: its title, start value, a
 * formatted start-to-end range, its location and its media. onCreate binds views and listeners
 * first, then loads the event. It then resolves the location to coordinates with the platform
 * Geocoder, or with VenueApiClient when that fails. The coordinates are stored in latitude and
 * longitude, where OpenDirectionsClickListener reads them. The back-button view and the system
 * back key also broadcast a stop extra to AlarmReceiver2; the close button and toolbar home only
 * finish.
 */
package app.chat;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONObject;

public class EventDetailActivity extends BaseActivity {
    /**
     * Parses stored timestamps: day/month/year run straight into hours, followed by an RFC 822
     * zone offset such as +0530.
     */
    private SimpleDateFormat isoFormat = new SimpleDateFormat("dd/MM/yyyyHH:mm:ssZZZ");
    /**
     * Display form for the date range: day, abbreviated month and year, then a 12-hour time with
     * an AM/PM marker.
     */
    private SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM yyyy hh:mm a");
    private TextView titleText;
    private TextView startText;
    private TextView dateText;
    private TextView endText;
    private TextView locationText;
    private TextView backButton;
    private TextView captionText;
    private ImageView mapIcon;
    String eventId;
    String title;
    String startDate;
    String endDate;
    String location;
    String mediaFile;
    /**
     * Holds event.getTitle(); the string "true", in any case, selects the local-media branch
     * below.
     */
    String isLocal;
    String mediaCaption;
    /**
     * These stay 0 until a lookup succeeds. The visibility checks below treat 0 as no position.
     */
    double latitude = 0;
    double longitude = 0;
    Bundle extras;
    private ChatDatabase eventDb;
    ThemeRecord event;
    private ImageView closeButton;
    private ImageView mediaImage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_event_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An exception while loading the event is logged; the map listener and the media are still set.
        try {

            eventDb = MainApplication.getDatabase(MainApplication.application);

            titleText = (TextView) findViewById(R.id.eventTitleText);
            startText = (TextView) findViewById(R.id.startDate);
            dateText = (TextView) findViewById(R.id.eventDateText);
            endText = (TextView) findViewById(R.id.endDate);
            locationText = (TextView) findViewById(R.id.locationText);
            closeButton = (ImageView) findViewById(R.id.closeButton);
            mediaImage = (ImageView) findViewById(R.id.eventImageView);
            backButton = (TextView) findViewById(R.id.backButton);
            captionText = (TextView) findViewById(R.id.eventCaptionText);
            mapIcon = (ImageView) findViewById(R.id.openMap);

            // backButton broadcasts the stop extra before finishing, while closeButton only
            // finishes.
            backButton.setOnClickListener(new StopAndFinishClickListener(this));

            closeButton.setOnClickListener(new FinishClickListener6(this));

            try {
            extras = getIntent().getExtras();

            if (extras != null) {
                eventId = extras.getString("eventId");

                // The result is used without a null check. An unknown id throws, the catch around
                // this block logs it, and the texts stay unset.
                event = this.eventDb.getTotalEventById(eventId);

                // Field mapping: getVersion is the start, getStatus the end, getLanguage the
                // title, getNoteValue the location and getExtraTwo the media file.
                startDate = event.getVersion();
                endDate = event.getStatus();
                title = event.getLanguage();
                location = event.getNoteValue();
                mediaFile = event.getExtraTwo();

                titleText.setText(title);
                startText.setText(startDate);

                isLocal = event.getTitle();

                try {
                    // Both ends get the '+' restoration before parsing and are shown as two
                    // display-format values joined by "\n ~ ". If either fails to parse, dateText
                    // keeps its layout text and the location lookup still runs.
                    String startEnd = displayFormat.format(isoFormat.parse(startDate.replace(" ", "+")));
                    String endEnd = displayFormat.format(isoFormat.parse(endDate.replace(" ", "+")));

                    dateText.setText(startEnd + "\n ~ " + endEnd);
                } catch(ParseException pe) {
                    pe.printStackTrace();
                }

                //Look up coordinates for the event location, falling back to
                //the venue API when the Geocoder finds nothing or fails.
                if(AppUtils.isNetworkConnected(this) && location != null && !location.equals("")) {
                    List<Address> addresses = null;
                    //Geocoder used to get latitude & longitude from specified
                    //human-readable address.
                    Geocoder geoCoder = new Geocoder(this);
                    try {
                        // Up to five matches are requested, but only the first is used.
                        addresses = geoCoder.getFromLocationName(location, 5);
                        if (addresses != null && addresses.size() > 0) {
                            latitude = addresses.get(0).getLatitude();
                            longitude = addresses.get(0).getLongitude();
                            String locality = addresses.get(0).getLocality();
                            String[] separated = location.split(",");
                            locationText.setText(location);

                            // The map icon shows only when neither coordinate is 0.
                            if (latitude != 0 && longitude != 0) {
                                mapIcon.setVisibility(View.VISIBLE);
                            } else {
                                mapIcon.setVisibility(View.GONE);
                            }
                        } else {
                            // When the Geocoder finds no match, the URL-encoded location goes to
                            // VenueApiClient, and its reply is read as a comma-separated latitude
                            // and longitude.
                            VenueApiClient venueApiClient = new VenueApiClient();
                            JSONObject jsonObject = venueApiClient.geocodeAddress(URLEncoder.encode(location));
                            String urlParse = venueApiClient.parseLatLng(jsonObject);
                            String locality = venueApiClient.parseLocality(jsonObject);
                            String[] separated = location.split(",");
                            locationText.setText(location);
                            String[] locations = urlParse.split(",");
                            // A malformed or single-part reply is logged and leaves latitude,
                            // longitude and the view visibilities as they were.
                            try {
                                latitude = Double.parseDouble(locations[0]);
                                longitude = Double.parseDouble(locations[1]);

                                // Unlike the Geocoder branch, here the location text hides along
                                // with the icon when either coordinate is 0.
                                if (latitude != 0 && longitude != 0) {
                                    mapIcon.setVisibility(View.VISIBLE);
                                    locationText.setVisibility(View.VISIBLE);
                                } else {
                                    mapIcon.setVisibility(View.GONE);
                                    locationText.setVisibility(View.GONE);
                                }
                            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch(IOException ioe) {
                        // On a Geocoder I/O failure, the same venue lookup runs, with explicit
                        // checks on the reply instead of a catch. This path sets only the
                        // coordinates and the location text.
                        ioe.printStackTrace();
                        VenueApiClient venueApiClient = new VenueApiClient();

                        JSONObject jsonObject = venueApiClient.geocodeAddress(URLEncoder.encode(location));
                        String urlParse = venueApiClient.parseLatLng(jsonObject);
                        String locality = venueApiClient.parseLocality(jsonObject);
                        String[] separated = location.split(",");

                        locationText.setText(location);

                        // A reply without a comma leaves both coordinates unchanged, and an empty
                        // first part leaves latitude unchanged.
                        if (urlParse.contains(",")) {
                            String[] locations = urlParse.split(",");
                            if (locations.length > 0) {
                                if (locations[0].length() > 0) {
                                    latitude = Double.parseDouble(locations[0]);
                                }
                                // When the split yields one part, reading locations[1] throws, and
                                // the catch leaves longitude unchanged.
                                try {
                                    if (locations.length >= 1 && locations[1].length() > 0) {
                                        longitude = Double.parseDouble(locations[1]);
                                    }
                                } catch (ArrayIndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }

            } catch(Exception e) {
                e.printStackTrace();
            }

            // The listener reads latitude and longitude at click time, so it sees whatever the
            // lookup above stored.
            mapIcon.setOnClickListener(new OpenDirectionsClickListener(this));

            // For local media, the caption falls back to the title only when the media file is the
            // empty string. mediaFile must not be null here, or the outer catch takes over.
            if(isLocal != null && isLocal.equalsIgnoreCase("true")) {
                if (mediaFile.equals("")) {
                    mediaCaption = title;
                } else {
                    mediaCaption = "";
                }
                MainApplication.setInitialsAvatar(mediaFile, mediaImage, -2, -2, captionText, mediaCaption,
                        0, true);
            } else if(AppUtils.isNetworkConnected(this)){
                // The remote path is the storage base plus the raw file name, and the title is
                // always passed as the caption.
                MainApplication.setInitialsAvatar("https://storage.example/MediaStorage/EVENT_MEDIA_FILES/"
                                + mediaFile, mediaImage, -2, -2, captionText, title,
                        0, true);
            }

        } catch(Exception e) {
            e.printStackTrace();
        }

    }

    // Set Toolbar Back Button Press Operation actionbar back button
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Toolbar home finishes without the stop broadcast, and the item is still passed on to
        // super.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();  // to redirect to parent view
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();

        // The stop broadcast is sent after super.onBackPressed(). A failure to send is only logged
        // and does not block leaving.
        try {
            Intent alarmReceiver =
                    new Intent(this, AlarmReceiver2.class);
            alarmReceiver.putExtra("stop", true);
            sendBroadcast(alarmReceiver);
        } catch(Exception e) {
            e.printStackTrace();
        }

    }
}
