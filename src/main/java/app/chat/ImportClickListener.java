/*
 * Opens StorageImportActivity when a name-card row is tapped, passing the message text as
 * storage_path and an import flag of true, after setting ChatScreenActivity.shouldRefresh to
 * false.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

import com.galsano.gwc.ChatScreenActivity;

class ImportClickListener implements View.OnClickListener 
{

	final ChatNameCardRow host;
	final ChatData data;

	ImportClickListener(ChatNameCardRow host, ChatData chatData)
	{

		this.host = host;
		this.data = chatData;
	}

	@Override
	public void onClick(View view) 
	{

		ChatScreenActivity.shouldRefresh = false;
		String selectedFilePath = this.data.getMessage();
		Intent intent = new Intent(this.host.context, StorageImportActivity.class);
		intent.putExtra("storage_path", selectedFilePath);
		intent.putExtra("import", true);
		host.context.startActivity(intent);

	}

}
