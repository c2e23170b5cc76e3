package app.chat;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A list of options under a title and a subtitle (the chat's name and number). Picking one closes
 * the dialog and hands its position to the callback.
 */
public class OptionsDialog extends Dialog implements AdapterView.OnItemClickListener {

    private final String[] options;
    private final IntResultCallback callback;
    private final ArrayAdapter<String> adapter;

    public OptionsDialog(Context context, String title, String subtitle, String[] options, IntResultCallback callback) {
        super(context);
        this.options = options;
        this.callback = callback;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = AppUtils.getDimensionSize(context) / 3;
        layout.setPadding(padding, padding, padding, padding);
        addText(layout, title, 18, AppUtils.getAvenirMediumTypeface(context));
        if (subtitle != null && subtitle.length() > 0 && !subtitle.equals(title))
            addText(layout, subtitle, 14, AppUtils.getAvenirRomanTypeface(context));
        ListView list = new ListView(context);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new ArrayList<String>(Arrays.asList(options)));
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        layout.addView(list);
        setContentView(layout);
        setCanceledOnTouchOutside(true);
    }

    private static void addText(LinearLayout layout, String text, int sizeSp, Typeface typeface) {
        TextView view = new TextView(layout.getContext());
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setTypeface(typeface);
        layout.addView(view);
    }

    /** For a blocked contact a "Block" option reads "Unblock". */
    public void setBlocked(boolean blocked) {
        adapter.clear();
        for (String option : options)
            adapter.add(blocked && "Block".equalsIgnoreCase(option) ? "Unblock" : option);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        callback.onSuccess(position);
    }
}
