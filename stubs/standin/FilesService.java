/*
 * Stands in for the file host that the catalogue's download addresses name (device plugins, the H5
 * framework, pictures): serves the files of one folder under /files/, with byte ranges as
 * downloaders ask for them. The folder is the setting standin.files (stubs/standin/files).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FilesService implements HttpHandler {

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final File dir;

    public FilesService(File dir) {
        this.dir = dir;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        File file = new File(dir, name);
        if (name.isEmpty() || name.contains("..") || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        long length = file.length();
        long from = 0;
        long to = length - 1;
        int code = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range);
        if (m != null && m.matches()) {
            from = Long.parseLong(m.group(1));
            if (!m.group(2).isEmpty()) {
                to = Math.min(to, Long.parseLong(m.group(2)));
            }
            if (from > to) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                exchange.sendResponseHeaders(416, -1);
                exchange.close();
                return;
            }
            code = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        long count = to - from + 1;
        exchange.sendResponseHeaders(code, head ? -1 : (count == 0 ? -1 : count));
        if (!head && count > 0) {
            try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
                in.seek(from);
                byte[] buffer = new byte[8192];
                while (count > 0) {
                    int n = in.read(buffer, 0, (int) Math.min(buffer.length, count));
                    if (n < 0) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    count -= n;
                }
            }
        }
        exchange.close();
    }
}
