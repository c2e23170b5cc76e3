package app.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Sectioned contact list that asks its DataLoadListener to load the contacts again when the user
 * pulls down past the top. The pull itself is PullToRefreshListView's; onRefreshComplete ends it.
 */
public class RefreshableSectionListView extends PullToRefreshListView implements DataLoader<ContactListView> {

    public RefreshableSectionListView(Context context) {
        super(context);
    }

    public RefreshableSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshableSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnRefreshListener(final DataLoadListener<ContactListView> listener) {
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onDataLoaded(RefreshableSectionListView.this);
            }
        });
    }

    /** The list that shows the rows: this view itself. */
    public ListView getRefreshableView() {
        return this;
    }
}
