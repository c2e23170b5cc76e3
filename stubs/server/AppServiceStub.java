/*
 * STAND-IN (not the real service): the chat app's web service (ASMX/WCF methods under
 * appservice.example, api.example, ...), its file store (storage.example, files.example,
 * media.example, cdn.example, ...) and the billing service behind purchases, all in memory; the
 * server's pushes that the app reads from MQTT (a nearby request, an event invitation) go to the local broker.
 * Written from the app's callers for local runs and tests. Billing always answers unpaid.
 *
 * Run (JDK 17, no build):  java stubs/server/AppServiceStub.java --keystore K.p12 --storepass P
 *        [--https 443] [--http 80] [--files DIR]
 * A method is the last path segment after ".asmx/" or ".svc/", whatever the host or folder.
 * Requests may be a form body, a JSON body or a query string. Any other GET is a file fetch:
 * the file is found by its last path segment. GET /_stub/outbox lists the SMS, e-mails and
 * pushes the service would have sent (verification codes are read from there).
 * POST /_stub/admin sets what the real service's administrator sets for a user (MobileNo): whether
 * it is a CRM user (IsCRM=true|false) or a field-force user (IsFieldForce=true|false), both answered by
 * RegisterUser, and its subscriptions
 * (Subscription=<id>, Subscribed=1|0, answered by GetSubscriptions).
 */

import com.sun.net.httpserver.*;
import javax.net.ssl.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.*;
import java.util.stream.*;

public class AppServiceStub {

    // ---------------------------------------------------------------- store
    static final Map<String, LinkedHashMap<String, Map<String, Object>>> DB = new HashMap<>();
    static final Map<String, Path> FILES = new HashMap<>();
    static final Set<String> ASSETS = new HashSet<>();
    static long seq = 1000;
    static Path fileDir;

    static LinkedHashMap<String, Map<String, Object>> kind(String k) { return DB.computeIfAbsent(k, x -> new LinkedHashMap<>()); }
    static Map<String, Object> get(String k, String id) { return id == null ? null : kind(k).get(id); }
    static Map<String, Object> put(String k, String id, Map<String, Object> r) { r.put("_id", id); kind(k).put(id, r); return r; }
    static Map<String, Object> add(String k, Map<String, Object> r) { return put(k, String.valueOf(++seq), r); }
    static List<Map<String, Object>> all(String k, Predicate<Map<String, Object>> p) {
        return kind(k).values().stream().filter(p).collect(Collectors.toList());
    }
    static Map<String, Object> first(String k, Predicate<Map<String, Object>> p) {
        return kind(k).values().stream().filter(p).findFirst().orElse(null);
    }
    static String s(Map<String, Object> r, String f) { Object v = r == null ? null : r.get(f); return v == null ? "" : String.valueOf(v); }
    static int i(Map<String, Object> r, String f) { try { return Integer.parseInt(s(r, f)); } catch (Exception e) { return 0; } }
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int j = 0; j + 1 < kv.length; j += 2) r.put((String) kv[j], kv[j + 1]);
        return r;
    }
    static String now() { return LocalDateTime.now(ZoneOffset.UTC).withNano(0).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME); }
    static String digits(String n) { return n == null ? "" : n.replaceAll("[^0-9]", ""); }
    static boolean eq(String a, String b) { return a != null && a.equalsIgnoreCase(b); }

    // ---------------------------------------------------------------- reply shapes the callers parse
    static Map<String, Object> statusDesc(Object status, Object... extra) {
        Map<String, Object> info = m("STATUS", status); info.putAll(m(extra));
        return m("STATUSDESC", m("STATUSINFO", List.of(info)));
    }
    static Map<String, Object> STATUS(String v, Object... extra) { Map<String, Object> r = m("STATUS", v); r.putAll(m(extra)); return r; }
    static Map<String, Object> Status(String v, Object... extra) { Map<String, Object> r = m("Status", v); r.putAll(m(extra)); return r; }
    static Map<String, Object> status(String v, Object... extra) { Map<String, Object> r = m("status", v); r.putAll(m(extra)); return r; }

    // ---------------------------------------------------------------- request
    static class Req {
        String method, host, path; byte[] body;
        Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        Map<String, String[]> files = new LinkedHashMap<>(); // field -> {fileName, storedName}
        String p(String... keys) { for (String k : keys) { String v = p.get(k); if (v != null && !v.isEmpty()) return v; } return ""; }
        /** first value whose key contains one of the fragments (for bodies built by helpers not in the tree) */
        String pf(String... frags) {
            for (String f : frags) for (Map.Entry<String, String> e : p.entrySet())
                if (e.getKey().toLowerCase().contains(f) && !e.getValue().isEmpty()) return e.getValue();
            return "";
        }
        String me() { return p("MobileNo", "MOBILE_NO", "mobileNo", "MasterMobileNo", "masterContact", "AdminMobileNo", "SenderNo", "SENDER_NUMBER", "fromMobile", "SenderMobileNo", "ContactNumber"); }
        Map<String, Object> user() { return findUser(me()); }
    }

    static void flatten(String prefix, Object v, Map<String, String> out) {
        if (v instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                Object x = e.getValue();
                out.putIfAbsent((String) e.getKey(), x instanceof Map || x instanceof List ? Json.write(x) : String.valueOf(x));
                if (x instanceof Map) flatten((String) e.getKey(), x, out);
            }
        }
    }

    static void parseParams(Req r, String query, String ctype) {
        if (query != null) formDecode(query, r.p);
        String body = new String(r.body, StandardCharsets.UTF_8).trim();
        if (ctype != null && ctype.toLowerCase().startsWith("multipart/")) { multipart(r, ctype); return; }
        if (body.startsWith("{")) { try { flatten("", Json.parse(body), r.p); } catch (Exception e) { } }
        else if (body.contains("=")) formDecode(body, r.p);
        // form values holding JSON objects (e.g. a SETTINGS wrapper) are opened too
        for (String v : new ArrayList<>(r.p.values()))
            if (v.startsWith("{")) try { flatten("", Json.parse(v), r.p); } catch (Exception e) { }
    }

    static void formDecode(String s, Map<String, String> out) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            out.putIfAbsent(k, v);
        }
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer: for (int x = from; x <= a.length - b.length; x++) {
            for (int y = 0; y < b.length; y++) if (a[x + y] != b[y]) continue outer;
            return x;
        }
        return -1;
    }

    /** multipart/form-data: file parts are stored in the file store, other parts become params */
    static void multipart(Req r, String ctype) {
        String boundary = null;
        for (String part : ctype.split(";")) { part = part.trim(); if (part.startsWith("boundary=")) boundary = part.substring(9).replace("\"", ""); }
        if (boundary == null) return;
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(r.body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length;
            if (start + 2 <= r.body.length && r.body[start] == '-' && r.body[start + 1] == '-') break;
            int hEnd = indexOf(r.body, crlf2, start);
            if (hEnd < 0) break;
            String headers = new String(r.body, start, hEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(r.body, sep, hEnd + 4);
            if (next < 0) break;
            byte[] data = Arrays.copyOfRange(r.body, hEnd + 4, Math.max(hEnd + 4, next - 2));
            String name = attr(headers, "name"), fname = attr(headers, "filename");
            if (fname != null && !fname.isEmpty()) r.files.put(name, new String[]{fname, storeFile(fname, data)});
            else if (name != null) r.p.putIfAbsent(name, new String(data, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    static String attr(String headers, String a) {
        java.util.regex.Matcher mt = java.util.regex.Pattern.compile("[; ]" + a + "=\"([^\"]*)\"").matcher(headers);
        return mt.find() ? mt.group(1) : null;
    }

    static String storeFile(String fname, byte[] data) {
        String name = Paths.get(fname.replace('\\', '/')).getFileName().toString();
        try {
            Path p = fileDir.resolve(name);
            Files.write(p, data);
            FILES.put(name, p);
        } catch (IOException e) { throw new UncheckedIOException(e); }
        return name;
    }

    // ---------------------------------------------------------------- users
    /** A sticker category as the app parses it: its fields, STICKERS_COUNT and STICKERS_LIST; "purchased" when owned. */
    static Map<String, Object> stickerCategory(Map<String, Object> c, Map<String, Object> me) {
        Map<String, Object> v = view(c);
        List<Object> list = all("sticker", x -> s(x, "CATEGORY_ID").equals(s(c, "CATEGORY_ID"))).stream().map(x -> {
            Map<String, Object> sv = view(x); sv.put("STICKER_ID", Integer.parseInt(s(x, "STICKER_ID"))); return (Object) sv;
        }).collect(Collectors.toList());
        v.put("CATEGORY_ID", Integer.parseInt(s(c, "CATEGORY_ID")));
        v.put("STICKERS_COUNT", list.size());
        v.put("STICKERS_LIST", list);
        if (me != null && get("stickerowned", s(me, "_id") + ":" + s(c, "CATEGORY_ID")) != null) v.put("FREE_PAID", "purchased");
        return v;
    }

    static Map<String, Object> findUser(String num) {
        String d = digits(num);
        if (d.isEmpty()) return null;
        Map<String, Object> u = get("user", d);
        if (u != null) return u;
        for (Map<String, Object> x : kind("user").values()) {
            String mob = digits(s(x, "MobileNo")), full = digits(s(x, "CountryCode")) + mob;
            if (d.equals(full) || (mob.length() >= 6 && d.endsWith(mob)) || (d.length() >= 6 && full.endsWith(d))) return x;
        }
        return null;
    }
    static String uid(Map<String, Object> u) { return s(u, "ImeiNo") + "/" + s(u, "MobileNo"); }
    static String pic(Map<String, Object> u) { return s(u, "ProfilePic").isEmpty() ? "" : "/" + s(u, "ProfilePic"); }
    static String priv(Map<String, Object> u, String type) { String v = s(u, "privacy_" + type); return v.isEmpty() ? "everyone" : v; }

    /** every key the callers read for a person, under each spelling they use */
    static Map<String, Object> uview(Map<String, Object> u) {
        String mob = s(u, "MobileNo"), name = s(u, "UserName"), imei = s(u, "ImeiNo"), cc = s(u, "CountryCode"), pic = pic(u);
        return m("MOBILENO", mob, "MobileNo", mob, "MOBILE_NO", mob, "USER_NAME", name, "UserName", name, "USERNAME", name,
                "UandME_NAME", name, "UANDME_ID", uid(u), "IMEI_NO", imei, "ImeiNo", imei, "COUNTRY_CODE", cc, "CountryCode", cc,
                "PLATFORM", s(u, "Platform"), "PROFILE_PIC", pic, "ProfilePic", pic, "PHOTO_PATH", pic, "EMAIL", s(u, "CompanyEmail"),
                "STATUS_MESSAGE", s(u, "StatusMessage"), "DOB", s(u, "DOB"), "Gender", s(u, "Gender"),
                "PrivacyLastseen", priv(u, "lastseen"), "PrivacyProfilePic", priv(u, "profilepic"), "PrivacyStatus", priv(u, "status"),
                "PRESENCE_LASTSEEN", s(u, "LastSeen"), "PRESENCE_STATUS", s(u, "Presence"),
                "PresenceLastseen", s(u, "LastSeen"), "PresenceStatus", s(u, "Presence"));
    }

    // ---------------------------------------------------------------- points ledger
    static final String[] POINT_KINDS = {"JoiningBonus", "StatusPoints", "ProfilePicPoints", "InvitationPoints", "SharingPoints",
            "DailyChatPoints", "FriendInstallPoints", "TryYourLuckPoints", "InstallationPoints"};
    /** token, ledger kind, points per action */
    static final String[][] REWARD_TOKENS = {{"DAILY_CHAT", "DailyChatPoints", "1"}, {"EMAIL_INVITATION", "InvitationPoints", "10"},
            {"SHARE_MEDIA_FACEBOOK", "SharingPoints", "5"}, {"SHARE_MEDIA_GPLUS", "SharingPoints", "5"}, {"SHARE_MEDIA_LINKEDIN", "SharingPoints", "5"},
            {"SHARE_MEDIA_TUMBLR", "SharingPoints", "5"}, {"SHARE_MEDIA_TWITTER", "SharingPoints", "5"}};
    static void award(Map<String, Object> u, String what, int pts) {
        if (u == null) return;
        add("points", m("user", s(u, "_id"), "kind", what, "points", pts, "date", now()));
    }
    static int pointsOf(Map<String, Object> u, String what) {
        return all("points", r -> s(r, "user").equals(s(u, "_id")) && (what == null || s(r, "kind").equals(what))).stream().mapToInt(r -> i(r, "points")).sum();
    }
    static String lastDate(Map<String, Object> u, String what) {
        return all("points", r -> s(r, "user").equals(s(u, "_id")) && s(r, "kind").equals(what)).stream().map(r -> s(r, "date")).reduce("", (a, b) -> b);
    }

    static void outbox(String channel, String to, String text) {
        add("outbox", m("channel", channel, "to", to, "text", text, "date", now()));
        System.out.println("[outbox] " + channel + " to " + to + ": " + text);
    }

    static void sendCode(Req r) {
        String num = digits(r.p("CountryCode")) + "/" + digits(r.me());
        String code = String.format("%04d", new Random().nextInt(10000));
        put("smscode", digits(r.me()), m("code", code));
        outbox("sms", num, "Your verification code is " + code);
    }

    static List<String> list(String v) {
        List<String> out = new ArrayList<>();
        v = v == null ? "" : v.trim();
        if (v.startsWith("[")) {
            try {
                for (Object o : (List<?>) Json.parse(v)) {
                    if (o instanceof Map) { Map<?, ?> mo = (Map<?, ?>) o; Object n = mo.containsKey("Number") ? mo.get("Number") : mo.containsKey("mobileNo") ? mo.get("mobileNo") : mo.get("NUMBER"); out.add(String.valueOf(n)); }
                    else out.add(String.valueOf(o));
                }
            } catch (Exception e) { }
            return out;
        }
        for (String x : v.split(",")) if (!x.trim().isEmpty()) out.add(x.trim().contains("/") ? x.trim().substring(x.trim().indexOf('/') + 1) : x.trim());
        return out;
    }

    // ---------------------------------------------------------------- methods
    static final Map<String, Function<Req, Object>> M = new HashMap<>();

    static void methods() {
        // ---- registration and account
        M.put("GetClientTheme", r -> {
            Map<String, Object> t = get("clienttheme", r.p("ClientCode"));
            if (t == null) t = get("clienttheme", "DEFAULT");
            Map<String, Object> out = Status("Success"); out.putAll(t); out.remove("_id"); return out;
        });
        M.put("VerifyUser", r -> {
            Map<String, Object> u = r.user();
            String st = u == null ? "NEW_NUMBER" : eq(s(u, "ImeiNo"), r.p("ImeiNo")) ? "EXISTING_NUMBER" : "OTHER_DEVICE_EXISTING_NUMBER";
            // an SMS country's code goes out now: PhoneVerifyActivity opens the code screen without asking for it
            // (a number on another device asks through SendVerificationSMS once the user confirms)
            if (!st.equals("OTHER_DEVICE_EXISTING_NUMBER")) sendCode(r);
            return Status(st, "IsSmsCountry", "true");
        });
        M.put("SendVerificationSMS", r -> {
            sendCode(r);
            return Status("Success");
        });
        M.put("VerifySmsCode", r -> {
            Map<String, Object> c = get("smscode", digits(r.me()));
            if (c != null && s(c, "code").equals(r.p("VerificationCode").trim())) { kind("smscode").remove(digits(r.me())); return STATUS("success"); }
            return STATUS("Invalid verification code");
        });
        M.put("RegisterUser", r -> {
            String d = digits(r.me());
            if (d.isEmpty()) return Status("Unable to register account");
            Map<String, Object> u = get("user", d);
            boolean fresh = u == null;
            if (fresh) u = put("user", d, m("JoinedDate", now(), "SmsBalance", 10, "TalktimeBalance", 0, "Presence", "online", "LastSeen", now()));
            for (String f : new String[]{"MobileNo", "CountryCode", "CountryShortName", "ImeiNo", "SimNo", "UserName", "Email", "FBEmail", "TwitterEmail",
                    "Gender", "DOB", "HousePhNo", "OfficePhNo", "Platform", "AppVersion", "DeviceName", "DeviceIp", "ClientCode", "CompanyEmail"})
                if (!r.p(f).isEmpty()) u.put(f, r.p(f));
            u.put("StatusMessage", r.p("Status"));
            if (!r.p("ProfilePic").isEmpty()) u.put("ProfilePic", r.p("ProfilePic"));
            u.put("clientIdentifier", "gwc" + d);
            u.put("AuthToken", UUID.randomUUID().toString());
            if (fresh) award(u, "JoiningBonus", 100);
            add("session", m("user", d, "Browser", "App", "Browser_Version", s(u, "AppVersion"), "IPAddress", s(u, "DeviceIp"), "IsActive", "true",
                    "Location", s(u, "CountryShortName"), "Login_Datetime", now(), "Login_Mode", "mobile", "MobileNo", s(u, "MobileNo"),
                    "OS", s(u, "Platform"), "Version", s(u, "AppVersion")));
            return Status("Success", "clientIdentifier", s(u, "clientIdentifier"), "TTLPOINTS", String.valueOf(pointsOf(u, null)),
                    "AuthToken", s(u, "AuthToken"), "IsCRM", eq(s(u, "IsCRM"), "true") ? "true" : "false", "IsFieldForce", eq(s(u, "IsFieldForce"), "true") ? "true" : "false", "CmpEmailUpdated", !s(u, "CompanyEmail").isEmpty() || !s(u, "PendingCompanyEmail").isEmpty(),
                    "ProfilePic", pic(u), "ShowMyNumber", "on", "JoinedDate", s(u, "JoinedDate"));
        });
        // the MQTT client id handed out at RegisterUser, for an account that has none stored
        M.put("GetClientIdentifier", r -> { Map<String, Object> u = r.user(); return u == null ? Status("Invalid user") : Status("success", "clientIdentifier", s(u, "clientIdentifier")); });
        // the service holds no app keys of its own here: a known user gets the empty set
        M.put("GetAppKeys", r -> r.user() == null ? Status("Invalid user") : Status("success"));
        M.put("ViewProfile", r -> {
            if (r.user() == null) return STATUS("Invalid user");
            add("profileview", m("viewer", digits(r.me()), "viewed", r.p("ViewedUandMeId"), "date", now()));
            return STATUS("success");
        });
        M.put("JoinWAHH", r -> {
            Map<String, Object> u = r.user();
            if (u == null) return Status("Fail", "UserId", "", "RedirectURL", "", "Title", "");
            if (s(u, "WahhId").isEmpty()) u.put("WahhId", String.valueOf(++seq));
            return Status("success", "UserId", s(u, "WahhId"), "RedirectURL", "https://www.chat-app.example/app", "Title", s(u, "ClientCode"));
        });
        M.put("UpdateProfileDetails", r -> {
            Map<String, Object> u = r.user();
            if (u == null) return STATUS("Invalid user");
            String[][] map = {{"USERNAME", "UserName"}, {"GENDER", "Gender"}, {"EMAIL", "Email"}, {"DOB", "DOB"}, {"STATUS", "StatusMessage"},
                    {"HOUSE_PHNO", "HousePhNo"}, {"OFFICE_PHNO", "OfficePhNo"}, {"COMPANY_DETAILS", "CompanyDetails"}, {"HOBBIES", "Hobbies"},
                    {"RELATIONSHIP", "RelationShip"}, {"SCHOOL", "School"}, {"PLACE", "Place"}, {"FB_EMAIL", "FBEmail"}, {"TWITTER_EMAIL", "TwitterEmail"}};
            for (String[] f : map) u.put(f[1], r.p(f[0]));
            boolean cmpChanged = !r.p("COMPANY_EMAIL").equals(s(u, "CompanyEmail"));
            u.put("CompanyEmail", r.p("COMPANY_EMAIL"));
            Map<String, Object> out = STATUS("success", "JOINED_DATE", s(u, "JoinedDate"), "CMP_MAIL_UPDATED", cmpChanged);
            if (eq(r.p("FLAG"), "profilepicupdated")) {
                u.put("ProfilePic", r.p("FILE_NAME"));
                award(u, "ProfilePicPoints", 10);
                Map<String, Object> post = newPost(u, "", r.p("FILE_NAME"), "PROFILE_PIC", "public");
                out.putAll(m("PROFILE_PIC", pic(u), "MYWALLID", Integer.parseInt(s(post, "_id")), "WALL_DATE", s(post, "date")));
            }
            return out;
        });
        M.put("UpdateUserStatus", r -> {
            Map<String, Object> u = r.user();
            if (u == null) return STATUS("Invalid user");
            u.put("StatusMessage", r.p("STATUS_MESSAGE"));
            award(u, "StatusPoints", 5);
            Map<String, Object> post = newPost(u, r.p("STATUS_MESSAGE"), "", "STATUS", "public");
            post.put("statusPath", r.p("STATUSPATH"));
            return STATUS("success", "MYWALLID", Integer.parseInt(s(post, "_id")), "WALL_DATE", s(post, "date"));
        });
        M.put("GetLoginSessions", r -> {
            List<Object> ss = all("session", x -> s(x, "user").equals(digits(r.me()))).stream().map(AppServiceStub::view).collect(Collectors.toList());
            return ss.isEmpty() ? Status("No list") : Status("success", "Sessions", ss);
        });
        M.put("UpdateLoginSession", r -> {
            Map<String, Object> x = first("session", y -> s(y, "user").equals(digits(r.me())) && s(y, "IPAddress").equals(r.p("IPAddress"))
                    && s(y, "Browser").equals(r.p("Browser")) && s(y, "OS").equals(r.p("OS")));
            if (x == null) return status("No session");
            kind("session").remove(s(x, "_id"));
            return status("success");
        });
        M.put("TerminateAllsessions", r -> {
            kind("session").values().removeIf(y -> s(y, "user").equals(digits(r.me())));
            return status("success");
        });
        M.put("UpdatePrivacySettings", r -> {
            Map<String, Object> u = r.user();
            if (u == null) return Status("Invalid user");
            u.put("privacy_" + r.p("PrivacyType").toLowerCase(), r.p("Status"));
            return Status("Success");
        });
        M.put("SettingNotificationBroadcast", r -> {
            Map<String, Object> u = r.user();
            if (u == null) return statusDesc("Invalid user");
            u.put("setting_" + r.p("NOTIFICATION").toLowerCase(), r.p("STATUS"));
            u.put("settingtype_" + r.p("NOTIFICATION").toLowerCase(), r.p("NOTIFICATION_TYPE"));
            return statusDesc("Settings updated successfully");
        });
        M.put("UpdateOnlineStatus", r -> {
            Map<String, Object> u = r.user();
            if (u == null) return STATUS("Invalid user");
            u.put("Presence", r.p("Status")); u.put("LastSeen", now());
            return STATUS("success");
        });
        M.put("UpdateLocation", r -> {
            Map<String, Object> u = r.user();
            if (u == null) return STATUS("Invalid user");
            u.put("Lat", r.p("LATITUDE")); u.put("Lng", r.p("LONGITUDE")); u.put("Location", r.p("LOCATION"));
            return STATUS("success");
        });

        // ---- contacts and coworkers
        M.put("RefreshContacts", r -> {
            Map<String, Object> me = r.user();
            String raw = r.p("jsonContacts", "contacts");
            List<Object> found = new ArrayList<>();
            try {
                for (Object o : raw.startsWith("[") ? (List<?>) Json.parse(raw) : List.of()) {
                    Map<?, ?> c = (Map<?, ?>) o;
                    String num = String.valueOf(c.get("NUMBER"));
                    String key = s(me, "_id") + ":" + digits(num);
                    if ("Delete".equalsIgnoreCase(String.valueOf(c.get("STATUS")))) { kind("addressbook").remove(key); continue; }
                    if (me != null) put("addressbook", key, m("owner", s(me, "_id"), "number", digits(num), "name", String.valueOf(c.get("NAME"))));
                    Map<String, Object> u = findUser(num);
                    if (u == null && c.get("CODE") != null) u = findUser(c.get("CODE") + num);
                    if (u != null && u != me) { Map<String, Object> v = uview(u); v.put("NUMBER", num); v.put("STATUS", "ADDED"); found.add(v); }
                }
            } catch (Exception e) { e.printStackTrace(); }
            if (r.p.containsKey("jsonContacts")) return m("UandMeContacts", found, "UandMeContactsInfo", found);
            return found;
        });
        M.put("userContactsSync", r -> {
            String me = s(r.user(), "_id");
            kind("addressbook").values().removeIf(x -> s(x, "owner").equals(me));
            return STATUS("success");
        });
        M.put("GetRecommendedFriends", r -> {
            Map<String, Object> me = r.user();
            if (me == null) return STATUS("Invalid user");
            String myId = s(me, "_id");
            List<Object> rec = all("addressbook", x -> s(x, "number").equals(myId) || (findUser(s(x, "number")) == me)).stream()
                    .map(x -> get("user", s(x, "owner"))).filter(Objects::nonNull).distinct()
                    .filter(u -> get("addressbook", myId + ":" + s(u, "_id")) == null && u != me)
                    .map(AppServiceStub::uview).collect(Collectors.toList());
            return STATUS("success", "UandMeContacts", rec);
        });
        M.put("UpdateCompanyEmail", r -> {
            Map<String, Object> u = r.user();
            String email = r.p.values().stream().filter(v -> v.contains("@")).findFirst().orElse("");
            if (u == null || email.isEmpty()) return STATUS("fail");
            String code = String.format("%06d", new Random().nextInt(1000000));
            u.put("PendingCompanyEmail", email); u.put("CompanyEmailCode", code); u.put("CompanyEmailVerified", "false");
            outbox("email", email, "Your company e-mail verification code is " + code);
            return STATUS("success");
        });
        M.put("VerifyCompanyEmail", r -> {
            Map<String, Object> u = r.user();
            String code = s(u, "CompanyEmailCode");
            if (u == null || code.isEmpty() || r.p.values().stream().noneMatch(v -> v.trim().equals(code))) return STATUS("Invalid verification code");
            u.put("CompanyEmail", s(u, "PendingCompanyEmail")); u.put("CompanyEmailVerified", "true"); u.remove("CompanyEmailCode");
            return STATUS("success");
        });
        M.put("GetCoworkers", r -> {
            Map<String, Object> me = r.user();
            if (me == null || !eq(s(me, "CompanyEmailVerified"), "true")) return STATUS("Company email not verified");
            String domain = s(me, "CompanyEmail").replaceAll(".*@", "");
            List<Object> co = all("user", u -> u != me && eq(s(u, "CompanyEmailVerified"), "true") && s(u, "CompanyEmail").endsWith("@" + domain))
                    .stream().map(u -> { Map<String, Object> v = uview(u); v.put("STATUS", "ADDED"); return v; }).collect(Collectors.toList());
            List<Object> others = all("coworkerinvite", x -> s(x, "from").equals(s(me, "_id"))).stream().map(x -> {
                Map<String, Object> u = findUser(s(x, "to"));
                Map<String, Object> v = u != null ? uview(u) : uview(m("MobileNo", s(x, "to"), "UserName", s(x, "name")));
                v.put("EMAIL", s(x, "email")); v.put("STATUS", "INVITE"); return v;
            }).collect(Collectors.toList());
            return STATUS("success", "COWORKERS", co, "OTHERS", others);
        });
        M.put("InvitetoCoworkers", r -> {
            Map<String, Object> me = r.user();
            if (me == null) return STATUS("fail");
            add("coworkerinvite", m("from", s(me, "_id"), "to", r.p("toMobileNo"), "email", r.p("toEmail"), "name", r.p("UserName")));
            outbox("email", r.p("toEmail"), s(me, "UserName") + " invites you to chat with your coworkers");
            return STATUS("success");
        });
        M.put("InviteMultipleCoworkers", r -> {
            Map<String, Object> me = r.user();
            if (me == null) return STATUS("fail");
            try {
                for (Object o : (List<?>) Json.parse(r.p("Contacts"))) {
                    Map<?, ?> c = (Map<?, ?>) o;
                    add("coworkerinvite", m("from", s(me, "_id"), "to", String.valueOf(c.get("mobileNo")), "email", String.valueOf(c.get("email")), "name", ""));
                    outbox("email", String.valueOf(c.get("email")), r.p("UserName") + " invites you to chat with your coworkers");
                }
            } catch (Exception e) { return STATUS("fail"); }
            return STATUS("success");
        });

        M.put("MakeFavourite", r -> {
            // Flag ADD/REMOVE (favourites) or FAMILY/COWORKER (labels) for FavouriteNo in my network
            Map<String, Object> me = r.user();
            String no = digits(r.p("FavouriteNo")), flag = r.p("Flag").toUpperCase();
            if (me == null || no.isEmpty() || flag.isEmpty()) return STATUS("fail");
            String key = s(me, "_id") + ":" + no;
            if (flag.equals("REMOVE")) kind("favourite").remove(key);
            else put("favourite", key, m("owner", s(me, "_id"), "number", no, "flag", flag.equals("ADD") ? "FAVOURITE" : flag));
            return STATUS("success");
        });

        // ---- messaging
        M.put("SendMessage", r -> {
            Map<String, Object> me = r.user();
            if (me == null) return STATUS("fail", "MSG", "Invalid user", "SMSBALANCE", "0");
            List<String> to = list(r.p("SendTo"));
            int bal = i(me, "SmsBalance");
            if (to.isEmpty()) return STATUS("fail", "MSG", "No recipient", "SMSBALANCE", String.valueOf(bal));
            if (to.size() > bal) return STATUS("insufficient balance", "MSG", "Insufficient SMS balance", "SMSBALANCE", String.valueOf(bal));
            // an invite goes out as the service's own invitation text, which the reply's MSG carries back
            String text = eq(r.p("Flag"), "INVITE") && r.p("Message").isEmpty()
                    ? s(me, "UserName") + " invites you to chat: https://www.chat-app.example/app" : r.p("Message");
            for (String n : to) outbox("sms", n, r.p("Flag") + ": " + text);
            me.put("SmsBalance", bal - to.size());
            if (eq(r.p("Flag"), "INVITE")) award(me, "InvitationPoints", 10 * to.size());
            return STATUS("success", "MSG", text, "SMSBALANCE", String.valueOf(bal - to.size()));
        });
        M.put("OfflineNotification", r -> {
            outbox("push", r.p("ReceiverNo"), r.p("notification"));
            Map<String, Object> me = r.user();
            if (me != null && lastDate(me, "DailyChatPoints").startsWith(now().substring(0, 10)) == false) award(me, "DailyChatPoints", 1);
            return STATUS("success");
        });
        M.put("GroupNotification", r -> {
            Map<String, Object> g = get("group", r.p("groupID"));
            if (g == null) return STATUS("Invalid group");
            add("groupmsg", m("GroupId", r.p("groupID"), "SenderMobileNo", r.p("SenderMobileNo"), "notification", r.p("notification"),
                    "nType", r.p("nType"), "groupName", r.p("groupName"), "CreatedDate", now()));
            for (String n : members(g)) if (!digits(n).equals(digits(r.p("SenderMobileNo")))) outbox("push", n, r.p("notification"));
            return STATUS("success");
        });
        M.put("GetUserLastseen", r -> list(r.p("Contacts")).stream().map(AppServiceStub::findUser).filter(Objects::nonNull).map(u -> {
            boolean hide = eq(priv(u, "lastseen"), "nobody") || eq(priv(u, "lastseen"), "off");
            // the chat header shows last seen for "on" (the value the app's last-seen toggle sends)
            return m("MOBILENO", s(u, "MobileNo"), "PRESENCE_LASTSEEN", hide ? "" : s(u, "LastSeen"), "PRESENCE_STATUS", s(u, "Presence"), "PrivacyLastseen", hide ? "off" : "on");
        }).collect(Collectors.toList()));
        M.put("SendChatmail", r -> {
            if (r.p("toMail").isEmpty()) return STATUS("fail");
            outbox("email", r.p("toMail"), r.p("fromUserName") + ": " + r.p("message") + (r.p("filepath").isEmpty() ? "" : " " + r.p("filepath")));
            return STATUS("success");
        });
        M.put("UpdateAdminMessageStatus", r -> {
            for (String id : r.p("MessageIds").split(","))
                put("adminmsgstatus", id.trim(), m("IsDelivered", r.p("IsDelivered"), "IsRead", r.p("IsRead")));
            return STATUS("success");
        });

        // ---- groups
        M.put("CreateGroupWithContacts", r -> {
            Map<String, Object> me = r.user();
            if (me == null) return STATUS("Invalid user");
            if (first("group", g -> s(g, "admin").equals(s(me, "_id")) && eq(s(g, "name"), r.p("GroupName"))) != null) return STATUS("GroupName already Exists");
            Map<String, Object> g = add("group", m("name", r.p("GroupName"), "icon", r.p("GroupIcon"), "admin", s(me, "_id"), "created", now()));
            joinMember(g, s(me, "MobileNo"), "JOINED");
            for (String n : list(r.p("ContactsList"))) joinMember(g, n, "JOINED");
            return STATUS("success", "GROUP_ID", s(g, "_id"));
        });
        M.put("AddContactsToGroup", r -> {
            Map<String, Object> g = get("group", r.p("GroupId"));
            if (g == null) return status("Invalid group");
            if (!s(g, "admin").equals(digits(r.me())) && findUser(r.me()) != get("user", s(g, "admin"))) return status("Not group admin");
            for (String n : list(r.p("ContactsList"))) joinMember(g, n, "JOINED");
            return status("success");
        });
        M.put("UpdateGroupJoinStatus", r -> {
            Map<String, Object> g = get("group", r.p("GroupId"));
            if (g == null) return status("group deleted");
            Map<String, Object> mem = member(g, r.p("ContactNumber"));
            if (mem == null) return status("Invalid ContactNumber");
            mem.put("status", eq(r.p("JoinStatus"), "UNJOINED") ? "UNJOINED" : "JOINED");
            return status("success");
        });
        // group changes by an admin (GroupChatActivity2): rename, remove a member, make a member admin
        M.put("UpdateGroupName", r -> groupChange(r, g -> g.put("name", r.p("GroupName"))));
        M.put("RemoveContactFromGroup", r -> groupChange(r, g -> { Map<String, Object> x = member(g, r.p("ContactNo")); if (x != null) x.put("status", "UNJOINED"); }));
        M.put("MakeGroupAdmin", r -> groupChange(r, g -> { Map<String, Object> x = member(g, r.p("ContactNo")); if (x != null) x.put("admin", "true"); }));
        M.put("GetGroupInfo", r -> {
            Map<String, Object> g = get("group", r.p("GroupId"));
            return g == null ? STATUS("Invalid group") : gview(g);
        });
        M.put("getGroupMessages", r -> all("groupmsg", x -> s(x, "GroupId").equals(r.p("groupId"))).stream().map(AppServiceStub::view).collect(Collectors.toList()));
        M.put("GetUserInvolvedData", r -> {
            Map<String, Object> me = r.user();
            if (me == null) return Status("Invalid user");
            List<Object> groups = all("group", g -> { Map<String, Object> x = member(g, s(me, "MobileNo")); return x != null && eq(s(x, "status"), "JOINED"); })
                    .stream().map(AppServiceStub::gview).collect(Collectors.toList());
            List<Object> near = nearby(me, null).stream().map(u -> nview(me, u)).collect(Collectors.toList());
            List<Object> events = all("event", e -> !eq(s(e, "status"), "DELETED") && (s(e, "creator").equals(s(me, "_id")) || invitation(e, me) != null)).stream()
                    .map(e -> eview(e, me)).collect(Collectors.toList());
            return Status("success", "Groups", groups, "PeopleNearByUsers", near, "Channels", channels(me), "Events", events);
        });

        // ---- channels, subscriptions, official accounts
        M.put("GetChannels", r -> { Map<String, Object> me = r.user(); return me == null ? Status("Invalid user") : Status("success", "Channels", channels(me)); });
        M.put("JoinChannel", r -> channelJoin(r, true));
        M.put("LeaveChannel", r -> channelJoin(r, false));
        M.put("GetChannelMembers", r -> {
            Map<String, Object> c = get("channel", r.p("ChannelId"));
            if (c == null) return Status("Invalid channel");
            List<Object> mem = all("channelmember", x -> s(x, "channel").equals(s(c, "_id"))).stream().map(x -> get("user", s(x, "user")))
                    .filter(Objects::nonNull).map(AppServiceStub::uview).collect(Collectors.toList());
            return Status("success", "Members", mem);
        });
        M.put("GetSubscriptions", r -> {
            Map<String, Object> me = r.user();
            return m("USER_SUBSCRIPTIONS", all("subscription", x -> true).stream().map(x -> {
                Map<String, Object> v = view(x); v.put("SUBSCRIBED", me != null && get("subscribed", s(me, "_id") + ":" + s(x, "_id")) != null ? "1" : s(x, "SUBSCRIBED"));
                return v;
            }).collect(Collectors.toList()));
        });
        M.put("GetOfficialAccounts", r -> {
            Map<String, Object> me = r.user();
            List<Object> cats = all("oacategory", x -> true).stream().map(c -> {
                Map<String, Object> v = view(c);
                List<Object> accs = all("officialaccount", a -> s(a, "CATEGORY_ID").equals(s(c, "CATEGORY_ID"))).stream().map(a -> oaview(a, me)).collect(Collectors.toList());
                v.put("OFFICIALACCOUNT_COUNT", String.valueOf(accs.size())); v.put("OfficialAccounts", accs); v.put("CATEGORY_ID", Long.parseLong(s(c, "CATEGORY_ID")));
                return v;
            }).collect(Collectors.toList());
            return m("OFFICIALACCOUNT_INFO", cats);
        });
        M.put("AddOfficialAccount", r -> {
            Map<String, Object> me = r.user(), a = get("officialaccount", r.p("OfficialAccountID"));
            if (me == null || a == null) return STATUS("fail");
            put("oafollow", s(me, "_id") + ":" + s(a, "_id"), m("status", "ADD"));
            return STATUS("success", "TotalUsers", String.valueOf(followers(a)));
        });
        M.put("UpdateOfficialAccountStatus", r -> {
            Map<String, Object> me = r.user(), a = get("officialaccount", r.p("OfficialAccountID"));
            if (me == null || a == null) return STATUS("fail");
            put("oablock", s(me, "_id") + ":" + s(a, "_id"), m("status", r.p("Status").toUpperCase()));
            return STATUS("success");
        });
        M.put("GetOfficialAccountPosts", r -> m("GetOfficialAccountMessages", page(all("post", p -> !s(p, "account").isEmpty() && !blockedOa(r.user(), s(p, "account"))), r.p("WallID"))
                .stream().map(p -> oapview(p, r.user())).collect(Collectors.toList())));
        M.put("GetOfficialAccountDetails", r -> m("GetOfficialAccountMessages", all("post", p -> s(p, "account").equals(r.p("AccountID")))
                .stream().map(p -> oapview(p, r.user())).collect(Collectors.toList())));

        // ---- wall
        M.put("GetMyWallPosts", r -> { Map<String, Object> me = r.user(); return m("GetMywalls", page(all("post", p -> visible(p, me)), r.p("WallID")).stream().map(p -> pview(p, me, false)).collect(Collectors.toList())); });
        M.put("GetMySelfPosts", r -> { Map<String, Object> me = r.user(); return m("GetMywalls", page(all("post", p -> me != null && s(p, "user").equals(s(me, "_id"))), r.p("WallID")).stream().map(p -> pview(p, me, false)).collect(Collectors.toList())); });
        M.put("GetMyWallDetails", r -> { Map<String, Object> p = get("post", r.p("PostID")); return m("GetMywalls", p == null ? List.of() : List.of(pview(p, findUser(r.me()), true))); });
        Function<Req, Object> post = r -> {
            Map<String, Object> me = r.user();
            if (me == null) return statusDesc(0);
            Map<String, Object> p = newPost(me, r.p("Description"), r.p("FileUrl"), r.p("FileType"), r.p("PostType"));
            for (String f : new String[]{"FriendsList", "Latitude", "Longitude", "LocationName", "LocationAddress", "StatusPath", "StatusType"}) p.put(f, r.p(f));
            return statusDesc(Integer.parseInt(s(p, "_id")));
        };
        M.put("ChatToMywall", post);
        M.put("PostMywall", post);
        M.put("PostToWall", post);
        M.put("TimeLinelike", r -> {
            Map<String, Object> me = r.user(), p = get("post", r.p("WallId"));
            if (me == null || p == null) return statusDesc("Invalid post");
            put("like", s(p, "_id") + ":" + s(me, "_id"), m("post", s(p, "_id"), "user", s(me, "_id"), "STATUS", Integer.parseInt(r.p("Status").isEmpty() ? "1" : r.p("Status")), "date", now()));
            return statusDesc("1 row inserted successfully");
        });
        M.put("TimeLineComment", r -> {
            Map<String, Object> me = r.user(), p = get("post", r.p("WallId"));
            if (me == null || p == null) return statusDesc("Invalid post", "ID", "0");
            Map<String, Object> c = add("comment", m("post", s(p, "_id"), "user", s(me, "_id"), "COMMENT", r.p("Comment"), "date", now()));
            return statusDesc("1 row inserted successfully", "ID", s(c, "_id"));
        });
        M.put("DeleteMyWallComment", r -> {
            Map<String, Object> c = get("comment", r.p("CommentID")), me = r.user();
            if (c == null || me == null || !(s(c, "user").equals(s(me, "_id")) || s(get("post", s(c, "post")), "user").equals(s(me, "_id")))) return statusDesc("Comment not deleted");
            kind("comment").remove(s(c, "_id"));
            return statusDesc("Comment deleted successfully");
        });
        M.put("DeleteMyWallPost", r -> {
            Map<String, Object> p = get("post", r.p("PostID")), me = r.user();
            if (p == null || me == null || !s(p, "user").equals(s(me, "_id"))) return statusDesc("Post not deleted");
            kind("post").remove(s(p, "_id"));
            kind("comment").values().removeIf(c -> s(c, "post").equals(s(p, "_id")));
            kind("like").values().removeIf(c -> s(c, "post").equals(s(p, "_id")));
            return statusDesc("Post deleted successfully");
        });
        M.put("HideMyWall", r -> {
            Map<String, Object> me = r.user();
            if (me == null) return statusDesc("Invalid user");
            boolean comment = eq(r.p("HideType"), "comment");
            String target = comment ? r.p("CommentID") : r.p("PostID");
            String key = s(me, "_id") + ":" + (comment ? "c" : "p") + target;
            if (eq(r.p("Status"), "hide")) put("hidden", key, m("on", now())); else kind("hidden").remove(key);
            return statusDesc("Updated successfully");
        });
        M.put("MyWallSocialNetworkShare", r -> {
            Map<String, Object> me = r.user(), p = get("post", r.p("WallId"));
            if (me == null || p == null) return STATUS("fail");
            add("share", m("post", s(p, "_id"), "user", s(me, "_id"), "network", r.p("SocialNetwork"), "date", now()));
            // no points here: the app credits a share itself through UpdateUserPoints (SHARE_MEDIA_* tokens)
            return STATUS("success");
        });
        M.put("UpdateMyWallBlockedContacts", r -> {
            String me = digits(r.p("masterContact", "MobileNo"));
            Map<String, Object> u = findUser(me);
            if (u == null) return STATUS("fail");
            for (String n : list(r.p("blockedContacts"))) {
                String key = s(u, "_id") + ":" + digits(n);
                if (eq(r.p("blockType"), "UNBLOCK")) kind("wallblock").remove(key); else put("wallblock", key, m("owner", s(u, "_id"), "number", digits(n)));
            }
            return STATUS("success");
        });

        // ---- events
        M.put("CreateEvent", r -> {
            Map<String, Object> me = findUser(r.pf("mobile", "creator", "contact_no", "masterno"));
            if (me == null) me = r.user();
            if (me == null) return statusDesc("Invalid user");
            Map<String, Object> e = add("event", m("creator", s(me, "_id"), "status", "ACTIVE", "created", now()));
            fillEvent(e, r);
            for (String n : list(s(e, "contacts"))) { Map<String, Object> u = findUser(n); if (u != null && u != me) inviteTo(e, u); }
            return m("RECORDDESC", m("RECORDINFO", List.of(m("RECORDID", s(e, "_id")))));
        });
        M.put("UpdateEvent", r -> {
            Map<String, Object> e = get("event", r.pf("eventid", "event_id"));
            if (e == null) return statusDesc("Event not found");
            fillEvent(e, r);
            for (String n : list(s(e, "contacts"))) { Map<String, Object> u = findUser(n); if (u != null && invitation(e, u) == null && !s(u, "_id").equals(s(e, "creator"))) inviteTo(e, u); }
            return statusDesc("Event updated successfully");
        });
        M.put("GetEventDetails", r -> {
            Map<String, Object> e = get("event", r.p("EventId")), me = r.user();
            if (e == null || eq(s(e, "status"), "DELETED")) return statusDesc("Event not found");
            Map<String, Object> creator = get("user", s(e, "creator"));
            List<Object> inv = new ArrayList<>();
            if (creator != null) inv.add(iview(creator, "CREATOR", "", "CREATOR"));
            for (Map<String, Object> x : all("invite", x -> s(x, "event").equals(s(e, "_id")))) {
                Map<String, Object> u = get("user", s(x, "user"));
                if (u != null) inv.add(iview(u, s(x, "status"), s(x, "_id"), "INVITEE"));
            }
            Map<String, Object> myInv = me == null ? null : invitation(e, me);
            String reminder = me == null ? "" : s(get("reminder", s(e, "_id") + ":" + s(me, "_id")), "value");
            return m("EVENT_TITLE", s(e, "title"), "EVENT_PIC_PATH", s(e, "pic"), "EVENT_DESCRIPTION", s(e, "desc"), "EVENT_START_DATE", s(e, "start"),
                    "EVENT_END_DATE", s(e, "end"), "EVENT_PLACE", s(e, "place"), "INVITED", myInv == null ? "CREATOR" : s(myInv, "status"),
                    "REMINDER", reminder.isEmpty() ? s(e, "reminder") : reminder, "EVENT_STATUS", s(e, "status"), "EVENT_INVITED_USERS", inv);
        });
        M.put("UpdateInvitationStatus", r -> {
            Map<String, Object> x = get("invite", r.p("InvitationId"));
            if (x == null) return statusDesc("Invalid invitation");
            x.put("status", r.p("AcceptanceStatus").toUpperCase());
            return statusDesc("Invitation status updated successfully");
        });
        M.put("UpdateEventReminder", r -> {
            Map<String, Object> e = get("event", r.p("EventId")), me = r.user();
            if (e == null || me == null) return Status("Fail");
            put("reminder", s(e, "_id") + ":" + s(me, "_id"), m("value", r.p("Reminder")));
            return Status("Success");
        });
        M.put("DeleteEvent", r -> {
            Map<String, Object> e = get("event", r.p("EventId")), me = r.user();
            if (e == null) return statusDesc("Event not found");
            // the app names only the event (its screen offers Delete to the creator alone)
            if (me != null && !s(e, "creator").equals(s(me, "_id"))) return statusDesc("Event not deleted");
            e.put("status", "DELETED");
            return statusDesc("Event deleted successfully");
        });

        // ---- people nearby
        M.put("GetPeopleNearby", r -> {
            Map<String, Object> me = r.user();
            if (me == null) return Status("Invalid user", "PageNumber", r.p("PageNumber"));
            setPos(me, r);
            List<Map<String, Object>> all = nearby(me, null);
            int page = page(r);
            return Status("success", "PageNumber", String.valueOf(page + 1),
                    "NearbyFriends", page(all.stream().filter(u -> friends(me, u)).collect(Collectors.toList()), page).stream().map(u -> nview(me, u)).collect(Collectors.toList()),
                    "NearbyUsers", page(all.stream().filter(u -> !friends(me, u)).collect(Collectors.toList()), page).stream().map(u -> nview(me, u)).collect(Collectors.toList()));
        });
        M.put("GetPeopleNearbyFilter", r -> {
            Map<String, Object> me = r.user();
            if (me == null) return Status("Invalid user", "PageNumber", r.p("PageNumber"));
            setPos(me, r);
            int page = page(r);
            return Status("success", "PageNumber", String.valueOf(page + 1), "NearbyUsers", page(nearby(me, r), page).stream().map(u -> nview(me, u)).collect(Collectors.toList()));
        });
        M.put("SendRequestToNearByUser", r -> {
            Map<String, Object> from = findUser(r.p("SenderNo")), to = findUser(r.p("ReceiverNo"));
            if (from == null || to == null) return Status("Invalid user");
            if (get("nearbyblock", s(to, "_id") + ":" + s(from, "_id")) != null) return Status("Blocked");
            Map<String, Object> q = add("nearbyreq", m("from", s(from, "_id"), "to", s(to, "_id"), "type", r.p("RequestType"), "IsFriend", r.p("IsFriend"), "status", "PENDING", "date", now()));
            outbox("push", s(to, "MobileNo"), "Nearby request from " + s(from, "UserName"));
            String fromUid = s(from, "ImeiNo") + "/" + s(from, "MobileNo");
            // the request reaches the receiver as a NEARBY message in the sender's chat; its ThumbnailUrl carries the request id
            mqttPublish(s(to, "ImeiNo") + "/" + s(to, "MobileNo"), Json.write(m("Message", m("messageId", System.currentTimeMillis(),
                    "From", fromUid, "FromNumber", s(from, "MobileNo"), "Message", s(from, "UserName") + " would like to invite you for " + r.p("RequestType"), "Age", age(from) < 0 ? "" : String.valueOf(age(from)),
                    "Date", now(), "ChatType", "CHAT_NEARBY_REQ", "MediaType", "NEARBY", "ThumbnailUrl", s(q, "_id")))));
            return Status("success", "MsgId", String.valueOf(++seq), "RequestId", s(q, "_id"));
        });
        M.put("UpdateNearbyRequest", r -> {
            Map<String, Object> q = get("nearbyreq", r.p("RequestId"));
            if (q == null) return status("Invalid requestid");
            // the one answering is the receiver of the request, its sender the other
            Map<String, Object> me = findUser(r.p("ReceiverNo")), other = findUser(r.p("SenderNo"));
            if (me == null || other == null) return status("Invalid user");
            String st = r.p("RequestStatus");
            q.put("status", st.toUpperCase());
            if (eq(st, "Block")) put("nearbyblock", s(me, "_id") + ":" + s(other, "_id"), m("owner", s(me, "_id"), "number", s(other, "_id")));
            return status("success");
        });
        M.put("UnblockNearbyUser", r -> {
            Map<String, Object> me = r.user(), other = findUser(r.p("BlockedNo"));
            if (me == null || other == null) return status("Invalid user");
            kind("nearbyblock").remove(s(me, "_id") + ":" + s(other, "_id"));
            return status("success");
        });

        // ---- points, rewards, top-up
        M.put("GetUserTopupInfo", r -> {
            Map<String, Object> u = findUser(r.pf("mobile", "contact"));
            if (u == null) return STATUS("Invalid user", "SMSBALANCE", "0", "TALKTIME_BAL", "0");
            return STATUS("success", "SMSBALANCE", s(u, "SmsBalance"), "TALKTIME_BAL", s(u, "TalktimeBalance"));
        });
        M.put("GetStatistics", r -> stats(findUser(r.pf("mobile", "contact"))));
        // the points per action: a token for each kind that UpdateUserPoints credits, and the user's total
        M.put("GetRewardTokens", r -> {
            Map<String, Object> u = r.user();
            if (u == null) return STATUS("Invalid user");
            Map<String, Object> out = STATUS("success", "TTLPOINTS", String.valueOf(pointsOf(u, null)));
            for (String[] t : REWARD_TOKENS) out.put(t[0], t[0]);
            return out;
        });
        M.put("UpdateUserPoints", r -> {
            Map<String, Object> u = r.user();
            String[] t = Arrays.stream(REWARD_TOKENS).filter(x -> x[0].equals(r.p("Token"))).findFirst().orElse(null);
            if (u == null || t == null) return STATUS("fail");
            int n = Math.max(1, i(m("c", r.p("Count")), "c"));
            award(u, t[1], Integer.parseInt(t[2]) * n);
            return STATUS("success", "TTLPOINTS", String.valueOf(pointsOf(u, null)));
        });
        M.put("GetMyCash", r -> Status("Success", "Cash", all("cash", x -> eq(s(x, "COUNTRY"), r.p("CountryShortName")) || s(x, "COUNTRY").isEmpty())
                .stream().map(AppServiceStub::view).collect(Collectors.toList())));
        M.put("GetGifts", r -> {
            Map<String, Object> me = r.user();
            return Status("Success", "Gifts", all("gift", x -> true).stream().map(g -> {
                Map<String, Object> v = view(g); v.put("AVAILED", me != null && get("redeemed", s(me, "_id") + ":" + s(g, "_id")) != null); return v;
            }).collect(Collectors.toList()));
        });
        // points spent on a gift or a cash reward: the reward's points come off the user's total, and a cash reward's worth
        // becomes top-up credit (TALKTIME_BAL; no money moves)
        M.put("RedeemPoints", r -> {
            Map<String, Object> u = r.user(), reward = get(eq(r.p("RewardType"), "gift") ? "gift" : "cash", r.p("RewardId"));
            if (u == null || reward == null) return STATUS("fail", "MSG", "Invalid reward", "TTLPOINTS", u == null ? "0" : String.valueOf(pointsOf(u, null)));
            int cost = i(reward, "REWARD_POINTS");
            if (pointsOf(u, null) < cost) return STATUS("fail", "MSG", "Not enough points", "TTLPOINTS", String.valueOf(pointsOf(u, null)));
            award(u, "Redeemed", -cost);
            if (!eq(r.p("RewardType"), "gift")) u.put("TalktimeBalance", i(u, "TalktimeBalance") + i(reward, "WORTH"));
            put("redeemed", s(u, "_id") + ":" + r.p("RewardId"), m("user", s(u, "_id"), "reward", r.p("RewardId"), "points", cost, "date", now()));
            return STATUS("success", "MSG", "Redeemed " + cost + " points", "TTLPOINTS", String.valueOf(pointsOf(u, null)));
        });
        M.put("GetServiceCodes", r -> {
            Map<String, Object> c = get("servicecodes", r.p("Country").toUpperCase());
            Map<String, Object> out = c == null ? m("PREPAID", List.of(), "POSTPAID", List.of(), "DTH", List.of(), "DATACARD", List.of(), "CIRCLES", List.of()) : view(c);
            out.put("STATUS", "success"); return out;
        });
        M.put("GetRecharge", r -> {
            Map<String, Object> u = findUser(r.pf("mobile", "contact"));
            String ans = billing("recharge " + r.p.toString(), u == null ? "" : s(u, "MobileNo"));
            return STATUS(ans, "MSG", "Recharge not paid: " + ans, "TALKTIME_BAL", u == null ? "0" : s(u, "TalktimeBalance"), "SMSBALANCE", u == null ? "0" : s(u, "SmsBalance"));
        });

        // ---- stickers and themes
        M.put("GetAllStickers", r -> {
            Map<String, Object> me = r.user();
            return m("STICKERS_INFO", all("stickercat", x -> true).stream().map(c -> stickerCategory(c, me)).collect(Collectors.toList()));
        });
        M.put("GetStickersByCategory", r -> {
            Map<String, Object> c = get("stickercat", r.p("CategoryId"));
            if (c == null) return statusDesc("Invalid category");
            return m("STICKERS_INFO", List.of(stickerCategory(c, r.user())));
        });
        // a free pack is the user's for the asking; a paid one goes to billing, which answers unpaid
        M.put("UpdateStickerPurchaseForUser", r -> {
            Map<String, Object> me = r.user(), c = get("stickercat", r.p("CategoryId"));
            if (me == null || c == null) return STATUS("fail", "MSG", "Invalid category");
            if (!eq(s(c, "FREE_PAID"), "paid")) {
                put("stickerowned", s(me, "_id") + ":" + s(c, "CATEGORY_ID"), m("user", s(me, "_id"), "category", s(c, "CATEGORY_ID"), "date", now()));
                return STATUS("success", "MSG", "Pack added");
            }
            String ans = billing("sticker " + r.p.toString(), r.pf("mobile"));
            return STATUS(ans, "MSG", "Purchase not paid: " + ans);
        });
        M.put("GetThemes", r -> m("themes", all("theme", x -> true).stream().map(AppServiceStub::view).collect(Collectors.toList())));
        M.put("GetStatusFiles", r -> all("statusfile", x -> true).stream().map(AppServiceStub::view).collect(Collectors.toList()));

        // ---- file store uploads (multipart)
        M.put("UploadProfilePic", r -> r.files.isEmpty() ? "fail" : "success");
        M.put("UploadGroupPic", r -> r.files.isEmpty() ? "fail" : "success");
        M.put("UploadMywallFile", r -> r.files.isEmpty() ? "fail" : "success");
        M.put("SaveEventPic", r -> r.files.isEmpty() ? "fail" : "Image Saved Successfully");
    }

    /** The server's push to a device: one MQTT 3.1.1 publish (QoS 0) to the topic, on the broker of this machine. */
    static void mqttPublish(String topic, String payload) {
        try (Socket sock = new Socket("localhost", 1883)) {
            OutputStream out = sock.getOutputStream();
            ByteArrayOutputStream v = new ByteArrayOutputStream();
            v.write(new byte[]{0, 4, 'M', 'Q', 'T', 'T', 4, 2, 0, 30});
            mqttString(v, "appservice" + (++seq));
            mqttPacket(out, 0x10, v.toByteArray());
            sock.getInputStream().read(new byte[4]);   // CONNACK
            v = new ByteArrayOutputStream();
            mqttString(v, topic);
            v.write(payload.getBytes(StandardCharsets.UTF_8));
            mqttPacket(out, 0x30, v.toByteArray());
            mqttPacket(out, 0xE0, new byte[0]);
        } catch (IOException e) {
            System.out.println("[mqtt] not published to " + topic + ": " + e);
        }
    }
    static void mqttString(ByteArrayOutputStream v, String text) {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        v.write(b.length >> 8); v.write(b.length & 255); v.write(b, 0, b.length);
    }
    static void mqttPacket(OutputStream out, int type, byte[] body) throws IOException {
        out.write(type);
        int n = body.length;
        do { int d = n % 128; n /= 128; out.write(n > 0 ? d | 128 : d); } while (n > 0);
        out.write(body);
        out.flush();
    }

    /** Billing stand-in: every purchase and recharge is answered unpaid (redeeming points is a reward: RedeemPoints answers from the points held). */
    static String billing(String what, String who) {
        add("billing", m("what", what, "who", who, "result", "unpaid", "date", now()));
        return "unpaid";
    }

    static Map<String, Object> view(Map<String, Object> r) { Map<String, Object> v = new LinkedHashMap<>(r); v.remove("_id"); return v; }

    // ---- group helpers
    static List<String> members(Map<String, Object> g) {
        return all("groupmember", x -> s(x, "group").equals(s(g, "_id"))).stream().map(x -> s(x, "number")).collect(Collectors.toList());
    }
    static Object groupChange(Req r, java.util.function.Consumer<Map<String, Object>> change) {
        Map<String, Object> g = get("group", r.p("GroupId"));
        if (g == null) return status("Invalid group");
        Map<String, Object> me = member(g, r.me());
        if (!s(g, "admin").equals(digits(r.me())) && findUser(r.me()) != get("user", s(g, "admin")) && (me == null || !eq(s(me, "admin"), "true"))) return status("Not group admin");
        change.accept(g);
        return status("success");
    }
    static Map<String, Object> member(Map<String, Object> g, String n) {
        Map<String, Object> u = findUser(n);
        String key = u != null ? s(u, "MobileNo") : n;
        return get("groupmember", s(g, "_id") + ":" + digits(key));
    }
    static void joinMember(Map<String, Object> g, String n, String st) {
        Map<String, Object> u = findUser(n);
        String num = u != null ? s(u, "MobileNo") : n;
        if (digits(num).isEmpty()) return;
        put("groupmember", s(g, "_id") + ":" + digits(num), m("group", s(g, "_id"), "number", num, "status", st));
    }
    static Map<String, Object> gview(Map<String, Object> g) {
        Map<String, Object> a = get("user", s(g, "admin"));
        List<Object> mem = all("groupmember", x -> s(x, "group").equals(s(g, "_id"))).stream().map(x -> {
            Map<String, Object> u = findUser(s(x, "number"));
            Map<String, Object> v = u == null ? uview(m("MobileNo", s(x, "number"))) : uview(u);
            return m("MEBMER_COUNTRY_CODE", v.get("CountryCode"), "MEMBER_CONTACT_NO", s(x, "number"), "MEMBER_PROFILE_PIC", v.get("ProfilePic"),
                    "MEMBER_STATUS", s(x, "status"), "MEMBER_CUSTOM_MESSAGE", u == null ? "" : s(u, "StatusMessage"), "MEMBER_IMEI_NO", v.get("ImeiNo"),
                    "MEMBER_SIM_NO", u == null ? "" : s(u, "SimNo"), "MEMBER_USER_NAME", v.get("UserName"), "MEMBER_PLATFORM", v.get("PLATFORM"),
                    "DOB", v.get("DOB"), "SHOW_BIRTHDAY", u == null ? "on" : s(u, "setting_birthday").isEmpty() ? "on" : s(u, "setting_birthday"),
                    "SHOW_LOCATION", "on", "PrivacyLastseen", v.get("PrivacyLastseen"), "PrivacyProfilePic", v.get("PrivacyProfilePic"), "PrivacyStatus", v.get("PrivacyStatus"));
        }).collect(Collectors.toList());
        String icon = s(g, "icon");
        return m("GROUP_ID", s(g, "_id"), "GROUP_NAME", s(g, "name"), "GROUP_ICON", icon.isEmpty() ? "" : "/" + icon, "CREATED_DATE", s(g, "created"),
                "ADMIN_CONTACT_NO", s(a, "MobileNo"), "ADMIN_IMEINO", s(a, "ImeiNo"), "ADMIN_SIMNO", s(a, "SimNo"), "ADMIN_COUNTRY_CODE", s(a, "CountryCode"),
                "GROUP_TYPE", "user", "GROUP_MEMBERS", mem);
    }

    // ---- channel helpers
    static List<Object> channels(Map<String, Object> me) {
        return all("channelclient", x -> true).stream().map(c -> {
            Map<String, Object> v = view(c);
            v.put("ChannelInfo", all("channel", ch -> s(ch, "ClientId").equals(s(c, "ClientId"))).stream().map(ch -> {
                Map<String, Object> cv = view(ch);
                Map<String, Object> j = me == null ? null : get("channelmember", s(ch, "_id") + ":" + s(me, "_id"));
                cv.put("ChannelId", s(ch, "_id")); cv.put("IsJoined", j != null ? "true" : "false"); cv.put("JoinedDate", j != null ? s(j, "date") : "");
                return cv;
            }).collect(Collectors.toList()));
            return v;
        }).collect(Collectors.toList());
    }
    static Object channelJoin(Req r, boolean join) {
        Map<String, Object> c = get("channel", r.p("ChannelId")), me = r.user();
        if (c == null || me == null) return status("Invalid channel");
        String key = s(c, "_id") + ":" + s(me, "_id");
        if (join && !eq(r.p("JoinStatus"), "false")) put("channelmember", key, m("channel", s(c, "_id"), "user", s(me, "_id"), "date", now()));
        else kind("channelmember").remove(key);
        return status("success", "date", now());
    }

    // ---- official account helpers
    static int followers(Map<String, Object> a) { return (int) kind("oafollow").keySet().stream().filter(k -> k.endsWith(":" + s(a, "_id"))).count(); }
    static boolean blockedOa(Map<String, Object> me, String acc) { return me != null && eq(s(get("oablock", s(me, "_id") + ":" + acc), "status"), "BLOCK"); }
    static Map<String, Object> oaview(Map<String, Object> a, Map<String, Object> me) {
        Map<String, Object> v = view(a);
        v.put("ID", Long.parseLong(s(a, "_id")));
        v.put("TotalUsers", String.valueOf(followers(a)));
        v.put("TotalPosts", String.valueOf(all("post", p -> s(p, "account").equals(s(a, "_id"))).size()));
        v.put("ADDED_STATUS", me != null && get("oafollow", s(me, "_id") + ":" + s(a, "_id")) != null ? "1" : "0");
        v.put("BLOCK_STATUS", blockedOa(me, s(a, "_id")) ? "BLOCK" : "UNBLOCK");
        return v;
    }
    static Map<String, Object> oapview(Map<String, Object> p, Map<String, Object> me) {
        Map<String, Object> a = get("officialaccount", s(p, "account"));
        Map<String, Object> b = pview(p, me, false);
        return m("WallID", Integer.parseInt(s(p, "_id")), "CREATEDDATE", s(p, "date"), "DESCRIPTION", s(p, "desc"), "FILE_URL", s(p, "file"),
                "ACCOUNTID", s(p, "account"), "ACCOUNTNAME", s(a, "ACCOUNT_NAME"), "MOBILENO", "0", "IMEI_NO", "0", "LOGOPATH", s(a, "LOGO_PATH"),
                "likesCount", b.get("likesCount"), "UnlikesCount", b.get("UnlikesCount"), "commentsCount", b.get("commentsCount"),
                "IsLiked", b.get("IsLiked"), "IsHide", b.get("IsHide"), "FILE_TYPE", s(p, "type"), "THUMBNAIL_URL", s(p, "thumb"),
                "Latitude", s(p, "Latitude"), "Longitude", s(p, "Longitude"), "LocationName", s(p, "LocationName"), "Location", s(p, "LocationAddress"),
                "IsOfficialAccountBlock", blockedOa(me, s(p, "account")) ? "BLOCK" : "UNBLOCK");
    }

    // ---- wall helpers
    static Map<String, Object> newPost(Map<String, Object> u, String desc, String file, String type, String postType) {
        return add("post", m("user", s(u, "_id"), "desc", desc, "file", file, "type", type, "postType", postType, "date", now()));
    }
    static boolean visible(Map<String, Object> p, Map<String, Object> me) {
        if (me == null || !s(p, "account").isEmpty()) return false;
        String owner = s(p, "user");
        if (owner.equals(s(me, "_id"))) return true;
        if (get("wallblock", owner + ":" + s(me, "_id")) != null || get("wallblock", s(me, "_id") + ":" + owner) != null) return false;
        // a post with friends picked (FriendsList, PostType "friends") is for them alone
        if ((eq(s(p, "postType"), "private") || eq(s(p, "postType"), "friends")) && !list(s(p, "FriendsList")).isEmpty()
                && list(s(p, "FriendsList")).stream().noneMatch(n -> findUser(n) == me)) return false;
        return true;
    }
    static List<Map<String, Object>> page(List<Map<String, Object>> posts, String before) {
        long b = 0; try { b = Long.parseLong(before); } catch (Exception e) { }
        final long bb = b;
        return posts.stream().filter(p -> bb <= 0 || Long.parseLong(s(p, "_id")) < bb)
                .sorted(Comparator.comparingLong((Map<String, Object> p) -> Long.parseLong(s(p, "_id"))).reversed()).limit(20).collect(Collectors.toList());
    }
    static Map<String, Object> pview(Map<String, Object> p, Map<String, Object> me, boolean details) {
        String id = s(p, "_id");
        Map<String, Object> u = get("user", s(p, "user"));
        String my = me == null ? "" : s(me, "_id");
        List<Map<String, Object>> likes = all("like", l -> s(l, "post").equals(id));
        List<Map<String, Object>> comments = all("comment", c -> s(c, "post").equals(id) && get("hidden", my + ":c" + s(c, "_id")) == null);
        Map<String, Object> mine = get("like", id + ":" + my);
        Map<String, Object> v = m("ID", Integer.parseInt(id), "CREATEDDATE", s(p, "date"), "DESCRIPTION", s(p, "desc"), "IMAGEURL", s(p, "file"),
                "STATUS_PATH", s(p, "statusPath"), "USERID", u == null ? "" : uid(u), "USERNAME", s(u, "UserName"), "MOBILENO", u == null ? "0" : s(u, "MobileNo"),
                "IMEI_NO", s(u, "ImeiNo"), "ProfilePic", u == null ? "" : pic(u),
                "likesCount", (int) likes.stream().filter(l -> i(l, "STATUS") == 1).count(), "UnlikesCount", (int) likes.stream().filter(l -> i(l, "STATUS") == 0).count(),
                "commentsCount", comments.size(), "IsLiked", mine == null ? -1 : i(mine, "STATUS"), "IsHide", get("hidden", my + ":p" + id) != null ? 1 : 0,
                "FileType", s(p, "type"), "ThumbnailUrl", s(p, "thumb"), "Latitude", s(p, "Latitude"), "Longitude", s(p, "Longitude"),
                "LocationName", s(p, "LocationName"), "Location", s(p, "LocationAddress"));
        // the reader's own shares of the post, per network (MyWallSocialNetworkShare's SocialNetwork)
        for (String[] n : new String[][]{{"IsFacebookShare", "facebook"}, {"IsTwitterShare", "twitter"}, {"IsGoogleShare", "google"}, {"IsLinkedinShare", "linkedin"}, {"IsTumblrShare", "tumblr"}})
            v.put(n[0], all("share", x -> s(x, "post").equals(id) && s(x, "user").equals(my) && eq(s(x, "network"), n[1])).isEmpty() ? 0 : 1);
        if (details) {
            v.put("Likes", likes.stream().map(l -> { Map<String, Object> lu = get("user", s(l, "user"));
                return m("CREATEDDATE", s(l, "date"), "USERID", uid(lu), "USERNAME", s(lu, "UserName"), "MOBILENO", s(lu, "MobileNo"), "IMEI_NO", s(lu, "ImeiNo"), "ProfilePic", pic(lu), "STATUS", i(l, "STATUS")); })
                    .collect(Collectors.toList()));
            v.put("Comments", comments.stream().map(c -> { Map<String, Object> cu = get("user", s(c, "user"));
                return m("CommentID", s(c, "_id"), "CREATEDDATE", s(c, "date"), "COMMENT", s(c, "COMMENT"), "USERID", uid(cu), "USERNAME", s(cu, "UserName"),
                        "MOBILENO", s(cu, "MobileNo"), "IMEI_NO", s(cu, "ImeiNo"), "ProfilePic", pic(cu)); }).collect(Collectors.toList()));
        }
        return v;
    }

    // ---- event helpers
    static void fillEvent(Map<String, Object> e, Req r) {
        String[][] f = {{"title", "title", "eventname"}, {"start", "start"}, {"end", "end"}, {"desc", "desc", "remark"}, {"place", "place", "location", "address"},
                {"contacts", "contact", "invite"}, {"pic", "pic", "media", "file", "image"}, {"reminder", "remind"}};
        for (String[] x : f) { String v = r.pf(Arrays.copyOfRange(x, 1, x.length)); if (!v.isEmpty()) e.put(x[0], v); }
        e.put("request", new TreeMap<>(r.p));
    }
    static void inviteTo(Map<String, Object> e, Map<String, Object> u) {
        add("invite", m("event", s(e, "_id"), "user", s(u, "_id"), "status", "PENDING"));
        outbox("push", s(u, "MobileNo"), "Event invitation: " + s(e, "title"));
        Map<String, Object> from = get("user", s(e, "creator"));
        // the invitation reaches the invitee as an EVENT message in the creator's chat: the title, the event id in ExtraInfo, its start and end
        mqttPublish(s(u, "ImeiNo") + "/" + s(u, "MobileNo"), Json.write(m("Message", m("messageId", System.currentTimeMillis(),
                "From", s(from, "ImeiNo") + "/" + s(from, "MobileNo"), "FromNumber", s(from, "MobileNo"), "Message", s(e, "title"), "Date", now(),
                "ChatType", "CHAT_SINGLE", "MediaType", "EVENT", "ExtraInfo", s(e, "_id"), "StartDate", s(e, "start"), "EndDate", s(e, "end")))));
    }
    static Map<String, Object> invitation(Map<String, Object> e, Map<String, Object> u) {
        return first("invite", x -> s(x, "event").equals(s(e, "_id")) && s(x, "user").equals(s(u, "_id")));
    }
    static Map<String, Object> iview(Map<String, Object> u, String st, String inv, String type) {
        return m("ACCEPTANCE_STATUS", st, "IMEI_NO", s(u, "ImeiNo"), "INVITATION_ID", inv, "PHOTO_PATH", pic(u), "USER_NAME", s(u, "UserName"),
                "USER_TYPE", type, "COUNTRY_CODE", s(u, "CountryCode"), "MOBILE_NO", s(u, "MobileNo"));
    }
    static Map<String, Object> eview(Map<String, Object> e, Map<String, Object> me) {
        Map<String, Object> c = get("user", s(e, "creator")), inv = invitation(e, me);
        List<Map<String, Object>> invs = all("invite", x -> s(x, "event").equals(s(e, "_id")));
        return m("EVENT_ID", s(e, "_id"), "EVENT_TITLE", s(e, "title"), "EVENT_PIC_PATH", s(e, "pic"), "CREATOR_USERNAME", s(c, "UserName"),
                "CREATOR_PROFILEPIC", pic(c), "INVITED_CONTACTS_COUNT", String.valueOf(invs.size()), "EVENT_DESCRIPTION", s(e, "desc"),
                "EVENT_START_DATE", s(e, "start"), "EVENT_END_DATE", s(e, "end"), "EVENT_PLACE", s(e, "place"), "CREATOR_IMEINO", s(c, "ImeiNo"),
                "ACCEPTANCE_STATUS", inv == null ? "CREATOR" : s(inv, "status"), "ACCEPT_COUNT", String.valueOf(invs.stream().filter(x -> eq(s(x, "status"), "ACCEPT")).count()),
                "MAYBE_COUNT", String.valueOf(invs.stream().filter(x -> eq(s(x, "status"), "MAYBE")).count()), "LOCATION_REF_ID", "",
                "REMINDER", s(e, "reminder"), "CLIENT_ID", "", "EVENT_STATUS", s(e, "status"), "INVITATION_ID", inv == null ? "" : s(inv, "_id"),
                "INVITED_USERS", invs.stream().map(x -> get("user", s(x, "user"))).filter(Objects::nonNull)
                        .map(u -> m("IMEI_NO", s(u, "ImeiNo"), "USER_NAME", s(u, "UserName"), "PHOTO_PATH", pic(u), "MOBILE_NO", s(u, "MobileNo"))).collect(Collectors.toList()));
    }

    // ---- nearby helpers
    static void setPos(Map<String, Object> u, Req r) {
        if (hasPos(m("Lat", r.p("Lat"), "Lng", r.p("Lng")))) { u.put("Lat", r.p("Lat")); u.put("Lng", r.p("Lng")); u.put("Location", r.p("Location")); }
    }
    /** the page asked for (from 1); the answer's PageNumber is the next page to ask for */
    static int page(Req r) { try { return Math.max(1, Integer.parseInt(r.p("PageNumber").trim())); } catch (Exception e) { return 1; } }
    static final int PAGE_SIZE = 20;
    static <T> List<T> page(List<T> all, int page) { return all.subList(Math.min(all.size(), (page - 1) * PAGE_SIZE), Math.min(all.size(), page * PAGE_SIZE)); }
    static double km(Map<String, Object> a, Map<String, Object> b) {
        double la1 = Math.toRadians(Double.parseDouble(s(a, "Lat"))), la2 = Math.toRadians(Double.parseDouble(s(b, "Lat")));
        double dla = la2 - la1, dlo = Math.toRadians(Double.parseDouble(s(b, "Lng")) - Double.parseDouble(s(a, "Lng")));
        double h = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }
    /** a known position: 0,0 is what the app sends without a fix, not a place */
    static boolean hasPos(Map<String, Object> u) { try { return Double.parseDouble(s(u, "Lat")) != 0 || Double.parseDouble(s(u, "Lng")) != 0; } catch (Exception e) { return false; } }
    static int age(Map<String, Object> u) {
        java.util.regex.Matcher y = java.util.regex.Pattern.compile("(19|20)\\d\\d").matcher(s(u, "DOB"));
        return y.find() ? Year.now().getValue() - Integer.parseInt(y.group()) : -1;
    }
    /** users with a known position within the distance (km, default 50), nearest first; filter r may add Gender ("Both": any),
     *  Age ("18-25"), Distance ("0-20": up to 20) and CountryName (the short name of the users' country) */
    static List<Map<String, Object>> nearby(Map<String, Object> me, Req r) {
        if (!hasPos(me)) return new ArrayList<>();
        double max = 50;
        if (r != null) try { String[] d = r.p("Distance").split("-"); max = Double.parseDouble(d[d.length - 1].replaceAll("[^0-9.]", "")); } catch (Exception e) { }
        final double mx = max;
        String gender = r == null || eq(r.p("Gender"), "Both") ? "" : r.p("Gender"), ages = r == null ? "" : r.p("Age");
        String country = r == null ? "" : r.p("CountryName");
        return all("user", u -> u != me && hasPos(u) && km(me, u) <= mx
                && get("nearbyblock", s(me, "_id") + ":" + s(u, "_id")) == null && get("nearbyblock", s(u, "_id") + ":" + s(me, "_id")) == null
                && (gender.isEmpty() || eq(gender, "all") || eq(gender, s(u, "Gender")))
                && (country.isEmpty() || s(u, "CountryShortName").isEmpty() || eq(country, s(u, "CountryShortName")))
                && (!ages.matches("\\d+\\s*-\\s*\\d+") || (age(u) >= Integer.parseInt(ages.split("-")[0].trim()) && age(u) <= Integer.parseInt(ages.split("-")[1].trim()))))
                .stream().sorted(Comparator.comparingDouble(u -> km(me, u))).collect(Collectors.toList());
    }
    static boolean friends(Map<String, Object> a, Map<String, Object> b) {
        return first("nearbyreq", q -> eq(s(q, "status"), "ACCEPT") && ((s(q, "from").equals(s(a, "_id")) && s(q, "to").equals(s(b, "_id"))) || (s(q, "from").equals(s(b, "_id")) && s(q, "to").equals(s(a, "_id"))))) != null;
    }
    static Map<String, Object> nview(Map<String, Object> me, Map<String, Object> u) {
        Map<String, Object> v = uview(u);
        double d = km(me, u);
        v.putAll(m("Age", String.valueOf(Math.max(age(u), 0)), "Distance", String.format(Locale.US, "%.1f km", d), "DistanceVal", String.format(Locale.US, "%.3f", d),
                "Gender", s(u, "Gender"), "Location", s(u, "Location")));
        return v;
    }

    // ---- statistics
    static Map<String, Object> stats(Map<String, Object> u) {
        if (u == null) return Status("Invalid user");
        Map<String, Object> v = new LinkedHashMap<>();
        for (String k : POINT_KINDS) v.put(k, String.valueOf(pointsOf(u, k)));
        v.putAll(m("TotalEarnedPoints", String.valueOf(pointsOf(u, null)), "TotalEarnedCash", "0", "TryYourLuckCash", "0", "DailyChatCash", "0",
                "LastStatusDate", lastDate(u, "StatusPoints"), "LastProfilePicDate", lastDate(u, "ProfilePicPoints"), "LastFriendInstallDate", lastDate(u, "FriendInstallPoints"),
                "LastDailyChatPointsDate", lastDate(u, "DailyChatPoints"), "LastInviteDate", lastDate(u, "InvitationPoints"), "LastShareDate", lastDate(u, "SharingPoints"),
                "LastTryYourLuckPointsDate", lastDate(u, "TryYourLuckPoints"), "JoiningBonusDate", lastDate(u, "JoiningBonus"), "LastTryYourLuckCashDate", "",
                "LastDailyChatCashDate", "", "InstallationDate", s(u, "JoinedDate"),
                "RedeemedCash", "0", "RedeemedPoints", String.valueOf(-pointsOf(u, "Redeemed")), "LastRedeemedCash", "0", "LastRedeemedPoints", "0", "RecentRechargeDate", "", "LastRedeemedPointsDate", "",
                "LastRechargeNumber", "", "LastRechargeType", "", "LastRedeemedPointsCashOrGift", ""));
        String day = LocalDate.now(ZoneOffset.UTC).minusDays(1).toString();
        Function<String, String> lastDay = k -> String.valueOf(all("points", r -> s(r, "user").equals(s(u, "_id")) && s(r, "kind").equals(k) && s(r, "date").startsWith(day)).stream().mapToInt(r -> i(r, "points")).sum());
        v.put("LastdDayPoints", m("LastDayFacebookPts", "0", "LastDayGPlusPts", "0", "LastDayTwitterPts", "0", "LastDayLinkedInPts", "0", "LastDayTumblerPts", "0",
                "LastDayInvitePts", lastDay.apply("InvitationPoints"), "LastDayDailyChatPts", lastDay.apply("DailyChatPoints"), "LastDayFriendInstallPts", lastDay.apply("FriendInstallPoints"),
                "LastDayProfilePicPts", lastDay.apply("ProfilePicPoints"), "LastDayStatusPts", lastDay.apply("StatusPoints"), "LastDaySharePts", lastDay.apply("SharingPoints")));
        return v;
    }

    // ---------------------------------------------------------------- HTTP
    static final Object LOCK = new Object();

    static void handle(HttpExchange x) throws IOException {
        try {
            Req r = new Req();
            r.path = x.getRequestURI().getPath();
            r.host = String.valueOf(x.getRequestHeaders().getFirst("Host"));
            r.body = x.getRequestBody().readAllBytes();
            Object out;
            int code = 200;
            synchronized (LOCK) {
                parseParams(r, x.getRequestURI().getRawQuery(), x.getRequestHeaders().getFirst("Content-Type"));
                String lower = r.path.toLowerCase();
                int at = Math.max(lower.lastIndexOf(".asmx/"), lower.lastIndexOf(".svc/"));
                if (at >= 0) {
                    r.method = r.path.substring(r.path.indexOf('/', at) + 1).replaceAll("/+$", "");
                    Function<Req, Object> h = M.get(r.method);
                    if (h == null) h = M.entrySet().stream().filter(e -> e.getKey().equalsIgnoreCase(r.method)).map(Map.Entry::getValue).findFirst().orElse(null);
                    if (h == null) { code = 404; out = "Unknown method " + r.method; }
                    else out = h.apply(r);
                    System.out.println("[" + r.method + "] " + r.p + (r.files.isEmpty() ? "" : " files=" + r.files.keySet()) + " -> " + (out instanceof String ? out : Json.write(out)));
                } else if (r.path.startsWith("/_stub/admin")) {
                    // the administrator's settings for one user (a test's own call): IsCRM, IsFieldForce=true|false,
                    // Subscription=<id> with Subscribed=1 (ON) or 0 (OFF)
                    Map<String, Object> u = findUser(r.p("MobileNo"));
                    if (u == null) out = "Invalid user";
                    else {
                        if (!r.p("IsCRM").isEmpty()) u.put("IsCRM", r.p("IsCRM"));
                        if (!r.p("IsFieldForce").isEmpty()) u.put("IsFieldForce", r.p("IsFieldForce"));
                        String key = s(u, "_id") + ":" + r.p("Subscription");
                        if (!r.p("Subscription").isEmpty() && "1".equals(r.p("Subscribed"))) put("subscribed", key, m("on", now()));
                        else if (!r.p("Subscription").isEmpty()) kind("subscribed").remove(key);
                        out = "success";
                    }
                } else if (r.path.startsWith("/_stub/outbox")) {
                    out = all("outbox", o -> r.p("to").isEmpty() || (!r.p("to").contains("@") && digits(s(o, "to")).endsWith(digits(r.p("to")))) || s(o, "to").equalsIgnoreCase(r.p("to")))
                            .stream().map(AppServiceStub::view).collect(Collectors.toList());
                } else if ("POST".equals(x.getRequestMethod()) && !r.files.isEmpty()) {
                    out = "success"; // chat file store upload (field userfile)
                    System.out.println("[upload " + r.path + "] " + r.files.keySet());
                } else {
                    serveFile(x, r); return;
                }
            }
            byte[] b = (out instanceof String ? (String) out : Json.write(out)).getBytes(StandardCharsets.UTF_8);
            x.getResponseHeaders().set("Content-Type", out instanceof String ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
            x.sendResponseHeaders(code, b.length);
            x.getResponseBody().write(b);
        } catch (Exception e) {
            e.printStackTrace();
            byte[] b = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            x.sendResponseHeaders(500, b.length);
            x.getResponseBody().write(b);
        } finally { x.close(); }
    }

    static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    static void serveFile(HttpExchange x, Req r) throws IOException {
        String name = URLDecoder.decode(r.path.replaceAll("/+$", "").replaceAll(".*/", ""), StandardCharsets.UTF_8);
        byte[] b = null;
        if (FILES.containsKey(name)) b = Files.readAllBytes(FILES.get(name));
        else if (ASSETS.contains(name)) b = PNG;
        if (b == null) { x.sendResponseHeaders(404, -1); return; }
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
        String ct = Map.of("jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif", "mp4", "video/mp4", "3gp", "video/3gpp",
                "mp3", "audio/mpeg", "amr", "audio/amr", "pdf", "application/pdf", "txt", "text/plain").getOrDefault(ext, "application/octet-stream");
        x.getResponseHeaders().set("Content-Type", ct);
        x.sendResponseHeaders(200, "HEAD".equals(x.getRequestMethod()) ? -1 : b.length);
        if (!"HEAD".equals(x.getRequestMethod())) x.getResponseBody().write(b);
    }

    public static void main(String[] a) throws Exception {
        Map<String, String> o = new HashMap<>(Map.of("--https", "443", "--http", "80", "--storepass", "changeit"));
        for (int j = 0; j + 1 < a.length; j += 2) o.put(a[j], a[j + 1]);
        fileDir = o.containsKey("--files") ? Files.createDirectories(Paths.get(o.get("--files"))) : Files.createTempDirectory("appservicestub");
        methods();
        seed();
        int http = Integer.parseInt(o.get("--http")), https = Integer.parseInt(o.get("--https"));
        if (http > 0) {
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), http), 50);
            s.createContext("/", AppServiceStub::handle); s.start();
        }
        if (https > 0) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(Paths.get(o.get("--keystore")))) { ks.load(in, o.get("--storepass").toCharArray()); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, o.get("--storepass").toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), https), 50);
            s.setHttpsConfigurator(new HttpsConfigurator(ctx));
            s.createContext("/", AppServiceStub::handle); s.start();
        }
        System.out.println("AppServiceStub: " + M.size() + " methods, http " + http + ", https " + https + ", files in " + fileDir);
    }

    // ---------------------------------------------------------------- seed: the service's own catalogue data
    // (client theme, status pictures, sticker and theme catalogues, channels, subscriptions, official accounts, gifts,
    // cash rewards, top-up operators). Everything users do is stored on top of this.
    static final String SEED = """
        {"clienttheme": {"DEFAULT": {
            "CADetails": {"Cloud": {"Box": "false", "CitrixSharePoint": "false", "Dropbox": "true", "Egnyte": "false", "GoogleDrive": "true",
                                    "OneDrive": "true", "Onedriveforbusiness": "false", "Salesforce": "false", "Sharepoint": "false"},
                          "Social": {"Facebook": "true", "GooglePlus": "true", "LinkedIn": "true", "Tumblr": "true", "Twitter": "true"}},
            "LeftMenuFeatures": [{"Icon": "menu_chats.png", "Key": "chats", "Title": "Chats"}, {"Icon": "menu_wall.png", "Key": "mywall", "Title": "Wall"},
                                 {"Icon": "menu_events.png", "Key": "events", "Title": "Events"}, {"Icon": "menu_nearby.png", "Key": "peoplenearby", "Title": "Around Me"}],
            "LeftNavigationColor": "#263238", "LeftPrimary": "#37474F", "LeftSecondary": "#455A64", "PrimaryColor": "#1E88E5", "SecondaryColor": "#1565C0",
            "WhiteLabelFeatures": {"CashPrize": "true", "Coworkers": "true", "Stickers": "true", "Call": "false", "Fieldforce": "false"}}},
         "theme": {"1": {"ID": "1", "THEME_NAME": "Classic", "FILEPATH": "THEMES/classic_bg.png", "THUMBNAIL": "THEMES/classic_thumb.png", "IS_DEFAULT": "true"},
                   "2": {"ID": "2", "THEME_NAME": "Ocean", "FILEPATH": "THEMES/ocean_bg.png", "THUMBNAIL": "THEMES/ocean_thumb.png", "IS_DEFAULT": "false"}},
         "statusfile": {"1": {"ID": "1", "TITLE": "At the beach", "FILE_PATH": "STATUS_FILES/status_beach.png"},
                        "2": {"ID": "2", "TITLE": "Busy at work", "FILE_PATH": "STATUS_FILES/status_work.png"}},
         "stickercat": {"1": {"CATEGORY_ID": "1", "CATEGORY_NAME": "Smileys", "CATEGORY_DESCRIPTION": "Everyday faces", "LOGO_PATH": "STICKER_FILES/smileys_logo.png",
                              "BANNER_PATH": "STICKER_FILES/smileys_banner.png", "FREE_PAID": "free", "COST": "0", "IsNew": "false", "IS_DEFAULT": "true", "STICKERS_SIZE": "2 KB"},
                        "2": {"CATEGORY_ID": "2", "CATEGORY_NAME": "Party", "CATEGORY_DESCRIPTION": "Celebrations", "LOGO_PATH": "STICKER_FILES/party_logo.png",
                              "BANNER_PATH": "STICKER_FILES/party_banner.png", "FREE_PAID": "paid", "COST": "0.99", "IsNew": "true", "IS_DEFAULT": "false", "STICKERS_SIZE": "2 KB"},
                        "3": {"CATEGORY_ID": "3", "CATEGORY_NAME": "Animals", "CATEGORY_DESCRIPTION": "Pets and wild ones", "LOGO_PATH": "STICKER_FILES/animals_logo.png",
                              "BANNER_PATH": "STICKER_FILES/animals_banner.png", "FREE_PAID": "free", "COST": "0", "IsNew": "false", "IS_DEFAULT": "true", "STICKERS_SIZE": "2 KB"},
                        "4": {"CATEGORY_ID": "4", "CATEGORY_NAME": "Food", "CATEGORY_DESCRIPTION": "Meals and drinks", "LOGO_PATH": "STICKER_FILES/food_logo.png",
                              "BANNER_PATH": "STICKER_FILES/food_banner.png", "FREE_PAID": "free", "COST": "0", "IsNew": "false", "IS_DEFAULT": "true", "STICKERS_SIZE": "2 KB"},
                        "5": {"CATEGORY_ID": "5", "CATEGORY_NAME": "Travel", "CATEGORY_DESCRIPTION": "On the way", "LOGO_PATH": "STICKER_FILES/travel_logo.png",
                              "BANNER_PATH": "STICKER_FILES/travel_banner.png", "FREE_PAID": "free", "COST": "0", "IsNew": "false", "IS_DEFAULT": "true", "STICKERS_SIZE": "2 KB"}},
         "sticker": {"11": {"STICKER_ID": "11", "CATEGORY_ID": "1", "STICKER_NAME": "Smile", "DESCRIPTION": "smile", "FILE_PATH": "STICKER_FILES/smile.png"},
                     "12": {"STICKER_ID": "12", "CATEGORY_ID": "1", "STICKER_NAME": "Wink", "DESCRIPTION": "wink", "FILE_PATH": "STICKER_FILES/wink.png"},
                     "21": {"STICKER_ID": "21", "CATEGORY_ID": "2", "STICKER_NAME": "Cake", "DESCRIPTION": "cake", "FILE_PATH": "STICKER_FILES/cake.png"},
                     "31": {"STICKER_ID": "31", "CATEGORY_ID": "3", "STICKER_NAME": "Cat", "DESCRIPTION": "cat", "FILE_PATH": "STICKER_FILES/cat.png"},
                     "32": {"STICKER_ID": "32", "CATEGORY_ID": "3", "STICKER_NAME": "Dog", "DESCRIPTION": "dog", "FILE_PATH": "STICKER_FILES/dog.png"},
                     "41": {"STICKER_ID": "41", "CATEGORY_ID": "4", "STICKER_NAME": "Tea", "DESCRIPTION": "tea", "FILE_PATH": "STICKER_FILES/tea.png"},
                     "51": {"STICKER_ID": "51", "CATEGORY_ID": "5", "STICKER_NAME": "Train", "DESCRIPTION": "train", "FILE_PATH": "STICKER_FILES/train.png"}},
         "channelclient": {"C1": {"ClientId": "C1", "ClientCode": "DEMOCLIENT", "ClientLogo": "client_logo.png", "ClientName": "Demo Client"}},
         "channel": {"101": {"ClientId": "C1", "ChannelName": "News", "ChannelDescription": "Company news", "ChannelTopic": "CHANNEL/101", "CreatedDate": "2015-01-05T10:00:00",
                             "Logo": "channel_news.png", "CreatedBy": "Demo Client"},
                     "102": {"ClientId": "C1", "ChannelName": "Offers", "ChannelDescription": "Weekly offers", "ChannelTopic": "CHANNEL/102", "CreatedDate": "2015-01-05T10:00:00",
                             "Logo": "channel_offers.png", "CreatedBy": "Demo Client"}},
         "subscription": {"S1": {"SUBSCRIPTION_ID": "S1", "SUBSCRIPTION_NAME": "Cricket scores", "SUBSCRIPTION_DESCRIPTION": "Live scores", "MQTT_TOPIC": "SUBSCRIPTION/S1",
                                 "SUBSCRIPTION_LOGO": "sub_cricket.png", "CATEGORY_ID": "1", "CATEGORY_NAME": "Sports", "CATEGORY_LOGO": "cat_sports.png", "SUBSCRIBED": "0"}},
         "oacategory": {"1": {"CATEGORY_ID": "1", "CATEGORY_NAME": "Brands", "LOGO_PATH": "oa_brands.png", "CATEGORY_DESCRIPTION": "Brand pages"}},
         "officialaccount": {"501": {"CATEGORY_ID": "1", "ACCOUNT_NAME": "Demo Store", "DESCRIPTION": "Deals from the demo store", "COVER_PAGE_PATH": "oa_store_cover.png",
                                     "CONTACT_NO": "0", "WEBSITE": "https://www.site.example/contact.html", "LOGO_PATH": "oa_store_logo.png"}},
         "post": {"900": {"account": "501", "desc": "Welcome to the Demo Store page", "file": "oa_welcome.png", "type": "IMAGE", "thumb": "", "date": "2015-01-05T10:00:00"}},
         "gift": {"G1": {"ID": "G1", "GIFT_NAME": "Coffee voucher", "REWARD_POINTS": "500", "LOGO_PATH": "gift_coffee.png", "WORTH": "5"},
                  "G2": {"ID": "G2", "GIFT_NAME": "Movie ticket", "REWARD_POINTS": "1500", "LOGO_PATH": "gift_movie.png", "WORTH": "12"}},
         "cash": {"R1": {"ID": "R1", "CASH_AMOUNT": "Rs 50", "REWARD_POINTS": "1000", "WORTH": "50", "COUNTRY": ""},
                  "R2": {"ID": "R2", "CASH_AMOUNT": "Rs 100", "REWARD_POINTS": "2000", "WORTH": "100", "COUNTRY": ""}},
         "servicecodes": {"IN": {"PREPAID": [{"NAME": "Operator A", "CODE": "OPA"}, {"NAME": "Operator B", "CODE": "OPB"}],
                                 "POSTPAID": [{"NAME": "Operator A Postpaid", "CODE": "OPAP"}], "DTH": [{"NAME": "Dish One", "CODE": "DTH1"}],
                                 "DATACARD": [{"NAME": "Data One", "CODE": "DC1"}], "CIRCLES": [{"NAME": "Delhi", "CODE": "DL"}, {"NAME": "Mumbai", "CODE": "MB"}]}}}
        """;

    @SuppressWarnings("unchecked")
    static void seed() {
        Map<String, Object> s = (Map<String, Object>) Json.parse(SEED);
        for (Map.Entry<String, Object> k : s.entrySet())
            for (Map.Entry<String, Object> e : ((Map<String, Object>) k.getValue()).entrySet())
                put(k.getKey(), e.getKey(), new LinkedHashMap<>((Map<String, Object>) e.getValue()));
        java.util.regex.Matcher mt = java.util.regex.Pattern.compile("([A-Za-z0-9_]+\\.png)").matcher(SEED);
        while (mt.find()) ASSETS.add(mt.group(1));
        seq = 10000;
    }

    // ---------------------------------------------------------------- minimal JSON
    static class Json {
        final String t; int p;
        Json(String t) { this.t = t; }
        static Object parse(String s) { Json j = new Json(s); Object v = j.value(); j.ws(); if (j.p != s.length()) throw new IllegalArgumentException("trailing text"); return v; }
        void ws() { while (p < t.length() && Character.isWhitespace(t.charAt(p))) p++; }
        Object value() {
            ws();
            char c = t.charAt(p);
            if (c == '{') {
                Map<String, Object> o = new LinkedHashMap<>(); p++; ws();
                if (t.charAt(p) == '}') { p++; return o; }
                while (true) { ws(); String k = str(); ws(); p++; o.put(k, value()); ws(); if (t.charAt(p++) == '}') return o; }
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>(); p++; ws();
                if (t.charAt(p) == ']') { p++; return l; }
                while (true) { l.add(value()); ws(); if (t.charAt(p++) == ']') return l; }
            }
            if (c == '"') return str();
            int st = p;
            while (p < t.length() && ",}] \t\r\n".indexOf(t.charAt(p)) < 0) p++;
            String w = t.substring(st, p);
            if (w.equals("true") || w.equals("false")) return Boolean.valueOf(w);
            if (w.equals("null")) return null;
            if (w.matches("-?\\d+")) return Long.parseLong(w);
            return Double.parseDouble(w);
        }
        String str() {
            StringBuilder b = new StringBuilder(); p++;
            while (true) {
                char c = t.charAt(p++);
                if (c == '"') return b.toString();
                if (c == '\\') {
                    char e = t.charAt(p++);
                    switch (e) {
                        case 'n': b.append('\n'); break; case 't': b.append('\t'); break; case 'r': b.append('\r'); break;
                        case 'b': b.append('\b'); break; case 'f': b.append('\f'); break;
                        case 'u': b.append((char) Integer.parseInt(t.substring(p, p + 4), 16)); p += 4; break;
                        default: b.append(e);
                    }
                } else b.append(c);
            }
        }
        static String write(Object v) {
            if (v == null) return "null";
            if (v instanceof String) return quote((String) v);
            if (v instanceof Number || v instanceof Boolean) return String.valueOf(v);
            if (v instanceof Map) return ((Map<?, ?>) v).entrySet().stream().filter(e -> !"_id".equals(e.getKey()))
                    .map(e -> quote(String.valueOf(e.getKey())) + ":" + write(e.getValue())).collect(Collectors.joining(",", "{", "}"));
            if (v instanceof Collection) return ((Collection<?>) v).stream().map(Json::write).collect(Collectors.joining(",", "[", "]"));
            return quote(String.valueOf(v));
        }
        static String quote(String s) {
            StringBuilder b = new StringBuilder("\"");
            for (char c : s.toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            return b.append('"').toString();
        }
    }
}
