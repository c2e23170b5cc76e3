/*
 * Gson-mapped top level of a specials reply. meta holds the numeric code, response.specials.items
 * holds the list of VenueItem objects, and each nested class mirrors one level of the JSON.
 */
package app.chat;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Foursquare specials result, mapped from json
 */
public class VenueSearchResult
{
	@SerializedName(value="meta")
	Meta meta;	
	
	@SerializedName(value="response")
	Response response;
	
	//inner classes
	
	public class Meta
	{
		@SerializedName(value="code")
		int code;
	}
	
	public class Response
	{
		@SerializedName(value="specials")
		Specials specials;
	}
	
	public class Specials
	{
		@SerializedName(value = "items")
		ArrayList<VenueItem> items;
	}
}
