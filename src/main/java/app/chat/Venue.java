package app.chat;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable, so every field type reachable from here, including Location2, Category and the
 * inner classes, must stay Serializable too.
 */
public class Venue implements Serializable {

	/**
	 * Has no JsonName key, unlike the parsed fields below.
	 */
	public boolean selected = false;

	/**
	 * Non-static, so each HereNow holds a reference to its enclosing Venue and can only be created
	 * with one; serializing it also serializes that Venue. count is kept as a String.
	 */
	public class HereNow implements Serializable {

		@JsonName(value = "summary")
		public String summary;

		@JsonName(value = "count")
		public String count;
	}

	public class Geometry implements Serializable {
		@JsonName(value = "location")
		public Location2 location;
	}

	public static class CategoryIcon implements Serializable {

		@JsonName(value = "prefix")
		public String prefix;
		@JsonName(value = "suffix")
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

		@JsonName(value = "id")
		public String id;
		@JsonName(value = "name")
		public String name;
		@JsonName(value = "icon")
		public CategoryIcon icon;

		public CategoryIcon getIcon() {
			return icon;
		}

		public void setIcon(CategoryIcon icon) {
			this.icon = icon;
		}

	}

	/**
	 * distance is an int, and accuracy has no JsonName key, unlike its neighbours.
	 */
	public static class Location2 implements Serializable {
		@JsonName(value = "lat")
		public double lat;
		@JsonName(value = "lng")
		public double lng;
		@JsonName(value = "distance")
		public int distance;
		@JsonName(value = "address")
		public String address;
		@JsonName(value = "crossStreet")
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

	@JsonName(value = "id")
	public String id;
	@JsonName(value = "name")
	public String name;
	@JsonName(value = "icon")
	public String icon;
	@JsonName(value = "reference")
	public String reference;
	@JsonName(value = "location")
	public Location2 location;

	@JsonName(value = "formatted_address")
	public String formattedAddress;

	@JsonName(value = "vicinity")
	public String vicinity;
	@JsonName(value = "categories")
	public ArrayList<Category> categories;
	@JsonName(value = "geometry")
	public Geometry geometry;
	@JsonName(value = "hereNow")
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
	 * Has no JsonName key and is separate from location.address and formattedAddress.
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

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Null fields print as "null", e.g. "Cafe - null - null".
	 */
	@Override
	public String toString() {
		return name + " - " + id + " - " + reference;

	}
}
