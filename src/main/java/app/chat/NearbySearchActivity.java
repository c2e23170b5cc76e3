/*
 * Runs the people-nearby search form: it reads the caller's coordinates and place from the
 * launching intent, loads a country table from the countries.json asset, and lets range-bar and
 * country-picker listeners write back into its fields and labels. A search, started from the
 * toolbar action or the form button, runs SearchTask. SearchTask snapshots gender, age and
 * distance from the views on the UI thread, posts them with location and country as JSON to the
 * GetPeopleNearbyFilter service in the background, then opens ResultsActivity with the reply and
 * the same filters. Views are bound once in onCreate and released in onDestroy.
 */
package app.chat;

import com.edmodo.rangebar.RangeBar;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbySearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Snapshots of the form taken by SearchTask.onPreExecute and read later by fetchNearbyPeople
     * and openResults, so the background step never touches views.
     */
    String gender;
    String ageFilter;
    String distanceFilter;
    /**
     * Written by DistanceRangeListener as left index plus one and as right index; the constructor
     * starts them at 0 and 50.
     */
    int distanceMin;
    int distanceMax;

    /**
     * Package-private so the range listeners can write the labels that SearchTask later reads as
     * the filter values.
     */
    TextView distanceMinText;
    TextView distanceMaxText;

    TextView ageMinText;
    TextView ageMaxText;

    RangeBar ageRange;
    RangeBar distanceRange;

    private TextView countryText;
    private TextView locationText;
    private RadioButton bothRadio;
    private RadioButton maleRadio;
    private RadioButton femaleRadio;

    private LinearLayout countryLayout;
    private Bundle extras;

    private String latitude;

    private String longitude;
    private String street;
    private String location;

    private Button searchButton;
    private Button backButton;
    /**
     * Entries look like "Name(+code)"; index-aligned with countryShortNames and handed to the
     * country picker by CountryClickListener2.
     */
    ArrayList<String> countryDisplayNames;
    private ArrayList<String> countryShortNames;
    /**
     * Maps "+code" to a short name; when several countries share a code, only the last one loaded
     * is kept.
     */
    private HashMap<String, String> countryNamesByCode;
    private JSONObject filterJson;
    private LoadingDialog progressDialog;
    private MessageDialog messageHelper;
    /**
     * Request code for the country picker, set to 1 in the constructor and matched in
     * onActivityResult.
     */
    protected int countryRequestCode;
    /**
     * Current country choice; the full and short names start from stored settings in bindViews and
     * change after a pick, and countryShortName is what the search sends as CountryName.
     */
    String countryCode;
    String countryFullName;
    String countryShortName;

    private Context context;

    /**
     * Defaults in place before onCreate; gender is overwritten from the radio buttons on each
     * search.
     */
    public NearbySearchActivity() {
        distanceMin = 0;
        distanceMax = 50;
        gender = "Male";
        countryRequestCode = 1;
        countryCode = "";
        countryFullName = "";
        countryShortName = "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setupTitleBar();
        resetTitle(true);
        // Set before bindViews, which passes it to AppUtils and to the LoadingDialog.
        context = this;
        extras = getIntent().getExtras();
        AppUtils.activityGroupSix.add(this);
        // Extras are read before bindViews so the location label can show street; without extras
        // the coordinates, place and street stay null.
        if (extras != null) {
            latitude = extras.getString("latitude");
            longitude = extras.getString("longitude");
            location = extras.getString("location");
            street = extras.getString("street");
        }
        messageHelper = new MessageDialog(this);
        bindViews();
        // Pre-checks the gender opposite to the stored user's; any stored value other than Male
        // selects men.
        if (ChatHelper.getGender(context).equalsIgnoreCase("Male"))
            femaleRadio.setChecked(true);
        else
            maleRadio.setChecked(true);

    }

    private void bindViews() {
        backButton = (Button) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        searchButton = (Button) findViewById(R.id.btn_search);
        searchButton.setOnClickListener(this);

        distanceMinText = (TextView) findViewById(R.id.txt_mdistance);
        distanceMaxText = (TextView) findViewById(R.id.txt_distance);
        ageMinText = (TextView) findViewById(R.id.txt_minage);
        ageMaxText = (TextView) findViewById(R.id.txt_age);

        ageRange = (RangeBar) findViewById(R.id.range);
        // Starts the age thumbs at indices 0 and 100; the labels only get the 15 floor once
        // AgeRangeListener fires.
        ageRange.setThumbIndices(0, 100);
        distanceRange = (RangeBar) findViewById(R.id.distrange);
        countryText = (TextView) findViewById(R.id.txt_country);
        locationText = (TextView) findViewById(R.id.txt_location);
        countryText.setText(AppUtils.getCountryName2(context));
        locationText.setText(street);

        bothRadio = (RadioButton) findViewById(R.id.radio_both);
        maleRadio = (RadioButton) findViewById(R.id.radio_men);
        femaleRadio = (RadioButton) findViewById(R.id.radio_women);

        progressDialog = new LoadingDialog(context, AppUtils.getStringResource(context, R.string.please_wait_message));

        progressDialog.setCancelable(false);

        countryNamesByCode = new HashMap<String, String>();
        countryDisplayNames = new ArrayList<String>();
        countryShortNames = new ArrayList<String>();
        countryLayout = (LinearLayout) findViewById(R.id.layout_country);
        // The country choice starts from stored settings and is replaced only by a successful pick
        // in onActivityResult.
        countryFullName = AppUtils.getCountryName2(context);
        countryShortName = ChatHelper.getCountryShortName(context);
        // A failed asset read or malformed JSON is only logged; the collections then stay empty or
        // partly filled, and the listeners below are still attached.
        try {
            InputStream e = this.getResources().getAssets().open("countries.json");
            String json = AppUtils.readStream(e);
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(json);
                JSONObject countrydetails = jsonObject.getJSONObject("COUNTRYDETAILS");
                JSONArray ary = (JSONArray) countrydetails.get("COUNTRYINFO");

                int count = ary.length();

                // Each entry feeds all three collections; for code 44 and full name Name, the
                // display entry is "Name(+44)" and the map key is "+44", the shape
                // onActivityResult rebuilds to find the index.
                for (int i = 0; i < count; ++i) {
                    jsonObject = ary.getJSONObject(i);
                    countryShortNames.add(jsonObject.get("COUNTRY_SHORTNAME").toString());
                    countryDisplayNames.add(jsonObject.get("COUNTRY_FULLNAME").toString()
                            + "(+" + jsonObject.get("COUNTRY_CODE").toString() + ")");
                    countryNamesByCode.put("+" + jsonObject.get("COUNTRY_CODE").toString(), jsonObject.get("COUNTRY_SHORTNAME").toString());

                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // Listeners go on after the table is loaded, so the picker receives the filled list.
        ageRange.setOnRangeBarChangeListener(new AgeRangeListener(this));
        distanceRange.setOnRangeBarChangeListener(new DistanceRangeListener(this));
        countryLayout.setOnClickListener(new CountryClickListener2(this));

    }

    private void setupTitleBar() {
        LayoutInflater fl = LayoutInflater.from(this);
        View customActionBarView = fl.inflate(R.layout.toolbar_content_view, null);
        setToolbarContent(customActionBarView);
        TextView mSubTitle = (TextView) customActionBarView.findViewById(R.id.sub_title);
        mSubTitle.setText("Who do you want to see ?");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true shows the inflated action bar menu.
        MenuInflater menuInflater = new MenuInflater(context);
        menuInflater.inflate(R.menu.action_bar_menu, menu);
        return true;
    }

    /**
     * Event Handling for Individual menu item selected Identify single menu item by it's id
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_rightBtn:

                // Searches only with a network connection; otherwise it shows the no-network
                // message and starts no task.
                if (AppUtils.isNetworkConnected(context))
                    new SearchTask()
                            .execute(new String[0]);
                else
                    messageHelper.showMessage(AppUtils.getStringResource(this, R.string.no_network));
                break;
            case android.R.id.home:
                finish();
                break;
        }

        // Every item, handled or not, is also passed to the base class, whose answer is returned.
        return (super.onOptionsItemSelected(item));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nearby_search_layout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_search:
                // the form's button runs the same search as the toolbar's
                if (AppUtils.isNetworkConnected(context))
                    new SearchTask().execute(new String[0]);
                else
                    messageHelper.showMessage(AppUtils.getStringResource(this, R.string.no_network));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any other result or request leaves the country choice unchanged; each extra is read only
        // if present, so a missing one keeps the previous value.
        if (resultCode == RESULT_OK && requestCode == countryRequestCode) {
            if (data.hasExtra("countryFullName")) {
                countryFullName = data.getExtras().getString("countryFullName");
                countryText.setText(countryFullName);
            }
            if (data.hasExtra("countryCode")) {
                countryCode = data.getExtras().getString("countryCode");
            }
            // The picked "Name(+code)" row gives the short name, so countries that share a code
            // keep their own; the code alone is the fallback, and a code not in the map gives null.
            int index = countryDisplayNames.indexOf(countryFullName + "(" + countryCode + ")");
            countryShortName = index >= 0 ? countryShortNames.get(index) : countryNamesByCode.get(countryCode);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Raw AsyncTask: execute(new String[0]) passes that array as params, which is why
     * doInBackground can cast it back to String[].
     */
    class SearchTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (progressDialog != null)
                progressDialog.show();

            // Runs on the UI thread before the background step, so the view reads happen here;
            // with no radio checked the filter falls back to Female.
            if (bothRadio.isChecked())
                gender = "Both";
            else if (maleRadio.isChecked())
                gender = "Male";
            else
                gender = "Female";
            // Label text joined with a dash, for example "15-40" for age and "0-50" for distance.
            ageFilter = ageMinText.getText().toString() + "-" + ageMaxText.getText().toString();
            distanceFilter = distanceMinText.getText().toString() + "-" + distanceMaxText.getText().toString();

        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchNearbyPeople((String[]) params);
        }

        @Override
        protected void onPostExecute(Object res) {
            openResults((String) res);
        }


        /**
         * Builds the filter JSON from the snapshot fields and stored user settings and posts it;
         * any exception is logged and leaves the empty string, which openResults treats as a
         * failure.
         */
        protected String fetchNearbyPeople(String... params) {
            String collectedString = "";
            try {
                filterJson = new JSONObject();

                filterJson.put("Age", ageFilter);
                filterJson.put("Distance", distanceFilter);
                filterJson.put("Gender", gender);
                filterJson.put("Lat", latitude);
                filterJson.put("Lng", longitude);
                filterJson.put("Location", location);
                filterJson.put("LocationSearchKey", "");
                // Always asks for the first page of results.
                filterJson.put("PageNumber", "1");
                filterJson.put("ImeiNo", ChatHelper.getImei(context));
                filterJson.put("CountryCode", ChatHelper.getCountryCode(context));
                filterJson.put("CountryName", countryShortName);
                filterJson.put("MobileNo", ChatHelper.getMasterContact(context));
                collectedString = ChatHelper.postJsonToService(filterJson, "GetPeopleNearbyFilter");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return collectedString;
        }


        /**
         * Reached from onPostExecute on the UI thread; the progress dialog is closed before either
         * outcome.
         */
        protected void openResults(String result) {
            super.onPostExecute(result);

            if (progressDialog != null)
                progressDialog.dismiss();

            // An empty reply dismisses the dialog and tells the user the search failed.
            if (result != null && !TextUtils.isEmpty(result)) {

                try {
                    // Forwards the reply together with the filters, location and country used to
                    // produce it.
                    Intent resultsIntent = new Intent(NearbySearchActivity.this, ResultsActivity.class);
                    resultsIntent.putExtra("result", result);
                    resultsIntent.putExtra("age", ageFilter);
                    resultsIntent.putExtra("gender", gender);
                    resultsIntent.putExtra("latitude", latitude);
                    resultsIntent.putExtra("longitude", longitude);
                    resultsIntent.putExtra("distance", distanceFilter);
                    resultsIntent.putExtra("street", street);
                    resultsIntent.putExtra("Location", location);
                    resultsIntent.putExtra("countryshortname", countryShortName);
                    resultsIntent.putExtra("countryFullName", countryFullName);
                    startActivity(resultsIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                messageHelper.showMessage("Search failed. Please try again.");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the view references after the base teardown; anything reaching these fields
        // afterwards sees null.
        super.onDestroy();
        backButton = null;
        searchButton = null;
        distanceMinText = null;
        ageMinText = null;
        ageMaxText = null;
        distanceMaxText = null;
        ageRange = null;
        distanceRange = null;
        countryText = null;
        locationText = null;
        bothRadio = null;
        maleRadio = null;
        femaleRadio = null;
        countryLayout = null;
    }
}
