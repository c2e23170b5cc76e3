/*
 * Handles a tap on a contact row by finding the tapped contact in one of the owner panel's lists
 * and starting MainActivity as a single chat. The row index comes from the tapped view's id, and
 * position, fixed at construction, picks which list that index reads. For friends, coworkers,
 * family and invites, the contact is also written back into the owner's shared currentContact.
 * Rows from the SMS list open a chat only when the row shows the free-SMS prompt and SMS checks
 * are enabled; with checks off, a toast appears instead.
 */
package app.chat;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;


/**
 * Opens a single chat for the tapped row (MainActivity shows it for the contactName extras). position picks the source list: 0 friends, 1 family,
 * 2 coworkers, 3 invites, and any other value the SMS rows.
 */
class ChatLaunchClickListener implements View.OnClickListener {
   /**
    * Panel that owns the contact lists, the shared currentContact and both contexts used to start
    * chats.
    */
   final FreeSmsActivity.ContactsPanel owner;
   /**
    * Final, so one listener instance reads the same source list on every tap.
    */
   final int position;
   /**
    * Row views of the tapped row; only phoneText is read, and only on the SMS branch.
    */
   final FreeSmsActivity.ContactRowHolder holder;

   ChatLaunchClickListener(FreeSmsActivity.ContactsPanel owner, int position, FreeSmsActivity.ContactRowHolder holder) {
      this.owner = owner;
      this.position = position;
      this.holder = holder;
   }

   @Override
   public void onClick(View v) {
      // The view id is used as the list index, so each row's id has to equal its position in the
      // chosen list, or the wrong contact is read.
      int onClickPosition;

      // Every branch needs currentContact to be set already. While it is null, the tap does
      // nothing.
      if (this.position == 0 && this.owner.currentContact != null) {
         onClickPosition = v.getId();
         // Overwrites the shared currentContact, so later taps and other readers of the panel see
         // this contact.
         this.owner.currentContact = this.owner.friendsItems.get(onClickPosition);
         Intent intent = new Intent(this.owner.adapterContext, MainActivity.class);
         intent.putExtra("contactName", this.owner.currentContact.getName());
         // This flag lets startActivity succeed even when adapterContext is not an Activity
         // context.
         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         intent.putExtra("contactNumber", this.owner.currentContact.getNumber());
         intent.putExtra("contactProfilePic", "");
         // chatType travels as the enum's toString value, so the receiving side has to parse that
         // same text.
         intent.putExtra("chatType", ChatType.CHAT_SINGLE.toString());
         this.owner.adapterContext.startActivity(intent);

      } else if (this.position == 2 && this.owner.currentContact != null) {
         onClickPosition = v.getId();
         this.owner.currentContact = this.owner.coworkerItems.get(onClickPosition);
         Intent intent = new Intent(this.owner.adapterContext, MainActivity.class);
         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         intent.putExtra("contactName", this.owner.currentContact.getName());
         intent.putExtra("contactNumber", this.owner.currentContact.getNumber());
         intent.putExtra("contactProfilePic", "");
         intent.putExtra("chatType", ChatType.CHAT_SINGLE.toString());
         this.owner.adapterContext.startActivity(intent);

      } else if (this.position == 1 && this.owner.currentContact != null) {
         onClickPosition = v.getId();
         this.owner.currentContact = this.owner.familyItems.get(onClickPosition);
         Intent intent = new Intent(this.owner.adapterContext, MainActivity.class);
         intent.putExtra("contactName", this.owner.currentContact.getName());
         intent.putExtra("contactNumber", this.owner.currentContact.getNumber());
         intent.putExtra("contactProfilePic", "");
         intent.putExtra("chatType", ChatType.CHAT_SINGLE.toString());
         // Family and invite chats start from owner.activity rather than adapterContext, and without
         // FLAG_ACTIVITY_NEW_TASK.
         this.owner.activity.startActivity(intent);

      } else if (this.position == 3 && this.owner.currentContact != null) {
         onClickPosition = v.getId();
         // Invites read the panel's items list, the same list the coworker and family invite
         // listeners index.
         this.owner.currentContact = this.owner.items.get(onClickPosition);
         Intent intent = new Intent(this.owner.adapterContext, MainActivity.class);
         intent.putExtra("contactName", this.owner.currentContact.getName());
         intent.putExtra("contactNumber", this.owner.currentContact.getNumber());
         intent.putExtra("contactProfilePic", "");
         intent.putExtra("chatType", ChatType.CHAT_SINGLE.toString());
         this.owner.activity.startActivity(intent);

      } else if (this.owner.currentContact != null) {
         onClickPosition = v.getId();
         // Unlike the other branches, this contact stays in a local, and currentContact is left
         // unchanged.
         ContactData curObj_1 = this.owner.otherItems.get(onClickPosition);
         if (curObj_1 != null) {
            String localRef_1 = this.holder.phoneText.getText().toString();
            // The row's phone text acts as a state flag: only the free-SMS prompt, compared
            // ignoring case, leads on to a chat; any other text makes the tap do nothing.
            if (localRef_1 != null && !TextUtils.isEmpty(localRef_1) && localRef_1.equalsIgnoreCase("Tap to send a free SMS")) {
               // With SMS checks off, a long toast replaces the chat.
               if (ChatHelper.isSmsCheckEnabled(this.owner.activity.context)) {
            	   
                  Intent chat = new Intent(this.owner.adapterContext, MainActivity.class);
                  chat.putExtra("contactName", curObj_1.getName());
                  chat.putExtra("contactNumber", curObj_1.getNumber());
                  chat.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          		  chat.putExtra("contactProfilePic", "");
          		  chat.putExtra("chatType", ChatType.CHAT_SINGLE.toString());
          		  // isInvite is set only on this branch, marking chats started from an SMS row.
          		  chat.putExtra("isInvite", true);
          		  this.owner.adapterContext.startActivity(chat);
               } else {
                  Toast.makeText(this.owner.activity.context, AppUtils.getStringResource(this.owner.activity.context, R.string.chat_cant_send_sms_rateapp), Toast.LENGTH_LONG).show();
               }
            }
         }
      }
   }
}
