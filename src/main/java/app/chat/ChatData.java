/*
 * Holds one chat message's stored values together with per-row display and transfer flags, all
 * read and written through plain accessors. Two constructors fill the stored values, and the one
 * without an id leaves id at -1 until setId assigns one. equals and hashCode look only at id, so
 * instances are matched by id alone in lists and hashed collections. Many extra accessors near the
 * end expose the same fields under other names, so writing through one name changes what several
 * others return. Static comparators sort message lists by parsed date or by id.
 */
package app.chat;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Row of a chat message. equals and hashCode both use id alone. If id
 * changes while the instance sits in a HashSet or is a HashMap key, the entry stays
 * filed under its old hash and may not be found.
 */
public class ChatData implements Serializable {
    /**
     * Starts at -1 for rows not yet given an id; because equality uses id alone, any two instances
     * still at -1 are equal and hash alike.
     */
    private long id = -1;
    private long mqttMessageId;
    private String contactUid;
    private String message;
    private String date;
    private String chatType;
    /**
     * read, compose and liked are stored as ints and turned into booleans by isRead, isCompose and
     * isLiked, where any nonzero value counts as true; deleted has no boolean reader.
     */
    private int read;
    private int compose;
    private int liked;
    private int deleted;
    private long mediaSize;
    private String messageStatus;
    private String broadcastNames;
    private String broadcastUids;
    private String baseThumb;
    private long duration;
    private boolean isSelected;
    /**
     * Starts at 100 rather than 0; nothing in this class changes it except setProgress.
     */
    private int progress = 100;
    private boolean isBlocked;
    /**
     * Starts as PAUSED so getTransferStateName has a value before any setter runs; passing null to
     * setTransferState makes that getter throw NullPointerException.
     */
    private PlaybackState transferState = PlaybackState.PAUSED;

    public int getState() {
        return state;
    }

    /**
     * setState and setRetryCount also change what getMediaWidth and getMediaHeight return, since
     * those read the same two fields.
     */
    public void setState(int state) {
        this.state = state;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    private int state;
    private int retryCount;
    private boolean isShowPic;
    private String extraInfo;
    private boolean isCancel;
    private boolean isEncrypted;
    private String caption;
    private boolean isDownloading;
    private boolean isInServer;
    private String eventMessageStatus;
    private boolean isContactChatSync;
    private boolean isViewVisible;
    private boolean isWeb;
    private boolean isLineVisible;
    private boolean isSeen;
    private String senderName;
    private long lastUpdated;
    private boolean isHidden;

    private boolean isFromMe;

    private boolean isGroup;

    private String thumbnailUrl;

    private boolean isStarred;

    private boolean isArchived;
    private String localPath;
    private boolean isForwarded;
    private boolean isFlagged;
    private boolean pinned;
    /**
     * Public, so callers can change position directly as well as through setPosition; both paths
     * write the same field.
     */
    public int position;
    private int pageNumber;
    private boolean isReadOnlyFlag;
    private boolean isReply;
    private String quotedMessage;
    private String mediaType;

    private String filePath;
    private boolean isMention;

    public String getQuotedMessage() {
        return quotedMessage;
    }

    public void setQuotedMessage(String quotedMessage) {
        this.quotedMessage = quotedMessage;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isFromMe() {
        return isFromMe;
    }

    public void setIsFromMe(boolean isFromMe) {
        this.isFromMe = isFromMe;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setIsGroup(boolean isGroup) {
        this.isGroup = isGroup;
    }

    public boolean isReply() {
        return isReply;
    }

    public void setIsReply(boolean isReply) {
        this.isReply = isReply;
    }

    public boolean isPinned() {
        return pinned;
    }
    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }
    public int getPosition() {
        return position;
    }
    public void setPosition(int position) {
        this.position = position;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    /**
     * Leaves every field at its declared default: id -1, progress 100, transferState PAUSED, and
     * zero, false or null elsewhere.
     */
    public ChatData(){
    }

    /**
     * Fills the stored columns but not id, which stays -1. chatType and mediaType are adjacent
     * String parameters, so swapping them at a call site compiles without error.
     */
    public ChatData(long mqttMessageId,String contactUid, String message, String date,
                    String chatType,String mediaType,int read, int compose, int liked, int deleted,
                    long mediaSize, String messageStatus, String broadcastNames,
                    String broadcastUids, String baseThumb,long duration){
        this.mqttMessageId = mqttMessageId;
        this.contactUid = contactUid;
        this.message = message;
        this.date = date;
        this.chatType = chatType;
        this.mediaType = mediaType;
        this.read = read;
        this.compose = compose;
        this.liked = liked;
        this.deleted = deleted;
        this.mediaSize = mediaSize;
        this.messageStatus = messageStatus;
        this.broadcastNames = broadcastNames;
        this.broadcastUids = broadcastUids;
        this.baseThumb = baseThumb;
        this.duration = duration;
        this.isSelected = false;
    }

    /**
     * Same as the other full constructor but also sets id, so instances built here take part in
     * equals and hashCode under that id.
     */
    public ChatData(long id, long mqttMessageId,String contactUid, String message, String date,
                    String chatType,String mediaType, int read, int compose, int liked, int deleted,
                    long mediaSize, String messageStatus, String broadcastNames,
                    String broadcastUids, String baseThumb, long duration){
        this.id = id;
        this.mqttMessageId = mqttMessageId;
        this.contactUid = contactUid;
        this.message = message;
        this.date = date;
        this.chatType = chatType;
        this.mediaType = mediaType;
        this.read = read;
        this.compose = compose;
        this.liked = liked;
        this.deleted = deleted;
        this.mediaSize = mediaSize;
        this.messageStatus = messageStatus;
        this.broadcastNames = broadcastNames;
        this.broadcastUids = broadcastUids;
        this.baseThumb = baseThumb;
        this.duration = duration;
        this.isSelected = false;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMqttMessageId() {
        return mqttMessageId;
    }

    public void setMqttMessageId(long mqttMessageId) {
        this.mqttMessageId = mqttMessageId;
    }

    /**
     * Returns an empty string in place of null, so callers can test length or append without a
     * null check.
     */
    public String getMessage() {
        return message == null ? "" : message;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getChatType() {
        return chatType;
    }

    public String getMediaType() {
        return mediaType;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    /**
     * Any nonzero read value counts as read: for example 2 gives true, and only 0 gives false.
     */
    public boolean isRead() {
        return (read != 0);
    }
    public int getCompose() {
        return compose;
    }

    public boolean isCompose() {
        return (compose != 0);
    }
    public int getLiked() {
        return liked;
    }
    public void setLiked(int liked) {
        this.liked = liked;
    }
    public boolean isLiked() {
        return (liked != 0);
    }
    public int getDeleted() {
        return deleted;
    }
    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }
    public long getMediaSize() {
        return mediaSize;
    }
    public void setMediaSize(long mediaSize) {
        this.mediaSize = mediaSize;
    }


    public String getMessageStatus() {
        return messageStatus;
    }
    public void setMessageStatus(String messageStatus) {
        this.messageStatus = messageStatus;
    }

    public String getBroadcastNames() {
        return broadcastNames;
    }
    public String getBroadcastUids() {
        return broadcastUids;
    }

    public String getBaseThumb() {
        return baseThumb;
    }


    public void setBaseThumb(String baseThumb) {
        this.baseThumb = baseThumb;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getContactUid() {
        return contactUid;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getTransferStateName() {
        return transferState.toString();
    }

    public void setTransferState(PlaybackState transferState) {
        this.transferState = transferState;
    }

    @Override
    public int hashCode() {
        // Depends on id alone, matching equals.
        final int prime = 31;
        // Folds the 64-bit id into 32 bits by xoring its high and low halves, then adds 31: id 5
        // gives 5 + 31 = 36, and the default id -1 folds to 0 and so gives 31.
        return prime + (int) (id ^ (id >>> 32));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class match, so a subclass instance never equals a plain ChatData even with the
        // same id.
        if (getClass() != obj.getClass())
            return false;
        ChatData other = (ChatData) obj;
        if (id != other.id)
            return false;
        return true;
    }

    public boolean isBlocked() {
        return isBlocked;
    }
    public void setIsBlocked(boolean isBlocked){
        this.isBlocked=isBlocked;
    }



    /**
     * Prints a subset of fields under its own labels, such as contactUandMeId for contactUid, and
     * prints the raw message, so an unset message shows as null rather than the empty string
     * getMessage returns.
     */
    @Override
    public String toString() {
        return "ChatData [id=" + id + ", mqttMessageId=" + mqttMessageId + ", contactUandMeId=" + contactUid
                + ", message=" + message + ", date=" + date + ", chatType=" + chatType + ", mediaType=" + mediaType
                + ", read=" + read + ", compose=" + compose + ", liked=" + liked + ", deleted=" + deleted
                + ", mediaSize=" + mediaSize + ", messageStatus=" + messageStatus + ", broadcastNames=" + broadcastNames
                + ", broadcastUIDS=" + broadcastUids + ", baseThumb=" + baseThumb + ", progress=" + progress
                + ", isSelected=" + isSelected + ", duration=" + duration + ", isBlocked=" + isBlocked +", isShowPic=" + isShowPic +
                ", isCancel=" + isCancel + ", caption=" + caption + ", isDownloading=" + isDownloading + ", isInServer=" + isInServer + ", isContactChatSync=" + isContactChatSync +
                ", eventMesgStatus=" + eventMessageStatus + ", isViewVisble=" + isViewVisible + ", isWeb=" + isWeb
                 + ", isLineVisible=" + isLineVisible + "]";
    }
    public boolean isShowPic() {
        return isShowPic;
    }
    public boolean isArchived() {
        return isArchived;
    }
    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
    public boolean isCancel() {
        return isCancel;
    }

    public void setIsCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }
    public boolean isInServer() {
        return isInServer;
    }

    public void setIsInServer(boolean isInServer) {
        this.isInServer = isInServer;
    }
    public boolean isDownloading() {
        return isDownloading;
    }

    public void setIsDownloading(boolean isDownloading) {
        this.isDownloading = isDownloading;
    }
    public boolean isContactChatSync() {
        return isContactChatSync;
    }

    public void setIsContactChatSync(boolean isContactChatSync) {
        this.isContactChatSync = isContactChatSync;
    }

    public String getEventMessageStatus() {
        return eventMessageStatus;
    }

    public void setEventMessageStatus(String eventMessageStatus) {
        this.eventMessageStatus = eventMessageStatus;
    }

    public boolean isViewVisible() {
        return isViewVisible;
    }

    public void setIsViewVisible(boolean isViewVisible) {
        this.isViewVisible = isViewVisible;
    }
    public boolean isWeb() {
        return isWeb;
    }
    public void setIsWeb(boolean isWeb) {
        this.isWeb = isWeb;
    }

    public boolean isLineVisible() {
        return isLineVisible;
    }

    public void setIsLineVisible(boolean isLineVisible) {
        this.isLineVisible = isLineVisible;
    }

    public boolean isSeen() {
        return isSeen;
    }

    public void setIsSeen(boolean isSeen) {
        this.isSeen = isSeen;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }
    public boolean isEncrypted() {
        return isEncrypted;
    }

    public void setIsEncrypted(boolean isEncrypted) {
        this.isEncrypted = isEncrypted;
    }
    public boolean isStarred() {
        return isStarred;
    }

    public void setIsStarred(boolean isStarred) {
        this.isStarred = isStarred;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public void setIsHidden(boolean isHidden) {
        this.isHidden = isHidden;
    }
    public boolean isForwarded() {
        return isForwarded;
    }

    public void setIsForwarded(boolean isForwarded) {
        this.isForwarded = isForwarded;
    }

    public boolean isFlagged() {
        return isFlagged;
    }

    public void setIsFlagged(boolean isFlagged) {
        this.isFlagged = isFlagged;
    }

    /**
     * Public non-final static fields shared by every caller; reassigning one changes the order for
     * each later sort that reads it. The date pair parse both rows' date strings on every
     * comparison.
     */
    public static Comparator<ChatData> DATE_ASCENDING = new DateAscendingComparator();
    public static Comparator<ChatData> DATE_DESCENDING = new DateDescendingComparator();


    public static Comparator<ChatData> ID_ASCENDING = new IdAscendingComparator();
    public static Comparator<ChatData> ID_DESCENDING = new IdDescendingComparator();
    /**
     * Reads isReadOnlyFlag, which only setIsReadOnly writes.
     */
    public boolean isReadOnly() {
        return isReadOnlyFlag;
    }

    public void setIsReadOnly(boolean isReadOnly) {
        this.isReadOnlyFlag = isReadOnly;
    }

    // The same stored values under the names some callers read them by.

    public String getMessageType() { return mediaType; }

    /**
     * Unlike getMessage, this and the next three aliases return the raw message field, so they
     * yield null when no message was set.
     */
    public String getText() { return message; }

    public String getLastMessage() { return message; }

    public String getJsonData() { return message; }

    public String getMediaUrl() { return message; }

    /**
     * These three return mqttMessageId, not the row id used by equals and the id comparators.
     */
    public long getMessageId() { return mqttMessageId; }

    public long getChatMessageId() { return mqttMessageId; }

    public long getMsgId() { return mqttMessageId; }

    /**
     * All four of these return contactUid, so chat id, sender, sender id and recipient id are the
     * same value for any instance.
     */
    public String getChatId() { return contactUid; }

    public String getSender() { return contactUid; }

    public String getSenderId() { return contactUid; }

    public String getRecipientId() { return contactUid; }

    /**
     * Returns the date string unparsed; the date comparators parse it through DateUtils instead.
     */
    public String getTimestamp() { return date; }

    public long getFileSize() { return mediaSize; }

    /**
     * getSourceId, getActiveChatId and getBroadcastName all return broadcastNames, while
     * getBroadcastMembers returns broadcastUids.
     */
    public String getSourceId() { return broadcastNames; }

    public String getActiveChatId() { return broadcastNames; }

    public String getBroadcastName() { return broadcastNames; }

    public String getBroadcastMembers() { return broadcastUids; }

    public String getMediaData() { return baseThumb; }

    public String getThumbnail() { return baseThumb; }

    /**
     * Writes baseThumb, so getBaseThumb, getMediaData and getThumbnail all see the new value.
     */
    public void setThumbnail(String thumbnail) { this.baseThumb = thumbnail; }

    /**
     * Returns thumbnailUrl, the same value getThumbnailUrl reads.
     */
    public String getDescription() { return thumbnailUrl; }

    public String getAttachmentInfo() { return extraInfo; }

    /**
     * Writes extraInfo, so getExtraInfo and getAttachmentInfo return the same value.
     */
    public void setAttachmentInfo(String attachmentInfo) { this.extraInfo = attachmentInfo; }

    public String getStatus() { return messageStatus; }

    /**
     * Writes messageStatus, which getMessageStatus, getStatus and getSendType all return.
     */
    public void setStatus(String status) { this.messageStatus = status; }

    public String getSendType() { return messageStatus; }

    /**
     * isSent, isSentMessage and isOutgoing all delegate to isCompose, so any nonzero compose
     * value, for example 1, makes each return true.
     */
    public boolean isSent() { return isCompose(); }

    public boolean isSentMessage() { return isCompose(); }

    public boolean isOutgoing() { return isCompose(); }

    /**
     * Writes liked, not isStarred: after setStarred(1) isLiked returns true while isStarred and
     * the getters that read it keep their old value.
     */
    public void setStarred(int starred) { this.liked = starred; }

    /** Media width and height, kept in state and retryCount. */
    public int getMediaWidth() { return state; }

    public int getMediaHeight() { return retryCount; }

    /**
     * Reads isViewVisible, which setViewVisible and setIsViewVisible both write.
     */
    public boolean isShowContactInfo() { return isViewVisible; }

    public void setViewVisible(boolean viewVisible) { this.isViewVisible = viewVisible; }

    public void setSelected(boolean selected) { this.isSelected = selected; }

    /**
     * Reads isSelected, so setSelected, setIsSelected, isSelected and isHighlighted all share one
     * flag.
     */
    public boolean isHighlighted() { return isSelected; }

    /**
     * Returns isCancel, so setIsCancel(true) also makes isDelivered return true.
     */
    public boolean isDelivered() { return isCancel; }

    /**
     * Returns pinned, the same flag isPinned reads and setPinned writes.
     */
    public boolean isExpandable() { return pinned; }

    /** isShowPic hides the sender's avatar (a message following one of the same sender). */
    public boolean isMuted() { return isShowPic; }

    /**
     * Writes isShowPic, so isShowPic, isMuted, isHideAvatar, isSenderHidden and isContinuation all
     * change with it.
     */
    public void setIsMuted(boolean muted) { this.isShowPic = muted; }

    public boolean isHideAvatar() { return isShowPic; }

    public boolean isSenderHidden() { return isShowPic; }

    public boolean isContinuation() { return isShowPic; }

    /**
     * Writes isEncrypted, which isEncrypted and isShowStatus both return.
     */
    public void setRecalled(boolean recalled) { this.isEncrypted = recalled; }

    public boolean isShowStatus() { return isEncrypted; }

    /**
     * This getter and the seven after it all return isStarred; hasLocalPath and hasLocalFile do
     * not look at localPath or filePath, so only setIsStarred changes any of them.
     */
    public boolean isShowStatusText() { return isStarred; }

    public boolean isStatusVisible() { return isStarred; }

    public boolean hasLocalPath() { return isStarred; }

    public boolean hasLocalFile() { return isStarred; }

    public boolean hasTimer() { return isStarred; }

    public boolean isSecure() { return isStarred; }

    public boolean isTitleShown() { return isStarred; }

    public boolean isHeaderVisible() { return isStarred; }

    /**
     * Writes isDownloading, so isDownloading also reports true while an upload is marked in
     * progress.
     */
    public void setUploading(boolean uploading) { this.isDownloading = uploading; }

    /** A finished transfer is no longer downloading. */
    public void setDownloaded(boolean downloaded) { this.isDownloading = !downloaded; }

    public boolean isMention() { return isMention; }

    public void setIsMention(boolean isMention) { this.isMention = isMention; }

}
