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
    // The list and adapter are set once items exist, or once no listing is running, so an empty
    // folder shows an empty list. Until then it polls every 1000 ms.
    if (owner.items != null && (owner.items.size() > 0 || !owner.listing)) {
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
