package app.chat;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.galsano.gwc.attachments.MediaViewer;

class MediaItemClickListener2 implements AdapterView.OnItemClickListener {
    final MediaPickerActivity activity;

    MediaItemClickListener2(MediaPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // "fromMedia" means the viewer opened this picker. The chosen id goes back with code 6666,
        // and the position is stored in MediaViewer.pageIndex. getExtras() must not be null
        // here.
        if(activity.getIntent().getExtras().getBoolean("fromMedia")) {
            MediaViewer.pageIndex = position;
            Intent intent = new Intent();
            intent.putExtra("msgId", "" + activity.messageIds.get(position));
            activity.setResult(6666, intent);
            activity.finish();
        } else {
            // Otherwise the viewer is opened for the message, request code 7777.
            Intent intent = new Intent(activity, MediaViewer.class);
            intent.putExtra("msgId", "" + activity.messageIds.get(position));
            intent.putExtra("fromChat", true);
            activity.startActivityForResult(intent, 7777);
        }
    }

}
