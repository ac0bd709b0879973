/*
 * Holds all server state in plain HashMaps with no locking of its own: named tables of mutable
 * record maps, created empty on first use by t(), plus tokens, SMS codes and uploaded file bytes.
 * Lookups match by string form, so find returns the first record whose field equals
 * value.toString(), and a null value never matches. A token maps to a phone, which userByToken
 * resolves through the users table. Each phone keeps only its latest SMS code with its creation
 * time, and codeOk accepts that code for 600,000 ms. Merchants from the loaded data are copied
 * into the merchants table at construction.
 */
package server;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static server.StubServer.m;

/**
 * In-memory store of the stand-in server: tables of records (maps) by name, tokens, SMS codes,
 * uploaded files, and the fixed data (cities, banks, menus ...) read from data.json.
 */
final class Store {

    final Map<String, Object> data;
    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String[]> sms = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long seq = 1000;

    @SuppressWarnings("unchecked")
    Store(Map<String, Object> data) {
        this.data = data;
        for (Object o : list(data.get("merchants"))) {
            t("merchants").add(new java.util.LinkedHashMap<>((Map<String, Object>) o));
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> loadData() throws IOException {
        String file = System.getProperty("mops.server.data", "stubs/server/data.json");
        Path p = Paths.get(file);
        return (Map<String, Object>) Json.parse(new String(java.nio.file.Files.readAllBytes(p), StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- tables

    List<Map<String, Object>> t(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    Map<String, Object> find(String table, String key, Object value) {
        for (Map<String, Object> r : t(table)) {
            if (value != null && value.toString().equals(String.valueOf(r.get(key)))) {
                return r;
            }
        }
        return null;
    }

    List<Map<String, Object>> all(String table, Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : t(table)) {
            if (test.test(r)) {
                out.add(r);
            }
        }
        return out;
    }

    List<Map<String, Object>> all(String table, String key, Object value) {
        return all(table, r -> value != null && value.toString().equals(String.valueOf(r.get(key))));
    }

    /** Finds a record that belongs to the user, or fails with the message. */
    Map<String, Object> own(String table, String key, Object value, String uid, String msg) {
        Map<String, Object> r = find(table, key, value);
        if (r == null || !uid.equals(r.get("userId"))) {
            throw new StubServer.Fail("DATA.404", msg);
        }
        return r;
    }

    String id() {
        return String.valueOf(++seq);
    }

    /** Digits, for codes, card tokens and trace numbers. */
    String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < n; k++) {
            b.append(random.nextInt(10));
        }
        return b.toString();
    }

    String hex(int n) {
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < n; k++) {
            b.append("0123456789ABCDEF".charAt(random.nextInt(16)));
        }
        return b.toString();
    }

    // ---------------------------------------------------------------- users and tokens

    Map<String, Object> user(String phone) {
        return find("users", "userName", phone);
    }

    Map<String, Object> userById(Object uid) {
        return find("users", "userId", uid);
    }

    Map<String, Object> userByToken(String token) {
        String phone = token == null ? null : tokens.get(token);
        return phone == null ? null : user(phone);
    }

    String newToken(Map<String, Object> user) {
        String token = hex(32);
        tokens.put(token, (String) user.get("userName"));
        return token;
    }

    /** Tokens of logins from a new device, good only for activating it. */
    final java.util.Set<String> pending = new java.util.HashSet<>();

    void dropToken(String token) {
        tokens.remove(token);
        pending.remove(token);
    }

    // ---------------------------------------------------------------- SMS codes

    String makeCode(String phone) {
        String code = digits(6);
        sms.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis())});
        System.out.println("SMS to " + phone + ": " + code);
        return code;
    }

    String smsCode(String phone) {
        String[] c = sms.get(phone);
        return c == null ? null : c[0];
    }

    /** True when code is the last one made for the phone within ten minutes. */
    boolean codeOk(String phone, String code) {
        String[] c = phone == null ? null : sms.get(phone);
        return c != null && c[0].equals(code) && System.currentTimeMillis() - Long.parseLong(c[1]) < 600_000;
    }

    /** True when code is the last one made for any of the phones (plain phone fields may be encrypted). */
    boolean codeOkAny(String code, String... phones) {
        for (String p : phones) {
            if (codeOk(p, code)) {
                return true;
            }
        }
        return false;
    }

    void checkCode(String phone, String code) {
        if (code == null || code.isEmpty()) {
            throw new StubServer.Fail("UMS.101", "请输入验证码");
        }
        if (!codeOk(phone, code)) {
            throw new StubServer.Fail("UMS.102", "验证码错误或已过期");
        }
    }

    // ---------------------------------------------------------------- messages

    void message(String uid, String typeNo, String title, String content) {
        t("messages").add(m("msgId", Integer.parseInt(id()), "userId", uid, "msgTypeNo", typeNo, "msgType", typeNo,
                "title", title, "content", content, "startTime", time(System.currentTimeMillis()), "readFlag", "0"));
    }

    // ---------------------------------------------------------------- helpers

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new java.util.LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    List<Map<String, Object>> dataList(String key) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : list(data.get(key))) {
            out.add((Map<String, Object>) o);
        }
        return out;
    }

    /** A money value from text or number, null when absent or not a number. */
    static BigDecimal dec(Object o) {
        if (o == null) {
            return null;
        }
        try {
            return new BigDecimal(o.toString().trim().replace(",", ""));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String amt(BigDecimal v) {
        return (v == null ? BigDecimal.ZERO : v).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    static String date(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /** 6222021234567890123 → 622202*********0123. */
    static String mask(String cardNo) {
        if (cardNo == null || cardNo.length() < 10) {
            return cardNo;
        }
        return cardNo.substring(0, 6) + "*".repeat(cardNo.length() - 10) + cardNo.substring(cardNo.length() - 4);
    }

    static boolean isDigits(String s, int min, int max) {
        return s != null && s.length() >= min && s.length() <= max && s.chars().allMatch(Character::isDigit);
    }

    /** The card BIN entry of the bank list whose prefix starts the card number, or null. */
    Map<String, Object> bin(String cardNo) {
        if (cardNo == null) {
            return null;
        }
        Map<String, Object> best = null;
        for (Map<String, Object> b : dataList("banks")) {
            String prefix = String.valueOf(b.get("prefix"));
            if (cardNo.startsWith(prefix) && (best == null || prefix.length() > String.valueOf(best.get("prefix")).length())) {
                best = b;
            }
        }
        return best;
    }
}
