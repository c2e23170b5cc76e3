/*
 * Shows the contacts that the local chat database marks as blocked, lets the user tick rows, and
 * after confirmation unblocks them on a web service and in the database. onCreate builds the
 * header and views, then loads the list. The row checkbox listener raises and lowers the shared
 * selectedCount, which showUnblockDialog reads. When the confirmation dialog succeeds, its
 * ReloadCallback calls startBlockTask. The BlockContactsTask then posts the selected numbers off
 * the UI thread, reloads the list, and closes the screen on success.
 */
package app.chat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class BlockedContactsActivity extends BaseActivity implements
		View.OnClickListener {
 
  private ListView listView;
  private TextView emptyView;
  private TextView blockButton;
  private List<ContactData> contacts;
  private ProgressDialog progressDialog;
  private BlockContactsTask blockTask;
  private Typeface titleFont;
  private Typeface bodyFont;
  private Context context;

  /**
   * Stays false until the first onPause, so the first onResume after onCreate does not load the
   * list twice. From then on every resume reloads, which picks up contacts blocked in
   * ContactBlockActivity.
   */
  private boolean paused = false;

  @Override
  protected void onCreate(Bundle icicle) {
	super.onCreate(icicle);
        // Must be set before addHeader and the AppUtils calls, which read this field.
        context = this;
        titleFont = AppUtils.getAvenirMediumTypeface(getApplicationContext());
        bodyFont = AppUtils.getAvenirLightTypeface(getApplicationContext());
        addHeader();
        resetTitle(true);
	listView = (ListView) findViewById(R.id.contact_list);
	emptyView = (TextView) findViewById(R.id.empty_view);
	emptyView.setTypeface(titleFont);
	blockButton = (TextView) findViewById(R.id.block_button);
	blockButton.setTypeface(titleFont);
	loadContacts();
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (paused) {
      loadContacts();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    paused = true;
  }

    @Override 
    public boolean onCreateOptionsMenu(Menu menu) { 
	// Id 101 must match the case in onOptionsItemSelected, which opens ContactBlockActivity; the
	// paused flag makes the list reload on return.
	menu.add(Menu.NONE, 101, Menu.NONE,"Add").setIcon(android.R.drawable.ic_input_add).
	    setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS); 
	return super.onCreateOptionsMenu(menu); 
    }

    @Override 
    public boolean onOptionsItemSelected(MenuItem item) { 
	switch (item.getItemId()) { 
	case 101: 
	    startActivity(new Intent(context, ContactBlockActivity.class));
	    return true; 
	// The home case finishes the activity and still falls through to the superclass call.
	case android.R.id.home:
            finish();
	    break;
	} 
	return super.onOptionsItemSelected(item); 
    } 

    /**
     * Reads the blocked contacts fresh each time and builds a new adapter over them. A null or
     * empty result hides the list and shows the empty view instead.
     */
    final void loadContacts() {
	ChatDatabase db = MainApplication.getDatabase(this);
	contacts = db.getBlockedContacts();
	if (contacts != null && contacts.size() > 0) { 
	    emptyView.setVisibility(View.GONE);
	    ContactAdapter adapter = new ContactAdapter(this,
							0, contacts);
	    listView.setVisibility(View.VISIBLE);
	    listView.setAdapter(adapter);
	} else {
	    listView.setVisibility(View.GONE);
	    emptyView.setVisibility(View.VISIBLE);
	}
    }

    /**
     * A zero count shows a toast and no dialog. On success the ReloadCallback starts the unblock
     * task; on failure it only reloads the list.
     */
    private void showUnblockDialog() {
	if (selectedCount > 0) {
	    ConfirmationDialog confirm = new ConfirmationDialog(this, AppUtils.getStringResource(context,R.string.Delete), 
						      AppUtils.getStringResource(context,R.string.UnBlockContact), 
						      AppUtils.getStringResource(context,R.string.Confirm),
						      AppUtils.getStringResource(context,R.string.Cancel), 
						      new ReloadCallback(BlockedContactsActivity.this));
	    confirm.show();
	} else {
	    Toast.makeText(this, AppUtils.getStringResource(context,R.string.SelectBlock), Toast.LENGTH_SHORT).show();
	}
    } 
    /**
     * An AsyncTask instance can run only once, so a finished task is dropped and replaced with a
     * new one. A task that is still running is left alone, so a second confirmation does not send
     * a second request.
     */
    final void startBlockTask() {
	if (blockTask != null && blockTask.getStatus() == AsyncTask.Status.FINISHED) {
	    blockTask.cancel(true);
	    blockTask = null;
	}
	if (blockTask == null) {
	    blockTask = new BlockContactsTask();
	}
	if (blockTask != null) {
	    if (blockTask.getStatus() != AsyncTask.Status.RUNNING) {
		blockTask.execute();
	    }
	}
    }

  @Override
  public void onClick(View view) {
	switch (view.getId()) {
		case R.id.block_button:
			showUnblockDialog();
			break;
		case R.id.back_button:
			finish();
	}
  }

    /**
     * The null check lets onPreExecute, onPostExecute and onDestroy call this in any order.
     * Clearing the field marks the dialog as gone.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
            }
            progressDialog = null;
        }
    }

    private void showProgress() {
        // Dismisses any earlier dialog first, so at most one progress dialog is referenced at a
        // time.
        dismissProgress();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(AppUtils.getStringResource(this,R.string.DataLoad));
        progressDialog.show();
    }

    private class BlockContactsTask extends AsyncTask<Boolean, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
	    // Runs on a worker thread, so the network post and the database writes stay off the UI
	    // thread.
	    return unblockSelected();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissProgress();
            // The list is reloaded whether the request succeeded or failed, before the toast or
            // finish.
            loadContacts();
            if (!result)
                Toast.makeText(context, AppUtils.getStringResource(context, R.string.ErrorOccured), Toast.LENGTH_SHORT).show();
	    else {
	      finish();
	    }
        }
    }

    /**
     * The selected numbers are collected in a set, so a duplicate number is sent only once. The
     * method returns true only when the reply's STATUS contains "success" in any case; for example
     * "Success" lowercases to a match. Before returning true, each number's blocked flag is
     * cleared locally. It returns false for an empty selection, an empty reply, any other status,
     * or any exception, such as malformed JSON or a missing STATUS key.
     */
    public boolean unblockSelected() {
        Set<String> numbers = new HashSet<String>();
        if (contacts != null && contacts.size() > 0) {
                for (ContactData contact : contacts) {
                    if (contact.isSelected()) {
                            numbers.add(contact.getNumber());
                    }
                }
        }
	if (numbers != null && numbers.size() > 0) {
	  String str = AppUtils.joinStringSet(numbers);
	  try {
	    List<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
	    paramsList.add(new BasicNameValuePair("masterIMEINo", ChatHelper.getImei(context)));
	    paramsList.add(new BasicNameValuePair("masterContact",ChatHelper.getMasterContact(context)));
	    paramsList.add(new BasicNameValuePair("blockedContacts", str));
	    paramsList.add(new BasicNameValuePair("blockType", "UNBLOCK"));
	    String result = ChatHelper.postFormToService(paramsList,"UpdateMyWallBlockedContacts");
	    if (result != null && !TextUtils.isEmpty(result)) {
	      JSONObject obj = new JSONObject(result);
	      String response = obj.getString("STATUS");
	      if (response != null && response.toLowerCase().contains("success")) {
		  for (String number: numbers) {
		      ChatDatabase db = MainApplication.getDatabase(context);
		      db.setContactBlocked(number, false);
		  }
		  return true;
	      }
	    }
	  } catch (Exception ex) {
            ex.printStackTrace();
	  }
	}        
	return false;
    }

   @Override
   protected void onDestroy() {
       super.onDestroy();
       dismissProgress();
       if (blockTask != null) {
	   // cancel(false) lets a running request finish, but AsyncTask then calls onCancelled instead
	   // of onPostExecute, so no dialog or list is touched after destruction.
	   blockTask.cancel(false);
	   blockTask = null;
       }
   }


  /**
   * Reads from its own items list rather than the ArrayAdapter's, and a null list becomes an empty
   * one. Each item id is simply its position.
   */
  class ContactAdapter extends ArrayAdapter {
    
     // Owning activity, used by the row click listeners
     final BlockedContactsActivity activity = BlockedContactsActivity.this;
     private List<ContactData> items;
     private Context context;


     public ContactAdapter(Context context, int textViewResourceId, List<ContactData> objects) {
	 super(context, textViewResourceId, objects);
	 items = objects;
	 if (items == null) items = new ArrayList<ContactData>();
	 this.context = context;
     }

     @Override
     public int getCount() {
	   return items.size();
     }
    
     public ContactData getContact(int position) {
	return items.get(position);
     }

    @Override
    public Object getItem(int i) {
	return getContact(i);
    }
    
    @Override
    public long getItemId(int i) {
	return i;
    }
    
    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
	ContactViewHolder holder;
 	// A new row is inflated, given its fonts and cached in a holder tag only once; recycled rows
 	// reuse that holder.
 	if (view == null) {
	      holder = new ContactViewHolder();
	      view = LayoutInflater.from(context).inflate(R.layout.contact_row, null);

	      holder.avatarView = (ImageView) view.findViewById(R.id.avatar);
	      holder.badgeView = view.findViewById(R.id.badge);
	      holder.nameView = (TextView) view.findViewById(R.id.name);
	      holder.nameView.setTypeface(titleFont);
	      holder.subtitleView = (TextView) view.findViewById(R.id.status_message);
	      holder.subtitleView.setTypeface(bodyFont);
	      holder.iconTextView = (TextView) view.findViewById(R.id.initial_image);
	      holder.iconTextView.setTypeface(bodyFont);
	      holder.iconTextView.setTextSize(20.0F);
	      holder.checkBox = (CheckBox)view.findViewById(R.id.selected_icon);
	      holder.loadingBar = (ProgressBar) view.findViewById(R.id.loader);
	      holder.placeholderView = (TextView) view.findViewById(R.id.placeholder);
	      holder.placeholderView.setTypeface(bodyFont);
	      view.setTag(holder);
	} else {
	      holder = (ContactViewHolder) view.getTag();
	}
	// Every bind hides the initial text and the badge and shows the checkbox used for selection.
	holder.iconTextView.setVisibility(View.GONE);
	holder.badgeView.setVisibility(View.GONE);
	holder.checkBox.setVisibility(View.VISIBLE);
	final ContactData contact = items.get(i);
	if (contact != null) {
	  boolean isSelected = contact.isSelected();
	  String name = contact.getName();
	  if (name != null && !TextUtils.isEmpty(name)) {
	    holder.nameView.setText(name);
	  } else {
	    // With no name, the global number is shown instead. For example, "0044123" becomes
	    // "+44123" because the leading "00" is replaced by "+". "+44123" is kept as it is. "123"
	    // with country code "91" becomes "+91123".
	    String code = "";
	    String number = contact.getGlobalNumber();
	    if (number != null && number.startsWith("00")) {
	      code = "+";
	      number = number.replaceFirst("00", "");
	    } else if (number != null && number.startsWith("+")) {
	      code = "";
	    } else if (contact.getCountryCode() != null && !TextUtils.isEmpty(contact.getCountryCode())) {
	      code = "+" + contact.getCountryCode();
	    }
	    holder.nameView.setText(code+number);
	  }
	  String subtitle = contact.getStatusMessage();
	  if (subtitle != null && !TextUtils.isEmpty(subtitle)) {
	    holder.subtitleView.setText(subtitle);
	  } else {
	    // An empty status message falls back to the "online" string.
	    holder.subtitleView.setText(AppUtils.getStringResource(BlockedContactsActivity.this,R.string.online));
	  }
	  holder.loadingBar.setVisibility(View.GONE);

	     // When showProfilePic is "off" in any case, the row position is passed in place of the
	     // profile picture.
	     if(contact.getShowProfilePic()!=null && contact.getShowProfilePic().equalsIgnoreCase("off")){
	         MainApplication.setInitialsAvatar(""+i, holder.avatarView, 200, 200,
					   holder.placeholderView,
					   contact.getName(), 2, true);
	     }else
	     {
	         MainApplication.setInitialsAvatar(contact.getProfilePic(), holder.avatarView, 200, 200,
					   holder.placeholderView,
					   contact.getName(), 2, true);
	     }

	  // Recycled rows would keep old check state, so it is restored from the contact. A new
	  // listener binds the checkbox to this row's contact and holder.
	  holder.checkBox.setChecked(isSelected);
 	  holder.checkBox.setOnClickListener(new ContactRowClickListener2(this, contact, holder));
	} 
	return view;
    }

  }

  static class ContactViewHolder {
     private ImageView avatarView;
     private View badgeView;
     private TextView nameView;
     private TextView subtitleView;
     private TextView iconTextView;
     CheckBox checkBox;
     private ProgressBar loadingBar;
     private TextView placeholderView;
  }
  /**
   * The number of ticked rows. ContactRowClickListener2 changes it and showUnblockDialog reads it.
   */
  int selectedCount;



    @Override
    protected int getLayoutId() {
	return R.layout.blocked_contacts_layout;
    }

    /**
     * The back link routes to this activity's onClick, which finishes the screen.
     */
    private void addHeader() {
        View headerView = LayoutInflater.from(this).inflate(
                        R.layout.header_layout1, null);
        setToolbarContent(headerView);
        final LinearLayout backLink = (LinearLayout) headerView
                        .findViewById(R.id.back_button);
        backLink.setOnClickListener(this);
	TextView title = (TextView)headerView.findViewById(R.id.header_title);
	title.setText(AppUtils.getStringResource(context,R.string.BlockedContacts));
  }

}
