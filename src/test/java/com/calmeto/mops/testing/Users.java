package com.calmeto.mops.testing;

import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.response.UserData;
import com.calmeto.mops.widget.TimerCounter;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A logged-in user for the jobs that sit behind the login: signs in by SMS code at the stand-in server and keeps the
 * session through the app's own UserSession, as the login screen does (the login screens have tests of their own).
 */
public final class Users {

    private Users() {
    }

    public static UserData login(String phone) {
        AppRun.server();
        // UserSession and the SMS countdown are process-wide singletons; each test is a new run of the app
        ReflectionHelpers.setStaticField(UserSession.class, "instance", null);
        TimerCounter.instance = null;
        post("dynamiccode/send", "{\"phone\":\"" + phone + "\"}", null);
        String data = post("user/verifyCodeLogin",
                "{\"userName\":\"" + phone + "\",\"verifyCode\":\"" + AppRun.server().smsCode(phone) + "\"}", null);
        UserData user = new Gson().fromJson(data, UserData.class);
        UserSession.getInstance().saveUserData(user);
        return user;
    }

    /**
     * A salesperson's onboarding application at the stand-in server, submitted complete, passes review: an approved
     * merchant of the given name and licence number that a user binds with the licence (the onboarding screens have
     * tests of their own); returns its merchant code.
     */
    public static String merchant(String salesPhone, String name, String licence) {
        try {
            UserData sales = login(salesPhone);
            String token = sales.getTokenId();
            JSONObject saved = new JSONObject(post("mchtOpen/save", new JSONObject().put("mchntName", name)
                    .put("mchntSimpleName", name).put("province", "430000").put("city", "430100").put("area", "430102")
                    .put("address", "五一大道1号").put("linkerName", "张三").put("linkerPhone", salesPhone)
                    .put("realMchntType", "5499").put("scanRate", "0.38").toString(), token));
            post("mchtOpen/submit", new JSONObject().put("id", saved.getString("id")).put("acctType", "2").put("acctName", "张三")
                    .put("cardNo", "6230901234567890").put("license", licence).put("acctIdNo", "430102199001011111")
                    .put("acctPhone", salesPhone).put("businessPhotoes", new JSONArray().put("photo")).toString(), token);
            post("mchtOpen/outline", "{}", token);
            return saved.getString("mchntCode");
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Posts to the stand-in server as the app does and gives the reply's data; fails on any other code than 0000. */
    public static String post(String path, String json, String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("mops.server") + "gateway/api/" + path)
                    .openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (token != null) {
                c.setRequestProperty("Authorization", "{\"tokenId\":\"" + token + "\"}");
            }
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                in.transferTo(body);
            }
            JSONObject reply = new JSONObject(body.toString("UTF-8"));
            if (!"0000".equals(reply.optString("code"))) {
                throw new AssertionError(path + ": " + reply);
            }
            return reply.optString("data");
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(path, e);
        }
    }
}
