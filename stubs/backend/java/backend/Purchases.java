// Stand-in for the app's backend server (backend.example), which can't be had here: buying
// courses (beans, vouchers, VIP, cash), access checks, my classes, orders and the payment
// requests. Cash payments can't complete here: such orders stay unpaid until a test calls
// BackendServer.markPaid.
package backend;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static backend.Store.ORDER;
import static backend.Store.err;
import static backend.Store.matches;
import static backend.Store.n;
import static backend.Store.newest;
import static backend.Store.num;
import static backend.Store.o;
import static backend.Store.ok;
import static backend.Store.page;
import static backend.Store.s;
import static backend.Store.view;
import static backend.Store.views;

final class Purchases {
    private Purchases() {
    }

    static void routes(Store st) {
        st.routes.put("/zy/dj_info.php", r -> {
            JsonObject u = st.login(r), c = st.need("courses", "fid", r.p("aid"), "课程不存在");
            if (owns(st, u, s(c, "fid"))) return err(1002, "您已购买过该课程");
            String pay = r.p("paytype");
            boolean limited = pay.equals("qfree") && !s(c, "lowprice").isEmpty();
            String money = limited ? s(c, "lowprice") : s(c, "list_html");
            int price = num(money);
            boolean vip = (pay.equals("vip") || pay.equals("v2")) && Arrays.asList(s(c, "allowpost").split(",")).contains(s(u, "groupid"));
            if (money.isEmpty() || Double.parseDouble(money) == 0 || vip) return ok("result", "购买成功", "mes", buy(st, u, c, r, pay, "0", "0"));
            if (!limited && (pay.equals("q") || s(c, "domain_dir").equals("1"))) {
                JsonObject order = order(st, u, "course", "classname", s(c, "name"), "shopid", s(c, "fid"),
                        "classtype", r.p("classtype"), "paytype", pay, "paystatus", "1", "totalmoney", money, "vdate", "0");
                return ok("result", "订单已生成，请完成支付", "mes", view(order, ORDER));
            }
            if (n(u, "beans") < price) return err(7, "扁豆不足，请先充值");
            u.addProperty("beans", n(u, "beans") - price);
            return ok("result", "购买成功", "mes", buy(st, u, c, r, limited ? pay : "b", limited ? money : "0", String.valueOf(price)));
        });
        st.routes.put("/zy/score_buy.php", r -> ok("result", "", "score", s(st.login(r), "voucher")));
        st.routes.put("/zy/dj_buy.php", r -> {
            JsonObject u = st.login(r), c = st.need("courses", "fid", r.p("fid"), "课程不存在");
            if (owns(st, u, s(c, "fid"))) return err(1002, "您已购买过该课程");
            // The course page offers the voucher purchase at 9折 (90% of the list price).
            BigDecimal price = BigDecimal.valueOf(num(s(c, "list_html"))).multiply(new BigDecimal("0.9"));
            BigDecimal voucher = new BigDecimal(s(u, "voucher"));
            if (voucher.compareTo(price) < 0) return err(2, "代金券余额不足");
            u.addProperty("voucher", voucher.subtract(price).stripTrailingZeros().toPlainString());
            return ok("result", "购买成功", "mes", buy(st, u, c, r, "card", price.stripTrailingZeros().toPlainString(), "0"));
        });
        st.routes.put("/zy/dj_kf.php", r -> {
            st.login(r);
            return ok("result", s(st.cfg(), "kfQr"), "mes", s(st.cfg(), "kfTip"));
        });
        st.routes.put("/zy/check.php", r -> owns(st, st.login(r), r.p("fid")) ? ok("result", "已购买")
                : err(401, "您还未购买该课程"));
        st.routes.put("/zy/find_myclass.php", r -> {
            JsonObject u = st.login(r);
            List<JsonObject> mine = st.rows("courses", c -> s(c, "kind").equals(r.p("a")) && owns(st, u, s(c, "fid"))
                    && matches(c, r.p("wkey"), "name", "metakeywords"));
            return Catalogue.vl(Catalogue.courses(st, page(mine, r)), null, null);
        });
        st.routes.put("/zy/find_sorder.php", r -> orders(st, r, "sales", r.p("btype").equals("v") ? "v v2" : ""));
        st.routes.put("/zy/find_myorder.php", r -> orders(st, r, "course", ""));
        st.routes.put("/zy/find_shop.php", r -> orders(st, r, "shop", ""));
        st.routes.put("/zy/del_myorder.php", r -> cancel(st, r));
        st.routes.put("/zy/del_myorder_s.php", r -> cancel(st, r));
        st.routes.put("/zy/alipay_s.php", r -> {
            JsonObject order = payable(st, r);
            if (order == null) return o("resultcode", 2, "result", "订单不存在或已支付");
            String biz = "{\"out_trade_no\":\"" + s(order, "orderid") + "\",\"total_amount\":\"" + s(order, "totalmoney")
                    + "\",\"subject\":\"" + s(order, "classname") + "\"}";
            // The order string has no sign_type, timestamp or version and carries a dummy sign, so
            // the Alipay SDK cannot complete a payment with it; a real server signs these
            // parameters with its merchant key.
            return o("resultcode", 200, "result", "app_id=stand-in&method=alipay.trade.app.pay&charset=utf-8&biz_content="
                    + URLEncoder.encode(biz, StandardCharsets.UTF_8) + "&sign=unsigned");
        });
        st.routes.put("/zy/wxpay_s.php", r -> {
            JsonObject order = payable(st, r);
            if (order == null) return o("resultcode", 2, "result", "订单不存在或已支付");
            // The appid, partnerid and sign are dummies, and the prepayid is built from the order
            // number instead of coming from WeChat Pay's unified order, so the WeChat SDK cannot
            // open a real payment with these fields.
            return o("resultcode", 200, "result", o("appid", "wx-stand-in", "partnerid", "stand-in", "prepayid",
                    "wx" + s(order, "orderid"), "noncestr", UUID.randomUUID().toString().replace("-", ""),
                    "timestamp", Store.unixNow(), "package", "Sign=WXPay", "mpackage", "Sign=WXPay", "sign", "unsigned"));
        });
        st.routes.put("/zy/build_order_s.php", r -> {
            JsonObject u = st.login(r), order;
            String btype = r.p("btype");
            if (btype.equals("s")) {
                JsonObject p = st.need("scorePackages", "id", r.p("id"), "充值套餐不存在");
                order = order(st, u, "sales", "btype", "s", "classname", "扁豆充值" + s(p, "score"), "score", s(p, "score"),
                        "totalmoney", s(p, "price"), "paystatus", "1");
            } else {
                JsonObject plan = st.find("vipPlans", "btype", btype);
                int years = r.i("years", 0);
                if (plan == null || years < 1) return o("resultcode", 2, "result", "请选择会员类型和年限");
                order = order(st, u, "sales", "btype", btype, "classname", s(plan, "name"), "vyears", String.valueOf(years),
                        "totalmoney", String.valueOf(n(plan, "price") * years), "paystatus", "1");
            }
            return o("resultcode", 200, "result", view(order, ORDER));
        });
        st.routes.put("/zy/vip.php", r -> {
            JsonObject u = st.user(r);
            return ok("result", views(st.rows("vipPlans"), "btype name price groupid"), "groupid", s(u, "groupid"),
                    "vdate", s(u, "vipUntil"));
        });
    }

    /** Whether the user may watch the course: bought (and not expired), or in a group the course lets in. */
    static boolean owns(Store st, JsonObject u, String fid) {
        if (u == null || fid.isEmpty()) return false;
        String me = s(u, "username"), today = Store.today();
        if (!st.rows("entitlements", e -> s(e, "username").equals(me) && s(e, "fid").equals(fid)
                && (s(e, "vdate").isEmpty() || s(e, "vdate").equals("0") || s(e, "vdate").compareTo(today) >= 0)).isEmpty())
            return true;
        JsonObject c = st.find("courses", "fid", fid);
        return c != null && !s(u, "groupid").isEmpty() && Arrays.asList(s(c, "allowpost").split(",")).contains(s(u, "groupid"));
    }

    /** A paid course order and its entitlement. */
    private static JsonObject buy(Store st, JsonObject u, JsonObject c, Req r, String paytype, String money, String score) {
        JsonObject order = order(st, u, "course", "classname", s(c, "name"), "shopid", s(c, "fid"), "classtype", r.p("classtype"),
                "paytype", paytype, "paystatus", "2", "totalmoney", money, "score", score, "vdate", "0");
        grant(st, u, s(c, "fid"));
        return view(order, ORDER);
    }

    private static void grant(Store st, JsonObject u, String fid) {
        if (!owns(st, u, fid)) st.add("entitlements", null, o("username", s(u, "username"), "fid", fid, "vdate", "0"));
    }

    static JsonObject order(Store st, JsonObject u, String kind, Object... fields) {
        JsonObject row = o(fields);
        String now = Store.now();
        for (Object[] d : new Object[][]{{"orderid", st.newOrderId()}, {"username", s(u, "username")}, {"kind", kind},
                {"builddate", now}, {"bdate", now}})
            row.addProperty((String) d[0], (String) d[1]);
        return st.add("orders", null, row);
    }

    static JsonObject orders(Store st, Req r, String kind, String btypes) {
        String me = s(st.login(r), "username");
        return ok("result", views(page(newest(st.rows("orders", x -> s(x, "username").equals(me) && s(x, "kind").equals(kind)
                && (btypes.isEmpty() || (" " + btypes + " ").contains(" " + s(x, "btype") + " "))), "builddate"), r), ORDER));
    }

    private static JsonObject cancel(Store st, Req r) {
        JsonObject u = st.login(r), order = st.need("orders", "orderid", r.p("orderid"), "订单不存在");
        if (!s(order, "username").equals(s(u, "username")) || !s(order, "paystatus").equals("1"))
            return err(2, "该订单不能取消");
        order.addProperty("paystatus", "5");
        return ok("result", "订单已取消");
    }

    private static JsonObject payable(Store st, Req r) {
        JsonObject order = st.find("orders", "orderid", r.p("orderid"));
        return order != null && s(order, "paystatus").equals("1") ? order : null;
    }

    /** What a payment callback would do: the order is paid and its goods are given. */
    static void markPaid(Store st, String orderNo) {
        JsonObject order = st.find("orders", "orderid", orderNo);
        if (order == null) throw new IllegalArgumentException("no order " + orderNo);
        if (s(order, "paystatus").equals("2")) return;
        order.addProperty("paystatus", "2");
        order.addProperty("payid", "PAID-" + orderNo);
        JsonObject u = st.find("users", "username", s(order, "username"));
        if (u == null) return;
        String btype = s(order, "btype");
        switch (s(order, "kind")) {
            case "course":
                grant(st, u, s(order, "shopid"));
                break;
            case "sales":
                if (btype.equals("s")) {
                    u.addProperty("beans", n(u, "beans") + n(order, "score"));
                } else {
                    JsonObject plan = st.find("vipPlans", "btype", btype);
                    LocalDate from = s(u, "vipUntil").compareTo(Store.today()) > 0 ? LocalDate.parse(s(u, "vipUntil")) : LocalDate.now();
                    u.addProperty("groupid", s(plan, "groupid"));
                    u.addProperty("vipUntil", from.plusYears(Math.max(1, n(order, "vyears"))).toString());
                    order.addProperty("vdate", s(u, "vipUntil"));
                }
                break;
            case "shop":
                JsonObject coupon = st.find("coupons", "id", s(order, "saleid"));
                if (coupon != null) coupon.addProperty("status", "1");
                order.addProperty("status", "0");
                break;
            default:
        }
    }
}
