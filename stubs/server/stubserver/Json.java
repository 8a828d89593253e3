package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Short forms for the replies the app parses: {"statuscode": ..., "status": message, ...}. */
public final class Json {

    private static final Gson GSON = new Gson();

    /** An object from key/value pairs; values may be strings, numbers, booleans, Json elements or beans. */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    public static String reply(String code, String message, Object... kv) {
        JsonObject o = obj("statuscode", code, "status", message);
        obj(kv).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return o.toString();
    }

    public static String ok(String message, Object... kv) { return reply("SUCCESS", message, kv); }

    public static String fail(String message) { return reply("FAILED", message); }

    /** The text of a field, "" when absent or null. */
    public static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
