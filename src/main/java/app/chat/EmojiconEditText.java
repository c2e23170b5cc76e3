/*
 * An EditText that rescans its whole text for emoji on every change, letting EmojiconHandler add
 * image spans at emojiconSize pixels, and that keeps a Send action on the keyboard.
 */
package app.chat;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class EmojiconEditText extends EditText {
	private int emojiconSize;

	public EmojiconEditText(Context context) {
		super(context);
		emojiconSize = (int)getTextSize();
	}

	public EmojiconEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(attrs);
	}

	public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(attrs);
	}

	private void initAttributes(AttributeSet attrs){
		setImeOptions(EditorInfo.IME_ACTION_SEND);

		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);
		// Falls back to the current text size when the layout sets no emojiconSize.
		emojiconSize = (int)a.getDimension(R.styleable.Emojicon_emojiconSize, getTextSize());
		a.recycle();

		// Setting the text again triggers onTextChanged, so text from the layout gets emoji spans
		// at the size just read.
		setText(getText());
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		// A size passed to setEmojiconSize only takes effect at the next text change.
		EmojiconHandler.addEmojis(getContext(), getText(), emojiconSize);
	}

	/**
	 * Set the size of emojicon in pixels.
	 */
	public void setEmojiconSize(int pixels){
		emojiconSize = pixels;
	}

	@Override
	public InputConnection onCreateInputConnection (EditorInfo outAttrs) {
		final InputConnection ic = super.onCreateInputConnection(outAttrs);
		// Clearing this flag lets the keyboard show the Send action in place of a plain Enter key.
		outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
		return ic;
	}
}
