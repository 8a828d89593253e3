package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Downline users, balance transfers, payment requests, pay-by-user-name and KYC. Every path but
 * /forgot needs the apiToken of a user and answers {statuscode, status} unless it is a list (a JSON
 * array). A user's "parent" is the user name of the user above; a user may see and fund only the
 * users directly below. Amounts move between "balance" (main) and "dmrbalance" wallets and are
 * refused with FAILED, nothing changed, when not above 0 or above the paying wallet. The transfer
 * PIN is checked when the user's enablepin and enablepinforfundtransfer are both on.
 */
public class Users {

    public static void register(Server s) {
        on(s, "/packages", (me, p) -> s.data.get("packages").toString());
        on(s, "/paymentmodes", (me, p) -> s.data.get("paymentmodes").toString());
        on(s, "/banks", (me, p) -> s.data.get("banks").toString());
        on(s, "/users", (me, p) -> users(s, me, u -> p.getOrDefault("role", Json.str(u, "role")).equals(Json.str(u, "role"))));
        on(s, "/searchuser", (me, p) -> users(s, me, u -> (Json.str(u, "username") + " " + name(u)).toLowerCase(Locale.ROOT)
                .contains(p.getOrDefault("input", "").toLowerCase(Locale.ROOT))));
        on(s, "/createuser", (me, p) -> create(s, me, p));
        on(s, "/addbalance", (me, p) -> transfer(s, me, p, true));
        on(s, "/reversebalance", (me, p) -> transfer(s, me, p, false));
        on(s, "/addbalanceqrcode", (me, p) -> pay(s, me, p));
        on(s, "/getnamebyusername", (me, p) -> {
            JsonObject u = s.find("users", "username", p.get("uid"));
            return u == null ? Json.reply("201", "No user found with this user name") : Json.reply("200", "User found", "data",
                    Json.obj("firstname", Json.str(u, "firstname"), "lastname", Json.str(u, "lastname"), "username",
                            Json.str(u, "username"), "outletname", Json.str(u, "outletname")));
        });
        on(s, "/paymentrequest", (me, p) -> request(s, me, p));
        on(s, "/paymentrequests", (me, p) -> {
            JsonArray mine = new JsonArray();
            for (JsonElement r : s.data.getAsJsonArray("paymentrequests"))
                if (Json.str(r.getAsJsonObject(), "parent").equals(Json.str(me, "username")) && Json.str(r.getAsJsonObject(), "status").equals("Pending"))
                    mine.add(r);
            return mine.toString();
        });
        on(s, "/updatepaymentrequeststatus", (me, p) -> decide(s, me, p));
        on(s, "/updatekyc", (me, p) -> kyc(s, me, p));
        s.on(Server.BASE + "/forgot", p -> {
            JsonObject u = s.find("users", "username", p.get("uid"));
            if (u == null)
                return Json.fail("No user found with this user name");
            u.addProperty("password", String.valueOf(100000 + new Random().nextInt(900000)));
            return Json.ok("New password sent to the user's registered mobile number");
        });
    }

    interface UserHandler {
        String handle(JsonObject me, Map<String, String> p) throws Exception;
    }

    interface Rule {
        boolean test(JsonObject user);
    }

    static void on(Server s, String path, UserHandler handler) {
        s.on(Server.BASE + path, p -> {
            JsonObject me = s.userByToken(p);
            return me == null ? Json.fail("Session expired, please login again") : handler.handle(me, p);
        });
    }

    static String name(JsonObject u) {
        return (Json.str(u, "firstname") + " " + Json.str(u, "lastname")).trim();
    }

    /** The user's own setting, else the default one. */
    static String setting(Server s, JsonObject u, String key) {
        return Json.str(u.has(key) ? u : s.data.getAsJsonObject("userDefaults"), key);
    }

    static String users(Server s, JsonObject me, Rule rule) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : s.data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (Json.str(u, "parent").equals(Json.str(me, "username")) && rule.test(u))
                rows.add(Json.obj("username", Json.str(u, "username"), "name", name(u),
                        "balance", setting(s, u, "balance"), "dmrbalance", setting(s, u, "dmrbalance")));
        }
        return rows.toString();
    }

    static String create(Server s, JsonObject me, Map<String, String> p) {
        String role = p.getOrDefault("role", ""), mobile = p.getOrDefault("mobile", "");
        if (!setting(s, me, "allowcreate" + role.toLowerCase(Locale.ROOT)).equals("true"))
            return Json.fail("You can not create this type of user");
        if (s.find("packages", "id", p.get("packageid")) == null)
            return Json.fail("Please select a valid package");
        if (p.getOrDefault("name", "").isEmpty() || !mobile.matches("\\d{10}") || !p.getOrDefault("email", "").contains("@"))
            return Json.fail("Please fill the name, a 10 digit mobile number and the email");
        if (s.find("users", "username", mobile) != null)
            return Json.fail("This mobile number is already registered");
        String password = String.valueOf(100000 + new Random().nextInt(900000));
        s.data.getAsJsonArray("users").add(Json.obj("id", String.valueOf(s.data.getAsJsonArray("users").size() + 1),
                "username", mobile, "password", password, "role", role, "parent", Json.str(me, "username"),
                "firstname", p.get("name"), "email", p.get("email"), "address", p.getOrDefault("Address", ""),
                "package", p.get("packageid")));
        return Json.ok("User created. User name " + mobile + ", password " + password);
    }

    /** The amount asked for, or null when it is not a number above 0. */
    static BigDecimal amount(Map<String, String> p) {
        try {
            BigDecimal amt = new BigDecimal(p.get("amt"));
            return amt.signum() > 0 ? amt : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Moves amt from one wallet to another; false (nothing moved) when the first lacks it. */
    static boolean move(Server s, JsonObject from, String fromWallet, JsonObject to, String toWallet, BigDecimal amt) {
        BigDecimal left = new BigDecimal(setting(s, from, fromWallet)).subtract(amt);
        if (left.signum() < 0)
            return false;
        from.addProperty(fromWallet, left.setScale(2).toPlainString());
        to.addProperty(toWallet, new BigDecimal(setting(s, to, toWallet)).add(amt).setScale(2).toPlainString());
        return true;
    }

    static String transfer(Server s, JsonObject me, Map<String, String> p, boolean credit) {
        JsonObject user = s.find("users", "username", p.get("uid"));
        BigDecimal amt = amount(p);
        String wallet = "dmr".equals(p.get("type")) ? "dmrbalance" : "balance";
        if (!setting(s, me, credit ? "allowadd" : "allowreverse").equals("true"))
            return Json.fail("You are not allowed to " + (credit ? "credit" : "reverse") + " balance");
        if (setting(s, me, "enablepin").equals("true") && setting(s, me, "enablepinforfundtransfer").equals("true")
                && !Json.str(me, "pin").equals(p.get("pin")))
            return Json.fail("Invalid PIN");
        if (user == null || !Json.str(user, "parent").equals(Json.str(me, "username")))
            return Json.fail("User not found in your downline");
        if (s.find("paymentmodes", "id", p.get("paymentmodeid")) == null)
            return Json.fail("Please select a payment mode");
        if (amt == null)
            return Json.fail("Invalid amount");
        if (credit ? !move(s, me, "balance", user, wallet, amt) : !move(s, user, wallet, me, "balance", amt))
            return Json.fail(credit ? "Insufficient balance" : "Insufficient balance in the user's wallet");
        return Json.ok(rupees(amt) + (credit ? " credited to " : " reversed from ") + p.get("uid"));
    }

    static String rupees(BigDecimal amt) {
        return "Rs " + amt.setScale(2).toPlainString();
    }

    static String pay(Server s, JsonObject me, Map<String, String> p) {
        JsonObject user = s.find("users", "username", p.get("uid"));
        BigDecimal amt = amount(p);
        if (user == null || user == me)
            return Json.fail("No user found with this user name");
        if (amt == null)
            return Json.fail("Invalid amount");
        if (!move(s, me, "balance", user, "balance", amt))
            return Json.fail("Insufficient balance");
        return Json.ok(rupees(amt) + " paid to " + p.get("uid"));
    }

    static String request(Server s, JsonObject me, Map<String, String> p) {
        JsonObject mode = s.find("paymentmodes", "id", p.get("paymentmodeid"));
        JsonObject bank = s.find("banks", "id", p.get("bankid"));
        BigDecimal amt = amount(p);
        if (Json.str(me, "parent").isEmpty())
            return Json.fail("You have no parent user to ask");
        if (mode == null || amt == null)
            return Json.fail(mode == null ? "Please select a payment mode" : "Invalid amount");
        JsonArray all = s.data.getAsJsonArray("paymentrequests");
        all.add(Json.obj("id", String.valueOf(all.size() + 1), "username", Json.str(me, "username"), "name", name(me),
                "parent", Json.str(me, "parent"), "amount", amt.setScale(2).toPlainString(), "paymentmode", Json.str(mode, "paymentmode"),
                "bankname", bank == null ? "" : Json.str(bank, "bankname"), "type", "dmr".equals(p.get("type")) ? "dmr" : "main",
                "paymentinfo", p.getOrDefault("paymentinfo", ""), "date", new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.ROOT)
                        .format(new Date()), "status", "Pending"));
        return Json.ok("Payment request of " + rupees(amt) + " sent");
    }

    /** Approving moves the amount from the parent's main wallet to the requester's chosen wallet. */
    static String decide(Server s, JsonObject me, Map<String, String> p) {
        JsonObject r = s.find("paymentrequests", "id", p.get("prid"));
        String status = p.getOrDefault("status", "");
        if (r == null || !Json.str(r, "parent").equals(Json.str(me, "username")) || !Json.str(r, "status").equals("Pending"))
            return Json.fail("No pending request found");
        if (!status.equals("Approved") && !status.equals("Rejected"))
            return Json.fail("Invalid status");
        BigDecimal amt = new BigDecimal(Json.str(r, "amount"));
        if (status.equals("Approved") && !move(s, me, "balance", s.find("users", "username", Json.str(r, "username")),
                Json.str(r, "type").equals("dmr") ? "dmrbalance" : "balance", amt))
            return Json.fail("Insufficient balance");
        r.addProperty("status", status);
        return Json.ok("Request of " + rupees(amt) + " from " + Json.str(r, "username") + " " + status.toLowerCase(Locale.ROOT));
    }

    static final String[][] DOCUMENTS = {{"aadhaarcopyfront", "Aadhaar front copy", "aadhaarfilepathfront"},
            {"aadhaarcopyback", "Aadhaar back copy", "aadhaarfilepathback"}, {"pancopy", "PAN card copy", "pancardfilepath"},
            {"profileimage", "Photo", "profilepicturepath"}, {"shopimage", "", "shoppicturepath"}, {"gstfile", "", "gstfilepath"}};

    /** Needs the names, Aadhaar (12 digits), PAN, date of birth, pincode, address and the four required documents. */
    static String kyc(Server s, JsonObject me, Map<String, String> p) {
        JsonObject kyc = (me.has("kyc") ? me : s.data.getAsJsonObject("userDefaults")).getAsJsonObject("kyc").deepCopy();
        String state = Json.str(kyc, "status");
        if (!state.equals("REQUIRED") && !state.equals("REJECTED"))
            return Json.fail("KYC is already " + state.toLowerCase(Locale.ROOT));
        for (String field : new String[]{"fname", "lname", "dob", "pincode", "address"})
            if (p.getOrDefault(field, "").isEmpty())
                return Json.fail("Please fill " + field);
        if (!p.getOrDefault("aadhaarnumber", "").matches("\\d{12}") || !p.getOrDefault("pancard", "").matches("[A-Z]{5}\\d{4}[A-Z]"))
            return Json.fail("Invalid Aadhaar or PAN number");
        for (String[] d : DOCUMENTS) {
            String file = p.getOrDefault(d[0], "");
            if (!d[1].isEmpty() && file.isEmpty())
                return Json.fail(d[1] + " is missing");
            if (!file.isEmpty())
                kyc.addProperty(d[2], "/uploads/kyc/" + Json.str(me, "username") + "_" + d[0] + "_" + Base64.getDecoder().decode(file).length + ".jpg");
        }
        kyc.addProperty("status", "SCREENING");
        kyc.addProperty("aadhaarnumber", p.get("aadhaarnumber"));
        kyc.addProperty("pancard", p.get("pancard"));
        kyc.addProperty("gstin", p.getOrDefault("gstin", ""));
        me.add("kyc", kyc);
        me.addProperty("firstname", p.get("fname"));
        me.addProperty("lastname", p.get("lname"));
        for (String field : new String[]{"outletname", "dob", "pincode", "address", "district", "state"})
            me.addProperty(field, p.getOrDefault(field, ""));
        return Json.ok("KYC documents submitted, they are under screening");
    }
}
