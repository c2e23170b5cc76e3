package app.chat;

import org.json.JSONObject;

/**
 * A folder of a OneDrive listing.
 */
public class FolderItem extends DriveItem {

    FolderItem(JSONObject json) {
        super(json);
    }

    @Override
    public void accept(DriveItemVisitor visitor) {
        visitor.visit(this);
    }
}
