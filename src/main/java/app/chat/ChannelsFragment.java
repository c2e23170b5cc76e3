/*
 * Shows the channel list. Channels come from the local chat database, or, when
 * AppUtils.isChannelsEnabled is true and the network is up, from a GetChannels request whose
 * answer replaces the stored channels. Each channel is a ProductDetails whose generic fields carry
 * channel data, with getTitle holding the joined flag as a string. Joining runs JoinChannelTask,
 * which marks the channel joined, re-sorts the list with ChannelComparator, writes a join message
 * and chat overview and subscribes to the channel. Search swaps adapters between the full list and
 * filteredChannels, and three broadcast receivers are registered and unregistered in paired
 * lifecycle callbacks.
 */
package app.chat;

import android.support.v4.view.MenuItemCompat;

import android.support.v4.content.LocalBroadcastManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelsFragment extends Fragment {

    /**
     * The list the full adapter shows. ChannelsAdapter keeps this same list object, so sorting it
     * and calling notifyDataSetChanged updates the rows in place. It is replaced, not cleared,
     * when read again from channelStore.
     */
    List<ProductDetails> channels = new ArrayList<ProductDetails>();
    /**
     * Search results, cleared and refilled by SearchTextWatcher5 on each edit while the query is
     * non-empty.
     */
    ArrayList<ProductDetails> filteredChannels = new ArrayList<ProductDetails>();
    Context context;
    private JSONObject requestJson;
    RecyclerView channelList;
    TextView emptyText;
    Typeface boldTypeface;
    private Typeface regularTypeface;
    private View rootView;
    /**
     * Row index of the channel being joined. JoinChannelTask writes it on its worker thread, and
     * onJoinResult reads it when the answer arrives.
     */
    private int selectedPosition = 0;
    private LinearLayout loadingBar;
    public ChannelsAdapter adapter;
    /**
     * Per-join state. clientName and channelId come from the join parameters, and joinedDate comes
     * from the join response's "date". logoUrl is also reused as scratch while fetched channels
     * are parsed.
     */
    private String logoUrl, clientLogoUrl, joinedDate, clientName, channelId;
    private LoadingDialog progressDialog;
    ChatDatabase channelStore;

    /**
     * The values go into the arguments Bundle, which the framework keeps when it re-creates the
     * fragment.
     */
    public static ChannelsFragment newInstance(int number, String title) {
        ChannelsFragment fragment = new ChannelsFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", number);
        args.putString("someTitle", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.channels_fragment, container, false);
        this.context = getActivity();
        this.channelList = ((RecyclerView) this.rootView.findViewById(R.id.channel_list));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        this.channelList.setLayoutManager(layoutManager);
        this.channelList.setHasFixedSize(false);
        this.boldTypeface = AppUtils.getAvenirMediumTypeface(this.context);
        this.regularTypeface = AppUtils.getAvenirRomanTypeface(this.context);
        this.channelStore = MainApplication.getDatabase(this.context);
        this.emptyText = ((TextView) this.rootView.findViewById(R.id.empty_text));

        this.loadingBar = ((LinearLayout) this.rootView.findViewById(R.id.loading_bar));

        this.progressDialog = new LoadingDialog(this.context, AppUtils.getStringResource(this.context, R.string.app_name));
        this.progressDialog.setCancelable(false);

        // Stored channels are read first. They are shown here only when the channels flag is off;
        // with it on, the list waits for the fetch.
        channels = this.channelStore.getChannels();

        // With the flag on but no network connection, no adapter is set here and emptyText is left
        // unchanged.
        if (!AppUtils.isChannelsEnabled(getActivity())) {
            if (channels.size() > 0) {
                sortChannels();
                adapter = new ChannelsAdapter(this.context, this.channels);
                channelList.setAdapter(adapter);
            } else {
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText("No Channels to display");
            }
        }else{
            if (AppUtils.isNetworkConnected(getActivity())) {
                // The empty String[] becomes the varargs array itself, so doInBackground receives
                // a real String[] and its cast succeeds.
                new FetchChannelsTask().execute(new String[0]);
            }
        }

        // Leave room above the list for the toolbar and the tabs
        final int actionBarSize = AppUtils.getActionBarSize(context);
        // For example, a 56 px action bar and a 48 px tab strip give a 104 px top padding.
        int tabSize = AppUtils.getDimensionSize(context);
        int totalDimension = actionBarSize + tabSize;
        channelList.setPadding(channelList.getPaddingLeft(), totalDimension, channelList.getPaddingRight(), channelList.getPaddingBottom());
        MainActivity.toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        // Both receivers registered here are unregistered in onDestroyView. refreshReceiver is
        // paired with onResume and onPause instead, so each registration has exactly one matching
        // removal.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(channelsReceiver, new IntentFilter("com.galsano.gwc.fragment.Channels"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(channelLeftReceiver, new IntentFilter("channelleft"));
        // The tabs hide by the action bar height alone, not by totalDimension.
        channelList.setOnScrollListener(new ChannelScrollListener(this, context, actionBarSize));
        // Without this flag onCreateOptionsMenu is not called, and search is never wired up.
        setHasOptionsMenu(true);
        return rootView;
    }

    /**
     * ChannelComparator compares getTitle strings in reverse order, so "true" comes before "false"
     * and null titles go last.
     */
    final void sortChannels() {
        Collections.sort(channels, new ChannelComparator(this));
    }

    /**
     * Undoes the registrations made in onCreateView and drops view references. loadingBar becomes
     * null here, which is why onFetchResult checks it before hiding it.
     */
    @Override
	public void onDestroyView() {
		super.onDestroyView();
		LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(channelsReceiver);
		LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(channelLeftReceiver);
		rootView = null;
		if(channelList != null)
			channelList.removeAllViews();
		loadingBar = null;
        searchEditText = null;
        searchActionView = null;
	}
    private MenuItem searchMenuItem;
    EditText searchEditText;
    View searchActionView;
    TextWatcher searchWatcher = new SearchTextWatcher5(this);
    /**
     * Registered with the view rather than on resume, so it keeps receiving while the fragment is
     * paused but its view still exists.
     */
    BroadcastReceiver channelsReceiver = new ChatRefreshReceiver(this);

	/**
	 * Receives only between onResume and onPause.
	 */
	BroadcastReceiver refreshReceiver = new ChannelListReceiver(this);
	/** A channel left (from its chat or its info screen): the list is read again. */
	BroadcastReceiver channelLeftReceiver = new ChannelListReceiver(this);
    /**
     * Each menu creation first ends any search still active by showing the full list, then clears
     * the search field and hooks up the watcher.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        if (searchActive == true) {
            searchActive = false;
            emptyText.setVisibility(View.GONE);
            channelList.setVisibility(View.VISIBLE);
            final ChannelsAdapter adapter = new ChannelsAdapter(context, channels);
            channelList.setAdapter(adapter);
            channelList.setVisibility(View.VISIBLE);
        }
        searchEditText = (EditText) menu.findItem(R.id.search_menu).getActionView().findViewById(R.id.search_text);
        searchEditText.setText("");
        searchEditText.addTextChangedListener(searchWatcher);
        setupSearch(menu);
        super.onCreateOptionsMenu(menu, inflater);

    }
    /**
     * Attaches the expand and collapse listener that hides and restores other menu items around
     * search.
     */
    private void setupSearch(final Menu menu) {
        searchActionView = menu.findItem(R.id.search_menu).getActionView();
         if (searchActionView != null) {
             searchEditText = (EditText) searchActionView.findViewById(R.id.search_text);
             searchEditText.addTextChangedListener(searchWatcher);
         }
        searchMenuItem = menu.findItem(R.id.search_menu);
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new SearchMenuListener4(this, menu));
    }

    /**
     * Only doInBackground runs off the main thread. The parsing, database writes and history
     * loading in onFetchResult run on the main thread.
     */
    class FetchChannelsTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ChannelsFragment.this.loadingBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchChannelsRequest((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onFetchResult((String) result);
        }

        /**
         * Posts the device identifier, country code and master contact number as JSON. Any failure
         * is printed and the empty string returned, which onFetchResult treats as no result.
         */
        protected String fetchChannelsRequest(String... params) {
            String result = "";
            try {
                requestJson = new JSONObject();
                requestJson.put("imeiNo", ChatHelper.getImei(context));
                requestJson.put("countryCode", ChatHelper.getCountryCode(context));
                requestJson.put("mobileNo", ChatHelper.getMasterContact(context));
                result = ChatHelper.postJson(requestJson, "GetChannels");
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }


        protected void onFetchResult(String response) {
            // The loading bar is null-checked because onDestroyView may have cleared it while the
            // request was running.
            super.onPostExecute(response);
            if (ChannelsFragment.this.loadingBar != null)
                ChannelsFragment.this.loadingBar.setVisibility(View.GONE);
            if (response == null || TextUtils.isEmpty(response))
                return;
            try {
                JSONObject responseJson = new JSONObject(response);
                // Only a "Status" of "success", in any letter case, changes anything. Other
                // answers leave both stored and shown channels as they were.
                if (responseJson.has("Status")) {
                    if (responseJson.getString("Status").equalsIgnoreCase("success")) {
                        // Stored and in-memory channels are emptied before parsing, so the
                        // response fully replaces them. If getString throws on a missing key,
                        // parsing stops there: channels added so far stay stored and listed, and
                        // no new adapter is set.
                        channelStore.clearChannels();
                        channels.clear();
                        JSONArray clientsArray = responseJson.getJSONArray("Channels");
                        // Each client object carries its id, code, logo and name plus a
                        // ChannelInfo array. Every channel copies its client's fields, so a client
                        // with three channels yields three rows.
                        for (int i = 0; i < clientsArray.length(); i++) {
                            JSONObject clientJson = clientsArray.getJSONObject(i);
                            String clientId = clientJson.getString("ClientId");
                            String clientCode = clientJson.getString("ClientCode");
                            String clientLogo = clientJson.getString("ClientLogo");
                            String clientTitle = clientJson.getString("ClientName");
                            JSONArray channelInfoArray = clientJson.getJSONArray("ChannelInfo");
                            for (int j = 0; j < channelInfoArray.length(); j++) {
                                JSONObject channelJson = channelInfoArray.getJSONObject(j);
                                ProductDetails channel = new ProductDetails();
                                String description = channelJson.getString("ChannelDescription");
                                String id = channelJson.getString("ChannelId");
                                String topic = channelJson.getString("ChannelTopic");
                                String name = channelJson.getString("ChannelName");
                                String createdDate = channelJson.getString("CreatedDate");
                                String isJoined = channelJson.getString("IsJoined");
                                String logo = channelJson.getString("Logo");
                                String joinedOn = channelJson.getString("JoinedDate");
                                String createdBy = channelJson.getString("CreatedBy");
                                // ProductDetails fields hold channel data: category is the
                                // description, tags the channel id, publisher the topic, updatedAt
                                // the name, language the creation date, title the joined flag,
                                // createdAt the join date and rating the creator. The adapter,
                                // search, comparator and join code read them through these same
                                // getters.
                                channel.setCategory(description);
                                channel.setTags(id);
                                channel.setPublisher(topic);
                                channel.setUpdatedAt(name);
                                channel.setLanguage(createdDate);
                                channel.setTitle(isJoined);
                                channel.setCreatedAt(joinedOn);
                                channel.setRating(createdBy);
                                // A non-empty logo name is appended to a fixed storage base URL.
                                // An empty one gives an empty URL rather than the bare base.
                                if (!TextUtils.isEmpty(logo))
                                    logoUrl = new StringBuilder().append("https://files.chatapp.example/storage/").append(logo).toString();
                                else
                                    logoUrl = "";
                                channel.setSubtitle(logoUrl);
                                // currency holds the client id, summary the client code, version
                                // the client logo URL and pricing the client name.
                                channel.setCurrency(clientId);
                                channel.setSummary(clientCode);
                                if (!TextUtils.isEmpty(clientLogo))
                                    clientLogoUrl =new StringBuilder().append("https://files.chatapp.example/storage/").append(clientLogo).toString();
                                else
                                    clientLogoUrl = "";
                                channel.setVersion(clientLogoUrl);
                                channel.setPricing(clientTitle);
                                channels.add(channel);
                                // Each channel is stored as soon as it is parsed, before the next
                                // one is read.
                                channelStore.insertChannel(channel);
                                loadChannelHistory(topic, channelJson);
                            }
                        }
                        // Written false only after the whole response has parsed. A failed or
                        // non-success fetch leaves the preference as it was.
                        AppUtils.commitBooleanPref("channels",false ,MainApplication.application);
                        // The fetched list is shown in server order; it is not passed through
                        // sortChannels here.
                        adapter = new ChannelsAdapter(context, channels);
                        channelList.setAdapter(adapter);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Joins one channel. execute takes six strings: the channel id and client id for the request,
     * the list position, the logo URL, the client name and the channel id used for local updates.
     */
    class JoinChannelTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(progressDialog != null)
                progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Arrays.copyOf builds a String[] from whatever array execute received. An element
            // that is not a String throws ArrayStoreException here, outside doJoin's try.
            return doJoin(java.util.Arrays.copyOf(params, params.length, String[].class));
        }

        @Override
        protected void onPostExecute(Object result) {
            onJoinResult((String) result);
        }

        protected String doJoin(String... params) {
            String result = "";
            try {
                requestJson = new JSONObject();
                // For example, params[2] = "3" makes selectedPosition 3. A non-numeric value
                // throws, the catch returns "", and onJoinResult only dismisses the dialog. These
                // are fragment fields, so a second join started before the first returns
                // overwrites them.
                selectedPosition = Integer.parseInt(params[2]);
                logoUrl = params[3];
                clientName = params[4];
                channelId = params[5];
                requestJson.put("ChannelId", params[0]);
                requestJson.put("ClientId", params[1]);
                // JoinStatus is sent as true on every call; this task only joins.
                requestJson.put("JoinStatus", true);
                requestJson.put("ImeiNo", ChatHelper.getImei(context));
                requestJson.put("CountryCode", ChatHelper.getCountryCode(context));
                requestJson.put("MobileNo", ChatHelper.getMasterContact(context));
                result = ChatHelper.postJson(requestJson, "JoinChannel");
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }


        /**
         * The dialog is dismissed before the empty check, so a failed request still closes it.
         */
        protected void onJoinResult(String response) {
            super.onPostExecute(response);
            ChatHelper.noOpLog("Result=========", new StringBuilder().append("Result======").append(response).toString());
            if(progressDialog != null)
                progressDialog.dismiss();
            if (response == null || TextUtils.isEmpty(response))
                return;
            try {
                JSONObject responseJson = new JSONObject(response);
                // The join response uses a lowercase "status" key, unlike the fetch response's
                // "Status".
                if (responseJson.has("status")) {
                    String status = responseJson.getString("status");
                    // Without a "date" in the response, joinedDate keeps its previous value, which
                    // is null at first. postJoinMessage formats it.
                    if (responseJson.has("date"))
                        joinedDate = responseJson.getString("date");
                    ProductDetails channel;
                    if (status.equalsIgnoreCase("success")) {
                        channelStore.setChannelJoined(channelId, "true");
                        Toast.makeText(context, "You following this Channel", Toast.LENGTH_LONG).show();
                        // The row is looked up by index before sortChannels moves it, so the flag
                        // lands on the tapped channel. The database row was updated by channelId
                        // just above.
                        channel = channels.get(selectedPosition);
                        channel.setTitle("true");
                        // Sorting reorders the very list the adapter holds, so
                        // notifyDataSetChanged is enough to move the joined row.
                        sortChannels();
                        adapter.notifyDataSetChanged();
                        // The message is stamped with the current minute, while its text uses
                        // joinedDate from the response.
                        postJoinMessage(channelId, DateUtils.currentIsoMinute(), clientName);
                        loadChannelHistory(channelId, responseJson);
                    } else if (status.equalsIgnoreCase("Invalid channel")) {
                        channel = channels.get(selectedPosition);
                        channelStore.deleteChannelById(channel.getTags());
                        channels.clear();
                        channels = channelStore.getChannels();
                        adapter = new ChannelsAdapter(context, channels);
                        channelList.setAdapter(adapter);
                        Toast.makeText(context, "This Channel no longer exists", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Stores a local "You joined" message, then builds and stores its chat overview, subscribes to
     * the channel over MQTT and broadcasts the overview. The message is inserted before
     * buildChatListItem, which is handed both the message and channelStore.
     */
    private void postJoinMessage(String channelId, String joinedMinute, String clientName) {
        String str;
        // The current time in milliseconds also serves as the message id.
        long id = System.currentTimeMillis();
        ChatData chatData;
        String stringDate = DateUtils.formatRelativeDateTime(DateUtils.parseFlexibleDate(joinedDate));
        // If the relative text contains "today", the message reads "You joined X channel <time>";
        // otherwise it reads "You joined X channel on <date>". The test uses parseFlexibleDate,
        // but the appended text uses parseFlexibleLongDate.
        if (stringDate.contains("today"))
            str = new StringBuilder().append("You joined ")
                    .append(clientName)
                    .append(" channel ")
                    .append(DateUtils.formatRelativeDateTime(DateUtils.parseFlexibleLongDate(joinedDate)))
                    .toString();
        else
            str = new StringBuilder().append("You joined ")
                    .append(clientName)
                    .append(" channel on ")
                    .append(DateUtils.formatRelativeDateTime(DateUtils.parseFlexibleLongDate(joinedDate)))
                    .toString();
        // Typed as a channel chat with the CHANNEL_USERS message type and SENT status, from the
        // master contact.
        chatData = new ChatData(id, channelId, str, joinedMinute, ChatType.CHAT_CHANNEL.toString(), MessageType.CHANNEL_USERS.toString(), 1, 1, 0, 0, 0L, MessageStatus.SENT.toString(), ChatHelper.getMasterContact(context), "", "", 0L);
        channelStore.insertMessage(chatData);
        ChatOverview chatOverview = ChatHelper.buildChatListItem(chatData, channelStore);
        channelStore.insertChatOverview(chatOverview);
        MqttServiceController.subscribe(context, channelId);
        AppUtils.broadcastChatOverview(MainApplication.application, "123", 1L, chatOverview, MessageAction.ADD_TEXT_MSG_CHATLIST);
    }


    /**
     * Called once per fetched channel with its topic and JSON, and after a successful join with
     * the channel id and the whole join response.
     */
    private void loadChannelHistory(String topic, JSONObject channelJson) {
        ContactSyncRunnable runnable = new ContactSyncRunnable(this, topic, channelJson);
        new Thread(runnable).run();
    }

    /**
     * Binds ProductDetails rows. It keeps the list it is given, so changes to that list show after
     * a notify call.
     */
    public class ChannelsAdapter extends RecyclerView.Adapter<ChannelsAdapter.ChannelViewHolder> {
        final ChannelsFragment fragment = ChannelsFragment.this;
        List<ProductDetails> items = new ArrayList<ProductDetails>();
        Context context;

        public ChannelsAdapter(Context context, List<ProductDetails> list) {
            this.items = list;
            this.context = context;
        }

        public void bindChannel(ChannelViewHolder holder, int position) {
            // Row 0 hides its divider so no line sits above the first channel.
            ProductDetails channel = items.get(position);
            if(position == 0)
                holder.dividerView.setVisibility(View.INVISIBLE);
            else
                holder.dividerView.setVisibility(View.VISIBLE);
            if (channel != null) {
                holder.nameView.setText(channel.getUpdatedAt());
                holder.descriptionView.setText(channel.getCategory());
                // Joined channels hide the button entirely, so the "Joined" text is set but never
                // seen. Any other flag value, including "false", shows Join.
                if (channel.getTitle().equals("true")) {
                    holder.joinButton.setText("Joined");
                    holder.joinButton.setVisibility(View.GONE);
                } else {
                    holder.joinButton.setText("Join");
                    holder.joinButton.setVisibility(View.VISIBLE);
                }
            }
            // Listeners are created on every bind so they capture this bind's holder, channel and
            // position, which matters when views are recycled.
            holder.joinButton.setOnClickListener(new JoinClickListener(this, holder, channel, position));
            holder.channelLayout.setOnClickListener(new ChatItemClickListener2(this, position, channel));
        }

        public ChannelViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ChannelsFragment.this.context).inflate(R.layout.channels_list_item, null);
            ChannelViewHolder mViewholder = new ChannelViewHolder(view);
            return mViewholder;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(ChannelViewHolder holder, int position) {
            bindChannel(holder, position);
        }

        @Override
        public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public class ChannelViewHolder extends RecyclerView.ViewHolder{
            Button joinButton;
            TextView nameView, descriptionView, createdByView;
            LinearLayout channelLayout;
            FrameLayout badgeContainer;
			View dividerView;


            public ChannelViewHolder(View view) {
                super(view);
                this.nameView = ((TextView) view.findViewById(R.id.name));
                this.nameView.setTypeface(ChannelsFragment.this.boldTypeface);
                this.descriptionView = ((TextView) view.findViewById(R.id.last_chat_msg));
                this.descriptionView.setTypeface(ChannelsFragment.this.regularTypeface);
				this.dividerView = view.findViewById(R.id.divider_view);
                this.channelLayout = ((LinearLayout) view.findViewById(R.id.channel_layout));
                this.joinButton = ((Button) view.findViewById(R.id.join_button));
                this.createdByView = (TextView) view.findViewById(R.id.unseen_msgs_cnt);
                this.badgeContainer = (FrameLayout) view.findViewById(R.id.badge_container);
                // The badge area is always hidden in channel rows.
                this.badgeContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True while a non-empty query is shown. SearchTextWatcher5 sets it; menu creation and search
     * collapse clear it.
     */
    boolean searchActive = false;

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so refreshReceiver receives only while the
        // fragment is resumed.
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this.refreshReceiver, new IntentFilter("com.galsano.gwc.fragment.refreshchannelslist"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the registration made in onResume.
        LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.refreshReceiver);
		// Row views are removed on every pause.
		if(channelList != null)
			channelList.removeAllViews();
    }
}
