// Stand-in for the app's backend server (backend.example), which can't be had here: the bean
// exchange shop (goods paid with beans) and the goods shop (categories, goods, coupons, orders;
// its cash orders stay unpaid, see Purchases).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

import static backend.Store.GOODS;
import static backend.Store.ORDER;
import static backend.Store.SHOPITEM;
import static backend.Store.err;
import static backend.Store.matches;
import static backend.Store.n;
import static backend.Store.o;
import static backend.Store.ok;
import static backend.Store.page;
import static backend.Store.s;
import static backend.Store.view;
import static backend.Store.views;

/**
 * Registers the Store's handlers for the bean exchange shop and the goods shop; each reads Req
 * parameters, looks rows up in the Store's in-memory JSON and replies through Store's reply
 * helpers, while a failed need or login throws Store.Fail and ends the handler with its error
 * body. An exchange order is made by score_shop a=1 with paystatus 1, and only a later a=2 call by
 * the same user, with a name and address, deducts beans and stock and sets paystatus 2. Goods
 * orders go through build, which checks that the address and any coupon belong to the user, then
 * charges real_price times num less the coupon money, floored at zero and rounded to two places:
 * 9.90 × 3 − 5 gives 24.70.
 */
final class Shop {
    private Shop() {
    }

    static void routes(Store st) {
        st.routes.put("/zy/shop.php", r -> {
            if (r.p("a").equals("2")) {
                JsonArray one = new JsonArray();
                one.add(view(st.need("exchange", "sid", r.p("tid"), "商品不存在"), SHOPITEM));
                return ok("shop", one, "scores", "");
            }
            return ok("shop", views(page(st.rows("exchange"), r), SHOPITEM), "scores", "");
        });
        st.routes.put("/zy/search_shop.php", r -> ok("list", views(page(st.rows("exchange",
                x -> !r.p("key").isEmpty() && matches(x, r.p("key"), "shopname", "spec")), r), SHOPITEM)));
        st.routes.put("/zy/score_shop.php", r -> {
            JsonObject u = st.login(r);
            switch (r.p("a")) {
                case "1": {
                    JsonObject item = st.need("exchange", "sid", r.p("sid"), "商品不存在");
                    int num = Math.max(1, r.i("num", 1));
                    if (n(item, "stock") < num) return err(2, "库存不足");
                    if (n(u, "beans") < n(item, "sprice") * num) return err(7, "扁豆不足");
                    JsonObject order = Purchases.order(st, u, "exchange", "shopid", s(item, "sid"), "shopname", s(item, "shopname"),
                            "classname", s(item, "shopname"), "num", String.valueOf(num), "spec", s(item, "spec"),
                            "score", String.valueOf(n(item, "sprice") * num), "totalmoney", String.valueOf(n(item, "sprice") * num), "paystatus", "1");
                    return ok("orderid", s(order, "orderid"), "result", "下单成功");
                }
                case "2": {
                    JsonObject order = st.need("orders", "orderid", r.p("orderid"), "订单不存在");
                    if (!s(order, "username").equals(s(u, "username")) || !s(order, "kind").equals("exchange")
                            || !s(order, "paystatus").equals("1")) return err(2, "该订单不能提交");
                    if (r.p("adress").isEmpty() || r.p("truename").isEmpty()) return err(2, "请填写收货人和地址");
                    JsonObject item = st.need("exchange", "sid", s(order, "shopid"), "商品不存在");
                    int num = n(order, "num"), cost = n(order, "score");
                    if (n(item, "stock") < num) return err(2, "库存不足");
                    if (n(u, "beans") < cost) return err(7, "扁豆不足");
                    u.addProperty("beans", n(u, "beans") - cost);
                    item.addProperty("stock", String.valueOf(n(item, "stock") - num));
                    item.addProperty("buynumber", String.valueOf(n(item, "buynumber") + num));
                    for (String[] kv : new String[][]{{"paystatus", "2"}, {"status", "1"}, {"adress", r.p("adress")},
                            {"address", r.p("adress")}, {"truename", r.p("truename")}, {"bdate", Store.now()}})
                        order.addProperty(kv[0], kv[1]);
                    return ok("result", "兑换成功");
                }
                default:
                    return Purchases.orders(st, r, "exchange", "");
            }
        });
        st.routes.put("/zy/shop_info.php", r -> {
            switch (r.p("type")) {
                case "index":
                    return goods(page(st.rows("goods"), r), "banners", st.banners("goods"), "sort", views(st.rows("goodsSorts"), "id name icon"));
                case "list":
                    return goods(page(st.rows("goods", g -> r.p("fid").isEmpty() || s(g, "fid").equals(r.p("fid"))), r));
                case "search":
                    return goods(page(st.rows("goods", g -> !r.p("wkey").isEmpty() && matches(g, r.p("wkey"), "title", "des")), r));
                case "info":
                    JsonObject g = st.find("goods", "id", r.p("id"));
                    return g == null ? o("resultCode", 2, "msg", "商品不存在", "result", "商品不存在")
                            : o("resultCode", 200, "msg", "", "shopData", view(g, GOODS));
                case "sale":
                    String me = s(st.login(r), "username");
                    return ok("result", views(st.rows("coupons", c -> s(c, "username").equals(me) && s(c, "status").equals("0")
                                    && (s(c, "shopid").isEmpty() || s(c, "shopid").equals(r.p("id")))),
                            "id title line_price shopid shop_title grant_time use_time username status money"));
                case "build":
                    return build(st, r, r.p("shopid"), r.p("addressid"), r.p("saleid"));
                default:
                    return err(2, "未知操作");
            }
        });
        st.routes.put("/zy/build_shop_order.php", r -> build(st, r, r.p("shopid"), r.p("sid"), ""));
    }

    private static JsonObject goods(java.util.List<JsonObject> rows, Object... more) {
        JsonObject out = o(more);
        out.addProperty("resultCode", 200);
        out.addProperty("msg", "");
        out.add("shopData", views(rows, GOODS));
        return out;
    }

    /** A goods order for the user's address, less the coupon; unpaid until paid (see Purchases.markPaid). */
    private static JsonObject build(Store st, Req r, String goodsId, String addressId, String couponId) {
        JsonObject u = st.login(r), g = st.need("goods", "id", goodsId, "商品不存在");
        JsonObject a = st.find("addresses", "id", addressId);
        if (a == null || !s(a, "username").equals(s(u, "username"))) return o("resultcode", 2, "result", "请选择收货地址");
        BigDecimal money = BigDecimal.ZERO;
        if (!couponId.isEmpty()) {
            JsonObject c = st.find("coupons", "id", couponId);
            if (c == null || !s(c, "username").equals(s(u, "username")) || !s(c, "status").equals("0"))
                return o("resultcode", 2, "result", "优惠券不可用");
            money = new BigDecimal(s(c, "money"));
        }
        int num = Math.max(1, r.i("num", 1));
        BigDecimal total = new BigDecimal(s(g, "real_price")).multiply(BigDecimal.valueOf(num)).subtract(money)
                .max(BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP);
        JsonObject order = Purchases.order(st, u, "shop", "shopid", s(g, "id"), "shopname", s(g, "title"), "classname", s(g, "title"),
                "num", String.valueOf(num), "decs", r.p("decs"), "desc", r.p("decs"), "spec", r.p("spec"), "saleid", couponId,
                "truename", s(a, "truename"), "mobnum", s(a, "mobnum"), "address", s(a, "address"), "adress", s(a, "address"),
                "totalmoney", total.toPlainString(), "paystatus", "1");
        return o("resultcode", 200, "result", view(order, ORDER));
    }
}
