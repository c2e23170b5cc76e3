package app.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The emoji keyboard: pages of emojis with a tab for each page and a backspace key that repeats
 * while it is held. backspace and input edit the text box that the keyboard types into.
 */
public class EmojiconsView extends LinearLayout {

    /**
     * Told when the keyboard's backspace key is pressed.
     */
    public interface BackspaceListener {
        void onEmojiconBackspaceClicked(View view);
    }

    /**
     * The same listener under the name some screens implement.
     */
    public interface OnBackspaceClickedListener extends BackspaceListener {
    }

    /**
     * Told which emoji was chosen.
     */
    public interface EmojiconSelectedListener {
        void onEmojiconSelected(Emojicon emojicon);
    }

    /**
     * Told when a tab of the keyboard is chosen.
     */
    public interface TabListener {
        void onTabSelected();
    }

    /**
     * A key that keeps clicking while held: clickListener runs every delay ms on handler.
     */
    static class AutoRepeatState {
        final Handler handler = new Handler();
        View view;
        long delay;
        View.OnClickListener clickListener;
    }

    BackspaceListener backspaceListener;
    TabListener tabListener;
    ViewPager pager;
    SharedPreferences prefs;

    public EmojiconsView(Context context) {
        super(context);
    }

    public EmojiconsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The keyboard's page: the smileys from U+1F600 on, eight a row. */
    static final Emojicon[] SMILEYS = new Emojicon[32];

    static {
        for (int i = 0; i < SMILEYS.length; i++) {
            SMILEYS[i] = new Emojicon(new String(Character.toChars(0x1F600 + i)));
        }
    }

    /**
     * A layout that holds the keyboard gets its page of emojis and its backspace key here; the
     * screen that hosts it hears of a chosen emoji and of backspace when it implements
     * EmojiconGridView.ClickListener and BackspaceListener.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOrientation(VERTICAL);
        EmojiconGridView page = new EmojiconGridView(getContext());
        page.setNumColumns(8);
        page.setEmojicons(SMILEYS, getContext() instanceof EmojiconGridView.ClickListener ? (EmojiconGridView.ClickListener) getContext() : null);
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        if (getContext() instanceof BackspaceListener) {
            backspaceListener = (BackspaceListener) getContext();
        }
        Button backspaceKey = new Button(getContext());
        backspaceKey.setText(R.string.emoji_backspace);
        backspaceKey.setOnClickListener(new BackspaceClickListener(this));
        addView(backspaceKey, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Redraws the current pages of emojis.
     */
    void refresh() {
        if (pager != null && pager.getAdapter() != null) {
            pager.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Deletes the character (or emoji) before the cursor, as the keyboard's delete key does.
     */
    public static void backspace(EditText editText) {
        KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
        editText.dispatchKeyEvent(event);
    }

    /**
     * Puts the emoji in place of the selected text, or at the cursor.
     */
    public static void input(EditText editText, Emojicon emojicon) {
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0) {
            editText.append(emojicon.getText());
        } else {
            editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getText(), 0,
                    emojicon.getText().length());
        }
    }
}
