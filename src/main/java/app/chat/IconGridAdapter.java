/*
 * Feeds one page of a grid of fixed shortcut icons: the constructor builds ten labels and ten
 * drawables in parallel lists, and offset and limit select the window that this adapter shows.
 * getCount trims the window at the end of the list, while getItemId and getView map a grid
 * position to the absolute index offset + pos. Each cell gets a new IconClickListener. Cells are
 * inflated fresh on every call rather than recycled.
 */
package app.chat;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class IconGridAdapter extends BaseAdapter {

	private Context context;
	private Integer[] iconIds;
	public int itemHeight = 180;

	ArrayList<String> labels = new ArrayList<String>();

	/**
	 * offset is the absolute index of this page's first icon; limit is the largest number of icons
	 * the page may show.
	 */
	private int offset = 0;
	private int limit = -1;
	private int count = 0;

	public IconGridAdapter(Context context, int offset, int limit) {

		this.context = context;
		this.offset = offset;
		this.limit = limit;

		labels.add(AppUtils.getStringResource(this.context,
				R.string.title_contacts));
		labels.add(AppUtils.getStringResource(this.context,
				R.string.all_our_friends));
		labels.add(AppUtils.getStringResource(this.context,
				R.string.title_messages));
		labels.add(AppUtils.getStringResource(this.context, R.string.evid));
		labels.add(AppUtils.getStringResource(this.context, R.string.map));
		labels.add(AppUtils.getStringResource(this.context, R.string.news));
		labels.add(AppUtils.getStringResource(this.context, R.string.photos));
		labels.add(AppUtils.getStringResource(this.context, R.string.icon_art));
		labels.add(AppUtils.getStringResource(this.context,
				R.string.my_wall_icon));
		labels.add(AppUtils.getStringResource(this.context,
				R.string.other_wall_icon));

		iconIds = new Integer[] { R.drawable.contact_icon, R.drawable.aof,
				R.drawable.messages_icon, R.drawable.evid_icon,
				R.drawable.map_icon, R.drawable.news_icon,
				R.drawable.photogallery, R.drawable.node_401_icon,
				R.drawable.mywall_icon, R.drawable.otherwall_icon };

		// count is the number of labels, 10 here, and marks the end of the last page.
		count = labels.size();
	}

	@Override
	public int getCount() {

		// Example: with offset 8, limit 8 and count 10, 8 + 8 >= 10, so total becomes 10 - 8 = 2;
		// with offset 0 and limit 8 the full 8 are shown.
		int total = limit;

		if ((offset + limit) >= count) {
			total = count - offset;
		}

		return total;
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return offset + position;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		int total = labels.size();

		// The context is cast to Activity to reach its layout inflater, so this adapter needs an
		// Activity. The convertView argument is ignored and a new cell is inflated on every call.
		View iconView = ((Activity) context).getLayoutInflater().inflate(
				R.layout.index_grid_item, parent, false);

		// The cell fills the column's width and wraps its content's height; these LinearLayout
		// params are copied into AbsListView params, the type a grid child needs.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, (float) 1.0);
		AbsListView.LayoutParams gridLp = new AbsListView.LayoutParams(layoutParams);
		iconView.setLayoutParams(gridLp);

		LinearLayout iconLayout = (LinearLayout) iconView
				.findViewById(R.id.icon_layout);
		ImageView icon = (ImageView) iconView.findViewById(R.id.image);
		ImageView requestView = (ImageView) iconView
				.findViewById(R.id.request_icon);
		TextView label = (TextView) iconView.findViewById(R.id.label);

		// Clamps the absolute index into 0..total-1, so an out-of-range position repeats the
		// nearest end icon instead of throwing.
		int index = pos + offset;

		if (index < 0) {
			index = 0;
		}

		if (index >= total) {
			index = total - 1;
		}

		icon.setImageResource(iconIds[index]);

		// The container's view id becomes the absolute index of the icon it shows.
		iconLayout.setId(index);
		label.setText(labels.get(index));
		if (index == 1 || index == 2 || index == 8 || index == 9 || index == 10) {
			requestView.setVisibility(View.GONE);
		} else {
			requestView.setVisibility(View.GONE);
		}

		iconLayout.setOnClickListener(new IconClickListener(this));

		return iconView;
	}

}
