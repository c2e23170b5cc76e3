package app.chat;

/**
 * A person of the people-nearby screens, or one stored nearby request (nearby_status table): the
 * values the service sends (GetPeopleNearby and the request methods), all kept as text. It is a
 * ChatRequest with the names that the nearby screens read besides.
 */
public class SettingsData extends ChatRequest {

    private String phoneNumber;
    private String picUrl;
    private String requestAction;
    private String storagePath;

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

    /** The sender's storage path (the first part of its chat id). */
    public String getStoragePath() {
        return storagePath;
    }

    public void setStoragePath(String storagePath) {
        this.storagePath = storagePath;
    }
}
