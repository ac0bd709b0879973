package com.calmeto.mops.merchant;

import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.testing.Users;
import com.calmeto.mops.manager.response.UserData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fresh merchants for the merchant tests ({@link Users#merchant}), their admins, clerks and payments. Each test class
 * gets merchants of its own, so tests don't share a merchant's admin.
 */
final class Merchants {

    private Merchants() {
    }

    /**
     * Makes merchants of the given names (licence numbers LIC + phone + index) and binds the user to them as their
     * admin, as BecomeMerchantActivity does, the first being the default; gives the user logged in.
     */
    static UserData admin(String phone, String salesPhone, String... names) {
        for (int i = 0; i < names.length; i++) {
            Users.merchant(salesPhone, names[i], "LIC" + phone + i);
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
