package server;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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
 * Stand-in server handlers for consumer payments: scan-to-pay, payment code, personal QR,
 * transfers, family accounts, utility bills, orders (party fees, cinema seats, card insurance,
 * points), coupons, member cards, parking, cars and fines, invoices and the user's bills.
 */
final class PayApi {

    private PayApi() {
    }

    static final String[][] TYPES = {{"T01", "面对面收款"}, {"T02", "面对面付款"}, {"P01", "扫码支付"}, {"P02", "付款码支付"},
            {"P03", "订单支付"}, {"X01", "个人转账"}, {"F01", "话费充值"}, {"F02", "水费"}, {"F03", "电费"}, {"C03", "交通罚款"}};

    static void register(Map<String, Handler> h, Store s) {
        // ---------------------------------------------------------------- scan to pay
        h.put("scanCodePay/queryMchntInfo", r -> {
            String text = r.s("mtokenId", "");
            Map<String, Object> qr = s.find("qrs", "token", text.substring(text.lastIndexOf('/') + 1));
            if (qr == null) {
                if (text.startsWith("http")) {
                    return m("routeKey", "9", "linkUrl", text);
                }
                throw new Fail("QR.404", "无法识别的二维码");
            }
            Map<String, Object> info = payInfo(s, r);
            info.put("mchntTokenId", qr.get("token"));
            info.put("mchntQueryId", s.id());
            if ("person".equals(qr.get("kind"))) {
                Map<String, Object> payee = s.userById(qr.get("userId"));
                if (payee == r.user()) {
                    throw new Fail("PAY.110", "不能向自己付款");
                }
                Map<String, Object> card = s.find("cards", "settleNo", qr.get("settleNo"));
                info.put("routeKey", "2");
                info.put("mchntQueryType", "2");
                info.put("realName", maskName((String) payee.get("personName")));
                info.put("displayCardNo", card == null ? "" : card.get("hfShortCardNo"));
                info.put("bankName", card == null ? "" : card.get("hfBname"));
            } else {
                Map<String, Object> mcht = s.find("merchants", "mchtCode", qr.get("mchtCode"));
                info.put("routeKey", "1");
                info.put("mchntQueryType", "1");
                info.put("mchntCode", mcht.get("mchtCode"));
                info.put("mchntName", mcht.get("mchtName"));
                info.put("amount", qr.get("amount") == null ? "" : qr.get("amount"));
                info.put("isCanModify", qr.get("amount") == null);
            }
            return info;
        });
        h.put("scanCodePay/queryMchntInfoByAppId", r -> {
            Map<String, Object> order = order(s, r, r.s("orderId"));
            Map<String, Object> info = payInfo(s, r);
            info.put("routeKey", "1");
            info.put("mchntTokenId", order.get("orderId"));
            info.put("mchntQueryId", s.id());
            info.put("mchntQueryType", "3");
            info.put("mchntCode", order.get("mchntCd"));
            info.put("mchntName", order.get("mchntName"));
            info.put("orderId", order.get("orderId"));
            info.put("orderNo", order.get("orderNo"));
            info.put("amount", amt((BigDecimal) order.get("amount")));
            info.put("isCanModify", false);
            return info;
        });
        h.put("scanCodePay/queryTicket", r -> discounts(s, r, dec(r.p.get("amount"))));
        h.put("scanCodePay/codePay", r -> {
            Map<String, Object> qr = s.find("qrs", "token", r.s("mchntTokenId"));
            if (qr == null || !"mcht".equals(qr.get("kind"))) {
                throw new Fail("QR.404", "商户信息已失效，请重新扫码");
            }
            Map<String, Object> mcht = s.find("merchants", "mchtCode", qr.get("mchtCode"));
            BigDecimal total = dec(r.s("totalAmount", r.s("amount")));
            if (qr.get("amount") != null && (total == null || total.compareTo(dec(qr.get("amount"))) != 0)) {
                throw new Fail("PAY.102", "付款金额与二维码金额不一致");
            }
            Map<String, Object> t = charge(s, r, "P01", total, discount(s, r, total), mcht, null);
            t.put("memo", r.s("memo"));
            return null;
        });
        h.put("scanCodePay/codePayWithOrder", r -> {
            Map<String, Object> order = order(s, r, r.s("orderId"));
            BigDecimal total = (BigDecimal) order.get("amount");
            Map<String, Object> mcht = m("mchtCode", order.get("mchntCd"), "mchtName", order.get("mchntName"), "partyId", order.get("partyId"));
            Map<String, Object> t = charge(s, r, "P03", total, discount(s, r, total), mcht, null);
            t.put("orderId", order.get("orderId"));
            t.put("goodsName", order.get("productName"));
            paid(s, order, t);
            return null;
        });
        h.put("scanCodePay/result", r -> {
            Map<String, Object> t = s.find("txns", "traceNo", r.s("traceNo"));
            if (t == null || !(r.uid().equals(t.get("payerId")) || r.uid().equals(t.get("payeeId")))) {
                return m("isTxnSuccess", false, "respCode", "25", "respMsg", "未找到该笔交易", "amount", "0", "trans_at", 0, "ticket_at", 0);
            }
            return notifyMsg(s, t);
        });
        h.put("scanCodePay/qrCode", r -> {
            Map<String, Object> mcht = MchtApi.mcht(s, r, r.s("partyId", r.s("mchtNo")));
            Map<String, Object> qr = s.find("qrs", "mchtCode", mcht.get("mchtCode"));
            if (qr == null) {
                qr = m("token", "M" + s.digits(15), "kind", "mcht", "mchtCode", mcht.get("mchtCode"));
                s.t("qrs").add(qr);
            }
            return m("mchtName", mcht.get("mchtName"), "mchtCode", mcht.get("mchtCode"), "mchtShortName", mcht.get("mchtShortName"),
                    "mchtQrCode", r.host + "qr/" + qr.get("token"), "storeDesc", mcht.get("address"));
        });

        // ---------------------------------------------------------------- payment code
        h.put("paycode/getPayCode", r -> {
            Map<String, Object> u = r.user();
            List<Map<String, Object>> cards = CardApi.cards(s, r, c -> true);
            if (cards.isEmpty()) {
                return m("bizCode", "GW.309", "index", -1, "cardList", cards);
            }
            if (CardApi.txnPwdLocked(u)) {
                return m("bizCode", "GW.013", "index", -1, "cardList", cards);
            }
            if (u.get("txnPwd") == null) {
                return m("bizCode", "GW.024", "index", -1, "cardList", cards);
            }
            int index = index(cards, r.s("cardNo"));
            String code = "62" + s.digits(17);
            s.t("paycodes").removeIf(c -> r.uid().equals(c.get("userId")));
            s.t("paycodes").add(m("payCode", code, "userId", r.uid(), "hfAcct", cards.get(index).get("hfAcct"), "time", System.currentTimeMillis()));
            return m("bizCode", "", "tokenId", code, "index", index, "cardList", cards);
        });
        h.put("paycode/scanCodePay", r -> {
            Map<String, Object> u = r.user();
            Map<String, Object> code = s.find("paycodes", "payCode", r.s("payCode"));
            Map<String, Object> mcht = s.find("merchants", "mchtCode", r.s("merchantNo"));
            if (code == null || !r.uid().equals(code.get("userId")) || mcht == null) {
                throw new Fail("PAY.111", "付款码已失效，请刷新后重试");
            }
            BigDecimal total = dec(r.s("amt", r.s("transAmt")));
            BigDecimal off = dec(r.s("discountAmt"));
            try {
                CardApi.checkPayPwd(u, r.s("txnPwd"), total);
            } catch (Fail f) {
                if ("UMS.233".equals(f.code)) {
                    return m("bizCode", "LFP.301");
                }
                throw f;
            }
            r.p.put("cardNo", r.s("cardNo", (String) code.get("hfAcct")));
            r.p.remove("txnPwd");
            Map<String, Object> t = charge(s, r, "P02", total, off, mcht, "");
            t.put("payCode", code.get("payCode"));
            t.put("termId", r.s("termNo"));
            s.t("paycodes").remove(code);
            return m("bizCode", "0000", "txnId", t.get("txnId"));
        });
        h.put("paycode/cancel", r -> {
            s.t("paycodes").removeIf(c -> r.uid().equals(c.get("userId")) && c.get("payCode").equals(r.s("payCode")));
            return null;
        });

        // ---------------------------------------------------------------- personal QR and transfers
        h.put("transfer/getPersonQrCode", r -> {
            Map<String, Object> u = r.user();
            String bank = (String) s.data.get("receiveBank");
            List<Map<String, Object>> cards = CardApi.cards(s, r, c -> bank.equals(c.get("hfBank")) && "2".equals(c.get("cardType")));
            if (cards.isEmpty()) {
                return m("bizCode", "GW.309", "index", -1, "cardList", cards);
            }
            if (u.get("txnPwd") == null) {
                return m("bizCode", "GW.013", "index", -1, "cardList", cards);
            }
            int index = index(cards, r.s("cardNo"));
            Map<String, Object> qr = s.find("qrs", "userId", r.uid());
            if (qr == null) {
                qr = m("token", "U" + s.digits(15), "kind", "person", "userId", r.uid());
                s.t("qrs").add(qr);
            }
            qr.put("settleNo", cards.get(index).get("settleNo"));
            return m("bizCode", "", "tokenId", r.host + "qr/" + qr.get("token"), "index", index, "cardList", cards);
        });
        h.put("transfer/pay", r -> {
            Map<String, Object> qr = s.find("qrs", "token", r.s("mchntTokenId"));
            if (qr == null || !"person".equals(qr.get("kind"))) {
                throw new Fail("QR.404", "收款码已失效，请重新扫码");
            }
            Map<String, Object> payee = s.userById(qr.get("userId"));
            if (payee == r.user()) {
                throw new Fail("PAY.110", "不能向自己付款");
            }
            Map<String, Object> t = charge(s, r, "T02", dec(r.s("amount")), BigDecimal.ZERO, null, null);
            Map<String, Object> card = s.find("cards", "settleNo", qr.get("settleNo"));
            t.put("payeeId", payee.get("userId"));
            t.put("mchntName", payee.get("personName") == null ? payee.get("userName") : payee.get("personName"));
            t.put("payeeCard", card == null ? "" : card.get("hfShortCardNo"));
            t.put("memo", r.s("memo"));
            if (card != null) {
                card.put("balance", ((BigDecimal) card.get("balance")).add((BigDecimal) t.get("transAmt")));
            }
            s.message((String) payee.get("userId"), "01", "收款到账", "您收到一笔面对面付款 " + amt((BigDecimal) t.get("transAmt")) + " 元。");
            return null;
        });
        h.put("transferAccounts/pay", r -> {
            BigDecimal amount = dec(r.p.get("amount"));
            if (amount == null || amount.compareTo(new BigDecimal("2")) <= 0) {
                throw new Fail("PAY.101", "金额必须大于2元");
            }
            if (amount.compareTo(new BigDecimal("2500")) > 0) {
                throw new Fail("PAY.103", "单笔付款金额超限(2500元)");
            }
            String to = r.s("receiverCardNo");
            Map<String, Object> payee = s.find("payees", "encCardNo", to);
            if (payee != null && !r.uid().equals(payee.get("userId"))) {
                throw new Fail("PAY.104", "收款账户不存在");
            }
            if (payee == null) {
                Map<String, Object> bin = CardApi.binInfo(s, CardApi.plainCard(to));
                if (!"2".equals(bin.get("cardType"))) {
                    throw new Fail("PAY.104", "仅支持转账至个人借记卡");
                }
                if (r.s("receiverRealName") == null) {
                    throw new Fail("PAY.104", "请输入收款人姓名");
                }
                payee = m("id", s.id(), "userId", r.uid(), "encCardNo", "R" + s.digits(15), "cardNo", to, "receiverName", r.s("receiverRealName"),
                        "issuerName", bin.get("issuerNameCn"), "shortCardNo", Store.mask(to));
            }
            Map<String, Object> t = charge(s, r, "X01", amount, BigDecimal.ZERO, null, null);
            t.put("mchntName", payee.get("receiverName"));
            t.put("payeeCard", payee.get("shortCardNo"));
            t.put("memo", r.s("memo"));
            Map<String, Object> target = s.find("cards", "hfAcct", payee.get("cardNo"));
            if (target != null) {
                target.put("balance", ((BigDecimal) target.get("balance")).add(amount));
            }
            s.t("payees").remove(payee);
            s.t("payees").add(0, payee);
            return null;
        });
        h.put("transferAccounts/record", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> p : s.all("payees", "userId", r.uid())) {
                out.add(m("id", p.get("id"), "receiverName", p.get("receiverName"), "issuerName", p.get("issuerName"),
                        "shortCardNo", p.get("shortCardNo"), "encCardNo", p.get("encCardNo")));
            }
            return page(out, r);
        });
        h.put("transferAccounts/del", r -> {
            s.t("payees").remove(s.own("payees", "id", r.s("id"), r.uid(), "记录不存在"));
            return null;
        });

        // ---------------------------------------------------------------- family accounts
        h.put("familyAccount/list", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> f : s.t("families")) {
                if (r.uid().equals(f.get("masterId")) || r.uid().equals(f.get("relativeId"))) {
                    list.add(family(s, r, f));
                }
            }
            return m("isOpened", !list.isEmpty(), "list", list);
        });
        h.put("familyAccount/add", r -> {
            Map<String, Object> u = r.user();
            CardApi.checkTxnPwd(u, r.s("txnPwd"));
            Map<String, Object> rel = s.user(r.s("phone"));
            if (rel == null) {
                throw new Fail("UMS.207", "对方手机号尚未注册");
            }
            if (rel == u) {
                throw new Fail("FAM.101", "不能为本人开通亲情账户");
            }
            if (!s.all("families", f -> r.uid().equals(f.get("masterId")) && rel.get("userId").equals(f.get("relativeId"))).isEmpty()) {
                throw new Fail("FAM.102", "已为该手机号开通亲情账户");
            }
            if (s.all("cards", "userId", r.uid()).isEmpty()) {
                throw new Fail("GW.309", "开通亲情账户需绑定银行卡");
            }
            Map<String, Object> f = m("id", s.id(), "masterId", r.uid(), "relativeId", rel.get("userId"), "nickName", "亲情账户",
                    "startTime", day(r.s("startTime"), System.currentTimeMillis()), "endTime", day(r.s("endTime"), 0));
            quotas(f, dec(r.p.get("singleQuota")), dec(r.p.get("monthQuota")));
            s.t("families").add(f);
            s.message((String) rel.get("userId"), "02", "亲情账户", u.get("userName") + " 为您开通了亲情账户，付款时可选择使用。");
            return null;
        });
        h.put("familyAccount/nickName", r -> {
            family(s, r, r.s("id"), false).put("nickName", r.s("nickName", ""));
            return null;
        });
        h.put("familyAccount/unBind", r -> {
            s.t("families").remove(family(s, r, r.s("id"), false));
            return null;
        });
        h.put("familyAccount/mothQuota", r -> {
            Map<String, Object> f = family(s, r, r.s("id"), true);
            quotas(f, (BigDecimal) f.get("singleQuota"), dec(r.p.get("monthQuota")));
            return null;
        });
        h.put("familyAccount/singleQuota", r -> {
            Map<String, Object> f = family(s, r, r.s("id"), true);
            quotas(f, dec(r.p.get("singleQuota")), (BigDecimal) f.get("monthQuota"));
            return null;
        });
        h.put("familyAccount/time", r -> {
            Map<String, Object> f = family(s, r, r.s("id"), true);
            long end = day(r.s("endTime"), 0);
            if (end < System.currentTimeMillis() - 86_400_000L) {
                throw new Fail("FAM.104", "有效期不能早于今天");
            }
            f.put("endTime", end);
            return null;
        });
        h.put("familyAccount/txnAccount", r -> payInfo(s, r));

        // ---------------------------------------------------------------- utility bills
        h.put("localPay/phoneType", r -> carrier(r.s("phone", "")));
        h.put("localPay/waterArrears", r -> arrears(s, r));
        h.put("localPay/electricArrears", r -> arrears(s, r));
        h.put("localPay/water", r -> utility(s, r, "F02"));
        h.put("localPay/electric", r -> utility(s, r, "F03"));
        h.put("localPay/phone", r -> utility(s, r, "F01"));
        h.put("paylist/record", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> t : s.all("txns", "payerId", r.uid())) {
                if (r.s("payType", "").equals(t.get("txnType")) && out.stream().noneMatch(x -> x.get("payNo").equals(t.get("custNo")))) {
                    out.add(m("payNo", t.get("custNo"), "payBizCode", t.get("bizCode"), "payAreaName", t.get("mchntName"), "payName", t.get("custName")));
                }
            }
            return page(out, r);
        });
        h.put("paylist/order", r -> {
            List<String> types = List.of(r.s("txnType", "").split(","));
            String from = r.s("startDate", "").replace("-", "");
            String to = r.s("endDate", "").replace("-", "");
            List<Map<String, Object>> out = new ArrayList<>();
            List<Map<String, Object>> all = new ArrayList<>(s.t("txns"));
            java.util.Collections.reverse(all);
            for (Map<String, Object> t : all) {
                boolean payee = r.uid().equals(t.get("payeeId"));
                if (!payee && !r.uid().equals(t.get("payerId"))) {
                    continue;
                }
                String type = payee ? "T01" : (String) t.get("txnType");
                String day = Store.date((Long) t.get("txnTime"), "yyyyMMdd");
                if ((!types.get(0).isEmpty() && !types.contains(type)) || (!from.isEmpty() && day.compareTo(from) < 0)
                        || (!to.isEmpty() && day.compareTo(to) > 0) || ("1".equals(r.s("payAccountType")) && t.get("familyId") == null)) {
                    continue;
                }
                out.add(order(s, t, type));
            }
            return page(out, r);
        });

        // ---------------------------------------------------------------- orders: party fees, cinema, insurance, points
        h.put("hnOrderPay/company", r -> s.dataList("partyOrgs"));
        h.put("hnOrderPay/query", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> fee : s.dataList("partyFees")) {
                String no = fee.get("mchntOrderNo") + "-" + r.uid();
                if (s.find("orders", "refId", no) == null || !"1".equals(s.find("orders", "refId", no).get("status"))) {
                    Map<String, Object> o = new java.util.LinkedHashMap<>(fee);
                    o.put("mchntOrderNo", no);
                    o.put("phone", r.phone());
                    o.put("realName", r.user().get("personName"));
                    out.add(o);
                }
            }
            return out;
        });
        h.put("hnOrderPay/doOrder", r -> {
            String no = r.s("mchntOrderNo", "");
            Map<String, Object> fee = null;
            for (Map<String, Object> f : s.dataList("partyFees")) {
                if (no.equals(f.get("mchntOrderNo") + "-" + r.uid())) {
                    fee = f;
                }
            }
            if (fee == null) {
                throw new Fail("ORD.404", "待交费信息不存在");
            }
            return newOrder(s, r, "party", no, dec(fee.get("amount")), (String) fee.get("productName"), (String) fee.get("mchntCode"), (String) fee.get("mchntName"));
        });
        h.put("hnOrderPay/orders", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> o : s.all("orders", x -> r.uid().equals(x.get("userId")) && "party".equals(x.get("kind")) && "1".equals(x.get("status")))) {
                out.add(m("mchntOrderNo", o.get("refId"), "orderTotalAmount", amt((BigDecimal) o.get("amount")), "productName", o.get("productName"),
                        "status", "2", "txnTime", o.get("time")));
            }
            return page(PayApi.<Map<String, Object>>cast(out), r);
        });
        h.put("film/getSeatList", r -> {
            String schedule = r.s("scheduleExtId", "");
            Map<String, Object> film = Store.map(s.data.get("film"));
            int rows = dec(film.get("rows")).intValue();
            int cols = dec(film.get("cols")).intValue();
            int aisle = dec(film.get("aisle")).intValue();
            List<Object> grid = new ArrayList<>();
            for (int y = 0; y < rows; y++) {
                List<Object> row = new ArrayList<>();
                for (int x = 0; x < cols; x++) {
                    if (x == aisle) {
                        row.add(m("id", "", "r", y + 1, "c", x + 1, "f", 0, "s", 3, "n", ""));
                        continue;
                    }
                    // r and c are the seat's place in the grid, from 1: the app indexes seatInfos by them
                    int no = x + 1;
                    String id = schedule + "-" + (y + 1) + "-" + no;
                    boolean sold = s.find("seats", "id", id) != null;
                    row.add(m("id", id, "r", y + 1, "c", no, "f", 0, "s", sold ? 1 : 0, "n", (y + 1) + "排" + no + "座"));
                }
                grid.add(row);
            }
            return m("maxRow", rows, "maxCol", cols, "orderId", 0, "price", film.get("price"), "seatInfos", grid);
        });
        h.put("film/selectSeat", r -> {
            List<Object> ids = Store.list(r.p.get("seatExtIds"));
            if (ids.isEmpty()) {
                throw new Fail("FILM.101", "请选择座位");
            }
            for (Object id : ids) {
                Map<String, Object> seat = s.find("seats", "id", id);
                if (seat != null && (!"locked".equals(seat.get("state")) || System.currentTimeMillis() - (Long) seat.get("time") < 14 * 60_000L)) {
                    throw new Fail("FILM.102", "座位已被占用，请重新选择");
                }
                s.t("seats").remove(seat);
            }
            Map<String, Object> film = Store.map(s.data.get("film"));
            BigDecimal total = dec(film.get("price")).multiply(BigDecimal.valueOf(ids.size()));
            Map<String, Object> o = newOrder(s, r, "film", r.s("scheduleExtId"), total, film.get("movieName") + " " + ids.size() + "张",
                    (String) film.get("mchntCode"), (String) film.get("mchntName"));
            for (Object id : ids) {
                s.t("seats").add(m("id", id, "state", "locked", "orderId", o.get("orderId"), "time", System.currentTimeMillis()));
            }
            return o;
        });
        h.put("insurance/product", r -> {
            Map<String, Object> p = new java.util.LinkedHashMap<>(Store.map(s.data.get("insurance")));
            p.put("cardList", CardApi.cards(s, r, c -> c.get("insured") == null));
            return p;
        });
        h.put("insurance/buy", r -> {
            Map<String, Object> card = CardApi.card(s, r, r.s("cardNo"));
            if (card.get("insured") != null) {
                throw new Fail("INS.101", "该银行卡已投保");
            }
            Map<String, Object> p = Store.map(s.data.get("insurance"));
            Map<String, Object> o = newOrder(s, r, "insurance", (String) card.get("settleNo"), dec(p.get("amount")), (String) p.get("productName"),
                    (String) p.get("mchntCode"), (String) p.get("mchntName"));
            return o;
        });
        h.put("insurance/detail", r -> {
            Map<String, Object> card = CardApi.card(s, r, r.s("cardNo"));
            Map<String, Object> p = Store.map(s.data.get("insurance"));
            Map<String, Object> ins = Store.map(card.get("insured"));
            if (ins.isEmpty()) {
                throw new Fail("INS.404", "该银行卡尚未投保");
            }
            return m("amount", p.get("amount"), "policyAmount", p.get("policyAmount"), "status", "2", "statusDesc", "保障中",
                    "policyNo", ins.get("policyNo"), "issuerName", card.get("hfBname"), "insuranceTime", ins.get("period"),
                    "displayCardNo", card.get("hfShortCardNo"), "cardType", card.get("cardType"), "cardTypeMessage", card.get("cardTypeMessage"));
        });
        h.put("credit/order", r -> {
            int credit = r.i("credit", 0);
            Map<String, Object> u = r.user();
            int points = ((Number) u.computeIfAbsent("points", k -> dec(s.data.get("userPoints")).intValue())).intValue();
            if (credit <= 0) {
                throw new Fail("PNT.102", "请选择兑换商品");
            }
            if (credit > points) {
                throw new Fail("PNT.101", "积分不足，当前可用积分" + points);
            }
            Map<String, Object> o = newOrder(s, r, "points", r.s("productId"), BigDecimal.ZERO, "积分商品" + r.s("productId", ""), null, "积分商城");
            s.find("orders", "orderId", o.get("orderId")).put("credit", credit);
            s.find("orders", "orderId", o.get("orderId")).put("accountNo", r.s("accountNo", r.s("phone")));
            return o;
        });
        h.put("credit/pay", r -> {
            Map<String, Object> o = order(s, r, r.s("orderId"));
            Map<String, Object> u = r.user();
            CardApi.checkTxnPwd(u, r.s("txnPwd"));
            int credit = (Integer) o.get("credit");
            int points = ((Number) u.get("points")).intValue();
            if (credit > points) {
                throw new Fail("PNT.101", "积分不足");
            }
            u.put("points", points - credit);
            o.put("status", "1");
            o.put("traceNo", r.s("traceNo"));
            s.message(r.uid(), "01", "积分兑换", "您已使用" + credit + "积分完成兑换。");
            return null;
        });
        h.put("credit/result", r -> {
            Map<String, Object> o = s.find("orders", "traceNo", r.s("traceNo"));
            return m("isTxnSuccess", String.valueOf(o != null && r.uid().equals(o.get("userId")) && "1".equals(o.get("status"))));
        });

        // ---------------------------------------------------------------- coupons and discounts
        h.put("coupon/attendList", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> a : s.dataList("couponActivities")) {
                boolean taken = !s.all("coupons", c -> r.uid().equals(c.get("userId")) && a.get("activityNo").equals(c.get("activityNo"))).isEmpty();
                out.add(m("activityNo", a.get("activityNo"), "activityName", a.get("activityName"), "activityContent", a.get("activityContent"),
                        "detailUrl", ((String) a.get("detailUrl")).replace("{host}", r.host), "active", !taken));
            }
            return out;
        });
        Handler take = r -> {
            Map<String, Object> a = null;
            for (Map<String, Object> x : s.dataList("couponActivities")) {
                if (x.get("activityNo").equals(r.s("activityNo"))) {
                    a = x;
                }
            }
            if (a == null) {
                throw new Fail("CPN.404", "活动不存在或已结束");
            }
            String no = (String) a.get("activityNo");
            if (!s.all("coupons", c -> r.uid().equals(c.get("userId")) && no.equals(c.get("activityNo"))).isEmpty()) {
                throw new Fail("CPN.101", "您已领取过该优惠券");
            }
            s.t("coupons").add(m("id", Long.parseLong(s.id()), "userId", r.uid(), "activityNo", no, "activity", a, "status", "1",
                    "payToken", s.digits(16), "time", System.currentTimeMillis()));
            r.user().put("activity", true);
            return null;
        };
        h.put("coupon/take", take);
        h.put("coupon/attend", take);
        h.put("coupon/coupon", r -> {
            String status = r.s("status", "1");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : s.all("coupons", "userId", r.uid())) {
                if (status.equals(c.get("status"))) {
                    Map<String, Object> a = Store.map(c.get("activity"));
                    out.add(m("id", c.get("id"), "status", c.get("status"), "couponCategory", a.get("couponCategory"),
                            "activityName", a.get("activityName"), "couponName", a.get("couponName"), "usePlace", a.get("usePlace")));
                }
            }
            return page(out, r);
        });
        h.put("coupon/couponItem", r -> {
            Map<String, Object> t = s.find("tickets", "id", r.s("id"));
            return t != null && r.uid().equals(t.get("userId")) ? ticket(r, t) : coupon(s, r, s.own("coupons", "id", r.s("id"), r.uid(), "无效优惠券"));
        });
        h.put("coupon/couponCard", r -> {
            Map<String, Object> c = s.own("coupons", "id", r.s("id"), r.uid(), "无效优惠券");
            Map<String, Object> card = CardApi.card(s, r, r.s("cardNo"));
            c.put("subAccountNo", card.get("hfShortCardNo"));
            return coupon(s, r, c);
        });
        h.put("discount/query", r -> {
            List<Object> out = new ArrayList<>();
            String kw = r.s("keyword", "");
            for (Map<String, Object> d : s.dataList("storeDiscounts")) {
                if (kw.isEmpty() || String.valueOf(d.get("keyword")).contains(kw) || String.valueOf(d.get("activityDesc")).contains(kw)) {
                    boolean got = !s.all("tickets", t -> r.uid().equals(t.get("userId")) && d.get("activityId").equals(t.get("activityId"))).isEmpty();
                    Map<String, Object> x = new java.util.LinkedHashMap<>(d);
                    x.put("itemStatus", got);
                    out.add(x);
                }
            }
            return m("respList", page(cast(out), r));
        });
        h.put("ticket/get", r -> {
            Map<String, Object> d = null;
            for (Map<String, Object> x : s.dataList("storeDiscounts")) {
                if (x.get("activityId").equals(r.s("activityId"))) {
                    d = x;
                }
            }
            if (d == null) {
                throw new Fail("CPN.404", "优惠不存在或已结束");
            }
            Map<String, Object> dd = d;
            if (!s.all("tickets", t -> r.uid().equals(t.get("userId")) && dd.get("activityId").equals(t.get("activityId"))).isEmpty()) {
                throw new Fail("CPN.101", "您已领取过该优惠");
            }
            long now = System.currentTimeMillis();
            s.t("tickets").add(m("id", s.id(), "userId", r.uid(), "activityId", d.get("activityId"), "ticketNo", s.digits(12),
                    "ticketDesc", d.get("activityDesc"), "ticketSrc", d.get("keyword"), "ticketType", "1", "ticketTypeMessage", "代金券",
                    "useStatus", "0", "useStatusMessage", "未使用", "effectDate", now, "invalidDate", now + 30L * 86_400_000L));
            return null;
        });
        h.put("ticket/query", r -> {
            String st = r.s("useStatus", "");
            return m("ticketList", page(s.all("tickets", t -> r.uid().equals(t.get("userId")) && (st.isEmpty() || st.equals(t.get("useStatus")))), r));
        });
        h.put("ticket/store", r -> {
            String kw = r.s("keyName", r.s("keyword", ""));
            return page(filterStores(s, kw), r);
        });

        // ---------------------------------------------------------------- member cards, parking, WiFi
        h.put("vip/validate", r -> {
            String acct = CardApi.plainCard(CardApi.reveal(s, r, r.s("accountNo")));
            if (acct == null) {
                throw new Fail("VIP.101", "请输入正确的银行卡号");
            }
            Map<String, Object> bin;
            if ("true".equals(String.valueOf(r.p.get("isValid")))) {
                if (!s.codeOkAny(r.s("dynaCode"), r.s("phone"), r.phone(), UserApi.smsPhone(r))) {
                    throw new Fail("UMS.102", "验证码错误或已过期");
                }
                bin = CardApi.binInfo(s, acct);
            } else {
                Map<String, Object> card = s.find("cards", "hfAcct", acct);
                if (card == null || !r.uid().equals(card.get("userId"))) {
                    throw new Fail("vip.003", "请先验证该银行卡");
                }
                bin = CardApi.binInfo(s, acct);
            }
            Map<String, Object> member = s.find("vipMembers", "userId", r.uid());
            if (member != null) {
                member.put("accountNo", acct);
            }
            return m("isActive", member == null ? "0" : "2", "phone", r.s("phone", r.phone()), "hfBname", bin.get("issuerNameCn"),
                    "shortCardNo", Store.mask(acct), "accountNo", acct);
        });
        h.put("vip/register", r -> {
            if (r.s("accountName") == null || r.s("idNo") == null) {
                throw new Fail("VIP.102", "请填写完整的会员信息");
            }
            Map<String, Object> member = s.find("vipMembers", "userId", r.uid());
            if (member == null) {
                member = m("userId", r.uid(), "memberId", "V" + s.digits(10), "opened", new ArrayList<>());
                s.t("vipMembers").add(member);
            }
            member.putAll(m("accountName", r.s("accountName"), "accountNo", r.s("accountNo"), "email", r.s("email"), "idNo", r.s("idNo"),
                    "idType", r.s("idType", "01"), "phone", r.s("phone", r.phone()), "address", r.s("address"), "zipCode", r.s("zipCode")));
            return null;
        });
        h.put("vip/queryPerm", r -> vipInfo(s, r, !"0".equals(r.s("openStatus"))));
        h.put("vip/active", r -> {
            Map<String, Object> member = s.find("vipMembers", "userId", r.uid());
            if (member == null) {
                throw new Fail("VIP.103", "请先注册银联会员");
            }
            if (!Store.list(member.get("opened")).contains(r.s("merchantNo"))) {
                Store.list(member.get("opened")).add(r.s("merchantNo"));
            }
            return vipInfo(s, r, true);
        });
        h.put("vip/memberInfo", r -> {
            Map<String, Object> member = s.find("vipMembers", "userId", r.uid());
            if (member == null) {
                throw new Fail("VIP.103", "请先注册银联会员");
            }
            Map<String, Object> card = s.find("cards", "hfAcct", member.get("accountNo"));
            return m("accountName", member.get("accountName"), "phone", member.get("phone"), "idTypeMessage", "身份证",
                    "idNo", member.get("idNo"), "address", member.get("address"), "email", member.get("email"),
                    "shortCardNo", card == null ? member.get("accountNo") : card.get("hfShortCardNo"),
                    "hfBname", card == null ? "" : card.get("hfBname"), "logoUrl", card == null ? "" : r.host + "img/bank/" + card.get("hfBank") + ".png");
        });
        h.put("vip/parkSpace", r -> s.data.get("parkSpaces"));
        h.put("vip/parkRights", r -> {
            Map<String, Object> card = CardApi.card(s, r, r.s("accountNo"));
            String code = r.s("businessCode", "airpark");
            List<Object> parks = new ArrayList<>();
            for (Map<String, Object> p : s.dataList("parkRights")) {
                if (code.equals(p.get("businessCode")) && ("1".equals(card.get("cardType")) || !Boolean.TRUE.equals(p.get("creditOnly")))) {
                    parks.add(m("rightsAmt", p.get("rightsAmt"), "rightsDesc", p.get("rightsDesc"), "rightsNum", p.get("rightsNum")));
                }
            }
            return m("desc", parks.isEmpty() ? "该卡暂无停车权益" : card.get("hfBname") + "停车权益", "size", String.valueOf(parks.size()), "parks", parks);
        });
        h.put("vip/wifiBooking", r -> {
            if (!Store.isDigits(r.s("phone"), 11, 11)) {
                throw new Fail("WIFI.101", "请输入正确的手机号码。");
            }
            s.t("wifiBookings").add(m("id", s.id(), "userId", r.uid(), "booking", new java.util.LinkedHashMap<>(r.p)));
            s.message(r.uid(), "02", "WiFi预订成功", "您预订的环球漫游WiFi（" + r.s("destination", "") + "）已受理，请按时取机。");
            return null;
        });

        // ---------------------------------------------------------------- cars and traffic fines
        h.put("traffic/addCar", r -> {
            for (String k : new String[]{"carNo", "engineNo", "driveNo", "realName"}) {
                if (r.s(k) == null) {
                    throw new Fail("CAR.101", "请填写完整的车辆信息");
                }
            }
            if (s.find("cars", "carNo", r.s("carNo")) != null && r.uid().equals(s.find("cars", "carNo", r.s("carNo")).get("userId"))) {
                throw new Fail("CAR.102", "该车辆已添加");
            }
            String id = s.id();
            s.t("cars").add(m("id", id, "userId", r.uid(), "carNo", r.s("carNo"), "carType", r.s("carType", "02"),
                    "carTypeMessage", "01".equals(r.s("carType")) ? "大型汽车" : "小型汽车",
                    "engineNo", r.s("engineNo"), "driveNo", r.s("driveNo"), "displayDriveNo", Store.mask(r.s("driveNo")), "realName", r.s("realName"),
                    "driveNativePlaceMessage", "1".equals(r.s("driveNativePlace")) ? "湖南省内" : "湖南省外", "driverType", "C1", "driverOrg", "交警支队", "driverPoint", "12", "memo", r.s("memo")));
            return m("id", id);
        });
        h.put("traffic/listCar", r -> page(s.all("cars", "userId", r.uid()), r));
        h.put("traffic/carInfo", r -> s.own("cars", "id", r.s("carInfoId"), r.uid(), "车辆不存在"));
        h.put("traffic/delCar", r -> {
            s.t("cars").remove(s.own("cars", "id", r.s("carInfoId"), r.uid(), "车辆不存在"));
            return null;
        });
        h.put("traffic/queryIllegal", r -> {
            Map<String, Object> car = s.own("cars", "id", r.s("carInfoId"), r.uid(), "请先注册车辆");
            List<Map<String, Object>> list = offences(s, car);
            int fine = 0;
            int score = 0;
            for (Map<String, Object> o : list) {
                fine += ((Number) o.get("tvFineAmt")).intValue();
                score += Integer.parseInt((String) o.get("tvScore"));
            }
            return m("totalCnt", list.size(), "totalFine", fine, "totalScore", score, "dataList", list);
        });
        h.put("traffic/queryDevision", r -> {
            for (Map<String, Object> car : s.all("cars", "userId", r.uid())) {
                for (Map<String, Object> o : offences(s, car)) {
                    if (o.get("tvDecisionNo").equals(r.s("decisionNo"))) {
                        return o;
                    }
                }
            }
            throw new Fail("CAR.404", "未查询到该决定书编号的违法记录");
        });
        h.put("traffic/pay", r -> {
            Map<String, Object> off = Store.map(r.p.get("txnTraffic"));
            Map<String, Object> pay = Store.map(r.p.get("payment"));
            String sn = (String) off.get("tvSn");
            Map<String, Object> record = null;
            for (Map<String, Object> car : s.all("cars", "userId", r.uid())) {
                for (Map<String, Object> o : offences(s, car)) {
                    if (o.get("tvSn").equals(sn) || !"".equals(o.get("tvDecisionNo")) && o.get("tvDecisionNo").equals(off.get("tvDecisionNo"))) {
                        record = o;
                    }
                }
            }
            if (record == null) {
                throw new Fail("CAR.404", "违法记录不存在或已缴费");
            }
            r.p.put("cardNo", pay.get("cardNo"));
            Map<String, Object> card = CardApi.card(s, r, (String) pay.get("cardNo"));
            if (("1".equals(card.get("cardType")) || "3".equals(card.get("cardType")))
                    && !(String.valueOf(card.get("cvn2")).equals(pay.get("cvn2")) && String.valueOf(card.get("exDate")).equals(pay.get("exDate")))) {
                throw new Fail("PAY.108", "信用卡安全码或有效期不正确");
            }
            BigDecimal total = BigDecimal.valueOf(((Number) record.get("tvFineAmt")).intValue() + ((Number) record.get("tvLateFee")).intValue());
            // the fine is paid with the card's own data (CVN2 and expiry for credit cards), without the payment password
            Map<String, Object> t = charge(s, r, "C03", total, BigDecimal.ZERO, null, "");
            t.put("mchntName", record.get("tvDisOrgName"));
            t.put("traffic", record);
            s.t("paidFines").add(m("tvSn", record.get("tvSn"), "txnId", t.get("txnId")));
            // the transaction number the app hands to the UnionPay payment control
            return t.get("txnId");
        });
        h.put("traffic/detail", r -> {
            Map<String, Object> t = s.find("txns", "txnId", r.s("txnId"));
            if (t == null || !r.uid().equals(t.get("payerId")) || t.get("traffic") == null) {
                throw new Fail("CAR.404", "交易不存在");
            }
            Map<String, Object> o = new java.util.LinkedHashMap<>(Store.map(t.get("traffic")));
            o.putAll(m("txnId", t.get("txnId"), "txnUserId", Long.parseLong(r.uid()), "status", "1", "statusMessage", "缴费成功", "respCode", "00",
                    "respMsg", "成功", "tvAmt", amt((BigDecimal) t.get("transAmt")), "cardNo", t.get("shortCardNo"),
                    "createTime", Store.time((Long) t.get("txnTime")), "mchtName", t.get("mchntName"), "tvProcTime", t.get("txnTime")));
            return o;
        });

        // ---------------------------------------------------------------- invoices
        h.put("invoice/add", r -> {
            invoiceCheck(r);
            Map<String, Object> inv = m("id", Long.parseLong(s.id()), "userId", r.uid());
            invoiceFields(inv, r);
            s.t("invoices").add(inv);
            return null;
        });
        h.put("invoice/update", r -> {
            invoiceCheck(r);
            invoiceFields(s.own("invoices", "id", r.s("id"), r.uid(), "发票抬头不存在"), r);
            return null;
        });
        h.put("invoice/delete", r -> {
            s.t("invoices").remove(s.own("invoices", "id", r.s("id"), r.uid(), "发票抬头不存在"));
            return null;
        });
        h.put("invoice/query", r -> page(s.all("invoices", "userId", r.uid()), r));
    }

    // ---------------------------------------------------------------- payment core

    /** What a payment screen needs about the payer: cards, family accounts, password state. */
    static Map<String, Object> payInfo(Store s, Req r) {
        Map<String, Object> u = r.user();
        List<Object> families = new ArrayList<>();
        for (Map<String, Object> f : s.all("families", "relativeId", r.uid())) {
            if (familyValid(f)) {
                families.add(family(s, r, f));
            }
        }
        Map<String, Object> c = UserApi.condition(s, u);
        return m("cardList", CardApi.cards(s, r, x -> true), "familyAccountList", families, "isBindCard", c.get("isBindCard"),
                "isSetTxnPass", c.get("isSetTxnPass"), "isSetTxnFlag", c.get("isSetTxnFlag"), "isNeedResetPwd", CardApi.txnPwdLocked(u));
    }

    /**
     * Takes a payment from the caller's card (cardNo) or a family account (familyPhone) after the
     * payment password, and stores the transaction under the request's traceNo.
     */
    static Map<String, Object> charge(Store s, Req r, String type, BigDecimal total, BigDecimal off, Map<String, Object> mcht, String pwd) {
        Map<String, Object> u = r.user();
        if (total == null || total.signum() <= 0) {
            throw new Fail("PAY.101", "请输入正确的金额");
        }
        off = off == null ? BigDecimal.ZERO : off;
        BigDecimal pay = total.subtract(off);
        if (pay.signum() <= 0) {
            throw new Fail("PAY.101", "请输入正确的金额");
        }
        if (r.s("traceNo") != null && s.find("txns", "traceNo", r.s("traceNo")) != null) {
            throw new Fail("PAY.106", "重复的交易");
        }
        Map<String, Object> card;
        Map<String, Object> family = null;
        if (r.s("familyPhone") != null) {
            Map<String, Object> master = s.user(r.s("familyPhone"));
            for (Map<String, Object> f : s.all("families", "relativeId", r.uid())) {
                if (master != null && master.get("userId").equals(f.get("masterId"))) {
                    family = f;
                }
            }
            if (family == null || !familyValid(family)) {
                throw new Fail("FAM.105", "亲情账户不可用");
            }
            if (((BigDecimal) family.get("singleQuota")).signum() > 0 && pay.compareTo((BigDecimal) family.get("singleQuota")) > 0) {
                throw new Fail("FAM.106", "超过亲情账户单笔限额");
            }
            if (pay.compareTo(remain(s, family)) > 0) {
                throw new Fail("FAM.107", "超过亲情账户本月剩余额度");
            }
            List<Map<String, Object>> cards = s.all("cards", "userId", master.get("userId"));
            if (cards.isEmpty()) {
                throw new Fail("FAM.105", "亲情账户不可用");
            }
            card = cards.stream().filter(c -> "1".equals(c.get("defaultFlag"))).findFirst().orElse(cards.get(0));
        } else {
            card = CardApi.card(s, r, r.s("cardNo"));
        }
        if (pwd == null) {
            CardApi.checkPayPwd(u, r.s("txnPwd"), pay);
        }
        CardApi.debit(card, pay);
        long now = System.currentTimeMillis();
        String typeMsg = "";
        for (String[] t : TYPES) {
            if (t[0].equals(type)) {
                typeMsg = t[1];
            }
        }
        Map<String, Object> t = m("txnId", date(now) + s.digits(6), "traceNo", r.s("traceNo", s.digits(20)), "txnType", type,
                "txnTypeMessage", typeMsg, "payerId", r.uid(), "payerName", u.get("personName"), "amount", total, "discount", off, "transAmt", pay,
                "hfAcct", card.get("hfAcct"), "shortCardNo", card.get("hfShortCardNo"), "issuerName", card.get("hfBname"),
                "cardType", card.get("cardType"), "cardTypeMessage", card.get("cardTypeMessage"), "issuerId", card.get("hfBank"),
                "familyId", family == null ? null : family.get("id"), "txnTime", now, "txnFlag", "s", "ticketDesc", r.s("ticketDesc"));
        if (mcht != null) {
            t.put("mchntCode", mcht.get("mchtCode"));
            t.put("mchntName", mcht.get("mchtName"));
            t.put("partyId", mcht.get("partyId"));
            t.put("termId", mcht.get("termId"));
        }
        s.t("txns").add(t);
        s.message(r.uid(), "01", typeMsg + "成功", "您" + (mcht == null ? "" : "在" + mcht.get("mchtName")) + "消费 " + amt(pay) + " 元，"
                + card.get("hfBname") + "(" + last4(card) + ")。");
        return t;
    }

    static String date(long millis) {
        return Store.date(millis, "yyyyMMddHHmmss");
    }

    static String last4(Map<String, Object> card) {
        String n = String.valueOf(card.get("hfShortCardNo"));
        return n.length() >= 4 ? n.substring(n.length() - 4) : n;
    }

    static Map<String, Object> notifyMsg(Store s, Map<String, Object> t) {
        return m("isTxnSuccess", "s".equals(t.get("txnFlag")), "respCode", "00", "respMsg", "交易成功", "amount", amt((BigDecimal) t.get("amount")),
                "trans_at", t.get("transAmt"), "ticket_at", t.get("discount"), "ticket_desc", t.get("ticketDesc") == null ? "" : t.get("ticketDesc"),
                "mchnt_name", t.get("mchntName"), "mchnt_id", t.get("mchntCode"), "transSeq", t.get("txnId"), "pan", t.get("shortCardNo"),
                "submit_time", Store.time((Long) t.get("txnTime")), "txnUserRealName", t.get("payerName"));
    }

    /** The stored transaction as one of the user's bills (QueryLifePayResponse). */
    static Map<String, Object> order(Store s, Map<String, Object> t, String type) {
        boolean in = "T01".equals(type);
        Map<String, Object> payer = s.userById(t.get("payerId"));
        return m("txnId", t.get("txnId"), "txnType", type, "txnTypeMessage", in ? "面对面收款" : t.get("txnTypeMessage"),
                "txnTime", t.get("txnTime"), "txnAmt", amt((BigDecimal) t.get("transAmt")), "totalAmount", amt((BigDecimal) t.get("amount")),
                "discountAmount", amt((BigDecimal) t.get("discount")), "txnFlag", t.get("txnFlag"), "txnFlagMessage", "s".equals(t.get("txnFlag")) ? "成功" : "失败",
                "txnStatus", "0", "payTraceNo", t.get("traceNo"), "voucherNum", t.get("txnId"), "mchtNo", t.get("mchntCode"), "termNo", t.get("termId"),
                "mchtName", t.get("mchntName"), "isPay", "1", "isPayMessage", "已支付", "shortCardNo", t.get("shortCardNo"),
                "displayCardNo", t.get("shortCardNo"), "cardType", t.get("cardType"), "cardTypeMessage", t.get("cardTypeMessage"),
                "issuerId", t.get("issuerId"), "issuerNameCn", t.get("issuerName"), "goodsName", t.get("goodsName") == null ? t.get("txnTypeMessage") : t.get("goodsName"),
                "goodsDesc", t.get("memo"), "txnUserId", Long.parseLong((String) t.get("payerId")),
                "txnUserRealName", payer == null ? "" : payer.get("personName") == null ? payer.get("userName") : payer.get("personName"),
                "relUserRealName", t.get("mchntName"), "relShortCardNo", t.get("payeeCard"));
    }

    static int index(List<Map<String, Object>> cards, String hfAcct) {
        for (int k = 0; k < cards.size(); k++) {
            if (hfAcct != null && hfAcct.equals(cards.get(k).get("hfAcct"))) {
                return k;
            }
        }
        for (int k = 0; k < cards.size(); k++) {
            if ("1".equals(cards.get(k).get("defaultFlag"))) {
                return k;
            }
        }
        return 0;
    }

    /** Discounts from data.json that the amount and card qualify for (UnionDiscountInfo). */
    static List<Object> discounts(Store s, Req r, BigDecimal amount) {
        List<Object> out = new ArrayList<>();
        if (amount == null || amount.signum() <= 0) {
            throw new Fail("PAY.101", "请输入正确的金额");
        }
        String card = null;
        if (r.s("cardNo") != null) {
            card = (String) CardApi.card(s, r, r.s("cardNo")).get("hfShortCardNo");
        }
        for (Map<String, Object> d : s.dataList("discounts")) {
            BigDecimal min = dec(d.get("min"));
            BigDecimal value = dec(d.get("value"));
            String prefix = (String) d.get("cardPrefix");
            if (amount.compareTo(min) >= 0 && (prefix == null || card == null || card.startsWith(prefix))) {
                out.add(m("ticket_id", d.get("id"), "ticket_desc", d.get("desc"), "ticket_value", amt(value), "amount", amt(amount.subtract(value)),
                        "totalAmount", amt(amount), "discountAmount", amt(value)));
            }
        }
        return out;
    }

    /** The discount named by ticketIds, checked against the total; zero without one. */
    static BigDecimal discount(Store s, Req r, BigDecimal total) {
        String id = r.s("ticketIds");
        if (id == null || id.isEmpty()) {
            return BigDecimal.ZERO;
        }
        for (Object o : discounts(s, r, total)) {
            Map<String, Object> d = Store.map(o);
            if (id.equals(d.get("ticket_id"))) {
                return dec(d.get("discountAmount"));
            }
        }
        throw new Fail("PAY.107", "优惠券不可用");
    }

    // ---------------------------------------------------------------- orders

    static Map<String, Object> newOrder(Store s, Req r, String kind, String refId, BigDecimal amount, String product, String mchtCode, String mchtName) {
        String orderId = "O" + date(System.currentTimeMillis()) + s.digits(4);
        Map<String, Object> o = m("orderId", orderId, "orderNo", s.digits(16), "appId", "mops-" + kind, "mchntCd", mchtCode == null ? "" : mchtCode,
                "mchntName", mchtName, "kind", kind, "refId", refId, "amount", amount, "productName", product, "userId", r.uid(), "status", "0",
                "time", System.currentTimeMillis());
        s.t("orders").add(o);
        return m("appId", o.get("appId"), "orderId", orderId, "orderNo", o.get("orderNo"), "mchntCd", o.get("mchntCd"));
    }

    static Map<String, Object> order(Store s, Req r, String orderId) {
        Map<String, Object> o = s.find("orders", "orderId", orderId);
        if (o == null || !r.uid().equals(o.get("userId"))) {
            throw new Fail("ORD.404", "订单不存在");
        }
        if (!"0".equals(o.get("status"))) {
            throw new Fail("ORD.101", "订单已支付");
        }
        return o;
    }

    /** Marks an order paid and applies it: seats sold, card insured. */
    static void paid(Store s, Map<String, Object> o, Map<String, Object> t) {
        o.put("status", "1");
        o.put("txnId", t.get("txnId"));
        if ("film".equals(o.get("kind"))) {
            s.all("seats", "orderId", o.get("orderId")).forEach(x -> x.put("state", "sold"));
        } else if ("insurance".equals(o.get("kind"))) {
            Map<String, Object> card = s.find("cards", "settleNo", o.get("refId"));
            Calendar c = Calendar.getInstance();
            String from = new SimpleDateFormat("yyyy.MM.dd").format(c.getTime());
            c.add(Calendar.YEAR, 1);
            card.put("insured", m("policyNo", "BH" + s.digits(14), "period", from + "-" + new SimpleDateFormat("yyyy.MM.dd").format(c.getTime())));
        }
    }

    // ---------------------------------------------------------------- family accounts

    static Map<String, Object> family(Store s, Req r, String id, boolean master) {
        Map<String, Object> f = s.find("families", "id", id);
        if (f == null || !(r.uid().equals(f.get("masterId")) || (!master && r.uid().equals(f.get("relativeId"))))) {
            throw new Fail("FAM.404", "亲情账户不存在");
        }
        if (master) {
            CardApi.checkTxnPwd(r.user(), r.s("txnPwd"));
        }
        return f;
    }

    static void quotas(Map<String, Object> f, BigDecimal single, BigDecimal month) {
        if (month == null || month.compareTo(new BigDecimal("100")) < 0 || month.compareTo(new BigDecimal("20000")) > 0) {
            throw new Fail("FAM.103", "每月额度为100～20000元");
        }
        // a negative single quota (the app sends -1 for an empty field) is no limit
        if (single == null || single.signum() == 0 || single.compareTo(new BigDecimal("2000")) > 0) {
            throw new Fail("FAM.103", "单笔限额不能大于2000元");
        }
        if (single.compareTo(month) > 0) {
            throw new Fail("FAM.103", "单笔限额不能大于每月额度");
        }
        f.put("singleQuota", single);
        f.put("monthQuota", month);
    }

    static boolean familyValid(Map<String, Object> f) {
        long now = System.currentTimeMillis();
        long end = (Long) f.get("endTime");
        return (Long) f.get("startTime") <= now + 86_400_000L && (end == 0 || end + 86_400_000L > now);
    }

    static BigDecimal remain(Store s, Map<String, Object> f) {
        String month = Store.date(System.currentTimeMillis(), "yyyyMM");
        BigDecimal used = BigDecimal.ZERO;
        for (Map<String, Object> t : s.all("txns", "familyId", f.get("id"))) {
            if (Store.date((Long) t.get("txnTime"), "yyyyMM").equals(month)) {
                used = used.add((BigDecimal) t.get("transAmt"));
            }
        }
        return ((BigDecimal) f.get("monthQuota")).subtract(used);
    }

    static Map<String, Object> family(Store s, Req r, Map<String, Object> f) {
        boolean master = r.uid().equals(f.get("masterId"));
        Map<String, Object> other = s.userById(master ? f.get("relativeId") : f.get("masterId"));
        BigDecimal month = (BigDecimal) f.get("monthQuota");
        BigDecimal remain = remain(s, f);
        long end = (Long) f.get("endTime");
        return m("id", Integer.parseInt((String) f.get("id")), "isMaster", master ? "1" : "0", "phone", other.get("userName"),
                "nickName", f.get("nickName"), "familyUrl", r.host + "img/family.png", "startTime", f.get("startTime"), "endTime", end,
                "singleQuota", f.get("singleQuota"), "singleQuotaStr", amt((BigDecimal) f.get("singleQuota")), "monthQuota", month,
                "monthQuotaStr", amt(month), "remainQuota", remain, "remainQuotaStr", amt(remain), "usedQuota", month.subtract(remain),
                "usedQuotaStr", amt(month.subtract(remain)),
                "validDays", end == 0 ? 9999 : (int) Math.ceil((end + 86_400_000L - System.currentTimeMillis()) / 86_400_000.0));
    }

    /** A day from yyyy-MM-dd, yyyyMMdd or millis text; def when absent. */
    static long day(String v, long def) {
        if (v == null || v.isEmpty()) {
            return def;
        }
        try {
            if (v.matches("\\d{10,}")) {
                return Long.parseLong(v);
            }
            return new SimpleDateFormat(v.contains("-") ? "yyyy-MM-dd" : v.contains("/") ? "yyyy/MM/dd" : "yyyyMMdd").parse(v).getTime();
        } catch (Exception e) {
            throw new Fail("FAM.104", "日期格式不正确");
        }
    }

    // ---------------------------------------------------------------- utility bills

    static String carrier(String phone) {
        if (!Store.isDigits(phone, 11, 11)) {
            throw new Fail("LIFE.101", "请输入正确的手机号码");
        }
        String p3 = phone.substring(0, 3);
        if ("134 135 136 137 138 139 147 150 151 152 157 158 159 172 178 182 183 184 187 188 195 197 198".contains(p3)) {
            return "中国移动";
        }
        if ("130 131 132 145 155 156 166 171 175 176 185 186 196".contains(p3)) {
            return "中国联通";
        }
        if ("133 149 153 173 174 177 180 181 189 190 191 193 199".contains(p3)) {
            return "中国电信";
        }
        throw new Fail("LIFE.102", "暂不支持该号段充值");
    }

    static Map<String, Object> account(Store s, String bizCode, String custNo) {
        for (Map<String, Object> a : s.t("utilityAccounts")) {
            if (a.get("bizCode").equals(bizCode) && a.get("custNo").equals(custNo)) {
                return a;
            }
        }
        for (Map<String, Object> a : s.dataList("utilityAccounts")) {
            if (a.get("bizCode").equals(bizCode) && a.get("custNo").equals(custNo)) {
                Map<String, Object> copy = new java.util.LinkedHashMap<>(a);
                copy.put("totalArreas", dec(a.get("totalArreas")));
                s.t("utilityAccounts").add(copy);
                return copy;
            }
        }
        throw new Fail("LIFE.404", "未查询到该户号的缴费信息，请核对户号");
    }

    static Object arrears(Store s, Req r) {
        Map<String, Object> a = account(s, r.s("bizCode"), r.s("custNo"));
        Map<String, Object> dict = Store.map(Store.map(s.data.get("dicts")).get(((String) a.get("bizCode")).startsWith("W") ? "W002" : "E002"));
        return m("custNo", a.get("custNo"), "custName", a.get("custName"), "companyName", dict.get(a.get("bizCode")),
                "companyNo", a.get("bizCode"), "totalArreas", amt((BigDecimal) a.get("totalArreas")));
    }

    static Object utility(Store s, Req r, String type) {
        BigDecimal total = dec(r.s("totalAmount", r.s("amount")));
        BigDecimal pay = dec(r.s("amount"));
        if (pay == null || pay.compareTo(new BigDecimal("0.1")) < 0) {
            throw new Fail("PAY.101", "缴费金额不能少于0.1元");
        }
        Map<String, Object> a = null;
        String name;
        if ("F01".equals(type)) {
            name = carrier(r.s("phone", ""));
        } else {
            a = account(s, r.s("bizCode"), r.s("custNo"));
            name = (String) Store.map(Store.map(s.data.get("dicts")).get("F02".equals(type) ? "W002" : "E002")).get(a.get("bizCode"));
        }
        BigDecimal off = total == null ? BigDecimal.ZERO : total.subtract(pay).max(BigDecimal.ZERO);
        Map<String, Object> t = charge(s, r, type, pay.add(off), off, null, null);
        t.put("mchntName", name);
        t.put("bizCode", r.s("bizCode", name));
        t.put("custNo", "F01".equals(type) ? r.s("phone") : a.get("custNo"));
        t.put("custName", "F01".equals(type) ? r.s("phone") : a.get("custName"));
        t.put("goodsName", "F01".equals(type) ? name + "话费充值" + amt(total) + "元" : name);
        if (a != null) {
            a.put("totalArreas", ((BigDecimal) a.get("totalArreas")).subtract(pay).max(BigDecimal.ZERO));
        }
        return Store.time((Long) t.get("txnTime"));
    }

    // ---------------------------------------------------------------- coupons, members, fines, invoices

    static Map<String, Object> coupon(Store s, Req r, Map<String, Object> c) {
        Map<String, Object> a = Store.map(c.get("activity"));
        return m("id", ((Number) c.get("id")).intValue(), "activityId", dec(a.get("activityId")).intValue(), "activityName", a.get("activityName"),
                "couponCategory", a.get("couponCategory"), "couponCategoryMsg", a.get("couponCategoryMsg"), "couponName", a.get("couponName"),
                "couponColor", a.get("couponColor"), "couponLogoUrl", r.host + "img/coupon/" + a.get("activityNo") + ".png",
                "couponCategoryLogoUrl", r.host + "img/coupon/" + a.get("couponCategory") + ".png", "description", a.get("activityContent"),
                "payToken", c.get("subAccountNo") == null ? null : c.get("payToken"), "status", c.get("status"),
                "statusMsg", "1".equals(c.get("status")) ? "可使用" : "已失效", "subAccountNo", c.get("subAccountNo"),
                "subAccountNoMsg", c.get("subAccountNo") == null ? "未绑定银行卡" : "已绑定银行卡", "usePlace", a.get("usePlace"),
                "useTips", a.get("useTips"), "useage", a.get("useage"), "userId", Integer.parseInt(r.uid()), "validPeriod", a.get("validPeriod"));
    }

    /** A claimed store ticket as a coupon of category 5 (the store-discount page), from its stored fields. */
    static Map<String, Object> ticket(Req r, Map<String, Object> t) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd");
        return m("id", Integer.parseInt((String) t.get("id")), "couponCategory", "5", "couponName", t.get("ticketTypeMessage"),
                "activityName", t.get("ticketDesc"), "description", t.get("ticketDesc"), "usePlace", t.get("ticketSrc"),
                "status", "0".equals(t.get("useStatus")) ? "1" : "0", "statusMsg", t.get("useStatusMessage"), "userId", Integer.parseInt(r.uid()),
                "validPeriod", day.format(t.get("effectDate")) + "-" + day.format(t.get("invalidDate")));
    }

    static List<Map<String, Object>> filterStores(Store s, String kw) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> st : s.dataList("stores")) {
            if (kw.isEmpty() || String.valueOf(st.get("storeName")).contains(kw) || String.valueOf(st.get("address")).contains(kw)) {
                out.add(st);
            }
        }
        return out;
    }

    static Map<String, Object> vipInfo(Store s, Req r, boolean opened) {
        Map<String, Object> member = s.find("vipMembers", "userId", r.uid());
        List<Object> infos = new ArrayList<>();
        for (Map<String, Object> v : s.dataList("vipMerchants")) {
            boolean open = member != null && Store.list(member.get("opened")).contains(v.get("merchantId"));
            if (open == opened) {
                Map<String, Object> x = new java.util.LinkedHashMap<>(v);
                x.replaceAll((k, val) -> val instanceof String ? ((String) val).replace("{host}", r.host) : val);
                x.put("openStatus", open ? "1" : "0");
                infos.add(x);
            }
        }
        Map<String, Object> card = member == null ? null : s.find("cards", "hfAcct", member.get("accountNo"));
        return m("accountNo", member == null ? null : member.get("accountNo"), "memberId", member == null ? null : member.get("memberId"),
                "shortCardNo", card == null ? null : card.get("hfShortCardNo"), "isRegister", member == null ? "0" : "1", "vipInfos", infos);
    }

    /** A car's unpaid fines from data.json (by plate suffix), as OffenceRecord. */
    static List<Map<String, Object>> offences(Store s, Map<String, Object> car) {
        List<Map<String, Object>> out = new ArrayList<>();
        String plate = (String) car.get("carNo");
        for (Map<String, Object> o : s.dataList("offences")) {
            String sn = plate + "-" + o.get("tvSn");
            if (s.find("paidFines", "tvSn", sn) == null) {
                Map<String, Object> x = new java.util.LinkedHashMap<>(o);
                x.put("tvSn", sn);
                // a fine caught on camera has no decision yet: the driver accepts the notice first
                x.put("tvDecisionNo", "".equals(o.get("tvDecisionNo")) ? "" : plate.replaceAll("\\W", "") + o.get("tvDecisionNo"));
                x.put("licPlate", plate);
                x.put("engineNo", car.get("engineNo"));
                x.put("driverLic", car.get("driveNo"));
                x.put("tvFineAmt", dec(o.get("tvFineAmt")).intValue());
                x.put("tvLateFee", dec(o.get("tvLateFee")).intValue());
                out.add(x);
            }
        }
        return out;
    }

    static void invoiceCheck(Req r) {
        if (r.s("title") == null || r.s("type") == null) {
            throw new Fail("INV.101", "*号内容不能为空");
        }
        if ("1".equals(r.s("type")) && r.s("taxNo") == null) {
            throw new Fail("INV.101", "*号内容不能为空");
        }
    }

    static void invoiceFields(Map<String, Object> inv, Req r) {
        for (String k : new String[]{"title", "cardNo", "acctBank", "address", "phone", "taxNo", "telephone"}) {
            inv.put(k, r.s(k, ""));
        }
        inv.put("type", r.i("type", 0));
        inv.put("qrCode", "INV|" + inv.get("title") + "|" + inv.get("taxNo") + "|" + inv.get("address") + " " + inv.get("telephone")
                + "|" + inv.get("acctBank") + " " + inv.get("cardNo"));
    }

    static String maskName(String name) {
        return name == null || name.isEmpty() ? "" : "*" + name.substring(1);
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> cast(List<Object> l) {
        return (List<T>) (List<?>) l;
    }
}
