/*
 * Holds a group member's identity, contact details and admin, muted and hidden flags, and parcels
 * them as one list of strings. writeToParcel puts every field at a fixed index with booleans as
 * "true" or "false". The Parcel constructor reads them back by the same index and turns the flags
 * back into booleans with a case-insensitive compare to "true".
 */
package com.galsano.gwc.groupchat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import app.chat.GroupMemberDetailsCreator;

/**
 * This class contains the details of a group member.
 *
 */
public class GroupMemberDetails implements Parcelable {

	public static final Parcelable.Creator<GroupMemberDetails> CREATOR = new GroupMemberDetailsCreator();
	private boolean hidden;
	
	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	String userId;
	String displayName;
	String avatarUrl;
	String phone;
	String email;
	/**
	 * role has no constructor parameter and is not parceled, so it is null until setRole is called
	 * and again after unparceling.
	 */
	String role;
	
	boolean admin;
	boolean muted;
	

	
	
	public GroupMemberDetails(String userId, String displayName, boolean admin, String phone, String email,String avatarUrl,boolean muted,boolean hidden) {
		this.userId=userId;
		this.displayName=displayName;
		this.admin=admin;
		this.phone=phone;
		this.email=email;
		this.avatarUrl=avatarUrl;
		this.muted=muted;
		this.hidden=hidden;
		
	}
	
	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDisplayName() {
		return displayName;
	}

	
	

	public boolean isAdmin() {
		return admin;
	}

	
	

	public String getPhone() {
		return phone;
	}

	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Index order is 0 userId, 1 displayName, 2 admin, 3 phone, 4 email, 5 avatarUrl, 6 muted,
		// 7 hidden; the Parcel constructor reads by these indexes, so any change must be made in
		// both places.
		List<String> contents=new ArrayList<String>();
		contents.add(userId);
		contents.add(displayName);
		contents.add(String.valueOf(admin));
		contents.add(phone);
		contents.add(email);
		contents.add(avatarUrl);
		contents.add(String.valueOf(muted));
		contents.add(String.valueOf(hidden));
		dest.writeStringList(contents);
	}

	public GroupMemberDetails(Parcel source) {
		List<String> contents=new ArrayList<String>();
		source.readStringList(contents);
		this.userId=contents.get(0);
		this.displayName=contents.get(1);
		// String.valueOf(true) wrote "true", which restores true; any other text, such as "false",
		// gives false.
		this.admin=contents.get(2).equalsIgnoreCase("true");
		this.phone=contents.get(3);
		this.email=contents.get(4);
		this.avatarUrl=contents.get(5);
		this.muted=contents.get(6).equalsIgnoreCase("true");
		this.hidden=contents.get(7).equalsIgnoreCase("true");
	}

	public boolean isMuted() {
		return muted;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
	
}
