/*
 * Click handler that opens SettingsActivity2 with the wall activity's page as the contact extra;
 * while page is null the click does nothing.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

class ContactClickListener7 implements View.OnClickListener {
    final WallActivity2 owner;

    ContactClickListener7(WallActivity2 wallActivity) {
        this.owner = wallActivity;
    }

    @Override
    public void onClick(View view) {
        if (owner.page != null) {
            Intent intent = new Intent(owner.context, SettingsActivity2.class);
            intent.putExtra("contact", owner.page);
            owner.startActivity(intent);
        }
    }
}
