/*
 * Shows one contact looked up by the "contactNumber" extra and lets the user send that contact an
 * invite. onCreate reads the contact from the app database and finishes at once if none is found;
 * otherwise initViews fills the name, header, phone number and an avatar that is either a remote
 * picture or coloured initials. Tapping the invite button runs SendRequestTask off the main
 * thread, and a "success" reply passes the returned MSG text to sendTextMessages, which starts
 * SendMessagesTask to store it as a chat message. The landing area and the close button both
 * finish the activity.
 */
package app.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactDetailActivity extends Activity implements View.OnClickListener
{
	private ImageView avatarView;
	private TextView nameText;
	private TextView phoneText;
	private TextView sendButton;
	private TextView closeButton;
	private TextView headerNameText;
	private TextView avatarInitials;
	private LinearLayout backButton;
	private ContactData contact;
	private Bundle extras;
	private Typeface nameTypeface;
	private Typeface phoneTypeface;
	private String contactNumber;
	private String countryCode;
	/**
	 * Starts true and is not reassigned in this class, so a URL profile picture is always loaded
	 * rather than replaced by initials.
	 */
	private Boolean loadImages = true;
	Context context;
	/**
	 * Ten background colours for the initials avatar, picked by a numeric profile picture value or
	 * by the fixed fallbacks in showAvatar.
	 */
	String[] avatarColors = new String[] { "#1ABC9C", "#2ECC71", "#3498DB",  "#9B59B6", "#FFAD33", "#E67E22", "#E74C3C", "#8E85EE", "#F28C48", "#F2749A"};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.contact_detail_layout);
		nameTypeface = AppUtils.getAvenirMediumTypeface(getApplicationContext());
		phoneTypeface = AppUtils.getAvenirRomanTypeface(getApplicationContext());
		
		extras = getIntent().getExtras();
		
		// contact stays null when there are no extras or the lookup throws, and the check below
		// then closes the screen.
		if (extras != null)
		{
			try 
			{
				contactNumber = extras.getString("contactNumber");
				contact = MainApplication.getDatabase(this).getContact(contactNumber);
			}
			catch (NullPointerException e)
			{
				e.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		if (contact == null)
		{
			// The return keeps initViews from running, since it calls contact.getName() and would
			// throw on a null contact.
			finish();
			return;
		}
		
		initViews();
	}
	
	private void initViews()
	{
		context = this;
		avatarView = (ImageView) findViewById(R.id.avatar);
		
		nameText = (TextView) findViewById(R.id.tv_contactName);
		nameText.setTypeface(nameTypeface);
		
		phoneText = (TextView) findViewById(R.id.tv_phoneNumber);
		phoneText.setTypeface(phoneTypeface);
		
		sendButton = (TextView) findViewById(R.id.tv_sendInvite);
		sendButton.setTypeface(phoneTypeface);
		
		closeButton = (TextView) findViewById(R.id.tv_close);
		closeButton.setTypeface(phoneTypeface);
		
		headerNameText = (TextView) findViewById(R.id.tv_headerName);
		// The view with id tv_contactNumber is used here to show the avatar initials over the
		// coloured background.
		avatarInitials = (TextView) findViewById(R.id.tv_contactNumber);
		
		headerNameText.setText(contact.getName());

		sendButton.setOnClickListener(this);
		
		backButton = (LinearLayout) findViewById(R.id.landing);
		backButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		
		nameText.setText(contact.getName());
		
		countryCode = contact.getCountryCode();
		
		// A leading "+", "++" or "00" is removed from the code, so only the "+" added below is prefixed.
		// For example, code "91" shows "+91" followed by the number.
		if (countryCode != null && !TextUtils.isEmpty(countryCode))
		{
			// "++" must be tested before "+", otherwise "++44" would only lose one sign and show
			// as "++44".
			if (countryCode.startsWith("++"))
				countryCode = countryCode.substring(2);
			else if (countryCode.startsWith("+"))
				countryCode = countryCode.substring(1);
			else if (countryCode.startsWith("00"))
				countryCode = countryCode.substring(2);
		}
		else
			countryCode = "";
		
		phoneText.setText("+" + countryCode + contactNumber);
		
		showAvatar(contact.getNumber(), avatarInitials);
	}
	
	private void showAvatar(String code, TextView initialsView)
	{
		if(contact!=null)
		{
			String avatarName;
			// Initials come from the first letters of the first two space-separated words, so "Ana
			// Lopez" gives "AL".
			String[] names=contact.getName().split(" ");			

			try
			{
				avatarName=(String.valueOf(names[0].charAt(0))+ String.valueOf(names[1].charAt(0))).toUpperCase();
			}
			catch(Exception e)
			{
				// With a single word, names[1] throws and the first letter of the whole name is
				// used instead, so "Ana" gives "A".
				avatarName=(String.valueOf(contact.getName().charAt(0))).toUpperCase();
			}
			
			// Colour index used when the contact has no profile picture; index 6 is "#E67E22".
			int code1 = 6;
			// The avatar view's background must be a GradientDrawable or this cast throws; the
			// same drawable is recoloured and set back in every branch.
			GradientDrawable bgShape  = (GradientDrawable)avatarView.getBackground();	
			String profilePic = contact.getProfilePic();
			
			if (profilePic != null && !TextUtils.isEmpty(profilePic))
			{
				if (profilePic.startsWith("http://") || profilePic.startsWith("https://"))
				{
					if (loadImages)
						MainApplication.loadAvatarWithBar(context, profilePic, avatarView, true, false, 200, 200, null);
			    	else
			    	{
						// With images off, initials are shown on the first colour in the table.
						bgShape.setColor(Color.parseColor(avatarColors[0]));
						
			    		avatarView.setBackgroundDrawable(bgShape);
						initialsView.setText(avatarName);
						initialsView.setVisibility(View.VISIBLE);
			    	}
				}
				else
				{
					 // a non-URL profile picture holds the index of the avatar colour
					 try 
					 {
						 // For example "3" selects "#9B59B6"; a non-numeric value or one outside 0
						 // to 9 is caught, so the background keeps its current colour while the
						 // initials are still shown.
						 int id = Integer.parseInt(profilePic);
						 bgShape.setColor(Color.parseColor(avatarColors[id]));
					 } 
					 catch(NumberFormatException e) 
					 {
						 e.printStackTrace();
					 } 
					 catch(Exception e) 
					 {
						 e.printStackTrace();
					 }
					 
					 avatarView.setBackgroundDrawable(bgShape);
					 initialsView.setText(avatarName);
					 initialsView.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				 bgShape.setColor(Color.parseColor(avatarColors[code1]));				
				 avatarView.setBackgroundDrawable(bgShape);
				 initialsView.setText(avatarName);
				 initialsView.setVisibility(View.VISIBLE);				 
			}
		}		
	}

	@Override
	public void onClick(View v) 
	{
		// A fresh list per click, so the invite task always receives exactly this one contact.
		List<ContactData> dataList = new ArrayList<ContactData>(); 
		
		switch (v.getId()) 
		{
			case R.id.landing:
				finish();
			break;
			case R.id.tv_sendInvite:
				dataList.add(contact);
				
				// Without a network the task is not started and only a toast is shown.
				if (AppUtils.isNetworkConnected(context))
					new SendRequestTask(context, dataList).execute();
				else
					AppUtils.showToast(context, AppUtils.getStringResource(context, R.string.text_no_network));
			break;
			case R.id.tv_close:
				finish();
			break;
		}
	}
	
	/**
	 * doInBackground makes the network call off the main thread, and onPostExecute handles the
	 * reply on the main thread, where toasts and starting the next task belong.
	 */
	private class SendRequestTask extends AsyncTask<String, Void, String>
	{
		private Context context;
		private List<ContactData> contacts;
		
		public SendRequestTask(Context context, List<ContactData> contacts)
		{
			this.contacts = contacts;
			this.context = context;
		}
		
		@Override
		protected String doInBackground(String... params) 
		{
			String response = MqttService.sendInvites(context, contacts);
			return response;
		}
		
		@Override
		protected void onPostExecute(String response)
		{
			handleResponse(response);
		}
		
		protected void handleResponse(String response)
		{
			// A null or empty reply, a STATUS other than the two known values, or a parse error
			// each give the generic error toast; a reply with no STATUS key shows nothing at all.
			if (response != null && !TextUtils.isEmpty(response))
			{
				try
				{
					JSONObject object = new JSONObject(response);
					
					if (object != null && object.length() > 0)
					{									
						if (object.has("STATUS"))
						{
							String status = object.getString("STATUS");
							
							if (status != null && !TextUtils.isEmpty(status))
							{
								if (status.equalsIgnoreCase("success"))
								{
									AppUtils.showToast(context, AppUtils.getStringResource(context, R.string.toast_message_request_sent));
									// getString throws JSONException if MSG is missing, so the
									// catch below adds the error toast after the sent toast.
									String inviteMessaage = object.getString("MSG");
									sendTextMessages(inviteMessaage, contacts);
								}
								else if (status.equalsIgnoreCase("insufficient balance"))
								{
									AppUtils.showToast(context, AppUtils.getStringResource(context, R.string.toast_message_out_of_credits));
								}
								else
									AppUtils.showToast(context, AppUtils.getStringResource(context, R.string.toast_message_oops));
							}
						}
					}
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
					AppUtils.showToast(context, AppUtils.getStringResource(context, R.string.toast_message_oops));
				}
				catch (Exception e) 
				{
					e.printStackTrace();
					AppUtils.showToast(context, AppUtils.getStringResource(context, R.string.toast_message_oops));
				}
			}
			else
				AppUtils.showToast(context, AppUtils.getStringResource(context, R.string.toast_message_oops));
		}
	}
	
	private void sendTextMessages(String message, List<ContactData> contacts)
	{
		// No message task starts for an empty message or an empty contact list.
		if (message != null && !TextUtils.isEmpty(message) && contacts != null && contacts.size() > 0)
		{
			// The activity itself is passed because SendMessagesTask reads its context field,
			// which initViews sets.
			new SendMessagesTask(this, contacts, message).execute(new Void[0]);
		}
			
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// View references are dropped after super.onDestroy so this instance no longer holds the
		// view tree.
		avatarView = null;
		nameText = null;
		phoneText = null;
		sendButton = null;
		closeButton = null;
		headerNameText = null;
		avatarInitials = null;
		backButton = null;
	}
}
