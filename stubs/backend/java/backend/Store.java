// Stand-in for the app's backend server (backend.example and the other .example hosts), which
// can't be had here: the in-memory state, seeded from backend-data.json on the class path, and the
// helpers every endpoint group shares (rows, paging, reply shapes, sessions).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Holds the whole dataset as one JsonObject parsed from backend-data.json, with each $BASE
 * replaced by the base string; each kind is a top-level array of row objects that handlers change
 * in place, and arr creates a missing kind as an empty array. Shop and Users fill routes with
 * their handlers, which throw Fail to stop with an error body. Replies go through view, whose
 * schema strings make every listed field present with its expected type. The readers s and n are
 * lenient: a missing field gives "" or 0, and numbers are rounded, so "2.5" gives 3. page is
 * 1-based, so page 3 of size 10 holds rows 20 to 29, and a page past the end is empty; add numbers
 * a new row one above the highest existing id.
 */
final class Store {
    interface Api {
        JsonElement handle(Req r);
    }

    /** Ends a request early with {"resultCode": code, "result": message}. */
    static final class Fail extends RuntimeException {
        final JsonObject body;

        Fail(int code, String message) {
            super(message, null, false, false);
            body = err(code, message);
        }
    }

    // Reply shapes: the model classes' field names. "x#" is an int, "x[]" a list, "x=v" a string
    // that defaults to v; any other field defaults to "".
    static final String VIDEO = "aid fid id type name title metakeywords author logo imageurl imgurl imageURL picurl"
            + " ticon shoplogo descrip description desc genshi list_html domain_dir lowprice allowpost price jumpurl"
            + " bencandy_html url surl videoid mvurl duration live_date bdate btime etime sadss scity scount sdate"
            + " mobnum shopa shopn shopnum posttime domain width height";
    static final String BANNER = "tid tkey title imageURL contentURL status# type# logo name descrip metakeywords";
    static final String USER = "username truename groupid icon sex bday status";
    static final String FACE = "aid fid title url surl picurl genshi sadss sdate scity scount hits=0 posttime ticon mobnum";
    static final String ZIXUN = "aid title description fname hits=0 imgtype=0 photourl[] posttime url username videoid";
    static final String EXPERT = "uid username icon introduce";
    static final String ACU = "aid fid title btitle ltitle img imgurl url downurl hits=0 posttime";
    static final String POST = "aid qid rid anid sid fid title content username nickname icon hits=0 posttime status"
            + " bbs_reply_count=0 bbs_answer_count=0 bbs_answer_content to_username to_nickname";
    static final String ORDER = "orderid id username classname shopid shopname num spec desc decs score btype paytype"
            + " paystatus payid totalmoney builddate bdate vdate vyears status kdid truename mobnum address adress";
    static final String SHOPITEM = "sid shopname price sprice stock=0 buynumber=0 spec mob durl photourl[]";
    static final String GOODS = "id title line_price real_price vip_price des imageURL details fid kid person_time#"
            + " banners[] msg";
    static final String TEACHER = "id name icon mes";
    static final String CIRCLE = "fid fname icon type";
    static final String ADDRESS = "id username truename mobnum address status";
    static final String AD = "imgurl mes status# tid tkey";

    final String base;
    final JsonObject data;
    final Map<String, Api> routes = new HashMap<>();
    final Map<String, String> sms = new HashMap<>();
    final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /** The user (by the username parameter) of the request being answered, or null. */
    JsonObject viewer;
    private int seq;

    Store(String base) {
        this.base = base;
        try (InputStream in = Store.class.getResourceAsStream("/backend-data.json")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("$BASE", base);
            data = JsonParser.parseString(text).getAsJsonObject();
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("backend-data.json is missing from the class path", e);
        }
    }

    // ---- rows ----

    JsonArray arr(String kind) {
        JsonArray a = data.getAsJsonArray(kind);
        if (a == null) data.add(kind, a = new JsonArray());
        return a;
    }

    List<JsonObject> rows(String kind) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(kind)) out.add(e.getAsJsonObject());
        return out;
    }

    List<JsonObject> rows(String kind, Predicate<JsonObject> keep) {
        return rows(kind).stream().filter(keep).collect(Collectors.toList());
    }

    List<JsonObject> where(String kind, String key, String value) {
        return rows(kind, o -> s(o, key).equals(value));
    }

    JsonObject find(String kind, String key, String value) {
        for (JsonObject o : rows(kind)) if (s(o, key).equals(value)) return o;
        return null;
    }

    /** The row, or a failure with the given message. */
    JsonObject need(String kind, String key, String value, String message) {
        JsonObject o = value.isEmpty() ? null : find(kind, key, value);
        if (o == null) throw new Fail(2, message);
        return o;
    }

    /** Adds the row, giving it the next numeric id under idKey (when idKey is not null). */
    JsonObject add(String kind, String idKey, JsonObject row) {
        if (idKey != null) {
            int max = 0;
            for (JsonObject o : rows(kind)) max = Math.max(max, n(o, idKey));
            row.addProperty(idKey, String.valueOf(max + 1));
        }
        arr(kind).add(row);
        return row;
    }

    void remove(String kind, JsonObject row) {
        JsonArray a = arr(kind);
        for (int i = 0; i < a.size(); i++) if (a.get(i) == row) { a.remove(i); return; }
    }

    JsonObject cfg() {
        return data.getAsJsonObject("settings");
    }

    String newOrderId() {
        return "ZY" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%03d", ++seq % 1000);
    }

    // ---- users and sessions ----

    JsonObject user(Req r) {
        String name = r.p("username");
        return name.isEmpty() ? null : find("users", "username", name);
    }

    /** The signed-in user; code 1 (the app logs out) for an unknown user or another bound device. */
    JsonObject login(Req r) {
        JsonObject u = user(r);
        if (u == null) throw new Fail(1, "请先登录");
        String udid = r.p("udid"), bound = s(u, "udid");
        if (!udid.isEmpty() && !bound.isEmpty() && !udid.equals(bound))
            throw new Fail(1, "您的账号已在其他设备登录，请重新登录");
        return u;
    }

    JsonObject userView(JsonObject u) {
        JsonObject v = view(u, USER);
        v.addProperty("status", s(u, "navId").isEmpty() ? "0" : "1");
        return v;
    }

    JsonArray banners(String place) {
        return views(where("banners", "place", place), BANNER);
    }

    /** The first banner of a place, or an empty one (status 0). */
    JsonObject banner(String place) {
        List<JsonObject> l = where("banners", "place", place);
        return view(l.isEmpty() ? new JsonObject() : l.get(0), BANNER);
    }

    // ---- reply helpers ----

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int n(JsonObject o, String key) {
        return num(s(o, key));
    }

    static int num(String v) {
        try {
            return (int) Math.round(Double.parseDouble(v.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonElement el(Object v) {
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(el(x));
            return a;
        }
        return new JsonPrimitive(v == null ? "" : v.toString());
    }

    /** A JSON object from key, value pairs. */
    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) j.add((String) kv[i], el(kv[i + 1]));
        return j;
    }

    static JsonObject ok(Object... kv) {
        JsonObject j = o("resultCode", 200);
        for (var e : o(kv).entrySet()) j.add(e.getKey(), e.getValue());
        return j;
    }

    static JsonObject err(int code, String message) {
        return o("resultCode", code, "result", message);
    }

    /** A copy of src holding exactly the schema's fields, each present (see the schema notes). */
    static JsonObject view(JsonObject src, String schema) {
        JsonObject v = new JsonObject();
        for (String f : schema.split(" ")) {
            boolean isInt = f.endsWith("#"), isList = f.endsWith("[]");
            int eq = f.indexOf('=');
            String name = isInt ? f.substring(0, f.length() - 1) : isList ? f.substring(0, f.length() - 2)
                    : eq > 0 ? f.substring(0, eq) : f;
            JsonElement e = src.get(name);
            if (isList) v.add(name, e != null && e.isJsonArray() ? e.deepCopy() : new JsonArray());
            else if (isInt) v.addProperty(name, num(s(src, name)));
            else if (e != null && !e.isJsonNull() && !s(src, name).isEmpty()) v.addProperty(name, s(src, name));
            else v.addProperty(name, eq > 0 ? f.substring(eq + 1) : "");
        }
        return v;
    }

    static JsonArray views(List<JsonObject> rows, String schema) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) a.add(view(o, schema));
        return a;
    }

    /** The rows' copies merged with extra fields (later objects win). */
    static JsonObject merge(JsonObject... parts) {
        JsonObject m = new JsonObject();
        for (JsonObject p : parts) if (p != null) for (String k : p.keySet()) m.add(k, p.get(k));
        return m;
    }

    /** One page of the list: page (1-based) and pageSize (or pagesize), 10 by default. */
    static <T> List<T> page(List<T> l, Req r) {
        int size = r.i("pageSize", r.i("pagesize", 10)), page = Math.max(1, r.i("page", 1));
        if (size <= 0) size = 10;
        long from = (long) (page - 1) * size;
        return from >= l.size() ? new ArrayList<>() : l.subList((int) from, (int) Math.min(l.size(), from + size));
    }

    /** Newest first by the given time field. */
    static List<JsonObject> newest(List<JsonObject> l, String timeKey) {
        l.sort(Comparator.comparing((JsonObject o) -> s(o, timeKey)).reversed());
        return l;
    }

    static boolean has(JsonObject o, String key, String needle) {
        return !needle.isEmpty() && s(o, key).contains(needle);
    }

    /** Whether any of the fields contains the key word (an empty key matches everything). */
    static boolean matches(JsonObject o, String key, String... fields) {
        if (key.isEmpty()) return true;
        for (String f : fields) if (has(o, f, key)) return true;
        return false;
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static String unixNow() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
