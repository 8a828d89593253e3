package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

/**
 * /login (uid, pwd), /loginOTP (uid, pwd, otp) and /verifytoken (apiToken). A user with an "otp"
 * in the seed gets LOGINOTP from /login and must use /loginOTP. A login gives the user a new token
 * (the old one stops working). SUCCESS replies carry the user's record over "userDefaults".
 */
public class Login {

    public static void register(Server s) {
        s.on(Server.BASE + "/login", p -> login(s, p, false));
        s.on(Server.BASE + "/loginOTP", p -> login(s, p, true));
        s.on(Server.BASE + "/verifytoken", p -> {
            JsonObject user = s.userByToken(p);
            return user == null ? Json.fail("Session expired, please login again") : reply(s, user, "Token valid");
        });
    }

    static String login(Server s, Map<String, String> p, boolean otpStep) {
        JsonObject user = s.find("users", "username", p.get("uid"));
        if (user == null || !Json.str(user, "password").equals(p.get("pwd")))
            return Json.fail("Invalid user name or password");
        if (user.has("otp") && !otpStep)
            return Json.reply("LOGINOTP", "OTP sent to your registered mobile number");
        if (user.has("otp") && !Json.str(user, "otp").equals(p.get("otp")))
            return Json.fail("Invalid OTP");
        user.addProperty("apiToken", UUID.randomUUID().toString().replace("-", ""));
        return reply(s, user, "Login successful");
    }

    /** The user's fields over the defaults, less password, PIN and OTP. */
    static String reply(Server s, JsonObject user, String message) {
        JsonObject fields = s.data.getAsJsonObject("userDefaults").deepCopy();
        user.entrySet().forEach(e -> fields.add(e.getKey(), e.getValue().deepCopy()));
        fields.remove("password");
        fields.remove("pin");
        fields.remove("otp");
        fields.addProperty("statuscode", "SUCCESS");
        fields.addProperty("status", message);
        return fields.toString();
    }
}
