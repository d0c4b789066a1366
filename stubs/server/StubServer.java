/*
 * Reads the users file once into a password map and a product-list map, then starts an HTTP server
 * on localhost whose single handler routes each request by path and closes the exchange in a
 * finally block. The library listing is rebuilt on every request from the content folder; its
 * Last-Modified value is the newest of the folder, folio-folder and manifest dates, cut to whole
 * seconds, and a request whose If-Modified-Since is not older gets an empty 304. Sign-in stores a
 * random token against the user in a concurrent map, renewal removes the old token and issues a
 * new one, and entitlements looks the user up by token. Failures come back as a result element
 * whose httpResponseCode attribute repeats the status.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the magazine's library server and its direct-entitlement server, for runs and
 * tests on this machine.
 *
 * Library: GET /library lists the folio folders under the content folder (each one's Folio.xml
 * gives id, title and version; optional productId, free and publicationDate attributes, else
 * "pt.impresa.blitz."+id, not free, and the file's date), with cover.png as preview; GET
 * /content/... serves the files. Entitlement, under /api: SignInWithCredentials (GET parameters or
 * a POSTed credentials document), entitlements and RenewAuthToken, checked against a users file
 * of lines "user=password:productId,productId".
 *
 * Run: java stubs/server/StubServer.java content-dir users-file [port, default 8765]
 */
public class StubServer {

    private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)\\s*=\\s*\"([^\"]*)\"");

    private final File _contentDir;
    private final Map<String, String> _passwords = new HashMap<>();
    private final Map<String, List<String>> _products = new HashMap<>();
    private final Map<String, String> _tokens = new ConcurrentHashMap<>();
    private final HttpServer _server;

    public StubServer(File contentDir, File usersFile, int port) throws IOException {
        _contentDir = contentDir;
        for (String line : Files.readAllLines(usersFile.toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            int equals = line.indexOf('=');
            if (line.isEmpty() || line.startsWith("#") || equals < 0) {
                continue;
            }
            String user = line.substring(0, equals);
            String[] rest = line.substring(equals + 1).split(":", 2);
            _passwords.put(user, rest[0]);
            _products.put(user, rest.length > 1 && !rest[1].isEmpty() ? Arrays.asList(rest[1].split(",")) : List.of());
        }
        _server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        _server.createContext("/", this::handle);
        _server.start();
    }

    public int getPort() {
        return _server.getAddress().getPort();
    }

    public void stop() {
        _server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 2 ? Integer.parseInt(args[2]) : 8765;
        StubServer server = new StubServer(new File(args[0]), new File(args[1]), port);
        System.out.println("Stub server on http://localhost:" + server.getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
            if (path.equals("/library")) {
                library(exchange);
            } else if (path.startsWith("/content/")) {
                content(exchange, path.substring("/content/".length()));
            } else if (path.equals("/api/SignInWithCredentials")) {
                signIn(exchange, params);
            } else if (path.equals("/api/entitlements")) {
                entitlements(exchange, params);
            } else if (path.equals("/api/RenewAuthToken")) {
                renew(exchange, params);
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private void library(HttpExchange exchange) throws IOException {
        StringBuilder xml = new StringBuilder("<folios>");
        // Removing or adding a folio folder changes the content folder's date.
        long lastModified = _contentDir.lastModified() / 1000 * 1000;
        File[] folders = _contentDir.listFiles();
        if (folders != null) {
            Arrays.sort(folders);
            for (File folder : folders) {
                File manifest = new File(folder, "Folio.xml");
                if (!manifest.isFile()) {
                    continue;
                }
                lastModified = Math.max(lastModified, Math.max(manifest.lastModified(), folder.lastModified()) / 1000 * 1000);
                Map<String, String> folio = folioAttributes(manifest);
                String id = folio.getOrDefault("id", folder.getName());
                String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(manifest.lastModified()));
                xml.append("<folio id=\"").append(id)
                        .append("\" productId=\"").append(folio.getOrDefault("productId", "pt.impresa.blitz." + id))
                        .append("\" version=\"").append(folio.getOrDefault("version", "1"))
                        .append("\" free=\"").append(folio.getOrDefault("free", "false"))
                        .append("\" title=\"").append(folio.getOrDefault("title", id))
                        .append("\" publicationDate=\"").append(folio.getOrDefault("publicationDate", date))
                        .append("\" previewUrl=\"http://localhost:").append(getPort()).append("/content/")
                        .append(folder.getName()).append("/cover.png\"/>");
            }
        }
        xml.append("</folios>");
        SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        http.setTimeZone(TimeZone.getTimeZone("GMT"));
        String since = exchange.getRequestHeaders().getFirst("If-Modified-Since");
        try {
            if (since != null && http.parse(since).getTime() >= lastModified) {
                send(exchange, 304, null, null);
                return;
            }
        } catch (java.text.ParseException e) {
            // An unreadable date asks for the whole list.
        }
        exchange.getResponseHeaders().set("Last-Modified", http.format(new Date(lastModified)));
        send(exchange, 200, "application/xml", xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> folioAttributes(File manifest) throws IOException {
        String text = new String(Files.readAllBytes(manifest.toPath()), StandardCharsets.UTF_8);
        Map<String, String> attributes = new HashMap<>();
        Matcher element = Pattern.compile("<folio\\b([^>]*)>").matcher(text);
        if (element.find()) {
            Matcher attribute = ATTRIBUTE.matcher(element.group(1));
            while (attribute.find()) {
                attributes.put(attribute.group(1), attribute.group(2));
            }
        }
        return attributes;
    }

    private void content(HttpExchange exchange, String relativePath) throws IOException {
        File file = new File(_contentDir, relativePath).getCanonicalFile();
        if (!file.getPath().startsWith(_contentDir.getCanonicalPath()) || !file.isFile()) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = file.getName().endsWith(".png") ? "image/png" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private void signIn(HttpExchange exchange, Map<String, String> params) throws IOException {
        String user = params.get("emailAddress");
        String password = params.get("password");
        if ("POST".equals(exchange.getRequestMethod())) {
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            user = unescape(element(body, "emailAddress"));
            password = unescape(element(body, "password"));
        }
        if (user == null || password == null || !password.equals(_passwords.get(user))) {
            result(exchange, 401, "InvalidCredentials", "");
            return;
        }
        String token = UUID.randomUUID().toString();
        _tokens.put(token, user);
        result(exchange, 200, null, "<authToken>" + token + "</authToken>");
    }

    private void entitlements(HttpExchange exchange, Map<String, String> params) throws IOException {
        String user = _tokens.get(String.valueOf(params.get("authToken")));
        if (user == null) {
            result(exchange, 401, "InvalidToken", "");
            return;
        }
        StringBuilder xml = new StringBuilder("<entitlements>");
        for (String productId : _products.get(user)) {
            xml.append("<entitlement productId=\"").append(productId).append("\" type=\"integrator\" subscriberId=\"")
                    .append(user).append("\" subscriberType=\"user\"/>");
        }
        result(exchange, 200, null, xml.append("</entitlements>").toString());
    }

    private void renew(HttpExchange exchange, Map<String, String> params) throws IOException {
        String user = _tokens.remove(String.valueOf(params.get("authToken")));
        if (user == null) {
            result(exchange, 401, "InvalidToken", "");
            return;
        }
        String token = UUID.randomUUID().toString();
        _tokens.put(token, user);
        result(exchange, 200, null, "<authToken>" + token + "</authToken>");
    }

    private static void result(HttpExchange exchange, int code, String errorCode, String inner) throws IOException {
        String xml = "<result httpResponseCode=\"" + code + "\""
                + (errorCode != null ? " errorCode=\"" + errorCode + "\"" : "") + ">" + inner + "</result>";
        send(exchange, code, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static String element(String xml, String name) {
        Matcher matcher = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static String unescape(String text) {
        return text == null ? null : text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                params.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
