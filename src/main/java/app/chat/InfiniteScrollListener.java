/*
 * Loads the next search page when the grid scrolls near its end.
 */
package app.chat;

import android.widget.AbsListView;

class InfiniteScrollListener implements android.widget.AbsListView.OnScrollListener {

    InfiniteScrollListener(DocumentsFragment documentsFragment) {
        fragment = documentsFragment;
        threshold = 6;
    }

    private int threshold;
    final DocumentsFragment fragment;

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i)
    {
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int j, int k)
    {
        // Loads only when no request is pending, pages remain, and some cells are visible. The
        // last visible index must also come within 6 of the total. For example, with 16 items,
        // first visible 6 and 6 visible, 12 > 10 triggers a load.
        if(!fragment.searchRequest.isLoading() && fragment.searchRequest.canLoadMore() &&
                j != 0 && i + j > k - threshold)
                fragment.searchRequest.loadNextPage();
    }

}
