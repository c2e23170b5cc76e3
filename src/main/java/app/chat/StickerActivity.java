/*
 * Shows the list of sticker packs and keeps it in step with the local database and the server.
 * onCreate shows packs already stored, while a background FetchStickersTask fetches sticker lists
 * for categories missing locally. When nothing is stored and the device is online, an HttpPostTask
 * requests the full list, and onResult wipes the stored categories and stickers and rebuilds them
 * from the reply. Each display reloads categories from the database and wraps them in a
 * StickerAdapter, which reverses that same list in place, so row positions index the categories
 * field. Refresh, a child result of 123 and the updateUI broadcast rebuild the list this way.
 */
package app.chat;

import com.bumptech.glide.Glide;

import android.support.v4.content.LocalBroadcastManager;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerActivity extends BaseActivity implements HttpRequestListener {
    TextView statusText;
    /**
     * Built during field initialisation, before onCreate runs; its constructor only keeps the
     * activity reference.
     */
    View.OnClickListener clickListener = new StickerClickListener(this);
    @Override
    protected int getLayoutId() {
        return R.layout.activity_stickers;
    }
    /**
     * Shared with the adapter and the click listeners. The adapter built from this field reverses
     * it in place, and StickerItemClickListener looks rows up by position here, so it must be the
     * same list the current adapter shows.
     */
    List<Category> categories = new ArrayList<Category>();
    private LinearLayout headerLayout;
    ListView stickerList;
    ViewFlipper flipper;
    private ImageView historyButton, refreshButton;
    ChatDatabase stickerDatabase;
    /**
     * Kept so onResult can read getErrorMessage from the last started request when the result is
     * null.
     */
    HttpPostTask stickerLoader;
    MessageDialog alertHelper;
    /**
     * Registered in onCreate and unregistered in onDestroy, so connection banners update for the
     * activity's whole lifetime, unlike updateReceiver.
     */
    BroadcastReceiver statusReceiver = new ConnectionStatusReceiver3(this);
    /**
     * Stays null unless a full reload was started; onResult dismisses it only when it is set.
     */
    LoadingDialog loadingDialog;

    private Typeface titleTypeface, bodyTypeface;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusText = (TextView) findViewById(R.id.status_text);
        titleTypeface = AppUtils.getAvenirMediumTypeface(this);
        bodyTypeface = AppUtils.getAvenirRomanTypeface(this);
        // The banner starts in the no-network state when the device is offline at launch; later
        // changes come through statusReceiver.
        if (!AppUtils.isNetworkConnected(StickerActivity.this)) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setBackgroundColor(Color.parseColor("#FF3F34"));
            statusText.setText(AppUtils.getStringResource(StickerActivity.this, R.string.no_network));
        }
        LocalBroadcastManager.getInstance(StickerActivity.this).registerReceiver(statusReceiver, new IntentFilter("com.galsano.gwc.fragment.chatscreen"));
        stickerDatabase= AppState.getDatabase(this);
        headerLayout = (LinearLayout) findViewById(R.id.header_layout);
        historyButton = (ImageView) findViewById(R.id.sticker_history_img);
        refreshButton = (ImageView) findViewById(R.id.sticker_refresh_img);
        stickerList = (ListView) findViewById(R.id.sticker_list);
        flipper = (ViewFlipper) findViewById(R.id.flipper);
        flipper.setVisibility(View.GONE);

        headerLayout.setOnClickListener(clickListener);
        refreshButton.setOnClickListener(clickListener);
        historyButton.setOnClickListener(clickListener);

        alertHelper = new MessageDialog(StickerActivity.this);
        flipper.setVisibility(View.VISIBLE);
        // The flipper stays visible until the list shows its packs or its in-animation ends,
        // because the listener set below hides it again.
        flipper.startFlipping();

        // The fetch runs asynchronously and starts before the stored categories are read, so the
        // list shown below may not yet include what it stores.
        FetchStickersTask task=new FetchStickersTask(this);
        task.execute();
        categories = stickerDatabase.getCategories();
        // With stored packs, the list appears at once and no full download is made.
        if (categories.size() > 0) {
            StickerAdapter adapter = new StickerAdapter(categories, StickerActivity.this);
            stickerList.setAdapter(adapter);
            flipper.setVisibility(View.GONE);
        }
        else if (AppUtils.isNetworkConnected(getApplicationContext())) {

            // The list is emptied and an empty adapter is shown while the dialog covers the
            // download.
            categories.clear();
            StickerAdapter adapter = new StickerAdapter(categories, StickerActivity.this);
            stickerList.setAdapter(adapter);

            loadingDialog = new LoadingDialog(StickerActivity.this,AppUtils.getStringResource(getApplicationContext(),R.string.loading_text));
            loadingDialog.setCancelable(true);
            loadingDialog.show();

            stickerLoader = null;
            stickerLoader = new HttpPostTask(this);
            // onResult parses only a reply whose requestType is "1", the value passed here as the
            // third argument.
            stickerLoader.execute("https://appservice.example/AppService/service.asmx/GetAllStickers", "sticker", "1");
        } else {
            // When the device is offline with nothing stored, the list gets no adapter and only an
            // error message is shown.
            alertHelper.showMessage(AppUtils.getStringResource(StickerActivity.this, R.string.network_error));

        }

        flipper.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                flipper.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        stickerList.setOnItemClickListener(new StickerItemClickListener(this));
    }
    @Override
    protected void onStop() {
        super.onStop();

    }
    @Override
    protected void onResume() {
        super.onResume();
        // updateUI broadcasts are heard only between onResume and onPause. One sent while the
        // activity is paused is not replayed on a later resume.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, new IntentFilter("updateUI"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // the up arrow that BaseActivity shows goes back as the Back row does
        if (item.getItemId() == android.R.id.home) {
            headerLayout.performClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(StickerActivity.this).unregisterReceiver(statusReceiver);

        if (stickerList!=null){
            stickerList.removeAllViewsInLayout();
        }

        headerLayout = null;
        flipper = null;
        historyButton = null;
        refreshButton = null;
        statusText=null;

    }

    public BroadcastReceiver updateReceiver = new UpdateUiReceiver(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The check is on resultCode, not requestCode, so any child screen returning 123 reloads
        // the list from the database.
        if (resultCode == 123) {

            // Clearing first empties the list the old adapter still holds; the reload then
            // replaces the field with a fresh list from the database.
            categories.clear();
            StickerAdapter adapter = new StickerAdapter(categories, StickerActivity.this);
            stickerList.setAdapter(adapter);
            categories = stickerDatabase.getCategories();
            adapter = new StickerAdapter(categories, StickerActivity.this);
            stickerList.setAdapter(adapter);
        }
    }

    @Override
    public void onResult(Object result, String requestType) {
        // The flipper is shown while the reply is processed and is hidden again only when
        // STICKERS_INFO is parsed without error.
        flipper.setVisibility(View.VISIBLE);
        String message = "";
        JSONObject obj;
        if (result == null) {
            // A null result means the request failed; stickerLoader is the task this activity or
            // its refresh listener last started.
            AppUtils.showToast(StickerActivity.this, stickerLoader.getErrorMessage());
        } else {
            if (requestType.equalsIgnoreCase("1")) {
                obj = (JSONObject) result;
                // Both tables are emptied before the reply is inspected. A STATUSDESC reply
                // therefore leaves the database empty, and a JSONException part way through leaves
                // it partly rebuilt.
                stickerDatabase.deleteAllCategories();
                stickerDatabase.deleteAllStickers();
                JSONArray array;
                try {
                    if (obj.has("STATUSDESC")) {
                        array = obj.getJSONObject("STATUSDESC").getJSONArray("STATUSINFO");
                        for (int i = 0; i < array.length(); i++) {
                            // Each entry overwrites message, so only the last STATUS is shown;
                            // with two entries, the toast shows the second one's.
                            message = array.getJSONObject(i).getString("STATUS");
                        }
                        AppUtils.showToast(StickerActivity.this, message);
                    } else if (obj.has("STICKERS_INFO")) {
                        categories.clear();
                        stickerDatabase.deleteAllStickers();
                        stickerDatabase.deleteAllCategories();
                        array = obj.getJSONArray("STICKERS_INFO");
                        for (int i = 0; i < array.length(); i++) {
                            Category cat;

                            int CATEGORY_ID = array.getJSONObject(i).getInt("CATEGORY_ID");
                            String CATEGORY_NAME = array.getJSONObject(i).getString("CATEGORY_NAME");

                            String CATEGORY_DESCRIPTION = array.getJSONObject(i).getString("CATEGORY_DESCRIPTION");
                            String LOGO_PATH = array.getJSONObject(i).getString("LOGO_PATH");
                            int STICKERS_COUNT = array.getJSONObject(i).getInt("STICKERS_COUNT");
                            String BANNER_PATH = array.getJSONObject(i).getString("BANNER_PATH");
                            String FREE_PAID = array.getJSONObject(i).getString("FREE_PAID");
                            String COST = array.getJSONObject(i).getString("COST");
                            String ISNEW = array.getJSONObject(i).getString("IsNew");
                            String IS_DEFAULT = array.getJSONObject(i).getString("IS_DEFAULT");
                            // The count is read a second time as text for the description line. A
                            // count of 12 and a STICKERS_SIZE of "340 KB" give "12 stickers, 340
                            // KB".
                            String STICKERS = array.getJSONObject(i).getString("STICKERS_COUNT");
                            String SIZE = array.getJSONObject(i).getString("STICKERS_SIZE");


                            // The three branches build the same Category except for the last two
                            // constructor arguments. A default pack (IS_DEFAULT equal to "true" in
                            // any case) or a FREE_PAID of "purchased" gets "true", "true", and any
                            // other pack gets "false", "false". Default is checked first, so a
                            // default pack takes the first branch whatever its FREE_PAID is.
                            if (IS_DEFAULT != null && IS_DEFAULT.equalsIgnoreCase("true")) {
                                cat = new Category(CATEGORY_ID, CATEGORY_NAME, CATEGORY_DESCRIPTION, LOGO_PATH, STICKERS_COUNT, BANNER_PATH, FREE_PAID, COST, "true", "true");
                                cat.setShareUrl(STICKERS + " stickers" + ", " + SIZE);
                                cat.setVersion(IS_DEFAULT);
                                // setAuthor receives the current local time, formatted as
                                // yyyy-MM-dd HH:mm:ss.
                                cat.setAuthor(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                                stickerDatabase.insertStickerCategory("" + CATEGORY_ID);

                            } else if (FREE_PAID.equalsIgnoreCase("purchased")) {
                                cat = new Category(CATEGORY_ID, CATEGORY_NAME, CATEGORY_DESCRIPTION, LOGO_PATH, STICKERS_COUNT, BANNER_PATH, FREE_PAID, COST, "true", "true");
                                cat.setShareUrl(STICKERS + " stickers" + ", " + SIZE);
                                cat.setVersion(IS_DEFAULT);
                                cat.setAuthor(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                                stickerDatabase.insertStickerCategory("" + CATEGORY_ID);

                            } else {
                                cat = new Category(CATEGORY_ID, CATEGORY_NAME, CATEGORY_DESCRIPTION, LOGO_PATH, STICKERS_COUNT, BANNER_PATH, FREE_PAID, COST, "false", "false");
                                cat.setShareUrl(STICKERS + " stickers" + ", " + SIZE);
                                cat.setVersion(IS_DEFAULT);
                                cat.setAuthor(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                                stickerDatabase.insertStickerCategory("" + CATEGORY_ID);
                            }
                            // setIconBase64 receives the IsNew flag here; the adapter shows the
                            // new badge when getIconBase64 equals "true", ignoring case.
                            cat.setIconBase64(ISNEW);
                            stickerDatabase.saveCategory(cat);
                            // Each category must carry a STICKERS_LIST array, or JSONException
                            // ends parsing. Every entry is saved with the current CATEGORY_ID.
                            JSONArray stickersArray = array.getJSONObject(i).getJSONArray("STICKERS_LIST");
                            for (int j = 0; j < stickersArray.length(); j++) {
                                int STICKER_ID = stickersArray.getJSONObject(j).getInt("STICKER_ID");
                                String STICKER_NAME = stickersArray.getJSONObject(j).getString("STICKER_NAME");
                                String DESCRIPTION = stickersArray.getJSONObject(j).getString("DESCRIPTION");
                                String FILE_PATH = stickersArray.getJSONObject(j).getString("FILE_PATH");
                                StickerData data = new StickerData(STICKER_ID, CATEGORY_ID, STICKER_NAME, DESCRIPTION, FILE_PATH);
                                stickerDatabase.saveSticker(data);
                            }
                        }
                        // The list is read back from the database rather than built from the
                        // parsed Category objects, so the order shown follows getCategories,
                        // reversed by the adapter.
                        categories = stickerDatabase.getCategories();

                        StickerAdapter adapter = new StickerAdapter(categories, StickerActivity.this);
                        stickerList.setAdapter(adapter);
                        flipper.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        // Runs on every outcome, including null results and parse errors.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        flipper.startFlipping();
    }

    @Override
    public Context getContext() {
        return StickerActivity.this;
    }

    /**
     * Concatenates the stream's lines without their line breaks, decoding with the platform
     * default charset. On a read error, the exception is printed and the text read so far is
     * returned, which is an empty string if nothing was read. The reader is closed in the finally
     * block. The method uses no activity state, so it can run on FetchStickersTask's background
     * thread.
     */
    public String readStream(InputStream is) {
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(is));

            String line;
            while ((line = reader.readLine()) != null) {

                sb.append(line);

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();

    }

    /**
     * Binds each Category to a sticker pack row. The constructor reverses the given list in place
     * and keeps it, so the caller's list, usually the activity's categories field, is reversed
     * too. Building two adapters on the same list would reverse it twice.
     */
    public class StickerAdapter extends BaseAdapter {
        private List<Category> items = new ArrayList<Category>();
        final StickerActivity activity = StickerActivity.this;
        private LayoutInflater inflater;
        private Context context;

        public StickerAdapter(List<Category> contacts, Context ctx) {
            items = contacts;
            Collections.reverse(items);
            context = ctx;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StickerAdapter.ViewHolder holder;
            // Views are inflated once per row and found through the ViewHolder tag when Android
            // recycles a row. Typefaces and progress bar visibility are set only at inflation, so
            // a recycled row keeps the progress bar state its last image load left.
            if (convertView == null) {
                inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.list_item_sticker, null);
                holder = new StickerAdapter.ViewHolder();
                holder.logoImage = (ImageView) convertView.findViewById(R.id.sticker_logo_img);
                holder.nameText = (TextView) convertView.findViewById(R.id.sticker_name_txt);
                holder.nameText.setTypeface(titleTypeface);
                holder.priceText = (TextView) convertView.findViewById(R.id.sticker_price_txt);
                holder.priceText.setTypeface(bodyTypeface);
                holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.sicker_item_layout);
                holder.newBadge = (ImageView) convertView.findViewById(R.id.new_badge_img);
                holder.descText = (TextView) convertView.findViewById(R.id.sticker_desc_txt);
                holder.descText.setTypeface(bodyTypeface);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.sticker_item_progress);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.downloadButton = (ImageView) convertView.findViewById(R.id.sticker_download_btn);
                holder.downloadedIcon = (ImageView) convertView.findViewById(R.id.sticker_download_tick);
                convertView.setTag(holder);
            } else {

                holder = (StickerAdapter.ViewHolder) convertView.getTag();

            }
            if (items.get(position) != null) {


                // The download state is read from the outer categories field at the same position,
                // which matches items only while both are the same list object.
                if(categories.get(position)!=null && categories.get(position).getDownloadValue()!=null && categories.get(position).getDownloadValue().equals("true")){
                    holder.downloadedIcon.setVisibility(View.VISIBLE);
                    holder.downloadButton.setVisibility(View.GONE);
                    holder.priceText.setVisibility(View.GONE);
                }else {
                    holder.downloadedIcon.setVisibility(View.GONE);
                    holder.downloadButton.setVisibility(View.VISIBLE);
                    holder.priceText.setVisibility(View.VISIBLE);
                }

                holder.nameText.setText(items.get(position).getName());
                holder.descText.setText(items.get(position).getShareUrl());
                // A "paid" pack shows only its cost. Any other FREE_PAID is prefixed to the cost,
                // so "free" and "0" show "free0".
                if (items.get(position).getFreePaid() != null && items.get(position).getFreePaid().equals("paid")) {
                    holder.priceText.setText(items.get(position).getCost());
                } else {
                    holder.priceText.setText(items.get(position).getFreePaid() + items.get(position).getCost());
                }
                if (items.get(position).getIconBase64().equalsIgnoreCase("true")){
                    holder.newBadge.setVisibility(View.VISIBLE);
                }else{
                    holder.newBadge.setVisibility(View.GONE);
                }
                String img_url = "https://storage.example/Storage//" + items.get(position).getLogoBase64();
                ProgressBar progressBar = holder.progressBar;
                if (img_url != null) {
                    // Glide is given the application context, so the load is not tied to this
                    // activity's lifecycle. The listener hides the row's progress bar when the
                    // load ends either way.
                    Glide.with(getApplicationContext())
                            .load(img_url)
                            .asBitmap()
                            .listener(new StickerImageListener(this, progressBar))
                            .into(holder.logoImage);
                }


                // A new listener per bind carries the row's current position; a recycled view
                // would otherwise keep an old one.
                holder.downloadButton.setOnClickListener(new StickerItemClickListener2(this, position));

                // An update flag in getLanguage overrides the downloaded branch above. A
                // downloaded pack whose getLanguage is "true" shows the tick and also the price
                // text reading Update Available.
                if(categories.get(position).getLanguage()!=null && categories.get(position).getLanguage().equals("true")){
                    holder.priceText.setVisibility(View.VISIBLE);
                    holder.priceText.setText("Update Available");

                }


            }
            return convertView;
        }

        private class ViewHolder {
            ImageView logoImage;
            TextView nameText;
            TextView priceText;
            LinearLayout itemLayout;
            ImageView newBadge;
            TextView descText;
            ProgressBar progressBar;
            ImageView downloadButton;
            ImageView downloadedIcon;

        }

    }




}
