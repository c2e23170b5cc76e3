package app.chat;

import android.view.View;

class LoadItemsRunnable implements Runnable {
  final ApiConfig owner;

  LoadItemsRunnable(ApiConfig owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.items = owner.allItems = owner.fileStore.loadItems();
    // The list and adapter are set only once items exist. The retry below has no limit, so it
    // keeps polling every 1000 ms until loadItems returns a non-empty list.
    if (owner.items != null && owner.items.size() > 0) {
      owner.hideLoading();
      if (owner.loadingDialog != null) {
        owner.loadingDialog.dismiss();
      }
      owner.listView.setVisibility(View.VISIBLE);
      owner.adapter = new DropboxFileAdapter(owner, owner.items, "", null);
      owner.listView.setAdapter(owner.adapter);
    } else {
      // nothing loaded yet: poll again in a second
      owner.handler.postDelayed(owner.loadItemsRunnable, 1000);
    }
  }
}
