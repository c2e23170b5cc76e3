/*
 * Represents one image-search hit, built from a JSON object's "url" and "tbUrl" strings, plus a
 * selected flag and list position held only in memory. fromJsonArray turns a JSON array into a
 * list of these. writeToParcel and the Parcel constructor carry just the two URLs, so selected and
 * position come back as false and 0 after unparceling.
 */
package com.galsano.gwc.attachments.imagesearch;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import app.chat.ImageResultCreator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Pice of data from a image search
public class ImageResult implements Parcelable {
	private String fullUrl;
	private String thumbUrl;
	private boolean selected;
    int position;

	/**
	 * A missing key leaves that field null with no error; "url" is read first, so a missing
	 * "tbUrl" still keeps the full URL.
	 */
	public ImageResult(JSONObject json) {
		try {
			this.fullUrl = json.getString("url");
			this.thumbUrl = json.getString("tbUrl");
		} catch (JSONException e) {
		}

	}

	// Factory method to convert an array of INSON objects into a list of objects
	// [JSON_Object, Json_Object, JSON_Object,]
	// ImageResult List
	public static ArrayList<ImageResult> fromJsonArray(JSONArray array) {
		ArrayList<ImageResult> results = new ArrayList<ImageResult>();
		// A failing element ends the loop, so the list holds only the entries before it; an empty
		// array gives an empty list.
		try {
			for (int i = 0; i < array.length(); i++) {
				results.add(new ImageResult(array.getJSONObject(i)));
			}
		} catch (JSONException e) {

		}
		return results;
	}

	public String getFullUrl() {
		return fullUrl;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;

	}

	@Override
	public int describeContents() {
		return 0;
	}

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(fullUrl);
		out.writeString(thumbUrl);
	}

	public ImageResult(Parcel in) {
		this.fullUrl = in.readString();
		this.thumbUrl = in.readString();
	}

	public static final Parcelable.Creator<ImageResult> CREATOR = new ImageResultCreator();

	/**
	 * Mixes fullUrl, selected and thumbUrl: with both URLs null and selected false the result is
	 * 31*(31*(31*1+0)+1237)+0 = 68138. Because selected takes part, toggling it while the object
	 * sits in a hash-based set or map leaves it filed under the old hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((fullUrl == null) ? 0 : fullUrl.hashCode());
		result = prime * result + (selected ? 1231 : 1237);
		result = prime * result + ((thumbUrl == null) ? 0 : thumbUrl.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ImageResult other = (ImageResult) obj;
		if (fullUrl == null) {
			if (other.fullUrl != null)
				return false;
		} else if (!fullUrl.equals(other.fullUrl))
			return false;
		if (selected != other.selected)
			return false;
		if (thumbUrl == null) {
			if (other.thumbUrl != null)
				return false;
		} else if (!thumbUrl.equals(other.thumbUrl))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "ImageResult [fullUrl=" + fullUrl + ", thumbUrl=" + thumbUrl
				+ ", selected=" + selected + "]";
	}

}
