/*
 * Lists sticker categories from the database, reordered so those whose version equals "true" (in
 * any case) come first. Each row's button gets the row position as its view id and a
 * CategoryBuyClickListener, which updates the database and sends "myevent". CategoryUpdateReceiver
 * handles that broadcast only between onResume and onPause: it rebuilds the lists and the adapter
 * and sets purchaseChanged. On Back, CategoryListClickListener reads purchaseChanged to decide
 * whether to set result 123.
 */
package app.chat;

import com.bumptech.glide.Glide;

import android.support.v4.content.LocalBroadcastManager;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the sticker categories from the database. Categories whose version is "true" are
 * listed first without a button; the others follow with a visible button.
 * When the list changed, back returns result 123.
 */
public class CategoryListActivity extends BaseActivity {

    private LinearLayout backLayout;
    private Typeface titleFont;
    /**
     * Ends up holding the merged display order, and the adapter is given this same list object, so
     * positions in the adapter match this ordering.
     */
    List<Category> allCategories = new ArrayList<>();
    /**
     * Partition buckets shared with CategoryUpdateReceiver, which clears and refills them on each
     * broadcast.
     */
    List<Category> purchasedCategories = new ArrayList<>();
    List<Category> unpurchasedCategories = new ArrayList<>();
    ListView listView;
    ChatDatabase database;
    /**
     * Built in the field initializer before onCreate runs; the listener only keeps a reference to
     * this activity and reads its state at click time.
     */
    View.OnClickListener clickListener = new CategoryListClickListener(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_category_list;
    }

    /**
     * Set to true only by CategoryUpdateReceiver and never reset here, so one change during the
     * visit is enough for Back to report result 123.
     */
    boolean purchaseChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleFont = AppUtils.getAvenirMediumTypeface(this);
        database = MainApplication.getDatabase(this);

        backLayout = (LinearLayout) findViewById(R.id.backLayout);
        listView = (ListView) findViewById(R.id.list_app);

        allCategories = database.getFreeDownloadedCategories();

        // If getVersion() throws, for example on a null version, the loop stops at that item. Only
        // categories sorted before it reach the merged list, because allCategories is cleared
        // below.
        try {
            // Separate categories whose version is "true" from the rest
            for (int i = 0; i < allCategories.size(); i++) {
                if (allCategories != null && allCategories.get(i).getVersion().equalsIgnoreCase("true")) {
                    purchasedCategories.add(allCategories.get(i));
                } else {
                    unpurchasedCategories.add(allCategories.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Merge: "true" categories first, then the others
        if (purchasedCategories != null || unpurchasedCategories != null) {
            // Clearing first is needed because the buckets are merged back into the same list they
            // were read from. Example: DB order [A "false", B "true", C "TRUE"] gives buckets [B,
            // C] and [A], so the list becomes [B, C, A].
            allCategories.clear();
            allCategories.addAll(purchasedCategories);
            allCategories.addAll(unpurchasedCategories);
        }
        listView.setAdapter(new CategoryAdapter(allCategories, this));

        backLayout.setOnClickListener(clickListener);
    }

    /**
     * Adapter for the category list. Shows the category name, logo and button.
     * The button's id is set to the item position, which CategoryBuyClickListener reads.
     */
    class CategoryAdapter extends BaseAdapter {

        /**
         * Replaced by the caller's list in the constructor, so the adapter and allCategories share
         * one list object.
         */
        List<Category> categories = new ArrayList<>();
        Context context;
        private LayoutInflater inflater;

        public CategoryAdapter(List<Category> values, Context context) {
            this.categories = values;
            this.context = context;
            inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressLint("InflateParams")
        public View getView(final int position, View convertView, ViewGroup parent) {
            CategoryViewHolder holder;

            // A new row is inflated and its holder built only when there is no recycled view. The
            // typeface, initial visibilities and the holder tag are set once here, and recycled
            // rows keep them.
            if (convertView == null) {
                convertView = inflater
                        .inflate(R.layout.activity_category_list_item_inflator, null);
                holder = new CategoryViewHolder();
                holder.iconView = (ImageView) convertView.findViewById(R.id.appicon);
                holder.nameView = (TextView) convertView.findViewById(R.id.app_name);
                holder.nameView.setTypeface(titleFont);
                holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.categoryLayout);
                holder.buyButton = (Button) convertView.findViewById(R.id.category_button_buy);
                holder.buyButton.setVisibility(View.VISIBLE);
                holder.newBadge = (ImageView) convertView.findViewById(R.id.category_img_status);
                holder.newBadge.setVisibility(View.GONE);

                convertView.setTag(holder);
            } else {
                holder = (CategoryViewHolder) convertView.getTag();
            }
            // Rebound on every call because rows are recycled. CategoryBuyClickListener uses
            // view.getId() as the index into categories, so a stale id would act on the wrong
            // category.
            holder.buyButton.setId(position);

            // Rows whose version is "true" get a disabled, hidden button. Other rows are enabled
            // and restyled, but their visibility is not touched here.
            if (categories.get(position).getVersion().equalsIgnoreCase("true")) {
                holder.buyButton.setEnabled(false);
                holder.buyButton.setVisibility(View.GONE);
            } else {
                holder.buyButton.setEnabled(true);
                holder.buyButton.setBackgroundResource(R.drawable.download_btn_view);
                holder.buyButton.setPadding(15, 12, 15, 12);
            }

            holder.nameView.setText(categories.get(position).getName());

            final String imgUrl = "https://storage.example/Storage/" + categories.get(position).getLogoBase64();
            if (imgUrl != null) {
                // Loads with the application context rather than the activity.
                Glide.with(getApplicationContext())
                        .load(imgUrl)
                        .into(holder.iconView);
            }

            // A fresh listener on each bind; it looks up the category by the button id when
            // clicked, not when bound.
            holder.buyButton.setOnClickListener(new CategoryBuyClickListener(CategoryAdapter.this));

            return convertView;
        }

    }

    /**
     * Cached ViewHolder for CategoryAdapter items.
     */
    private static class CategoryViewHolder {
        TextView nameView;
        LinearLayout itemLayout;
        ImageView iconView;
        ImageView newBadge;
        Button buyButton;
    }

    /**
     * Rebuilds the category list from the DB when a "myevent" broadcast arrives
     * while the activity is resumed.
     */
    private BroadcastReceiver updateReceiver = new CategoryUpdateReceiver(this);

    @Override
    public void onPause() {
        // Pairs with the registration in onResume, so "myevent" is handled only while the activity
        // is in the foreground.
        LocalBroadcastManager.getInstance(this).
                unregisterReceiver(this.updateReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listens for "myevent", the action CategoryBuyClickListener sends after changing the
        // database.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                updateReceiver, new IntentFilter("myevent"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // the up arrow that BaseActivity shows goes back as the Back row does
        if (item.getItemId() == android.R.id.home) {
            // Goes through the same clickListener path as the Back row, so the result-123 decision
            // stays in one place.
            backLayout.performClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        backLayout = null;
        // Guarded because onDestroy can run when onCreate did not assign the list view.
        if (listView != null) {
            listView.removeAllViewsInLayout();
        }
    }
}
