package app.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A page of the emoji keyboard: a grid of emojis; a tap tells the click listener which one.
 */
public class EmojiconGridView extends GridView {

    /**
     * Told which emoji was tapped.
     */
    public interface ClickListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    /**
     * The same listener under the name some screens implement.
     */
    public interface OnEmojiconClickedListener extends ClickListener {
    }

    public EmojiconGridView(Context context) {
        super(context);
    }

    public EmojiconGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmojicons(final Emojicon[] emojicons, final ClickListener listener) {
        setAdapter(new EmojiconAdapter(getContext(), emojicons));
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onEmojiconClicked(emojicons[position]);
                }
            }
        });
    }
}
