/*
 * Handles "myevent" by marking the list as changed and re-running the same query, partition and
 * merge as CategoryListActivity.onCreate.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Listens for the "myevent" broadcast sent by CategoryBuyClickListener.
 * Re-queries categories and rebuilds the CategoryAdapter.
 */
class CategoryUpdateReceiver extends BroadcastReceiver {

    final CategoryListActivity activity;

    CategoryUpdateReceiver(CategoryListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.purchaseChanged = true;

        activity.allCategories.clear();
        activity.purchasedCategories.clear();
        activity.unpurchasedCategories.clear();
        // Now points at a new list, so the adapter currently shown no longer holds allCategories.
        activity.allCategories = activity.database.getFreeDownloadedCategories();

        for (int i = 0; i < activity.allCategories.size(); i++) {
            if (activity.allCategories.get(i).getVersion().equalsIgnoreCase("true")) {
                activity.purchasedCategories.add(activity.allCategories.get(i));
            } else {
                activity.unpurchasedCategories.add(activity.allCategories.get(i));
            }
        }

        if (activity.purchasedCategories != null || activity.unpurchasedCategories != null) {
            // Same order as in onCreate: version "true" first, then the rest.
            activity.allCategories.clear();
            activity.allCategories.addAll(activity.purchasedCategories);
            activity.allCategories.addAll(activity.unpurchasedCategories);
        }
        // A new adapter is required because allCategories is now a different list object from the
        // one the old adapter holds.
        activity.listView.setAdapter(activity.new CategoryAdapter(activity.allCategories, activity));
    }
}
