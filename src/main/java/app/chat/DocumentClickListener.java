/*
 * Makes a tapped document row open its file: it keeps the adapter, item and position from bind
 * time and calls the adapter's openDocument, passing the adapter's current holder.
 */
package app.chat;

import android.view.View;

class DocumentClickListener implements View.OnClickListener{

    final DocumentListActivity.DocumentAdapter adapter;
    final ChatData document;
    final int position;

    DocumentClickListener(final DocumentListActivity.DocumentAdapter adapter, final ChatData document, final int position) {
        this.adapter = adapter;
        this.document = document;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.openDocument(adapter.holder, document, position);
    }


}
