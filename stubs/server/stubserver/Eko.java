package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Eko money transfer (/ws/ekodmr/...), the Eko e-KYC OTP (/ws/ekokyc/...), transfers (/rechargeeko)
 * and the paid account check (/recharge with op 166; other operators go on to Recharge). Eko-style
 * replies are {status, message, response_type_id, response_status_id, data}. Customers with their
 * limits and beneficiaries, banks, known bank accounts, transfers and the one OTP every step accepts
 * come from stubs/server/eko-seed.json, loaded into the state ("eko") on first use after each reset.
 * Registered after Recharge, whose /recharge it takes over for op 166.
 */
public class Eko {

    static final String EKO = "/ws/ekodmr", KYC = "/ws/ekokyc";
    static final String[] RECIPIENT_DEFAULTS = {"is_verified", "1", "is_otp_required", "0", "recipient_id_type", "acc_ifsc",
            "allowed_channel", "0", "is_self_account", "0", "is_rblbc_recipient", "0", "ifsc_status", "1", "channel", "0",
            "is_imps_scheduled", "0", "available_channel", "0", "account_type", "Bank Account"};

    public static void register(Server s) {
        on(s, EKO + "/GetCustomers", (d, u, p) -> getCustomer(d, p));
        on(s, EKO + "/CreateCustomer", (d, u, p) -> createCustomer(d, p));
        on(s, EKO + "/Verification", (d, u, p) -> verifyCustomer(d, p));
        on(s, EKO + "/resendotp", (d, u, p) -> customer(d, p) == null ? notFound() : otpRef(d, customer(d, p), "321", "0", "OTP sent again"));
        on(s, EKO + "/GetBankList", (d, u, p) -> d.get("banks").toString());
        on(s, EKO + "/GetBank", (d, u, p) -> getBank(d, p));
        on(s, EKO + "/AddReceipent", (d, u, p) -> addRecipient(d, p));
        on(s, EKO + "/GetAllReceipents", (d, u, p) -> recipients(d, p));
        on(s, EKO + "/DeleteReceipent", (d, u, p) -> deleteRecipient(d, p));
        on(s, EKO + "/gethistory", (d, u, p) -> history(d, p));
        on(s, EKO + "/Refund", (d, u, p) -> refund(s, d, u, p, true));
        on(s, EKO + "/ResendRefundOtp", (d, u, p) -> refund(s, d, u, p, false));
        on(s, Server.BASE + "/rechargeeko", (d, u, p) -> transfer(s, d, u, p));
        s.on(Server.BASE + "/recharge", p -> "166".equals(p.get("op")) ? validate(s, p) : Recharge.recharge(s, p));
        on(s, KYC + "/RequestOTP", (d, u, p) -> Json.str(u, "ekokycstatus").equals("PENDING")
                ? eko("0", "1317", "-1", "Your e-KYC is under process") : eko("0", "1282", "-1", "OTP sent to your registered mobile number"));
        on(s, KYC + "/VerifyUser", (d, u, p) -> kycVerify(d, u, p));
    }

    interface Step {
        String handle(JsonObject eko, JsonObject user, Map<String, String> params) throws Exception;
    }

    /** Registers a path that needs a signed-in user. */
    static void on(Server s, String path, Step step) {
        s.on(path, p -> {
            JsonObject user = s.userByToken(p);
            return user == null ? eko("-1", "-1", "1", "Session expired, please login again") : step.handle(data(s), user, p);
        });
    }

    /** The Eko part of the state, loaded from eko-seed.json after each reset. */
    static JsonObject data(Server s) throws Exception {
        if (!s.data.has("eko"))
            s.data.add("eko", JsonParser.parseString(Files.readString(Path.of("stubs/server/eko-seed.json"))));
        return s.data.getAsJsonObject("eko");
    }

    static String eko(String status, String type, String statusId, String message, Object... data) {
        JsonObject o = Json.obj("status", status, "message", message, "response_type_id", type, "response_status_id", statusId);
        if (data.length > 0)
            o.add("data", Json.obj(data));
        return o.toString();
    }

    static String notFound() {
        return eko("463", "-1", "1", "Customer not found");
    }

    static JsonObject find(JsonArray list, String field, String value) {
        for (JsonElement e : list)
            if (Json.str(e.getAsJsonObject(), field).equals(value))
                return e.getAsJsonObject();
        return null;
    }

    static JsonObject customer(JsonObject d, Map<String, String> p) {
        return find(d.getAsJsonArray("customers"), "mobile", p.getOrDefault("cust_id", ""));
    }

    static String next(JsonObject d) {
        int n = d.has("seq") ? d.get("seq").getAsInt() : 6000;
        d.addProperty("seq", n + 1);
        return String.valueOf(n);
    }

    static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    static double num(JsonObject o, String key) {
        return Double.parseDouble(Json.str(o, key));
    }

    /** The user's field, else the default every user has. */
    static String field(Server s, JsonObject user, String key) {
        return Json.str(user.has(key) ? user : s.data.getAsJsonObject("userDefaults"), key);
    }

    static String getCustomer(JsonObject d, Map<String, String> p) {
        JsonObject c = customer(d, p);
        if (c == null)
            return notFound();
        if (!c.get("verified").getAsBoolean())
            return eko("0", "37", "0", "Customer verification pending", "name", Json.str(c, "name"));
        double remaining = 0;
        for (JsonElement e : c.getAsJsonArray("limit"))
            if (Json.str(e.getAsJsonObject(), "status").equals("1"))
                remaining += num(e.getAsJsonObject(), "remaining");
        String mobile = Json.str(c, "mobile");
        return eko("0", "33", "0", "Customer found", "limit", c.get("limit"), "balance", money(remaining), "name", Json.str(c, "name"),
                "state", "2", "customer_id_type", "mobile_number", "customer_id", mobile, "state_desc", "Verified", "currency", "INR", "mobile", mobile);
    }

    /** A new OTP reference for the customer (the OTP itself is the seed's). */
    static String otpRef(JsonObject d, JsonObject c, String type, String statusId, String message) {
        String ref = "REF" + next(d);
        c.addProperty("otp_ref_id", ref);
        return eko("0", type, statusId, message, "otp_ref_id", ref);
    }

    static String createCustomer(JsonObject d, Map<String, String> p) {
        String mobile = p.getOrDefault("cust_id", "");
        if (!mobile.matches("\\d{10}") || p.getOrDefault("name", "").isEmpty())
            return eko("1", "-1", "1", "Enter a 10 digit mobile number and the name");
        JsonObject c = customer(d, p);
        if (c != null && c.get("verified").getAsBoolean())
            return eko("17", "-1", "1", "Customer already registered");
        boolean isNew = c == null;
        if (isNew) {
            c = Json.obj("mobile", mobile, "verified", false, "limit", d.get("limit").deepCopy(), "recipients", new JsonArray());
            d.getAsJsonArray("customers").add(c);
        }
        c.addProperty("name", p.get("name"));
        return otpRef(d, c, isNew ? "327" : "1418", isNew ? "0" : "-1", "OTP sent to " + mobile);
    }

    static String verifyCustomer(JsonObject d, Map<String, String> p) {
        JsonObject c = customer(d, p);
        if (c == null)
            return notFound();
        if (!Json.str(c, "otp_ref_id").equals(p.get("otp_ref_id")) || !Json.str(d, "otp").equals(p.get("otp")))
            return eko("302", "-1", "1", "Invalid OTP, please try again");
        c.addProperty("verified", true);
        return eko("0", "300", "0", "Customer verified successfully");
    }

    static String getBank(JsonObject d, Map<String, String> p) {
        JsonObject b = find(d.getAsJsonArray("banks"), "bank_code", p.getOrDefault("ifsc", ""));
        if (b == null)
            return eko("1", "-1", "1", "Bank not found");
        boolean ifsc = Json.str(b, "ifsc_status").equals("4"), check = Json.str(b, "isverificationavailable").equals("1");
        return eko("0", "466", "0", Json.str(b, "Bank_Name") + (ifsc ? ": IFSC needed" : ": no IFSC needed")
                        + (check ? ", account check available" : ", account check not available"),
                "isverificationavailable", Json.str(b, "isverificationavailable"), "code", Json.str(b, "bank_code"),
                "ifsc_status", Json.str(b, "ifsc_status"), "name", Json.str(b, "Bank_Name"), "available_channels", "0");
    }

    /** recipient_id is "<account>_<IFSC>", or "<account>_<bank code>" for banks that need no IFSC. */
    static String addRecipient(JsonObject d, Map<String, String> p) {
        JsonObject c = customer(d, p);
        if (c == null || !c.get("verified").getAsBoolean())
            return notFound();
        String id = p.getOrDefault("recipient_id", "");
        String account = id.contains("_") ? id.substring(0, id.lastIndexOf('_')) : "", code = id.substring(id.lastIndexOf('_') + 1);
        JsonObject b = find(d.getAsJsonArray("banks"), "bank_id", p.getOrDefault("bank_id", ""));
        String error = b == null ? "Select a bank"
                : !account.matches("\\d{9,18}") ? "Invalid account number"
                : p.getOrDefault("recipient_name", "").isEmpty() ? "Enter the account holder's name"
                : code.length() == 11 ? (code.startsWith(Json.str(b, "bank_code")) ? null : "IFSC does not belong to " + Json.str(b, "Bank_Name"))
                : Json.str(b, "ifsc_status").equals("4") ? "IFSC is required for " + Json.str(b, "Bank_Name") : null;
        if (error == null && find(c.getAsJsonArray("recipients"), "account", account) != null)
            error = "Recipient already added";
        if (error != null)
            return eko("342", "-1", "1", error);
        String rid = next(d);
        c.getAsJsonArray("recipients").add(Json.obj("recipient_id", rid, "recipient_name", p.get("recipient_name"),
                "recipient_mobile", p.getOrDefault("recipient_mobile", ""), "account", account, "ifsc", code,
                "bank", Json.str(b, "Bank_Name"), "bank_id", Json.str(b, "bank_id")));
        return eko("0", "43", "0", "Recipient added successfully", "recipient_id", rid);
    }

    static String recipients(JsonObject d, Map<String, String> p) {
        JsonObject c = customer(d, p);
        if (c == null)
            return notFound();
        JsonArray list = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("recipients")) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            for (int i = 0; i < RECIPIENT_DEFAULTS.length; i += 2)
                r.addProperty(RECIPIENT_DEFAULTS[i], RECIPIENT_DEFAULTS[i + 1]);
            list.add(r);
        }
        return eko("0", "23", "0", "Success", "recipient_list", list);
    }

    static String deleteRecipient(JsonObject d, Map<String, String> p) {
        JsonObject c = customer(d, p);
        if (c == null)
            return notFound();
        JsonObject r = find(c.getAsJsonArray("recipients"), "recipient_id", p.getOrDefault("recipient_id", ""));
        if (r == null)
            return eko("1", "-1", "1", "Recipient not found");
        c.getAsJsonArray("recipients").remove(r);
        return eko("0", "27", "0", "Recipient deleted successfully");
    }

    /** The customer's transfers, newest first, as a JSON array ("[]" when there are none). */
    static String history(JsonObject d, Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (JsonElement e : d.getAsJsonArray("transfers")) {
            JsonObject t = e.getAsJsonObject();
            if (Json.str(t, "customer").equals(p.get("cust_id")))
                list.add(Json.obj("acno", Json.str(t, "acno"), "ifsc", Json.str(t, "ifsc"), "bank", Json.str(t, "bank"), "optxn", Json.str(t, "optxn"),
                        "status", Json.str(t, "status"), "amount", Json.str(t, "amount"), "timestamp", Json.str(t, "timestamp"), "t_id", Json.str(t, "t_id")));
        }
        JsonArray newest = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--)
            newest.add(list.get(i));
        return newest.toString();
    }

    /** The user's wallet that money transfers use: the DMR wallet when it is kept apart. */
    static String wallet(Server s, JsonObject user) {
        return field(s, user, "enableseparatedmrbalance").equals("true") ? "dmrbalance" : "balance";
    }

    /**
     * Refund (t_id, otp) of a failed transfer back to the wallet, or (send = false) a new refund OTP.
     * Only the user's own failed transfers qualify.
     */
    static String refund(Server s, JsonObject d, JsonObject user, Map<String, String> p, boolean send) {
        JsonObject t = find(d.getAsJsonArray("transfers"), "t_id", p.getOrDefault("t_id", ""));
        if (t == null || !Json.str(t, "username").equals(Json.str(user, "username")))
            return eko("1", "-1", "1", "Transaction not found");
        if (!Json.str(t, "status").equals("FAILED"))
            return eko("1", "-1", "1", "Only a failed transfer can be refunded (this one is " + Json.str(t, "status") + ")");
        if (!send)
            return eko("0", "169", "0", "Refund OTP sent to the customer's mobile");
        if (!Json.str(d, "otp").equals(p.get("otp")))
            return eko("302", "-1", "1", "Invalid OTP, please try again");
        String key = wallet(s, user);
        user.addProperty(key, money(Double.parseDouble(field(s, user, key)) + num(t, "amount")));
        t.addProperty("status", "REFUNDED");
        return eko("0", "74", "0", "Refund of Rs " + Json.str(t, "amount") + " credited to your wallet");
    }

    /**
     * A transfer (mn = customer, op 89, amt, field1 = recipient id, field2 = "mode_impsScheduled_lat,long,accuracy"):
     * refused without a location, above the customer's remaining limit or the wallet balance; otherwise the
     * wallet and the limit are debited and the transfer is kept.
     */
    static String transfer(Server s, JsonObject d, JsonObject user, Map<String, String> p) {
        JsonObject c = customer(d, Map.of("cust_id", p.getOrDefault("mn", "")));
        JsonObject r = c == null ? null : find(c.getAsJsonArray("recipients"), "recipient_id", p.getOrDefault("field1", ""));
        String[] f2 = p.getOrDefault("field2", "").split("_");
        double amt;
        try {
            amt = Double.parseDouble(p.get("amt"));
        } catch (Exception e) {
            amt = 0;
        }
        JsonObject pipe = null;
        for (JsonElement e : c == null ? new JsonArray() : c.getAsJsonArray("limit")) {
            JsonObject l = e.getAsJsonObject();
            if (pipe == null && Json.str(l, "status").equals("1") && num(l, "remaining") >= amt)
                pipe = l;
        }
        String key = wallet(s, user);
        double balance = Double.parseDouble(field(s, user, key));
        String error = c == null || !c.get("verified").getAsBoolean() ? "Customer not registered"
                : r == null ? "Recipient not found"
                : f2.length < 3 || f2[2].split(",").length < 2 ? "Location is required"
                : !(amt > 0) ? "Invalid amount"
                : pipe == null ? "Amount exceeds the customer's remaining limit"
                : amt > balance ? "Insufficient balance" : null;
        if (error != null)
            return Json.obj("status", "FAILED", "remark", error).toString();
        user.addProperty(key, money(balance - amt));
        pipe.addProperty("remaining", money(num(pipe, "remaining") - amt));
        pipe.addProperty("used", money(num(pipe, "used") + amt));
        String id = "E" + next(d), mode = f2[0].equals("1") ? "NEFT" : "IMPS";
        d.getAsJsonArray("transfers").add(Json.obj("t_id", id, "customer", Json.str(c, "mobile"), "recipient_id", Json.str(r, "recipient_id"),
                "acno", Json.str(r, "account"), "ifsc", Json.str(r, "ifsc"), "bank", Json.str(r, "bank"), "amount", p.get("amt"), "status", "SUCCESS",
                "optxn", "OP" + id, "timestamp", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).format(new Date()),
                "username", Json.str(user, "username"), "mode", mode));
        Recharge.transfer(s, user, key, id, Json.str(c, "mobile"), mode, p.get("amt"), p.get("amt"), "SUCCESS", "OP" + id, Json.str(r, "account"));
        return Json.obj("status", "SUCCESS", "remark", "Rs " + p.get("amt") + " sent to " + Json.str(r, "recipient_name")
                + " (A/C " + Json.str(r, "account") + ") by " + mode + ", ref " + id).toString();
    }

    /**
     * The paid account check (op 166; mn = customer, field1 = IFSC or bank code, field2 = account):
     * a known account at that bank costs the wallet Rs 3 and its holder's name comes back in the remark.
     */
    static String validate(Server s, Map<String, String> p) throws Exception {
        JsonObject user = s.userByToken(p);
        if (user == null)
            return Recharge.recharge(s, p);
        JsonObject d = data(s);
        JsonObject a = find(d.getAsJsonArray("accounts"), "account", p.getOrDefault("field2", ""));
        double balance = Double.parseDouble(field(s, user, "balance"));
        String error = a == null || !Json.str(a, "ifsc").startsWith(p.getOrDefault("field1", "-")) ? "Account not found at this bank"
                : balance < 3 ? "Insufficient balance" : null;
        JsonObject remark = Json.obj("message", error == null ? "Account verified" : error);
        if (error == null) {
            balance -= 3;
            user.addProperty("balance", money(balance));
            JsonObject b = find(d.getAsJsonArray("banks"), "bank_code", Json.str(a, "ifsc").substring(0, 4));
            remark.add("data", Json.obj("recipient_name", Json.str(a, "name"), "account", Json.str(a, "account"),
                    "ifsc", Json.str(a, "ifsc"), "bank", b == null ? "" : Json.str(b, "Bank_Name")));
        }
        return Json.obj("reqid", "V" + next(d), "status", error == null ? "SUCCESS" : "FAILED", "remark", remark.toString(),
                "balance", money(balance), "mn", p.getOrDefault("mn", ""), "field1", p.getOrDefault("field1", ""),
                "ec", error == null ? "0" : "2").toString();
    }

    static String kycVerify(JsonObject d, JsonObject user, Map<String, String> p) {
        if (!Json.str(d, "otp").equals(p.get("otp")))
            return eko("302", "-1", "1", "Invalid OTP, please try again");
        user.addProperty("ekokycstatus", "PENDING");
        return eko("876", "0", "0", "OTP verified, please complete your KYC");
    }
}
