/*
 * Fetches one group's details from the GetGroupInfo web service off the UI thread and stores them
 * locally. The constructor captures the group id and flag, and doInBackground posts the request.
 * parseGroupInfo turns the JSON reply into saved contacts for unknown members and a saved group
 * record with comma-joined member lists. For a group not stored before, it also adds a creation
 * message and a chat list entry, announced by broadcasts. Every failure is printed and swallowed,
 * so callers learn nothing from the result.
 */
package app.chat;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupInfoFetchTask extends AsyncTask<Boolean, Integer, Boolean> {

    private Context context;
    private String groupId;
    private boolean notifyUser;

    public GroupInfoFetchTask(Context context, String groupId, boolean notifyUser) {
        this.context = context;
        this.groupId = groupId;
        this.notifyUser = notifyUser;
    }

    @Override
    protected Boolean doInBackground(Boolean... param) {
        // The result is always false whatever happens, so it carries no success signal.
        requestGroupInfo(context, groupId, notifyUser);
        return false;
    }

    private void requestGroupInfo(Context context, String groupId, boolean notifyUser) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("GroupId", groupId);
            jsonObject.put("ImeiNo", ChatHelper.getImei(context));
            jsonObject.put("MobileNo", ChatHelper.getMasterContact(context));
            // The request identifies the group plus this device and user. An empty or null reply
            // ends the fetch without touching the database.
            String response = ChatHelper.postJsonToService(jsonObject, "GetGroupInfo");
            if (response != null && !TextUtils.isEmpty(response)) {
                parseGroupInfo(response, context, notifyUser);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseGroupInfo(String response, Context context, boolean notifyUser) {
        try {
            ChatDatabase database = MainApplication.getDatabase(context);
            String masterContact = ChatHelper.getMasterContact(context);
            JSONObject jObj = new JSONObject(response);
            boolean isMe = false;
            // The current time doubles as the id of the creation message inserted below.
            long id = System.currentTimeMillis();
            // Any required key missing from the reply makes getString throw, which abandons the
            // rest of the parse.
            if (jObj != null && jObj.length() > 0) {
                String groupName = jObj.getString("GROUP_NAME");
                String groupImage = jObj.getString("GROUP_ICON");
                // A non-empty icon path from the reply is turned into a full address by a fixed
                // prefix; member pictures get the same treatment.
                if (groupImage != null && !TextUtils.isEmpty(groupImage)) {
                    groupImage = "https://media.example/files" + groupImage;
                }
                String createdOn = jObj.getString("CREATED_DATE");
                String groupId = jObj.getString("GROUP_ID");
                String adminContact = jObj.getString("ADMIN_CONTACT_NO");
                String joinedStatus = "0";
                // The joined flag is 1 only when the admin number equals the current user's
                // number, ignoring case; otherwise it stays 0.
                if (masterContact != null && adminContact != null && adminContact.equalsIgnoreCase(masterContact)) {
                    joinedStatus = "1";
                }
                String adminIMEI = jObj.getString("ADMIN_IMEINO");
                jObj.getString("ADMIN_SIMNO");
                String adminCC = jObj.getString("ADMIN_COUNTRY_CODE");
                String memberCountryCode, memberContactNo, memberImage, memberStatus, memberIMEI;
                String allMembersJoined = "0", memberName, memberList = null, contactList = null;
                String imeiList = null;
                String memberCustomMessage = "";
                // privacy values are reset for each member before reading them
                String privacyProfilePic = "", privacyLastSeen = "", privacyStatus ="";
                // getJSONArray throws if the member array is missing, so such a reply saves
                // nothing.
                JSONArray groupMembersArr = jObj.getJSONArray("GROUP_MEMBERS");
                if (groupMembersArr != null && groupMembersArr.length() > 0) {
                    for (int i = 0; i < groupMembersArr.length(); i++) {
                        JSONObject memberObj = groupMembersArr.getJSONObject(i);
                        memberCountryCode = memberObj.getString("MEBMER_COUNTRY_CODE");
                        memberContactNo = memberObj.getString("MEMBER_CONTACT_NO");
                        memberImage = memberObj.getString("MEMBER_PROFILE_PIC");
                        if (memberImage != null && !TextUtils.isEmpty(memberImage)) {
                            memberImage = "https://media.example/files" + memberImage;
                        }
                        memberStatus = memberObj.getString("MEMBER_STATUS");
                        memberCustomMessage = memberObj.getString("MEMBER_CUSTOM_MESSAGE");

                        // Members with an empty contact number are skipped entirely and appear in
                        // none of the joined lists.
                        if (memberContactNo != null && !TextUtils.isEmpty(memberContactNo)) {
                            memberIMEI = memberObj.getString("MEMBER_IMEI_NO");
                            if (memberIMEI == null) {
                                memberIMEI = "0";
                            }

                            memberObj.getString("MEMBER_SIM_NO");
                            String platform = "Android";
                            // The current user is listed as You and is not saved as a contact. The
                            // all-joined flag becomes 1 only when this user's own status matches
                            // JOINED.
                            if (masterContact != null && memberContactNo.equalsIgnoreCase(masterContact)) {
                                memberName = "You";
                                if (memberStatus != null && memberStatus.equalsIgnoreCase(MessageType.JOINED.toString())) {
                                    allMembersJoined = "1";
                                }
                            } else {
                                memberName = database.getDisplayName2(memberContactNo);
                                // A member unknown to the local contacts takes the server's user
                                // name. The member is saved as a recommended contact together with
                                // platform and privacy values, each keeping its default when its
                                // key is absent.
                                if (memberName == null || TextUtils.isEmpty(memberName)) {
                                    memberName = memberObj.getString("MEMBER_USER_NAME");
                                    privacyProfilePic = ""; privacyLastSeen = ""; privacyStatus = "";
                                    if (memberObj.has("MEMBER_PLATFORM")) {
                                        platform = memberObj.getString("MEMBER_PLATFORM");
                                    }
                                    if (memberObj.has("PrivacyProfilePic")) {
                                        privacyProfilePic = memberObj.getString("PrivacyProfilePic");
                                    }
                                    if (memberObj.has("PrivacyLastseen")) {
                                        privacyLastSeen = memberObj.getString("PrivacyLastseen");
                                    }
                                    if (memberObj.has("PrivacyStatus")) {
                                        privacyStatus = memberObj.getString("PrivacyStatus");
                                    }
                                    //adding group member information in contacts table
                                    ContactData contactData = new ContactData(0L, memberName, memberContactNo, "", memberCountryCode, null, "", memberIMEI + "/" + memberContactNo,
                                            0, memberImage, memberCustomMessage, ContactStatus.RECOMMENDED.toString(), "0,0", null, 
                                            memberContactNo, "On", "On", privacyLastSeen, privacyProfilePic, platform, 0, privacyStatus);
                                    database.saveContact(contactData);
                                }

                            }
                            // isMe only marks that the lists already have a first entry: the first
                            // member starts them and each later one is appended. For example,
                            // members 11 and 22 with IMEIs a and b give contact list 11,22, IMEI
                            // list a,b, and names joined by a comma and a space.
                            if (!isMe) {
                                memberList = memberName;
                                contactList = memberContactNo;
                                imeiList = memberIMEI;
                                isMe = true;
                            } else {
                                imeiList = imeiList + "," + memberIMEI;
                                contactList = contactList + "," + memberContactNo;
                                memberList = memberList + ", " + memberName;
                            }
                        }
                    }
                }

                // The group is saved only with a non-empty id and at least one listed member. A
                // group that already exists is still saved but gets no creation message.
                if (groupId != null && !TextUtils.isEmpty(groupId) && contactList != null && imeiList != null) {
                    GroupData groupData;
                    GroupData existingGroup = database.getGroup(groupId);
                    boolean append = false;
                    if (existingGroup != null) {
                        append = true;
                    }
                    groupData = new GroupData(groupId, groupName, groupImage, imeiList, memberList, contactList, joinedStatus, allMembersJoined,
                            adminIMEI + "/" + adminContact, "false", "", createdOn, false);
                    MainApplication.getDatabase(context).saveGroup(groupData);

                    // The notice names the admin as a plus sign, country code and number; code 1
                    // and number 2345 give +1 2345. This is replaced by You for the current user,
                    // or by a local display name when one exists.
                    String infoText = "+" + adminCC + " " + adminContact;
                    String adminName = groupData.getCreatedBy();
                    if (adminContact != null && !TextUtils.isEmpty(adminContact)) {
                        // For the current user, adminName is emptied too, so the creation message
                        // carries no creator name.
                        if (adminContact.equalsIgnoreCase(masterContact)) {
                            infoText = "You";
                            adminName = "";
                        } else {
                            String displayName = database.getDisplayName2(adminContact);
                            if (displayName != null && !TextUtils.isEmpty(displayName)) {
                                infoText = displayName;
                            }
                        }
                    }

                    if (!append) {
                        String createdDate = createdOn;
                        // A reply without a creation date falls back to the current time at minute
                        // precision.
                        if (createdOn == null || TextUtils.isEmpty(createdOn)) {
                            createdDate = DateUtils.currentIsoMinute();
                        }
                        ChatData chatData = new ChatData(id, groupId, infoText + " created group \"" + groupName + "\"", createdDate, ChatType.CHAT_GROUP.toString(),
                                MessageType.GROUP_USERS.toString(), 1, 1, 0, 0, 0L, MessageStatus.SENT.toString(), ChatHelper.getMasterContact(context), "", adminName, 0L);
                        // The row id returned here goes into the later chat broadcast. The chat
                        // list overview is built from the same message, so the list shows the
                        // creation notice.
                        long rowId = database.insertMessage(chatData);
                        ChatOverview overview = ChatHelper.buildChatListItem(chatData, database);
                        database.insertChatOverview(overview);
                        AppUtils.broadcastChatOverview(context, "123", 123L, overview, MessageAction.ADD_TEXT_MSG_CHATLIST);
                        // The profile pictures folder under the stored directory path is created
                        // on demand, before the refresh broadcast.
                        File dir = new File(AppUtils.getStringPreference("uandmedirectorypath", context) + "/Profile Pictures");
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        AppUtils.sendRefreshBroadcast(context, groupId);
                        AppUtils.broadcastChatMessage(context, groupId, rowId, chatData, MessageAction.ADD_TEXT_MSG);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
