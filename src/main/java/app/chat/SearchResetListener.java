/*
 * Click handler that puts the friends list back in its default state. It clears the search text,
 * hides the search panel, marks the friends tab active and the other tab inactive, then resets
 * filterMode to "friends" and rebuilds the list through refreshList.
 */
package app.chat;

import android.graphics.Color;
import android.view.View;

class SearchResetListener implements View.OnClickListener {
    final FriendsFragment2 friendsFragment;

    SearchResetListener(FriendsFragment2 friendsFragment) {
        this.friendsFragment = friendsFragment;
    }

    @Override
    public void onClick(View view) {
        // If setupSearchMenu has run, this clears the menu's search field, because that method
        // replaces the searchEdit reference.
        this.friendsFragment.searchEdit.setText("");
        this.friendsFragment.searchPanel.setVisibility(View.GONE);
        this.friendsFragment.tabFriends.setBackgroundColor(Color.parseColor("#04A1F2"));
        this.friendsFragment.tabOther.setBackgroundColor(Color.parseColor("#3C4E6F"));
        this.friendsFragment.tabIconFriends.setImageResource(R.drawable.icon_tab_friends_active);
        this.friendsFragment.tabIconOther.setImageResource(R.drawable.icon_tab_other);
        this.friendsFragment.filterMode = "friends";
        this.friendsFragment.refreshList(this.friendsFragment.filterMode);
    }
}
