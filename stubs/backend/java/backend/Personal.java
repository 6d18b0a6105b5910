// Stand-in for the app's backend server (backend.example), which can't be had here: favourites,
// play history (video and audio) and followed teachers.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import static backend.Store.TEACHER;
import static backend.Store.err;
import static backend.Store.newest;
import static backend.Store.o;
import static backend.Store.ok;
import static backend.Store.page;
import static backend.Store.s;
import static backend.Store.view;
import static backend.Store.views;

final class Personal {
    private Personal() {
    }

    static void routes(Store st) {
        st.routes.put("/zy/collect.php", r -> {
            String me = s(st.login(r), "username");
            if (r.p("a").equals("1")) {
                st.need("articles", "aid", r.p("aid"), "内容不存在");
                if (!st.rows("favourites", f -> s(f, "username").equals(me) && s(f, "aid").equals(r.p("aid"))).isEmpty())
                    return ok("result", "已收藏");
                st.add("favourites", null, o("username", me, "aid", r.p("aid"), "time", Store.now()));
                return ok("result", "收藏成功");
            }
            List<JsonObject> mine = newest(st.where("favourites", "username", me), "time");
            return News.zixun(st, r, st.rows("articles", x -> mine.stream().anyMatch(f -> s(f, "aid").equals(s(x, "aid")))),
                    new JsonArray(), new JsonArray());
        });
        st.routes.put("/zy/history.php", r -> played(st, r, "video"));
        st.routes.put("/zy/history_s.php", r -> played(st, r, "song"));
        st.routes.put("/zy/history_list.php", r -> history(st, r, r.p("a")));
        st.routes.put("/zy/history_s_list.php", r -> history(st, r, "song"));
        st.routes.put("/zy/follow.php", r -> {
            switch (r.p("a")) {
                case "1": {
                    String me = s(st.login(r), "username");
                    JsonObject t = st.need("teachers", "id", r.p("follow_id"), "老师不存在");
                    List<JsonObject> f = st.rows("follows", x -> s(x, "username").equals(me) && s(x, "tid").equals(s(t, "id")));
                    if (!f.isEmpty()) {
                        st.remove("follows", f.get(0));
                        return ok("result", "已取消关注");
                    }
                    st.add("follows", null, o("username", me, "tid", s(t, "id")));
                    return ok("result", "已关注");
                }
                case "2": {
                    JsonObject t = st.find("teachers", "name", r.p("name"));
                    if (t == null) return o("resultCode", 3, "result", "暂无介绍", "teacher", o("id", "", "name", r.p("name"), "icon", "", "mes", ""), "user", 0, "num", 0);
                    String me = r.p("username");
                    int followed = st.rows("follows", x -> s(x, "username").equals(me) && s(x, "tid").equals(s(t, "id"))).isEmpty() ? 0 : 1;
                    long students = st.rows("entitlements", e -> s(st.find("courses", "fid", s(e, "fid")), "metakeywords")
                            .equals(s(t, "name"))).stream().map(e -> s(e, "username")).distinct().count();
                    return o("resultCode", s(t, "mes").isEmpty() ? 3 : 200, "teacher", view(t, TEACHER), "user", followed, "num", students);
                }
                case "3": {
                    String me = s(st.login(r), "username");
                    return ok("list", views(page(st.rows("teachers", t -> !st.rows("follows",
                            x -> s(x, "username").equals(me) && s(x, "tid").equals(s(t, "id"))).isEmpty()), r), TEACHER));
                }
                case "4":
                    return Catalogue.vl(Catalogue.courses(st, page(st.rows("courses", c -> s(c, "metakeywords").equals(r.p("name"))
                            || s(st.find("categories", "fid", s(c, "cat")), "name").equals(r.p("name"))), r)), null, null);
                default:
                    return err(2, "未知操作");
            }
        });
    }

    /** Saves (or refreshes) a played episode in the user's history. */
    private static JsonObject played(Store st, Req r, String kind) {
        String me = s(st.login(r), "username"), aid = r.p("aid");
        JsonObject e = st.need("episodes", "aid", aid, "节目不存在");
        JsonObject row = st.rows("history", h -> s(h, "username").equals(me) && s(h, "kind").equals(kind) && s(h, "aid").equals(aid))
                .stream().findFirst().orElseGet(() -> st.add("history", null, o("username", me, "kind", kind, "aid", aid)));
        row.addProperty("fid", s(e, "fid"));
        row.addProperty("title", r.p("title").isEmpty() ? s(e, "title") : r.p("title"));
        row.addProperty("duration", r.p("duration"));
        row.addProperty("bdate", Store.now());
        return ok("result", "ok");
    }

    private static JsonObject history(Store st, Req r, String kind) {
        String me = s(st.login(r), "username");
        JsonArray list = new JsonArray();
        for (JsonObject h : page(newest(st.rows("history", x -> s(x, "username").equals(me)
                && (kind.isEmpty() || s(x, "kind").equals(kind))), "bdate"), r)) {
            JsonObject c = st.find("courses", "fid", s(h, "fid"));
            list.add(view(Store.merge(h, o("name", s(c, "name"), "imgurl", s(c, "logo"))), "aid fid name title imgurl bdate"));
        }
        return ok("list", list);
    }
}
