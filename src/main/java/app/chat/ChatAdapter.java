package app.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galsano.gwc.ChatScreenActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatAdapter extends BaseAdapter {
    ChatRow last;
    private List<ChatRow> views = new ArrayList<>();
    private List<ChatData> messages = new ArrayList<>();
    private BaseActivity2 context;
    private LayoutInflater inflater;
    private ChatDatabase db;
    private ImageLoader imageLoader;

    private Map<Long, ChatRow> views_ids = new HashMap<>();
    private Map<String, String> friendNameCache = new HashMap<>();

    private Map<String, String> dateHeaderState = new HashMap<>();

    private Map<String, String> stateFlags = new HashMap<>();

    public ChatAdapter(BaseActivity2 context, List<ChatData> messages) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        db = AppState.getDatabase(context);
        imageLoader = ChatListFragment.imageLoader;
        setMessages(messages);
    }

    public void setMessages(List<ChatData> messages1) {
        resetState();
        for (ChatData msg : messages1) {
            addMessage(msg);
        }
    }

    private void resetState() {
        views.clear();
        messages.clear();
        friendNameCache.clear();
        dateHeaderState.clear();
        stateFlags.clear();
        views_ids.clear();
        last = null;
    }

    public void cacheText(String key) {
        String text = db.getProfilePic(key);
        friendNameCache.put(key, text);
    }

    private String getCache(String key) {
        String cached = friendNameCache.get(key);
        if (cached == null) {
            cached = db.getProfilePic(key);
            friendNameCache.put(key, cached);
        }
        return cached;

    }

    @Override
    public int getViewTypeCount() {
        return RowType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return views.get(position).getViewType();
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object getItem(int position) {
        return views.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void clear() {
        views.clear();
        dateHeaderState.clear();
        messages.clear();
        views_ids.clear();
        last = null;
    }

    public void fillMessages(List<ChatData> list) {
        list.addAll(messages);
        setMessages(list);
    }

    public ChatData getMessage(long id) {
        ChatRow adapter = views_ids.get(id);
        if (adapter != null) {
            return adapter.getMessage();
        } else {
            return null;
        }
    }

    public void addMessage(ChatData chatMessage) {
        messages.add(chatMessage);
        boolean isQuickReplyMessage = false;
        String msg_date = DateUtils.formatDayMonthYear(chatMessage.getDate());
        if (dateHeaderState.get(msg_date) == null) {
            dateHeaderState.put(msg_date, msg_date);
            DateRowItem item = new DateRowItem(inflater, msg_date, false, chatMessage, context);
            views.add(item);
            views_ids.put(System.currentTimeMillis(), item);
        }
        boolean isGroup = false;
        boolean isChannel = false;
        boolean isChat = false;
        if (chatMessage.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
            isGroup = true;
        }
        if (chatMessage.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
            isChannel = true;
        }
        if (chatMessage.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString()) || chatMessage.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())) {

            isChat = true;

        }

        if (!chatMessage.isCompose() && !chatMessage.isRead() && !chatMessage.isLiked() && (isGroup || isChat || chatMessage.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString()) || isChannel || chatMessage.getChatType().equals(ChatType.CHAT_ADMIN.toString()) || chatMessage.getChatType().equals(ChatType.CHAT_EMAIL.toString()))) {
            if (stateFlags.get("Unread") == null) {

                int i = db.countUnreadForChat(chatMessage.getContactUid(), chatMessage.getChatType());
                String text = null;
                if (i == 0) {
                    text = 1 + " New Message";
                } else if (i == 1) {
                    text = (i) + " New Message";
                } else {
                    text = (i) + " New Messages";
                }

                stateFlags.put("Unread", text);

                last = new UnreadRowItem(inflater, text, false);
                views.add(last);
                views_ids.put(AppConstants.SENTINEL_VALUE, last);
            }
        }
        ChatRow previous = last;
        if (chatMessage.getMediaType().equals(MediaType.TEXT.toString())) {
            isQuickReplyMessage = true;
        }
        if (chatMessage.isCompose()) {

            ChatScreenActivity.refreshState();

            String path = AppUtils.replaceSpacesWithUnderscore("https://storage.chat.example/AppStorage//PROFILE_PICS/" + ChatHelper.getImei(context) + "_" + ChatHelper.getSimNumber(context) + "_" + ChatHelper.getMyName(context) + ".jpg");
            if (chatMessage.getMediaType().equals(MediaType.IMAGE.toString())) {
                last = new ChatImageRow(inflater, chatMessage, path, context, imageLoader, chatMessage.getRetryCount());
            } else if (chatMessage.getMediaType().equals(MediaType.STICKER.toString())) {
                last = new StickerRightRow(inflater, chatMessage, path, context);
            } else if (chatMessage.getMediaType().equals(MediaType.VIDEO.toString()) && chatMessage.getBaseThumb() != null) {
                last = new ChatRowAdapter3(inflater, chatMessage, path, context, imageLoader);
            } else if (isQuickReplyMessage) {
                last = new ChatRowItem(inflater, chatMessage, path, context);
            } else if (chatMessage.getMediaType().equals(MediaType.VCARD.toString())) {
                last = new NameCardRightRow(inflater, chatMessage, path, context, imageLoader);
            } else if (chatMessage.getMediaType().equals(MediaType.AUDIO.toString())) {
                last = new AudioChatRow(inflater, chatMessage, path, context);
            } else if (chatMessage.getMediaType().equals(MediaType.AUDIO_RECORD.toString())) {
                last = new AudioChatRow(inflater, chatMessage, path, context);
            } else if (chatMessage.getMediaType().equals(MediaType.DOC.toString())) {
                last = new DocumentRowView(inflater, chatMessage, path, context);
            } else if (chatMessage.getMediaType().equals(MediaType.LOCATION.toString())) {
                last = new LocationRowView(inflater, chatMessage, path, context);
            } else if (chatMessage.getMediaType().equals(MediaType.JOINED.toString())) {
                last = new GroupUpdateRow(inflater, chatMessage.getText());
            } else if (chatMessage.getMediaType().equals(MediaType.VIDEO_YOUTUBE.toString()) && (chatMessage.getCaption() != null && chatMessage.getCaption().length() > 0)) {

            } else if (chatMessage.getMediaType().equals(MediaType.VIDEO_YOUTUBE.toString())) {

            } else if (chatMessage.getMediaType().equals(MediaType.GROUP_USERS.toString())) {
                last = new DateRowItem(inflater, chatMessage.getText(), true, chatMessage, context);
            } else if (chatMessage.getMediaType().equals(MediaType.CHANNEL_USERS.toString())) {
                last = new DateRowItem(inflater, chatMessage.getText(), true, chatMessage, context);
            } else if (chatMessage.getMediaType().equals(MediaType.CLEAR_CHAT.toString())) {
                last = new DateRowItem(inflater, chatMessage.getText(), true, chatMessage, context);
            } else if (chatMessage.getMediaType().equals(MediaType.BIRTHDAY_WISH.toString())) {
                last = new ChatRowItem(inflater, chatMessage, path, context);
            } else if (chatMessage.getMediaType().equals(MediaType.EVENT.toString())) {

            } else if (chatMessage.getMediaType().equals(MediaType.NEARBY.toString())) {
                last = new NearbyRequestRow(inflater, chatMessage, path, context);
            }
        } else {

            ChatScreenActivity.refreshState();
            String path;
            if (chatMessage.getChatType().equals(ChatType.CHAT_SINGLE.toString()) || chatMessage.getChatType().equals(ChatType.CHAT_NEARBY.toString())) {
                String contactNumber = AppUtils.extractNumberPart(chatMessage.getContactUid());
                path = getCache(contactNumber);
            } else if (chatMessage.getChatType().equals(ChatType.CHAT_GROUP.toString())) {
                String contactNumber = AppUtils.extractNumberPart(chatMessage.getBroadcastNames());
                path = getCache(contactNumber);
            } else if (chatMessage.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())) {
                path = chatMessage.getBroadcastNames();
                path = path.trim().replace(" ", "%20");
            } else if (chatMessage.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())) {
                path = chatMessage.getBroadcastNames();
                path = path.trim().replace(" ", "%20");
            } else {
                path = null;
            }
            if ((isGroup || isChannel) && chatMessage.getMediaType().equals(MediaType.IMAGE.toString())) {

                last = new ChatRowRenderer(inflater, chatMessage, path, context, imageLoader);
            } else if (isChat && chatMessage.getMediaType().equals(MediaType.IMAGE.toString())) {
                last = new ChatAdapter2(inflater, chatMessage, path, context, imageLoader);
            } else if ((chatMessage.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString()) || chatMessage.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()) || chatMessage.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())) && chatMessage.getMediaType().equals(MediaType.IMAGE.toString())) {

                last = new ChatAdapter2(inflater, chatMessage, path, context, imageLoader);
            } else if (chatMessage.getMediaType().equals(MediaType.STICKER.toString())) {
                last = new StickerLeftRow(inflater, chatMessage, path, context);
            } else if (isChat && chatMessage.getMediaType().equals(MediaType.VIDEO.toString()) && chatMessage.getBaseThumb() != null) {
                last = new VideoChatRow(inflater, chatMessage, path, context, imageLoader);
            } else if ((chatMessage.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString()) || chatMessage.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()) || chatMessage.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())) && chatMessage.getMediaType().equals(MediaType.VIDEO.toString()) && chatMessage.getBaseThumb() != null) {

                last = new VideoChatRow(inflater, chatMessage, path, context, imageLoader);
            } else if ((isGroup || isChannel) && chatMessage.getMediaType().equals(MediaType.VIDEO.toString())) {
                last = new ChatRowRenderer(inflater, chatMessage, path, context, imageLoader);
            } else if (isQuickReplyMessage) {
                last = new ChatRowAdapter2(context, inflater, chatMessage, path);
            } else if ((isChat || chatMessage.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString()) || chatMessage.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()) || chatMessage.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())) && chatMessage.getMediaType().equals(MediaType.VCARD.toString())) {

                last = new ChatNameCardThumbRow(inflater, chatMessage, path, context, imageLoader);
            } else if ((isGroup || isChannel) && chatMessage.getMediaType().equals(MediaType.VCARD.toString())) {
                last = new ChatNameCardRow(inflater, chatMessage, path, context);
            } else if ((isChat || chatMessage.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString()) || chatMessage.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()) || chatMessage.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())) && chatMessage.getMediaType().equals(MediaType.AUDIO.toString())) {

                last = new AudioRowAdapter(inflater, chatMessage, path, context);
            } else if (isGroup && chatMessage.getMediaType().equals(MediaType.AUDIO.toString())) {
                last = new ChatAudioRow(inflater, chatMessage, path, context);
            } else if (chatMessage.getChatType().equals(ChatType.CHAT_CHANNEL.toString()) && chatMessage.getMediaType().equals(MediaType.AUDIO.toString())) {
                last = new ChatAudioRow(inflater, chatMessage, path, context);
            } else if ((isChat || chatMessage.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString()) || chatMessage.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()) || chatMessage.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())) && chatMessage.getMediaType().equals(MediaType.AUDIO_RECORD.toString())) {

                last = new AudioRowAdapter(inflater, chatMessage, path, context);
            } else if ((isGroup || isChannel) && chatMessage.getMediaType().equals(MediaType.AUDIO_RECORD.toString())) {
                last = new ChatAudioRow(inflater, chatMessage, path, context);
            } else if ((isChat || chatMessage.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString()) || chatMessage.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()) || chatMessage.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())) && chatMessage.getMediaType().equals(MediaType.DOC.toString())) {

                last = new ChatDocumentRow(inflater, chatMessage, path, context);
            } else if ((isGroup || isChannel) && chatMessage.getMediaType().equals(MediaType.DOC.toString())) {
                last = new ChatRowAdapter(inflater, chatMessage, path, context);
            } else if ((chatMessage.getChatType().equals(ChatType.CHAT_SINGLE.toString()) || chatMessage.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString()) || chatMessage.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()) || chatMessage.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())) && chatMessage.getMediaType().equals(MediaType.LOCATION.toString())) {

                last = new ChatMessageAdapter(inflater, chatMessage, path, context);
            } else if (chatMessage.getChatType().equals(ChatType.CHAT_NEARBY.toString())) {
                last = new ChatMessageAdapter(inflater, chatMessage, path, context);
            } else if ((isGroup || isChannel) && chatMessage.getMediaType().equals(MediaType.LOCATION.toString())) {
                last = new LocationRow(inflater, chatMessage, path, context);
            } else if (chatMessage.getMediaType().equals(MediaType.JOINED.toString())) {
                last = new GroupUpdateRow(inflater, chatMessage.getText());
            } else if ((isChat && chatMessage.getMediaType().equals(MediaType.VIDEO_YOUTUBE.toString())) && (chatMessage.getCaption() != null && chatMessage.getCaption().length() > 0 && !chatMessage.getCaption().equals("null"))) {

            } else if (isChat && chatMessage.getMediaType().equals(MediaType.VIDEO_YOUTUBE.toString())) {

            } else if ((isGroup) && chatMessage.getMediaType().equals(MediaType.VIDEO_YOUTUBE.toString())) {

            } else if ((isGroup) && (chatMessage.getCaption() != null && chatMessage.getCaption().length() > 0 && !chatMessage.getCaption().equals("null")) && chatMessage.getMediaType().equals(MediaType.VIDEO_YOUTUBE.toString())) {

            } else if (chatMessage.getMediaType().equals(MediaType.GROUP_USERS.toString())) {
                last = new DateRowItem(inflater, chatMessage.getText(), true, chatMessage, context);
            } else if (chatMessage.getMediaType().equals(MediaType.CLEAR_CHAT.toString())) {
                last = new DateRowItem(inflater, chatMessage.getText(), true, chatMessage, context);
            } else if (chatMessage.getMediaType().equals(MediaType.BIRTHDAY_WISH.toString())) {
                last = new ChatRowAdapter2(context, inflater, chatMessage, path);
            } else if (chatMessage.getMediaType().equals(MediaType.EVENT.toString())) {
                last = new EventChatRow(inflater, chatMessage, path, context);
            } else if (chatMessage.getMediaType().equalsIgnoreCase(MediaType.NEARBY.toString())) {
                last = new NearbyRequestRow(inflater, chatMessage, path, context);
            }
        }
        if (last != null && last != previous) {
            views.add(last);
            views_ids.put(chatMessage.getId(), last);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return views.get(position).getView(convertView, position);
    }

    public int indexOfItem(long id) {
        ChatRow adpt = views_ids.get(id);
        return views.indexOf(adpt);
    }

    public boolean removeUnreadMarker(long id) {
        ChatRow adpt = views_ids.get(AppConstants.SENTINEL_VALUE);
        if (adpt == null) {
            return false;
        }
        views_ids.remove(AppConstants.SENTINEL_VALUE);
        return views.remove(adpt);
    }

    public boolean removeItem(long id) {
        ChatRow adpt = views_ids.get(id);
        if (adpt == null) {
            return false;
        }
        views_ids.remove(id);
        return views.remove(adpt);

    }

    public void removeMessage(long messageId) {
        ChatRow adpt = views_ids.get(messageId);
        if (adpt != null) {

            ChatData chatMessage = adpt.getMessage();

            if (chatMessage != null) {
                messages.remove(chatMessage);
                views_ids.remove(chatMessage.getId());
                views.remove(adpt);
            }

        }
    }

    public static String baseUrl;

}
