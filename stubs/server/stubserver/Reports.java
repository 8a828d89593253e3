package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reports and the account pages. The lists are computed from the state, newest first, within the
 * dates dt1..dt2 (dd-MM-yyyy, either may be absent): "transactions" (recharges, kept by Recharge;
 * a row whose "wallet" is "dmr" is a money transfer paid from the DMR wallet) and "fundtransfers"
 * ({tranid, from, to, amt, wallet, timestamp, frombalance, tobalance}: balance one user sent to
 * another through Users' paths, which this class wraps; "wallet" is "dmr" when the downline
 * user's DMR wallet took part). Every list row has the history fields {tranid,
 * mn, amt, status, opname, deduction, balance, optranid, timestamp, summary, isrefundprocessed};
 * statement rows have status CR or DR. A transaction takes one complaint, while SUCCESS or PENDING;
 * its rows then say "Complained" instead of "Complain". Notifications, commission rates and the
 * site's pages come from the seed; /change, /feedback and /updateprofile change the state.
 */
public class Reports {

    static final String[] PAGES = {"about-us", "contact-us", "terms-conditions", "privacy-policy", "refund-policy", "payment-terms"};

    public static void register(Server s) {
        Users.on(s, "/transactions", (me, p) -> page(history(s, me, p, false), p));
        Users.on(s, "/transactionsdmr", (me, p) -> page(history(s, me, p, true), p));
        Users.on(s, "/tranSearch", (me, p) -> {
            JsonArray rows = new JsonArray();
            for (JsonObject t : list(s, "transactions"))
                if (mine(t, me) && (Json.str(t, "mn").contains(p.getOrDefault("mn", "")) || Json.str(t, "tranid").equals(p.get("mn"))))
                    rows.add(row(t));
            return rows.toString();
        });
        Users.on(s, "/complaint", (me, p) -> complaint(s, me, p));
        Users.on(s, "/mystatementnew", (me, p) -> json(statement(s, me, p, "main", true, true)));
        Users.on(s, "/mystatementnewdmr", (me, p) -> json(statement(s, me, p, "dmr", true, true)));
        Users.on(s, "/fundtransferstatement", (me, p) -> json(statement(s, me, p, "main", false, true)));
        Users.on(s, "/fundtransferstatementdmr", (me, p) -> json(statement(s, me, p, "dmr", false, true)));
        Users.on(s, "/fundreceivedstatement", (me, p) -> json(statement(s, me, p, "main", false, false)));
        Users.on(s, "/fundreceivedstatementdmr", (me, p) -> json(statement(s, me, p, "dmr", false, false)));
        Users.on(s, "/getdownlinetransactions", (me, p) -> {
            JsonArray rows = new JsonArray();
            for (JsonObject t : list(s, "transactions")) {
                JsonObject user = s.find("users", "username", Json.str(t, "username"));
                if (user != null && Json.str(user, "parent").equals(Json.str(me, "username")) && dated(t, p)) {
                    JsonObject row = row(t);
                    row.addProperty("summary", Json.str(t, "username") + ": " + Json.str(t, "summary"));
                    rows.add(row);
                }
            }
            return rows.toString();
        });
        Users.on(s, "/todaysreport", (me, p) -> summary(s, me, p, "main"));
        Users.on(s, "/todaysreportdmr", (me, p) -> summary(s, me, p, "dmr"));
        Users.on(s, "/commission", (me, p) -> {
            JsonObject rates = s.data.getAsJsonObject("commission");
            JsonArray rows = new JsonArray();
            for (JsonObject op : list(s, "operators"))
                if (Json.str(op, "isenabled").equals("true") && rates.has(Json.str(op, "providertype")))
                    rows.add(Json.obj("providertype", Json.str(op, "providertype"), "providername", Json.str(op, "providername"),
                            "commission", Json.str(rates, Json.str(op, "providertype"))));
            return rows.toString();
        });
        Users.on(s, "/notifications", (me, p) -> {
            JsonArray rows = new JsonArray();
            for (JsonObject n : list(s, "notifications"))
                if (mine(n, me))
                    rows.add(Json.obj("summary", Json.str(n, "message"), "timestamp", Json.str(n, "timestamp")));
            return rows.toString();
        });
        Users.on(s, "/clearnotifications", (me, p) -> {
            s.data.getAsJsonArray("notifications").asList().removeIf(n -> mine(n.getAsJsonObject(), me));
            return Json.ok("Notifications cleared");
        });
        Users.on(s, "/change", (me, p) -> {
            String password = p.getOrDefault("newpassword", "");
            if (!Json.str(me, "password").equals(p.get("oldpassword")))
                return Json.fail("Old password is wrong");
            if (password.length() < 6)
                return Json.fail("The new password needs at least 6 characters");
            me.addProperty("password", password);
            return Json.ok("Password changed");
        });
        Users.on(s, "/feedback", (me, p) -> {
            if (p.getOrDefault("message", "").isEmpty())
                return Json.fail("Please write your feedback");
            if (!s.data.has("feedback"))
                s.data.add("feedback", new JsonArray());
            s.data.getAsJsonArray("feedback").add(Json.obj("username", Json.str(me, "username"), "message", p.get("message"),
                    "timestamp", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).format(new Date())));
            return Json.ok("Thank you for your feedback");
        });
        Users.on(s, "/updateprofile", (me, p) -> profile(s, me, p));
        fund(s, "/addbalance", true);
        fund(s, "/reversebalance", false);
        fund(s, "/addbalanceqrcode", true);
        for (String page : PAGES)
            s.on("/" + page, p -> Json.str(s.data.getAsJsonObject("pages"), page));
    }

    /** The state list as objects, newest (last added) first; empty when the state has none. */
    static List<JsonObject> list(Server s, String name) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.data.has(name) ? s.data.getAsJsonArray(name) : new JsonArray())
            rows.add(0, e.getAsJsonObject());
        return rows;
    }

    static boolean mine(JsonObject row, JsonObject me) {
        return Json.str(row, "username").equals(Json.str(me, "username"));
    }

    /** A date dd-MM-yyyy as yyyy-MM-dd, or the given bound when it is absent. */
    static String day(String date, String none) {
        return date != null && date.matches("\\d{2}-\\d{2}-\\d{4}") ? date.substring(6) + date.substring(2, 6) + date.substring(0, 2) : none;
    }

    static boolean dated(JsonObject row, Map<String, String> p) {
        String day = Json.str(row, "timestamp");
        day = day.length() < 10 ? day : day.substring(0, 10);
        return day.compareTo(day(p.get("dt1"), "0000")) >= 0 && day.compareTo(day(p.get("dt2"), "9999")) <= 0;
    }

    /** A transaction as a list row. */
    static JsonObject row(JsonObject t) {
        JsonObject row = Json.obj("isrefundprocessed", t.has("complaint") ? "Complained" : "Complain");
        for (String key : new String[]{"tranid", "mn", "amt", "status", "opname", "deduction", "balance", "optranid", "timestamp", "summary"})
            row.addProperty(key, Json.str(t, key));
        return row;
    }

    static List<JsonObject> history(Server s, JsonObject me, Map<String, String> p, boolean dmr) {
        List<JsonObject> rows = new ArrayList<>();
        String status = p.getOrDefault("status", "");
        for (JsonObject t : list(s, "transactions"))
            if (mine(t, me) && dmr == Json.str(t, "wallet").equals("dmr") && dated(t, p) && Json.str(t, "mn").contains(p.getOrDefault("mn", ""))
                    && (status.isEmpty() || status.equals(Json.str(t, "status"))))
                rows.add(row(t));
        return rows;
    }

    /**
     * Keeps each balance transfer that Users' path makes (uid = the other user; type "dmr" for the
     * DMR wallet) in "fundtransfers", with both users' balances after it.
     */
    static void fund(Server s, String path, boolean fromMe) {
        Server.Handler users = s.route(Server.BASE + path);
        s.on(Server.BASE + path, p -> {
            String reply = users.handle(p);
            JsonObject me = s.userByToken(p), other = s.find("users", "username", p.get("uid"));
            if (Json.str(JsonParser.parseString(reply).getAsJsonObject(), "statuscode").equals("SUCCESS")) {
                JsonObject from = fromMe ? me : other, to = fromMe ? other : me;
                String wallet = "dmr".equals(p.get("type")) ? "dmr" : "main", key = wallet.equals("dmr") ? "dmrbalance" : "balance";
                if (!s.data.has("fundtransfers"))
                    s.data.add("fundtransfers", new JsonArray());
                JsonArray all = s.data.getAsJsonArray("fundtransfers");
                all.add(Json.obj("tranid", "F" + (1000 + all.size()), "from", Json.str(from, "username"), "to", Json.str(to, "username"),
                        "amt", p.get("amt"), "wallet", wallet, "timestamp", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).format(new Date()),
                        "frombalance", Users.setting(s, from, fromMe ? "balance" : key), "tobalance", Users.setting(s, to, fromMe ? key : "balance")));
            }
            return reply;
        });
    }

    static String json(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        return array.toString();
    }

    /** The rows offset .. offset + rows. */
    static String page(List<JsonObject> all, Map<String, String> p) {
        int from = Integer.parseInt(p.getOrDefault("offset", "0")), size = Integer.parseInt(p.getOrDefault("rows", "50"));
        return json(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
    }

    static String complaint(Server s, JsonObject me, Map<String, String> p) {
        JsonObject t = null;
        for (JsonObject row : list(s, "transactions"))
            if (mine(row, me) && Json.str(row, "tranid").equals(p.get("reqid")))
                t = row;
        String status = t == null ? "" : Json.str(t, "status");
        if (t == null)
            return Json.fail("Transaction not found");
        if (p.getOrDefault("reason", "").isEmpty())
            return Json.fail("Please give a reason");
        if (t.has("complaint"))
            return Json.fail("A complaint is already raised on this transaction");
        if (!status.equals("SUCCESS") && !status.equals("PENDING"))
            return Json.fail("A complaint can be raised only on a successful or pending transaction");
        t.addProperty("complaint", p.get("reason"));
        return Json.ok("Complaint registered for transaction " + p.get("reqid"));
    }

    static JsonObject line(String tranid, String timestamp, String summary, String amt, String status, String balance) {
        return Json.obj("tranid", tranid, "timestamp", timestamp, "summary", summary, "amt", amt, "status", status, "balance", balance);
    }

    /**
     * A wallet's statement: with ledger, its debits for transactions and both directions of fund
     * transfers; otherwise only the fund transfers sent (sent) or received.
     */
    static List<JsonObject> statement(Server s, JsonObject me, Map<String, String> p, String wallet, boolean ledger, boolean sent) {
        String user = Json.str(me, "username");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : list(s, "transactions"))
            if (ledger && mine(t, me) && wallet.equals(Json.str(t, "wallet").equals("dmr") ? "dmr" : "main") && dated(t, p))
                rows.add(line(Json.str(t, "tranid"), Json.str(t, "timestamp"), Json.str(t, "summary"), Json.str(t, "deduction"), "DR", Json.str(t, "balance")));
        for (JsonObject f : list(s, "fundtransfers")) {
            if (!wallet.equals(Json.str(f, "wallet")) || !dated(f, p))
                continue;
            if ((ledger || sent) && Json.str(f, "from").equals(user))
                rows.add(line(Json.str(f, "tranid"), Json.str(f, "timestamp"), "Fund transfer to " + Json.str(f, "to"), Json.str(f, "amt"), "DR", Json.str(f, "frombalance")));
            if ((ledger || !sent) && Json.str(f, "to").equals(user))
                rows.add(line(Json.str(f, "tranid"), Json.str(f, "timestamp"), "Fund received from " + Json.str(f, "from"), Json.str(f, "amt"), "CR", Json.str(f, "tobalance")));
        }
        rows.sort((a, b) -> Json.str(b, "timestamp").compareTo(Json.str(a, "timestamp")));
        return rows;
    }

    /** Count and sum per status of the wallet's transactions, the fund transfers, and its balance. */
    static String summary(Server s, JsonObject me, Map<String, String> p, String wallet) {
        String prefix = wallet.equals("dmr") ? "DMR transfers " : "Recharges ";
        JsonArray rows = new JsonArray();
        for (String status : new String[]{"SUCCESS", "PENDING", "FAILED"}) {
            int count = 0;
            double sum = 0;
            for (JsonObject t : list(s, "transactions"))
                if (mine(t, me) && wallet.equals(Json.str(t, "wallet").equals("dmr") ? "dmr" : "main") && dated(t, p) && Json.str(t, "status").equals(status)) {
                    count++;
                    sum += Double.parseDouble(Json.str(t, "amt"));
                }
            rows.add(line("", "", prefix + status + " (" + count + ")", String.format(Locale.ROOT, "%.2f", sum), "", ""));
        }
        for (boolean sent : new boolean[]{false, true}) {
            double sum = 0;
            for (JsonObject f : statement(s, me, p, wallet, false, sent))
                sum += Double.parseDouble(Json.str(f, "amt"));
            rows.add(line("", "", (wallet.equals("dmr") ? "DMR fund " : "Fund ") + (sent ? "transferred" : "received"), String.format(Locale.ROOT, "%.2f", sum), "", ""));
        }
        rows.add(line("", "", wallet.equals("dmr") ? "DMR balance" : "Balance", Users.setting(s, me, wallet.equals("dmr") ? "dmrbalance" : "balance"), "", ""));
        return rows.toString();
    }

    /** Names, e-mail and date of birth; with GST mode's documents also Aadhaar, PAN and GSTIN. */
    static String profile(Server s, JsonObject me, Map<String, String> p) {
        if (p.getOrDefault("fname", "").isEmpty() || p.getOrDefault("lname", "").isEmpty() || !p.getOrDefault("email", "").contains("@"))
            return Json.fail("Please fill the names and a valid e-mail");
        if (p.containsKey("aadhaarnumber") && !p.get("aadhaarnumber").matches("\\d{12}")
                || p.containsKey("pancard") && !p.get("pancard").matches("[A-Z]{5}\\d{4}[A-Z]"))
            return Json.fail("Invalid Aadhaar or PAN number");
        me.addProperty("firstname", p.get("fname"));
        me.addProperty("lastname", p.get("lname"));
        me.addProperty("email", p.get("email"));
        me.addProperty("dob", p.getOrDefault("dob", ""));
        for (String field : new String[]{"aadhaarnumber", "pancard"})
            if (p.containsKey(field))
                me.addProperty(field, p.get(field));
        if (p.containsKey("gstin")) {
            JsonObject kyc = (me.has("kyc") ? me : s.data.getAsJsonObject("userDefaults")).getAsJsonObject("kyc").deepCopy();
            kyc.addProperty("gstin", p.get("gstin"));
            me.add("kyc", kyc);
        }
        return Json.ok("Profile updated");
    }
}
