/*
 * Fills a grid or list of emoji cells from an Emojicon array, each cell a TextView showing the
 * emoji's text. Recycled views keep a ViewHolder tag, so findViewById runs only when a cell is
 * first inflated.
 */
package app.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

class EmojiconAdapter extends ArrayAdapter<Emojicon> {
	public EmojiconAdapter(Context context, Emojicon[] data) {
		super(context, R.layout.emojicon_item, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;

		if (v == null) {
			v = View.inflate(getContext(), R.layout.emojicon_item, null);
			holder = new ViewHolder();
			holder.label = (TextView) v.findViewById(R.id.emojicon_icon);
			v.setTag(holder);
		}
		Emojicon emoji = getItem(position);
		holder = (ViewHolder) v.getTag();
		holder.label.setText(emoji.getText());
		return v;
	}
	class ViewHolder {
		TextView label;
	}
}
