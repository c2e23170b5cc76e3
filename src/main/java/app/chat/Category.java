package app.chat;

/**
 * One sticker category, as the sticker screens and the categories table hold it.
 */
public class Category {

    int id;
    String name;
    String description;
    String logoBase64;
    int stickersCount;
    String categoryBanner;
    String freePaid;
    String cost;
    String downloadValue;
    String checkValue;
    String updated;
    String iconBase64;
    String language;
    String version;
    String shareUrl;
    String author;

    public Category() {
    }

    public Category(int id, String name, String description, String logoBase64, int stickersCount,
                    String categoryBanner, String freePaid, String cost, String downloadValue, String checkValue) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.logoBase64 = logoBase64;
        this.stickersCount = stickersCount;
        this.categoryBanner = categoryBanner;
        this.freePaid = freePaid;
        this.cost = cost;
        this.downloadValue = downloadValue;
        this.checkValue = checkValue;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getLogoBase64() {
        return logoBase64;
    }

    public String getCategoryBanner() {
        return categoryBanner;
    }

    public String getFreePaid() {
        return freePaid;
    }

    public String getCost() {
        return cost;
    }

    public String getDownloadValue() {
        return downloadValue;
    }

    public String getIconBase64() {
        return iconBase64;
    }

    public void setIconBase64(String iconBase64) {
        this.iconBase64 = iconBase64;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
}
