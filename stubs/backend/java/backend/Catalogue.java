// Stand-in for the app's backend server (backend.example), which can't be had here: the
// catalogue (categories, courses and episodes, their media, teachers' courses, Sky-doctor and
// school items, lives, searches, the student classes).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import static backend.Store.VIDEO;
import static backend.Store.err;
import static backend.Store.matches;
import static backend.Store.merge;
import static backend.Store.n;
import static backend.Store.o;
import static backend.Store.ok;
import static backend.Store.page;
import static backend.Store.s;
import static backend.Store.view;
import static backend.Store.views;

final class Catalogue {
    private static final String KEY = "fid fup name style allowpost allowcomment allowviewcontent allowviewtitle"
            + " allowdownload config template admin fmid descrip type list sons domain logo height width forbidshow"
            + " jumpurl listorder maxperpage bencandy_html list_html metadescription metakeywords domain_dir passwd";

    private Catalogue() {
    }

    static void routes(Store st) {
        st.routes.put("/zy/video_list.php", r -> {
            String a = r.p("a");
            if (a.equals("1")) return vl(courses(st, page(inCategory(st, r.p("fid")), r)), null, null);
            JsonObject c;
            if (a.equals("4")) {
                JsonObject e = st.need("episodes", "aid", r.p("aid"), "该节目不存在");
                c = st.find("courses", "fid", s(e, "fid"));
            } else {
                c = st.need("courses", "fid", r.p("fid"), "该课程不存在");
            }
            JsonArray eps = new JsonArray();
            for (JsonObject e : page(st.where("episodes", "fid", s(c, "fid")), r)) eps.add(episode(st, e));
            return ok("result", o("sort", course(st, c), "videoInfos", eps));
        });
        st.routes.put("/vendor/Getvideo.php", r -> media(st, r.p("videoid")));
        st.routes.put("/zy/class_nav.php", r -> {
            JsonArray out = new JsonArray();
            if (r.p("a").equals("2")) {
                // Famous teachers by top category: a key is a teacher, opened by name (follow.php?a=4).
                for (JsonObject c : st.where("categories", "fup", "0")) {
                    List<JsonObject> in = inCategory(st, s(c, "fid"));
                    JsonArray keys = new JsonArray();
                    for (JsonObject t : st.rows("teachers", t -> in.stream().anyMatch(k -> s(k, "metakeywords").equals(s(t, "name")))))
                        keys.add(view(o("fid", s(t, "id"), "fup", s(c, "fid"), "name", s(t, "name"), "logo", s(t, "icon"), "descrip", s(t, "mes")), KEY));
                    if (keys.size() > 0) out.add(o("title", s(c, "name"), "key", keys));
                }
                return ok("sort", new JsonArray(), "vlist", out);
            }
            for (JsonObject c : st.where("categories", "fup", "0")) out.add(tree(st, c));
            return ok("sort", out, "vlist", new JsonArray());
        });
        st.routes.put("/zy/class_nav_id.php", r -> vl(courses(st, page(inCategory(st, r.p("id")), r)), null, null));
        st.routes.put("/zy/tx_list.php", r -> items(st, r, "tx", "tx", "name", "descrip", "title"));
        st.routes.put("/zy/xt_list.php", r -> items(st, r, "faces", "xt", "title", "scity", "sadss"));
        st.routes.put("/zy/search_s.php", r -> vl(courses(st, page(st.rows("courses",
                c -> s(c, "kind").equals("song") && matches(c, r.p("key"), "name", "metakeywords", "descrip")), r)), null, null));
        st.routes.put("/zy/search.php", r -> search(courses(st, page(st.rows("courses",
                c -> matches(c, r.p("key"), "name", "metakeywords", "descrip")), r))));
        st.routes.put("/zy/video.php", r -> search(courses(st, page(tagged(st, "hot"), r))));
        st.routes.put("/zy/live_list.php", r -> {
            if (r.p("a").equals("1"))
                return ok("result", o("list", courses(st, kind(st, "live")), "sort", categories(st, "live")));
            List<JsonObject> l = r.p("fid").isEmpty() ? kind(st, "live") : inCategory(st, r.p("fid"));
            JsonArray items = courses(st, page(l, r));
            return ok("list", items, "result", items);
        });
        st.routes.put("/zy/kc.php", r -> {
            JsonObject u = st.user(r);
            boolean open = u != null && (s(u, "studen").equals("true") || Purchases.owns(st, u, r.p("fid")));
            return o("resultCode", open ? 200 : 401, "result", open ? "" : "请先报名专业课程",
                    "bmURL", s(st.cfg(), "bmURL"), "kcURL", s(st.cfg(), "kcURL"));
        });
        st.routes.put("/zy/zczq.php", r -> {
            if (r.p("a").equals("1")) {
                JsonObject u = st.user(r);
                return u != null && s(u, "studen").equals("true") ? ok("result", "学员") : err(2, "您还不是学员");
            }
            JsonObject u = st.login(r);
            if (r.p("a").equals("3")) {
                JsonObject k = st.need("classes", "id", r.p("fid"), "班级不存在");
                return vl(courses(st, page(st.rows("courses", c -> contains(k, "courses", s(c, "fid"))), r)), null, null);
            }
            return ok("list", views(page(st.rows("classes", k -> contains(k, "users", s(u, "username"))), r),
                    "id sort fid type list[]"));
        });
    }

    // ---- shared with the other groups ----

    /** A course row as the app's VideoInfo (with the aliases the screens read); a live course is
     *  also its own aid, and a priced audio course the viewer doesn't own comes in trial mode (show). */
    static JsonObject course(Store st, JsonObject c) {
        String fid = s(c, "fid"), logo = s(c, "logo"), kind = s(c, "kind"), url = st.base + "/page/course/" + fid + ".html";
        JsonObject v = view(merge(o("id", fid, "title", s(c, "name"), "author", s(c, "metakeywords"), "imageurl", logo,
                "imgurl", logo, "imageURL", logo, "picurl", logo, "price", s(c, "list_html"), "type", kind,
                "jumpurl", kind.equals("song") ? "1" : kind.equals("live") ? "2" : "0", "bencandy_html", url, "url", url,
                "description", kind.equals("live") ? url : s(c, "descrip")), c), VIDEO);
        if (kind.equals("live") && !fid.isEmpty()) v.addProperty("aid", fid);
        if (kind.equals("song")) v.addProperty("show", n(c, "list_html") > 0 && !Purchases.owns(st, st.viewer, fid));
        return v;
    }

    static JsonArray courses(Store st, List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject c : rows) a.add(course(st, c));
        return a;
    }

    /** An episode as VideoInfo: its course's fields with the episode's own; currentPosition -2 is
     *  "not played yet" (the app keeps play positions on the device). */
    static JsonObject episode(Store st, JsonObject e) {
        JsonObject c = st.find("courses", "fid", s(e, "fid"));
        JsonObject v = view(merge(course(st, c == null ? new JsonObject() : c), e, o("name", s(c, "name"))), VIDEO);
        v.addProperty("currentPosition", -2);
        return v;
    }

    /** Any row (Sky-doctor item, school, article) as VideoInfo. */
    static JsonObject asVideo(JsonObject row) {
        String img = first(row, "logo", "picurl", "imgurl"), name = first(row, "name", "title");
        return view(merge(o("id", s(row, "aid"), "name", name, "title", name, "logo", img, "imageurl", img,
                "imgurl", img, "imageURL", img, "picurl", img), row), VIDEO);
    }

    /** A school (face row) or Sky-doctor item as VideoInfo, with its web page. */
    static JsonObject item(Store st, JsonObject row) {
        return asVideo(row.has("kind") ? News.face(st, row) : merge(o("url", st.base + "/page/tx/" + s(row, "aid") + ".html"), row));
    }

    /** A VideoListResponse; the screens read list, result or vlist depending on the endpoint. */
    static JsonObject vl(JsonArray items, JsonArray banners, JsonArray sort) {
        return ok("banners", banners == null ? new JsonArray() : banners, "list", items, "result", items,
                "sort", sort == null ? new JsonArray() : sort, "vlist", items);
    }

    static List<JsonObject> kind(Store st, String kind) {
        return st.where("courses", "kind", kind);
    }

    static List<JsonObject> tagged(Store st, String tag) {
        return st.rows("courses", c -> (" " + s(c, "tags") + " ").contains(" " + tag + " "));
    }

    /** Courses of the category or of its sub-categories. */
    static List<JsonObject> inCategory(Store st, String fid) {
        return st.rows("courses", c -> {
            for (String cat = s(c, "cat"); !fid.isEmpty() && !cat.isEmpty(); cat = s(st.find("categories", "fid", cat), "fup"))
                if (cat.equals(fid)) return true;
            return false;
        });
    }

    static JsonArray categories(Store st, String kind) {
        JsonArray a = new JsonArray();
        for (JsonObject c : st.rows("categories", c -> kind.equals(s(c, "kind")) || kind.equals("zy") && s(c, "zy").equals("1")))
            a.add(asVideo(merge(c, o("id", s(c, "fid"), "type", s(c, "kind")))));
        return a;
    }

    static boolean contains(JsonObject row, String listKey, String value) {
        JsonElement l = row.get(listKey);
        if (l == null || !l.isJsonArray()) return false;
        for (JsonElement e : l.getAsJsonArray()) if (e.getAsString().equals(value)) return true;
        return false;
    }

    static String first(JsonObject row, String... keys) {
        for (String k : keys) if (!s(row, k).isEmpty()) return s(row, k);
        JsonElement photos = row.get("photourl");
        return photos != null && photos.isJsonArray() && photos.getAsJsonArray().size() > 0
                ? photos.getAsJsonArray().get(0).getAsString() : "";
    }

    // ---- own helpers ----

    private static JsonObject tree(Store st, JsonObject c) {
        JsonArray kids = new JsonArray();
        for (JsonObject k : st.where("categories", "fup", s(c, "fid"))) kids.add(tree(st, k));
        return o("id", s(c, "fid"), "fid", s(c, "fup"), "son", String.valueOf(kids.size()), "sort", s(c, "name"),
                "children", kids);
    }

    /** a=1 list (with the place's banners), a=2 search by key, a=3 one item by tid (list and result). */
    private static JsonObject items(Store st, Req r, String kind, String place, String... fields) {
        Predicate<JsonObject> mine = kind.equals("faces") ? f -> s(f, "kind").equals(place) : f -> true;
        if (r.p("a").equals("3")) {
            JsonObject row = st.rows(kind, mine).stream().filter(f -> s(f, "aid").equals(r.p("tid"))).findFirst()
                    .orElseThrow(() -> new Store.Fail(2, "内容不存在"));
            JsonObject v = kind.equals("faces") ? News.face(st, row) : item(st, row);
            return ok("list", v, "result", v);
        }
        JsonArray out = new JsonArray();
        for (JsonObject row : page(st.rows(kind, mine.and(f -> matches(f, r.p("key"), fields))), r)) out.add(item(st, row));
        return vl(out, r.p("a").equals("1") ? st.banners(place) : null, null);
    }

    private static JsonObject search(JsonArray items) {
        return ok("list", items, "result", items);
    }

    /** Getvideo.php: the Tencent-VOD shaped media info, naming this stand-in's own files. */
    private static JsonObject media(Store st, String videoid) {
        JsonObject e = videoid.isEmpty() ? null : st.find("episodes", "videoid", videoid);
        JsonObject row = e != null ? e : videoid.isEmpty() ? null : st.find("articles", "videoid", videoid);
        if (row == null)
            return o("MediaInfoSet", new JsonArray(), "NotExistFileIdSet", List.of(videoid), "RequestId", UUID.randomUUID().toString());
        JsonObject c = e == null ? null : st.find("courses", "fid", s(e, "fid"));
        boolean audio = c != null && s(c, "kind").equals("song");
        int duration = Math.max(1, n(row, "duration"));
        JsonArray set = new JsonArray();
        if (audio) {
            set.add(o("Url", st.base + "/files/a/" + videoid + ".mp3", "Definition", 0, "Width", 0, "Height", 0,
                    "Bitrate", 128000, "Size", Media.mp3().length, "Duration", duration, "Container", "mp3",
                    "VideoStreamSet", new JsonArray(), "AudioStreamSet", new JsonArray()));
        } else {
            int[][] sizes = {{10, 640, 360}, {20, 960, 540}, {30, 1280, 720}, {40, 1920, 1080}};
            for (int[] q : sizes)
                set.add(o("Url", st.base + "/files/v/" + videoid + ".f" + q[0] + ".mp4", "Definition", q[0], "Width", q[1],
                        "Height", q[2], "Bitrate", q[1] * 1000, "Size", Media.mp4().length, "Duration", duration,
                        "Container", "mp4", "VideoStreamSet", new JsonArray(), "AudioStreamSet", new JsonArray()));
        }
        JsonObject best = set.get(set.size() - 1).getAsJsonObject();
        JsonObject info = o("FileId", videoid,
                "BasicInfo", o("Name", s(row, "title"), "MediaUrl", s(best, "Url"), "CoverUrl", first(c == null ? row : c, "logo"),
                        "Type", audio ? "mp3" : "mp4", "Status", "Normal", "CreateTime", Store.now(), "UpdateTime", Store.now(),
                        "Description", "", "TagSet", new JsonArray()),
                "MetaData", o("Width", best.get("Width"), "Height", best.get("Height"), "Duration", duration,
                        "VideoDuration", audio ? 0 : duration, "AudioDuration", duration, "Size", best.get("Size"),
                        "Container", audio ? "mp3" : "mp4", "Bitrate", best.get("Bitrate"), "Rotate", 0,
                        "VideoStreamSet", new JsonArray(), "AudioStreamSet", new JsonArray()),
                "TranscodeInfo", o("TranscodeSet", set));
        return o("MediaInfoSet", List.of(info), "NotExistFileIdSet", new JsonArray(), "RequestId", UUID.randomUUID().toString());
    }
}
