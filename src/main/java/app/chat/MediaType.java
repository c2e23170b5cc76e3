package app.chat;

/**
 * The message kinds under the name some screens use for them: each constant is the MessageType of the
 * same name, so both compare and store alike.
 */
public final class MediaType {
    public static final MessageType TEXT = MessageType.TEXT;
    public static final MessageType IMAGE = MessageType.IMAGE;
    public static final MessageType AUDIO = MessageType.AUDIO;
    public static final MessageType AUDIO_RECORD = MessageType.AUDIO_RECORD;
    public static final MessageType VIDEO = MessageType.VIDEO;
    public static final MessageType VIDEO_YOUTUBE = MessageType.VIDEO_YOUTUBE;
    public static final MessageType DOC = MessageType.DOC;
    public static final MessageType VCARD = MessageType.VCARD;
    public static final MessageType LOCATION = MessageType.LOCATION;
    public static final MessageType STICKER = MessageType.STICKER;
    public static final MessageType BIRTHDAY_WISH = MessageType.BIRTHDAY_WISH;
    public static final MessageType CHANNEL_USERS = MessageType.CHANNEL_USERS;
    public static final MessageType GROUP_USERS = MessageType.GROUP_USERS;
    public static final MessageType PROFILE_PIC = MessageType.PROFILE_PIC;
    public static final MessageType STATUS = MessageType.STATUS;
    public static final MessageType NEARBY = MessageType.NEARBY;
    public static final MessageType CLEAR_CHAT = MessageType.CLEAR_CHAT;
    public static final MessageType JOINED = MessageType.JOINED;
    public static final MessageType EVENT = MessageType.EVENT;

    private MediaType() {
    }
}
