// Stand-in for the WieChat app's REST backend: in-memory data and the logic of every endpoint.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** All data lives here; every public method is synchronized on the store. */
final class Store {
    // Ids from the app's util/Constants.kt and util/StatusEvents.kt.
    static final long REGION_DICTIONARY = 372866792290254849L, DISTRICT_DICTIONARY = 373041204301922305L;
    static final long TOWN_DICTIONARY = 373057583948234753L, SCHOOL_DICTIONARY = 373060607236112385L;
    static final long CHAT_TYPE_OUZS = 373473157937364993L, CHAT_TYPE_USERS = 373475082804133889L;
    static final long INVITE_REQUESTED_ID = 410039987153666049L, INVITE_APPROVED_ID = 410044241654317057L;
    static final long CHAT = 382934699435098113L, NEWS = 382934672356671489L, MESSAGE = 384766582695395329L;
    static final long SUBSCRIBED = 376816955669086209L, LIKED = 376817078931292161L, NOTIFIED = 376817097369452545L;
    static final int PAGE_SIZE = 10;

    /** An HTTP error with a JSON body carrying the text under response, error_message and detail. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiError(int status, String text) {
            super(text);
            this.status = status;
        }

        JsonObject body() {
            return obj("response", getMessage(), "error_message", getMessage(), "detail", getMessage());
        }

        static ApiError bad(String text) { return new ApiError(400, text); }
        static ApiError forbidden() { return new ApiError(403, "You do not have permission to perform this action."); }
        static ApiError notFound() { return new ApiError(404, "Not found."); }
    }

    static final class User { long pk, townId, schoolId; String email, username, password, image = ""; boolean admin; }
    static final class Chat {
        long pk, type, author, updated, viewed; boolean isPrivate, deleted; String title, body, image = "";
        final Set<Long> likes = new HashSet<>(), subscribed = new HashSet<>(), notified = new HashSet<>(), members = new LinkedHashSet<>();
    }
    static final class Message { long pk, group, kind, from, toId, time; int state; String body; boolean deleted; final Set<Long> likes = new HashSet<>(); }
    static final class News { long pk, author, updated, viewed; String title, body, image = ""; boolean deleted; final Set<Long> likes = new HashSet<>(); }
    static final class Invite { long group, from, to, time; boolean accepted, deleted; }
    static final class Activity { long pk, owner, typeId, kindId, group, actor, messageId, eventType, time; String event, last; boolean read; }
    static final class Media { final String contentType; final byte[] data; Media(String t, byte[] d) { contentType = t; data = d; } }
    private static final class Entry { long key, parent; String value; }

    private final Map<Long, List<Entry>> dictionaries = new HashMap<>();
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<Long, Chat> chats = new LinkedHashMap<>();
    private final Map<Long, Message> messages = new LinkedHashMap<>();
    private final Map<Long, News> news = new LinkedHashMap<>();
    private final Map<Long, Invite> invites = new LinkedHashMap<>();
    private final Map<Long, Activity> activities = new LinkedHashMap<>();
    private final Map<String, Media> media = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long lastPk = 0, lastTime = 0;

    /** Loads the dictionaries: {"<dictionary id>": [{"key": L, "parent": L, "value": S}, ...], ...}. */
    Store(String dictionaryJson) {
        JsonObject root = JsonParser.parseString(dictionaryJson).getAsJsonObject();
        for (Map.Entry<String, JsonElement> d : root.entrySet()) {
            if (!d.getValue().isJsonArray()) continue;
            List<Entry> list = new ArrayList<>();
            for (JsonElement el : d.getValue().getAsJsonArray()) {
                JsonObject o = el.getAsJsonObject();
                Entry e = new Entry();
                e.key = o.get("key").getAsLong();
                e.parent = o.has("parent") ? o.get("parent").getAsLong() : 0;
                e.value = o.get("value").getAsString();
                list.add(e);
            }
            dictionaries.put(Long.parseLong(d.getKey()), list);
        }
    }

    // ---- helpers ----

    /** One counter for every pk (users, chats, messages, news, invite groups, activities), so a pk names one object. */
    private long nextPk() { return ++lastPk; }

    /** Epoch milliseconds, strictly increasing so that orderings are stable. */
    private long now() { return lastTime = Math.max(lastTime + 1, System.currentTimeMillis()); }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return new JsonPrimitive(v.toString());
    }

    static JsonObject ok(String text) { return obj("response", text, "error_message", ""); }

    /** Passwords are kept as an md5 hex digest; the app sends md5(typed password), a plain value is hashed here. */
    static String passwordForm(String p) {
        if (p.matches("[0-9a-fA-F]{32}")) return p.toLowerCase(Locale.ROOT);
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(p.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String dictName(long dict, long key) {
        for (Entry e : dictionaries.getOrDefault(dict, List.of())) if (e.key == key) return e.value;
        return "";
    }

    private boolean dictHas(long dict, long key) {
        for (Entry e : dictionaries.getOrDefault(dict, List.of())) if (e.key == key) return true;
        return false;
    }

    private User user(long pk) {
        User u = users.get(pk);
        if (u == null) throw ApiError.notFound();
        return u;
    }

    /** A JSON array of pks as the app sends it in one form field, e.g. "[12,34]". */
    static List<Long> pkList(String s) {
        List<Long> out = new ArrayList<>();
        if (s == null || s.isBlank()) return out;
        try {
            for (JsonElement el : JsonParser.parseString(s).getAsJsonArray()) out.add(el.getAsLong());
        } catch (RuntimeException e) {
            throw ApiError.bad("Expected a JSON array of ids.");
        }
        return out;
    }

    /** Filters by search text, sorts by the ordering fields ("-" = descending) and cuts out one page of 10. */
    static JsonObject page(List<JsonObject> items, String search, String ordering, String defOrdering, String pageText, String... searchKeys) {
        List<JsonObject> list = new ArrayList<>();
        String q = search == null ? "" : search.trim().toLowerCase(Locale.ROOT);
        for (JsonObject o : items) {
            boolean hit = q.isEmpty();
            for (String k : searchKeys) if (!hit && o.has(k) && o.get(k).getAsString().toLowerCase(Locale.ROOT).contains(q)) hit = true;
            if (hit) list.add(o);
        }
        String ord = ordering == null || ordering.isBlank() ? defOrdering : ordering;
        String[] fields = ord.split(",");
        for (int i = fields.length - 1; i >= 0; i--) {
            String f = fields[i].trim();
            boolean desc = f.startsWith("-");
            String field = desc ? f.substring(1) : f;
            if (field.isEmpty()) continue;
            Comparator<JsonObject> c = (a, b) -> compare(sortValue(a, field), sortValue(b, field));
            list.sort(desc ? c.reversed() : c);
        }
        int page;
        try {
            page = pageText == null || pageText.isBlank() ? 1 : Integer.parseInt(pageText.trim());
        } catch (NumberFormatException e) {
            page = 0;
        }
        if (page < 1 || (page > 1 && (long) (page - 1) * PAGE_SIZE >= list.size())) throw new ApiError(404, "Invalid page.");
        JsonArray results = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) results.add(list.get(i));
        return obj("results", results, "detail", "");
    }

    /** The value to sort on; the app's ordering names are mapped onto the keys each list carries. */
    private static JsonElement sortValue(JsonObject o, String field) {
        if (o.has(field)) return o.get(field);
        switch (field) {
            case "date_updated": return o.get("time_stamp");
            case "time_stamp": return o.get("date_updated");
            case "username": return o.get("user_from");
            case "unread": return o.has("is_read") ? new JsonPrimitive(!o.get("is_read").getAsBoolean()) : null;
            default: return null;
        }
    }

    private static int compare(JsonElement a, JsonElement b) {
        if (a == null || b == null || !a.isJsonPrimitive() || !b.isJsonPrimitive()) return 0;
        JsonPrimitive x = a.getAsJsonPrimitive(), y = b.getAsJsonPrimitive();
        if (x.isNumber() && y.isNumber()) return Long.compare(x.getAsLong(), y.getAsLong());
        if (x.isBoolean() && y.isBoolean()) return Boolean.compare(x.getAsBoolean(), y.getAsBoolean());
        return x.getAsString().compareToIgnoreCase(y.getAsString());
    }

    // ---- media ----

    /** Keeps an uploaded image; returns its path "/media/<name>" (made absolute when a reply is written), or null if none. */
    synchronized String saveMedia(Multipart.Part p) {
        if (p == null || p.data.length == 0) return null;
        String ext = "";
        if (p.filename != null && p.filename.lastIndexOf('.') >= 0) ext = p.filename.substring(p.filename.lastIndexOf('.')).replaceAll("[^A-Za-z0-9.]", "");
        String name = "img" + (media.size() + 1) + ext;
        media.put(name, new Media(p.contentType == null ? "application/octet-stream" : p.contentType, p.data));
        return "/media/" + name;
    }

    synchronized Media media(String name) { return media.get(name); }

    // ---- accounts ----

    synchronized User userByToken(String token) {
        Long pk = token == null ? null : tokens.get(token);
        return pk == null ? null : users.get(pk);
    }

    private User userByEmail(String email) {
        for (User u : users.values()) if (u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    /** Registration answers HTTP 200 with response "Error" and the reason in error_message, as the app expects. */
    synchronized JsonObject register(Form f, String avatar) {
        String email = f.str("email", "").trim(), username = f.str("username", "").trim();
        String password = f.str("password", ""), password2 = f.str("password2", "");
        long town = safeLong(f.str("town_id", "0")), school = safeLong(f.str("school_id", "0"));
        String error = null;
        if (email.isEmpty() || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) error = "Enter a valid email address.";
        else if (username.isEmpty()) error = "Enter a username.";
        else if (password.isEmpty()) error = "Enter a password.";
        else if (!password.equals(password2)) error = "Passwords must match.";
        else if (userByEmail(email) != null) error = "That email is already in use.";
        else if (!dictHas(TOWN_DICTIONARY, town)) error = "Choose a town.";
        else if (school != 0 && !dictHas(SCHOOL_DICTIONARY, school)) error = "Unknown school.";
        if (error != null) return obj("response", "Error", "error_message", error);
        User u = new User();
        u.pk = nextPk();
        u.email = email;
        u.username = username;
        u.password = passwordForm(password);
        u.townId = town;
        u.schoolId = school;
        u.image = avatar == null ? "" : avatar;
        u.admin = users.isEmpty(); // the first registered user is the administrator
        users.put(u.pk, u);
        return obj("response", "Successfully registered a new user.", "error_message", "");
    }

    /** A wrong email or password answers HTTP 200 with response "Error" (the app then shows "Invalid credentials"). */
    synchronized JsonObject login(Form f) {
        String email = f.str("email", "").trim(), password = f.str("password", "");
        User u = userByEmail(email);
        if (u == null || password.isEmpty() || !u.password.equals(passwordForm(password))) {
            return obj("response", "Error", "error_message", "Invalid credentials", "email", "", "username", "", "town_id", 0L,
                    "town", "", "school_id", 0L, "school", "", "imageURI", "", "pk", 0L, "token", "");
        }
        String token = null;
        for (Map.Entry<String, Long> t : tokens.entrySet()) if (t.getValue() == u.pk) token = t.getKey();
        if (token == null) {
            byte[] b = new byte[20];
            random.nextBytes(b);
            StringBuilder sb = new StringBuilder();
            for (byte x : b) sb.append(String.format("%02x", x));
            token = sb.toString();
            tokens.put(token, u.pk);
        }
        return obj("response", "Successfully authenticated.", "error_message", "", "email", u.email, "username", u.username,
                "town_id", u.townId, "town", dictName(TOWN_DICTIONARY, u.townId), "school_id", u.schoolId,
                "school", dictName(SCHOOL_DICTIONARY, u.schoolId), "imageURI", u.image, "pk", u.pk, "token", token);
    }

    synchronized JsonObject accountProperties(User me) {
        return obj("pk", me.pk, "email", me.email, "username", me.username, "town_id", me.townId,
                "town", dictName(TOWN_DICTIONARY, me.townId), "school_id", me.schoolId,
                "school", dictName(SCHOOL_DICTIONARY, me.schoolId), "imageURI", me.image, "is_admin", me.admin);
    }

    synchronized JsonObject updateAccount(User me, Form f, String avatar) {
        String email = f.need("email"), username = f.need("username");
        long town = f.lng("town_id"), school = f.lng("school_id", 0);
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw ApiError.bad("Enter a valid email address.");
        User other = userByEmail(email);
        if (other != null && other != me) throw ApiError.bad("That email is already in use.");
        if (!dictHas(TOWN_DICTIONARY, town)) throw ApiError.bad("Choose a town.");
        if (school != 0 && !dictHas(SCHOOL_DICTIONARY, school)) throw ApiError.bad("Unknown school.");
        me.email = email;
        me.username = username;
        me.townId = town;
        me.schoolId = school;
        if (avatar != null) me.image = avatar;
        return ok("successfully changed account");
    }

    synchronized JsonObject changePassword(User me, Form f) {
        String old = f.need("old_password"), pw = f.need("new_password"), confirm = f.need("confirm_new_password");
        if (!me.password.equals(passwordForm(old))) throw ApiError.bad("Wrong password.");
        if (!pw.equals(confirm)) throw ApiError.bad("New passwords must match.");
        me.password = passwordForm(pw);
        return ok("successfully changed password");
    }

    synchronized JsonObject dictionary(String slug, String filter) {
        long dict, parent;
        try {
            dict = Long.parseLong(slug.trim());
            parent = Long.parseLong(filter.trim());
        } catch (NumberFormatException e) {
            throw ApiError.bad("Dictionary id and filter must be numbers.");
        }
        List<Entry> list = dictionaries.get(dict);
        if (list == null) throw ApiError.notFound();
        JsonArray results = new JsonArray();
        for (Entry e : list) if (e.parent == parent) results.add(obj("key", e.key, "value", e.value));
        return obj("results", results, "detail", "");
    }

    // ---- chats ----

    private boolean canSee(User me, Chat c) {
        return !c.deleted && (!c.isPrivate || c.author == me.pk || c.members.contains(me.pk) || me.admin);
    }

    private Chat chat(User me, long pk) {
        Chat c = chats.get(pk);
        if (c == null || !canSee(me, c)) throw ApiError.notFound();
        return c;
    }

    private Chat ownChat(User me, long pk) {
        Chat c = chat(me, pk);
        if (c.author != me.pk && !me.admin) throw ApiError.forbidden();
        return c;
    }

    private long groupMessages(long group) {
        return messages.values().stream().filter(m -> m.group == group && !m.deleted).count();
    }

    private JsonObject chatJson(User me, Chat c) {
        return obj("pk", c.pk, "chat_type", c.type, "title", c.title, "body", c.body, "image", c.image, "date_updated", c.updated,
                "user_id", c.author, "username", user(c.author).username, "viewed_count", c.viewed, "likes_count", (long) c.likes.size(),
                "is_private", c.isPrivate, "is_subscribed", c.subscribed.contains(me.pk), "is_notified", c.notified.contains(me.pk),
                "is_liked", c.likes.contains(me.pk));
    }

    synchronized JsonObject listChats(User me, Map<String, String> q) {
        long type = q.containsKey("type") && !q.get("type").isBlank() ? Long.parseLong(q.get("type").trim()) : CHAT_TYPE_OUZS;
        List<JsonObject> items = new ArrayList<>();
        for (Chat c : chats.values()) {
            if (c.type != type || !canSee(me, c)) continue;
            JsonObject o = chatJson(me, c);
            o.addProperty("messages_count", groupMessages(c.pk));
            items.add(o);
        }
        return page(items, q.get("search"), q.get("ordering"), "-date_updated", q.get("page"), "title", "body", "username");
    }

    synchronized JsonObject chatStats(User me, long pk, Map<String, String> q) {
        Chat c = chat(me, pk);
        long townSince = Long.parseLong(q.getOrDefault("last_access_town_time", "0").trim());
        long schoolSince = Long.parseLong(q.getOrDefault("last_access_school_time", "0").trim());
        long town = 0, school = 0, townNew = 0, schoolNew = 0;
        for (Message m : messages.values()) {
            if (m.group != c.pk || m.deleted) continue;
            if (me.townId != 0 && m.kind == me.townId) { town++; if (m.time > townSince && m.from != me.pk) townNew++; }
            if (me.schoolId != 0 && m.kind == me.schoolId) { school++; if (m.time > schoolSince && m.from != me.pk) schoolNew++; }
        }
        long townUsers = users.values().stream().filter(u -> u.townId == me.townId).count();
        long schoolUsers = me.schoolId == 0 ? 0 : users.values().stream().filter(u -> u.schoolId == me.schoolId).count();
        return obj("response", "OK", "pk", c.pk, "town_messages_count", town, "school_messages_count", school,
                "town_users_count", townUsers, "school_users_count", schoolUsers,
                "town_message_count", townNew, "school_message_count", schoolNew);
    }

    private void fillChat(User me, Chat c, Form f, String image) {
        long type = f.lng("type");
        if (type != CHAT_TYPE_OUZS && type != CHAT_TYPE_USERS) throw ApiError.bad("Unknown chat type.");
        if (type == CHAT_TYPE_OUZS && !me.admin) throw ApiError.forbidden();
        c.type = type;
        c.isPrivate = f.bool("is_private", false);
        c.title = f.need("title");
        c.body = f.str("body", "");
        if (image != null) c.image = image;
        c.updated = now();
    }

    synchronized JsonObject createChat(User me, Form f, String image) {
        Chat c = new Chat();
        c.author = me.pk;
        fillChat(me, c, f, image);
        c.pk = nextPk();
        chats.put(c.pk, c);
        JsonObject o = chatJson(me, c);
        o.addProperty("response", "Chat post has been successfully created.");
        return o;
    }

    synchronized JsonObject updateChat(User me, long pk, Form f, String image) {
        Chat c = ownChat(me, pk);
        fillChat(me, c, f, image);
        JsonObject o = chatJson(me, c);
        o.addProperty("response", "Chat post has been successfully updated.");
        return o;
    }

    synchronized JsonObject deleteChat(User me, long pk) {
        ownChat(me, pk).deleted = true;
        return ok("Chat post has been successfully deleted.");
    }

    private static JsonObject deletedList(List<Long> pks) {
        JsonArray a = new JsonArray();
        for (long pk : pks) a.add(obj("pk", pk));
        return obj("results", a, "detail", "");
    }

    synchronized JsonObject deletedChats() {
        return deletedList(chats.values().stream().filter(c -> c.deleted).map(c -> c.pk).toList());
    }

    // ---- invites (favourite users) ----

    private Invite inviteBetween(long a, long b) {
        for (Invite i : invites.values())
            if (!i.deleted && ((i.from == a && i.to == b) || (i.from == b && i.to == a))) return i;
        return null;
    }

    private JsonObject favUserJson(User me, User other, Invite i, long groupShown) {
        return obj("pk", other.pk, "group_id", groupShown, "username", other.username, "imageURI", other.image,
                "invite_accepted", i != null && i.accepted, "external", i != null && i.to == me.pk, "date_updated", i == null ? 0L : i.time);
    }

    synchronized JsonObject listInvites(User me, Map<String, String> q) {
        List<JsonObject> items = new ArrayList<>();
        for (Invite i : invites.values()) {
            if (i.deleted || (i.from != me.pk && i.to != me.pk)) continue;
            items.add(favUserJson(me, user(i.from == me.pk ? i.to : i.from), i, i.group));
        }
        return page(items, q.get("search"), q.get("ordering"), "-date_updated", q.get("page"), "username");
    }

    /** The caller's approved contacts; group_id > 0 marks those already members of the chat. */
    synchronized JsonObject selectedFavUsers(User me, long chatPk, Map<String, String> q) {
        Chat c = chat(me, chatPk);
        List<JsonObject> items = new ArrayList<>();
        for (Invite i : invites.values()) {
            if (i.deleted || !i.accepted || (i.from != me.pk && i.to != me.pk)) continue;
            User other = user(i.from == me.pk ? i.to : i.from);
            items.add(favUserJson(me, other, i, c.members.contains(other.pk) ? i.group : 0L));
        }
        return page(items, q.get("search"), "username", "username", q.get("page"), "username");
    }

    synchronized JsonObject createInvite(User me, long userPk) {
        User other = user(userPk);
        if (other == me) throw ApiError.bad("You cannot invite yourself.");
        Invite i = inviteBetween(me.pk, other.pk);
        if (i == null) {
            i = new Invite();
            i.group = nextPk();
            i.from = me.pk;
            i.to = other.pk;
            i.time = now();
            invites.put(i.group, i);
            addActivity(other.pk, me, CHAT_TYPE_USERS, -1, i.group, 0, INVITE_REQUESTED_ID, "Invite request", "");
        }
        return obj("response", "An invite has been successfully created.", "pk", other.pk, "group_id", i.group,
                "username", other.username, "imageURI", other.image, "invite_accepted", i.accepted, "external", i.to == me.pk, "time_stamp", i.time);
    }

    synchronized JsonObject approveInvite(User me, long group) {
        Invite i = invites.get(group);
        if (i == null || i.deleted || (i.to != me.pk && i.from != me.pk)) throw ApiError.notFound();
        if (i.to != me.pk) throw ApiError.forbidden();
        if (!i.accepted) {
            i.accepted = true;
            i.time = now();
            addActivity(i.from, me, CHAT_TYPE_USERS, -1, i.group, 0, INVITE_APPROVED_ID, "Invite approved", "");
        }
        return ok("An invite has been successfully approved.");
    }

    synchronized JsonObject deleteInvites(User me, String json) {
        for (long g : pkList(json)) {
            Invite i = invites.get(g);
            if (i != null && (i.from == me.pk || i.to == me.pk)) i.deleted = true;
        }
        return ok("Invites has been successfully deleted.");
    }

    /** Replaces the member set of a chat with the given user pks. */
    synchronized JsonObject assignFavUsers(User me, String chatSlug, String json) {
        long pk;
        try {
            pk = Long.parseLong(chatSlug.trim());
        } catch (NumberFormatException e) {
            throw ApiError.notFound();
        }
        Chat c = ownChat(me, pk);
        List<Long> pks = pkList(json);
        for (long u : pks) user(u);
        c.members.clear();
        c.members.addAll(pks);
        c.members.remove(me.pk);
        return ok("Invites has been successfully assigned.");
    }

    synchronized JsonObject globalUsers(User me, String search) {
        String q = search == null ? "" : search.trim().toLowerCase(Locale.ROOT);
        JsonArray results = new JsonArray();
        users.values().stream().filter(u -> u != me && u.username.toLowerCase(Locale.ROOT).contains(q))
                .sorted(Comparator.comparing(u -> u.username.toLowerCase(Locale.ROOT)))
                .forEach(u -> {
                    Invite i = inviteBetween(me.pk, u.pk);
                    results.add(favUserJson(me, u, i, i == null ? 0L : i.group));
                });
        return obj("results", results, "detail", "");
    }

    // ---- messages ----

    /** A message group is a chat pk or an invite group id; returns the Chat or the Invite if the caller may read it. */
    private Object group(User me, long group) {
        Chat c = chats.get(group);
        if (c != null && canSee(me, c)) return c;
        Invite i = invites.get(group);
        if (i != null && !i.deleted && (i.from == me.pk || i.to == me.pk)) return i;
        throw ApiError.notFound();
    }

    private JsonObject messageJson(User me, Message m) {
        User u = user(m.from);
        return obj("pk", m.pk, "group_id", m.group, "kind", m.kind, "state", m.state, "from_id", m.from, "to_id", m.toId,
                "user_from", u.username, "body", m.body, "imageURI", u.image, "likes_count", (long) m.likes.size(),
                "date_updated", m.time, "is_liked", m.likes.contains(me.pk));
    }

    synchronized JsonObject listMessages(User me, long group, Map<String, String> q) {
        group(me, group);
        long kind = Long.parseLong(q.getOrDefault("kind", "-1").trim());
        List<JsonObject> items = new ArrayList<>();
        for (Message m : messages.values())
            if (m.group == group && !m.deleted && (kind == -1 || m.kind == kind)) items.add(messageJson(me, m));
        return page(items, q.get("search"), q.get("ordering"), "time_stamp", q.get("page"), "body", "user_from");
    }

    /** A message opened from the activity list: its ancestors, itself and its replies. */
    synchronized JsonObject messagesFrom(User me, long pk, Map<String, String> q) {
        Message start = messages.get(pk);
        if (start == null) throw ApiError.notFound();
        group(me, start.group);
        Set<Long> thread = new LinkedHashSet<>();
        for (Message m = start; m != null && thread.add(m.pk); m = messages.get(m.toId)) { }
        boolean grew = true;
        while (grew) {
            grew = false;
            for (Message m : messages.values()) if (thread.contains(m.toId) && thread.add(m.pk)) grew = true;
        }
        List<JsonObject> items = new ArrayList<>();
        for (long t : thread) {
            Message m = messages.get(t);
            if (!m.deleted && m.group == start.group) items.add(messageJson(me, m));
        }
        return page(items, null, "time_stamp", "time_stamp", q.get("page"));
    }

    /** slug "0" = new message, "R<pk>" = reply to pk, "<pk>" = edit of own message pk. */
    synchronized JsonObject updateMessage(User me, String slug, Form f) {
        String body = f.need("body");
        String text;
        Message m;
        Message parent = null;
        if (slug.equals("0") || slug.startsWith("R") || slug.startsWith("r")) {
            m = new Message();
            if (slug.equals("0")) {
                m.group = f.lng("group_id");
                m.kind = f.lng("kind", -1);
                m.state = 1;
                text = "Message post has been successfully created.";
            } else {
                parent = messages.get(parseSlug(slug.substring(1)));
                if (parent == null || parent.deleted) throw ApiError.notFound();
                m.group = parent.group;
                m.kind = parent.kind;
                m.toId = parent.pk;
                m.state = parent.state + 1;
                text = "Message post has been successfully replied.";
            }
            Object g = group(me, m.group);
            if (g instanceof Invite && !((Invite) g).accepted) throw ApiError.bad("The invite has not been approved yet.");
            m.pk = nextPk();
            m.from = me.pk;
            m.body = body;
            m.time = now();
            messages.put(m.pk, m);
            notifyAbout(me, m, g, parent);
        } else {
            m = messages.get(parseSlug(slug));
            if (m == null || m.deleted) throw ApiError.notFound();
            group(me, m.group);
            if (m.from != me.pk) throw ApiError.forbidden();
            m.body = body; // time_stamp stays, so an edit keeps the message's place in the thread
            text = "Message post has been successfully updated.";
        }
        User u = user(m.from);
        return obj("response", text, "pk", m.pk, "group_id", m.group, "type", m.kind, "state", m.state, "from_id", m.from,
                "to_id", m.toId, "user_from", u.username, "body", m.body, "imageURI", u.image,
                "likes_count", (long) m.likes.size(), "time_stamp", m.time, "is_liked", m.likes.contains(me.pk));
    }

    private static long safeLong(String s) {
        try {
            return s == null || s.isBlank() ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static long parseSlug(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            throw ApiError.notFound();
        }
    }

    /** Activity entries for a new message: the replied-to author, the chat's author, subscribers and members, or the other side of a dialog. */
    private void notifyAbout(User me, Message m, Object g, Message parent) {
        Set<Long> to = new LinkedHashSet<>();
        if (parent != null) to.add(parent.from);
        Chat c = g instanceof Chat ? (Chat) g : null;
        if (c != null) {
            to.add(c.author);
            to.addAll(c.subscribed);
            if (c.isPrivate) to.addAll(c.members);
        } else {
            Invite i = (Invite) g;
            to.add(i.from);
            to.add(i.to);
        }
        to.remove(me.pk);
        for (long r : to) {
            User u = users.get(r);
            if (u == null || (c != null && m.kind != -1 && u.townId != m.kind && u.schoolId != m.kind)) continue;
            if (c != null && !canSee(u, c)) continue;
            String event = parent != null && parent.from == r ? "Reply to your message" : c != null ? c.title : "Private message";
            addActivity(r, me, c != null ? c.type : CHAT_TYPE_USERS, m.kind, m.group, m.pk, MESSAGE, event, m.body);
        }
    }

    synchronized JsonObject deleteMessages(User me, String json) {
        List<Message> list = new ArrayList<>();
        for (long pk : pkList(json)) {
            Message m = messages.get(pk);
            if (m == null || m.deleted) continue;
            if (m.from != me.pk && !me.admin) throw ApiError.forbidden();
            list.add(m);
        }
        for (Message m : list) m.deleted = true;
        return ok("Message post has been successfully deleted.");
    }

    synchronized JsonObject deletedMessages(User me, long group, Map<String, String> q) {
        long kind = Long.parseLong(q.getOrDefault("kind", "-1").trim());
        return deletedList(messages.values().stream()
                .filter(m -> m.deleted && m.group == group && (kind == -1 || m.kind == kind)).map(m -> m.pk).toList());
    }

    // ---- news ----

    private JsonObject newsJson(User me, News n) {
        return obj("pk", n.pk, "title", n.title, "user_id", n.author, "body", n.body, "image", n.image, "date_updated", n.updated,
                "username", user(n.author).username, "viewed_count", n.viewed, "likes_count", (long) n.likes.size(),
                "is_liked", n.likes.contains(me.pk));
    }

    private News ownNews(User me, long pk) {
        News n = news.get(pk);
        if (n == null || n.deleted) throw ApiError.notFound();
        if (n.author != me.pk && !me.admin) throw ApiError.forbidden();
        return n;
    }

    synchronized JsonObject listNews(User me, Map<String, String> q) {
        List<JsonObject> items = new ArrayList<>();
        for (News n : news.values()) if (!n.deleted) items.add(newsJson(me, n));
        return page(items, q.get("search"), q.get("ordering"), "-date_updated", q.get("page"), "title", "body", "username");
    }

    synchronized JsonObject createNews(User me, Form f, String image) {
        News n = new News();
        n.title = f.need("title");
        n.body = f.str("body", "");
        if (image != null) n.image = image;
        n.author = me.pk;
        n.updated = now();
        n.pk = nextPk();
        news.put(n.pk, n);
        JsonObject o = newsJson(me, n);
        o.addProperty("response", "News post has been successfully added.");
        return o;
    }

    synchronized JsonObject updateNews(User me, long pk, Form f, String image) {
        News n = ownNews(me, pk);
        n.title = f.need("title");
        n.body = f.str("body", "");
        if (image != null) n.image = image;
        n.updated = now();
        JsonObject o = newsJson(me, n);
        o.addProperty("response", "News post has been successfully updated.");
        return o;
    }

    synchronized JsonObject deleteNews(User me, String slug) {
        ownNews(me, parseSlug(slug)).deleted = true;
        return ok("News post has been successfully deleted.");
    }

    synchronized JsonObject deletedNews() {
        return deletedList(news.values().stream().filter(n -> n.deleted).map(n -> n.pk).toList());
    }

    // ---- status flags and view counts ----

    /** The subject kind from sender_type, or (when missing or unknown) from which collection holds the pk. */
    private long subjectKind(long pk, long senderType) {
        if (senderType == CHAT || senderType == NEWS || senderType == MESSAGE) return senderType;
        if (chats.containsKey(pk)) return CHAT;
        if (news.containsKey(pk)) return NEWS;
        if (messages.containsKey(pk)) return MESSAGE;
        throw ApiError.notFound();
    }

    private static boolean isEvent(long v) { return v == LIKED || v == SUBSCRIBED || v == NOTIFIED; }

    private static boolean toggle(Set<Long> set, long pk) {
        if (set.remove(pk)) return false;
        set.add(pk);
        return true;
    }

    synchronized JsonObject setStatus(User me, long pk, long event, long senderType) {
        if (isEvent(pk) && !isEvent(event)) { long t = pk; pk = event; event = t; } // arguments sent the other way round
        if (!isEvent(event)) throw ApiError.bad("Unknown event type.");
        long kind = subjectKind(pk, senderType);
        if (kind == CHAT) {
            Chat c = chat(me, pk);
            if (event == LIKED) return obj("response", "Chat like status has been successfully changed", "is_liked", toggle(c.likes, me.pk));
            if (event == SUBSCRIBED) return obj("response", "Chat subscribed status has been successfully changed", "is_subscribed", toggle(c.subscribed, me.pk));
            return obj("response", "Chat notified status has been successfully changed", "is_notified", toggle(c.notified, me.pk));
        }
        if (event != LIKED) throw ApiError.bad("Only likes can be set on this subject.");
        if (kind == NEWS) {
            News n = news.get(pk);
            if (n == null || n.deleted) throw ApiError.notFound();
            return obj("response", "News like status has been successfully changed", "is_liked", toggle(n.likes, me.pk));
        }
        Message m = messages.get(pk);
        if (m == null || m.deleted) throw ApiError.notFound();
        group(me, m.group);
        return obj("response", "Message like status has been successfully changed", "is_liked", toggle(m.likes, me.pk));
    }

    synchronized JsonObject increaseViewed(User me, long pk, long senderType) {
        long kind = subjectKind(pk, senderType);
        if (kind == CHAT) {
            chat(me, pk).viewed++;
            return ok("Chat viewed count has been successfully increased");
        }
        if (kind == NEWS) {
            News n = news.get(pk);
            if (n == null || n.deleted) throw ApiError.notFound();
            n.viewed++;
            return ok("Viewed count has been successfully increased");
        }
        throw ApiError.bad("View counts are kept for chats and news only.");
    }

    // ---- activity ----

    private void addActivity(long owner, User actor, long typeId, long kindId, long group, long messageId, long eventType, String event, String last) {
        Activity a = new Activity();
        a.pk = nextPk();
        a.owner = owner;
        a.actor = actor.pk;
        a.typeId = typeId;
        a.kindId = kindId;
        a.group = group;
        a.messageId = messageId;
        a.eventType = eventType;
        a.event = event;
        a.last = last;
        a.time = now();
        activities.put(a.pk, a);
    }

    synchronized JsonObject listActivity(User me, Map<String, String> q) {
        List<JsonObject> items = new ArrayList<>();
        for (Activity a : activities.values()) {
            if (a.owner != me.pk) continue;
            User u = user(a.actor);
            items.add(obj("pk", a.pk, "type_id", a.typeId, "kind_id", a.kindId, "group_id", a.group, "username", u.username,
                    "imageURI", u.image, "user_id", u.pk, "message_id", a.messageId, "event_message", a.event,
                    "event_type", a.eventType, "time_stamp", a.time, "is_read", a.read, "last_message", a.last));
        }
        return page(items, q.get("search"), q.get("ordering"), "-date_updated", q.get("page"), "username", "event_message", "last_message");
    }

    synchronized JsonObject setRead(User me, long id) {
        Activity a = activities.get(id);
        if (a == null || a.owner != me.pk) throw ApiError.notFound();
        a.read = true;
        return ok("Activity successfully set read");
    }

    synchronized JsonObject unreadNotifications(User me) {
        JsonArray results = new JsonArray();
        activities.values().stream().filter(a -> a.owner == me.pk && !a.read)
                .sorted(Comparator.comparingLong((Activity a) -> a.time).reversed())
                .forEach(a -> results.add(obj("pk", a.pk, "username", user(a.actor).username, "imageURI", user(a.actor).image,
                        "time_stamp", a.time, "last_message", a.last.isEmpty() ? a.event : a.last)));
        return obj("results", results, "message", "", "count", results.size());
    }
}
