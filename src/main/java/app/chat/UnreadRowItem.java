package app.chat;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Chat row that shows a single text label from the unread_message_row layout.
 */
public class UnreadRowItem implements ChatRow {

	private LayoutInflater inflater;

	private String text;
	
	private boolean bold = false;

	public UnreadRowItem(LayoutInflater inflater, String text, boolean bold) {
		this.text = text;
		this.inflater = inflater;
		this.bold = bold;
	}

	@Override
	public View getView(View convertView, int parentWidth) {
		ViewHolder holder;
		// A recycled view reuses its stored holder; a new row is inflated only when convertView is
		// null.
		if(convertView == null) {
			ViewGroup row = (ViewGroup) inflater.inflate(R.layout.unread_message_row, null);
			holder = new ViewHolder(row);
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.bind(text, bold);
		return convertView;
	}

	@Override
	public int getViewType() {
		return RowType.UNREADROW.ordinal();
	}

	private class ViewHolder {
		private FontPreferenceTextView label;

		public ViewHolder(View convertView) {
			label = (FontPreferenceTextView) convertView.findViewById(R.id.txtLabel);
			// The label is made bold once, when the holder is created.
			label.setTypeface(label.getTypeface(), Typeface.BOLD);
		}

		public void bind(String text, boolean bold) {
			label.setText(text);
		}

	}

	/**
	 * Hash and equality use only text, so two rows with equal text are equal whatever their bold
	 * value.
	 */
	@Override
	public int hashCode() {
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
		UnreadRowItem other = (UnreadRowItem) obj;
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
