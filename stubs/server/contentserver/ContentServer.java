package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the app's content server (api.example, media.example, content.example and the
 * YouTube thumbnail host), which can't be reached here. It listens on 127.0.0.1 and becomes the
 * JVM's HTTP proxy, so the app's fixed addresses reach it unchanged. Everything it answers is read
 * from the folder it is given (stubs/content):
 * - api.php?wallpaper lists the files in wallpaper/, api.php?jokes the lines of jokes.txt and
 *   api.php?video the lines of videos.txt (type, name, image, link, video_id, tab-separated),
 *   each with its line or file number as id;
 * - any other path is a file below the folder, with a leading /funapp taken off
 *   (/funapp/wallpaper/x and /wallpaper/x are wallpaper/x, /vi/ID/hqdefault.jpg is vi/ID/...).
 */
public class ContentServer {

    private final HttpServer server;
    private final File root;

    public ContentServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        if (path.endsWith("/api.php")) {
            String json = list(exchange.getRequestURI().getQuery());
            body = json == null ? null : json.getBytes(StandardCharsets.UTF_8);
        } else {
            File file = new File(root, path.replaceFirst("^/funapp/", "/"));
            if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            }
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private String list(String kind) throws IOException {
        StringBuilder json = new StringBuilder("{\"fun_app\":[");
        if ("wallpaper".equals(kind)) {
            String[] names = new File(root, "wallpaper").list();
            Arrays.sort(names);
            for (int i = 0; i < names.length; i++) {
                item(json, i, "name", names[i]);
            }
        } else if ("jokes".equals(kind)) {
            List<String> lines = lines("jokes.txt");
            for (int i = 0; i < lines.size(); i++) {
                item(json, i, "joks", lines.get(i));
            }
        } else if ("video".equals(kind)) {
            List<String> lines = lines("videos.txt");
            for (int i = 0; i < lines.size(); i++) {
                String[] f = lines.get(i).split("\t", -1);
                item(json, i, "type", f[0], "name", f[1], "image", f[2], "link", f[3], "video_id", f[4]);
            }
        } else {
            return null;
        }
        return json.append("]}").toString();
    }

    private List<String> lines(String name) throws IOException {
        List<String> lines = Files.readAllLines(new File(root, name).toPath(), StandardCharsets.UTF_8);
        lines.removeIf(String::isEmpty);
        return lines;
    }

    private static void item(StringBuilder json, int index, String... keysAndValues) {
        json.append(index == 0 ? "{" : ",{").append("\"id\":\"").append(index + 1).append('"');
        for (int k = 0; k < keysAndValues.length; k += 2) {
            json.append(",\"").append(keysAndValues[k]).append("\":\"")
                    .append(keysAndValues[k + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        json.append('}');
    }
}
