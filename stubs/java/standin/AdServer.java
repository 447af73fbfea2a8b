/*
 * Stand-in for the banner ad server (not part of this project). GET /?S=<media id>&... answers the
 * banner settings as XML: an HTML ad naming the media id and linking to /link, with the refresh
 * time (s) and load time (ms) given to the constructor; an empty media id gets an empty ad.
 * GET /link?S=<media id> serves the ad's landing page.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class AdServer {
    private final HttpServer server;
    private final int refreshTime;
    private final int loadTime;

    public AdServer(int port, int refreshTime, int loadTime) throws IOException {
        this.refreshTime = refreshTime;
        this.loadTime = loadTime;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private static String param(String query, String name) throws IOException {
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv[0].equals(name)) return kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
            }
        }
        return "";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String mediaId = param(exchange.getRequestURI().getRawQuery(), "S");
        String path = exchange.getRequestURI().getPath();
        String body;
        String type;
        int status = 200;
        if (path.equals("/")) {
            String html = "";
            if (!mediaId.isEmpty()) {
                String id = URLEncoder.encode(mediaId, "UTF-8");
                html = "<a href=\"" + url("/link?S=" + id + "&age=%%age%%&gen=%%gen%%") + "\">Ad for "
                    + escape(mediaId) + "</a>";
            }
            body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<settings><adHtml>" + escape(html)
                + "</adHtml><refreshTime>" + refreshTime + "</refreshTime><loadTime>" + loadTime
                + "</loadTime></settings>\n";
            type = "text/xml; charset=UTF-8";
        } else if (path.equals("/link")) {
            body = "<html><body>Landing page of " + escape(mediaId) + "</body></html>";
            type = "text/html; charset=UTF-8";
        } else {
            status = 404;
            body = "";
            type = "text/plain";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
