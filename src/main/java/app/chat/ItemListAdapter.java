/*
 * Backs a list of rewards, showing each entry's cash amount and its points. Rows are inflated once
 * and then reused through a holder kept in the view's tag, so getView only rebinds text on reused
 * rows.
 */
package app.chat;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ItemListAdapter extends BaseAdapter {

    Context context;
    ArrayList<RewardInfo> items;
    /**
     * Loaded once in the constructor and applied only when a row is first inflated; reused rows
     * keep the typeface they were given.
     */
    private Typeface typeface;

    public ItemListAdapter(Context context, ArrayList<RewardInfo> objects) {
        super();
        this.items = objects;
        this.context = context;
        typeface = AppUtils.getAvenirMediumTypeface(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = null;
        // A null convertView means no row can be reused, so one is inflated and its text views
        // cached; otherwise the cached holder is read back from the tag.
        if (convertView == null) {
            holder = new ItemHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.listitem_reward, null);

            holder.nameView = (TextView) convertView.findViewById(R.id.text);
            holder.nameView.setTypeface(typeface);
            holder.countView = (TextView) convertView.findViewById(R.id.subtitle);
            holder.countView.setTypeface(typeface);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        RewardInfo item = items.get(position);
        holder.nameView.setText(item.getCashAmount());
        // The points are formatted with US grouping and a leading space, so 12500 points show as "
        // 12,500" whatever the device locale.
        holder.countView.setText(" " + NumberFormat.getInstance(Locale.US).format(Long.valueOf(item.getRewardPoints())));


        return convertView;
    }

    private static class ItemHolder {
        TextView nameView;
        TextView countView;
    }
}
