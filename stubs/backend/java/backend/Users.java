// Stand-in for the app's backend server (backend.example), which can't be had here: users and
// sign-in. SMS codes are made here, kept, and printed in the log instead of being texted.
package backend;

import com.google.gson.JsonObject;

import java.security.SecureRandom;

import static backend.Store.err;
import static backend.Store.n;
import static backend.Store.o;
import static backend.Store.ok;
import static backend.Store.s;

/**
 * Registers the sign-up, sign-in and account handlers on the Store, where a user is the row whose
 * username equals the username parameter, a phone number. Each SMS code stays in st.sms under its
 * phone until a registration, code login, password change or account deletion uses it. Login
 * checks the password whenever a password parameter is sent, even an empty one, and otherwise
 * checks the code; a non-empty udid is then saved as the bound device that Store.login compares.
 * Binding an invite code gives both users the inviteBeans amount from the settings.
 */
final class Users {
    private static final SecureRandom RANDOM = new SecureRandom();

    private Users() {
    }

    static void routes(Store st) {
        st.routes.put("/zy/sms.php", r -> {
            String phone = r.p("username");
            if (!phone.matches("1\\d{10}")) return o("code", 2, "resultCode", 2, "result", "请输入正确的手机号");
            String code = String.format("%04d", RANDOM.nextInt(10000));
            st.sms.put(phone, code);
            System.out.println("[backend] SMS code for " + phone + ": " + code);
            return o("code", 200, "resultCode", 200, "result", "验证码已发送");
        });
        st.routes.put("/zy/register.php", r -> {
            String phone = r.p("username");
            if (st.user(r) != null) return err(2, "该手机号已注册，请直接登录");
            if (!phone.matches("1\\d{10}")) return err(2, "请输入正确的手机号");
            if (r.p("password").length() < 4) return err(2, "密码至少4位");
            if (!codeOk(st, phone, r.p("yzm"))) return err(2, "验证码错误");
            st.sms.remove(phone);
            String invite;
            do invite = "ZY" + (100000 + RANDOM.nextInt(900000)); while (st.find("users", "invite", invite) != null);
            st.add("users", null, o("username", phone, "password", r.p("password"), "udid", r.p("udid"),
                    "truename", "用户" + phone.substring(7), "sex", "0", "bday", "0000-00-00", "icon", "",
                    "groupid", "3", "navId", "", "studen", false, "beans", 0, "voucher", "0", "invite", invite, "inviter", ""));
            return ok("result", "注册成功");
        });
        st.routes.put("/zy/login.php", r -> {
            JsonObject u = st.user(r);
            String phone = r.p("username");
            if (r.params.containsKey("password")) {
                if (u == null) return err(5, "该手机号未注册");
                if (!r.p("password").equals(s(u, "password"))) return err(2, "密码错误");
            } else {
                boolean code = codeOk(st, phone, r.p("yzm"));
                if (u == null) return code ? err(5, "该手机号未注册") : err(2, "验证码错误");
                if (!code) return err(2, "验证码错误");
                st.sms.remove(phone);
            }
            if (!r.p("udid").isEmpty()) u.addProperty("udid", r.p("udid"));
            return ok("result", st.userView(u));
        });
        st.routes.put("/zy/login_yz.php", r -> {
            JsonObject u = st.user(r);
            if (u == null) return err(5, "该手机号未注册");
            return ok("result", st.userView(st.login(r)));
        });
        st.routes.put("/zy/change_pwd.php", r -> {
            JsonObject u = st.user(r);
            if (u == null) return err(2, "该手机号未注册");
            if (!codeOk(st, r.p("username"), r.p("yzm"))) return err(2, "验证码错误");
            if (r.p("password").length() < 4) return err(2, "密码至少4位");
            st.sms.remove(r.p("username"));
            u.addProperty("password", r.p("password"));
            return o("resultCode", 0, "result", "密码修改成功，请重新登录");
        });
        st.routes.put("/zy/del_user.php", r -> {
            JsonObject u = st.user(r);
            if (u == null) return err(2, "该手机号未注册");
            if (!codeOk(st, r.p("username"), r.p("yzm"))) return err(2, "验证码错误");
            st.sms.remove(r.p("username"));
            st.remove("users", u);
            return ok("result", "账号已注销");
        });
        st.routes.put("/zy/memberdata.php", r -> {
            JsonObject u = st.login(r);
            if (r.p("a").equals("tx")) {
                byte[] img = r.files.get("attach");
                if (img == null || img.length == 0) return err(2, "请选择头像图片");
                String name = "avatar_" + s(u, "username") + "_" + System.currentTimeMillis() + ".jpg";
                st.uploads.put(name, img);
                u.addProperty("icon", "upload/" + name);
                return ok("result", "upload/" + name);
            }
            if (r.p("nick").isEmpty()) return err(2, "昵称不能为空");
            u.addProperty("truename", r.p("nick"));
            if (!r.p("bday").isEmpty()) u.addProperty("bday", r.p("bday"));
            if (!r.p("sex").isEmpty()) u.addProperty("sex", r.p("sex"));
            return ok("result", "资料已保存");
        });
        st.routes.put("/zy/invite_code.php", r -> {
            JsonObject u = st.login(r);
            return ok("result", s(u, "invite"), "count", st.where("users", "inviter", s(u, "invite")).size());
        });
        st.routes.put("/zy/usecode.php", r -> {
            JsonObject u = st.login(r);
            JsonObject inviter = st.find("users", "invite", r.p("code").toUpperCase());
            if (!s(u, "inviter").isEmpty()) return err(2, "您已经绑定过邀请码");
            if (inviter == null || r.p("code").isEmpty()) return err(2, "邀请码不存在");
            if (inviter == u) return err(2, "不能绑定自己的邀请码");
            int bonus = n(st.cfg(), "inviteBeans");
            u.addProperty("inviter", s(inviter, "invite"));
            u.addProperty("beans", n(u, "beans") + bonus);
            inviter.addProperty("beans", n(inviter, "beans") + bonus);
            return ok("result", "绑定成功，您和邀请人各得" + bonus + "扁豆");
        });
        st.routes.put("/app/android/PostAppError.php", r -> {
            st.arr("appErrors").add(o("username", r.p("username"), "contents", r.p("contents"), "time", Store.now()));
            System.out.println("[backend] app error from " + r.p("username") + ": " + r.p("contents"));
            return ok("result", "ok");
        });
    }

    private static boolean codeOk(Store st, String phone, String code) {
        return !code.isEmpty() && code.equals(st.sms.get(phone));
    }
}
