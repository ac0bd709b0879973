package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * Plain stand-in for the app's payment platform (the backend behind ApiUrlConfig): it keeps the
 * app's flows running with their data, it is not a clearing system. It answers
 * HOST/gateway/api/seg/op with the {"code","errMsg","data"} envelope from a small in-memory store
 * (users, tokens, cards, merchants, clerks, orders, transactions, coupons, messages, uploads),
 * serves uploaded files from HOST/external-blob and small HTML pages from HOST/page/*.html.
 * Lists and menus come from stubs/server/data.json (or the file in System property
 * "mops.server.data"). Start: java server.StubServer [port].
 */
public final class StubServer {

    /** One handler per path; returns the reply data (Map, List, String or null). */
    interface Handler {
        Object run(Req r) throws Exception;
    }

    /** A business failure: code and readable message for the envelope. */
    static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One API call: its parameters, the caller and the host it was addressed to. */
    static final class Req {
        Map<String, Object> p = new LinkedHashMap<>();
        String token;
        Map<String, Object> user;
        String host;

        String s(String k) {
            Object v = p.get(k);
            return v == null ? null : v.toString().trim();
        }

        String s(String k, String def) {
            String v = s(k);
            return v == null || v.isEmpty() ? def : v;
        }

        int i(String k, int def) {
            try {
                return new java.math.BigDecimal(s(k)).intValue();
            } catch (Exception e) {
                return def;
            }
        }

        /** The caller; fails with GW.301 when the call carries no known token. */
        Map<String, Object> user() {
            if (user == null) {
                throw new Fail("GW.301", "登录已失效，请重新登录");
            }
            return user;
        }

        String uid() {
            return (String) user().get("userId");
        }

        String phone() {
            return (String) user().get("userName");
        }
    }

    /** Paths that answer without a login. */
    static final Set<String> OPEN = Set.of("user/login", "user/verifyCodeLogin", "user/register", "user/regCheck",
            "user/resetpwd", "user/querymht", "user/logout", "app/check", "appMenu/queryAppMenu", "appMenu/screen", "dict/getCity",
            "dict/getLevelArea", "dict/getAll", "bin/parse", "msr/loadkey", "txn/acknowledgeTxn");

    private final Map<String, Handler> handlers = new HashMap<>();
    private final Store store;
    private HttpServer http;
    private int downPort;

    private StubServer(Store store) {
        this.store = store;
        UserApi.register(handlers, store);
        CardApi.register(handlers, store);
        PayApi.register(handlers, store);
        MchtApi.register(handlers, store);
        TxnApi.register(handlers, store);
        Files.register(handlers, store);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = start(port);
        System.out.println("stub server on http://127.0.0.1:" + s.port() + "/");
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(new Store(Store.loadData()));
        s.listen(port);
        return s;
    }

    private void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Takes the server off its port, so that the app finds it down, or (false) puts it back there with its store. */
    public void setDown(boolean down) throws IOException {
        if (down) {
            downPort = port();
            http.stop(0);
        } else {
            listen(downPort);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Replaces one entry of the fixed data (data.json) with the given JSON, e.g. the splash ad for a test. */
    public void putData(String key, String json) {
        synchronized (store) {
            store.data.put(key, Json.parse(json));
        }
    }

    /** The last SMS code made for the phone, or null. */
    public String smsCode(String phone) {
        synchronized (store) {
            return store.smsCode(phone);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            String host = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            if (path.startsWith("/gateway/api/")) {
                api(ex, path.substring("/gateway/api/".length()), body, host);
            } else if (path.startsWith("/external-blob")) {
                Files.blob(ex, store, body);
            } else if (path.startsWith("/page/")) {
                send(ex, 200, "text/html; charset=utf-8", Files.page(path.substring(6), store, host).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/qr/")) {
                send(ex, 200, "text/html; charset=utf-8", Files.page("qr", store, host).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", Files.png(path));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    @SuppressWarnings("unchecked")
    private void api(HttpExchange ex, String path, byte[] body, String host) throws IOException {
        Req r = new Req();
        r.host = host;
        Object parsed = Json.parseLenient(new String(body, StandardCharsets.UTF_8));
        if (parsed instanceof Map) {
            r.p.putAll((Map<String, Object>) parsed);
        }
        r.p.putAll(query(ex.getRequestURI().getRawQuery()));
        Object auth = Json.parseLenient(ex.getRequestHeaders().getFirst("Authorization"));
        if (auth instanceof Map) {
            r.token = (String) ((Map<String, Object>) auth).get("tokenId");
        }
        Map<String, Object> env = new LinkedHashMap<>();
        String out;
        synchronized (store) {
            r.user = store.userByToken(r.token);
            Handler h = handlers.get(path);
            try {
                if (h == null) {
                    throw new Fail("GW.404", "暂不支持此服务:" + path);
                }
                if (r.user == null && !OPEN.contains(path) && !path.startsWith("dynamiccode/")) {
                    throw new Fail("GW.301", "登录已失效，请重新登录");
                }
                if (!OPEN.contains(path) && store.pending.contains(r.token) && !Set.of("user/active", "dynamiccode/send", "user/logout").contains(path)) {
                    throw new Fail("GW.301", "新设备登录，请先完成短信验证");
                }
                Object data = h.run(r);
                env.put("code", "0000");
                env.put("errMsg", "成功");
                env.put("data", data == null ? "" : data instanceof String ? data : Json.write(data));
            } catch (Fail f) {
                env.put("code", f.code);
                env.put("errMsg", f.getMessage());
                env.put("data", "");
            } catch (Exception e) {
                e.printStackTrace();
                env.put("code", "SYS.001");
                env.put("errMsg", "系统繁忙，请稍后重试");
                env.put("data", "");
            }
            out = Json.write(env);
        }
        System.out.println(ex.getRequestMethod() + " " + path + " -> " + env.get("code")
                + ("0000".equals(env.get("code")) ? "" : " " + env.get("errMsg")));
        send(ex, 200, "application/json; charset=utf-8", out.getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, Object> query(String raw) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) {
                    m.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return m;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** Ordered map from key/value pairs; null values are left out. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k + 1 < kv.length; k += 2) {
            if (kv[k + 1] != null) {
                m.put((String) kv[k], kv[k + 1]);
            }
        }
        return m;
    }

    /** One page of a list, from curPageNo/pageNo (1-based) and pageSize in the request. */
    static <T> List<T> page(List<T> all, Req r) {
        int size = r.i("pageSize", 0);
        int no = r.i("curPageNo", r.i("pageNo", 1));
        if (size <= 0) {
            return all;
        }
        int from = Math.max(0, (no - 1) * size);
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + size));
    }
}
