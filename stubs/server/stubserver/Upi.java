package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * UPI. /ws/dmt/verifyupi (apiToken, upihandle, latlong): {status, remark, acname} of a handle in the
 * seed's "vpas"; no location or an unknown handle is FAILED. /vpatransfer (apiToken, upidata = a
 * handle or a whole upi://pay link, amount): pays a known handle from the main wallet, {status,
 * remark}. /generatemyqr_icici (apiToken, type main|dmr): {statuscode, status, qrurl}, the URL of a
 * PNG QR (upi://pay to the user's own handle) served by this stand-in.
 * UPI module: /ws/upi/order (ApiToken, Amt, Type) makes an order with the seed's "upipayees",
 * hash = SHA-512(ApiToken|orderid) and the callback /ws/upi/callback/ (data = the UPI app's answer as
 * JSON, hash = SHA-512(orderId|apiToken|amt|null|status)), which credits the wallet on SUCCESS.
 * Intent orders: /generatororderupinative_v3 and _mg (apiToken, amount, type) give an "intent" link;
 * the bank's notice /ws/upi/collect (tr = order id, status) credits the wallet on SUCCESS.
 * Orders are kept in "upiorders".
 */
public class Upi {

    static final String HOST = "https://" + System.getProperty("jalvero.host", "127.0.0.1:18443");

    public static void register(Server s) {
        s.on("/ws/dmt/verifyupi", p -> verify(s, p));
        s.on(Server.BASE + "/vpatransfer", p -> pay(s, p));
        s.on(Server.BASE + "/generatemyqr_icici", p -> myQr(s, p));
        s.on("/ws/upi/order", p -> order(s, p.get("ApiToken"), p.get("Amt"), p.get("Type"), false));
        s.on(Server.BASE + "/generatororderupinative_v3", p -> order(s, p.get("apiToken"), p.get("amount"), p.get("type"), true));
        s.on(Server.BASE + "/generatororderupinative_mg", p -> order(s, p.get("apiToken"), p.get("amount"), p.get("type"), true));
        s.on("/ws/upi/callback/", p -> callback(s, p));
        s.on("/ws/upi/collect", p -> {
            JsonObject order = s.find("upiorders", "orderid", p.get("tr"));
            return order == null ? Json.fail("No such order") : settle(s, order, p.get("status"));
        });
    }

    static String verify(Server s, Map<String, String> p) {
        JsonObject vpa = s.find("vpas", "vpa", p.get("upihandle"));
        String refusal = s.userByToken(p) == null ? "Session expired, please login again"
                : p.getOrDefault("latlong", "").isEmpty() ? "Location is required"
                : vpa == null ? "Invalid UPI ID" : null;
        return refusal != null ? Json.obj("status", "FAILED", "remark", refusal).toString()
                : Json.obj("status", "SUCCESS", "remark", "UPI ID verified", "acname", Json.str(vpa, "name")).toString();
    }

    static String pay(Server s, Map<String, String> p) {
        JsonObject user = s.userByToken(p);
        String handle = p.getOrDefault("upidata", "");
        if (handle.startsWith("upi://pay?")) {
            for (String field : handle.substring(10).split("&")) {
                if (field.startsWith("pa=")) handle = field.substring(3);
            }
        }
        double amt = number(p.get("amount"));
        double balance = user == null ? 0 : number(Json.str(user, "balance"));
        String refusal = user == null ? "Session expired, please login again"
                : s.find("vpas", "vpa", handle) == null ? "Invalid UPI ID"
                : !(amt > 0) ? "Invalid amount" : amt > balance ? "Insufficient balance" : null;
        if (refusal != null) return Json.obj("status", "FAILED", "remark", refusal).toString();
        user.addProperty("balance", money(balance - amt));
        return Json.obj("status", "SUCCESS", "remark", "Rs " + money(amt) + " paid to " + handle).toString();
    }

    static String myQr(Server s, Map<String, String> p) throws Exception {
        JsonObject user = s.userByToken(p);
        String type = p.get("type");
        if (user == null || !("main".equals(type) || "dmr".equals(type))) return Json.fail("Could not make the QR");
        String name = Json.str(user, "username") + "_" + type;
        String link = "upi://pay?pa=" + name + "@icici&pn=" + URLEncoder.encode(Json.str(user, "outletname"), UTF_8) + "&cu=INR";
        BitMatrix bits = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++)
            for (int y = 0; y < 240; y++) image.setRGB(x, y, bits.get(x, y) ? 0 : 0xFFFFFF);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        String body = Server.PNG + Base64.getEncoder().encodeToString(png.toByteArray());
        s.on("/ws/upi/qr/" + name + ".png", q -> body);
        return Json.ok("QR ready", "qrurl", HOST + "/ws/upi/qr/" + name + ".png");
    }

    static String order(Server s, String token, String amount, String type, boolean intent) {
        JsonObject user = s.find("users", "apiToken", token);
        if (user == null) return Json.fail("Session expired, please login again");
        if (!(number(amount) > 0)) return Json.fail("Invalid amount");
        if (!s.data.has("upiorders")) s.data.add("upiorders", new JsonArray());
        JsonArray payees = s.data.getAsJsonArray("upipayees");
        String id = "UPI" + (1000 + s.data.getAsJsonArray("upiorders").size());
        s.data.getAsJsonArray("upiorders").add(Json.obj("orderid", id, "username", Json.str(user, "username"), "apiToken", token,
                "amt", amount, "type", "dmr".equals(type) ? "dmr" : "main", "status", "PENDING"));
        String tn = "Wallet load " + id;
        if (intent) {
            return Json.ok("Order created", "orderid", id, "intent", "upi://pay?pa=" + payees.get(0).getAsString()
                    + "&pn=Topup%20Portal&tr=" + id + "&am=" + amount + "&cu=INR&tn=" + tn.replace(" ", "%20"));
        }
        return Json.ok("Order created", "orderid", id, "hash", sha512(token + "|" + id), "callback", HOST + "/ws/upi/callback",
                "intentparams", Json.obj("pa", payees, "pn", "Topup Portal", "tn", tn));
    }

    static String callback(Server s, Map<String, String> p) {
        JsonObject answer = JsonParser.parseString(p.getOrDefault("data", "{}")).getAsJsonObject();
        JsonObject order = s.find("upiorders", "orderid", Json.str(answer, "orderId"));
        if (order == null) return Json.fail("No such order");
        String status = Json.str(answer, "status");
        String hash = sha512(Json.str(order, "orderid") + "|" + Json.str(order, "apiToken") + "|" + Json.str(order, "amt") + "|null|" + status);
        return hash.equals(p.get("hash")) ? settle(s, order, status) : Json.fail("Hash mismatch, the payment is not accepted");
    }

    /** Closes a pending order: SUCCESS credits the order's wallet, SUBMITTED stays PENDING. */
    static String settle(Server s, JsonObject order, String status) {
        if (!Json.str(order, "status").equals("PENDING")) return Json.fail("Order " + Json.str(order, "orderid") + " is already closed");
        if ("SUBMITTED".equals(status)) return Json.reply("PENDING", "The payment is pending with the bank");
        order.addProperty("status", "SUCCESS".equals(status) ? "SUCCESS" : "FAILED");
        if (!"SUCCESS".equals(status)) return Json.fail("Cancelled".equals(status) ? "Transaction cancelled" : "Payment failed");
        JsonObject user = s.find("users", "username", Json.str(order, "username"));
        String field = Json.str(order, "type").equals("dmr") ? "dmrbalance" : "balance";
        double amt = number(Json.str(order, "amt"));
        user.addProperty(field, money(number(Json.str(user, field)) + amt));
        return Json.ok("Rs " + money(amt) + " added to your " + Json.str(order, "type") + " wallet", "orderid", Json.str(order, "orderid"));
    }

    static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    static String sha512(String text) {
        try {
            return String.format("%0128x", new BigInteger(1, MessageDigest.getInstance("SHA-512").digest(text.getBytes(UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
