/*
 * Forwards a tap on a document row to the adapter's openDocument, passing the row's ChatData and
 * position captured when getView bound it.
 */
package app.chat;

import android.view.View;

class ChatDocumentClickListener implements View.OnClickListener {

	final ChatDocumentsActivity.ChatDocumentAdapter adapter;
	final ChatData data;
	final int position;

	ChatDocumentClickListener(ChatDocumentsActivity.ChatDocumentAdapter adapter, ChatData data, int position) {
		this.adapter = adapter;
		this.data = data;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		adapter.openDocument(adapter.holder, data, position);
	}

}
