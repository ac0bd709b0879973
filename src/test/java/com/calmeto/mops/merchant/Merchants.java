package com.calmeto.mops.merchant;

import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.testing.Users;
import com.calmeto.mops.manager.response.UserData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fresh merchants for the merchant tests: a salesperson's onboarding application at the stand-in server, submitted
 * complete, passes review and becomes a merchant that a user binds with its licence number (the onboarding screens
 * have tests of their own). Each test class gets merchants of its own, so tests don't share a merchant's admin.
 */
final class Merchants {

    private Merchants() {
    }

    /** Makes an approved merchant of the given name and licence number; returns its merchant code. */
    static String create(String salesPhone, String name, String licence) {
        try {
            UserData sales = Users.login(salesPhone);
            String token = sales.getTokenId();
            JSONObject saved = new JSONObject(Users.post("mchtOpen/save", new JSONObject().put("mchntName", name)
                    .put("mchntSimpleName", name).put("province", "430000").put("city", "430100").put("area", "430102")
                    .put("address", "五一大道1号").put("linkerName", "张三").put("linkerPhone", salesPhone)
                    .put("realMchntType", "5499").put("scanRate", "0.38").toString(), token));
            Users.post("mchtOpen/submit", new JSONObject().put("id", saved.getString("id")).put("acctType", "2").put("acctName", "张三")
                    .put("cardNo", "6230901234567890").put("license", licence).put("acctIdNo", "430102199001011111")
                    .put("acctPhone", salesPhone).put("businessPhotoes", new JSONArray().put("photo")).toString(), token);
            Users.post("mchtOpen/outline", "{}", token);
            return saved.getString("mchntCode");
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Makes merchants of the given names (licence numbers LIC + phone + index) and binds the user to them as their
     * admin, as BecomeMerchantActivity does, the first being the default; gives the user logged in.
     */
    static UserData admin(String phone, String salesPhone, String... names) {
        for (int i = 0; i < names.length; i++) {
            create(salesPhone, names[i], "LIC" + phone + i);
        }
        UserData user = Users.login(phone);
        for (int i = 0; i < names.length; i++) {
            Users.post("user/p2m", "{\"phone\":\"" + phone + "\",\"orgIdNo\":\"LIC" + phone + i + "\"}", user.getTokenId());
        }
        return Users.login(phone);
    }

    /** The admin invites a clerk with the given roles (e.g. "01,11") and the clerk activates; gives the clerk logged in. */
    static UserData clerk(UserData admin, String phone, String name, String roles) {
        Users.post("clerkMng/invite", "{\"adminPartyId\":\"" + admin.getTransferBizInfo().getPartyId() + "\",\"userName\":\""
                + phone + "\",\"realName\":\"" + name + "\",\"roles\":\"" + roles + "\"}", admin.getTokenId());
        String code = AppRun.server().smsCode(phone);
        UserData clerk = Users.login(phone);
        Users.post("clerkMng/active", "{\"realName\":\"" + name + "\",\"verifyCode\":\"" + code + "\"}", clerk.getTokenId());
        return Users.login(phone);
    }

    /** A customer (its own card and payment password) pays the merchant by its collection QR; the admin's token reads the QR. */
    static void pay(String customerPhone, String adminToken, String amount) {
        try {
            String qr = new JSONObject(Users.post("scanCodePay/qrCode", "{}", adminToken)).getString("mchtQrCode");
            String token = Users.login(customerPhone).getTokenId();
            if (new JSONArray(Users.post("bankCard/list", "{}", token)).length() == 0) {
                Users.post("dynamiccode/send", "{\"phone\":\"" + customerPhone + "\"}", token);
                Users.post("bankCard/bind", new JSONObject().put("phone", customerPhone)
                        .put("dynamic", AppRun.server().smsCode(customerPhone)).put("cardNo", "623090" + customerPhone)
                        .put("realName", "顾客").put("idNo", "43010219900101" + customerPhone.substring(7)).toString(), token);
                Users.post("paycode/setTxnPwd", "{\"txnPwd\":\"pwd\"}", token);
            }
            Users.post("scanCodePay/codePay", new JSONObject().put("mchntTokenId", qr.substring(qr.lastIndexOf('/') + 1))
                    .put("totalAmount", amount).put("txnPwd", "pwd").toString(), token);
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }
}
