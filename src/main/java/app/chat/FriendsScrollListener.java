package app.chat;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Shows the previous/next arrows of the horizontal nearby-friends list while there is more to
 * scroll to on that side.
 */
class FriendsScrollListener extends RecyclerView.OnScrollListener {
    final NearbyActivity activity;

    FriendsScrollListener(NearbyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int count = layoutManager.getItemCount();
        activity.leftArrow.setVisibility(layoutManager.findFirstCompletelyVisibleItemPosition() > 0 ? View.VISIBLE : View.GONE);
        activity.rightArrow.setVisibility(layoutManager.findLastCompletelyVisibleItemPosition() < count - 1 ? View.VISIBLE : View.GONE);
    }
}
