/*
 * Uploads form fields and files in one multipart/form-data POST over HttpURLConnection. post
 * writes every text field first, then every file, each as a part opened by the boundary. It then
 * closes the body with the end boundary and reads the answer, and copy streams both the file
 * contents and the answer. The connection is disconnected whether the call returns or throws.
 */
package com.lanvirel.android.smarthome.house.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.UUID;

/**
 * 文件上传: one multipart/form-data POST with text fields and files. Blocks, so callers run it off
 * the main thread.
 */
public class PostFile {

    /**
     * Multipart lines end with CRLF, as the format requires.
     */
    private static final String LINE_END = "\r\n";
    /**
     * Applied to both connecting and reading, so a slow server fails after 30 seconds of waiting
     * at either stage.
     */
    private static final int TIME_OUT = 30 * 1000;

    /**
     * Each file goes as a part named by its key. Returns the server's answer; an answer other than
     * 2xx throws.
     */
    public static String post(String url, Map<String, String> params, Map<String, File> files) throws IOException {
        // Random for each request, so the boundary is unlikely to appear inside a file's bytes.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIME_OUT);
        conn.setReadTimeout(TIME_OUT);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try {
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Parts follow the map's iteration order, and values are written as UTF-8
                    // text.
                    out.write(("--" + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                            + "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
                            + entry.getValue() + LINE_END).getBytes("UTF-8"));
                }
            }
            if (files != null) {
                for (Map.Entry<String, File> entry : files.entrySet()) {
                    File file = entry.getValue();
                    // The type is guessed from the file name's extension, as for "a.png"; unknown
                    // names fall back to application/octet-stream.
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    out.write(("--" + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                            + "Content-Type: " + (type == null ? "application/octet-stream" : type) + LINE_END
                            + LINE_END).getBytes("UTF-8"));
                    InputStream in = new FileInputStream(file);
                    try {
                        copy(in, out);
                    } finally {
                        in.close();
                    }
                    // The CRLF after the content separates it from the next boundary line.
                    out.write(LINE_END.getBytes("UTF-8"));
                }
            }
            // The trailing "--" marks the last part and ends the multipart body.
            out.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
            out.flush();
            // Sends the request and waits for the status; for a 404, code / 100 is 4, so the call
            // throws.
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("upload answered HTTP " + code);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = conn.getInputStream();
            try {
                copy(in, body);
            } finally {
                in.close();
            }
            // The answer is read as UTF-8, whatever charset the server names.
            return body.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Copies 8 KB at a time until the end of the stream; neither stream is closed here.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
