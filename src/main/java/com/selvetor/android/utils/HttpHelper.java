/*
 * Performs HTTP requests and returns the response body as UTF-8 text. It sends JSON POSTs and
 * query-string GETs to a base and operation that the caller gives, and form POSTs for account
 * operations against WsContants.CS_URL. Every path ends in request, which sets the timeouts,
 * connects, writes an optional body and reads the whole reply. A shared CookieManager, installed
 * as the default handler when the class loads, keeps cookies across connections.
 */
package com.selvetor.android.utils;

import com.selvetor.android.config.WsContants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * HTTP访问：WebService（JSON，结果在"d"中）与账户接口（表单）。
 * 连接超时返回"ConnectTimeout"，读取超时返回"SocketTimeout"，其它失败返回null。
 */
public class HttpHelper {

    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 15000;
    // 保存登录会话的Cookie
    private static final CookieManager COOKIE_MANAGER = new CookieManager();

    static {
        // Runs once when the class loads. From then on every HttpURLConnection in the process uses
        // this cookie store, not only the ones made by this class.
        CookieHandler.setDefault(COOKIE_MANAGER);
    }

    // POST JSON 到 url + op
    public static String getJsonString(String url, String op, Map<String, String> params) {
        JSONObject json = new JSONObject();
        try {
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // Null values are left out of the JSON instead of being sent as null.
                    if (e.getValue() != null) {
                        json.put(e.getKey(), e.getValue());
                    }
                }
            }
        } catch (Exception e) {
            // An error while building the object, such as a null key, returns null without sending
            // any request.
            return null;
        }
        return request(url + op, "POST", "application/json; charset=utf-8", json.toString());
    }

    // GET url + op?query
    public static String getString(String url, String op, Map<String, String> params) {
        String query = encodeForm(params);
        // The "?" is added only when at least one parameter has a value. {"tsn":"A1"} gives
        // op?tsn=A1, while an empty or all-null map gives op alone.
        return request(url + op + (query.isEmpty() ? "" : "?" + query), "GET", null, null);
    }

    // 注册
    public static String register(String phone, String password) {
        return postForm(WsContants.REGISTER_PHONE_USER, "phone", phone, "password", password);
    }

    // 获取注册验证码
    public static String GetPhoneVerificationCode(String phone) {
        return postForm(WsContants.GETPHONE_VERIFICATION_CODE, "phone", phone);
    }

    // 找回密码验证码
    public static String SMSBackPassword(String phone) {
        return postForm("SMSBackPassword", "phone", phone);
    }

    // 设置新密码
    public static String UpdatePassword(String phone, String password) {
        return postForm(WsContants.UPDATE_PASSWORD, "phone", phone, "password", password);
    }

    // 亲人邀请码
    public static String GetPhoneKinsfolkCode(String phone) {
        return postForm("GetPhoneKinsfolkCode", "phone", phone);
    }

    // 天气（返回"d"的内容）
    public static String Gteweath(String city) {
        HashMap<String, String> params = new HashMap<String, String>(1);
        params.put("city", city);
        return WsUtils.HttpGetString(WsContants.GETWEATHWE, params);
    }

    private static String postForm(String op, String... keyValues) {
        Map<String, String> params = new HashMap<String, String>();
        // Reads the arguments as key, value pairs. A trailing key with no value is dropped:
        // ("phone","P","x") sends only phone=P.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return request(WsContants.CS_URL + "/" + op, "POST",
                "application/x-www-form-urlencoded; charset=utf-8", encodeForm(params));
    }

    private static String encodeForm(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Null values are skipped, so they add neither a pair nor an '&'.
                if (e.getValue() == null) {
                    continue;
                }
                // '&' goes before every pair except the first, giving a=1&b=2.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                try {
                    sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(e.getValue(), "UTF-8"));
                } catch (UnsupportedEncodingException ex) {
                    // The Java platform must support UTF-8, so this branch is not reached in
                    // practice.
                    throw new IllegalStateException(ex);
                }
            }
        }
        return sb.toString();
    }

    private static String request(String address, String method, String contentType, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(address).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod(method);
            if (contentType != null) {
                conn.setRequestProperty("Content-Type", contentType);
            }
            if (body != null) {
                // Output has to be enabled before connect, so that the body can be written
                // afterwards.
                conn.setDoOutput(true);
            }
            // The connect step is wrapped on its own so that its timeout can be told apart from a
            // read timeout below.
            try {
                conn.connect();
            } catch (SocketTimeoutException e) {
                return "ConnectTimeout";
            }
            try {
                if (body != null) {
                    OutputStream out = conn.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                }
                // An error status of 400 or above makes getInputStream throw. That exception falls
                // to the outer catch, which returns null.
                return readAll(conn.getInputStream());
            } catch (SocketTimeoutException e) {
                return "SocketTimeout";
            }
        } catch (Exception e) {
            return null;
        } finally {
            // Disconnect runs on every return path, including the timeout markers and null.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) != -1) {
            buf.write(b, 0, n);
        }
        in.close();
        // All bytes are collected before decoding, so multi-byte UTF-8 characters split across
        // reads stay intact.
        return buf.toString("UTF-8");
    }
}
