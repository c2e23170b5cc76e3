/*
 * Acts on the option chosen from a chat's menu. Option 0 opens the system insert-contact screen
 * prefilled with the chat's number, 1 shows the attachment dialog, 2 asks to remove the contact,
 * and 3 exports or deletes the chat. Any other value does nothing.
 */
package app.chat;

import android.content.Intent;
import android.provider.ContactsContract;

final class ContactAddCallback implements IntResultCallback {

    private final ChatOverview chat;
    private final boolean isAdmin;

    ContactAddCallback(ChatOverview chat, boolean isAdmin) {
        this.chat = chat;
        this.isAdmin = isAdmin;
    }

    @Override
    public void onSuccess(int flag) {
        switch (flag) {
            case 0 : {
                // Opens the system screen for adding the number as a contact
                if(!ChatListFragment.checkContactsPermission()){
                    Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                    // The chat's id is "imei/number": the address book gets the number.
                    String number = AppUtils.extractNumberPart(chat.getContactNumber());
                    if(number != null){
                        intent.putExtra(ContactsContract.Intents.Insert.NAME, "");
                        intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
                        // These extras ask the contacts app to show or create the contact, and to
                        // close itself once the save completes.
                        intent.putExtra("com.android.contacts.action.SHOW_OR_CREATE_CONTACT", true);
                        intent.putExtra("finishActivityOnSaveCompleted", true);
                        // The result comes back to MainActivity's onActivityResult under request
                        // code 118.
                        MainActivity.instance.startActivityForResult(intent, 118);
                    }
                }
                break;
            }

            case 1 : {
                // isAdmin is used only here, passed on to the attachment dialog.
                ChatListFragment.showAttachmentDialog(chat.getContactNumber(), isAdmin);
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
