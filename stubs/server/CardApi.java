package server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
        h.put("bin/parse", r -> binInfo(s, r.s("cardNo", "").replace(" ", ""), true));
        h.put("bankCard/realNameAuth", r -> {
            Map<String, Object> u = r.user();
            String idNo = r.s("idNo");
            if (idNo == null || r.s("cardNo") == null || r.s("realName") == null) {
                throw new Fail("CARD.101", "请输入完整的持卡人信息");
            }
            String plainId = plainId(idNo);
            if (plainId != null && u.get("idNo") != null && !plainId.equalsIgnoreCase((String) u.get("idNo"))) {
                throw new Fail("CARD.102", "证件号与实名信息不一致");
            }
            return binInfo(s, plainCard(r.s("cardNo")), false);
        });
        h.put("bankCard/bind", r -> {
            Map<String, Object> u = r.user();
            if (!s.codeOkAny(r.s("dynamic"), r.s("phone"), r.phone(), UserApi.smsPhone(r))) {
                throw new Fail("UMS.102", "验证码错误或已过期");
            }
            String cardNo = r.s("cardNo");
            if (cardNo == null || cardNo.isEmpty()) {
                throw new Fail("CARD.101", "请输入银行卡号");
            }
            for (Map<String, Object> c : s.all("cards", "userId", r.uid())) {
                if (cardNo.equals(c.get("cardKey"))) {
                    throw new Fail("CARD.103", "该银行卡已绑定");
                }
            }
            String plain = plainCard(cardNo);
            Map<String, Object> bin = binInfo(s, plain, false);
            if (r.s("issuerId") != null && plain == null) {
                Map<String, Object> bank = bank(s, r.s("issuerId"));
                if (bank != null) {
                    bin = binOf(bank);
                }
            }
            boolean first = s.all("cards", "userId", r.uid()).isEmpty();
            Map<String, Object> card = m("settleNo", s.id(), "userId", r.uid(), "cardKey", cardNo,
                    "hfAcct", plain != null ? plain : "E" + s.digits(17), "hfBank", bin.get("issuerId"), "hfBname", bin.get("issuerNameCn"),
                    "hfShortCardNo", plain != null ? Store.mask(plain) : "", "cardBin", bin.get("cardNoPrefix"),
                    "hfType", bin.get("cardType"), "cardType", bin.get("cardType"), "cardTypeMessage", bin.get("cardTypeMessage"),
                    "defaultFlag", first ? "1" : "0", "exDate", r.s("exDate"), "cvn2", r.s("cvn2"), "phone", r.s("phone"),
                    "idNo", r.s("idNo"), "backColor", bin.get("backColor"), "balance", Store.dec(s.data.get("cardBalance")));
            s.t("cards").add(card);
            realName(u, r.s("realName"), r.s("idNo"));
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
            checkId(r.user(), r.s("idCard"));
            return null;
        });
        h.put("paycode/resetTxnPwd", r -> {
            Map<String, Object> u = r.user();
            if (!s.codeOkAny(r.s("verifyCode"), r.phone(), UserApi.smsPhone(r))) {
                throw new Fail("UMS.102", "验证码错误或已过期");
            }
            if (isRealNamed(u)) {
                checkId(u, r.s("idNo"));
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

    // ---------------------------------------------------------------- cards

    /** The card number if it came as plain digits; an encrypted one stays unknown. */
    static String plainCard(String v) {
        return v != null && Store.isDigits(v.replace(" ", ""), 12, 19) ? v.replace(" ", "") : null;
    }

    static String plainId(String v) {
        return v != null && v.matches("\\d{17}[\\dXx]|\\d{15}") ? v.toUpperCase() : null;
    }

    static Map<String, Object> bank(Store s, String issuerId) {
        for (Map<String, Object> b : s.dataList("banks")) {
            if (issuerId.equals(b.get("issuerId"))) {
                return b;
            }
        }
        return null;
    }

    static Map<String, Object> binOf(Map<String, Object> b) {
        return m("issuerId", b.get("issuerId"), "issuerNameCn", b.get("issuerNameCn"), "cardNameCn", b.get("cardNameCn"),
                "cardNoPrefix", b.get("prefix"), "cardType", b.get("cardType"), "cardTypeMessage", b.get("cardTypeMessage"),
                "cardAssoc", b.get("cardAssoc"), "foreignCardAssoc", "", "backColor", b.get("backColor"));
    }

    /** BIN info from the bank list; an unknown (or encrypted) number fails when strict, else is a plain debit card. */
    static Map<String, Object> binInfo(Store s, String cardNo, boolean strict) {
        Map<String, Object> b = s.bin(cardNo);
        if (b != null) {
            return binOf(b);
        }
        if (strict || cardNo != null) {
            throw new Fail("BIN.404", "暂不支持该银行卡，请更换银行卡");
        }
        return m("issuerId", "", "issuerNameCn", "银行卡", "cardNameCn", "借记卡", "cardNoPrefix", "", "cardType", "2",
                "cardTypeMessage", "借记卡", "cardAssoc", "", "foreignCardAssoc", "", "backColor", "#3F7FD6");
    }

    /** A stored card as the app's UserBankcard. */
    static Map<String, Object> card(Req r, Map<String, Object> c) {
        Map<String, Object> out = new java.util.LinkedHashMap<>(c);
        out.remove("cardKey");
        out.remove("balance");
        out.put("isValid", true);
        out.put("isInsurance", c.get("insured") != null);
        out.put("logoUrl", r.host + "img/bank/" + c.get("hfBank") + ".png");
        out.put("markUrl", r.host + "img/mark/" + c.get("hfBank") + ".png");
        return out;
    }

    static List<Map<String, Object>> cards(Store s, Req r, java.util.function.Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : s.all("cards", "userId", r.uid())) {
            if (test.test(c)) {
                out.add(card(r, c));
            }
        }
        out.sort((a, b) -> ((String) b.get("defaultFlag")).compareTo((String) a.get("defaultFlag")));
        return out;
    }

    /** The caller's card by its account field (hfAcct); without one the default card. */
    static Map<String, Object> card(Store s, Req r, String hfAcct) {
        List<Map<String, Object>> mine = s.all("cards", "userId", r.uid());
        for (Map<String, Object> c : mine) {
            if (hfAcct != null && (hfAcct.equals(c.get("hfAcct")) || hfAcct.equals(c.get("settleNo")) || hfAcct.equals(c.get("cardKey")))) {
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
        if (name != null && !name.chars().allMatch(c -> c < 128)) {
            u.putIfAbsent("personName", name);
        }
        String plain = plainId(idNo);
        if (plain != null) {
            u.putIfAbsent("idNo", plain);
            u.putIfAbsent("displayIdNo", plain.substring(0, 2) + "**************" + plain.substring(plain.length() - 2));
        } else if (idNo != null) {
            Store.list(u.computeIfAbsent("idForms", k -> new ArrayList<>())).add(idNo);
        }
        u.put("realNamed", true);
    }

    static boolean isRealNamed(Map<String, Object> u) {
        return Boolean.TRUE.equals(u.get("realNamed")) || u.get("idNo") != null;
    }

    /** Checks an ID number against the user's real-name ID (plain, or an encrypted form seen before). */
    static void checkId(Map<String, Object> u, String idNo) {
        if (idNo == null || idNo.isEmpty()) {
            throw new Fail("UMS.106", "请输入正确的身份证号");
        }
        if (!isRealNamed(u)) {
            throw new Fail("UMS.107", "您尚未实名认证，请先绑定银行卡");
        }
        String plain = plainId(idNo);
        List<Object> forms = Store.list(u.computeIfAbsent("idForms", k -> new ArrayList<>()));
        boolean ok;
        if (plain != null) {
            ok = u.get("idNo") == null || plain.equals(u.get("idNo"));
            u.putIfAbsent("idNo", plain);
        } else if (forms.contains(idNo)) {
            ok = true;
        } else {
            // an encrypted form under another key than the ones seen at binding: the first one is kept
            ok = !Boolean.TRUE.equals(u.get("idFormAdded"));
            if (ok) {
                forms.add(idNo);
                u.put("idFormAdded", true);
            }
        }
        if (!ok) {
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
