/*
 * Chat-list row that shows a date or notice text and reports the DATEROW view type to the ChatRow
 * list. getView inflates date_row_item on first use and stores a DateRowViewHolder in the view's
 * tag. It then binds the text, divider flag and ChatData given to the constructor. For "created
 * group" notices, the creator's stored display name replaces the text before "created". Equality
 * and hash depend only on the text.
 */
package app.chat;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class DateRowItem implements ChatRow {

	private String text;
	private LayoutInflater inflater;
	private boolean showDivider = false;
	private ChatData chatItem;
	private Context context;

	public DateRowItem(LayoutInflater inflater, String text, boolean showDivider, ChatData item, Context context) {
		this.text = text;
		this.inflater = inflater;
		this.showDivider = showDivider;
		chatItem = item;
		this.context = context;
	}

	@Override
	public View getView(View view, int position) {
		ViewGroup dateRow = null;
		DateRowViewHolder holder;
		// A reused view is assumed to come from a row of the same view type, so its tag is a
		// DateRowViewHolder.
		if (view == null) {
			dateRow = (ViewGroup) inflater.inflate(R.layout.date_row_item, null);
			holder = new DateRowViewHolder(dateRow);
			dateRow.setTag(holder);
			view = (View) dateRow;
		} else {
			holder = (DateRowViewHolder) view.getTag();
		}
		holder.bind(text, showDivider, chatItem);
		return view;
	}

	@Override
	public int getViewType() {
		return RowType.DATEROW.ordinal();
	}

	private class DateRowViewHolder {

		private ImageView iconView;
		private FrameLayout container;
		private FontPreferenceTextView textView;
		private View topDivider;
		private View bottomDivider;

		public DateRowViewHolder(View rowItem) {
			textView = (FontPreferenceTextView) rowItem
					.findViewById(R.id.textView);
			// Bold is applied on top of the view's current typeface, once per inflated row.
			textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
			iconView = (ImageView) rowItem.findViewById(R.id.iconView);
			container = (FrameLayout) rowItem.findViewById(R.id.dateLayout);
			topDivider = rowItem.findViewById(R.id.topdater);
			bottomDivider = rowItem.findViewById(R.id.bottomdater);
		}

		public void bind(final String str, boolean dividerShow, ChatData item) {
			// A null or empty text hides the whole container, which leaves the dividers' state
			// untouched.
			if(str != null && !TextUtils.isEmpty(str)) {
				container.setVisibility(View.VISIBLE);
				// item must be non-null whenever the text is non-empty.
				String baseThumb =item.getBaseThumb();
				String createdBy = null;
				// Replace the creator in "created group" rows with the stored display name
				if(baseThumb != null && !TextUtils.isEmpty(baseThumb)) {
					if(str.contains("created group")) {
						createdBy = MainApplication.getDatabase(context).getDisplayName(baseThumb);
						if( createdBy != null && !TextUtils.isEmpty(createdBy)) {
							// Example: the text "x created group Foo" with display name "D"
							// becomes "D created group Foo". If no display name is found, the
							// original text is shown.
							createdBy = createdBy + " " + str.substring(str.indexOf("created"),str.length());
						}
					}
				}
				if(createdBy != null && !TextUtils.isEmpty(createdBy)) {
					textView.setText(createdBy);
				} else {
					textView.setText(str);
				}
				// The icon is hidden in both branches, and only the two dividers follow the flag.
				if (dividerShow) {
					iconView.setVisibility(View.GONE);
					bottomDivider.setVisibility(View.VISIBLE);
					topDivider.setVisibility(View.VISIBLE);
				} else {
					iconView.setVisibility(View.GONE);
					bottomDivider.setVisibility(View.GONE);
					topDivider.setVisibility(View.GONE);
				}
			} else {
				container.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public int hashCode() {
		// Hashes only text, matching equals, so two rows with the same text are equal whatever
		// their divider flag or item.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((text == null) ? 0 : text.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DateRowItem other = (DateRowItem) obj;
		if (text == null) {
			if (other.text != null)
				return false;
		} else if (!text.equals(other.text))
			return false;
		return true;
	}

	@Override
	public ChatData getMessage() {
		return null;
	}

}
