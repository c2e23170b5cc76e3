/*
 * Click handler with an empty body, which BlockedUsersAdapter sets on each row's action bar so
 * that clicks there do nothing.
 */
package app.chat;

import android.view.View;

class EmptyClickListener3 implements View.OnClickListener {

    final BlockedUsersActivity.BlockedUsersAdapter adapter;

    EmptyClickListener3(BlockedUsersActivity.BlockedUsersAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
    }
}
