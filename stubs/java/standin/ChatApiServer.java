/*
 * Stand-in for the chat SDK's API server (not part of this project): an in-memory chat service on
 * this machine. It keeps accounts with tokens, groups with their members, chats (text, image,
 * stamp) with the uploaded images, contacts, blocks, reports, invite URLs and bind tokens, and
 * answers each path the SDK's request classes post to with the JSON their parsers read. Errors
 * are {"error":[...]} with a 4xx status; a token it does not know gives 401. GET /1/stream/me is
 * the live stream of the token's user: a reply that stays open, one JSON event a line. GET
 * /1/group/{uid}/stream is a group's live stream (the groups' stream_host is this server): each
 * chat posted ({"type":"chat"}) and removed ({"type":"chat_deleted"}), and each member who leaves
 * or is removed ({"type":"part"}). A join posts a system chat ("join"); a chat naming a group's or
 * user's uid refers to it ("refers"). A group keeps its icon and wallpaper, and each member's
 * notices ("friends", "news"; on until turned off); its members are listed by uid. /1/stamps lists
 * its stamp catalog; a stamp chat must name a stamp on offer, and carries the stamp's image URL.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatApiServer {
    private static final Pattern GROUP_PATH = Pattern.compile("/1/group/([^/]+)(/.*)?");
    private static final Pattern GROUP_STREAM = Pattern.compile("/1/group/([^/]+)/stream");

    /**
     * The text /1/terms serves.
     */
    public String terms = "Terms of use of the chat service.";

    /**
     * The stamp catalog: sets of a name, a colour and stamps "uid:meaning:state"; state 1 may be
     * posted, 0 is a stamp not on offer now. A stamp's image is a square of its set's colour.
     */
    private static final String[][] STAMP_SETS = {
            {"Greetings", "F06292", "stamp1:Hello:1", "stamp2:Thanks:1", "stamp3:Bye:1", "stamp4:Sorry:1"},
            {"Battle", "42A5F5", "stamp5:Go!:1", "stamp6:Win:1", "stamp7:Help:1", "stamp8:Lose:0"},
            {"Festival", "66BB6A", "stamp9:Cheers:0", "stamp10:Party:0"},
    };

    private final HttpServer server;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final List<JSONObject> reports = new ArrayList<>();
    private final List<String> inviteUrls = new ArrayList<>();
    private final Map<String, String> bindTokens = new HashMap<>();
    private final Map<String, String> newGroupNames = new HashMap<>();
    private final List<Stream> streams = new ArrayList<>();
    private long serial;

    public ChatApiServer(int port) throws IOException {
        for (String[] set : STAMP_SETS) {
            BufferedImage square = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int[] pixels = new int[64 * 64];
            Arrays.fill(pixels, Integer.parseInt(set[1], 16));
            square.setRGB(0, 0, 64, 64, pixels, 0, 64);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(square, "png", png);
            for (int i = 2; i < set.length; i++) images.put(set[i].split(":")[0], png.toByteArray());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // One thread per exchange, so a reply that stays open (a stream) holds up no other.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        dropStreams();
        server.stop(0);
    }

    /**
     * Ends every open stream, as a server does when it restarts.
     */
    public synchronized void dropStreams() {
        for (Stream s : streams) s.closed.countDown();
        streams.clear();
    }

    /**
     * The reports of users and groups so far, each {"by", "user" or "group", "reason"}.
     */
    public synchronized List<JSONObject> reports() {
        return new ArrayList<>(reports);
    }

    /**
     * How many streams are open now.
     */
    public synchronized int streams() {
        return streams.size();
    }

    static final class Stream {
        final User user;
        /**
         * The group of a group's stream; null for the user's own.
         */
        final Group group;
        final OutputStream out;
        final CountDownLatch closed = new CountDownLatch(1);

        Stream(User user, Group group, OutputStream out) {
            this.user = user;
            this.group = group;
            this.out = out;
        }
    }

    static final class User {
        String uid, token, name, description = "", clientId, installId, icon = "", cover = "";
        boolean newUser = true;
        final Set<User> contacts = new LinkedHashSet<>();
        final Set<User> blocked = new LinkedHashSet<>();
    }

    static final class Group {
        String uid, exId, name = "", description = "", wallpaper = "", icon = "";
        boolean isPublic, direct;
        User owner;
        long updatedAt;
        final List<User> members = new ArrayList<>();
        final List<Chat> chats = new ArrayList<>();
        /**
         * The notices each member turned off, by type.
         */
        final Map<String, Set<User>> noticesOff = new HashMap<>();
    }

    static final class Chat {
        String id, type, message, imageType, image;
        User user;
        long createdAt;
    }

    static final class ApiError extends Exception {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] body;
        String path = exchange.getRequestURI().getPath();
        if ((path.equals("/1/stream/me") || GROUP_STREAM.matcher(path).matches()) && openStream(exchange, path)) return;
        try {
            if (path.startsWith("/images/")) {
                synchronized (this) {
                    body = images.get(path.substring("/images/".length()));
                }
                if (body == null) throw new ApiError(404, "no such image");
            } else {
                Map<String, String> form = new HashMap<>();
                Map<String, byte[]> files = new HashMap<>();
                readForm(exchange, form, files);
                synchronized (this) {
                    body = route(path, form, files).toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (ApiError e) {
            status = e.status;
            body = ("{\"error\":" + new JSONArray(Arrays.asList(e.getMessage().split("\n"))) + "}").getBytes(StandardCharsets.UTF_8);
        } catch (JSONException | RuntimeException e) {
            status = 500;
            body = ("{\"error\":[\"" + e.getClass().getSimpleName() + "\"]}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", path.startsWith("/images/") && status == 200 ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Holds the reply open for a known token's user until the stream is dropped or the client
     * goes; an unknown token, or a group the user may not read, is left to route, which answers
     * with the error.
     */
    private boolean openStream(HttpExchange exchange, String path) throws IOException {
        Map<String, String> query = new HashMap<>();
        decode(exchange.getRequestURI().getRawQuery(), query);
        Matcher m = GROUP_STREAM.matcher(path);
        Stream stream;
        synchronized (this) {
            User me = tokens.get(query.get("token"));
            Group g = m.matches() ? groups.get(m.group(1)) : null;
            if (me == null || m.matches() && (g == null || !g.isPublic && !g.members.contains(me))) return false;
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, 0);
            stream = new Stream(me, g, exchange.getResponseBody());
            streams.add(stream);
        }
        try {
            stream.closed.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        exchange.close();
        return true;
    }

    /**
     * Sends {"group": uid, "chat": {...}} to the user streams of the group's other members (a
     * join is no new message for them), and {"type": "chat", "chat": {...}} to the group's
     * streams.
     */
    private void announce(Group g, Chat c) throws JSONException {
        for (Iterator<Stream> it = streams.iterator(); it.hasNext(); ) {
            Stream s = it.next();
            if (s.group == null && s.user != c.user && g.members.contains(s.user) && !"join".equals(c.type)) {
                send(it, s, new JSONObject().put("group", g.uid).put("chat", chatJson(c, s.user)));
            } else if (s.group == g) {
                send(it, s, new JSONObject().put("type", "chat").put("chat", chatJson(c, s.user)));
            }
        }
    }

    /**
     * Sends {"type": "chat_deleted", "deleted_chat": id} to the group's streams.
     */
    private void announceDeleted(Group g, Chat c) throws JSONException {
        for (Iterator<Stream> it = streams.iterator(); it.hasNext(); ) {
            Stream s = it.next();
            if (s.group == g) send(it, s, new JSONObject().put("type", "chat_deleted").put("deleted_chat", c.id));
        }
    }

    /**
     * Sends {"type": "part", "user": {...}} to the group's streams.
     */
    private void announcePart(Group g, User u) throws JSONException {
        for (Iterator<Stream> it = streams.iterator(); it.hasNext(); ) {
            Stream s = it.next();
            if (s.group == g) send(it, s, new JSONObject().put("type", "part").put("user", userJson(u, s.user)));
        }
    }

    private static void send(Iterator<Stream> it, Stream s, JSONObject event) {
        try {
            s.out.write((event + "\n").getBytes(StandardCharsets.UTF_8));
            s.out.flush();
        } catch (IOException e) {
            it.remove();
            s.closed.countDown();
        }
    }

    private Object route(String path, Map<String, String> form, Map<String, byte[]> files) throws ApiError, JSONException {
        if (path.equals("/2/signup/free")) return signUp(form);
        if (path.equals("/1/terms")) return new JSONObject().put("terms", terms);
        User me = tokens.get(form.get("token"));
        if (me == null) throw new ApiError(401, "Unauthorized\nToken Invalid");
        switch (path) {
            case "/1/me":
                return userJson(me, me);
            case "/1/me/update":
                if (form.containsKey("name")) me.name = form.get("name");
                if (form.containsKey("description")) me.description = form.get("description");
                return success();
            case "/1/me/icon":
            case "/1/me/cover": {
                String kind = path.substring("/1/me/".length()), url = storeImage(files);
                if (kind.equals("icon")) me.icon = url;
                else me.cover = url;
                return new JSONObject().put(kind, url);
            }
            case "/1/user": {
                // The user with the public groups the user is in, all on one page.
                User u = user(form.get("user"));
                JSONArray pub = new JSONArray();
                for (Group g : groups.values()) {
                    if (g.isPublic && g.members.contains(u)) pub.put(new JSONObject().put("group", groupJson(g, me, 0, 0)));
                }
                return userJson(u, me).put("public_groups", pub).put("public_groups_next_cursor", "0");
            }
            case "/1/me/bind": {
                require(form, "client_id");
                String bind = UUID.randomUUID().toString();
                bindTokens.put(bind, me.uid);
                return new JSONObject().put("bind_token", bind);
            }
            case "/1/stamps":
                return new JSONObject().put("items", stampSets());
            case "/1/groups":
                return groupList(me, number(form, "page", 1), number(form, "count", 20));
            case "/1/group/new": {
                // The first step of creating a group: a uid kept for the name until /1/group.
                String uid = newId("g");
                newGroupNames.put(uid, require(form, "name"));
                return new JSONObject().put("name", form.get("name")).put("uid", uid);
            }
            case "/1/group": {
                String kept = newGroupNames.remove(String.valueOf(form.get("uid")));
                return groupJson(newGroup(form.get("uid"), null, form.getOrDefault("name", kept == null ? "" : kept),
                        "1".equals(form.get("public")), me), me, 0, 100);
            }
            case "/1/group/join":
                return groupJson(join(me, form), me, 0, 100);
            case "/1/group/open":
                // The host app's group by its ex id, which the user joins; an open makes no group.
                require(form, "group_ex_id");
                form.remove("name");
                return groupJson(join(me, form), me, 0, 100);
            case "/1/group/accuse":
                group(form.get("group"));
                reports.add(new JSONObject().put("by", me.uid).put("group", form.get("group")).put("reason", form.get("reason")));
                return success();
            case "/1/group/invite_url": {
                Group g = member(group(form.get("group")), me);
                String url = "nakamapapp-" + me.clientId + "://invited?uid=" + me.uid + "&group=" + g.uid;
                inviteUrls.add(url);
                return new JSONObject().put("url", url).put("title", g.name);
            }
            case "/1/group/members": {
                Group g = ownGroup(form.get("uid"), me);
                for (User u : users(form)) if (!g.members.contains(u)) g.members.add(u);
                return success();
            }
            case "/1/group/kick": {
                Group g = ownGroup(form.get("uid"), me);
                for (User u : users(form)) if (u != me) g.members.remove(u);
                return success();
            }
            case "/1/group/part":
                for (String uid : require(form, "groups").split(",")) member(group(uid), me).members.remove(me);
                return success();
            case "/1/group/remove":
                for (String uid : require(form, "groups").split(",")) groups.remove(ownGroup(uid, me).uid);
                return success();
            case "/1/user/report":
                user(form.get("user"));
                reports.add(new JSONObject().put("by", me.uid).put("user", form.get("user")).put("reason", form.get("reason")));
                return success();
            case "/1/user/chat":
                return groupJson(direct(me, user(form.get("user"))), me, 0, 100);
            case "/1/invite":
                invite(me, user(form.get("uid")), form.get("group"));
                return success();
            case "/1/contacts/add":
                for (User u : users(form)) if (u != me) me.contacts.add(u);
                return success();
            case "/1/contacts/remove":
                for (User u : users(form)) me.contacts.remove(u);
                return success();
            case "/1/contacts/block":
                for (User u : users(form)) {
                    me.blocked.add(u);
                    me.contacts.remove(u);
                }
                return success();
            default:
                Matcher m = GROUP_PATH.matcher(path);
                if (m.matches()) return groupAction(group(m.group(1)), m.group(2) == null ? "" : m.group(2), me, form, files);
                throw new ApiError(404, "no such path: " + path);
        }
    }

    private Object groupAction(Group g, String action, User me, Map<String, String> form, Map<String, byte[]> files)
            throws ApiError, JSONException {
        switch (action) {
            case "":
                owner(g, me);
                if (form.containsKey("name")) g.name = form.get("name");
                if (form.containsKey("description")) g.description = form.get("description");
                g.updatedAt = System.currentTimeMillis();
                return groupJson(g, me, 0, 100);
            case "/members":
                if (!g.isPublic) member(g, me);
                return groupJson(g, me, number(form, "members_cursor", 0), number(form, "members_count", 100));
            case "/kick": {
                User target = user(form.get("target_user"));
                if (!owner(g, me).members.remove(target)) throw new ApiError(404, "not a member");
                announcePart(g, target);
                return success();
            }
            case "/part":
                member(g, me).members.remove(me);
                announcePart(g, me);
                return success();
            case "/remove":
                groups.remove(owner(g, me).uid);
                return success();
            case "/chats":
                member(g, me);
                if ("stamp".equals(form.get("image_type"))) form.put("image", stampImage(form.get("image")));
                return chatJson(post(g, me, form, files.get("image")), me);
            case "/chats/list": {
                if (!g.isPublic) member(g, me);
                JSONArray chats = new JSONArray();
                for (Chat c : g.chats) chats.put(chatJson(c, me));
                return groupJson(g, me, 0, 0).put("chats", chats);
            }
            case "/chats/remove":
                for (Chat c : g.chats) {
                    if (c.id.equals(form.get("id"))) {
                        if (c.user != me && g.owner != me) throw new ApiError(403, "not your chat");
                        g.chats.remove(c);
                        announceDeleted(g, c);
                        return success();
                    }
                }
                throw new ApiError(404, "no such chat");
            case "/wallpaper/remove":
                member(g, me).wallpaper = "";
                return new JSONObject().put("wallpaper", g.wallpaper);
            case "/icon":
                owner(g, me).icon = storeImage(files);
                return groupJson(g, me, 0, 100);
            case "/wallpaper":
                member(g, me).wallpaper = storeImage(files);
                return new JSONObject().put("wallpaper", g.wallpaper);
            case "/notice": {
                String type = require(form, "type");
                if (!type.equals("friends") && !type.equals("news")) throw new ApiError(400, "no such notice: " + type);
                Set<User> off = member(g, me).noticesOff.computeIfAbsent(type, t -> new LinkedHashSet<>());
                if ("1".equals(require(form, "enabled"))) off.remove(me);
                else off.add(me);
                return success().put("type", type).put("enabled", !off.contains(me));
            }
            default:
                throw new ApiError(404, "no such path: /1/group/" + g.uid + action);
        }
    }

    private JSONObject signUp(Map<String, String> form) throws ApiError, JSONException {
        String client = require(form, "client_id"), install = require(form, "install_id");
        require(form, "signature");
        for (User u : users.values()) {
            if (u.clientId.equals(client) && u.installId.equals(install)) {
                u.newUser = false;
                return userJson(u, u);
            }
        }
        User u = new User();
        u.uid = newId("u");
        u.token = UUID.randomUUID().toString();
        u.name = form.getOrDefault("name", "");
        u.clientId = client;
        u.installId = install;
        users.put(u.uid, u);
        tokens.put(u.token, u);
        return userJson(u, u);
    }

    private Group newGroup(String uid, String exId, String name, boolean isPublic, User owner) throws ApiError {
        if (uid != null && groups.containsKey(uid)) throw new ApiError(409, "group exists");
        Group g = new Group();
        g.uid = uid != null ? uid : newId("g");
        g.exId = exId;
        g.name = name;
        g.isPublic = isPublic;
        g.owner = owner;
        g.members.add(owner);
        g.updatedAt = System.currentTimeMillis();
        groups.put(g.uid, g);
        return g;
    }

    private Group join(User me, Map<String, String> form) throws ApiError, JSONException {
        Group g;
        String exId = form.get("group_ex_id");
        if (exId == null) {
            g = group(form.get("uid"));
            if (!g.isPublic && !g.members.contains(me)) throw new ApiError(403, "group is private");
        } else {
            g = null;
            for (Group each : groups.values()) if (exId.equals(each.exId)) g = each;
            if (g == null) {
                if (form.get("name") == null) throw new ApiError(404, "group with specified exid does not exist");
                return newGroup(null, exId, form.get("name"), false, me);
            }
        }
        if (!g.members.contains(me)) {
            g.members.add(me);
            Map<String, String> joined = new HashMap<>();
            joined.put("type", "join");
            joined.put("message", me.name + " joined");
            post(g, me, joined, null);
        }
        return g;
    }

    private Group direct(User me, User other) throws ApiError {
        if (other.blocked.contains(me)) throw new ApiError(403, "blocked");
        for (Group g : groups.values()) {
            if (g.direct && g.members.contains(me) && g.members.contains(other)) return g;
        }
        Group g = newGroup(null, null, "", false, me);
        g.direct = true;
        g.members.add(other);
        return g;
    }

    private void invite(User me, User inviter, String groupUid) throws ApiError {
        if (groupUid == null) {
            me.contacts.add(inviter);
            inviter.contacts.add(me);
        } else {
            Group g = member(group(groupUid), inviter);
            if (!g.members.contains(me)) g.members.add(me);
        }
    }

    private Chat post(Group g, User me, Map<String, String> form, byte[] picture) throws JSONException {
        Chat c = new Chat();
        c.id = newId("c");
        c.user = me;
        c.type = form.getOrDefault("type", "normal");
        c.message = form.getOrDefault("message", "");
        c.imageType = form.getOrDefault("image_type", picture == null ? "" : "picture");
        c.image = form.getOrDefault("image", "");
        if (picture != null) {
            images.put(c.id, picture);
            c.image = url() + "/images/" + c.id;
        }
        c.createdAt = System.currentTimeMillis();
        g.chats.add(c);
        g.updatedAt = c.createdAt;
        announce(g, c);
        return c;
    }

    private JSONArray groupList(User me, int page, int count) throws JSONException {
        List<Group> mine = new ArrayList<>();
        // Newest first: by update time, and by creation among groups updated in the same moment.
        for (Group g : groups.values()) if (g.members.contains(me)) mine.add(0, g);
        mine.sort((a, b) -> Long.compare(b.updatedAt, a.updatedAt));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * count; i >= 0 && i < Math.min(mine.size(), page * count); i++) {
            list.put(groupJson(mine.get(i), me, 0, 0));
        }
        return new JSONArray().put(new JSONObject().put("groups", list));
    }

    private JSONObject userJson(User u, User viewer) throws JSONException {
        JSONObject json = new JSONObject().put("uid", u.uid).put("name", u.name).put("description", u.description)
                .put("icon", u.icon).put("cover", u.cover).put("new_user", u.newUser);
        int contact = new ArrayList<>(viewer.contacts).indexOf(u);
        json.put("contact_id", contact < 0 ? -1 : contact + 1);
        return u == viewer ? json.put("token", u.token) : json;
    }

    /**
     * The group as the viewer sees it, with count members from the cursor.
     */
    private JSONObject groupJson(Group g, User viewer, int cursor, int count) throws JSONException {
        JSONArray page = new JSONArray();
        List<User> byUid = new ArrayList<>(g.members);
        byUid.sort((a, b) -> a.uid.compareTo(b.uid));
        int end = Math.min(g.members.size(), cursor + count);
        for (int i = cursor; i < end; i++) page.put(userJson(byUid.get(i), viewer));
        // A one-on-one group is named, for each of its members, after the other one.
        String name = g.name;
        if (g.direct) for (User u : g.members) if (u != viewer) name = u.name;
        return new JSONObject().put("uid", g.uid).put("name", name).put("description", g.description)
                .put("icon", g.icon).put("wallpaper", g.wallpaper).put("public", g.isPublic).put("can_accuse", g.isPublic)
                .put("stream_host", url()).put("relation", g.members.contains(viewer) ? "mine" : "none")
                .put("updated_at", g.updatedAt).put("owner", userJson(g.owner, viewer))
                .put("members_count", g.members.size()).put("members", page)
                .put("members_next_cursor", end < g.members.size() ? String.valueOf(end) : "0");
    }

    private JSONObject chatJson(Chat c, User viewer) throws JSONException {
        return new JSONObject().put("id", c.id).put("type", c.type).put("message", c.message)
                .put("image_type", c.imageType).put("image", c.image).put("created_at", c.createdAt)
                .put("user", userJson(c.user, viewer)).put("refers", refers(c.message));
    }

    /**
     * The groups and users whose uid the text holds; null (no key) for none.
     */
    private JSONArray refers(String text) throws JSONException {
        JSONArray refers = new JSONArray();
        for (Group g : groups.values()) {
            if (text.contains(g.uid)) refers.put(new JSONObject().put("type", "group").put("uid", g.uid).put("name", g.name).put("icon", ""));
        }
        for (User u : users.values()) {
            if (text.contains(u.uid)) refers.put(new JSONObject().put("type", "user").put("uid", u.uid).put("name", u.name).put("icon", ""));
        }
        return refers.length() == 0 ? null : refers;
    }

    private JSONArray stampSets() throws JSONException {
        JSONArray sets = new JSONArray();
        for (String[] set : STAMP_SETS) {
            JSONArray items = new JSONArray();
            for (int i = 2; i < set.length; i++) {
                String[] stamp = set[i].split(":");
                items.put(new JSONObject().put("uid", stamp[0]).put("meaning", stamp[1])
                        .put("image", url() + "/images/" + stamp[0]).put("state", Integer.parseInt(stamp[2])));
            }
            sets.put(new JSONObject().put("name", set[0]).put("icon", url() + "/images/" + set[2].split(":")[0]).put("items", items));
        }
        return sets;
    }

    /**
     * The image URL of a stamp on offer.
     */
    private String stampImage(String uid) throws ApiError {
        for (String[] set : STAMP_SETS) {
            for (int i = 2; i < set.length; i++) {
                String[] stamp = set[i].split(":");
                if (!stamp[0].equals(uid)) continue;
                if (!stamp[2].equals("1")) throw new ApiError(403, "this stamp is not on offer");
                return url() + "/images/" + uid;
            }
        }
        throw new ApiError(404, "no such stamp");
    }

    /**
     * Keeps the uploaded "image" and gives its URL.
     */
    private String storeImage(Map<String, byte[]> files) throws ApiError {
        byte[] picture = files.get("image");
        if (picture == null) throw new ApiError(400, "image is required");
        String id = newId("i");
        images.put(id, picture);
        return url() + "/images/" + id;
    }

    private static JSONObject success() throws JSONException {
        return new JSONObject().put("success", "1");
    }

    private String newId(String prefix) {
        return prefix + String.format("%07d", ++serial) + UUID.randomUUID().toString().substring(0, 8);
    }

    private static String require(Map<String, String> form, String key) throws ApiError {
        String value = form.get(key);
        if (value == null || value.isEmpty()) throw new ApiError(400, key + " is required");
        return value;
    }

    private static int number(Map<String, String> form, String key, int fallback) throws ApiError {
        try {
            return form.containsKey(key) ? Integer.parseInt(form.get(key)) : fallback;
        } catch (NumberFormatException e) {
            throw new ApiError(400, key + " is not a number");
        }
    }

    private User user(String uid) throws ApiError {
        User u = uid == null ? null : users.get(uid);
        if (u == null) throw new ApiError(404, "user not found");
        return u;
    }

    private List<User> users(Map<String, String> form) throws ApiError {
        List<User> list = new ArrayList<>();
        for (String uid : require(form, "users").split(",")) list.add(user(uid.trim()));
        return list;
    }

    private Group group(String uid) throws ApiError {
        Group g = uid == null ? null : groups.get(uid);
        if (g == null) throw new ApiError(404, "group not found");
        return g;
    }

    private static Group member(Group g, User u) throws ApiError {
        if (!g.members.contains(u)) throw new ApiError(403, "not a member of the group");
        return g;
    }

    private static Group owner(Group g, User u) throws ApiError {
        if (g.owner != u) throw new ApiError(403, "only the owner may do this");
        return g;
    }

    private Group ownGroup(String uid, User u) throws ApiError {
        return owner(group(uid), u);
    }

    /**
     * Reads a urlencoded or multipart/form-data body (and the query) into form; file parts go to
     * files by their names.
     */
    private static void readForm(HttpExchange exchange, Map<String, String> form, Map<String, byte[]> files) throws IOException {
        byte[] data = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        decode(exchange.getRequestURI().getRawQuery(), form);
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!type.startsWith("multipart/form-data") || !boundary.find()) {
            decode(new String(data, StandardCharsets.UTF_8), form);
            return;
        }
        byte[] delimiter = ("\r\n--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        // Prefixing CRLF lets the first delimiter match like the others.
        data = concat("\r\n".getBytes(StandardCharsets.ISO_8859_1), data);
        int part = indexOf(data, delimiter, 0);
        while (part >= 0) {
            int start = part + delimiter.length + 2;
            int next = indexOf(data, delimiter, start);
            int headersEnd = indexOf(data, blank, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) break;
            String headers = new String(data, start, headersEnd - start, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(headers);
            byte[] content = Arrays.copyOfRange(data, headersEnd + blank.length, next);
            if (name.find()) {
                if (headers.contains("filename=")) files.put(name.group(1), content);
                else form.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            part = next;
        }
    }

    private static void decode(String query, Map<String, String> form) throws IOException {
        if (query == null) return;
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
