/*
 * Handles a tap on one row of the cloud browser list, looking up the row's item at the stored
 * position and acting on its category. Google Drive and any other category except Drop Box return
 * the item's code as "name" and its owner value as "result" with result code 999, then close the
 * screen. Drop Box items instead start a download task.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

class FileClickListener2 implements View.OnClickListener {
    /**
     * The position indexes owner.activity.items when the tap happens, so it selects from whatever
     * list the activity holds at that moment.
     */
    final ItemHolder owner;
    final int position;

    FileClickListener2(ItemHolder owner, int i) {
        this.owner = owner;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        if (this.owner.activity.items.get(this.position).getCategory().equalsIgnoreCase("Google Drive")) {
            Intent data = new Intent();
            data.putExtra("name", this.owner.activity.items.get(this.position).getCode());
            data.putExtra("result", this.owner.activity.items.get(this.position).getOwner());
            this.owner.activity.activity.setResult(999, data);
            this.owner.activity.activity.finish();
        } else if (this.owner.activity.items.get(this.position).getCategory().equalsIgnoreCase("Drop Box")) {
            // The task gets three strings: the Dropbox endpoint joined with the item's label and
            // the built path of "/" plus its code, the saved access token (empty string if none is
            // stored), and the code as file name.
            this.owner.activity.new DropBoxTask().execute(new String[]{ApiConfig.dropboxUrl + this.owner.activity.items.get(this.position).getLabel() + this.owner.activity.buildPath("/" + this.owner.activity.items.get(this.position).getCode()), this.owner.activity.prefs.getString("access_tockens", ""), this.owner.activity.items.get(this.position).getCode()});
        } else {
            Intent data = new Intent();
            data.putExtra("result", this.owner.activity.items.get(this.position).getOwner());
            data.putExtra("name", this.owner.activity.items.get(this.position).getCode());
            this.owner.activity.activity.setResult(999, data);
            this.owner.activity.activity.finish();
        }
    }
}
