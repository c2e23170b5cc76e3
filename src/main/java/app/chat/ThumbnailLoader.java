/*
 * Visitor that fills one list row for a drive item. Each visit method first ensures the adapter's
 * shared itemView exists, inflating the item layout under the given parent only when that field is
 * null, then sets a type-specific icon, the item's name as title and its description. The row
 * lives in the adapter's field rather than being returned, so a row already stored there is reused
 * and overwritten by the next visit. Photos additionally start a background thumbnail task on that
 * row.
 */
package app.chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

class ThumbnailLoader implements DriveItemVisitor {

    final DriveBrowserActivity.DriveItemAdapter adapter;
    final ViewGroup parent;

    ThumbnailLoader(DriveBrowserActivity.DriveItemAdapter itemAdapter, ViewGroup root) {
        adapter = itemAdapter;
        parent = root;
    }

    public void visit(VideoItem video) {
        if (adapter.itemView == null) {
            adapter.itemView = createItemView();
        }
        setIcon(R.drawable.icon_video);
        setTitle(video);
        setDescription(video);
    }

    public void visit(SharedFileItem file) {
        if (adapter.itemView == null) {
            adapter.itemView = createItemView();
        }
        setIcon(R.drawable.icon_file);
        setTitle(file);
        setDescription(file);
    }

    public void visit(AlbumItem album) {
        if (adapter.itemView == null) {
            adapter.itemView = createItemView();
        }
        setIcon(R.drawable.icon_album);
        setTitle(album);
        setDescription(album);
    }

    public void visit(PhotoItem photo) {
        if (adapter.itemView == null) {
            adapter.itemView = createItemView();
        }
        setIcon(R.drawable.icon_photo);
        setTitle(photo);
        setDescription(photo);

        String url = null;
        String smallUrl = null;

        // If several variants share a size name, the last one in the list wins, because the loop
        // simply overwrites.
        for (PhotoItem.PhotoVariant variant : photo.getVariants()) {
            if (variant.getSizeName().equals("small")) {
                smallUrl = variant.getUrl();
            } else if (variant.getSizeName().equals("thumbnail")) {
                url = variant.getUrl();
            }
        }

        // Prefer the thumbnail image, fall back to the small one
        if (url == null) {
            if (smallUrl != null) {
                url = smallUrl;
            } else {
                // A photo with neither size keeps its icon and text but starts no task.
                return;
            }
        }

        // The task receives the current row view itself, not the adapter field.
        new ThumbnailTask(this, adapter.itemView).execute(new String[]{url});
    }

    public void visit(FolderItem folder) {
        if (adapter.itemView == null) {
            adapter.itemView = createItemView();
        }
        setIcon(R.drawable.icon_folder);
        setTitle(folder);
        setDescription(folder);
    }

    public void visit(DocumentItem document) {
        if (adapter.itemView == null) {
            adapter.itemView = createItemView();
        }
        setIcon(R.drawable.icon_document);
        setTitle(document);
        setDescription(document);
    }

    private void setTitle(DriveItem item) {
        TextView txt = (TextView) adapter.itemView.findViewById(R.id.title);
        txt.setText(item.getName());
    }

    private void setDescription(DriveItem item) {
        String text = item.getDescription();
        // Only null is replaced; an empty description stays empty.
        if (text == null) {
            text = "No description.";
        }
        TextView txt = (TextView) adapter.itemView.findViewById(R.id.description);
        txt.setText(text);
    }

    private View createItemView() {
        // Passing the parent with attachToRoot false applies its layout parameters without adding
        // the row to it.
        return adapter.inflater.inflate(R.layout.item, parent, false);
    }

    private void setIcon(int resId) {
        ImageView img = (ImageView) adapter.itemView.findViewById(R.id.icon);
        img.setImageResource(resId);
    }
}
