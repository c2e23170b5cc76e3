package app.chat;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Loads the next page of nearby users when the grid is scrolled to its last row: the filtered
 * results (usersPageNumber) after a filter was applied, else the plain nearby list (pageNumber).
 * A page number of "0" from the server means there are no more pages.
 */
class NearbyScrollListener extends RecyclerView.OnScrollListener {
    final NearbyActivity activity;
    final GridLayoutManager layoutManager;
    private int loadedCount;

    NearbyScrollListener(NearbyActivity activity, GridLayoutManager layoutManager) {
        this.activity = activity;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int total = layoutManager.getItemCount();
        if (total > loadedCount && layoutManager.findLastVisibleItemPosition() >= total - 1) {
            loadedCount = total;
            if (activity.hasResult) {
                if (!activity.usersPageNumber.equals("0")) {
                    activity.new JoinChannelTask().execute();
                }
            } else if (!activity.pageNumber.equals("0")) {
                activity.new NearbyLoadTask().execute();
            }
        }
    }
}
