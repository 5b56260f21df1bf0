// Stand-in for the page server: serves <pagesDir>/<name>.txt over plain HTTP; lists POSTed form fields.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class PageServer {

    public static void main(String[] args) throws IOException {
        File dir = new File(args[0]);
        for (int i = 1; i < args.length; i++) {
            HttpServer s = start(dir, Integer.parseInt(args[i]));
            System.out.println("Serving " + dir + " on port " + s.getAddress().getPort());
        }
    }

    public static HttpServer start(final File pagesDir, int port) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress(port), 0);
        s.createContext("/", ex -> {
            try {
                handle(pagesDir, ex);
            } finally {
                ex.close();
            }
        });
        s.start();
        return s;
    }

    static void handle(File dir, HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.equals("/") ? "index" : path.substring(1);
        File f = new File(dir, name + ".txt");
        boolean bad = name.contains("..") || name.contains("/");
        byte[] body = readAll(ex.getRequestBody());
        if ("POST".equals(ex.getRequestMethod())) {
            List<String[]> fields = parse(ex.getRequestHeaders().getFirst("Content-Type"), body);
            StringBuilder sb = new StringBuilder();
            for (String[] kv : fields) {
                System.out.println("POST " + path + " " + kv[0] + "=" + kv[1]);
                sb.append("<br/>").append(esc(kv[0])).append(": ").append(esc(kv[1]));
            }
            if (bad || !f.isFile()) {
                send(ex, 200, "<page title=\"Received\"><p>Received " + fields.size()
                        + " fields" + sb + "</p><a href=\"/\">Back to start</a></page>");
                return;
            }
        }
        if (bad || !f.isFile()) {
            send(ex, 404, "Not found: " + path);
            return;
        }
        reply(ex, 200, Files.readAllBytes(f.toPath()));
    }

    static List<String[]> parse(String type, byte[] body) {
        List<String[]> out = new ArrayList<String[]>();
        // The boundary is a parameter of the media type: it follows a ';'.
        java.util.regex.Matcher m = type == null ? null
                : java.util.regex.Pattern.compile(";\\s*boundary=\"?([^\";\\s]+)").matcher(type);
        if (m == null || !m.find()) return out;
        String boundary = "--" + m.group(1);
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String[] parts = all.split(java.util.regex.Pattern.quote(boundary), -1);
        for (int i = 1; i < parts.length; i++) {
            String p = parts[i];
            if (p.startsWith("--")) break;
            int h = p.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String headers = p.substring(0, h);
            int n = headers.indexOf("name=\"");
            if (n < 0) continue;
            String key = headers.substring(n + 6, headers.indexOf('"', n + 6));
            String val = p.substring(h + 4);
            if (val.endsWith("\r\n")) val = val.substring(0, val.length() - 2);
            out.add(new String[] {utf8(key), utf8(val)});
        }
        return out;
    }

    static String utf8(String latin1) {
        return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int code, String text) throws IOException {
        reply(ex, code, text.getBytes(StandardCharsets.UTF_8));
    }

    static void reply(HttpExchange ex, int code, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
    }
}
