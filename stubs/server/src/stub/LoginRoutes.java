package stub;

import java.security.SecureRandom;

/**
 * routes of the login area
 * The SMS code is a sign-in service: /dcssm/message/send/cchl makes a 6-digit code for the phone that asks
 * and prints it in the log ("SMS code for PHONE: CODE"); /admin/login/code?phone=P answers P's current code;
 * /admin/whoami answers the phone of the logged-in caller (Store.user), or "".
 * userLogin checks the code (it is used up by a successful login), creates the user on first login (an
 * invitation code, when given, must be another user's) and answers userguidv2.
 */
public class LoginRoutes {
    static final String PHONE = "^1[0-9]{10}$";
    private static final SecureRandom random = new SecureRandom();

    public static void register() {
        Server.route("/dcssm/message/send/cchl", req -> {
            String phone = req.param("phonenumber");
            if (phone == null || !phone.matches(PHONE)) return Store.fail("手机号格式错误");
            String code = String.format("%06d", random.nextInt(1000000));
            Store.codes.put(phone, code);
            Server.log("SMS code for " + phone + ": " + code);
            return Store.map("result", 1, "message", "success");
        });
        Server.route("/admin/login/code", req -> {
            String code = Store.codes.get(String.valueOf(req.param("phone")));
            return code == null ? "" : code;
        });
        Server.route("/admin/whoami", req -> {
            Store.User u = Store.user(req);
            return u == null ? "" : u.phone;
        });
        Server.route("/dcssm/maxweb2.0/userRegister/getRegisterStatus", req -> {
            String phone = req.param("phone");
            if (phone == null || !phone.matches(PHONE)) return Store.fail("手机号格式错误");
            return Store.map("result", 1, "message", Store.userByPhone(phone) == null ? "unRegistered" : "registered");
        });
        Server.route("/dcssm/maxweb2.0/User/userLogin", LoginRoutes::login);
    }

    static synchronized Object login(Req req) {
        String phone = req.param("phonenumber");
        String code = req.param("verificationcode");
        if (phone == null || code == null || !code.equals(Store.codes.get(phone))) {
            return Store.map("result", 0, "error_status", 1001, "message", "验证码错误");
        }
        Store.User u = Store.userByPhone(phone);
        if (u == null) {
            String invitation = req.param("invitationCode");
            if (invitation != null && !invitation.trim().isEmpty() && byInvitation(invitation.trim()) == null) {
                return Store.map("result", 0, "error_status", 1002, "message", "邀请码无效");
            }
            u = new Store.User();
            u.userinfoid = Store.nextId();
            u.userguidv2 = Store.token(16);
            u.userguid = u.userguidv2;
            u.phone = phone;
            u.mpuser = phone;
            u.nickname = "用户" + phone.substring(phone.length() - 4);
            u.headimgurl = "http://images.example/images/head/default.png";
            u.invitationcode = Store.token(5).toUpperCase();
            u.invitedby = invitation == null ? "" : invitation.trim();
            u.inputdate = u.updatetime = u.userupdatetime = Store.now();
            Store.users.put(u.userguidv2, u);
            Server.log("new user " + phone + " " + u.userguidv2);
        }
        Store.codes.remove(phone);
        u.online = true;
        return Store.map("result", 1, "error_status", 0, "message", "success", "userguidv2", u.userguidv2);
    }

    static Store.User byInvitation(String code) {
        for (Store.User u : Store.users.values()) if (code.equalsIgnoreCase(u.invitationcode)) return u;
        return null;
    }
}
