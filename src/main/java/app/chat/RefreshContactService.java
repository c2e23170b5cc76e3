/*
 * Scans the phone's address book and resolves each usable number to a contact id. It compares
 * those ids with the local ChatDatabase and posts Add or Update entries to "RefreshContacts". When
 * that post comes back empty, syncDeletedContacts treats stored entries not seen in this scan as
 * removed, posts Delete entries and prunes or demotes them locally. onHandleIntent must first set
 * context, contactsById and contactStore, which both methods share. A "refresh running" flag is
 * true during the scan and reset to false in each finally and in onDestroy.
 */
package app.chat;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RefreshContactService extends IntentService {
	/**
	 * Assigned to this service at the start of each onHandleIntent; the status writes and
	 * onDestroy read it.
	 */
	private Context context;
	/**
	 * Keyed by resolved contact id; when two phone rows resolve to the same id, the later row
	 * overwrites the earlier one.
	 */
	private HashMap<String,ContactData> contactsById;
	/**
	 * Ids that were not yet in contactStore; addedNames holds the matching display names at the
	 * same indexes.
	 */
	private ArrayList<String> addedIds;
	/**
	 * Every resolved id from the scan, including ones already stored, and possibly with
	 * duplicates.
	 */
	private ArrayList<String> allIds;	
	private ChatDatabase contactStore;
	private ArrayList<String> addedNames;
	
	public RefreshContactService() {
		super("NewRefreshContactSync");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		AppUtils.showLog(LogLevel.VERBOSE, "result", "newRefreshContactService onDestroy");
		ChatHelper.saveRefreshContactAsyncStatus(context, false);
	}

	private void readNewContacts(Context context) {
		AppUtils.showLog(LogLevel.VERBOSE, "result", "newreadContacts");
		// set once at least one usable phone number was found
		boolean noContact = false;
		Cursor phones = null;
		Cursor cursor = null;
		try {
			String currentUserCountryCode = ChatHelper
					.getCountryShortName(context);
			ContactIdResolver resolver = ContactIdResolver.getInstance();
			addedIds = new ArrayList<>();
			allIds = new ArrayList<>();
			addedNames = new ArrayList<>();
			JSONArray resultJson = new JSONArray();
			// Marks the refresh as running; the finally of this method sets it back to false.
			ChatHelper.saveRefreshContactAsyncStatus(this.context, true);
			final ContentResolver cr = context.getContentResolver();
			Cursor emailCursor = null;
			// Rows come sorted by display name, so for a shared contact id the alphabetically
			// later name ends up in contactsById.
			cursor = cr.query(
					ContactsContract.Contacts.CONTENT_URI, null, null, null,
					ContactsContract.Contacts.DISPLAY_NAME + " ASC");
			if (cursor.getCount() > 0) {

				while (cursor.moveToNext()) {
					final long id = cursor.getLong(cursor
							.getColumnIndex(ContactsContract.Contacts._ID));
					String name = cursor
							.getString(cursor
									.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					String cusRing = cursor
							.getString(cursor
									.getColumnIndex(ContactsContract.Contacts.CUSTOM_RINGTONE));
					// HAS_PHONE_NUMBER is read as a string and parsed; zero skips the phone query
					// for this contact.
					int has_phone = Integer.parseInt(cursor
							.getString(cursor
									.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));
					if (has_phone > 0) {
						// Reassigned for each contact and closed after its rows; the finally
						// closes it too if an exception leaves it open.
						phones = cr
								.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
										null,
										ContactsContract.CommonDataKinds.Phone.CONTACT_ID
												+ " = " + id, null, null);
						while (phones.moveToNext()) {
							String phoneNumber = phones
									.getString(phones
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
							String email ="";
							
					        // Rows without a number are skipped before the email query runs.
					        if (phoneNumber == null) continue;
							try{
								StringBuilder emailId = new StringBuilder();								
								emailCursor = cr.query(
										ContactsContract.CommonDataKinds.Email.CONTENT_URI,
										null,
										ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
										new String[] { id + "" }, null);
								while (emailCursor.moveToNext()) {
									String email1 = emailCursor
											.getString(emailCursor
													.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1));
									String emailType = emailCursor
											.getString(emailCursor
													.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA2));
									if(email1 != null && !TextUtils.isEmpty(email1)){
										if(emailId != null && emailId.length() >0){
											emailId.append(",");
											emailId.append(email1);
										}else{
											emailId.append(email1);
										}
									}									
								}
								if(emailId != null && emailId.length() >0){
									email = emailId.toString();
								}																	
								if (emailCursor != null && !emailCursor.isClosed()) {
									emailCursor.close();
								}								
							}catch(Exception e){
								e.printStackTrace();
							}								
							
							JSONObject json = null;
							// Only spaces are stripped, so "98 76 54 32 10" becomes "9876543210"
							// while dashes and parentheses stay.
							if (phoneNumber.contains(" ")) {
								phoneNumber = phoneNumber.replace(" ", "");
							}
							name = ChatHelper.capitalize(name);
							// Drops the user's own number and keeps lengths 8 to 19 after
							// stripping: "12345" fails on its 5 characters. Names are capped at
							// 100 characters.
							if (!phoneNumber.equals(ChatHelper
									.getMasterContact(context))
									&& phoneNumber.length() > 7
									&& phoneNumber.length() < 20
									&& name.length() <= 100) {
								noContact = true;
								try {
									// Lookup uses the user's country short name; the result is
									// released as soon as its id is read.
									final ContactLookup.LookupResult contactLookupData = resolver
											.lookup(phoneNumber, currentUserCountryCode);
									String contactId = String
											.valueOf(contactLookupData
													.getId());
									resolver.release(contactLookupData);
									allIds.add(contactId);
									// An unknown id is sent as Add, and so is a stored id still
									// marked recommended. A stored id for which hasCustomName
									// returns true for this name is sent as Update and renamed
									// locally. Any other stored id adds nothing to the request.
									if (!contactStore.hasContact(contactId)) {
										addedIds.add(contactId);
										addedNames.add(name);
										json = new JSONObject();
										try {
											json.put("EMAIL", email);
											json.put("NAME", name);
											json.put("NUMBER", phoneNumber);
											json.put("STATUS", "Add");
											resultJson.put(json);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									} else {
										if(contactStore.isRecommended(contactId)){
											json = new JSONObject();
											try {
												json.put("EMAIL", email);
												json.put("NAME", name);
												json.put("NUMBER", phoneNumber);
												json.put("STATUS", "Add");
												resultJson.put(json);
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}else if (name != null && !TextUtils.isEmpty(name) && contactStore.hasCustomName(contactId,name)) {
											json = new JSONObject();
											try {
												json.put("EMAIL", email);
												json.put("NAME", name);
												json.put("NUMBER", phoneNumber);
												json.put("STATUS", "Update");
												resultJson.put(json);
											} catch (JSONException e) {
												e.printStackTrace();
											}
											contactStore.updateContactName2(contactId, name);
										}
									}
									// Recorded for every resolved number whichever branch ran, so
									// processContactsJson sees unchanged contacts too.
									ContactData data = new ContactData(id,
											cusRing, "", name, phoneNumber,
											email);
									contactsById.put(contactId, data);
								} catch (ContactLookupException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						if (phones != null && !phones.isClosed()) {
							phones.close();
						}
					}
				}
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}

			// Only changed entries are sent; processContactsJson then receives the full map and
			// allIds.
			if (resultJson != null && resultJson.length() > 0) {			
				JSONObject json1 = new JSONObject();
				json1.put("contacts", resultJson);				
				json1.put("imeiNo", ChatHelper.getImei(this.context));
				json1.put("mobileNo", ChatHelper.getMasterContact(this.context));				
				String response = ChatHelper.postJsonLegacy(json1,
						"RefreshContacts");
				if (response != null && !TextUtils.isEmpty(response)) {
					ChatHelper.processContactsJson(context, response,
							contactsById, allIds, true);
				}else{
					// A null or empty reply to the refresh post triggers the deletion pass
					// instead.
					syncDeletedContacts(allIds, context);
				}				
			}else if(!noContact){
				JSONObject json = new JSONObject();
				try {
					json.put("contacts", "");
					json.put("imeiNo", ChatHelper.getImei(this.context));
					json.put("mobileNo", ChatHelper.getMasterContact(this.context));					
					ChatHelper.postJsonLegacy(json,
							"userContactsSync");
					contactStore.deleteOneDriveData();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}				

		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			AppUtils.showLog(LogLevel.VERBOSE, "result", " ref finally");
			if (phones != null && !phones.isClosed()) {
				phones.close();
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			// Runs on every path, so the flag is cleared and the service stops even after an
			// exception.
			ChatHelper.saveRefreshContactAsyncStatus(this.context, false);
			stopSelf();
		}
	}

	/**
	 * Takes the stored numbers and removes every value equal to an entry of total; what remains
	 * counts as gone from the phone. For example, stored [A,B,C] with total [A,C] leaves [B]. It
	 * needs both lists non-empty. removeAll returns false when no stored value matched, and then
	 * nothing is deleted.
	 */
	private void syncDeletedContacts(List<String> total,Context context){		
		try{
			List<String> lst1 = null;
			lst1 = contactStore.getAllContactNumbers();	            	
			if(total != null && total.size() > 0 && lst1 != null && lst1.size() > 0){
				if(lst1.removeAll(total)){
					if (lst1 != null && lst1.size() > 0){
						ChatDatabase chatDb = MainApplication.getDatabase(context);	
						JSONArray resultJson = new JSONArray();
						for(String str : lst1){
							String name = chatDb.getContactNameByNumber(str);	                	    	 
							// Suggested entries are skipped entirely: no Delete entry is sent and
							// local rows are left alone.
							boolean rec = chatDb.isSuggested(str);
							boolean newStatus = false;
							ContactData contact = chatDb.getContactByNumber(str);
							if(contact != null){
								String uandMEID = contact.getUandmeId();
								if(uandMEID != null && !TextUtils.isEmpty(uandMEID)){
									//do nothing;								
								}
								// A case-insensitive ADDED status is demoted to RECOMMENDED with a
								// refresh broadcast. Any other status clears the coworker invite
								// and deletes both contact rows.
								String status = contact.getContactStatus();
								if(status != null && status.equalsIgnoreCase(ContactStatus.ADDED.toString())){
									newStatus = true;
								}
							}
							// Together with the next check, turns a null or empty name into "" so
							// the JSON always holds a string.
							if(name != null && TextUtils.isEmpty(name)){
								name ="";
							}
							if(name == null){
								name ="";
							}
							if(!rec){
								JSONObject json = new JSONObject();
								try {
									json.put("EMAIL", "");
									json.put("NAME", name);
									json.put("NUMBER", str);
									json.put("STATUS", "Delete");
									resultJson.put(json);
								} catch (JSONException e) {
									e.printStackTrace();
								}	 								
								if(newStatus){
									chatDb.setContactStatus(str,ContactStatus.RECOMMENDED.toString());
									AppUtils.sendRefreshBroadcast(context, str);	
								}else{									
									chatDb.setCoworkerInvite(str, false);
									chatDb.deleteContactByGlobalNumber(str);
									chatDb.deleteContact(str);
								}								
							}	                	     	    	    	
						}
						if (resultJson != null && resultJson.length() > 0) {			
							JSONObject json1 = new JSONObject();
							json1.put("contacts", resultJson);				
							json1.put("imeiNo", ChatHelper.getImei(this.context));
							json1.put("mobileNo", ChatHelper.getMasterContact(this.context));
							// Unlike the first pass this uses postJson. Its reply is parsed as an
							// array of objects whose UandME_NAME replaces the stored name for
							// MOBILENO. This happens only when both values are non-empty and the
							// number is still stored.
							String response = ChatHelper.postJson(json1,"RefreshContacts");
							if(response != null && !TextUtils.isEmpty(response)){
								try{											
									JSONArray resultArray = new JSONArray(response);
									if(resultArray != null && resultArray.length() > 0){
										for(int i =0;i<resultArray.length();i++){
											JSONObject resultJson1 = resultArray.getJSONObject(i);
											if(resultJson1 != null && resultJson1.length() > 0){
												String nameStr = "";
												String number ="";
												if(resultJson1.has("UandME_NAME")){
													nameStr = resultJson1.getString("UandME_NAME").toString();
												}
												if(resultJson1.has("MOBILENO")){
													number = resultJson1.getString("MOBILENO").toString();
												}
												if(number != null && !TextUtils.isEmpty(number) && nameStr != null && !TextUtils.isEmpty(nameStr)){
													ContactData contact = chatDb.getContactByNumber(number);
													if(contact != null){
														chatDb.updateContactName2(number, nameStr);
													}
												}
											}
										}
									}
								}catch(Exception e){
									e.printStackTrace();
								}															
							}
						}
					}	                	  	                   	            		
				}
			}                  
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			AppUtils.showLog(LogLevel.VERBOSE, "result", " ref del finally");
			// Also clears the flag and stops, and readNewContacts's finally repeats both once this
			// returns.
			ChatHelper.saveRefreshContactAsyncStatus(this.context, false);
			stopSelf();
		}
	}


	@Override
	protected void onHandleIntent(Intent intent) {
		// Shared fields are reset for each intent before readNewContacts uses them.
		context = this;
		contactsById = new HashMap<String, ContactData>();
		contactStore = MainApplication.getDatabase(context);
		// Without a network nothing is read or posted and the service stops at once.
		if (AppUtils.isNetworkConnected(context)) {
			readNewContacts(context);
		} else {
			stopSelf();
		}
	}

}
