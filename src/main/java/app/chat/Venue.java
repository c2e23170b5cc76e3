/*
 * Gson-mapped venue record used in both SearchResponse and VenueSearchResult2 replies, with nested
 * types for category icons, a location, a geometry wrapper and an occupancy summary. Keys missing
 * from a reply leave their fields at Java defaults, null for objects and 0 for numbers, and
 * unannotated fields are matched by their own names.
 */
package app.chat;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

public class Venue implements Serializable {

	/**
	 * Has no SerializedName key, unlike the parsed fields below.
	 */
	public boolean selected = false;

	/**
	 * HereNow and Geometry are inner classes, so each instance holds a reference to its enclosing
	 * Venue.
	 */
	public class HereNow implements Serializable {

		@SerializedName(value = "summary")
		public String summary;

		@SerializedName(value = "count")
		public String count;
	}

	public class Geometry implements Serializable {
		@SerializedName(value = "location")
		public Location2 location;
	}

	public static class CategoryIcon implements Serializable {

		@SerializedName(value = "prefix")
		public String prefix;
		@SerializedName(value = "suffix")
		public String suffix;

		public String getPrefix() {
			return prefix;
		}

		public void setPrefix(String prefix) {
			this.prefix = prefix;
		}

		public String getSuffix() {
			return suffix;
		}

		public void setSuffix(String suffix) {
			this.suffix = suffix;
		}

	}

	public static class Category implements Serializable {

		@SerializedName(value = "id")
		public String id;
		@SerializedName(value = "name")
		public String name;
		@SerializedName(value = "icon")
		public CategoryIcon icon;

		public CategoryIcon getIcon() {
			return icon;
		}

		public void setIcon(CategoryIcon icon) {
			this.icon = icon;
		}

	}

	/**
	 * distance is an int, and accuracy has no SerializedName key, unlike its neighbours.
	 */
	public static class Location2 implements Serializable {
		@SerializedName(value = "lat")
		public double lat;
		@SerializedName(value = "lng")
		public double lng;
		@SerializedName(value = "distance")
		public int distance;
		@SerializedName(value = "address")
		public String address;
		@SerializedName(value = "crossStreet")
		public String crossStreet;
		public double accuracy;

		public double getAccuracy() {
			return accuracy;
		}

		public void setAccuracy(double accuracy) {
			this.accuracy = accuracy;
		}

		public int getDistance() {
			return distance;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public double getLat() {
			return lat;
		}

		public void setLat(double lat) {
			this.lat = lat;
		}

		public double getLng() {
			return lng;
		}

		public void setLng(double lng) {
			this.lng = lng;
		}

	}

	/**
	 * id, name and reference feed toString; icon here is a plain string, unlike Category.icon,
	 * which is a CategoryIcon object.
	 */
	@SerializedName(value = "id")
	public String id;
	@SerializedName(value = "name")
	public String name;
	@SerializedName(value = "icon")
	public String icon;
	@SerializedName(value = "reference")
	public String reference;
	/**
	 * location and geometry.location are separate Location2 values, and the getters below read
	 * only location.
	 */
	@SerializedName(value = "location")
	public Location2 location;

	/**
	 * formattedAddress and vicinity hold text addresses kept apart from location.address.
	 */
	@SerializedName(value = "formatted_address")
	public String formattedAddress;

	@SerializedName(value = "vicinity")
	public String vicinity;
	@SerializedName(value = "categories")
	public ArrayList<Category> categories;
	@SerializedName(value = "geometry")
	public Geometry geometry;
	@SerializedName(value = "hereNow")
	public HereNow hereNow;

	public void setCategories(ArrayList<Category> categories) {
		this.categories = categories;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Has no SerializedName key and is separate from location.address and formattedAddress.
	 */
	public String address;

	public Location2 getLocation() {
		return location;
	}

	public void setLocation(Location2 location) {
		this.location = location;
	}

	public String getName() {
		return name;
	}

	/**
	 * getDistance, getLatitude and getLongitude need location to be set; when it is null they
	 * throw NullPointerException.
	 */
	public int getDistance() {
		return location.distance;
	}

	public double getLatitude() {
		return location.lat;
	}

	public double getLongitude() {
		return location.lng;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		// Null fields print as the text null, so a venue with only a name of Cafe prints as Cafe -
		// null - null.
		return name + " - " + id + " - " + reference;

	}
}
