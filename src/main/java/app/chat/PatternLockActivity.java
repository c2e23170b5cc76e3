/*
 * Hosts the pattern screen in one of two modes, chosen from the "pattern_avail" preference in
 * onCreate. Without a saved pattern it is the setup screen: PatternView reports each finished
 * drawing through onPatternComplete into the static currentPattern, and PatternConfirmListener and
 * ResetClickListener act on it through the shared package fields firstPattern, secondPattern,
 * inConfirm and editor. With a saved pattern it is the unlock screen: onPatternComplete compares
 * each drawing with the stored one, and AnswerCheckListener offers removal through the stored
 * security question. Each successful exit reports result code 523.
 */
package app.chat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galsano.gwc.ChatScreenActivity;
import com.galsano.gwc.R;
import com.galsano.gwc.patternview.Point;

import java.util.ArrayList;
import java.util.List;

public class PatternLockActivity extends BaseActivity3 implements PatternListener {
	// region Fields
	EncryptedPreferences prefs;
	protected PatternView patternView;
	protected PatternMath geometry;
	protected Button continueButton, confirmButton;
	private boolean patternAvail = false;
	boolean stateExtra;
	AutoCompleteTextView questionField;
	SharedPreferences.Editor editor;
	public static List<Point> currentPattern, points;
	int counter = 1, code, selectedIndex;
	String firstPattern, secondPattern;
	Intent intent;
	EditText answerField;
	public static boolean active = false, inConfirm;
	TextView messageText, titleText;
	Button answerButton;
	private Toolbar toolbar;
	//endregion

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pattern_lock);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		setupTitle();
		getSupportActionBar().setTitle("");
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		setFinishOnTouchOutside(false);
		firstPattern = "";
		secondPattern = "";
		inConfirm = false;
		// The listener classes read and write preferences through this same prefs field.
		prefs = AppState.prefsHelper;
		AppUtils.activities.add(this);
		active = true;
		patternAvail = prefs.sharedPreferences.getBoolean("pattern_avail", false);
		intent = getIntent();
		// code stays 0 when the extra is absent; it is sent back in the unlock results.
		if (intent.hasExtra("code"))
			code = intent.getIntExtra("code", 0);
		patternView = (PatternView) findViewById(R.id.pattern);
		continueButton = (Button) findViewById(R.id.reset);
		confirmButton = (Button) findViewById(R.id.set);
		messageText = (TextView) findViewById(R.id.message1);
		// This extra decides in onPrepareOptionsMenu whether the remove item is shown.
		stateExtra = intent.getBooleanExtra("state",false);
		answerButton = (Button) findViewById(R.id.finalAnsCheck);
		answerField = (EditText) findViewById(R.id.finalAnswer);
		questionField = (AutoCompleteTextView) findViewById(R.id.securityQuestionOptions);
		answerField.setVisibility(View.VISIBLE);
		questionField.setVisibility(View.VISIBLE);
		// Unlock mode hides the setup buttons; the question, answer field and answer button stay
		// hidden when no question was saved.
		if (patternAvail) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			patternView.setPatternAvail(patternAvail);
			messageText.setText("Draw pattern to unlock");
			// titleText is set here only because setupTitle already ran earlier in onCreate.
			titleText.setText("Unlock Pattern");
			patternView.setPattern(prefs.sharedPreferences.getString("pattern", null));
			continueButton.setVisibility(View.GONE);
			// The question stored with the pattern is asked; its answer removes a forgotten pattern.
			String question = prefs.sharedPreferences.getString("question", null);
			questionField.setText(question);
			questionField.setEnabled(false);
			questionField.setVisibility(question == null ? View.GONE : View.VISIBLE);
			answerField.setVisibility(question == null ? View.GONE : View.VISIBLE);
			answerButton.setVisibility(question == null ? View.GONE : View.VISIBLE);
			confirmButton.setVisibility(View.GONE);
		}
		// The adapter and listeners are attached in both modes, after the mode-specific visibility
		// settings above.
		String[] q = getResources().getStringArray(R.array.security_questions_array);
		ArrayAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, q);
		questionField.setAdapter(adapter);
		questionField.setOnClickListener(new DropdownClickListener(this));
		questionField.setOnItemClickListener(new QuestionSelectedListener(this));
		answerButton.setOnClickListener(new AnswerCheckListener(this));
		geometry = new PatternMath();
		points = new ArrayList<>();
		currentPattern = null;
		// Practice mode must be on before any touch, because it creates the path list and visited
		// set that clearPattern and onTouchEvent use.
		patternView.setPracticeMode(true);
		patternView.invalidate();
		// Registers this activity as the PatternListener that receives onPatternComplete.
		patternView.setactivity(this);
		confirmButton.setOnClickListener(new PatternConfirmListener(this));
		continueButton.setOnClickListener(new ResetClickListener(this));
	}

	private void setupTitle() {
		LayoutInflater mInflater = LayoutInflater.from(this);
		View mCustomView = mInflater.inflate(R.layout.tollbar_title,null);
		toolbar.addView(mCustomView);
		titleText = (TextView) mCustomView.findViewById(R.id.title_text);
		titleText.setText("Set Pattern");
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater menuInfl = new MenuInflater(this);
		menuInfl.inflate(R.menu.menu_patternlock, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(android.view.Menu menu) {
		// The remove item is only made visible when the "state" extra was true; otherwise it keeps
		// the visibility the menu resource gives it.
		if(stateExtra)
		{
			MenuItem remove = menu.findItem(R.id.mi_pattern_rmv);
			remove.setVisible(true);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
					finish();
				break;
			// Remove returns 523 with an empty intent, unlike the unlock results, which carry
			// "finish" and "code".
			case R.id.mi_pattern_rmv:
				Intent i = new Intent();
				setResult(523, i);
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Whenever maxMessages differs from 100 on start, it is set back to 100 and this screen
		// closes at once.
		if (ChatScreenActivity.maxMessages != 100) {
			ChatScreenActivity.maxMessages = 100;
			finish();
		}
	}

		@Override
		public void onBackPressed() {
			super.onBackPressed();
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Ignore the back key while AppState.isInBackground is set
			if ((keyCode == KeyEvent.KEYCODE_BACK) && AppState.isInBackground) {
				return false;
			}
			return super.onKeyDown(keyCode, event);
		}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This static flag is true from onCreate until onDestroy.
		active = false;
		messageText = null;
		answerButton = null;
		titleText = null;
		answerField = null;
		continueButton = null;
		confirmButton = null;
	}

	@Override
	public void onPatternComplete(List<Point> pattern) {
		// In setup mode this only stores the path for PatternConfirmListener; the list is
		// PatternView's own live path, which is cleared and refilled by later drawings.
		currentPattern = pattern;
		if(patternAvail) {
			// Compares string forms, the same form PatternConfirmListener saved; a null stored
			// pattern never matches.
			if (currentPattern.toString().equalsIgnoreCase(prefs.sharedPreferences.getString("pattern", null))) {
				Intent i = new Intent();
				i.putExtra("finish",false);
				i.putExtra("code",code);
				setResult(523, i);
				finish();
			} else {
				// On a mismatch it vibrates for 50 ms, wipes the drawing and shows a toast,
				// leaving the screen open for another try.
				patternView.vibrator.vibrate(50);
				patternView.clearPattern();
				patternView.invalidate();
				Toast.makeText(PatternLockActivity.this, AppUtils.getStringResource(PatternLockActivity.this, R.string.enigma_text_did_not_match), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
