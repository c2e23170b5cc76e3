/*
 * Chat list row that shows a single line of group-update text and has no backing message. getView
 * inflates group_update_row once, caches a ViewHolder in the view's tag and rewrites only the
 * title when a view is reused. getViewType reports the GROUP_UPDATE_ROW ordinal so that only
 * matching views are handed back. Equality and hashing depend only on the title.
 */
package app.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class GroupUpdateRow implements ChatRow {
    private LayoutInflater inflater;
    private String title;

    public GroupUpdateRow(LayoutInflater layoutInflater, String title) {
        this.title = title;
        this.inflater = layoutInflater;
    }

    @Override
    public ChatData getMessage() {
        // No ChatData is attached to this row, so callers always get null.
        return null;
    }

    @Override
    public View getView(View convertView, int position) {
        View inflate;
        ViewHolder holder;
        if(convertView == null) {
            // Inflating with a null parent means layout params from the row XML's root are not
            // applied.
            inflate = (ViewGroup) this.inflater.inflate(R.layout.group_update_row, null);
            holder = new ViewHolder(inflate);
            inflate.setTag(holder);
        } else {
            inflate = convertView;
            // A reused view is expected to come from this row type, so its tag holds a ViewHolder.
            holder = (ViewHolder)inflate.getTag();
        }

        holder.setTitle(this.title);
        return inflate;
    }

    @Override
    public int getViewType() {
        return RowType.GROUP_UPDATE_ROW.ordinal();
    }

    private static class ViewHolder {
        private FontPreferenceTextView titleView;

        public ViewHolder(View view) {
            super();
            this.titleView = (FontPreferenceTextView)view.findViewById(R.id.tripbubble_body);
        }

        public void setTitle(String title) {
            this.titleView.setText(title);
        }
    }

    @Override
    public int hashCode() {
        // A null title hashes to 31, consistent with equals, which treats two null titles as
        // equal.
        return (title == null ? 0 : title.hashCode()) + 31;
    }

    @Override
    public boolean equals(Object other) {
        boolean same = true;
        if (this == other) {
            return same;
        }

        if (other == null) {
            return false;
        }

        if (this.getClass() != other.getClass()) {
            return false;
        }

        if (this.title == null) {
            if (((GroupUpdateRow)other).title != null) {
                return false;
            }

            return same;
        }

        if(!this.title.equals(((GroupUpdateRow)other).title)) {
            return false;
        }

        return same;
    }
}
