/*
 * Opens the media behind a tapped chat item according to its media type. Video goes to an external
 * player, documents go through the chat screen, locations open on a map, contact cards open in an
 * import screen, and hosted video links open as a web link. Image and audio items are ignored
 * here. The video and document branches read the chat screen's current message, while the others
 * read the item this listener was built with. The video, location and contact-card branches then
 * finish the chat screen.
 */
package app.chat;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.galsano.gwc.attachments.MediaViewer;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

class MediaItemClickListener implements View.OnClickListener {
    final ChatScreenActivity2.ChatPagerAdapter holder;
    final ChatData item;

    MediaItemClickListener(ChatScreenActivity2.ChatPagerAdapter holder, ChatData item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Matching ignores case, so a media type written in any case returns here.
        if (this.item.getMediaType().equalsIgnoreCase(MediaType.IMAGE.toString()) || this.item.getMediaType().equalsIgnoreCase(MediaType.AUDIO.toString()) || this.item.getMediaType().equalsIgnoreCase(MediaType.AUDIO_RECORD.toString())) {
            return;
        }
        if (this.item.getMediaType().equalsIgnoreCase(MediaType.VIDEO.toString())) {
            MainApplication.getDatabase(this.holder.chatScreen.context).getProfilePic(this.item.getContactUid());
            try {
                // Base directory read from a string preference. A message without a mounted path
                // is resolved under that directory's Media/Video folder; for example, base
                // /sdcard/x and message clip.mp4 give /sdcard/x/Media/Video/clip.mp4.
                String fileName = AppUtils.getStringPreference("uandmedirectorypath", this.holder.context);
                String filePathString;
                if (this.holder.chatScreen.currentMessage.getMessage().contains("/mounted/")) {
                    filePathString = this.holder.chatScreen.currentMessage.getMessage();
                } else {
                    filePathString = fileName + "/Media/Video/" + this.holder.chatScreen.currentMessage.getMessage();
                }
                // Only mounted paths are checked on disk. A missing file shows a toast and returns
                // before the screen is finished.
                if (filePathString != null && filePathString.contains("/mounted/") && !new File(filePathString).exists()) {
                    AppUtils.showToast(this.holder.context, AppUtils.getStringResource(this.holder.context, 2131165460));
                    return;
                }
                String playPath = filePathString != null && (filePathString.startsWith("https://") || filePathString.startsWith("http://")) ? filePathString : filePathString;
                AppUtils.isConnected = true;
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setDataAndType(Uri.parse(playPath), "video/*");
                this.holder.context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // With no player installed, a toast is shown and the error is logged, and the
                // screen is still finished below.
                AppUtils.showToast(this.holder.context, AppUtils.getStringResource(this.holder.context, 2131165308));
                e.printStackTrace();
                AppUtils.doNothing(MediaViewer.class.getName() + " -> Video Playing -> " + e.getMessage(), "Exception");
            }
            this.holder.chatScreen.finish();
        } else if (this.item.getMediaType().equalsIgnoreCase(MediaType.DOC.toString())) {
            this.holder.chatScreen.openFile(this.holder.chatScreen.currentMessage);
        } else if (this.item.getMediaType().equalsIgnoreCase(MediaType.LOCATION.toString())) {
            this.holder.openLocationMap(this.item);
            this.holder.chatScreen.finish();
        } else if (this.item.getMediaType().equalsIgnoreCase(MediaType.VCARD.toString())) {
            // The message text is passed as the storage path, with the import flag set.
            String data = this.item.getMessage();
            Intent intent = new Intent(this.holder.context, StorageImportActivity.class);
            intent.putExtra("storage_path", data);
            intent.putExtra("import", true);
            this.holder.chatScreen.startActivity(intent);
            this.holder.chatScreen.finish();
        } else if (this.item.getMediaType().equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString())) {
            // The message is either a JSON entry, whose first media$content url is opened, or a
            // plain id or link. Example: the message abc123 is not JSON, so the JSONException
            // branch keeps abc123 as the path.
            String json = this.item.getMessage();
            if (json != null) {
                String path = null;
                boolean result = false;
                try {
                    JSONObject obj = new JSONObject(json);
                    if (obj != null) {
                        path = obj.getJSONObject("media$group").getJSONArray("media$content").getJSONObject(0).getString("url");
                        result = true;
                    }
                    if (!result) {
                        path = json;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (!result) {
                        path = json;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!result) {
                        path = json;
                    }
                }
                try {
                    // A null or empty path opens nothing.
                    if (!(path == null || TextUtils.isEmpty(path))) {
                        AppUtils.isConnected = true;
                        Intent intent = new Intent("android.intent.action.VIEW");
                        // A full http(s) path is opened as is; anything else is appended to the link.
                        intent.setData(Uri.parse(path.startsWith("https://") || path.startsWith("http://") ? path : "http://youtu.be/" + path));
                        this.holder.context.startActivity(intent);
                    }
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
