/*
 * Starts a new image search when the keyboard's Done action is sent from the search box. It shows
 * a loading dialog that cannot be cancelled, so SearchCallback must close it. For a non-empty
 * query it resets results and selection, sets the query and requests the first page. Other editor
 * actions are left to the default handling.
 */
package app.chat;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchSubmitListener implements TextView.OnEditorActionListener {
    final DocumentsFragment fragment;
    
    SearchSubmitListener(final DocumentsFragment documentsFragment) {
        this.fragment = documentsFragment;
    }
    
    @Override
    public boolean onEditorAction(final TextView textView, final int n, final KeyEvent keyEvent) {
        // Only the action bits are compared.
        switch (n & EditorInfo.IME_MASK_ACTION) {
            default:
                return false;
            case EditorInfo.IME_ACTION_DONE:
                if (DocumentsFragment.searchBox != null) {
                    // Shown before the query is checked, so an empty query has to close it again
                    // below.
                    this.fragment.progressDialog = new LoadingDialog(this.fragment.context, AppUtils.getStringResource(this.fragment.context, R.string.loading_msg));
                    this.fragment.progressDialog.setCancelable(false);
                    this.fragment.progressDialog.show();
                    final String string = DocumentsFragment.searchBox.getText().toString();
                    if (string != null && !TextUtils.isEmpty(string)) {
                        // Results and the selected set are cleared before the request is sent, so
                        // the first page arrives into an empty list.
                        this.fragment.results.clear();
                        this.fragment.selected.clear();
                        this.fragment.hideKeyboard(DocumentsFragment.searchBox);
                        // search only resets the query and the offset; loadNextPage then sends the
                        // request for offset 0.
                        this.fragment.searchRequest.search(string);
                        this.fragment.searchRequest.loadNextPage();
                        return true;
                    }
                    // no search is started, so the dialog would never be dismissed
                    this.fragment.progressDialog.dismiss();
                    break;
                }
                break;
        }
        return false;
    }
}
