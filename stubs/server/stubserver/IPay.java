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
 * iPay money transfer (/ws/ipaydmrv2/...): remitters with their monthly limit, KYC and
 * beneficiaries; the banks of an account; transfers (/ws/mobile/v5/Recharge, op 503) and the paid
 * account check (op 504, its cost from /calculatediscount); the agent's iPay e-KYC
 * (/ws/ipaykycv2/...). Replies are {statuscode, status, data}; remitters, banks, known accounts,
 * transfers, the charges and the one OTP every step accepts come from stubs/server/ipay-seed.json,
 * loaded into the state ("ipay") on first use after each reset.
 */
public class IPay {

    static final String DMR = "/ws/ipaydmrv2/";
    static final String[] REMITTER = {"name", "mobile", "address", "pincode", "city", "state", "kycstatus", "kycdocs", "consumedlimit",
            "remaininglimit", "perm_txn_limit", "firstname", "lastname"};
    static final String[] BENEFICIARY = {"id", "name", "mobile", "account", "bank", "ifsc", "status", "imps", "last_success_date",
            "last_success_name", "last_success_imps"};

    public static void register(Server s) {
        on(s, DMR + "remitter_details", (d, u, p) -> details(d, p));
        on(s, DMR + "remitter", (d, u, p) -> registerRemitter(d, p));
        on(s, DMR + "remitter_validate", (d, u, p) -> verifyRemitter(d, p));
        on(s, DMR + "bank_details", (d, u, p) -> banks(d, p));
        on(s, DMR + "beneficiary_register", (d, u, p) -> addBeneficiary(d, p));
        on(s, DMR + "beneficiary_resend_otp", (d, u, p) -> beneficiary(d, p, "id") == null
                ? otp("ERR", "Beneficiary not found", "0", "") : otp("OTP", "OTP sent", "1", "A" + next(d)));
        on(s, DMR + "beneficiary_register_validate", (d, u, p) -> activate(d, p));
        on(s, DMR + "beneficiary_remove", (d, u, p) -> remove(d, p));
        on(s, DMR + "beneficiary_remove_validate", (d, u, p) -> confirmRemoval(d, p));
        on(s, DMR + "gethistoryipaydmr", (d, u, p) -> history(d, p));
        on(s, DMR + "kyc_remitter", (d, u, p) -> remitterKyc(d, p, false));
        on(s, DMR + "kyc_remitter_validate", (d, u, p) -> remitterKyc(d, p, true));
        on(s, Server.BASE + "/calculatediscount", (d, u, p) -> Json.obj("amt", money(num(p.get("amt"))), "discount", "0.00",
                "returnonsurcharge", money(surcharge(d, p)), "total", money(num(p.get("amt")) + surcharge(d, p))).toString());
        on(s, Server.BASE + "/Recharge", (d, u, p) -> "504".equals(p.get("op")) ? checkAccount(d, u, p) : transfer(s, d, u, p));
        on(s, "/ws/ipaykycv2/initiate", (d, u, p) -> agentKyc(d, u, p));
        on(s, "/ws/ipaykycv2/validate", (d, u, p) -> agentKycOtp(d, u, p));
    }

    interface Step {
        String handle(JsonObject ipay, JsonObject user, Map<String, String> params) throws Exception;
    }

    /** Registers a path that needs a signed-in user. */
    static void on(Server s, String path, Step step) {
        s.on(path, p -> {
            JsonObject user = s.userByToken(p);
            return user == null ? Json.reply("ERR", "Session expired, please login again") : step.handle(data(s), user, p);
        });
    }

    static JsonObject data(Server s) throws Exception {
        if (!s.data.has("ipay"))
            s.data.add("ipay", JsonParser.parseString(Files.readString(Path.of("stubs/server/ipay-seed.json"))));
        return s.data.getAsJsonObject("ipay");
    }

    static JsonObject find(JsonArray list, String field, String value) {
        for (JsonElement e : list)
            if (value != null && value.equals(Json.str(e.getAsJsonObject(), field)))
                return e.getAsJsonObject();
        return null;
    }

    static JsonObject remitter(JsonObject d, String field, String value) {
        return find(d.getAsJsonArray("remitters"), field, value);
    }

    /** The beneficiary of remitter_id whose field is beneficiary_id. */
    static JsonObject beneficiary(JsonObject d, Map<String, String> p, String field) {
        JsonObject r = remitter(d, "id", p.get("remitter_id"));
        return r == null ? null : find(r.getAsJsonArray("beneficiaries"), field, p.get("beneficiary_id"));
    }

    static boolean verified(JsonObject r) {
        return Json.str(r, "is_verified").equals("1");
    }

    static boolean otpOk(JsonObject d, Map<String, String> p) {
        return Json.str(d, "otp").equals(p.get("otp"));
    }

    static String otp(String code, String message, String otp, String reference) {
        return Json.reply(code, message, "data", Json.obj("otp", otp, "otpReference", reference));
    }

    static int next(JsonObject d) {
        int n = d.get("next").getAsInt();
        d.addProperty("next", n + 1);
        return n;
    }

    static double num(String text) {
        try {
            return Double.parseDouble(text);
        } catch (Exception e) {
            return 0;
        }
    }

    static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    static double surcharge(JsonObject d, Map<String, String> p) {
        return num(Json.str(d.getAsJsonObject("surcharge"), p.getOrDefault("op", "")));
    }

    /** A remitter not yet verified shows only its id; actcode IRN marks a registration to submit again. */
    static String details(JsonObject d, Map<String, String> p) {
        JsonObject r = remitter(d, "mobile", p.get("mobile"));
        if (r == null)
            return Json.reply("RNF", "Remitter not found", "actcode", "");
        JsonObject remitter = Json.obj("id", Json.str(r, "id"), "is_verified", Json.str(r, "is_verified"));
        for (String key : verified(r) ? REMITTER : new String[0])
            remitter.addProperty(key, Json.str(r, key));
        JsonArray beneficiaries = new JsonArray();
        for (JsonElement e : r.getAsJsonArray("beneficiaries")) {
            JsonObject b = new JsonObject();
            for (String key : BENEFICIARY)
                b.addProperty(key, Json.str(e.getAsJsonObject(), key));
            beneficiaries.add(b);
        }
        long consumed = (long) num(Json.str(r, "consumedlimit")), remaining = (long) num(Json.str(r, "remaininglimit"));
        JsonObject limit = Json.obj("code", "0", "status", "1", "mode", Json.obj("imps", "1", "neft", "1"),
                "limit", Json.obj("total", "" + (consumed + remaining), "consumed", "" + consumed, "remaining", "" + remaining));
        JsonArray limits = new JsonArray();
        limits.add(limit);
        return Json.reply("TXN", "Transaction Successful", "actcode", r.has("irn") ? "IRN" : "",
                "data", Json.obj("remitter", remitter, "beneficiary", beneficiaries, "remitter_limit", limits));
    }

    /**
     * Registers a remitter (mobile, name, surname, pincode) and sends its OTP. A remitter waiting for
     * its OTP gets a new one (and new details if given); an IRN remitter's details are taken again.
     */
    static String registerRemitter(JsonObject d, Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", ""), first = p.getOrDefault("name", ""), last = p.getOrDefault("surname", ""),
                pincode = p.getOrDefault("pincode", "");
        boolean given = !first.isEmpty() && !last.isEmpty() && !pincode.isEmpty();
        JsonObject r = remitter(d, "mobile", mobile);
        if (r != null && verified(r) && !r.has("irn"))
            return Json.reply("ERR", "Remitter already registered");
        if (r == null && (!given || !mobile.matches("[0-9]{10}")))
            return Json.reply("ERR", "Mobile, name, surname and pincode are required");
        if (r == null) {
            r = Json.obj("id", "R" + next(d), "mobile", mobile, "is_verified", "0", "kycstatus", "0", "kycdocs", "REQUIRED",
                    "consumedlimit", "0", "remaininglimit", Json.str(d, "monthlylimit"), "perm_txn_limit", "5000", "beneficiaries", new JsonArray());
            d.getAsJsonArray("remitters").add(r);
        }
        if (given) {
            r.addProperty("firstname", first);
            r.addProperty("lastname", last);
            r.addProperty("name", first + " " + last);
            r.addProperty("pincode", pincode);
            r.remove("irn");
        }
        return Json.reply("TXN", verified(r) ? "Remitter details updated" : "OTP sent to " + mobile,
                "data", Json.obj("remitter", Json.obj("id", Json.str(r, "id"))));
    }

    static String verifyRemitter(JsonObject d, Map<String, String> p) {
        JsonObject r = remitter(d, "id", p.get("remitter_id"));
        if (r == null)
            return Json.reply("RNF", "Remitter not found");
        if (!otpOk(d, p))
            return Json.reply("ERR", "Invalid OTP");
        r.addProperty("is_verified", "1");
        return Json.reply("TXN", "Remitter verified", "data", Json.obj("remitter", Json.obj("id", Json.str(r, "id"), "is_verified", "1")));
    }

    /** A known account gives its own bank with the branch IFSC; any other number, every bank. */
    static String banks(JsonObject d, Map<String, String> p) {
        JsonObject account = find(d.getAsJsonArray("accounts"), "account", p.get("account"));
        JsonArray banks = d.getAsJsonArray("banks").deepCopy();
        if (account != null) {
            JsonObject bank = find(banks, "id", Json.str(account, "bankid"));
            bank.addProperty("branch_ifsc", Json.str(account, "ifsc"));
            banks = new JsonArray();
            banks.add(bank);
        }
        return Json.reply("TXN", "Bank details found", "data", banks);
    }

    /** A new beneficiary waits for the OTP (status "0"). */
    static String addBeneficiary(JsonObject d, Map<String, String> p) {
        JsonObject r = remitter(d, "mobile", p.get("mobile"));
        JsonObject bank = find(d.getAsJsonArray("banks"), "id", p.get("bankid"));
        String name = p.getOrDefault("benificiary_name", ""), account = p.getOrDefault("benificiary_account_no", ""),
                ifsc = p.getOrDefault("benificiary_ifsc", "");
        String error = r == null || !verified(r) ? "Remitter not verified"
                : bank == null ? "Invalid bank"
                : name.isEmpty() || account.length() < 5 || ifsc.isEmpty() ? "Name, account number and IFSC are required"
                : find(r.getAsJsonArray("beneficiaries"), "account", account) != null ? "Beneficiary already added" : null;
        if (error != null)
            return Json.reply("ERR", error);
        JsonObject b = Json.obj("id", "B" + next(d), "name", name, "mobile", p.getOrDefault("benificiary_mobile", ""),
                "account", account, "bank", Json.str(bank, "bank_name"), "ifsc", ifsc, "status", "0");
        r.getAsJsonArray("beneficiaries").add(b);
        return Json.reply("TXN", "OTP sent to " + Json.str(r, "mobile"),
                "data", Json.obj("remitter", Json.obj("id", Json.str(r, "id")), "beneficiary", Json.obj("id", Json.str(b, "id"), "status", "0")));
    }

    static String activate(JsonObject d, Map<String, String> p) {
        JsonObject b = beneficiary(d, p, "id");
        if (b == null)
            return Json.reply("ERR", "Beneficiary not found");
        if (!otpOk(d, p))
            return Json.reply("ERR", "Invalid OTP");
        b.addProperty("status", "1");
        return Json.reply("TXN", "Beneficiary activated");
    }

    /** A beneficiary never activated goes at once (otp "0"); an active one needs the OTP of the reference sent. */
    static String remove(JsonObject d, Map<String, String> p) {
        JsonObject b = beneficiary(d, p, "id");
        if (b == null)
            return otp("ERR", "Beneficiary not found", "0", "");
        if (Json.str(b, "status").equals("0")) {
            remitter(d, "id", p.get("remitter_id")).getAsJsonArray("beneficiaries").remove(b);
            return otp("OTP", "Beneficiary removed", "0", "");
        }
        b.addProperty("removeref", "D" + next(d));
        return otp("OTP", "OTP sent", "1", Json.str(b, "removeref"));
    }

    /** beneficiary_id carries the removal's otpReference. */
    static String confirmRemoval(JsonObject d, Map<String, String> p) {
        JsonObject b = beneficiary(d, p, "removeref");
        if (b == null)
            return Json.reply("ERR", "No removal pending");
        if (!otpOk(d, p))
            return Json.reply("ERR", "Invalid OTP");
        remitter(d, "id", p.get("remitter_id")).getAsJsonArray("beneficiaries").remove(b);
        return Json.reply("TXN", "Beneficiary removed");
    }

    /** The transfers of the remitter whose mobile comes as remitter_id; [] when none. */
    static String history(JsonObject d, Map<String, String> p) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : d.getAsJsonArray("transfers"))
            if (Json.str(e.getAsJsonObject(), "cust_id").equals(p.get("remitter_id")))
                rows.add(e);
        return rows.toString();
    }

    /** The Aadhaar OTP (kyc_remitter), then the OTP with the card's photo: the documents wait for approval. */
    static String remitterKyc(JsonObject d, Map<String, String> p, boolean submit) {
        JsonObject r = remitter(d, "mobile", p.get("mobile_number"));
        String error = r == null ? "Remitter not found"
                : !p.getOrDefault("aadhaar_number", "").matches("[0-9]{12}") ? "Invalid Aadhaar number"
                : !submit ? null
                : !otpOk(d, p) ? "Invalid OTP"
                : p.getOrDefault("aadhaar_card", "").isEmpty() ? "The Aadhaar card photo is required" : null;
        if (error != null)
            return Json.reply("ERR", error);
        if (!submit)
            return Json.reply("TXN", "OTP sent to the Aadhaar-linked mobile");
        r.addProperty("kycdocs", "UPLOADED");
        return Json.reply("TXN", "KYC documents uploaded, pending approval");
    }

    /** The paid check of an account (field1) at a bank (field2, an IFSC): the holder's name comes back in field1. */
    static String checkAccount(JsonObject d, JsonObject user, Map<String, String> p) {
        JsonObject a = find(d.getAsJsonArray("accounts"), "account", p.get("field1"));
        double cost = num(p.get("amt")) + surcharge(d, p), balance = num(Json.str(user, "balance"));
        String error = a == null || !Json.str(a, "ifsc").regionMatches(0, p.getOrDefault("field2", ""), 0, 4) ? "Account not found at this bank"
                : cost > balance ? "Insufficient balance" : null;
        if (error != null)
            return recharge(p, "", "FAILED", error, balance, p.getOrDefault("field1", ""));
        user.addProperty("balance", money(balance - cost));
        return recharge(p, "V" + next(d), "SUCCESS", "Account verified: " + Json.str(a, "name"), balance - cost, Json.str(a, "name"));
    }

    /** A transfer (mn = remitter, field1 = beneficiary id, field2 = IMPS or NEFT) within the monthly limit and the wallet. */
    static String transfer(Server s, JsonObject d, JsonObject user, Map<String, String> p) {
        JsonObject r = remitter(d, "mobile", p.get("mn"));
        JsonObject b = r == null ? null : find(r.getAsJsonArray("beneficiaries"), "id", p.get("field1"));
        String amount = p.getOrDefault("amt", ""), mode = p.getOrDefault("field2", "");
        double amt = amount.matches("[0-9]+") ? num(amount) : 0, balance = num(Json.str(user, "balance"));
        String error = !"503".equals(p.get("op")) ? "Invalid operator"
                : r == null || !verified(r) ? "Remitter not verified"
                : b == null || !Json.str(b, "status").equals("1") ? "Beneficiary not active"
                : amt <= 0 || !(mode.equals("IMPS") || mode.equals("NEFT")) ? "Invalid amount or mode"
                : amt > num(Json.str(r, "remaininglimit")) ? "Monthly limit exceeded"
                : amt > balance ? "Insufficient balance" : null;
        if (error != null)
            return recharge(p, "", "FAILED", error, balance, p.getOrDefault("field1", ""));
        user.addProperty("balance", money(balance - amt));
        r.addProperty("consumedlimit", "" + (long) (num(Json.str(r, "consumedlimit")) + amt));
        r.addProperty("remaininglimit", "" + (long) (num(Json.str(r, "remaininglimit")) - amt));
        int id = next(d);
        d.getAsJsonArray("transfers").add(Json.obj("tranid", "IP" + id, "ipay_id", "" + id, "optxn", "RRN" + id, "acno", Json.str(b, "account"),
                "ifsc", Json.str(b, "ifsc"), "bank", Json.str(b, "bank"), "amount", amount, "status", "SUCCESS", "cust_id", p.get("mn"), "type", mode,
                "timestamp", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).format(new Date())));
        Recharge.transfer(s, user, "balance", "IP" + id, p.get("mn"), mode, amount, amount, "SUCCESS", "RRN" + id, Json.str(b, "account"));
        return recharge(p, "IP" + id, "SUCCESS", "Rs " + amount + " sent to " + Json.str(b, "name") + " (A/C " + Json.str(b, "account") + ") by " + mode,
                balance - amt, p.get("field1"));
    }

    static String recharge(Map<String, String> p, String reqid, String status, String remark, double balance, String field1) {
        return Json.obj("reqid", reqid, "status", status, "remark", remark, "balance", money(balance), "mn", p.getOrDefault("mn", ""),
                "field1", field1, "ec", status.equals("SUCCESS") ? "0" : "1").toString();
    }

    /** The agent's e-KYC: an OTP for the Aadhaar and PAN, only with the device's location; a new one replaces the last. */
    static String agentKyc(JsonObject d, JsonObject user, Map<String, String> p) {
        String error = p.getOrDefault("latlong", "").isEmpty() ? "Location is required"
                : !p.getOrDefault("aadhaarnumber", "").matches("[0-9]{12}") || p.getOrDefault("pancard", "").isEmpty() ? "Invalid Aadhaar or PAN" : null;
        if (error != null)
            return Json.reply("ERR", error);
        String reference = "K" + next(d), hash = Integer.toHexString((reference + Json.str(user, "username")).hashCode());
        d.getAsJsonObject("kyc").add(Json.str(user, "username"), Json.obj("otpReferenceID", reference, "hash", hash));
        return Json.reply("TXN", "OTP sent to the Aadhaar-linked mobile",
                "data", Json.obj("aadhaar", p.get("aadhaarnumber"), "otpReferenceID", reference, "hash", hash));
    }

    static String agentKycOtp(JsonObject d, JsonObject user, Map<String, String> p) {
        JsonObject sent = d.getAsJsonObject("kyc").getAsJsonObject(Json.str(user, "username"));
        if (sent == null || !Json.str(sent, "otpReferenceID").equals(p.get("otpReferenceID")) || !Json.str(sent, "hash").equals(p.get("hash")))
            return Json.reply("ERR", "This OTP has expired, please resend it");
        if (!otpOk(d, p))
            return Json.reply("ERR", "Invalid OTP");
        d.getAsJsonObject("kyc").remove(Json.str(user, "username"));
        user.addProperty("isipaykycapproved", true);
        return Json.reply("TXN", "e-KYC completed");
    }
}
