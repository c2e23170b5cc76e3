/*
 * Shows the device's image folders as a two-column grid of Building entries. onCreateView reads
 * the contact arguments, builds the adapter over the shared buildings list, and starts
 * GalleryLoadTask on a new thread, which runs loadBuildings. loadBuildings queries MediaStore
 * images and groups them by folder name. It then posts each entry to the handler created on the UI
 * thread, where the entry is added to the list and refreshTask redraws the grid. A result with
 * request code 0 is forwarded to the host activity, which then finishes.
 */
package app.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsano.gwc.attachments.Building;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"unchecked", "unused"})
public class GalleryFragment extends Fragment implements ActivityCallbacks {
    Context context;
    private View rootView;
    private RecyclerView recyclerView;
    AttachmentAdapter adapter;
    private ArrayList<Building> buildings;
    private String contactNumber;
    private String contactName;
    private String chatType;
    Handler handler;
    private int pendingCount = 0;
    private TextView emptyText;
    private boolean resultPending = true;
    // Result code set on the host when a launched activity does not return RESULT_OK.
    public int cancelResultCode = 0;
    public int okResultCode = Activity.RESULT_OK;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_gallery, container, false);
        context = getActivity();
        handler = new Handler();
        buildings = new ArrayList<Building>();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.thumbnailsgrid);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.setHasFixedSize(false);
        // Top padding is the action bar height plus AppUtils.getDimensionSize, e.g. 168 and 144 px
        // push the first row down by 312 px.
        int margin = AppUtils.getActionBarSize(context) + AppUtils.getDimensionSize(context);
        recyclerView.setPadding(recyclerView.getPaddingLeft(), margin, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        emptyText = (TextView) rootView.findViewById(R.id.empty);
        Bundle bundle = getArguments();
        if (bundle != null) {
            contactNumber = bundle.getString("contactnum");
            contactName = bundle.getString("contactName");
            chatType = bundle.getString("chatType");
        }
        // Initialize the adapter
        initAdapter();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        resultPending = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Intent returnIntent;
        if (resultCode == Activity.RESULT_OK) {
            ArrayList files = null;
            Bundle resultBundle = intent != null ? intent.getExtras() : null;
            files = resultBundle != null ? resultBundle.getParcelableArrayList("parcel") : null;
            resultPending = false;
            if (requestCode == 0) {
                returnIntent = new Intent();
                ((Activity) context).setResult(okResultCode, returnIntent);
                Bundle returnbundle = new Bundle();
                returnbundle.putParcelableArrayList("parcel", files);
                returnIntent.putExtras(returnbundle);
                ((Activity) context).finish();

            }
        } else {
            // Any non-OK result sets cancelResultCode on the host without finishing it.
            returnIntent = new Intent();
            ((Activity) context).setResult(cancelResultCode, returnIntent);
        }
    }

    // Runs on the loader thread. It queues each entry to be appended to the shared buildings list,
    // followed by refreshTask, on the handler's thread so views update there.
    final ArrayList<Building> loadBuildings() {
        // Per folder name: the image count, and the id and path of the last row seen for that
        // folder.
        HashMap<String, Integer> buildingsAndCount = new HashMap<String, Integer>();
        HashMap<String, Integer> buildingMapWithId = new HashMap<String, Integer>();
        HashMap<String, String> buildingMapWithPath = new HashMap<String, String>();
        // Taken from the cursor's row count, so it also includes rows skipped below for a null or
        // profile-picture path.
        int totalNumberOfImages = 0;
        Cursor cursor = null;
        String lastFilePathFound = "";
        Set<String> buildingsArray = new HashSet<String>();
        String[] projection;
        Uri images;
        // Find the last image
        projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_MODIFIED,
        };
        images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Sorting by DATE_MODIFIED ascending means the id and path kept last for each folder
        // belong to its most recently modified image. The same holds for lastFilePathFound across
        // all folders.
        cursor = context.getContentResolver().query(images, projection, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " asc");
        try {
            if (cursor != null) {
                totalNumberOfImages = cursor.getCount();

                if (cursor.moveToFirst()) {

                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                    int columnID = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                    int columnData = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    int currentId;
                    do {
                        String bucketName = cursor.getString(columnIndex);
                        String data = cursor.getString(columnData);
                        // Rows without a file path, or with /UandME/profilepics in it, are left
                        // out of every folder.
                        if (data != null && !data.contains("/UandME/profilepics")) {
                            buildingsArray.add(bucketName);
                            buildingMapWithPath.put(bucketName, data);
                            lastFilePathFound = data;
                            if (buildingsAndCount.containsKey(bucketName)) {
                                // add count to the building
                                int count = buildingsAndCount.get(bucketName);
                                count++;
                                currentId = cursor.getInt(columnID);
                                buildingsAndCount.put(bucketName, count);
                            } else {
                                currentId = cursor.getInt(columnID);
                                buildingsAndCount.put(bucketName, 1);
                            }
                            buildingMapWithId.put(bucketName, currentId);
                        }
                    } while (cursor.moveToNext());

                }
            }
        } catch (Exception ex) {

            ex.printStackTrace();
        } finally {

            // Closed in finally so the cursor is released even when reading a row throws.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        List<String> buildingNames = new ArrayList<String>();
        // These names lead the list in this fixed order when present; the rest follow, sorted by
        // NameComparator.
        String[] defaultOnTop = new String[]{"Camera", "All Pictures", "UandMe", "WhatsApp", "WhatsApp Images"};
        List<String> listCopy = new ArrayList<String>();
        listCopy.addAll(buildingsArray);
        int defaultOnTopLength = defaultOnTop.length;
        for (int i = 0; i < defaultOnTopLength; i++) {

            if (listCopy.contains(defaultOnTop[i])) {
                buildingNames.add(defaultOnTop[i]);
                listCopy.remove(defaultOnTop[i]);
            }
        }
        Collections.sort(listCopy, new NameComparator());
        buildingNames.addAll(listCopy);
        try {
            // Folders {Screenshots, Camera, Download} become [Camera, Download, Screenshots] and
            // then [Camera, All Pictures, Download, Screenshots]. With no folders at all, add(1,
            // …) throws on the empty list and is caught, so no entries are posted.
            if (!buildingNames.contains("All Pictures")) {
                buildingNames.add(1, "All Pictures");
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        int totalBuildings = buildingNames.size();
        for (int i = 0; i < totalBuildings; i++) {
            String building = buildingNames.get(i);
            final Building entry;
            // Index 1 is built as the combined All Pictures entry, whatever name sits there, using
            // the total count, id 0 and the newest path.
            if (i == 1) {
                entry = new Building("All Pictures", totalNumberOfImages, null, 0, lastFilePathFound);
            } else {
                // Every other name came from buildingsArray, whose names all have keys in the
                // three maps, so these unboxing lookups find a value.
                int count = buildingsAndCount.get(building);
                int id = buildingMapWithId.get(building);
                String path = buildingMapWithPath.get(building);
                entry = new Building(building, count, null, id, path);
            }
            // The list is changed only on the handler's thread, the one that ran onCreateView, and
            // refreshTask runs after each addition.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    buildings.add(entry);
                    refreshTask.run();
                }
            });
        }

        // Returned before the posted entries are added; GalleryLoadTask ignores this value.
        return buildings;
    }

    public class NameComparator implements Comparator<Object> {
        @Override
        public int compare(Object lhs, Object rhs) {
            String first = (String) lhs;
            String second = (String) rhs;
            if (first == null || second == null)
                return first == null ? (second == null ? 0 : -1) : 1;
            return first.toLowerCase().compareTo(second.toLowerCase());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home sets resultPending to false and consumes the event; every other item is left
        // unhandled.
        boolean result = false;
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                resultPending = false;
                result = true;
                break;
        }
        return result;
    }

    private void initAdapter() {
        try {
            // The adapter wraps the same list that loadBuildings fills, so notifyDataSetChanged is
            // enough to show new entries.
            adapter = new AttachmentAdapter(getActivity(), buildings, contactNumber, contactName, chatType);
            recyclerView.setAdapter(adapter);
            // Loading runs off the UI thread because loadBuildings queries the content resolver.
            new Thread(loadTask).start();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Created with the fragment, so it exists before onCreateView calls initAdapter.
    Runnable loadTask = new GalleryLoadTask(this);
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // adapter is null after onStop, so entries posted after that are still added to the
            // list but no views are touched.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                // An empty list hides the grid; any entry shows it again.
                if (buildings != null && buildings.size() == 0)
                    recyclerView.setVisibility(View.GONE);
                else
                    recyclerView.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        // Dropping both references makes refreshTask skip view updates from later posts.
        if (adapter != null) {
            adapter = null;
            recyclerView = null;
        }
    }

}
