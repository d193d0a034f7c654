// Stand-in for the app's backend server: the web pages its screens load.
package com.solnono.backend;

import static com.solnono.backend.BackendServer.route;
import static com.solnono.backend.BackendServer.img;
import static com.solnono.backend.BackendServer.map;
import static com.solnono.backend.BackendServer.ms;
import static com.solnono.backend.BackendServer.nick;
import static com.solnono.backend.BackendServer.state;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.solnono.backend.BackendServer.Raw;
import com.solnono.backend.BackendServer.Req;
import com.solnono.backend.BackendState.Application;
import com.solnono.backend.BackendState.Campaign;
import com.solnono.backend.BackendState.ChatGroup;
import com.solnono.backend.BackendState.Fail;
import com.solnono.backend.BackendState.Notice;
import com.solnono.backend.BackendState.Post;
import com.solnono.backend.BackendState.Rating;
import com.solnono.backend.BackendState.Reply;
import com.solnono.backend.BackendState.School;
import com.solnono.backend.BackendState.User;

import java.nio.charset.StandardCharsets;

/**
 * Plain HTML pages computed from the backend stand-in's state, with the script hooks the app's web
 * views call (onPageActive, onPullDown, getShareInfo and the page's own) and the bridge calls the
 * pages make (solnono.*). Each page navigates to solnono://DOMContentLoaded when loaded.
 */
final class WebPages {
    private static final ObjectMapper JSON = new ObjectMapper();

    private WebPages() {
    }

    static void routes() {
        route("GET", "/education/discovery/{}", r -> page("发现", schoolList(r.vars[0], 0)
                + "<button onclick=\"solnono.openAllSchoolView()\">全部学校</button>"
                + nativeView("活动日历", map("pageName", "campaignCalender")), ""));
        route("GET", "/education/messages/feed", r -> {
            User u = viewer(r);
            long since = ms(r.num("timestamp", 0));
            StringBuilder body = new StringBuilder();
            int unread = 0;
            for (int i = state.schoolNews.size() - 1; i >= 0; i--) {
                Notice n = state.schoolNews.get(i);
                if (u != null && u.followedSchools.containsKey(n.to) && n.fromUid != u.uid) {
                    unread += n.ts > since ? 1 : 0;
                    body.append(item(n.text, n.link));
                }
            }
            return page("学校动态", u == null ? "<p>登录后查看关注学校的动态</p>" : body.length() == 0 ? "<p>暂无动态</p>" : body.toString(),
                    "var webBridge={setFeedTimestamp:function(ts){location.href='/education/messages/feed?timestamp='+ts;}};"
                            + "if(window.solnono&&solnono.setUnreadMessageCount)solnono.setUnreadMessageCount(" + unread + ");");
        });
        route("GET", "/education/Messages", r -> {
            User u = viewer(r);
            StringBuilder body = new StringBuilder();
            for (int i = state.inbox.size() - 1; i >= 0; i--) {
                Notice n = state.inbox.get(i);
                if (u != null && n.to == u.uid) {
                    body.append(item(n.text, n.link));
                }
            }
            return page("消息", u == null ? "<button onclick=\"solnono.login()\">登录</button>"
                    : body.length() == 0 ? "<p>暂无消息</p>" : body.toString(), "");
        });
        route("GET", "/education/schools/{}/{}/{}", r -> page("全部学校", schoolList(r.vars[1], (int) r.id(2)),
                "function schoolReload(g,l,t){location.href='/education/schools/'+g+'/'+l+'/'+t;}"));
        route("GET", "/education/tools/comparison/list", r -> {
            StringBuilder body = new StringBuilder();
            for (School s : state.schools.values()) {
                if (inLocation(s, r.param("locationCode")) && typeIs(s, (int) r.num("type", 0))) {
                    body.append("<li>").append(esc(s.name)).append(" <button onclick=\"")
                            .append(esc("solnono.selectSchool(" + js(js(map("id", s.id, "name", s.name))) + ")"))
                            .append("\">选择</button></li>");
                }
            }
            return page("选择学校", "<ul>" + body + "</ul>", "var webBridge={setChecklist:function(a){},"
                    + "changeSchoolCollection:function(g,l,t){location.href='/education/tools/comparison/list?grade='+g+'&type='+t+'&locationCode='+l;}};");
        });
        route("GET", "/education/search2/{}/{}", r -> search(r.vars[0], r.vars[1], ""));
        route("GET", "/education/search2/{}/{}/(.*)", r -> search(r.vars[0], r.vars[1], r.vars[2]));
        route("GET", "/education/campaign", r -> {
            StringBuilder body = new StringBuilder();
            for (Campaign c : state.campaigns.values()) {
                if ((r.param("locationCode") == null || c.city.equals(r.param("locationCode")))
                        && (r.num("types", 0) == 0 || c.type == r.num("types", 0)) && (r.num("grade", 0) == 0 || c.grade == r.num("grade", 0))) {
                    body.append(item(c.name, "/education/campaign/" + c.cid));
                }
            }
            return page("活动日历", body.length() == 0 ? "<p>暂无活动</p>" : "<ul>" + body + "</ul>",
                    "var webBridge={setCampaignTypes:function(g,l,t){location.href='/education/campaign?grade='+g+'&types='+t+'&locationCode='+l;}};");
        });
        route("GET", "/education/campaign/{}", r -> {
            Campaign c = BackendServer.campaign(r.id(0));
            int taken = 0;
            for (Application a : state.applications) {
                taken += a.cid == c.cid && a.status == 100 ? 1 : 0;
            }
            return page(c.name, "<img src=\"" + img(c.image) + "\"><p>名额 " + taken + "/" + c.capacity + "</p>"
                    + "<form method=\"post\" action=\"/education/campaign/" + c.cid + "/apply\"><button>报名</button></form>"
                    + nativeView("点评", map("pageName", "campaignReply", "schoolId", String.valueOf(c.cid)))
                    + ratings("campaign:" + c.cid, "campaignNestedReply", c.cid), "");
        });
        route("POST", "/education/campaign/{}/apply", r -> {
            User u = BackendServer.me(r);
            Campaign c = BackendServer.campaign(r.id(0));
            int taken = 0;
            for (Application a : state.applications) {
                if (a.cid == c.cid && a.uid == u.uid) {
                    throw new Fail(4000, "已经报名");
                }
                taken += a.cid == c.cid && a.status == 100 ? 1 : 0;
            }
            Application a = new Application();
            a.uid = u.uid;
            a.cid = c.cid;
            a.status = taken < c.capacity ? 100 : 300;
            a.createTs = System.currentTimeMillis();
            state.applications.add(a);
            return back("/education/campaign/" + c.cid);
        });
        route("GET", "/education/post/{}/{}", r -> {
            Post p = BackendServer.post(r.id(1));
            User u = viewer(r);
            StringBuilder body = new StringBuilder("<p>" + esc(nick(state.users.get(p.uid))) + "</p><div>" + esc(p.content) + "</div>");
            for (String id : p.imageIds) {
                body.append("<img src=\"").append(img(id)).append("\">");
            }
            body.append("<form method=\"post\" action=\"/education/post/").append(p.gid).append('/').append(p.tid)
                    .append("/favorite\"><button>").append(u != null && u.favorites.containsKey(p.tid) ? "取消收藏" : "收藏")
                    .append("</button></form><button onclick=\"").append(esc("solnono.openCommentView(" + js(String.valueOf(p.tid)) + ")"))
                    .append("\">评论</button><ul>");
            for (Reply reply : p.replies) {
                String who = nick(state.users.get(reply.uid));
                body.append("<li>").append(esc(who)).append("：").append(esc(reply.content)).append(" <button onclick=\"")
                        .append(esc("solnono.openNestedCommentView(" + js(js(map("postId", String.valueOf(p.tid),
                                "replyId", String.valueOf(reply.rid), "username", who))) + ")"))
                        .append("\">回复</button></li>");
            }
            return page(p.title, body + "</ul>", "function onPostedReply(){location.reload();}"
                    + "if(window.solnono&&solnono.savePostInfo)solnono.savePostInfo(" + js(js(BackendServer.thread(p))) + ");");
        });
        route("POST", "/education/post/{}/{}/favorite", r -> {
            User u = BackendServer.me(r);
            Post p = BackendServer.post(r.id(1));
            if (u.favorites.remove(p.tid) == null) {
                u.favorites.put(p.tid, System.currentTimeMillis());
            }
            return back("/education/post/" + p.gid + "/" + p.tid);
        });
        route("GET", "/education/schoolDetail/{}", r -> {
            School s = BackendServer.school(r.id(0));
            int followers = 0;
            for (User u : state.users.values()) {
                followers += u.followedSchools.containsKey(s.id) ? 1 : 0;
            }
            return page(s.name, "<img src=\"" + img(s.image) + "\"><p>" + esc(s.address) + "</p><p>"
                    + esc(String.join(" ", s.basicTags)) + "</p><p>关注 " + followers + "</p>" + nativeView("写点评", map("pageName", "schoolComment", "schoolId", String.valueOf(s.id)))
                    + ratings("school:" + s.id, "schoolNestedComment", s.id), "");
        });
        route("GET", "/education/profileView/{}", r -> {
            User u = BackendServer.named(r);
            StringBuilder body = new StringBuilder("<img src=\"" + BackendServer.avatar(u) + "\"><ul>");
            for (Post p : state.posts.values()) {
                if (p.uid == u.uid) {
                    body.append(item(p.title, "/education/post/" + p.gid + "/" + p.tid));
                }
            }
            return page(nick(u), body + "</ul>", "");
        });
        route("GET", "/education/featuredMessageGroup/{}", r -> group(r.vars[0]));
        route("GET", "/education/groupShare/{}", r -> group(r.vars[0]));
        route("GET", "/terms/terms.html", r -> page("用户协议", "<p>使用本应用即表示同意本协议。</p>", ""));
    }

    private static User viewer(Req r) {
        try {
            return BackendServer.viewer(r);
        } catch (Fail ended) {
            return null;
        }
    }

    private static Raw page(String title, String body, String script) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "<script>function onPageActive(){}function onPullDown(){location.reload();}"
                + "window.getShareInfo=function(){return JSON.stringify({media:location.href,thumbnail:'',title:document.title,description:''});};"
                + script + "window.onload=function(){location.href='solnono://DOMContentLoaded';};</script></body></html>";
        return new Raw(200, "text/html", html.getBytes(StandardCharsets.UTF_8));
    }

    private static Raw back(String path) {
        return new Raw(200, "text/html", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta http-equiv=\"refresh\" content=\"0;url="
                + path + "\"></head><body></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static Raw group(String groupId) {
        for (ChatGroup g : state.chatGroups) {
            if (g.groupId.equals(groupId)) {
                return page(g.name, "<img src=\"" + img(g.image) + "\">" + (g.schoolId == null ? ""
                        : item(state.schools.get(g.schoolId).name, "/education/schoolDetail/" + g.schoolId)), "");
            }
        }
        throw new Fail(4004, "群不存在");
    }

    private static Raw search(String city, String type, String keyword) {
        StringBuilder body = new StringBuilder();
        if (type.equals("school")) {
            for (School s : state.schools.values()) {
                if (inLocation(s, city) && s.name.contains(keyword)) {
                    body.append(item(s.name, "/education/schoolDetail/" + s.id));
                }
            }
        } else {
            for (Post p : state.posts.values()) {
                if (p.title.contains(keyword) || p.content.contains(keyword)) {
                    body.append(item(p.title, "/education/post/" + p.gid + "/" + p.tid));
                }
            }
        }
        return page("搜索", body.length() == 0 ? "<p>没有结果</p>" : "<ul>" + body + "</ul>",
                "if(window.solnono&&solnono.setSearchKeyword)solnono.setSearchKeyword(" + js(keyword) + ");");
    }

    private static String schoolList(String location, int type) {
        StringBuilder body = new StringBuilder("<ul>");
        for (School s : state.schools.values()) {
            if (inLocation(s, location) && typeIs(s, type)) {
                body.append(item(s.name, "/education/schoolDetail/" + s.id));
            }
        }
        return body + "</ul>";
    }

    /** A button that opens a native screen: solnono://{"action":"newNativeView","param":{...}}. */
    private static String nativeView(String label, Object param) {
        return "<button onclick=\"" + esc("location.href='solnono://'+encodeURIComponent(" + js(js(map("action", "newNativeView",
                "param", param))) + ")") + "\">" + esc(label) + "</button>";
    }

    private static String ratings(String target, String nestedPage, long targetId) {
        StringBuilder body = new StringBuilder("<h2>点评</h2><ul>");
        for (Rating rating : state.ratings) {
            if (rating.target.equals(target)) {
                String who = nick(state.users.get(rating.uid));
                body.append("<li>").append(esc(who)).append("：").append(esc(rating.content))
                        .append(nativeView("回复", map("pageName", nestedPage, "schoolId", String.valueOf(targetId),
                                "replyId", String.valueOf(rating.rid), "title", "回复 " + who)));
                for (String id : rating.imageIds) {
                    body.append("<img src=\"").append(img(id)).append("\">");
                }
                for (Reply reply : rating.replies) {
                    body.append("<p>").append(esc(nick(state.users.get(reply.uid)))).append("：").append(esc(reply.content)).append("</p>");
                }
                body.append("</li>");
            }
        }
        return body + "</ul>";
    }

    private static boolean inLocation(School s, String location) {
        return location == null || location.isEmpty() || location.equals("0") || location.equals(s.city) || location.equals(s.location);
    }

    private static boolean typeIs(School s, int type) {
        return type == 0 || s.type == type;
    }

    private static String item(String text, String link) {
        return link == null ? "<li>" + esc(text) + "</li>" : "<li><a href=\"" + esc(link) + "\">" + esc(text) + "</a></li>";
    }

    private static String js(Object value) {
        try {
            return JSON.writeValueAsString(value).replace("</", "<\\/");
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
