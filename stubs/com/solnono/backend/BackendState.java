// Stand-in for the app's backend server: the data it keeps and its account rules.
package com.solnono.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * What the backend stand-in stores: accounts, sessions, the captcha and SMS codes it issued,
 * IM signatures, images, cities, groups, schools, chat groups, threads with replies, ratings,
 * campaigns with applications, inbox and school-news notices. Seeded from seed.json. Tests read
 * the issued codes through {@link #smsCode}, {@link #captchaText} and the like.
 */
public class BackendState {
    static final long HOUR = 3_600_000L;
    static final long DAY = 24 * HOUR;
    static final int FAILURES_BEFORE_CAPTCHA = 3;

    final long startTs = System.currentTimeMillis();
    final Random random = new Random();
    final int imSdkAppId;
    final JsonNode recs;
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, String[]> captchas = new HashMap<>(); // session → {phone, text}
    final Map<String, String> lastCaptcha = new HashMap<>(); // phone → session
    final Map<String, Object[]> smsCodes = new HashMap<>(); // phone → {code, expiresAt}
    final Map<String, Integer> loginFailures = new HashMap<>(); // device → failed logins
    final Map<String, Object[]> imSigs = new HashMap<>(); // sig → {uid, expiresAt}
    final Map<String, Image> images = new HashMap<>();
    final List<City> cities = new ArrayList<>();
    final Map<Integer, Group> groups = new LinkedHashMap<>();
    final Map<Long, School> schools = new LinkedHashMap<>();
    final List<ChatGroup> chatGroups = new ArrayList<>();
    final Map<Long, Post> posts = new LinkedHashMap<>();
    final Map<Long, Campaign> campaigns = new LinkedHashMap<>();
    final List<Rating> ratings = new ArrayList<>();
    final List<Application> applications = new ArrayList<>();
    final List<Notice> inbox = new ArrayList<>();
    final List<Notice> schoolNews = new ArrayList<>();
    final Map<String, Map<String, Object>> devices = new HashMap<>(); // device token → last report and visits
    final Map<String, byte[]> files = new HashMap<>(); // name → bytes served under /files/
    long nextUid = 20001, nextTid = 1001, nextRid = 1, nextImage = 1;

    static class User {
        long uid, createTs, updateTs;
        String phone, password, qqUid, weixinUid, weiboUid, city;
        boolean nicknameSet;
        final Map<String, String> persona = new LinkedHashMap<>();
        final Map<Long, Long> followedSchools = new LinkedHashMap<>(), following = new LinkedHashMap<>(), favorites = new LinkedHashMap<>();
    }

    static class Session {
        String token;
        long uid, createTs, expirationTs;
        boolean revoked;
    }

    static class Image {
        byte[] bytes;
        String type;
    }

    static class City {
        String code, name, icon;
        int groupId;
        boolean enabled;
        final List<String[]> districts = new ArrayList<>();
    }

    static class Group {
        int gid;
        String name;
        final List<String[]> threadTypes = new ArrayList<>();
    }

    static class School {
        long id;
        int type;
        String name, address, location, city, image;
        double lat, lng;
        final List<String> basicTags = new ArrayList<>();
    }

    static class ChatGroup {
        String groupId, name, city, image;
        Long schoolId;
        boolean rec;
    }

    static class Post {
        long tid, uid, createTs, lastReplyTs;
        int gid;
        String threadType, schoolId, title, content;
        boolean featured;
        /** 0, or the item type (1 thread, 2 school, 3 campaign) it is recommended as. */
        int recType;
        final List<String> imageIds = new ArrayList<>();
        final List<Reply> replies = new ArrayList<>();
    }

    static class Reply {
        long rid, uid, createTs;
        String content, replyToRid;
        final List<String> imageUrls = new ArrayList<>();
    }

    static class Rating {
        long rid, uid, createTs;
        String target; // "school:<id>" or "campaign:<id>"
        String content;
        final List<String> imageIds = new ArrayList<>();
        final List<Reply> replies = new ArrayList<>();
    }

    static class Campaign {
        long cid, startTs, endTs;
        int type, grade, capacity;
        String name, city, image;
    }

    static class Application {
        long uid, cid, createTs;
        int status;
    }

    static class Notice {
        long to, fromUid, ts; // to: a uid (inbox) or a school id (school news)
        String text, link;
    }

    /** An answer the app reads as a failed envelope: status and message. */
    static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    BackendState() {
        JsonNode seed;
        try (InputStream in = BackendState.class.getResourceAsStream("seed.json")) {
            seed = new ObjectMapper().readTree(in);
        } catch (IOException | IllegalArgumentException e) {
            throw new IllegalStateException("seed.json not on the class path", e);
        }
        imSdkAppId = seed.path("imSdkAppId").asInt();
        recs = seed.path("recs");
        for (Iterator<Map.Entry<String, JsonNode>> it = seed.path("images").fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> e = it.next();
            Image image = new Image();
            image.bytes = BackendServer.solidPng(e.getValue().asText());
            image.type = "image/png";
            images.put(e.getKey(), image);
        }
        for (JsonNode n : seed.path("cities")) {
            City c = new City();
            c.code = n.path("code").asText();
            c.name = n.path("name").asText();
            c.groupId = n.path("groupId").asInt();
            c.enabled = n.path("enabled").asBoolean();
            c.icon = n.path("icon").asText();
            for (JsonNode d : n.path("districts")) {
                c.districts.add(new String[]{d.path("code").asText(), d.path("name").asText()});
            }
            cities.add(c);
        }
        for (JsonNode n : seed.path("groups")) {
            Group g = new Group();
            g.gid = n.path("gid").asInt();
            g.name = n.path("name").asText();
            for (JsonNode t : n.path("threadTypes")) {
                g.threadTypes.add(new String[]{t.path("code").asText(), t.path("name").asText()});
            }
            groups.put(g.gid, g);
        }
        for (JsonNode n : seed.path("schools")) {
            School s = new School();
            s.id = n.path("id").asLong();
            s.name = n.path("name").asText();
            s.address = n.path("address").asText();
            s.location = n.path("location").asText();
            s.city = cityOfDistrict(s.location);
            s.lat = n.path("lat").asDouble();
            s.lng = n.path("lng").asDouble();
            s.type = n.path("type").asInt();
            s.image = n.path("image").asText();
            for (JsonNode t : n.path("basicTags")) {
                s.basicTags.add(t.asText());
            }
            schools.put(s.id, s);
        }
        for (JsonNode n : seed.path("chatGroups")) {
            ChatGroup g = new ChatGroup();
            g.groupId = n.path("groupId").asText();
            g.name = n.path("name").asText();
            g.city = n.path("city").asText();
            g.schoolId = n.has("schoolId") ? n.path("schoolId").asLong() : null;
            g.rec = n.path("rec").asBoolean();
            g.image = n.path("image").asText();
            chatGroups.add(g);
        }
        for (JsonNode n : seed.path("users")) {
            User u = newUser(n.path("uid").asLong());
            u.phone = n.path("phone").asText();
            u.password = n.path("password").asText();
            u.city = n.path("city").asText();
            for (Iterator<Map.Entry<String, JsonNode>> it = n.path("persona").fields(); it.hasNext(); ) {
                Map.Entry<String, JsonNode> e = it.next();
                u.persona.put(e.getKey(), e.getValue().asText());
            }
            u.nicknameSet = u.persona.containsKey("nickname");
            setAvatar(u, n.path("avatar").asText());
            for (JsonNode s : n.path("followedSchools")) {
                u.followedSchools.put(s.asLong(), startTs - DAY);
            }
            for (JsonNode f : n.path("following")) {
                u.following.put(f.asLong(), startTs - DAY);
            }
            for (JsonNode f : n.path("favorites")) {
                u.favorites.put(f.asLong(), startTs - HOUR);
            }
        }
        for (JsonNode n : seed.path("threads")) {
            Post p = new Post();
            p.tid = n.path("tid").asLong();
            p.gid = n.path("gid").asInt();
            p.uid = n.path("uid").asLong();
            p.threadType = n.path("threadType").asText();
            p.schoolId = n.has("schoolId") ? n.path("schoolId").asText() : null;
            p.featured = n.path("featured").asBoolean();
            p.title = n.path("title").asText();
            p.content = n.path("content").asText();
            p.createTs = p.lastReplyTs = startTs - n.path("hoursAgo").asLong() * HOUR;
            for (JsonNode i : n.path("images")) {
                p.imageIds.add(i.asText());
            }
            posts.put(p.tid, p);
        }
        for (JsonNode n : seed.path("campaigns")) {
            Campaign c = new Campaign();
            c.cid = n.path("cid").asLong();
            c.name = n.path("name").asText();
            c.city = n.path("city").asText();
            c.type = n.path("type").asInt();
            c.grade = n.path("grade").asInt();
            c.capacity = n.path("capacity").asInt();
            c.image = n.path("image").asText();
            c.startTs = startTs + (long) (n.path("startDays").asDouble() * DAY);
            c.endTs = startTs + (long) (n.path("endDays").asDouble() * DAY);
            campaigns.put(c.cid, c);
        }
        for (JsonNode n : seed.path("applications")) {
            Application a = new Application();
            a.uid = n.path("uid").asLong();
            a.cid = n.path("cid").asLong();
            a.status = n.path("status").asInt();
            a.createTs = startTs - DAY;
            applications.add(a);
        }
    }

    // ---- for tests and the IM stand-in ----

    /** The SMS code last issued for the phone, or null. */
    public synchronized String smsCode(String phone) {
        Object[] code = smsCodes.get(phone);
        return code == null || "".equals(code[0]) ? null : (String) code[0];
    }

    /** The text of the captcha image last issued for the phone, or null once used. */
    public synchronized String captchaText(String phone) {
        String[] captcha = captchas.get(lastCaptcha.get(phone));
        return captcha == null ? null : captcha[1];
    }

    /** The uid of the account with this phone, or 0. */
    public synchronized long uidOf(String phone) {
        User u = userByPhone(phone);
        return u == null ? 0 : u.uid;
    }

    /** Lets a session run out, as the clock would: its next use answers status 2018. */
    public synchronized void expireSession(String token) {
        Session s = sessions.get(token);
        if (s != null) {
            s.expirationTs = System.currentTimeMillis() - 1;
        }
    }

    /** Features every thread of the chat group, as the editors would. */
    public synchronized void featureAll(int gid) {
        for (Post p : posts.values()) {
            if (p.gid == gid) {
                p.featured = true;
            }
        }
    }

    /** Recommends the thread as an item of the type (1 thread, 2 school, 3 campaign), as the editors would. */
    public synchronized void recommend(long tid, int typeId) {
        posts.get(tid).recType = typeId;
    }

    /** Signs up n new parents who each follow the user; returns their uids. */
    public synchronized List<Long> addFollowers(long uid, int n) {
        List<Long> out = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            User u = newUser(nextUid++);
            u.following.put(uid, System.currentTimeMillis());
            out.add(u.uid);
        }
        return out;
    }

    /** Puts a file (e.g. an install package) on the server; returns its path below the base URL. */
    public synchronized String putFile(String name, byte[] bytes) {
        files.put(name, bytes);
        return "files/" + name;
    }

    /** Whether this IM user signature was issued for the identifier (a uid) and is still valid. */
    public synchronized boolean checkImSig(String identifier, String userSig) {
        Object[] sig = imSigs.get(userSig);
        return sig != null && String.valueOf(sig[0]).equals(identifier) && (Long) sig[1] > System.currentTimeMillis();
    }

    // ---- account rules ----

    User newUser(long uid) {
        User u = new User();
        u.uid = uid;
        u.createTs = u.updateTs = System.currentTimeMillis();
        u.persona.put("nickname", "家长" + uid);
        users.put(uid, u);
        return u;
    }

    void setAvatar(User u, String imageId) {
        if (imageId == null || imageId.isEmpty()) {
            return;
        }
        for (String size : new String[]{"Large", "Normal", "Small"}) {
            u.persona.put("avatarUrl" + size, "/images/" + imageId);
        }
        u.updateTs = System.currentTimeMillis();
    }

    User userByPhone(String phone) {
        for (User u : users.values()) {
            if (phone != null && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    static void checkPhone(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new Fail(2001, "手机号格式不正确");
        }
    }

    boolean needCaptcha(String device) {
        Integer failures = loginFailures.get(device);
        return failures != null && failures >= FAILURES_BEFORE_CAPTCHA;
    }

    /** A new captcha for the phone: returns its session; the text is kept for the check. */
    String newCaptcha(String phone) {
        String session = UUID.randomUUID().toString();
        String text = String.format("%04d", random.nextInt(10000));
        captchas.put(session, new String[]{phone, text});
        lastCaptcha.put(phone, session);
        return session;
    }

    /** Checks and uses up a captcha: 2023 when none is given, 2009 when it does not match. */
    void checkCaptcha(String phone, String session, String text) {
        if (session == null || text == null || text.isEmpty()) {
            throw new Fail(2023, "请输入图片验证码");
        }
        String[] captcha = captchas.remove(session);
        if (captcha == null || !captcha[0].equals(phone) || !captcha[1].equalsIgnoreCase(text.trim())) {
            throw new Fail(2009, "图片验证码错误");
        }
    }

    /** Sends an SMS code; a repeated request for the phone, or a device under suspicion, needs a captcha. */
    String issueSmsCode(String phone, String device, String session, String captcha) {
        checkPhone(phone);
        if (smsCodes.containsKey(phone) || needCaptcha(device) || session != null || captcha != null) {
            checkCaptcha(phone, session, captcha);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, new Object[]{code, System.currentTimeMillis() + 10 * 60_000L});
        return code;
    }

    void useSmsCode(String phone, String code) {
        Object[] issued = smsCodes.get(phone);
        if (issued == null || !issued[0].equals(code) || (Long) issued[1] < System.currentTimeMillis()) {
            throw new Fail(2010, "短信验证码错误或已过期");
        }
        smsCodes.put(phone, new Object[]{"", 0L});
    }

    static void checkPassword(String password) {
        if (password == null || password.length() < 6 || password.length() > 20) {
            throw new Fail(2005, "密码须为6到20位");
        }
    }

    User login(String phone, String password, String device, String session, String captcha) {
        if (needCaptcha(device) || session != null || captcha != null) {
            checkCaptcha(phone, session, captcha);
        }
        User u = userByPhone(phone);
        if (u == null || !u.password.equals(password)) {
            Integer failures = loginFailures.get(device);
            loginFailures.put(device, failures == null ? 1 : failures + 1);
            throw u == null ? new Fail(2002, "账号不存在") : new Fail(2003, "密码错误");
        }
        loginFailures.remove(device);
        return u;
    }

    User register(String phone, String password, String vcode) {
        checkPhone(phone);
        if (userByPhone(phone) != null) {
            throw new Fail(2004, "该手机号已注册");
        }
        checkPassword(password);
        useSmsCode(phone, vcode);
        User u = newUser(nextUid++);
        u.phone = phone;
        u.password = password;
        return u;
    }

    User resetPassword(String phone, String password, String vcode) {
        User u = userByPhone(phone);
        if (u == null) {
            throw new Fail(2002, "账号不存在");
        }
        checkPassword(password);
        useSmsCode(phone, vcode);
        u.password = password;
        u.updateTs = System.currentTimeMillis();
        for (Session s : sessions.values()) {
            if (s.uid == u.uid) {
                s.revoked = true;
            }
        }
        return u;
    }

    /** Binds a phone, checked by its SMS code, to the account; a phone of another account is refused. */
    User bindPhone(User u, String phone, String vcode) {
        checkPhone(phone);
        User owner = userByPhone(phone);
        if (owner != null && owner != u) {
            throw new Fail(2004, "该手机号已注册");
        }
        useSmsCode(phone, vcode);
        u.phone = phone;
        u.updateTs = System.currentTimeMillis();
        return u;
    }

    /** Finds the account bound to a third-party id, or opens one; [1] is non-null for a new account. */
    Object[] oauthUser(String kind, String id) {
        if (id == null || id.isEmpty()) {
            throw new Fail(2011, "第三方授权失败");
        }
        for (User u : users.values()) {
            if (id.equals("qq".equals(kind) ? u.qqUid : "weixin".equals(kind) ? u.weixinUid : u.weiboUid)) {
                return new Object[]{u, null};
            }
        }
        User u = newUser(nextUid++);
        if ("qq".equals(kind)) {
            u.qqUid = id;
        } else if ("weixin".equals(kind)) {
            u.weixinUid = id;
        } else {
            u.weiboUid = id;
        }
        return new Object[]{u, Boolean.TRUE};
    }

    Session newSession(User u) {
        Session s = new Session();
        s.token = UUID.randomUUID().toString().replace("-", "");
        s.uid = u.uid;
        s.createTs = System.currentTimeMillis();
        s.expirationTs = s.createTs + 30 * DAY;
        sessions.put(s.token, s);
        return s;
    }

    /** The live session of a token; null for a token this server never issued; 2018 for an ended one. */
    Session session(String token) {
        Session s = token == null ? null : sessions.get(token);
        if (s != null && (s.revoked || s.expirationTs < System.currentTimeMillis())) {
            throw new Fail(2018, "登录已失效，请重新登录");
        }
        return s;
    }

    Object[] issueImSig(long uid) {
        String sig = UUID.randomUUID().toString();
        long now = System.currentTimeMillis();
        imSigs.put(sig, new Object[]{uid, now + 180 * DAY});
        return new Object[]{sig, now / 1000, 180 * DAY / 1000};
    }

    // ---- lookups ----

    String cityOfDistrict(String code) {
        for (City c : cities) {
            if (c.code.equals(code)) {
                return c.code;
            }
            for (String[] d : c.districts) {
                if (d[0].equals(code)) {
                    return c.code;
                }
            }
        }
        return null;
    }

    String saveImage(byte[] bytes, String type) {
        String id = "img" + nextImage++;
        Image image = new Image();
        image.bytes = bytes;
        image.type = type == null ? "application/octet-stream" : type;
        images.put(id, image);
        return id;
    }

    void notice(List<Notice> list, long to, long fromUid, String text, String link) {
        Notice n = new Notice();
        n.to = to;
        n.fromUid = fromUid;
        n.ts = System.currentTimeMillis();
        n.text = text;
        n.link = link;
        list.add(n);
    }
}
