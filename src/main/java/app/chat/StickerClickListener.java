/*
 * Handles taps on the activity's header, refresh and history views, chosen by view ID. The header
 * finishes the activity, and refresh repeats onCreate's full download. History opens
 * CategoryListActivity with request code 123, whose result StickerActivity.onActivityResult
 * handles.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

class StickerClickListener implements View.OnClickListener{
    final StickerActivity activity;

    StickerClickListener(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_layout:

                activity.finish();
                break;
            case R.id.sticker_refresh_img:

                // When the device is offline, refresh shows the network error and leaves the
                // current list as it is.
                if (AppUtils.isNetworkConnected(activity.getApplicationContext())) {

                    // The list is cleared and an empty adapter is set before the request. onResult
                    // fills it again when the reply carries STICKERS_INFO.
                    activity.categories.clear();
                    StickerActivity.StickerAdapter adapter = activity.new StickerAdapter(activity.categories, activity);
                    activity.stickerList.setAdapter(adapter);

                    activity.loadingDialog = new LoadingDialog(activity, AppUtils.getStringResource(activity.getApplicationContext(), R.string.loading_text));
                    activity.loadingDialog.setCancelable(true);
                    activity.loadingDialog.show();

                    activity.stickerLoader = null;
                    activity.stickerLoader = new HttpPostTask(activity);
                    activity.stickerLoader.execute("https://appservice.example/AppService/service.asmx/GetAllStickers", "sticker", "1");
                } else {
                    activity.alertHelper.showMessage(AppUtils.getStringResource(activity, R.string.network_error));
                }
                break;
            case R.id.sticker_history_img:

                Intent myStickeresIntent = new Intent(activity, CategoryListActivity.class);
                activity.startActivityForResult(myStickeresIntent, 123);
                break;
        }
    }
}
