// Stand-in for the notes-api server (https://notes-api.example) that dl_file downloads from:
// get_ad_status.php?id=<id> serves <data>/<id>/ad_status.csv,
// get_holiday_csv.php?id=<id>&lang=<lang> serves <data>/<id>/<lang>/holiday.csv.
// It listens on 127.0.0.1 only; the app reaches it through the system property notes_api_url.
package notes_api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class NotesApiServer {
    private final File dataDir;
    private final HttpServer server;

    public NotesApiServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/get_ad_status.php", ex -> serve(ex, "ad_status.csv", false));
        server.createContext("/get_holiday_csv.php", ex -> serve(ex, "holiday.csv", true));
    }

    // 起動してベース URL (http://127.0.0.1:<port>) を返す
    public String start() {
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange ex, String csvName, boolean byLang) throws IOException {
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        String id = query.get("id");
        String lang = query.get("lang");
        File file = null;
        if (id != null && (!byLang || lang != null)) {
            File idDir = new File(dataDir, id);
            file = new File(byLang ? new File(idDir, lang) : idDir, csvName);
        }
        if (file == null || !file.isFile()) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        ex.getResponseHeaders().set("Content-Type", "text/csv; charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }
}
