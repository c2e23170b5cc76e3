/*
 * Shows a searchable list of countries, highlights the one the caller passed in, and returns the
 * tapped entry to the caller as a result. onCreate loads the list and installs the adapter. It
 * also wires the search box to CountryFilterWatcher and the clear icon to
 * ClearSearchClickListener; both swap adapters over the shared countries and fCountries lists.
 * Each entry is a StringQuad: the first value is shown as the dialling code, the second as the
 * name, the third is the id matched against the selection, and the fourth is the short name.
 */
package app.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class CountryPickerActivity2 extends Activity implements AdapterView.OnItemClickListener {

    private Typeface boldFont;
    private Typeface regularFont;
    CountryAdapter adapter;
    ListView countryList;
    /**
     * Holds the full list loaded in onCreate; the filter reads it but never changes it.
     */
    ArrayList<StringQuad> countries = new ArrayList<>();
    /**
     * Holds the filter results, which CountryFilterWatcher clears and refills on each text change.
     */
    ArrayList<StringQuad> fCountries = new ArrayList<>();
    EditText searchBox;
    ImageView searchDel;
    /**
     * Holds the id of the country the caller marked, taken from the intent extra and compared with
     * each entry's third value.
     */
    String selectedcountry;

    /**
     * Binds StringQuad entries to rows of the countryrow layout, reusing recycled rows through
     * their ViewHolder tags.
     */
    public class CountryAdapter extends BaseAdapter {
        Context context;
        ViewHolder holder;
        LayoutInflater inflater;
        String selected;
        ArrayList<StringQuad> titles = new ArrayList<>();

        CountryAdapter(ArrayList<StringQuad> titles, Context context, String selected) {
            this.titles = titles;
            this.context = context;
            this.inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
            this.selected = selected;
        }

        @Override
        public int getCount() {
            return this.titles.size();
        }

        @Override
        public Object getItem(int position) {
            return this.titles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // On a row's first use, it is inflated and its child views are looked up once and
                // stored in the tag, so recycled rows skip findViewById.
                convertView = this.inflater.inflate(R.layout.countryrow, null);
                this.holder = new ViewHolder();
                this.holder.nameText = (TextView) convertView.findViewById(R.id.cntryname);
                this.holder.nameText.setTypeface(CountryPickerActivity2.this.regularFont);
                this.holder.codeText = (TextView) convertView.findViewById(R.id.cntrycode);
                this.holder.codeText.setTypeface(CountryPickerActivity2.this.boldFont);
                this.holder.container = (LinearLayout) convertView.findViewById(R.id.cntrycontainer);
                this.holder.divider = convertView.findViewById(R.id.cntrydiv);
                convertView.setTag(this.holder);
            } else {
                this.holder = (ViewHolder) convertView.getTag();
            }
            // Highlight the currently selected country
            if (CountryPickerActivity2.this.selectedcountry.equalsIgnoreCase(this.titles.get(position).getThird())) {
                this.holder.divider.setBackgroundColor(this.context.getResources().getColor(R.color.notification_popup_border_color));
                this.holder.container.setBackgroundColor(this.context.getResources().getColor(R.color.light_grey));
            } else {
                // Both colours are reset for unselected rows because a recycled row may still
                // carry the highlight from an earlier position.
                this.holder.divider.setBackgroundColor(this.context.getResources().getColor(R.color.white));
                this.holder.container.setBackgroundColor(this.context.getResources().getColor(R.color.white));
            }
            this.holder.nameText.setText(this.titles.get(position).getSecond());
            // The first value is shown as a dialling code; for example, "44" becomes "(+44)".
            this.holder.codeText.setText("(+" + this.titles.get(position).getFirst() + ")");
            return convertView;
        }
    }

    /**
     * Caches the four child views of one row and is stored as that row's tag.
     */
    private static class ViewHolder {
        LinearLayout container;
        View divider;
        TextView codeText;
        TextView nameText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.countrylist);
        // Rows apply these typefaces in getView, so they are loaded before the adapter is set.
        this.regularFont = AppUtils.getAvenirMediumTypeface(getApplicationContext());
        this.boldFont = AppUtils.getAvenirRomanTypeface(getApplicationContext());
        this.countryList = (ListView) findViewById(R.id.listViewCountries);
        this.searchBox = (EditText) findViewById(R.id.searchBoxCountry);
        this.searchDel = (ImageView) findViewById(R.id.cntrysearchdel);
        // This extra must hold a decimal integer because it is parsed below; Integer.parseInt
        // throws otherwise.
        this.selectedcountry = getIntent().getStringExtra("selectedcountry");
        this.countries = AppUtils.loadCountries(this);
        this.adapter = new CountryAdapter(this.countries, this, this.selectedcountry);
        this.countryList.setAdapter(this.adapter);
        this.countryList.setOnItemClickListener(this);
        // Scrolls so the selected country is in view, treating its id as a 1-based position: id 5
        // selects row 4.
        this.countryList.setSelection(Integer.parseInt(this.selectedcountry) - 1);
        this.searchBox.addTextChangedListener(new CountryFilterWatcher(this));
        this.searchDel.setOnClickListener(new ClearSearchClickListener(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The item comes from whichever adapter is installed, so after filtering the position
        // refers to the filtered list, not the full one.
        StringQuad selected = (StringQuad) parent.getItemAtPosition(position);
        Intent i = new Intent();
        i.putExtra("countryfullname", selected.getSecond());
        i.putExtra("countrycode", selected.getFirst());
        i.putExtra("countryshortname", selected.getFourth());
        i.putExtra("countryid", selected.getThird());
        // The four extras carry all fields of the picked entry.
        setResult(RESULT_OK, i);
        // Finishing hands the result intent back to the caller.
        finish();
    }
}
