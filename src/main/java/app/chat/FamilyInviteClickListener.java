package app.chat;

import android.content.Intent;
import android.view.View;

/**
 * Adds the tapped invite row to favourites with flag FAMILY through MakeFavouriteService.
 */
class FamilyInviteClickListener implements View.OnClickListener {
   final FreeSmsActivity.ContactsPanel owner;

   FamilyInviteClickListener(FreeSmsActivity.ContactsPanel owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View v) {
      // The view id is the row index into items, the same list the coworker listener reads.
      int clickedPosition = v.getId();
      ContactData currentContact = this.owner.items.get(clickedPosition);
      // selectedIndex is stored before the network check, so it changes even when no request is sent.
      this.owner.activity.selectedIndex = clickedPosition;
      if (AppUtils.isNetworkConnected(this.owner.activity.context)) {
         Intent serviceIntent = new Intent(this.owner.activity.context, MakeFavouriteService.class);
         serviceIntent.putExtra("mobileno", ChatHelper.getMasterContact(this.owner.activity.context));
         serviceIntent.putExtra("imei", ChatHelper.getImei(this.owner.activity.context));
         serviceIntent.putExtra("favphone", currentContact.getGlobalNumber());
         serviceIntent.putExtra("name", currentContact.getName());
         serviceIntent.putExtra("class", ContactsFragment2.class.getName());
         serviceIntent.putExtra("flag", "FAMILY");
         this.owner.activity.context.startService(serviceIntent);
      } else {
         this.owner.activity.helper.show(AppUtils.getStringResource(this.owner.activity.context, R.string.internetRequiredMsg));
      }
   }
}
