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
 * Clare money transfer (/ws/dmt/...): a customer's (transferer's) beneficiaries by bank account or
 * UPI handle, the (free) bank account check, transfers (IMPS/UPI settle at once, NEFT/RTGS stay
 * PENDING) that take the amount plus the charge from the user's money-transfer wallet, and the
 * customer's transfers. Limits and modes are the settings' "claremsg"; banks (by IFSC prefix),
 * known accounts, beneficiaries and transfers come from stubs/server/clare-seed.json, loaded into
 * the state ("clare") on first use after each reset. /ws/dmt/verifyupi is Upi's.
 * Lists are JSON arrays; other replies are {status, remark}.
 */
public class Clare {

    static final String DMT = "/ws/dmt";

    interface Step {
        String handle(JsonObject clare, JsonObject user, Map<String, String> params);
    }

    public static void register(Server s) {
        on(s, "/getbeneficiaries", (d, u, p) -> beneficiaries(d, p.get("transferer")).toString());
        on(s, "/addbeneficiary", Clare::add);
        on(s, "/verifybankaccount", (d, u, p) -> {
            JsonObject ac = Eko.find(d.getAsJsonArray("accounts"), "acno", p.get("acno"));
            return p.getOrDefault("latlong", "").isEmpty() ? reply("FAILED", "Location is required")
                    : ac == null || !Json.str(ac, "ifsc").equalsIgnoreCase(p.get("ifsc")) ? reply("FAILED", "Account not found at this IFSC")
                    : Json.obj("status", "SUCCESS", "remark", "Account verified", "acname", Json.str(ac, "name")).toString();
        });
        on(s, "/deletebeneficiary", (d, u, p) -> d.getAsJsonArray("beneficiaries").remove(Eko.find(d.getAsJsonArray("beneficiaries"), "id", p.get("bid")))
                ? reply("SUCCESS", "Beneficiary deleted") : reply("FAILED", "Beneficiary not found"));
        on(s, "/gettransactions", (d, u, p) -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : d.getAsJsonArray("transfers")) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                if (Json.str(t, "username").equals(Json.str(u, "username")) && Json.str(t, "transferer").equals(p.get("transferer"))) {
                    t.remove("username");
                    t.remove("transferer");
                    list.add(t);
                }
            }
            return list.toString();
        });
        on(s, "/initiateimps", (d, u, p) -> transfer(s, d, u, p));
    }

    /** A path of a signed-in user. */
    static void on(Server s, String path, Step step) {
        s.on(DMT + path, p -> {
            JsonObject user = s.userByToken(p);
            if (!s.data.has("clare"))
                s.data.add("clare", JsonParser.parseString(Files.readString(Path.of("stubs/server/clare-seed.json"))));
            return user == null ? reply("FAILED", "Session expired, please login again") : step.handle(s.data.getAsJsonObject("clare"), user, p);
        });
    }

    static String reply(String status, String remark) {
        return Json.obj("status", status, "remark", remark).toString();
    }

    static JsonArray beneficiaries(JsonObject d, String transferer) {
        JsonArray list = new JsonArray();
        for (JsonElement e : d.getAsJsonArray("beneficiaries")) {
            if (Json.str(e.getAsJsonObject(), "transferer").equals(transferer))
                list.add(e);
        }
        return list;
    }

    /** Bank beneficiary (acno, ifsc) or UPI one (upihandle), with acname and benemobile. */
    static String add(JsonObject d, JsonObject user, Map<String, String> p) {
        String acno = p.getOrDefault("acno", ""), ifsc = p.getOrDefault("ifsc", "").toUpperCase(Locale.ROOT), upi = p.getOrDefault("upihandle", "");
        String bank = Json.str(d.getAsJsonObject("banks"), ifsc.length() > 4 ? ifsc.substring(0, 4) : "");
        String refusal = !p.getOrDefault("transferer", "").matches("\\d{10}") ? "Invalid customer number"
                : p.getOrDefault("acname", "").isEmpty() ? "Account name is required"
                : upi.isEmpty() && !(acno.matches("\\d{9,18}") && ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) ? "Invalid account number or IFSC"
                : upi.isEmpty() && bank.isEmpty() ? "Bank not supported"
                : !upi.isEmpty() && !upi.matches("[\\w.-]+@\\w+") ? "Invalid UPI ID" : null;
        for (JsonElement e : beneficiaries(d, p.get("transferer"))) {
            JsonObject b = e.getAsJsonObject();
            if (refusal == null && (upi.isEmpty() ? Json.str(b, "acno").equals(acno) : Json.str(b, "upihandle").equals(upi)))
                refusal = "Beneficiary already added";
        }
        if (refusal != null)
            return reply("FAILED", refusal);
        String id = String.valueOf(Rbl.next(d));
        d.getAsJsonArray("beneficiaries").add(Json.obj("id", id, "transferer", p.get("transferer"), "acname", p.get("acname"), "acno", upi.isEmpty() ? acno : "",
                "ifsc", upi.isEmpty() ? ifsc : "", "mobile", p.getOrDefault("benemobile", ""), "bankname", upi.isEmpty() ? bank : "", "isactive", "1", "upihandle", upi));
        return reply("SUCCESS", "Beneficiary " + p.get("acname") + " added");
    }

    /** bid, amount, type IMPS|NEFT|RTGS|UPI (UPI only to a UPI beneficiary, the others to a bank one). */
    static String transfer(Server s, JsonObject d, JsonObject user, Map<String, String> p) {
        JsonObject msg = s.data.getAsJsonObject("settings").getAsJsonObject("claremsg");
        JsonObject b = Eko.find(beneficiaries(d, p.get("transferer")), "id", p.get("bid"));
        String type = p.getOrDefault("type", ""), wallet = Eko.wallet(s, user);
        double amt = Upi.number(p.get("amount")), cost = amt + Upi.number(Json.str(d, "charge"));
        String refusal = b == null ? "Beneficiary not found"
                : !type.matches("IMPS|NEFT|RTGS|UPI") || !Json.str(msg, "transfermodes").contains(type) ? "Transfer mode not available"
                : type.equals("UPI") == Json.str(b, "upihandle").isEmpty() ? type + " is not possible to this beneficiary"
                : !(amt >= Upi.number(Json.str(msg, "minamt")) && amt <= Upi.number(Json.str(msg, "maxamt"))) ? Json.str(msg, "validationmessage")
                : cost > Upi.number(Eko.field(s, user, wallet)) ? "Insufficient balance" : null;
        if (refusal != null)
            return reply("FAILED", refusal);
        user.addProperty(wallet, Upi.money(Upi.number(Eko.field(s, user, wallet)) - cost));
        String status = type.matches("NEFT|RTGS") ? "PENDING" : "SUCCESS", rrn = "CL" + (1000000000L + Rbl.next(d));
        String account = Json.str(b, "acno").isEmpty() ? Json.str(b, "upihandle") : Json.str(b, "acno");
        d.getAsJsonArray("transfers").add(Json.obj("username", Json.str(user, "username"), "transferer", p.get("transferer"), "acname", Json.str(b, "acname"),
                "acno", account, "ifsc", Json.str(b, "ifsc"), "amt", p.get("amount"),
                "yourcost", Upi.money(cost), "status", status, "rrn", rrn,
                "timestamp", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).format(new Date())));
        Recharge.transfer(s, user, wallet, rrn, p.get("transferer"), type, p.get("amount"), Upi.money(cost), status, rrn, account);
        return reply(status, "Rs " + p.get("amount") + " to " + Json.str(b, "acname") + " by " + type + (status.equals("PENDING") ? " accepted" : " sent") + ", RRN " + rrn);
    }
}
