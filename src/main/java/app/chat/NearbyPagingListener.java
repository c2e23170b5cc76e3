/*
 * Loads more nearby users into the grid: each onLoadMore call starts a fresh NearbyUsersTask,
 * unless the activity's pageNumber, as last set from a server response, is "0".
 */
package app.chat;

import android.support.v7.widget.LinearLayoutManager;

class NearbyPagingListener extends EndlessScrollListener {
    final ResultsActivity activity;

    NearbyPagingListener(ResultsActivity activity, LinearLayoutManager layoutManager) {
        super(layoutManager);
        this.activity = activity;
    }

    @Override
    public void onLoadMore(int page) {
        if (!activity.pageNumber.equals("0")) {
            activity.new NearbyUsersTask().execute();
        }
    }
}
