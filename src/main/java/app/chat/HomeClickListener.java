/*
 * Returns from the account screen to HomeActivity and finishes the account screen, so Back does
 * not come back to it.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

class HomeClickListener implements View.OnClickListener {
    final AccountActivity owner;

    HomeClickListener(AccountActivity Activity) {
        this.owner = Activity;
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.getApplicationContext(), HomeActivity.class);

        owner.startActivity(intent);
        owner.finish();
    }
}
