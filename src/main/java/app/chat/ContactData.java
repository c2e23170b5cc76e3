package app.chat;

import java.io.Serializable;
import java.util.Date;

/**
 * One person (or a group or header shown in a contact list): a row of the contacts table, plus
 * the values that list screens compute for it. Several screens read one stored value under
 * different getter names; each getter below returns the field it is listed under.
 */
public class ContactData implements Serializable {

    long id;
    String name;
    String number;
    String cmpyEmailId;
    String countryCode;
    String statusMessage;
    String note;
    String uandmeId;
    String profilePic;
    String lastSeen;
    String contactStatus;
    String registrationId;
    String versionNo;
    String globalNumber;
    String notification;
    String popupNotif;
    String showLastSeen;
    String showProfilePic;
    String deviceType;
    String showStatus;
    String vibrate;
    String ringtone;
    String ringtoneTitle;
    String popup;
    boolean alert;
    boolean attachment;
    String light;
    String secondaryEmail;
    String tertiaryEmail;
    String chatType;
    String company;
    String hobbies;
    String places;
    String school;
    String relationshipStatus;
    String dateOfBirth;
    String showMyBirthday;
    String joinedDate;
    long phoneContactId;
    int distance;
    String arDistance;
    String date;
    String extraInfo;
    String extraData;
    String hobbiesDetail;
    String placesDetail;
    String relationshipDetail;
    boolean archived;
    boolean hidden;
    boolean coworker;
    boolean coworkerInvite;
    boolean mesgPreview;
    boolean muted;
    boolean nearby;
    boolean saved;
    boolean selected;
    boolean synced;
    String members;
    int blocked;
    int online;
    int favorite;
    Date createdDate;

    public ContactData() {
    }

    /** A list entry: a header (name only) or a group shown as a contact. */
    public ContactData(String name, String profilePic, String number, String contactStatus) {
        this.name = name;
        this.profilePic = profilePic;
        this.number = number;
        this.contactStatus = contactStatus;
    }

    /** A phone-book entry: its contacts-provider id, custom ringtone, name, number and email. */
    public ContactData(long phoneContactId, String ringtone, String note, String name, String number,
                       String cmpyEmailId) {
        this.phoneContactId = phoneContactId;
        this.ringtone = ringtone;
        this.note = note;
        this.name = name;
        this.number = number;
        this.cmpyEmailId = cmpyEmailId;
    }

    /** A contact as the server describes it. */
    public ContactData(long id, String name, String number, String cmpyEmailId, String countryCode,
                       String statusMessage, String dateOfBirth, String uandmeId, int blocked, String profilePic,
                       String lastSeen, String contactStatus, String registrationId, String versionNo,
                       String globalNumber, String notification, String popupNotif, String showLastSeen,
                       String showProfilePic, String deviceType, int favorite, String showStatus) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.cmpyEmailId = cmpyEmailId;
        this.countryCode = countryCode;
        this.statusMessage = statusMessage;
        this.dateOfBirth = dateOfBirth;
        this.uandmeId = uandmeId;
        this.blocked = blocked;
        this.profilePic = profilePic;
        this.lastSeen = lastSeen;
        this.contactStatus = contactStatus;
        this.registrationId = registrationId;
        this.versionNo = versionNo;
        this.globalNumber = globalNumber;
        this.notification = notification;
        this.popupNotif = popupNotif;
        this.showLastSeen = showLastSeen;
        this.showProfilePic = showProfilePic;
        this.deviceType = deviceType;
        this.favorite = favorite;
        this.showStatus = showStatus;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    public String getSortName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public String getPhoneNumber() {
        return number;
    }

    public String getId() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCmpyEmailId() {
        return cmpyEmailId;
    }

    public void setCmpyEmailId(String cmpyEmailId) {
        this.cmpyEmailId = cmpyEmailId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getStatus() {
        return statusMessage;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getStatusText() {
        return statusMessage;
    }

    public void setStatusText(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getUandmeId() {
        return uandmeId;
    }

    public String getImei() {
        return uandmeId;
    }

    public String getAppUserId() {
        return uandmeId;
    }

    public String getMemberId() {
        return uandmeId;
    }

    public String getUserId() {
        return uandmeId;
    }

    public String getChatUserId() {
        return uandmeId;
    }

    public void setImeiNo(String uandmeId) {
        this.uandmeId = uandmeId;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public String getProfileImage() {
        return profilePic;
    }

    public String getPictureUrl() {
        return profilePic;
    }

    public String getAvatarUrl() {
        return profilePic;
    }

    public String getImageUrl() {
        return profilePic;
    }

    public String getImagePath() {
        return profilePic;
    }

    public String getBannerUrl() {
        return profilePic;
    }

    public String getStatusImage() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public void setPictureUrl(String profilePic) {
        this.profilePic = profilePic;
    }

    public String getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(String lastSeen) {
        this.lastSeen = lastSeen;
    }

    public String getContactStatus() {
        return contactStatus;
    }

    public String getContactType() {
        return contactStatus;
    }

    public String getGlobalNumber() {
        return globalNumber;
    }

    public String getNotification() {
        return notification;
    }

    public String getPopupNotif() {
        return popupNotif;
    }

    public String getShowLastSeen() {
        return showLastSeen;
    }

    public String getLastSeenPrivacy() {
        return showLastSeen;
    }

    public String getLastSeenVisible() {
        return showLastSeen;
    }

    public void setShowLastSeen(String showLastSeen) {
        this.showLastSeen = showLastSeen;
    }

    public String getShowProfilePic() {
        return showProfilePic;
    }

    public String getPhotoPrivacy() {
        return showProfilePic;
    }

    public String getPhotoVisibility() {
        return showProfilePic;
    }

    public String getProfilePicVisibility() {
        return showProfilePic;
    }

    public String isShowProfilePic() {
        return showProfilePic;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getShowStatus() {
        return showStatus;
    }

    public String getStatusVisibility() {
        return showStatus;
    }

    public String getVibrate() {
        return vibrate;
    }

    public String getRingtone() {
        return ringtone;
    }

    public String getRingtoneUri() {
        return ringtone;
    }

    public String getRingtoneTitle() {
        return ringtoneTitle;
    }

    public String getPopup() {
        return popup;
    }

    public boolean isAlertEnabled() {
        return alert;
    }

    public boolean isAttachmentEnabled() {
        return attachment;
    }

    public String getLight() {
        return light;
    }

    public String getSecondaryEmail() {
        return secondaryEmail;
    }

    public void setSecondaryEmail(String secondaryEmail) {
        this.secondaryEmail = secondaryEmail;
    }

    public String getTertiaryEmail() {
        return tertiaryEmail;
    }

    public void setTertiaryEmail(String tertiaryEmail) {
        this.tertiaryEmail = tertiaryEmail;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public String getCompany() {
        return company;
    }

    public String getHobbies() {
        return hobbies;
    }

    public String getPlaces() {
        return places;
    }

    public String getSchool() {
        return school;
    }

    public String getRelationshipStatus() {
        return relationshipStatus;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getShowMyBirthday() {
        return showMyBirthday;
    }

    public String getJoinedDate() {
        return joinedDate;
    }

    public long getPhoneContactId() {
        return phoneContactId;
    }

    public int getDistance() {
        return distance;
    }

    public void setArDistance(String arDistance) {
        this.arDistance = arDistance;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getAgeDisplay() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getHobbiesDetail() {
        return hobbiesDetail;
    }

    public void setHobbiesDetail(String hobbiesDetail) {
        this.hobbiesDetail = hobbiesDetail;
    }

    public String getPlacesDetail() {
        return placesDetail;
    }

    public void setPlacesDetail(String placesDetail) {
        this.placesDetail = placesDetail;
    }

    public String getRelationshipDetail() {
        return relationshipDetail;
    }

    public void setRelationshipDetail(String relationshipDetail) {
        this.relationshipDetail = relationshipDetail;
    }

    public boolean isArchived() {
        return archived;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setCoworker(boolean coworker) {
        this.coworker = coworker;
    }

    public boolean isCoworkerInvite() {
        return coworkerInvite;
    }

    public boolean isMesgPreview() {
        return mesgPreview;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isNearby() {
        return nearby;
    }

    public void setNearby(boolean nearby) {
        this.nearby = nearby;
    }

    public boolean isSaved() {
        return saved;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public boolean isBlocked() {
        return blocked == 1;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked ? 1 : 0;
    }

    public void setBlocked(int blocked) {
        this.blocked = blocked;
    }

    public boolean isOnline() {
        return online == 1;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    /** The sort value: the time of createdDate, 0 when none is set. */
    public long getValue() {
        return createdDate == null ? 0 : createdDate.getTime();
    }

    /** Entries are equal when they show the same name for the same number. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ContactData)) {
            return false;
        }
        ContactData other = (ContactData) o;
        return eq(name, other.name) && eq(number, other.number);
    }

    @Override
    public int hashCode() {
        return (name == null ? 0 : name.hashCode()) * 31 + (number == null ? 0 : number.hashCode());
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
