package dataserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

/**
 * Stands in for the data server that BiroboxDataAccessor calls (BiroboxDataAccessor.ADDRESS, set by
 * the system property "birobox.address"). A file store with one folder per user under a root
 * folder, the folder named by the apiKey "username_password". Files are kept as UTF-8 text; on the
 * wire get and post carry base64 of Cp1250 bytes, the touchscreen is sent as plain UTF-8 text.
 * Calls (under /api/data/, the key URL-encoded): search, get, get/touchscreen, delete, post, each
 * with ?key=&lt;apiKey&gt;/&lt;path&gt;.
 */
public class DataServer {
    static final String NO_USER = "The root directory of this key does not exist";
    static final Charset WIRE = Charset.forName("Cp1250");

    private final File root;
    private final HttpServer server;

    private DataServer(File root, int port) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/data/", this::handle);
        server.start();
    }

    /** Serves the user folders under root on 127.0.0.1:port (0 takes a free port). */
    public static DataServer start(File root, int port) throws IOException {
        return new DataServer(root, port);
    }

    /** The base address the app is pointed at, e.g. "http://127.0.0.1:8080/api/data/". */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/data/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring("/api/data/".length());
        String query = exchange.getRequestURI().getRawQuery();
        String key = URLDecoder.decode(query == null ? "" : query.replaceFirst("^key=", ""), "UTF-8");
        int slash = key.indexOf('/');
        File user = new File(root, slash < 0 ? key : key.substring(0, slash)).getCanonicalFile();
        String path = slash < 0 ? "" : key.substring(slash + 1);
        if (!user.isDirectory() || !root.getCanonicalFile().equals(user.getParentFile())) {
            answer(exchange, 200, NO_USER);
            return;
        }
        File file = new File(user, path).getCanonicalFile();
        if (!file.toPath().startsWith(user.toPath())) {
            answer(exchange, 400, "Bad path");
            return;
        }
        switch (call) {
            case "search": {
                // <path>/<text>: the names in that folder that contain text, as a JSON array
                int cut = path.lastIndexOf('/');
                File folder = new File(user, cut < 0 ? "" : path.substring(0, cut));
                String text = path.substring(cut + 1);
                String[] names = folder.list();
                StringBuilder json = new StringBuilder("[");
                if (names != null) {
                    Arrays.sort(names);
                    for (String name : names) {
                        if (!name.contains(text) || !new File(folder, name).isFile()) continue;
                        if (json.length() > 1) json.append(',');
                        json.append('"').append(name.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
                    }
                }
                answer(exchange, 200, json.append(']').toString());
                break;
            }
            case "get":
                if (!file.isFile()) {
                    answer(exchange, 404, "File not found");
                } else {
                    answer(exchange, 200, Base64.getEncoder().encodeToString(read(file).getBytes(WIRE)));
                }
                break;
            case "get/touchscreen": {
                // the user's file whose name contains "TouchScreen", as plain text; empty when none
                File[] touchscreens = user.listFiles((dir, name) -> name.contains("TouchScreen"));
                answer(exchange, 200, touchscreens == null || touchscreens.length == 0 ? "" : read(touchscreens[0]));
                break;
            }
            case "delete":
                answer(exchange, file.isFile() && file.delete() ? 200 : 404, "");
                break;
            case "post": {
                byte[] body = exchange.getRequestBody().readAllBytes();
                String content = new String(Base64.getMimeDecoder().decode(body), WIRE);
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
                answer(exchange, 200, "");
                break;
            }
            default:
                answer(exchange, 404, "Unknown call " + call);
        }
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs by itself: java -cp target/classes dataserver.DataServer [root folder] [port]. */
    public static void main(String[] args) throws IOException {
        File root = new File(args.length > 0 ? args[0] : "stubs/data-server");
        DataServer server = start(root, args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Data server stand-in for " + root.getAbsolutePath() + " at " + server.address());
    }
}
