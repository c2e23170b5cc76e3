package app.chat;

import android.text.TextUtils;
import android.view.View;

import com.galsano.gwc.model.MyWall;

/**
 * Works out whether the author (or the official account) is blocked and the image type of a post, then passes them to the host's handler.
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
        boolean isBlocked = this.callback.activity.database.isWallBlocked(wallId);
        final String category = this.wall.getCategory();
        boolean isCategoryWall = false;
        // An author of "0" marks a category wall; the block is then checked on the account
        if (wallId.equalsIgnoreCase("0") && category != null) {
            isCategoryWall = true;
            isBlocked = this.callback.activity.database.isOfficialAccountBlocked(category);
        }
        final String note = this.wall.getNote();
        // This is true only for a non-empty note equal to the IMAGE type name, ignoring case.
        final boolean isImage = (note != null && !TextUtils.isEmpty(note) && note.equalsIgnoreCase(MessageType.IMAGE.toString()));
        // holder.moreButton is read at click time, not when the listener is built; the menu is shown at it.
        this.callback.activity.showWallMenu(this.wall.getWallId(), this.index, this.wall.isPinned(), this.wall, isBlocked, isCategoryWall, this.wall.getNote(), isImage, this.holder.moreButton);
    }
    
}
