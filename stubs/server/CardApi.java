package server;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static server.StubServer.Fail;
import static server.StubServer.Handler;
import static server.StubServer.Req;
import static server.StubServer.m;

/**
 * Stand-in server handlers for bank cards (BIN lookup, real-name check, bind, list, default,
 * unbind, balance) and the payment password (set, change, check, reset, small-amount switch).
 */
final class CardApi {

    private CardApi() {
    }

    static void register(Map<String, Handler> h, Store s) {
        h.put("bin/parse", r -> binInfo(s, r.s("cardNo", "").replace(" ", "")));
        h.put("bankCard/realNameAuth", r -> {
            Map<String, Object> u = r.user();
            String idNo = plainId(reveal(s, r, r.s("idNo")));
            String cardNo = plainCard(reveal(s, r, r.s("cardNo")));
            String name = reveal(s, r, r.s("realName"));
            if (name == null || name.isEmpty() || cardNo == null) {
                throw new Fail("CARD.101", "请输入完整的持卡人信息");
            }
            if (idNo == null) {
                throw new Fail("CARD.102", "身份证格式不正确");
            }
            if (u.get("idNo") != null && !idNo.equals(u.get("idNo"))) {
                throw new Fail("CARD.102", "证件号与实名信息不一致");
            }
            return binInfo(s, cardNo);
        });
        h.put("bankCard/bind", r -> {
            Map<String, Object> u = r.user();
            String phone = reveal(s, r, r.s("phone"));
            if (!s.codeOkAny(r.s("dynamic"), phone, r.phone(), UserApi.smsPhone(r))) {
                throw new Fail("UMS.102", "验证码错误或已过期");
            }
            String cardNo = plainCard(reveal(s, r, r.s("cardNo")));
            if (cardNo == null) {
                throw new Fail("CARD.101", "请输入正确的银行卡号");
            }
            if (s.find("cards", "hfAcct", cardNo) != null) {
                throw new Fail("CARD.103", "该银行卡已绑定");
            }
            Map<String, Object> bin = binInfo(s, cardNo);
            String idNo = plainId(reveal(s, r, r.s("idNo")));
            if (idNo == null && (u.get("idNo") == null || (r.s("idNo") != null && !r.s("idNo").isEmpty()))) {
                throw new Fail("CARD.102", "身份证格式不正确");
            }
            if (idNo != null && u.get("idNo") != null && !idNo.equals(u.get("idNo"))) {
                throw new Fail("CARD.102", "证件号与实名信息不一致");
            }
            boolean first = s.all("cards", "userId", r.uid()).isEmpty();
            Map<String, Object> card = m("settleNo", s.id(), "userId", r.uid(), "hfAcct", cardNo, "hfBank", bin.get("issuerId"),
                    "hfBname", bin.get("issuerNameCn"), "hfShortCardNo", Store.mask(cardNo), "cardBin", bin.get("cardNoPrefix"),
                    "hfType", bin.get("cardType"), "cardType", bin.get("cardType"), "cardTypeMessage", bin.get("cardTypeMessage"),
                    "defaultFlag", first ? "1" : "0", "exDate", r.s("exDate"), "cvn2", r.s("cvn2"), "phone", phone,
                    "backColor", bin.get("backColor"), "balance", Store.dec(s.data.get("cardBalance")));
            s.t("cards").add(card);
            realName(u, reveal(s, r, r.s("realName")), idNo);
            s.message(r.uid(), "02", "银行卡绑定成功", "您已成功绑定" + card.get("hfBname") + card.get("cardTypeMessage") + "。");
            return card(r, card);
        });
        h.put("bankCard/list", r -> cards(s, r, c -> true));
        h.put("bankCard/listUN", r -> cards(s, r, c -> true));
        h.put("bankCard/listTypeCard", r -> {
            String type = r.s("type", "");
            return cards(s, r, c -> "TRANSFER".equals(type) ? "2".equals(c.get("cardType"))
                    : type.isEmpty() || type.equals(c.get("hfBank")));
        });
        h.put("bankCard/setDefaultCard", r -> {
            Map<String, Object> card = s.own("cards", "settleNo", r.s("settleNo"), r.uid(), "银行卡不存在");
            s.all("cards", "userId", r.uid()).forEach(c -> c.put("defaultFlag", "0"));
            card.put("defaultFlag", "1");
            return cards(s, r, c -> true);
        });
        h.put("bankCard/unbind", r -> {
            Map<String, Object> card = s.own("cards", "settleNo", r.s("settleNo"), r.uid(), "银行卡不存在");
            s.t("cards").remove(card);
            List<Map<String, Object>> left = s.all("cards", "userId", r.uid());
            if ("1".equals(card.get("defaultFlag")) && !left.isEmpty()) {
                left.get(0).put("defaultFlag", "1");
            }
            return cards(s, r, c -> true);
        });
        h.put("transfer/balance", r -> Store.amt((BigDecimal) card(s, r, r.s("cardNo")).get("balance")));

        // ---------------------------------------------------------------- payment password
        h.put("paycode/setTxnPwd", r -> {
            Map<String, Object> u = r.user();
            if (u.get("txnPwd") != null) {
                throw new Fail("UMS.236", "已设置支付密码，请使用修改支付密码");
            }
            setTxnPwd(u, r.s("txnPwd"));
            return null;
        });
        h.put("paycode/changeTxnPwd", r -> {
            Map<String, Object> u = r.user();
            checkTxnPwd(u, r.s("oldTxnPwd"));
            setTxnPwd(u, r.s("newTxnPwd"));
            return null;
        });
        h.put("paycode/checkTxnPwd", r -> {
            checkTxnPwd(r.user(), r.s("txnPwd"));
            return UserApi.condition(s, r.user());
        });
        h.put("paycode/validIdCard", r -> {
            checkId(r.user(), reveal(s, r, r.s("idCard")));
            return null;
        });
        h.put("paycode/resetTxnPwd", r -> {
            Map<String, Object> u = r.user();
            if (!s.codeOkAny(r.s("verifyCode"), r.phone(), UserApi.smsPhone(r))) {
                throw new Fail("UMS.102", "验证码错误或已过期");
            }
            if (u.get("idNo") != null) {
                checkId(u, reveal(s, r, r.s("idNo")));
            }
            setTxnPwd(u, r.s("txnPwd"));
            return null;
        });
        h.put("paycode/changeTxnFlag", r -> {
            Object flag = r.p.get("txnFlag");
            r.user().put("txnFlag", Boolean.TRUE.equals(flag) || "true".equals(String.valueOf(flag)));
            return txnFlag(r);
        });
        h.put("paycode/queryTxnFlag", CardApi::txnFlag);
    }

    // ---------------------------------------------------------------- plain card and ID data

    /**
     * A card, ID, phone or name field as plain text. The app sends these encrypted (AES/ECB, key
     * the MD5 hex of the user name, or its default key) and the platform opens them; passwords are
     * never opened. A value that opens under no key is returned as it came.
     */
    static String reveal(Store s, Req r, String v) {
        if (v == null || v.isEmpty() || Store.isDigits(v, 1, 30) || plainId(v) != null || !v.chars().allMatch(c -> c < 128)) {
            return v;
        }
        List<String> keys = new ArrayList<>();
        if (r.user != null) {
            keys.add(md5(r.phone()));
        }
        keys.add(String.valueOf(s.data.get("appCryptoKey")));
        for (String key : keys) {
            try {
                Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
                c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
                return new String(c.doFinal(Base64.getDecoder().decode(v)), StandardCharsets.UTF_8);
            } catch (Exception e) {
                // not under this key
            }
        }
        return v;
    }

    static String md5(String text) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x & 0xff));
            }
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The card number if it is plain digits, else null. */
    static String plainCard(String v) {
        return v != null && Store.isDigits(v.replace(" ", ""), 12, 19) ? v.replace(" ", "") : null;
    }

    static String plainId(String v) {
        return v != null && v.matches("\\d{17}[\\dXx]|\\d{15}") ? v.toUpperCase() : null;
    }

    // ---------------------------------------------------------------- cards

    /** BIN info (CardBinInfo) from the bank list of data.json. */
    static Map<String, Object> binInfo(Store s, String cardNo) {
        Map<String, Object> b = s.bin(cardNo);
        if (b == null) {
            throw new Fail("BIN.404", "暂不支持该银行卡，请更换银行卡");
        }
        return m("issuerId", b.get("issuerId"), "issuerNameCn", b.get("issuerNameCn"), "cardNameCn", b.get("cardNameCn"),
                "cardNoPrefix", b.get("prefix"), "cardType", b.get("cardType"), "cardTypeMessage", b.get("cardTypeMessage"),
                "cardAssoc", b.get("cardAssoc"), "foreignCardAssoc", "", "backColor", b.get("backColor"));
    }

    /** A stored card as the app's UserBankcard. */
    static Map<String, Object> card(Req r, Map<String, Object> c) {
        Map<String, Object> out = new java.util.LinkedHashMap<>(c);
        out.remove("insured");
        out.remove("balance");
        out.put("isValid", true);
        out.put("isInsurance", c.get("insured") != null);
        out.put("logoUrl", r.host + "img/bank/" + c.get("hfBank") + ".png");
        out.put("markUrl", r.host + "img/mark/" + c.get("hfBank") + ".png");
        return out;
    }

    static List<Map<String, Object>> cards(Store s, Req r, Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : s.all("cards", "userId", r.uid())) {
            if (test.test(c)) {
                out.add(card(r, c));
            }
        }
        out.sort((a, b) -> ((String) b.get("defaultFlag")).compareTo((String) a.get("defaultFlag")));
        return out;
    }

    /** The caller's card by its account (hfAcct) or settleNo; without one the default card. */
    static Map<String, Object> card(Store s, Req r, String hfAcct) {
        List<Map<String, Object>> mine = s.all("cards", "userId", r.uid());
        for (Map<String, Object> c : mine) {
            if (hfAcct != null && (hfAcct.equals(c.get("hfAcct")) || hfAcct.equals(c.get("settleNo")))) {
                return c;
            }
        }
        if ((hfAcct == null || hfAcct.isEmpty()) && !mine.isEmpty()) {
            for (Map<String, Object> c : mine) {
                if ("1".equals(c.get("defaultFlag"))) {
                    return c;
                }
            }
            return mine.get(0);
        }
        throw new Fail("GW.309", mine.isEmpty() ? "请先绑定银行卡" : "银行卡不存在或已解绑");
    }

    // ---------------------------------------------------------------- real name and ID

    static void realName(Map<String, Object> u, String name, String idNo) {
        if (name != null && !name.isEmpty()) {
            u.putIfAbsent("personName", name);
        }
        if (idNo != null) {
            u.putIfAbsent("idNo", idNo);
            u.putIfAbsent("displayIdNo", idNo.substring(0, 2) + "**************" + idNo.substring(idNo.length() - 2));
        }
    }

    /** Checks an ID number (plain, or opened by reveal) against the user's real-name ID. */
    static void checkId(Map<String, Object> u, String idNo) {
        String plain = plainId(idNo);
        if (plain == null) {
            throw new Fail("UMS.106", "请输入正确的身份证号");
        }
        if (u.get("idNo") == null) {
            throw new Fail("UMS.107", "您尚未实名认证，请先绑定银行卡");
        }
        if (!plain.equals(u.get("idNo"))) {
            throw new Fail("UMS.106", "身份证号与实名信息不一致");
        }
    }

    // ---------------------------------------------------------------- payment password

    static void setTxnPwd(Map<String, Object> u, String pwd) {
        if (pwd == null || pwd.isEmpty()) {
            throw new Fail("UMS.104", "请输入支付密码");
        }
        u.put("txnPwd", pwd);
        u.put("txnPwdFails", 0);
    }

    /** Checks the payment password as sent (encrypted by the app): UMS.233 wrong, UMS.234 locked after five. */
    static void checkTxnPwd(Map<String, Object> u, String pwd) {
        if (u.get("txnPwd") == null) {
            throw new Fail("UMS.235", "请先设置支付密码");
        }
        int fails = ((Number) u.get("txnPwdFails")).intValue();
        if (fails >= 5) {
            throw new Fail("UMS.234", "支付密码错误次数已达上限，请重置支付密码后再试。");
        }
        if (!u.get("txnPwd").equals(pwd)) {
            u.put("txnPwdFails", ++fails);
            if (fails >= 5) {
                throw new Fail("UMS.234", "支付密码错误次数已达上限，请重置支付密码后再试。");
            }
            throw new Fail("UMS.233", "支付密码错误，您还可以再试" + (5 - fails) + "次");
        }
        u.put("txnPwdFails", 0);
    }

    static boolean txnPwdLocked(Map<String, Object> u) {
        return ((Number) u.get("txnPwdFails")).intValue() >= 5;
    }

    /** Password check for a payment: small amounts pass without one when the user switched that on. */
    static void checkPayPwd(Map<String, Object> u, String pwd, BigDecimal amount) {
        if ((pwd == null || pwd.isEmpty()) && Boolean.TRUE.equals(u.get("txnFlag")) && amount != null
                && amount.compareTo(Store.dec(u.get("txnAmount"))) <= 0) {
            return;
        }
        checkTxnPwd(u, pwd);
    }

    static Object txnFlag(Req r) {
        return m("txnFlag", Boolean.TRUE.equals(r.user().get("txnFlag")), "txnAmount", r.user().get("txnAmount"),
                "userId", Integer.parseInt(r.uid()));
    }

    /** Takes an amount from the card's balance, failing when it does not cover it. */
    static void debit(Map<String, Object> card, BigDecimal amount) {
        BigDecimal bal = (BigDecimal) card.get("balance");
        if (bal != null && bal.compareTo(amount) < 0) {
            throw new Fail("PAY.105", "银行卡余额不足");
        }
        if (bal != null) {
            card.put("balance", bal.subtract(amount));
        }
    }
}
