package app.chat;

import java.util.ArrayList;

/**
 * Foursquare specials result, mapped from json
 */
public class VenueSearchResult
{
	/**
	 * Mirrors the JSON nesting: meta, then response.specials.items, with one inner class per
	 * level.
	 */
	@JsonField(value="meta")
	Meta meta;	
	
	@JsonField(value="response")
	Response response;
	
	//inner classes
	
	public class Meta
	{
		@JsonField(value="code")
		int code;
	}
	
	public class Response
	{
		@JsonField(value="specials")
		Specials specials;
	}
	
	public class Specials
	{
		@JsonField(value = "items")
		ArrayList<VenueItem> items;
	}
}
