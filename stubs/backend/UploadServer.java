package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Stand-in for the backend's upload endpoint (the product's server can't be had here). It takes the
 * multipart part "file" posted to /node/basic/upload_oss, stores it in a folder and answers
 * {"code":200,"data":URL}, where URL (/uploads/NAME) serves the stored file back.
 * Start: java stubs/backend/UploadServer.java [port] [folder]   (defaults: 8090, uploads)
 */
public class UploadServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        HttpServer server = start(port, Paths.get(args.length > 1 ? args[1] : "uploads"));
        System.out.println("upload server on http://localhost:" + server.getAddress().getPort());
    }

    public static HttpServer start(int port, Path folder) throws IOException {
        Files.createDirectories(folder);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/node/basic/upload_oss", exchange -> {
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] file = filePart(exchange.getRequestBody().readAllBytes(),
                    contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()));
            if (file == null) {
                send(exchange, 400, "{\"code\":400,\"msg\":\"no file\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String name = UUID.randomUUID() + ".jpg";
            Files.write(folder.resolve(name), file);
            String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/uploads/" + name;
            send(exchange, 200, ("{\"code\":200,\"data\":\"" + url + "\"}").getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/uploads/", exchange -> {
            Path file = folder.resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
            if (Files.isRegularFile(file)) {
                send(exchange, 200, Files.readAllBytes(file));
            } else {
                send(exchange, 404, new byte[0]);
            }
        });
        server.start();
        return server;
    }

    /**
     * The content of the part named "file" of a multipart/form-data body, or null.
     */
    private static byte[] filePart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd > 0 && part.substring(0, headersEnd).contains("name=\"file\"")) {
                return part.substring(headersEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
