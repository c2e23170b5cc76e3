/*
 * Mutable holder for an image's title, URLs, selection flag and list position, parceled field by
 * field in a fixed order. Two instances are equal when both titles are non-null and match;
 * otherwise equality falls back to identity. hashCode follows the same split, so equal objects
 * hash alike.
 */
package com.galsano.gwc.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.chat.ImageDataCreator;

public class ImageData implements Parcelable {
	private String title;
	private boolean selected;
	private int position;
	private String thumbUrl;
	private String fullUrl;
	private String sourceUrl;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public ImageData() {
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	public String getFullUrl() {
		return fullUrl;
	}

	public void setFullUrl(String fullUrl) {
		this.fullUrl = fullUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		// selected travels as 1 or 0, and the Parcel constructor maps only 1 back to true; the
		// read order must mirror this write order.
		dest.writeInt(selected ? 1:0);
		dest.writeInt(position);
		dest.writeString(thumbUrl);
		dest.writeString(fullUrl);
		dest.writeString(sourceUrl);
	}

	public ImageData(Parcel source) {
		this.title=source.readString();
		this.selected=source.readInt()==1;
		this.position=source.readInt();
		this.thumbUrl=source.readString();
		this.fullUrl=source.readString();
		this.sourceUrl=source.readString();
	}

	public static final Parcelable.Creator<ImageData> CREATOR = new ImageDataCreator();

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ImageData)) return false;
		ImageData that = (ImageData)o;
		try {
			if (that != null && this.title != null && that.title != null) {
				return this.title.equals(that.title);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when either title is null; Object.equals then matches only the same instance.
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		// An untitled instance uses its identity hash, matching the identity fallback in equals.
		return title != null ? title.hashCode() : System.identityHashCode(this);
	}
}
