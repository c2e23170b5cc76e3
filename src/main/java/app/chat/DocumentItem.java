package app.chat;

import org.json.JSONObject;

/**
 * An audio document of a OneDrive listing.
 */
public class DocumentItem extends DriveItem {

    DocumentItem(JSONObject json) {
        super(json);
    }

    @Override
    public void accept(DriveItemVisitor visitor) {
        visitor.visit(this);
    }
}
