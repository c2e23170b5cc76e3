/*
 * Lists LinkSet entries for ConnectedAccountsActivity: each row shows getSupport() as its title
 * and a thumbnail that Glide loads from a fixed storage URL ending in getPrivacy(). Row views are
 * reused through a ViewHolder kept in the view's tag, and each bind attaches an ItemClickListener
 * that sends the chosen entry back to the activity.
 */
package app.chat;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ItemAdapter extends BaseAdapter {

    Context context;
    ArrayList<LinkSet> items;
    private LayoutInflater inflater = null;

    /**
     * The activity is kept as the context; ItemClickListener later casts it to Activity to set a
     * result and finish it.
     */
    public ItemAdapter(ConnectedAccountsActivity  finalActivity, ArrayList<LinkSet> items) {
        context = finalActivity;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns the position itself, not the LinkSet at that position.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh view is inflated and searched; a recycled one gets its holder back from the
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.connectedaccounts_list_item, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.txtTitle);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        holder.titleText.setText(items.get(position).getSupport());
        String url = "https://storage.example/MediaStorage//"+items.get(position).getPrivacy();
        Glide
                .with(context.getApplicationContext())
                .load(url)
                .into(holder.thumbnail);
        // A new listener on each bind keeps a recycled row tied to its current position.
        convertView.setOnClickListener(new ItemClickListener(this, position));
        return convertView;

    }

    private static class ViewHolder  {
        TextView titleText;
        ImageView thumbnail;
    }
}
