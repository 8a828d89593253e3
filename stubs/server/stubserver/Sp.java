package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

/**
 * SP money transfer (/ws/dmrSPaisa/...): customers by mobile number (validateCustomer answers "23"
 * for one not registered), registered and confirmed by OTC (registerCustomer, addBeneficiaryOTC,
 * addBeneficiaryOTCResend); the same OTC step confirms adding and deleting a beneficiary. Account
 * checks (for a fee) take the signed-in user's DMR wallet (dmrbalance), transfers (remit, reInitialize
 * of a failed one) the wallet the SP screen shows (dmrbalance when kept apart) and the customer's
 * limit. Replies are {statuscode ("0" success), status, ...}, for remit and validateBeneficiary
 * {status SUCCESS|FAILED, remark}.
 * Customers, banks, the OTC every step accepts, the fee and a new customer's limit come from
 * stubs/server/sp-seed.json, loaded into the state ("sp") on first use after each reset.
 */
public class Sp {

    static final String EXPIRED = "Session expired, please login again";

    interface Step {
        String handle(JsonObject sp, JsonObject user, JsonObject customer, Map<String, String> p);
    }

    public static void register(Server s) {
        on(s, "getBalance", false, (d, u, c, p) -> Json.reply("0", "DMR balance", "balance", Json.str(u, "dmrbalance")));
        on(s, "getbanks", false, (d, u, c, p) -> d.getAsJsonArray("banks").toString());
        on(s, "validateCustomer", false, (d, u, c, p) -> !verified(c)
                ? Json.reply("23", "Customer not registered", "balance", "0.00", "remitlimitavailable", "0.00")
                : Json.reply("0", "Customer found", "balance", Json.str(c, "balance"), "remitlimitavailable", Json.str(c, "remitlimitavailable")));
        on(s, "registerCustomer", false, Sp::registerCustomer);
        on(s, "addBeneficiaryOTC", false, Sp::confirm);
        on(s, "addBeneficiaryOTCResend", false, (d, u, c, p) -> pending(d, p) == null
                ? Json.reply("1", "No OTC waits for this reference") : Json.reply("0", "OTC sent again to " + p.get("number")));
        on(s, "getBeneficiaries", false, (d, u, c, p) -> {
            if (!verified(c))
                return Json.reply("23", "Customer not registered");
            JsonArray active = new JsonArray();
            c.getAsJsonArray("beneficiaries").forEach(b -> { if (b.getAsJsonObject().get("active").getAsBoolean()) active.add(b); });
            return Json.reply("0", active.size() + " beneficiaries", "beneficiaries", active);
        });
        on(s, "addBeneficiary", false, Sp::addBeneficiary);
        on(s, "deleteBeneficiary", false, (d, u, c, p) -> beneficiary(c, p) == null
                ? Json.reply("1", "Beneficiary not found", "OTCReferenceCode", "")
                : Json.reply("0", "OTC sent to " + p.get("number"), "OTCReferenceCode", otc(d, "delete", p.get("number"), p.get("benecode"))));
        on(s, "validateBeneficiary", true, Sp::check);
        on(s, "remit", true, (d, u, c, p) -> {
            String error = pay(s, d, u, c, p, "");
            return error != null ? remark("FAILED", error) : remark("SUCCESS", "Rs " + p.get("amount") + " sent to " + Json.str(beneficiary(c, p), "name") + " by " + p.get("impstype"));
        });
        on(s, "reInitialize", false, (d, u, c, p) -> {
            JsonObject t = c == null ? null : IPay.find(c.getAsJsonArray("transactions"), "AgentTransId", p.get("transRefId"));
            String error = t == null ? "Transaction not found"
                    : !Json.str(t, "Status").equals("FAILED") ? "Only a failed transfer can be re-initiated"
                    : Json.str(t, "Reinitiate").equals("Yes") ? "This transfer was already re-initiated"
                    : pay(s, d, u, c, p, p.get("transRefId"));
            if (error != null)
                return Json.reply("1", error);
            t.addProperty("Reinitiate", "Yes");
            JsonArray all = c.getAsJsonArray("transactions");
            return Json.reply("0", "Transfer re-initiated", "opr_id", Json.str(all.get(all.size() - 1).getAsJsonObject(), "TopupTransId"));
        });
        on(s, "getTransactionHistory", false, (d, u, c, p) -> c == null
                ? Json.reply("23", "Customer not registered", "transdetails", new JsonArray())
                : Json.reply("0", "Transactions", "transdetails", c.getAsJsonArray("transactions")));
    }

    /** A path of a signed-in user; the customer is the one of the number, or null. */
    static void on(Server s, String path, boolean remarkReply, Step step) {
        s.on("/ws/dmrSPaisa/" + path, p -> {
            JsonObject d = data(s), u = s.userByToken(p);
            if (u == null)
                return remarkReply ? remark("FAILED", EXPIRED) : Json.reply("9", EXPIRED, "balance", "0", "remitlimitavailable", "0", "OTCReferenceCode", "");
            return step.handle(d, u, IPay.find(d.getAsJsonArray("customers"), "number", p.get("number")), p);
        });
    }

    static JsonObject data(Server s) throws Exception {
        if (!s.data.has("sp"))
            s.data.add("sp", JsonParser.parseString(Files.readString(Path.of("stubs/server/sp-seed.json"))));
        return s.data.getAsJsonObject("sp");
    }

    static String remark(String status, String remark, Object... kv) {
        JsonObject o = Json.obj(kv);
        o.addProperty("status", status);
        o.addProperty("remark", remark);
        return o.toString();
    }

    static boolean verified(JsonObject c) {
        return c != null && c.get("verified").getAsBoolean();
    }

    /** The customer's active beneficiary of benecode (and beneifsc when sent), or null. */
    static JsonObject beneficiary(JsonObject c, Map<String, String> p) {
        JsonObject b = verified(c) ? IPay.find(c.getAsJsonArray("beneficiaries"), "benecode", p.get("benecode")) : null;
        return b == null || !b.get("active").getAsBoolean() || !p.getOrDefault("beneifsc", Json.str(b, "acifsc")).equals(Json.str(b, "acifsc")) ? null : b;
    }

    /** Keeps a step that waits for the OTC and returns its reference. */
    static String otc(JsonObject d, String type, String number, String benecode) {
        String ref = "OTC" + IPay.next(d);
        d.getAsJsonObject("pending").add(ref, Json.obj("type", type, "number", number, "benecode", benecode));
        return ref;
    }

    /** The step waiting under otcrefcode for this number, or null. */
    static JsonObject pending(JsonObject d, Map<String, String> p) {
        JsonElement e = d.getAsJsonObject("pending").get(p.getOrDefault("otcrefcode", ""));
        return e == null || !Json.str(e.getAsJsonObject(), "number").equals(p.get("number")) ? null : e.getAsJsonObject();
    }

    static String registerCustomer(JsonObject d, JsonObject u, JsonObject c, Map<String, String> p) {
        String number = p.getOrDefault("number", "");
        if (!number.matches("[0-9]{10}") || p.getOrDefault("firstname", "").isEmpty() || p.getOrDefault("lastname", "").isEmpty())
            return Json.reply("1", "Mobile number, first and last name are required");
        if (verified(c))
            return Json.reply("1", "Customer already registered");
        if (c == null) {
            c = Json.obj("number", number, "balance", "0.00", "remitlimitavailable", Json.str(d, "limit"), "verified", false,
                    "beneficiaries", new JsonArray(), "transactions", new JsonArray());
            d.getAsJsonArray("customers").add(c);
        }
        c.addProperty("firstname", p.get("firstname"));
        c.addProperty("lastname", p.get("lastname"));
        return Json.reply("23", "OTC sent to " + number, "OTCReferenceCode", otc(d, "register", number, null));
    }

    /** The OTC of a registration, an added or a deleted beneficiary. */
    static String confirm(JsonObject d, JsonObject u, JsonObject c, Map<String, String> p) {
        JsonObject step = pending(d, p);
        if (step == null)
            return Json.reply("1", "No OTC waits for this reference");
        if (!Json.str(d, "otc").equals(p.get("otc")))
            return Json.reply("1", "Invalid OTC");
        d.getAsJsonObject("pending").remove(p.get("otcrefcode"));
        String type = Json.str(step, "type");
        if (type.equals("register")) {
            c.addProperty("verified", true);
            return Json.reply("0", "Customer registered");
        }
        JsonObject b = IPay.find(c.getAsJsonArray("beneficiaries"), "benecode", Json.str(step, "benecode"));
        if (type.equals("delete")) {
            c.getAsJsonArray("beneficiaries").remove(b);
            return Json.reply("0", "Beneficiary deleted");
        }
        b.addProperty("active", true);
        return Json.reply("0", "Beneficiary added");
    }

    static String addBeneficiary(JsonObject d, JsonObject u, JsonObject c, Map<String, String> p) {
        if (!verified(c))
            return Json.reply("23", "Customer not registered");
        String ifsc = p.getOrDefault("benIFSC", ""), account = p.getOrDefault("benAccountNumber", "");
        JsonObject bank = null;
        for (JsonElement e : d.getAsJsonArray("banks"))
            if (ifsc.length() > 4 && Json.str(e.getAsJsonObject(), "ifsc").startsWith(ifsc.substring(0, 4)))
                bank = e.getAsJsonObject();
        JsonObject same = IPay.find(c.getAsJsonArray("beneficiaries"), "acnumber", account);
        String error = p.getOrDefault("benName", "").isEmpty() || p.getOrDefault("benNick", "").isEmpty() ? "Name and nick name are required"
                : !account.matches("[0-9]{9,18}") ? "Invalid account number"
                : !ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}") || bank == null ? "Invalid IFSC code"
                : !p.getOrDefault("benMobile", "").matches("[0-9]{10}") ? "Invalid mobile number"
                : same != null && same.get("active").getAsBoolean() ? "Beneficiary already added" : null;
        if (error != null)
            return Json.reply("1", error);
        String code = "SB" + IPay.next(d);
        c.getAsJsonArray("beneficiaries").add(Json.obj("benecode", code, "acnickname", p.get("benNick"), "name", p.get("benName"), "acnumber", account,
                "actype", "SAVINGS", "acifsc", ifsc, "bankname", Json.str(bank, "bankname"), "mobile", p.get("benMobile"), "active", false));
        return Json.reply("0", "OTC sent to " + p.get("number"), "OTCReferenceCode", otc(d, "add", p.get("number"), code));
    }

    /** The paid account check: the fee leaves the wallet, the bank's record comes back. */
    static String check(JsonObject d, JsonObject u, JsonObject c, Map<String, String> p) {
        JsonObject b = beneficiary(c, p);
        double fee = IPay.num(Json.str(d, "fee")), wallet = IPay.num(Json.str(u, "dmrbalance"));
        if (b == null || fee > wallet)
            return remark("FAILED", b == null ? "Beneficiary not found" : "Insufficient balance");
        u.addProperty("dmrbalance", IPay.money(wallet - fee));
        JsonObject bank = IPay.find(d.getAsJsonArray("banks"), "bankname", Json.str(b, "bankname"));
        return remark("SUCCESS", "Account verified", "json", Json.obj("MoneyRemittance", Json.obj("Message", "Rs 1 credited to the account"),
                "Beneficiary", Json.obj("BeneficiaryName", Json.str(b, "name"), "AccountNo", Json.str(b, "acnumber"), "IFSC", Json.str(b, "acifsc")),
                "BankDetail", bank == null ? JsonNull.INSTANCE : Json.obj("BankName", Json.str(bank, "bankname"), "BranchName", Json.str(bank, "branch"),
                        "Address", Json.str(bank, "address"), "State", Json.str(bank, "state"), "City", Json.str(bank, "city"))));
    }

    /** A transfer from the wallet the SP screen shows within the customer's limit; null when done, else why not. */
    static String pay(Server s, JsonObject d, JsonObject u, JsonObject c, Map<String, String> p, String original) {
        JsonObject b = beneficiary(c, p);
        String amount = p.getOrDefault("amount", ""), mode = p.getOrDefault("impstype", "IMPS"), key = Eko.wallet(s, u);
        double amt = amount.matches("[1-9][0-9]*") ? IPay.num(amount) : 0, wallet = IPay.num(Eko.field(s, u, key));
        String error = b == null ? "Beneficiary not found" : amt == 0 ? "Invalid amount"
                : !mode.equals("IMPS") && !mode.equals("NEFT") ? "Invalid transfer mode"
                : amt > IPay.num(Json.str(c, "remitlimitavailable")) ? "Transfer limit exceeded"
                : amt > wallet ? "Insufficient balance" : null;
        if (error != null)
            return error;
        u.addProperty(key, IPay.money(wallet - amt));
        c.addProperty("remitlimitavailable", IPay.money(IPay.num(Json.str(c, "remitlimitavailable")) - amt));
        int n = IPay.next(d);
        c.getAsJsonArray("transactions").add(Json.obj("AgentTransId", "SP" + n, "MrTransId", "MR" + n, "TopupTransId", "TT" + n,
                "TransDateTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), "Amount", amount, "Status", "SUCCESS",
                "Reinitiate", "No", "BenefAccNo", Json.str(b, "acnumber"), "OriginalTransId", original, "Remark", mode + " to " + Json.str(b, "name")));
        Recharge.transfer(s, u, key, "SP" + n, Json.str(c, "number"), mode, amount, amount, "SUCCESS", "TT" + n, Json.str(b, "acnumber"));
        return null;
    }
}
