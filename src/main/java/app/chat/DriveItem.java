package app.chat;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One item of a OneDrive folder listing (the REST reply's "data" entries): its id, name,
 * description and type. fromJson picks the kind of item by "type"; accept hands the item to the
 * visitor method for its kind.
 */
public abstract class DriveItem {

    /** What is done with each kind of item. */
    public interface DriveItemVisitor {
        void visit(AlbumItem album);

        void visit(DocumentItem document);

        void visit(FolderItem folder);

        void visit(PhotoItem photo);

        void visit(SharedFileItem file);

        void visit(VideoItem video);
    }

    final JSONObject json;

    DriveItem(JSONObject json) {
        this.json = json;
    }

    public static DriveItem fromJson(JSONObject json) {
        String type = json.optString("type");
        if (type.equals("folder")) {
            return new FolderItem(json);
        } else if (type.equals("album")) {
            return new AlbumItem(json);
        } else if (type.equals("photo")) {
            return new PhotoItem(json);
        } else if (type.equals("video")) {
            return new VideoItem(json);
        } else if (type.equals("audio")) {
            return new DocumentItem(json);
        }
        return new SharedFileItem(json);
    }

    public abstract void accept(DriveItemVisitor visitor);

    public String getId() {
        return json.optString("id");
    }

    public String getName() {
        return json.optString("name");
    }

    public String getDescription() {
        return json.optString("description");
    }

    public String getType() {
        return json.optString("type");
    }

    public String getStatus() {
        return json.optString("created_time");
    }

    public String getLabel() {
        return json.optString("parent_id");
    }

    public String getLink() {
        return json.optString("link");
    }

    public long getSize() {
        return json.optLong("size");
    }

    public String getSource() {
        return json.optString("source");
    }

    static JSONArray images(JSONObject json) {
        JSONArray images = json.optJSONArray("images");
        return images != null ? images : new JSONArray();
    }
}
