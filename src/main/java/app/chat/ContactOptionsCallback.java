/*
 * Acts on an option chosen for a chat. Option 0 opens BroadcastInfoActivity with the chat's
 * display name, last-seen text and contact name, 1 exports or deletes the chat, and 2 asks to
 * remove the contact. Any other value does nothing.
 */
package app.chat;

import android.content.Intent;

final class ContactOptionsCallback implements IntResultCallback {

    private final ChatOverview chat;

    ContactOptionsCallback(ChatOverview chat) {
        this.chat = chat;
    }

    @Override
    public void onSuccess(int flag) {
        switch (flag) {
            case 0 : {
                Intent intent = new Intent(ChatListFragment.context, BroadcastInfoActivity.class);
                intent.putExtra("toUandMeId", chat.getDisplayName());
                intent.putExtra("bcUandMeId", chat.getLastSeenText());
                intent.putExtra("contactName",
                        chat.getContactName());

                // The number sent here comes from the last-seen text, reduced by
                // extractNumberParts, and not from getContactNumber.
                String contactNumber = chat.getLastSeenText();
                contactNumber = AppUtils.extractNumberParts(contactNumber);
                intent.putExtra("contactNumber", contactNumber);
                ChatListFragment.context.startActivity(intent);

                break;
            }

            case 1 : {
                ChatListFragment.exportOrDeleteChat(chat);
                break;
            }

            case 2 : {
                ChatListFragment.confirmRemoveContact(chat);
                break;
            }
        }
    }
}
