/*
 * Stand-in for the inspection app's company server, which cannot be had here: a small working
 * server for local runs and tests. It serves the calls the app makes (xlsys.sync.SyncManager and
 * TaskUploader through ApiClient, network.APIStore through Retrofit, file downloads in AppUtils)
 * with their paths, ";jsessionid=" path parameter, {"response":{...}} envelope and paging numbers.
 * Data comes from a seed file at start and lives in memory; uploads show in later downloads.
 * Plain JDK (com.sun.net.httpserver) and Gson only.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {

    private final HttpServer http;
    private final ExecutorService pool;
    private final Path seed;
    private Store store;
    private final boolean verbose;
    private final Gson gson = new Gson();

    private StandInServer(HttpServer http, ExecutorService pool, Path seed, Store store, boolean verbose) {
        this.http = http;
        this.pool = pool;
        this.seed = seed;
        this.store = store;
        this.verbose = verbose;
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static StandInServer start(int port, Path seed) throws IOException {
        return start(port, seed, false);
    }

    private static StandInServer start(int port, Path seed, boolean verbose) throws IOException {
        Store store = Store.load(seed);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        StandInServer server = new StandInServer(http, pool, seed, store, verbose);
        http.createContext("/", server::handle);
        http.setExecutor(pool);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The OTP last issued for this email and not yet used, or null. */
    public synchronized String lastOtp(String email) {
        return store.lastOtp(email);
    }

    /** Drops every change and session: the data is the seed's again (the port stays). */
    public synchronized void reset() throws IOException {
        store = Store.load(seed);
    }

    /** The stored task with this key id ("<company>-<schedule>-<task>"), or null. */
    public synchronized JsonObject task(String keyId) {
        return store.task(keyId);
    }

    /** The stored schedules, in the order stored. */
    public synchronized List<JsonObject> schedules() {
        return store.allSchedules();
    }

    /** The stored tasks, in the order stored. */
    public synchronized List<JsonObject> tasks() {
        return store.allTasks();
    }

    /** The stored observations, in the order stored. */
    public synchronized List<JsonObject> observations() {
        return store.allObservations();
    }

    /** The stored snag with this id, or null. */
    public synchronized JsonObject snag(String id) {
        return store.snag(id);
    }

    /** Content of a stored file, or null. */
    public synchronized byte[] file(String blobKey) {
        Store.Blob blob = store.blob(blobKey);
        return blob == null ? null : blob.data;
    }

    /** Usage: StandInServer [port (default 8080)] [seed file (default stubs/server/seed.json)] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path seed = Paths.get(args.length > 1 ? args[1] : "stubs/server/seed.json");
        StandInServer server = start(port, seed, true);
        System.out.println("Stand-in company server listening on " + server.baseUrl());
    }

    // ------------------------------------------------------------------ HTTP

    /** One decoded request: path segments without ";jsessionid", query and body. */
    private static final class Request {
        String method;
        List<String> path = new ArrayList<>();
        String token;
        Map<String, String> query = new HashMap<>();
        String contentType;
        byte[] body;

        String seg(int i) {
            return i < path.size() ? path.get(i) : null;
        }

        String q(String name) {
            return query.get(name);
        }
    }

    private static final class Reply {
        final int code;
        final byte[] body;
        final String type;

        Reply(int code, byte[] body, String type) {
            this.code = code;
            this.body = body;
            this.type = type;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request req = read(exchange);
            synchronized (this) {
                reply = route(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = json(500, fail("Server error: " + e));
        }
        if (verbose) {
            String uri = exchange.getRequestURI().toString().replaceAll(";jsessionid=[^/?]*", ";jsessionid=*");
            System.out.println(exchange.getRequestMethod() + " " + uri + " -> " + reply.code);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
        exchange.close();
    }

    private static Request read(HttpExchange exchange) throws IOException {
        Request req = new Request();
        req.method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
        String rawPath = exchange.getRequestURI().getRawPath();
        for (String segment : rawPath.split("/")) {
            int semi = segment.indexOf(';');
            if (semi >= 0) {
                for (String param : segment.substring(semi + 1).split(";")) {
                    if (param.toLowerCase(Locale.ROOT).startsWith("jsessionid=")) {
                        req.token = param.substring("jsessionid=".length());
                    }
                }
                segment = segment.substring(0, semi);
            }
            if (!segment.isEmpty()) {
                req.path.add(segment);
            }
        }
        req.query.putAll(Multipart.decodeForm(exchange.getRequestURI().getRawQuery()));
        req.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        req.body = Multipart.readAll(exchange.getRequestBody());
        // An update is a PUT, or a POST marked ?pmethod=put
        if (req.method.equals("POST") && "put".equalsIgnoreCase(req.q("pmethod"))) {
            req.method = "PUT";
        }
        return req;
    }

    // ------------------------------------------------------------------ routes

    private Reply route(Request req) {
        String first = req.seg(0) == null ? "" : req.seg(0);
        switch (first) {
            case "login":
                return login(req);
            case "sendpasswordresetotp":
                return post(req) ? requestOtp(req) : notFound(req);
            case "resetpasswordwithotp":
                return post(req) ? resetPassword(req) : notFound(req);
            case "platformwir":
                if (!post(req)) {
                    return notFound(req);
                }
                store.saveWir(unwrap(jsonBody(req)));
                return ok(null);
            default:
                break;
        }
        JsonObject user = store.userForToken(req.token);
        if (user == null) {
            return json(401, fail("Unauthorized: log in first"));
        }
        boolean get = req.method.equals("GET");
        switch (first) {
            case "company":
                return company(req, user);
            case "assetgroup":
                return get ? ok(store.assetGroups()) : notFound(req);
            case "icongroup":
                return get ? ok(store.iconGroups()) : notFound(req);
            case "mobileclientcharttemplates":
                return get ? ok(store.chartTemplates()) : notFound(req);
            case "settings":
                if (get && "faultgroup".equals(req.seg(1))) {
                    return ok(store.faultGroups());
                }
                return get && "category".equals(req.seg(1)) ? ok(store.settingCategories()) : notFound(req);
            case "stage":
                return get ? page(store.stages(since(req)), req) : notFound(req);
            case "stateMachine":
                if (!get) {
                    return notFound(req);
                }
                JsonObject machines = envelope(store.stateMachines());
                machines.getAsJsonObject("response").addProperty("servertime", store.now());
                return json(200, machines);
            case "obdownload":
                return get ? observationPage(req) : notFound(req);
            case "obupload":
                return post(req) ? observationUpload(req, user) : notFound(req);
            case "fileupload":
                return post(req) ? fileUpload(req) : notFound(req);
            case "filedownload":
                return get ? fileDownload(req) : notFound(req);
            case "snag":
                if (get) {
                    return ok(store.snags(req.q("assetLocationKey"), req.q("status")));
                }
                if (post(req)) {
                    JsonArray saved = new JsonArray();
                    saved.add(store.saveSnag(unwrap(jsonBody(req)), req.q("assetLocationKey"), user));
                    return ok(saved);
                }
                return notFound(req);
            default:
                return notFound(req);
        }
    }

    /** POST /login with email and password (form or JSON); GET or POST /login?logout=logout. */
    private Reply login(Request req) {
        Map<String, String> params = new HashMap<>(req.query);
        if (Multipart.boundary(req.contentType) == null && req.body.length > 0) {
            String text = new String(req.body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : unwrap(jsonBody(req)).entrySet()) {
                    if (e.getValue().isJsonPrimitive()) {
                        params.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            } else {
                params.putAll(Multipart.decodeForm(text));
            }
        }
        if (params.containsKey("logout")) {
            if (store.userForToken(req.token) == null) {
                return json(401, fail("Unauthorized: no such session"));
            }
            store.logout(req.token);
            return ok(new JsonArray());
        }
        if (!post(req)) {
            return notFound(req);
        }
        String token = store.login(params.get("email"), params.get("password"));
        if (token == null) {
            return json(200, fail("Invalid email or password"));
        }
        JsonArray data = new JsonArray();
        data.add(store.sessionJson(store.userForToken(token), token));
        return ok(data);
    }

    private Reply requestOtp(Request req) {
        String email = Store.str(unwrap(jsonBody(req)), "email");
        JsonObject otp = store.requestOtp(email);
        if (otp == null) {
            return json(200, failWithErrors("No user is registered with this email."));
        }
        JsonArray data = new JsonArray();
        data.add(otp);
        return ok(data);
    }

    private Reply resetPassword(Request req) {
        JsonObject data = unwrap(jsonBody(req));
        String password = Store.str(data, "newPassword") != null ? Store.str(data, "newPassword") : Store.str(data, "password");
        String error = store.resetPassword(Store.str(data, "email"), Store.str(data, "otp"), password);
        return error == null ? ok(new JsonArray()) : json(200, failWithErrors(error));
    }

    /** Everything under /company. */
    private Reply company(Request req, JsonObject user) {
        boolean get = req.method.equals("GET");
        if (req.path.size() == 1) {
            return get ? ok(store.companies()) : notFound(req);
        }
        String c = req.seg(1);
        if (!store.knownCompany(c)) {
            return json(404, fail("Unknown company " + c));
        }
        String what = req.seg(2) == null ? "" : req.seg(2);
        int n = req.path.size();
        switch (what) {
            case "location":
                if (!get) {
                    return notFound(req);
                }
                if (n == 3) {
                    return req.query.containsKey("offset") ? page(store.locations(since(req)), req)
                            : ok(Store.array(store.locations(0)));
                }
                if (n == 5) {
                    String id = req.seg(3);
                    switch (req.seg(4)) {
                        case "rfi":
                            return page(store.rfisOf(c, id, since(req)), req);
                        case "qwikdocument":
                            return page(store.documentsOf(c, id, since(req)), req);
                        case "rfihistory":
                            JsonObject history = envelope(store.rfiHistory(
                                    req.q("towerkeyId") != null ? req.q("towerkeyId") : c + "-" + id, since(req)));
                            history.getAsJsonObject("response").addProperty("servertime", store.now());
                            return json(200, history);
                        case "issue":
                            JsonObject issues = envelope(store.observationsAt(c, id, since(req)));
                            issues.getAsJsonObject("response").addProperty("servertime", store.now());
                            issues.getAsJsonObject("response").add("deletelist", new JsonArray());
                            return json(200, issues);
                        default:
                            return notFound(req);
                    }
                }
                return notFound(req);
            case "asset":
                if (!get || n != 3) {
                    return notFound(req);
                }
                return page(store.assets(req.q("towerkeyId"), "true".equalsIgnoreCase(req.q("payload")), since(req)), req);
            case "user":
                return get && n == 3 ? ok(store.users()) : notFound(req);
            case "tasktype":
                return get && n == 3 ? ok(store.taskTypes()) : notFound(req);
            case "assettype":
                return get && n == 3 ? ok(store.assetTypes()) : notFound(req);
            case "schedule":
                return schedule(req, user, c);
            default:
                return notFound(req);
        }
    }

    /** /company/{c}/schedule[/{s}/task | /{s}/scopedtasktype] */
    private Reply schedule(Request req, JsonObject user, String c) {
        int n = req.path.size();
        if (n == 3) {
            if (req.method.equals("GET")) {
                return ok(store.schedulesFor(user));
            }
            if (req.method.equals("POST")) {
                JsonObject created = store.createSchedule(c, unwrap(jsonBody(req)), user);
                if (created == null) {
                    return json(200, fail("The schedule needs a location known to the server"));
                }
                JsonArray data = new JsonArray();
                data.add(created);
                return ok(data);
            }
            return notFound(req);
        }
        String s = req.seg(3);
        if (n != 5 || !store.hasSchedule(c, s)) {
            return n == 5 ? json(200, fail("Unknown schedule " + s)) : notFound(req);
        }
        if ("scopedtasktype".equals(req.seg(4)) && req.method.equals("GET")) {
            return ok(store.scopedTaskTypes(c, s));
        }
        if (!"task".equals(req.seg(4))) {
            return notFound(req);
        }
        switch (req.method) {
            case "GET":
                return ok(store.tasks(c, s, "true".equalsIgnoreCase(req.q("forinspector")),
                        Store.splitIds(req.q("clienttaskidlist")), req.q("locationid"), user));
            case "POST": {
                JsonArray data = new JsonArray();
                data.add(store.createTask(c, s, unwrap(jsonBody(req)), user));
                return ok(data);
            }
            case "PUT": {
                JsonObject updated = store.updateTask(c, s, unwrap(jsonBody(req)), user);
                if (updated == null) {
                    return json(200, fail("No such task in schedule " + s));
                }
                JsonArray data = new JsonArray();
                data.add(updated);
                return ok(data);
            }
            default:
                return notFound(req);
        }
    }

    /** /obdownload?companyid=&locationid=<tower id>&starttime=&offset=&limit= */
    private Reply observationPage(Request req) {
        if (req.q("companyid") == null || req.q("locationid") == null) {
            return json(400, fail("companyid and locationid are required"));
        }
        JsonObject body = pageBody(store.observationsOfTower(req.q("companyid"), req.q("locationid"), since(req)), req);
        // The stand-in never deletes observations, so the delete list stays empty.
        body.getAsJsonObject("response").add("deletelist", new JsonArray());
        return json(200, body);
    }

    /** Multipart: id, type, data (Observation JSON), then uploadFile parts. */
    private Reply observationUpload(Request req, JsonObject user) {
        String boundary = Multipart.boundary(req.contentType);
        if (boundary == null) {
            return json(400, fail("multipart/form-data expected"));
        }
        Map<String, String> fields = new HashMap<>();
        List<JsonObject> files = new ArrayList<>();
        for (Multipart.Part part : Multipart.parse(req.body, boundary)) {
            if (part.filename != null) {
                files.add(store.saveBlob(part.data, part.filename, part.contentType));
            } else {
                fields.put(part.name, part.text());
            }
        }
        JsonObject data = fields.get("data") == null ? new JsonObject()
                : new JsonParser().parse(fields.get("data")).getAsJsonObject();
        store.saveObservation(fields.get("id"), data, files, user);
        return ok(null);
    }

    /** Multipart: text parts naming the owner (type, id, ...) and the file as uploadFile. */
    private Reply fileUpload(Request req) {
        String boundary = Multipart.boundary(req.contentType);
        if (boundary == null) {
            return json(400, fail("multipart/form-data expected"));
        }
        Map<String, String> fields = new HashMap<>();
        List<Multipart.Part> fileParts = new ArrayList<>();
        for (Multipart.Part part : Multipart.parse(req.body, boundary)) {
            if (part.filename != null) {
                fileParts.add(part);
            } else {
                fields.put(part.name, part.text());
            }
        }
        if (fileParts.isEmpty()) {
            return json(400, fail("No file in the upload"));
        }
        for (Multipart.Part part : fileParts) {
            store.attachUpload(fields, store.saveBlob(part.data, part.filename, part.contentType));
        }
        return ok(null);
    }

    private Reply fileDownload(Request req) {
        Store.Blob blob = store.blob(req.q("id"));
        if (blob == null) {
            return json(404, fail("No file with id " + req.q("id")));
        }
        return new Reply(200, blob.data, blob.fileType);
    }

    // ------------------------------------------------------------------ envelopes

    private Reply page(List<JsonObject> rows, Request req) {
        return json(200, pageBody(rows, req));
    }

    /** One page of rows: offset, limit, totalRows and servertime are JSON numbers. */
    private JsonObject pageBody(List<JsonObject> rows, Request req) {
        int offset = Math.max(0, intParam(req.q("offset"), 0));
        int limit = intParam(req.q("limit"), Store.DEFAULT_LIMIT);
        if (limit <= 0) {
            limit = Store.DEFAULT_LIMIT;
        }
        JsonArray data = new JsonArray();
        for (int i = offset; i < rows.size() && i < offset + limit; i++) {
            data.add(rows.get(i));
        }
        JsonObject body = envelope(data);
        JsonObject response = body.getAsJsonObject("response");
        response.addProperty("offset", offset);
        response.addProperty("limit", limit);
        response.addProperty("totalRows", rows.size());
        response.addProperty("servertime", store.now());
        return body;
    }

    private static long since(Request req) {
        try {
            return req.q("starttime") == null ? 0L : Long.parseLong(req.q("starttime").trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private static int intParam(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static boolean post(Request req) {
        return req.method.equals("POST");
    }

    private JsonObject jsonBody(Request req) {
        String text = new String(req.body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        JsonElement e = new JsonParser().parse(text);
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** Bodies sent as {"data": {...}} (Retrofit's ResponseEnvelope) are read as their data. */
    private static JsonObject unwrap(JsonObject body) {
        JsonElement data = body.get("data");
        return data != null && data.isJsonObject() ? data.getAsJsonObject() : body;
    }

    private static JsonObject envelope(JsonElement data) {
        JsonObject response = new JsonObject();
        response.addProperty("status", 0);
        if (data != null) {
            response.add("data", data);
        }
        JsonObject body = new JsonObject();
        body.add("response", response);
        return body;
    }

    private Reply ok(JsonElement data) {
        return json(200, envelope(data));
    }

    /** Failure as ApiClient reads it: status below 0 and the message as data. */
    private static JsonObject fail(String message) {
        JsonObject response = new JsonObject();
        response.addProperty("status", -1);
        response.addProperty("data", message);
        JsonObject body = new JsonObject();
        body.add("response", response);
        return body;
    }

    /** Failure as the password screens read it: data a list, the message in errors[0]. */
    private static JsonObject failWithErrors(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("errorMessage", message);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject response = new JsonObject();
        response.addProperty("status", -1);
        response.add("data", new JsonArray());
        response.add("errors", errors);
        JsonObject body = new JsonObject();
        body.add("response", response);
        return body;
    }

    private Reply notFound(Request req) {
        return json(404, fail("No " + req.method + " /" + String.join("/", req.path)));
    }

    private Reply json(int code, JsonObject body) {
        return new Reply(code, gson.toJson(body).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }
}
