package app.chat;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.galsano.gwc.R;

import java.util.List;

/**
 * Stickers one a row: the chat screen's sticker panel uses it in a one-column grid in place of
 * StickerGridAdapter's four columns.
 */
public class StickerListAdapter extends BaseAdapter {
    List<StickerData> stickers;
    Context context;

    public StickerListAdapter(Context context, List<StickerData> stickers) {
        this.context = context;
        this.stickers = stickers;
    }

    @Override
    public int getCount() {
        return stickers.size();
    }

    @Override
    public Object getItem(int position) {
        return stickers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.stickerselectoritem, null);
        }
        ImageView image = (ImageView) row.findViewById(2131625906);
        ((ProgressBar) row.findViewById(R.id.progress)).setVisibility(View.GONE);
        Glide.with(context.getApplicationContext())
                .load("https://files.example/MediaStorage//" + stickers.get(position).getSticker())
                .into(image);
        return row;
    }
}
