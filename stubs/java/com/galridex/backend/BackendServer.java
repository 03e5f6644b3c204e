/*
 * Stand-in for the brand's backend server, which can't be had here. It serves the
 * contract the app speaks (SMS PIN verification and veridoc ID uploads) on 127.0.0.1
 * for tests and local runs, keeping users, phones, PINs and uploads in memory and
 * answering from that state. Plain JDK only.
 */
package com.galridex.backend;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class BackendServer {

    private static final String VERIFY = "POST /sms-verification/pin/verify/";
    private static final String RESEND = "POST /sms-verification/pin/resend/";
    private static final String SEND = "POST /verificacion/veridocid/send.php";
    private static final String STATUS = "GET /verificacion/veridocid/status.php";
    private static final int MAX_NUMBER_CHANGES = 3;
    private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=(\"[^\"]*\"|[^;\\s]+)");
    private static final Pattern FILES = Pattern.compile("files\\[\\d+]");
    private static final byte[] BLANK_LINE = "\r\n\r\n".getBytes(ISO_8859_1);

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new HashMap<>();
    private int uploads;

    /** What the backend knows about one user. */
    private static final class User {
        final String name;
        String phone;
        String lastPin;
        boolean verified;
        int numberChanges;
        /** Upload method (ine, passport, other, extra) to what came with it: part name to size or text. */
        final Map<String, Map<String, String>> documents = new LinkedHashMap<>();

        User(String name) {
            this.name = name;
        }
    }

    /** One part of a multipart/form-data body; filename is null for text parts. */
    private record Part(String name, String filename, byte[] data) {
        String text() {
            return new String(data, UTF_8);
        }
    }

    /** Binds 127.0.0.1 on the given port (0 = a free port); call start() to serve. */
    public BackendServer(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** The last PIN sent to the user, or null if none was. */
    public synchronized String lastPin(String username) {
        User user = users.get(username);
        return user == null ? null : user.lastPin;
    }

    /** What the user's last upload with this method held (part name to size or text); empty if none. */
    public synchronized Map<String, String> received(String username, String method) {
        User user = users.get(username);
        return user == null ? Map.of() : Map.copyOf(user.documents.getOrDefault(method, Map.of()));
    }

    /** Puts a phone on file for the user, as if they had given it before. */
    public synchronized void putPhone(String username, String phone) {
        user(username).phone = phone;
    }

    public static void main(String[] args) {
        BackendServer backend = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        backend.start();
        System.out.println(backend.baseUrl());
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            Map<String, Part> parts = route.equals(SEND)
                    ? multipart(exchange.getRequestHeaders().getFirst("Content-Type"), body)
                    : Map.of();
            Map<String, String> fields = switch (route) {
                case VERIFY, RESEND -> form(new String(body, UTF_8));
                case SEND -> parts.values().stream().filter(part -> part.filename() == null)
                        .collect(Collectors.toMap(Part::name, Part::text));
                case STATUS -> form(exchange.getRequestURI().getRawQuery());
                default -> null;
            };
            if (fields == null) {
                reply(exchange, 404, error("Not found"));
                return;
            }
            if (field(fields, "token").isBlank()) {
                reply(exchange, 401, error("Invalid token"));
                return;
            }
            String answer = switch (route) {
                case VERIFY -> verify(fields);
                case RESEND -> resend(fields);
                case SEND -> upload(field(fields, "user"), parts);
                default -> status(field(fields, "user"));
            };
            reply(exchange, 200, answer);
        } catch (RuntimeException e) {
            reply(exchange, 400, error("Bad request"));
        } finally {
            exchange.close();
        }
    }

    private static void reply(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    // ---- SMS PIN verification ----

    private synchronized String verify(Map<String, String> form) {
        User user = user(field(form, "username"));
        if (form.containsKey("needSMS")) {
            return json("eligible", !user.verified);
        }
        if (form.containsKey("number")) {
            return requestPin(user, field(form, "number"), method(form));
        }
        if (form.containsKey("pin")) {
            if (user.lastPin == null || !user.lastPin.equals(form.get("pin"))) {
                return error("PIN is incorrect");
            }
            user.verified = true;
            return ok("PIN is correct");
        }
        throw new IllegalArgumentException("none of needSMS, number, pin");
    }

    private String requestPin(User user, String number, String method) {
        if (user.verified) {
            return error("Not eligible");
        }
        if (number.isBlank()) {
            if (user.phone == null) {
                return ok("facebook");
            }
            sendPin(user, method);
            return json("status", "ok", "desc", "PIN sent", "phone", user.phone);
        }
        if (users.values().stream().anyMatch(other -> other != user && other.verified && number.equals(other.phone))) {
            return error("Number already exists");
        }
        if (user.numberChanges >= MAX_NUMBER_CHANGES) {
            return error("reached max attempts to change number");
        }
        user.numberChanges++;
        user.phone = number;
        sendPin(user, method);
        return json("status", "ok", "desc", "PIN sent", "phone", number);
    }

    private synchronized String resend(Map<String, String> form) {
        User user = user(field(form, "username"));
        if (user.verified) {
            return error("Not eligible");
        }
        if (user.phone == null) {
            return error("No number");
        }
        sendPin(user, method(form));
        return ok("PIN sent");
    }

    private void sendPin(User user, String method) {
        user.lastPin = String.format("%04d", random.nextInt(10_000));
        System.out.println("PIN " + user.lastPin + " sent to " + user.phone + " by " + method + " for " + user.name);
    }

    private static String method(Map<String, String> form) {
        String method = field(form, "method");
        return method.isBlank() ? "sms" : method;
    }

    // ---- veridoc ID documents ----

    private synchronized String upload(String username, Map<String, Part> parts) {
        String method = text(parts, "method");
        Map<String, String> received = new LinkedHashMap<>();
        for (Part part : parts.values()) {
            if (part.filename() != null && part.data().length > 0) {
                received.put(part.name(), part.data().length + " bytes (" + part.filename() + ")");
            }
        }
        boolean complete = switch (method) {
            case "ine" -> received.containsKey("frontImg") && received.containsKey("backImg");
            case "passport" -> received.containsKey("frontImg");
            case "other" -> received.keySet().stream().anyMatch(name -> FILES.matcher(name).matches());
            case "extra" -> !text(parts, "occupation").isBlank();
            default -> false;
        };
        if (!complete) {
            return json("success", false, "id", "");
        }
        for (String name : List.of("curp", "occupation")) {
            if (!text(parts, name).isBlank()) {
                received.put(name, text(parts, name));
            }
        }
        user(username).documents.put(method, received);
        return json("success", true, "id", String.valueOf(++uploads));
    }

    private synchronized String status(String username) {
        User user = users.get(username);
        Set<String> in = user == null ? Set.of() : user.documents.keySet();
        boolean identity = in.contains("ine") || (in.contains("passport") && in.contains("other"));
        String status = in.isEmpty() ? "pending" : identity && in.contains("extra") ? "verified" : "incomplete";
        return json("status", status);
    }

    private static String text(Map<String, Part> parts, String name) {
        Part part = parts.get(name);
        return part == null || part.filename() != null ? "" : part.text();
    }

    // ---- state, forms, JSON ----

    private User user(String username) {
        return users.computeIfAbsent(username, User::new);
    }

    private static String field(Map<String, String> fields, String name) {
        return fields.getOrDefault(name, "");
    }

    /** Decodes an application/x-www-form-urlencoded string (also a raw query). */
    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            String[] nameValue = pair.split("=", 2);
            String value = nameValue.length > 1 ? nameValue[1] : "";
            fields.put(URLDecoder.decode(nameValue[0], UTF_8), URLDecoder.decode(value, UTF_8));
        }
        return fields;
    }

    /** Splits a multipart/form-data body into its parts, by name (last one wins). */
    private static Map<String, Part> multipart(String contentType, byte[] body) {
        Map<String, Part> parts = new LinkedHashMap<>();
        Matcher boundary = BOUNDARY.matcher(contentType == null ? "" : contentType);
        if (!boundary.find()) {
            return parts;
        }
        // Each delimiter is CRLF "--" boundary; a leading CRLF makes the first one alike.
        byte[] delimiter = ("\r\n--" + boundary.group(1).replace("\"", "")).getBytes(ISO_8859_1);
        byte[] data = ("\r\n" + new String(body, ISO_8859_1)).getBytes(ISO_8859_1);
        int at = indexOf(data, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 2 > data.length || (data[start] == '-' && data[start + 1] == '-')) {
                break;
            }
            int headersEnd = indexOf(data, BLANK_LINE, start);
            int next = headersEnd < 0 ? -1 : indexOf(data, delimiter, headersEnd + BLANK_LINE.length);
            if (next < 0) {
                break;
            }
            String headers = new String(data, start, headersEnd - start, UTF_8);
            String name = attribute(headers, "name");
            if (name != null) {
                byte[] content = Arrays.copyOfRange(data, headersEnd + BLANK_LINE.length, next);
                parts.put(name, new Part(name, attribute(headers, "filename"), content));
            }
            at = next;
        }
        return parts;
    }

    private static String attribute(String headers, String key) {
        Matcher m = Pattern.compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] sought, int from) {
        for (int i = from; i <= data.length - sought.length; i++) {
            if (Arrays.equals(data, i, i + sought.length, sought, 0, sought.length)) {
                return i;
            }
        }
        return -1;
    }

    private static String ok(String desc) {
        return json("status", "ok", "desc", desc);
    }

    private static String error(String desc) {
        return json("status", "error", "desc", desc);
    }

    /** A flat JSON object from alternating keys and values (String or Boolean). */
    private static String json(Object... keysAndValues) {
        StringBuilder out = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            out.append(i == 0 ? "" : ",").append(quote((String) keysAndValues[i])).append(':');
            out.append(value instanceof String s ? quote(s) : String.valueOf(value));
        }
        return out.append('}').toString();
    }

    private static String quote(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else {
                out.append(c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
        }
        return out.append('"').toString();
    }
}
