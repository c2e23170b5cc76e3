/*
 * Supplies the rows of a category list: the row at position pos shows the label from the
 * categories string array, the icon at the same index in icons and a right arrow, and a tap on the
 * row hands pos to CategoryClickListener3. The row count is the length of the labels array, so
 * icons and arrowIcons must hold at least that many entries (13 each here), or getView throws an
 * index error. Row views are recycled through a holder stored in the view's tag.
 */
package app.chat;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {

	Context context;
	/**
	 * Indexed by row position in parallel with labels, so entry 0 goes with the first category
	 * label, entry 1 with the second, and so on.
	 */
	int[] icons = { R.drawable.food, R.drawable.night_life, R.drawable.arts,
			R.drawable.shopping, R.drawable.outdoor, R.drawable.evid,
			R.drawable.hotels, R.drawable.schools, R.drawable.bank,
			R.drawable.hospital, R.drawable.media, R.drawable.colleges,
			R.drawable.categories };

	int[] arrowIcons = { R.drawable.right_arrow, R.drawable.right_arrow,
			R.drawable.right_arrow, R.drawable.right_arrow,
			R.drawable.right_arrow, R.drawable.right_arrow,
			R.drawable.right_arrow, R.drawable.right_arrow,
			R.drawable.right_arrow, R.drawable.right_arrow,
			R.drawable.right_arrow, R.drawable.right_arrow,
			R.drawable.right_arrow };
	/**
	 * Loaded once in the constructor; its length alone drives getCount.
	 */
	String[] labels;

	Calendar calendar = Calendar.getInstance();
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

	String searchUrl = "https://api.foursquare.com/v2/venues/search?client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET";

	public List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();

	ContactPanel utils = new ContactPanel();

	private Typeface typeface;

	public CategoryAdapter(Context cxt) {

		this.context = cxt;

		labels = context.getResources().getStringArray(R.array.categories);

		typeface = AppUtils.getAvenirMediumTypeface(context);
	}

	@Override
	public int getCount() {
		return labels.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int pos, View view, ViewGroup parent) {

		CategoryViewHolder holder;

		// Only a freshly inflated row looks up its child views and sets the title typeface. A
		// recycled row reuses the holder from its tag, so all per-position content must be set
		// below for both cases.
		if (view == null) {
			holder = new CategoryViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.category_list_item, parent, false);

			holder.container = (RelativeLayout) view.findViewById(R.id.holder);

			holder.titleView = (TextView) view.findViewById(R.id.title);
			holder.titleView.setTypeface(typeface);

			holder.subtitleView = (TextView) view.findViewById(R.id.subtitle);
			holder.countView = (TextView) view.findViewById(R.id.count);
			holder.iconView = (ImageView) view.findViewById(R.id.cat_icon);
			holder.arrowView = (ImageView) view.findViewById(R.id.right_arrow);

			view.setTag(holder);
		} else {
			holder = (CategoryViewHolder) view.getTag();
		}

		holder.titleView.setText(labels[pos]);
		holder.iconView.setImageResource(icons[pos]);
		holder.arrowView.setImageResource(arrowIcons[pos]);

		// A new listener is attached each time the row is bound, because a recycled view may now
		// show a different position and an old listener would open the wrong category.
		holder.container.setOnClickListener(new CategoryClickListener3(this, pos));
		
		return view;
	}

	/**
	 * Caches one row's child views so findViewById runs only when the row is inflated.
	 */
	private static class CategoryViewHolder {

		RelativeLayout container;
		TextView titleView;
		TextView subtitleView;
		TextView countView;
		ImageView iconView;
		ImageView arrowView;
	}
}
