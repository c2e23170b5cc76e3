package app.chat;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sticker pack detail page.
 *
 * Shows the category banner, name, description and a grid of its stickers, and lets the user
 * download a free category. The download is a progress bar filled by a sleep loop on a background
 * thread (0-200 ticks); afterwards all stickers of the category are marked as downloaded in the
 * database and an "updateUI" broadcast is sent. No individual sticker download happens here.
 */
public class StickerDetailActivity extends BaseActivity implements HttpRequestListener {

    private ExpandableGridView appBar;
    ProgressBar progressBar;
    /**
     * This counter is static, so all instances share it. onCreate resets it to 0, and
     * DownloadProgressRunnable increments it once per tick.
     */
    static int progress;
    HttpPostTask purchaseTask;
    private ImageView bannerView;
    private ImageView newBadgeView;
    private TextView nameView;
    private TextView statusView;
    private TextView descriptionView;
    private Typeface titleFont;
    private Typeface bodyFont;
    private LinearLayout backLayout;
    Button buyButton;
    private List<StickerData> stickers = new ArrayList<>();
    String inAppId;
    ChatDatabase database;
    boolean purchased = false;
    MessageDialog toaster;
    String categoryName = "";
    String categoryLogo = "";
    String categoryDesc = "";
    int categoryId = -1;
    /**
     * The background thread writes this and UpdateProgressRunnable reads it on the main thread.
     * The progress loop stops once it reaches 200.
     */
    int progressValue = 0;
    /**
     * The handler is created during construction on the main thread, so runnables posted from the
     * progress thread run on the main thread.
     */
    Handler handler = new Handler();
    boolean isPaid = false;
    private String downloaded;
    Intent intent;
    View.OnClickListener clickListener = new StickerDetailClickListener(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sticker_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleFont = AppUtils.getAvenirMediumTypeface(this);
        bodyFont = AppUtils.getAvenirRomanTypeface(this);
        database = MainApplication.getDatabase(this);

        // Read the in-app product ID from shared preferences
        inAppId = PreferenceManager.getDefaultSharedPreferences(this).getString("inapp_id", "1234");

        // Category data passed by the calling activity as Intent extras
        intent = getIntent();
        // Compared with "true" below; a missing extra counts as not downloaded.
        downloaded = intent.getStringExtra("downloaded");
        categoryName = intent.getStringExtra("CName");
        categoryDesc = intent.getStringExtra("CDesc");
        categoryLogo = intent.getStringExtra("CLogo");
        // The value is -1 when the extra is absent. The click listener never starts a download for
        // -1.
        categoryId = intent.getIntExtra("CId", -1);

        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollIndicator);
        scrollView.smoothScrollTo(0, 0);

        backLayout = (LinearLayout) findViewById(R.id.backLayout);
        backLayout.setOnClickListener(clickListener);

        buyButton = (Button) findViewById(R.id.button_buy);
        buyButton.setTypeface(titleFont);
        toaster = new MessageDialog(this);

        bannerView = (ImageView) findViewById(R.id.sticker_banner);
        newBadgeView = (ImageView) findViewById(R.id.img_status);

        nameView = (TextView) findViewById(R.id.title);
        nameView.setTypeface(titleFont);
        statusView = (TextView) findViewById(R.id.pack_status);
        statusView.setTypeface(bodyFont);
        descriptionView = (TextView) findViewById(R.id.body_card);
        descriptionView.setTypeface(bodyFont);
        appBar = (ExpandableGridView) findViewById(R.id.sticker_app);
        appBar.setExpanded(true);
        buyButton.setOnClickListener(clickListener);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);
        // Resets the shared static counter so this page's progress starts from zero rather than
        // from an earlier run.
        StickerDetailActivity.progress = 0;
        // This must equal the 200 bound in DownloadProgressRunnable, or the bar ends short of or
        // past full.
        progressBar.setMax(200);

        nameView.setText(categoryName);
        descriptionView.setText(categoryDesc);

        String logoUrl = "https://storage.example/Storage/" + categoryLogo;
        if (logoUrl != null) {
            Glide.with(getApplicationContext())
                    .load(logoUrl)
                    .into(bannerView);
        }

        // Determine the UI state based on paid/free/downloaded status:
        // paid categories offer Buy, free ones show "Download" or "Downloaded".
        if(intent.getStringExtra("money").equalsIgnoreCase("paid")){
            // Paid: isPaid blocks the download in StickerDetailClickListener, which reports the
            // purchase instead (billing answers unpaid).
            statusView.setText(AppUtils.getStringResource(this,R.string.download_status_paid));
            buyButton.setText(AppUtils.getStringResource(this,R.string.download_button_paid));
            buyButton.setClickable(true);
            isPaid = true;
        } else if (downloaded != null && downloaded.equals("true")) {
            // Clickability is left as it is here. The click listener skips the download by
            // comparing the button text with "Downloaded".
            buyButton.setText(AppUtils.getStringResource(this,R.string.download_button_done));
            statusView.setText(AppUtils.getStringResource(this,R.string.download_status_free));
            isPaid = false;
        }else {
            statusView.setText(AppUtils.getStringResource(this,R.string.download_status_free));
            buyButton.setText(AppUtils.getStringResource(this,R.string.download_button_buy));
            buyButton.setClickable(true);
            isPaid = false;
        }

        // The "new" extra must be non-null; only "true", in any case, shows the badge.
        if(intent.getStringExtra("new").equalsIgnoreCase("true")){
            newBadgeView.setVisibility(View.VISIBLE);
        }

        // Stickers are read once. The grid is not refreshed after a download because the activity
        // finishes then.
        stickers = database.getStickersByCategory(categoryId);
        appBar.setAdapter(new StickerAdapter(stickers, this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Fills the progress bar from 0 to 200 on a background thread, then marks all stickers
     * of the category as downloaded.
     *
     * @param categoryId the category to mark as downloaded after the progress completes
     */
    protected void startDownload(int categoryId) {
        // The progress loop sleeps 20 ms per tick, so it runs on its own thread. All UI work is
        // posted back through the handler.
        new Thread(new DownloadProgressRunnable(this, categoryId)).start();
    }

    /**
     * Handles a server response. If its status is not "success" and the network is available,
     * reports the purchase of the category to the server.
     *
     * @param result the JSON response
     * @param requestTag the request identifier
     */
    @Override
    public void onResult(Object result, String requestTag) {
        try {
            JSONObject json = (JSONObject) result;
            String status = json.getString("STATUS");
            if ("1".equals(requestTag)) {
                // The purchase report's own answer (billing answers unpaid): shown, not reported again.
                toaster.showMessage(json.optString("MSG", status));
            } else if (!status.equalsIgnoreCase("success") && AppUtils.isNetworkConnected(getApplicationContext())) {
                reportPurchase();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Reports the purchase of this category to the server (UpdateStickerPurchaseForUser); its answer comes back with tag "1". */
    void reportPurchase() {
        // Form-encoded body. categoryId is the extra read in onCreate, -1 if it was
        // absent.
        String postData = "IMEINo=" + ChatHelper.getImei(getApplicationContext()) + "&SIMNo=" + ChatHelper.getSimNumber(getApplicationContext()) + "&MobileNo=" + ChatHelper.getMasterContact(getApplicationContext()) + "&CategoryId=" + categoryId;
        purchaseTask = null;
        purchaseTask = new HttpPostTask(this);
        purchaseTask.execute(new String[]{
                "https://appservice.example/AppService/service.asmx/UpdateStickerPurchaseForUser",
                postData, "1"});
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns result 123 only after a completed download. The key is then still passed to
        // the default handling.
        if (purchased) {
            setResult(123);
            StickerDetailActivity.this.finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // the up arrow that BaseActivity shows goes back as the Back row does
        if (item.getItemId() == android.R.id.home) {
            backLayout.performClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * progressBar, database and handler stay set here, because progress runnables posted before
     * destroy still read them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        backLayout = null;
        buyButton = null;
        nameView = null;
        statusView = null;
        descriptionView = null;
        bannerView = null;
        newBadgeView = null;
        if (appBar != null) {
            appBar.removeAllViewsInLayout();
        }
    }


    private static class StickerViewHolder {
        ImageView iconView;
        ProgressBar loadingBar;
        ImageView downloadedView;
    }

    class StickerAdapter extends BaseAdapter {
        private Context context;
        private List<StickerData> stickers = new ArrayList<>();
        /**
         * One shared holder field, reassigned on every getView, so it is valid only within that
         * call.
         */
        StickerViewHolder holder = null;

        public StickerAdapter(List<StickerData> stickers, Context context) {
            this.stickers = stickers;
            this.context = context;
        }

        @Override
        public int getCount() {
            return stickers.size();
        }

        @Override
        public Object getItem(int position) {
            return stickers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A new row starts with its loading bar visible. StickerImageLoadListener hides it on
            // success or failure.
            if (view == null) {
                holder = new StickerViewHolder();
                view = mInflater.inflate(R.layout.activity_image_item_grid, null);

                holder.iconView = (ImageView) view.findViewById(R.id.img_grid_item_picture);
                holder.downloadedView = (ImageView) view.findViewById(R.id.download_sticker_status);
                holder.downloadedView.setVisibility(View.GONE);
                holder.loadingBar = (ProgressBar) view.findViewById(R.id.progressBaricon1);
                holder.loadingBar.setVisibility(View.VISIBLE);
                view.setTag(holder);
            } else {
                holder = (StickerViewHolder) view.getTag();
            }
            holder.iconView.setId(position);

            // Rows are recycled, so the mark is reset before it is set only for downloaded
            // stickers.
            holder.downloadedView.setVisibility(View.GONE);
            // "true" in this field means downloaded. CompleteDownloadRunnable sets it and
            // CategoryBuyClickListener resets it to "false".
            if (stickers.get(position).getBase64Sticker() != null && stickers.get(position).getBase64Sticker().equals("true")) {
                holder.downloadedView.setVisibility(View.VISIBLE);
            }
            final String imgUrl = "https://storage.example/Storage/" + stickers.get(position).getSticker();
            // The bar is captured in a local because the holder field changes with the next
            // getView.
            final ProgressBar loadingBar = holder.loadingBar;
            if (imgUrl != null) {
                // Loaded at 100x100, centre-cropped and without animation; the listener hides this
                // row's loading bar.
                Glide.with(getApplicationContext())
                        .load(imgUrl).asBitmap()
                        .centerCrop()
                        .override(100, 100)
                        .dontAnimate()
                        .listener(new StickerImageLoadListener(
                                StickerAdapter.this, loadingBar))
                        .into(holder.iconView);
            }
            return view;
        }
    }
}
