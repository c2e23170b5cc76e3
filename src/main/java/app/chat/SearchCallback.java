/*
 * Handles image search responses for DocumentsFragment. A successful page is added to the shared
 * results list, the grid is redrawn and the loading dialog is closed. Every failure variant only
 * clears the loading flag and closes the dialog. The loading flag must be cleared in each case,
 * because InfiniteScrollListener will not request another page while it is set.
 */
package app.chat;

import com.galsano.gwc.attachments.imagesearch.ImageResult;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

class SearchCallback extends JsonHttpResponseHandler
    {
    final DocumentsFragment fragment;
        
        SearchCallback(DocumentsFragment documentsFragment)
        {
            super();
            fragment = documentsFragment;
        }

    @Override
    public void onSuccess(JSONObject jsonobject)
    {
        fragment.searchRequest.setLoading(false);
        // Pages are appended, so scrolling adds to the grid. A new search clears the list first in
        // SearchSubmitListener. A non-200 status adds nothing, because parseResults then returns
        // an empty array.
        fragment.results.addAll(ImageResult.fromJsonArray( fragment.parseResults(jsonobject)));
        fragment.adapter.notifyDataSetChanged();
        // The dialog exists only after a search was submitted, so pages loaded by scrolling find
        // it null or already closed.
        if(fragment.progressDialog != null) {
            if(fragment.progressDialog.isShowing())
                fragment.progressDialog.dismiss();
        }
    }

    @Override
    public void onFailure(Throwable error, String content)
    {
        stopLoading();
    }

    @Override
    public void onFailure(Throwable error, JSONObject errorResponse)
    {
        stopLoading();
    }

    @Override
    public void onFailure(Throwable error, JSONArray errorResponse)
    {
        stopLoading();
    }

    private void stopLoading()
    {
        fragment.searchRequest.setLoading(false);
        if(fragment.progressDialog != null && fragment.progressDialog.isShowing())
            fragment.progressDialog.dismiss();
    }

}
