package app.chat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A photo of a OneDrive listing, with its image variants (the "images" entries).
 */
public class PhotoItem extends DriveItem {

    /** One size of the photo: its type ("small", "thumbnail", ...) and URL. */
    public static class PhotoVariant {
        private final String sizeName;
        private final String url;

        PhotoVariant(String sizeName, String url) {
            this.sizeName = sizeName;
            this.url = url;
        }

        public String getSizeName() {
            return sizeName;
        }

        public String getUrl() {
            return url;
        }
    }

    PhotoItem(JSONObject json) {
        super(json);
    }

    public ArrayList<PhotoVariant> getVariants() {
        ArrayList<PhotoVariant> variants = new ArrayList<>();
        JSONArray images = images(json);
        for (int i = 0; i < images.length(); i++) {
            JSONObject image = images.optJSONObject(i);
            if (image != null) {
                variants.add(new PhotoVariant(image.optString("type"), image.optString("source")));
            }
        }
        return variants;
    }

    @Override
    public void accept(DriveItemVisitor visitor) {
        visitor.visit(this);
    }
}
