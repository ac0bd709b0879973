package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.StubServer.Handler;
import static server.StubServer.m;

/**
 * Stand-in server files: the upload token (file/auth), the external blob (multipart upload of
 * file-0, file-1 ... kept in memory, served back by id), the small HTML pages and plain icons.
 */
final class Files {

    private Files() {
    }

    static void register(Map<String, Handler> h, Store s) {
        h.put("file/auth", r -> {
            String token = s.hex(24);
            s.t("uploadTokens").add(m("token", token, "userId", r.uid(), "items", r.p.get("items"), "time", System.currentTimeMillis()));
            return token;
        });
    }

    /** POST stores the multipart parts and answers {"ids":[{"id":..}]}; GET serves a stored file by id. */
    @SuppressWarnings("unchecked")
    static void blob(HttpExchange ex, Store s, byte[] body) throws IOException {
        String raw = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
        // the app appends "filecount=N&type=T" straight after the token id
        Map<String, Object> q = StubServer.query(raw.replace("filecount=", "&filecount="));
        if ("GET".equals(ex.getRequestMethod())) {
            byte[] file;
            synchronized (s) {
                file = s.files.get(String.valueOf(q.get("id")));
            }
            if (file == null) {
                StubServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                boolean png = file.length > 3 && file[1] == 'P' && file[2] == 'N' && file[3] == 'G';
                StubServer.send(ex, 200, png ? "image/png" : "image/jpeg", file);
            }
            return;
        }
        List<Object> ids = new ArrayList<>();
        String out;
        synchronized (s) {
            boolean allowed = s.find("uploadTokens", "token", q.get("token-id")) != null;
            Object auth = Json.parseLenient(ex.getRequestHeaders().getFirst("Authorization"));
            if (auth instanceof Map && s.userByToken((String) ((Map<String, Object>) auth).get("tokenId")) != null) {
                allowed = true;
            }
            if (!allowed) {
                StubServer.send(ex, 403, "application/json; charset=utf-8", "{\"code\":\"GW.301\",\"errMsg\":\"上传凭证无效\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            for (byte[] part : parts(ex.getRequestHeaders().getFirst("Content-Type"), body)) {
                String id = s.hex(16);
                s.files.put(id, part);
                ids.add(m("id", id));
            }
            out = Json.write(m("code", "0000", "ids", ids));
        }
        System.out.println("POST external-blob -> " + ids.size() + " file(s)");
        StubServer.send(ex, 200, "application/json; charset=utf-8", out.getBytes(StandardCharsets.UTF_8));
    }

    /** The file parts of a multipart body, or the whole body when it is not multipart. */
    static List<byte[]> parts(String type, byte[] body) {
        List<byte[]> out = new ArrayList<>();
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            if (body.length > 0) {
                out.add(body);
            }
            return out;
        }
        byte[] mark = ("--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, mark, 0);
        while (pos >= 0) {
            int start = pos + mark.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, mark, start);
            if (head < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, head - start, StandardCharsets.ISO_8859_1);
            int end = next - 2;
            if (headers.contains("filename=") || headers.contains("name=\"file")) {
                byte[] part = new byte[Math.max(0, end - head - 4)];
                System.arraycopy(body, head + 4, part, 0, part.length);
                out.add(part);
            }
            pos = next;
        }
        return out;
    }

    static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** A plain page: the title and text that data.json gives for its name, or a generic one. */
    static String page(String name, Store s, String host) {
        String key = name.replace(".html", "").replaceAll(".*/", "").trim();
        Map<String, Object> page = Store.map(Store.map(s.data.get("pages")).get(key));
        String title = (String) page.getOrDefault("title", key);
        String body = ((String) page.getOrDefault("body", "<p>" + title + "</p>")).replace("{host}", host);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body
                + "<script>function callApp(endpoint,params){bridgeHandler.postMessage(JSON.stringify({endpoint:endpoint,id:1,params:params}));}</script>"
                + "</body></html>";
    }

    /** A small square PNG icon in a colour taken from the path. */
    static byte[] png(String path) throws IOException {
        int size = 48;
        int[] palette = {0x3F7FD6, 0x2E8B57, 0xE8590C, 0xC7000B, 0x7B61FF, 0x0E9AA7};
        int rgb = palette[Math.floorMod(path.hashCode(), palette.length)];
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(rgb >> 16 & 0xff);
                raw.write(rgb >> 8 & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", java.nio.ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).put((byte) 0)
                .put((byte) 0).put((byte) 0).array());
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (java.util.zip.DeflaterOutputStream d = new java.util.zip.DeflaterOutputStream(z)) {
            d.write(raw.toByteArray());
        }
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        crc.update(t);
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
