/*
 * Posts a form to a URL on a pooled worker thread, parses the body as JSON and hands the result to
 * the main looper. Transport and parsing sit in one try block. A timeout, an HTTP error status
 * (for which getInputStream throws) and a body that is not JSON all end up as the same failure
 * object. send always issues a POST.
 */
package cn.bravoto.framework.util;

import android.os.Handler;
import android.os.Looper;

import cn.bravoto.framework.utils.http.IHttpRequestJsonCallBack;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a request to the SDK server off the main thread and hands the JSON reply to the callback
 * on the main thread. A network or parse failure arrives as {"state":0,"message":...}.
 */
public class DWHttpApi {

    public enum ProxySdkHttpMethod {
        POST
    }

    /**
     * In milliseconds. It is applied separately to the connect and to each read, so one call can
     * wait well beyond 15 seconds in total.
     */
    private static final int TIMEOUT = 15000;

    /**
     * Posts params as a UTF-8 form (application/x-www-form-urlencoded); null values are left out.
     */
    public void send(ProxySdkHttpMethod method, final String url, final Map<String, String> params, final IHttpRequestJsonCallBack callBack) {
        // Created on the calling thread but bound to the main looper, so send can be called from
        // any thread and the reply still arrives on the main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject reply;
                try {
                    reply = new JSONObject(post(url, params));
                } catch (Exception e) {
                    DWLogUtil.e("DWHttpApi " + url, e);
                    reply = new JSONObject();
                    try {
                        reply.put("state", 0);
                        // Holds the exception's toString, which gives its class name followed by
                        // its message.
                        reply.put("message", e.toString());
                    } catch (JSONException ignored) {
                    }
                }
                // Copied into a final local because the inner Runnable can only capture final
                // variables.
                final JSONObject data = reply;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback is allowed: the request still runs and its reply is
                        // simply dropped.
                        if (callBack != null) {
                            callBack.callBack(data);
                        }
                    }
                });
            }
        });
    }

    private static String post(String url, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    continue; // left out, as createSign leaves it out of the sign
                }
                if (form.length() > 0) {
                    form.append('&');
                }
                // URLEncoder turns spaces into plus signs. For example, {name: "a b", x: null}
                // becomes name=a+b, with x left out.
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        byte[] body = form.toString().getBytes("UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Sends a Content-Length header and streams the body without buffering; the length
            // must equal the bytes written below, so body is built in full first.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            // Decoded as UTF-8 whatever charset the server declares.
            return buffer.toString("UTF-8");
        } finally {
            // Runs on both success and failure, releasing the connection after every call.
            conn.disconnect();
        }
    }
}
