package app.chat;

/**
 * A person of the people-nearby screens, or one stored nearby request (nearby_status table): the
 * values the service sends (GetPeopleNearby and the request methods), all kept as text.
 */
public class SettingsData {

    private String requestId;
    private String name;
    private String age;
    private String phoneNumber;
    private String picUrl;
    private String requestAction;
    private String status;
    private String gender;
    private String countryCode;
    private String distance;
    private String distanceVal;
    private String imeiNo;
    private String location;
    private String mobileNo;
    private String profilePic;
    private String userName;
    private String presenceLastseen;
    private String presenceStatus;
    private String storagePath;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getRequestAction() {
        return requestAction;
    }

    public void setRequestAction(String requestAction) {
        this.requestAction = requestAction;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDistanceVal() {
        return distanceVal;
    }

    public void setDistanceVal(String distanceVal) {
        this.distanceVal = distanceVal;
    }

    public String getImeiNo() {
        return imeiNo;
    }

    public void setImeiNo(String imeiNo) {
        this.imeiNo = imeiNo;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
    public String getPresenceLastseen() {
        return presenceLastseen;
    }

    public void setPresenceLastseen(String presenceLastseen) {
        this.presenceLastseen = presenceLastseen;
    }

    public String getPresenceStatus() {
        return presenceStatus;
    }

    public void setPresenceStatus(String presenceStatus) {
        this.presenceStatus = presenceStatus;
    }

    /** The sender's storage path (the first part of its chat id); not kept in the nearby_status table. */
    public String getStoragePath() {
        return storagePath;
    }
}
