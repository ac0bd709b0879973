package server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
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
 * Stand-in server handlers for merchants: becoming a merchant, merchant lists, clerks,
 * transaction queries and daily totals, POS and scan-pay reconciliation summed from the stored
 * transactions, disputes, service requests, inspections, cashier points and onboarding.
 */
final class MchtApi {

    private MchtApi() {
    }

    static final String[] SCAN = {"P01", "P02", "P03"};

    static void register(Map<String, Handler> h, Store s) {
        // ---------------------------------------------------------------- merchant relations
        h.put("user/querymht", r -> {
            Map<String, Object> mc = merchantFor(s, r.s("orgIdNo"), r.s("managercode"));
            return m("mht_Name", mc.get("mchtName"), "manager_name", mc.get("managerName"), "manager_phone", mc.get("managerPhone"));
        });
        h.put("user/p2m", r -> {
            Map<String, Object> mc = merchantFor(s, r.s("orgIdNo"), r.s("managercode"));
            if (link(s, r.uid(), (String) mc.get("partyId")) != null) {
                throw new Fail("MCHT.102", "您已关联该商户");
            }
            if (!s.all("links", x -> mc.get("partyId").equals(x.get("partyId")) && "1".equals(x.get("userType"))).isEmpty()) {
                throw new Fail("MCHT.103", "该商户已被其他账号绑定");
            }
            link(s, r.user(), mc, "1", null);
            return relations(s, r, null);
        });
        h.put("user/mchtInfos", r -> infos(s, r));
        h.put("user/prvilegeMchtInfos", r -> {
            List<Map<String, Object>> out = relations(s, r, r.s("privilege"));
            if (out.isEmpty()) {
                throw new Fail("MCHT.404", "没有关联的商户号");
            }
            return out;
        });
        h.put("user/setDefaultMcht", r -> {
            Map<String, Object> l = own(s, r, r.s("partyId"));
            s.all("links", "userId", r.uid()).forEach(x -> x.put("isDefault", false));
            l.put("isDefault", true);
            return infos(s, r);
        });
        h.put("user/unBindMcht", r -> {
            s.t("links").remove(own(s, r, r.s("partyId")));
            return infos(s, r);
        });

        // ---------------------------------------------------------------- clerks
        h.put("clerkMng/check", r -> {
            admin(s, r, r.s("adminPartyId"));
            return s.data.get("clerkRoles");
        });
        h.put("clerkMng/invite", r -> {
            Map<String, Object> mc = admin(s, r, r.s("adminPartyId"));
            String phone = r.s("userName");
            if (!Store.isDigits(phone, 11, 11)) {
                throw new Fail("UMS.103", "请输入正确的手机号");
            }
            if (r.s("realName") == null) {
                throw new Fail("CLK.101", "请输入店员姓名");
            }
            if (s.find("links", "key", mc.get("partyId") + "/" + phone) != null) {
                throw new Fail("CLK.102", "该手机号已是本店店员");
            }
            Map<String, Object> u = s.user(phone);
            s.t("links").add(m("key", mc.get("partyId") + "/" + phone, "partyId", mc.get("partyId"), "userName", phone,
                    "userId", u == null ? null : u.get("userId"), "userType", "2", "realName", r.s("realName"), "roles", roles(s, r.s("roles")),
                    "status", "2", "isDefault", false, "createTime", System.currentTimeMillis(), "inviteCode", s.makeCode(phone)));
            return null;
        });
        h.put("clerkMng/reinvite", r -> {
            Map<String, Object> c = clerk(s, r);
            if (!"2".equals(c.get("status"))) {
                throw new Fail("CLK.103", "该店员已激活");
            }
            c.put("inviteCode", s.makeCode((String) c.get("userName")));
            return employee(c);
        });
        h.put("clerkMng/edit", r -> {
            clerk(s, r).put("roles", roles(s, r.s("roles")));
            return null;
        });
        h.put("clerkMng/update", r -> {
            Map<String, Object> c = clerk(s, r);
            if ("2".equals(c.get("status"))) {
                throw new Fail("CLK.104", "店员尚未激活");
            }
            if (r.s("status") != null) {
                c.put("status", "1".equals(r.s("status")) ? "1" : "0");
            }
            if (r.s("roles") != null) {
                c.put("roles", roles(s, r.s("roles")));
            }
            return null;
        });
        h.put("clerkMng/delete", r -> {
            s.t("links").remove(clerk(s, r));
            return null;
        });
        h.put("clerkMng/lookup", r -> employee(clerk(s, r)));
        h.put("clerkMng/query", r -> {
            admin(s, r, r.s("partyId"));
            boolean active = !"false".equals(String.valueOf(r.p.get("active")));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : s.all("links", x -> r.s("partyId").equals(x.get("partyId")) && "2".equals(x.get("userType")))) {
                if (active != "2".equals(c.get("status"))) {
                    list.add(m("userName", c.get("userName"), "realName", c.get("realName"), "userType", c.get("userType"),
                            "status", c.get("status"), "partyId", c.get("partyId")));
                }
            }
            return m("clerkCount", String.valueOf(list.size()), "clerkList", page(list, r));
        });
        h.put("clerkMng/active", r -> {
            Map<String, Object> u = r.user();
            Map<String, Object> c = null;
            for (Map<String, Object> x : s.all("links", x -> r.phone().equals(x.get("userName")) && "2".equals(x.get("status")))) {
                if (x.get("realName").equals(r.s("realName"))) {
                    c = x;
                }
            }
            if (c == null) {
                throw new Fail("CLK.105", "未找到您的店员邀请，请核对姓名");
            }
            if (!String.valueOf(c.get("inviteCode")).equals(r.s("verifyCode")) && !s.codeOk(r.phone(), r.s("verifyCode"))) {
                throw new Fail("UMS.102", "验证码错误或已过期");
            }
            c.put("userId", u.get("userId"));
            c.put("status", "0");
            c.put("isDefault", s.all("links", x -> u.get("userId").equals(x.get("userId")) && Boolean.TRUE.equals(x.get("isDefault"))).isEmpty());
            return UserApi.userData(s, u, r.token, "1");
        });

        // ---------------------------------------------------------------- transactions and totals
        h.put("querytxn/queryTotalTxn", r -> {
            List<Map<String, Object>> list = infos(s, r);
            if (list.isEmpty()) {
                throw new Fail("MCHT.404", "您还没有关联商户");
            }
            String code = r.s("mchntCode", (String) list.get(0).get("mchtCode"));
            Map<String, Object> mc = mcht(s, r, code);
            String today = Store.date(System.currentTimeMillis(), "yyyyMMdd");
            List<Map<String, Object>> txns = s.all("txns", t -> mc.get("mchtCode").equals(t.get("mchntCode"))
                    && today.equals(Store.date((Long) t.get("txnTime"), "yyyyMMdd")) && "s".equals(t.get("txnFlag")));
            BigDecimal sum = BigDecimal.ZERO;
            for (Map<String, Object> t : txns) {
                sum = sum.add((BigDecimal) t.get("transAmt"));
            }
            Map<String, Object> last = txns.isEmpty() ? null : txns.get(txns.size() - 1);
            return m("mchtCode", mc.get("mchtCode"), "txnCount", String.valueOf(txns.size()), "txnTotalAmt", amt(sum),
                    "lastTxnAmt", last == null ? "0.00" : amt((BigDecimal) last.get("transAmt")),
                    "lastTxnTime", last == null ? "" : Store.date((Long) last.get("txnTime"), "HH:mm:ss"),
                    "mchntList", Boolean.TRUE.equals(r.p.get("returnMchntList")) || "true".equals(r.s("returnMchntList")) ? list : null);
        });
        h.put("querytxn/list", r -> {
            Map<String, Object> mc = mcht(s, r, r.s("mchntCode"));
            long from = since(r.i("dateType", 0));
            String kw = r.s("searchStr", "");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> t : newest(s.all("txns", "mchntCode", mc.get("mchtCode")))) {
                Map<String, Object> payer = s.userById(t.get("payerId"));
                String phone = payer == null ? "" : (String) payer.get("userName");
                if ((Long) t.get("txnTime") >= from && (kw.isEmpty() || phone.contains(kw) || String.valueOf(t.get("txnId")).contains(kw))) {
                    out.add(record(t, phone));
                }
            }
            return page(out, r);
        });

        // ---------------------------------------------------------------- POS reconciliation
        h.put("mchtStl/queryTotal", r -> {
            Map<String, Object> mc = mcht(s, r, r.s("partyId"));
            List<Map<String, Object>> txns = range(s, mc, r.s("beginDate"), r.s("endDate"), "POS");
            Map<String, List<Map<String, Object>>> days = byDay(txns);
            BigDecimal rate = dec(s.data.get("mchtRate"));
            BigDecimal all = BigDecimal.ZERO;
            BigDecimal fee = BigDecimal.ZERO;
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map.Entry<String, List<Map<String, Object>>> d : days.entrySet()) {
                BigDecimal sum = sum(d.getValue());
                BigDecimal f = sum.multiply(rate).setScale(2, RoundingMode.HALF_UP);
                all = all.add(sum);
                fee = fee.add(f);
                items.add(m("s_date", d.getKey(), "txn_num", String.valueOf(d.getValue().size()), "txn_amt", amt(sum), "txn_charge", amt(f),
                        "stl_amt", amt(sum.subtract(f)), "e_txn_num", "0", "e_txn_amt", "0.00", "e_txn_charge", "0.00", "o_amt", "0.00",
                        "bank_name", mc.get("acctBank")));
            }
            Map<String, Object> total = m("acct_name", mc.get("acctName"), "acct_bank", mc.get("acctBank"), "acct_num", mc.get("acctNo"),
                    "all_txn_amt", amt(all), "all_txn_num", String.valueOf(txns.size()), "all_other_amt", "0.00", "all_txn_charge", amt(fee),
                    "all_stl_amt", amt(all.subtract(fee)), "all_no_txn_num", "0", "all_no_txn_amt", "0.00", "all_no_txn_charge", "0.00");
            return m("merchantNo", mc.get("mchtCode"), "acctTotal", total, "acctItemList", page(items, r));
        });
        h.put("mchtStl/queryDetail", r -> {
            Map<String, Object> mc = mcht(s, r, r.s("partyId"));
            String from = r.s("stlDate", r.s("startDate"));
            String to = r.s("stlDate", r.s("endDate"));
            List<Map<String, Object>> txns = range(s, mc, from, to, "POS");
            BigDecimal rate = dec(s.data.get("mchtRate"));
            List<Map<String, Object>> items = new ArrayList<>();
            Map<String, Map<String, Object>> banks = new LinkedHashMap<>();
            Map<String, Map<String, Object>> terms = new LinkedHashMap<>();
            for (Map<String, Object> t : newest(txns)) {
                BigDecimal a = (BigDecimal) t.get("transAmt");
                BigDecimal f = a.multiply(rate).setScale(2, RoundingMode.HALF_UP);
                if ((r.s("txnAmt") != null && a.compareTo(dec(r.s("txnAmt"))) != 0) || (r.s("sysNo") != null && !t.get("txnId").equals(r.s("sysNo")))
                        || (r.s("acctNo") != null && !String.valueOf(t.get("shortCardNo")).endsWith(r.s("acctNo")))) {
                    continue;
                }
                items.add(m("s_date", Store.date((Long) t.get("txnTime"), "yyyy-MM-dd"), "t_code", t.get("txnId"), "t_type", "消费",
                        "t_num", t.get("traceNo"), "c_num", t.get("shortCardNo"), "c_bank", t.get("issuerName"), "c_name", t.get("cardTypeMessage"),
                        "t_amt", amt(a), "t_charge", amt(f), "e_type", "", "e_date", "", "e_amt", "", "flag", "1",
                        "last_amt", amt(a.subtract(f)), "last_date", Store.date((Long) t.get("txnTime") + 86_400_000L, "yyyy-MM-dd"),
                        "last_t_num", t.get("traceNo"), "last_c_num", t.get("shortCardNo")));
                String bank = String.valueOf(t.get("issuerName")) + "/" + t.get("cardTypeMessage");
                Map<String, Object> b = banks.computeIfAbsent(bank, k -> m("c_bank", t.get("issuerName"), "c_name", t.get("cardTypeMessage"),
                        "num", 0, "t_amt", BigDecimal.ZERO, "t_charge", BigDecimal.ZERO));
                b.put("num", (Integer) b.get("num") + 1);
                b.put("t_amt", ((BigDecimal) b.get("t_amt")).add(a));
                b.put("t_charge", ((BigDecimal) b.get("t_charge")).add(f));
                Map<String, Object> term = terms.computeIfAbsent(String.valueOf(t.get("termId")), k -> m("t_code", k, "num", 0, "t_amt", BigDecimal.ZERO));
                term.put("num", (Integer) term.get("num") + 1);
                term.put("t_amt", ((BigDecimal) term.get("t_amt")).add(a));
            }
            List<Object> bankList = new ArrayList<>();
            for (Map<String, Object> b : banks.values()) {
                BigDecimal a = (BigDecimal) b.get("t_amt");
                BigDecimal f = (BigDecimal) b.get("t_charge");
                bankList.add(m("c_bank", b.get("c_bank"), "c_name", b.get("c_name"), "num", String.valueOf(b.get("num")), "t_amt", amt(a),
                        "t_charge", amt(f), "t_real", amt(a.subtract(f))));
            }
            List<Object> termList = new ArrayList<>();
            for (Map<String, Object> t : terms.values()) {
                termList.add(m("t_code", t.get("t_code"), "num", String.valueOf(t.get("num")), "t_amt", amt((BigDecimal) t.get("t_amt"))));
            }
            return m("merchantNo", mc.get("mchtCode"), "userName", r.phone(), "txnItemList", page(items, r), "txnBankItemList", bankList,
                    "txnTermItemList", termList);
        });

        // ---------------------------------------------------------------- scan-pay reconciliation
        h.put("scanPayStl/queryTotal", r -> {
            Map<String, Object> mc = mcht(s, r, r.s("partyId"));
            List<Map<String, Object>> txns = range(s, mc, r.s("beginDate"), r.s("endDate"), SCAN);
            BigDecimal rate = dec(s.data.get("mchtRate"));
            BigDecimal all = BigDecimal.ZERO;
            BigDecimal off = BigDecimal.ZERO;
            BigDecimal stl = BigDecimal.ZERO;
            List<Map<String, Object>> sums = new ArrayList<>();
            for (Map.Entry<String, List<Map<String, Object>>> d : byDay(txns).entrySet()) {
                BigDecimal total = BigDecimal.ZERO;
                BigDecimal disc = BigDecimal.ZERO;
                for (Map<String, Object> t : d.getValue()) {
                    total = total.add((BigDecimal) t.get("amount"));
                    disc = disc.add((BigDecimal) t.get("discount"));
                }
                BigDecimal settle = total.subtract(total.multiply(rate).setScale(2, RoundingMode.HALF_UP));
                all = all.add(total);
                off = off.add(disc);
                stl = stl.add(settle);
                sums.add(m("sDate", d.getKey(), "txnAmt", amt(total), "txnCount", String.valueOf(d.getValue().size()), "settleAmt", amt(settle),
                        "concessionsAmt", amt(disc), "discountAmt", amt(disc), "innerAmt", "0.00"));
            }
            return m("merchantNo", mc.get("mchtCode"), "accountName", mc.get("acctName"), "bankName", mc.get("acctBank"),
                    "accountNo", mc.get("acctNo"), "allStlAmt", amt(stl), "allTxnCount", String.valueOf(txns.size()), "allTxnAmt", amt(all),
                    "allDiscountAmt", amt(off), "scanPayStlSum", page(sums, r));
        });
        h.put("scanPayStl/queryDetail", r -> {
            Map<String, Object> mc = mcht(s, r, r.s("partyId"));
            String day = r.s("txnDate");
            List<Map<String, Object>> txns = range(s, mc, day == null ? r.s("beginDate") : day, day == null ? r.s("endDate") : day, SCAN);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> t : newest(txns)) {
                BigDecimal a = (BigDecimal) t.get("amount");
                if ((r.s("txnAmt") != null && a.compareTo(dec(r.s("txnAmt"))) != 0) || (r.s("sysNo") != null && !t.get("txnId").equals(r.s("sysNo")))
                        || (r.s("accountNo") != null && !String.valueOf(t.get("shortCardNo")).endsWith(r.s("accountNo")))) {
                    continue;
                }
                out.add(m("termCode", t.get("termId"), "txnAmt", amt(a), "discountAmt", amt((BigDecimal) t.get("discount")),
                        "concessionsAmt", amt((BigDecimal) t.get("discount")), "dcDebtDiscount", "0.00", "debtDiscountAmt", "0.00",
                        "txnData", Store.time((Long) t.get("txnTime")), "sysNo", t.get("txnId"), "bankName", t.get("issuerName"),
                        "accountNo", t.get("shortCardNo"), "txnCode", t.get("txnType"), "txnCodeMsg", t.get("txnTypeMessage")));
            }
            return m("merchantNo", mc.get("mchtCode"), "txnDate", day, "scanPayStlComa", page(out, r));
        });

        // ---------------------------------------------------------------- disputes, services, inspections
        h.put("errorHandle/add", r -> {
            Map<String, Object> mc = mcht(s, r, r.s("partyId"));
            if (r.s("txnId") == null || dec(r.s("errorAmount")) == null) {
                throw new Fail("ERR.101", "请输入交易流水号和金额");
            }
            s.t("disputes").add(m("id", s.id(), "partyId", mc.get("partyId"), "userId", r.uid(), "txnId", r.s("txnId"),
                    "errorType", r.s("errorType", "OSS-ERROR-R"), "errorAmount", amt(dec(r.s("errorAmount"))), "description", r.s("description", ""),
                    "subject", r.s("subject"), "imagePaths", r.p.getOrDefault("imagePaths", new ArrayList<>()), "status", "3",
                    "replyContent", "", "createTime", System.currentTimeMillis()));
            return null;
        });
        h.put("errorHandle/query", r -> {
            Map<String, Object> mc = mcht(s, r, r.s("partyId"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> d : newest(s.all("disputes", "partyId", mc.get("partyId")))) {
                if ((r.s("status") == null || r.s("status").equals(d.get("status"))) && (r.s("errorType", null) == null || r.s("errorType").equals(d.get("errorType")))
                        && inRange((Long) d.get("createTime"), r.s("beginDate"), r.s("endDate"))) {
                    out.add(dispute(s, d));
                }
            }
            return m("merchantNo", mc.get("mchtCode"), "merchantName", mc.get("mchtName"), "respList", page(out, r));
        });
        for (String p : new String[]{"errorHandle/queryReply", "errorHandle/reply", "errorHandle/update"}) {
            h.put(p, r -> {
                Map<String, Object> d = s.find("disputes", "id", r.s("id"));
                if (d == null || link(s, r.uid(), (String) d.get("partyId")) == null) {
                    throw new Fail("ERR.404", "差错单不存在");
                }
                if (r.s("replyContent") != null && r.s("replyContent").length() < 6) {
                    throw new Fail("ERR.102", "退款详情小于6个字");
                }
                d.put("replyContent", r.s("replyContent", (String) d.get("replyContent")));
                d.put("status", r.s("status", "0"));
                if (r.p.get("imagePaths") != null) {
                    d.put("imagePaths", r.p.get("imagePaths"));
                }
                return dispute(s, d);
            });
        }
        h.put("maintain/add", r -> {
            Map<String, Object> mc = mcht(s, r, r.s("partyId"));
            if (r.s("contactName") == null || r.s("contactPhone") == null || r.s("contents") == null) {
                throw new Fail("SVC.101", "输入信息不可为空");
            }
            s.t("services").add(m("id", s.id(), "partyId", mc.get("partyId"), "infoType", r.s("infoType", "1"), "contactName", r.s("contactName"),
                    "contactPhone", r.s("contactPhone"), "content", r.s("contents"), "imagePaths", r.p.getOrDefault("imagePaths", new ArrayList<>()),
                    "createTime", System.currentTimeMillis()));
            return null;
        });
        h.put("maintain/query", r -> {
            Map<String, Object> mc = mcht(s, r, r.s("partyId"));
            Map<String, Object> types = Store.map(s.data.get("serviceTypes"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> v : newest(s.all("services", "partyId", mc.get("partyId")))) {
                if ((r.s("infoType", "0").equals("0") || r.s("infoType").equals(v.get("infoType"))) && inRange((Long) v.get("createTime"), r.s("beginDate"), r.s("endDate"))) {
                    out.add(m("statusMessage", "已受理", "infoTypeMessage", types.get(v.get("infoType")), "createTime", v.get("createTime"),
                            "contactName", v.get("contactName"), "contactPhone", v.get("contactPhone"), "content", v.get("content"),
                            "processTime", v.get("createTime"), "processMemo", "已受理，客户经理将尽快与您联系", "imagePaths", v.get("imagePaths")));
                }
            }
            return m("merchantName", mc.get("mchtName"), "respList", page(out, r));
        });
        h.put("patrol/add", r -> {
            Map<String, Object> mc = mcht(s, r, r.s("partyId"));
            if (r.s("inspectorName") == null || r.s("score") == null) {
                throw new Fail("SVC.101", "输入信息不可为空");
            }
            s.t("patrols").add(m("id", s.id(), "partyId", mc.get("partyId"), "inspectorName", r.s("inspectorName"), "score", r.s("score"),
                    "remark", r.s("remark"), "time", System.currentTimeMillis()));
            return null;
        });
        h.put("asCode/get", r -> {
            for (Map<String, Object> a : s.dataList("answerCodes")) {
                if (a.get("code").equals(r.s("code", "").toUpperCase())) {
                    return a;
                }
            }
            throw new Fail("ASC.404", "未查询到该应答码");
        });
        h.put("unionpay/query", r -> {
            Map<String, Object> mc = s.find("merchants", "mchtCode", r.s("merchantNo"));
            if (mc == null) {
                throw new Fail("MCHT.404", "未查询到该商户");
            }
            return m("mchntCd", mc.get("mchtCode"), "mchntCnNm", mc.get("mchtName"), "contactPersonNm", mc.get("managerName"),
                    "phone", mc.get("managerPhone"), "bussAddr", mc.get("address"));
        });
        h.put("unionpay/update", r -> {
            if (r.s("address") == null || r.s("latitude") == null) {
                throw new Fail("SVC.101", "定位获取中，请稍后提交");
            }
            s.t("inspections").add(m("id", s.id(), "userId", r.uid(), "data", new LinkedHashMap<>(r.p), "time", System.currentTimeMillis()));
            return null;
        });

        // ---------------------------------------------------------------- cashier points
        h.put("credit/signClerk", r -> {
            String text = r.s("qrCode", "");
            Map<String, Object> qr = s.find("qrs", "token", text.substring(text.lastIndexOf('/') + 1));
            if (qr == null || !"mcht".equals(qr.get("kind"))) {
                throw new Fail("PNT.404", "无效的商户二维码");
            }
            Map<String, Object> mc = mcht(s, r, (String) qr.get("mchtCode"));
            r.user().put("signed", m("mchtCode", mc.get("mchtCode"), "time", System.currentTimeMillis()));
            return m("mchntNm", mc.get("mchtName"), "termNm", mc.get("termId"), "signTime", Store.time(System.currentTimeMillis()));
        });
        h.put("credit/clerk", r -> {
            Map<String, Object> sign = Store.map(r.user().get("signed"));
            if (sign.isEmpty()) {
                return m("mchntNm", "未签到", "status", "未签到", "count", "0", "point", "0", "allCount", "0", "allPoint", "0");
            }
            Map<String, Object> mc = s.find("merchants", "mchtCode", sign.get("mchtCode"));
            long since = (Long) sign.get("time");
            List<Map<String, Object>> all = s.all("txns", "mchntCode", sign.get("mchtCode"));
            long count = all.stream().filter(t -> (Long) t.get("txnTime") >= since).count();
            return m("mchntNm", mc.get("mchtName"), "status", "已签到", "count", String.valueOf(count), "point", String.valueOf(count * 10),
                    "allCount", String.valueOf(all.size()), "allPoint", String.valueOf(all.size() * 10L));
        });

        // ---------------------------------------------------------------- onboarding (入网)
        h.put("mchtOpen/getBaseDict", r -> s.data.get("ruwangDict"));
        h.put("mchtOpen/mchtCode", r -> {
            if (r.s("qrCode") == null) {
                throw new Fail("RW.101", "无效的二维码");
            }
            Map<String, Object> app = s.find("applications", "qrCode", r.s("qrCode"));
            if (app != null) {
                throw new Fail("RW.102", "该二维码已绑定商户");
            }
            return "8" + s.digits(14);
        });
        h.put("mchtOpen/save", r -> {
            if (dec(r.s("scanRate")) == null || dec(r.s("scanRate")).signum() <= 0) {
                throw new Fail("RW.103", "请输入正确的扣率");
            }
            if (r.s("area") == null || r.s("mchntName") == null) {
                throw new Fail("RW.104", "请选择受理地区");
            }
            Map<String, Object> app = r.i("id", 0) > 0 ? application(s, r) : null;
            if (app == null) {
                app = m("id", Integer.parseInt(s.id()), "userId", r.uid(), "createTime", System.currentTimeMillis(), "status", "0", "statusMsg", "未提交",
                        "mchntCode", r.s("mchntCode", "8" + s.digits(14)), "submitType", r.s("submitType", "1"));
                s.t("applications").add(app);
            }
            for (String k : new String[]{"mchntName", "mchntSimpleName", "province", "city", "area", "address", "linkerName", "linkerPhone",
                    "openPartyId", "openPartyName", "openPartyNo", "realMchntType", "storeCode", "latitude", "longitude", "scanRate"}) {
                app.put(k, r.s(k));
            }
            app.put("scanSwitch", r.i("scanSwitch", 0));
            app.put("updateTime", System.currentTimeMillis());
            return m("id", String.valueOf(app.get("id")), "mchntCode", app.get("mchntCode"), "mchntName", app.get("mchntName"));
        });
        h.put("mchtOpen/getBank", r -> {
            Map<String, Object> bin = CardApi.binInfo(s, CardApi.plainCard(r.s("cardNo")));
            return m("issuerId", bin.get("issuerId"), "issuerName", bin.get("issuerNameCn"));
        });
        h.put("mchtOpen/submit", r -> {
            Map<String, Object> app = application(s, r);
            boolean personal = "1".equals(r.s("acctType", "1"));
            for (String k : personal ? new String[]{"acctName", "cardNo", "acctIdNo", "acctPhone"} : new String[]{"acctName", "cardNo", "license"}) {
                if (r.s(k) == null) {
                    throw new Fail("RW.105", "请填写完整的结算信息");
                }
            }
            for (String k : new String[]{"acctName", "acctType", "cardNo", "issuerId", "issuerName", "license", "acctIdNo", "acctPhone"}) {
                app.put(k, r.s(k));
            }
            app.put("acctTypeMsg", personal ? "个人账户" : "对公账户");
            for (String k : new String[]{"businessPhotoes", "protocolPhotoes", "shopPhotoes", "idCardPhotoes", "idCardUserPhotoes"}) {
                app.put(k, r.p.getOrDefault(k, new ArrayList<>()));
            }
            app.put("status", "1");
            app.put("statusMsg", "审核中");
            app.put("updateTime", System.currentTimeMillis());
            return m("id", String.valueOf(app.get("id")), "mchntCode", app.get("mchntCode"), "mchntName", app.get("mchntName"));
        });
        h.put("mchtOpen/outline", r -> {
            List<Map<String, Object>> mine = newest(s.all("applications", "userId", r.uid()));
            Map<String, List<Object>> groups = new LinkedHashMap<>();
            for (Map<String, Object> app : mine) {
                review(s, app);
                if ((r.s("status", null) == null || r.s("status").equals(app.get("status")))
                        && (r.s("mchntName", null) == null || String.valueOf(app.get("mchntName")).contains(r.s("mchntName")))
                        && (r.s("mchntCode", null) == null || String.valueOf(app.get("mchntCode")).contains(r.s("mchntCode")))) {
                    groups.computeIfAbsent(Store.date((Long) app.get("createTime"), "yyyy-MM-dd"), k -> new ArrayList<>())
                            .add(m("id", app.get("id"), "status", app.get("status"), "statusMsg", app.get("statusMsg"),
                                    "mchntCode", app.get("mchntCode"), "mchntName", app.get("mchntName")));
                }
            }
            List<Map<String, Object>> out = new ArrayList<>();
            groups.forEach((k, v) -> out.add(m("dateGroup", k, "outlineLst", v)));
            return page(out, r);
        });
        h.put("mchtOpen/detail", r -> {
            Map<String, Object> app = application(s, r);
            review(s, app);
            Map<String, Object> out = new LinkedHashMap<>(app);
            out.put("baseUrl", r.host + "external-blob?appId=mops&");
            out.put("provinceName", areaName(s, app.get("province")));
            out.put("cityName", areaName(s, app.get("city")));
            out.put("areaName", areaName(s, app.get("area")));
            out.put("realMchntTypeName", Store.map(Store.map(s.data.get("ruwangDict")).get("mcc")).get(app.get("realMchntType")));
            out.put("openSwitchMsg", Integer.valueOf(1).equals(app.get("scanSwitch")) ? "扫码开通" : "扫码未开通");
            return out;
        });
        h.put("mchtOpen/del", r -> {
            Map<String, Object> app = application(s, r);
            if ("4".equals(app.get("status")) || "1".equals(app.get("status"))) {
                throw new Fail("RW.106", "审核中或已通过的申请不能删除");
            }
            s.t("applications").remove(app);
            return null;
        });
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> merchantFor(Store s, String orgIdNo, String managerCode) {
        Map<String, Object> mc = s.find("merchants", "orgIdNo", orgIdNo);
        if (mc == null) {
            throw new Fail("MCHT.404", "未查询到商户信息，请核对营业执照号/身份证号");
        }
        if (managerCode != null && !managerCode.isEmpty() && !managerCode.equals(mc.get("managerCode"))) {
            throw new Fail("MCHT.101", "客户经理编号不正确");
        }
        return mc;
    }

    static void link(Store s, Map<String, Object> u, Map<String, Object> mc, String type, Map<String, Object> roles) {
        boolean first = s.all("links", x -> u.get("userId").equals(x.get("userId")) && "0".equals(x.get("status"))).isEmpty();
        s.t("links").add(m("key", mc.get("partyId") + "/" + u.get("userName"), "partyId", mc.get("partyId"), "userId", u.get("userId"),
                "userName", u.get("userName"), "userType", type, "realName", u.get("personName"), "roles", roles, "status", "0",
                "isDefault", first, "createTime", System.currentTimeMillis()));
    }

    static Map<String, Object> link(Store s, String uid, String partyId) {
        for (Map<String, Object> l : s.all("links", "userId", uid)) {
            if (l.get("partyId").equals(partyId) && !"2".equals(l.get("status"))) {
                return l;
            }
        }
        return null;
    }

    static Map<String, Object> own(Store s, Req r, String partyId) {
        Map<String, Object> l = link(s, r.uid(), partyId);
        if (l == null) {
            throw new Fail("MCHT.404", "未关联该商户");
        }
        return l;
    }

    /** A merchant the caller may work for, by partyId or merchant code. */
    static Map<String, Object> mcht(Store s, Req r, String key) {
        List<Map<String, Object>> active = s.all("links", x -> r.uid().equals(x.get("userId")) && "0".equals(x.get("status")));
        for (Map<String, Object> l : active) {
            Map<String, Object> mc = s.find("merchants", "partyId", l.get("partyId"));
            if (key == null || key.isEmpty() || key.equals(mc.get("partyId")) || key.equals(mc.get("mchtCode"))) {
                return mc;
            }
        }
        throw new Fail("MCHT.404", active.isEmpty() ? "您还没有关联商户" : "没有该商户的权限");
    }

    static Map<String, Object> admin(Store s, Req r, String partyId) {
        Map<String, Object> l = own(s, r, partyId);
        if (!"1".equals(l.get("userType"))) {
            throw new Fail("MCHT.105", "只有商户管理员可以管理店员");
        }
        return s.find("merchants", "partyId", partyId);
    }

    static Map<String, Object> clerk(Store s, Req r) {
        admin(s, r, r.s("adminPartyId"));
        Map<String, Object> c = s.find("links", "key", r.s("adminPartyId") + "/" + r.s("userName"));
        if (c == null || !"2".equals(c.get("userType"))) {
            throw new Fail("CLK.404", "店员不存在");
        }
        return c;
    }

    static Map<String, Object> roles(Store s, String ids) {
        Map<String, Object> all = Store.map(s.data.get("clerkRoles"));
        Map<String, Object> out = new LinkedHashMap<>();
        for (String id : (ids == null ? "" : ids).split(",")) {
            if (all.containsKey(id.trim())) {
                out.put(id.trim(), all.get(id.trim()));
            }
        }
        if (out.isEmpty()) {
            throw new Fail("CLK.106", "请选择一个店员的权限");
        }
        return out;
    }

    static Map<String, Object> employee(Map<String, Object> c) {
        return m("userName", c.get("userName"), "realName", c.get("realName"), "status", c.get("status"), "createTime", c.get("createTime"),
                "roleMap", c.get("roles"));
    }

    static List<Map<String, Object>> infos(Store s, Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> l : s.all("links", x -> r.uid().equals(x.get("userId")) && "0".equals(x.get("status")))) {
            Map<String, Object> mc = s.find("merchants", "partyId", l.get("partyId"));
            out.add(m("partyId", mc.get("partyId"), "mchtCode", mc.get("mchtCode"), "mchtName", mc.get("mchtName"), "userType", l.get("userType"),
                    "isDefault", l.get("isDefault"), "realName", l.get("realName"), "userName", l.get("userName"), "status", l.get("status")));
        }
        out.sort((a, b) -> Boolean.compare(Boolean.TRUE.equals(b.get("isDefault")), Boolean.TRUE.equals(a.get("isDefault"))));
        return out;
    }

    static List<Map<String, Object>> relations(Store s, Req r, String privilege) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> l : s.all("links", x -> r.uid().equals(x.get("userId")) && "0".equals(x.get("status")))) {
            if (privilege == null || "1".equals(l.get("userType")) || Store.map(l.get("roles")).containsKey(privilege)) {
                Map<String, Object> mc = s.find("merchants", "partyId", l.get("partyId"));
                out.add(m("partyId", mc.get("partyId"), "mchtCode", mc.get("mchtCode"), "mchtName", mc.get("mchtName")));
            }
        }
        return out;
    }

    /** The user's default merchant as TransferBizInfo, or null. */
    static Map<String, Object> bizInfo(Store s, Map<String, Object> u) {
        for (Map<String, Object> l : s.all("links", x -> u.get("userId").equals(x.get("userId")) && "0".equals(x.get("status")))) {
            if (Boolean.TRUE.equals(l.get("isDefault"))) {
                Map<String, Object> mc = s.find("merchants", "partyId", l.get("partyId"));
                return m("userId", u.get("userId"), "partyId", mc.get("partyId"), "orgIdNo", mc.get("orgIdNo"), "orgPartyId", mc.get("orgPartyId"),
                        "thirdOrgIdNo", mc.get("thirdOrgIdNo"), "thirdOrgPartyId", mc.get("thirdOrgPartyId"),
                        "transferMerchantId", mc.get("mchtCode"), "transferTermId", mc.get("termId"));
            }
        }
        return null;
    }

    /** A transaction as the merchant's TxnRecord; its flag TS for success, TF for failure, as the screens read it. */
    static Map<String, Object> record(Map<String, Object> t, String phone) {
        return m("txnId", t.get("txnId"), "txnTime", t.get("txnTime"), "txnTypeMessage", t.get("txnTypeMessage"), "txnFlag", "s".equals(t.get("txnFlag")) ? "TS" : "TF",
                "txnFlagMessage", "s".equals(t.get("txnFlag")) ? "成功" : "失败", "issuerName", t.get("issuerName"), "shortCardNo", t.get("shortCardNo"),
                "custPhone", phone, "mchntCode", t.get("mchntCode"), "mchntName", t.get("mchntName"), "transOrdId", t.get("traceNo"),
                "termId", t.get("termId"), "txnAmt", amt((BigDecimal) t.get("transAmt")), "totalAmount", amt((BigDecimal) t.get("amount")),
                "discountAmount", amt((BigDecimal) t.get("discount")));
    }

    static List<Map<String, Object>> newest(List<Map<String, Object>> l) {
        List<Map<String, Object>> out = new ArrayList<>(l);
        java.util.Collections.reverse(out);
        return out;
    }

    static long since(int dateType) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        int[] days = {0, 6, 30, 90, 365};
        c.add(Calendar.DAY_OF_MONTH, -days[Math.max(0, Math.min(4, dateType))]);
        return c.getTimeInMillis();
    }

    static boolean inRange(long time, String from, String to) {
        String day = Store.date(time, "yyyyMMdd");
        String f = from == null ? "" : from.replace("-", "").replace("/", "");
        String t = to == null ? "" : to.replace("-", "").replace("/", "");
        return (f.isEmpty() || day.compareTo(f.substring(0, Math.min(8, f.length()))) >= 0)
                && (t.isEmpty() || day.compareTo(t.substring(0, Math.min(8, t.length()))) <= 0);
    }

    static List<Map<String, Object>> range(Store s, Map<String, Object> mc, String from, String to, String... types) {
        List<String> ts = List.of(types);
        return s.all("txns", t -> mc.get("mchtCode").equals(t.get("mchntCode")) && ts.contains(t.get("txnType")) && "s".equals(t.get("txnFlag"))
                && inRange((Long) t.get("txnTime"), from, to));
    }

    static Map<String, List<Map<String, Object>>> byDay(List<Map<String, Object>> txns) {
        Map<String, List<Map<String, Object>>> days = new java.util.TreeMap<>(java.util.Comparator.reverseOrder());
        for (Map<String, Object> t : txns) {
            days.computeIfAbsent(Store.date((Long) t.get("txnTime"), "yyyy-MM-dd"), k -> new ArrayList<>()).add(t);
        }
        return days;
    }

    static BigDecimal sum(List<Map<String, Object>> txns) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, Object> t : txns) {
            sum = sum.add((BigDecimal) t.get("transAmt"));
        }
        return sum;
    }

    static Map<String, Object> dispute(Store s, Map<String, Object> d) {
        Map<String, Object> types = Store.map(s.data.get("errorTypes"));
        Map<String, Object> states = Store.map(s.data.get("errorStates"));
        return m("id", d.get("id"), "txnId", d.get("txnId"), "status", d.get("status"), "statusMessage", states.get(d.get("status")),
                "errorTypeMessage", types.get(d.get("errorType")), "errorAmount", d.get("errorAmount"), "description", d.get("description"),
                "replyContent", d.get("replyContent"), "createTime", d.get("createTime"), "imagePaths", d.get("imagePaths"));
    }

    static Map<String, Object> application(Store s, Req r) {
        Map<String, Object> app = s.find("applications", "id", String.valueOf(r.i("id", -1)));
        if (app == null || !r.uid().equals(app.get("userId"))) {
            throw new Fail("RW.404", "入网申请不存在");
        }
        return app;
    }

    /** A submitted application is reviewed on the next look: complete ones pass and become merchants. */
    static void review(Store s, Map<String, Object> app) {
        if (!"1".equals(app.get("status"))) {
            return;
        }
        boolean photos = !Store.list(app.get("businessPhotoes")).isEmpty() || !Store.list(app.get("shopPhotoes")).isEmpty();
        if (!photos) {
            app.put("status", "2");
            app.put("statusMsg", "审核未通过");
            app.put("auditFailReason", "请上传营业执照或门店照片");
        } else {
            app.put("status", "4");
            app.put("statusMsg", "审核通过");
            String party = "P" + s.digits(9);
            s.t("merchants").add(m("partyId", party, "mchtCode", app.get("mchntCode"), "mchtName", app.get("mchntName"),
                    "mchtShortName", app.get("mchntSimpleName"), "orgIdNo", app.get("license"), "managerCode", "",
                    "managerName", app.get("linkerName"), "managerPhone", app.get("linkerPhone"), "acctName", app.get("acctName"),
                    "acctBank", app.get("issuerName"), "acctNo", Store.mask(String.valueOf(app.get("cardNo"))), "termId", "T" + s.digits(7),
                    "address", app.get("address"), "city", areaName(s, app.get("city"))));
        }
        app.put("auditTime", System.currentTimeMillis());
    }

    /** The name of a province, city or district code from the area tree of data.json. */
    static String areaName(Store s, Object code) {
        List<Object> level = Store.list(s.data.get("areas"));
        while (!level.isEmpty()) {
            List<Object> next = new ArrayList<>();
            for (Object o : level) {
                Map<String, Object> a = Store.map(o);
                if (code != null && code.equals(a.get("gbCode"))) {
                    return (String) a.get("name");
                }
                next.addAll(Store.list(a.get("subAreaList")));
            }
            level = next;
        }
        return "";
    }
}
