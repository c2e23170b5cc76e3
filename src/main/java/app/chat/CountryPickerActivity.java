/*
 * Shows the country strings from the "arraylist" intent extra and lets the user narrow them
 * through the search box. A fast-scroll index lets the user jump by initial, and the tapped
 * country is returned. Taps go to CountryClickListener, cancel goes to CancelClickListener, and
 * typing goes to SearchTextWatcher8, which filters the adapter. The static selected fields keep
 * the last choice across instances.
 */
package app.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CountryPickerActivity extends Activity {
	
	static String selectedCountryName = "";
	static String selectedCountryCode = "";
	private Typeface typeface = null;
	private ImageView logoView;
	private TextView titleView;
	private FastScrollListView countryList;
	LinearLayout cancelButton;
	private ArrayList<String> countries;
	EditText searchBox;
	
	CountryAdapter adapter = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picker_country_layout);
		typeface = AppUtils.getProximaNovaTypeface(this);
		logoView = (ImageView) findViewById(R.id.logoImage);
		titleView = (TextView)findViewById(R.id.picker_title);
		cancelButton = (LinearLayout)findViewById(R.id.cancelBtn);
		logoView.setVisibility(View.GONE);
		titleView.setText(AppUtils.getStringResource(this, R.string.select_country));
		cancelButton.setOnClickListener(new CancelClickListener(this));
		countries = new ArrayList<String>();
		countryList = (FastScrollListView) findViewById(R.id.countriesListView);
		searchBox = (EditText) findViewById(R.id.searchCountryBox);
		searchBox.setTypeface(typeface);
		// Any exception here is printed, and the screen is left without the adapter, click
		// handling or search wiring.
		try {
			countries = getIntent().getStringArrayListExtra("arraylist");
		
		adapter = new CountryAdapter(getBaseContext(), R.layout.dropdown_layout_normal, countries);
		countryList.setAdapter(adapter);
		countryList.setFastScrollEnabled(true);
		countryList.setOnItemClickListener(new CountryClickListener(this));
		searchBox.addTextChangedListener(new SearchTextWatcher8(this));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(countryList!=null)
		{
			countryList.removeAllViewsInLayout();;
		}
		logoView = null;
		 titleView = null;
		 cancelButton = null;
	}
	class CountryAdapter extends ArrayAdapter<String> implements SectionIndexer {
		
		/**
		 * Section 0, '#', stands for entries that start with a digit; sections 1 to 26 are the
		 * letters A to Z.
		 */
		private String sections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

        public CountryAdapter(Context c, int id, List<String> objects) {
            super(c, id, objects);
        }
        /**
         * Returns the first item in the current, possibly filtered, list whose first character
         * matches the section. If none matches, it tries each earlier section, ending at position
         * 0. Example: with no entries under C, section 3 falls back to the first B entry, then the
         * first A entry.
         */
        public int getPositionForSection(int section){
            // If there is no item for current section, previous section will be selected
            for (int i = section; i >= 0; i--){
                for (int j = 0; j < getCount(); j++) {
                    
                    if (i == 0) {
                        // For numeric section
                        for (int k = 0; k <= 9; k++) {
                            
                            // For '#', each digit 0 to 9 is tried in turn against the item's first
                            // character through StringMatcher.
                            if (StringMatcher.matches(String.valueOf(getItem(j).charAt(0)), String.valueOf(k)))
                                return j;
                        }
                    }else{
                        
                        if (StringMatcher.matches(String.valueOf(getItem(j).charAt(0)), String.valueOf(sections.charAt(i))))
                            return j;
                    }
                }
            }
            return 0;
        }
        /**
         * Reports section 0 for every position.
         */
        public int getSectionForPosition(int position) {
            return 0;
        }
        /**
         * Builds one single-character string per section, 27 in all, in the same order as the
         * indices used above.
         */
        public Object[] getSections(){
            String[] sectionsArr = new String[sections.length()];
            for (int i=0; i<sections.length(); i++)
                sectionsArr[i] = String.valueOf(sections.charAt(i));            
            
            return sectionsArr;
        }
	}
	
	
}
