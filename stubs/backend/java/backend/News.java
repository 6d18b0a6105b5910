// Stand-in for the app's backend server (backend.example), which can't be had here: notices and
// news (faces), the expert articles (zixun) with their tabs and follows, and the reference
// tables (ingredients, points, tongue, medicines, formulas, books and book downloads).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import static backend.Store.ACU;
import static backend.Store.EXPERT;
import static backend.Store.FACE;
import static backend.Store.ZIXUN;
import static backend.Store.matches;
import static backend.Store.merge;
import static backend.Store.n;
import static backend.Store.newest;
import static backend.Store.o;
import static backend.Store.ok;
import static backend.Store.page;
import static backend.Store.s;
import static backend.Store.view;
import static backend.Store.views;

final class News {
    private News() {
    }

    static void routes(Store st) {
        String[][] faceLists = {{"notice", "notice"}, {"zy_notice", "zy_notice"}, {"news", "news"}, {"news_w", "news_w"}, {"news_s", "news"}};
        for (String[] f : faceLists)
            st.routes.put("/zy/" + f[0] + ".php", r -> {
                JsonArray list = new JsonArray();
                for (JsonObject x : page(newest(st.where("faces", "kind", f[1]), "posttime"), r)) list.add(face(st, x));
                return ok("banners", st.banner(f[1]), "list", list);
            });
        st.routes.put("/zy/1_notice.php", r -> {
            JsonObject v = face(st, st.need("faces", "aid", r.p("aid"), "内容不存在"));
            return ok("list", v, "result", v);
        });
        st.routes.put("/zy/news_tg.php", r -> {
            String a = r.p("a"), key = r.p("key");
            if (a.equals("1"))
                return ok("sort", views(st.rows("newsTabs"), "fid name"), "w", view(st.data.getAsJsonObject("ads").getAsJsonObject("news"), Store.AD));
            return zixun(st, r, st.rows("articles", x -> a.equals("4") ? s(x, "username").equals(key)
                    : matches(x, key, "title", "description")), new JsonArray(), new JsonArray());
        });
        st.routes.put("/zy/news_tg93.php", r -> {
            // fid 1 is the app's own "recommend" tab (every article, with the banner header);
            // the server's tabs start at 2.
            String fid = r.p("fid");
            boolean all = fid.isEmpty() || fid.equals("1");
            return zixun(st, r, st.rows("articles", x -> all || s(x, "fid").equals(fid)),
                    all ? st.banners("zixun") : new JsonArray(), views(st.rows("experts"), EXPERT));
        });
        st.routes.put("/zy/follow_zx.php", r -> {
            JsonObject u = st.login(r);
            String me = s(u, "username");
            if (r.p("a").equals("1")) {
                JsonObject e = st.find("experts", "uid", r.p("uid"));
                if (e == null) e = st.need("experts", "username", r.p("name"), "该专家不存在");
                String uid = s(e, "uid");
                // The app sends no cancel flag: a tap on a followed expert unfollows them.
                List<JsonObject> f = st.rows("expertFollows", x -> s(x, "username").equals(me) && s(x, "uid").equals(uid));
                if (!f.isEmpty()) {
                    st.remove("expertFollows", f.get(0));
                    return ok("result", "已取消关注");
                }
                st.add("expertFollows", null, o("username", me, "uid", uid));
                return ok("result", "关注成功");
            }
            List<JsonObject> mine = st.where("expertFollows", "username", me);
            JsonArray zj = new JsonArray();
            for (JsonObject f : mine) zj.add(view(st.find("experts", "uid", s(f, "uid")), EXPERT));
            return zixun(st, r, st.rows("articles", x -> mine.stream().anyMatch(f -> s(f, "uid").equals(s(x, "uid")))),
                    new JsonArray(), zj);
        });
        for (String t : new String[]{"scys", "jlsx", "sz", "zyao", "yao", "jingfang", "dsqx", "book", "bookdown"})
            st.routes.put("/zy/" + t + ".php", r -> {
                String a = r.p("a"), key = r.p("key"), fid = r.p("fid");
                // A list (a=1/3, no key) gives the top rows, each with its rows (up = its aid) in list; a search any row.
                List<JsonObject> rows = st.rows("refs", x -> s(x, "table").equals(t) && (a.equals("2") && !fid.isEmpty()
                        ? s(x, "fid").equals(fid) && s(x, "a").equals("2")
                        : (a.equals("2") || (s(x, "a").isEmpty() ? "1" : s(x, "a")).equals(a)) && matches(x, key, "title", "btitle", "ltitle")
                        && (!key.isEmpty() || a.equals("2") || s(x, "up").isEmpty())));
                JsonArray list = new JsonArray();
                for (JsonObject x : page(rows, r)) list.add(ref(st, x));
                return ok("list", list);
            });
        st.routes.put("/zy/drop.php", r -> {
            JsonObject a = st.need("articles", "aid", r.p("aid"), "文章不存在");
            a.addProperty("hits", String.valueOf(n(a, "hits") + 1));
            return ok("result", s(a, "hits"));
        });
    }

    private static JsonObject ref(Store st, JsonObject x) {
        JsonObject v = view(merge(o("url", st.base + "/page/ref/" + s(x, "aid") + ".html"), x), ACU);
        JsonArray kids = new JsonArray();
        for (JsonObject k : st.where("refs", "up", s(x, "aid"))) kids.add(ref(st, k));
        v.add("list", kids);
        return v;
    }

    static JsonObject face(Store st, JsonObject x) {
        return view(merge(o("url", st.base + "/page/face/" + s(x, "aid") + ".html"), x), FACE);
    }

    /** An expert article as ZixunList, with its tab name. */
    static JsonObject article(Store st, JsonObject x) {
        return view(merge(o("fname", s(st.find("newsTabs", "fid", s(x, "fid")), "name"),
                "url", st.base + "/page/article/" + s(x, "aid") + ".html"), x), ZIXUN);
    }

    static JsonObject zixun(Store st, Req r, List<JsonObject> rows, JsonArray banners, JsonArray zj) {
        JsonArray list = new JsonArray();
        for (JsonObject x : page(newest(rows, "posttime"), r)) list.add(article(st, x));
        return ok("banners", banners, "list", list, "jx", new JsonArray(), "zj", zj);
    }
}
