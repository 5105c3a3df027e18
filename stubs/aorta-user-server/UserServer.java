/*
 * Stand-in for the platform's user service aorta-user-server, which can't be had here.
 * It answers only the three calls the Security starter makes: the second check of @SafeVerify
 * and the operation and system logs. Plain JDK, no dependencies:
 *
 *     java stubs/aorta-user-server/UserServer.java [port] [userId:moduleCode ...]
 *
 * The userId:moduleCode pairs are the users who passed the second check of a module; port 8081 by default.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserServer {

    public static void main(String[] args) throws IOException {
        boolean portGiven = args.length > 0 && args[0].matches("\\d+");
        int port = portGiven ? Integer.parseInt(args[0]) : 8081;
        Set<String> passed = new HashSet<>(Arrays.asList(args).subList(portGiven ? 1 : 0, args.length));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/safeVerify/server/check", exchange -> {
            String body = read(exchange);
            if (passed.contains(field(body, "userId") + ":" + field(body, "moduleCode"))) {
                answer(exchange, "{\"code\":0,\"message\":\"second check passed\"}");
            } else {
                answer(exchange, "{\"code\":40001,\"message\":\"second check needed\"}");
            }
        });
        for (String kind : new String[] { "operatingLog", "systemLog" }) {
            server.createContext("/" + kind + "/insert", exchange -> {
                System.out.println(kind + " " + read(exchange));
                answer(exchange, "{\"code\":0,\"message\":\"saved\"}");
            });
        }
        server.start();
        System.out.println("aorta-user-server stand-in on port " + port + ", second check passed: " + passed);
    }

    private static String read(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The value of a string or number field of a flat JSON object. */
    private static String field(String json, String name) {
        Matcher matcher = Pattern.compile("\"" + name + "\"\\s*:\\s*\"?([^\",}]*)").matcher(json);
        return matcher.find() ? matcher.group(1).trim() : null;
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
