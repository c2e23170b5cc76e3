package app.chat;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Scroll listener of a paged list: when the last row comes into view after the list has grown,
 * it asks for the next page with onLoadMore(page), pages counted from 1.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager layoutManager;
    private int loadedCount;
    private int page = 1;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int total = layoutManager.getItemCount();
        if (total > loadedCount && layoutManager.findLastVisibleItemPosition() >= total - 1) {
            loadedCount = total;
            page++;
            onLoadMore(page);
        }
    }

    public abstract void onLoadMore(int page);
}
