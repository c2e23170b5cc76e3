/*
 * Downloads the sticker list by posting the master contact's mobile number as a form field. On a
 * non-null reply, it clears all stored sticker categories and stickers and then parses the reply.
 * The "updateonce" preference records whether another attempt is needed. It ends false after a
 * successful parse, and true after a null reply or any exception.
 */
package app.chat;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

class StickerFetchTask extends AsyncTask<Void, Void, Void> 
{
	final ChatListFragment owner;
	/**
	 * Set on any failure in the background step; onPostExecute writes it to "updateonce",
	 * replacing whatever doInBackground stored there.
	 */
	private boolean retryNeeded;
	
	StickerFetchTask(final ChatListFragment fragment){
		owner = fragment;
	}
	
	@Override
	protected Void doInBackground(Void... args) 
	{
		HttpClient httpClient = new DefaultHttpClient();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("MobileNo", ChatHelper.getMasterContact(ChatListFragment.context)));
		HttpPost httpPost = new HttpPost("https://appservice.messenger.example/AppService/service.asmx/GetAllStickers");

		try
		{
		  httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		  HttpResponse response = httpClient.execute(httpPost);			  
		  String responseText = ChatHelper.readStream(response.getEntity().getContent());
		  
		  if(responseText != null){
			  // Old categories and stickers are deleted before the new reply is parsed, so the
			  // reply replaces them instead of being merged in.
			  ChatListFragment.chatDatabase.deleteAllCategories();
			  ChatListFragment.chatDatabase.deleteAllStickers();
			  owner.parseStickerResponse(responseText, "555");
			  owner.prefsEditor.putBoolean("updateonce", false);
			  owner.prefsEditor.commit();
		  } else {
			  retryNeeded = true;
			  owner.prefsEditor.putBoolean("updateonce", true);
			  owner.prefsEditor.commit();
		  }
		} catch(Exception e){
			retryNeeded = true;
			e.printStackTrace();				
		}
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result)
	{
		// Runs on the UI thread after doInBackground; retryNeeded stays false unless the
		// background step set it.
		owner.prefsEditor.putBoolean("updateonce", retryNeeded);
		owner.prefsEditor.commit();
	}
}
