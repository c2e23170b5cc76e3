package app.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The country list: a ListView whose fast-scroll thumb shows the section letters of a
 * SectionIndexer adapter (CountryPickerActivity.CountryAdapter).
 */
public class FastScrollListView extends ListView {

    public FastScrollListView(Context context) {
        super(context);
    }

    public FastScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FastScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
