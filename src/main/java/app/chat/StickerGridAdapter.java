/*
 * Fills a grid of sticker thumbnails and reports which one the user tapped. getView reuses cells
 * through a holder kept in the view tag and loads each sticker bitmap with Glide.
 * StickerGridLoadListener hides the cell's spinner when the load ends. StickerGridClickListener
 * sends the cell's position to IntNotifier, because the position is stored as the image view's id.
 */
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

import java.util.ArrayList;
import java.util.List;

public class StickerGridAdapter extends BaseAdapter {
    /**
     * The constructor replaces this default with the caller's list, held by reference, so getCount
     * always follows the caller's current size.
     */
    List<StickerData> stickers = new ArrayList<StickerData>();
    /**
     * Overwritten on every getView call, so it only ever refers to the holder of the cell bound
     * most recently.
     */
    StickerGridHolder holder = null;
    Context context;

    public StickerGridAdapter(Context context, List<StickerData> stickers) {
        this.stickers = stickers;
        this.context = context;
    }

    @Override
    public int getCount() {

        return stickers.size();
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = convertView;
        // A new cell inflates the layout and caches its views in the tag; a recycled cell reads
        // them back, so view lookups run only once per cell.
        if (row == null) {
            holder = new StickerGridHolder();
            row = inflater.inflate(R.layout.stickerselectoritem, null);
            holder.image = (ImageView) row.findViewById(2131625906);
            holder.progress = (ProgressBar) row.findViewById(R.id.progress);
            holder.progress.setVisibility(View.VISIBLE);
            row.setTag(holder);
        } else {
            holder = (StickerGridHolder) convertView.getTag();
        }
        // the position is kept as the view id for the click listener
        holder.image.setId(position);
        // Guards the list lookup; a position past the end starts no load and leaves a recycled
        // cell's old image in place.
        if (position < stickers.size()) {
            String imageUri = "https://files.example/MediaStorage//"
                    + stickers.get(position).getSticker()
                    + "";
            final ProgressBar progress = holder.progress;
            if (imageUri != null) {
                Glide
                    .with(context.getApplicationContext())
                    .load(imageUri)
                    .asBitmap()
                    .listener(new StickerGridLoadListener(this, progress))
                    .into(holder.image);
            }
        }

        // A new listener is attached on each bind; it reads the image's id when clicked, not the
        // position at bind time.
        holder.image.setOnClickListener(new StickerGridClickListener(this));
        return row;
    }

    private static class StickerGridHolder {
        ProgressBar progress;
        ImageView image;

    }

}
