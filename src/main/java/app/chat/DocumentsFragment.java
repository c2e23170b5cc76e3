/*
 * Shows image search results in a grid and lets the user pick some of them to return to the
 * calling activity. onCreateView builds the grid, an adapter over the shared results list, a
 * search request whose responses go to SearchCallback, and a scroll listener that pulls further
 * pages. The action bar holds a search box; SearchSubmitListener starts a search from it,
 * SelectClickListener numbers the picks, and the done action hands them back through setResult.
 * The listener classes read and write this fragment's package-visible fields directly, so results,
 * selectedCount, searchRequest, adapter and progressDialog are shared state.
 */
package app.chat;

import android.support.v4.view.MenuItemCompat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsano.gwc.ChatScreenActivity;
import com.galsano.gwc.attachments.imagesearch.ImageResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentsFragment extends Fragment implements
        android.view.View.OnClickListener,
        android.widget.AdapterView.OnItemClickListener {

    /**
     * Static so the listener classes can reach the box without a fragment reference; it is set in
     * setupSearchMenu and cleared in onDestroyView, so callers check it for null first.
     */
    public static EditText searchBox;
    /**
     * The message for a search that finds no images.
     */
    static int emptyMessageId = R.string.no_images_available;
    ImageAdapter adapter;
    /**
     * Filled by returnSelected from the results marked selected, and emptied when a new search
     * starts.
     */
    Set<ImageResult> selected = new HashSet<ImageResult>();
    /**
     * Number of results currently picked, from 0 to 15; each pick's display number is its rank
     * within this count.
     */
    int selectedCount;
    private View rootView;
    public ArrayList<ImageResult> results;
    ImageSearchRequest searchRequest;
    Context context;
    GridLayoutManager gridLayout;
    MenuItem searchMenuItem;
    MenuItem doneMenuItem;
    private GridView gridView;
    /**
     * Passed to setResult.
     */
    public int resultCode = Activity.RESULT_OK;
    boolean hasMore = true;
    /**
     * Created and shown by SearchSubmitListener; dismissed by SearchCallback when a page arrives
     * or fails, or at once when the query is empty.
     */
    LoadingDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_documents, container, false);
        context = getActivity();
        // The order matters: initGrid sets gridView, which initAdapter needs. searchRequest must
        // exist before the scroll listener is attached, because onScroll reads it.
        initGrid();
        initAdapter();
        initRequest();
        initScroll();
        // Without this call the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are never
        // invoked, so the search box and done action would not be set up.
        setHasOptionsMenu(true);
        return rootView;
    }

    private void initGrid() {
        gridView = (GridView) rootView.findViewById(R.id.grid_documents);
        gridLayout = new GridLayoutManager(getActivity(), 2);
        // The top padding is the action bar height plus one more dimension, so the first row of
        // the grid starts below the toolbar and not under it.
        int top = AppUtils.getActionBarSize(context) + AppUtils.getDimensionSize(context);
        gridView.setPadding(gridView.getPaddingLeft(), top,
                gridView.getPaddingRight(), gridView.getPaddingBottom());
        AttachmentActivity.toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        AppUtils.getActionBarSize(context);
    }

    private void initAdapter()
    {
        results = new ArrayList();
        adapter = new ImageAdapter(getActivity(), results);
        gridView.setAdapter( adapter);
    }

    private void initRequest()
    {
        searchRequest = new ImageSearchRequest(new SearchCallback(this));
    }

    private void initScroll()
    {
        gridView.setOnScrollListener(new InfiniteScrollListener(this));
    }

    /**
     * Returns the results array only when responseStatus is 200. Any other status, and any missing
     * or mistyped key, gives an empty array. Callers therefore always get a non-null array, and an
     * error adds nothing to the grid.
     */
    JSONArray parseResults(JSONObject jsonobject)
    {
        JSONArray jsonarray;
        jsonarray = new JSONArray();
        int i;
        try {
            i = jsonobject.getInt("responseStatus");
            if (i == 200)
                jsonarray = jsonobject.getJSONObject("responseData").getJSONArray("results");
        } catch (JSONException e) {

        }

        return jsonarray;
    }

    /**
     * Caches the views of one grid cell, stored as the cell's tag, so recycled cells skip the
     * findViewById lookups.
     */
    private static class ViewHolder
    {
        protected ImageView thumbnail;
        protected CheckBox checkBox;
        TextView indexText;
        LinearLayout overlay;
        FrameLayout container;

    }

    void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =(InputMethodManager)context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_done:
                returnSelected();
                break;
            case android.R.id.home:
                ((Activity) context).finish();
                break;
        }
        // Both handled items fall through to the superclass, and its return value is what gets
        // reported.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        setupSearchMenu(menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * Runs from both onCreateOptionsMenu and onPrepareOptionsMenu. Each call expands the search
     * item, replaces searchBox with the view now in the menu, clears its text and registers the
     * listeners again.
     */
    private void setupSearchMenu(Menu menu) {
        searchMenuItem = menu.findItem(R.id.menu_item_search);
        searchMenuItem.expandActionView();
        View view = menu.findItem(R.id.menu_item_search).getActionView();
        searchBox = (EditText) view.findViewById(R.id.search_edit_text);
        searchBox.setHint(AppUtils.getStringResource(context, R.string.label_search_images));
        searchBox.setText("");
        ((ImageView) view.findViewById(R.id.clear_button)).setOnClickListener(this);
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new SearchCollapseListener(this));
        searchBox.setOnEditorActionListener(new SearchSubmitListener(this));
    }

    @Override
    public void onClick(View view) {
        // The clear button is handled before the switch and only empties the text; it never
        // finishes the activity.
        if (view.getId() == R.id.clear_button) {
            if (searchBox != null)
                searchBox.setText("");
            return;
        }
        switch (view.getId()) {
            case R.id.back_button:
                ((Activity) context).finish();
                break;
            // These raw numeric ids are compared as they stand: the first returns the selection
            // like the done action, and the second finishes the activity like the back button.
            case 2131623961:
                returnSelected();
                break;
            case 2131624276:
                ((Activity) context).finish();
                break;
        }
    }

    /**
     * Does nothing when there are no results or none is selected, so the activity stays open.
     * Otherwise it returns the picks with resultCode and finishes.
     */
    private void returnSelected() {
        if (results != null && results.size() > 0) {
            for (ImageResult imageResult : results) {
                if (imageResult.isSelected())
                    selected.add(imageResult);
            }
            if (selected.size() > 0) {
                Bundle bundle = new Bundle();
                // The list takes its order from the HashSet, which is not the order of selection.
                // Each item's selection number stays in its own position field.
                bundle.putParcelableArrayList("parcel", new ArrayList(selected));
                Intent intent = new Intent(context, ChatScreenActivity.class);
                intent.putExtra("googleimages", "googleimages");
                intent.putExtras(bundle);
                ((Activity) context).setResult(resultCode, intent);
                ((Activity) context).finish();
                return;
            }
        }

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        searchMenuItem = menu.findItem(R.id.menu_item_search);
        doneMenuItem = menu.findItem(R.id.action_done);
        // Visibility here depends on whether any results exist, not on the selection.
        // SelectClickListener later shows or hides the item by selectedCount.
        if (results != null && results.size() > 0)
            doneMenuItem.setVisible(true);
        else
            doneMenuItem.setVisible(false);
        // Runs after the done item is set, so the search box is rebuilt and cleared on every menu
        // preparation.
        setupSearchMenu(menu);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onDestroyView() {
        // The static reference would otherwise keep pointing at a view of the destroyed layout.
        searchBox = null;
        super.onDestroyView();
    }

    /**
     * Shows the results list directly: initAdapter passes the fragment's own results list, so the
     * adapter sees every addAll and clear done by the other classes. After such changes,
     * notifyDataSetChanged must be called.
     */
    public class ImageAdapter extends BaseAdapter
    {

        Activity activity;
        ArrayList<ImageResult> items;
        // enclosing fragment, reached by SelectClickListener
        final DocumentsFragment fragment = DocumentsFragment.this;

        public ImageAdapter(Activity activity, ArrayList<ImageResult> arraylist)
        {
            this.activity = activity;
            items = arraylist;
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public Object getItem(int i)
        {
            return items.get(i);
        }

        @Override
        public long getItemId(int i)
        {
            return (long)i;
        }

        /**
         * Reuses the cell's ViewHolder when the grid hands back a recycled view, so only the bound
         * data changes. Thumbnail, overlay and index are reset on every call, because a recycled
         * cell may still show another item's selection state.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewgroup)
        {
            View rowView = view;
            DocumentsFragment.ViewHolder viewHolder
                        = null;
            ImageResult imageResult = items.get(i);
            if (view == null) {
                viewHolder = new DocumentsFragment.ViewHolder();
                LayoutInflater layoutInflater = activity.getLayoutInflater();
                rowView = layoutInflater.inflate(R.layout.attachment_item, null);
                rowView.setTag(viewHolder);
                viewHolder.thumbnail = (ImageView) rowView.findViewById(R.id.document_image);
                viewHolder.overlay = (LinearLayout) rowView.findViewById(R.id.overlay_view);
                viewHolder.indexText = (TextView) rowView.findViewById(R.id.select_text_index);
                viewHolder.checkBox = (CheckBox) rowView.findViewById(R.id.document_select);
                viewHolder.container = (FrameLayout) rowView.findViewById(R.id.document_container);
            } else {
                viewHolder  = (DocumentsFragment.ViewHolder) view.getTag();
            }

            // The thumbnail is requested at 170 by 170.
            MainApplication.loadAvatar(activity, imageResult.getThumbUrl(), viewHolder.thumbnail, false, false, 170 ,170, null);
            if(imageResult.isSelected()) {
                viewHolder.indexText.setVisibility(View.VISIBLE);
                viewHolder.overlay.setVisibility(View.VISIBLE);
                viewHolder.indexText.setText(""+imageResult.getPosition());
            } else {
                viewHolder.indexText.setVisibility(View.GONE);
                viewHolder.overlay.setVisibility(View.GONE);
            }
            // A new listener is attached on every bind because a recycled cell can now show a
            // different position.
            viewHolder.container.
                    setOnClickListener(new SelectClickListener(this, i));
            return rowView;
        }
    }
}
