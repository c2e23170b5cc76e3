/*
 * Fills the owner and size description of a SortableItem by the drive item's concrete type. For
 * documents, photos, shared files and videos it also sets currentFolderId on the activity to the
 * item's own id. Albums and folders are left untouched, since OneDriveFilesCallback loads them as
 * folders instead.
 */
package app.chat;

class OneDriveItemCallback implements DriveItem.DriveItemVisitor {

        final OneDriveFilesCallback parent;
        final SortableItem item;

        OneDriveItemCallback(OneDriveFilesCallback oneDriveFilesCallback, SortableItem sortableItem) {
            this.parent = oneDriveFilesCallback;
            this.item = sortableItem;
        }

        @Override
        public void visit(AlbumItem albumitem)
        {
        }

        @Override
        public void visit(DocumentItem documentitem)
        {
            // Documents and videos take their source as owner; photos and shared files take their
            // link instead.
            item.setOwner(documentitem.getSource());
            // The size is turned into text and parsed back into a long before formatting, so it
            // must print as a plain integer.
            item.setDescription(ChatHelper.formatFileSize2(Long.parseLong(documentitem.getSize() + "")));
            parent.activity.currentFolderId = documentitem.getId();
        }

        @Override
        public void visit( FolderItem folderitem)
        {
        }

        @Override
        public void visit(PhotoItem photoitem)
        {
            parent.activity.currentFolderId = photoitem.getId();
            item.setDescription(ChatHelper.formatFileSize2(Long.parseLong(photoitem.getSize() + "")));
            item.setOwner(photoitem.getLink());
        }

        @Override
        public void visit(SharedFileItem sharedfileitem)
        {
            item.setOwner(sharedfileitem.getLink());
            item.setDescription(ChatHelper.formatFileSize2(Long.parseLong(sharedfileitem.getSize() + "")));
            parent.activity.currentFolderId = sharedfileitem.getId();
        }

        @Override
        public void visit( VideoItem videoitem)
        {
            item.setOwner(videoitem.getSource());
            item.setDescription(ChatHelper.formatFileSize2(Long.parseLong(videoitem.getSize() + "")));
            parent.activity.currentFolderId = videoitem.getId();
        }
}
