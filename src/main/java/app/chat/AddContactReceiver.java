package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;

/**
 * Broadcast receiver to add a contact to the phone's address book.
 * <p>
 * Listens for notify broadcasts and opens the contacts insert screen
 * prefilled with the selected chat's phone number.
 */
class AddContactReceiver extends BroadcastReceiver {

    final ChatListFragment activity;

    AddContactReceiver(ChatListFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ChatHelper.noOpLog("notifyReceiver", "notifyReceiver================");
        // The rest runs only when checkContactsPermission returns false.
        if (!ChatListFragment.checkContactsPermission()) {
            Intent intentAddContact = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
            String phoneNumber = ChatListFragment.selectedChat.getContactNumber();
            // Without a number there is nothing to prefill, so no screen opens.
            if (phoneNumber != null) {
                ChatListFragment.skipReload = false;
                intentAddContact.putExtra(ContactsContract.Intents.Insert.NAME, "");
                intentAddContact.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);
                intentAddContact.putExtra("com.android.contacts.action.SHOW_OR_CREATE_CONTACT", true);
                // This extra returns to the app as soon as the contact is saved.
                intentAddContact.putExtra("finishActivityOnSaveCompleted", true);
                // Request code 118 lets the fragment's result handler recognise this insert.
                activity.startActivityForResult(intentAddContact, 118);
            }
        }
    }
}
