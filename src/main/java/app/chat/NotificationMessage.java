package app.chat;

/**
 * One stored notification row (Message, Description, MessageId, CategoryName, Path, Navigation)
 * that the chat list shows as an invite row. As a pending invite it can be handed to the
 * verify and dismiss listeners.
 */
public class NotificationMessage extends PendingInvite {

    private String message;
    private String description;
    private String messageId;
    private String categoryName;
    private String path;
    private String navigation;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getNavigation() {
        return navigation;
    }

    public void setNavigation(String navigation) {
        this.navigation = navigation;
    }
}
