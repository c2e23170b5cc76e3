/*
 * Opens VideoPlayerActivity for a file when it is tapped. The click does nothing if the file is
 * null or missing on disk.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

import java.io.File;

class FileOpenClickListener implements View.OnClickListener {

	String filePath;
	File file;
	ChatInfoActivity owner;

	FileOpenClickListener(ChatInfoActivity activity, File file, String filePath) {
		this.owner = activity;
		this.file = file;
		this.filePath = filePath;
	}

	public void onClick(View v) {

		if (file != null && file.exists()) {
			Intent intent = new Intent(owner, VideoPlayerActivity.class);
			// The check uses the File object, but only the filePath string is passed on in the
			// "path" extra.
			intent.putExtra("path", filePath);
			owner.startActivity(intent);

		}

	}
}
