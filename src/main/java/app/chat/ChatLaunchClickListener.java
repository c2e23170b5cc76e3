package app.chat;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galsano.gwc.ChatScreenActivity;

/**
 * Opens a single chat for the tapped row. position picks the source list: 0 friends, 1 coworkers,
 * 2 family, 3 invites, and any other value the SMS rows.
 */
class ChatLaunchClickListener implements View.OnClickListener {
   final FreeSmsActivity.ContactsPanel owner;
   final int position;
   final FreeSmsActivity.ContactRowHolder holder;

   ChatLaunchClickListener(FreeSmsActivity.ContactsPanel owner, int position, FreeSmsActivity.ContactRowHolder holder) {
      this.owner = owner;
      this.position = position;
      this.holder = holder;
   }

   @Override
   public void onClick(View v) {
      int onClickPosition;

      // Every branch needs selectedContact to be set already. While it is null, the tap does
      // nothing.
      if (this.position == 0 && this.owner.selectedContact != null) {
         // The view id is the row index into the chosen list, so ids must follow list positions.
         onClickPosition = v.getId();
         this.owner.selectedContact = this.owner.friendRows.get(onClickPosition);
         Intent intent = new Intent(this.owner.panelContext, ChatScreenActivity.class);
         intent.putExtra("contactName", this.owner.selectedContact.getName());
         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         intent.putExtra("contactNumber", this.owner.selectedContact.getNumber());
         intent.putExtra("contactProfilePic", "");
         intent.putExtra("chatType", ChatType.CHAT_SINGLE.toString());
         this.owner.panelContext.startActivity(intent);

      } else if (this.position == 1 && this.owner.selectedContact != null) {
         onClickPosition = v.getId();
         this.owner.selectedContact = this.owner.coworkerRows.get(onClickPosition);
         Intent intent = new Intent(this.owner.panelContext, ChatScreenActivity.class);
         intent.putExtra("contactName", this.owner.selectedContact.getName());
         intent.putExtra("contactNumber", this.owner.selectedContact.getNumber());
         intent.putExtra("contactProfilePic", "");
         intent.putExtra("chatType", ChatType.CHAT_SINGLE.toString());
         this.owner.panelContext.startActivity(intent);

      } else if (this.position == 2 && this.owner.selectedContact != null) {
         onClickPosition = v.getId();
         this.owner.selectedContact = this.owner.familyRows.get(onClickPosition);
         Intent intent = new Intent(this.owner.panelContext, ChatScreenActivity.class);
         intent.putExtra("contactName", this.owner.selectedContact.getName());
         intent.putExtra("contactNumber", this.owner.selectedContact.getNumber());
         intent.putExtra("contactProfilePic", "");
         intent.putExtra("chatType", ChatType.CHAT_SINGLE.toString());
         // Family and invite chats start from owner.activity rather than panelContext, and without
         // FLAG_ACTIVITY_NEW_TASK.
         this.owner.activity.startActivity(intent);

      } else if (this.position == 3 && this.owner.selectedContact != null) {
         onClickPosition = v.getId();
         this.owner.selectedContact = this.owner.inviteRows.get(onClickPosition);
         Intent intent = new Intent(this.owner.panelContext, ChatScreenActivity.class);
         intent.putExtra("contactName", this.owner.selectedContact.getName());
         intent.putExtra("contactNumber", this.owner.selectedContact.getNumber());
         intent.putExtra("contactProfilePic", "");
         intent.putExtra("chatType", ChatType.CHAT_SINGLE.toString());
         this.owner.activity.startActivity(intent);

      } else if (this.owner.selectedContact != null) {
         onClickPosition = v.getId();
         ContactData curObj_1 = this.owner.smsRows.get(onClickPosition);
         if (curObj_1 != null) {
            String localRef_1 = this.holder.label.getText().toString();
            // Only the free-SMS label opens a chat from the SMS rows. Any other label text leaves
            // the tap unhandled. The comparison ignores case.
            if (localRef_1 != null && !TextUtils.isEmpty(localRef_1) && localRef_1.equalsIgnoreCase("Tap to send a free SMS")) {
               if (ChatHelper.isSmsCheckEnabled(this.owner.activity.context)) {
            	   
                  Intent chat = new Intent(this.owner.panelContext, ChatScreenActivity.class);
                  chat.putExtra("contactName", curObj_1.getName());
                  chat.putExtra("contactNumber", curObj_1.getNumber());
                  chat.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          		  chat.putExtra("contactProfilePic", "");
          		  chat.putExtra("chatType", ChatType.CHAT_SINGLE.toString());
          		  // Only this branch marks the chat as an invite.
          		  chat.putExtra("isInvite", true);
          		  this.owner.panelContext.startActivity(chat);
               } else {
                  // When the SMS check is off, the user sees only a toast and no chat opens.
                  Toast.makeText(this.owner.activity.context, AppUtils.getStringResource(this.owner.activity.context, R.string.chat_cant_send_sms_rateapp), Toast.LENGTH_LONG).show();
               }
            }
         }
      }
   }
}
