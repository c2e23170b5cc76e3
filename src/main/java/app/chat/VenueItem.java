package app.chat;

/**
 * A Foursquare special item with its venue, mapped from json
 */
public class VenueItem
{
	@JsonField(value = "id")
	String id;
	
	@JsonField(value = "type")
	String type;
	
	@JsonField(value = "title")
	String title;
	
	@JsonField(value = "description")
	String description;
	
	@JsonField(value = "message")
	String message;
	
	@JsonField(value = "icon")
	String icon;
	
	/**
	 * Nested venue summary, mapped from the "venue" object of each item.
	 */
	@JsonField(value="venue")
	VenueSummary venue;
	
	//inner classes
	
	public class VenueSummary
	{
		@JsonField(value = "id")
		String id;
		
		@JsonField(value = "name")
		String name;
		
		@JsonField(value="location")
		VenueLocation location;
	}
	
	public class VenueLocation
	{
		@JsonField(value = "address")
		String address;
		
		@JsonField(value = "crossStreet")
		String crossStreet;
		
		/**
		 * lat and lng map to strings here, so callers must parse them before any arithmetic.
		 */
		@JsonField(value = "lat")
		String lat;
		
		@JsonField(value = "lng")
		String lng;
	}
}
