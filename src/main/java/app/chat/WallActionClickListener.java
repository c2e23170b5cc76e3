package app.chat;

import android.text.TextUtils;
import android.view.View;

import com.galsano.gwc.model.MyWall;

/**
 * Works out ownership and image type of a post, then passes them to the host's handler.
 */
class WallActionClickListener implements View.OnClickListener
{

    final WallActivity.WallViewHolder holder;
    final WallActivity.ActionCallback callback;
    final int index;
    final MyWall wall;
    WallActionClickListener(final WallActivity.ActionCallback callback,final MyWall wall,final int index,final WallActivity.WallViewHolder holder) {
		
			this.callback = callback;
			this.wall = wall;
			this.index = index;
			this.holder = holder;
			
		}
    @Override
    public void onClick(final View view) {
        // The author must not be null, or the check below throws.
        final String wallId = this.wall.getAuthor();
        boolean isOwner = this.callback.activity.wallHelper.isOwner(wallId);
        final String category = this.wall.getCategory();
        boolean isCategoryWall = false;
        // An author of "0" marks a category wall; ownership is then checked on the category
        if (wallId.equalsIgnoreCase("0") && category != null) {
            isCategoryWall = true;
            isOwner = this.callback.activity.wallHelper.isCategoryOwner(category);
        }
        final String note = this.wall.getNote();
        // This is true only for a non-empty note equal to the IMAGE type name, ignoring case.
        final boolean isImage = (note != null && !TextUtils.isEmpty(note) && note.equalsIgnoreCase(MessageType.IMAGE.toString()));
        // holder.enabled is read at click time, not when the listener is built.
        this.callback.activity.handleWallAction(this.wall.getWallId(), this.index, this.wall.isPinned(), this.wall, isOwner, isCategoryWall, this.wall.getNote(), isImage, this.holder.enabled);
    }
    
}
