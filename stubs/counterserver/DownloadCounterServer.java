// Stand-in for the download counter service (update_download_service.php) that the app posts to
// on its first start: a small HTTP server on localhost that counts the downloads of each package.
package counterserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class DownloadCounterServer {
    public static final int SUCCESS = 1;
    public static final int REFUSED = 0;

    private final HttpServer server;
    private final Map<String, Integer> downloads = new HashMap<>();

    /**
     * Listens on the loopback address; port 0 takes a free one.
     */
    public DownloadCounterServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/update_download_service.php", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * The base URL the app's Download_api setting takes.
     */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public synchronized int getDownloads(String packageName) {
        return downloads.getOrDefault(packageName, 0);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = REFUSED;
        if ("POST".equals(exchange.getRequestMethod())) {
            Map<String, String> form = parseForm(exchange.getRequestBody());
            String apiKey = form.get("api_key");
            String packageName = form.get("package_name");
            if (apiKey != null && !apiKey.isEmpty() && packageName != null && !packageName.isEmpty()) {
                synchronized (this) {
                    downloads.merge(packageName, 1, Integer::sum);
                }
                code = SUCCESS;
            }
        }
        byte[] body = ("{\"response_code\":" + code + "}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(InputStream in) throws IOException {
        Map<String, String> form = new HashMap<>();
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
