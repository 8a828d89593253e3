package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Recharges and bills. /recharge (apiToken, mn, op, amt, field1.., pin): refused with FAILED and no
 * debit for a wrong PIN (checked when the app sends one or the user's PIN setting is on), an unknown
 * or disabled operator, an empty number, a bad amount or an amount above the balance; otherwise the
 * wallet is debited, the recharge is kept in "transactions" and the status is SUCCESS, or the
 * operator's "result" from the seed (PENDING). The reply is {reqid, status, remark, balance, mn,
 * field1, ec} (ec 0 success, 1 pending, 2 failed). /operators: the operator list as a JSON array.
 * /ws/viewbill (apiToken, mn = account, op): the seed's bill of that account and operator with
 * status "true", or status "false" and a statusMessage.
 */
public class Recharge {

    public static void register(Server s) {
        s.on(Server.BASE + "/recharge", p -> recharge(s, p));
        s.on(Server.BASE + "/operators", p -> s.userByToken(p) == null ? "[]" : s.data.get("operators").toString());
        s.on("/ws/viewbill", p -> bill(s, p));
    }

    static String recharge(Server s, Map<String, String> p) {
        JsonObject user = s.userByToken(p);
        if (user == null)
            return reply(p, "", "FAILED", "Session expired, please login again", "0");
        double balance = Double.parseDouble(Json.str(user, "balance"));
        JsonObject op = s.find("operators", "providercode", p.get("op"));
        String pinSetting = Json.str(user.has("enablepin") ? user : s.data.getAsJsonObject("userDefaults"), "enablepin");
        String mn = p.getOrDefault("mn", "");
        double amt;
        try {
            amt = Double.parseDouble(p.get("amt"));
        } catch (Exception e) {
            amt = 0;
        }
        String refusal = (p.containsKey("pin") || pinSetting.equals("true")) && !Json.str(user, "pin").equals(p.get("pin")) ? "Invalid PIN"
                : op == null || !Json.str(op, "isenabled").equals("true") ? "Invalid operator"
                : mn.isEmpty() ? "Invalid number"
                : !(amt > 0) ? "Invalid amount"
                : amt > balance ? "Insufficient balance" : null;
        String now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).format(new Date());
        String balanceText = String.format(Locale.ROOT, "%.2f", balance);
        if (refusal != null)
            return reply(p, "", "FAILED", refusal, balanceText);

        String status = Json.str(op, "result").isEmpty() ? "SUCCESS" : Json.str(op, "result");
        balanceText = String.format(Locale.ROOT, "%.2f", balance - amt);
        user.addProperty("balance", balanceText);
        if (!s.data.has("transactions"))
            s.data.add("transactions", new JsonArray());
        JsonArray transactions = s.data.getAsJsonArray("transactions");
        String reqid = p.getOrDefault("reqid", "R" + (1000 + transactions.size()));
        String remark = "Recharge of " + p.get("amt") + " to " + mn + (status.equals("SUCCESS") ? " done" : " is pending");
        transactions.add(Json.obj("tranid", reqid, "username", Json.str(user, "username"), "mn", mn, "op", p.get("op"),
                "opname", Json.str(op, "providername"), "amt", p.get("amt"), "deduction", p.get("amt"), "balance", balanceText,
                "status", status, "optranid", "OP" + reqid, "timestamp", now, "summary", remark, "isrefundprocessed", "false",
                "field1", p.getOrDefault("field1", ""), "field2", p.getOrDefault("field2", "")));
        user.addProperty("lastprovider", Json.str(op, "providername"));
        user.addProperty("lastmobile", mn);
        user.addProperty("lastamount", p.get("amt"));
        user.addProperty("lasttime", now);
        user.addProperty("laststatus", status);
        return reply(p, reqid, status, remark, balanceText);
    }

    /**
     * Keeps a money transfer in "transactions" as a recharge is kept, with the wallet (the user's key,
     * "dmrbalance" or "balance") it was paid from: "dmr" rows make the DMR history, statements and summary.
     */
    static void transfer(Server s, JsonObject user, String key, String tranid, String mn, String mode, String amt, String deduction,
                         String status, String optranid, String account) {
        if (!s.data.has("transactions"))
            s.data.add("transactions", new JsonArray());
        s.data.getAsJsonArray("transactions").add(Json.obj("tranid", tranid, "username", Json.str(user, "username"),
                "wallet", key.equals("dmrbalance") ? "dmr" : "main", "mn", mn, "opname", mode, "amt", amt, "deduction", deduction,
                "balance", Json.str(user, key), "status", status, "optranid", optranid,
                "timestamp", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).format(new Date()),
                "summary", "Transfer of " + amt + " to A/C " + account, "isrefundprocessed", "false"));
    }

    static String reply(Map<String, String> p, String reqid, String status, String remark, String balance) {
        String ec = status.equals("SUCCESS") ? "0" : status.equals("PENDING") ? "1" : "2";
        return Json.obj("reqid", reqid, "status", status, "remark", remark, "balance", balance,
                "mn", p.getOrDefault("mn", ""), "field1", p.getOrDefault("field1", ""), "ec", ec).toString();
    }

    static String bill(Server s, Map<String, String> p) {
        if (s.userByToken(p) != null) {
            for (JsonElement e : s.data.getAsJsonArray("bills")) {
                JsonObject bill = e.getAsJsonObject().deepCopy();
                if (Json.str(bill, "mn").equals(p.get("mn")) && Json.str(bill, "op").equals(p.get("op"))) {
                    bill.addProperty("status", "true");
                    bill.addProperty("statusMessage", "Bill fetched successfully");
                    return bill.toString();
                }
            }
        }
        return Json.obj("status", "false", "statusMessage", "No bill found for account " + p.get("mn")).toString();
    }
}
