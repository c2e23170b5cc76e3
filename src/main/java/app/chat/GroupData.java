/*
 * Serializable value object for one chat group, holding its identifiers, names, contact strings,
 * creation and block data, and per-group notification settings. Constructors fill the core fields,
 * and the notification, tone, avatar, background and download settings are filled afterwards
 * through setters. equals and hashCode compare field by field and count two nulls as equal, so
 * groups can be matched in collections. A second set of getters at the end returns the same stored
 * fields under other names.
 */
package app.chat;

import java.io.Serializable;

public class GroupData implements Serializable {

	/**
	 * Stays -1 in the constructors that take no rowId, and until setRowId is called.
	 */
	private long rowId = -1;
	private String groupId;
	private String groupName;
	private String groupIcon;
	private String imeiNos;
	private String contactNames;
	private String contactNos;
	private String created;
	private String createdBy;
	private String blocked;
	private String joined;
	private String createdDate;
	private String wallpaper;
	private boolean isMuted;
	private String notification;
	private boolean isAlert;
	private boolean isMesgPreview;
	private String vibrate;
	private String light;
	private String popupNotif;
	private String ringtone;
	/**
	 * No constructor sets groupTitle, and equals, hashCode and toString all leave it out.
	 */
	private String groupTitle;
	private String toneName;
	private String avatarUrl;
	private String backgroundUrl;
	private boolean isAutoDownload;
	/**
	 * Set only by the two constructors that take a count; it takes part in neither equals nor
	 * hashCode, so groups that differ only in count are equal.
	 */
	private int memberCount;
	private boolean isSilent;


	/**
	 * Full constructor including rowId. notification, vibrate, light, popupNotif, ringtone,
	 * toneName, avatarUrl and backgroundUrl stay null, the alert, preview, silent and download
	 * flags stay false, and memberCount stays 0 until set elsewhere.
	 */
	public GroupData(long rowId, String groupId, String groupName, String groupIcon, String imeiNos, String contactNames,
					 String contactNos, String created, String joined, String createdBy, String blocked,
					 String wallpaper, String createdDate, boolean isMuted) {
		this.rowId = rowId;
		this.groupId = groupId;
		this.groupName = groupName;
		this.groupIcon = groupIcon;
		this.imeiNos = imeiNos;
		this.contactNames = contactNames;
		this.contactNos=contactNos;
		this.joined=joined;
		this.created = created;
		this.createdBy = createdBy;
		this.blocked = blocked;
		this.wallpaper = wallpaper;
		this.createdDate = createdDate;
		this.isMuted = isMuted;
		
	}
	/**
	 * Short form for membership counts: only rowId, groupId, imeiNos and memberCount are set,
	 * every other string stays null and every flag false.
	 */
	public GroupData(long rowId, String groupId, String imeiNos, int memberCount) {
		this.rowId = rowId;
		this.groupId = groupId;
		this.imeiNos = imeiNos;
		this.memberCount = memberCount;
	}
	/**
	 * Same fields as the full constructor except rowId, which therefore stays -1.
	 */
	public GroupData(String groupId, String groupName, String groupIcon, String imeiNos, String contactNames,
					 String contactNos, String created, String joined, String createdBy, String blocked,
					 String wallpaper, String createdDate, boolean isMuted) {

		this.groupId = groupId;
		this.groupName = groupName;
		this.groupIcon = groupIcon;
		this.imeiNos = imeiNos;
		this.contactNames = contactNames;
		this.contactNos = contactNos;
		this.joined=joined;
		this.created = created;
		this.createdBy = createdBy;
		this.blocked = blocked;
		this.wallpaper = wallpaper;
		this.createdDate = createdDate;
		this.isMuted = isMuted;

	}
	/**
	 * Short form without rowId: rowId stays -1, and only groupId, imeiNos and memberCount are set.
	 */
	public GroupData(String groupId, String imeiNos, int memberCount) {
		this.groupId = groupId;
		this.imeiNos = imeiNos;
		this.memberCount = memberCount;
	}

	public String getGroupTitle() {
		return groupTitle;
	}

	public void setGroupTitle(String groupTitle) {
		this.groupTitle = groupTitle;
	}

	public String getJoined() {
		return joined;
	}

	/**
	 * The only way to change rowId after construction. rowId feeds both equals and hashCode, so a
	 * group already held in a hash-based set or map should be removed before this call and added
	 * again after it.
	 */
	public void setRowId(long rowId) {
		this.rowId = rowId;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getGroupIcon() {
		return groupIcon;
	}

	public String getImeiNos() {
		return imeiNos;
	}

	public String getContactNames() {
		return contactNames;
	}

	public String getContactNos() {
		return contactNos;
	}
	
	public String getCreated() {
		return created;
	}

	public String getCreatedBy() {
		return createdBy;
	}
	
	public String getBlocked() {
		return blocked;
	}

	public String getWallpaper() {
		return wallpaper;
	}

	/**
	 * Folds each field into the result as result = 31 * result + fieldHash, using 0 for a null
	 * string. ringtone, groupTitle and memberCount are not hashed. Leaving fields out still keeps
	 * equal objects at equal hashes, because equals checks every field hashed here.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((contactNames == null) ? 0 : contactNames.hashCode());
		result = prime * result + ((contactNos == null) ? 0 : contactNos.hashCode());
		result = prime * result + ((created == null) ? 0 : created.hashCode());
		result = prime * result + ((createdDate == null) ? 0 : createdDate.hashCode());
		result = prime * result + ((createdBy == null) ? 0 : createdBy.hashCode());
		result = prime * result + ((groupIcon == null) ? 0 : groupIcon.hashCode());
		result = prime * result + ((groupId == null) ? 0 : groupId.hashCode());
		result = prime * result + ((groupName == null) ? 0 : groupName.hashCode());
		// The 64-bit rowId is folded to 32 bits by xoring its high and low halves: rowId 5 gives
		// 5, and rowId -1 gives 0xFFFFFFFF00000000, which truncates to 0.
		result = prime * result + (int) (rowId ^ (rowId >>> 32));
		result = prime * result + ((imeiNos == null) ? 0 : imeiNos.hashCode());
		result = prime * result + ((joined == null) ? 0 : joined.hashCode());
		result = prime * result + ((blocked == null) ? 0 : blocked.hashCode());
		result = prime * result + ((wallpaper == null) ? 0 : wallpaper.hashCode());
		// Each boolean adds its own pair of fixed constants, so true and false hash differently;
		// isMuted, for example, adds 1231 when true and 1237 when false.
		result = prime * result + (isMuted ? 1231 : 1237);
		result = prime * result + (notification==null ? 0 : notification.hashCode());
		result = prime * result + (isAlert ? 1331 : 1337);
		result = prime * result + (isMesgPreview ? 1431 : 1437);
		result = prime * result + (vibrate==null ? 0 : vibrate.hashCode());
		result = prime * result + (light==null ? 0 : light.hashCode());
		result = prime * result + (popupNotif==null ? 0 : popupNotif.hashCode());
		result = prime * result + (toneName==null ? 0 : toneName.hashCode());
		result = prime * result + (isSilent ? 2331 : 2337);
		result = prime * result + (isAutoDownload ? 2431 : 2437);
				
		result = prime * result + (avatarUrl==null ? 0 : avatarUrl.hashCode());
		result = prime * result + (backgroundUrl==null ? 0 : backgroundUrl.hashCode());
		return result;
	}

	/**
	 * Requires exactly the same class, so an instance of a subclass never equals a GroupData.
	 * Fields are then compared one by one, and the first mismatch returns false. For strings two
	 * nulls match, while null against a value does not.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		GroupData other = (GroupData) obj;
		if (contactNames == null) {
			if (other.contactNames != null)
				return false;
		} else if (!contactNames.equals(other.contactNames))
			return false;
		if (contactNos == null) {
			if (other.contactNos != null)
				return false;
		} else if (!contactNos.equals(other.contactNos))
			return false;
		if (created == null) {
			if (other.created != null)
				return false;
		} else if (!created.equals(other.created))
			return false;
		if (createdDate == null) {
			if (other.createdDate != null)
				return false;
		} else if (!createdDate.equals(other.createdDate))
			return false;
		if (createdBy == null) {
			if (other.createdBy != null)
				return false;
		} else if (!createdBy.equals(other.createdBy))
			return false;
		if (groupIcon == null) {
			if (other.groupIcon != null)
				return false;
		} else if (!groupIcon.equals(other.groupIcon))
			return false;
		if (groupId == null) {
			if (other.groupId != null)
				return false;
		} else if (!groupId.equals(other.groupId))
			return false;
		if (groupName == null) {
			if (other.groupName != null)
				return false;
		} else if (!groupName.equals(other.groupName))
			return false;
		// rowId is compared too, so a group built with a stored row id and the same group built
		// without one (rowId -1) are unequal even when every other field matches.
		if (rowId != other.rowId)
			return false;
		if (imeiNos == null) {
			if (other.imeiNos != null)
				return false;
		} else if (!imeiNos.equals(other.imeiNos))
			return false;
		if (joined == null) {
			if (other.joined != null)
				return false;
		} else if (!joined.equals(other.joined))
			return false;
		if (blocked == null) {
			if (other.blocked != null)
				return false;
		} else if (!blocked.equals(other.blocked))
			return false;
		if (wallpaper == null) {
			if (other.wallpaper != null)
				return false;
		} else if (!wallpaper.equals(other.wallpaper))
			return false;
		if(isMuted!=other.isMuted){
			return false;
		}
		if(notification==null){
			if(other.notification!=null){
				return false;
			}
		}else if(!notification.equals(other.notification)){
			return false;
		}
		if(isAlert!=other.isAlert){
			return false;
		}
		if(isMesgPreview!=other.isMesgPreview){
			return false;
		}
		if(vibrate==null){
			if(other.vibrate!=null){
				return false;
			}
		}
		else if(!vibrate.equals(other.vibrate)){
			return false;
		}
		if(light==null){
			if(other.light!=null){
				return false;
			}
		}
		else if(!light.equals(other.light)){
			return false;
		}
		if(popupNotif==null){
			if(other.popupNotif!=null){
				return false;
			}
		}
		else if(!popupNotif.equals(other.popupNotif)){
			return false;
		}

		// ringtone takes part in equality but not in hashCode, so objects that differ only by
		// ringtone simply share a hash.
		if(ringtone==null){
			if(other.ringtone!=null){
				return false;
			}
		}
		else if(!ringtone.equals(other.ringtone)){
			return false;
		}

		if(toneName==null){
			if(other.toneName!=null){
				return false;
			}
		}
		else if(!toneName.equals(other.toneName)){
			return false;
		}
		if(isSilent!=other.isSilent){
			return false;
		}
		if(isAutoDownload!=other.isAutoDownload){
			return false;
		}
		if(avatarUrl==null){
			if(other.avatarUrl!=null){
				return false;
			}
		}
		else if(!avatarUrl.equals(other.avatarUrl)){
			return false;
		}
		if(backgroundUrl==null){
			if(other.backgroundUrl!=null){
				return false;
			}
		}
		else if(!backgroundUrl.equals(other.backgroundUrl)){
			return false;
		}


		return true;
	}

	/**
	 * Prints the core fields and the notification settings; groupTitle, memberCount, isSilent,
	 * isAutoDownload, avatarUrl and backgroundUrl are not shown.
	 */
	@Override
	public String toString() {
		return "GroupData [id=" + rowId + ", groupid=" + groupId + ", groupname=" + groupName + ", groupicon="
				+ groupIcon + ", imeinos=" + imeiNos + ", contactnames=" + contactNames + ", contactnos=" + contactNos
				+ ", created=" + created + ", createdby=" + createdBy + ", blocked=" + blocked + ", joined=" + joined
				+ ", createdDate=" + createdDate + ", wallpaper=" + wallpaper + ", isMuted="+ isMuted +", notification="+notification+ ", isAlert="+isAlert
				+ ", isMesgPreview="+isMesgPreview+ ", vibrate="+vibrate+", light="+light+", popupNotif="+popupNotif+", ringtone="+ringtone+", toneName="+toneName + "]";
	}
	public String getCreatedDate() {
		return createdDate;
	}
	public boolean isMuted() {
		return isMuted;
	}
	public String getNotification() {
		return notification;
	}
	/**
	 * This setter and the other settings setters below all change equals. Each of them except
	 * setRingtone changes hashCode as well.
	 */
	public void setNotification(String notification) {
		this.notification = notification;
	}
	public String getVibrate() {
		return vibrate;
	}
	public void setVibrate(String vibrate) {
		this.vibrate = vibrate;
	}
	public String getLight() {
		return light;
	}
	public void setLight(String light) {
		this.light = light;
	}
	public String getPopupNotif() {
		return popupNotif;
	}
	public void setPopupNotif(String popupNotif) {
		this.popupNotif = popupNotif;
	}
	public String getToneName() {
		return toneName;
	}
	public void setToneName(String toneName) {
		this.toneName = toneName;
	}
	public boolean isAlert() {
		return isAlert;
	}
	public void setAlert(boolean isAlert) {
		this.isAlert = isAlert;
	}
	public boolean isMesgPreview() {
		return isMesgPreview;
	}
	public void setMesgPreview(boolean isMesgPreview) {
		this.isMesgPreview = isMesgPreview;
	}
	public String getRingtone() {
		return ringtone;
	}
	public void setRingtone(String ringtone) {
		this.ringtone = ringtone;
	}
	/**
	 * 0 unless one of the two counting constructors set it.
	 */
	public int getMemberCount() {
		return memberCount;
	}
	public String getAvatarUrl() {
		return avatarUrl;
	}
	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
	public String getBackgroundUrl() {
		return backgroundUrl;
	}
	public void setBackgroundUrl(String backgroundUrl) {
		this.backgroundUrl = backgroundUrl;
	}
	public boolean isAutoDownload() {
		return isAutoDownload;
	}
	public void setAutoDownload(boolean isAutoDownload) {
		this.isAutoDownload = isAutoDownload;
	}
	public boolean isSilent() {
		return isSilent;
	}
	public void setSilent(boolean silent) {
		this.isSilent = silent;
	}

	// The same stored values under the names some callers read them by.

	public String getId() { return groupId; }

	public String getName() { return groupName; }

	/**
	 * Returns groupIcon; the class has no separate description field.
	 */
	public String getDescription() { return groupIcon; }

	/**
	 * Returns the contactNos string exactly as stored, not split into members.
	 */
	public String getMembers() { return contactNos; }

	/**
	 * Returns joined, the same field that getJoined and getStatus read.
	 */
	public String getMemberStatus() { return joined; }

	/**
	 * Same field as getJoined and getMemberStatus.
	 */
	public String getStatus() { return joined; }

	public String getPopup() { return popupNotif; }

	public String getRingtoneTitle() { return toneName; }

	/**
	 * Returns ringtone, while getRingtoneTitle returns toneName; the two are stored and set
	 * separately.
	 */
	public String getRingtoneUri() { return ringtone; }

	public boolean isAlertEnabled() { return isAlert; }

	/**
	 * Reads isAutoDownload, the flag that setAutoDownload writes.
	 */
	public boolean isAttachmentEnabled() { return isAutoDownload; }
}
