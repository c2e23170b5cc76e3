/*
 * Sets up a settings screen. It loads two typefaces, then looks up a root layout, four row layouts
 * and eight text views. Each text view gets one of the typefaces, and the root and the rows all
 * get the same click listener. The listener is built once per activity instance and receives the
 * activity itself. onDestroy drops the view references but keeps the typefaces and the listener.
 */
package app.chat;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ContactsSettingsClickListener;

/**
 * Settings screen where the root and the four row layouts share one ContactsSettingsClickListener.
 */
public class ContactsSettingsActivity extends BaseActivity {

	private LinearLayout layoutFirst;
	private LinearLayout layoutSecond;
	private LinearLayout layoutThird;
	private LinearLayout layoutFourth;
	private LinearLayout layoutRoot;
	private TextView labelFirst;
	private TextView labelSecond;
	private TextView valueFirst;
	private TextView valueSecond;
	private TextView valueThird;
	private TextView valueFourth;
	private TextView valueFifth;
	private TextView titleView;
	private Typeface regularFont;
	private Typeface boldFont;

	View.OnClickListener clickListener = new ContactsSettingsClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The typefaces are loaded before initViews because initViews applies them; before this
		// point they are still null.
		regularFont = AppUtils.getAvenirMediumTypeface(this);
		boldFont = AppUtils.getAvenirRomanTypeface(this);
		initViews();
	}

	/**
	 * Looks up the inner views, sets their typefaces and click listeners.
	 */
	private void initViews() {
		layoutRoot = (LinearLayout) findViewById(R.id.root_layout_contacts_settings);
		layoutRoot.setOnClickListener(clickListener);
		// Some views are looked up by raw numeric ids and some by named resources. Every lookup
		// must match a view in activity_contacts_settings, or the later calls on that view throw.
		layoutFirst = (LinearLayout) findViewById(2131624705);
		layoutSecond = (LinearLayout) findViewById(2131624708);
		layoutThird = (LinearLayout) findViewById(2131624711);
		layoutFourth = (LinearLayout) findViewById(R.id.inflate_top_search_bar_content);
		labelFirst = (TextView) findViewById(2131624703);
		// The text views alternate between the regular and the bold typeface in lookup order.
		labelFirst.setTypeface(regularFont);
		labelSecond = (TextView) findViewById(2131624704);
		labelSecond.setTypeface(boldFont);
		valueFirst = (TextView) findViewById(R.id.inflate_top_seekbar_content);
		valueFirst.setTypeface(regularFont);
		valueSecond = (TextView) findViewById(R.id.btn_top_action_message);
		valueSecond.setTypeface(boldFont);
		valueThird = (TextView) findViewById(R.id.btn_top_action_chat);
		valueThird.setTypeface(regularFont);
		valueFourth = (TextView) findViewById(R.id.btn_top_action_crowd_sourcing);
		valueFourth.setTypeface(boldFont);
		valueFifth = (TextView) findViewById(R.id.inflate_top_sub_menu_content);
		valueFifth.setTypeface(regularFont);
		titleView = (TextView) findViewById(2131624713);
		titleView.setTypeface(boldFont);
		layoutFirst.setOnClickListener(clickListener);
		layoutSecond.setOnClickListener(clickListener);
		layoutThird.setOnClickListener(clickListener);
		layoutFourth.setOnClickListener(clickListener);
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}

	@Override
	protected int getLayoutId() {
		// Supplies this screen's layout resource through BaseActivity's overridable method.
		return R.layout.activity_contacts_settings;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the view fields are cleared; the typefaces and the click listener stay referenced.
		layoutFirst = null;
		layoutSecond = null;
		layoutThird = null;
		layoutFourth = null;
		layoutRoot = null;
		labelFirst = null;
		labelSecond = null;
		valueFirst = null;
		valueSecond = null;
		valueThird = null;
		valueFourth = null;
		valueFifth = null;
		titleView = null;
	}
}
