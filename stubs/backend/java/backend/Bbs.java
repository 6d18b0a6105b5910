// Stand-in for the app's backend server (backend.example), which can't be had here: the forum
// (circles, posts and replies, questions and answers, likes) and the comments on articles.
// Replies and answers are grouped by floor: [[floor, its replies...], ...].
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

import static backend.Store.BANNER;
import static backend.Store.CIRCLE;
import static backend.Store.POST;
import static backend.Store.err;
import static backend.Store.matches;
import static backend.Store.merge;
import static backend.Store.n;
import static backend.Store.newest;
import static backend.Store.o;
import static backend.Store.ok;
import static backend.Store.page;
import static backend.Store.s;
import static backend.Store.view;

final class Bbs {
    private Bbs() {
    }

    static void routes(Store st) {
        st.routes.put("/zy/bbs_homepage.php", r -> {
            boolean q = r.p("a").equals("q");
            return feed(st, r, newest(st.rows(q ? "questions" : "posts"), "posttime"), st.banners(q ? "wenda" : "bbs"),
                    Store.views(st.where("circles", "type", q ? "wenda" : "quanzi"), CIRCLE));
        });
        st.routes.put("/zy/bbs_list.php", r -> {
            String a = r.p("a"), fid = r.p("fid");
            List<JsonObject> l = st.where(a.endsWith("q") ? "questions" : "posts", "fid", fid);
            switch (a) {
                case "m":
                    l.sort(Comparator.comparing((JsonObject x) -> lastActivity(st, x)).reversed());
                    break;
                case "j":
                    l.removeIf(x -> !s(x, "essence").equals("1"));
                    newest(l, "posttime");
                    break;
                case "tq":
                    l.sort(Comparator.comparing((JsonObject x) -> n(x, "hits")).reversed());
                    break;
                default:
                    newest(l, "posttime");
            }
            return feed(st, r, l, new JsonArray(), new JsonArray());
        });
        st.routes.put("/zy/bbs_list_homepage.php", r -> {
            String fid = r.p("fid");
            if (r.p("a").equals("q"))
                return ok("banners", st.banners("wenda"), "count", st.where("questions", "fid", fid).size());
            JsonObject c = st.need("circles", "fid", fid, "圈子不存在");
            JsonArray top = new JsonArray();
            for (JsonObject x : newest(st.rows("posts", p -> s(p, "fid").equals(fid) && s(p, "essence").equals("1")), "posttime"))
                if (top.size() < 3) top.add(post(st, x));
            return ok("banners", view(o("tid", fid, "title", s(c, "fname"), "imageURL", st.base + "/app/" + s(c, "icon")), BANNER),
                    "count", st.where("posts", "fid", fid).size(), "toplist", top);
        });
        st.routes.put("/zy/bbs_search.php", r -> feed(st, r, newest(st.rows(r.p("a").equals("q") ? "questions" : "posts",
                x -> !r.p("key").isEmpty() && matches(x, r.p("key"), "title", "content")), "posttime"), new JsonArray(), new JsonArray()));
        st.routes.put("/zy/bbs_person_list.php", r -> feed(st, r, newest(st.where(r.p("a").equals("q") ? "questions" : "posts",
                "username", s(st.login(r), "username")), "posttime"), new JsonArray(), new JsonArray()));
        st.routes.put("/zy/bbs_person_del.php", r -> {
            JsonObject u = st.login(r);
            boolean q = r.p("a").equals("q");
            String kind = q ? "questions" : "posts", id = q ? "qid" : "aid", children = q ? "answers" : "replies";
            JsonObject row = st.need(kind, id, r.p(id), "内容不存在");
            if (!s(row, "username").equals(s(u, "username"))) return err(2, "只能删除自己发布的内容");
            st.remove(kind, row);
            for (JsonObject c : st.where(children, id, r.p(id))) st.remove(children, c);
            return ok("result", "删除成功");
        });
        st.routes.put("/zy/bbs_content.php", r -> {
            switch (r.p("a")) {
                case "r":
                    return info(null, "reply_son_list", sons(st, r, "replies", "rid", r.p("rid")));
                case "q":
                    JsonObject q = st.need("questions", "qid", r.p("qid"), "问题不存在");
                    return info(post(st, q), "answerlist", groups(st, r, "answers", "anid", "qid", r.p("qid")));
                case "a":
                    return info(null, "answer_son_list", sons(st, r, "answers", "anid", r.p("anid")));
                default:
                    JsonObject p = st.need("posts", "aid", r.p("aid"), "帖子不存在");
                    return info(post(st, p), "replylist", groups(st, r, "replies", "rid", "aid", r.p("aid")));
            }
        });
        st.routes.put("/zy/bbs_bj.php", r -> {
            switch (r.p("a")) {
                case "p":
                case "q":
                    JsonObject u = st.login(r);
                    boolean q = r.p("a").equals("q");
                    st.need("circles", "fid", r.p("fid"), "请选择圈子");
                    if (r.p("content").isEmpty() || !q && r.p("title").isEmpty()) return err(2, "标题和内容不能为空");
                    String content = r.p("content");
                    st.add(q ? "questions" : "posts", q ? "qid" : "aid", o("fid", r.p("fid"), "username", s(u, "username"),
                            "title", q ? content.substring(0, Math.min(30, content.length())) : r.p("title"),
                            "content", content, "hits", "0", "essence", "0", "posttime", Store.now()));
                    return ok("result", q ? "提问成功" : "发布成功");
                case "r":
                case "rs":
                    st.need("posts", "aid", r.p("aid"), "帖子不存在");
                    return child(st, r, "replies", "rid", "aid", r.p("aid"), r.p("rid"));
                case "a":
                case "as":
                    st.need("questions", "qid", r.p("qid"), "问题不存在");
                    return child(st, r, "answers", "anid", "qid", r.p("qid"), r.p("anid"));
                default:
                    return err(2, "未知操作");
            }
        });
        st.routes.put("/zy/bbs_drop.php", r -> {
            JsonObject u = st.login(r);
            String[] target = {"p", "posts", "aid", "r", "replies", "rid", "q", "questions", "qid", "a", "answers", "anid"};
            for (int i = 0; i < target.length; i += 3)
                if (target[i].equals(r.p("a"))) return like(st, u, target[i + 1], target[i + 2], r.p(target[i + 2]));
            return err(2, "未知操作");
        });
        st.routes.put("/zy/aticle_content.php", r -> r.p("a").equals("r")
                ? info(null, "reply_son_list", sons(st, r, "comments", "rid", r.p("rid")))
                : info(null, "replylist", groups(st, r, "comments", "rid", "aid", r.p("aid"))));
        st.routes.put("/zy/aticle_bj.php", r -> {
            st.need("articles", "aid", r.p("aid"), "文章不存在");
            return child(st, r, "comments", "rid", "aid", r.p("aid"), r.p("a").equals("rs") ? r.p("rid") : "");
        });
    }

    /** A post, question, reply or answer as PostList, with the author's nickname and icon and the counts. */
    static JsonObject post(Store st, JsonObject x) {
        JsonObject u = st.find("users", "username", s(x, "username"));
        JsonObject to = s(x, "to_username").isEmpty() ? null : st.find("users", "username", s(x, "to_username"));
        JsonObject extra = o("nickname", s(u, "truename"), "icon", s(u, "icon"), "to_nickname", s(to, "truename"),
                "status", s(x, "essence"));
        if (x.has("aid") && !x.has("rid"))
            extra.addProperty("bbs_reply_count", String.valueOf(st.rows("replies", c -> s(c, "aid").equals(s(x, "aid"))).size()));
        if (x.has("qid") && !x.has("anid")) {
            List<JsonObject> answers = st.rows("answers", c -> s(c, "qid").equals(s(x, "qid")) && s(c, "parent").isEmpty());
            extra.addProperty("bbs_answer_count", String.valueOf(answers.size()));
            extra.addProperty("bbs_answer_content", answers.isEmpty() ? "" : s(answers.get(0), "content"));
        }
        return view(merge(x, extra), POST);
    }

    private static JsonObject feed(Store st, Req r, List<JsonObject> rows, JsonArray banners, JsonArray circles) {
        JsonArray list = new JsonArray();
        for (JsonObject x : page(rows, r)) list.add(post(st, x));
        return ok("banners", banners, "list", circles, "postlist", list);
    }

    private static JsonObject info(JsonObject main, String key, JsonArray items) {
        JsonObject out = ok("replylist", new JsonArray(), "answerlist", new JsonArray(), "reply_son_list", new JsonArray(),
                "answer_son_list", new JsonArray());
        if (main != null) out.add("result", main);
        out.add(key, items);
        return out;
    }

    /** Floors (rows without a parent) of one owner, paged, each followed by its own replies. */
    private static JsonArray groups(Store st, Req r, String kind, String idKey, String ownerKey, String ownerId) {
        JsonArray out = new JsonArray();
        List<JsonObject> floors = st.rows(kind, x -> s(x, ownerKey).equals(ownerId) && s(x, "parent").isEmpty());
        floors.sort(Comparator.comparing((JsonObject x) -> s(x, "posttime")).thenComparing(x -> n(x, idKey)));
        for (JsonObject f : page(floors, r)) {
            JsonArray group = new JsonArray();
            group.add(post(st, f));
            for (JsonObject c : sorted(st.where(kind, "parent", s(f, idKey)), idKey)) group.add(post(st, c));
            out.add(group);
        }
        return out;
    }

    private static JsonArray sons(Store st, Req r, String kind, String idKey, String parent) {
        JsonArray out = new JsonArray();
        for (JsonObject c : page(sorted(st.where(kind, "parent", parent), idKey), r)) out.add(post(st, c));
        return out;
    }

    private static List<JsonObject> sorted(List<JsonObject> l, String idKey) {
        l.sort(Comparator.comparing((JsonObject x) -> n(x, idKey)));
        return l;
    }

    /** Adds a reply (or answer, or comment); one to a reply hangs under that reply's floor. */
    private static JsonObject child(Store st, Req r, String kind, String idKey, String ownerKey, String ownerId, String replyTo) {
        JsonObject u = st.login(r);
        if (r.p("content").isEmpty()) return err(2, "内容不能为空");
        String parent = "";
        if (!replyTo.isEmpty()) {
            JsonObject p = st.need(kind, idKey, replyTo, "回复的内容不存在");
            parent = s(p, "parent").isEmpty() ? s(p, idKey) : s(p, "parent");
        }
        JsonObject row = st.add(kind, idKey, o(ownerKey, ownerId, "username", s(u, "username"), "content", r.p("content"),
                "parent", parent, "to_username", r.p("to_username"), "hits", "0", "posttime", Store.now()));
        return ok("result", post(st, row));
    }

    /** A like: once per user and item; the reply carries the new hits count. */
    private static JsonObject like(Store st, JsonObject u, String kind, String idKey, String id) {
        JsonObject row = st.need(kind, idKey, id, "内容不存在");
        String me = s(u, "username");
        if (!st.rows("likes", l -> s(l, "username").equals(me) && s(l, "kind").equals(kind) && s(l, "id").equals(id)).isEmpty())
            return err(2, "您已经赞过了");
        st.add("likes", null, o("username", me, "kind", kind, "id", id));
        row.addProperty("hits", String.valueOf(n(row, "hits") + 1));
        return ok("result", s(row, "hits"));
    }

    private static String lastActivity(Store st, JsonObject post) {
        String last = s(post, "posttime");
        for (JsonObject c : st.where("replies", "aid", s(post, "aid"))) if (s(c, "posttime").compareTo(last) > 0) last = s(c, "posttime");
        return last;
    }
}
