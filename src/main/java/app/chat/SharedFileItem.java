package app.chat;

import org.json.JSONObject;

/**
 * A file of a OneDrive listing.
 */
public class SharedFileItem extends DriveItem {

    SharedFileItem(JSONObject json) {
        super(json);
    }

    @Override
    public void accept(DriveItemVisitor visitor) {
        visitor.visit(this);
    }
}
