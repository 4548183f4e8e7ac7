// Stand-in for the WieChat app's REST backend: HTTP server, routing and request parsing.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the endpoints of the app's ApiAuthService, OpenApiMainService and ApiWorkerService under /api/v1/,
 * and uploaded images under /media/. Start with: java backend.StubBackend PORT [LATEST_APP_VERSION].
 */
public final class StubBackend {
    private static final String PREFIX = "/api/v1/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** One parsed request; {@code me} is the caller for routes that need a token. */
    private static final class Req {
        Store.User me;
        Matcher path;
        Map<String, String> query = new LinkedHashMap<>();
        Form form = new Form(new LinkedHashMap<>());
        Multipart.Part image;

        String p(int i) { return URLDecoder.decode(path.group(i), StandardCharsets.UTF_8); }
        long pl(int i) {
            try {
                return Long.parseLong(p(i).trim());
            } catch (NumberFormatException e) {
                throw Store.ApiError.notFound();
            }
        }
    }

    private interface Handler { JsonElement handle(Req r); }

    private record Route(String method, Pattern pattern, boolean auth, Handler handler) { }

    private final Store store;
    private final int latestVersion;
    private final HttpServer server;
    private final ExecutorService executor;
    private final List<Route> routes = new ArrayList<>();

    private StubBackend(int port, int latestVersion, Store store) throws IOException {
        this.store = store;
        this.latestVersion = latestVersion;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        defineRoutes();
    }

    /** Starts a server on 127.0.0.1 (port 0 picks a free one); latestVersion null means the app's own version, 1. */
    public static StubBackend start(int port, String latestVersion) {
        try {
            int version = latestVersion == null || latestVersion.isBlank() ? 1 : Integer.parseInt(latestVersion.trim());
            StubBackend b = new StubBackend(port, version, new Store(loadDictionary()));
            b.server.start();
            return b;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the stand-in backend: " + e.getMessage(), e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        if (args.length < 1) {
            System.err.println("usage: java backend.StubBackend PORT [LATEST_APP_VERSION]");
            System.exit(2);
        }
        StubBackend b = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null);
        System.out.println(b.baseUrl());
        System.out.flush();
    }

    private static String loadDictionary() throws IOException {
        try (InputStream in = StubBackend.class.getResourceAsStream("/backend/dictionary.json")) {
            if (in != null) return new String(Multipart.readAll(in), StandardCharsets.UTF_8);
        }
        return Files.readString(Path.of("stubs/backend/dictionary.json"), StandardCharsets.UTF_8);
    }

    private void route(String method, String regex, boolean auth, Handler h) {
        routes.add(new Route(method, Pattern.compile(regex), auth, h));
    }

    private void defineRoutes() {
        Store s = store;
        // ApiAuthService: these send placeholder Authorization values, so no token is required.
        route("POST", "account/login", false, r -> s.login(r.form));
        route("POST", "account/register", false, r -> s.register(r.form, s.saveMedia(r.image)));
        route("GET", "account/get_latest_version", false, r -> Store.obj("response", "OK", "error_message", "",
                "last_app_version", latestVersion, "last_app_version_url",
                latestVersion > 1 ? "http://127.0.0.1:" + server.getAddress().getPort() + "/media/wie_chat_upgrade.apk" : ""));
        route("GET", "dictionary/([^/]+)/getmap/([^/]+)", false, r -> s.dictionary(r.p(1), r.p(2)));
        // OpenApiMainService
        route("GET", "chat/list", true, r -> s.listChats(r.me, r.query));
        route("GET", "chat/([^/]+)/get_chat_stats", true, r -> s.chatStats(r.me, r.pl(1), r.query));
        route("POST", "chat/create", true, r -> s.createChat(r.me, r.form, s.saveMedia(r.image)));
        route("PUT", "chat/([^/]+)/update", true, r -> s.updateChat(r.me, r.pl(1), r.form, s.saveMedia(r.image)));
        route("DELETE", "chat/([^/]+)/delete", true, r -> s.deleteChat(r.me, r.pl(1)));
        route("GET", "chat/get_deleted_posts", true, r -> s.deletedChats());
        route("GET", "invites/list", true, r -> s.listInvites(r.me, r.query));
        route("GET", "invites/([^/]+)/selected_fav_user_list", true, r -> s.selectedFavUsers(r.me, r.pl(1), r.query));
        route("POST", "invites/delete", true, r -> s.deleteInvites(r.me, r.form.str("invites_pks")));
        route("PUT", "invites/([^/]+)/approve", true, r -> s.approveInvite(r.me, r.pl(1)));
        route("PUT", "invites/([^/]+)/create", true, r -> s.createInvite(r.me, r.pl(1)));
        route("POST", "invites/([^/]+)/assign_fav_users", true, r -> s.assignFavUsers(r.me, r.p(1), r.form.str("fav_users_pks")));
        route("GET", "message/([^/]+)/list", true, r -> s.listMessages(r.me, r.pl(1), r.query));
        route("GET", "message/([^/]+)/message_from_list", true, r -> s.messagesFrom(r.me, r.pl(1), r.query));
        route("POST", "message/delete", true, r -> s.deleteMessages(r.me, r.form.str("messages_pks")));
        route("PUT", "message/([^/]+)/update", true, r -> s.updateMessage(r.me, r.p(1).trim(), r.form));
        route("GET", "message/([^/]+)/get_deleted_posts", true, r -> s.deletedMessages(r.me, r.pl(1), r.query));
        route("GET", "news/list", true, r -> s.listNews(r.me, r.query));
        route("POST", "news/create", true, r -> s.createNews(r.me, r.form, s.saveMedia(r.image)));
        route("PUT", "news/([^/]+)/update", true, r -> s.updateNews(r.me, r.pl(1), r.form, s.saveMedia(r.image)));
        route("DELETE", "news/([^/]+)/delete", true, r -> s.deleteNews(r.me, r.p(1)));
        route("GET", "news/get_deleted_posts", true, r -> s.deletedNews());
        route("GET", "globaluser/list", true, r -> s.globalUsers(r.me, r.query.get("search")));
        route("GET", "activity/list", true, r -> s.listActivity(r.me, r.query));
        route("PUT", "activity/set_read", true, r -> s.setRead(r.me, r.form.lng("activity_id")));
        route("PUT", "status/([^/]+)/set", true, r -> s.setStatus(r.me, r.pl(1), r.form.lng("event_type"), r.form.lng("sender_type", 0)));
        route("PUT", "status/increase_viewed", true, r -> s.increaseViewed(r.me, r.form.lng("pk_subject"), r.form.lng("sender_type", 0)));
        route("GET", "account/validate", true, r -> Store.ok("OK"));
        route("PUT", "account/change_password", true, r -> s.changePassword(r.me, r.form));
        route("GET", "account/properties", true, r -> s.accountProperties(r.me));
        route("PUT", "account/properties/update", true, r -> s.updateAccount(r.me, r.form, s.saveMedia(r.image)));
        // ApiWorkerService
        route("GET", "notifications/get_unread_activities", true, r -> s.unreadNotifications(r.me));
    }

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/media/") && ex.getRequestMethod().equals("GET")) {
                Store.Media m = store.media(URLDecoder.decode(path.substring(7), StandardCharsets.UTF_8));
                if (m == null) {
                    send(ex, 404, Store.ApiError.notFound().body());
                    return;
                }
                ex.getResponseHeaders().set("Content-Type", m.contentType);
                ex.sendResponseHeaders(200, m.data.length);
                ex.getResponseBody().write(m.data);
                return;
            }
            JsonElement out;
            int status = 200;
            try {
                out = dispatch(ex, path);
            } catch (Store.ApiError e) {
                status = e.status;
                out = e.body();
            } catch (NumberFormatException e) {
                status = 400;
                out = new Store.ApiError(400, "A number was expected: " + e.getMessage()).body();
            } catch (IllegalArgumentException e) {
                status = 400;
                out = new Store.ApiError(400, String.valueOf(e.getMessage())).body();
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                out = new Store.ApiError(500, "Server error.").body();
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            absolutize(out, "http://" + (host == null ? "127.0.0.1:" + server.getAddress().getPort() : host));
            send(ex, status, out);
        }
    }

    private JsonElement dispatch(HttpExchange ex, String path) throws IOException {
        if (!path.startsWith(PREFIX)) throw Store.ApiError.notFound();
        String rest = path.substring(PREFIX.length());
        while (rest.endsWith("/")) rest = rest.substring(0, rest.length() - 1);
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(rest);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(ex.getRequestMethod())) continue;
            Req r = new Req();
            r.path = m;
            if (route.auth) {
                r.me = store.userByToken(token(ex.getRequestHeaders().getFirst("Authorization")));
                if (r.me == null) throw new Store.ApiError(401, "Invalid token.");
            }
            r.query = Multipart.parseUrlEncoded(ex.getRequestURI().getRawQuery());
            readBody(ex, r);
            return route.handler.handle(r);
        }
        if (pathKnown) throw new Store.ApiError(405, "Method \"" + ex.getRequestMethod() + "\" not allowed.");
        throw Store.ApiError.notFound();
    }

    /** The token from an Authorization header, sent either bare or as "Token <key>" (a "Bearer " prefix is also accepted). */
    static String token(String header) {
        if (header == null) return null;
        String h = header.trim();
        for (String prefix : new String[] {"Token ", "Bearer "})
            if (h.regionMatches(true, 0, prefix, 0, prefix.length())) return h.substring(prefix.length()).trim();
        return h;
    }

    private static void readBody(HttpExchange ex, Req r) throws IOException {
        byte[] body = Multipart.readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String lower = type == null ? "" : type.toLowerCase(Locale.ROOT);
        Map<String, String> fields = new LinkedHashMap<>();
        if (lower.startsWith("multipart/")) {
            for (Multipart.Part p : Multipart.parse(body, type)) {
                if (p.filename != null || p.name.equals("image")) {
                    if (p.name.equals("image")) r.image = p;
                } else {
                    fields.put(p.name, p.text());
                }
            }
        } else if (lower.startsWith("application/x-www-form-urlencoded")) {
            fields.putAll(Multipart.parseUrlEncoded(new String(body, StandardCharsets.UTF_8)));
        }
        r.form = new Form(fields);
    }

    /** Image fields hold "/media/<name>" internally; replies carry absolute URLs on the host the client called. */
    private static void absolutize(JsonElement e, String base) {
        if (e instanceof JsonArray a) {
            for (JsonElement x : a) absolutize(x, base);
        } else if (e instanceof JsonObject o) {
            for (Map.Entry<String, JsonElement> en : o.entrySet()) {
                JsonElement v = en.getValue();
                if ((en.getKey().equals("image") || en.getKey().equals("imageURI")) && v.isJsonPrimitive()
                        && v.getAsString().startsWith("/media/")) {
                    en.setValue(new com.google.gson.JsonPrimitive(base + v.getAsString()));
                } else {
                    absolutize(v, base);
                }
            }
        }
    }

    private static void send(HttpExchange ex, int status, JsonElement body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
