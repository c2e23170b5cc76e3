package app.chat;

import android.content.Intent;
import android.view.View;

class ChatProfilePhotoClickListener implements View.OnClickListener {
    final ChatProfileActivity activity;

    ChatProfilePhotoClickListener(ChatProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only a remote picture opens the full-size viewer. "https" URLs also match the "http"
        // prefix. A missing or local picUrl makes the tap do nothing.
        if (activity.picUrl != null && (activity.picUrl.startsWith("http")
                || activity.picUrl.startsWith("https"))) {
            Intent intent = new Intent(activity, ImageViewerActivity.class);
            intent.putExtra("pic", activity.picUrl);
            activity.startActivity(intent);
        }
    }
}
