// Stand-in for the app's backend server (backend.example), which can't be had here: beans
// (balance and recharge packages), daily sign-in and its ranking, the daily red packet.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

import static backend.Store.SHOPITEM;
import static backend.Store.err;
import static backend.Store.n;
import static backend.Store.o;
import static backend.Store.ok;
import static backend.Store.s;
import static backend.Store.views;

final class Beans {
    private Beans() {
    }

    static void routes(Store st) {
        st.routes.put("/zy/score.php", r -> ok("score", String.valueOf(n(st.login(r), "beans")),
                "result", views(st.rows("scorePackages"), "id price score")));
        st.routes.put("/zy/keep.php", r -> {
            JsonObject u = st.login(r);
            String me = s(u, "username");
            List<JsonObject> signs = Store.newest(st.where("signins", "username", me), "date");
            boolean signed = !signs.isEmpty() && s(signs.get(0), "date").equals(Store.today());
            int bonus = n(st.cfg(), "signScore");
            if (r.p("a").equals("2")) {
                if (signed) return err(2, "今天已经签到过了");
                st.add("signins", null, o("username", me, "date", Store.today()));
                u.addProperty("beans", n(u, "beans") + bonus);
                return ok("result", "签到成功，获得" + bonus + "扁豆");
            }
            return ok("type", signed ? 1 : 0, "type2", packetToday(st, me) ? 1 : 0, "score", bonus, "bup", n(st.cfg(), "bup"),
                    "scores", String.valueOf(n(u, "beans")), "shop", views(Store.page(st.rows("exchange"), new Req("")), SHOPITEM),
                    "result", o("count", String.valueOf(signs.size()), "id", me,
                            "lastdate", signs.isEmpty() ? "" : s(signs.get(0), "date"), "username", me));
        });
        st.routes.put("/zy/ranking.php", r -> {
            JsonObject me = st.user(r);
            List<JsonObject> users = st.rows("users");
            users.sort(Comparator.comparing((JsonObject u) -> st.where("signins", "username", s(u, "username")).size()).reversed());
            JsonArray list = new JsonArray();
            JsonObject info = o();
            for (int i = 0; i < users.size(); i++) {
                JsonObject u = users.get(i);
                int count = st.where("signins", "username", s(u, "username")).size();
                JsonObject row = o("rownum", String.valueOf(i + 1), "icon", s(u, "icon").isEmpty() ? "" : "/" + s(u, "icon"),
                        "truename", s(u, "truename"), "username", s(u, "username"), "count", String.valueOf(count));
                if (count > 0 && list.size() < 20) list.add(row);
                if (u == me) info = row;
            }
            if (me == null) info = o("rownum", "", "icon", "", "truename", "", "username", "", "count", "0");
            return ok("info", info, "list", list);
        });
        st.routes.put("/zy/30g.php", r -> {
            String me = s(st.login(r), "username");
            int today = 0, total = 0;
            for (JsonObject p : st.where("redPackets", "username", me)) {
                total += n(p, "amount");
                if (s(p, "date").equals(Store.today())) today += n(p, "amount");
            }
            return ok("p", n(st.cfg(), "hongbao"), "d", today, "s", total);
        });
        st.routes.put("/zy/30m.php", r -> {
            JsonObject u = st.login(r);
            String img = s(st.cfg(), "hongbaoImg");
            if (packetToday(st, s(u, "username"))) return o("resultCode", 202, "result", "今天的红包已经领过了", "imgurl", img);
            int amount = n(st.cfg(), "hongbao");
            st.add("redPackets", null, o("username", s(u, "username"), "date", Store.today(), "amount", amount));
            u.addProperty("beans", n(u, "beans") + amount);
            return ok("result", "恭喜获得" + amount + "扁豆", "imgurl", img, "d", amount, "score", String.valueOf(n(u, "beans")));
        });
    }

    private static boolean packetToday(Store st, String me) {
        return !st.rows("redPackets", p -> s(p, "username").equals(me) && s(p, "date").equals(Store.today())).isEmpty();
    }
}
