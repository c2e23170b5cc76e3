/*
 * Clears the fragment's search text and then runs its select-all toggle on click; searchBox is set
 * only once the options menu exists.
 */
package app.chat;

import android.view.View;

class ClearSearchListener implements View.OnClickListener
{

    final FriendsFragment friendsFragment;

    ClearSearchListener(FriendsFragment friendsFragment)
    {
        this.friendsFragment = friendsFragment;
    }

    @Override
    public void onClick(View view)
    {
        friendsFragment.searchBox.setText("");
        friendsFragment.toggleSelectAll();
    }
}
