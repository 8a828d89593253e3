package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Settlements: moving the user's settlement balance to a saved bank account, for the main wallet
 * (/getsettlementaccounts, /addsettlementaccount, /dosettlement, /deletesettlementaccount; balance
 * "stbalance") and for Eko (/eko_... ; balance "ekostbalance", accounts added with a bankid). Replies are
 * {statuscode, status}; the lists add "balance" and "data" [{id, bank, accountno, ifsc}]. The accounts
 * live in the Eko state (eko-seed.json); the balances are the user's own fields.
 */
public class Settlement {

    public static void register(Server s) {
        for (boolean eko : new boolean[]{false, true}) {
            String pre = Server.BASE + (eko ? "/eko_" : "/");
            on(s, pre + "getsettlementaccounts", eko, (u, list, p) -> list(s, u, list, eko));
            on(s, pre + "addsettlementaccount", eko, (u, list, p) -> add(s, u, list, p, eko));
            on(s, pre + "dosettlement", eko, (u, list, p) -> settle(s, u, list, p, eko));
        }
        on(s, Server.BASE + "/deletesettlementaccount", false, (u, list, p) -> {
            JsonObject a = account(u, list, p.get("id"));
            if (a == null)
                return Json.fail("Settlement account not found");
            list.remove(a);
            return Json.ok("Settlement account deleted");
        });
    }

    interface Step {
        String handle(JsonObject user, JsonArray accounts, Map<String, String> params) throws Exception;
    }

    static void on(Server s, String path, boolean eko, Step step) {
        s.on(path, p -> {
            JsonObject user = s.userByToken(p);
            return user == null ? Json.fail("Session expired, please login again")
                    : step.handle(user, Eko.data(s).getAsJsonArray(eko ? "ekosettlementaccounts" : "settlementaccounts"), p);
        });
    }

    static String balanceKey(boolean eko) {
        return eko ? "ekostbalance" : "stbalance";
    }

    static JsonObject account(JsonObject user, JsonArray list, String id) {
        for (JsonElement e : list) {
            JsonObject a = e.getAsJsonObject();
            if (Json.str(a, "id").equals(id) && Json.str(a, "username").equals(Json.str(user, "username")))
                return a;
        }
        return null;
    }

    static String list(Server s, JsonObject user, JsonArray list, boolean eko) {
        JsonArray mine = new JsonArray();
        for (JsonElement e : list) {
            JsonObject a = e.getAsJsonObject();
            if (Json.str(a, "username").equals(Json.str(user, "username")))
                mine.add(Json.obj("id", Json.str(a, "id"), "bank", Json.str(a, "bank"), "accountno", Json.str(a, "accountno"), "ifsc", Json.str(a, "ifsc")));
        }
        return Json.ok(mine.size() + " settlement account(s)", "balance", Eko.field(s, user, balanceKey(eko)), "data", mine);
    }

    /** accountno (9-18 digits), ifsc (AAAA0XXXXXX), latlong (needed), and for Eko the bankid of a listed bank. */
    static String add(Server s, JsonObject user, JsonArray list, Map<String, String> p, boolean eko) throws Exception {
        String accountno = p.getOrDefault("accountno", ""), ifsc = p.getOrDefault("ifsc", "").toUpperCase();
        JsonArray banks = Eko.data(s).getAsJsonArray("banks");
        JsonObject bank = eko ? Eko.find(banks, "bank_id", p.getOrDefault("bankid", ""))
                : Eko.find(banks, "bank_code", ifsc.length() < 4 ? "" : ifsc.substring(0, 4));
        String error = p.getOrDefault("latlong", "").isEmpty() ? "Location is required"
                : !accountno.matches("\\d{9,18}") ? "Invalid account number"
                : !ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}") ? "Invalid IFSC"
                : eko && bank == null ? "Select the bank" : null;
        for (JsonElement e : list)
            if (error == null && Json.str(e.getAsJsonObject(), "accountno").equals(accountno)
                    && Json.str(e.getAsJsonObject(), "username").equals(Json.str(user, "username")))
                error = "This account is already added";
        if (error != null)
            return Json.fail(error);
        list.add(Json.obj("id", Eko.next(Eko.data(s)), "username", Json.str(user, "username"),
                "bank", bank == null ? ifsc.substring(0, 4) : Json.str(bank, "Bank_Name"), "accountno", accountno, "ifsc", ifsc));
        return Json.ok("Settlement account added");
    }

    /** beneid (an account of the user), amt (up to the settlement balance), mode (IMPS/NEFT/RTGS/UPI), latlong. */
    static String settle(Server s, JsonObject user, JsonArray list, Map<String, String> p, boolean eko) {
        JsonObject a = account(user, list, p.get("beneid"));
        String key = balanceKey(eko);
        double balance = Double.parseDouble(Eko.field(s, user, key)), amt;
        try {
            amt = Double.parseDouble(p.get("amt"));
        } catch (Exception e) {
            amt = 0;
        }
        String error = a == null ? "Settlement account not found"
                : p.getOrDefault("latlong", "").isEmpty() ? "Location is required"
                : !p.getOrDefault("mode", "").matches("IMPS|NEFT|RTGS|UPI") ? "Invalid mode"
                : !(amt > 0) ? "Invalid amount"
                : amt > balance ? "Insufficient settlement balance" : null;
        if (error != null)
            return Json.fail(error);
        user.addProperty(key, Eko.money(balance - amt));
        return Json.ok("Rs " + p.get("amt") + " settled to A/C " + Json.str(a, "accountno") + " by " + p.get("mode"));
    }
}
