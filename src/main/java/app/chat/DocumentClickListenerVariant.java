/*
 * Click handler for a document row that keeps the variant adapter, the row's item and its position
 * from bind time, then calls openDocument with the adapter's current holder field.
 */
package app.chat;

import android.view.View;

class DocumentClickListenerVariant implements View.OnClickListener{

    final DocumentListVariantActivity.DocumentAdapterVariant adapter;
    final ChatData document;
    final int position;

    DocumentClickListenerVariant(final DocumentListVariantActivity.DocumentAdapterVariant adapter, final ChatData document, final int position) {
        this.adapter = adapter;
        this.document = document;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.openDocument(adapter.holder, document, position);
    }


}
