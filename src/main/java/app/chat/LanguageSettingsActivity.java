package app.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Generates Language settings screen with a list of available languages and option to select single language.
 */
public class LanguageSettingsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView languageList;
    SharedPreferences preferences;
    int selectedPosition;
    LanguageHolder currentHolder;
    String[] languageNames;
    String[] languageCodes;
    private LinearLayout closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // "pos" holds the index of the last chosen row. It defaults to 0, the first row, which the
        // apply listeners treat as the device language.
        selectedPosition = preferences.getInt("pos", 0);
        languageList = (ListView) findViewById(R.id.listLanguage);
        // languageNames and languageCodes are read with the same index, so both arrays must keep
        // the same length and order. getCount uses only the names array.
        languageNames = getResources().getStringArray(R.array.language_array);
        languageCodes = getResources().getStringArray(R.array.language_code_array);
        LanguageAdapter adapter = new LanguageAdapter(LanguageSettingsActivity.this);
        languageList.setAdapter(adapter);

        languageList.setOnItemClickListener(this);

        closeButton = findViewById(R.id.action_cancel);
        closeButton.setOnClickListener(this);
    }

    /**
     * Adapter for the language rows. Every getView call binds fresh click listeners to that row's
     * position.
     */
    public class LanguageAdapter extends BaseAdapter {

        Context context;
        // Owning screen, used by the row click listeners.
        final LanguageSettingsActivity activity = LanguageSettingsActivity.this;

        public LanguageAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return languageNames.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // currentHolder is a field shared with the click listeners. After this call it refers
            // to the row bound most recently, not necessarily the row that is clicked later.
            currentHolder = null;

            // Rows are inflated once and then recycled. The holder is kept as the view tag so the
            // lookups are not repeated.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.row_dailog, null);
                currentHolder = new LanguageHolder();
                currentHolder.title = (TextView) convertView.findViewById(R.id.titleTextView);
                currentHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkButton);
                currentHolder.container = (LinearLayout) convertView.findViewById(R.id.titleContainer);
                convertView.setTag(currentHolder);

            } else {
                currentHolder = (LanguageHolder) convertView.getTag();
            }

            // Only the selected row shows its check box. A recycled row must reset both the
            // checked state and the visibility.
            if (position == selectedPosition) {
                currentHolder.checkBox.setChecked(true);
                currentHolder.checkBox.setBackgroundResource(R.drawable.select);
                currentHolder.checkBox.setVisibility(View.VISIBLE);
            } else {
                currentHolder.checkBox.setChecked(false);
                currentHolder.checkBox.setVisibility(View.GONE);
            }

            currentHolder.title.setText(languageNames[position]);

            currentHolder.checkBox.setOnClickListener(new LanguageApplyListener(LanguageAdapter.this, position));

            convertView.setOnClickListener(new LanguageSwitchListener(LanguageAdapter.this, position));

            currentHolder.container.setOnClickListener(new LanguageApplyAndExitListener(LanguageAdapter.this, position));

            return convertView;
        }
    }

    static class LanguageHolder {
        TextView title;
        CheckBox checkBox;
        LinearLayout container;

        private LanguageHolder() {
        }
    }

    /**
     * Only the cancel button is registered here. It closes the screen without changing the
     * language.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.action_cancel:
                finish();
                break;
        }
    }

    /**
     * Row clicks are handled by the listeners attached in getView.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_settings;
    }
}
