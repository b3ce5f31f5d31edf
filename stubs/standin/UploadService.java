/*
 * Stands in for the file servers the app uploads to (multipart POST): /upload/image for the user's
 * avatar and the framework's photos (answers data.imgUrl), /upload/share for the photos a
 * third-party page takes (answers data as a list of URLs). Each file part is kept under upload/ and
 * served back at /upload/files/<name>. Point upload.image.url, upload.share.url and the platform's
 * uploadUserImgHttpsUrl at them.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.UUID;

public class UploadService implements HttpHandler {

    private final File dir;

    public UploadService(File dataDir) {
        dir = new File(dataDir, "upload");
        dir.mkdirs();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = null;
        if (path.startsWith("/upload/files/")) {
            File file = new File(dir, new File(path).getName());
            body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        } else if ((path.equals("/upload/image") || path.equals("/upload/share"))
                && type != null && type.contains("boundary=")) {
            JsonArray urls = store(Smart360Service.read(ex.getRequestBody()),
                    type.substring(type.indexOf("boundary=") + 9), "http://" + ex.getRequestHeaders().getFirst("Host"));
            JsonObject reply = new JsonObject();
            reply.addProperty("resultCode", urls.size() > 0 ? "1" : "0");
            reply.addProperty("resultMsg", urls.size() > 0 ? "success" : "no file");
            if (path.equals("/upload/share")) {
                reply.add("data", urls);
            } else {
                JsonObject data = new JsonObject();
                data.addProperty("imgUrl", urls.size() > 0 ? urls.get(0).getAsString() : "");
                reply.add("data", data);
            }
            body = reply.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
        try (OutputStream out = ex.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    /** Keeps each part that has a filename; returns the URLs they are served at. */
    private JsonArray store(byte[] body, String boundary, String base) throws IOException {
        JsonArray urls = new JsonArray();
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] all = new byte[body.length + 2];
        all[0] = '\r';
        all[1] = '\n';
        System.arraycopy(body, 0, all, 2, body.length);
        int start = indexOf(all, delimiter, 0);
        while (start >= 0) {
            int headStart = start + delimiter.length + 2;
            int next = indexOf(all, delimiter, headStart);
            int headEnd = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(all, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            int at = head.indexOf("filename=\"");
            if (at >= 0) {
                String name = new File(head.substring(at + 10, head.indexOf('"', at + 10))).getName();
                String stored = UUID.randomUUID().toString().substring(0, 8) + "-" + name;
                Files.write(new File(dir, stored).toPath(), Arrays.copyOfRange(all, headEnd + 4, next));
                urls.add(base + "/upload/files/" + stored);
            }
            start = next;
        }
        return urls;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
