/*
 * Lets the user pick document files from device storage and hands the chosen paths back to the
 * calling activity. On start it reads the mount table to look for a second storage volume. If one
 * is found, the user first chooses between primary and second storage; otherwise the primary
 * external storage is scanned at once. Each scan runs on a worker thread through FileScanTask,
 * which walks currentDirectory into fileList and posts RefreshTask so that sortAndShowFiles
 * rebuilds the adapter on the main thread. Search text narrows the shown rows through filterFiles,
 * and the select controls return selectedPaths through finishWithSelection.
 */
package app.chat;

import android.support.v4.view.MenuItemCompat;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class AttachmentPicker extends BaseActivity implements View.OnClickListener
{
    EditText searchEdit;
    TextView searchHeaderText;
    /**
     * Root directory that FileScanTask walks; it is set just before each scan thread is started.
     */
    File currentDirectory;
    /**
     * Absolute paths of the chosen files. getView marks a row checked when its absolute path is in
     * this set, and finishWithSelection returns its contents; as a set it keeps one entry even if
     * a path is added twice.
     */
    Set<String> selectedPaths;
    /**
     * Matches from the latest scan. FileScanTask swaps in a fresh list before walking, so an
     * adapter built earlier keeps its old list until sortAndShowFiles builds a new adapter.
     */
    ArrayList<File> fileList;
    /**
     * Search matches, rebuilt by filterFiles and emptied by sortAndShowFiles.
     */
    ArrayList<File> filteredList;
    /**
     * File names appended by scanDirectory alongside fileList; the list is created only in
     * onCreate.
     */
    private ArrayList<String> fileNames;
    FileListAdapter fileAdapter;
    /**
     * Created on the main thread in onCreate, so refreshTask posted from the scan thread runs on
     * the main thread.
     */
    Handler handler;

    /**
     * Shown before each scan, dismissed by FileScanTask when the walk ends, and by onDestroy if it
     * is still showing.
     */
    ProgressDialog loadingDialog;
    private LinearLayout sdCardLayout;
    private TextView selectedStorageInfoText;
    private TextView externalStorageInfoText;
    private LinearLayout storageListLayout;
    private LinearLayout rescanLayout;
    private TextView storageTitleText;
    private TextView emptyText;
    private ListView fileListView;
    private TextView selectionTitleText;
    private TextView selectionSubtitleText;
    private TextView storageNameText;
    private Typeface titleTypeface;
    private Typeface detailTypeface;
    MenuItem searchMenuItem;
    private ImageView storageIcon;
    View actionBarView;
    View selectionBarView;
    /**
     * True when detectStorageDevices found a second volume. Back and home then return to the
     * storage list instead of closing, and onPrepareOptionsMenu hides search.
     */
    private boolean storageListShown;
    /**
     * Mount point of the second volume picked by detectStorageDevices; empty until that method
     * sets it. openCurrentPath scans it.
     */
    private String currentPath;

    /**
     * scanTask runs on a new Thread for each scan; refreshTask is posted to handler when that scan
     * finishes.
     */
    Runnable scanTask, refreshTask;
    TextWatcher searchWatcher;
    AdapterView.OnItemLongClickListener itemLongClickListener;
    AdapterView.OnItemClickListener itemClickListener;
    private Comparator<File> dateComparator;
    /**
     * True while the selection bar replaces the normal bar; leaving it clears selectedPaths.
     */
    boolean selectionMode;

    /**
     * Helpers are bound to this instance here, so they already exist when onCreate attaches them
     * to the list and the menu.
     */
    public AttachmentPicker()
    {
        currentPath = "";
        selectionMode = false;
        storageListShown = false;
        scanTask = new FileScanTask(this);
        refreshTask = new RefreshTask(this);
        searchWatcher = new SearchTextWatcher(this);
        itemLongClickListener = new AttachmentLongClickListener(this);
        itemClickListener = new AttachmentClickListener(this);
        dateComparator = new FileDateComparator(this);
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setupActionBar();
        resetTitle(true);
        setupSelectionBar();
        handler = new Handler();
        titleTypeface = AppUtils.getAvenirMediumTypeface(this);
        detailTypeface = AppUtils.getAvenirRomanTypeface(this);
        AppUtils.unusedLabel = "";
        // Fresh collections are made on every create; each scan replaces fileList again.
        selectedPaths = new HashSet<String>();
        fileList = new ArrayList<File>();
        fileNames = new ArrayList<String>();
        // These views must be found before detectStorageDevices runs, because that method writes
        // the storage title, icon, name and both free-space texts.
        selectedStorageInfoText = (TextView)findViewById(R.id.storage_name);
        externalStorageInfoText = (TextView)findViewById(R.id.device_storage_info);
        storageNameText = (TextView)findViewById(R.id.device_name);
        storageIcon = (ImageView)findViewById(R.id.storage_image);
        storageListLayout = (LinearLayout)findViewById(R.id.list_rescan_layout);
        rescanLayout = (LinearLayout)findViewById(R.id.rescan_layout);
        sdCardLayout = (LinearLayout)findViewById(R.id.sd_card_layout);
        storageTitleText = (TextView)findViewById(R.id.storage_heading);
        rescanLayout.setOnClickListener(this);
        sdCardLayout.setOnClickListener(this);
        // The extra external-card rows are always hidden; sdCardLayout alone stands for the second
        // volume.
        LinearLayout extSdListLayout = (LinearLayout)findViewById(R.id.ext_sd_list_layout);
        extSdListLayout.setVisibility(View.GONE);
        LinearLayout extSdCardLayout = (LinearLayout)findViewById(R.id.ext_sd_card_layout);
        extSdCardLayout.setVisibility(View.GONE);
        emptyText = (TextView)findViewById(R.id.empty_list_view);
        fileListView = (ListView)findViewById(R.id.default_file_picker_list);
        fileListView.setOnItemClickListener(itemClickListener);
        fileListView.setOnItemLongClickListener(itemLongClickListener);
        // Multiple-choice mode lets several rows be checked at once; the check icon itself is
        // drawn from selectedPaths in getView.
        fileListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        fileAdapter = new FileListAdapter(getApplicationContext(), fileList, null);
        fileListView.setAdapter(fileAdapter);
        // With a second volume, the storage list is shown and nothing is scanned yet. Otherwise
        // the primary external storage is scanned at once.
        if(detectStorageDevices())
        {
            storageListShown = true;
            fileListView.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            storageListLayout.setVisibility(View.VISIBLE);
            sdCardLayout.setVisibility(View.VISIBLE);
            // searchMenuItem is only set in onPrepareOptionsMenu, so it can still be null here;
            // that method hides search from storageListShown anyway.
            if(searchMenuItem != null)
                searchMenuItem.setVisible(false);
        } else
        {
            storageListShown = false;
            storageListLayout.setVisibility(View.GONE);
            // Indeterminate dialog (last argument true) that stays up until FileScanTask dismisses
            // it.
            loadingDialog = ProgressDialog.show(AttachmentPicker.this, AppUtils.getStringResource(getApplicationContext(), R.string.loading), AppUtils.getStringResource(getApplicationContext(), R.string.loading_files), true);
            currentDirectory = new File(Environment.getExternalStorageDirectory().toString());
            (new Thread(scanTask)).start();
            // The adapter still wraps the empty list it was built with, so right after the thread
            // starts the empty text shows. sortAndShowFiles sets the final visibility.
            fileListView.setVisibility(fileAdapter.isEmpty() ? View.GONE : View.VISIBLE);
            emptyText.setVisibility(fileAdapter.isEmpty() ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Depth-first recursive walk, run on the scan thread, that appends each matching file under
     * directory to fileList. listFiles returns null for an unreadable path or a non-directory, and
     * that subtree is then skipped.
     */
    public void scanDirectory(File directory)
    {
        // Suffix matching is case-sensitive, so "a.PDF" is not picked up. ".xlsx" does not end
        // with ".xls", so each needs its own entry.
        String extensions[] = {".txt", ".csv", ".doc", ".pdf", ".xls", ".zip", ".xlsx", ".apk", ".rtf", ".docx", ".xls", ".ppt", ".pptx", ".pps", ".xlr", ".zipx", ".rar"};
        File files[] = directory.listFiles();
        if (files != null)
        {
            for (int i = 0; i < files.length; i++)
            {
                if (files[i].isDirectory())
                {
                    scanDirectory(files[i]);
                } else
                {
                    for (int j = 0; j < extensions.length; j++)
                    {
                        // For example, "report.pdf" matches ".pdf" and is checked for exclusion,
                        // while "photo.jpg" matches nothing and is ignored.
                        if (files[i].getName().endsWith(extensions[j]))
                        {
                            try
                            {
                                String specialFilePath = files[i].getPath();
                                File pathObj = new File(specialFilePath);
                                String excludeDirName = "uandme/doc/sent";
                                // Both the path and excludeDirName are lowercased, so a file under
                                // that directory in any letter case is skipped, while one
                                // elsewhere is kept.
                                if (pathObj != null &&
                                        pathObj.exists() &&
                                        (excludeDirName == null ||
                                                !pathObj.getAbsolutePath().toLowerCase(Locale.ENGLISH).contains(excludeDirName.toLowerCase(Locale.ENGLISH))))
                                {
                                    fileList.add(pathObj);
                                    fileNames.add(pathObj.getName());
                                }
                            } catch (IllegalStateException illegalstateexception)
                            {
                                illegalstateexception.printStackTrace();
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            // one matching extension is enough; avoids listing a file twice
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Tears down in an order that keeps late callbacks away from the views this method drops.
     */
    protected void onDestroy()
    {
        super.onDestroy();
        try
        {
            // Removes a pending refresh so sortAndShowFiles cannot run against the views nulled
            // below.
            if(handler != null)
                handler.removeCallbacks(refreshTask);
            // Dismissing here keeps the dialog window from outliving the activity.
            if(loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
            if(fileListView != null)
                fileListView.removeAllViewsInLayout();
            emptyText = null;
            storageTitleText = null;
            storageNameText = null;
            selectedStorageInfoText = null;
            externalStorageInfoText = null;
            storageIcon = null;
            searchEdit = null;
            storageListLayout = null;
            rescanLayout = null;
            sdCardLayout = null;
        }catch(Exception e)
        {
            e.printStackTrace();
        }

    }

    public void onClick(View view)
    {
        switch (view.getId())
        {
            // Each of these ids closes the picker without calling setResult, so the caller gets
            // RESULT_CANCELED.
            case 2131623942:
            case R.id.back_layout:
            case android.R.id.home:
                finish();
                break;

            case R.id.rescan_layout: //Rescan Layout
                try
                {
                    if(searchMenuItem != null)
                        searchMenuItem.setVisible(true);
                    storageListLayout.setVisibility(View.GONE);
                    fileListView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.GONE);
                    // Rescans the primary external storage from scratch, with the same steps
                    // onCreate uses when no second volume exists.
                    fileList = new ArrayList<File>();
                    loadingDialog = ProgressDialog.show(AttachmentPicker.this, AppUtils.getStringResource(getApplicationContext(), R.string.loading), AppUtils.getStringResource(getApplicationContext(), R.string.loading_files), true);
                    currentDirectory = new File(Environment.getExternalStorageDirectory().toString());
                    (new Thread(scanTask)).start();
                    // These reflect whichever list the current adapter holds, possibly one from a
                    // previous scan, until sortAndShowFiles runs.
                    fileListView.setVisibility(fileAdapter.isEmpty() ? View.GONE : View.VISIBLE);
                    emptyText.setVisibility(fileAdapter.isEmpty() ? View.VISIBLE : View.GONE);
                }catch(Exception e)
                {
                    e.printStackTrace();
                    // Any failure while starting the scan shows an error toast and leaves the
                    // screen open.
                    AppUtils.showToast(AttachmentPicker.this, AppUtils.getStringResource(AttachmentPicker.this, R.string.camera_open_error_msg));
                }
                break;

            case R.id.sd_card_layout: //SD Card Layout
                // Scans the second volume found by detectStorageDevices.
                openCurrentPath();
                break;

            case R.id.actionbar_back_parent_layout: //Back Parent Layout on Selection Actionbar
                // Leaves selection mode: the set is cleared, the normal bar goes back into the
                // toolbar, and notifyDataSetChanged redraws rows so their check marks disappear.
                selectionMode = false;
                selectedPaths.clear();
                removeToolbarContent(selectionBarView);
                setToolbarContent(actionBarView);
                if(searchMenuItem != null)
                    searchMenuItem.setVisible(true);
                if(fileAdapter != null)
                    fileAdapter.notifyDataSetChanged();
                break;

            case R.id.select: //Select button on the selection bar
                // With nothing selected, the picker stays open and shows a toast.
                if(selectedPaths.size() > 0)
                    finishWithSelection();
                else
                    Toast.makeText(getApplicationContext(), AppUtils.getStringResource(this, R.string.error_selection), Toast.LENGTH_SHORT).show();
                break;

        }
    }

    /**
     * Starts a scan of currentPath. detectStorageDevices sets that path when it returns true,
     * which is the case in which onCreate shows this layout.
     */
    private void openCurrentPath()
    {
        try
        {
            if(searchMenuItem != null)
                searchMenuItem.setVisible(true);
            storageListLayout.setVisibility(View.GONE);
            fileList = new ArrayList<File>();
            fileListView.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            loadingDialog = ProgressDialog.show(AttachmentPicker.this, AppUtils.getStringResource(getApplicationContext(), R.string.loading), AppUtils.getStringResource(getApplicationContext(), R.string.loading_files), true);
            currentDirectory = new File(currentPath);
            (new Thread(scanTask)).start();
            fileListView.setVisibility(fileAdapter.isEmpty() ? View.GONE : View.VISIBLE);
            emptyText.setVisibility(fileAdapter.isEmpty() ? View.VISIBLE : View.GONE);
        }catch(Exception e)
        {
            e.printStackTrace();
            AppUtils.showToast(AttachmentPicker.this, AppUtils.getStringResource(AttachmentPicker.this, R.string.camera_open_error_msg));
        }
    }

    /**
     * Builds the normal toolbar content: back control, title, and a tap-to-select subtitle.
     */
    private void setupActionBar()
    {
        actionBarView = LayoutInflater.from(this).inflate(R.layout.default_file_picker_actionbar, null);
        setToolbarContent(actionBarView);
        // A view inflated without a root has no layout params of its own, so they are read only
        // after setToolbarContent, then widened to fill the toolbar.
        Toolbar.LayoutParams layoutParams = (Toolbar.LayoutParams) actionBarView.getLayoutParams();
        layoutParams.width = Toolbar.LayoutParams.MATCH_PARENT;
        actionBarView.setLayoutParams(layoutParams);
        LinearLayout defaultFilePickerBackLayout = (LinearLayout) actionBarView.findViewById(R.id.back_layout);
        defaultFilePickerBackLayout.setOnClickListener(this);
        selectionTitleText = (TextView) actionBarView.findViewById(R.id.title_text);
        selectionTitleText.setText(AppUtils.getStringResource(this, R.string.select_doc));
        selectionSubtitleText = (TextView) actionBarView.findViewById(R.id.subtitle_text);
        selectionSubtitleText.setText(AppUtils.getStringResource(this, R.string.tap_to_select));
        selectionSubtitleText.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the selection bar once without placing it. The back handling in this class swaps it
     * out again for actionBarView.
     */
    private void setupSelectionBar()
    {
        selectionBarView = LayoutInflater.from(this).inflate(R.layout.unified_selection_bar, null);
        searchHeaderText = (TextView)selectionBarView.findViewById(R.id.selected_count);
        ImageView backImageView = (ImageView)selectionBarView.findViewById(R.id.actionbar_back_parent_layout);
        // The bar's own back image is hidden and gets no listener; only the select button is wired
        // here.
        backImageView.setVisibility(View.GONE);
        ImageView selectButton = (ImageView)selectionBarView.findViewById(R.id.select);
        selectButton.setOnClickListener(this);
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.menu_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Runs whenever the menu is prepared; it refreshes searchMenuItem and hides or shows search
     * from storageListShown.
     */
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        searchMenuItem = menu.findItem(R.id.search);
        // select menu item, hidden on this screen
        MenuItem selectItem = menu.findItem(2131626535);
        selectItem.setVisible(false);
        if(storageListShown)
            searchMenuItem.setVisible(false);
        else
            searchMenuItem.setVisible(true);
        setupSearchView(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    private void setupSearchView(Menu menu)
    {
        View searchView = menu.findItem(R.id.search).getActionView();
        searchEdit = (EditText) searchView.findViewById(R.id.et_search);
        searchEdit.setText("");
        searchEdit.addTextChangedListener(searchWatcher);
        ImageView searchcloseButton = (ImageView) searchView.findViewById(R.id.searchCloseBtn);
        searchcloseButton.setOnClickListener(this);
        searchMenuItem = menu.findItem(R.id.search);
        // Collapsing keeps the search field closed each time the menu is prepared.
        searchMenuItem.collapseActionView();
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new AttachmentSearchListener(this));
    }

    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        switch (menuItem.getItemId())
        {
            case android.R.id.home:
                try
                {
                    // The first branch applies when no second volume exists or the storage list is
                    // on screen. It leaves selection mode if active; otherwise it closes the
                    // picker. The break inside try exits the switch.
                    if(!storageListShown || storageListLayout.getVisibility() != View.GONE)
                    {
                        if(selectionMode)
                        {
                            selectionMode = false;
                            selectedPaths.clear();
                            removeToolbarContent(selectionBarView);
                            setToolbarContent(actionBarView);
                            if(searchMenuItem != null)
                                searchMenuItem.setVisible(true);
                            if(fileAdapter != null)
                                fileAdapter.notifyDataSetChanged();
                            break;
                        } else
                        {
                            finish();
                            break;
                        }
                    }
                    // This point is reached while browsing a detected volume's files. Home goes
                    // back to the storage list and hides search, and selectionMode is left as it
                    // was.
                    if(searchMenuItem != null)
                        searchMenuItem.setVisible(false);
                    fileListView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.GONE);
                    storageListLayout.setVisibility(View.VISIBLE);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;

            case 2131626535: // Select menu item
                // Same rule as the select button: an empty selection shows a toast instead of
                // returning.
                if(selectedPaths.size() > 0)
                    finishWithSelection();
                else
                    Toast.makeText(getApplicationContext(), AppUtils.getStringResource(this, R.string.error_selection), Toast.LENGTH_SHORT).show();
                break;

        }
        // super is called for every item, including the ones handled above.
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Keeps files whose lowercased name contains the lowercased searchText. Files that no longer
     * exist on disk are skipped. With an empty or null fileList, nothing is added and the adapter
     * is left as it was.
     */
    protected void filterFiles(String searchText)
    {
        try
        {
            filteredList = new ArrayList<File>();
            if (fileList != null && fileList.size() > 0)
            {
                Iterator<File> iterator = fileList.iterator();
                // This do/while(true) with a break acts as a plain while loop over the iterator.
                do
                {
                    if (!iterator.hasNext())
                        break;
                    File fileObj = iterator.next();
                    if(fileObj == null || !fileObj.exists())
                        continue;
                    String fileName = fileObj.getName();
                    // Both sides are lowercased with Locale.ENGLISH, so matching does not change
                    // with the device locale. For example, "rep" matches "Annual_Report.pdf".
                    if (fileName != null && fileName.toLowerCase(Locale.ENGLISH).contains(searchText.toLowerCase(Locale.ENGLISH)))
                    {
                        filteredList.add(fileObj);
                    }
                } while (true);
                // The adapter gets searchText so getView can highlight the matched part of each
                // name.
                fileAdapter = new FileListAdapter(getApplicationContext(), filteredList, searchText);
                fileListView.setAdapter(fileAdapter);
            }
        } catch (IllegalStateException illegalstateexception)
        {
            illegalstateexception.printStackTrace();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread through refreshTask, after the scan has filled fileList. The list is
     * ordered by dateComparator. An empty result shows the empty text instead of the list.
     */
    final void sortAndShowFiles()
    {
        try
        {
            // The scan results always replace the storage list, whether or not anything was found.
            storageListLayout.setVisibility(View.GONE);
            filteredList = new ArrayList<File>();
            if (fileList != null && fileList.size() > 0)
            {
                // Sorts fileList in place; the new adapter wraps that same list, not a copy.
                Collections.sort(fileList, dateComparator);
                fileAdapter = new FileListAdapter(getApplicationContext(), fileList, null);
                fileListView.setAdapter(fileAdapter);
                fileListView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
            } else
            {
                fileListView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        } catch (IllegalStateException illegalstateexception)
        {
            illegalstateexception.printStackTrace();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the selected paths under the key "parcel" with RESULT_OK. The list is built from a
     * HashSet, so its order is not the order of selection.
     */
    final void finishWithSelection()
    {
        Intent returnIntent = new Intent();
        Bundle b = new Bundle();
        b.putStringArrayList("parcel", new ArrayList<String>(selectedPaths));
        returnIntent.putExtras(b);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_default_file_picker;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. Unlike home, it does not handle selection mode: it returns to
        // the storage list while a detected volume is being browsed, and otherwise closes the
        // picker.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if(storageListShown && storageListLayout.getVisibility() == View.GONE)
            {
                if(searchMenuItem != null)
                    searchMenuItem.setVisible(false);
                fileListView.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
                storageListLayout.setVisibility(View.VISIBLE);
            } else
            {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true when the mount table lists a storage mount point on a device other than the one
     * backing primary external storage. It then fills the storage labels, sets currentPath and
     * fills both free-space texts. Any exception returns false.
     */
    private boolean detectStorageDevices()
    {
        try
        {
            String internalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            // The primary section is labelled by removability: non-removable storage counts as
            // internal, and anything else as an SD card.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && !Environment.isExternalStorageRemovable())
            {
                storageTitleText.setText("Internal Storage");
                storageIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_internal_storage));
            } else
            {
                storageTitleText.setText("SD Card");
                storageIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sdcard));
            }
            BufferedReader bufferedReader;
            HashMap<String, ArrayList<String>> hashMap;
            ArrayList<String> arrayList;
            String line, devicePath = null;
            try
            {
                // Each /proc/mounts line reads "device mountpoint fstype options ...", separated
                // by spaces.
                bufferedReader = new BufferedReader(new FileReader("/proc/mounts"));
                hashMap = new HashMap<String, ArrayList<String>>();
                arrayList = new ArrayList<String>();
                String[] tokens;
                ArrayList<String> mountHash;
                while ((line = bufferedReader.readLine()) != null)
                    if ((line.contains("/mnt") || line.contains("/storage") || line.contains("/sdcard")) && !line.contains("asec") && !line.contains("tmpfs") && !line.contains("none"))
                    {
                        // Mount points are grouped by device, because one device can be mounted at
                        // several places.
                        tokens = line.split(" ");
                        if (!hashMap.containsKey(tokens[0]))
                            hashMap.put(tokens[0], new ArrayList<String>());
                        mountHash = hashMap.get(tokens[0]);
                        mountHash.add(tokens[1]);
                        // Records the device whose mount point equals the primary storage path.
                        if (tokens[1].equals(internalStoragePath))
                            devicePath = tokens[0];
                        arrayList.add(tokens[1]);
                    }
                bufferedReader.close();
                if (devicePath != null)
                {
                    // Drops every mount point of that device. For example, with /dev/A at the
                    // primary path and at a second bind mount, plus /dev/B at /storage/extSdCard,
                    // only "/storage/extSdCard" remains.
                    arrayList.removeAll(hashMap.get(devicePath));
                    // When several mount points remain, each pass overwrites currentPath and the
                    // label, so the last one wins.
                    for (Iterator<String> arrayListIterator = arrayList.iterator(); arrayListIterator.hasNext(); )
                    {
                        String devPath = arrayListIterator.next();
                        try
                        {
                            // The check uses the default locale's lowercase. "/storage/extSdCard"
                            // contains "sd" and is labelled "SD Card"; "/mnt/usbdisk" gets
                            // "External Storage".
                            if(devPath.toLowerCase().contains("sd"))
                            {
                                storageNameText.setText("SD Card");
                            } else
                            {
                                storageNameText.setText("External Storage");
                            }
                            currentPath = devPath;
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    if(arrayList != null && arrayList.size() > 0)
                    {
                        // Only reached with at least one other mount point, so currentPath holds a
                        // real path for StatFs.
                        selectedStorageInfoText.setText(describeFreeSpace(currentPath));
                        externalStorageInfoText.setText(describeFreeSpace(Environment.getExternalStorageDirectory().toString()));
                        return true;
                    } else
                    {
                        return false;
                    }
                }else
                {
                    return false;
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Multiplies block counts by block size in long arithmetic; 1,000,000 blocks of 4096 bytes
     * would overflow int. For example, 1000 blocks of 4096 with 250 available give "Free 1000 KB
     * of 3.9 MB".
     */
    public String describeFreeSpace(String path)
    {
        StatFs stats = new StatFs(path);
        long total = ((long)stats.getBlockCount())*stats.getBlockSize();
        long free = ((long)stats.getAvailableBlocks())*stats.getBlockSize();
        String totalSpace = formatSize(total);
        return "Free " + formatSize(free) + " of " + totalSpace;
    }

    public String formatSize(long size)
    {
        // "##.#" prints at most one decimal place: 1536 bytes gives "1.5 KB", and 1024 bytes gives
        // "1 KB".
        DecimalFormat df = new DecimalFormat("##.#");
        if(size >= 0 && size < 1024)
        {
            return size+" bytes";
        }else if(size >= 1024 && size < (1024*1024))
        {
            return df.format(size/1024.0) + " KB";
        }else if(size >= (1024*1024) && size < (1024*1024*1024))
        {
            return df.format(size/(1024.0*1024.0)) + " MB";
        }else if(size >= (1024*1024*1024) && size < (1024.0*1024*1024*1024))
        {
            return df.format(size/(1024.0*1024*1024)) + " GB";
        }else if(size >= (1024.0*1024*1024*1024))
        {
            return df.format(size/(1024.0*1024*1024*1024)) + " TB";
        }
        // Only negative sizes reach this line, since the ranges above cover every non-negative
        // value.
        return size+" bytes";
    }

    /**
     * Holds the views of one file row.
     */
    private static class ViewHolder
    {
        private TextView nameText;
        private TextView detailsText;
        private TextView extensionLabel;
        private LinearLayout extensionLayout;
        private ImageView iconView;
        private ImageView checkedView;
        private LinearLayout rowLayout;
    }

    /**
     * Row adapter over a list it wraps without copying. When filterText is non-empty, matches in
     * names are highlighted.
     */
    class FileListAdapter extends BaseAdapter
    {
        private ArrayList<File> files;
        private Context context;
        private String filterText;

        public FileListAdapter(Context context, ArrayList<File> files, String filterText)
        {
            this.context = context;
            // A null list becomes an empty one, so getCount returns zero instead of throwing.
            this.files = files==null? new ArrayList<File>(): files;
            this.filterText = filterText;
        }

        public int getCount()
        {
            return files.size();
        }

        public Object getItem(int i)
        {
            return files.get(i);
        }

        public long getItemId(int i)
        {
            // Row id equals the position; rows carry no stable id.
            return (long)i;
        }

        /**
         * Rows are recycled through a ViewHolder stored as the view tag, so every row part is
         * reset before it is filled.
         */
        public View getView(int i, View convertView, ViewGroup viewgroup)
        {
            File fileObj = null;
            ViewHolder holder;
            if(convertView == null)
            {
                holder = new ViewHolder();
                convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.default_file_picker_row, null);
                holder.rowLayout = (LinearLayout)convertView.findViewById(R.id.row);
                holder.iconView = (ImageView)convertView.findViewById(R.id.file_icon);
                holder.nameText = (TextView)convertView.findViewById(R.id.file_name);
                holder.detailsText = (TextView)convertView.findViewById(R.id.file_details);
                holder.checkedView = (ImageView)convertView.findViewById(R.id.check_icon);
                holder.extensionLayout = (LinearLayout)convertView.findViewById(R.id.unused_extension_layout);
                holder.extensionLabel =(TextView)convertView.findViewById(R.id.unused_label);
                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameText.setTypeface(titleTypeface);
            holder.detailsText.setTypeface(detailTypeface);
            // Defaults: icon, extension badge and check mark are hidden. A recycled row would
            // otherwise keep the previous file's icon or check.
            holder.iconView.setVisibility(View.GONE);
            holder.extensionLayout.setVisibility(View.GONE);
            holder.detailsText.setVisibility(View.VISIBLE);
            holder.checkedView.setVisibility(View.GONE);
            try
            {
                fileObj = files.get(i);
                // A missing file returns the row with these defaults.
                if(fileObj == null || !fileObj.exists())
                    return convertView;
                String absolutePath = fileObj.getAbsolutePath();
                String fileName =fileObj.getName().toString();
                String fileTitle = null;
                ChatHelper.noOpLog("Original file Name=========","Original file Name="+"======"+fileName);
                if(absolutePath != null && absolutePath.contains("doc/received"))
                {
                    // In received-document paths, the part up to the first underscore is dropped:
                    // "1234_report.pdf" shows as "report.pdf". With no underscore, indexOf gives
                    // -1, the start is 0 and the name stays whole.
                    fileName = fileName.substring(fileName.indexOf("_")+1, fileName.length());
                }

                try
                {
                    // If formatting fails, fileTitle stays null and the details show only the
                    // size.
                    fileTitle = DateUtils.formatMillisAsDate(fileObj.lastModified());
                }catch(Exception e)
                {
                    e.printStackTrace();
                }
                if(filterText != null && !TextUtils.isEmpty(filterText))
                    AppUtils.highlightForegroundText(context, holder.nameText, fileName, filterText);
                else
                    holder.nameText.setText(fileName);
                holder.iconView.setVisibility(View.VISIBLE);

                if(fileTitle != null && !TextUtils.isEmpty(fileTitle))
                    holder.detailsText.setText(fileTitle+"     " + ChatHelper.formatFileSize(fileObj.length()));
                else
                    holder.detailsText.setText((fileTitle != null ? fileTitle : "") + ChatHelper.formatFileSize(fileObj.length()));
                holder.detailsText.setVisibility(View.VISIBLE);

                // The icon is chosen from the displayed name, case-sensitively, so "A.PDF" falls
                // through to the extension badge.
                if(fileName.endsWith(".pdf"))
                    holder.iconView.setImageResource(R.drawable.ic_pdf);
                else if(fileName.endsWith(".doc") || fileName.endsWith(".docx"))
                    holder.iconView.setImageResource(R.drawable.ic_word);
                else if(fileName.endsWith(".txt"))
                    holder.iconView.setImageResource(R.drawable.ic_text);
                else if(fileName.endsWith(".csv"))
                    holder.iconView.setImageResource(R.drawable.ic_csv);
                else if(fileName.endsWith(".xls") || fileName.endsWith(".xlsx") || fileName.endsWith(".xlr"))
                    holder.iconView.setImageResource(R.drawable.ic_excel);
                else if(fileName.endsWith(".zip"))
                    holder.iconView.setImageResource(R.drawable.ic_zip);
                else if(fileName.endsWith(".ppt") || fileName.endsWith(".pptx"))
                    holder.iconView.setImageResource(R.drawable.ic_ppt);
                else if(fileName.contains("."))
                {
                    // Other extensions show a badge instead of an icon: "notes.rtf" shows "RTF",
                    // and a name ending in a dot shows "?".
                    String extension = fileName.substring(fileName.lastIndexOf(".")+1, fileName.length());
                    holder.iconView.setVisibility(View.GONE);
                    holder.extensionLayout.setVisibility(View.VISIBLE);
                    if(extension != null && !TextUtils.isEmpty(extension))
                        holder.extensionLabel.setText(""+extension.toUpperCase());
                    else
                        holder.extensionLabel.setText("?");
                } else
                {
                    // Names without a dot get the generic icon.
                    holder.iconView.setImageResource(R.drawable.ic_unused);
                }
                // The check mark reflects selectedPaths, keyed by absolute path.
                if(selectedPaths != null && selectedPaths.contains(fileObj.getAbsolutePath()))
                    holder.checkedView.setVisibility(View.VISIBLE);
            }catch (IllegalStateException illegalstateexception)
            {
                illegalstateexception.printStackTrace();
            }catch(Exception e)
            {
                e.printStackTrace();
            }
            return convertView;
        }
    }

}
