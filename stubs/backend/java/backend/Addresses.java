// Stand-in for the app's backend server (backend.example), which can't be had here: shipping
// addresses (a=1 add, 2 make default, 3 list, 4 edit, 5 delete); each user has one default.
package backend;

import com.google.gson.JsonObject;

import java.util.List;

import static backend.Store.ADDRESS;
import static backend.Store.err;
import static backend.Store.o;
import static backend.Store.ok;
import static backend.Store.s;
import static backend.Store.views;

final class Addresses {
    private Addresses() {
    }

    static void routes(Store st) {
        st.routes.put("/zy/address.php", r -> {
            String a = r.p("a");
            JsonObject u = st.login(r);
            String me = s(u, "username");
            List<JsonObject> mine = st.where("addresses", "username", me);
            if (a.equals("3")) return ok("result", views(mine, ADDRESS));
            JsonObject row = null;
            if (!a.equals("1")) {
                row = st.need("addresses", "id", r.p("sid"), "地址不存在");
                if (!s(row, "username").equals(me)) return err(2, "地址不存在");
            }
            if (a.equals("5")) {
                st.remove("addresses", row);
                List<JsonObject> rest = st.where("addresses", "username", me);
                if (s(row, "status").equals("1") && !rest.isEmpty()) rest.get(0).addProperty("status", "1");
                return ok("result", "删除成功");
            }
            if (a.equals("2")) {
                setDefault(mine, row);
                return ok("result", "已设为默认地址");
            }
            if (r.p("truename").isEmpty() || r.p("address").isEmpty() || !r.p("mobnum").matches("1\\d{10}"))
                return err(2, "请填写收货人、正确的手机号和地址");
            if (row == null) row = st.add("addresses", "id", o("username", me, "status", "0"));
            for (String k : new String[]{"truename", "mobnum", "address"}) row.addProperty(k, r.p(k));
            if (r.p("status").equals("1") || mine.isEmpty()) setDefault(st.where("addresses", "username", me), row);
            else row.addProperty("status", "0");
            return ok("result", a.equals("1") ? "添加成功" : "修改成功");
        });
    }

    private static void setDefault(List<JsonObject> mine, JsonObject row) {
        for (JsonObject x : mine) x.addProperty("status", x == row ? "1" : "0");
    }
}
