package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the app's server: HTTPS on System property jalvero.host (host:port), the certificate
 * from the key store at javax.net.ssl.trustStore (PKCS12, "changeit"), state in memory loaded from
 * stubs/server/seed.json. Each POST path has a Handler that gets the form fields and returns the body.
 * Handlers run one at a time, so they may change the state freely.
 */
public class Server {

    public static final String BASE = "/ws/mobile/v5";
    /** A handler's body that starts with this is sent as the PNG image it encodes. */
    public static final String PNG = "data:image/png;base64,";

    public interface Handler {
        String handle(Map<String, String> params) throws Exception;
    }

    /** Each area class adds its paths in a static register(Server); list it here. */
    private static final List<Consumer<Server>> AREAS = List.of(Login::register, Recharge::register, Upi::register, Users::register, Eko::register, Settlement::register, Reports::register, IPay::register, Rbl::register, Home::register, Clare::register, Sp::register, Aeps::register);

    private final Map<String, Handler> routes = new HashMap<>();
    /** The seed's content ("users", "operators", ...), changed by the handlers. */
    public JsonObject data;
    private HttpsServer http;

    public Server() {
        AREAS.forEach(area -> area.accept(this));
        on("/stub/reset", p -> { reset(); return "{}"; });
    }

    public void on(String path, Handler handler) { routes.put(path, handler); }

    /** The handler registered for the path so far (a later area may answer some requests and hand on the rest), or null. */
    public Handler route(String path) { return routes.get(path); }

    public synchronized void reset() throws IOException {
        data = JsonParser.parseString(Files.readString(Path.of("stubs/server/seed.json"))).getAsJsonObject();
    }

    public void start() throws Exception {
        reset();
        String[] host = System.getProperty("jalvero.host", "127.0.0.1:18443").split(":");
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        http = HttpsServer.create(new InetSocketAddress(host[0], Integer.parseInt(host[1])), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(ssl));
        http.createContext("/", this::serve);
        http.start();
    }

    public void stop() { http.stop(0); }

    private void serve(HttpExchange x) throws IOException {
        Handler handler = routes.get(x.getRequestURI().getPath());
        int code = 200;
        String body;
        try {
            if (handler == null) {
                code = 404;
                body = "no such path";
            } else {
                String raw = new String(x.getRequestBody().readAllBytes(), UTF_8);
                // a JSON body (the AEPS module's) comes as the field "json", next to the query's fields
                body = answer(handler, form(raw.startsWith("{") ? x.getRequestURI().getRawQuery() + "&json=" + URLEncoder.encode(raw, UTF_8) : raw));
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            body = String.valueOf(e);
        }
        byte[] bytes = body.startsWith(PNG) ? java.util.Base64.getDecoder().decode(body.substring(PNG.length())) : body.getBytes(UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        x.sendResponseHeaders(code, bytes.length);
        x.getResponseBody().write(bytes);
        x.close();
    }

    private synchronized String answer(Handler handler, Map<String, String> params) throws Exception {
        return handler.handle(params);
    }

    /** Fields of an application/x-www-form-urlencoded body. */
    static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return params;
    }

    /** The element of the state list whose field has the value, or null. */
    public JsonObject find(String list, String field, String value) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (value != null && value.equals(Json.str(e.getAsJsonObject(), field))) return e.getAsJsonObject();
        }
        return null;
    }

    /** The user whose apiToken the request carries, or null. */
    public JsonObject userByToken(Map<String, String> params) { return find("users", "apiToken", params.get("apiToken")); }

    /** Runs the stand-in until the process is stopped. */
    public static void main(String[] args) throws Exception { new Server().start(); }
}
