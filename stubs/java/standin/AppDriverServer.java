/*
 * Stand-in for the AppDriver ad server (not part of this project), on this machine. It takes the
 * session log, POST <server>/r with one form field "data" per session, keeps the fields it
 * received and answers {"ip": the caller's address}; and it serves the promotion page
 * (GET <server>/promotion) whose links use appdriver://, appdrivers:// and command://exit.
 * Other paths answer 404.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class AppDriverServer {
    private final HttpServer server;
    private final List<String> received = new ArrayList<>();
    private final List<String> pageQueries = new ArrayList<>();

    public AppDriverServer(int port) throws IOException {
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

    /** The "data" fields of every session log received, in order. */
    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    /** The query of every promotion page request, decoded. */
    public synchronized List<String> pageQueries() {
        return new ArrayList<>(pageQueries);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        int status = 200;
        String body;
        if (method.equals("POST") && path.equals("/r")) {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                for (String pair : form.split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (kv.length == 2 && URLDecoder.decode(kv[0], "UTF-8").equals("data"))
                        received.add(URLDecoder.decode(kv[1], "UTF-8"));
                }
            }
            body = "{\"ip\":\"" + exchange.getRemoteAddress().getAddress().getHostAddress() + "\"}";
        } else if (method.equals("GET") && path.equals("/promotion")) {
            synchronized (this) {
                pageQueries.add(exchange.getRequestURI().getQuery());
            }
            String host = exchange.getRequestHeaders().getFirst("Host");
            body = "<html><body><h1>Promotion</h1>\n"
                + "<a href=\"appdriver://" + host + "/offer/1\">Offer 1</a>\n"
                + "<a href=\"appdrivers://" + host + "/offer/2\">Offer 2</a>\n"
                + "<a href=\"command://exit\">Close</a>\n</body></html>";
        } else {
            status = 404;
            body = "";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", path.equals("/r") ? "application/json" : "text/html; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
