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
 * The AEPS module's paths: its banks, a transaction's initiate (form fields, with the mode) and
 * process (a JSON body with the fingerprint's PID XML), and the AEPS report. Banks, the customers'
 * bank accounts (by Aadhaar and bank IIN, with balance and statement) and past transactions (dated
 * "daysago") come from stubs/server/aeps-seed.json, loaded into the state ("aeps") on first use after
 * each reset. A withdrawal or Aadhaar Pay debits the customer's account and credits the retailer's wallet.
 */
public class Aeps {

    static final String ISO = "yyyy-MM-dd'T'HH:mm:ss";

    public static void register(Server s) {
        s.on(Server.BASE + "/getbanksaepsdynamic", p -> s.userByToken(p) == null ? Json.fail("Invalid token")
                : Json.ok("Banks", "message", "Banks for " + p.get("type"), "data", data(s).get("banks")));
        s.on(Server.BASE + "/initiateaepsdynamic", p -> initiate(s, p));
        s.on(Server.BASE + "/processaepsdynamic", p -> process(s, p));
        s.on(Server.BASE + "/getaeptxns", p -> report(s, p));
    }

    /** The AEPS part of the state; each seeded transaction gets its date from "daysago". */
    static JsonObject data(Server s) throws Exception {
        if (!s.data.has("aeps")) {
            JsonObject d = JsonParser.parseString(Files.readString(Path.of("stubs/server/aeps-seed.json"))).getAsJsonObject();
            for (JsonElement t : d.getAsJsonArray("transactions")) {
                long at = System.currentTimeMillis() - t.getAsJsonObject().get("daysago").getAsLong() * 86400000L;
                t.getAsJsonObject().addProperty("ist", new SimpleDateFormat(ISO, Locale.ROOT).format(new Date(at)));
            }
            s.data.add("aeps", d);
        }
        return s.data.getAsJsonObject("aeps");
    }

    static String initiate(Server s, Map<String, String> p) throws Exception {
        JsonObject user = s.userByToken(p);
        String mode = p.getOrDefault("mode", "");
        String refusal = user == null ? "Invalid token" : !mode.matches("WAP|WAPY|BAP|SAP") ? "This AEPS service is not available"
                : mode.startsWith("WAP") && !(Upi.number(p.get("amt")) > 0) ? "Invalid amount" : null;
        if (refusal != null) return Json.reply("FAILED", refusal, "response_code", "1", "response_msg", refusal, "transactions", new JsonArray());
        JsonObject d = data(s);
        String id = String.valueOf(d.getAsJsonArray("transactions").size() + 1001);
        d.getAsJsonArray("transactions").add(Json.obj("id", id, "username", Json.str(user, "username"), "mode", mode,
                "amt", mode.startsWith("WAP") ? p.get("amt") : "0", "status", "INITIATED"));
        return Json.ok("Transaction initiated", "response_code", "0", "response_msg", "Transaction initiated",
                "transactions", new JsonObject[]{Json.obj("agent_id", "AG" + id)});
    }

    static String process(Server s, Map<String, String> p) throws Exception {
        JsonObject body = JsonParser.parseString(p.getOrDefault("json", "{}")).getAsJsonObject();
        JsonObject in = body.has("request") ? body.getAsJsonObject("request") : new JsonObject();
        JsonObject user = s.find("users", "apiToken", Json.str(body, "apiToken"));
        JsonObject d = data(s);
        JsonObject txn = null;
        for (JsonElement t : d.getAsJsonArray("transactions")) {
            if (("AG" + Json.str(t.getAsJsonObject(), "id")).equals(Json.str(in, "agent_id"))) txn = t.getAsJsonObject();
        }
        JsonObject account = null;
        for (JsonElement a : d.getAsJsonArray("accounts")) {
            JsonObject o = a.getAsJsonObject();
            if (Json.str(o, "aadhaar").equals(Json.str(in, "aadhaar_uid")) && Json.str(o, "iin").equals(Json.str(in, "bankiin"))) account = o;
        }
        if (user == null || txn == null || !Json.str(txn, "status").equals("INITIATED") || !Json.str(txn, "username").equals(Json.str(user, "username")))
            return Json.fail("Invalid transaction");
        String mode = Json.str(txn, "mode");
        double amt = Upi.number(Json.str(txn, "amt"));
        double wallet = Upi.number(Json.str(user, "balance"));
        String refusal = !Json.str(in, "raw").contains("<PidData") ? "Fingerprint data missing"
                : account == null ? "Aadhaar number is not linked with " + Json.str(in, "bankname")
                : amt > Upi.number(Json.str(account, "balance")) ? "Insufficient balance in the customer's account" : null;
        String rrn = "4" + (100000000000L + Long.parseLong(Json.str(txn, "id")));
        for (Object[] f : new Object[][]{{"status", refusal == null ? "SUCCESS" : "FAILED"}, {"declinereason", refusal == null ? "" : refusal},
                {"bank", Json.str(in, "bankname")}, {"aadhaar", Json.str(in, "aadhaar_uid")}, {"mobile", Json.str(in, "mobile")}, {"rrn", rrn},
                {"ist", new SimpleDateFormat(ISO, Locale.ROOT).format(new Date())}}) {
            txn.addProperty((String) f[0], (String) f[1]);
        }
        if (refusal != null) return Json.fail(refusal);
        JsonArray statement = account.getAsJsonArray("statement");
        if (amt > 0) {
            account.addProperty("balance", Upi.money(Upi.number(Json.str(account, "balance")) - amt));
            statement.add(Json.obj("date", new SimpleDateFormat("dd/MM", Locale.ROOT).format(new Date()), "txnType", "Dr",
                    "amount", Upi.money(amt), "narration", "AEPS " + mode + " " + rrn));
            user.addProperty("balance", Upi.money(wallet + amt));
        }
        JsonArray last = new JsonArray();
        for (int i = Math.max(0, statement.size() - 5); i < statement.size(); i++) last.add(statement.get(i));
        String id = Json.str(txn, "id");
        return Json.ok(mode.startsWith("WAP") ? "Transaction successful" : "Enquiry successful",
                "printurl", "/Public/InvoiceAEPS/" + id + "?type=print", "pdfurl", "/Public/InvoiceAEPS/" + id + "?type=pdf",
                "data", Json.obj("bankName", Json.str(in, "bankname"), "accountNumber", Json.str(account, "account"), "ipayId", id,
                        "transactionMode", mode, "payableValue", Upi.money(amt), "transactionValue", Upi.money(amt),
                        "openingBalance", Upi.money(wallet), "closingBalance", Json.str(user, "balance"), "operatorId", rrn,
                        "walletIpayId", id, "bankAccountBalance", Json.str(account, "balance"), "miniStatement", last));
    }

    /** The user's finished transactions from dt1 to dt2 (dd-MM-yyyy), newest first. */
    static String report(Server s, Map<String, String> p) throws Exception {
        JsonObject user = s.userByToken(p);
        if (user == null) return Json.fail("Invalid token");
        SimpleDateFormat day = new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT);
        String from = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(day.parse(p.get("dt1")));
        String to = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(day.parse(p.get("dt2")));
        JsonArray rows = new JsonArray();
        for (JsonElement e : data(s).getAsJsonArray("transactions")) {
            JsonObject t = e.getAsJsonObject();
            String date = Json.str(t, "ist").length() < 10 ? "" : Json.str(t, "ist").substring(0, 10);
            if (!Json.str(t, "username").equals(Json.str(user, "username")) || Json.str(t, "status").equals("INITIATED")
                    || date.compareTo(from) < 0 || date.compareTo(to) > 0) continue;
            String aadhaar = Json.str(t, "aadhaar");
            rows.add(Json.obj("username", Json.str(user, "username"), "FirstName", Json.str(user, "firstname"), "MiddleName", "",
                    "LastName", Json.str(user, "lastname"), "outletname", Json.str(user, "outletname"), "id", Json.str(t, "id"),
                    "amt", Json.str(t, "amt"), "settledamt", Json.str(t, "amt"), "ogstatus", Json.str(t, "status"), "status", Json.str(t, "status"),
                    "pgrefno", Json.str(t, "rrn"), "aeps_matm_bank", Json.str(t, "bank"),
                    "aeps_aadhaar_matm_card", "XXXXXXXX" + aadhaar.substring(Math.max(0, aadhaar.length() - 4)), "aeps_matm_type", Json.str(t, "mode"),
                    "aeps_matm_mobile", Json.str(t, "mobile"), "ist", Json.str(t, "ist"), "comm", "0.00", "pgmode", "AEPS", "pgname", "EKO",
                    "uname", Json.str(user, "username"), "timestamp", Json.str(t, "ist"), "declinereason", Json.str(t, "declinereason"),
                    "printurl", "/Public/InvoiceAEPS/" + Json.str(t, "id") + "?type=print", "pdfurl", "/Public/InvoiceAEPS/" + Json.str(t, "id") + "?type=pdf"));
        }
        JsonArray newest = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) newest.add(rows.get(i));
        return newest.size() == 0 ? Json.fail("No AEPS transactions in this period") : Json.ok("AEPS transactions", "data", newest);
    }
}
