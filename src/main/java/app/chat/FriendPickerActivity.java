/*
 * Lets the user choose a post audience either from two mutually exclusive mode boxes or by picking
 * added contacts loaded from ChatDatabase. Row check boxes feed selectedFriends through
 * FriendCheckClickListener. The add menu item returns postType at once, or, when friends are
 * picked, runs FriendResultTask, which calls buildFriendNames on a worker thread and then sets the
 * result and finishes the activity. FriendsAdapter is an inner class so rows can reach the
 * typefaces, loadAvatar and the selection state.
 */
package app.chat;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Screen for choosing who a post goes to: "private", "all", or hand-picked friends. The choice goes
 * back to the caller through setResult with a "posttype" extra, plus names and numbers when
 * friends are picked.
 */
public class FriendPickerActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private Context context;
	private ListView friendsList;
	private TextView emptyView;
	private ChatDatabase accountManager;
    private List<ContactData> friends;
    /**
     * Package-visible so FriendCheckClickListener can uncheck both boxes when a friend is picked.
     */
    CheckBox friendsCheckBox,allCheckBox;
    private Typeface titleTypeface,regularTypeface;
    /**
     * These stay null until buildFriendNames fills them with comma-separated lists, and a mode
     * change resets them to null.
     */
    String friendsName = null;
    /**
     * Starts as private and changes only when a mode box is checked.
     */
    String postType = "private";
    String friendsNumbers = null;
    /**
     * Created empty in onCreate and set to null when a mode box is checked while friends are
     * picked. FriendCheckClickListener recreates it lazily.
     */
    List<ContactData> selectedFriends;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_picker_layout);
		setupActionBar();
		context = this;
		
		titleTypeface = AppUtils.getAvenirMediumTypeface(getApplicationContext());
	    regularTypeface = AppUtils.getAvenirRomanTypeface(getApplicationContext());
		
		accountManager = MainApplication.getDatabase(context);

		friendsList = (ListView) findViewById(R.id.profileList);
		emptyView = (TextView) findViewById(R.id.emptyView);
		emptyView.setTypeface(titleTypeface);
		
		friendsCheckBox = (CheckBox) findViewById(R.id.friendsCheckBox);
		allCheckBox = (CheckBox) findViewById(R.id.allCheckBox);
		allCheckBox.setOnCheckedChangeListener(this);
		friendsCheckBox.setOnCheckedChangeListener(this);
		
		// Starting with an empty list means the add item, with nothing picked, falls through to
		// returning postType.
		selectedFriends = new ArrayList<ContactData>();
		populateList();
		
	}

	/**
	 * Reloads the added contacts from the database on every call. With none, only the empty view
	 * is shown, and the list keeps whatever adapter it had before.
	 */
	private void populateList()
	{
	      friends = accountManager.getAddedContacts();
	      if (friends != null && friends.size() > 0)
	      {
	         FriendsAdapter adapter = new FriendsAdapter(context,friends);
	         friendsList.setAdapter(adapter);
	      }
	      else
	      {
	         emptyView.setVisibility(View.VISIBLE);
	      }
	}
	
	/**
	 * Replaces the default bar with the custom action_bar_view layout, showing the back arrow and
	 * the add title, and routes back-layout clicks to onClick. Any exception, such as from a
	 * missing view or a null action bar, is printed, and the screen carries on without the custom
	 * bar fully set up.
	 */
	private void setupActionBar() {
		try {
			getActionBar().setCustomView(
					LayoutInflater.from(this).inflate(R.layout.action_bar_view,
							null));
			getActionBar().setBackgroundDrawable(
					getResources().getDrawable(R.drawable.actionbar_bg));

			getActionBar().setDisplayShowCustomEnabled(true);
			getActionBar().setDisplayHomeAsUpEnabled(false);
			getActionBar().setDisplayShowTitleEnabled(false);
			getActionBar().setDisplayUseLogoEnabled(false);
			getActionBar().setHomeButtonEnabled(false);
			getActionBar().setIcon(android.R.color.transparent);
			getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

			LinearLayout backLayout = (LinearLayout) getActionBar()
					.getCustomView().findViewById(R.id.backLayout);
			backLayout.setOnClickListener(this);

			PlainTextView titleView = (PlainTextView) getActionBar()
					.getCustomView().findViewById(R.id.action_bar_title);

			BasicTextView actionTextView = (BasicTextView) getActionBar()
					.getCustomView().findViewById(R.id.action_text_button);
			actionTextView.setVisibility(View.GONE);

			ImageView backView = (ImageView) getActionBar().getCustomView()
					.findViewById(R.id.white_action_back);
			backView.setVisibility(View.VISIBLE);

			ImageView modeView = (ImageView) getActionBar().getCustomView()
					.findViewById(R.id.iv_neon_mode);
			modeView.setVisibility(View.GONE);

			ImageView backButton = (ImageView) getActionBar().getCustomView()
					.findViewById(R.id.backButton);
			titleView.setText(AppUtils
					.getStringResource(context, R.string.add));
			backButton.setImageResource(R.drawable.back_white_icon);

		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.add_text, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * With no friend picked, the add item returns at once. Otherwise name building runs in
	 * FriendResultTask, which also finishes the activity. The super call runs after either path.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.add:
			if (selectedFriends != null && selectedFriends.size() > 0)
			{
		    	startFriendsLoad();
			}
			else
			{
				Intent intent = new Intent();
				intent.putExtra("posttype",postType);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backLayout:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Checking a mode box sets postType and unchecks the other box. If friends were picked, it
	 * also drops the selection and reloads the list. Unchecking does nothing, so the
	 * setChecked(false) calls here and in FriendCheckClickListener come back through this method
	 * without effect.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch(buttonView.getId())
		{
		case R.id.friendsCheckBox:
			if (isChecked)
			{
				postType = "private";
				allCheckBox.setChecked(false);
				if (selectedFriends != null && selectedFriends.size() > 0)
				{
					selectedFriends = null;
					friendsName = null;
					friendsNumbers = null;
					populateList();
				}
			}
			break;
			
		case R.id.allCheckBox:
			if (isChecked)
			{
				postType = "all";
				friendsCheckBox.setChecked(false);
				if (selectedFriends != null && selectedFriends.size() > 0)
				{
					selectedFriends = null;
					friendsName = null;
					friendsNumbers = null;
					populateList();
				}
			}
			break;
				
		}
		
	}
	
    /**
     * An empty Boolean array is passed because FriendResultTask casts its parameters to Boolean[].
     */
    private void startFriendsLoad()
    {
    	FriendResultTask resultTask = new FriendResultTask(this);
    	resultTask.execute(new Boolean[0]);
    }

	/**
	 * Joins the picked contacts into two parallel comma-separated strings. A null name is replaced
	 * by the number, a null number becomes an empty string, and null entries are skipped. For Ann
	 * with 555 and an unnamed contact with 777, names become "Ann, 777" and numbers "555, 777". It
	 * runs on the FriendResultTask worker thread.
	 */
	final void buildFriendNames()
    {
    	friendsName = "";
		friendsNumbers = "";
    	if (selectedFriends != null && selectedFriends.size() > 0)
    	{
    		Iterator<ContactData> it = selectedFriends.iterator();
    		while(it.hasNext())
    		{
    			ContactData data = it.next();
    			if (data != null)
    			{
    				String name = data.getName();
    				if (name == null)
    					name = data.getNumber();
    				String number = data.getNumber();
    				if (number == null)
    					number = "";
    				if (friendsNumbers.length() > 0)
    					friendsNumbers = friendsNumbers + ", " + number;
    				else
    					friendsNumbers = number;
    				
    				if (friendsName.length() > 0)
    					friendsName = friendsName + ", " + name;
    				else
    					friendsName = name;
    			}
    		}
    	}
    }
	
	/**
	 * An http or https URI is fetched by MainApplication.loadAvatar at 130 by 130 while the
	 * progress bar shows. Any other non-empty value is parsed as an index into defaultAvatars, so
	 * "2" shows defaultAvatars[2]. Null data, an empty value, a non-number or any other exception
	 * during the lookup falls back to defaultAvatars[6].
	 */
	private void loadAvatar(ContactData data,ImageView view,ProgressBar bar)
	{
		if (data != null)
	      {
	         String uri = data.getProfilePic();
	         if ((uri != null) && (!TextUtils.isEmpty(uri)))
	         {
	            if ((!uri.startsWith("http://")) && (!uri.startsWith("https://")))
	            {
	               bar.setVisibility(View.GONE);
	               try
	               {
	                  int index = Integer.parseInt(uri);
	                  view.setImageResource(MainApplication.defaultAvatars[index]);
	               }
	               catch (NumberFormatException e)
	               {
	                  e.printStackTrace();
	                  view.setImageResource(MainApplication.defaultAvatars[6]);
	               }
	               catch (Exception e)
	               {
	                  e.printStackTrace();
	                  view.setImageResource(MainApplication.defaultAvatars[6]);
	               }
	            }
	            else
	            {
	               bar.setVisibility(View.VISIBLE);
	               MainApplication.loadAvatar(context, uri, view,true,false, 130, 130, bar);
	            }
	         }
	         else
	         {
                bar.setVisibility(View.GONE);
                view.setImageResource(MainApplication.defaultAvatars[6]);
	         }
	      }
	      else
	      {
             bar.setVisibility(View.GONE);
             view.setImageResource(MainApplication.defaultAvatars[6]);
	      }
	}
	
	/**
	 * Caches a row's views in its tag so recycled rows skip the findViewById lookups.
	 */
	private static class FriendViewHolder
	   {
	      TextView nameText;
	      TextView detailText;
	      ImageView avatar;
	      CheckBox checkBox;
	      ProgressBar progressBar;
	   }
	
	class FriendsAdapter extends BaseAdapter {

	      // owning activity, used by the row check listeners
	      final FriendPickerActivity activity = FriendPickerActivity.this;
	      private Context context;
	      private List<ContactData> friends;

	      public FriendsAdapter(Context c, List<ContactData> fets)
	      {
	         context = c;
	         // A null list becomes an empty one, so getCount returns 0.
	         if (fets == null)
	            fets = new ArrayList<ContactData>();
	         friends = fets;
	      }

	      @Override
	      public int getCount()
	      {
	         return friends.size();
	      }

	      @Override
	      public Object getItem(int position)
	      {
	         return friends.get(position);
	      }

	      @Override
	      public long getItemId(int position)
	      {
	         return position;
	      }

	      /**
	       * Binds avatar, name, status and a check box that mirrors ContactData.isSelected.
	       */
	      @Override
	      public View getView(int position, View convertView, ViewGroup parent)
	      {
	         View rowView = convertView;
	         FriendViewHolder viewHolder = null;

	         if (rowView == null)
	         {
	            viewHolder = new FriendViewHolder();
	            rowView = LayoutInflater.from(context).inflate(R.layout.contact_item_layout,null);
	             viewHolder.nameText = (TextView) rowView.findViewById(R.id.textview_name);
	 	         viewHolder.nameText.setTypeface(titleTypeface);
	 	         viewHolder.detailText = (TextView) rowView.findViewById(R.id.textview_number);
	 	         viewHolder.detailText.setTypeface(regularTypeface);
	 	         viewHolder.avatar = (ImageView) rowView.findViewById(R.id.imageview_profilepic);
	 	         viewHolder.checkBox = (CheckBox) rowView.findViewById(R.id.invite_check);
	 	         viewHolder.progressBar = (ProgressBar) rowView.findViewById(R.id.avatarProgress);
	            rowView.setTag(viewHolder);
	         }
	         else
	         {
	            viewHolder = (FriendViewHolder) rowView.getTag();
	         }

	         if (friends != null)
	         {
	            ContactData friend = friends.get(position);

	            if (friend != null)
	            {
	            	loadAvatar(friend,viewHolder.avatar,viewHolder.progressBar);
	                viewHolder.nameText.setText(friend.getName());
	                
	                // A null or empty status message falls back to a default greeting from the
	                // string resources.
	                if (friend.getStatusMessage() != null && friend.getStatusMessage().length() > 0)
		                  viewHolder.detailText.setText(friend.getStatusMessage());
		            	else
		            		viewHolder.detailText.setText(AppUtils.getStringResource(FriendPickerActivity.this, R.string.hey_there_i_am_using_neon));
                
	                if (friend.isSelected())
                       viewHolder.checkBox.setChecked(true);
	                else
	                   viewHolder.checkBox.setChecked(false);
	                
	                // Each bind attaches a fresh listener for the contact now shown, so a recycled
	                // row never toggles its previous contact.
	                viewHolder.checkBox.setOnClickListener(new FriendCheckClickListener(FriendsAdapter.this,friend));

	            }

	         }

	         return rowView;
	      }

	   }
	
	/**
	 * Clears the list's child views and drops the references to the empty view and the mode boxes.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (friendsList != null)
			friendsList.removeAllViewsInLayout();
		
		emptyView = null;
		friendsCheckBox = null;
		allCheckBox = null;
	}
	
}
