/*
 * Routes a chosen video source from the chat screen to the matching activity, started for a result
 * on the held ChatScreenActivity so its result handling sees request code 11 or 18. Before either
 * launch it clears the screen's refresh flag and AppUtils.isEnabled, and sets isOwner to record
 * which path was taken.
 */
package com.galsano.gwc;

import android.content.Intent;
import android.provider.MediaStore;

import app.chat.AppUtils;
import app.chat.VideoFolderActivity;
import app.chat.IntResultCallback;

class ChatSourceCallback implements IntResultCallback {
	final ChatScreenActivity chatScreen;

	ChatSourceCallback(ChatScreenActivity chat) {
		chatScreen = chat;

	}

	/**
	 * Type 1 opens the video folder picker with request code 11; type 0 starts video capture with request
	 * code 18; any other value does nothing.
	 */
	public void onSuccess(int type) {
		switch (type) {

		case 1: {
			ChatScreenActivity.shouldRefresh = false;
			AppUtils.isEnabled = false;
			chatScreen.isOwner = false;
			Intent intent = new Intent(ChatScreenActivity.appContext,
					VideoFolderActivity.class);
			// The contact extras are read from static ChatScreenActivity fields at the moment of
			// the call, so they reflect whichever chat set them last.
			intent.putExtra("contactnum", ChatScreenActivity.chatId2);
			intent.putExtra("contactname", ChatScreenActivity.contactName);
			intent.putExtra("isFromWall", false);
			chatScreen.startActivityForResult(intent, 11);
			break;
		}
		case 0: {
			chatScreen.isOwner = true;
			AppUtils.isEnabled = false;
			ChatScreenActivity.shouldRefresh = false;
			Intent takeVideoIntent = new Intent(
					MediaStore.ACTION_VIDEO_CAPTURE);
			// Asks the capture app for MP4 output through an extra, with the result arriving under
			// request code 18.
			takeVideoIntent.putExtra("mime_type", "video/mp4");
			chatScreen.startActivityForResult(takeVideoIntent, 18);
			break;
		}
		}
	}

}
