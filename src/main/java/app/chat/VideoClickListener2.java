package app.chat;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class VideoClickListener2 implements View.OnClickListener {

        final VideoGalleryActivity.VideoAdapter adapter;
        final int position;

        VideoClickListener2(final VideoGalleryActivity.VideoAdapter videoAdapter, final int position) {
            this.adapter = videoAdapter;
            this.position = position;
        }
        
        @Override
        public void onClick(final View view) {
            AppUtils.isConnected = true;
            final Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(Uri.parse(this.adapter.activity.videos.get(this.position).getLabel()), "video/*");
            // If no installed app handles the intent, startActivity throws
            // ActivityNotFoundException, which is not caught here.
            this.adapter.activity.startActivity(intent);
        }
    }
