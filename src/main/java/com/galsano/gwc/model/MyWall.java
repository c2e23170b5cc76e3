/*
 * Represents one wall post as a flat set of strings, counters and flags, and moves it between
 * Android components through a Parcel. writeToParcel and the Parcel constructor must list the
 * fields in exactly the same order and types, because reading is purely positional. ownerName,
 * ownerAvatar and extra are not parceled and come back at their defaults. Equality and hashing use
 * wallId alone. Some fields also store location-post data, which getCoordinates, getPlaceName and
 * getPlaceAddress read back.
 */
package com.galsano.gwc.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.chat.MyWallCreator;

public class MyWall implements Parcelable {

	public static final Parcelable.Creator<MyWall> CREATOR = new MyWallCreator();

	/**
	 * Key for equals and hashCode; one constructor takes it as long, the other as an int that is
	 * widened.
	 */
	private long wallId;
	private String ownerName;
	private String ownerAvatar;
	private String extra = "";
	private String imageUrl;
	private String thumbnailUrl;
	private String description;
	private String location;
	private String category;
	private String tags;
	private String author;
	private String createdBy;
	private String content;
	private String contentType;
	private String note;
	private int likeCount;
	private int commentCount;
	private int shareCount;
	private boolean pinned;
	private boolean liked;
	private String photoUrl;
	private String videoUrl;
	private String coverUrl;
	private String address;
	private boolean allowComments;
	private String replyTo;
	private boolean featured;
	private int rank;
    private boolean shared;
    /**
     * published and the flags declared after it have no constructor parameter; they start false
     * and take other values only from setters, where present, or from unparceling.
     */
    private boolean published;
    private long createdAt;

	private boolean visible;
	private boolean locked;
	private boolean archived;
	private boolean starred;
	private boolean reported;

	private boolean bookmarked;
	private boolean muted;
	private boolean openToPublic;
	private String mood;
	private String signature;
	private boolean deleted;
	private boolean pendingReview;
	private String remark;
	private String footer;
	private boolean sticky;
	private boolean edited;

	public MyWall() {

	}

	/**
	 * Like the next constructor but also sets createdAt; wallId arrives as an int, so ids above
	 * Integer.MAX_VALUE cannot be passed through it.
	 */
	public MyWall(long createdAt, int wallId, String imageUrl, String thumbnailUrl, String description, String location, String category, String tags, String author, String createdBy, String content, String contentType, String note, int likeCount, int commentCount, int shareCount, boolean pinned, boolean liked, String photoUrl, String videoUrl, String coverUrl, String address, boolean allowComments, String replyTo, boolean featured, int rank, boolean shared) {
		this.createdAt = createdAt;
		this.wallId = wallId;
		this.imageUrl = imageUrl;
		this.thumbnailUrl = thumbnailUrl;
		this.description = description;
		this.location = location;
		this.category = category;
		this.tags = tags;
		this.author = author;
		this.createdBy = createdBy;
		this.content = content;
		this.contentType = contentType;
		this.note = note;
		this.likeCount = likeCount;
		this.commentCount = commentCount;
		this.shareCount = shareCount;
		this.pinned = pinned;
		this.liked = liked;
		this.photoUrl = photoUrl;
		this.videoUrl = videoUrl;
		this.coverUrl = coverUrl;
		this.address = address;
		this.allowComments = allowComments;
		this.replyTo = replyTo;
		this.featured = featured;
		this.rank = rank;
        this.shared = shared;
	}

	/**
	 * Leaves createdAt at 0, published and the later flags false, and mood, signature, remark and
	 * footer null.
	 */
	public MyWall(long wallId, String imageUrl, String thumbnailUrl, String description, String location, String category, String tags, String author, String createdBy, String content, String contentType, String note, int likeCount, int commentCount, int shareCount, boolean pinned, boolean liked, String photoUrl, String videoUrl, String coverUrl, String address, boolean allowComments, String replyTo, boolean featured, int rank, boolean shared) {
		this.wallId = wallId;
		this.imageUrl = imageUrl;
		this.thumbnailUrl = thumbnailUrl;
		this.description = description;
		this.location = location;
		this.category = category;
		this.tags = tags;
		this.author = author;
		this.createdBy = createdBy;
		this.content = content;
		this.contentType = contentType;
		this.note = note;
		this.likeCount = likeCount;
		this.commentCount = commentCount;
		this.shareCount = shareCount;
		this.pinned = pinned;
		this.liked = liked;
		this.photoUrl = photoUrl;
		this.videoUrl = videoUrl;
		this.coverUrl = coverUrl;
		this.address = address;
		this.allowComments = allowComments;
		this.replyTo = replyTo;
		this.featured = featured;
		this.rank = rank;
        this.shared = shared;
	}

	/**
	 * Reads strictly in writeToParcel's order: createdAt, wallId, the content strings, the three
	 * counts, then flags as ints where only 1 means true. One extra or missing read shifts every
	 * later field, so both methods must be edited together.
	 */
	public MyWall(Parcel inMyWall) {
		createdAt = inMyWall.readLong();
		wallId = inMyWall.readLong();
		imageUrl = inMyWall.readString();
		thumbnailUrl = inMyWall.readString();
		description = inMyWall.readString();
		location = inMyWall.readString();
		category = inMyWall.readString();
		tags = inMyWall.readString();
		author = inMyWall.readString();
		createdBy = inMyWall.readString();
		content = inMyWall.readString();
		contentType = inMyWall.readString();
		note = inMyWall.readString();
		// Counts are read as raw ints with no range check, so whatever was written, negatives
		// included, comes back unchanged.
		likeCount = inMyWall.readInt();
		commentCount = inMyWall.readInt();
		shareCount = inMyWall.readInt();
		pinned = inMyWall.readInt() == 1;
		liked = inMyWall.readInt() == 1;
		photoUrl = inMyWall.readString();
		videoUrl = inMyWall.readString();
		coverUrl = inMyWall.readString();
		address = inMyWall.readString();
        // published sits between address and allowComments in the stream, matching the write side,
        // even though it is declared further down.
        published = inMyWall.readInt() == 1;
        allowComments = inMyWall.readInt() == 1;
        replyTo = inMyWall.readString();
        featured = inMyWall.readInt() == 1;
        rank = inMyWall.readInt();
		visible = inMyWall.readInt() == 1;
		locked = inMyWall.readInt() == 1;
		archived = inMyWall.readInt() == 1;
		starred = inMyWall.readInt() == 1;
		reported = inMyWall.readInt() == 1;
		bookmarked= inMyWall.readInt() == 1;
		// shared is read after bookmarked, mirroring its write position rather than its place in
		// the constructors.
		shared= inMyWall.readInt() == 1;
		muted = inMyWall.readInt() == 1;
		openToPublic = inMyWall.readInt() == 1;
		mood = inMyWall.readString();
		signature = inMyWall.readString();
		deleted = inMyWall.readInt() == 1;
		pendingReview = inMyWall.readInt() == 1;
		remark = inMyWall.readString();
		footer = inMyWall.readString();
		sticky = inMyWall.readInt() == 1;
		edited = inMyWall.readInt() == 1;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getOwnerAvatar() {
		return ownerAvatar;
	}

	public long getWallId() {
		return wallId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getCategory() {
		return category;
	}

	public String getTags() {
		return tags;
	}

	public String getAuthor() {
		return author;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public String getContent() {
		return content;
	}

	public String getContentType() {
		return contentType;
	}

	public int getLikeCount() {
		return likeCount;
	}

	/**
	 * Stores the count as given; nothing here keeps likeCount in step with liked.
	 */
	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getShareCount() {
		return shareCount;
	}

	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public boolean isPinned() {
		return pinned;
	}

	public boolean isLiked() {
		return liked;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	@Override
	public boolean equals(Object o) {
		// Any non-MyWall, null included, falls to Object.equals, which matches only the same
		// instance, so it compares unequal.
		MyWall that = o instanceof MyWall ? (MyWall) o : null;
		if (that != null) {
			// Two posts with the same wallId are equal whatever their other fields hold.
			return this.wallId == that.getWallId();
		}
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		// Folds the high 32 bits into the low ones: for wallId 2^32 + 5 this gives (2^32 + 5) ^ 1
		// = 2^32 + 4, which the int cast truncates to 4.
		return (int) (wallId ^ (wallId >>> 32));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Booleans below are written as 1 or 0 and strings may be null; this order is the contract
		// the Parcel constructor reads by.
		dest.writeLong(createdAt);
		dest.writeLong(wallId);
		dest.writeString(imageUrl);
		dest.writeString(thumbnailUrl);
		dest.writeString(description);
		dest.writeString(location);
		dest.writeString(category);
		dest.writeString(tags);
		dest.writeString(author);
		dest.writeString(createdBy);
		dest.writeString(content);
		dest.writeString(contentType);
		dest.writeString(note);
		dest.writeInt(likeCount);
		dest.writeInt(commentCount);
		dest.writeInt(shareCount);
		dest.writeInt(pinned ? 1 : 0);
		dest.writeInt(liked ? 1 : 0);
		dest.writeString(photoUrl);
		dest.writeString(videoUrl);
		dest.writeString(coverUrl);
		dest.writeString(address);
		dest.writeInt(published ? 1 : 0);
		dest.writeInt(allowComments ? 1 : 0);
		dest.writeString(replyTo);
		dest.writeInt(featured ? 1 : 0);
		dest.writeInt(rank);
		dest.writeInt(visible ? 1 : 0);
		dest.writeInt(locked ? 1 : 0);
		dest.writeInt(archived ? 1 : 0);
		dest.writeInt(starred ? 1 : 0);
		dest.writeInt(reported ? 1 : 0);
		dest.writeInt(bookmarked ? 1 : 0);
		dest.writeInt(shared ? 1 : 0);
		dest.writeInt(muted ? 1 : 0);
		dest.writeInt(openToPublic ? 1:0);
		dest.writeString(mood);
		dest.writeString(signature);
		dest.writeInt(deleted ? 1:0);
		dest.writeInt(pendingReview ? 1:0);
		dest.writeString(remark);
		dest.writeString(footer);
		dest.writeInt(sticky ? 1:0);
		dest.writeInt(edited ? 1:0);
	}

	public String getAddress() {
		return address;
	}

	public boolean isPublished() {
		return published;
	}

	public void setPublished(boolean published) {
		this.published = published;
	}

	public boolean isAllowComments() {
		return allowComments;
	}

	public void setAllowComments(boolean allowComments) {
		this.allowComments = allowComments;
	}

	public String getReplyTo() {
		return replyTo;
	}

	/**
	 * A location post's latitude (coverUrl) and longitude (address), joined by ";".
	 */
	public String getCoordinates() {
		// Concatenates without null checks, so coverUrl "12.5" and address "77.1" give
		// "12.5;77.1", while missing values appear as the text "null", as in "null;null".
		return coverUrl + ";" + address;
	}

	/**
	 * A location post's place text, held in replyTo.
	 */
	public String getPlaceName() {
		return replyTo;
	}

	/**
	 * Backed by replyTo like getPlaceName and getReplyTo, so all three always return the same
	 * value.
	 */
	public String getPlaceAddress() {
		return replyTo;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public boolean isFeatured() {
		return featured;
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean isLocked() {
		return locked;
	}

	public boolean isArchived() {
		return archived;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public void setArchived(boolean archived) {
		this.archived = archived;
	}

	public boolean isStarred() {
		return starred;
	}

	public void setStarred(boolean starred) {
		this.starred = starred;
	}

	public boolean isReported() {
		return reported;
	}

	public void setReported(boolean reported) {
		this.reported = reported;
	}

	public boolean isShared() {
		return shared;
	}

	public void setShared(boolean shared) {
		this.shared = shared;
	}

	public void setMuted(boolean muted) {
		this.muted = muted;
	}

	public void setOpenToPublic(boolean openToPublic) {
		this.openToPublic = openToPublic;
	}

	public String getMood() {
		return mood;
	}

	public void setMood(String mood) {
		this.mood = mood;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setPendingReview(boolean pendingReview) {
		this.pendingReview = pendingReview;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public boolean isEdited() {
		return edited;
	}

	public void setEdited(boolean edited) {
		this.edited = edited;
	}

	public boolean isSticky() {
		return sticky;
	}

	public void setSticky(boolean sticky) {
		this.sticky = sticky;
	}

}
