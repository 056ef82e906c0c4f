// Stand-in for the app's backend (shared/survey/api.md §1, §2, §9, §10.3): SMS login and sessions, first-open
// report, inviter, metro cards, metadata (server time, cities, phones, refund rules, Android version), the APK,
// feedback and complaints, and the access reports of other apps that asked for the user's phone.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static backend.Store.blank;
import static backend.Store.o;

final class UserApi {
    private final Store s;

    UserApi(Store s) {
        this.s = s;
    }

    Object handle(BackendServer.Req r) {
        String p = r.path;
        if ("/app_loginAndRegister/sendCommenMsg.action".equals(p)) return sendCode(r);
        if ("/app_loginAndRegister/login.action".equals(p)) return login(r);
        if ("/app_loginAndRegister/loginOut.action".equals(p)) return logout(r);
        if ("/app_loginAndRegister/todayFirstOpen".equals(p)) return firstOpen(r);
        if ("/app_loginAndRegister/getInviterInfo".equals(p)) return inviterInfo(r);
        if ("/app_loginAndRegister/saveUserInvitationInfo".equals(p)) return bindInviter(r);
        if ("/app_loginAndRegister/getPsCard".equals(p)) return cards(r);
        if ("/app_loginAndRegister/setPsCardNo".equals(p)) return bindCard(r);
        if ("/app_loginAndRegister/unBindPsCard".equals(p)) return unbindCard(r);
        if ("/sysCommon/getMetaData.action".equals(p)) return metaData(r);
        if ("/sysCommon/help".equals(p)) return feedback(r);
        if ("/download/app.apk".equals(p)) return apk();
        if (p.startsWith("/api/app/accesses/") && r.segs() == 4) return access(r, r.seg(3));
        return null;
    }

    // §1.1: a 4-digit code per phone, kept for smsMinutes; no gateway, so it is logged (and read by tests).
    private Object sendCode(BackendServer.Req r) {
        String tel = r.p("tel");
        if (tel == null || !tel.matches("1\\d{10}")) return o("errorCode", "1", "msg", "手机号格式不正确");
        String code = String.format(Locale.US, "%04d", s.random.nextInt(10000));
        s.smsCodes.put(tel, new String[]{code, String.valueOf(Store.now() + s.setting("smsMinutes", 5) * Store.MIN)});
        System.out.println("[backend stand-in] SMS code for " + tel + ": " + code);
        return o("errorCode", "0", "msg", "验证码已发送");
    }

    // §1.2: check the code, register a new phone, open a session (one cookie "sid").
    private Object login(BackendServer.Req r) {
        String mobile = r.p("mobile");
        String code = r.p("code");
        String[] sent = mobile == null ? null : s.smsCodes.get(mobile);
        if (sent == null) return o("a1", "6");
        if (!sent[0].equals(code)) return o("a1", "7");
        Store.User u = s.userByPhone(mobile);
        if (u != null && "disabled".equals(u.status)) return o("a1", "3");
        if (u != null && "blacklisted".equals(u.status)) return o("a1", "4");
        s.smsCodes.remove(mobile);
        if (u == null) u = s.createUser(mobile);
        String customerId = r.p("customerId");
        if (!blank(customerId) && blank(u.customerId)) u.customerId = customerId;
        // The session cookie is "<token>#<userId>" (api.md §0.2): ThirdRemoteService reports accesses under
        // the part after '#' (the user id), and where the value goes unencoded into a WebView URL, the '#'
        // starts a fragment: what reaches the server there is the token alone, which names the session.
        String token = s.newToken();
        s.sessions.put(token, u.id);
        r.setCookie = "sid=" + token + "#" + u.id + "; Path=/";
        return userJson(u);
    }

    static Map<String, Object> userJson(Store.User u) {
        return o("a1", "0", "a2", u.id, "a3", "E" + u.id, "a4", u.nick, "a5", u.gender, "a6", u.phone, "a8", "",
                "a12", "im" + u.id, "a14", u.userType, "a15", u.enterprise, "list", new ArrayList<String>(u.lines));
    }

    private Object logout(BackendServer.Req r) {
        if (r.sid != null) s.sessions.remove(r.sid.split("#")[0]);
        return o("errorCode", "0");
    }

    // §1.4: an anonymous device gets a customer id once; a session says "logged in".
    private Object firstOpen(BackendServer.Req r) {
        if (r.user != null) {
            return o("errorCode", "0", "isLogin", "1", "customerId", r.user.customerId == null ? "" : r.user.customerId);
        }
        String id = r.p("customerId");
        if (blank(id) || !s.customerIds.contains(id)) {
            id = s.nextId("C");
            s.customerIds.add(id);
        }
        return o("errorCode", "0", "isLogin", "0", "customerId", id);
    }

    private Store.User invitee(BackendServer.Req r) {
        Store.User u = s.users.get(r.p("inviteeId"));
        return u != null ? u : r.user;
    }

    // §1.5
    private Object inviterInfo(BackendServer.Req r) {
        Store.User u = invitee(r);
        if (u == null) return o("errorCode", "401", "hasInviter", "0", "inviterTel", "", "inviter", "");
        Store.User inviter = u.inviterId == null ? null : s.users.get(u.inviterId);
        if (inviter == null) return o("errorCode", "0", "hasInviter", "0", "inviterTel", "", "inviter", "");
        return o("errorCode", "0", "hasInviter", "1", "inviterTel", inviter.phone, "inviter", inviter.nick);
    }

    // §1.6: the invite code is the inviter's phone; one inviter per user, never oneself.
    private Object bindInviter(BackendServer.Req r) {
        Store.User u = invitee(r);
        if (u == null || r.user == null || !u.id.equals(r.user.id)) return o("returnCode", "2", "ret_msg", "请先登录");
        Store.User inviter = s.userByPhone(r.p("inviterTel") == null ? "" : r.p("inviterTel").trim());
        if (inviter == null) return o("returnCode", "1", "ret_msg", "邀请人不存在");
        if (inviter.id.equals(u.id) || u.inviterId != null) return o("returnCode", "2", "ret_msg", "不能绑定该邀请人");
        u.inviterId = inviter.id;
        return o("returnCode", "0", "ret_msg", "绑定成功");
    }

    // §2: cards of the session user; "telephone" must be that user's phone.
    private Store.User cardOwner(BackendServer.Req r) {
        return r.user != null && r.user.phone.equals(r.p("telephone")) ? r.user : null;
    }

    private Object cards(BackendServer.Req r) {
        Store.User u = cardOwner(r);
        if (u == null) return o("returnCode", "0", "ret_msg", "请先登录", "cardList", new ArrayList<Object>());
        return o("returnCode", "1", "ret_msg", "", "cardList", new ArrayList<Map<String, Object>>(u.cards));
    }

    private Object bindCard(BackendServer.Req r) {
        Store.User u = cardOwner(r);
        String no = r.p("cardNo") == null ? "" : r.p("cardNo").trim();
        if (u == null) return o("returnCode", "0", "ret_msg", "请先登录");
        if (!no.matches("[A-Za-z0-9]{6,20}")) return o("returnCode", "0", "ret_msg", "卡号格式不正确");
        for (Store.User other : s.users.values()) {
            for (Map<String, Object> c : other.cards) {
                if (no.equalsIgnoreCase((String) c.get("cardNo"))) return o("returnCode", "0", "ret_msg", "该卡已被绑定");
            }
        }
        if (u.cards.size() >= s.setting("maxCards", 5)) return o("returnCode", "0", "ret_msg", "绑定数量已达上限");
        // A card number that starts with a letter is an enterprise card, a numeric one a personal card.
        boolean enterprise = Character.isLetter(no.charAt(0));
        Map<String, Object> card = new LinkedHashMap<String, Object>();
        card.put("cardNo", no);
        card.put("cardType", enterprise ? "1" : "0");
        card.put("cardTypeName", enterprise ? "企业卡" : "个人卡");
        card.put("id", s.nextId("K"));
        u.cards.add(card);
        return o("returnCode", "1", "ret_msg", "绑定成功");
    }

    private Object unbindCard(BackendServer.Req r) {
        Store.User u = cardOwner(r);
        if (u == null) return o("returnCode", "0", "ret_msg", "请先登录");
        for (Map<String, Object> c : u.cards) {
            if (c.get("cardNo").equals(r.p("cardNo"))) {
                u.cards.remove(c);
                return o("returnCode", "1", "ret_msg", "解绑成功");
            }
        }
        return o("returnCode", "0", "ret_msg", "未找到该卡");
    }

    // §10.3: another app asked for the user's phone (ThirdRemoteService); the report names the user (the
    // session's user id) and carries the caller's token. The session must be that user's.
    private Object access(BackendServer.Req r, String userId) {
        if (r.user == null || !r.user.id.equals(userId)) return o("errorCode", "2", "message", "请先登录");
        com.google.gson.JsonElement from = r.json == null ? null : r.json.get("comeFrom");
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        if (from != null && from.isJsonObject()) {
            for (Map.Entry<String, com.google.gson.JsonElement> e : from.getAsJsonObject().entrySet()) {
                if (!e.getValue().isJsonNull()) m.put(e.getKey(), e.getValue().getAsString());
            }
        }
        if (blank((String) m.get("token"))) return o("errorCode", "1", "message", "缺少访问来源");
        m.put("accessId", s.nextId("AC"));
        m.put("userId", userId);
        m.put("telephone", r.user.phone);
        m.put("city", r.js("city"));
        m.put("time", Store.nowText());
        s.accesses.add(m);
        return o("errorCode", "0", "result", m);
    }

    // §9.1: the seed's metadata with the server clock and the version, whose APK this server serves.
    private Object metaData(BackendServer.Req r) {
        Map<String, Object> meta = new LinkedHashMap<String, Object>(Store.map(s.seed, "meta"));
        meta.put("now", Store.nowText());
        Map<String, Object> android = new LinkedHashMap<String, Object>(s.version);
        android.remove("apkSize");
        android.put("url", r.root + "/download/app.apk");
        meta.put("version", o("android", android));
        return meta;
    }

    private Object apk() {
        int size = (int) Store.dbl(s.version, "apkSize", 4096);
        byte[] b = new byte[size];
        byte[] head = {'P', 'K', 3, 4};
        for (int i = 0; i < b.length; i++) b[i] = i < head.length ? head[i] : (byte) (i * 31);
        return new BackendServer.Raw(200, "application/vnd.android.package-archive", b);
    }

    // §9.2: feedback or complaint (multipart), at most one a minute per user.
    private Object feedback(BackendServer.Req r) {
        if (r.user == null) return o("errorCode", "401", "status", "-1");
        if (blank(r.p("context")) && r.files.isEmpty()) return o("errorCode", "0", "status", "-1");
        for (Map<String, Object> f : s.feedbacks) {
            if (r.user.id.equals(f.get("userId")) && (Long) f.get("time") > Store.now() - Store.MIN) {
                return o("errorCode", "0", "status", "1");
            }
        }
        Map<String, Object> f = new LinkedHashMap<String, Object>();
        f.put("userId", r.user.id);
        f.put("time", Store.now());
        for (String k : new String[]{"context", "feedbackType", "entrance", "lineType", "lineId", "date", "orderNo", "carNumber"}) {
            f.put(k, r.p(k));
        }
        List<byte[]> images = new ArrayList<byte[]>();
        for (Object[] file : r.files) images.add((byte[]) file[2]);
        f.put("images", images);
        s.feedbacks.add(f);
        return o("errorCode", "0", "status", "0");
    }
}
