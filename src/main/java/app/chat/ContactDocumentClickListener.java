/*
 * Forwards a tap on a document row to ContactDocumentAdapter.openDocument, passing the row's
 * ChatData and position captured at bind time.
 */
package app.chat;

import android.view.View;

class ContactDocumentClickListener implements View.OnClickListener {

	final ContactDocumentsActivity.ContactDocumentAdapter adapter;
	final ChatData data;
	final int position;

	ContactDocumentClickListener(ContactDocumentsActivity.ContactDocumentAdapter adapter, ChatData data, int position) {
		this.adapter = adapter;
		this.data = data;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		adapter.openDocument(adapter.holder, data, position);
	}

}
