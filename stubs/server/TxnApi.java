/*
 * register maps each API path to a lambda that reads the request through Req and works on the
 * shared Store tables. purchase checks, in order, for a positive settleAmount, a card number or IC
 * data, and a PIN block when detailLines contains "0.1". If those pass, it also needs a merchant
 * linked to the caller and debits a matching card from the cards table. Each purchase that is not
 * answered from a stored receipt adds a txns row holding its receipt, whether or not it succeeded.
 * getPurchase first looks for a stored receipt with the same trace number and terminal and returns
 * it if found. vas branches on txnCode and reports results as success/message maps rather than by
 * throwing Fail.
 */
package server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.StubServer.Fail;
import static server.StubServer.Handler;
import static server.StubServer.Req;
import static server.StubServer.m;
import static server.StubServer.page;
import static server.Store.amt;
import static server.Store.dec;

/**
 * Stand-in server handlers for the card reader's transactions: terminal keys, purchase (and its
 * retry), balance inquiry, confirmation, receipts, the value-added txn codes (quota, fees, bill
 * queries, reader payments), the UnionPay plugin's order reports and convenience-payment history.
 * A transaction is approved when the amount is above zero, card data is present and, where the
 * flow asks for a PIN, a PIN block came with it.
 */
final class TxnApi {

    private TxnApi() {
    }

    static void register(Map<String, Handler> h, Store s) {
        h.put("msr/loadkey", r -> {
            String terminal = r.s("terminalNo");
            if (terminal == null) {
                throw new Fail("TXN.101", "终端号不能为空");
            }
            Map<String, Object> keys = s.find("terminalKeys", "terminalNo", terminal);
            if (keys == null) {
                keys = m("terminalNo", terminal, "tckKey", s.hex(48), "pinKey", s.hex(48), "macKey", s.hex(48));
                s.t("terminalKeys").add(keys);
            }
            return m("keyValues", m("tckKey", keys.get("tckKey"), "pinKey", keys.get("pinKey"), "macKey", keys.get("macKey")));
        });
        h.put("txn/purchase", r -> purchase(s, r, false));
        h.put("txn/getPurchase", r -> purchase(s, r, true));
        h.put("txn/inquiryBalance", r -> {
            String pan = pan(r);
            if (pan == null) {
                return m("code", "TXN.003", "returnCode", "TXN.003", "errMsg", "未读取到卡片信息", "returnMessage", "未读取到卡片信息");
            }
            if (!present(r.p.get("pinBlock"))) {
                return m("code", "TXN.013", "returnCode", "TXN.013", "errMsg", "请输入密码", "returnMessage", "请输入密码");
            }
            Map<String, Object> card = s.find("cards", "hfAcct", pan);
            BigDecimal bal = card != null ? (BigDecimal) card.get("balance") : dec(s.data.get("posCardBalance"));
            return m("code", "TXN.000", "returnCode", "TXN.000", "errMsg", "查询成功", "returnMessage", "查询成功", "cardNo", Store.mask(pan),
                    "balance", bal.setScale(2, RoundingMode.HALF_UP), "startTime", System.currentTimeMillis());
        });
        h.put("txn/acknowledgeTxn", r -> {
            Map<String, Object> t = s.find("txns", "txnId", r.s("txnId"));
            if (t == null) {
                throw new Fail("TXN.404", "交易不存在");
            }
            t.put("confirmed", true);
            return null;
        });
        h.put("txn/sendReceipt", r -> {
            Map<String, Object> t = s.find("txns", "txnId", r.s("txnId"));
            if (t == null) {
                throw new Fail("TXN.404", "交易不存在");
            }
            String dest = r.s("mobile");
            for (Object d : Store.list(r.p.get("dests"))) {
                dest = (String) Store.map(d).getOrDefault("destInfo", dest);
            }
            if (dest == null || dest.isEmpty()) {
                throw new Fail("TXN.102", "请填写完整");
            }
            System.out.println("SMS to " + dest + ": 签购单 " + t.get("mchntName") + " 消费 " + amt((BigDecimal) t.get("transAmt"))
                    + " 元 卡号 " + t.get("shortCardNo") + " 流水 " + t.get("txnId"));
            return null;
        });
        h.put("vas/txn", r -> vas(s, r));

        // ---------------------------------------------------------------- UnionPay plugin orders
        h.put("txnMpos/getTransInfo", r -> {
            Map<String, Object> mc = MchtApi.mcht(s, r, null);
            String id = "M" + PayApi.date(System.currentTimeMillis()) + s.digits(6);
            s.t("mposOrders").add(m("transOrdId", id, "userId", r.uid(), "mchtCode", mc.get("mchtCode"), "tranAmt", r.s("tranAmt"),
                    "t0Flag", r.s("t0Flag"), "type", r.s("type"), "time", System.currentTimeMillis()));
            return m("transOrdId", id, "mchTransId", mc.get("mchtCode") + "-" + s.digits(8));
        });
        h.put("txnMpos/reportSale", r -> {
            Map<String, Object> mc = MchtApi.mcht(s, r, null);
            BigDecimal amount = dec(r.s("transAmt", r.s("amount", r.s("amt"))));
            if (amount == null) {
                // a report without an amount is kept as it came
                s.t("mposReports").add(m("userId", r.uid(), "report", new java.util.LinkedHashMap<>(r.p), "time", System.currentTimeMillis()));
                return null;
            }
            if (amount.scale() == 0 && r.s("transAmt") != null && r.s("transAmt").length() == 12) {
                amount = amount.movePointLeft(2);
            }
            Map<String, Object> t = m("txnId", r.s("transOrdId", PayApi.date(System.currentTimeMillis()) + s.digits(6)), "traceNo", r.s("traceNo", s.digits(6)),
                    "txnType", "MPOS", "txnTypeMessage", "消费", "amount", amount, "discount", BigDecimal.ZERO,
                    "transAmt", amount, "mchntCode", mc.get("mchtCode"), "mchntName", mc.get("mchtName"),
                    "partyId", mc.get("partyId"), "termId", mc.get("termId"), "shortCardNo", r.s("cardNo", r.s("pan", "")),
                    "issuerName", r.s("bankName", ""), "txnTime", System.currentTimeMillis(), "txnFlag", "s", "report", new java.util.LinkedHashMap<>(r.p));
            s.t("txns").add(t);
            return null;
        });
        h.put("txnMpos/reportFail", r -> {
            s.t("mposFails").add(m("userId", r.uid(), "transOrdId", r.s("transOrdId"), "code", r.s("code"), "msg", r.s("msg"),
                    "txnType", r.s("txnType"), "time", System.currentTimeMillis()));
            return null;
        });
        h.put("txnMpos/queryTxn", r -> {
            Map<String, Object> mc = MchtApi.mcht(s, r, r.s("partyId"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> t : MchtApi.newest(s.all("txns", "mchntCode", mc.get("mchtCode")))) {
                String flag = "s".equals(t.get("txnFlag")) ? "TS" : "TF";
                String time = PayApi.date((Long) t.get("txnTime"));
                if (!List.of("POS", "MPOS").contains(t.get("txnType")) || (r.s("txnFlag") != null && !r.s("txnFlag").isEmpty() && !r.s("txnFlag").equals(flag))
                        || (r.s("salesAmtStr") != null && dec(r.s("salesAmtStr")) != null && dec(r.s("salesAmtStr")).compareTo((BigDecimal) t.get("transAmt")) != 0)
                        || (r.s("startTxnTime") != null && time.compareTo(r.s("startTxnTime")) < 0)
                        || (r.s("endTxnTime") != null && time.compareTo(r.s("endTxnTime")) > 0)) {
                    continue;
                }
                out.add(MchtApi.record(t, ""));
            }
            return page(out, r);
        });

        // ---------------------------------------------------------------- convenience payments
        h.put("convenience/add", r -> {
            if (r.s("cardNo") == null && r.s("customerNo") == null) {
                throw new Fail("CVN.101", "请填写完整");
            }
            Map<String, Object> rec = null;
            for (Map<String, Object> x : s.all("convenience", "userId", r.uid())) {
                if (String.valueOf(x.get("serverType")).equals(r.s("serverType")) && String.valueOf(x.get("cardNo")).equals(String.valueOf(r.s("cardNo")))
                        && String.valueOf(x.get("customerNo")).equals(String.valueOf(r.s("customerNo")))) {
                    rec = x;
                }
            }
            if (rec == null) {
                rec = m("userId", r.uid());
                s.t("convenience").add(0, rec);
            }
            for (String k : new String[]{"userName", "serverType", "cardNo", "customerName", "customerNo", "city", "company", "payCode", "bankName"}) {
                if (r.s(k) != null) {
                    rec.put(k, r.s(k));
                }
            }
            return null;
        });
        h.put("convenience/query", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> x : s.all("convenience", "userId", r.uid())) {
                if (r.s("serverType") == null || r.s("serverType").equals(x.get("serverType"))) {
                    Map<String, Object> c = new java.util.LinkedHashMap<>(x);
                    c.remove("userId");
                    out.add(c);
                }
            }
            return m("respList", page(out, r));
        });
    }

    // ---------------------------------------------------------------- purchase

    static boolean present(Object v) {
        return v != null && !(v instanceof String && ((String) v).isEmpty()) && !(v instanceof List && ((List<?>) v).isEmpty());
    }

    /** The card number from pan, the track (sent as transAmount) or the IC data's card field. */
    static String pan(Req r) {
        String pan = r.s("pan");
        if (pan == null || pan.isEmpty()) {
            String track = r.s("transAmount");
            if (track != null && track.length() >= 13) {
                pan = track.split("[=D]")[0];
            }
        }
        return pan == null || pan.isEmpty() ? null : pan;
    }

    static Object purchase(Store s, Req r, boolean retry) {
        String trace = r.s("operatorNo", r.s("traceNo"));
        String terminal = r.s("terminalNo", "");
        if (retry) {
            for (Map<String, Object> t : s.all("txns", "traceNo", trace)) {
                if (terminal.equals(t.get("termId")) && t.get("receipt") != null) {
                    return t.get("receipt");
                }
            }
        }
        BigDecimal amount = dec(r.p.get("settleAmount"));
        String pan = pan(r);
        boolean ic = present(Store.map(r.p.get("extraParams")).get("icDataBase64"));
        List<Object> lines = Store.list(r.p.get("detailLines"));
        boolean pinRequired = lines.contains("0.1");
        String code = "TXN.000";
        String msg = "交易成功";
        if (amount == null || amount.signum() <= 0) {
            code = "TXN.004";
            msg = "交易金额不正确";
        } else if (pan == null && !ic) {
            code = "TXN.003";
            msg = "未读取到卡片信息，请重新刷卡";
        } else if (pinRequired && !present(r.p.get("pinBlock"))) {
            code = "TXN.013";
            msg = "密码错误";
        }
        Map<String, Object> mc = r.user == null ? null : MchtApi.bizInfo(s, r.user);
        Map<String, Object> mcht = mc == null ? null : s.find("merchants", "partyId", mc.get("partyId"));
        if (mcht == null && "TXN.000".equals(code)) {
            code = "TXN.006";
            msg = "终端未关联商户，请先成为商户";
        }
        long now = System.currentTimeMillis();
        String txnId = PayApi.date(now) + s.digits(6);
        Map<String, Object> bin = s.bin(pan);
        Map<String, Object> card = pan == null ? null : s.find("cards", "hfAcct", pan);
        if ("TXN.000".equals(code) && card != null) {
            try {
                CardApi.debit(card, amount);
            } catch (Fail f) {
                code = "TXN.051";
                msg = f.getMessage();
            }
        }
        List<Object> details = new ArrayList<>();
        for (Object line : lines) {
            details.add(m("code", line, "value", s.digits(12), "description", ""));
        }
        Map<String, Object> fields = mcht == null ? m() : m("authMerchantName", mcht.get("mchtName"), "authMerchantId", mcht.get("mchtCode"),
                "authTerminalId", mcht.get("termId"), "settleMerchantId", mcht.get("mchtCode"), "settleTerminalId", mcht.get("termId"));
        Map<String, Object> receipt = m("code", code, "errMsg", msg, "respCode", "TXN.000".equals(code) ? "00" : code.substring(4),
                "msgType", "0210", "txnId", txnId, "cardNo", Store.mask(pan), "merchantNo", mcht == null ? null : mcht.get("mchtCode"),
                "merchantName", mcht == null ? null : mcht.get("mchtName"), "startTime", now, "batchTotal", now, "batchNo", "000001",
                "traceNo", trace, "date", Store.date(now, "yyyy/MM/dd"), "time", Store.date(now, "HH:mm:ss"), "signRequired", "TXN.000".equals(code),
                "details", details, "fields", fields);
        s.t("txns").add(m("txnId", txnId, "traceNo", trace, "txnType", "POS", "txnTypeMessage", "消费", "amount", amount == null ? BigDecimal.ZERO : amount,
                "discount", BigDecimal.ZERO, "transAmt", amount == null ? BigDecimal.ZERO : amount,
                "mchntCode", mcht == null ? null : mcht.get("mchtCode"), "mchntName", mcht == null ? null : mcht.get("mchtName"),
                "partyId", mcht == null ? null : mcht.get("partyId"), "termId", terminal, "shortCardNo", Store.mask(pan),
                "issuerName", bin == null ? "" : bin.get("issuerNameCn"), "cardTypeMessage", bin == null ? "" : bin.get("cardTypeMessage"),
                "txnTime", now, "txnFlag", "TXN.000".equals(code) ? "s" : "f", "t0", Store.map(r.p.get("extraParams")).get("t0PurchaseFlag"),
                "receipt", receipt));
        return receipt;
    }

    // ---------------------------------------------------------------- vas/txn

    static Object vas(Store s, Req r) {
        String code = r.s("txnCode", "");
        Map<String, Object> extras = Store.map(r.p.get("extras"));
        BigDecimal amount = dec(r.p.get("amount"));
        switch (code) {
            case "0055": {
                BigDecimal total = dec(s.data.get("t0Quota"));
                BigDecimal used = BigDecimal.ZERO;
                String today = Store.date(System.currentTimeMillis(), "yyyyMMdd");
                for (Map<String, Object> t : s.all("txns", "txnType", "POS")) {
                    if (t.get("t0") != null && "s".equals(t.get("txnFlag")) && today.equals(Store.date((Long) t.get("txnTime"), "yyyyMMdd"))
                            && r.user != null && MchtApi.bizInfo(s, r.user) != null && t.get("partyId").equals(MchtApi.bizInfo(s, r.user).get("partyId"))) {
                        used = used.add((BigDecimal) t.get("transAmt"));
                    }
                }
                BigDecimal avail = total.subtract(used.movePointRight(2)).max(BigDecimal.ZERO);
                return ok(m("totalAmount", total.toPlainString(), "availAmount", avail.setScale(0, RoundingMode.DOWN).toPlainString()));
            }
            case "0030":
            case "0040": {
                Map<String, Object> bin = s.bin((String) extras.get("targetCardNo"));
                if (bin == null) {
                    return fail("暂不支持该银行卡");
                }
                if (amount == null || amount.signum() <= 0) {
                    return fail("请输入正确的金额");
                }
                BigDecimal fee = amount.multiply(new BigDecimal("0.005")).max(new BigDecimal("2")).setScale(2, RoundingMode.HALF_UP);
                return ok(m("txnFeeAmt", amt(fee), "aditionalData", "", "targetCardIssuerNameCn", bin.get("issuerNameCn")));
            }
            case "0020":
            case "0022": {
                Map<String, Object> a;
                try {
                    a = PayApi.account(s, (String) extras.get("merType"), (String) extras.get("lifePayCustNo"));
                } catch (Fail f) {
                    return fail(f.getMessage());
                }
                BigDecimal owe = (BigDecimal) a.get("totalArreas");
                if (owe.signum() <= 0) {
                    return ok(m("oweFlag", "1"));
                }
                String details = "[" + "{\"billsRecNo\":\"" + s.digits(8) + "\",\"monthOweBills\":\"" + amt(owe) + "\",\"monthPenaltyContract\":\"0.00\"}" + "]";
                return ok(m("oweFlag", "0", "oweMonths", "1", "authAttachData", a.get("address"), "totalPayBills", amt(owe),
                        "totalPenaltyContract", "0.00", "oweDetails", details, "userName", a.get("custName"), "authTraceNo", s.digits(12),
                        "unitCode", a.get("custNo")));
            }
            default: {
                Map<String, Object> card = Store.map(r.p.get("card"));
                boolean hasCard = present(card.get("pan")) || present(card.get("track2")) || present(card.get("iccData")) || present(r.s("cardNo"));
                if (amount == null || amount.signum() <= 0) {
                    return fail("交易金额不正确");
                }
                if (!hasCard) {
                    return fail("未读取到卡片信息，请重新刷卡");
                }
                List<Object> items = new ArrayList<>();
                for (Object f : Store.list(r.p.get("fieldList"))) {
                    items.add(m("code", f, "value", s.digits(12), "description", ""));
                }
                Map<String, Object> res = ok(m("txnId", PayApi.date(System.currentTimeMillis()) + s.digits(6)));
                res.put("items", items);
                return res;
            }
        }
    }

    static Map<String, Object> ok(Map<String, Object> fields) {
        return m("success", true, "message", "成功", "items", new ArrayList<>(), "fields", fields);
    }

    static Map<String, Object> fail(String msg) {
        return m("success", false, "message", msg, "items", new ArrayList<>(), "fields", m());
    }
}
