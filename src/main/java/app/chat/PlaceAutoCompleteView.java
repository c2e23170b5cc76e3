/*
 * Fills the text field with the chosen suggestion's "description" entry instead of the item's
 * toString. Each suggestion must be a HashMap<String, String>, and a missing key gives null.
 */
package app.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import java.util.HashMap;

public class PlaceAutoCompleteView extends AutoCompleteTextView {

    public PlaceAutoCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected CharSequence convertSelectionToString(Object selectedItem) {
        final HashMap<String, String> hm = (HashMap<String, String>) selectedItem;
        return hm.get("description");
    }
}
