/*
 * Represents one row of a chat list: the contact's number, name, picture, presence and unread
 * count, plus the latest ChatData for that contact. When a chat is supplied, the display date is
 * derived by parsing the chat's date string and formatting it through DateUtils, once in the
 * constructor and again in setChat. equals compares only contactNumber, while hashCode mixes many
 * fields. Static comparators sort rows by chat id, parsed chat date or sortKey.
 */
package app.chat;

import java.io.Serializable;
import java.util.Comparator;

public class ChatOverview implements Serializable {
    public void setIsBroadcast(boolean isBroadcast) {
        this.isBroadcast = isBroadcast;
    }
    private boolean isBroadcast;
    private String date;
    private String contactName;
    private String contactNumber;
    private int unreadCount;
    private String profilePic;
    private ChatData chat;
    private boolean isOnline;
    private boolean isTyping;
    private String contactStatus;
    private boolean isArchived;
    private boolean isCoworker;
    private String avatarUrl;
    private String chatTitle;
    private boolean hasDraft;
    private String preview;
    /**
     * Public and separate from the wrapped chat's id: CHAT_ID_DESCENDING reads this field, while
     * CHAT_ID_ASCENDING reads getChat().getId().
     */
    public long chatId;
    private String displayName;
    private String chatName;
    private String subtitle;
    private String statusText;
    private String lastSeenText;
    private String lastMessage;
    private String draftText;
    /**
     * Must be non-null for any row sorted by SORT_KEY_DESCENDING, which calls compareTo on it
     * directly.
     */
    private String sortKey;
    private String chatType;

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public long getChatId() {
        return chatId;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public String getDraftText() {
        return draftText;
    }

    public void setDraftText(String draftText) {
        this.draftText = draftText;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getLastSeenText() {
        return lastSeenText;
    }
    /**
     * Overrides the derived display date; a later setChat with a non-null chat replaces it again.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public void setLastSeenText(String lastSeenText) {
        this.lastSeenText = lastSeenText;
    }




    private boolean isLoaded = false;
    private boolean isReady = false;

    /**
     * contactNumber comes before contactName and both are Strings, so swapping them at a call site
     * compiles. With a null chat, date and chatType stay null.
     */
    public ChatOverview(String contactNumber, String contactName, String profilePic, int unreadCount,
                        boolean isOnline, ChatData chat, String contactStatus) {
        this.chat = chat;
        this.contactNumber = contactNumber;
        this.contactName = contactName;
        this.unreadCount = unreadCount;
        this.profilePic = profilePic;
        if (this.chat != null) {
            // Stores the formatted display string, not the raw date, so date-based sorting goes
            // back to the chat's own date.
            this.date = DateUtils.formatSmartDate(DateUtils.parseFlexibleDate(this.chat.getDate()));
            this.chatType = this.chat.getChatType();
        }
        this.isOnline = isOnline;
        this.contactStatus = contactStatus;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public boolean isReady() {
        return isReady;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * Returns null when there is no chat; otherwise chat.getMessage, which turns a null message
     * into an empty string.
     */
    public String getChatMessage() {
        if (chat != null) {
            return chat.getMessage();
        }
        return null;
    }

    public String getDate() {
        return date;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    /**
     * Dereferences chat without a null check, so chat must be set first; isChatComposing has the
     * same precondition.
     */
    public String getChatContactUid() {
        return chat.getContactUid();
    }

    public boolean isChatComposing() {
        return chat.isCompose();
    }

    /**
     * Recomputes the display date but, unlike the constructor, leaves chatType unchanged; a null
     * chat clears the reference but keeps the previous date.
     */
    public void setChat(ChatData chat) {
        this.chat = chat;
        if (this.chat != null) {
            this.date = DateUtils.formatSmartDate(DateUtils.parseFlexibleDate(this.chat.getDate()));
        }
    }

    public ChatData getChat() {
        return chat;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public boolean isTyping() {
        return isTyping;
    }

    public void setIsTyping(boolean isTyping) {
        this.isTyping = isTyping;
    }

    public String getContactStatus() {
        return contactStatus;
    }

    public void setContactStatus(String contactStatus) {
        this.contactStatus = contactStatus;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Mixes thirteen fields, including the wrapped chat whose own hash depends only on its id;
        // changing any of them changes this value, so a row mutated while held in a hashed
        // collection is filed under a stale hash.
        result = prime * result + ((chat == null) ? 0 : chat.hashCode());
        result = prime * result + ((contactName == null) ? 0 : contactName.hashCode());
        result = prime * result + ((contactNumber == null) ? 0 : contactNumber.hashCode());
        result = prime * result + ((contactStatus == null) ? 0 : contactStatus.hashCode());
        result = prime * result + ((date == null) ? 0 : date.hashCode());
        // Booleans add fixed distinct constants, for example isOnline adds 1231 when true and 1237
        // when false.
        result = prime * result + (isOnline ? 1231 : 1237);
        result = prime * result + (isTyping ? 1331 : 1337);
        result = prime * result + ((profilePic == null) ? 0 : profilePic.hashCode());
        result = prime * result + unreadCount;
        result = prime * result + (isCoworker ? 1431 : 1437);
        result = prime * result + ((avatarUrl == null) ? 0 : avatarUrl.hashCode());
        result = prime * result + (hasDraft ? 1531 : 1537);
        result = prime * result + ((preview == null) ? 0 : preview.hashCode());

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ChatOverview other = (ChatOverview) obj;

        // Only contactNumber decides equality, and two rows whose numbers are both null are equal.
        if (contactNumber == null) {
            if (other.contactNumber != null)
                return false;
        } else if (!contactNumber.equals(other.contactNumber))
            return false;

        return true;
    }

    @Override
    public String toString() {
        // Embeds the chat's full toString, so the output grows with the message text.
        return "ChatOverview [chat=" + chat + ", contactName=" + contactName + ", unreadCount=" + unreadCount
                + ", profilePic=" + profilePic + ", date=" + date + ", isOnline=" + isOnline + ", isTyping=" + isTyping
                + ", contactStatus=" + contactStatus + ", contactNumber=" + contactNumber + ", isCoworker=" + isCoworker + "]";
    }

    public void setIsCoworker(boolean isCoworker) {
        this.isCoworker = isCoworker;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public boolean isArchived() {
        return isArchived;
    }

    public void setIsArchived(boolean isArchived) {
        this.isArchived = isArchived;
    }

    /**
     * Public non-final fields shared by every caller; CHAT_ID_ASCENDING needs a chat in every row
     * because it reads getChat().getId().
     */
    public static Comparator<ChatOverview> CHAT_ID_ASCENDING = new ChatOverviewIdAscendingComparator();
    public static Comparator<ChatOverview> CHAT_ID_DESCENDING = new ChatOverviewIdDescendingComparator();
    /**
     * DATE_ASCENDING orders by each row's parsed chat date, oldest first.
     */
    public static final Comparator<ChatOverview> DATE_ASCENDING  = new ChatOverviewDateComparator();
    /**
     * Final, unlike the chat id pair above, so it cannot be reassigned.
     */
    public static final Comparator<ChatOverview> SORT_KEY_DESCENDING  = new ChatOverviewSortKeyDescendingComparator();

    public void setChatTitle(String chatTitle) {
        this.chatTitle = chatTitle;
    }

    public boolean hasDraft() {
        return hasDraft;
    }

    public void setHasDraft(boolean hasDraft) {
        this.hasDraft = hasDraft;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    // The contact number under the names some callers read it by.

    public String getUandMeId() { return contactNumber; }

    /**
     * getUandMeId, getChatNumber and getChatKey all return contactNumber, the field equals
     * compares.
     */
    public String getChatNumber() { return contactNumber; }

    public String getChatKey() { return contactNumber; }

    /**
     * Writes contactName, the same field setContactName writes.
     */
    public void setName(String name) { this.contactName = name; }
}
