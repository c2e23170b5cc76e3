package app.chat;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Base class for the activities that read a four digit passcode from a keypad.
 */
public abstract class PasscodeBaseActivity extends Activity {
	/**
	 * Each field holds one digit. The focused field is the next position to fill.
	 */
	protected EditText digitOne = null;
	protected EditText digitTwo = null;
	protected EditText digitThree = null;
	protected EditText digitFour = null;
	/**
	 * Shared by all four fields: a one-character limit, then the digit check.
	 */
	protected InputFilter[] digitFilters = null;

	protected TextView messageView = null;
	
	private View.OnClickListener keypadListener = new KeypadClickListener(this);
	private InputFilter digitFilter = new DigitInputFilter(this);
	private View.OnTouchListener clearOnTouchListener = new ClearOnTouchListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_passcode_page);
		
		messageView = (TextView)findViewById(R.id.messageView);
		
		// An optional "message" extra replaces the default prompt text.
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			String message = extras.getString("message");
			if(message != null){
				messageView.setText(message);
			}
		}
		
		// Create filters for digit EditText fields and attach the click listener
		digitFilters = new InputFilter[]{new InputFilter.LengthFilter(1), digitFilter};
		// digitFilters must exist before this call, because setupDigitField attaches that array.
		digitOne = (EditText)findViewById(R.id.filed_one);
		setupDigitField(digitOne);

		digitTwo = (EditText)findViewById(R.id.filed_two);
		setupDigitField(digitTwo);

		digitThree = (EditText)findViewById(R.id.filed_three);
		setupDigitField(digitThree);

		digitFour = (EditText)findViewById(R.id.filed_four);
		setupDigitField(digitFour);

		((Button)findViewById(R.id.button0)).setOnClickListener(keypadListener);
		((Button)findViewById(R.id.button1)).setOnClickListener(keypadListener);
		((Button)findViewById(R.id.button2)).setOnClickListener(keypadListener);
		((Button)findViewById(R.id.button3)).setOnClickListener(keypadListener);
		((Button)findViewById(R.id.button4)).setOnClickListener(keypadListener);
		((Button)findViewById(R.id.button5)).setOnClickListener(keypadListener);
		((Button)findViewById(R.id.button6)).setOnClickListener(keypadListener);
		((Button)findViewById(R.id.button7)).setOnClickListener(keypadListener);
		((Button)findViewById(R.id.button8)).setOnClickListener(keypadListener);
		((Button)findViewById(R.id.button9)).setOnClickListener(keypadListener);
		((Button)findViewById(R.id.clearButton)).setOnClickListener(new BackspaceListener(this));
	}

	/**
	 * Sets up a digit EditText field
	 * 
	 * @param field	The field that should be set up
	 */
	protected void setupDigitField(EditText field){
		// TYPE_NULL keeps the soft keyboard away, so digits come from the keypad buttons.
		field.setInputType(InputType.TYPE_NULL);
		field.setFilters(digitFilters);
		// Touching a field clears it.
		field.setOnTouchListener(clearOnTouchListener);
		// Entered digits are shown masked.
		field.setTransformationMethod(PasswordTransformationMethod.getInstance());
	}

	/**
	 * Called once all four digits have been entered; each subclass
	 * decides what to do with the entered passcode.
	 */
	protected abstract void verifyPasscode();

	/**
	 * Displays a Toast for when unlocking is not successful
	 */
	protected void showWrongPasscodeToast(){
		// Shown at the top centre, 30 pixels down.
		Toast toast = Toast.makeText(PasscodeBaseActivity.this, getString(R.string.wrong_passcode), Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 30);
		toast.show();
	}
}
