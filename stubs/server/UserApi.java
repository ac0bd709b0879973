package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.StubServer.Fail;
import static server.StubServer.Handler;
import static server.StubServer.Req;
import static server.StubServer.m;
import static server.Store.list;
import static server.Store.map;

/**
 * Stand-in server handlers for accounts: SMS codes, register, logins, passwords, profile, the
 * home menu, messages, feedback, dictionaries and the update check.
 */
final class UserApi {

    private UserApi() {
    }

    static void register(Map<String, Handler> h, Store s) {
        // ---------------------------------------------------------------- SMS codes
        h.put("dynamiccode/send", r -> {
            String phone = r.s("phone");
            if (phone == null && r.user != null) {
                phone = r.phone();
            }
            if (!Store.isDigits(phone, 11, 11)) {
                throw new Fail("UMS.103", "请输入正确的手机号");
            }
            s.makeCode(phone);
            if (r.user != null) {
                r.user.put("lastSmsPhone", phone);
            }
            return null;
        });
        h.put("dynamiccode/verify", r -> {
            String code = r.s("verifyCode", r.s("dynamicCode"));
            if (code == null) {
                throw new Fail("UMS.101", "请输入验证码");
            }
            if (!s.codeOkAny(code, r.s("phone"), r.user == null ? null : r.phone(), smsPhone(r))) {
                throw new Fail("UMS.102", "验证码错误或已过期");
            }
            return null;
        });

        // ---------------------------------------------------------------- register and login
        h.put("user/regCheck", r -> {
            String phone = r.s("userName");
            if (!Store.isDigits(phone, 11, 11)) {
                throw new Fail("UMS.103", "请输入正确的手机号");
            }
            if (s.user(phone) != null) {
                throw new Fail("UMS.201", "该手机号已注册，请直接登录");
            }
            return null;
        });
        h.put("user/register", r -> {
            String phone = r.s("userName");
            if (!Store.isDigits(phone, 11, 11)) {
                throw new Fail("UMS.103", "请输入正确的手机号");
            }
            if (s.user(phone) != null) {
                throw new Fail("UMS.201", "该手机号已注册，请直接登录");
            }
            if (r.s("password") == null) {
                throw new Fail("UMS.104", "请输入密码");
            }
            s.checkCode(phone, r.s("dynamicCode"));
            Map<String, Object> merchant = null;
            if (r.s("orgIdNo") != null) {
                merchant = MchtApi.merchantFor(s, r.s("orgIdNo"), r.s("managerCode", r.s("managercode")));
            }
            Map<String, Object> u = newUser(s, phone, r.s("password"), r.s("inviter"));
            u.put("userType", r.s("userType", "0"));
            addDevice(s, u, r);
            if (merchant != null) {
                MchtApi.link(s, u, merchant, "1", null);
            }
            return userData(s, u, s.newToken(u), "1");
        });
        h.put("user/login", r -> {
            Map<String, Object> u = s.user(r.s("userName"));
            if (u == null) {
                throw new Fail("UMS.207", "该手机号尚未注册");
            }
            if ("0".equals(u.get("pwdFlag"))) {
                throw new Fail("UMS.207", "尚未设置登录密码，请使用验证码登录");
            }
            if (!String.valueOf(u.get("password")).equals(r.s("password"))) {
                throw new Fail("UMS.207", "用户名或密码错误");
            }
            // A device that has not logged in before is activated by SMS first (nextStep 3).
            String device = deviceId(r);
            boolean known = device != null && list(u.get("devices")).contains(device);
            u.put("isReg", 0);
            u.put("loginDevice", known ? device : "D" + s.hex(16));
            String token = s.newToken(u);
            if (!known) {
                s.pending.add(token);
            }
            Map<String, Object> data = userData(s, u, token, known ? "1" : "3");
            u.put("lastLoginTime", System.currentTimeMillis());
            return data;
        });
        h.put("user/verifyCodeLogin", r -> {
            String phone = r.s("userName");
            if (!Store.isDigits(phone, 11, 11)) {
                throw new Fail("UMS.103", "请输入正确的手机号");
            }
            s.checkCode(phone, r.s("verifyCode"));
            Map<String, Object> u = s.user(phone);
            if (u == null) {
                u = newUser(s, phone, null, null);
                u.put("isReg", 1);
            } else {
                u.put("isReg", 0);
            }
            addDevice(s, u, r);
            Map<String, Object> data = userData(s, u, s.newToken(u), "1");
            u.put("lastLoginTime", System.currentTimeMillis());
            return data;
        });
        h.put("user/active", r -> {
            Map<String, Object> u = r.user();
            s.checkCode(r.s("phone", r.phone()), r.s("dynamicCode"));
            if (r.s("deviceId") != null) {
                list(u.get("devices")).add(r.s("deviceId"));
            }
            s.pending.remove(r.token);
            return null;
        });
        h.put("user/logout", r -> {
            s.dropToken(r.token);
            return null;
        });

        // ---------------------------------------------------------------- passwords
        h.put("user/resetpwd", r -> {
            String phone = r.s("phone");
            Map<String, Object> u = s.user(phone);
            if (u == null) {
                throw new Fail("UMS.207", "该手机号尚未注册");
            }
            s.checkCode(phone, r.s("dynamicCode"));
            setPassword(u, r.s("newPassword", r.s("newPwd")));
            return null;
        });
        h.put("user/changepwd", r -> {
            Map<String, Object> u = r.user();
            if (r.s("phone") != null && !r.s("phone").equals(r.phone())) {
                throw new Fail("UMS.105", "手机号与登录账号不一致");
            }
            if (!String.valueOf(u.get("password")).equals(r.s("oldPwd"))) {
                throw new Fail("UMS.208", "原密码错误");
            }
            setPassword(u, r.s("newPwd", r.s("newPassword")));
            return null;
        });
        h.put("user/setPwd", r -> {
            // The first password comes as typed (SetPwdActivity); it is kept in the form the password login sends
            String pwd = r.s("pwd");
            setPassword(r.user(), pwd == null || pwd.isEmpty() ? pwd : loginForm(r.phone(), pwd));
            return null;
        });
        h.put("user/gesture", r -> {
            r.user().put("gesturePwd", r.s("gesturePwd"));
            return null;
        });

        // ---------------------------------------------------------------- profile
        h.put("user/info", r -> {
            Map<String, Object> other = s.user(r.s("userName", r.s("phone")));
            if (other == null) {
                throw new Fail("UMS.207", "该手机号尚未注册");
            }
            if (other == r.user()) {
                throw new Fail("UMS.209", "不能为本人开通亲情账户");
            }
            return m("userId", other.get("userId"), "userName", other.get("userName"), "personName", other.get("personName"));
        });
        h.put("user/insertInviter", r -> {
            String phone = r.s("phone");
            if (s.user(phone) == null) {
                throw new Fail("UMS.207", "推荐人尚未注册");
            }
            if (phone.equals(r.phone())) {
                throw new Fail("UMS.209", "推荐人不能是本人");
            }
            r.user().put("inviter", phone);
            return null;
        });
        h.put("user/modify", r -> {
            Map<String, Object> u = r.user();
            for (String k : new String[]{"realName", "email", "contactAddress", "sex"}) {
                if (r.s(k) != null) {
                    u.put("realName".equals(k) ? "personName" : k, r.s(k));
                }
            }
            if (r.s("idNo") != null) {
                String idNo = CardApi.plainId(CardApi.reveal(s, r, r.s("idNo")));
                if (idNo == null) {
                    throw new Fail("UMS.106", "身份证格式不正确");
                }
                if (u.get("idNo") != null && !idNo.equals(u.get("idNo")) && !s.all("cards", "userId", r.uid()).isEmpty()) {
                    throw new Fail("UMS.108", "您已实名认证，身份证号不能修改");
                }
                u.put("idNo", idNo);
                u.put("displayIdNo", idNo.substring(0, 2) + "**************" + idNo.substring(idNo.length() - 2));
            }
            return userInfo(s, u);
        });
        h.put("user/setHeadUrl", r -> {
            if (r.s("url") == null) {
                throw new Fail("UMS.109", "请选择头像");
            }
            r.user().put("headUrl", r.host + "external-blob?appId=mops&" + r.s("url"));
            return null;
        });
        h.put("user/queryCondition", r -> condition(s, r.user()));
        h.put("user/receiveAndPayFlag", r -> Boolean.TRUE.equals(r.user().get("receivePay")) ? "1" : "0");
        h.put("user/openReceiveAndPayFlag", r -> {
            r.user().put("receivePay", true);
            return "1";
        });
        h.put("userstat/query", r -> {
            String uid = r.uid();
            List<Map<String, Object>> cars = s.all("cars", "userId", uid);
            return m("userName", r.phone(), "vipNum", s.all("vipMembers", "userId", uid).size(),
                    "cardNum", String.valueOf(s.all("cards", "userId", uid).size()),
                    "ticketNum", String.valueOf(s.all("coupons", "userId", uid).size()),
                    "txnNum", String.valueOf(s.all("txns", "payerId", uid).size()),
                    "carInfoId", cars.isEmpty() ? null : cars.get(0).get("id"),
                    "carNo", cars.isEmpty() ? null : cars.get(0).get("carNo"));
        });

        // ---------------------------------------------------------------- home menu and app
        h.put("appMenu/queryAppMenu", r -> {
            List<Map<String, Object>> menus = s.dataList("menus");
            List<Object> mine = r.user == null ? null : list(r.user.get("menuIds"));
            List<Map<String, Object>> user = new ArrayList<>();
            List<Map<String, Object>> more = new ArrayList<>();
            if (mine == null || mine.isEmpty()) {
                for (Map<String, Object> menu : menus) {
                    (Boolean.TRUE.equals(menu.get("isDefault")) ? user : more).add(menuItem(r, menu));
                }
            } else {
                for (Object id : mine) {
                    for (Map<String, Object> menu : menus) {
                        if (String.valueOf(menu.get("id")).equals(String.valueOf(id))) {
                            user.add(menuItem(r, menu));
                        }
                    }
                }
                for (Map<String, Object> menu : menus) {
                    if (!mine.contains(String.valueOf(menu.get("id")))) {
                        more.add(menuItem(r, menu));
                    }
                }
            }
            List<Object> groups = new ArrayList<>();
            for (Object g : list(s.data.get("homeItems"))) {
                Map<String, Object> group = new java.util.LinkedHashMap<>(map(g));
                List<Object> items = new ArrayList<>();
                for (Object it : list(group.get("items"))) {
                    Map<String, Object> item = new java.util.LinkedHashMap<>(map(it));
                    item.replaceAll((k, v) -> v instanceof String ? ((String) v).replace("{host}", r.host) : v);
                    item.put("url", item.get("linkUrl"));
                    items.add(item);
                }
                group.put("items", items);
                groups.add(group);
            }
            boolean unread = r.user != null && !s.all("messages", x -> r.uid().equals(x.get("userId")) && "0".equals(x.get("readFlag"))).isEmpty();
            return m("isHasNewMsg", unread, "userAppMenus", user, "moreAppMenus", more, "items", groups);
        });
        h.put("appMenu/updateAppMenu", r -> {
            List<Object> ids = new ArrayList<>();
            for (Object o : list(r.p.get("appMenuIds"))) {
                ids.add(String.valueOf(Store.dec(o).intValue()));
            }
            if (ids.size() > 11) {
                throw new Fail("APP.101", "不能超过11个哦");
            }
            r.user().put("menuIds", ids);
            return null;
        });
        h.put("appMenu/screen", r -> withHost(map(s.data.get("splash")), r));
        h.put("app/check", r -> withHost(map(s.data.get("appVersion")), r));

        // ---------------------------------------------------------------- messages and feedback
        h.put("msg/getMsgTypeList", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> type : s.dataList("msgTypes")) {
                List<Map<String, Object>> msgs = s.all("messages",
                        x -> r.uid().equals(x.get("userId")) && type.get("msgTypeNo").equals(x.get("msgTypeNo")));
                Map<String, Object> last = msgs.isEmpty() ? null : msgs.get(msgs.size() - 1);
                int unread = (int) msgs.stream().filter(x -> "0".equals(x.get("readFlag"))).count();
                out.add(m("msgTypeNo", type.get("msgTypeNo"), "type", type.get("msgTypeNo"), "msgTypeName", type.get("msgTypeName"),
                        "msgId", last == null ? null : String.valueOf(last.get("msgId")), "title", last == null ? "暂无消息" : last.get("title"),
                        "time", last == null ? "" : last.get("startTime"), "count", unread));
            }
            return out;
        });
        h.put("msg/getMsgList", r -> {
            String type = r.s("msgTypeNo", "0");
            List<Map<String, Object>> msgs = s.all("messages", x -> r.uid().equals(x.get("userId")) && ("0".equals(type) || type.equals(x.get("msgTypeNo"))));
            List<Map<String, Object>> newest = new ArrayList<>(msgs);
            java.util.Collections.reverse(newest);
            return StubServer.page(newest, r);
        });
        h.put("msg/updateMsgRead", r -> {
            s.own("messages", "msgId", r.s("msgId"), r.uid(), "消息不存在").put("readFlag", "1");
            return null;
        });
        h.put("msg/updateAllMsgRead", r -> {
            s.all("messages", "userId", r.uid()).forEach(x -> x.put("readFlag", "1"));
            return null;
        });
        h.put("fb/add", r -> {
            if (r.s("content") == null) {
                throw new Fail("FB.101", "请输入内容");
            }
            s.t("feedback").add(m("id", s.id(), "userId", r.uid(), "userName", r.s("userName", r.phone()), "content", r.s("content"),
                    "osName", r.s("osName"), "osVersion", r.s("osVersion"), "time", System.currentTimeMillis()));
            s.message(r.uid(), "02", "意见反馈", "感谢您的反馈，我们会尽快处理。");
            return null;
        });

        // ---------------------------------------------------------------- dictionaries
        h.put("dict/getCity", r -> s.dataList("cities"));
        h.put("dict/getLevelArea", r -> {
            String parent = r.s("parentCode", "");
            for (Map<String, Object> area : s.dataList("areas")) {
                if (parent.equals(area.get("gbCode"))) {
                    return list(area.get("subAreaList"));
                }
            }
            return s.dataList("areas");
        });
        h.put("dict/getAll", r -> {
            Object dict = map(s.data.get("dicts")).get(r.s("classCode", ""));
            if (dict == null) {
                throw new Fail("DICT.404", "字典不存在");
            }
            return dict;
        });
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> newUser(Store s, String phone, String password, String inviter) {
        long now = System.currentTimeMillis();
        Map<String, Object> u = m("userId", s.id(), "userName", phone, "password", password, "pwdFlag", password == null ? "0" : "1",
                "userType", "0", "inviter", inviter, "regTime", now, "lastChangePwdTime", now, "isReg", 1,
                "devices", new ArrayList<>(), "txnFlag", false, "txnAmount", "300.00", "txnPwdFails", 0);
        s.t("users").add(u);
        s.message((String) u.get("userId"), "02", "注册成功", "欢迎使用，绑定银行卡即可体验扫码支付、付款码等服务。");
        return u;
    }

    static void setPassword(Map<String, Object> u, String pwd) {
        if (pwd == null || pwd.isEmpty()) {
            throw new Fail("UMS.104", "请输入密码");
        }
        u.put("password", pwd);
        u.put("pwdFlag", "1");
        u.put("lastChangePwdTime", System.currentTimeMillis());
    }

    /** No value; a user without a referrer is shown "无", the value MyInfoActivity offers to set. */
    static boolean blank(Object v) {
        return v == null || v.toString().trim().isEmpty();
    }

    /** A login password as the app sends it: AES/ECB, key the phone and its last five digits, in Base64. */
    static String loginForm(String phone, String pwd) throws Exception {
        javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(
                (phone + phone.substring(phone.length() - 5)).getBytes(java.nio.charset.StandardCharsets.UTF_8), "AES"));
        return java.util.Base64.getEncoder().encodeToString(c.doFinal(pwd.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
    }

    /** The device id the app sends back (the one this server gave it at the last login), or null. */
    static String deviceId(Req r) {
        Object env = r.p.get("deviceEnv");
        String d = env instanceof Map ? (String) map(env).get("deviceId") : null;
        return d == null || d.isEmpty() ? null : d;
    }

    /** After an SMS-checked login or register the device is known: a new one gets an id. */
    static void addDevice(Store s, Map<String, Object> u, Req r) {
        String d = deviceId(r);
        if (d == null || !list(u.get("devices")).contains(d)) {
            d = "D" + s.hex(16);
            list(u.get("devices")).add(d);
        }
        u.put("loginDevice", d);
    }

    /** The phone the caller last asked a code for (a bank card's phone may arrive encrypted). */
    static String smsPhone(Req r) {
        return r.user == null ? null : (String) r.user.get("lastSmsPhone");
    }

    static Map<String, Object> userData(Store s, Map<String, Object> u, String token, String nextStep) {
        String device = (String) u.remove("loginDevice");
        List<Object> devices = list(u.get("devices"));
        if (device == null && !devices.isEmpty()) {
            device = String.valueOf(devices.get(devices.size() - 1));
        }
        return m("tokenId", token, "userId", u.get("userId"), "nextStep", nextStep, "extTermParams", "",
                "passwordValidDays", 90, "device", m("deviceId", device), "user", userInfo(s, u),
                "transferBizInfo", MchtApi.bizInfo(s, u));
    }

    static Map<String, Object> userInfo(Store s, Map<String, Object> u) {
        String uid = (String) u.get("userId");
        boolean mcht = !s.all("links", x -> uid.equals(x.get("userId")) && "0".equals(x.get("status"))).isEmpty();
        String sex = (String) u.get("sex");
        return m("userId", uid, "userName", u.get("userName"), "userType", u.get("userType"), "personName", u.get("personName"),
                "lastLoginTime", u.get("lastLoginTime"), "lastChangePwdTime", u.get("lastChangePwdTime"),
                "hasTicket", s.all("coupons", "userId", uid).isEmpty() ? 0 : 1, "contactAddress", u.get("contactAddress"),
                "email", u.get("email"), "idNo", u.get("idNo"), "displayIdNo", u.get("displayIdNo"), "sex", sex,
                "sexMessage", sex == null ? null : "1".equals(sex) ? "男" : "女", "isMcht", mcht ? 1 : 0, "isReg", u.get("isReg"),
                "pwdFlag", u.get("pwdFlag"), "inviter", blank(u.get("inviter")) ? "无" : u.get("inviter"), "headUrl", u.get("headUrl"), "bizTypes", new ArrayList<>(),
                "gesturePwd", u.get("gesturePwd"), "activityStatus", u.containsKey("activity") ? 1 : 0);
    }

    static Map<String, Object> condition(Store s, Map<String, Object> u) {
        String uid = (String) u.get("userId");
        return m("txnAmount", u.get("txnAmount"), "isBindCard", !s.all("cards", "userId", uid).isEmpty(),
                "isRealNameAuth", u.get("personName") != null && u.get("idNo") != null, "isSetTxnPass", u.get("txnPwd") != null,
                "isSetTxnFlag", Boolean.TRUE.equals(u.get("txnFlag")), "pwdFlag", u.get("pwdFlag"));
    }

    static Map<String, Object> menuItem(Req r, Map<String, Object> menu) {
        Map<String, Object> item = new java.util.LinkedHashMap<>(menu);
        item.put("id", Store.dec(menu.get("id")).intValue());
        if (item.get("menuUrl") instanceof String) {
            item.put("menuUrl", ((String) item.get("menuUrl")).replace("{host}", r.host));
        }
        item.put("logUrl", r.host + "img/menu/" + menu.get("menuCode") + ".png");
        return item;
    }

    static Map<String, Object> withHost(Map<String, Object> src, Req r) {
        Map<String, Object> out = new java.util.LinkedHashMap<>(src);
        out.replaceAll((k, v) -> v instanceof String ? ((String) v).replace("{host}", r.host) : v);
        return out;
    }
}
