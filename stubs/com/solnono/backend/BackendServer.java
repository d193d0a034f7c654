// Stand-in for the app's backend server: a small REST and web server on 127.0.0.1, started in process.
package com.solnono.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.solnono.backend.BackendState.Application;
import com.solnono.backend.BackendState.Campaign;
import com.solnono.backend.BackendState.ChatGroup;
import com.solnono.backend.BackendState.City;
import com.solnono.backend.BackendState.Fail;
import com.solnono.backend.BackendState.Image;
import com.solnono.backend.BackendState.Notice;
import com.solnono.backend.BackendState.Post;
import com.solnono.backend.BackendState.Rating;
import com.solnono.backend.BackendState.Reply;
import com.solnono.backend.BackendState.School;
import com.solnono.backend.BackendState.Session;
import com.solnono.backend.BackendState.User;
import com.tencent.ImServerApi;
import com.tencent.TIMGroupManager;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The backend stand-in. {@link #start()} serves the app's REST endpoints, the captcha image,
 * stored images and the web pages on an ephemeral loopback port, and points the app at it through
 * the system property {@code server_base_url}; {@link #state()} gives tests the codes it issued.
 * Every REST answer is the envelope {successful, result, code, errors, status, message, content};
 * a refusal is successful=false with its status and message (HTTP 200), an unknown path HTTP 404.
 */
public class BackendServer {
    static final String PROPERTY = "server_base_url";

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A response that is not an envelope: an image, a page or a redirect. */
    static class Raw {
        final int code;
        final String type;
        final byte[] bytes;

        Raw(int code, String type, byte[] bytes) {
            this.code = code;
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** One request: path variables, query, form and JSON parameters, cookies, response headers. */
    static class Req {
        String method, path;
        String[] vars;
        final Map<String, List<String>> params = new HashMap<>();
        final Map<String, String> cookies = new HashMap<>();
        byte[] body;
        JsonNode json;
        Headers in, out;

        String param(String name) {
            List<String> v = params.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        List<String> all(String name) {
            List<String> v = params.get(name);
            return v == null ? Collections.<String>emptyList() : v;
        }

        long id(int i) {
            try {
                return Long.parseLong(vars[i]);
            } catch (NumberFormatException e) {
                throw new Fail(4004, "不存在: " + vars[i]);
            }
        }

        long num(String name, long def) {
            String s = param(name);
            try {
                return s == null || s.isEmpty() ? def : (long) Double.parseDouble(s);
            } catch (NumberFormatException e) {
                throw new Fail(4000, "参数错误: " + name);
            }
        }

        double real(String name) {
            try {
                return Double.parseDouble(String.valueOf(param(name)));
            } catch (NumberFormatException e) {
                throw new Fail(4000, "参数错误: " + name);
            }
        }
    }

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final List<Object[]> ROUTES = new ArrayList<>(); // {method, pattern, handler}
    private static HttpServer server;
    private static ExecutorService executor;
    static volatile BackendState state;
    private static volatile String baseUrl;

    /** Starts a fresh server on its seed data and points the app at it; returns "http://127.0.0.1:port/". */
    public static synchronized String start() throws IOException {
        stop();
        state = new BackendState();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", BackendServer::serve);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty(PROPERTY, baseUrl);
        // The IM service starts afresh with the chat groups, as a backend makes them through the IM REST API.
        ImServerApi.reset();
        for (ChatGroup g : state.chatGroups) {
            TIMGroupManager.CreateGroupParam group = new TIMGroupManager.CreateGroupParam().setGroupId(g.groupId)
                    .setGroupName(g.name).setFaceUrl(img(g.image));
            if (g.schoolId != null) {
                group.setCustomInfo("schoolId", String.valueOf(g.schoolId).getBytes(StandardCharsets.UTF_8))
                        .setCustomInfo("schoolName", school(g.schoolId).name.getBytes(StandardCharsets.UTF_8));
            }
            ImServerApi.createGroup("admin", group);
        }
        return baseUrl;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            System.clearProperty(PROPERTY);
        }
    }

    public static BackendState state() {
        return state;
    }

    public static String baseUrl() {
        return baseUrl;
    }

    /** For the IM stand-in: whether the running server issued this user signature to the identifier. */
    public static boolean checkImSig(String identifier, String userSig) {
        BackendState s = state;
        return s != null && s.checkImSig(identifier, userSig);
    }

    // ---- HTTP ----

    private static void serve(HttpExchange ex) throws IOException {
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getPath();
            r.in = ex.getRequestHeaders();
            r.out = ex.getResponseHeaders();
            r.body = readAll(ex.getRequestBody());
            parseForm(r, ex.getRequestURI().getRawQuery());
            String type = r.in.getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(r, new String(r.body, StandardCharsets.UTF_8));
            } else if (type != null && type.contains("json") && r.body.length > 0) {
                r.json = JSON.readTree(r.body);
                for (Iterator<Map.Entry<String, JsonNode>> it = r.json.fields(); it.hasNext(); ) {
                    Map.Entry<String, JsonNode> e = it.next();
                    if (e.getValue().isValueNode() && !e.getValue().isNull() && !r.params.containsKey(e.getKey())) {
                        r.params.put(e.getKey(), new ArrayList<>(Collections.singletonList(e.getValue().asText())));
                    }
                }
            }
            String cookieHeader = r.in.getFirst("Cookie");
            if (cookieHeader != null) {
                for (String c : cookieHeader.split(";")) {
                    int eq = c.indexOf('=');
                    if (eq > 0) {
                        r.cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
                    }
                }
            }
            Handler handler = null;
            boolean known = false;
            for (Object[] route : ROUTES) {
                Matcher m = ((Pattern) route[1]).matcher(r.path);
                if (m.matches()) {
                    known = true;
                    if (((String) route[0]).contains(r.method)) {
                        handler = (Handler) route[2];
                        r.vars = new String[m.groupCount()];
                        for (int i = 0; i < r.vars.length; i++) {
                            r.vars[i] = m.group(i + 1);
                        }
                        break;
                    }
                }
            }
            if (handler == null) {
                int code = known ? 405 : 404;
                send(ex, code, "application/json", envelope(false, "error", code, known ? "Method Not Allowed" : "Not Found", null));
                return;
            }
            Object result;
            BackendState s = state;
            try {
                synchronized (s) {
                    result = handler.handle(r);
                }
            } catch (Fail f) {
                result = f;
            }
            if (result instanceof Raw) {
                send(ex, ((Raw) result).code, ((Raw) result).type, ((Raw) result).bytes);
            } else if (result instanceof Fail) {
                Fail f = (Fail) result;
                send(ex, 200, "application/json", envelope(false, f.status == 2018 ? "login" : "error", f.status, f.getMessage(), null));
            } else {
                send(ex, 200, "application/json", envelope(true, "success", 200, null, result));
            }
        } catch (Exception e) {
            send(ex, 500, "application/json", envelope(false, "error", 500, String.valueOf(e), null));
        } finally {
            ex.close();
        }
    }

    private static byte[] envelope(boolean ok, String result, int status, String message, Object content) throws IOException {
        return JSON.writeValueAsBytes(map("successful", ok, "result", result, "code", status,
                "errors", message == null ? new String[0] : new String[]{message}, "status", status,
                "message", message, "content", content));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type.startsWith("text/") || type.endsWith("json") ? type + "; charset=utf-8" : type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            ex.getResponseBody().write(bytes);
        }
    }

    private static void parseForm(Req r, String raw) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            List<String> values = r.params.get(k);
            if (values == null) {
                r.params.put(k, values = new ArrayList<>());
            }
            values.add(v);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void route(String methods, String path, Handler handler) {
        ROUTES.add(new Object[]{methods, Pattern.compile(path.replace("{}", "([^/]+)")), handler});
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    // ---- pictures ----

    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111", "111001111001111",
            "101101111001001", "111100111001111", "111100111101111", "111001010010010", "111101111101111", "111101111001111"};

    /** A small PNG of one colour ("#rrggbb"), for seeded art. */
    static byte[] solidPng(String color) {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.parseInt(color.substring(1), 16);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        return png(image);
    }

    /** The captcha digits drawn as blocks with a few noise dots, so no font is needed. */
    static byte[] captchaPng(String text) {
        int cell = 4;
        BufferedImage image = new BufferedImage(text.length() * 4 * cell + 2 * cell, 7 * cell, BufferedImage.TYPE_INT_RGB);
        Random random = new Random();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, random.nextInt(12) == 0 ? 0x999999 : 0xF4F4F4);
            }
        }
        for (int i = 0; i < text.length(); i++) {
            String glyph = DIGITS[text.charAt(i) - '0'];
            for (int b = 0; b < 15; b++) {
                if (glyph.charAt(b) == '1') {
                    for (int dy = 0; dy < cell; dy++) {
                        for (int dx = 0; dx < cell; dx++) {
                            image.setRGB(cell + (i * 4 + b % 3) * cell + dx, cell + (b / 3) * cell + dy, 0x2255AA);
                        }
                    }
                }
            }
        }
        return png(image);
    }

    private static byte[] png(BufferedImage image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Height over width of a stored image, for a thread thumbnail; 0.75 when it is no picture ImageIO reads. */
    private static float ratio(String imageId) {
        Image image = state.images.get(imageId);
        try {
            BufferedImage read = image == null ? null : ImageIO.read(new ByteArrayInputStream(image.bytes));
            return read == null ? 0.75f : (float) read.getHeight() / read.getWidth();
        } catch (IOException e) {
            return 0.75f;
        }
    }

    // ---- shared pieces ----

    static String url(String path) {
        if (path == null || path.startsWith("http")) {
            return path;
        }
        return baseUrl + (path.startsWith("/") ? path.substring(1) : path);
    }

    static String img(String id) {
        return id == null || id.isEmpty() ? null : url("/images/" + id);
    }

    static String nick(User u) {
        return u == null ? null : u.persona.get("nickname");
    }

    static String avatar(User u) {
        return u == null ? null : url(u.persona.get("avatarUrlSmall"));
    }

    static String shortOf(String content) {
        String plain = content == null ? "" : content.replaceAll("<[^>]*>", "");
        return plain.length() > 60 ? plain.substring(0, 60) + "…" : plain;
    }

    static long ms(long ts) {
        return ts > 100_000_000_000_000L ? ts / 1000 : ts; // µs, as the dynamic tab keeps them
    }

    static User userOf(String uid) {
        try {
            return state.users.get(Long.parseLong(uid));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The user of the yqt_token cookie, or null without one; an ended session answers 2018. */
    static User viewer(Req r) {
        Session s = state.session(r.cookies.get("yqt_token"));
        return s == null ? null : state.users.get(s.uid);
    }

    /** The signed-in user, for writes that name no user. */
    static User me(Req r) {
        User u = viewer(r);
        if (u == null) {
            throw new Fail(2018, "请先登录");
        }
        return u;
    }

    /** The user a write names in its path; a signed-in caller must be that user. */
    static User actor(Req r, String uid) {
        User named = userOf(uid);
        User signedIn = viewer(r);
        if (named == null || signedIn != null && signedIn != named) {
            throw new Fail(2018, "请先登录");
        }
        return named;
    }

    static Map<String, Object> paged(Req r, String key, List<?> all) {
        int start = (int) Math.min(Math.max(r.num("rowStart", 0), 0), all.size());
        int end = (int) Math.min(start + Math.max(r.num("rowNum", all.size()), 0), all.size());
        return map(key, new ArrayList<>(all.subList(start, end)), "hasMore", end < all.size(), "total", all.size());
    }

    static String required(Req r, String name) {
        String v = r.param(name);
        if (v == null || v.trim().isEmpty()) {
            throw new Fail(4000, "缺少内容: " + name);
        }
        return v;
    }

    static List<String> imageIds(Req r) {
        List<String> ids = new ArrayList<>();
        for (JsonNode id : r.json == null ? JSON.createArrayNode() : r.json.path("imageIds")) {
            if (!state.images.containsKey(id.asText())) {
                throw new Fail(4000, "图片不存在: " + id.asText());
            }
            ids.add(id.asText());
        }
        return ids;
    }

    static Map<String, Object> upload(Req r) {
        if (r.body.length == 0) {
            throw new Fail(4000, "图片为空");
        }
        String id = state.saveImage(r.body, r.in.getFirst("Content-Type"));
        return map("imageId", id, "url", img(id));
    }

    static Map<String, Object> userBrief(User u) {
        return map("uid", u == null ? 0 : u.uid, "username", nick(u), "avatarUrl", avatar(u));
    }

    static Map<String, Object> thread(Post p) {
        String first = p.imageIds.isEmpty() ? null : p.imageIds.get(0);
        List<String> urls = new ArrayList<>();
        for (String id : p.imageIds) {
            urls.add(img(id));
        }
        return map("tid", p.tid, "uid", p.uid, "gid", p.gid, "typeId", p.recType == 0 ? 1 : p.recType, "rec", p.recType != 0, "threadType", p.threadType,
                "schoolId", p.schoolId, "title", p.title, "content", p.content, "contentShort", shortOf(p.content),
                "replyCount", p.replies.size(), "enabled", true, "imageUrls", urls,
                "thumbnail", first == null ? null : map("url", img(first), "ratio", ratio(first)),
                "user", userBrief(state.users.get(p.uid)), "createTs", p.createTs, "updateTs", p.lastReplyTs,
                "lastReplyTs", p.lastReplyTs);
    }

    /** Threads newest activity first, as their list JSON. */
    static List<Object> threads(Iterable<Post> posts, Predicate<Post> keep) {
        List<Post> list = new ArrayList<>();
        for (Post p : posts) {
            if (keep.test(p)) {
                list.add(p);
            }
        }
        list.sort((a, b) -> Long.compare(b.lastReplyTs, a.lastReplyTs));
        List<Object> out = new ArrayList<>();
        for (Post p : list) {
            out.add(thread(p));
        }
        return out;
    }

    static Post post(long tid) {
        Post p = state.posts.get(tid);
        if (p == null) {
            throw new Fail(4004, "帖子不存在");
        }
        return p;
    }

    static School school(long sid) {
        School s = state.schools.get(sid);
        if (s == null) {
            throw new Fail(4004, "学校不存在");
        }
        return s;
    }

    static int chatGroupCount(School s) {
        int n = 0;
        for (ChatGroup g : state.chatGroups) {
            n += g.schoolId != null && g.schoolId == s.id ? 1 : 0;
        }
        return n;
    }

    static Map<String, Object> schoolJson(School s) {
        return map("id", s.id, "name", s.name, "address", s.address, "thumbnailUrl", img(s.image), "type", s.type,
                "basicTags", s.basicTags, "chatGroupCount", chatGroupCount(s), "location", s.location);
    }

    /** Stores a reply to a thread (or topic), and tells the author and the replied-to user. */
    static Object replyToPost(Req r, long tid) {
        User me = me(r);
        Post p = post(tid);
        Reply reply = newReply(r, me, p.replies);
        p.lastReplyTs = reply.createTs;
        String link = "/education/post/" + p.gid + "/" + p.tid;
        if (p.uid != me.uid) {
            state.notice(state.inbox, p.uid, me.uid, nick(me) + " 回复了你的帖子《" + p.title + "》", link);
        }
        for (Reply to : p.replies) {
            if (String.valueOf(to.rid).equals(reply.replyToRid) && to.uid != me.uid && to.uid != p.uid) {
                state.notice(state.inbox, to.uid, me.uid, nick(me) + " 回复了你的评论", link);
            }
        }
        return map("rid", reply.rid);
    }

    static Reply newReply(Req r, User me, List<Reply> replies) {
        Reply reply = new Reply();
        reply.content = required(r, "content");
        reply.replyToRid = r.param("replyToRid");
        if (reply.replyToRid != null) {
            boolean found = false;
            for (Reply to : replies) {
                found |= String.valueOf(to.rid).equals(reply.replyToRid);
            }
            if (!found) {
                throw new Fail(4004, "回复的评论不存在");
            }
        }
        reply.imageUrls.addAll(r.all("imageUrls"));
        reply.rid = state.nextRid++;
        reply.uid = me.uid;
        reply.createTs = System.currentTimeMillis();
        replies.add(reply);
        return reply;
    }

    static Object rate(Req r, String target, long schoolForNews) {
        User me = me(r);
        Rating rating = new Rating();
        rating.content = required(r, "content");
        rating.imageIds.addAll(imageIds(r));
        rating.rid = state.nextRid++;
        rating.uid = me.uid;
        rating.target = target;
        rating.createTs = System.currentTimeMillis();
        state.ratings.add(rating);
        if (schoolForNews > 0) {
            state.notice(state.schoolNews, schoolForNews, me.uid, nick(me) + " 点评了" + school(schoolForNews).name,
                    "/education/schoolDetail/" + schoolForNews);
        }
        return map("rid", rating.rid);
    }

    static Object replyToRating(Req r, String target, long rid) {
        User me = me(r);
        for (Rating rating : state.ratings) {
            if (rating.rid == rid && rating.target.equals(target)) {
                Reply reply = newReply(r, me, rating.replies);
                if (rating.uid != me.uid) {
                    state.notice(state.inbox, rating.uid, me.uid, nick(me) + " 回复了你的点评", null);
                }
                return map("rid", reply.rid);
            }
        }
        throw new Fail(4004, "点评不存在");
    }

    static Map<String, Object> loginContent(Req r, User u, boolean newUser) {
        Session s = state.newSession(u);
        r.out.add("Set-Cookie", "yqt_token=" + s.token + "; Path=/");
        r.out.add("Set-Cookie", "uid=" + u.uid + "; Path=/");
        return map("newUser", newUser,
                "session", map("token", s.token, "level", 1, "uid", u.uid, "createTs", s.createTs, "expirationTs", s.expirationTs),
                "user", map("uid", u.uid, "weixinUid", u.weixinUid, "weiboUid", u.weiboUid, "qqUid", u.qqUid,
                        "nickname", nick(u), "nicknameSet", u.nicknameSet, "mainUsername", u.phone,
                        "avatarUrlLarge", url(u.persona.get("avatarUrlLarge")), "avatarUrlNormal", url(u.persona.get("avatarUrlNormal")),
                        "avatarUrlSmall", url(u.persona.get("avatarUrlSmall")), "createTs", u.createTs, "updateTs", u.updateTs,
                        "enabled", true));
    }

    static Map<String, Object> persona(User u) {
        Map<String, Object> attributes = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : u.persona.entrySet()) {
            attributes.put(e.getKey(), e.getKey().startsWith("avatarUrl") ? url(e.getValue()) : e.getValue());
        }
        return map("uid", u.uid, "attributes", attributes);
    }

    static List<Object> people(Map<Long, Long> uids, User viewer) {
        List<Long> ids = new ArrayList<>(uids.keySet());
        Collections.reverse(ids);
        List<Object> out = new ArrayList<>();
        for (long uid : ids) {
            User u = state.users.get(uid);
            out.add(map("uid", uid, "field1", nick(u), "field3", avatar(u),
                    "followed", viewer != null && viewer.following.containsKey(uid)));
        }
        return out;
    }

    static Map<Long, Long> followers(User u) {
        Map<Long, Long> out = new LinkedHashMap<>();
        for (User other : state.users.values()) {
            if (other.following.containsKey(u.uid)) {
                out.put(other.uid, other.following.get(u.uid));
            }
        }
        return out;
    }

    static Map<String, Object> favorite(User owner, long tid) {
        Post p = state.posts.get(tid);
        User a = p == null ? null : state.users.get(p.uid);
        return map("itemId", tid, "itemType", 1, "title", p == null ? null : p.title,
                "contentShort", p == null ? null : shortOf(p.content),
                "thumbnailUrl", p == null || p.imageIds.isEmpty() ? null : img(p.imageIds.get(0)),
                "author", map("nickname", nick(a), "avatarUrlSmall", avatar(a),
                        "avatarUrlNormal", a == null ? null : url(a.persona.get("avatarUrlNormal")),
                        "avatarUrlLarge", a == null ? null : url(a.persona.get("avatarUrlLarge"))),
                "createTs", owner.favorites.get(tid));
    }

    static List<Object> favorites(User u, String keyword) {
        List<Long> tids = new ArrayList<>(u.favorites.keySet());
        Collections.reverse(tids);
        List<Object> out = new ArrayList<>();
        for (long tid : tids) {
            Post p = state.posts.get(tid);
            if (keyword == null || p != null && (p.title.contains(keyword) || p.content.contains(keyword))) {
                out.add(favorite(u, tid));
            }
        }
        return out;
    }

    static Object applications(Req r, boolean current) {
        User u = userOf(r.vars[0]);
        long ts = ms(r.num("ts", System.currentTimeMillis()));
        List<Object> out = new ArrayList<>();
        for (int i = state.applications.size() - 1; i >= 0; i--) {
            Application a = state.applications.get(i);
            Campaign c = state.campaigns.get(a.cid);
            if (u != null && a.uid == u.uid && c != null && (c.endTs >= ts) == current) {
                out.add(map("cid", c.cid, "campaignName", c.name, "campaignThumbnail", img(c.image), "status", a.status,
                        "startTs", c.startTs, "endTs", c.endTs));
            }
        }
        return paged(r, "applications", out);
    }

    static long count(List<Notice> notices, Predicate<Notice> keep) {
        long n = 0;
        for (Notice notice : notices) {
            n += keep.test(notice) ? 1 : 0;
        }
        return n;
    }

    static Object recItems(Req r, long recId) {
        String city = r.param("locationCode");
        List<Object> items = new ArrayList<>();
        if (recId == 10034) {
            for (ChatGroup g : state.chatGroups) {
                if (g.rec && g.city.equals(city)) {
                    items.add(map("itemType", 0, "itemId", g.groupId, "title", g.name, "imageUrl1", img(g.image)));
                }
            }
            return map("items", items);
        }
        if (recId != 10000 && recId != 10002 && recId != 10016) {
            throw new Fail(4004, "推荐位不存在");
        }
        for (JsonNode n : state.recs.path(city == null ? "" : city).path(String.valueOf(recId))) {
            items.add(map("itemType", n.path("itemType").asInt(), "itemId", n.path("itemId").asLong(),
                    "title", n.path("title").asText(), "imageUrl1", img(n.path("image").asText(null))));
        }
        return map("items", items);
    }

    static Object recommendUsers(Req r) {
        if (r.id(0) != 10042) {
            throw new Fail(4004, "推荐位不存在");
        }
        String city = r.param("locationCode");
        final String seed = r.param("seed") == null ? "" : r.param("seed");
        User viewer = viewer(r);
        if (viewer == null) {
            viewer = userOf(r.param("uid"));
        }
        List<User> candidates = new ArrayList<>();
        for (User u : state.users.values()) {
            if (city == null || city.isEmpty() || u.city == null || u.city.equals(city)) {
                candidates.add(u);
            }
        }
        candidates.sort((a, b) -> Integer.compare((seed + a.uid).hashCode(), (seed + b.uid).hashCode()));
        List<Object> items = new ArrayList<>();
        for (User u : candidates) {
            items.add(map("uid", u.uid, "followed", viewer != null && viewer.following.containsKey(u.uid),
                    "field1", nick(u), "field3", avatar(u)));
        }
        return paged(r, "items", items);
    }

    static Object follow(Req r) {
        User me = actor(r, r.vars[0]);
        long target = r.num("uidFollowing", 0);
        User other = state.users.get(target);
        if (other == null) {
            return map("result", false, "tipMsg", "用户不存在");
        }
        if (other == me) {
            return map("result", false, "tipMsg", "不能关注自己");
        }
        if (r.num("followType", 1) == 0) {
            me.following.remove(target);
            return map("result", true, "tipMsg", "已取消关注");
        }
        if (!me.following.containsKey(target)) {
            me.following.put(target, System.currentTimeMillis());
            state.notice(state.inbox, target, me.uid, nick(me) + " 关注了你", "/education/profileView/" + me.uid);
        }
        return map("result", true, "tipMsg", "关注成功");
    }

    static Object nearest(Req r) {
        final double lat = r.real("lat"), lng = r.real("lng");
        double radius = r.param("radius") == null ? 30000 : r.real("radius");
        List<Object[]> found = new ArrayList<>();
        for (School s : state.schools.values()) {
            double dLat = Math.toRadians(s.lat - lat), dLng = Math.toRadians(s.lng - lng);
            double h = Math.pow(Math.sin(dLat / 2), 2)
                    + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(s.lat)) * Math.pow(Math.sin(dLng / 2), 2);
            double metres = 2 * 6371000 * Math.asin(Math.sqrt(h));
            if (metres <= radius) {
                found.add(new Object[]{(int) Math.round(metres), s});
            }
        }
        found.sort((a, b) -> Integer.compare((Integer) a[0], (Integer) b[0]));
        List<Object> out = new ArrayList<>();
        for (Object[] f : found) {
            out.add(map("distance", f[0], "school", schoolJson((School) f[1])));
        }
        return paged(r, "schools", out);
    }

    static Object location(Req r) {
        String code = r.vars[0];
        boolean withSub = !"false".equals(r.param("withSub"));
        for (City c : state.cities) {
            List<Object> subs = new ArrayList<>();
            for (String[] d : c.districts) {
                if (d[0].equals(code)) {
                    return map("name", d[1], "code", d[0], "subLocations", subs);
                }
                subs.add(map("name", d[1], "code", d[0]));
            }
            if (c.code.equals(code)) {
                return map("name", c.name, "code", c.code, "subLocations", withSub ? subs : new ArrayList<>());
            }
        }
        throw new Fail(4004, "地区不存在");
    }

    // ---- endpoints ----

    static {
        route("GET POST", "/v1/social/groups/{}/threads", r -> {
            final int gid = (int) r.id(0);
            if (!state.groups.containsKey(gid)) {
                throw new Fail(4004, "圈子不存在");
            }
            if (r.method.equals("POST")) {
                User me = me(r);
                String type = r.param("threadType");
                boolean known = type == null || type.isEmpty();
                for (String[] t : state.groups.get(gid).threadTypes) {
                    known |= t[0].equals(type);
                }
                if (!known) {
                    throw new Fail(4000, "帖子类型无效");
                }
                Post p = new Post();
                p.tid = state.nextTid++;
                p.gid = gid;
                p.uid = me.uid;
                p.threadType = type;
                p.schoolId = r.param("schoolId");
                p.title = r.param("title") == null ? "" : r.param("title");
                p.content = required(r, "content");
                p.imageIds.addAll(imageIds(r));
                p.createTs = p.lastReplyTs = System.currentTimeMillis();
                state.posts.put(p.tid, p);
                for (String sid : p.schoolId == null ? new String[0] : p.schoolId.split(",")) {
                    School s = schoolOf(sid.trim());
                    if (s != null) {
                        state.notice(state.schoolNews, s.id, me.uid, nick(me) + " 发布了关于" + s.name + "的帖子《" + p.title + "》",
                                "/education/post/" + gid + "/" + p.tid);
                    }
                }
                return map("tid", p.tid);
            }
            final String type = r.param("threadType");
            return paged(r, "threads", threads(state.posts.values(),
                    p -> p.gid == gid && (type == null || type.isEmpty() || type.equals(p.threadType))));
        });
        route("POST", "/v1/social/groups/{}/threads/upload", r -> {
            me(r);
            return upload(r);
        });
        route("GET", "/v1/social/groups/{}/threads/{}/favorites/count", r -> {
            User viewer = viewer(r);
            List<Object> items = new ArrayList<>();
            for (String tid : r.vars[1].split(",")) {
                long id;
                try {
                    id = Long.parseLong(tid.trim());
                } catch (NumberFormatException e) {
                    continue;
                }
                long count = 0;
                for (User u : state.users.values()) {
                    count += u.favorites.containsKey(id) ? 1 : 0;
                }
                items.add(map("itemType", 1, "itemId", id, "count", count,
                        "favorite", viewer != null && viewer.favorites.containsKey(id)));
            }
            return map("items", items);
        });
        route("POST", "/v1/social/groups/{}/threads/{}/replies", r -> replyToPost(r, r.id(1)));
        route("POST", "/v1/social/topics/{}/replies", r -> replyToPost(r, r.id(0)));
        route("GET", "/v1/social/groups/{}", r -> {
            BackendState.Group g = state.groups.get((int) r.id(0));
            if (g == null) {
                throw new Fail(4004, "圈子不存在");
            }
            List<Object> types = new ArrayList<>();
            for (String[] t : g.threadTypes) {
                types.add(map("name", t[1], "code", t[0]));
            }
            return map("gid", g.gid, "name", g.name, "groupThreadTypes", types);
        });
        route("GET", "/v1/social/groups/{}/featured_threads", r -> {
            final long gid = r.id(0);
            return paged(r, "threads", threads(state.posts.values(), p -> p.gid == gid && p.featured));
        });
        route("GET", "/v1/users/{}/threads", r -> {
            final long uid = r.id(0);
            return paged(r, "threads", threads(state.posts.values(), p -> p.uid == uid));
        });
        route("GET", "/v1/favorites/users/{}/threads", r -> {
            User u = userOf(r.vars[0]);
            Map<String, Object> page = paged(r, "items", u == null ? new ArrayList<>() : favorites(u, null));
            page.put("totalCount", page.get("total"));
            return page;
        });
        route("GET", "/v1/favorites/users/{}/search", r -> {
            User u = userOf(r.vars[0]);
            String keyword = r.param("keyword") == null ? "" : r.param("keyword").trim();
            return paged(r, "items", u == null ? new ArrayList<>() : favorites(u, keyword));
        });
        route("DELETE", "/v1/favorites/users/{}/threads/{}", r -> {
            User u = actor(r, r.vars[0]);
            if (u.favorites.remove(r.id(1)) == null) {
                throw new Fail(4004, "没有收藏这个帖子");
            }
            return map();
        });
        route("GET", "/v1/rec/static/{}/items", r -> recItems(r, r.id(0)));
        route("GET", "/v1/rec/{}/items", BackendServer::recommendUsers);
        route("GET", "/v1/social/users/{}/followed_schools", r -> {
            User u = userOf(r.vars[0]);
            List<Long> sids = u == null ? new ArrayList<Long>() : new ArrayList<>(u.followedSchools.keySet());
            Collections.reverse(sids);
            List<Object> out = new ArrayList<>();
            for (long sid : sids) {
                Map<String, Object> s = schoolJson(school(sid));
                s.put("createTs", u.followedSchools.get(sid));
                out.add(s);
            }
            return paged(r, "schools", out);
        });
        route("GET", "/v1/social/users/{}/followed_schools/{}/exist", r -> {
            User u = userOf(r.vars[0]);
            Map<String, Object> out = new LinkedHashMap<>();
            for (String sid : r.vars[1].split(",")) {
                School s = schoolOf(sid.trim());
                out.put(sid.trim(), u != null && s != null && u.followedSchools.containsKey(s.id));
            }
            return out;
        });
        route("PUT", "/v1/social/users/{}/followed_schools/{}", r -> {
            User u = actor(r, r.vars[0]);
            for (String sid : r.vars[1].split(",")) {
                School s = schoolOf(sid.trim());
                if (s == null) {
                    throw new Fail(4004, "学校不存在");
                }
                if (!u.followedSchools.containsKey(s.id)) {
                    u.followedSchools.put(s.id, System.currentTimeMillis());
                }
            }
            return map();
        });
        route("GET", "/v1/search/school", r -> {
            String keyword = r.param("keyword") == null ? "" : r.param("keyword").trim();
            String location = r.param("location");
            List<Object> out = new ArrayList<>();
            for (School s : state.schools.values()) {
                if (s.name.contains(keyword) && (location == null || location.isEmpty()
                        || location.equals(s.city) || location.equals(s.location))) {
                    out.add(schoolJson(s));
                }
            }
            return paged(r, "items", out);
        });
        route("GET", "/v1/search/social", r -> {
            final String keyword = r.param("keyword") == null ? "" : r.param("keyword").trim();
            List<Object> out = threads(state.posts.values(), p -> p.title.contains(keyword) || p.content.contains(keyword));
            for (Object t : out) {
                ((Map<String, Object>) t).put("tid", String.valueOf(((Map<?, ?>) t).get("tid")));
            }
            return paged(r, "items", out);
        });
        route("GET", "/v1/inbox/{}/messages/unread/count", r -> {
            final long uid = r.id(0);
            final long from = ms(r.num("fromTs", 0));
            return map("count", count(state.inbox, n -> n.to == uid && n.ts > from));
        });
        route("GET", "/v1/timelines/{}/schools/unread", r -> {
            final User u = userOf(r.vars[0]);
            final long after = ms(r.num("afterTs", 0));
            return map("count", u == null ? 0 : count(state.schoolNews,
                    n -> u.followedSchools.containsKey(n.to) && n.fromUid != u.uid && n.ts > after));
        });
        route("POST", "/v1/basedata/schools/{}/public_ratings", r -> rate(r, "school:" + school(r.id(0)).id, r.id(0)));
        route("POST", "/v1/basedata/schools/{}/public_ratings/upload", r -> {
            me(r);
            school(r.id(0));
            return upload(r);
        });
        route("POST", "/v1/basedata/schools/{}/public_ratings/{}/replies", r -> replyToRating(r, "school:" + r.id(0), r.id(1)));
        route("GET PUT", "/v1/persona/users/{}/profile", r -> {
            if (r.method.equals("GET")) {
                User u = userOf(r.vars[0]);
                if (u == null) {
                    throw new Fail(4004, "用户不存在");
                }
                return persona(u);
            }
            User u = actor(r, r.vars[0]);
            String grade = r.param("grade");
            if (grade != null && !grade.matches("[1-6]")) {
                throw new Fail(4000, "年级须为1到6");
            }
            for (Map.Entry<String, List<String>> e : r.params.entrySet()) {
                if (!e.getKey().startsWith("avatarUrl")) {
                    u.persona.put(e.getKey(), e.getValue().get(0));
                }
            }
            u.nicknameSet |= r.param("nickname") != null;
            u.updateTs = System.currentTimeMillis();
            return map();
        });
        route("POST", "/v1/accounts/main/{}/avatar", r -> {
            User u = actor(r, r.vars[0]);
            state.setAvatar(u, (String) upload(r).get("imageId"));
            return map("avatarUrlSmall", url(u.persona.get("avatarUrlSmall")), "avatarUrlNormal", url(u.persona.get("avatarUrlNormal")),
                    "avatarUrlLarge", url(u.persona.get("avatarUrlLarge")));
        });
        // result "login" when the token no longer holds; a live token gets its session cookie back
        route("POST", "/api/v2/users/login/token", r -> {
            if (state.sessions.get(r.param("accessToken")) == null) {
                throw new Fail(2018, "登录已失效，请重新登录");
            }
            r.out.add("Set-Cookie", "yqt_token=" + state.session(r.param("accessToken")).token + "; Path=/");
            return map();
        });
        route("GET", "/v1/accounts/check", r -> {
            BackendState.checkPhone(r.param("phone"));
            return map("result", state.userByPhone(r.param("phone")) != null);
        });
        route("GET", "/v1/accounts/captcha/need", r -> map("need", state.needCaptcha(device(r))));
        route("GET", "/v1/accounts/captcha", r -> {
            String session = state.newCaptcha(r.param("phone") == null ? "" : r.param("phone"));
            r.out.set("session", session);
            return new Raw(200, "image/png", captchaPng(state.captchas.get(session)[1]));
        });
        route("POST", "/v1/accounts/vcode", r -> {
            state.issueSmsCode(r.param("phone"), device(r), blank(r.param("session")), blank(r.param("captcha")));
            return map("phone", r.param("phone"), "expiresIn", 600);
        });
        route("POST", "/v1/accounts/login", r -> loginContent(r,
                state.login(r.param("phone"), r.param("password"), device(r), blank(r.param("session")), blank(r.param("captcha"))), false));
        route("POST", "/v1/accounts/register", r -> loginContent(r,
                state.register(r.param("phone"), r.param("password"), r.param("vcode")), true));
        route("POST PUT", "/v1/accounts/password", r -> loginContent(r,
                state.resetPassword(r.param("phone"), r.param("password"), r.param("vcode")), false));
        route("POST", "/v1/accounts/qq/app/oauth_login", r -> {
            required(r, "accessToken");
            return oauth(r, "qq", r.param("openId"));
        });
        route("POST", "/v1/accounts/weixin/app/oauth_login", r -> oauth(r, "weixin", r.param("code")));
        route("POST", "/v1/accounts/weibo/app/oauth_login", r -> {
            required(r, "accessToken");
            return oauth(r, "weibo", r.param("uid"));
        });
        route("POST", "/v1/accounts/phone/bind", r -> loginContent(r, state.bindPhone(me(r), r.param("phone"), r.param("vcode")), false));
        route("POST DELETE", "/v1/accounts/logout", r -> {
            Session s = state.sessions.get(r.param("token") != null ? r.param("token") : r.cookies.get("yqt_token"));
            if (s != null) {
                s.revoked = true;
            }
            r.out.add("Set-Cookie", "yqt_token=; Max-Age=0; Path=/");
            return map();
        });
        route("GET", "/v1/accounts/{}/im/sign", r -> {
            User u = userOf(r.vars[0]);
            User signedIn = viewer(r);
            if (u == null) {
                throw new Fail(4004, "用户不存在");
            }
            if (signedIn != null && signedIn != u) {
                throw new Fail(2018, "请先登录");
            }
            Object[] sig = state.issueImSig(u.uid);
            ImServerApi.setProfile(String.valueOf(u.uid), nick(u), avatar(u));
            return map("uid", u.uid, "sdkAppID", state.imSdkAppId, "usersig", sig[0], "createTs", sig[1], "expiresIn", sig[2]);
        });
        route("POST", "/v1/social/users/{}/following", BackendServer::follow);
        route("GET", "/v1/social/users/{}/following/count", r -> map("count", named(r).following.size()));
        route("GET", "/v1/social/users/{}/followers/count", r -> map("count", followers(named(r)).size()));
        route("GET", "/v1/social/users/{}/following", r -> {
            User u = named(r);
            User viewer = viewer(r);
            return paged(r, "items", people(u.following, viewer != null ? viewer : u));
        });
        route("GET", "/v1/social/users/{}/followers", r -> {
            User u = named(r);
            User viewer = viewer(r);
            return paged(r, "items", people(followers(u), viewer != null ? viewer : u));
        });
        // /nearest before /{}, which would also match it
        route("GET", "/v1/basedata/locations/{}", BackendServer::location);
        route("GET", "/v1/basedata/schools/nearest", BackendServer::nearest);
        route("GET", "/v1/basedata/schools/{}", r -> schoolJson(school(r.id(0))));
        route("GET", "/v1/basedata/schools/{}/chat_groups", r -> {
            School s = school(r.id(0));
            List<String> ids = new ArrayList<>();
            for (ChatGroup g : state.chatGroups) {
                if (g.schoolId != null && g.schoolId == s.id) {
                    ids.add(g.groupId);
                }
            }
            return map("groupIds", ids, "defaultGroupId", ids.isEmpty() ? null : ids.get(0));
        });
        route("POST", "/v1/marketing/campaigns/{}/public_ratings", r -> rate(r, "campaign:" + campaign(r.id(0)).cid, 0));
        route("POST", "/v1/marketing/campaigns/{}/public_ratings/upload", r -> {
            me(r);
            campaign(r.id(0));
            return upload(r);
        });
        route("POST", "/v1/marketing/campaigns/{}/public_ratings/{}/replies", r -> replyToRating(r, "campaign:" + r.id(0), r.id(1)));
        route("GET", "/v1/marketing/users/{}/applications/current", r -> applications(r, true));
        route("GET", "/v1/marketing/users/{}/applications/history", r -> applications(r, false));
        route("GET", "/v1/social/chat_groups", r -> {
            List<Object> out = new ArrayList<>();
            for (ChatGroup g : state.chatGroups) {
                if (r.param("locationCode") == null || g.city.equals(r.param("locationCode"))) {
                    out.add(map("groupId", g.groupId, "name", g.name, "avatarUrl", img(g.image)));
                }
            }
            return paged(r, "chatGroups", out);
        });
        route("GET", "/v1/basedata/cities", r -> {
            List<Object> out = new ArrayList<>();
            for (City c : state.cities) {
                out.add(map("name", c.name, "iconUrl", img(c.icon), "enabled", c.enabled, "location", c.code, "groupId", c.groupId));
            }
            return map("cities", out);
        });
        // device fingerprint: a report keeps its token, or is matched on its android id, or gets a new one
        route("POST", "/v1/devices/fingerprint", r -> {
            if (blank(r.param("appKey")) == null) {
                throw new Fail(4000, "appKey 不能为空");
            }
            String token = r.param("token") != null && state.devices.containsKey(r.param("token")) ? r.param("token") : null;
            for (Map.Entry<String, Map<String, Object>> d : state.devices.entrySet()) {
                if (token == null && r.param("androidId") != null && r.param("androidId").equals(d.getValue().get("androidId"))) {
                    token = d.getKey();
                }
            }
            if (token == null) {
                token = UUID.randomUUID().toString();
                state.devices.put(token, map("visits", 0, "firstSeenTs", System.currentTimeMillis()));
            }
            Map<String, Object> device = state.devices.get(token);
            Map<String, Object> out = map("token", token);
            for (String f : new String[]{"appKey", "packageName", "androidId", "serial", "abis", "brand", "model", "osVersion"}) {
                out.put(f, r.param(f));
                device.put(f, r.param(f));
            }
            out.put("rooted", Boolean.parseBoolean(r.param("rooted")));
            device.put("visits", (Integer) device.get("visits") + 1);
            device.put("lastSeenTs", System.currentTimeMillis());
            return out;
        });
        route("GET", "/v1/devices/fingerprint/{}", r -> {
            Map<String, Object> device = state.devices.get(r.vars[0]);
            if (device == null) {
                throw new Fail(4004, "不存在: " + r.vars[0]);
            }
            return map("token", r.vars[0], "visits", device.get("visits"), "firstSeenTs", device.get("firstSeenTs"), "lastSeenTs", device.get("lastSeenTs"));
        });
        // stored images
        route("GET", "/images/{}", r -> {
            Image image = state.images.get(r.vars[0]);
            return image == null ? new Raw(404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8))
                    : new Raw(200, image.type, image.bytes);
        });
        // downloadable files; "Range: bytes=N-" gets the rest from byte N
        route("GET", "/files/{}", r -> {
            byte[] file = state.files.get(r.vars[0]);
            String range = r.in.getFirst("Range");
            int from = range == null ? 0 : Integer.parseInt(range.substring(range.indexOf('=') + 1, range.indexOf('-')));
            if (file == null || from >= file.length) {
                return new Raw(file == null ? 404 : 416, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            }
            if (from > 0) {
                r.out.set("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
            }
            return new Raw(from > 0 ? 206 : 200, "application/octet-stream", Arrays.copyOfRange(file, from, file.length));
        });
        WebPages.routes();
    }

    static School schoolOf(String sid) {
        try {
            return state.schools.get(Long.parseLong(sid));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Campaign campaign(long cid) {
        Campaign c = state.campaigns.get(cid);
        if (c == null) {
            throw new Fail(4004, "活动不存在");
        }
        return c;
    }

    /** The user the path names, or 4004. */
    static User named(Req r) {
        User u = userOf(r.vars[0]);
        if (u == null) {
            throw new Fail(4004, "用户不存在");
        }
        return u;
    }

    static Object oauth(Req r, String kind, String id) {
        Object[] found = state.oauthUser(kind, id);
        return loginContent(r, (User) found[0], found[1] != null);
    }

    static String device(Req r) {
        String device = r.in.getFirst("X-SL-UUID");
        return device == null ? "" : device;
    }

    static String blank(String s) {
        return s == null || s.isEmpty() ? null : s;
    }
}
