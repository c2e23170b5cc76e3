package app.chat;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

class ItemHolder implements AdapterView.OnItemClickListener {
    final CloudBrowserActivity activity;

    ItemHolder(CloudBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

        // Each tap opens a new untitled dialog. "send" goes to CloudController, which dismisses
        // the dialog. "cancel" goes to FileClickListener2 with the same position.
        final Dialog dialog = new Dialog(activity.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.cloud_popup);
        final TextView picture = (TextView) dialog.findViewById(R.id.send);
        final TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
        dialog.show();

        picture.setOnClickListener(new CloudController(this, position, dialog));
        cancel.setOnClickListener(new FileClickListener2(this, position));
    }



}
