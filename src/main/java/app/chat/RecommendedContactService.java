/*
 * Runs as an IntentService that, when the network is up, posts the device IMEI and master mobile
 * number to the "GetRecommendedFriends" service. A non-empty reply is handed to ChatHelper to
 * parse into a fresh map. A shared "recommended sync running" flag is set true while the request
 * runs and set false again in finally and in onDestroy.
 */
package app.chat;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.message.BasicNameValuePair;

public class RecommendedContactService extends IntentService{

	/**
	 * Recreated for each intent and filled by ChatHelper.parseRecommendedContacts from the reply.
	 */
	private HashMap<String,ContactData> recommendedContacts;
	public RecommendedContactService() {
		super("RecommendedContactService");
	} 
	
	@Override
	public void onDestroy() {		
	    super.onDestroy();
	    AppUtils.showLog(LogLevel.VERBOSE, "result","RecommendedContactService onDestroy");
	    // Clears the flag on every teardown, including when no request was made because the
	    // network was down.
	    ChatHelper.saveRecomContactAsyncStatus(this, false);
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		recommendedContacts = new HashMap<String, ContactData>();
		if (AppUtils.isNetworkConnected(this)) {
			readRecommendedContacts(this);
		} else {
			stopSelf();
		}
	}
	
	private void readRecommendedContacts(Context context) {
		AppUtils.showLog(LogLevel.VERBOSE, "result","RecommendedContactService readContacts");
	    try {		
		  	ArrayList<BasicNameValuePair> nameValuePair = new ArrayList<BasicNameValuePair>();
			nameValuePair.add(new BasicNameValuePair("IMEINo", ChatHelper.getImei(context)));
			nameValuePair.add(new BasicNameValuePair("MobileNo", ChatHelper.getMasterContact(context)));
			// Set just before the blocking request; the finally below sets it back to false on
			// every path, exceptions included.
			ChatHelper.saveRecomContactAsyncStatus(context, true);
			String response=ChatHelper.postFormToService(nameValuePair,"GetRecommendedFriends");
			AppUtils.showLog(LogLevel.VERBOSE, "result","recom  "+response);			
			if(response != null && !TextUtils.isEmpty(response)){
				ChatHelper.parseRecommendedContacts(context, response, recommendedContacts);												
			}else{
				// A null or empty reply skips parsing and clears the flag at once.
				ChatHelper.saveRecomContactAsyncStatus(context, false);
			}		  	
	    }catch(RuntimeException e){
		  	e.printStackTrace();  	
		}catch (Exception e) {
		e.printStackTrace();    
		} finally {
			ChatHelper.saveRecomContactAsyncStatus(context, false);
		}	        
	}
	
}
