/*
 * Compound list item that inflates its own layout and fills the title and icon from the
 * settingsitemview styleable attributes given in XML.
 */
package app.chat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SettingsItemView extends LinearLayout {

	private TextView titleView;
	private ImageView iconView;

	public SettingsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the children join this LinearLayout and the findViewById calls
		// below find them.
		inflater.inflate(R.layout.activity_settingsitemview, this, true);

		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.settingsitemview, 0, 0);
		try {
			// attribute 0: item text
			String title = a.getString(0);
			titleView = (TextView) findViewById(R.id.settings_item_title);
			titleView.setText(title);

			// attribute 1: item icon
			Drawable icon = a.getDrawable(1);
			iconView = (ImageView) findViewById(R.id.settings_item_icon);
			// With no icon attribute, the layout's own image stays.
			if (icon != null) {
				iconView.setImageDrawable(icon);

			}
		} finally {
			// Runs in finally so the TypedArray is returned even when a lookup throws.
			a.recycle();
		}
	}
}
