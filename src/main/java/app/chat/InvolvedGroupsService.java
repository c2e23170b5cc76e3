/*
 * Fetches everything the server reports the user is involved in (groups, nearby people, channels
 * and events) and writes it into the local chat database from an IntentService worker thread.
 * onHandleIntent checks connectivity, fetchInvolvedData posts the device identity, and
 * parseInvolvedData works through each section of the reply in turn, sending local broadcasts so
 * screens can reload. Group creation messages go through insertGroupCreatedMessage, which takes
 * its ids from nextMessageTime and the lastMessageTime field. Channel members go through
 * importChannelMembers. The distance and geocoding helpers are public and are not called by this
 * flow.
 */
package app.chat;

import android.support.v4.content.LocalBroadcastManager;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IntentService runs onHandleIntent on one worker thread and queues further start intents, so the
 * fields below are never touched by two requests at once.
 */
public class InvolvedGroupsService extends IntentService {
    private Context serviceContext;
    /**
     * Last message id handed out by nextMessageTime. It only grows during this service instance's
     * life, so ids from one sync never collide with each other.
     */
    private long lastMessageTime;

    public InvolvedGroupsService() {
        super("GetInvolvedGroupsService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The service itself is the context passed to every helper, database call and broadcast
        // below.
        serviceContext = this;
        // When offline nothing is fetched and the "loadgroups" broadcast in fetchInvolvedData is
        // not sent either.
        if (AppUtils.isNetworkConnected(serviceContext)) {
            fetchInvolvedData(serviceContext);
        }
    }

    /**
     * Builds the identity request, posts it and parses a non-empty reply. Whatever happens, it
     * ends by telling listeners to reload groups.
     */
    private void fetchInvolvedData(Context context) {
        try {
            JSONObject requestJson = new JSONObject();
            // The client code is a fixed value. The other four values identify this device and its
            // own number through ChatHelper.
            requestJson.put("ClientCode", "UndMe");
            requestJson.put("CountryCode", ChatHelper.getCountryCode(context));
            requestJson.put("CountryShortName", ChatHelper.getCountryShortName(context));
            requestJson.put("ImeiNo", ChatHelper.getImei(context));
            requestJson.put("MobileNo", ChatHelper.getMasterContact(context));

            // The request is posted under the name GetUserInvolvedData. Only a non-null, non-empty
            // body goes on to parsing.
            String responseBody = ChatHelper.postJsonLegacy(requestJson, "GetUserInvolvedData");
            if (responseBody != null && !TextUtils.isEmpty(responseBody)) {
                parseInvolvedData(responseBody, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Sent from finally, so listeners get the "loadgroups" signal on success, on an empty
            // reply and on an exception alike.
            Intent intent = new Intent("loadgroups");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Processes four optional top-level arrays (Groups, PeopleNearByUsers, Channels, Events) in
     * that order. Each database change is made as its record is read, not in a batch. Groups,
     * Channels and Events each have their own catch, so a bad record there stops only the rest of
     * that section. The nearby-users section has no catch of its own, so an error there jumps to
     * the outer catch and skips channels, events and the final setInvolvedGroupAsync call.
     */
    private void parseInvolvedData(String json, Context context) {
        try {
            JSONObject root = new JSONObject(json);
            if (root == null) return;

            // An empty object such as {} still counts as a finished sync: the involved-group flag
            // is set and nothing else is written.
            if (root.length() <= 0) {
                ChatHelper.setInvolvedGroupAsync(context, true);
                return;
            }

            // The user's own number is read once and used to mark admin rights and to label the
            // user's own entries as "You".
            String myNumber = ChatHelper.getMasterContact(context);
            ChatDatabase db = MainApplication.getDatabase(context);

            // === GROUPS ===
            try {
                if (root.has("Groups")) {
                    JSONArray groups = root.optJSONArray("Groups");
                    if (groups != null && groups.length() > 0) {
                        // A missing required field in any group throws out of this loop, so later
                        // groups are skipped while the sections below still run.
                        for (int i = 0; i < groups.length(); i++) {
                            JSONObject group = groups.getJSONObject(i);
                            String created = null;
                            boolean isCRM = false;

                            try {
                                // Only a GROUP_TYPE of exactly "client" marks a CRM group. That
                                // sets the "CRMGROUP" attribute passed to the creation messages
                                // and leads to markGroupAsCrm after the group is saved. A bad
                                // GROUP_TYPE value is caught here without losing the group.
                                if (group.has("GROUP_TYPE")) {
                                    String groupType = group.getString("GROUP_TYPE");
                                    if (groupType != null && groupType.equals("client")) {
                                        isCRM = true;
                                    }
                                    if (isCRM) {
                                        created = "CRMGROUP";
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            String groupName = group.getString("GROUP_NAME");
                            String groupIcon = group.getString("GROUP_ICON");
                            // Relative icon paths are joined straight onto the file storage base
                            // with no separator. Empty or missing icons stay unchanged.
                            if (groupIcon != null && !TextUtils.isEmpty(groupIcon)) {
                                groupIcon = "https://storage.example/FileStorage" + groupIcon;
                            }
                            String createdAt = group.getString("CREATED_DATE");
                            String groupId = group.getString("GROUP_ID");
                            String adminContact = group.getString("ADMIN_CONTACT_NO");
                            String isAdmin = "0";
                            // The comparison ignores case. isAdmin becomes "1" only when the admin
                            // number matches the user's own number, and stays "0" when either
                            // number is null.
                            if (myNumber != null && adminContact != null && adminContact.equalsIgnoreCase(myNumber)) {
                                isAdmin = "1";
                            }

                            String adminImei = group.getString("ADMIN_IMEINO");
                            // Throw if these fields are missing
                            group.getString("ADMIN_SIMNO");
                            group.getString("ADMIN_COUNTRY_CODE");

                            // getJSONArray throws when GROUP_MEMBERS is absent, which ends the
                            // groups section just like the other required fields.
                            JSONArray members = group.getJSONArray("GROUP_MEMBERS");
                            String memberNumbers = null, memberNames = null, memberImeis = null;
                            // Switches the three joined strings from initialising to appending
                            // once the first member with a number has been added.
                            boolean firstMember = true;

                            if (members != null && members.length() > 0) {
                                for (int j = 0; j < members.length(); j++) {
                                    JSONObject member = members.getJSONObject(j);
                                    // The key is read with this exact spelling, so the reply must
                                    // use it for the member to be read at all.
                                    String memberCountryCode = member.getString("MEBMER_COUNTRY_CODE");
                                    String memberNumber = member.getString("MEMBER_CONTACT_NO");
                                    String profilePic = member.getString("MEMBER_PROFILE_PIC");
                                    if (profilePic != null && !TextUtils.isEmpty(profilePic)) {
                                        profilePic = "https://storage.example/FileStorage" + profilePic;
                                    }
                                    // Throws if the field is missing
                                    member.getString("MEMBER_STATUS");
                                    String customMsg = member.getString("MEMBER_CUSTOM_MESSAGE");

                                    // Members without a contact number are left out of all three
                                    // joined lists and are not saved as contacts.
                                    if (memberNumber != null && !TextUtils.isEmpty(memberNumber)) {
                                        String memberImei = member.getString("MEMBER_IMEI_NO");
                                        // The IMEI defaults to "0" when null, so the IMEI list
                                        // keeps one entry per member and lines up position by
                                        // position with the number list.
                                        if (memberImei == null) memberImei = "0";
                                        // Throws if the field is missing
                                        member.getString("MEMBER_SIM_NO");

                                        String memberName = null;
                                        // Name resolution: the user's own number becomes "You", a
                                        // known contact uses its stored name (or the server's user
                                        // name if that is empty), and an unknown number uses the
                                        // server's user name and is also saved as a recommended
                                        // contact.
                                        if (myNumber != null && memberNumber.equalsIgnoreCase(myNumber)) {
                                            memberName = "You";
                                        } else {
                                            ContactData contact = db.getContactByNumber(memberNumber);
                                            if (contact != null) {
                                                memberName = contact.getName();
                                                if (memberName == null || TextUtils.isEmpty(memberName)) {
                                                    memberName = member.getString("MEMBER_USER_NAME");
                                                }
                                            } else {
                                                memberName = member.getString("MEMBER_USER_NAME");
                                                String dob = member.getString("DOB");
                                                String privacyLastSeen = member.getString("PrivacyLastseen");
                                                String showBirthday = member.getString("SHOW_BIRTHDAY");
                                                String showLocation = member.getString("SHOW_LOCATION");
                                                String privacyProfilePic = member.getString("PrivacyProfilePic");
                                                String privacyStatus = member.getString("PrivacyStatus");
                                                // The platform defaults to "Android" when
                                                // MEMBER_PLATFORM is absent. Every other privacy
                                                // field is required and throws if missing.
                                                String platform = "Android";
                                                if (member.has("MEMBER_PLATFORM")) {
                                                    platform = member.getString("MEMBER_PLATFORM");
                                                }
                                                // The contact's key is built as "imei/number", the
                                                // same form used for admin and receiver ids
                                                // elsewhere in this class.
                                                db.saveContact(new ContactData(0L, memberName, memberNumber, "",
                                                        memberCountryCode, null, dob,
                                                        memberImei + "/" + memberNumber, 0, profilePic, customMsg,
                                                        ContactStatus.RECOMMENDED.toString(), "0,0",
                                                        null, memberNumber, showLocation, showBirthday, privacyLastSeen,
                                                        privacyProfilePic, platform, 0, privacyStatus));
                                            }
                                        }

                                        // Numbers and IMEIs are joined with "," and names with ",
                                        // ". For members 111 and 222 named You and Ann, this gives
                                        // "111,222" and "You, Ann".
                                        if (firstMember) {
                                            memberImeis = memberImei;
                                            memberNumbers = memberNumber;
                                            memberNames = memberName;
                                            firstMember = false;
                                        } else {
                                            memberImeis += "," + memberImei;
                                            memberNumbers += "," + memberNumber;
                                            memberNames += ", " + memberName;
                                        }
                                    }
                                }
                            }

                            // A group is stored only if it has an id and at least one member with
                            // a number. Otherwise only the contact saves above take effect.
                            if (groupId != null && !TextUtils.isEmpty(groupId) && memberNumbers != null && memberImeis != null) {
                                // The admin is passed as "imei/number". insertGroupCreatedMessage
                                // later splits on "/" to compare the number with the user's own.
                                GroupData groupData = new GroupData(groupId, groupName, groupIcon, memberImeis,
                                        memberNames, memberNumbers, isAdmin, "1", adminImei + "/" + adminContact,
                                        "false", "", createdAt, false);
                                // A unique time in milliseconds serves as the message id and as
                                // the duplicate check in insertGroupCreatedMessage.
                                insertGroupCreatedMessage(context, groupData, nextMessageTime(), created);

                                // The CRM mark is applied after insertGroupCreatedMessage, which
                                // is where the group row is saved.
                                if (isCRM) {
                                    MainApplication.getDatabase(context).markGroupAsCrm(groupId);
                                }
                            }

                            // The chat-list refresh is broadcast once, after the last group, and
                            // not after each one. It is not sent if an earlier group throws.
                            if (i == groups.length() - 1) {
                                AppUtils.broadcastChatOverview(context, "", 0L, (ChatOverview) null, MessageAction.ADD_TEXT_MSG_CHATLIST);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // === NEARBY USERS ===
            if (root.has("PeopleNearByUsers")) {
                // Each nearby user is saved as a recommended contact with location and birthday
                // set to "On", and gets a welcome message plus a chat-list entry.
                JSONArray nearbyUsers = root.getJSONArray("PeopleNearByUsers");
                if (nearbyUsers != null && nearbyUsers.length() > 0) {
                    for (int i = 0; i < nearbyUsers.length(); i++) {
                        JSONObject user = nearbyUsers.getJSONObject(i);
                        String countryCode = user.getString("CountryCode");
                        String imeiNo = user.getString("ImeiNo");
                        String mobileNo = user.getString("MobileNo");
                        String privacyLastSeen = user.getString("PrivacyLastseen");
                        String privacyProfilePic = user.getString("PrivacyProfilePic");
                        String privacyStatus = user.getString("PrivacyStatus");
                        String profilePicPath = user.getString("ProfilePic");
                        if (profilePicPath != null && !TextUtils.isEmpty(profilePicPath)) {
                            profilePicPath = "https://storage.example/FileStorage" + profilePicPath;
                        }
                        String userName = user.getString("UserName");

                        db.saveContact(new ContactData(0L, userName, mobileNo, "", countryCode, null, "",
                                imeiNo + "/" + mobileNo, 0, profilePicPath, "", ContactStatus.RECOMMENDED.toString(),
                                "0,0", null, mobileNo, "On", "On", privacyLastSeen, privacyProfilePic,
                                "Android", 0, privacyStatus));

                        // The welcome message id is the current clock time, not a value from
                        // nextMessageTime.
                        long time = System.currentTimeMillis();
                        String disconnectMsg = "Start chatting with your friend now!";
                        // The sender is read through the application context rather than the
                        // method's context, but it is the same master-contact lookup.
                        String sender = ChatHelper.getMasterContact(MainApplication.application);
                        // The receiver uses the same "imei/number" key as the contact saved above,
                        // so the message and the contact refer to the same peer.
                        String receiver = imeiNo + "/" + mobileNo;

                        ChatData welcomeMsg = new ChatData(time, receiver, disconnectMsg,
                                DateUtils.currentIsoMinute(), ChatType.CHAT_NEARBY.toString(),
                                MessageType.CHANNEL_USERS.toString(), 1, 1, 0, 0, 0L,
                                MessageStatus.SENT.toString(), sender, "", "", 0L);
                        db.insertMessage(welcomeMsg);

                        ChatOverview item = ChatHelper.buildChatListItem(welcomeMsg, db);
                        MainApplication.getDatabase(MainApplication.application).insertChatOverview(item);
                    }
                    // Sent once after the loop, and only when at least one nearby user was
                    // present.
                    AppUtils.broadcastChatOverview(context, "", 0L, (ChatOverview) null, MessageAction.ADD_TEXT_MSG_CHATLIST);
                }
            }

            // === CHANNELS ===
            try {
                if (root.has("Channels")) {
                    JSONArray channels = root.optJSONArray("Channels");
                    // Stored channels are cleared only when the reply has a non-empty Channels
                    // array, so an absent or empty array keeps the old channels.
                    if (channels != null && channels.length() > 0) {
                        db.clearChannels();
                        for (int i = 0; i < channels.length(); i++) {
                            JSONObject channelObj = channels.getJSONObject(i);
                            String clientId = channelObj.getString("ClientId");
                            String clientCode = channelObj.getString("ClientCode");
                            String clientLogo = channelObj.getString("ClientLogo");
                            String clientName = channelObj.getString("ClientName");
                            // Each client object carries its own ChannelInfo array. The client id,
                            // code, logo and name are copied onto every channel under it.
                            JSONArray channelInfo = channelObj.getJSONArray("ChannelInfo");

                            for (int j = 0; j < channelInfo.length(); j++) {
                                JSONObject info = channelInfo.getJSONObject(j);
                                ProductDetails product = new ProductDetails();
                                String desc = info.getString("ChannelDescription");
                                String id = info.getString("ChannelId");
                                String topic = info.getString("ChannelTopic");
                                String channelName = info.getString("ChannelName");
                                String createdDate = info.getString("CreatedDate");
                                String isJoined = info.getString("IsJoined");
                                String logo = info.getString("Logo");
                                String joinedDate = info.getString("JoinedDate");
                                String createdBy = info.getString("CreatedBy");

                                // The channel values are kept in ProductDetails setters with
                                // unrelated names. Code that reads channels back must use this
                                // same mapping: description to category, id to tags, topic to
                                // publisher, name to updatedAt, and so on.
                                product.setCategory(desc);
                                product.setTags(id);
                                product.setPublisher(topic);
                                product.setUpdatedAt(channelName);
                                product.setLanguage(createdDate);
                                product.setTitle(isJoined);
                                product.setCreatedAt(joinedDate);
                                product.setRating(createdBy);
                                // Channel and client logos are joined to the storage base with a
                                // "/" separator, unlike group icons. Empty logos are stored as "".
                                product.setSubtitle(!TextUtils.isEmpty(logo)
                                        ? "https://storage.example/FileStorage/" + logo : "");
                                product.setCurrency(clientId);
                                product.setSummary(clientCode);
                                product.setPricing(!TextUtils.isEmpty(clientLogo)
                                        ? "https://storage.example/FileStorage/" + clientLogo : "");
                                product.setClientName(clientName);

                                db.insertChannel(product);
                                // The channel topic, not the channel name, is the key under which
                                // members are linked to this channel.
                                importChannelMembers(context, topic, info);
                            }
                            // Sent once per client object, after all of its channels are stored.
                            Intent refreshIntent = new Intent("com.galsano.gwc.fragment.refreshchannelslist");
                            LocalBroadcastManager.getInstance(MainApplication.application).sendBroadcast(refreshIntent);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // === EVENTS ===
            try {
                if (root.has("Events")) {
                    JSONArray events = root.optJSONArray("Events");
                    // When there are events, all stored event tables are cleared and the raw reply
                    // text is saved before any event is inserted.
                    if (events != null && events.length() > 0) {
                        db.clearEvents();
                        db.saveRawEvents(json);
                        db.clearEvents2();
                        db.clearTotalEvents();
                        db.clearTotalEventsInvited();
                        for (int i = 0; i < events.length(); i++) {
                            ThemeRecord eventData = new ThemeRecord();
                            JSONObject event = events.getJSONObject(i);
                            // The view count is set to a fixed marker value on every event built
                            // here.
                            eventData.setViewCount("UandMe");

                            String eventId = event.getString("EVENT_ID");
                            eventData.setCategory(eventId);

                            // Events already found by id after the clear above are skipped, so if
                            // the reply contains an event id twice, only the first copy and its
                            // invitations are stored.
                            if (db.findEventById(eventId) == null) {
                                eventData.setLanguage(event.getString("EVENT_TITLE"));
                                eventData.setExtraTwo(event.getString("EVENT_PIC_PATH"));
                                eventData.setAuthor(event.getString("CREATOR_USERNAME"));
                                eventData.setIconUrl(event.getString("CREATOR_PROFILEPIC"));
                                eventData.setOwner(event.getString("INVITED_CONTACTS_COUNT"));
                                eventData.setTag(event.getString("EVENT_DESCRIPTION"));
                                eventData.setVersion(event.getString("EVENT_START_DATE"));
                                eventData.setStatus(event.getString("EVENT_END_DATE"));
                                eventData.setNote(event.getString("EVENT_PLACE"));
                                eventData.setRegion(event.getString("CREATOR_IMEINO"));
                                eventData.setTimestamp(event.getString("ACCEPTANCE_STATUS"));
                                eventData.setShareCount(event.getString("ACCEPT_COUNT"));
                                eventData.setCommentCount(event.getString("MAYBE_COUNT"));
                                eventData.setSummaryText(event.getString("LOCATION_REF_ID"));
                                eventData.setImageUrl(event.getString("REMINDER"));
                                eventData.setDescription(event.getString("CLIENT_ID"));
                                eventData.setSubtitle(event.getString("EVENT_STATUS"));
                                eventData.setLikeCount(event.getString("INVITATION_ID"));
                                // Every event imported here starts with its title flag set to
                                // "false".
                                eventData.setTitle("false");
                                db.insertEvent2(eventData);

                                // getJSONArray throws when INVITED_USERS is absent, which ends the
                                // events section after this event has been inserted.
                                JSONArray invitedUsers = event.getJSONArray("INVITED_USERS");
                                if (invitedUsers != null && invitedUsers.length() > 0) {
                                    if (invitedUsers.length() != 0) {
                                        for (int j = 0; j < invitedUsers.length(); j++) {
                                            JSONObject invitedUser = invitedUsers.getJSONObject(j);
                                            // Each invitation is stored as five strings: event id,
                                            // IMEI, user name, photo path and mobile number, in
                                            // setter order first to fifth.
                                            StringQuint quint = new StringQuint();
                                            quint.setSecond(invitedUser.getString("IMEI_NO"));
                                            quint.setFirst(eventId);
                                            quint.setThird(invitedUser.getString("USER_NAME"));
                                            quint.setFourth(invitedUser.getString("PHOTO_PATH"));
                                            quint.setFifth(invitedUser.getString("MOBILE_NO"));
                                            db.insertEventInvite(quint);
                                        }
                                    }
                                } else {
                                    eventData.setCoverUrl("");
                                }
                            }
                        }
                    }
                    // The events refresh is broadcast whenever the reply has an Events key, even
                    // an empty one, but not if an event throws first.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.galsano.gwc.events.refresh"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // After parsing
            ChatHelper.setInvolvedGroupAsync(context, true);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the current time in milliseconds, or one more than the last id if the clock has not
     * moved on. Two calls within millisecond 1000 give 1000, then 1001.
     */
    private long nextMessageTime() {
        lastMessageTime = Math.max(System.currentTimeMillis(), lastMessageTime + 1);
        return lastMessageTime;
    }

    /**
     * Saves the group, then, only if no chat exists for it yet, inserts a "created group" message
     * and chat-list entry and subscribes to the group's topic. Any exception is only logged, and
     * the steps after it are skipped.
     */
    private void insertGroupCreatedMessage(Context context, GroupData groupData, long timestamp, String created) {
        try {
            // If a message with this id already exists, nothing is saved, including the group
            // itself.
            ChatData existingMsg = MainApplication.getDatabase(context).getMessageByMqttId(timestamp);
            if (existingMsg == null) {
                String groupId = groupData.getGroupId();
                MainApplication.getDatabase(context).saveGroup(groupData);

                // Groups that already have a chat are saved again, but get no new messages and no
                // new subscription.
                if (!MainApplication.getDatabase(context).chatExists(groupId)) {
                    String createdBy = groupData.getCreatedBy();
                    String groupCreated = groupData.getCreatedBy();

                    if (createdBy != null && !TextUtils.isEmpty(createdBy)) {
                        // Takes the part after the first "/" as the creator's number. A non-empty
                        // value without a "/" throws here, after the group has already been saved.
                        String creatorNumber = createdBy.split("/")[1].toString();
                        // When the user created the group, the label becomes "You" and the extra
                        // creator field is left empty. Otherwise the full "imei/number" value is
                        // looked up with getContactName3 for a display name.
                        if (creatorNumber.equals(ChatHelper.getMasterContact(context))) {
                            createdBy = "You";
                            groupCreated = "";
                        } else {
                            createdBy = MainApplication.getDatabase(context).getContactName3(createdBy);
                        }
                    }
                    if (createdBy == null) createdBy = "";
                    if (groupCreated == null) groupCreated = "";

                    String existingAttr = groupData.getCreated();
                    // The message text has the form: Ann created group "Team". It is dated with
                    // the group's creation date, not the current time.
                    ChatData newGroupMsg = new ChatData(timestamp, groupId,
                            createdBy + " created group " + "\"" + groupData.getGroupName() + "\"",
                            groupData.getCreatedDate(), ChatType.CHAT_GROUP.toString(), MessageType.GROUP_USERS.toString(),
                            1, 1, 0, 0, 0L, MessageStatus.SENT.toString(), ChatHelper.getMasterContact(context),
                            created, groupCreated, 0L);

                    MainApplication.getDatabase(context).insertMessage(newGroupMsg);
                    ChatOverview overview = ChatHelper.buildChatListItem(newGroupMsg, MainApplication.getDatabase(context));
                    MainApplication.getDatabase(context).insertChatOverview(overview);

                    // A second "You were added" message gets its own id from nextMessageTime, so
                    // it never reuses the creation message's id.
                    if (existingAttr != null && existingAttr.equals("0")) {
                        ChatData adminMsg = new ChatData(nextMessageTime(), groupId,
                                "You were added", groupData.getCreatedDate(), ChatType.CHAT_GROUP.toString(),
                                MessageType.GROUP_USERS.toString(), 1, 1, 0, 0, 0L, MessageStatus.SENT.toString(),
                                ChatHelper.getMasterContact(context), created, "", 0L);

                        MainApplication.getDatabase(context).insertMessage(adminMsg);
                        ChatOverview adminOverview = ChatHelper.buildChatListItem(adminMsg, MainApplication.getDatabase(context));
                        MainApplication.getDatabase(context).insertChatOverview(adminOverview);
                    }

                    // The subscription topic is "Group/" followed by the group id.
                    MqttServiceController.subscribe(context, "Group/" + groupId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Links each member with a non-empty number to the channel, first inserting unknown numbers as
     * recommended contacts. Members that are null or empty objects are skipped, and any error is
     * logged and ends the loop.
     */
    private void importChannelMembers(Context context, String channelName, JSONObject channelObj) {
        try {
            ChatDatabase db = MainApplication.getDatabase(context);
            if (channelName != null && channelObj != null && channelObj.length() > 0 && channelObj.has("Members")) {
                JSONArray members = channelObj.getJSONArray("Members");
                if (members != null && members.length() > 0) {
                    for (int i = 0; i < members.length(); i++) {
                        JSONObject member = members.getJSONObject(i);
                        if (member != null && member.length() > 0) {
                            String countryCode = member.getString("CountryCode");
                            String imeiNo = member.getString("ImeiNo");
                            String mobileNo = member.getString("MobileNo");
                            String profilePic = member.getString("ProfilePic");
                            String userName = member.getString("UserName");

                            if (mobileNo != null && !TextUtils.isEmpty(mobileNo)) {
                                ContactData existingContact = db.getContactByNumber(mobileNo);
                                if (existingContact != null) {
                                    // Known contacts keep their stored details and only have the
                                    // channel added.
                                    db.updateChannelIds(mobileNo, channelName, false);
                                } else {
                                    String status = ContactStatus.RECOMMENDED.toString();
                                    // New contacts get fixed privacy defaults ("on", "off", "on",
                                    // "on") and the "Android" platform, and the profile picture
                                    // path is stored as received, without the storage prefix.
                                    db.insertContact(new ContactData(0L, userName, mobileNo, "", countryCode, "", "",
                                            imeiNo + "/" + mobileNo, 0, profilePic, "", status,
                                            "", null, mobileNo, "on", "off", "on", "on", "Android", 0, ""));
                                    db.updateChannelIds(mobileNo, channelName, false);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the spherical law of cosines: the central angle in degrees times 60 nautical miles,
     * times 1.1515 to get statute miles, times 1.609344 to get kilometres. Two points 1 degree
     * apart on the equator give about 111.19, which is returned as 111 after truncation.
     */
    public int calculateDistanceKm(double lat1, double lon1, double lat2, double lon2) {
        double theta = lon1 - lon2;
        double dist = Math.sin(toRadians(lat1))
                * Math.sin(toRadians(lat2))
                + Math.cos(toRadians(lat1))
                * Math.cos(toRadians(lat2))
                * Math.cos(toRadians(theta));
        // For identical points, rounding can push the cosine slightly above 1, and Math.acos then
        // returns NaN, which the int cast turns into 0.
        dist = Math.acos(dist);
        dist = toDegrees(dist);
        dist = dist * 60 * 1.1515 * 1.609344;
        return (int) dist;
    }

    private double toRadians(double deg) {
        return deg * Math.PI / 180;
    }

    private double toDegrees(double rad) {
        return rad * 180 / Math.PI;
    }

    /**
     * Returns "lat,lng" from the first geocoding result. It returns "0,0" if the request or
     * parsing fails, and null if the body cannot be read or decoded.
     */
    public String geocodeAddress(String address) {
        String coords = "0,0";
        HttpClient client = new DefaultHttpClient();
        try {
            // The address is URL-encoded as UTF-8.
            String url = "http://maps.googleapis.com/maps/api/geocode/json?address="
                    + URLEncoder.encode(address, "UTF-8") + "&sensor=true";
            HttpGet httpGet = new HttpGet(url);
            HttpResponse response = client.execute(httpGet);
            InputStream stream = null;
            try {
                // Failures here return null early, but the finally block still shuts down the
                // connection manager.
                stream = response.getEntity().getContent();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // Reads the whole body into memory in 16 KB chunks until end of stream.
            byte[] buf = new byte[16384];
            System.nanoTime();
            int n;
            try {
                while ((n = stream.read(buf, 0, buf.length)) != -1) {
                    buffer.write(buf, 0, n);
                }
                buffer.flush();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            byte[] byteArray = buffer.toByteArray();
            System.nanoTime();
            String jsonText = null;
            try {
                jsonText = new String(byteArray, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
            JSONObject json = new JSONObject(jsonText);
            JSONArray results = json.getJSONArray("results");
            // An empty results array throws here, so the method falls back to "0,0".
            JSONObject addr = results.getJSONObject(0);
            JSONObject geometry = addr.getJSONObject("geometry");
            JSONObject location = geometry.getJSONObject("location");
            // Reads the latitude and longitude as strings so they keep the exact text the service
            // sent.
            String lat = location.getString("lat");
            String lon = location.getString("lng");
            coords = lat + "," + lon;
        } catch (Exception ex) {
        } finally {
            // Runs on every return path, including the early null returns, so the client's
            // connections are always released.
            client.getConnectionManager().shutdown();
        }
        return coords;
    }
}
