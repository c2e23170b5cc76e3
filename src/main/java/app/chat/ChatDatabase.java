package app.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Base64;

import com.galsano.gwc.model.MyWall;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The program's SQLite database: contacts, messages, the chat list, queues, groups, channels,
 * events, walls, stickers, themes and the smaller lists the screens keep. One instance per process
 * (getInstance). Every value reaches SQL as a bound argument.
 */
public class ChatDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "chat.db";
    private static final int DATABASE_VERSION = 1;

    private static ChatDatabase instance;

    private static final String[] SCHEMA = {
            "CREATE TABLE contacts (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, number TEXT, cmpy_email TEXT,"
                    + " country_code TEXT, status_message TEXT, note TEXT, uandme_id TEXT, blocked INTEGER DEFAULT 0,"
                    + " profile_pic TEXT, last_seen TEXT, contact_status TEXT, registration_id TEXT, version_no TEXT,"
                    + " global_number TEXT, notification TEXT, popup_notif TEXT, show_last_seen TEXT,"
                    + " show_profile_pic TEXT, device_type TEXT, favorite INTEGER DEFAULT 0, show_status TEXT,"
                    + " online INTEGER DEFAULT 0, vibrate TEXT, ringtone TEXT, ringtone_title TEXT, light TEXT,"
                    + " secondary_email TEXT, tertiary_email TEXT, company TEXT, hobbies TEXT, places TEXT, school TEXT,"
                    + " relationship_status TEXT, date_of_birth TEXT, show_my_birthday TEXT, joined_date TEXT,"
                    + " phone_contact_id INTEGER DEFAULT 0, distance INTEGER DEFAULT 0, archived INTEGER DEFAULT 0,"
                    + " hidden INTEGER DEFAULT 0, coworker INTEGER DEFAULT 0, coworker_invite INTEGER DEFAULT 0,"
                    + " mesg_preview INTEGER DEFAULT 0, muted INTEGER DEFAULT 0, wall_blocked INTEGER DEFAULT 0,"
                    + " wallpaper TEXT, alert INTEGER DEFAULT 0, attachment INTEGER DEFAULT 0, popup TEXT,"
                    + " channel_ids TEXT, synced INTEGER DEFAULT 0)",
            "CREATE TABLE chats (id INTEGER PRIMARY KEY AUTOINCREMENT, mqtt_id INTEGER, contact_uid TEXT, message TEXT,"
                    + " date TEXT, chat_type TEXT, media_type TEXT, read INTEGER, compose INTEGER, liked INTEGER,"
                    + " deleted INTEGER, media_size INTEGER, message_status TEXT, broadcast_names TEXT,"
                    + " broadcast_uids TEXT, base_thumb TEXT, duration INTEGER, caption TEXT, local_path TEXT,"
                    + " extra_info TEXT, event_status TEXT, thumbnail_url TEXT, canceled INTEGER DEFAULT 0,"
                    + " downloading INTEGER DEFAULT 0, in_server INTEGER DEFAULT 0, expanded INTEGER DEFAULT 0,"
                    + " line INTEGER DEFAULT 0, viewed INTEGER DEFAULT 0, comment_new INTEGER DEFAULT 0,"
                    + " state INTEGER DEFAULT 0, retry_count INTEGER DEFAULT 0, encrypted INTEGER DEFAULT 0,"
                    + " starred INTEGER DEFAULT 0, mention INTEGER DEFAULT 0, position INTEGER DEFAULT 0)",
            "CREATE TABLE chat_overviews (id INTEGER PRIMARY KEY AUTOINCREMENT, contact_number TEXT, contact_name TEXT,"
                    + " profile_pic TEXT, unread_count INTEGER, is_online INTEGER, chat_id INTEGER, contact_status TEXT,"
                    + " chat_type TEXT, date TEXT, archived INTEGER DEFAULT 0)",
            "CREATE TABLE queue (id INTEGER PRIMARY KEY, uandme_id TEXT, type TEXT, status TEXT, media_type TEXT)",
            "CREATE TABLE groups (id INTEGER PRIMARY KEY AUTOINCREMENT, group_id TEXT, group_name TEXT, group_icon TEXT,"
                    + " imei_nos TEXT, contact_names TEXT, contact_nos TEXT, created TEXT, joined TEXT, created_by TEXT,"
                    + " blocked TEXT, wallpaper TEXT, created_date TEXT, muted INTEGER DEFAULT 0, crm INTEGER DEFAULT 0,"
                    + " notif INTEGER DEFAULT 1, mute_until TEXT, mute_duration TEXT, ringtone_uri TEXT,"
                    + " ringtone_title TEXT, alert INTEGER DEFAULT 0, attachment INTEGER DEFAULT 0,"
                    + " notification TEXT, active INTEGER DEFAULT 1, vibrate TEXT, light TEXT, popup TEXT)",
            "CREATE TABLE channels (id INTEGER PRIMARY KEY AUTOINCREMENT, tags TEXT, publisher TEXT, updated_at TEXT,"
                    + " category TEXT, language TEXT, title TEXT, created_at TEXT, rating TEXT, subtitle TEXT,"
                    + " currency TEXT, summary TEXT, client_name TEXT, pricing TEXT, version TEXT, cover_url TEXT,"
                    + " icon_url TEXT, featured INTEGER DEFAULT 0, free INTEGER DEFAULT 0, notification TEXT, vibrate TEXT,"
                    + " ringtone_uri TEXT, light TEXT, enabled INTEGER DEFAULT 0, wallpaper TEXT, ringtone_title TEXT,"
                    + " alert INTEGER DEFAULT 0, attachment INTEGER DEFAULT 0, popup TEXT)",
            "CREATE TABLE subscriptions (id INTEGER PRIMARY KEY AUTOINCREMENT, subscription_id TEXT, name TEXT,"
                    + " description TEXT, logo TEXT, topic TEXT, category_id TEXT, category_name TEXT, category_logo TEXT,"
                    + " subscribed_to TEXT)",
            "CREATE TABLE events (id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT, author TEXT, category TEXT,"
                    + " comment_count TEXT, cover_url TEXT, created_at TEXT, deleted_at TEXT, description TEXT,"
                    + " extra_two TEXT, icon_url TEXT, image_url TEXT, language TEXT, like_count TEXT, note TEXT,"
                    + " owner TEXT, rating TEXT, region TEXT, share_count TEXT, status TEXT, subtitle TEXT,"
                    + " summary_text TEXT, tag TEXT, timestamp TEXT, title TEXT, updated_at TEXT, version TEXT,"
                    + " view_count TEXT, viewed INTEGER DEFAULT 0)",
            "CREATE TABLE event_invites (id INTEGER PRIMARY KEY AUTOINCREMENT, first TEXT, second TEXT, third TEXT,"
                    + " fourth TEXT, fifth TEXT)",
            "CREATE TABLE raw_events (id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT)",
            "CREATE TABLE notification_updates (id INTEGER PRIMARY KEY AUTOINCREMENT, message TEXT, path TEXT,"
                    + " description TEXT, updated_at TEXT)",
            "CREATE TABLE group_members (id INTEGER PRIMARY KEY AUTOINCREMENT, group_id TEXT, member TEXT, mode INTEGER)",
            "CREATE TABLE notifications (id INTEGER PRIMARY KEY AUTOINCREMENT, Message TEXT, Description TEXT,"
                    + " MessageId TEXT, CategoryName TEXT, Path TEXT, Navigation TEXT)",
            "CREATE TABLE walls (id INTEGER PRIMARY KEY AUTOINCREMENT, wall_id INTEGER, image_url TEXT,"
                    + " thumbnail_url TEXT, description TEXT, location TEXT, category TEXT, tags TEXT, author TEXT,"
                    + " created_by TEXT, content TEXT, content_type TEXT, note TEXT, like_count INTEGER,"
                    + " comment_count INTEGER, share_count INTEGER, pinned INTEGER, liked INTEGER, photo_url TEXT,"
                    + " video_url TEXT, cover_url TEXT, address TEXT, allow_comments INTEGER, reply_to TEXT,"
                    + " featured INTEGER, rank INTEGER, shared INTEGER, hidden INTEGER DEFAULT 0,"
                    + " is_new INTEGER DEFAULT 0, comment_new INTEGER DEFAULT 0, blocked INTEGER DEFAULT 0,"
                    + " client INTEGER DEFAULT 0, facebook_shared INTEGER DEFAULT 0, google_shared INTEGER DEFAULT 0,"
                    + " linkedin_shared INTEGER DEFAULT 0, twitter_shared INTEGER DEFAULT 0,"
                    + " tumblr_shared INTEGER DEFAULT 0, popup INTEGER DEFAULT 0, profile_viewed INTEGER DEFAULT 0)",
            "CREATE TABLE official_accounts (id INTEGER PRIMARY KEY AUTOINCREMENT, account_id INTEGER, account_name TEXT,"
                    + " name TEXT, img_url TEXT, mobile_no TEXT, cover_pic_path TEXT, description TEXT, website TEXT,"
                    + " total_users TEXT, total_posts TEXT, category_name TEXT, category_id INTEGER, category_logo TEXT,"
                    + " official_count TEXT, category_desc TEXT, added INTEGER, block INTEGER, priority TEXT)",
            "CREATE TABLE categories (id INTEGER PRIMARY KEY, name TEXT, description TEXT, logo TEXT,"
                    + " stickers_count INTEGER, banner TEXT, free_paid TEXT, cost TEXT, check_value TEXT, updated TEXT,"
                    + " downloaded TEXT, icon TEXT, language TEXT, version TEXT, share_url TEXT, author TEXT)",
            "CREATE TABLE stickers (id INTEGER, category_id INTEGER, name TEXT, description TEXT, sticker TEXT,"
                    + " base64_sticker TEXT)",
            "CREATE TABLE recent_stickers (id INTEGER PRIMARY KEY AUTOINCREMENT, sticker_id INTEGER, source TEXT,"
                    + " sent_at INTEGER)",
            "CREATE TABLE sticker_categories (category_id TEXT PRIMARY KEY)",
            "CREATE TABLE themes (id TEXT, file_path TEXT, is_default TEXT, theme_name TEXT PRIMARY KEY, thumbnail TEXT,"
                    + " status INTEGER DEFAULT 0)",
            "CREATE TABLE wallpapers (chat_id TEXT, kind TEXT, wallpaper TEXT, PRIMARY KEY (chat_id, kind))",
            "CREATE TABLE statuses (id INTEGER PRIMARY KEY AUTOINCREMENT, home TEXT, support TEXT, privacy TEXT)",
            "CREATE TABLE slides (id INTEGER PRIMARY KEY AUTOINCREMENT, icon TEXT, item_key TEXT, title TEXT)",
            "CREATE TABLE nearby_status (id INTEGER PRIMARY KEY AUTOINCREMENT, request_id TEXT, name TEXT, age TEXT,"
                    + " phone_number TEXT, pic_url TEXT, request_action TEXT, status TEXT, gender TEXT, storage_path TEXT)",
            "CREATE TABLE company_emails (email TEXT PRIMARY KEY, verified INTEGER DEFAULT 0, updated INTEGER DEFAULT 0)",
            "CREATE TABLE cloud_files (id INTEGER PRIMARY KEY AUTOINCREMENT, source TEXT, folder_id TEXT, title TEXT,"
                    + " subtitle TEXT, label TEXT, status TEXT, region TEXT, code TEXT, owner TEXT, description TEXT,"
                    + " category TEXT, name TEXT)",
            "CREATE TABLE admin_blocks (chat_id TEXT, name TEXT, admin_blocked INTEGER DEFAULT 0,"
                    + " chat_blocked INTEGER DEFAULT 0, PRIMARY KEY (chat_id, name))",
            "CREATE TABLE organizations (id INTEGER PRIMARY KEY AUTOINCREMENT, topic_prefix TEXT)",
            "CREATE TABLE video_paths (source_path TEXT PRIMARY KEY, dest_path TEXT)",
            "CREATE TABLE settings (key TEXT PRIMARY KEY, value TEXT)"
    };

    /** Where the user's own name is kept (mentions of me, my lines of an export). */
    private final Context context;

    private ChatDatabase(Context context) {
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context.getApplicationContext();
    }

    public static synchronized ChatDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new ChatDatabase(context);
        }
        return instance;
    }

    /** Closes the shared instance; the next getInstance opens it again. */
    public static synchronized void closeInstance() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : SCHEMA) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // ---- small helpers shared by every table ----

    private interface Mapper<T> {
        T map(Cursor c);
    }

    private Cursor query(String sql, String... args) {
        return getReadableDatabase().rawQuery(sql, args);
    }

    private <T> ArrayList<T> list(Mapper<T> mapper, String sql, String... args) {
        ArrayList<T> result = new ArrayList<>();
        Cursor c = query(sql, args);
        try {
            while (c.moveToNext()) {
                result.add(mapper.map(c));
            }
        } finally {
            c.close();
        }
        return result;
    }

    private <T> T first(Mapper<T> mapper, String sql, String... args) {
        Cursor c = query(sql, args);
        try {
            return c.moveToFirst() ? mapper.map(c) : null;
        } finally {
            c.close();
        }
    }

    private static final Mapper<String> FIRST_STRING = new Mapper<String>() {
        public String map(Cursor c) {
            return c.getString(0);
        }
    };

    private static final Mapper<Long> FIRST_LONG = new Mapper<Long>() {
        public Long map(Cursor c) {
            return c.getLong(0);
        }
    };

    private String string(String sql, String... args) {
        return first(FIRST_STRING, sql, args);
    }

    private int count(String sql, String... args) {
        return (int) DatabaseUtils.longForQuery(getReadableDatabase(), sql, args);
    }

    private boolean exists(String sql, String... args) {
        return count(sql, args) > 0;
    }

    private int update(String table, ContentValues values, String where, String... args) {
        return getWritableDatabase().update(table, values, where, args);
    }

    private int delete(String table, String where, String... args) {
        return getWritableDatabase().delete(table, where, args);
    }

    private long insert(String table, ContentValues values) {
        return getWritableDatabase().insert(table, null, values);
    }

    private long replace(String table, ContentValues values) {
        return getWritableDatabase().replace(table, null, values);
    }

    /** ContentValues from column/value pairs. */
    private static ContentValues values(Object... pairs) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            String key = (String) pairs[i];
            Object value = pairs[i + 1];
            if (value == null) {
                v.putNull(key);
            } else if (value instanceof Boolean) {
                v.put(key, (Boolean) value ? 1 : 0);
            } else if (value instanceof Integer) {
                v.put(key, (Integer) value);
            } else if (value instanceof Long) {
                v.put(key, (Long) value);
            } else {
                v.put(key, value.toString());
            }
        }
        return v;
    }

    private static String s(Cursor c, String column) {
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    private static int i(Cursor c, String column) {
        return c.getInt(c.getColumnIndexOrThrow(column));
    }

    private static long l(Cursor c, String column) {
        return c.getLong(c.getColumnIndexOrThrow(column));
    }

    private static boolean b(Cursor c, String column) {
        return i(c, column) == 1;
    }

    private static String arg(long value) {
        return String.valueOf(value);
    }

    private static String flag(boolean value) {
        return value ? "1" : "0";
    }

    private String getSetting(String key) {
        return string("SELECT value FROM settings WHERE key = ?", key);
    }

    private void putSetting(String key, String value) {
        replace("settings", values("key", key, "value", value));
    }

    // ---- contacts ----

    private static final Mapper<ContactData> CONTACT = new Mapper<ContactData>() {
        public ContactData map(Cursor c) {
            ContactData d = new ContactData(l(c, "id"), s(c, "name"), s(c, "number"), s(c, "cmpy_email"),
                    s(c, "country_code"), s(c, "status_message"), s(c, "note"), s(c, "uandme_id"), i(c, "blocked"),
                    s(c, "profile_pic"), s(c, "last_seen"), s(c, "contact_status"), s(c, "registration_id"),
                    s(c, "version_no"), s(c, "global_number"), s(c, "notification"), s(c, "popup_notif"),
                    s(c, "show_last_seen"), s(c, "show_profile_pic"), s(c, "device_type"), i(c, "favorite"),
                    s(c, "show_status"));
            d.online = i(c, "online");
            d.vibrate = s(c, "vibrate");
            d.ringtone = s(c, "ringtone");
            d.ringtoneTitle = s(c, "ringtone_title");
            d.popup = s(c, "popup");
            d.alert = b(c, "alert");
            d.attachment = b(c, "attachment");
            d.light = s(c, "light");
            d.secondaryEmail = s(c, "secondary_email");
            d.tertiaryEmail = s(c, "tertiary_email");
            d.company = s(c, "company");
            d.hobbies = s(c, "hobbies");
            d.places = s(c, "places");
            d.school = s(c, "school");
            d.relationshipStatus = s(c, "relationship_status");
            d.dateOfBirth = s(c, "date_of_birth");
            d.note = s(c, "note");
            d.showMyBirthday = s(c, "show_my_birthday");
            d.joinedDate = s(c, "joined_date");
            d.phoneContactId = l(c, "phone_contact_id");
            d.distance = i(c, "distance");
            d.archived = b(c, "archived");
            d.hidden = b(c, "hidden");
            d.coworker = b(c, "coworker");
            d.coworkerInvite = b(c, "coworker_invite");
            d.mesgPreview = b(c, "mesg_preview");
            d.muted = b(c, "muted");
            d.nearby = ContactStatus.AROUNDME.toString().equals(d.contactStatus);
            d.saved = ContactStatus.ADDED.toString().equals(d.contactStatus);
            return d;
        }
    };

    private static ContentValues contactValues(ContactData d) {
        return values("name", d.name, "number", d.number, "cmpy_email", d.cmpyEmailId, "country_code", d.countryCode,
                "status_message", d.statusMessage, "note", d.note, "uandme_id", d.uandmeId, "blocked", d.blocked,
                "profile_pic", d.profilePic, "last_seen", d.lastSeen, "contact_status", d.contactStatus,
                "registration_id", d.registrationId, "version_no", d.versionNo, "global_number", d.globalNumber,
                "notification", d.notification, "popup_notif", d.popupNotif, "show_last_seen", d.showLastSeen,
                "show_profile_pic", d.showProfilePic, "device_type", d.deviceType, "favorite", d.favorite,
                "show_status", d.showStatus, "online", d.online, "coworker", d.coworker,
                "coworker_invite", d.coworkerInvite, "phone_contact_id", d.phoneContactId, "date_of_birth", d.dateOfBirth);
    }

    private static final String CONTACTS = "SELECT * FROM contacts ";
    private static final String BY_ANY_ID = "(number = ? OR uandme_id = ? OR global_number = ?)";

    private ArrayList<ContactData> contacts(String where, String... args) {
        return list(CONTACT, CONTACTS + "WHERE " + where + " ORDER BY name COLLATE NOCASE", args);
    }

    private String added() {
        return ContactStatus.ADDED.toString();
    }

    /** The contact whose number, UandMe id or full number is key. */
    private ContactData contact(String key) {
        return first(CONTACT, CONTACTS + "WHERE " + BY_ANY_ID, key, key, key);
    }

    private String contactColumn(String column, String key) {
        return string("SELECT " + column + " FROM contacts WHERE " + BY_ANY_ID, key, key, key);
    }

    private int setContactColumn(String key, Object... pairs) {
        return update("contacts", values(pairs), BY_ANY_ID, key, key, key);
    }

    public long insertContact(ContactData contact) {
        return insert("contacts", contactValues(contact));
    }

    /** A contact known only by number and name, with its status. */
    public long insertContact(String number, String name, String status) {
        return insert("contacts", values("number", number, "name", name, "contact_status", status));
    }

    /** Stores the contact, replacing the stored row of the same number. */
    public long saveContact(ContactData contact) {
        if (contact(contact.number) != null) {
            return update("contacts", contactValues(contact), BY_ANY_ID, contact.number, contact.number, contact.number);
        }
        return insertContact(contact);
    }

    public int updateContact(ContactData contact) {
        return update("contacts", contactValues(contact), "number = ?", contact.number);
    }

    public ContactData getContact(String key) {
        return contact(key);
    }

    public ContactData getContact(long id) {
        return first(CONTACT, CONTACTS + "WHERE id = ?", arg(id));
    }

    public ContactData getContactByNumber(String number) {
        return number == null ? null : first(CONTACT, CONTACTS + "WHERE number = ? OR global_number = ?", number, number);
    }

    public ContactData getContactByUandMeId(String uandmeId) {
        return first(CONTACT, CONTACTS + "WHERE uandme_id = ?", uandmeId);
    }

    public ContactData getContactByUid(String uid) {
        return contact(uid);
    }

    public ContactData getContactByUserId(String userId) {
        return contact(userId);
    }

    /** The admin of a chat, as a contact. */
    public ContactData getAdminMessage(String chatId, String admin) {
        return contact(admin);
    }

    public ArrayList<ContactData> getContactList() {
        return contacts("1");
    }

    public ArrayList<ContactData> getAddedContacts() {
        return contacts("contact_status = ?", added());
    }

    public ArrayList<ContactData> getAddedContacts2() {
        return contacts("contact_status = ? AND wall_blocked = 1", added());
    }

    /** The friends that the pickers list under their last header, beside the favourites of getFavoriteContacts. */
    public ArrayList<ContactData> getAddedContacts3() {
        return contacts("contact_status = ? AND blocked = 0", added());
    }

    public ArrayList<ContactData> getAddedContacts4() {
        return contacts("contact_status = ?", added());
    }

    public ArrayList<ContactData> getAddedUnblockedContacts() {
        return contacts("contact_status = ? AND wall_blocked = 0", added());
    }

    public ArrayList<ContactData> getBlockedContacts() {
        return contacts("blocked = 1");
    }

    public ArrayList<ContactData> getFavoriteContacts() {
        return contacts("contact_status = ? AND favorite = 1 AND blocked = 0", added());
    }

    public ArrayList<ContactData> getFriends() {
        return contacts("contact_status = ? AND blocked = 0", added());
    }

    public ArrayList<ContactData> getFavorites() {
        return contacts("contact_status = ? AND favorite = 1 AND blocked = 0", added());
    }

    public ArrayList<ContactData> getFamilyContacts() {
        return contacts("contact_status = ? AND favorite = 1 AND blocked = 0", added());
    }

    public ArrayList<ContactData> getNonFavoriteAddedContacts() {
        return contacts("contact_status = ? AND favorite = 0 AND blocked = 0", added());
    }

    public ArrayList<ContactData> getMemberList() {
        return contacts("contact_status = ? AND blocked = 0", added());
    }

    public ArrayList<ContactData> getAppContacts() {
        return contacts("contact_status IN (?, ?) AND blocked = 0", added(), ContactStatus.RECOMMENDED.toString());
    }

    public ArrayList<ContactData> getNearbyContacts() {
        return contacts("contact_status = ?", ContactStatus.AROUNDME.toString());
    }

    public ArrayList<ContactData> getInvitedContacts() {
        return contacts("contact_status = ?", ContactStatus.INVITE.toString());
    }

    public ArrayList<ContactData> getCoworkerContacts() {
        return contacts("coworker = 1");
    }

    public ArrayList<ContactData> getCoworkerInvites() {
        return contacts("coworker_invite = 1");
    }

    /** The contacts that the sync adapter mirrors into the phone's address book. */
    public ArrayList<ContactData> getContacts() {
        return contacts("contact_status = ?", added());
    }

    public ArrayList<ContactData> getContactsWithValue() {
        return contacts("date_of_birth IS NOT NULL AND date_of_birth != ''");
    }

    /** The menu features (slides): its callers look for the keys "mywall" and "peoplenearby" in getPhone(). */
    public ArrayList<ContactInfo> getAllContacts() {
        return getSlides();
    }

    public ArrayList<String> getAllContactNumbers() {
        return list(FIRST_STRING, "SELECT number FROM contacts WHERE contact_status = ?", added());
    }

    public void deleteContact(String number) {
        delete("contacts", "number = ?", number);
    }

    public void deleteContactByGlobalNumber(String globalNumber) {
        delete("contacts", "global_number = ?", globalNumber);
    }

    public boolean hasContact(String number) {
        return contact(number) != null;
    }

    /** Whether the stored name of the number differs from name (the user renamed it). */
    public boolean hasCustomName(String number, String name) {
        return exists("SELECT COUNT(*) FROM contacts WHERE number = ? AND name IS NOT ?", number, name);
    }

    public boolean isRecommended(String number) {
        return ContactStatus.RECOMMENDED.toString().equals(contactColumn("contact_status", number));
    }

    /** Whether the number belongs to someone who is not an added contact. */
    public boolean isSuggested(String number) {
        String status = contactColumn("contact_status", number);
        return status != null && !status.equals(added());
    }

    public boolean isContactAdded(String number) {
        return added().equals(contactColumn("contact_status", number));
    }

    public boolean isContactAroundMe(String number) {
        return ContactStatus.AROUNDME.toString().equals(contactColumn("contact_status", number));
    }

    public String getContactStatus(String number) {
        return contactColumn("contact_status", number);
    }

    private boolean contactFlag(String column, String key) {
        return "1".equals(contactColumn(column, key));
    }

    public boolean isBlocked(String key) {
        return contactFlag("blocked", key);
    }

    public boolean isBlockedContact(String key) {
        return contactFlag("blocked", key);
    }

    public boolean isBlockedNumber(String number) {
        return contactFlag("blocked", number);
    }

    public boolean isContactBlocked(String number) {
        return contactFlag("blocked", number);
    }

    /** Whether the contact with this UandMe id is blocked, so it is left out of lists. */
    public boolean isContactNotInBroadcast(String uandmeId) {
        return contactFlag("blocked", uandmeId);
    }

    public boolean isFavorite(String number) {
        return contactFlag("favorite", number);
    }

    public boolean isContactEnabled(String number) {
        return contactFlag("favorite", number);
    }

    public boolean isContactMuted(String number) {
        return contactFlag("archived", number);
    }

    public boolean isWallBlocked(String number) {
        return contactFlag("wall_blocked", number);
    }

    public boolean setBlocked(String key, boolean blocked) {
        return setContactColumn(key, "blocked", blocked) > 0;
    }

    public void setContactBlocked(String key, boolean blocked) {
        setContactColumn(key, "blocked", blocked);
    }

    public void setContactWallBlocked(String key, boolean blocked) {
        setContactColumn(key, "wall_blocked", blocked);
    }

    public boolean setContactFavorite(String key, boolean favorite) {
        return setContactColumn(key, "favorite", favorite) > 0;
    }

    public void setCoworker(String number, boolean coworker) {
        setContactColumn(number, "coworker", coworker);
    }

    public void setCoworkerInvite(String number, boolean invite) {
        setContactColumn(number, "coworker_invite", invite);
    }

    public void setAllCoworkers(boolean coworker) {
        update("contacts", values("coworker", coworker), null);
    }

    public void setAllCoworkerInvites(boolean invite) {
        update("contacts", values("coworker_invite", invite), null);
    }

    public void updateCompanyEmail(String number, String email) {
        setContactColumn(number, "cmpy_email", email);
    }

    public void updateContactName2(String number, String name) {
        setContactColumn(number, "name", name);
    }

    public void updateContactNameAndStatus(String number, String name, String status) {
        setContactColumn(number, "name", name, "contact_status", status);
    }

    /** The number a shared place is meant for. */
    public void setContactNumber(String number) {
        putSetting("contact_number", number);
    }

    public void setContactStatus(String number, String status) {
        setContactColumn(number, "contact_status", status);
    }

    public void updateContactStatus(String number, String status) {
        setContactColumn(number, "contact_status", status);
    }

    public void setProfilePic(String number, String profilePic) {
        setContactColumn(number, "profile_pic", profilePic);
    }

    public void updateProfilePic(String number, String profilePic) {
        setContactColumn(number, "profile_pic", profilePic);
    }

    public void setSecondaryEmail(String number, String email) {
        setContactColumn(number, "secondary_email", email);
    }

    public void setTertiaryEmail(String number, String email) {
        setContactColumn(number, "tertiary_email", email);
    }

    public void setContactWallpaper(String number, String wallpaper) {
        setContactColumn(number, "wallpaper", wallpaper);
    }

    public void setContactRingtoneUri(String number, String uri) {
        setContactColumn(number, "ringtone", uri);
    }

    public void setContactRingtoneTitle(String number, String title) {
        setContactColumn(number, "ringtone_title", title);
    }

    public void setContactVibrate(String number, String vibrate) {
        setContactColumn(number, "vibrate", vibrate);
    }

    public void setContactLight(String number, String light) {
        setContactColumn(number, "light", light);
    }

    public void setContactPopup(String number, String popup) {
        setContactColumn(number, "popup", popup);
    }

    public void setContactAlert(String number, boolean alert) {
        setContactColumn(number, "alert", alert);
    }

    public void setContactAttachment(String number, boolean attachment) {
        setContactColumn(number, "attachment", attachment);
    }

    public void setContactNotification(String number, String notification) {
        setContactColumn(number, "notification", notification);
    }

    /** Mute: archived is the mute flag, secondary email its end time, tertiary email its length. */
    public void updateContactMute(String number, String until, boolean muted, String duration) {
        setContactColumn(number, "archived", muted, "secondary_email", until, "tertiary_email", duration);
    }

    /** Notifications of the contact on or off (kept in hidden). */
    public void updateContactNotif(String number, boolean on) {
        setContactColumn(number, "hidden", on);
    }

    /** Links the contact to the channels it came from. */
    public void updateChannelIds(String number, String channelIds, boolean replace) {
        String current = contactColumn("channel_ids", number);
        String ids = replace || current == null || current.isEmpty() ? channelIds : current + "," + channelIds;
        setContactColumn(number, "channel_ids", ids);
    }

    public void setAroundMeLocation(String location) {
        putSetting("around_me_location", location);
    }

    private String nameOf(String key) {
        return contactColumn("name", key);
    }

    public String getContactName(String key) {
        return nameOf(key);
    }

    public String getContactName2(String key) {
        return nameOf(key);
    }

    public String getContactNameByUid(String uid) {
        return nameOf(uid);
    }

    public String getDisplayNameForUid(String uid) {
        return nameOf(uid);
    }

    public String getContactName3(String key) {
        return nameOf(key);
    }

    public String getContactNameByNumber(String number) {
        return nameOf(number);
    }

    public String getNameByNumber(String number) {
        return nameOf(number);
    }

    public String getDisplayName(String key) {
        return nameOf(key);
    }

    /** The contact's name, or for someone not in the contacts the number of their user id ("imei/number"). */
    public String getDisplayName2(String key) {
        String name = nameOf(key);
        return name != null ? name : AppUtils.extractNumberPart(key);
    }

    public String getDisplayNameForNumber(String number) {
        String name = nameOf(number);
        return name != null ? name : number;
    }

    /** The name without the "(...)" suffix that some names carry. */
    public String getDisplayNameWithoutSuffix(String key) {
        String name = getDisplayName2(key);
        int cut = name == null ? -1 : name.indexOf('(');
        return cut > 0 ? name.substring(0, cut).trim() : name;
    }

    public String getProfilePic(String key) {
        return contactColumn("profile_pic", key);
    }

    public String getShowProfilePicByUid(String uid) {
        return contactColumn("show_profile_pic", uid);
    }

    /** The one-to-one chat's wallpaper, kept on the contact. */
    public String getStatusByNumber(String number) {
        return contactColumn("wallpaper", number);
    }

    /** The chat id (UandMe id) of the contact with this number. */
    public String findChatId(String number) {
        return contactColumn("uandme_id", number);
    }

    /** Resets the contact's chat details: picture, blocked state and note. */
    public void updateChatHistory(String number, String profilePic, boolean blocked, String note) {
        setContactColumn(number, "profile_pic", profilePic, "blocked", blocked, "note", note);
    }

    public void updateChatFlag(String number, boolean synced) {
        setContactColumn(number, "synced", synced);
    }

    public String getUandMeId(String number) {
        return contactColumn("uandme_id", number);
    }

    public String getNumberByContactUid(String uid) {
        return contactColumn("number", uid);
    }

    public String getNumberByUandMeId(String uandmeId) {
        return contactColumn("number", uandmeId);
    }

    /** Number of contacts with this number. */
    public int getContactTotal(String number) {
        return count("SELECT COUNT(*) FROM contacts WHERE " + BY_ANY_ID, number, number, number);
    }

    // ---- chats (messages) ----

    private static final Mapper<ChatData> CHAT = new Mapper<ChatData>() {
        public ChatData map(Cursor c) {
            ChatData d = new ChatData(l(c, "id"), l(c, "mqtt_id"), s(c, "contact_uid"), s(c, "message"), s(c, "date"),
                    s(c, "chat_type"), s(c, "media_type"), i(c, "read"), i(c, "compose"), i(c, "liked"),
                    i(c, "deleted"), l(c, "media_size"), s(c, "message_status"), s(c, "broadcast_names"),
                    s(c, "broadcast_uids"), s(c, "base_thumb"), l(c, "duration"));
            d.setCaption(s(c, "caption"));
            d.setLocalPath(s(c, "local_path"));
            d.setExtraInfo(s(c, "extra_info"));
            d.setEventMessageStatus(s(c, "event_status"));
            d.setThumbnailUrl(s(c, "thumbnail_url"));
            d.setIsCancel(b(c, "canceled"));
            d.setIsDownloading(b(c, "downloading"));
            d.setIsInServer(b(c, "in_server"));
            d.setIsLineVisible(b(c, "line"));
            d.setIsViewVisible(b(c, "viewed"));
            d.setPinned(b(c, "expanded"));
            d.setState(i(c, "state"));
            d.setRetryCount(i(c, "retry_count"));
            d.setIsEncrypted(b(c, "encrypted"));
            d.setIsStarred(b(c, "starred"));
            d.setIsMention(b(c, "mention"));
            d.setPosition(i(c, "position"));
            return d;
        }
    };

    private static ContentValues chatValues(ChatData d) {
        return values("mqtt_id", d.getMqttMessageId(), "contact_uid", d.getContactUid(), "message", d.getMessage(),
                "date", d.getDate(), "chat_type", d.getChatType(), "media_type", d.getMediaType(), "read", d.getRead(),
                "compose", d.getCompose(), "liked", d.getLiked(), "deleted", d.getDeleted(),
                "media_size", d.getMediaSize(), "message_status", d.getMessageStatus(),
                "broadcast_names", d.getBroadcastNames(), "broadcast_uids", d.getBroadcastUids(),
                "base_thumb", d.getBaseThumb(), "duration", d.getDuration(), "caption", d.getCaption(),
                "local_path", d.getLocalPath(), "extra_info", d.getExtraInfo(),
                "event_status", d.getEventMessageStatus(), "thumbnail_url", d.getThumbnailUrl(),
                "canceled", d.isCancel(), "downloading", d.isDownloading(), "in_server", d.isInServer(),
                "state", d.getState(), "retry_count", d.getRetryCount(), "encrypted", d.isEncrypted(),
                "starred", d.isStarred(), "mention", d.isMention(), "position", d.getPosition());
    }

    private static final String CHATS = "SELECT * FROM chats ";

    private ArrayList<ChatData> chats(String where, String... args) {
        return list(CHAT, CHATS + "WHERE " + where + " ORDER BY id", args);
    }

    private ChatData chat(String where, String... args) {
        return first(CHAT, CHATS + "WHERE " + where + " ORDER BY id DESC LIMIT 1", args);
    }

    private int setChatColumn(long id, Object... pairs) {
        return update("chats", values(pairs), "id = ?", arg(id));
    }

    private int setChatColumnByMqttId(long mqttId, Object... pairs) {
        return update("chats", values(pairs), "mqtt_id = ?", arg(mqttId));
    }

    /** Stores the message and returns its row id. */
    public long insertMessage(ChatData chat) {
        long id = insert("chats", chatValues(chat));
        chat.setId(id);
        return id;
    }

    /**
     * Stores one message of a group's history as the server lists it (GroupId, SenderMobileNo,
     * notification, nType, CreatedDate): a delivered group message from the sender.
     */
    public long saveGroupMessage(String json) {
        try {
            JSONObject m = new JSONObject(json);
            ChatData chat = new ChatData(System.currentTimeMillis(), m.optString("GroupId"), m.optString("notification"),
                    m.optString("CreatedDate"), ChatType.CHAT_GROUP.toString(), MessageType.TEXT.toString(), 0, 0, 0, 0,
                    0L, MessageStatus.DELIVERED.toString(), m.optString("SenderMobileNo"), "", "", 0L);
            return insertMessage(chat);
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public long saveMessage(ChatData chat) {
        return insertMessage(chat);
    }

    /** Writes the message back under its row id; true when a row changed. */
    public boolean updateMessage(ChatData chat) {
        return update("chats", chatValues(chat), "id = ?", arg(chat.getId())) > 0;
    }

    public boolean updateChat(ChatData chat) {
        return updateMessage(chat);
    }

    public boolean updateMessageByMqttId(ChatData chat) {
        return update("chats", chatValues(chat), "mqtt_id = ?", arg(chat.getMqttMessageId())) > 0;
    }

    public ChatData getChat(long id) {
        return chat("id = ?", arg(id));
    }

    public ChatData getChatById(long id) {
        return chat("id = ?", arg(id));
    }

    /** Whether the chat of this uid is a broadcast list chat. */
    public boolean isBroadcastChat(String contactUid, String chatType) {
        return ChatType.CHAT_BROADCAST.toString().equals(chatType)
                && exists("SELECT COUNT(*) FROM chats WHERE contact_uid = ? AND chat_type = ?", contactUid, chatType);
    }

    public ChatData getMessageById(long id) {
        return chat("id = ?", arg(id));
    }

    public ChatData findByChatId(Long id) {
        return chat("id = ?", arg(id));
    }

    public ChatData getMessageByMqttId(long mqttId) {
        return chat("mqtt_id = ?", arg(mqttId));
    }

    public ChatData getMessageByMessageId(long mqttId) {
        return chat("mqtt_id = ?", arg(mqttId));
    }

    public ChatData findByMessageId(Long mqttId) {
        return chat("mqtt_id = ?", arg(mqttId));
    }

    public ChatData getChatMessageByContact(long mqttId) {
        return chat("mqtt_id = ?", arg(mqttId));
    }

    public ChatData getChatMessage(long mqttId, String contactUid, String chatType) {
        return chat("mqtt_id = ? AND contact_uid = ? AND chat_type = ?", arg(mqttId), contactUid, chatType);
    }

    /** The latest message of the chat with the given media type (any type when mediaType is null). */
    public ChatData getChatByContactAndType(String contactUid, String mediaType) {
        return mediaType == null ? chat("contact_uid = ?", contactUid)
                : chat("contact_uid = ? AND media_type = ?", contactUid, mediaType);
    }

    public ChatData getLatestMessage(String contactUid, String mediaType) {
        return getChatByContactAndType(contactUid, mediaType);
    }

    public ChatData getLastContactChat(String contactUid) {
        return chat("contact_uid = ?", contactUid);
    }

    /** The chat message that carries the event (its id is kept as the message's extra info). */
    public ChatData getEventMessage(String eventId) {
        return chat("extra_info = ?", eventId);
    }

    public ArrayList<ChatData> getChatMessages() {
        return chats("1");
    }

    public ArrayList<ChatData> getAllChats() {
        return chats("1");
    }

    public ArrayList<ChatData> getMessagesNewestFirst() {
        return list(CHAT, CHATS + "ORDER BY id DESC");
    }

    /** The latest message of every chat, newest first. */
    public ArrayList<ChatData> getChatSummaries() {
        return list(CHAT, CHATS + "WHERE id IN (SELECT MAX(id) FROM chats GROUP BY contact_uid) ORDER BY id DESC");
    }

    /** The messages of a chat (of its chat type) older than beforeId; all of them when beforeId is -1. */
    public ArrayList<ChatData> getChatMessagesBefore(String contactUid, long beforeId, String chatType) {
        if (beforeId == -1) {
            return chats("contact_uid = ? AND chat_type = ?", contactUid, chatType);
        }
        return chats("contact_uid = ? AND chat_type = ? AND id < ?", contactUid, chatType, arg(beforeId));
    }

    /** The messages of the chat that the message (row id) belongs to. */
    public ArrayList<ChatData> getChatMessagesByContact(long chatId) {
        return chats("contact_uid = (SELECT contact_uid FROM chats WHERE id = ?)", arg(chatId));
    }

    public ArrayList<ChatData> getUnreadMessagesForContact(String contactUid) {
        return chats("contact_uid = ? AND read = 0", contactUid);
    }

    public ArrayList<ChatData> getLikedChats() {
        return chats("liked = 1");
    }

    public ArrayList<ChatData> getLikedChats(String contactUid, String chatType) {
        return chats("contact_uid = ? AND chat_type = ? AND liked = 1", contactUid, chatType);
    }

    public ArrayList<ChatData> getWaitingChats() {
        return chats("message_status = ?", MessageStatus.WAITING.toString());
    }

    public ArrayList<ChatData> getWaitingTextChats() {
        return chats("message_status = ? AND media_type = ?", MessageStatus.WAITING.toString(),
                MessageType.TEXT.toString());
    }

    /** The chat's messages that carry media (not text or chat events). */
    public ArrayList<ChatData> getMediaMessages(String contactUid) {
        return chats("contact_uid = ? AND media_type IN (?, ?, ?, ?, ?)", contactUid, MessageType.IMAGE.toString(),
                MessageType.VIDEO.toString(), MessageType.AUDIO.toString(), MessageType.AUDIO_RECORD.toString(),
                MessageType.DOC.toString());
    }

    public ArrayList<ChatData> getMediaMessages(String contactUid, String mediaType) {
        return chats("contact_uid = ? AND media_type = ?", contactUid, mediaType);
    }

    public ArrayList<ChatData> getDocMessages(String contactUid, String mediaType) {
        return getMediaMessages(contactUid, mediaType);
    }

    public ArrayList<ChatData> getDocumentMessages(String contactUid, String mediaType) {
        return getMediaMessages(contactUid, mediaType);
    }

    public ArrayList<ChatData> getClientDocMessages(String contactUid, String mediaType) {
        return getMediaMessages(contactUid, mediaType);
    }

    public ArrayList<ChatData> getImageMessages(String contactUid) {
        return getMediaMessages(contactUid, MessageType.IMAGE.toString());
    }

    /** The MQTT ids of the chat's images, oldest first. */
    public ArrayList<String> getImageMessageIds(String contactUid) {
        return list(FIRST_STRING, "SELECT mqtt_id FROM chats WHERE contact_uid = ? AND media_type = ? ORDER BY id",
                contactUid, MessageType.IMAGE.toString());
    }

    /** The row ids (not the MQTT ids) of the chat's image messages, in order. */
    public ArrayList<String> getImageMediaIds(String contactUid) {
        return list(FIRST_STRING, "SELECT id FROM chats WHERE contact_uid = ? AND media_type = ? ORDER BY id",
                contactUid, MessageType.IMAGE.toString());
    }

    /** The ids of the chat's text messages that contain text. */
    public ArrayList<Long> findMessageIds(String contactUid, String text) {
        return list(FIRST_LONG, "SELECT id FROM chats WHERE contact_uid = ? AND media_type = ? AND message LIKE ?"
                + " ORDER BY id", contactUid, MessageType.TEXT.toString(), "%" + text + "%");
    }

    /** The messages of the chat (its id, or a user id ending in that number) that mention me by name. */
    public ArrayList<ChatData> getMentionsForContact(String chatId) {
        return chats("(contact_uid = ? OR contact_uid LIKE ?) AND media_type = ? AND message LIKE ?", chatId, "%/" + chatId,
                MessageType.TEXT.toString(), "%@" + ChatHelper.getMyName(context) + "%");
    }

    /** Files of the chat's media messages that are on the device. */
    public ArrayList<Uri> getMediaUris(String contactUid) {
        return mediaUris(getMediaMessages(contactUid));
    }

    public ArrayList<Uri> getAllMediaUris() {
        return mediaUris(chats("media_type IN (?, ?, ?, ?, ?)", MessageType.IMAGE.toString(), MessageType.VIDEO.toString(),
                MessageType.AUDIO.toString(), MessageType.AUDIO_RECORD.toString(), MessageType.DOC.toString()));
    }

    /** Where the app keeps each message's file, if there. */
    private ArrayList<Uri> mediaUris(List<ChatData> messages) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (ChatData chat : messages) {
            File file = new File(ChatHelper.filePath(context, chat));
            if (file.isFile()) {
                uris.add(Uri.fromFile(file));
            }
        }
        return uris;
    }

    /** The chat as text, a line a message: date, sender (my own name for my messages), text. */
    private String exportText(String where, String... args) {
        StringBuilder text = new StringBuilder();
        for (ChatData chat : chats(where, args)) {
            String sender = chat.isCompose() ? ChatHelper.getMyName(context)
                    : chat.getBroadcastNames() != null && !chat.getBroadcastNames().isEmpty()
                    ? getDisplayName2(chat.getBroadcastNames()) : getDisplayName2(chat.getContactUid());
            text.append(chat.getDate()).append(" - ").append(sender).append(": ").append(chat.getMessage())
                    .append('\n');
        }
        return text.toString();
    }

    public String getChatMessage(String contactUid) {
        return exportText("contact_uid = ? AND media_type = ?", contactUid, MessageType.TEXT.toString());
    }

    public String getChatExportText(String contactUid) {
        return getChatMessage(contactUid);
    }

    public String getConversationText(String contactUid) {
        return getChatMessage(contactUid);
    }

    /** Every chat as text. */
    public String getLatestChatPreview() {
        return exportText("media_type = ?", MessageType.TEXT.toString());
    }

    public void deleteMessage(long id) {
        delete("chats", "id = ?", arg(id));
    }

    public void deleteChat(String contactUid) {
        delete("chats", "contact_uid = ?", contactUid);
    }

    public void deleteChatByContact(String contactUid) {
        deleteChat(contactUid);
    }

    public void deleteChatsByContact(String contactUid) {
        deleteChat(contactUid);
    }

    public void deleteGroupChats(String groupId) {
        deleteChat(groupId);
    }

    public void removeGroupMessages(String groupId) {
        deleteChat(groupId);
    }

    public void removeChatByNumber(String number) {
        deleteChat(number);
    }

    public void deleteBroadcastChat(String contactUid) {
        delete("chats", "contact_uid = ? AND chat_type = ?", contactUid, ChatType.CHAT_BROADCAST.toString());
        delete("chat_overviews", "contact_number = ?", contactUid);
    }

    public void deleteContactChatsAndOverview(String contactUid) {
        deleteChat(contactUid);
        delete("chat_overviews", "contact_number = ?", contactUid);
    }

    public void deleteMessageByImagePath(String path) {
        delete("chats", "local_path = ? OR message = ?", path, path);
    }

    public void deleteMessagesOfType(String mediaType) {
        delete("chats", "media_type = ?", mediaType);
    }

    /** Clears a chat but keeps its starred (liked) messages. */
    public void deleteUnlikedChats(String contactUid) {
        delete("chats", "contact_uid = ? AND liked = 0", contactUid);
    }

    public void clearChats() {
        delete("chats", "media_type != ?", MessageType.CLEAR_CHAT.toString());
    }

    public void clearChatHistory(String contactUid) {
        deleteChat(contactUid);
    }

    public void clearStarredMessages() {
        update("chats", values("liked", 0), "liked = 1");
    }

    public void markContactMessagesRead(String contactUid) {
        update("chats", values("read", 1), "contact_uid = ?", contactUid);
    }

    /** Marks the chat's messages read; the caller (the chat list, as a chat closes) passes the unread count left, "0". */
    public void markRead(String unreadLeft, String contactUid) {
        markContactMessagesRead(contactUid);
    }

    public void markRead(String contactUid, long mqttId) {
        update("chats", values("read", 1), "contact_uid = ? AND mqtt_id = ?", contactUid, arg(mqttId));
    }

    public void markBroadcastRead(String broadcastUids) {
        update("chats", values("read", 1), "broadcast_uids = ?", broadcastUids);
    }

    public void setMessageReadState(long id, long mqttId, boolean read) {
        update("chats", values("read", read), "id = ? OR mqtt_id = ?", arg(id), arg(mqttId));
    }

    public void setLiked(long id, boolean liked) {
        setChatColumn(id, "liked", liked);
    }

    /** Deletes the message (the chat screen's delete of selected messages); true when a row went. */
    public boolean removeLike(long mqttId) {
        return delete("chats", "mqtt_id = ?", arg(mqttId)) > 0;
    }

    public void setChatInServer(boolean inServer, long mqttId) {
        setChatColumnByMqttId(mqttId, "in_server", inServer);
    }

    public void updateCanceled(boolean canceled, long id) {
        setChatColumn(id, "canceled", canceled);
    }

    public void markCancelled(long id) {
        setChatColumn(id, "canceled", true);
    }

    /** 1 when the message's transfer was canceled, else 0. */
    public int isChatCanceled(long id) {
        return count("SELECT COUNT(*) FROM chats WHERE id = ? AND canceled = 1", arg(id));
    }

    public void updateDownloading(boolean downloading, long id) {
        setChatColumn(id, "downloading", downloading);
    }

    public void setDownloading(boolean downloading, long id) {
        setChatColumn(id, "downloading", downloading);
    }

    public void cancelDownload(long id) {
        setChatColumn(id, "downloading", false, "canceled", true);
    }

    public boolean isChatDownloading(long id) {
        return exists("SELECT COUNT(*) FROM chats WHERE id = ? AND downloading = 1", arg(id));
    }

    public void setExpanded(boolean expanded, long id) {
        setChatColumn(id, "expanded", expanded);
    }

    public void setCollapsed(long id) {
        setChatColumn(id, "expanded", false);
    }

    public void setWallCommentNew(boolean isNew, long id) {
        setChatColumn(id, "comment_new", isNew);
    }

    public boolean isLine(long mqttId) {
        return exists("SELECT COUNT(*) FROM chats WHERE mqtt_id = ? AND line = 1", arg(mqttId));
    }

    public boolean isViewed(long mqttId) {
        return exists("SELECT COUNT(*) FROM chats WHERE mqtt_id = ? AND viewed = 1", arg(mqttId));
    }

    /** The event status shown on the chat message of the event. */
    public void updateChatEventStatus(String eventId, String status) {
        update("chats", values("event_status", status), "extra_info = ?", eventId);
    }

    public void updateEventAcceptanceStatus(String eventId, String status) {
        updateChatEventStatus(eventId, status);
    }

    /** Whether this chat holds a message the user sent that has not reached the contact (sent or offline). */
    public boolean hasRecentSentChat(String contactUid) {
        return exists("SELECT COUNT(*) FROM chats WHERE contact_uid = ? AND message_status IN (?, ?)", contactUid,
                MessageStatus.SENT.toString(), MessageStatus.OFFLINE.toString());
    }

    public String getVideoThumbnail(long id) {
        return string("SELECT IFNULL(base_thumb, '') FROM chats WHERE id = ?", arg(id));
    }

    public boolean chatExists(String contactUid) {
        return exists("SELECT COUNT(*) FROM chats WHERE contact_uid = ?", contactUid);
    }

    /** Number of unread messages. */
    public int countUnread() {
        return count("SELECT COUNT(*) FROM chats WHERE read = 0");
    }

    /** Number of listed chats with unread messages. */
    public int countUnreadBadge() {
        return count("SELECT COUNT(DISTINCT contact_uid) FROM chats WHERE read = 0 AND contact_uid IN (SELECT contact_number FROM chat_overviews)");
    }

    public int countUnreadChats() {
        return countUnreadBadge();
    }

    public int getDefaultTab() {
        return countUnreadBadge();
    }

    public int getStartTab() {
        return countUnreadBadge();
    }

    public int countUnreadForChat(String contactUid, String chatType) {
        return count("SELECT COUNT(*) FROM chats WHERE contact_uid = ? AND chat_type = ? AND read = 0", contactUid,
                chatType);
    }

    public int getUnreadCount(String contactUid, String chatType) {
        return countUnreadForChat(contactUid, chatType);
    }

    public int getMessageCount(String contactUid, String chatType) {
        return count("SELECT COUNT(*) FROM chats WHERE contact_uid = ? AND chat_type = ?", contactUid, chatType);
    }

    /** Number of messages in the chat. */
    public int getComposeChatCount(String contactUid) {
        return count("SELECT COUNT(*) FROM chats WHERE contact_uid = ?", contactUid);
    }

    /** Number of unread messages in groups. */
    public int getCreatedGroupMessageCount() {
        return count("SELECT COUNT(*) FROM chats WHERE chat_type = ? AND read = 0", ChatType.CHAT_GROUP.toString());
    }

    // ---- chat overviews (the chat list) and the transfer queue ----

    private final Mapper<ChatOverview> OVERVIEW = new Mapper<ChatOverview>() {
        public ChatOverview map(Cursor c) {
            ChatData chat = getMessageById(l(c, "chat_id"));
            ChatOverview o = new ChatOverview(s(c, "contact_number"), s(c, "contact_name"), s(c, "profile_pic"),
                    i(c, "unread_count"), b(c, "is_online"), chat, s(c, "contact_status"));
            o.chatId = l(c, "chat_id");
            o.setChatName(s(c, "chat_type"));
            o.setDisplayName(s(c, "contact_number"));
            o.setSubtitle(chat != null ? chat.getMediaType() : "");
            o.setDraftText(chat != null ? chat.getMessage() : "");
            if (chat != null && ChatType.CHAT_NEARBY_REQ.toString().equals(chat.getChatType())) {
                // as ChatHelper.buildChatListItem sets a nearby request's entry
                o.setLastSeenText(chat.getMessage());
                o.setDraftText(chat.getThumbnailUrl());
            }
            if (chat != null && ChatType.CHAT_BROADCAST.toString().equals(chat.getChatType())) o.setLastSeenText(chat.getBroadcastUids());
            o.setIsArchived(b(c, "archived"));
            o.setChatType(s(c, "chat_type"));
            if (chat == null) {
                o.setDate(s(c, "date"));
            }
            return o;
        }
    };

    private static final String OVERVIEWS = "SELECT * FROM chat_overviews ";

    private ContentValues overviewValues(ChatOverview o) {
        ChatData chat = o.getChat();
        return values("contact_number", o.getContactNumber(), "contact_name", o.getContactName(),
                "profile_pic", o.getProfilePic(), "unread_count", o.getUnreadCount(), "is_online", o.isOnline(),
                "chat_id", chat != null ? chat.getId() : o.getChatId(), "contact_status", o.getContactStatus(),
                "chat_type", chat != null ? chat.getChatType() : o.getChatType(), "date", chat != null ? chat.getDate() : null,
                "archived", o.isArchived());
    }

    /** Stores the chat's list entry, replacing the chat's earlier one; true when stored. */
    public boolean insertChatOverview(ChatOverview overview) {
        if (overview == null) {
            return false;
        }
        delete("chat_overviews", "contact_number = ?", overview.getContactNumber());
        return insert("chat_overviews", overviewValues(overview)) != -1;
    }

    public boolean updateChatOverview(ChatOverview overview) {
        return update("chat_overviews", overviewValues(overview), "contact_number = ?",
                overview.getContactNumber()) > 0;
    }

    /** A list entry for the number, with the contact's name and picture and no message yet. */
    public boolean insertChat(String number) {
        ContactData contact = contact(number);
        return insert("chat_overviews", values("contact_number", number,
                "contact_name", contact != null ? contact.name : number,
                "profile_pic", contact != null ? contact.profilePic : null, "unread_count", 0,
                "contact_status", contact != null ? contact.contactStatus : null)) != -1;
    }

    public ChatOverview getChatOverview(String number) {
        return first(OVERVIEW, OVERVIEWS + "WHERE contact_number = ?", number);
    }

    public ChatOverview getChatOverviewByNumber(String number) {
        return getChatOverview(number);
    }

    /** The chat list, latest message first. */
    public ArrayList<ChatOverview> getChatOverviews() {
        return list(OVERVIEW, OVERVIEWS + "ORDER BY chat_id DESC");
    }

    public ArrayList<ChatOverview> loadChats() {
        return getChatOverviews();
    }

    public ArrayList<ChatOverview> searchChats(String text) {
        return list(OVERVIEW, OVERVIEWS + "WHERE contact_name LIKE ? ORDER BY chat_id DESC", "%" + text + "%");
    }

    /** Contacts whose name or number matches, as list entries (keyed by the chat's id where the contact has one). */
    public ArrayList<ChatOverview> searchContacts(String text) {
        ArrayList<ChatOverview> result = new ArrayList<>();
        for (ContactData c : contacts("name LIKE ? OR number LIKE ?", "%" + text + "%", "%" + text + "%")) {
            result.add(new ChatOverview(c.uandmeId != null && !c.uandmeId.isEmpty() ? c.uandmeId : c.number, c.name, c.profilePic, 0, c.isOnline(), null, c.contactStatus));
        }
        return result;
    }

    /** Messages whose text matches, each as a list entry of its chat. */
    public ArrayList<ChatOverview> searchMessages(String text) {
        ArrayList<ChatOverview> result = new ArrayList<>();
        for (ChatData chat : chats("media_type = ? AND message LIKE ?", MessageType.TEXT.toString(), "%" + text + "%")) {
            ChatOverview o = new ChatOverview(chat.getContactUid(), getDisplayName2(chat.getContactUid()),
                    getProfilePic(chat.getContactUid()), 0, false, chat, null);
            o.chatId = chat.getId();
            o.setChatName(chat.getChatType());
            o.setDraftText(chat.getMessage());
            result.add(o);
        }
        return result;
    }

    /** Members of the group whose name matches. */
    public ArrayList<ContactData> searchContacts(String groupId, String name) {
        ArrayList<ContactData> result = new ArrayList<>();
        for (ContactData member : groupMembers(groupId)) {
            if (member.name != null && member.name.toLowerCase().contains(name.toLowerCase())) {
                result.add(member);
            }
        }
        return result;
    }

    public ArrayList<ContactData> getContactMessages(String groupId, String name) {
        return searchContacts(groupId, name);
    }

    public boolean isHiddenChat(String number) {
        return exists("SELECT COUNT(*) FROM chat_overviews WHERE contact_number = ? AND archived = 1", number);
    }

    public void deleteChatOverview(String number) {
        delete("chat_overviews", "contact_number = ?", number);
    }

    public void deleteChatOverviewByRecipient(String number) {
        deleteChatOverview(number);
    }

    public void deleteChatOverviewByMsgId(String chatId) {
        delete("chat_overviews", "chat_id = ? OR contact_number = ?", chatId, chatId);
    }

    public void deleteAllChatOverviews() {
        delete("chat_overviews", null);
    }

    public void deleteBroadcastChatOverviews() {
        delete("chat_overviews", "chat_type = ?", ChatType.CHAT_BROADCAST.toString());
    }

    /** Sets the chat's unread count (count first, then the chat). */
    public void setUnreadCount(String count, String number) {
        update("chat_overviews", values("unread_count", count), "contact_number = ?", number);
    }

    public void updateUnreadCount(String count, String number) {
        setUnreadCount(count, number);
    }

    // queue: one row per message (id is the message's row id)

    private static final Mapper<QueueData> QUEUE = new Mapper<QueueData>() {
        public QueueData map(Cursor c) {
            return new QueueData(l(c, "id"), s(c, "uandme_id"), DownloadQueueType.valueOf(s(c, "type")),
                    TransferState.valueOf(s(c, "status")), s(c, "media_type"));
        }
    };

    public long queueMessage(QueueData q) {
        return replace("queue", values("id", q.mqttId, "uandme_id", q.uandmeId, "type", q.type, "status", q.status,
                "media_type", q.mediaType));
    }

    public long insert(QueueData q) {
        return queueMessage(q);
    }

    public long enqueue(QueueData q) {
        return queueMessage(q);
    }

    public long insertQueueItem(QueueData q) {
        return queueMessage(q);
    }

    public void updateQueueMessage(QueueData q) {
        update("queue", values("status", q.status), "id = ?", arg(q.mqttId));
    }

    public QueueData getQueueById(long id) {
        return first(QUEUE, "SELECT * FROM queue WHERE id = ?", arg(id));
    }

    public ArrayList<QueueData> getQueueByTypeAndStatus(DownloadQueueType type, TransferState status) {
        return list(QUEUE, "SELECT * FROM queue WHERE type = ? AND status = ?", type.toString(), status.toString());
    }

    public void deleteQueueById(long id) {
        delete("queue", "id = ?", arg(id));
    }

    public void deleteQueueById(Long id) {
        deleteQueueById(id.longValue());
    }

    public boolean isQueueItemActive(long id, TransferState status) {
        return exists("SELECT COUNT(*) FROM queue WHERE id = ? AND status = ?", arg(id), status.toString());
    }

    public boolean isQueueItemOf(long id, DownloadQueueType type, TransferState status) {
        return exists("SELECT COUNT(*) FROM queue WHERE id = ? AND type = ? AND status = ?", arg(id),
                type.toString(), status.toString());
    }

    public boolean hasTransferState(long id, TransferState status) {
        return isQueueItemActive(id, status);
    }

    /** Whether the message (by MQTT id) is downloading. */
    public boolean getStateByMqttId(long mqttId) {
        return exists("SELECT COUNT(*) FROM chats WHERE mqtt_id = ? AND downloading = 1", arg(mqttId));
    }

    /** Sets the message's delivery status. */
    public void updateChatStatus(long id, String status) {
        setChatColumn(id, "message_status", status);
    }

    // ---- groups and broadcast lists ----

    private static final Mapper<GroupData> GROUP = new Mapper<GroupData>() {
        public GroupData map(Cursor c) {
            GroupData g = new GroupData(l(c, "id"), s(c, "group_id"), s(c, "group_name"), s(c, "group_icon"),
                    s(c, "imei_nos"), s(c, "contact_names"), s(c, "contact_nos"), s(c, "created"), s(c, "joined"),
                    s(c, "created_by"), s(c, "blocked"), s(c, "wallpaper"), s(c, "created_date"), b(c, "muted"));
            g.setNotification(s(c, "notification"));
            g.setVibrate(s(c, "vibrate"));
            g.setLight(s(c, "light"));
            g.setPopupNotif(s(c, "popup"));
            g.setToneName(s(c, "ringtone_title"));
            g.setRingtone(s(c, "ringtone_uri"));
            g.setAlert(b(c, "alert"));
            g.setAutoDownload(b(c, "attachment"));
            g.setGroupTitle(s(c, "created")); // the group's kind (e.g. CRMGROUP), which the group list reads as its title
            return g;
        }
    };

    private static final String GROUPS = "SELECT * FROM groups ";

    private int setGroupColumn(String groupId, Object... pairs) {
        return update("groups", values(pairs), "group_id = ?", groupId);
    }

    private String groupColumn(String column, String groupId) {
        return string("SELECT " + column + " FROM groups WHERE group_id = ?", groupId);
    }

    /** Stores the group, replacing the stored row of the same group id. */
    public long saveGroup(GroupData g) {
        delete("groups", "group_id = ?", g.getGroupId());
        return insert("groups", values("group_id", g.getGroupId(), "group_name", g.getGroupName(),
                "group_icon", g.getGroupIcon(), "imei_nos", g.getImeiNos(), "contact_names", g.getContactNames(),
                "contact_nos", g.getContactNos(), "created", g.getCreated(), "joined", g.getJoined(),
                "created_by", g.getCreatedBy(), "blocked", g.getBlocked(), "wallpaper", g.getWallpaper(),
                "created_date", g.getCreatedDate(), "muted", g.isMuted()));
    }

    /** One member row of the group (group id, member, the mode it was added with); the stored row back. */
    public GroupData saveGroupMember(GroupData member) {
        long rowId = insert("group_members", values("group_id", member.getGroupId(), "member", member.getImeiNos(),
                "mode", member.getMemberCount()));
        member.setRowId(rowId);
        return member;
    }

    /** New members (ids, names, numbers) and creator of the group, and whether the user joined it. */
    public void updateGroup(String memberIds, String memberNames, String memberNumbers, String createdBy,
                            String groupId, String joined) {
        setGroupColumn(groupId, "contact_nos", memberIds, "contact_names", memberNames, "imei_nos", memberNumbers,
                "created_by", createdBy, "joined", joined);
    }

    public GroupData getGroup(String groupId) {
        return first(GROUP, GROUPS + "WHERE group_id = ?", groupId);
    }

    public GroupData getGroupData(String groupId) {
        return getGroup(groupId);
    }

    public GroupData getGroupByNumber(String groupId) {
        return getGroup(groupId);
    }

    public ArrayList<GroupData> getAllGroups() {
        return list(GROUP, GROUPS + "ORDER BY group_name COLLATE NOCASE");
    }

    public ArrayList<GroupData> getJoinedGroups() {
        return list(GROUP, GROUPS + "WHERE joined = '1' ORDER BY group_name COLLATE NOCASE");
    }

    /** The groups whose members include the number. */
    public ArrayList<GroupData> getGroupsByContactNo(String number) {
        return list(GROUP, GROUPS + "WHERE ',' || contact_nos || ',' LIKE ?", "%," + number + ",%");
    }

    /** The group's stored values under the keys its screens read; an empty map for an id with no stored group. */
    public HashMap<String, String> getGroupDetails(String groupId) {
        GroupData g = getGroup(groupId);
        if (g == null) {
            return new HashMap<>();
        }
        HashMap<String, String> details = new HashMap<>();
        details.put("GroupName", g.getGroupName());
        details.put("GroupIcon", g.getGroupIcon());
        details.put("GroupContactNos", g.getContactNos());
        details.put("GroupImeiNos", g.getImeiNos());
        details.put("GroupCreatedBy", g.getCreatedBy());
        details.put("IsJoined", g.getJoined());
        details.put("IsMuted", g.isMuted() ? "true" : "false");
        details.put("muteSelected", groupColumn("mute_duration", groupId));
        return details;
    }

    public String getGroupJoinInfo(String groupId) {
        return groupColumn("group_name", groupId);
    }

    public String getGroupName(String groupId) {
        return groupColumn("group_name", groupId);
    }

    public String getGroupIcon(String groupId) {
        return groupColumn("group_icon", groupId);
    }

    public String getGroupIconUrl(String groupId) {
        return groupColumn("group_icon", groupId);
    }

    public String getGroupImage(String groupId) {
        return groupColumn("group_icon", groupId);
    }

    public String getGroupWallpaper(String groupId) {
        return groupColumn("wallpaper", groupId);
    }

    /** The members of the group, as contacts. */
    private ArrayList<ContactData> groupMembers(String groupId) {
        ArrayList<ContactData> members = new ArrayList<>();
        String numbers = groupColumn("contact_nos", groupId);
        if (numbers != null) {
            for (String number : numbers.split(",")) {
                ContactData member = contact(number.trim());
                if (member != null) {
                    members.add(member);
                }
            }
        }
        return members;
    }

    /** Marks the group joined again: active and no longer muted (as a left group is). */
    public void joinGroup(String groupId) {
        setGroupColumn(groupId, "joined", "1", "active", true, "muted", false);
    }

    /** Whether the user left the group (setGroupMuted); a group muted for notifications keeps its chat. */
    public boolean isGroupMuted(String groupId) {
        return "0".equals(groupColumn("active", groupId));
    }

    public boolean isGroupActive(String groupId) {
        return "1".equals(groupColumn("active", groupId));
    }

    public boolean isGroupEnabled(String groupId) {
        return "1".equals(groupColumn("notif", groupId));
    }

    /** Marks the group left: muted, no longer active and not joined. */
    public void setGroupMuted(String groupId) {
        setGroupColumn(groupId, "muted", true, "active", false, "joined", "0");
    }

    public void updateGroupMute(String groupId, String until, boolean muted, String duration) {
        setGroupColumn(groupId, "mute_until", until, "muted", muted, "mute_duration", duration);
    }

    public void updateGroupNotif(String groupId, boolean on) {
        setGroupColumn(groupId, "notif", on);
    }

    public void setGroupNotif(String groupId, boolean on) {
        setGroupColumn(groupId, "notif", on);
    }

    public void setGroupNotification(String groupId, String notification) {
        setGroupColumn(groupId, "notification", notification);
    }

    public void setGroupRingtoneUri(String groupId, String uri) {
        setGroupColumn(groupId, "ringtone_uri", uri);
    }

    public void setGroupRingtoneTitle(String groupId, String title) {
        setGroupColumn(groupId, "ringtone_title", title);
    }

    public void setGroupVibrate(String groupId, String vibrate) {
        setGroupColumn(groupId, "vibrate", vibrate);
    }

    public void setGroupLight(String groupId, String light) {
        setGroupColumn(groupId, "light", light);
    }

    public void setGroupPopup(String groupId, String popup) {
        setGroupColumn(groupId, "popup", popup);
    }

    public void setGroupAlert(String groupId, boolean alert) {
        setGroupColumn(groupId, "alert", alert);
    }

    public void setGroupAttachment(String groupId, boolean attachment) {
        setGroupColumn(groupId, "attachment", attachment);
    }

    public void updateGroupWallpaper(String groupId, String wallpaper) {
        setGroupColumn(groupId, "wallpaper", wallpaper);
    }

    public void markGroupAsCrm(String groupId) {
        setGroupColumn(groupId, "crm", true);
    }

    public void deleteGroup(String groupId) {
        delete("groups", "group_id = ?", groupId);
    }

    public void removeGroup(String groupId) {
        deleteGroup(groupId);
    }

    /** Removes the pending notice rows of the group (opened, so read); the group stays. */
    public void deleteCreatedGroup(String groupId) {
        delete("notifications", "MessageId = ?", groupId);
    }

    /** Removes a group request stored as a contact under a stored group's id; the group stays. */
    public void deleteGroupContact(String groupId) {
        delete("contacts", "number = ? AND number IN (SELECT group_id FROM groups)", groupId);
    }

    /** Whether the group holds a message of the media type. */
    public boolean hasMediaMessage(String groupId, String mediaType) {
        return exists("SELECT COUNT(*) FROM chats WHERE contact_uid = ? AND media_type = ?", groupId, mediaType);
    }

    /** The messages of admin chats. */
    public ArrayList<ChatData> getAdminList() {
        return chats("chat_type = ?", ChatType.CHAT_ADMIN.toString());
    }

    /** The title of a broadcast list. */
    public void updateBroadcastNames(String broadcastId, String name) {
        update("chat_overviews", values("contact_name", name), "contact_number = ?", broadcastId);
    }

    /** The recipients of a broadcast list. */
    public void updateBroadcastUids(String broadcastId, String uids) {
        update("chats", values("broadcast_uids", uids), "contact_uid = ?", broadcastId);
    }

    public void updateMuteState(boolean muted, String number, String uandmeId) {
        update("contacts", values("muted", muted), "number = ? OR uandme_id = ?", number, uandmeId);
        setGroupColumn(number, "muted", muted);
    }

    public void setChatMuted(boolean muted, String key) {
        setContactColumn(key, "muted", muted);
        setGroupColumn(key, "muted", muted);
    }

    /** The organizations the user belongs to; each has its own MQTT topics. */
    public ArrayList<OrganizationData> getOrganizations() {
        return list(new Mapper<OrganizationData>() {
            public OrganizationData map(Cursor c) {
                OrganizationData o = new OrganizationData();
                o.setTopicPrefix(s(c, "topic_prefix"));
                return o;
            }
        }, "SELECT topic_prefix FROM organizations ORDER BY id");
    }

    // ---- channels and subscriptions ----

    private static final Mapper<ProductDetails> CHANNEL = new Mapper<ProductDetails>() {
        public ProductDetails map(Cursor c) {
            ProductDetails p = new ProductDetails();
            p.tags = s(c, "tags");
            p.publisher = s(c, "publisher");
            p.updatedAt = s(c, "updated_at");
            p.category = s(c, "category");
            p.language = s(c, "language");
            p.title = s(c, "title");
            p.createdAt = s(c, "created_at");
            p.rating = s(c, "rating");
            p.subtitle = s(c, "subtitle");
            p.currency = s(c, "currency");
            p.summary = s(c, "summary");
            p.clientName = s(c, "client_name");
            p.pricing = s(c, "pricing");
            p.version = s(c, "version");
            p.coverUrl = s(c, "cover_url");
            p.iconUrl = s(c, "icon_url");
            p.featured = b(c, "featured");
            p.free = b(c, "free");
            p.region = s(c, "notification");
            p.platform = s(c, "vibrate");
            p.price = s(c, "ringtone_uri");
            p.license = s(c, "light");
            p.enabled = b(c, "enabled");
            p.ringtoneTitle = s(c, "ringtone_title");
            p.popup = s(c, "popup");
            p.alert = b(c, "alert");
            p.attachment = b(c, "attachment");
            return p;
        }
    };

    private static final String CHANNELS = "SELECT * FROM channels ";

    /** Channel id (tags) or topic (publisher). */
    private static final String CHANNEL_KEY = "(tags = ? OR publisher = ?)";

    private int setChannelColumn(String key, Object... pairs) {
        return update("channels", values(pairs), CHANNEL_KEY, key, key);
    }

    private String channelColumn(String column, String key) {
        return string("SELECT " + column + " FROM channels WHERE " + CHANNEL_KEY, key, key);
    }

    public long insertChannel(ProductDetails p) {
        ContentValues v = values("tags", p.tags, "publisher", p.publisher, "updated_at", p.updatedAt,
                "category", p.category, "language", p.language, "title", p.title, "created_at", p.createdAt,
                "rating", p.rating, "subtitle", p.subtitle, "currency", p.currency, "summary", p.summary,
                "client_name", p.clientName, "pricing", p.pricing, "version", p.version);
        if (update("channels", v, "tags = ?", p.tags) > 0) {
            Long id = first(FIRST_LONG, "SELECT id FROM channels WHERE tags = ?", p.tags);
            return id != null ? id : -1;
        }
        v.putAll(values("cover_url", p.coverUrl, "icon_url", p.iconUrl, "featured", p.featured, "free", p.free));
        return insert("channels", v);
    }

    /** Stores every channel of a GetChannels reply (its "ChannelInfo" lists, per client). */
    public void saveChannelResponse(String response) {
        try {
            JSONArray clients = new JSONObject(response).getJSONArray("d");
            for (int i = 0; i < clients.length(); i++) {
                JSONArray infos = clients.getJSONObject(i).getJSONArray("ChannelInfo");
                for (int j = 0; j < infos.length(); j++) {
                    JSONObject info = infos.getJSONObject(j);
                    ProductDetails p = new ProductDetails();
                    p.category = info.optString("ChannelDescription");
                    p.tags = info.optString("ChannelId");
                    p.publisher = info.optString("ChannelTopic");
                    p.updatedAt = info.optString("ChannelName");
                    p.language = info.optString("CreatedDate");
                    p.title = info.optString("IsJoined");
                    p.createdAt = info.optString("JoinedDate");
                    p.rating = info.optString("CreatedBy");
                    insertChannel(p);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<ProductDetails> getChannels() {
        return list(CHANNEL, CHANNELS + "ORDER BY updated_at COLLATE NOCASE");
    }

    public ArrayList<ProductDetails> getAllChannels() {
        return getChannels();
    }

    public ProductDetails getChannel(String key) {
        return first(CHANNEL, CHANNELS + "WHERE " + CHANNEL_KEY, key, key);
    }

    public ProductDetails getChannelByTopic(String key) {
        return getChannel(key);
    }

    /** The channel's name and logo under the keys its screens read. */
    public HashMap<String, String> getChannelInfo(String key) {
        ProductDetails p = getChannel(key);
        if (p == null) {
            return null;
        }
        HashMap<String, String> info = new HashMap<>();
        info.put("channel_name", p.updatedAt);
        info.put("channel_logo", p.subtitle);
        return info;
    }

    public String getChannelId(String key) {
        return channelColumn("tags", key);
    }

    /** The channel chat's wallpaper. */
    public String getChannelTopic(String key) {
        return channelColumn("wallpaper", key);
    }

    public String getChannelName(String key) {
        return channelColumn("updated_at", key);
    }

    /** Whether the user joined the channel ("true" or "false"). */
    public String getChannelStatus(String key) {
        return channelColumn("title", key);
    }

    /** The name of a channel's member: the contact's name. */
    public String getChannelMemberName(String number) {
        return nameOf(number);
    }

    public boolean isChannelMuted(String key) {
        return "1".equals(channelColumn("featured", key));
    }

    public void setChannelJoined(String key, String joined) {
        setChannelColumn(key, "title", joined);
    }

    /** Mute: featured is the mute flag, coverUrl its end time, iconUrl its length. */
    public void updateChannelMute(String key, String until, boolean muted, String duration) {
        setChannelColumn(key, "featured", muted, "cover_url", until, "icon_url", duration);
    }

    /** Notifications of the channel on or off (kept in free). */
    public void updateChannelNotif(String key, boolean on) {
        setChannelColumn(key, "free", on);
    }

    public void setChannelNotification(String key, String notification) {
        setChannelColumn(key, "notification", notification);
    }

    public void setChannelRingtoneUri(String key, String uri) {
        setChannelColumn(key, "ringtone_uri", uri);
    }

    public void setChannelRingtoneTitle(String key, String title) {
        setChannelColumn(key, "ringtone_title", title);
    }

    public void setChannelVibrate(String key, String vibrate) {
        setChannelColumn(key, "vibrate", vibrate);
    }

    public void setChannelLight(String key, String light) {
        setChannelColumn(key, "light", light);
    }

    public void setChannelPopup(String key, String popup) {
        setChannelColumn(key, "popup", popup);
    }

    public void setChannelAlert(String key, boolean alert) {
        setChannelColumn(key, "alert", alert);
    }

    public void setChannelAttachment(String key, boolean attachment) {
        setChannelColumn(key, "attachment", attachment);
    }

    /** The app-wide wallpaper applied to every channel. */
    public void setChannelWallpaper(String wallpaper) {
        update("channels", values("wallpaper", wallpaper), null);
    }

    public void updateChannelWallpaper(String key, String wallpaper) {
        setChannelColumn(key, "wallpaper", wallpaper);
    }

    public void deleteChannelById(String channelId) {
        delete("channels", "tags = ?", channelId);
    }

    public void clearChannels() {
        delete("channels", null);
    }

    public long insertSubscription(String subscriptionId, String name, String description, String logo, String topic,
                                   String categoryId, String categoryName, String categoryLogo, String subscribedTo) {
        return insert("subscriptions", values("subscription_id", subscriptionId, "name", name,
                "description", description, "logo", logo, "topic", topic, "category_id", categoryId,
                "category_name", categoryName, "category_logo", categoryLogo, "subscribed_to", subscribedTo));
    }

    /** The subscription's name, by its topic (what its chat's row shows). */
    public String getSubscriptionName(String topic) {
        return string("SELECT name FROM subscriptions WHERE topic = ?", topic);
    }

    /** The subscription of the topic in the category (or of that name, as its chat's row names it): name, topic and logo. */
    public ProductInfo getSubscriptionByCategory(String topic, String categoryId) {
        return first(new Mapper<ProductInfo>() {
            public ProductInfo map(Cursor c) {
                ProductInfo p = new ProductInfo();
                p.material = s(c, "name");
                p.weight = s(c, "topic");
                p.origin = s(c, "logo");
                return p;
            }
        }, "SELECT * FROM subscriptions WHERE topic = ? AND (category_id = ? OR name = ?)", topic, categoryId, categoryId);
    }

    public void clearSubscriptions() {
        delete("subscriptions", null);
    }

    // ---- events (nearby events, the user's events, self reminders), invites and notifications ----

    private static final String NEARBY_EVENT = "nearby";
    private static final String MY_EVENT = "my";
    private static final String SELF_EVENT = "self";

    private static final Mapper<EventItem> EVENT = new Mapper<EventItem>() {
        public EventItem map(Cursor c) {
            EventItem e = new EventItem();
            e.author = s(c, "author");
            e.category = s(c, "category");
            e.commentCount = s(c, "comment_count");
            e.coverUrl = s(c, "cover_url");
            e.createdAt = s(c, "created_at");
            e.deletedAt = s(c, "deleted_at");
            e.description = s(c, "description");
            e.extraTwo = s(c, "extra_two");
            e.iconUrl = s(c, "icon_url");
            e.imageUrl = s(c, "image_url");
            e.language = s(c, "language");
            e.likeCount = s(c, "like_count");
            e.note = s(c, "note");
            e.owner = s(c, "owner");
            e.rating = s(c, "rating");
            e.region = s(c, "region");
            e.shareCount = s(c, "share_count");
            e.status = s(c, "status");
            e.subtitle = s(c, "subtitle");
            e.summaryText = s(c, "summary_text");
            e.tag = s(c, "tag");
            e.timestamp = s(c, "timestamp");
            e.title = s(c, "title");
            e.updatedAt = s(c, "updated_at");
            e.version = s(c, "version");
            e.viewCount = s(c, "view_count");
            return e;
        }
    };

    /** Stores the event (its id is category), updating the stored one of the same id. */
    private long saveEvent(ThemeRecord e, String kind) {
        ContentValues v = values("kind", kind, "author", e.author, "category", e.category,
                "comment_count", e.commentCount, "cover_url", e.coverUrl, "created_at", e.createdAt,
                "deleted_at", e.deletedAt, "description", e.description, "extra_two", e.extraTwo,
                "icon_url", e.iconUrl, "language", e.language, "like_count", e.likeCount,
                "note", e.note, "owner", e.owner, "rating", e.rating, "region", e.region,
                "share_count", e.shareCount, "status", e.status, "subtitle", e.subtitle,
                "summary_text", e.summaryText, "tag", e.tag, "title", e.title,
                "updated_at", e.updatedAt, "version", e.version, "view_count", e.viewCount);
        if (update("events", v, "category = ?", e.category) > 0) {
            Long id = first(FIRST_LONG, "SELECT id FROM events WHERE category = ?", e.category);
            return id != null ? id : -1;
        }
        v.putAll(values("image_url", e.imageUrl, "timestamp", e.timestamp));
        return insert("events", v);
    }

    public long insertEvent(EventItem event) {
        return saveEvent(event, NEARBY_EVENT);
    }

    public long insertEvent2(ThemeRecord event) {
        return saveEvent(event, MY_EVENT);
    }

    public long saveEvent(ThemeRecord event) {
        return saveEvent(event, SELF_EVENT);
    }

    private EventItem event(String eventId) {
        return first(EVENT, "SELECT * FROM events WHERE category = ?", eventId);
    }

    public EventItem getEventById(String eventId) {
        return event(eventId);
    }

    public EventItem getEventById2(String eventId) {
        return event(eventId);
    }

    public EventItem findEventById(String eventId) {
        return event(eventId);
    }

    public EventItem getTotalEventById(String eventId) {
        return event(eventId);
    }

    /** Ids of the events the user has not opened yet. */
    public ArrayList<String> getRecentEvents() {
        return list(FIRST_STRING, "SELECT category FROM events WHERE viewed = 0");
    }

    public void saveViewedEvent(String eventId) {
        update("events", values("viewed", 1), "category = ?", eventId);
    }

    public void deleteRecentEvent(String eventId) {
        saveViewedEvent(eventId);
    }

    public void deleteEvent(String eventId) {
        delete("events", "category = ?", eventId);
        delete("event_invites", "first = ?", eventId);
    }

    public void removeEvent(String eventId) {
        deleteEvent(eventId);
    }

    public void clearEvents() {
        delete("events", "kind = ?", NEARBY_EVENT);
    }

    public void clearEvents2() {
        delete("events", "kind = ?", MY_EVENT);
    }

    public void clearTotalEvents() {
        delete("events", "kind = ?", MY_EVENT);
    }

    public void clearTotalEventsInvited() {
        delete("event_invites", null);
    }

    public void deleteSelfRemainderTotalEvents() {
        delete("events", "kind = ?", SELF_EVENT);
    }

    /** The event's reminder offset (kept in imageUrl). */
    public void saveReminder(String eventId, String reminder) {
        update("events", values("image_url", reminder), "category = ?", eventId);
    }

    public void updateReminder(String eventId, String reminder) {
        saveReminder(eventId, reminder);
    }

    /** The user's answer to the event's invitation (kept in timestamp). */
    public void updateInvitationStatus(String eventId, String status) {
        update("events", values("timestamp", status), "category = ?", eventId);
    }

    /** Stores a whole events reply as it came. */
    public long saveRawEvents(String json) {
        return insert("raw_events", values("json", json));
    }

    public long saveEventResponse(String json) {
        return saveRawEvents(json);
    }

    /** The last events reply stored whole, or null. */
    public String getRawEvents() {
        return string("SELECT json FROM raw_events ORDER BY id DESC LIMIT 1");
    }

    /** The user's events and the events the user is invited to (the Events tab). */
    public ArrayList<ThemeRecord> getEvents() {
        return new ArrayList<ThemeRecord>(list(EVENT, "SELECT * FROM events WHERE kind = ?", MY_EVENT));
    }

    /** An invited user: event id, IMEI, name, photo, mobile. */
    public long insertEventInvite(StringQuint quint) {
        return insert("event_invites", values("first", quint.getFirst(), "second", quint.getSecond(),
                "third", quint.getThird(), "fourth", quint.getFourth(), "fifth", quint.getFifth()));
    }

    private static final Mapper<StringQuint> QUINT = new Mapper<StringQuint>() {
        public StringQuint map(Cursor c) {
            StringQuint q = new StringQuint();
            q.setFirst(s(c, "first"));
            q.setSecond(s(c, "second"));
            q.setThird(s(c, "third"));
            q.setFourth(s(c, "fourth"));
            q.setFifth(s(c, "fifth"));
            return q;
        }
    };

    public ArrayList<StringQuint> getAttendees(String eventId) {
        return list(QUINT, "SELECT * FROM event_invites WHERE first = ?", eventId);
    }

    public ArrayList<StringQuint> getEventImages(String eventId) {
        return getAttendees(eventId);
    }

    /** The notification rows, with the columns Message, Description, MessageId, CategoryName, Path, Navigation. */
    public Cursor getNotifications() {
        return query("SELECT * FROM notifications ORDER BY id DESC");
    }

    public Cursor getNotificationCursor() {
        return getNotifications();
    }

    public void deleteNotification(String messageId) {
        delete("notifications", "MessageId = ?", messageId);
    }

    /** Removes the event's notification; true when there was one. */
    public boolean deleteEventNotification(String eventId) {
        return delete("notifications", "MessageId = ?", eventId) > 0;
    }

    /** The sync stamps kept under the description, with the row id as column messageId. */
    public Cursor getNotificationUpdatesByDescription(String description) {
        return query("SELECT id AS messageId, message, path, description, updated_at FROM notification_updates"
                + " WHERE description = ?", description);
    }

    public void updateNotificationUpdate(int messageId, String message, String path, String description,
                                         String updatedAt) {
        update("notification_updates", values("message", message, "path", path, "description", description,
                "updated_at", updatedAt), "id = ?", String.valueOf(messageId));
    }

    public long insertNotificationUpdate(String message, String path, String description, String updatedAt) {
        return insert("notification_updates", values("message", message, "path", path, "description", description,
                "updated_at", updatedAt));
    }

    public void deleteNotificationQueue(String queueId) {
        delete("queue", "id = ?", queueId);
    }

    // ---- walls (posts) and official accounts ----

    private static final Mapper<MyWall> WALL = new Mapper<MyWall>() {
        public MyWall map(Cursor c) {
            MyWall w = new MyWall(l(c, "wall_id"), s(c, "image_url"), s(c, "thumbnail_url"), s(c, "description"),
                    s(c, "location"), s(c, "category"), s(c, "tags"), s(c, "author"), s(c, "created_by"),
                    s(c, "content"), s(c, "content_type"), s(c, "note"), i(c, "like_count"), i(c, "comment_count"),
                    i(c, "share_count"), b(c, "pinned"), b(c, "liked"), s(c, "photo_url"), s(c, "video_url"),
                    s(c, "cover_url"), s(c, "address"), b(c, "allow_comments"), s(c, "reply_to"), b(c, "featured"),
                    i(c, "rank"), b(c, "shared"));
            w.setVisible(b(c, "facebook_shared"));
            w.setStarred(b(c, "twitter_shared"));
            w.setReported(b(c, "google_shared"));
            w.setLocked(b(c, "linkedin_shared"));
            w.setArchived(b(c, "tumblr_shared"));
            return w;
        }
    };

    private ArrayList<MyWall> walls(String where, String... args) {
        return list(WALL, "SELECT * FROM walls WHERE " + where + " ORDER BY wall_id DESC", args);
    }

    private int setWallColumn(String wallId, Object... pairs) {
        return update("walls", values(pairs), "wall_id = ?", wallId);
    }

    /** An official account's post: the walls mark it with owner name "client". */
    private static final String CLIENT = "client = 1";

    /**
     * Stores the post, replacing the stored one; a post not stored before counts as new. Its hidden state is the
     * service's IsHide, which the post parsers hand in as featured.
     */
    public long saveMyWall(MyWall w) {
        boolean known = exists("SELECT COUNT(*) FROM walls WHERE wall_id = ?", arg(w.getWallId()));
        delete("walls", "wall_id = ?", arg(w.getWallId()));
        return insert("walls", values("wall_id", w.getWallId(), "image_url", w.getImageUrl(),
                "thumbnail_url", w.getThumbnailUrl(), "description", w.getDescription(), "location", w.getLocation(),
                "category", w.getCategory(), "tags", w.getTags(), "author", w.getAuthor(),
                "created_by", w.getCreatedBy(), "content", w.getContent(), "content_type", w.getContentType(),
                "note", w.getNote(), "like_count", w.getLikeCount(), "comment_count", w.getCommentCount(),
                "share_count", w.getShareCount(), "pinned", w.isPinned(), "liked", w.isLiked(),
                "photo_url", w.getPhotoUrl(), "video_url", w.getVideoUrl(), "cover_url", w.getCoverUrl(),
                "address", w.getAddress(), "allow_comments", w.isAllowComments(), "reply_to", w.getReplyTo(),
                "featured", w.isFeatured(), "hidden", w.isFeatured(), "rank", w.getRank(), "shared", w.isShared(),
                "is_new", !known, "client", "client".equals(w.getOwnerName()),
                "facebook_shared", w.isVisible(), "twitter_shared", w.isStarred(), "google_shared", w.isReported(),
                "linkedin_shared", w.isLocked(), "tumblr_shared", w.isArchived()));
    }

    public long insertWall(MyWall wall) {
        return saveMyWall(wall);
    }

    public long addWall(MyWall wall) {
        return saveMyWall(wall);
    }

    public ArrayList<MyWall> getVisibleMyWalls() {
        return walls("hidden = 0 AND blocked = 0");
    }

    public ArrayList<MyWall> getHiddenWalls() {
        return walls("hidden = 1");
    }

    public ArrayList<MyWall> getWallsByUserId(String userId) {
        return walls("category = ? AND hidden = 0 AND blocked = 0", userId);
    }

    public ArrayList<MyWall> loadWalls(String userId) {
        return getWallsByUserId(userId);
    }

    public ArrayList<MyWall> getWallsByMobile(String number) {
        return walls("(author = ? OR created_by = ?) AND hidden = 0 AND blocked = 0", number, number);
    }

    public ArrayList<MyWall> getClientWalls() {
        return walls(CLIENT + " AND hidden = 0 AND blocked = 0");
    }

    public int getClientWallCount() {
        return count("SELECT COUNT(*) FROM walls WHERE " + CLIENT + " AND is_new = 1");
    }

    public int getUnreadWallCount() {
        return count("SELECT COUNT(*) FROM walls WHERE is_new = 1 AND hidden = 0 AND blocked = 0");
    }

    public void clearNewPostFlags() {
        update("walls", values("is_new", 0), "NOT " + CLIENT);
    }

    public void clearNewPostMyDealFlags() {
        update("walls", values("is_new", 0), CLIENT);
    }

    public void deleteWall(String wallId) {
        delete("walls", "wall_id = ?", wallId);
    }

    public void deleteWallsByUserId(String userId) {
        delete("walls", "category = ?", userId);
    }

    public void deleteNonClientWalls() {
        delete("walls", "NOT " + CLIENT);
    }

    public void deleteClientWall() {
        delete("walls", CLIENT);
    }

    public void setWallHidden(boolean hidden, long wallId) {
        setWallColumn(arg(wallId), "hidden", hidden);
    }

    public void setWallCommentNew(boolean isNew, String wallId) {
        setWallColumn(wallId, "comment_new", isNew);
    }

    public void setCommentsCount(String wallId, int count) {
        setWallColumn(wallId, "comment_count", count);
    }

    /** Like count, the user's like state (1 liked) and rank of the post. */
    public void updateLikes(String wallId, int likes, int liked, int rank) {
        setWallColumn(wallId, "like_count", likes, "liked", liked == 1, "rank", rank);
    }

    public void updateLikesWithNew(String wallId, int likes, int liked, int rank, boolean isNew) {
        setWallColumn(wallId, "like_count", likes, "liked", liked == 1, "rank", rank, "is_new", isNew);
    }

    public void setWallBlockedByUserId(String userId, boolean blocked) {
        update("walls", values("blocked", blocked), "category = ?", userId);
    }

    public void setContactPopup(boolean popup, String wallId) {
        setWallColumn(wallId, "popup", popup);
    }

    public void setProfileViewed(boolean viewed, String wallId) {
        setWallColumn(wallId, "profile_viewed", viewed);
    }

    public void setFacebookShared(long wallId) {
        setWallColumn(arg(wallId), "facebook_shared", true);
    }

    public void markFacebookShared(long wallId) {
        setFacebookShared(wallId);
    }

    public void setGoogleShared(long wallId) {
        setWallColumn(arg(wallId), "google_shared", true);
    }

    public void markLinkedInShared(long wallId) {
        setWallColumn(arg(wallId), "linkedin_shared", true);
    }

    public void markTwitterShared(long wallId) {
        setWallColumn(arg(wallId), "twitter_shared", true);
    }

    public void markTumblrShared(long wallId) {
        setWallColumn(arg(wallId), "tumblr_shared", true);
    }

    private static final Mapper<OfficialAccountsItem> ACCOUNT = new Mapper<OfficialAccountsItem>() {
        public OfficialAccountsItem map(Cursor c) {
            OfficialAccountsItem a = new OfficialAccountsItem(l(c, "account_id"), s(c, "account_name"), s(c, "name"),
                    s(c, "img_url"), s(c, "mobile_no"), s(c, "cover_pic_path"), s(c, "description"), s(c, "website"),
                    s(c, "total_users"), s(c, "total_posts"), s(c, "category_name"), l(c, "category_id"),
                    s(c, "category_logo"), s(c, "official_count"), s(c, "category_desc"), b(c, "added"),
                    b(c, "block"));
            a.priority = s(c, "priority");
            return a;
        }
    };

    /** Account id, or the account's mobile number. */
    private static final String ACCOUNT_KEY = "(CAST(account_id AS TEXT) = ? OR mobile_no = ?)";

    public long saveOfficialAccount(OfficialAccountsItem a) {
        delete("official_accounts", "account_id = ?", arg(a.accountId));
        return insert("official_accounts", values("account_id", a.accountId, "account_name", a.accountName,
                "name", a.name, "img_url", a.imgUrl, "mobile_no", a.mobileNo, "cover_pic_path", a.coverPicPath,
                "description", a.description, "website", a.website, "total_users", a.totalUsers,
                "total_posts", a.totalPosts, "category_name", a.categoryName, "category_id", a.categoryId,
                "category_logo", a.categoryLogo, "official_count", a.officialCount, "category_desc", a.categoryDesc,
                "added", a.added, "block", a.block, "priority", a.priority));
    }

    /** The first official account. */
    public OfficialAccountsItem getOfficialAccount() {
        return first(ACCOUNT, "SELECT * FROM official_accounts ORDER BY id LIMIT 1");
    }

    public OfficialAccountsItem getOfficialAccount(String key) {
        return first(ACCOUNT, "SELECT * FROM official_accounts WHERE " + ACCOUNT_KEY, key, key);
    }

    public OfficialAccountsItem getOfficialAccountByAccountId(String accountId) {
        return getOfficialAccount(accountId);
    }

    public boolean isOfficialAccountAdded(String key) {
        return exists("SELECT COUNT(*) FROM official_accounts WHERE " + ACCOUNT_KEY + " AND added = 1", key, key);
    }

    public void setOfficialAccountAdded(String key, boolean added) {
        update("official_accounts", values("added", added), ACCOUNT_KEY, key, key);
    }

    public void setOfficialAccountBlocked(String key, boolean blocked) {
        update("official_accounts", values("block", blocked), ACCOUNT_KEY, key, key);
    }

    public boolean isOfficialAccountBlocked(String key) {
        return exists("SELECT COUNT(*) FROM official_accounts WHERE " + ACCOUNT_KEY + " AND block = 1", key, key);
    }

    public void updateOfficialAccountTotalUsers(String key, String totalUsers) {
        update("official_accounts", values("total_users", totalUsers), ACCOUNT_KEY, key, key);
    }

    public void clearOfficialAccounts() {
        delete("official_accounts", null);
    }

    // ---- stickers and their categories ----

    private static final Mapper<Category> CATEGORY = new Mapper<Category>() {
        public Category map(Cursor c) {
            Category k = new Category(i(c, "id"), s(c, "name"), s(c, "description"), s(c, "logo"),
                    i(c, "stickers_count"), s(c, "banner"), s(c, "free_paid"), s(c, "cost"), s(c, "downloaded"),
                    s(c, "check_value"));
            k.updated = s(c, "updated");
            k.iconBase64 = s(c, "icon");
            k.language = s(c, "language");
            k.version = s(c, "version");
            k.shareUrl = s(c, "share_url");
            k.author = s(c, "author");
            return k;
        }
    };

    private static final Mapper<StickerData> STICKER = new Mapper<StickerData>() {
        public StickerData map(Cursor c) {
            StickerData d = new StickerData(i(c, "id"), i(c, "category_id"), s(c, "name"), s(c, "description"),
                    s(c, "sticker"));
            d.base64Sticker = s(c, "base64_sticker");
            return d;
        }
    };

    public long saveCategory(Category k) {
        return replace("categories", values("id", k.id, "name", k.name, "description", k.description,
                "logo", k.logoBase64, "stickers_count", k.stickersCount, "banner", k.categoryBanner,
                "free_paid", k.freePaid, "cost", k.cost, "check_value", k.checkValue, "updated", k.updated,
                "downloaded", k.downloadValue, "icon", k.iconBase64,
                "language", k.language, "version", k.version, "share_url", k.shareUrl, "author", k.author));
    }

    public void markCategoryDownloaded(String categoryId) {
        update("categories", values("downloaded", "true"), "id = ?", categoryId);
    }

    public void markCategoryDownloaded(int categoryId, String downloaded) {
        update("categories", values("downloaded", downloaded), "id = ?", arg(categoryId));
    }

    public void setCategoryCheckValue(int categoryId, String value) {
        update("categories", values("check_value", value), "id = ?", arg(categoryId));
    }

    public void setCategoryUpdated(int categoryId, String value) {
        update("categories", values("updated", value), "id = ?", arg(categoryId));
    }

    public ArrayList<Category> getCategories() {
        return list(CATEGORY, "SELECT * FROM categories ORDER BY id");
    }

    /** Categories that are free or were downloaded. */
    public ArrayList<Category> getFreeDownloadedCategories() {
        return list(CATEGORY, "SELECT * FROM categories WHERE free_paid = 'free' OR downloaded = 'true' ORDER BY id");
    }

    /** Downloaded categories that are checked (shown in the chat screen). */
    public ArrayList<Category> getCheckedDownloadedCategories() {
        return list(CATEGORY, "SELECT * FROM categories WHERE downloaded = 'true' AND check_value = 'true'"
                + " ORDER BY id");
    }

    public boolean hasCategory(int categoryId) {
        return exists("SELECT COUNT(*) FROM categories WHERE id = ?", arg(categoryId));
    }

    /** Stores the categories and stickers of a GetStickersByCategory reply as downloaded. */
    public void insertStickerCategories(String reply, String page) {
        try {
            JSONArray categories = new JSONObject(reply).getJSONArray("STICKERS_INFO");
            for (int n = 0; n < categories.length(); n++) {
                JSONObject k = categories.getJSONObject(n);
                int categoryId = k.getInt("CATEGORY_ID");
                Category category = new Category(categoryId, k.getString("CATEGORY_NAME"),
                        k.getString("CATEGORY_DESCRIPTION"), k.getString("LOGO_PATH"), k.getInt("STICKERS_COUNT"),
                        k.getString("BANNER_PATH"), k.getString("FREE_PAID"), k.getString("COST"), "true", "true");
                category.setIconBase64(k.optString("IsNew"));
                category.setVersion(k.optString("IS_DEFAULT"));
                saveCategory(category);
                insertStickerCategory("" + categoryId);
                JSONArray stickers = k.getJSONArray("STICKERS_LIST");
                for (int j = 0; j < stickers.length(); j++) {
                    JSONObject st = stickers.getJSONObject(j);
                    saveSticker(new StickerData(st.getInt("STICKER_ID"), categoryId, st.getString("STICKER_NAME"),
                            st.getString("DESCRIPTION"), st.getString("FILE_PATH")));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void deleteAllCategories() {
        delete("categories", null);
    }

    public void insertStickerCategory(String categoryId) {
        replace("sticker_categories", values("category_id", categoryId));
    }

    public ArrayList<String> getStickerCategories() {
        return list(FIRST_STRING, "SELECT category_id FROM sticker_categories");
    }

    public long saveSticker(StickerData d) {
        delete("stickers", "id = ? AND category_id = ?", arg(d.id), arg(d.categoryId));
        return insert("stickers", values("id", d.id, "category_id", d.categoryId, "name", d.name,
                "description", d.description, "sticker", d.sticker, "base64_sticker", d.base64Sticker));
    }

    public void updateSticker(StickerData d) {
        update("stickers", values("sticker", d.sticker, "base64_sticker", d.base64Sticker), "id = ?", arg(d.id));
    }

    public ArrayList<StickerData> getStickersByCategory(int categoryId) {
        return list(STICKER, "SELECT * FROM stickers WHERE category_id = ? ORDER BY id", arg(categoryId));
    }

    public ArrayList<StickerData> getStickersByCategoryId(long categoryId) {
        return list(STICKER, "SELECT * FROM stickers WHERE category_id = ? ORDER BY id", arg(categoryId));
    }

    public StickerData getStickerById(int stickerId) {
        return first(STICKER, "SELECT * FROM stickers WHERE id = ?", arg(stickerId));
    }

    /** Records that the sticker was sent from source. */
    public void saveRecentSticker(StickerData sticker, String source) {
        delete("recent_stickers", "sticker_id = ?", arg(sticker.id));
        insert("recent_stickers", values("sticker_id", sticker.id, "source", source,
                "sent_at", System.currentTimeMillis()));
    }

    /** The stickers sent lately, last sent first. */
    public ArrayList<StickerData> getSentStickers() {
        return list(STICKER, "SELECT s.* FROM recent_stickers r JOIN stickers s ON s.id = r.sticker_id"
                + " ORDER BY r.sent_at DESC");
    }

    public void deleteAllStickers() {
        delete("stickers", null);
    }

    // ---- themes (chat background images) ----

    private static final Mapper<ThemeData> THEME = new Mapper<ThemeData>() {
        public ThemeData map(Cursor c) {
            ThemeData t = new ThemeData();
            t.setId(s(c, "id"));
            t.setFilePath(s(c, "file_path"));
            t.setIsDefault(s(c, "is_default"));
            t.setThemeName(s(c, "theme_name"));
            t.setThumbnail(s(c, "thumbnail"));
            t.setState(i(c, "status"));
            return t;
        }
    };

    /** Stores a theme of the server's list; a theme stored before keeps its status. */
    public void insertTheme(ThemeData t) {
        if (update("themes", values("id", t.getId(), "file_path", t.getFilePath(), "is_default", t.getIsDefault(),
                "thumbnail", t.getThumbnail()), "theme_name = ?", t.getThemeName()) == 0) {
            insert("themes", values("id", t.getId(), "file_path", t.getFilePath(), "is_default", t.getIsDefault(),
                    "theme_name", t.getThemeName(), "thumbnail", t.getThumbnail(), "status", 0));
        }
    }

    /** Marks the theme (1 when its image is downloaded). */
    public void updateThemeStatus(String themeName, int status) {
        update("themes", values("status", status), "theme_name = ?", themeName);
    }

    public void updateThemeState(String themeName, int status) {
        updateThemeStatus(themeName, status);
    }

    public ArrayList<ThemeData> getThemesByStatus(int status) {
        return list(THEME, "SELECT * FROM themes WHERE status = ? ORDER BY rowid", String.valueOf(status));
    }

    public ArrayList<ThemeData> getThemes(int status) {
        return getThemesByStatus(status);
    }

    // ---- wallpapers (per chat and app-wide) ----

    private static final String CLIENT_WALLPAPER = "client";
    private static final String CATEGORY_WALLPAPER = "category";

    private String wallpaper(String kind, String chatId) {
        return string("SELECT wallpaper FROM wallpapers WHERE chat_id = ? AND kind = ?", chatId, kind);
    }

    private void setWallpaper(String kind, String chatId, String wallpaper) {
        replace("wallpapers", values("chat_id", chatId, "kind", kind, "wallpaper", wallpaper));
    }

    public void setClientWallpaper(String chatId, String wallpaper) {
        setWallpaper(CLIENT_WALLPAPER, chatId, wallpaper);
    }

    public void setCategoryWallpaper(String chatId, String wallpaper) {
        setWallpaper(CATEGORY_WALLPAPER, chatId, wallpaper);
    }

    public String getClientWallpaper(String chatId) {
        return wallpaper(CLIENT_WALLPAPER, chatId);
    }

    public String getCategoryWallpaper(String chatId) {
        return wallpaper(CATEGORY_WALLPAPER, chatId);
    }

    /** A one-to-one chat's wallpaper (kept on the contact). */
    public void setWallpaper(String number, String wallpaper) {
        setContactColumn(number, "wallpaper", wallpaper);
    }

    /** The app-wide wallpaper applied to every category chat. */
    public void setWallpaper(String wallpaper) {
        update("wallpapers", values("wallpaper", wallpaper), "kind = ?", CATEGORY_WALLPAPER);
    }

    /** The app-wide wallpaper applied to every contact. */
    public void setAllWallpapers(String wallpaper) {
        update("contacts", values("wallpaper", wallpaper), null);
    }

    /** The app-wide wallpaper applied to every group. */
    public void setAllWallpapers2(String wallpaper) {
        update("groups", values("wallpaper", wallpaper), null);
    }

    /** The app-wide wallpaper applied to every client chat. */
    public void clearAllWallpapers(String wallpaper) {
        update("wallpapers", values("wallpaper", wallpaper), "kind = ?", CLIENT_WALLPAPER);
    }

    // ---- connected accounts (statuses), left-menu slides, nearby requests ----

    public long insertStatus(LinkSet link) {
        return insert("statuses", values("home", link.home, "support", link.support, "privacy", link.privacy));
    }

    public ArrayList<LinkSet> getStatuses() {
        return list(new Mapper<LinkSet>() {
            public LinkSet map(Cursor c) {
                LinkSet link = new LinkSet();
                link.home = s(c, "home");
                link.support = s(c, "support");
                link.privacy = s(c, "privacy");
                return link;
            }
        }, "SELECT * FROM statuses ORDER BY id");
    }

    /** Removes the message's transfer (status) row. */
    public void deleteStatus(long id) {
        deleteQueueById(id);
    }

    public void insertDefaultStatus(int status) {
        putSetting("default_status", String.valueOf(status));
    }

    public long insertSlideItem(ContactInfo item) {
        return insert("slides", values("icon", item.email, "item_key", item.phone, "title", item.address));
    }

    public ArrayList<ContactInfo> getSlides() {
        return list(new Mapper<ContactInfo>() {
            public ContactInfo map(Cursor c) {
                ContactInfo item = new ContactInfo();
                item.email = s(c, "icon");
                item.phone = s(c, "item_key");
                item.address = s(c, "title");
                return item;
            }
        }, "SELECT * FROM slides ORDER BY id");
    }

    public ArrayList<ContactInfo> getFeatures() {
        return getSlides();
    }

    public void clearSlideList() {
        delete("slides", null);
    }

    private static final Mapper<SettingsData> NEARBY = new Mapper<SettingsData>() {
        public SettingsData map(Cursor c) {
            SettingsData d = new SettingsData();
            d.setRequestId(s(c, "request_id"));
            d.setName(s(c, "name"));
            d.setAge(s(c, "age"));
            d.setPhoneNumber(s(c, "phone_number"));
            d.setPicUrl(s(c, "pic_url"));
            d.setRequestAction(s(c, "request_action"));
            d.setStatus(s(c, "status"));
            d.setGender(s(c, "gender"));
            d.setStoragePath(s(c, "storage_path"));
            return d;
        }
    };

    /** A nearby request and how it stands ("sent", "Pending" when received, "Receive" once answered, ...): a request
     *  as it arrived ("Pending") is kept apart from its answer, each replacing only its own kind. */
    public long insertNearbyStatus(SettingsData d) {
        delete("nearby_status", "Pending".equals(d.getStatus()) ? "request_id = ? AND status = ?"
                : "request_id = ? AND status IS NOT ?", d.getRequestId(), "Pending");
        return insert("nearby_status", values("request_id", d.getRequestId(), "name", d.getName(), "age", d.getAge(),
                "phone_number", d.getPhoneNumber(), "pic_url", d.getPicUrl(), "request_action", d.getRequestAction(),
                "status", d.getStatus(), "gender", d.getGender(), "storage_path", d.getStoragePath()));
    }

    /** The request's answer, or the request I sent; none while a received request is pending. */
    public SettingsData getByRequestId(String requestId) {
        return requestId == null ? null : first(NEARBY, "SELECT * FROM nearby_status WHERE request_id = ? AND status IS NOT ?", requestId, "Pending");
    }

    /** The received request as it arrived (its sender, age and type), also once answered. */
    public SettingsData getRequest(String requestId) {
        return first(NEARBY, "SELECT * FROM nearby_status WHERE request_id = ? AND status = ?", requestId, "Pending");
    }

    /** The people of the requests with this status ("sent" or "Receive"): the row's type is that status, its status the answer (Reject, Block...). */
    public ArrayList<ChatRequest> getNearbyPersonsByType(String status) {
        return list(new Mapper<ChatRequest>() {
            public ChatRequest map(Cursor c) {
                ChatRequest r = new ChatRequest();
                r.setRequestId(s(c, "request_id"));
                r.setName(s(c, "name"));
                r.setAge(s(c, "age"));
                r.setMobileNo(s(c, "phone_number"));
                r.setAvatar(s(c, "pic_url"));
                r.setType(s(c, "status"));
                r.setStatus(s(c, "request_action"));
                r.setGender(s(c, "gender"));
                return r;
            }
        }, "SELECT * FROM nearby_status WHERE status = ? ORDER BY id DESC", status);
    }

    public void deleteNearbyStatus(String requestId) {
        delete("nearby_status", "request_id = ?", requestId);
    }

    public void deletePeopleNearby(String requestId) {
        deleteNearbyStatus(requestId);
    }

    // ---- company email waiting for verification ----

    public void setCompanyEmail(String email) {
        replace("company_emails", values("email", email, "verified", 0, "updated", 0));
    }

    public void updateCompanyEmail(String email) {
        if (update("company_emails", values("updated", 1), "email = ?", email) == 0) {
            insert("company_emails", values("email", email, "updated", 1));
        }
    }

    public void setEmailVerified(boolean verified) {
        update("company_emails", values("verified", verified), null);
    }

    public void setCompanyEmailUpdated(boolean updated) {
        update("company_emails", values("updated", updated), null);
    }

    public void setCompanyEmailVerified(boolean updated) {
        setCompanyEmailUpdated(updated);
    }

    /** The company emails not verified yet. */
    public ArrayList<PendingInvite> getPendingInvites() {
        return list(new Mapper<PendingInvite>() {
            public PendingInvite map(Cursor c) {
                PendingInvite invite = new PendingInvite();
                invite.footer = s(c, "email");
                return invite;
            }
        }, "SELECT email FROM company_emails WHERE verified = 0");
    }

    public void clearPendingInvite(String email) {
        delete("company_emails", "email = ?", email);
    }

    public void removePendingInvite(String email) {
        clearPendingInvite(email);
    }

    // ---- cloud files (Google Drive, OneDrive, Dropbox) ----

    private static final String GOOGLE_DRIVE = "Google Drive";
    private static final String ONE_DRIVE = "Microsoft One Drive";
    private static final String DROPBOX = "Dropbox";

    private static final Mapper<SortableItem> CLOUD_FILE = new Mapper<SortableItem>() {
        public SortableItem map(Cursor c) {
            SortableItem item = new SortableItem();
            item.title = s(c, "title");
            item.subtitle = s(c, "subtitle");
            item.label = s(c, "label");
            item.status = s(c, "status");
            item.region = s(c, "region");
            item.code = s(c, "code");
            item.owner = s(c, "owner");
            item.description = s(c, "description");
            item.category = s(c, "category");
            item.name = s(c, "name");
            return item;
        }
    };

    /** Records a file of a cloud store (source) in a folder. */
    public long insertCloudFile(SortableItem item, String source, String folderId) {
        return insert("cloud_files", values("source", source, "folder_id", folderId, "title", item.title,
                "subtitle", item.subtitle, "label", item.label, "status", item.status, "region", item.region,
                "code", item.code, "owner", item.owner, "description", item.description, "category", item.category,
                "name", item.name));
    }

    public long addFile(SortableItem item, String source, String folderId) {
        return insertCloudFile(item, source, folderId);
    }

    private ArrayList<SortableItem> cloudFiles(String source) {
        return list(CLOUD_FILE, "SELECT * FROM cloud_files WHERE source = ? ORDER BY id", source);
    }

    public ArrayList<SortableItem> getAllCloudFiles() {
        return list(CLOUD_FILE, "SELECT * FROM cloud_files ORDER BY id");
    }

    public ArrayList<SortableItem> getGoogleDriveFiles() {
        return cloudFiles(GOOGLE_DRIVE);
    }

    public ArrayList<SortableItem> getOneDriveFiles() {
        return cloudFiles(ONE_DRIVE);
    }

    public ArrayList<SortableItem> getDropBoxFiles() {
        return cloudFiles(DROPBOX);
    }

    public void deleteGoogleDriveData() {
        delete("cloud_files", "source = ?", GOOGLE_DRIVE);
    }

    public void deleteOneDriveData() {
        delete("cloud_files", "source = ?", ONE_DRIVE);
    }

    /** Number of cloud files recorded. */
    public long getCount() {
        return count("SELECT COUNT(*) FROM cloud_files");
    }

    public long getTotalStorage() {
        return getCount();
    }

    // ---- admin blocks, local copies of files ----

    public void setAdminBlocked(boolean blocked, String chatId, String name) {
        if (update("admin_blocks", values("admin_blocked", blocked), "chat_id = ? AND name = ?", chatId, name) == 0) {
            insert("admin_blocks", values("chat_id", chatId, "name", name, "admin_blocked", blocked));
        }
    }

    public void setChatBlocked(boolean blocked, String chatId, String name) {
        if (update("admin_blocks", values("chat_blocked", blocked), "chat_id = ? AND name = ?", chatId, name) == 0) {
            insert("admin_blocks", values("chat_id", chatId, "name", name, "chat_blocked", blocked));
        }
    }

    /** The blocked flag of a post. */
    public void setChatBlocked(boolean blocked, String wallId) {
        update("walls", values("blocked", blocked), "wall_id = ?", wallId);
    }

    public boolean isAdminBlocked(String chatId) {
        return exists("SELECT COUNT(*) FROM admin_blocks WHERE chat_id = ? AND admin_blocked = 1", chatId);
    }

    public boolean isAdminBlocked(String chatId, String name) {
        return exists("SELECT COUNT(*) FROM admin_blocks WHERE chat_id = ? AND name = ? AND admin_blocked = 1",
                chatId, name);
    }

    public boolean isChatBlocked(String chatId, String name) {
        return exists("SELECT COUNT(*) FROM admin_blocks WHERE chat_id = ? AND name = ? AND chat_blocked = 1",
                chatId, name);
    }

    /** Where the file of sourcePath (a path or a link) was stored on the device. */
    public void insertVideoPath(String sourcePath, String destPath) {
        replace("video_paths", values("source_path", sourcePath, "dest_path", destPath));
    }

    public String getVideoDestPath(String sourcePath) {
        return string("SELECT dest_path FROM video_paths WHERE source_path = ?", sourcePath);
    }

    public String getConnAcceptPath(String url) {
        return getVideoDestPath(url);
    }

    /** Empties every table (a new registration). */
    public void clearAllTables() {
        Cursor c = query("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%'"
                + " AND name != 'android_metadata'");
        try {
            while (c.moveToNext()) {
                delete(c.getString(0), null);
            }
        } finally {
            c.close();
        }
    }

    // ---- name cards (vCard files) ----

    /** A name card read from a vCard file. */
    public static class ContactDetails {
        public String name;
        public String alternateName;
        public String phone;
        public String secondaryNumber;
        public String email;
        public byte[] photo;

        public String getName() {
            return name;
        }

        public String getDisplayName() {
            return name;
        }

        public String getTitle() {
            return name;
        }

        public String getAlternateName() {
            return alternateName;
        }

        public String getPhone() {
            return phone;
        }

        public String getPrimaryNumber() {
            return phone;
        }

        public String getSubtitle() {
            return phone;
        }

        public String getSecondaryNumber() {
            return secondaryNumber;
        }

        public String getEmail() {
            return email;
        }

        public String getFallbackSubtitle() {
            return email;
        }

        public byte[] getPhotoBytes() {
            return photo;
        }

        public byte[] getAvatarBytes() {
            return photo;
        }

        public byte[] getImageBytes() {
            return photo;
        }
    }

    /**
     * Reads the vCard file at path: FN, N, the first two TEL, EMAIL and, when withPhoto is set, the
     * Base64 PHOTO. Null when the file cannot be read.
     */
    public ContactDetails importSyncFile(String path, boolean withPhoto, Context context) {
        ContactDetails card = new ContactDetails();
        StringBuilder photo = null;
        try {
            BufferedReader reader = new BufferedReader(new FileReader(path));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (photo != null && (line.startsWith(" ") || line.startsWith("\t"))) {
                        photo.append(line.trim());
                        continue;
                    }
                    int colon = line.indexOf(':');
                    if (colon < 0) {
                        continue;
                    }
                    String key = line.substring(0, colon).toUpperCase();
                    String value = line.substring(colon + 1).trim();
                    if (key.equals("FN")) {
                        card.name = value;
                    } else if (key.equals("N") || key.startsWith("N;")) {
                        card.alternateName = value.replace(';', ' ').trim();
                    } else if (key.equals("TEL") || key.startsWith("TEL;")) {
                        if (card.phone == null) {
                            card.phone = value;
                        } else if (card.secondaryNumber == null) {
                            card.secondaryNumber = value;
                        }
                    } else if (key.equals("EMAIL") || key.startsWith("EMAIL;")) {
                        card.email = value;
                    } else if (withPhoto && (key.equals("PHOTO") || key.startsWith("PHOTO;"))) {
                        photo = new StringBuilder(value);
                        continue;
                    }
                    if (photo != null && card.photo == null) {
                        card.photo = Base64.decode(photo.toString(), Base64.DEFAULT);
                    }
                }
                if (photo != null && card.photo == null) {
                    card.photo = Base64.decode(photo.toString(), Base64.DEFAULT);
                }
            } finally {
                reader.close();
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
        return card;
    }
}
