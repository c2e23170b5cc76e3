/*
 * Acts on an option chosen for a nearby chat. Option 0 opens ChatActivity with the nearby chat
 * type, 1 shows the attachment dialog, and 2 asks to remove the contact. Any other value does
 * nothing.
 */
package app.chat;

import android.content.Intent;

final class NearbyOptionsCallback implements IntResultCallback {

    private final ChatOverview chat;
    private final boolean isAdmin;

    NearbyOptionsCallback(ChatOverview chat, boolean isAdmin) {
        this.chat = chat;
        this.isAdmin = isAdmin;
    }

    @Override
    public void onSuccess(int flag) {
        switch (flag) {
            case 0 : {
                Intent intent = new Intent(ChatListFragment.context, ChatActivity.class);
                intent.putExtra("contact_last_seen", "Not used");
                intent.putExtra("contact_last_seen", "Not used");
                intent.putExtra("chatType", ChatType.CHAT_NEARBY.toString());
                // Unlike the other option callbacks, the number is passed whole, without
                // extracting a number part.
                intent.putExtra("contactNumber", chat.getContactNumber());

                ChatListFragment.context.startActivity(intent);
                break;
            }

            case 1 : {
                ChatListFragment.showAttachmentDialog(chat.getContactNumber(), isAdmin);
                break;
            }

            case 2 : {
                ChatListFragment.confirmRemoveContact(chat);
                break;
            }
        }
    }
}
