/*
 * Posts text fields and files to a URL as one multipart/form-data request and returns the reply
 * body. sendFile writes each entry of params as a plain part, then each entry of files as a part
 * carrying the file name and its raw bytes, then the closing delimiter. All parts share the fixed
 * BOUNDARY and CRLF line ends. Any exception is turned into its string form.
 */
package com.selvetor.android.utils;

import java.io.OutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 以multipart/form-data上传文件，返回服务器应答（失败时为错误信息，不为null）。
 */
public class HttpUpLoadFile {

    /**
     * Must not occur inside any part's content, or the receiver splits the body there. Each part
     * opens with "--" + BOUNDARY, and the body ends with "--" + BOUNDARY + "--".
     */
    private static final String BOUNDARY = "----SelvetorFormBoundary7MA4YWxkTrZu0gW";
    /**
     * Multipart headers and delimiters need CRLF, not a bare newline.
     */
    private static final String LINE_END = "\r\n";

    public static String sendFile(String url, Map<String, String> params, Map<String, File> files) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            // Request settings must all be made before the output stream is opened.
            OutputStream out = conn.getOutputStream();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // Text part layout: delimiter line, a disposition header naming the field, one
                    // blank line, then the UTF-8 value and CRLF.
                    out.write(("--" + BOUNDARY + LINE_END
                            + "Content-Disposition: form-data; name=\"" + e.getKey() + "\"" + LINE_END + LINE_END
                            + e.getValue() + LINE_END).getBytes("UTF-8"));
                }
            }
            if (files != null) {
                for (Map.Entry<String, File> e : files.entrySet()) {
                    out.write(("--" + BOUNDARY + LINE_END
                            + "Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
                            + e.getValue().getName() + "\"" + LINE_END
                            + "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
                    // Copies the file in 4096-byte chunks, so a large file is never held in memory
                    // at once.
                    InputStream in = new FileInputStream(e.getValue());
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                    in.close();
                    // This CRLF ends the file part before the next delimiter or the closing one.
                    out.write(LINE_END.getBytes("UTF-8"));
                }
            }
            out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
            // Closing the stream completes the body. getInputStream then waits for the response
            // and throws on an HTTP status of 400 or above, which the catch turns into that
            // exception's text.
            out.close();
            return HttpHelper.readAll(conn.getInputStream());
        } catch (Exception e) {
            return String.valueOf(e);
        } finally {
            if (conn != null) {
                // Runs on success and on failure alike.
                conn.disconnect();
            }
        }
    }
}
