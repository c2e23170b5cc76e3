/*
 * Visitor that decides what tapping a drive item does, reaching the activity through the click
 * listener's owner. Folders and albums push the current folder id onto the folder stack before
 * loading the new id, so the previous folder stays recorded; shared files open managed dialog 0
 * with the item's id and name in a bundle; photos and videos open their info dialogs bound to the
 * activity; documents open an audio player holder.
 */
package app.chat;

import android.os.Bundle;

class ItemActionHandler implements DriveItemVisitor {

    final ItemClickListener3 owner;

    ItemActionHandler(ItemClickListener3 parent) {
        owner = parent;
    }

    public void visit(FolderItem item) {
        owner.owner.folderStack.push(owner.owner.currentFolderId);
        owner.owner.loadFolder(item.getId());
    }

    public void visit(AlbumItem item) {
        owner.owner.folderStack.push(owner.owner.currentFolderId);
        owner.owner.loadFolder(item.getId());
    }

    public void visit(SharedFileItem file) {
        Bundle args = new Bundle();
        args.putString("id", file.getId());
        args.putString("name", file.getName());
        owner.owner.showDialog(0, args);
    }

    public void visit(PhotoItem photo) {
        DriveBrowserActivity.PhotoInfoDialog d = owner.owner.new PhotoInfoDialog(owner.owner, photo);
        d.setOwnerActivity(owner.owner);
        d.show();
    }

    public void visit(VideoItem video) {
        DriveBrowserActivity.VideoInfoDialog d = owner.owner.new VideoInfoDialog(owner.owner, video);
        d.setOwnerActivity(owner.owner);
        d.show();
    }

    public void visit(DocumentItem document) {
        DriveBrowserActivity.AudioPlayerHolder d = owner.owner.new AudioPlayerHolder(owner.owner, document);
        d.show();
    }
}
