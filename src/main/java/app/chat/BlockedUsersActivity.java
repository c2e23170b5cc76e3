/*
 * Lists chat requests stored in the local ChatDatabase, either those sent or those received, and
 * lets the user unblock received ones through the server. onCreate picks the list from the "type"
 * intent extra, sets the toolbar heading from the same value, then either fills the RecyclerView
 * through BlockedUsersAdapter or shows the empty view. Tapping a row's button runs
 * UnblockClickListener, whose confirmation dialog starts UnblockUserTask. That task posts the
 * number to the "UnblockNearbyUser" service and, on a success status, deletes the local record and
 * closes the activity. The context, typefaces and loading dialog are fields shared by the adapter,
 * the listeners and the task.
 */
package app.chat;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BlockedUsersActivity extends BaseActivity {

    private LoadingDialog loadingDialog;
    /**
     * Set to this activity in onCreate; UnblockClickListener reads it through the adapter for its
     * toast.
     */
    Context context;

    private RecyclerView recyclerView;
    private BlockedUsersAdapter adapter;

    /**
     * Starts empty, so if no extras arrive the check in onCreate shows the empty view; otherwise
     * it is replaced by the database query.
     */
    private List<ChatRequest> requests = new ArrayList<>();

    /**
     * Package-visible because UnblockClickListener puts it on its dialog title; each row's name
     * also uses it.
     */
    Typeface nameTypeface;
    /**
     * Filled by UnblockUserTask just before each post, so these hold the last unblock request
     * sent.
     */
    private JSONObject requestBody;
    private String blockedNumber;
    private Typeface statusTypeface;
    private TextView emptyView;
    private Bundle extras;
    private String type;
    private ChatDatabase requestStore;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_blocked_users_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        resetTitle(true);

        recyclerView = (RecyclerView) findViewById(R.id.blocked_users_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        requestStore = AppState.getDatabase(context);
        nameTypeface = AppUtils.getAvenirMediumTypeface(context);
        statusTypeface = AppUtils.getAvenirRomanTypeface(context);
        emptyView = (TextView) findViewById(2131624382);

        loadingDialog = new LoadingDialog(context, AppUtils.getStringResource(context,
                R.string.loading_please_wait));
        // Not cancelable, so the user cannot dismiss it while an unblock request runs;
        // UnblockUserTask shows it and dismisses it.
        loadingDialog.setCancelable(false);


        extras = getIntent().getExtras();
        if (extras != null) {
            this.type = extras.getString("type");
            // Any type other than "sent", in any case, loads the "Receive" rows; addHeader makes
            // the same test, so the list and the heading always match.
            if (type.equalsIgnoreCase("sent")) {
                requests = requestStore.getNearbyPersonsByType("sent");
            } else {
                requests = requestStore.getNearbyPersonsByType("Receive");
            }

        }
        // Runs after type is read, because the heading depends on it.
        addHeader();
        // Exactly one of the list and the empty view is shown; a null or empty result counts as
        // empty.
        if (requests != null && requests.size() > 0) {
            adapter = new BlockedUsersAdapter(context, requests);
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

    }


    /**
     * Inflates the default toolbar, hands it to the base activity and sets its heading: "requests
     * sent" for type "sent", otherwise "blocked users".
     */
    private void addHeader() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View defaultToolbar = inflater.inflate(R.layout.default_toolbar, null);
        setToolbarContent(defaultToolbar);
        TextView heading = (TextView) defaultToolbar.findViewById(R.id.nearby_toolbar_heading);
        if (type.equalsIgnoreCase("sent")) {
            heading.setText(AppUtils.getStringResource(this, R.string.requests_sent));
        } else {
            heading.setText(AppUtils.getStringResource(this, R.string.blocked_users));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) button closes the screen; every item, handled or not, still goes on to the
        // base class.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the row views and the empty-view reference when the activity is destroyed.
        if (recyclerView != null) {
            recyclerView.removeAllViews();
        }
        emptyView = null;
    }

    /**
     * Binds ChatRequest items to rows of ignore_message_layout. It keeps the list it is given by
     * reference, without copying it.
     */
    public class BlockedUsersAdapter extends RecyclerView.Adapter<BlockedUsersAdapter.BlockedUserViewHolder> {


        private List<ChatRequest> items = new ArrayList<>();
        Context context;

        // Enclosing activity, used by the click listeners
        final BlockedUsersActivity activity = BlockedUsersActivity.this;


        public class BlockedUserViewHolder extends RecyclerView.ViewHolder {

            TextView nameView;
            TextView dateView;
            ImageView avatarView;
            FrameLayout avatarFrame;
            TextView detailsView;
            TextView statusView;
            Button unblockButton;
            View divider;
            LinearLayout actionLayout;

            /**
             * Looks up every row view once and sets the fixed parts: typefaces, the button's
             * "Unblock" label and the visible avatar views. Binding changes only the rest.
             */
            public BlockedUserViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.row_nearby_person_name);
                statusView = (TextView) itemView.findViewById(R.id.accept_status_view);
                nameView.setTypeface(nameTypeface);
                detailsView = (TextView) itemView.findViewById(R.id.row_nearby_person_phone_email);
                detailsView.setTypeface(statusTypeface);
                divider = itemView.findViewById(R.id.ignore_message_divider);
                actionLayout = (LinearLayout) itemView.findViewById(R.id.ignore_message_action_toolbar);
                unblockButton = ((Button) itemView.findViewById(R.id.button_ignore));
                unblockButton.setText("Unblock");
                avatarView = ((ImageView) itemView.findViewById(R.id.row_nearby_person_avatar_image));
                dateView = (TextView) itemView.findViewById(R.id.row_nearby_person_avatar_text);
                avatarFrame = ((FrameLayout) itemView.findViewById(R.id.row_nearby_person_avatar_image_frame));
                avatarView.setVisibility(View.VISIBLE);
                avatarFrame.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public BlockedUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // With a null parent, the layout root's XML layout parameters are dropped and
            // RecyclerView supplies default ones.
            View itemView = LayoutInflater.from(BlockedUsersActivity.this.context).
                    inflate(R.layout.ignore_message_layout, null);
            return new BlockedUserViewHolder(itemView);
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        public BlockedUsersAdapter(Context context, List<ChatRequest> items) {
            this.items = items;
            this.context = context;

        }

        @Override
        public void onBindViewHolder(final BlockedUserViewHolder holder, final int position) {
            final ChatRequest person = items.get(position);
            // The first row's divider is hidden but still takes its space (INVISIBLE, not GONE),
            // so every row keeps the same layout.
            if (position == 0) {
                holder.divider.setVisibility(View.INVISIBLE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }

            if (person != null) {
                holder.nameView.setText(person.getName());
                holder.detailsView.setText(person.getMobileNo());
                // Passes the avatar, the image view, a 200 by 200 size, the second text view, the
                // name and the position to AppState, which fills the avatar views.
                AppState.setInitialsAvatar(person.getAvatar(),
                        holder.avatarView, 200, 200, holder.dateView, person.getName(),
                        position, true);
                // Received rows: a "Reject" status shows "Rejected" and no button. Any other
                // status hides the status text and shows the Unblock button; for example, status
                // "Accept" gets the button.
                if (person.getType().equals("Receive")) {
                    if (person.getStatus().equalsIgnoreCase("Reject")) {
                        holder.statusView.setText("Rejected");
                        holder.statusView.setVisibility(View.VISIBLE);
                        holder.unblockButton.setVisibility(View.GONE);
                    } else {
                        holder.statusView.setText("Unblock");
                        holder.statusView.setVisibility(View.GONE);
                        holder.unblockButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Sent rows never show the button. Status "sent" maps to Pending, "Accept" to
                    // Accepted, "Reject" to Rejected, and anything else to Blocked.
                    holder.unblockButton.setVisibility(View.GONE);
                    holder.statusView.setVisibility(View.VISIBLE);

                    if (person.getStatus().equalsIgnoreCase("sent")) {
                        holder.statusView.setText("Pending");
                    } else if (person.getStatus().equalsIgnoreCase("Accept")) {
                        holder.statusView.setText("Accepted");
                    } else if (person.getStatus().equalsIgnoreCase("Reject")) {
                        holder.statusView.setText("Rejected");
                    } else
                        holder.statusView.setText("Blocked");

                }
            }
            // Listeners are set again on every bind, so a recycled row always carries the person
            // and position of the item it now shows.
            holder.unblockButton.setOnClickListener(new UnblockClickListener(this, person, position));
            // Gives the action bar a click handler that does nothing.
            holder.actionLayout.setOnClickListener(new EmptyClickListener3(this));
        }
    }

    /**
     * Runs one unblock call off the main thread: it shows the loading dialog, posts in the
     * background, then handles the reply on the main thread. The class is raw-typed, so params
     * arrive as Object[]; the cast in doInBackground relies on UnblockConfirmListener passing an
     * empty String array.
     */
    class UnblockUserTask extends AsyncTask {

        ChatRequest person = null;
        int position;

        public UnblockUserTask(ChatRequest person, int position) {
            this.person = person;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (loadingDialog != null) {
                loadingDialog.show();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return requestUnblock((String[]) params);
        }

        /**
         * Sends this person's mobile number as BlockedNo and the user's own number from ChatHelper
         * as MobileNo. Any exception is printed and leaves the empty result, which handleResponse
         * ignores after closing the loading dialog.
         */
        protected String requestUnblock(String... paramsa) {
            String result = "";
            try {

                blockedNumber = person.getMobileNo();
                requestBody = new JSONObject();
                requestBody.put("BlockedNo", blockedNumber);
                requestBody.put("MobileNo", ChatHelper.getMasterContact(context));
                result = ChatHelper.postJsonToService(requestBody,
                        "UnblockNearbyUser");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {

            handleResponse((String) result);
        }


        protected void handleResponse(String result) {
            super.onPostExecute(result);

            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // Only a JSON reply whose "status" is "success", in any case, removes the record and
            // closes the screen. A failed or unparsable reply changes nothing, and the user stays
            // on the list.
            if (result != null && !TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    if (jsonObject.has("status") && jsonObject.getString("status").
                            equalsIgnoreCase("success")) {
                        // The stored request is removed before finish, so the next time this
                        // screen opens the person is no longer listed.
                        requestStore.deleteNearbyStatus(person.getRequestId());
                        BlockedUsersActivity.this.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
