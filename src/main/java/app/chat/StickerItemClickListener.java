/*
 * Opens StickerDetailActivity for a tapped pack, passing its fields as extras and using request
 * code 123. The position indexes the activity's categories field, which the adapter reversed in
 * place, so it matches the row shown.
 */
package app.chat;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class StickerItemClickListener implements AdapterView.OnItemClickListener{
    final StickerActivity activity;

    StickerItemClickListener(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.categories.get(position) != null) {
            Intent intent = new Intent(activity, StickerDetailActivity.class);
            intent.putExtra("CId", activity.categories.get(position).getId());
            intent.putExtra("CLogo", activity.categories.get(position).getLogoBase64());
            intent.putExtra("CBanner", activity.categories.get(position).getCategoryBanner());
            intent.putExtra("CName", activity.categories.get(position).getName());
            intent.putExtra("CDesc", activity.categories.get(position).getDescription());
            intent.putExtra("money", activity.categories.get(position).getFreePaid());
            intent.putExtra("new", activity.categories.get(position).getIconBase64());
            // When getLanguage is "true", downloaded is sent as "false", so a pack marked for
            // update opens as not downloaded whatever getDownloadValue holds.
            if(activity.categories.get(position).getLanguage() != null && activity.categories.get(position).getLanguage().equals("true")){
                intent.putExtra("downloaded","false");
            }else {
                intent.putExtra("downloaded", activity.categories.get(position).getDownloadValue());
            }
            // A result code of 123 from this screen reloads the list in onActivityResult.
            activity.startActivityForResult(intent, 123);

        }
    }
}
