/*
 * Gson-mapped special item. Each field is filled from the JSON key named in its @SerializedName,
 * and venue nests a VenueSummary with id, name and a VenueLocation holding address, cross street
 * and coordinates.
 */
package app.chat;

import com.google.gson.annotations.SerializedName;

/**
 * A Foursquare special item with its venue, mapped from json
 */
public class VenueItem
{
	@SerializedName(value = "id")
	String id;
	
	@SerializedName(value = "type")
	String type;
	
	@SerializedName(value = "title")
	String title;
	
	@SerializedName(value = "description")
	String description;
	
	@SerializedName(value = "message")
	String message;
	
	@SerializedName(value = "icon")
	String icon;
	
	@SerializedName(value="venue")
	VenueSummary venue;
	
	//inner classes
	
	public class VenueSummary
	{
		@SerializedName(value = "id")
		String id;
		
		@SerializedName(value = "name")
		String name;
		
		@SerializedName(value="location")
		VenueLocation location;
	}
	
	public class VenueLocation
	{
		@SerializedName(value = "address")
		String address;
		
		@SerializedName(value = "crossStreet")
		String crossStreet;
		
		/**
		 * Coordinates are strings here, unlike the double lat and lng read from Venue elsewhere.
		 */
		@SerializedName(value = "lat")
		String lat;
		
		@SerializedName(value = "lng")
		String lng;
	}
}
