// Stand-in for the app's backend server (backend.example), which can't be had here: start-up
// (splash ad, update check, pop-up), the home pages and their layouts, the custom navigation,
// tools and ad slots.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static backend.Catalogue.asVideo;
import static backend.Catalogue.courses;
import static backend.Catalogue.tagged;
import static backend.Catalogue.vl;
import static backend.Store.BANNER;
import static backend.Store.err;
import static backend.Store.merge;
import static backend.Store.n;
import static backend.Store.newest;
import static backend.Store.o;
import static backend.Store.ok;
import static backend.Store.page;
import static backend.Store.s;
import static backend.Store.view;
import static backend.Store.views;

final class Home {
    private Home() {
    }

    static void routes(Store st) {
        st.routes.put("/zy/begin.php", r -> ok("w", view(st.data.getAsJsonObject("begin"), BANNER)));
        st.routes.put("/app/android/php/zhongyuzhongyi.php", r -> {
            JsonObject v = st.data.getAsJsonObject("version");
            // The app reads any code other than 200 as "no update".
            if (r.i("versioncode", 0) >= n(v, "versioncode")) return o("resultcode", 2, "result", "已是最新版本");
            return o("resultcode", 200, "versioncode", n(v, "versioncode"), "versionName", s(v, "versionName"),
                    "mincode", n(v, "mincode"), "url", st.base + "/files/app/zhongyuzhongyi-" + s(v, "versionName") + ".apk",
                    "remark", s(v, "remark"), "showDialog", s(v, "showDialog"));
        });
        st.routes.put("/zy/pop_check.php", r -> merge(view(st.data.getAsJsonObject("popup"),
                "popimg popurl poptitle popstatus# msg"), ok()));
        st.routes.put("/zy/Homepage1.php", r -> ok("banners", st.banners("course"),
                "live", o("livesort", courses(st, Catalogue.kind(st, "live"))),
                "video", o("videosort", courses(st, Catalogue.kind(st, "video"))), "gy", o("gyg", courses(st, free(st)))));
        st.routes.put("/zy/Homepage_20211220.php", r -> ok("banners", st.banners("home"), "list", o("wz", wz(st)),
                "video", o("type", "1", "title", "热门推荐", "nowtime", Store.now(), "videoInfos", courses(st, tagged(st, "hot"))),
                "shop", sale(st), "banners2", st.banner("home2"), "gongj", views(st.rows("gongj"), "name path"),
                "status", n(st.cfg(), "screenCapture")));
        for (String p : new String[]{"kc", "823", "917", "929"})
            st.routes.put("/zy/Homepage_" + p + ".php", r -> {
                JsonArray sections = new JsonArray();
                for (JsonObject x : st.rows("sections"))
                    sections.add(o("type", s(x, "type"), "title", s(x, "title"), "nowtime", Store.now(),
                            "videoInfos", x.has("items") ? x.getAsJsonArray("items") : section(st, s(x, "from"))));
                return ok("banners", st.banners("study"), "list", o("wz", wz(st)), "shop", sale(st),
                        "banners2", st.banner("study2"), "gongj", views(st.rows("gongj"), "name path"), "video", sections);
            });
        st.routes.put("/zy/Homepage_tg.php", r -> home(st, st.banners("home"), courses(st, Catalogue.kind(st, "live")),
                courses(st, tagged(st, "hot")), wz(st), "home2"));
        st.routes.put("/zy/Homepage_tech.php", r -> home(st, new JsonArray(), new JsonArray(),
                courses(st, tagged(st, "jp")), new JsonArray(), "tech2"));
        for (String kind : new String[]{"live", "video", "zy", "song"})
            st.routes.put("/zy/Homepage_" + kind + ".php", r -> {
                List<JsonObject> l = kind.equals("zy") ? st.rows("courses",
                        c -> s(st.find("categories", "fid", s(c, "cat")), "zy").equals("1")) : Catalogue.kind(st, kind);
                return home(st, st.banners(kind), courses(st, page(l, r)), Catalogue.categories(st, kind), new JsonArray(), kind + "2");
            });
        st.routes.put("/zy/Homepage_more.php", r -> {
            String a = r.p("a");
            boolean byKind = a.equals("live") || a.equals("song");
            return vl(courses(st, page(byKind ? Catalogue.kind(st, a) : tagged(st, a), r)), st.banners(a.equals("song") ? "song" : "course"),
                    byKind ? Catalogue.categories(st, a) : null);
        });
        st.routes.put("/zy/Homepage_new.php", r -> vl(courses(st, page(newest(st.rows("courses"), "posttime"), r)), null, null));
        st.routes.put("/zy/Homepage_free.php", r -> vl(courses(st, page(free(st), r)), null, null));
        st.routes.put("/zy/Homepage_ai.php", r -> {
            JsonObject u = st.user(r);
            switch (r.p("a")) {
                case "1":
                    return ok("mes", s(st.cfg(), "navTip"), "status", u == null || s(u, "navId").isEmpty() ? "0" : "1",
                            "list", views(st.rows("navs"), "id name mes"));
                case "2":
                    JsonObject nav = st.need("navs", "id", r.p("id"), "该导航不存在");
                    st.login(r).addProperty("navId", s(nav, "id"));
                    return ok("result", "设置成功");
                case "3":
                    JsonObject mine = u == null ? null : st.find("navs", "id", s(u, "navId"));
                    JsonObject n = mine != null ? mine : st.rows("navs").get(0);
                    JsonArray tabs = new JsonArray();
                    List<JsonObject> list = new ArrayList<>();
                    for (JsonObject c : st.rows("categories", c -> Catalogue.contains(n, "cats", s(c, "fid")))) {
                        tabs.add(asVideo(merge(c, o("id", s(c, "fid"), "type", s(c, "kind")))));
                        list.addAll(Catalogue.inCategory(st, s(c, "fid")));
                    }
                    return ok("mes", view(n, "id mes name"), "tab", tabs, "list", courses(st, list));
                default:
                    JsonArray items = courses(st, page(Catalogue.inCategory(st, r.p("id")), r));
                    return ok("list", items, "result", items);
            }
        });
        st.routes.put("/zy/tool_list.php", r -> o("resultCode", 200, "msg", "", "result",
                views(page(st.rows("tools"), r), "title logo apiurl")));
        st.routes.put("/zy/tool.php", r -> {
            JsonObject tool = st.need("tools", "id", r.p("id"), "该工具不存在");
            if (s(tool, "login").equals("1") && st.user(r) == null) return err(2, "请先登录后使用");
            return ok("result", s(tool, "page"));
        });
        st.routes.put("/zy/yangshi.php", r -> st.user(r) == null ? err(2, "请先登录后使用")
                : ok("result", s(st.cfg(), "yangshiUrl") + "?username=" + r.p("username")));
        st.routes.put("/zy/player_g.php", r -> ok("w", view(st.data.getAsJsonObject("ads").getAsJsonObject("player"), Store.AD), "sort", new JsonArray()));
        st.routes.put("/zy/wz_ad.php", r -> ok("w", view(st.data.getAsJsonObject("ads").getAsJsonObject("wz"), Store.AD), "sort", new JsonArray()));
    }

    private static JsonObject home(Store st, JsonArray banners, JsonArray live, JsonArray video, JsonArray wz, String banner2) {
        return ok("banners", banners, "live", o("liveInfos", live), "video", o("videoInfos", video), "list", o("wz", wz),
                "banners2", st.banner(banner2));
    }

    /** A layout section's items (or the zone tiles it lists itself): "tag:x" or "kind:x" courses, "faces:kind" items, or "tx" (Sky-doctor) items. */
    private static JsonArray section(Store st, String from) {
        String arg = from.substring(from.indexOf(':') + 1);
        if (from.startsWith("tag:")) return courses(st, tagged(st, arg));
        if (from.startsWith("kind:")) return courses(st, Catalogue.kind(st, arg));
        JsonArray a = new JsonArray();
        for (JsonObject x : from.startsWith("faces:") ? st.where("faces", "kind", arg) : st.rows("tx"))
            a.add(Catalogue.item(st, x));
        return a;
    }

    /** Free courses: no price and no limited-time price. */
    static List<JsonObject> free(Store st) {
        return st.rows("courses", c -> (s(c, "list_html").isEmpty() || s(c, "list_html").equals("0")) && s(c, "lowprice").isEmpty());
    }

    /** The newest articles as VideoInfo, for the pages' "wz" lists. */
    static JsonArray wz(Store st) {
        JsonArray a = new JsonArray();
        for (JsonObject x : page(newest(st.rows("articles"), "posttime"), new Req(""))) a.add(asVideo(x));
        return a;
    }

    /** The flash sale: courses with a "sale" day offset (0 today, 1 tomorrow) get that day's bdate. */
    private static JsonObject sale(Store st) {
        JsonArray items = new JsonArray();
        for (JsonObject c : st.rows("courses", c -> c.has("sale")))
            items.add(Store.merge(Catalogue.course(st, c), o("bdate", LocalDate.now().plusDays(n(c, "sale")).toString())));
        return o("status", items.size() == 0 ? "1" : "0", "nowtime", Store.now(), "result", items);
    }
}
