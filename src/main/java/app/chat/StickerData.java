package app.chat;

/**
 * One sticker of a category, as the stickers table holds it.
 */
public class StickerData {

    int id;
    int categoryId;
    String name;
    String description;
    String sticker;
    String base64Sticker;

    public StickerData() {
    }

    public StickerData(int id, int categoryId, String name, String description, String sticker) {
        this.id = id;
        this.categoryId = categoryId;
        this.name = name;
        this.description = description;
        this.sticker = sticker;
    }

    public int getId() {
        return id;
    }

    public String getSticker() {
        return sticker;
    }

    public String getBase64Sticker() {
        return base64Sticker;
    }

    public void setBase64Sticker(String base64Sticker) {
        this.base64Sticker = base64Sticker;
    }
}
