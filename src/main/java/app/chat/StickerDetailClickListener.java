package app.chat;

import android.view.View;

/**
 * Handles clicks on the sticker pack detail view.
 * Back button finishes the activity; the download button starts the progress download.
 */
class StickerDetailClickListener implements View.OnClickListener {

    final StickerDetailActivity activity;

    StickerDetailClickListener(StickerDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only backLayout and button_buy are registered with this listener.
        switch (v.getId()) {
            case R.id.backLayout: {
                activity.finish();
                break;
            }
            case R.id.button_buy: {
                if (AppUtils.isNetworkConnected(activity)) {
                    // This compares the shown text with the literal "Downloaded". The done string
                    // resource must read exactly that, or a downloaded pack can start again.
                    if (activity.buyButton.getText().equals("Downloaded")) {
                        // Already downloaded — do nothing
                    } else {
                        // Paid packs never download: their Buy reports the purchase. A missing id (-1) never starts. The bar is made visible
                        // before the thread starts.
                        if (!activity.isPaid && activity.categoryId != -1) {
                            activity.progressBar.setVisibility(View.VISIBLE);
                            activity.startDownload(activity.categoryId);
                        } else if (activity.isPaid) {
                            activity.reportPurchase();
                        }
                    }
                } else {
                    activity.toaster.showMessage(AppUtils.getStringResource(activity, R.string.generic_internet_off));
                }
                break;
            }
        }
    }

}
