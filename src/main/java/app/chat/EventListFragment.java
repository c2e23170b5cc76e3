package app.chat;

import android.support.v4.view.MenuItemCompat;

import android.support.v4.content.LocalBroadcastManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * The "Events" tab of MainActivity: the events kept in ChatDatabase, in sections (recent event
 * requests, upcoming, past) or filtered to one of them, with a search field in the menu.
 * The lists handed to EventListAdapter are in reverse display order, because the adapter
 * reverses what it is given.
 */
public class EventListFragment extends Fragment {

    /** Sent after an event was changed or deleted here on the device; the list reloads. */
    public static final String EVENT_RECEIVER_ACTION = "com.galsano.gwc.events.reload";

    static final int FILTER_UPCOMING = 0;
    static final int FILTER_PAST = 1;
    static final int FILTER_MY_EVENTS = 2;
    static final int FILTER_INVITES = 3;
    static final int FILTER_ALL = 4;

    static Menu menu;
    static Context context;
    /** The rows shown now, headers included. */
    static ArrayList<ThemeRecord> displayedEvents = new ArrayList<ThemeRecord>();
    /** The "Recent Event Requests" header and the invitations not yet opened; empty when there are none. */
    static ArrayList<ThemeRecord> pendingRequests = new ArrayList<ThemeRecord>();

    ChatDatabase eventStore;
    ArrayList<ThemeRecord> storedEvents = new ArrayList<ThemeRecord>();
    ArrayList<ThemeRecord> sectionedEvents = new ArrayList<ThemeRecord>();
    ArrayList<ThemeRecord> todayEvents = new ArrayList<ThemeRecord>();
    RecyclerView eventList;
    View emptyView;
    TextView bannerText;
    EditText searchInput;
    PopupWindow filterPopup;
    boolean menuPending = false;
    boolean pendingRefresh = false;
    int currentFilter = FILTER_ALL;
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
    SimpleDateFormat DATE_FORMAT_DEFAULT = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
    private View rootView;

    BroadcastReceiver loadReceiver = new EventsLoadReceiver(this);
    BroadcastReceiver syncReceiver = new EventsSyncReceiver(this);
    BroadcastReceiver requestsReceiver = new SyncRefreshReceiver(this);
    BroadcastReceiver statusReceiver = new ConnectionStatusReceiver4(this);

    /**
     * Section number and title are stored in the arguments under "someInt" and "someTitle".
     */
    public static EventListFragment newInstance(int number, String title) {
        EventListFragment fragment = new EventListFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", number);
        args.putString("someTitle", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_event_list, container, false);
        context = getActivity();
        eventStore = MainApplication.getDatabase(context);
        eventList = (RecyclerView) rootView.findViewById(R.id.event_list);
        eventList.setLayoutManager(new LinearLayoutManager(context));
        eventList.setHasFixedSize(false);
        emptyView = rootView.findViewById(R.id.empty_view);
        bannerText = (TextView) rootView.findViewById(R.id.status_banner);
        View.OnClickListener toolbarListener = new ToolbarClickListener5(this);
        rootView.findViewById(R.id.addEvent).setOnClickListener(toolbarListener);
        rootView.findViewById(R.id.addImageButton).setOnClickListener(toolbarListener);

        // Leave room above the list for the toolbar and the tabs, which slide away on scrolling.
        int actionBarSize = AppUtils.getActionBarSize(context);
        eventList.setPadding(eventList.getPaddingLeft(), actionBarSize + AppUtils.getDimensionSize(context),
                eventList.getPaddingRight(), eventList.getPaddingBottom());
        eventList.setOnScrollListener(new ToolbarSlideCallback(this, context, actionBarSize));

        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        manager.registerReceiver(loadReceiver, new IntentFilter(EVENT_RECEIVER_ACTION));
        manager.registerReceiver(syncReceiver, new IntentFilter("com.galsano.gwc.events.refresh"));
        manager.registerReceiver(requestsReceiver, new IntentFilter("com.galsano.gwc.events"));
        manager.registerReceiver(statusReceiver, new IntentFilter("com.galsano.gwc.fragment.chatscreen"));

        loadEvents();
        setHasOptionsMenu(true);
        return rootView;
    }

    /**
     * Reads the stored events on a worker thread and shows them with the current filter. With
     * pendingRefresh set and a connection, the events are fetched from the server first; the
     * service announces the new data with "com.galsano.gwc.events.refresh".
     */
    void loadEvents() {
        if (pendingRefresh && AppUtils.isNetworkConnected(context)) {
            pendingRefresh = false;
            context.startService(new Intent(context, InvolvedGroupsService.class));
        }
        new LoadEventsTask(this).execute();
    }

    /**
     * Builds the rows for one filter from storedEvents and shows them. FILTER_ALL shows every
     * section with a header; the other filters show one section.
     */
    void showFilter(int filter) {
        if (eventList == null || context == null) {
            return;
        }
        currentFilter = filter;
        ArrayList<String> recentIds = eventStore.getRecentEvents();
        String myImei = ChatHelper.getImei(context);
        Date now = new Date();
        ArrayList<ThemeRecord> requests = new ArrayList<ThemeRecord>();
        ArrayList<ThemeRecord> upcoming = new ArrayList<ThemeRecord>();
        ArrayList<ThemeRecord> past = new ArrayList<ThemeRecord>();
        ArrayList<ThemeRecord> mine = new ArrayList<ThemeRecord>();
        ArrayList<ThemeRecord> invites = new ArrayList<ThemeRecord>();
        for (ThemeRecord event : storedEvents) {
            boolean isMine = myImei != null && myImei.equals(event.getRegion());
            if (isMine) {
                mine.add(event);
            } else {
                invites.add(event);
            }
            if (!isMine && recentIds.contains(event.getCategory())) {
                requests.add(event);
            } else if (isPast(event, now)) {
                past.add(event);
            } else {
                upcoming.add(event);
            }
        }

        ArrayList<ThemeRecord> rows = new ArrayList<ThemeRecord>();
        pendingRequests = new ArrayList<ThemeRecord>();
        if (requests.size() > 0) {
            Collections.sort(requests, new EventDateAscComparator(this));
            pendingRequests.add(header("Recent Event Requests"));
            pendingRequests.addAll(requests);
        }
        switch (filter) {
            case FILTER_UPCOMING:
                Collections.sort(upcoming, new UpcomingEventDateComparator(this));
                addSection(rows, "Upcoming", upcoming);
                break;
            case FILTER_PAST:
                Collections.sort(past, new PastEventDateComparator(this));
                addSection(rows, "Past", past);
                break;
            case FILTER_MY_EVENTS:
                Collections.sort(mine, new MyEventDateComparator(this));
                addSection(rows, "My Events", mine);
                break;
            case FILTER_INVITES:
                Collections.sort(invites, new EventDateAscComparator(this));
                addSection(rows, "Invites", invites);
                break;
            default:
                rows.addAll(pendingRequests);
                Collections.sort(upcoming, new UpcomingEventDateComparator(this));
                addSection(rows, "Upcoming", upcoming);
                Collections.sort(past, new EventDateDescComparator(this));
                addSection(rows, "Past", past);
                break;
        }
        displayedEvents = rows;
        sectionedEvents = new ArrayList<ThemeRecord>(rows);
        Collections.reverse(sectionedEvents);

        if (rows.size() > 0) {
            eventList.setAdapter(new EventListAdapter(sectionedEvents, context));
            eventList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            eventList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void addSection(ArrayList<ThemeRecord> rows, String title, ArrayList<ThemeRecord> events) {
        if (events.size() > 0) {
            rows.add(header(title));
            rows.addAll(events);
        }
    }

    /** A section header row: a code and no title (language), as EventListAdapter expects. */
    private ThemeRecord header(String title) {
        ThemeRecord header = new ThemeRecord();
        header.code = title;
        return header;
    }

    /** An event is past once its end date (status) is before now; an unreadable date counts as upcoming. */
    private boolean isPast(ThemeRecord event, Date now) {
        try {
            SimpleDateFormat parseFormat = new SimpleDateFormat("dd/MM/yyyyHH:mm:ssZZZ");
            return parseFormat.parse(event.getStatus().replace(" ", "+")).before(now);
        } catch (Exception e) {
            return false;
        }
    }

    /** The time stamped on the "events" notification rows. */
    String currentTimestamp() {
        return DATE_FORMAT_DEFAULT.format(new Date());
    }

    void logCachedEvents() {
        Log.d("EventListFragment", "cached events: " + (storedEvents != null ? storedEvents.size() : 0));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        EventListFragment.menu = menu;
        MenuItem search = menu.add(Menu.NONE, R.id.search_events, Menu.NONE, "Search");
        MenuItemCompat.setActionView(search, R.layout.menu_action_action_search);
        MenuItemCompat.setShowAsAction(search, MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        searchInput = (EditText) MenuItemCompat.getActionView(search).findViewById(R.id.search_edit);
        searchInput.addTextChangedListener(new SearchTextWatcher19(this));
        MenuItemCompat.setOnActionExpandListener(search, new SearchMenuItemListener2(this));
        menu.add(Menu.NONE, R.id.show_upcoming, Menu.NONE, "Upcoming");
        menu.add(Menu.NONE, R.id.show_past_events, Menu.NONE, "Past events").setVisible(false);
        menu.add(Menu.NONE, R.id.refresh_events, Menu.NONE, "Refresh");
        menu.add(Menu.NONE, R.id.expand_events, Menu.NONE, "All events");
        menu.add(Menu.NONE, R.id.collapse_events, Menu.NONE, "Filter");
        menu.add(Menu.NONE, R.id.top_overflow, Menu.NONE, "More").setVisible(false);
        menu.add(Menu.NONE, R.id.saved_events, Menu.NONE, "Saved events").setVisible(false);
        menu.add(Menu.NONE, R.id.save_events, Menu.NONE, "Save events").setVisible(false);
        menu.add(Menu.NONE, R.id.search_notes, Menu.NONE, "Search notes").setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.show_upcoming:
                showFilter(FILTER_UPCOMING);
                menu.findItem(R.id.show_upcoming).setVisible(false);
                menu.findItem(R.id.show_past_events).setVisible(true);
                return true;
            case R.id.show_past_events:
                showFilter(FILTER_PAST);
                menu.findItem(R.id.show_past_events).setVisible(false);
                menu.findItem(R.id.show_upcoming).setVisible(true);
                return true;
            case R.id.refresh_events:
                pendingRefresh = true;
                loadEvents();
                return true;
            case R.id.expand_events:
                showFilter(FILTER_ALL);
                return true;
            case R.id.collapse_events:
                showFilterPopup();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** An event made on the edit screen (result 123) is fetched from the server with the others and shown. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123 && resultCode == 123) {
            pendingRefresh = true;
            loadEvents();
        }
    }

    /** A popup under the toolbar that narrows the list to one section. */
    private void showFilterPopup() {
        LinearLayout choices = new LinearLayout(context);
        choices.setOrientation(LinearLayout.VERTICAL);
        choices.setBackgroundColor(0xFFFFFFFF);
        String[] names = {"Upcoming", "Past", "My Events", "Invites", "All"};
        for (int i = 0; i < names.length; i++) {
            TextView choice = new TextView(context);
            choice.setText(names[i]);
            choice.setPadding(40, 30, 40, 30);
            final int filter = i;
            choice.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    filterPopup.dismiss();
                    new FilterTask(EventListFragment.this).execute(filter);
                }
            });
            choices.addView(choice);
        }
        filterPopup = new PopupWindow(choices, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        filterPopup.setOutsideTouchable(true);
        eventList.setOnTouchListener(new PopupDismissTouchListener(this));
        filterPopup.showAsDropDown(MainActivity.toolbar);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        manager.unregisterReceiver(loadReceiver);
        manager.unregisterReceiver(syncReceiver);
        manager.unregisterReceiver(requestsReceiver);
        manager.unregisterReceiver(statusReceiver);
        if (filterPopup != null && filterPopup.isShowing()) {
            filterPopup.dismiss();
        }
        rootView = null;
        searchInput = null;
    }

    /**
     * Reads the stored events, oldest first, off the main thread, then shows them with the
     * current filter.
     */
    static class LoadEventsTask extends AsyncTask<Void, Void, ArrayList<ThemeRecord>> {
        final EventListFragment fragment;

        LoadEventsTask(EventListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected ArrayList<ThemeRecord> doInBackground(Void... params) {
            ArrayList<ThemeRecord> events = fragment.eventStore.getEvents();
            if (events != null) {
                Collections.sort(events, new EventDateComparatorInner(this));
            }
            return events;
        }

        @Override
        protected void onPostExecute(ArrayList<ThemeRecord> events) {
            fragment.storedEvents = events != null ? events : new ArrayList<ThemeRecord>();
            MainActivity.pendingIds = fragment.eventStore.getRecentEvents();
            if (MainActivity.tabStrip != null) {
                MainActivity.tabStrip.update();
            }
            fragment.showFilter(fragment.currentFilter);
        }
    }

    /** Rereads the stored events, newest first, then applies the chosen filter on the main thread. */
    static class FilterTask extends AsyncTask<Integer, Void, Integer> {
        final EventListFragment fragment;

        FilterTask(EventListFragment fragment) {
            this.fragment = fragment;
        }

        ArrayList<ThemeRecord> events;

        @Override
        protected Integer doInBackground(Integer... filters) {
            events = fragment.eventStore.getEvents();
            if (events != null) {
                Collections.sort(events, new EventDateComparator(fragment));
            }
            return filters[0];
        }

        @Override
        protected void onPostExecute(Integer filter) {
            if (events != null) {
                fragment.storedEvents = events;
            }
            new Handler().post(new IntegerRunnable(this, filter));
        }
    }
}
