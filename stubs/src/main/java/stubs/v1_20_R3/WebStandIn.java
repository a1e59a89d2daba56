// Stand-in for the outside web services the plug-in calls: the Mojang profile and session APIs and
// the skin upload service. Serves on 127.0.0.1 only. Each <name>.png in the skins folder is an
// account of that name with that skin; uploaded skins are kept and counted.
package stubs.v1_20_R3;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HexFormat;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Builds the accounts from the skin folder once at construction, then answers name lookups,
 * session profile lookups, texture fetches and uploads from two shared maps over the JDK's
 * built-in HTTP server.
 */
public class WebStandIn {
    private final HttpServer server;
    private final Map<String, byte[]> textures = new ConcurrentHashMap<>();
    /** Account name, lower-cased, and account id: the name as written and the hash of its skin. */
    private final Map<String, String[]> accounts = new ConcurrentHashMap<>();
    private final AtomicInteger uploads = new AtomicInteger();

    public WebStandIn(int port, File skins) throws IOException {
        File[] files = skins.listFiles((dir, file) -> file.endsWith(".png"));
        for (File file : files == null ? new File[0] : files) {
            String name = file.getName().substring(0, file.getName().length() - 4);
            // Ids here are name-based UUIDs, so the same name always gets the same id, unlike real
            // Mojang accounts, whose ids are random.
            String[] account = {name, store(Files.readAllBytes(file.toPath())), UUID.nameUUIDFromBytes(name.getBytes()).toString().replace("-", "")};
            accounts.put(name.toLowerCase(), account);
            accounts.put(account[2], account);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/users/profiles/minecraft/", exchange -> {
            String[] account = accounts.get(last(exchange).toLowerCase());
            answer(exchange, account == null ? 404 : 200, account == null ? "" : "{\"id\":\"" + account[2] + "\",\"name\":\"" + account[0] + "\"}");
        });
        server.createContext("/session/minecraft/profile/", exchange -> {
            String[] account = accounts.get(last(exchange));
            // The encoded textures value holds only the skin URL, with no timestamp, profile id or
            // name and no signature, unlike the real session service.
            String value = account == null ? "" : Base64.getEncoder().encodeToString(("{\"textures\":{\"SKIN\":{\"url\":\"" + url(account[1]) + "\"}}}").getBytes(StandardCharsets.UTF_8));
            answer(exchange, account == null ? 404 : 200, account == null ? "" : "{\"id\":\"" + account[2] + "\",\"name\":\"" + account[0]
                    + "\",\"properties\":[{\"name\":\"textures\",\"value\":\"" + value + "\"}]}");
        });
        server.createContext("/generate/upload", this::upload);
        server.createContext("/texture/", exchange -> {
            byte[] png = textures.get(last(exchange));
            exchange.sendResponseHeaders(png == null ? 404 : 200, png == null ? -1 : png.length);
            if (png != null) exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        System.out.println("[web] serving on 127.0.0.1:" + getPort() + " accounts " + accounts.keySet().stream().filter(key -> key.length() < 32).toList());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public int getUploads() {
        return uploads.get();
    }

    public void stop() {
        server.stop(0);
    }

    public String url(String hash) {
        return "http://127.0.0.1:" + getPort() + "/texture/" + hash;
    }

    private String store(byte[] png) {
        try {
            String hash = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(png));
            textures.put(hash, png);
            return hash;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String last(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** Takes the multipart field "file"; a PNG image is kept under its hash, anything else refused. */
    private void upload(HttpExchange exchange) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        int field = body.indexOf("name=\"file\"");
        int start = field < 0 ? -1 : body.indexOf("\r\n\r\n", field) + 4;
        int end = start < 4 || !type.contains("boundary=") ? -1 : body.indexOf("\r\n--" + type.substring(type.indexOf("boundary=") + 9), start);
        byte[] png = end < 0 ? new byte[0] : body.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
        if (end < 0 || ImageIO.read(new ByteArrayInputStream(png)) == null) {
            answer(exchange, 400, "{\"error\":\"Failed to read the image from the field file\"}");
            return;
        }
        String hash = store(png);
        System.out.println("[web] upload " + uploads.incrementAndGet() + ": " + hash);
        answer(exchange, 200, "{\"data\":{\"texture\":{\"url\":\"" + url(hash) + "\"}}}");
    }
}
