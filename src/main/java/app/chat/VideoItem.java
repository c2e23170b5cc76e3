package app.chat;

import org.json.JSONObject;

/**
 * A video of a OneDrive listing.
 */
public class VideoItem extends DriveItem {

    VideoItem(JSONObject json) {
        super(json);
    }

    @Override
    public void accept(DriveItemVisitor visitor) {
        visitor.visit(this);
    }
}
