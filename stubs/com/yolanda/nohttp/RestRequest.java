/* Stands in for NoHttp 1.0.0 (com.yolanda.nohttp), which no Maven repository serves: only the members the app calls. */
package com.yolanda.nohttp;

import com.yolanda.nohttp.error.ClientError;
import com.yolanda.nohttp.error.NetworkError;
import com.yolanda.nohttp.error.ServerError;
import com.yolanda.nohttp.error.TimeoutError;
import com.yolanda.nohttp.error.UnKnownHostError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * A request sent with HttpURLConnection; subclasses parse the answer's bytes.
 */
public abstract class RestRequest<T> implements Request<T> {

    private static final String BOUNDARY = "--NoHttpBoundary" + Long.toHexString(System.currentTimeMillis());

    private final String url;

    private final RequestMethod requestMethod;

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    private final Map<String, Binary> binaries = new LinkedHashMap<String, Binary>();

    private final List<String[]> headers = new ArrayList<String[]>();

    private String requestBody;

    private SSLSocketFactory sslSocketFactory;

    private int connectTimeout = 10 * 1000;

    private int readTimeout = 10 * 1000;

    private volatile boolean canceled;

    private volatile HttpURLConnection connection;

    private Object cancelSign;

    public RestRequest(String url, RequestMethod requestMethod) {
        this.url = url;
        this.requestMethod = requestMethod;
    }

    @Override
    public void add(Map<String, String> params) {
        this.params.putAll(params);
    }

    @Override
    public void add(String key, Binary binary) {
        binaries.put(key, binary);
    }

    @Override
    public void addHeader(String key, String value) {
        headers.add(new String[]{key, value});
    }

    @Override
    public void setRequestBody(String requestBody) {
        this.requestBody = requestBody;
    }

    @Override
    public void setSSLSocketFactory(SSLSocketFactory socketFactory) {
        this.sslSocketFactory = socketFactory;
    }

    @Override
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    @Override
    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    @Override
    public String url() {
        return url;
    }

    @Override
    public void cancel(boolean cancel) {
        canceled = cancel;
        HttpURLConnection running = connection;
        if (cancel && running != null) {
            running.disconnect();
        }
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public void setCancelSign(Object sign) {
        this.cancelSign = sign;
    }

    @Override
    public void cancelBySign(Object sign) {
        if (cancelSign == sign) {
            cancel(true);
        }
    }

    /**
     * Content-Type of the body: multipart with files, else a url-encoded form.
     */
    public String getContentType() {
        if (!binaries.isEmpty()) {
            return "multipart/form-data; boundary=" + BOUNDARY;
        }
        return "application/x-www-form-urlencoded; charset=utf-8";
    }

    /**
     * Value of the Accept header.
     */
    public String getAccept() {
        return "*/*";
    }

    /**
     * Turns the answer's body into the result.
     */
    public abstract T parseResponse(String url, Headers headers, byte[] responseBody);

    /**
     * Sends the request and reads the answer on the calling thread.
     */
    Response<T> execute() {
        long start = System.currentTimeMillis();
        int responseCode = -1;
        String requestUrl = url;
        try {
            if (requestMethod == RequestMethod.GET && !params.isEmpty()) {
                requestUrl = url + (url.contains("?") ? "&" : "?") + encodeParams();
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(requestUrl).openConnection();
            connection = conn;
            if (canceled) {
                throw new IOException("canceled");
            }
            if (conn instanceof HttpsURLConnection && sslSocketFactory != null) {
                ((HttpsURLConnection) conn).setSSLSocketFactory(sslSocketFactory);
            }
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setRequestMethod(requestMethod.name());
            conn.setRequestProperty("Accept", getAccept());
            for (String[] header : headers) {
                conn.addRequestProperty(header[0], header[1]);
            }
            if (requestMethod == RequestMethod.POST) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", getContentType());
                OutputStream out = conn.getOutputStream();
                try {
                    writeBody(out);
                } finally {
                    out.close();
                }
            }
            responseCode = conn.getResponseCode();
            byte[] body = readBody(responseCode >= 400 ? conn.getErrorStream() : conn.getInputStream());
            Headers responseHeaders = new Headers(conn.getHeaderFields());
            conn.disconnect();
            long millis = System.currentTimeMillis() - start;
            if (responseCode >= 500) {
                return new Response<T>(requestUrl, responseCode, null, new ServerError("server error " + responseCode), millis);
            } else if (responseCode >= 400) {
                return new Response<T>(requestUrl, responseCode, null, new ClientError("client error " + responseCode), millis);
            }
            return new Response<T>(requestUrl, responseCode, parseResponse(requestUrl, responseHeaders, body), null, millis);
        } catch (SocketTimeoutException e) {
            return failure(requestUrl, responseCode, new TimeoutError(e.toString()), start);
        } catch (UnknownHostException e) {
            return failure(requestUrl, responseCode, new UnKnownHostError(e.toString()), start);
        } catch (IOException e) {
            return failure(requestUrl, responseCode, new NetworkError(e.toString()), start);
        } catch (Exception e) {
            return failure(requestUrl, responseCode, e, start);
        } finally {
            connection = null;
        }
    }

    private Response<T> failure(String requestUrl, int responseCode, Exception exception, long start) {
        return new Response<T>(requestUrl, responseCode, null, exception, System.currentTimeMillis() - start);
    }

    private String encodeParams() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), "utf-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "utf-8"));
        }
        return sb.toString();
    }

    private void writeBody(OutputStream out) throws IOException {
        if (!binaries.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"\r\nContent-Type: text/plain; charset=utf-8\r\n\r\n").getBytes("utf-8"));
                out.write((entry.getValue() == null ? "" : entry.getValue()).getBytes("utf-8"));
                out.write("\r\n".getBytes("utf-8"));
            }
            for (Map.Entry<String, Binary> entry : binaries.entrySet()) {
                Binary binary = entry.getValue();
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"; filename=\"" + binary.getFileName() + "\"\r\nContent-Type: " + binary.getMimeType()
                        + "\r\n\r\n").getBytes("utf-8"));
                binary.onWriteBinary(out);
                out.write("\r\n".getBytes("utf-8"));
            }
            out.write(("--" + BOUNDARY + "--\r\n").getBytes("utf-8"));
        } else if (requestBody != null) {
            out.write(requestBody.getBytes("utf-8"));
        } else if (!params.isEmpty()) {
            out.write(encodeParams().getBytes("utf-8"));
        }
    }

    private static byte[] readBody(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }
}
