/*
 * Shows or hides the friends list's back and forward arrow buttons while that list scrolls. Each
 * scroll event stores the last visible adapter position in the activity's lastVisibleItem. The
 * arrows appear once that position exceeds 2, that is from the fourth item on, and are hidden
 * otherwise. The cast relies on bindViews giving friendsRecycler a LinearLayoutManager.
 */
package app.chat;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class ScrollVisibilityListener extends RecyclerView.OnScrollListener {
    final ResultsActivity activity;

    ScrollVisibilityListener(ResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) activity.friendsRecycler
                .getLayoutManager();
        activity.lastVisibleItem = layoutManager
                .findLastVisibleItemPosition();

        if (activity.lastVisibleItem > 2) {
            activity.scrollBackButton.setVisibility(View.VISIBLE);
            activity.scrollForwardButton.setVisibility(View.VISIBLE);
        } else {
            activity.scrollBackButton.setVisibility(View.GONE);
            activity.scrollForwardButton.setVisibility(View.GONE);
        }

        super.onScrolled(recyclerView, dx, dy);
    }
}
