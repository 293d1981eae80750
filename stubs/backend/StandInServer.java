/*
 * Stand-in for the app's backend REST server, which is out of reach: the server that the Mobile API SDK's network
 * classes (eu.aldedor.mobileapi.shared.network) and the Mobility SDK's uploads (trip/, heartbeat/,
 * geofence/segmentation/location/, supervision/record/ under its upload prefix) talk to.
 * An in-memory JSON store seeded from a data file (stubs/backend/seed.json): each resource path holds a paged
 * collection, a plain list, an object or a text; /<collection>/<id>/ addresses an item. GET serves what is stored
 * (collections paged as {count, next, previous, results} by page/page_size and filtered by the query), POST, PUT and
 * PATCH store or update, DELETE removes, a POST to a path that holds nothing stores what was posted (any content
 * type) under that path. Logins check the seeded credentials or sign-in tokens and return the user with its
 * driver_token; every other call needs "Authorization: Token <token>". Errors answer {"detail": ...}: 401, 404 for an
 * unknown id, 400 for bad input, 301 for a write to a path without its trailing slash, 503 while in maintenance.
 * Start: java backend.StandInServer [port [seed]] (127.0.0.1; port 0 = a free port).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StandInServer {
    /** One request body as it was received (any content type). */
    public record Upload(String method, String path, String query, String contentType, byte[] body) {}

    /**
     * A stored resource: kind "paged", "list", "object" or "text"; key = id field of items; post = the path a POST goes
     * to ("get": a POST reads); actions = fields that a write to <item>/<action>/ sets on the item; mark = fields set on
     * the items of another collection whose ids a write lists; link = an object that a write replaces by the item of
     * another collection with the field value written; hide = fields kept for filters and links but not answered;
     * view = the collection whose items a GET lists; query = default query of a GET (filters, ordering); join = fields
     * that list the items of another collection whose field "by" holds the item's key; check = request fields that must
     * name an item of a collection (404); make = the item a POST stores, from fields; bulk = a POST stores each object
     * in the body's arrays, with the body's other fields; detail = what a write to an item answers.
     */
    private static final class Resource {
        String kind, key = "id", post, view, detail;
        JsonObject actions, mark, link, query, join, check, make;
        boolean bulk;
        JsonArray hide = new JsonArray();
        JsonElement data;
        boolean collection() { return kind.equals("paged") || kind.equals("list"); }
        JsonArray items() { return data.getAsJsonArray(); }
    }

    private static final class Reply extends RuntimeException {
        final int status;
        Reply(int status, String detail) { super(detail, null, false, false); this.status = status; }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final JsonArray accounts;
    private final Map<String, Resource> store = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final Map<String, String> signatures = new LinkedHashMap<>();
    private boolean created;
    private volatile boolean maintenance;
    private final List<Upload> uploads = new CopyOnWriteArrayList<>();

    private StandInServer(int port, Path seed) throws IOException {
        JsonObject json = JsonParser.parseString(Files.readString(seed)).getAsJsonObject();
        accounts = json.getAsJsonArray("accounts");
        for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("resources").entrySet()) {
            JsonObject spec = e.getValue().getAsJsonObject();
            if (spec.has("same")) { // another path of a resource defined above: both read and write one store
                store.put(normalize(e.getKey()), store.get(normalize(spec.get("same").getAsString())));
                continue;
            }
            Resource r = new Resource();
            for (String kind : new String[] {"paged", "list", "object", "text"}) {
                if (spec.has(kind)) { r.kind = kind; r.data = spec.get(kind); }
            }
            if (spec.has("key")) r.key = spec.get("key").getAsString();
            if (spec.has("post")) r.post = spec.get("post").getAsString();
            r.actions = spec.getAsJsonObject("actions");
            r.mark = spec.getAsJsonObject("mark");
            r.link = spec.getAsJsonObject("link");
            if (spec.has("view")) r.view = normalize(spec.get("view").getAsString());
            if (spec.has("detail")) r.detail = spec.get("detail").getAsString();
            r.query = spec.getAsJsonObject("query");
            r.join = spec.getAsJsonObject("join");
            r.check = spec.getAsJsonObject("check");
            r.make = spec.getAsJsonObject("make");
            r.bulk = spec.has("bulk") && spec.get("bulk").getAsBoolean();
            r.hide = spec.has("hide") ? spec.getAsJsonArray("hide") : new JsonArray();
            store.put(normalize(e.getKey()), r);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on 127.0.0.1 (port 0 = a free port) with the store seeded from the given file. */
    public static StandInServer start(int port, Path seed) throws IOException { return new StandInServer(port, seed); }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    /** While on, every request answers 503 {"detail": ...}, as the backend does during maintenance. */
    public void maintenance(boolean on) { maintenance = on; }

    /** Every request body received under the given path (trailing slash ignored), oldest first. */
    public List<Upload> uploads(String path) {
        List<Upload> result = new ArrayList<>();
        for (Upload u : uploads) if (u.path().equals(normalize(path))) result.add(u);
        return result;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8000;
        Path seed = Path.of(args.length > 1 ? args[1] : "stubs/backend/seed.json");
        StandInServer server = start(port, seed);
        System.out.println("Stand-in backend on http://127.0.0.1:" + server.port() + " seeded from " + seed);
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod(), path = normalize(ex.getRequestURI().getPath());
        String query = ex.getRequestURI().getRawQuery(), type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] bytes = ex.getRequestBody().readAllBytes();
        int status = 200;
        JsonElement answer;
        try {
            if (maintenance) throw new Reply(503, "The service is down for maintenance.");
            if (!method.matches("GET|POST|PUT|PATCH|DELETE")) throw new Reply(405, "Method \"" + method + "\" not allowed.");
            String raw = ex.getRequestURI().getPath();
            if (!method.equals("GET") && !raw.endsWith("/") && !raw.startsWith("/uploads/")) {
                // Writes go to the canonical path with its trailing slash; the client is sent there.
                ex.getResponseHeaders().set("Location", raw + "/" + (query == null ? "" : "?" + query));
                throw new Reply(301, "The address ends with a slash: " + raw + "/");
            }
            if (!method.equals("GET")) uploads.add(new Upload(method, path, query, type, bytes));
            synchronized (this) {
                created = false;
                answer = route(ex, method, path, params(query), parseBody(type, bytes));
                if (created && method.equals("POST")) status = 201;
            }
            if (answer == null) status = 204;
            else if (answer.isJsonPrimitive() && path.startsWith("/uploads/")) {
                byte[] file = Base64.getDecoder().decode(answer.getAsString());
                ex.getResponseHeaders().set("Content-Type", "image/jpeg");
                ex.sendResponseHeaders(200, file.length);
                ex.getResponseBody().write(file);
                ex.close();
                return;
            }
        } catch (Reply r) {
            status = r.status;
            JsonObject detail = new JsonObject();
            detail.addProperty("detail", r.getMessage());
            answer = detail;
        } catch (RuntimeException e) {
            status = 400;
            JsonObject detail = new JsonObject();
            detail.addProperty("detail", "Bad request: " + e);
            answer = detail;
        }
        boolean text = answer != null && answer.isJsonPrimitive();
        byte[] out = answer == null ? new byte[0]
                : (text ? answer.getAsString() : GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", text ? "text/plain; charset=utf-8" : "application/json");
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) ex.getResponseBody().write(out);
        ex.close();
    }

    private JsonElement route(HttpExchange ex, String method, String path, Map<String, String> q, JsonElement body) {
        JsonObject in = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        if (!method.equals("GET") && (body.isJsonObject() || body.isJsonNull())) {
            q.forEach((k, v) -> {
                if (!in.has(k)) in.add(k, v.matches("true|false") ? new JsonPrimitive(v.equals("true")) : new JsonPrimitive(v));
            });
            body = in;
        }
        if (method.equals("POST") && (path.contains("login") || path.endsWith("/apple-id")
                || path.matches(".*/(facebook|google)[^/]*"))) return login(in);
        if (method.equals("POST") && path.contains("register")) return register(in);
        if (method.equals("POST") && path.contains("/activation")) {
            JsonObject a = findAccount(str(in, "username"));
            if (a == null || !str(in, "code").equals(str(a, "activation_code"))) {
                throw new Reply(400, "Invalid activation code.");
            }
            a.addProperty("active", true);
            return detail("Account activated.");
        }
        if (method.equals("POST") && path.endsWith("/new_password_reset")) {
            JsonObject a = findAccount(str(in, "email"));
            if (a == null) throw new Reply(404, "No account with this e-mail.");
            a.addProperty("reset_code", code());
            System.out.println("Password reset code for " + str(in, "email") + ": " + str(a, "reset_code"));
            return detail("A reset code was sent.");
        }
        if (method.equals("POST") && path.endsWith("/set_password")) {
            JsonObject a = findAccount(str(in, "email"));
            if (a == null || !a.has("reset_code") || !str(in, "code").equals(str(a, "reset_code"))) {
                throw new Reply(400, "Invalid code.");
            }
            if (!str(in, "password").equals(str(in, "repeated_password"))) throw new Reply(400, "The passwords differ.");
            a.addProperty("password", str(in, "password"));
            a.remove("reset_code");
            return detail("The password was set.");
        }
        if (path.contains("is_active")) {
            String token = in.has("token") ? str(in, "token") : q.getOrDefault("token", token(ex));
            JsonObject answer = new JsonObject();
            answer.addProperty("is_active", byToken(token) != null);
            return answer;
        }
        if (path.startsWith("/uploads/")) {
            if (!files.containsKey(path)) throw new Reply(404, "Not found.");
            if (method.equals("GET")) return new JsonPrimitive(Base64.getEncoder().encodeToString(files.get(path)));
            if (!signatures.get(path).equals(q.get("signature"))) throw new Reply(403, "Invalid signature.");
            if (method.equals("PUT")) files.put(path, body.isJsonPrimitive() ? Base64.getDecoder().decode(body.getAsString()) : new byte[0]);
            return null;
        }
        JsonObject account = byToken(token(ex));
        if (account == null) {
            throw new Reply(401, token(ex) == null ? "Authentication credentials were not provided." : "Invalid token.");
        }
        JsonObject user = account.getAsJsonObject("user");
        if (path.matches("/api/mobile/user|/api/drivers/account") // one person: the user is also the profile
                || (method.equals("DELETE") && path.equals("/api/users/users/" + str(user, "driver_id")))) {
            if (method.equals("DELETE")) { accounts.remove(account); return null; }
            if (!method.equals("GET")) merge(user, in);
            return user;
        }
        if (path.contains("logout")) { user.remove("driver_token"); return detail("Logged out."); }
        if (path.contains("change_password") || path.contains("change-password")) {
            if (!first(in, "old_password", "current_password").equals(str(account, "password"))) {
                throw new Reply(400, "The old password is wrong.");
            }
            account.addProperty("password", first(in, "new_password", "new_password1", "password"));
            return detail("The password was changed.");
        }
        if (path.equals("/api/onboarding")) {
            for (String k : new String[] {"first_name", "last_name"}) if (in.has(k)) user.add(k, in.get(k));
            user.addProperty("finished_onboarding", true);
            if (in.has("nickname")) upsert(store.get("/api/drivers/nicknames"), obj("nickname", in.get("nickname")));
        }
        if (path.equals("/api/trips/user_tag")) return userTags(method, in);
        if (method.equals("POST") && path.matches("/api/photos/(claim|user_shield)") && in.has("photo_url")) {
            in.add("photo", in.get("photo_url")); // the photo is the file uploaded to the signed URL
        }
        if (method.equals("POST") && path.matches("/api/segments/[^/]+/user")) {
            JsonObject segment = item(parent(path));
            if (segment == null) throw new Reply(404, "Not found.");
            JsonArray mine = store.get("/api/segments/user").items();
            remove(mine, "id", str(segment, "id"));
            if (!str(in, "action").equals("remove")) mine.add(segment.deepCopy());
            JsonObject answer = obj("user", user.get("driver_id"));
            JsonArray ids = new JsonArray();
            for (JsonElement s : mine) ids.add(s.getAsJsonObject().get("id"));
            answer.add("segments", ids);
            return answer;
        }
        if (method.equals("POST") && path.contains("/sign_s3/")) {
            String file = "/uploads/" + (files.size() + 1) + "." + (in.has("file_type") ? str(in, "file_type").replaceAll("\\W", "") : "jpg");
            files.put(file, new byte[0]);
            signatures.put(file, Long.toHexString(random.nextLong()));
            String host = ex.getRequestHeaders().getFirst("Host");
            return obj("url", new JsonPrimitive("http://" + host + file + "?signature=" + signatures.get(file)));
        }
        if (method.equals("GET") && path.endsWith("/generate") && store.containsKey(parent(path))) {
            JsonObject made = obj("token", new JsonPrimitive(Long.toHexString(random.nextLong())));
            q.forEach(made::addProperty);
            return create(store.get(parent(path)), made);
        }
        return generic(ex, method, path, q, body);
    }

    private JsonElement generic(HttpExchange ex, String method, String path, Map<String, String> q, JsonElement body) {
        Resource r = store.get(path);
        JsonObject in = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        if (r != null && !r.collection() && str(in, "delete").equals("true")) method = "DELETE"; // {"delete": true} removes
        if (r != null && r.check != null && !method.equals("GET")) {
            for (Map.Entry<String, JsonElement> c : r.check.entrySet()) {
                if (find(store.get(normalize(c.getValue().getAsString())), str(in, c.getKey())) == null) {
                    throw new Reply(404, "No " + c.getKey() + " " + str(in, c.getKey()) + ".");
                }
            }
        }
        if (r != null && !method.equals("GET") && r.mark != null) {
            JsonArray marked = new JsonArray();
            Resource of = store.get(normalize(str(r.mark, "in")));
            for (JsonElement id : in.getAsJsonArray(str(r.mark, "ids"))) {
                JsonObject item = find(of, id.getAsString());
                if (item != null) marked.add(merge(item, fields(r.mark.getAsJsonObject("set"), in)));
            }
            return shown(of, marked);
        }
        if (r != null && r.link != null && (method.equals("POST") || method.equals("PUT"))) {
            Resource of = store.get(normalize(str(r.link, "from")));
            String by = str(r.link, "by");
            JsonObject item = null;
            for (JsonElement e : of.items()) if (str(in, by).equals(str(e.getAsJsonObject(), by))) item = e.getAsJsonObject();
            if (item == null) throw new Reply(404, "No match for this " + by + ".");
            r.data = item.deepCopy();
            return shown(r, r.data);
        }
        if (r != null && method.equals("POST") && r.make != null) body = fields(r.make, in);
        if (r != null && method.equals("POST") && r.bulk && body.isJsonObject()) {
            JsonObject common = new JsonObject();
            JsonArray each = new JsonArray();
            in.entrySet().forEach(e -> { if (!e.getValue().isJsonArray()) common.add(e.getKey(), e.getValue()); });
            in.entrySet().forEach(e -> { if (e.getValue().isJsonArray()) e.getValue().getAsJsonArray().forEach(
                    x -> each.add(x.isJsonObject() ? merge(common.deepCopy(), x.getAsJsonObject()) : x)); });
            body = each;
        }
        if (r != null && method.equals("POST") && r.post != null) {
            if (r.post.equals("get")) method = "GET";
            else r = store.get(normalize(r.post));
        }
        if (r != null) {
            switch (method) {
                case "GET":
                    if (r.data.isJsonNull()) throw new Reply(404, "Not found.");
                    if (!r.collection()) return shown(r, r.data);
                    return shown(r.view == null ? r : store.get(r.view), r.kind.equals("list") ? listed(r, q) : page(ex, path, listed(r, q), q));
                case "DELETE":
                    r.data = r.collection() ? new JsonArray() : JsonNull.INSTANCE; // an object is gone until written again
                    return null;
                default:
                    if (r.collection()) return shown(r, create(r, body));
                    if (r.kind.equals("text") || r.data.isJsonNull()) r.data = body;
                    else merge(r.data.getAsJsonObject(), body.getAsJsonObject());
                    return shown(r, r.data);
            }
        }
        Resource c = store.get(parent(path));
        JsonObject item = c != null && c.collection() ? find(c, path.substring(path.lastIndexOf('/') + 1)) : null;
        if (c != null && c.collection() && (item != null || !method.equals("POST"))) {
            if (item == null) throw new Reply(404, "Not found.");
            switch (method) {
                case "GET": return shown(c, join(c, item));
                case "DELETE": c.items().remove(item); return null;
                default: merge(item, body.getAsJsonObject()); return c.detail != null ? detail(c.detail) : shown(c, item);
            }
        }
        // A path below an item: the item must exist; an action of its collection changes it, "delete" removes it,
        // and anything else written there is stored under the path.
        for (String p = parent(path); !p.isEmpty(); p = parent(p)) {
            Resource up = store.get(parent(p));
            if (up != null && up.collection()) {
                JsonObject owner = find(up, p.substring(p.lastIndexOf('/') + 1));
                if (owner == null) throw new Reply(404, "Not found.");
                String action = path.substring(p.length() + 1);
                if (up.actions != null && up.actions.has(action) && !method.equals("GET")) {
                    return shown(up, merge(owner, fields(up.actions.getAsJsonObject(action), in)));
                }
                if (action.equals("delete") && !method.equals("GET")) { up.items().remove(owner); return null; }
                break;
            }
        }
        if (method.equals("GET") || method.equals("DELETE")) throw new Reply(404, "Not found.");
        Resource made = new Resource();
        made.kind = "paged";
        made.data = new JsonArray();
        store.put(path, made);
        return create(made, body);
    }

    /** A copy without the resource's hidden fields (in an item, a list, or a page's results). */
    private static JsonElement shown(Resource r, JsonElement e) {
        if (r.hide.isEmpty() || e == null) return e;
        JsonElement copy = e.deepCopy();
        JsonArray items = copy.isJsonArray() ? copy.getAsJsonArray()
                : copy.getAsJsonObject().has("results") ? copy.getAsJsonObject().getAsJsonArray("results") : null;
        for (JsonElement x : items != null ? items : List.of(copy)) {
            if (x.isJsonObject()) r.hide.forEach(k -> x.getAsJsonObject().remove(k.getAsString()));
        }
        return copy;
    }

    /**
     * The given fields, where "#now" is the time in epoch seconds ("#now+60" a minute later), "#random" a fresh code,
     * "#" the request and "#name" the value of that request field.
     */
    private JsonObject fields(JsonObject spec, JsonObject in) {
        JsonObject out = new JsonObject();
        spec.entrySet().forEach(e -> {
            String v = e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : "";
            out.add(e.getKey(), e.getValue().isJsonObject() ? fields(e.getValue().getAsJsonObject(), in) : !v.startsWith("#") ? e.getValue()
                    : v.startsWith("#now") ? new JsonPrimitive(java.math.BigDecimal.valueOf(System.currentTimeMillis(), 3)
                            .add(new java.math.BigDecimal(v.length() > 4 ? v.substring(4) : "0")))
                    : v.equals("#random") ? new JsonPrimitive(code()) : v.equals("#") ? in
                    : v.equals("#iso") ? new JsonPrimitive(java.time.Instant.now().toString())
                    : in.has(v.substring(1)) ? in.get(v.substring(1)) : JsonNull.INSTANCE);
        });
        return out;
    }

    private JsonElement login(JsonObject in) {
        JsonObject found = null;
        for (JsonElement e : accounts) {
            JsonObject a = e.getAsJsonObject();
            if (in.has("password")) {
                String name = first(in, "email", "username");
                if ((name.equalsIgnoreCase(str(a, "email")) || name.equals(str(a, "username")))
                        && str(in, "password").equals(str(a, "password"))) found = a;
            } else if (a.has("sign_in_tokens")) {
                for (Map.Entry<String, JsonElement> v : in.entrySet()) {
                    if (!v.getKey().equals("language_code") && a.getAsJsonArray("sign_in_tokens").contains(v.getValue())) {
                        found = a;
                    }
                }
            }
        }
        if (found == null) throw new Reply(400, "Unable to log in with provided credentials.");
        if (found.has("active") && !found.get("active").getAsBoolean()) throw new Reply(403, "The account is not activated.");
        JsonObject user = found.getAsJsonObject("user");
        if (!user.has("driver_token")) {
            user.addProperty("driver_token", Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()));
        }
        if (!str(in, "language_code").isEmpty()) user.add("language_code", in.get("language_code"));
        return user;
    }

    private JsonElement register(JsonObject in) {
        if (str(in, "email").isEmpty()) throw new Reply(400, "An e-mail address is required.");
        if (findAccount(str(in, "email")) != null) throw new Reply(400, "A user with this e-mail already exists.");
        long id = 0;
        for (JsonElement e : accounts) id = Math.max(id, e.getAsJsonObject().getAsJsonObject("user").get("driver_id").getAsLong());
        JsonObject a = obj("email", in.get("email"));
        a.add("username", in.get("email"));
        a.addProperty("password", str(in, "password"));
        a.addProperty("active", false);
        a.addProperty("activation_code", code());
        JsonObject user = obj("driver_id", new JsonPrimitive(id + 1));
        user.add("email", in.get("email"));
        if (in.has("language_code")) user.add("language_code", in.get("language_code"));
        a.add("user", user);
        accounts.add(a);
        System.out.println("Activation code for " + str(in, "email") + ": " + str(a, "activation_code"));
        return detail("Registered. The activation code was sent to " + str(in, "email") + ".");
    }

    /** POST adds the tags to the chosen trips, PUT sets them, DELETE takes them away; answers [{trip id: tags}]. */
    private JsonElement userTags(String method, JsonObject in) {
        JsonArray answer = new JsonArray();
        for (JsonElement e : store.get("/api/mobile/trips").items()) {
            JsonObject trip = e.getAsJsonObject();
            JsonArray tags = trip.has("user_tags") && trip.get("user_tags").isJsonArray()
                    ? trip.getAsJsonArray("user_tags") : new JsonArray();
            boolean chosen = in.has("trip_ids") && !in.get("trip_ids").isJsonNull()
                    ? in.getAsJsonArray("trip_ids").contains(trip.get("id"))
                    : in.has("filter_tags") && in.getAsJsonArray("filter_tags").asList().stream().anyMatch(tags::contains);
            if (!chosen || in.has("excluded_trip_ids") && in.getAsJsonArray("excluded_trip_ids").contains(trip.get("id"))) continue;
            JsonArray given = in.has("tags") && in.get("tags").isJsonArray() ? in.getAsJsonArray("tags") : new JsonArray();
            if (method.equals("PUT")) tags = new JsonArray();
            for (JsonElement t : given) {
                if (method.equals("DELETE")) tags.remove(t);
                else if (!tags.contains(t)) tags.add(t);
            }
            trip.add("user_tags", tags);
            answer.add(obj(str(trip, "id"), tags));
        }
        return answer;
    }

    /** The items a GET lists: those of the viewed collection (or its own) with their joins, filtered by its query and q. */
    private JsonArray listed(Resource r, Map<String, String> q) {
        Resource of = r.view == null ? r : store.get(r.view);
        Map<String, String> all = new LinkedHashMap<>();
        if (r.query != null) r.query.entrySet().forEach(e -> all.put(e.getKey(), e.getValue().getAsString()));
        all.putAll(q);
        JsonArray items = new JsonArray();
        of.items().forEach(e -> items.add(join(of, e.getAsJsonObject())));
        return filter(items, all);
    }

    /** A copy of the item with the resource's joins: each lists the items of "from" whose field "by" is the item's key. */
    private JsonObject join(Resource r, JsonObject item) {
        if (r.join == null) return item;
        JsonObject copy = item.deepCopy();
        r.join.entrySet().forEach(j -> {
            JsonObject spec = j.getValue().getAsJsonObject();
            copy.add(j.getKey(), filter(store.get(normalize(str(spec, "from"))).items(), Map.of(str(spec, "by"), str(item, r.key))));
        });
        return copy;
    }

    private JsonArray filter(JsonArray items, Map<String, String> q) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            boolean keep = true;
            for (Map.Entry<String, String> p : q.entrySet()) {
                String k = p.getKey(), v = p.getValue();
                if (k.equals("search")) keep &= item.toString().toLowerCase().contains(v.toLowerCase());
                else if (k.contains(".") || k.endsWith("__isnull")) keep &= k.endsWith("__isnull") // dotted: through objects, lists
                        ? at(item, k.replace("__isnull", "")).stream().allMatch(JsonElement::isJsonNull) == v.equals("true")
                        : at(item, k).stream().anyMatch(x -> x.isJsonPrimitive() && v.equals(x.getAsString()));
                else if (k.equals("start_date") || k.equals("end_date")) {
                    String date = first(item, "start_time", "date", "day", "start_date", "month", "recorded_at");
                    if (!date.isEmpty()) {
                        int n = Math.min(date.length(), v.length());
                        int cmp = date.substring(0, n).compareTo(v.substring(0, n));
                        keep &= k.equals("start_date") ? cmp >= 0 : cmp <= 0;
                    }
                } else if (item.has(k) && item.get(k).isJsonArray()) {
                    keep &= item.getAsJsonArray(k).asList().stream().anyMatch(x -> x.isJsonObject()
                            ? x.getAsJsonObject().entrySet().stream().anyMatch(f -> v.equals(str(x.getAsJsonObject(), f.getKey())))
                            : v.equals(x.isJsonPrimitive() ? x.getAsString() : ""));
                } else if (item.has(k) && !k.matches("ordering|page|page_size|limit|offset")) keep &= v.equals(str(item, k));
            }
            if (keep) result.add(item);
        }
        String ordering = q.get("ordering");
        if (ordering != null && !ordering.isEmpty()) {
            String field = ordering.replaceFirst("^-", "");
            Comparator<JsonObject> by = Comparator.comparing(o -> o.has(field) && o.get(field).isJsonPrimitive()
                    && o.get(field).getAsJsonPrimitive().isNumber()
                    ? String.format("%020.6f", o.get(field).getAsDouble()) : str(o, field));
            result.sort(ordering.startsWith("-") ? by.reversed() : by);
        }
        JsonArray out = new JsonArray();
        result.forEach(out::add);
        return out;
    }

    private JsonObject page(HttpExchange ex, String path, JsonArray items, Map<String, String> q) {
        int size = Integer.parseInt(q.getOrDefault("page_size", "20"));
        int page = Integer.parseInt(q.getOrDefault("page", "1"));
        if (size < 1 || page < 1 || (page - 1) * size > Math.max(items.size() - 1, 0)) throw new Reply(404, "Invalid page.");
        JsonArray results = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) results.add(items.get(i));
        JsonObject answer = obj("count", new JsonPrimitive(items.size()));
        answer.add("next", page * size < items.size() ? link(ex, path, q, page + 1) : JsonNull.INSTANCE);
        answer.add("previous", page > 1 ? link(ex, path, q, page - 1) : JsonNull.INSTANCE);
        answer.add("results", results);
        return answer;
    }

    private JsonElement link(HttpExchange ex, String path, Map<String, String> q, int page) {
        Map<String, String> p = new LinkedHashMap<>(q);
        p.put("page", String.valueOf(page));
        StringBuilder url = new StringBuilder("http://" + ex.getRequestHeaders().getFirst("Host") + path + "/?");
        p.forEach((k, v) -> url.append(URLEncoder.encode(k, StandardCharsets.UTF_8)).append('=')
                .append(URLEncoder.encode(v, StandardCharsets.UTF_8)).append('&'));
        return new JsonPrimitive(url.substring(0, url.length() - 1));
    }

    /** Stores an object (or each object of an array) in the collection, giving it an id when it has none. */
    private JsonElement create(Resource r, JsonElement body) {
        created = true;
        if (body.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement e : body.getAsJsonArray()) out.add(e.isJsonObject() ? upsert(r, e.getAsJsonObject()) : e);
            return out;
        }
        return upsert(r, body.isJsonObject() ? body.getAsJsonObject() : obj("content", body));
    }

    private JsonObject upsert(Resource r, JsonObject item) {
        boolean fresh = str(item, r.key).matches("0?"); // no id yet (absent, null, 0 or ""): the store gives the next one
        JsonObject old = fresh ? null : find(r, str(item, r.key));
        if (old != null) return merge(old, item);
        if (fresh) {
            item.remove(r.key);
            long id = 0;
            for (JsonElement e : r.items()) {
                JsonElement k = e.getAsJsonObject().get(r.key);
                if (k != null && k.isJsonPrimitive() && k.getAsJsonPrimitive().isNumber()) id = Math.max(id, k.getAsLong());
            }
            item.addProperty(r.key, id + 1);
        }
        r.items().add(item);
        return item;
    }

    private JsonObject item(String path) {
        Resource c = store.get(parent(path));
        return c == null || !c.collection() ? null : find(c, path.substring(path.lastIndexOf('/') + 1));
    }

    private static JsonObject find(Resource r, String id) {
        for (JsonElement e : r.items()) if (id.equals(str(e.getAsJsonObject(), r.key))) return e.getAsJsonObject();
        return null;
    }

    private static void remove(JsonArray items, String key, String id) {
        items.asList().removeIf(e -> id.equals(str(e.getAsJsonObject(), key)));
    }

    private static JsonObject merge(JsonObject into, JsonObject from) {
        from.entrySet().forEach(e -> into.add(e.getKey(), e.getValue().isJsonObject() && into.get(e.getKey()) instanceof JsonObject o
                ? merge(o, e.getValue().getAsJsonObject()) : e.getValue())); // nested objects are updated, not replaced
        return into;
    }

    /** The values at a dotted path, through objects and lists. */
    private static List<JsonElement> at(JsonElement e, String path) {
        if (e == null) return List.of();
        if (e.isJsonArray()) return e.getAsJsonArray().asList().stream().flatMap(x -> at(x, path).stream()).toList();
        String[] p = path.split("\\.", 2);
        return path.isEmpty() ? List.of(e) : e.isJsonObject() ? at(e.getAsJsonObject().get(p[0]), p.length > 1 ? p[1] : "") : List.of();
    }

    private JsonObject findAccount(String name) {
        for (JsonElement e : accounts) {
            JsonObject a = e.getAsJsonObject();
            if (!name.isEmpty() && (name.equalsIgnoreCase(str(a, "email")) || name.equals(str(a, "username")))) return a;
        }
        return null;
    }

    private JsonObject byToken(String token) {
        for (JsonElement e : accounts) {
            if (token != null && token.equals(str(e.getAsJsonObject().getAsJsonObject("user"), "driver_token"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static String token(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        return h != null && h.startsWith("Token ") ? h.substring(6).trim() : null;
    }

    private String code() { return String.format("%06d", random.nextInt(1_000_000)); }

    private static JsonObject detail(String text) { return obj("detail", new JsonPrimitive(text)); }

    private static JsonObject obj(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String first(JsonObject o, String... keys) {
        for (String k : keys) if (!str(o, k).isEmpty()) return str(o, k);
        return "";
    }

    private static String normalize(String path) {
        String p = path.replaceAll("/+", "/");
        return p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    private static String parent(String path) { return path.substring(0, Math.max(path.lastIndexOf('/'), 0)); }

    private static Map<String, String> params(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }

    /** JSON as it is; form fields and multipart text parts as an object of strings, file parts in base64; other bytes in base64. */
    private static JsonElement parseBody(String type, byte[] bytes) {
        String t = type == null ? "" : type.toLowerCase();
        if (bytes.length == 0) return JsonNull.INSTANCE;
        if (t.contains("json")) return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
        if (t.startsWith("text/")) return new JsonPrimitive(new String(bytes, StandardCharsets.UTF_8));
        if (t.startsWith("application/x-www-form-urlencoded")) {
            JsonObject o = new JsonObject();
            params(new String(bytes, StandardCharsets.UTF_8)).forEach(o::addProperty);
            return o;
        }
        if (t.startsWith("multipart/")) {
            String boundary = "--" + type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
            String all = new String(bytes, StandardCharsets.ISO_8859_1);
            JsonObject o = new JsonObject();
            for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split), content = part.substring(split + 4).replaceFirst("\r\n$", "");
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)[; ]name=(\"([^\"]*)\"|[^;\r\n]*)").matcher(head);
                String name = !m.find() ? "" : m.group(2) != null ? m.group(2) : m.group(1).trim();
                byte[] raw = content.getBytes(StandardCharsets.ISO_8859_1);
                boolean file = head.toLowerCase().contains("filename=") || (head.toLowerCase().contains("content-type:")
                        && !head.toLowerCase().matches("(?s).*content-type:\\s*text/.*"));
                o.addProperty(name, file ? Base64.getEncoder().encodeToString(raw) : new String(raw, StandardCharsets.UTF_8));
            }
            return o;
        }
        return new JsonPrimitive(Base64.getEncoder().encodeToString(bytes));
    }
}
