package app.chat;

/**
 * Kind of message content; the name is what a chat row stores as media type.
 */
public enum MessageType {
    TEXT, IMAGE, AUDIO, AUDIO_RECORD, VIDEO, VIDEO_YOUTUBE, DOC, VCARD, LOCATION, STICKER, BIRTHDAY_WISH, CHANNEL_USERS, GROUP_USERS, PROFILE_PIC, STATUS, NEARBY, CLEAR_CHAT, JOINED, GROUPUPDATED, UNJOINED, EVENT
}
