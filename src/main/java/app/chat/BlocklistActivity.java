/*
 * Shows the contacts that the database marks as blocked in a checkable list and unblocks the
 * checked ones. loadItems reads the blocked contacts and binds them through BlocklistAdapter, and
 * each row's checkbox toggles that contact's selected flag and the shared selectedCount. The
 * action button calls confirmDelete, which opens a confirmation dialog only when selectedCount is
 * positive. Confirming runs DeleteTask, which clears the blocked and wall-blocked flags of each
 * selected contact off the main thread, then reloads the list and either shows a message or closes
 * the screen.
 */
package app.chat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BlocklistActivity extends BaseActivity implements View.OnClickListener {
    private TextView emptyView;
    private List<ContactData> items;
    private ListView listView;
    private ProgressDialog progressDialog;
    private DeleteTask deleteTask;
    /**
     * Number of checked rows. It is package-visible so CheckChangeListener and
     * DeleteConfirmListener can change it, and loadItems resets it to 0.
     */
    int selectedCount;

    String[] colors = {
            "#1ABC9C",
            "#2ECC71",
            "#3498DB",
            "#9B59B6",
            "#FFAD33",
            "#E67E22",
            "#E74C3C",
            "#8E85EE",
            "#F28C48",
            "#F2749A"
    };


    /**
     * Runs deleteSelected on a worker thread with a progress dialog shown around it; an AsyncTask
     * instance can execute only once, which is why startDelete replaces finished ones.
     */
    private class DeleteTask extends AsyncTask<Boolean, Boolean, Boolean> {
        /**
         * On true the activity closes. On false, which deleteSelected returns when no entry is
         * selected or when the last selected entry's setBlocked returned false, the list stays
         * open and a message shows.
         */
        protected void onDeleteFinished(Boolean result) {
            super.onPostExecute(result);
            dismissProgress();
            // Reload before finishing or showing the message so the rows match the database after
            // the change.
            loadItems();
            if (!result) {
                Toast.makeText(BlocklistActivity.this, AppUtils.getStringResource(BlocklistActivity.this, 2131166869), Toast.LENGTH_SHORT).show();
            } else {
                finish();
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        /**
         * Called on the worker thread; the params are not read.
         */
        protected Boolean deleteInBackground(Boolean... params) {
            return Boolean.valueOf(deleteSelected());
        }

        protected Boolean doInBackground(Boolean... params) {
            return deleteInBackground(params);
        }

        protected void onPostExecute(Boolean result) {
            onDeleteFinished(result);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_stickers;
    }

    /**
     * Cancelling the task means its onPostExecute does not run, so it cannot touch the dialog or
     * list of a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgress();
        if (deleteTask != null) {
            deleteTask.cancel(true);
            deleteTask = null;
        }
        if (listView != null) {
            listView.removeAllViewsInLayout();
        }
        emptyView = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupHeader();
        resetTitle(true);
        listView = (ListView) findViewById(R.id.listStickers);
        emptyView = (TextView) findViewById(R.id.txtStickersEmpty);
        // the shared layout starts the unblock button gone: the sticker shop has no use for it
        findViewById(R.id.btnAddSticker).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.btnAddSticker)).setOnClickListener(this);
        loadItems();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reload on each return to the screen so changes made elsewhere appear; this also resets
        // selectedCount.
        loadItems();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 101 is matched in onOptionsItemSelected.
        menu.add(Menu.NONE, 101, Menu.NONE, "Add").setIcon(android.R.drawable.ic_input_add).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 101:
                startActivity(new Intent(this, ProfileActivity2.class));
                return true;
            // Home finishes the activity and then still falls through to the superclass handler.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds ContactData rows; a null list is replaced by an empty one so getCount returns 0.
     */
    class BlocklistAdapter extends ArrayAdapter {
        private Context context;
        private List<ContactData> entries;

        public BlocklistAdapter(Context context, int textViewResourceId, List<ContactData> entries) {
            super(context, textViewResourceId, entries);
            this.entries = entries == null ? new ArrayList<ContactData>() : entries;
            this.context = context;
        }

        BlocklistActivity getBlocklistActivity() {
            return BlocklistActivity.this;
        }

        /**
         * Returns the ContactData at that position; getItemId uses the position itself as the id.
         */
        @Override
        public Object getItem(int position) {
            return getEntry(position);
        }

        public int getCount() {
            return this.entries.size();
        }

        public ContactData getEntry(int position) {
            return this.entries.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a fresh row on every call, stores its ViewHolder as the tag, and fills name,
         * status, avatar and checkbox from the entry.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            View result = LayoutInflater.from(this.context).inflate(R.layout.list_item_header, null);
            holder.avatarImage = (ImageView) result.findViewById(R.id.imgAvatar);
            holder.badgeImage = (ImageView) result.findViewById(R.id.imgBadge);
            holder.nameText = (TextView) result.findViewById(R.id.txtName);
            holder.initialsText = (TextView) result.findViewById(R.id.initialsText);
            holder.detailText = (TextView) result.findViewById(R.id.txtDetail);
            holder.headerText = (TextView) result.findViewById(R.id.lblListHeader);
            holder.headerText.setTextSize(20.0f);
            holder.checkBox = (CheckBox) result.findViewById(R.id.check_box);
            holder.progressBar = (ProgressBar) result.findViewById(R.id.progressBar);
            result.setTag(holder);
            // The shared row layout has a header and a badge that this list hides; the checkbox is
            // shown so rows can be selected.
            holder.headerText.setVisibility(View.GONE);
            holder.badgeImage.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);

            ContactData conv = this.entries.get(position);

            // A null entry leaves the row with its layout defaults and no click listener.
            if (conv != null) {

                holder.checkBox.setChecked(conv.isSelected());
                String showName = conv.getName();

                if (showName != null && !TextUtils.isEmpty(showName)) {
                    holder.nameText.setText(showName);
                } else {


                    // With no name, a dialable number is built. For example, 00447700 gives
                    // +447700, +447700 is kept as it is, 7700 with country code 44 gives +447700,
                    // and 7700 with no country code stays 7700.
                    String dailNumber = "";

                    String globalNo = conv.getGlobalNumber();

                    if (globalNo != null && globalNo.startsWith("00")) {
                        dailNumber = "+";
                        // startsWith has just confirmed that the first "00" is the prefix, so only
                        // that prefix is removed.
                        globalNo = globalNo.replaceFirst("00", "");
                    } else if (globalNo != null && globalNo.startsWith("+")) {
                        dailNumber = "";
                    } else if (conv.getCountryCode() != null && !TextUtils.isEmpty(conv.getCountryCode())) {
                        dailNumber = "+" + conv.getCountryCode();
                    }

                    showName = dailNumber + globalNo;
                    holder.nameText.setText(showName);


                }
                String detail = conv.getStatusMessage();

                if (detail != null && !TextUtils.isEmpty(detail)) {
                    holder.detailText.setText(detail);
                } else {
                    // An empty or missing status shows the default status string.
                    holder.detailText.setText(AppUtils.getStringResource(BlocklistActivity.this, R.string.woof_forshiz_should_be_status_phrase2));

                }


                // The third argument is true when the contact's show-profile-pic setting is "off";
                // bindAvatar weighs it with the URL scheme to choose initials, a default image or
                // a download.
                if ((conv.getShowProfilePic() != null) && conv.getShowProfilePic().equalsIgnoreCase("off")) {
                    bindAvatar(conv, holder.avatarImage, true, holder.progressBar, holder.initialsText);

                } else {
                    bindAvatar(conv, holder.avatarImage, false, holder.progressBar, holder.initialsText);
                }

                // Each row gets its own listener, tied to this entry and this holder.
                holder.checkBox.setOnClickListener(new CheckChangeListener(this, conv, holder));

            }

            return result;
        }
    }

    static class ViewHolder {
        private ImageView avatarImage;
        private ImageView badgeImage;
        private TextView detailText;
        private TextView headerText;
        private TextView nameText;
        CheckBox checkBox;
        private TextView initialsText;
        private ProgressBar progressBar;

        private ViewHolder() {
        }
    }


    /**
     * Rebuilds the adapter from a fresh database read each time. A null or empty result hides the
     * list and shows the empty text instead.
     */
    public final void loadItems() {
        items = AppState.getDatabase(this).getBlockedContacts();
        selectedCount = 0;
        if (items == null || items.size() <= 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        emptyView.setVisibility(View.GONE);
        BlocklistAdapter adapter = new BlocklistAdapter(this, 0, items);
        listView.setVisibility(View.VISIBLE);
        listView.setAdapter(adapter);
    }

    private void confirmDelete() {
        if (selectedCount > 0) {
            // Confirming reaches startDelete through DeleteConfirmListener.onSuccess, and
            // cancelling reloads the list.
            new ConfirmationDialog(this, AppUtils.getStringResource(this, 2131166861), AppUtils.getStringResource(this, 2131166866), AppUtils.getStringResource(this, 2131166959), AppUtils.getStringResource(this, 2131166242), new DeleteConfirmListener(this)).show();
        } else {
            Toast.makeText(this, AppUtils.getStringResource(this, R.string.woof_forshiz_should_be_nothing_selected), Toast.LENGTH_SHORT).show();
        }
    }

    private void setupHeader() {
        View header = LayoutInflater.from(this).inflate(R.layout.heading_title, null);
        setToolbarContent(header);
        header.findViewById(R.id.imgBackButton).setOnClickListener(this);
        ((TextView) header.findViewById(R.id.txtTitle)).setText(AppUtils.getStringResource(this, R.string.woof_forshiz_should_be_sticker));
    }

    /**
     * A finished AsyncTask cannot execute again, so it is dropped and replaced. A RUNNING task is
     * left alone, so a second confirmation during a delete does not start another run.
     */
    public final void startDelete() {
        if (deleteTask != null && deleteTask.getStatus() == AsyncTask.Status.FINISHED) {
            deleteTask.cancel(true);
            deleteTask = null;
        }
        if (deleteTask == null) {
            deleteTask = new DeleteTask();
        }
        if (deleteTask != null && deleteTask.getStatus() != AsyncTask.Status.RUNNING) {
            deleteTask.execute(new Boolean[0]);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAddSticker:
                confirmDelete();
                break;
            case R.id.imgBackButton:
                finish();
                break;
        }
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
            }
            progressDialog = null;
        }
    }

    /**
     * Any earlier dialog is dismissed first, so only one is held at a time.
     */
    private void showProgress() {
        dismissProgress();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("loading...");
        progressDialog.show();
    }

    /**
     * Runs on DeleteTask's worker thread. Each selected entry has both its blocked and its
     * wall-blocked flag cleared. The result is only the setBlocked outcome of the last selected
     * entry, and false when the list is empty or nothing is selected.
     */
    public boolean deleteSelected() {
        if (items != null && items.size() > 0) {
            boolean result = false;
            ChatDatabase database = AppState.getDatabase(this);
            for (ContactData item : items) {
                if (item.isSelected()) {
                    result = database.setBlocked(item.getNumber(), false);
                    database.setContactWallBlocked(item.getNumber(), false);
                }
            }
            return result;
        }
        return false;
    }

    private void bindAvatar(ContactData conv, ImageView viewHolder, boolean online, ProgressBar progressBar, TextView initialsText) {
        if (conv != null) {


            // Initials come from the first two words: "Jane Doe" gives "JD". With a single word
            // the second index throws, and the fallback uses the first letter, so "Jane" gives
            // "J". A null or empty name gives no initials.
            String fullName = conv.getName() != null ? conv.getName() : "";
            String[] names = fullName.split(" ");
            String name;
            try {
                name = String.valueOf(names[0].charAt(0)) + String.valueOf(names[1].charAt(0));
            } catch (Exception e) {
                name = fullName.isEmpty() ? "" : String.valueOf(fullName.charAt(0));
            }

            name = name.toUpperCase();

            // Reuses the avatar view's own background, which must be a GradientDrawable or this
            // cast throws.
            GradientDrawable bgS = (GradientDrawable) viewHolder
                    .getBackground();
            Random rnd = new Random();
            // nextInt(5) gives an index from 0 to 4, so the color is one of the first five and may
            // change on each bind.
            bgS.setColor(Color.parseColor(colors[rnd.nextInt(5)]));

            String avatar = conv.getProfilePic();
            if ((avatar != null) && (!TextUtils.isEmpty(avatar))) {
                // Initials show unless the URL is https, or is http while online is true. With
                // online false, an http URL gives initials and an https URL falls through to the
                // download. With online true, either scheme reaches the next branch, where the
                // setting is "off", so the default avatar is used.
                if (((!online) || (!avatar.startsWith("http://"))) && (!avatar.startsWith("https://"))) {

                    progressBar.setVisibility(View.GONE);
                    viewHolder.setBackgroundDrawable(bgS);
                    initialsText.setText(name);
                    initialsText.setVisibility(View.VISIBLE);

                } else if ((conv.getShowProfilePic() != null) && conv.getShowProfilePic().equalsIgnoreCase("off")) {
                    viewHolder.setImageResource(AppState.defaultAvatars[0]);
                } else {
                    // Loads the remote picture through AppState, passing 130 and 130 as size
                    // arguments.
                    AppState.loadAvatarWithBar(this, avatar, viewHolder, true, false, 130, 130, null);

                }

            } else {


                // With no picture URL, the colored background and the initials stand in for the
                // avatar.
                progressBar.setVisibility(View.GONE);
                viewHolder.setBackgroundDrawable(bgS);
                initialsText.setText(name);
                initialsText.setVisibility(View.VISIBLE);
            }
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }
}
