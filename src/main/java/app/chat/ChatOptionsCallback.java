/*
 * Acts on the option picked from a single chat's menu. Option 0 opens ChatActivity for the number
 * part of the chat id, 1 creates a shortcut, 2 asks to remove the contact, and 3 exports or
 * deletes the chat. Any other value does nothing.
 */
package app.chat;

import android.content.Intent;

final class ChatOptionsCallback implements IntResultCallback {

    private final String number;
    private final ChatOverview chat;

    ChatOptionsCallback(String number, ChatOverview chat) {
        this.number = number;
        this.chat = chat;
    }

    @Override
    public void onSuccess(int flag) {
        switch (flag) {
            case 0 : {
                Intent intent = new Intent(ChatListFragment.context, ChatActivity.class);
                intent.putExtra("contact_last_seen", "Not used");
                intent.putExtra("contact_last_seen", "Not used");
                // The contact info screen reads the contact by number: the chat's id is "imei/number".
                intent.putExtra("contactNumber", AppUtils.extractNumberPart(number));
                ChatListFragment.context.startActivity(intent);
                break;
            }

            case 1 : {
                // The shortcut gets the contact name, the number part of the contact number and
                // the single-chat type.
                ChatListFragment.createShortcut(chat.getContactName(), AppUtils.extractNumberPart(chat.getContactNumber()), ChatType.CHAT_SINGLE.toString());
                break;
            }

            case 2 : {
                ChatListFragment.confirmRemoveContact(chat);
                break;
            }

            case 3 : {
                ChatListFragment.exportOrDeleteChat(chat);
                break;
            }
        }
    }
}
