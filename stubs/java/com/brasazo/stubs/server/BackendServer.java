/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on a localhost
 * port (JDK com.sun.net.httpserver + Gson) that serves every path of the app's Retrofit service
 * interfaces (unnamed.*Service, PractitionerApi, MessagesApi, core.api.ApiService, AssetApi,
 * ImageUploadApi, DashboardService) under /api/, the asset upload URL it hands out, and the
 * parenting GraphQL endpoint under /graphql. Its state lives in memory, seeded from one JSON
 * file (stubs/data/backend-seed.json unless the setting backend.seed / BACKEND_SEED names
 * another), and every answer is worked out from the request and that state (see BackendApi and
 * ParentingGraphQl). The port comes from the setting backend.port / BACKEND_PORT (0 = any free
 * port). Start: main() of this class, or BackendServer.start(port, seedPath) in-process.
 */
package com.brasazo.stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class BackendServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer http;
    private final BackendApi api;
    private final ParentingGraphQl graphQl;

    private BackendServer(HttpServer http, BackendState state) {
        this.http = http;
        this.api = new BackendApi(state, this);
        this.graphQl = new ParentingGraphQl(state);
    }

    /** Reads a setting from a system property, else from the environment, else the default. */
    static String setting(String property, String env, String fallback) {
        String v = System.getProperty(property);
        if (v == null || v.isEmpty()) v = System.getenv(env);
        return v == null || v.isEmpty() ? fallback : v;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(setting("backend.port", "BACKEND_PORT", "8080"));
        Path seed = Paths.get(setting("backend.seed", "BACKEND_SEED", "stubs/data/backend-seed.json"));
        BackendServer server = start(port, seed);
        System.out.println("Backend stand-in serving " + server.apiUrl() + " and " + server.graphQlUrl());
    }

    /** Starts a server on localhost; port 0 picks a free port. */
    public static BackendServer start(int port, Path seedFile) throws IOException {
        JsonObject seed = JsonParser.parseString(Files.readString(seedFile)).getAsJsonObject();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        BackendServer server = new BackendServer(http, new BackendState(seed));
        http.createContext("/", server::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Base URL of the REST API, ending in a slash, as the app's Retrofit base URL. */
    public String apiUrl() {
        return "http://localhost:" + port() + "/api/";
    }

    public String graphQlUrl() {
        return "http://localhost:" + port() + "/graphql";
    }

    public void stop() {
        http.stop(0);
    }

    /** The last verification code "texted" to the given phone number (the SMS stand-in). */
    public String lastSmsCode(String phone) {
        return api.lastSmsCode(phone);
    }

    private void handle(HttpExchange ex) throws IOException {
        Response resp;
        String host = ex.getRequestHeaders().getFirst("Host");
        try {
            Request req = Request.read(ex);
            if (req.path.equals("/graphql")) {
                resp = graphQl.handle(req);
            } else {
                resp = api.handle(req);
            }
        } catch (HttpError e) {
            resp = Response.error(e.status, e.code, e.getMessage());
        } catch (RuntimeException e) {
            resp = Response.error(500, "SERVER_ERROR", String.valueOf(e));
        }
        // Seed strings may name this server as ${server} (e.g. web page URLs), as its port is only known now.
        String server = "http://" + (host == null ? "localhost:" + port() : host);
        byte[] bytes = resp.bytes != null ? resp.bytes
                : resp.json == null ? new byte[0] : GSON.toJson(resp.json).replace("${server}", server).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", resp.contentType);
        if (resp.status == 204 || bytes.length == 0) {
            ex.sendResponseHeaders(resp.status == 200 ? 204 : resp.status, -1);
        } else {
            ex.sendResponseHeaders(resp.status, bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
        ex.close();
    }

    /** An HTTP request as the handlers see it. */
    static final class Request {
        final String method;
        final String path;
        final Map<String, List<String>> query;
        final Map<String, String> headers = new LinkedHashMap<>();
        final byte[] body;
        final String contentType;
        final String host;

        private Request(String method, String path, Map<String, List<String>> query, byte[] body, String contentType, String host) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.contentType = contentType == null ? "" : contentType;
            this.host = host;
        }

        static Request read(HttpExchange ex) throws IOException {
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            Map<String, List<String>> query = new LinkedHashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                    String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
                    query.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
                }
            }
            // A path the app joins with a doubled slash ("//forums") would read as a host name: take it as sent.
            String sent = ex.getRequestURI().toString().replaceFirst("[?#].*$", "");
            String path = sent.startsWith("//") ? decode(sent) : ex.getRequestURI().getPath();
            Request r = new Request(ex.getRequestMethod(), path, query, body,
                    ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestHeaders().getFirst("Host"));
            ex.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
            return r;
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        String header(String name) {
            return headers.get(name.toLowerCase());
        }

        /** First value of a query parameter, or null. */
        String param(String name) {
            List<String> v = query.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        /** All values of a query parameter, also splitting comma-separated lists. */
        List<String> params(String name) {
            List<String> out = new ArrayList<>();
            for (String v : query.getOrDefault(name, List.of())) {
                for (String part : v.split(",")) {
                    if (!part.isBlank()) out.add(part.trim());
                }
            }
            return out;
        }

        JsonObject json() {
            if (body.length == 0) return new JsonObject();
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (!e.isJsonObject()) throw new HttpError(400, "BAD_REQUEST", "JSON object expected");
            return e.getAsJsonObject();
        }
    }

    static final class Response {
        final int status;
        final JsonElement json;
        final byte[] bytes;
        final String contentType;

        private Response(int status, JsonElement json, byte[] bytes, String contentType) {
            this.status = status;
            this.json = json;
            this.bytes = bytes;
            this.contentType = contentType;
        }

        /** A copy holding no live state, to be written out after the state lock is released. */
        Response detached() {
            return json == null ? this : new Response(status, json.deepCopy(), bytes, contentType);
        }

        static Response ok(JsonElement json) {
            return new Response(200, json == null ? JsonNull.INSTANCE : json, null, "application/json");
        }

        static Response created(JsonElement json) {
            return new Response(201, json, null, "application/json");
        }

        static Response noContent() {
            return new Response(204, null, null, "application/json");
        }

        static Response bytes(byte[] bytes, String contentType) {
            return new Response(200, null, bytes, contentType);
        }

        /** A site page (HTML) with the given status. */
        static Response page(int status, byte[] html) {
            return new Response(status, null, html, "text/html; charset=utf-8");
        }

        /** The API's error body: {data, errors:[{code, message, field}]}. */
        static Response error(int status, String code, String message) {
            JsonObject err = new JsonObject();
            err.addProperty("code", code);
            err.addProperty("message", message);
            err.add("field", JsonNull.INSTANCE);
            com.google.gson.JsonArray errors = new com.google.gson.JsonArray();
            errors.add(err);
            JsonObject body = new JsonObject();
            body.add("data", JsonNull.INSTANCE);
            body.add("errors", errors);
            // "message" at the top level too: the app reads HTTP error messages from there.
            body.addProperty("message", message);
            return new Response(status, body, null, "application/json");
        }
    }

    /** Ends a request with an HTTP error status and the API's error body. */
    static final class HttpError extends RuntimeException {
        final int status;
        final String code;

        HttpError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }
}
