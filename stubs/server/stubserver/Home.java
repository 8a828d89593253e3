package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The home screen's paths: settings, offers, provider types, banners, call me, logout, registration
 * and the EkoPay AePS start. Settings and offers come from the seed's "settings" and "offers"; the
 * banners are the seed's paths on this stand-in, each serving a plain picture drawn here.
 * Also the PIN paths (/resetpin sends the seed's "pinotp", /resetpinverify sets the PIN, /verifypin
 * answers valid "1", "0" for a wrong PIN, "2" for a dead token) and a rule on /verifytoken: the app
 * names its device after the signed-in user (user name + id), so a token checked from another
 * device id must log in again with OTP (LOGINOTP).
 */
public class Home {

    public static void register(Server s) {
        s.on(Server.BASE + "/getsettings", p -> withStatus(s.data.getAsJsonObject("settings")));
        s.on(Server.BASE + "/getofferdata", p -> s.userByToken(p) == null ? Json.fail("Invalid token") : withStatus(s.data.getAsJsonObject("offers")));
        s.on(Server.BASE + "/providertypes", p -> {
            JsonArray types = new JsonArray();
            s.data.getAsJsonArray("operators").forEach(o -> {
                if (!types.contains(o.getAsJsonObject().get("providertype"))) types.add(o.getAsJsonObject().get("providertype"));
            });
            return s.userByToken(p) == null ? Json.fail("Invalid token") : Json.ok("Provider types", "providertypes", types);
        });
        s.on(Server.BASE + "/getsliderimages", p -> s.userByToken(p) == null ? Json.fail("Invalid token") : banners(s));
        s.on(Server.BASE + "/callme", p -> s.userByToken(p) == null ? Json.fail("Invalid token") : Json.ok("We will call you back shortly"));
        s.on(Server.BASE + "/logout", p -> logout(s, p, "Logged out"));
        s.on(Server.BASE + "/logoutalldevices", p -> logout(s, p, "Logged out from all devices"));
        s.on(Server.BASE + "/register", p -> {
            if (s.find("users", "username", p.get("mobile")) != null) return Json.fail("Mobile number already registered");
            JsonObject user = Json.obj("id", String.valueOf(s.data.getAsJsonArray("users").size() + 1), "username", p.get("mobile"),
                    "password", p.get("mobile").substring(p.get("mobile").length() - 4), "firstname", p.get("name"), "email", p.get("email"),
                    "outletname", p.get("outletname"), "address", p.get("address"), "district", p.get("district"), "pincode", p.get("pincode"));
            s.data.getAsJsonArray("users").add(user);
            return Json.ok("Registered. Your password is the last four digits of your mobile number.");
        });
        Server.Handler verify = s.route(Server.BASE + "/verifytoken");
        s.on(Server.BASE + "/verifytoken", p -> {
            JsonObject user = s.userByToken(p);
            return user != null && !(Json.str(user, "username") + Json.str(user, "id")).equals(p.get("deviceid"))
                    ? Json.reply("LOGINOTP", "New device: please log in with the OTP") : verify.handle(p);
        });
        s.on(Server.BASE + "/verifypin", p -> {
            JsonObject user = s.userByToken(p);
            return Json.obj("valid", user == null ? "2" : Json.str(user, "pin").equals(p.get("pin")) ? "1" : "0").toString();
        });
        s.on(Server.BASE + "/resetpin", p -> {
            JsonObject user = s.userByToken(p);
            if (user == null) return Json.fail("Invalid token");
            user.addProperty("newpin", p.get("pin"));
            return Json.ok("OTP sent to your registered mobile number");
        });
        s.on(Server.BASE + "/resetpinverify", p -> {
            JsonObject user = s.userByToken(p);
            if (user == null || !Json.str(user, "newpin").equals(p.get("pin"))) return Json.fail("Request a new PIN first");
            if (!Json.str(s.data, "pinotp").equals(p.get("otp"))) return Json.fail("Invalid OTP");
            user.addProperty("pin", p.get("pin"));
            user.addProperty("createpin", false);
            user.remove("newpin");
            return Json.ok("Your PIN is set");
        });
        s.on(Server.BASE + "/initiateekoaeps", p -> {
            JsonObject user = s.userByToken(p);
            if (user == null) return Json.fail("Invalid token");
            return Json.ok("AePS session started", "environment", "sandbox", "product", "aeps", "secret_key_timestamp", String.valueOf(System.currentTimeMillis()),
                    "secret_key", Integer.toHexString(Json.str(user, "apiToken").hashCode()), "developer_key", "stub-developer", "initiator_id", "9000000000",
                    "callback_url", "https://" + System.getProperty("jalvero.host") + "/ws/ekoaeps/callback", "user_code", Json.str(user, "id"),
                    "initiator_logo_url", "", "partner_name", "Topup Portal");
        });
    }

    /** The seed's banners as URLs of this stand-in, whose paths serve a solid 720x240 PNG, one colour a banner. */
    private static String banners(Server s) throws Exception {
        JsonArray banners = s.data.getAsJsonArray("banners").deepCopy();
        int[] colours = {0x1565C0, 0x2E7D32};
        for (int i = 0; i < banners.size(); i++) {
            JsonObject banner = banners.get(i).getAsJsonObject();
            BufferedImage image = new BufferedImage(720, 240, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 720; x++)
                for (int y = 0; y < 240; y++) image.setRGB(x, y, colours[i % colours.length]);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            String body = Server.PNG + Base64.getEncoder().encodeToString(png.toByteArray());
            s.on(Json.str(banner, "bannerurl"), q -> body);
            banner.addProperty("bannerurl", Upi.HOST + Json.str(banner, "bannerurl"));
        }
        return banners.toString();
    }

    private static String withStatus(JsonObject fields) {
        JsonObject reply = fields.deepCopy();
        reply.addProperty("statuscode", "SUCCESS");
        reply.addProperty("status", "Loaded");
        return reply.toString();
    }

    private static String logout(Server s, Map<String, String> p, String message) {
        JsonObject user = s.userByToken(p);
        if (user == null) return Json.fail("Invalid token");
        user.remove("apiToken");
        return Json.ok(message);
    }
}
