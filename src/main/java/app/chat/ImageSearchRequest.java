/*
 * Builds paged GET requests to a public image search endpoint and sends them with an
 * AsyncHttpClient, passing each JSON response to the handler given at construction. Query
 * parameters live in one map that is kept between calls: search sets the query and rewinds the
 * offset, and loadNextPage adds the page size and offset, then fires the request. The loading flag
 * is set by loadNextPage and cleared by search or by the response handler. InfiniteScrollListener
 * reads it so that only one page is in flight at a time.
 */
package app.chat;

import android.net.Uri;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.HashMap;
import java.util.Iterator;

public class ImageSearchRequest
{

    /**
     * Fixes the v parameter and the default filters once. Later calls only add or overwrite keys,
     * so these stay in every request.
     */
    public ImageSearchRequest(final JsonHttpResponseHandler handler)
    {
        loading = false;
        params = new HashMap();
        addParam("v", "1.0");
        setDefaults();
        requester = new AsyncHttpClient();
        callback = handler;
    }

    /**
     * Only resets state. No request is sent until loadNextPage is called, and the start offset
     * goes back to 0 so the new query begins at its first page.
     */
    public void search(String query)
    {
        addParam("q", query);
        start = 0;
        setLoading(false);
    }

    public void addParam(String name, String value)
    {
        params.put(name, value);
    }

    public void addIntParam(String name, int value)
    {
        params.put(name, String.valueOf(value));
    }

    /**
     * Keys with an empty value are left out, so as_sitesearch from setDefaults never appears.
     * HashMap gives no fixed order, so the parameter order in the URL can vary.
     */
    private String buildUrl()
    {
        Uri.Builder builder = Uri.parse("https://ajax.googleapis.com/ajax/services/search/images").buildUpon();
        Iterator iterator = params.entrySet().iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
            if(!((String)entry.getValue()).equals(""))
                builder.appendQueryParameter((String)entry.getKey(), (String)entry.getValue());
        } while(true);
        return builder.build().toString();
    }

    public boolean canLoadMore()
    {
        // Offsets go 0, 8, ..., 56, so at most eight pages of eight results can load, 64 in all.
        // After the page at 56, start becomes 64 and loading stops.
        return start < 64;
    }

    public void loadNextPage()
    {
        // Marked as loading before the request is sent, so scroll events arriving meanwhile do not
        // send a second request.
        setLoading(true);
        addIntParam("rsz", 8);
        addIntParam("start", start);
        // The offset is sent first and then advanced. The first call after search asks for start=0
        // and leaves start at 8.
        start = start + 8;
        String url = buildUrl();
        requester.get(url, callback);
    }

    public void setDefaults()
    {
        // Each filter takes the first entry of its ImageSearchFilters list.
        addParam("imgsz", ImageSearchFilters.sizes[0]);
        addParam("imgcolor", ImageSearchFilters.colors[0]);
        addParam("imgtype", ImageSearchFilters.types[0]);
        addParam("as_sitesearch", "");
    }

    public boolean isLoading()
    {
        return loading;
    }

    public void setLoading(boolean flag)
    {
        loading = flag;
    }

    private boolean loading;
    private HashMap<String, String> params;
    private int start;
    private AsyncHttpClient requester;
    private JsonHttpResponseHandler callback;
}
