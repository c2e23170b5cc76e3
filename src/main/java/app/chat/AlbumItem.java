package app.chat;

import org.json.JSONObject;

/**
 * An album of a OneDrive listing.
 */
public class AlbumItem extends DriveItem {

    AlbumItem(JSONObject json) {
        super(json);
    }

    @Override
    public void accept(DriveItemVisitor visitor) {
        visitor.visit(this);
    }
}
