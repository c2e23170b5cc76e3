/*
 * A TextView whose setText copies the incoming text into a SpannableStringBuilder and lets
 * EmojiconHandler add emoji image spans at emojiconSize pixels before displaying it.
 */
package app.chat;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiconTextView extends TextView {
	private int emojiconSize;

	public EmojiconTextView(Context context) {
		super(context);
		initAttributes(null);
	}

	public EmojiconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(attrs);
	}

	public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(attrs);
	}

	private void initAttributes(AttributeSet attrs){
		// Without attributes, as for views built in code, the emoji size matches the text size.
		if(attrs==null){
			emojiconSize = (int)getTextSize();
		}else{
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);
			emojiconSize = (int)a.getDimension(R.styleable.Emojicon_emojiconSize, getTextSize());
			a.recycle();			
		}

		// Runs setText again so that text set during inflation, before emojiconSize was known,
		// gets spans at the right size.
		setText(getText());
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		EmojiconHandler.addEmojis(getContext(), builder, emojiconSize);
		super.setText(builder, type);
	}

	/**
	 * Set the size of emojicon in pixels.
	 */
	public void setEmojiconSize(int pixels){
		emojiconSize = pixels;
	}
}
