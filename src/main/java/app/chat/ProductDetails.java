package app.chat;

/**
 * One channel, as the channel screens and the channels table hold it. Channel values are kept
 * under these field names (the channel screens set and read them so: tags is the channel id,
 * publisher the topic, updatedAt the name, title the joined flag, subtitle the logo URL).
 */
public class ProductDetails {

    String category;
    String clientName;
    String coverUrl;
    String createdAt;
    String currency;
    boolean featured;
    boolean free;
    String iconUrl;
    String language;
    String pricing;
    String publisher;
    String rating;
    String subtitle;
    String summary;
    String tags;
    String title;
    String updatedAt;
    String version;
    String region;
    String platform;
    String price;
    String license;
    boolean enabled;
    String ringtoneTitle;
    String popup;
    boolean alert;
    boolean attachment;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public boolean isFeatured() {
        return featured;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setPricing(String pricing) {
        this.pricing = pricing;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTags() {
        return tags;
    }

    public String getId() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getRegion() {
        return region;
    }

    public String getNotification() {
        return region;
    }

    public String getPlatform() {
        return platform;
    }

    public String getVibrate() {
        return platform;
    }

    public String getPrice() {
        return price;
    }

    public String getRingtoneUri() {
        return price;
    }

    public String getLicense() {
        return license;
    }

    public String getLight() {
        return license;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getRingtoneTitle() {
        return ringtoneTitle;
    }

    public String getPopup() {
        return popup;
    }

    public boolean isAlertEnabled() {
        return alert;
    }

    public boolean isAttachmentEnabled() {
        return attachment;
    }
}
