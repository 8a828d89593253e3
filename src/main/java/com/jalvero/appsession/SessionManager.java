/*
 * Keeps the signed-in user's session in one private SharedPreferences file named "session", with
 * every value stored as a string. A server reply goes in through save or saveLogin, which flatten
 * its fields into keys, and the setters write single keys. The getters read those keys back
 * through get, s, n and f, which differ only in their default. Reply fields and setters share
 * keys, so a reply field named balance replaces what setBalance wrote, and the other way round.
 * Flags come back as the text "true" or "false", so callers compare strings rather than booleans.
 */
package com.jalvero.appsession;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.jalvero.model.LoginResponse;
import com.jalvero.model.OperatorBean;
import com.jalvero.utils.Constant;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.Iterator;

/**
 * The signed-in user's state, kept in SharedPreferences as text. Server replies are stored field by
 * field under their own names (see save), and each getter reads one of those names. Before anything
 * is stored, balances and limits read "0", flags "false" and other text "".
 */
public class SessionManager {

    /**
     * Each SessionManager opens the same named file, so separate instances built from any Context
     * read and write the same values.
     */
    private final SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    /**
     * Every getter goes through this one read. It expects string values, and only putString is
     * used to write them here.
     */
    private String get(String key, String def) { return pref.getString(key, def); }
    private String s(String key) { return get(key, ""); }
    private String n(String key) { return get(key, "0"); }
    private String f(String key) { return get(key, "false"); }
    /**
     * Each call commits its own edit with apply(). The new value is visible to the next read at
     * once while the disk write happens in the background, so a setter that writes several keys
     * does not write them as one unit.
     */
    private void put(String key, String value) { pref.edit().putString(key, value).apply(); }

    /**
     * Stores every field of a server reply under its own name; the fields of a nested object get
     * that object's name in front (kyc.status is stored as "kycstatus"), arrays are kept as JSON text.
     */
    public void save(JSONObject reply) { save(reply, ""); }

    /**
     * Walks the object's keys. A nested object recurses with its key added to the prefix, so
     * {kyc:{status:"1"}} stores "1" under kycstatus, and a deeper object chains further. Any other
     * value is stored as its String.valueOf text: numbers as digits, booleans as true or false
     * (which is what f() expects), arrays as JSON text and JSON null as the text null.
     */
    private void save(JSONObject o, String prefix) {
        for (Iterator<String> i = o.keys(); i.hasNext(); ) {
            String k = i.next();
            Object v = o.opt(k);
            if (v instanceof JSONObject) save((JSONObject) v, prefix + k);
            else put(prefix + k, String.valueOf(v));
        }
    }

    /** Keeps a login/verifytoken reply: its fields, the whole text for LOGIN_RESPONSE() and the signed-in state. */
    public void saveLogin(JSONObject reply) {
        // Fields are stored first so that the deviceid line below reads this reply's username and
        // id, not the previous user's.
        save(reply);
        put("loginresponse", reply.toString());
        // Marks the session as signed in. setApiToken can later overwrite the same key with
        // another state.
        put("login", "login");
        put("tariffsmplan", "true");
        // The device id is the username followed by the id with no separator; for example, ab and
        // 42 give ab42. setDeviceID can replace it.
        put("deviceid", getUSER_NAME() + getID());
    }

    /**
     * Parses the whole stored login text. Before any login, the "{}" default gives a LoginResponse
     * with no fields filled from JSON.
     */
    public LoginResponse LOGIN_RESPONSE() { return new Gson().fromJson(get("loginresponse", "{}"), LoginResponse.class); }

    /** Fills Constant.OP from the operators' JSON array (as stored under "op" by the operators reply). */
    public void StaticLoadOP(String json) {
        // Clearing first means the shared list holds only this array's operators, with nothing
        // left over from an earlier call.
        Constant.OP.clear();
        Constant.OP.addAll(Arrays.asList(new Gson().fromJson(json, OperatorBean[].class)));
    }

    // identity and login state
    public String getUSER_NAME() { return s("username"); }
    public String getUSER_FIRST() { return s("firstname"); }
    public String getUSER_LAST() { return s("lastname"); }
    public String getUSER_EMAIL() { return s("email"); }
    public String getUSER_DBO() { return s("dob"); }
    public String getUSER_OUTLETNAME() { return s("outletname"); }
    public String getUSER_ROLE() { return s("role"); }
    public String getID() { return s("id"); }
    /**
     * Before a token is stored this returns "00", not the empty string that the other text getters
     * default to.
     */
    public String getUSER_API_TOKEN() { return get("apiToken", "00"); }
    public String getUSER_LOGIN() { return s("login"); }
    /**
     * Only the login state and the token are stored; the third argument is not kept.
     */
    public void setApiToken(String loginState, String apiToken, String unused) { put("login", loginState); put("apiToken", apiToken); }
    /**
     * Defaults to "0" until saveLogin or setDeviceID writes it.
     */
    public String getDeviceID() { return get("deviceid", "0"); }
    public void setDeviceID(String id) { put("deviceid", id); }
    public String getDeviceLOC() { return s("location"); }
    public void setDeviceLOC(String latLong) { put("location", latLong); }
    public String getkey() { return s("key"); }
    public String getIconPath() { return s("iconpath"); }
    public String getUSER_APP_NOTICE() { return s("notice"); }
    /**
     * The only flag turned into a boolean here. saveLogin sets it to "true" on every login.
     */
    public boolean getTariffsMplan() { return f("tariffsmplan").equals("true"); }

    // balances and targets
    public String getUSER_BALANCE() { return n("balance"); }
    public void setBalance(String balance) { put("balance", balance); }
    public String getDMRBAL() { return n("dmrbalance"); }
    public void setDMRBalance(String balance) { put("dmrbalance", balance); }
    public String getST_Bal_STR() { return n("stbalance"); }
    public String getEKOST_Bal_STR() { return n("ekostbalance"); }
    public String getPrefSaletarget() { return n("saletarget"); }
    public String getPrefRemainingtarget() { return n("remainingtarget"); }

    // last recharge
    public String getUSER_Provider() { return s("lastprovider"); }
    public String getUSER_MobileNumber() { return s("lastmobile"); }
    public String getUSER_Amt() { return s("lastamount"); }
    public String getUSER_Time() { return s("lasttime"); }
    public String getUSER_Status() { return s("laststatus"); }

    // feature flags
    public String getEnablePrepaid() { return f("enableprepaid"); }
    /**
     * Like every flag getter here, returns the stored text. save writes JSON booleans as "true" or
     * "false", and any other stored text passes through unchanged.
     */
    public String getEnableDth() { return f("enabledth"); }
    public String getEnablePostpaid() { return f("enablepostpaid"); }
    public String getEnableElectricity() { return f("enableelectricity"); }
    public String getEnableGas() { return f("enablegas"); }
    public String getEnableWaterbill() { return f("enablewaterbill"); }
    public String getEnableDthconnection() { return f("enabledthconnection"); }
    public String getEnableBroadband() { return f("enablebroadband"); }
    public String getEnableLandline() { return f("enablelandline"); }
    public String getEnableDatacard() { return f("enabledatacard"); }
    public String getEnableInsurence() { return f("enableinsurence"); }
    public String getEnableBusbooking() { return f("enablebusbooking"); }
    public String getEnableIPay() { return f("enableipay"); }
    public String getEnableImps_EKO() { return f("enableimpseko"); }
    public String getEnableaeps() { return f("enableaeps"); }
    public String getEnableekosettlement() { return f("enableekosettlement"); }
    public String enablepin() { return f("enablepin"); }
    public String enablepinforlogin() { return f("enablepinforlogin"); }
    public String enablepinforfundtransfer() { return f("enablepinforfundtransfer"); }
    public String enableupinative() { return f("enableupinative"); }
    /**
     * True when the stored API name equals the given one exactly. With nothing stored, only an
     * empty string matches.
     */
    public boolean upinativeapi(String api) { return s("upinativeapi").equals(api); }
    public String getPrefEnableSeparatedmrbalance() { return f("enableseparatedmrbalance"); }
    public String getPrefEnableOffers() { return f("enableoffers"); }
    public String getKycEnable() { return f("kycenable"); }
    public String getShowElectNo() { return f("showelectno"); }
    public String getSplashImageEnable() { return f("splashimageenable"); }
    public String getSplashImage() { return s("splashimage"); }

    // hierarchy permissions
    public String getAllowAdd() { return f("allowadd"); }
    public String getAllowReverse() { return f("allowreverse"); }
    public String getAllowPaymentRequest() { return f("allowpaymentrequest"); }
    public String getAllowUserPaymentrequestlist() { return f("allowuserpaymentrequestlist"); }
    public String getPrefAllowCreateSDealer() { return f("allowcreatesdealer"); }
    public String getPrefAllowCreateMDealer() { return f("allowcreatemdealer"); }
    public String getPrefAllowCreateDealer() { return f("allowcreatedealer"); }
    public String getPrefAllowCreateVendor() { return f("allowcreatevendor"); }
    /**
     * Package names are plain text, so they default to "", unlike the flags around them.
     */
    public String getPrefDownlineRetailerpackage() { return s("downlineretailerpackage"); }
    public String getPrefDownlineDistributorpackage() { return s("downlinedistributorpackage"); }
    public String getPrefDownlineMasterdistpackage() { return s("downlinemasterdistpackage"); }

    // KYC and documents
    public String getKycStatus() { return s("kycstatus"); }
    public String getKycRemark() { return s("kycremark"); }
    public String getKycAadhaarnumber() { return s("kycaadhaarnumber"); }
    public String getKycPancard() { return s("kycpancard"); }
    public String getKycAadhaarfilepathfront() { return s("kycaadhaarfilepathfront"); }
    public String getKycAadhaarfilepathback() { return s("kycaadhaarfilepathback"); }
    public String getKycPancardfilepath() { return s("kycpancardfilepath"); }
    public String getKycProfilepicturepath() { return s("kycprofilepicturepath"); }
    public String getKycShoppicturepath() { return s("kycshoppicturepath"); }
    public String getPrefAadhaarNumber() { return s("aadhaarnumber"); }
    public String getPrefPanCard() { return s("pancard"); }
    public String getPrefAadhaarandPanValidation() { return f("aadhaarandpanvalidation"); }

    // settings, payment-gateway limits, offers, operators, QR
    public String getPrefSettingsCheckgst() { return f("checkgst"); }
    public String getPrefSettingsForcegst() { return f("forcegst"); }
    public String getPrefSettingsIPayName() { return s("ipayname"); }
    public String getPrefSettingsEkoName() { return s("ekoname"); }
    public String getPrefSettingsWhatsappNo() { return s("whatsappno"); }
    public String getPrefSettingsSupportcontact() { return s("supportcontact"); }
    public String getPrefSettingsIsusername() { return f("isusername"); }
    /**
     * The payment-gateway bounds default to "0", so a caller that parses them before any reply
     * gets zero for both the minimum and the maximum.
     */
    public String getPrefPgminamt() { return n("pgminamt"); }
    public String getPrefPgmaxamt() { return n("pgmaxamt"); }
    public String getPrefTitle() { return s("offertitle"); }
    public String getPrefContent() { return s("offercontent"); }
    /**
     * Raw JSON array text as a reply stored it. StaticLoadOP turns such text into Constant.OP.
     */
    public String getOP() { return s("op"); }
    public String getQRCODE() { return s("qrcode"); }
    public void setQRCODE(String qr) { put("qrcode", qr); }

    // money transfer: SPaisa / Clare customer
    public void setCustomerNumber(String number) { put("customer", number); }
    public String getPrefCustomer() { return s("customer"); }
    /**
     * Stored under the keys read by the two getters below, each of which defaults to "0".
     */
    public void setValidationBalance(String balance, String remitLimit) { put("validationbalance", balance); put("validationremitlimit", remitLimit); }
    public String getPrefValidationBalance() { return n("validationbalance"); }
    public String getPrefValidationRemitlimitavailable() { return n("validationremitlimit"); }

    // money transfer: Eko
    public void setEkocustomerId(String id) { put("ekocustomerid", id); }
    /**
     * Reads the key written by both setEkocustomerId and setCustomers, so whichever of the two
     * calls runs last decides the value.
     */
    public String getPrefEkoCustomerId() { return s("ekocustomerid"); }
    /** Of the customer details only the id is read back (getPrefEkoCustomerId). */
    public void setCustomers(String balance, String name, String state, String idType, String id, String stateDesc, String currency, String mobile) { put("ekocustomerid", id); }
    public void setOTP_RefId(String id) { put("otprefid", id); }
    public String getOTP_RefId() { return s("otprefid"); }
    public void setEKOLimit(String limit) { put("ekolimit", limit); }
    public String getEKOLimit() { return n("ekolimit"); }

    // money transfer: RBL
    public void setRBLCustomerNumber(String number) { put("rblcustomer", number); }
    public String getPrefRblCustomer() { return s("rblcustomer"); }
    public void setRBLSession(String id) { put("rblsession", id); }
    public String getPrefRblSession() { return s("rblsession"); }
    public String getPrefRblSenderName() { return s("rblsendername"); }
    public String getPrefRblSenderLimit() { return n("rblsenderlimit"); }
    public String getPrefRblGender() { return s("rblgender"); }

    // money transfer: iPay
    public void setIPayCustomerNumber(String number) { put("ipaycustomer", number); }
    public String getPrefIPayCustomer() { return s("ipaycustomer"); }
    /** Only the remitter fields that are read back are kept. */
    public void setRemitter(String id, String name, String mobile, String address, String pincode, String city, String state, String kycstatus, String kycdocs,
                            String consumedlimit, String remaininglimit, String isVerified, String permTxnLimit, String firstname, String lastname) {
        // Address, city, state, mobile and permTxnLimit are dropped. The id and is-verified values
        // go to the same keys that setPref_IPAY_ID and setPref_IPAY_IS_VERIFIED write.
        put("ipay_id", id); put("ipay_name", name); put("ipay_pincode", pincode); put("ipay_kycstatus", kycstatus); put("ipay_kycdocs", kycdocs);
        put("ipay_consumedlimit", consumedlimit); put("ipay_remaininglimit", remaininglimit); put("ipay_is_verified", isVerified);
        put("ipay_firstname", firstname); put("ipay_lastname", lastname);
    }
    public void setPref_IPAY_ID(String id) { put("ipay_id", id); }
    public String getPref_IPAY_ID() { return s("ipay_id"); }
    public void setPref_IPAY_IS_VERIFIED(String verified) { put("ipay_is_verified", verified); }
    public String getPref_IPAY_IS_VERIFIED() { return s("ipay_is_verified"); }
    public String getPref_IPAY_NAME() { return s("ipay_name"); }
    public String getPref_IPAY_FIRSTNAME() { return s("ipay_firstname"); }
    public String getPref_IPAY_LASTNAME() { return s("ipay_lastname"); }
    public String getPref_IPAY_PINCODE() { return s("ipay_pincode"); }
    public String getPref_IPAY_KYCSTATUS() { return s("ipay_kycstatus"); }
    public String getPref_IPAY_KYCDOCS() { return s("ipay_kycdocs"); }
    /**
     * The two limit getters default to "0"; the other iPay getters default to "".
     */
    public String getPref_IPAY_CONSUMEDLIMIT() { return n("ipay_consumedlimit"); }
    public String getPref_IPAY_REMAININGLIMIT() { return n("ipay_remaininglimit"); }
    /**
     * The total is kept as given and read back as text, with a "" default.
     */
    public void setIPay504(String total) { put("ipay504", total); }
    public String getPrefIPay504() { return s("ipay504"); }
}
