package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

/**
 * RBL money transfer (/ws/rbldmr/...): an RBL session per signed-in user (Login; every other call
 * needs its SessionID), senders with their monthly limit and beneficiaries (QueryRegistration,
 * SenderRegistration with an OTP, QueryBeneficiaryList), a beneficiary's registration and its
 * deactivation, each confirmed by OTP. Replies are {ResponseCode ("0" success), ResponseMessage, ...}.
 * Also the paid account check (/ws/mobile/v5/Rechargerbl, op 166) and transfers
 * (/ws/mobile/v5/Recharge, op 89; other operators go on to the handler registered before), which
 * take the wallet (a transfer the DMR wallet when it is kept apart, as the RBL screen shows) and, for
 * a transfer, the sender's limit. Senders, the OTP every step accepts, the
 * check's fee and a new sender's limit come from stubs/server/rbl-seed.json, loaded into the state
 * ("rbl") on first use after each reset.
 */
public class Rbl {

    interface Step {
        String handle(JsonObject rbl, JsonObject sender, Map<String, String> params);
    }

    public static void register(Server s) {
        on(s, "Login", false, (d, r, p) -> {
            String id = "RS" + next(d);
            d.getAsJsonObject("sessions").addProperty(p.get("apiToken"), id);
            return reply("0", "RBL session started", "SessionID", id);
        });
        on(s, "KeepAlive", true, (d, r, p) -> reply("0", "Session active"));
        on(s, "QueryRegistration", true, (d, r, p) -> r == null ? reply("1", "Sender not registered") : details(r, "Sender found"));
        on(s, "SenderRegistration", true, Rbl::registerSender);
        on(s, "QueryBeneficiaryList", true, (d, r, p) -> r == null ? reply("1", "Sender not registered") : details(r, "Beneficiaries found"));
        on(s, "ReSendBeneficiaryRegistrationOTP", true, (d, r, p) -> "0".equals(status(r, p))
                ? reply("0", "OTP sent to " + p.get("RemitterCode")) : reply("1", "No registration waits for an OTP"));
        on(s, "ValidateBeneficiaryRegistration", true, (d, r, p) -> {
            if (!"0".equals(status(r, p)))
                return reply("1", "No registration waits for an OTP");
            if (!otpOk(d, p))
                return reply("1", "Invalid OTP");
            beneficiary(r, p).addProperty("Status", "1");
            return reply("0", "Beneficiary registered");
        });
        on(s, "DeactivateBeneficiary", true, (d, r, p) -> {
            if (status(r, p) == null)
                return reply("1", "Beneficiary not found");
            beneficiary(r, p).addProperty("deactivate", true);
            return reply("0", "OTP sent to " + p.get("RemitterCode"));
        });
        on(s, "ValidateDeactivateBeneficiary", true, (d, r, p) -> {
            if (status(r, p) == null || !beneficiary(r, p).has("deactivate"))
                return reply("1", "No deactivation waits for an OTP");
            if (!otpOk(d, p))
                return reply("1", "Invalid OTP");
            r.getAsJsonArray("beneficiaries").remove(beneficiary(r, p));
            return reply("0", "Beneficiary deactivated");
        });
        Server.Handler other = s.route(Server.BASE + "/Recharge");
        s.on(Server.BASE + "/Recharge", p -> "89".equals(p.get("op")) ? pay(s, p) : other.handle(p));
        s.on(Server.BASE + "/Rechargerbl", p -> pay(s, p));
    }

    /** A path of a signed-in user; the sender is the one of Mobile or RemitterCode, or null. */
    static void on(Server s, String path, boolean inSession, Step step) {
        s.on("/ws/rbldmr/" + path, p -> {
            JsonObject d = data(s);
            String mobile = p.getOrDefault("Mobile", p.get("RemitterCode"));
            if (s.userByToken(p) == null)
                return reply("9", "Session expired, please login again");
            if (inSession && !Json.str(d.getAsJsonObject("sessions"), p.get("apiToken")).equals(p.get("SessionID")))
                return reply("9", "RBL session expired, please try again");
            return step.handle(d, IPay.find(d.getAsJsonArray("senders"), "mobile", mobile), p);
        });
    }

    static JsonObject data(Server s) throws Exception {
        if (!s.data.has("rbl"))
            s.data.add("rbl", JsonParser.parseString(Files.readString(Path.of("stubs/server/rbl-seed.json"))));
        return s.data.getAsJsonObject("rbl");
    }

    static String reply(String code, String message, Object... kv) {
        JsonObject o = Json.obj(kv);
        o.addProperty("ResponseCode", code);
        o.addProperty("ResponseMessage", message);
        return o.toString();
    }

    static int next(JsonObject d) {
        int n = d.get("next").getAsInt();
        d.addProperty("next", n + 1);
        return n;
    }

    static boolean otpOk(JsonObject d, Map<String, String> p) {
        return Json.str(d, "otp").equals(p.get("OTP"));
    }

    static String details(JsonObject r, String message) {
        return reply("0", message, "Name", Json.str(r, "firstname") + " " + Json.str(r, "lastname"), "Gender", Json.str(r, "gender"),
                "Limit", Json.str(r, "limit"), "BeneficiaryDetails", r.getAsJsonArray("beneficiaries"));
    }

    static JsonObject beneficiary(JsonObject r, Map<String, String> p) {
        return r == null ? null : IPay.find(r.getAsJsonArray("beneficiaries"), "BeneficiaryCode", p.get("BeneficiaryCode"));
    }

    /** The beneficiary's Status ("1" active, "0" waiting for its registration OTP), or null. */
    static String status(JsonObject r, Map<String, String> p) {
        JsonObject b = beneficiary(r, p);
        return b == null ? null : Json.str(b, "Status");
    }

    /** Without OTP the details are checked and the OTP sent ("2"); with the right one the sender is added. */
    static String registerSender(JsonObject d, JsonObject r, Map<String, String> p) {
        String mobile = p.getOrDefault("Mobile", "");
        String error = r != null ? "Sender already registered"
                : !mobile.matches("[0-9]{10}") || p.getOrDefault("FirstName", "").isEmpty() || p.getOrDefault("LastName", "").isEmpty()
                || !p.getOrDefault("DateOfBirth", "").matches("[0-9]{2}-[0-9]{2}-[0-9]{4}") || !p.getOrDefault("Pincode", "").matches("[0-9]{6}")
                ? "Mobile, name, date of birth and pincode are required"
                : p.containsKey("OTP") && !otpOk(d, p) ? "Invalid OTP" : null;
        if (error != null)
            return reply("3", error);
        if (!p.containsKey("OTP"))
            return reply("2", "OTP sent to " + mobile);
        r = Json.obj("mobile", mobile, "firstname", p.get("FirstName"), "lastname", p.get("LastName"), "dob", p.get("DateOfBirth"),
                "gender", p.getOrDefault("Gender", "MALE"), "pincode", p.get("Pincode"), "limit", Json.str(d, "monthlylimit"), "beneficiaries", new JsonArray());
        d.getAsJsonArray("senders").add(r);
        return details(r, "Sender registered");
    }

    /**
     * The account check (op 166: field1 account, field2 IFSC, for the fee) or a transfer (op 89: amt,
     * field1 beneficiary code "_" original ack no, field2 IMPS or NEFT) of the sender mn.
     */
    static String pay(Server s, Map<String, String> p) throws Exception {
        JsonObject d = data(s), user = s.userByToken(p);
        JsonObject r = IPay.find(d.getAsJsonArray("senders"), "mobile", p.get("mn"));
        boolean transfer = "89".equals(p.get("op"));
        String field1 = p.getOrDefault("field1", ""), amount = p.getOrDefault("amt", ""), field2 = p.getOrDefault("field2", "");
        JsonObject b = r == null ? null : transfer ? IPay.find(r.getAsJsonArray("beneficiaries"), "BeneficiaryCode", field1.split("_")[0])
                : IPay.find(r.getAsJsonArray("beneficiaries"), "BankAccountNumber", field1);
        double amt = !transfer ? IPay.num(Json.str(d, "fee")) : amount.matches("[0-9]+") ? IPay.num(amount) : 0;
        String key = user != null && transfer ? Eko.wallet(s, user) : "balance";
        double balance = user == null ? 0 : IPay.num(Eko.field(s, user, key));
        String error = user == null ? "Session expired, please login again"
                : !transfer && !"166".equals(p.get("op")) ? "Invalid operator"
                : b == null || !Json.str(b, "Status").equals("1") ? "Beneficiary not active"
                : !transfer && !Json.str(b, "BankIfscode").equals(field2) ? "Account not found at this bank"
                : transfer && (amt <= 0 || !(field2.equals("IMPS") || field2.equals("NEFT"))) ? "Invalid amount or mode"
                : transfer && amt > IPay.num(Json.str(r, "limit")) ? "Monthly limit exceeded"
                : amt > balance ? "Insufficient balance" : null;
        if (error != null)
            return IPay.recharge(p, "", "FAILED", error, balance, field1);
        user.addProperty(key, IPay.money(balance - amt));
        String id = "RB" + next(d);
        if (transfer) {
            r.addProperty("limit", "" + (long) (IPay.num(Json.str(r, "limit")) - amt));
            Recharge.transfer(s, user, key, id, p.get("mn"), field2, amount, amount, "SUCCESS", "OP" + id, Json.str(b, "BankAccountNumber"));
        }
        return IPay.recharge(p, id, "SUCCESS", transfer ? "Rs " + amount + " sent to " + Json.str(b, "Name") + " by " + field2
                : "Account verified: " + Json.str(b, "Name"), balance - amt, field1);
    }
}
