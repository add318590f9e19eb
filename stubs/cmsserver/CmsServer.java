/*
 * Stand-in for the CMS and push servers (outside servers that can't be had): one small HTTPS server
 * that does their work in memory, for the hosts that the SDK names (a hosts file points them at this
 * machine). Users, objects, app info and device registrations live in memory; apps, object schemas,
 * pages and page data come from the JSON data file it is given. It answers status 200 with the JSON
 * the SDK's tasks parse, or another status with an error body {ErrorCode, ErrorCodeDescription,
 * ErrorMessage}.
 *
 * Run: java cmsserver.CmsServer <data file> [port, 443 by default] (README), in a JVM of its own: the
 * JDK's TLS does not work beside the provider that an Android host (Robolectric) puts first.
 */
package cmsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.codehaus.jackson.map.ObjectMapper;

public class CmsServer {
    private static final String USERS = "Users";
    private static final ObjectMapper JSON = new ObjectMapper();

    private final HttpsServer server;
    private final Map<String, Object> data;
    /** Entries by app key, then by object id. */
    private final Map<String, Map<String, List<Map<String, Object>>>> objects = new HashMap<>();
    /** Signed-in users by access token. */
    private final Map<String, Map<String, Object>> sessions = new HashMap<>();
    /** Registered devices by registration id. */
    private final Map<String, Map<String, Object>> devices = new LinkedHashMap<>();
    private int nextEntryId = 1;

    /**
     * @param keyStore PKCS12 key store with the server's key and certificate (made by the build)
     */
    public CmsServer(File dataFile, int port, File keyStore, char[] password) throws Exception {
        data = JSON.readValue(dataFile, Map.class);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keyManagers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public static void main(String[] args) throws Exception {
        CmsServer server = new CmsServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 443,
                new File("target/cms-server.p12"), "changeit".toCharArray());
        server.start();
        System.out.println("CMS stand-in server listening on 127.0.0.1:" + (args.length > 1 ? args[1] : "443"));
    }

    /**
     * An error answer: status and body. Refusals use 403, not 401: the JDK's client keeps no body
     * of a 401 to a streamed request.
     */
    private static class Failure extends Exception {
        final int status;
        final int code;

        Failure(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Object answer;
        int status = 200;
        try {
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            String body = read(exchange.getRequestBody());
            String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            answer = route(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), query, body, contentType);
        } catch (Failure f) {
            status = f.status;
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("ErrorCode", f.code);
            error.put("ErrorCodeDescription", f.status == 404 ? "NotFound" : f.status == 403 ? "Forbidden" : "BadRequest");
            error.put("ErrorMessage", f.getMessage());
            answer = error;
        } catch (Exception e) {
            status = 500;
            answer = Collections.singletonMap("ErrorMessage", String.valueOf(e));
        }
        // One line a request, for the one who runs the server.
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + status);
        byte[] bytes = JSON.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object route(String method, String path, Map<String, String> query, String body, String contentType)
            throws Exception {
        if (path.equals("/api/device")) {
            Map<String, Object> device = JSON.readValue(body, Map.class);
            app(query.get("appkey"));
            devices.put(String.valueOf(device.get("RegistrationId")), device);
            return device;
        }
        if (path.equals("/api/app/info")) {
            return method.equals("GET") ? appInfo(app(query.get("appKey"))) : appInfoByLogin(parse(body));
        }
        Map<String, Object> app = app(query.get("appKey"));
        String appKey = (String) app.get("AppKey");
        Map<String, String> form = contentType.startsWith("application/json") ? Collections.<String, String>emptyMap() : parse(body);
        switch (path.toLowerCase()) {
            case "/api/appuser/register":
                return register(appKey, form);
            case "/api/appuser/login":
                return login(appKey, form);
            case "/api/appuser/loginoauth":
                return loginOAuth(appKey, form);
            case "/api/appuser/logout":
                sessions.remove(query.get("accessToken"));
                return Collections.singletonMap("Result", true);
            case "/api/appuser/forgetpassword":
                return forgetPassword(appKey, query.get("email"));
            case "/api/appuser/changepassword":
                return changePassword(query.get("accessToken"), form);
            case "/api/object/schema":
                return Collections.singletonList(Collections.singletonMap("Schema", schema(app, query.get("objectId"))));
            case "/api/object/data":
                if (method.equals("GET")) {
                    return query(table(appKey, query.get("objectId")), query);
                }
                return method.equals("PUT") ? update(appKey, query, form) : save(appKey, query.get("objectId"), form);
            case "/api/object/databatch":
                List<Map<String, Object>> saved = new ArrayList<>();
                for (Map<String, Object> entry : (List<Map<String, Object>>) JSON.readValue(body, List.class)) {
                    saved.add(save(appKey, query.get("objectId"), entry));
                }
                return saved;
            case "/api/page/":
                return page(app, query.get("pageId"));
            case "/api/page/pages":
                return list(app, "Pages");
            case "/api/page/data":
                page(app, query.get("pageId"));
                List<Map<String, Object>> pageData = (List<Map<String, Object>>) ((Map<String, Object>) app.get("PageData"))
                        .getOrDefault(query.get("pageId"), new ArrayList<>());
                return query(pageData, query);
            default:
                throw new Failure(404, 404, "Unknown path " + path);
        }
    }

    private Map<String, Object> app(String appKey) throws Failure {
        for (Map<String, Object> app : (List<Map<String, Object>>) data.get("Apps")) {
            if (app.get("AppKey").equals(appKey)) {
                return app;
            }
        }
        throw new Failure(403, 101, "Invalid app key");
    }

    private static Map<String, Object> appInfo(Map<String, Object> app) {
        Map<String, Object> info = new LinkedHashMap<>();
        for (String key : new String[] {"AppKey", "Name", "Description"}) {
            info.put(key, app.get(key));
        }
        return info;
    }

    private List<Map<String, Object>> appInfoByLogin(Map<String, String> form) throws Failure {
        List<Map<String, Object>> apps = new ArrayList<>();
        for (Map<String, Object> app : (List<Map<String, Object>>) data.get("Apps")) {
            if (app.get("OwnerEmail").equals(form.get("Email")) && app.get("OwnerPassword").equals(form.get("Password"))) {
                apps.add(appInfo(app));
            }
        }
        if (apps.isEmpty()) {
            throw new Failure(403, 102, "Invalid email or password");
        }
        return apps;
    }

    private List<Map<String, Object>> table(String appKey, String objectId) {
        return objects.computeIfAbsent(appKey, k -> new HashMap<>()).computeIfAbsent(objectId, k -> new ArrayList<>());
    }

    private static List<Object> list(Map<String, Object> app, String key) {
        Object list = app.get(key);
        return list == null ? new ArrayList<>() : (List<Object>) list;
    }

    private List<Object> schema(Map<String, Object> app, String objectId) throws Failure {
        Object schema = ((Map<String, Object>) app.get("Schemas")).get(objectId);
        if (schema == null) {
            throw new Failure(404, 201, "Unknown object " + objectId);
        }
        return (List<Object>) schema;
    }

    private Object page(Map<String, Object> app, String pageId) throws Failure {
        for (Object page : list(app, "Pages")) {
            if (((Map<String, Object>) page).get("PageId").equals(pageId)) {
                return page;
            }
        }
        throw new Failure(404, 301, "Unknown page " + pageId);
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private Map<String, Object> save(String appKey, String objectId, Map<String, ?> fields) {
        Map<String, Object> entry = new LinkedHashMap<>(fields);
        entry.put("EntryId", nextEntryId++);
        entry.put("CreateDate", now());
        entry.put("LastUpdateDate", entry.get("CreateDate"));
        table(appKey, objectId).add(entry);
        return entry;
    }

    private Map<String, Object> update(String appKey, Map<String, String> query, Map<String, String> form) throws Failure {
        String objectId = query.get("objectId");
        if (USERS.equals(objectId) && !sessions.containsKey(query.get("accessToken"))) {
            throw new Failure(403, 103, "Not logged in");
        }
        for (Map<String, Object> entry : table(appKey, objectId)) {
            if (String.valueOf(entry.get("EntryId")).equals(query.get("entryId"))) {
                entry.putAll(form);
                entry.put("LastUpdateDate", now());
                return withoutPassword(entry);
            }
        }
        throw new Failure(404, 202, "Unknown entry " + query.get("entryId"));
    }

    private Map<String, Object> user(String appKey, String email) {
        for (Map<String, Object> user : table(appKey, USERS)) {
            if (String.valueOf(user.get("Email")).equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    private static Map<String, Object> withoutPassword(Map<String, Object> user) {
        Map<String, Object> copy = new LinkedHashMap<>(user);
        copy.remove("Password");
        return copy;
    }

    private Map<String, Object> register(String appKey, Map<String, String> form) throws Failure {
        if (form.get("Email") == null || form.get("Password") == null) {
            throw new Failure(400, 104, "Email and password are required");
        }
        if (user(appKey, form.get("Email")) != null) {
            throw new Failure(409, 105, "Email already registered");
        }
        return withoutPassword(save(appKey, USERS, form));
    }

    private Map<String, Object> signIn(Map<String, Object> user) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, user);
        Map<String, Object> answer = withoutPassword(user);
        answer.put("AccessToken", token);
        return answer;
    }

    private Map<String, Object> login(String appKey, Map<String, String> form) throws Failure {
        Map<String, Object> user = user(appKey, form.get("Email"));
        if (user == null || !user.get("Password").equals(form.get("Password"))) {
            throw new Failure(403, 102, "Invalid email or password");
        }
        return signIn(user);
    }

    /** Signs in the user of the provider id, made on first sign-in. */
    private Map<String, Object> loginOAuth(String appKey, Map<String, String> form) throws Failure {
        if (form.get("ProviderUserId") == null || form.get("AccessToken") == null) {
            throw new Failure(400, 106, "Provider user id and token are required");
        }
        for (Map<String, Object> user : table(appKey, USERS)) {
            if (form.get("Provider").equals(user.get("Provider")) && form.get("ProviderUserId").equals(user.get("ProviderUserId"))) {
                return signIn(user);
            }
        }
        Map<String, String> fields = new LinkedHashMap<>(form);
        fields.remove("AccessToken");
        return signIn(save(appKey, USERS, fields));
    }

    /** Makes a new password for the user; the printed line stands in for the mail that carries it. */
    private Map<String, Object> forgetPassword(String appKey, String email) {
        Map<String, Object> user = user(appKey, email);
        if (user != null) {
            String password = UUID.randomUUID().toString().substring(0, 8);
            user.put("Password", password);
            System.out.println("new password mailed to " + email + ": " + password);
        }
        return Collections.singletonMap("Result", user != null);
    }

    private Map<String, Object> changePassword(String token, Map<String, String> form) throws Failure {
        Map<String, Object> user = sessions.get(token);
        if (user == null) {
            throw new Failure(403, 103, "Not logged in");
        }
        if (!user.get("Password").equals(form.get("OldPassword"))) {
            throw new Failure(400, 107, "Old password is wrong");
        }
        user.put("Password", form.get("NewPassword"));
        return Collections.singletonMap("Result", true);
    }

    /**
     * Filters (filterId equals filterValue), picks entry ids ("3.7.9"), sorts (sortId -1 CreateDate,
     * -2 LastUpdateDate, -3 EntryId or a field; sortType Asc or Desc) and pages (skip, take).
     */
    private static List<Map<String, Object>> query(List<Map<String, Object>> entries, Map<String, String> query) {
        List<Map<String, Object>> result = new ArrayList<>();
        List<String> entryIds = query.containsKey("entryId") ? List.of(query.get("entryId").split("\\.")) : null;
        for (Map<String, Object> entry : entries) {
            if (query.containsKey("filterId") && !String.valueOf(entry.get(query.get("filterId"))).equals(query.get("filterValue"))) {
                continue;
            }
            if (entryIds != null && !entryIds.contains(String.valueOf(entry.get("EntryId")))) {
                continue;
            }
            result.add(entry.containsKey("Password") ? withoutPassword(entry) : entry);
        }
        if (query.containsKey("sortId")) {
            String sortId = query.get("sortId");
            String field = sortId.equals("-1") ? "CreateDate" : sortId.equals("-2") ? "LastUpdateDate" : sortId.equals("-3") ? "EntryId" : sortId;
            Comparator<Map<String, Object>> order = (a, b) -> compare(a.get(field), b.get(field));
            // Ties keep the order of saving, so the newest first also holds within one millisecond.
            order = order.thenComparing((a, b) -> compare(a.get("EntryId"), b.get("EntryId")));
            result.sort("Desc".equalsIgnoreCase(query.get("sortType")) ? order.reversed() : order);
        }
        int skip = query.containsKey("skip") ? Integer.parseInt(query.get("skip")) : 0;
        int take = query.containsKey("take") ? Integer.parseInt(query.get("take")) : result.size();
        return new ArrayList<>(result.subList(Math.min(skip, result.size()), Math.min(skip + take, result.size())));
    }

    private static int compare(Object a, Object b) {
        String x = String.valueOf(a);
        String y = String.valueOf(b);
        try {
            return Double.compare(Double.parseDouble(x), Double.parseDouble(y));
        } catch (NumberFormatException e) {
            return x.compareTo(y);
        }
    }

    private static Map<String, String> parse(String encoded) throws IOException {
        Map<String, String> values = new LinkedHashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int equals = pair.indexOf('=');
                values.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8"),
                        equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return values;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
