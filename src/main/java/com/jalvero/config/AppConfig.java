/*
 * Holds the app's shared settings as static fields of one class: request URLs, request and Intent
 * key names, display text, color strings, and mutable shared state such as listener slots, flags
 * and paging values. Every URL is assembled once, during class initialization, from HOST, which
 * comes from the jalvero.host system property or a fixed default. Endpoint groups chain off their
 * own intermediate roots, such as BASE_URL, DMRBASE_URL, RBL_BASE_URL, EKO_URL, IPAY_BASE_URL and
 * CLAREBASE_URL. Static initializers run in textual order and may not refer by simple name to a
 * static field declared later, so each root must stay above the fields built from it. Most fields
 * are non-final, so any class can overwrite them at run time, and every reader then sees the new
 * value.
 */
package com.jalvero.config;

import android.content.Context;

import com.jalvero.listener.BalUpdateListener;
import com.jalvero.listener.DeleteListener;
import com.jalvero.listener.TransactionsListener;
import com.jalvero.plan.planlistener.SelectListener;
import com.jalvero.rbldmr.listener.TabRefershListener;
import com.jalvero.secure.PinListener;

/**
 * Only static members are declared here, so nothing depends on an instance. The jalvero.host
 * property is read once, while the class initializes, so it must be set before any code first
 * touches AppConfig. Setting it afterwards changes neither HOST nor any URL, because each URL is a
 * String concatenated at that moment. For the same reason, assigning a new value to HOST or
 * BASE_URL later leaves every derived URL holding the old text.
 */
public class AppConfig {

    /** The server's host (and port), one setting for every URL below; a run or test points it elsewhere. */
    public static String HOST = System.getProperty("jalvero.host", "www.topup-portal.example");

    /**
     * Application-wide Context slot that holds null until some caller assigns it, so code reading
     * it earlier gets null. Whatever Context is stored here stays reachable as long as this class
     * is loaded, and each new assignment replaces the previous one.
     */
    public static Context CONTEXTDATA;

    /**
     * Both extensions include the leading dot, so they join straight onto a base name: "logo" +
     * ICON_FORMAT gives "logo.png".
     */
    public static String ICON_FORMAT_JPG = ".jpg";
    public static String ICON_FORMAT = ".png";
    /**
     * Because this field is final and set from a literal, it is a compile-time constant that gets
     * inlined into the classes using it, so a change here reaches only the classes that are
     * recompiled. It has no leading slash, so it names a location relative to whatever parent
     * directory it is joined with.
     */
    public static final String PATH_IMAGE = ".recharge/Images";

    /**
     * An HTML line break. Text containing it, such as ERROR503, breaks lines only when rendered as
     * HTML and otherwise shows the tag literally.
     */
    public static String BR  = "<br/>";

    /**
     * Both store links end with "id=", so appending an application id completes the query. The
     * first uses the http scheme and the second the market: scheme, so the two are opened by
     * different handlers.
     */
    public static String PLAY_STORE = "http://play.google.com/store/apps/details?id=";
    public static String MARKET_PLAY_STORE = "market://details?id=";

    public static String IMG_URL = "https://" + HOST;
    /**
     * Color strings in # hex form. CANCEL, SUCCESS, PENDING and FAILED have eight digits, so their
     * first two are the alpha channel; the six-digit values carry no alpha and are fully opaque.
     */
    public static String CONTINUE = "#22BB00";
    public static String CANCEL = "#FFA9A7A8";
    public static String SUCCESS = "#ff43ba02";
    /**
     * Each status word is paired with the color field next to it: SUCCESS with SUCCESS_TEXT,
     * PENDING with PENDING_TEXT, FAILED with FAILED_TEXT and REFUND with REFUND_TEXT.
     * RECHARGECOM_TEXT has no color partner among these fields. The words are upper-case, so
     * equals matches only upper-case text.
     */
    public static String SUCCESS_TEXT = "SUCCESS";
    public static String PENDING = "#ff33b5e5";
    public static String PENDING_TEXT = "PENDING";
    public static String FAILED = "#ffff4444";
    public static String FAILED_TEXT = "FAILED";
    public static String REFUND = "#9C27B0";
    public static String REFUND_TEXT = "REFUND";
    public static String RECHARGECOM_TEXT = "RECHARGECOM";
    public static String WHITE = "#FFFFFF";
    public static String ORANGE = "#FF3D00";
    public static String WARNING = "#f4b400";
    /**
     * The query holds a literal TEXT as the phone value and ends with an empty text= parameter, so
     * anything appended becomes the message. Appended text must be URL-encoded, or a space or &
     * would cut the value short.
     */
    public static String WHSAPP = "https://api.whatsapp.com/send?phone=TEXT&text=";

    public static String DIRECTORY = "Oops! Failed create  Android File Upload directory";
    /**
     * Fixed messages for the HTTP statuses 404, 500, 503 and 504, with ERROR as a generic
     * fallback. Nothing in this class maps a status code to them.
     */
    public static String ERROR404 = "The requested resource could not be found but may be available in the future.";
    public static String ERROR500 = "A generic error message, given when an unexpected condition was encountered and no more specific message is suitable";
    public static String ERROR503 = "We’ll be back soon!<br/>Sorry for the inconvenience as we’re performing some maintenance at the moment. We’ll be back online shortly!<br/>— Dev Team<br/>";
    public static String ERROR504 = "The server was acting as a gateway or proxy and did not receive a timely response from the upstream server.";
    public static String ERROR = "Internal Server Error";
    /**
     * SimpleDateFormat-style patterns in which MM is the month and mm the minute. Lower-case yyyy
     * is the calendar year, whereas upper-case YYYY would be the week year and can differ near the
     * end of a year. YYYYMMDD_HHMMSS yields 15 characters: eight date digits, an underscore, and
     * six time digits on a 24-hour clock because of HH.
     */
    public static String YYYY_MM_DD = "yyyy-MM-dd";
    public static String DD_MM_YYYY = "dd-MM-yyyy";
    public static final String YYYYMMDD_HHMMSS = "yyyyMMdd_HHmmss";
    /**
     * The four-letter text "null", not a null reference. To match it against a string obtained
     * elsewhere, use equals, since == compares references.
     */
    public static String NULL = "null";
    /**
     * Mutable shared token text that starts as "00". Any class can overwrite it, and every reader
     * then sees the new value.
     */
    public static String USER_TOKEN = "00";
    public static String USER_LOGOUT = "logout";

    public static String BASE_URL = "https://" + HOST + "/ws/mobile/v5";


    public static String USER_LOGIN_URL = BASE_URL + "/login";
    public static String VERIFYTOKE_URL = BASE_URL + "/verifytoken";
    public static String USER_LOGIN_OTP_URL = BASE_URL + "/loginOTP";
    public static String USER_PASSWORD_FORGOT_URL = BASE_URL + "/forgot";
    public static String USER_REGISTER_URL = BASE_URL + "/register";
    public static String OPERATORS_LIST_URL = BASE_URL + "/operators";
    public static String AUTO_LOAD_OPERATORS_URL = BASE_URL + "/getoperator";
    public static String HISTORY_URL = BASE_URL + "/transactions";
    public static String DMRHISTORY_URL = BASE_URL + "/transactionsdmr";
    public static String RECHARGE_URL = BASE_URL + "/recharge";
    public static String TRANSACTION_URL = BASE_URL + "/tranSearch";

    public static String COMPLAINT_URL = BASE_URL + "/complaint";
    public static String CHANGEPASSWORD_URL = BASE_URL + "/change";
    public static String COMMISSION_URL = BASE_URL + "/commission";
    public static String BANK_URL = BASE_URL + "/banks";
    public static String SETTINGS_URL = BASE_URL + "/getsettings";
    public static String FEEDBACK_URL = BASE_URL + "/feedback";
    public static String LASTTEN_URL = BASE_URL + "/getlasttentxns";
    public static String CREATE_URL = BASE_URL + "/createuser";
    public static String PACKAGES_URL = BASE_URL + "/packages";
    public static String PAYMENTMODES_URL = BASE_URL + "/paymentmodes";
    public static String ADDBALANCE_URL = BASE_URL + "/addbalance";
    public static String REVERSEBALANCE_URL = BASE_URL + "/reversebalance";
    public static String USERLIST_URL = BASE_URL + "/users";
    public static String SEARCHUSERLIST_URL = BASE_URL + "/searchuser";
    public static String PAYMENTREQUEST_URL = BASE_URL + "/paymentrequest";
    public static String MYPAYMENTREQUEST_LIST_URL = BASE_URL + "/mypaymentrequests";
    public static String MYPAYMENTREQUEST_LISTDELETE_URL = BASE_URL + "/paymentrequestdelete";
    public static String PAYMENTREQUEST_LIST_URL = BASE_URL + "/paymentrequests";
    public static String UPDATEPAYMENTREQUESTSTATUS_URL = BASE_URL + "/updatepaymentrequeststatus";
    public static String MYSTATEMENT_LIST_URL = BASE_URL + "/mystatement";
    public static String MYSTATEMENTNEW_LIST_URL = BASE_URL + "/mystatementnew";
    public static String USER_UPDATE_URL = BASE_URL + "/updateprofile";
    public static String DOWNLINE_USERS_URL = BASE_URL + "/getdownlineusers";
    public static String DOWNLINE_URL = BASE_URL + "/getdownlinetransactions";
    public static String MYSTATEMENTNEW_DMR_LIST_URL = BASE_URL + "/mystatementnewdmr";
    public static String NOTIFICATIONS_URL = BASE_URL + "/notifications";
    public static String CLEARNOTIFICATIONS_URL = BASE_URL + "/clearnotifications";
    public static String TODAYSREPORT_URL = BASE_URL + "/todaysreport";
    public static String TODAYSREPORT_DMR_URL = BASE_URL + "/todaysreportdmr";

    public static String FUND_TRANSFER_STATEMENT_URL = BASE_URL + "/fundtransferstatement";
    public static String DMRFUND_TRANSFER_STATEMENT_URL = BASE_URL + "/fundtransferstatementdmr";
    public static String FUND_RECEIVED_STATEMENT_URL = BASE_URL + "/fundreceivedstatement";
    public static String DMRFUND_RECEIVED_STATEMENT_URL = BASE_URL + "/fundreceivedstatementdmr";

    public static String USER_UPDATEKYC_URL = BASE_URL + "/updatekyc";
    public static String USER_GETSLIDER_URL = BASE_URL + "/getsliderimages";
    public static String USER_GETNAME_BY_URL = BASE_URL + "/getnamebyusername";
    public static String USER_ADDBAL_QRCODE_URL = BASE_URL + "/addbalanceqrcode";
    public static String CALLME_URL = BASE_URL + "/callme";
    public static String USER_LOGOUT_ALL_DEVICES_URL = BASE_URL + "/logoutalldevices";
    public static String USER_LOGOUT_URL = BASE_URL + "/logout";
    public static String OFFERDATA_URL = BASE_URL + "/getofferdata";
    public static String VPA_TRANSFER_URL = BASE_URL + "/vpatransfer";
    public static String CALCULATE_DISCOUNT_LIST_URL = BASE_URL + "/calculatediscount";
    public static String PROVIDERTYPES_URL = BASE_URL + "/providertypes";
    public static String AEPS_INITIATEEKOAEPS_URL = BASE_URL + "/initiateekoaeps";
    public static String GENERATE_MYQR_ICICI_URL = BASE_URL + "/generatemyqr_icici";
    public static String GENERATE_ORORDER_UPI_URL = BASE_URL + "/generatororderupinative_v3";
    public static String GENERATE_ORORDER_M_ROB_UPI_URL = BASE_URL + "/generatororderupinative_mg";



    /**
     * A separate service root beside BASE_URL. USER_PLANS_URL adds "/getplans" to it, giving
     * ".../ws/dthcon/getplans".
     */
    public static String DTHCONN_URL = "https://" + HOST + "/ws/dthcon";
    public static String USER_PLANS_URL = DTHCONN_URL + "/getplans";

    /**
     * Shared mutable int that starts at 0. Being static and non-final, it holds one value seen by
     * all readers.
     */
    public static int NOTIFICATION = 0;

    /**
     * Root of the DMRBASE group; for example, GETBALANCE_URL becomes
     * ".../ws/dmrSPaisa/getBalance". BALANCE_URL further down ends in the same "/getBalance" but
     * sits on CLAREBASE_URL, so the two strings differ.
     */
    public static String DMRBASE_URL = "https://" + HOST + "/ws/dmrSPaisa";
    public static String GETBALANCE_URL = DMRBASE_URL + "/getBalance";
    public static String VALIDATE_URL = DMRBASE_URL + "/validateCustomer";
    public static String REGISTER_URL = DMRBASE_URL + "/registerCustomer";
    public static String ADDBENEFICIARY_URL = DMRBASE_URL + "/addBeneficiary";
    public static String ADDBENEFICIARYOTC_URL = DMRBASE_URL + "/addBeneficiaryOTC";
    public static String ADDBENEFICIARYOTCRESEND_URL = DMRBASE_URL + "/addBeneficiaryOTCResend";
    public static String GETBENEFICIARIES_URL = DMRBASE_URL + "/getBeneficiaries";
    public static String REMIT_URL = DMRBASE_URL + "/remit";
    public static String DELETEBENEFICIARY_URL = DMRBASE_URL + "/deleteBeneficiary";
    public static String REINITIALIZE_URL = DMRBASE_URL + "/reInitialize";
    public static String GETBANK_IFSC_URL = DMRBASE_URL + "/getbanks";
    public static String GET_TRANS_URL = DMRBASE_URL + "/getTransactionHistory";
    public static String VALIDATE_BENE__URL = DMRBASE_URL + "/validateBeneficiary";


    /**
     * PAYU_URL extends IMG_URL with "/ws", and PAY_URL extends that to give ".../ws/getPayUData".
     * The two callback URLs are built on IMG_URL directly, so they sit at the host root with no
     * /ws, as in ".../callbackPayUSuccess.ashx".
     */
    public static String PAYU_URL = IMG_URL + "/ws";
    public static String PAY_URL = PAYU_URL + "/getPayUData";
    public static String PAYU_SUCCESS_URL = IMG_URL + "/callbackPayUSuccess.ashx";
    public static String PAYU_FAIL_URL = IMG_URL + "/callbackPayUFail.ashx";

    public static String Bill = "https://" + HOST + "/ws/viewbill";


    /**
     * Category display names. Each is equal only to text with the identical spelling, case and
     * spaces, such as "Data Card" or "Water Bill". DTH here and TYPE_DTH further down hold the
     * same text.
     */
    public static String Prepaid = "Prepaid";
    public static String Postpaid = "Postpaid";
    public static String Data_Card = "Data Card";
    public static String DTH = "DTH";
    public static String Broadband = "Broadband";
    public static String Electricity = "Electricity";
    public static String Gas = "Gas";
    public static String DTHCONNS = "DTH CONNECTION";
    public static String Water = "Water Bill";
    public static String Insurance = "Insurance Payment API";
    public static String Landline = "Landline";
    public static String DTH_TOLLFREE = "Tollfree Numbers";
    public static String WALLET_RECHARGE = "Wallets";
    public static String FASTag = "FASTag";
    public static String LOAN = "Loan";
    public static String Credit_Card = "Credit Card";
    public static String UTILITIES = "Utilities";
    public static String CASHBACK = "CashBack Recharge";
    public static String R_OFFER = "R-Offer";
    public static String GOOGLE_PLAY_STORE = "Google Play Store";
    public static String TRAFFIC_CHALLAN = "Traffic Challan";
    public static String LPG_Gas = "LPG Gas";

    /**
     * Home labels split over two lines by the embedded \n. CREDIT_CARD_HOME ends with \n, so its
     * second line is empty.
     */
    public static String CASHBACK_HOME = "BBPS\nRecharge";
    public static String GOOGLE_PLAY_STORE_HOME = "Google Play\nStore";
    public static String CHALLAN_HOME = "Traffic\nChallan";
    public static String LOAN_HOME = "Pay\nLoan";
    public static String CREDIT_CARD_HOME = "Credit Card\n";
    public static String PAN_HOME = "PAN\nApplication";
    public static String PAN_SERVICES = "PAN Service Agent (PSA)";
    public static String INSURANCE_HOME = "Premium\nPayments";
    public static String BUS_HOME = "Bus\nTicket";
    public static String JIO_PHONE_HOME = "Jio Phone\nBooking";
    public static String CASH_WITHDRAWAL_HOME = "Cash\nWithdrawal";
    public static String SHOPPING_HOME = "Shopping\nMall";
    public static String DTH_CONN_HOME = "New DTH\nConnection";

    /**
     * TITLE and MESSAGE are lower-case keys, whereas TITLE-like display text elsewhere in this
     * class is mixed-case; a lookup must use the key text exactly.
     */
    public static String TITLE = "title";
    public static String MESSAGE = "message";

    public static String JSON = "json";


    /**
     * The values, not the field names, are what end up as keys wherever these fields are used.
     * Editing a value changes every map or request built with it, while renaming a field changes
     * only source code.
     */
    public static String UID = "uid";
    public static String PWD = "pwd";
    public static String IP = "ip";
    public static String LOC = "location";
    public static String REG = "regid";
    public static String OTP = "otp";
    public static String MOBILE = "mobile";
    public static String EMAIL = "email";
    public static String NAME = "name";
    public static String OUTLETNAME = "outletname";
    public static String FNAME = "fname";
    public static String MNAME = "mname";
    public static String LNAME = "lname";
    public static String PROFILEIMAGE = "profileimage";
    public static String DOB = "dob";
    public static String AADHAAR_NUMBER = "aadhaarnumber";
    public static String PANCARD_NO = "pancard";
    public static String GSTIN = "gstin";
    public static String AADHAARCOPY = "aadhaarcopy";
    public static String PANCOPY = "pancopy";
    public static String TALUK = "taluk";
    public static String DISTRICT = "district";
    public static String PINCODE = "pincode";
    public static String CITY = "city";
    public static String API_TOKEN = "apiToken";
    public static String OFFSET = "offset";
    public static String ROWS = "rows";
    public static String DATE1 = "dt1";
    public static String DATE2 = "dt2";
    public static String PLEASEWAIT = "please wait...";

    /**
     * Paging values are kept as strings, so they fit string-valued parameter maps as they are.
     * Passed as ROWS and OFFSET, ROWS_NO "50" and OFFSET_NO "0" select the first 50 rows. Doing
     * arithmetic on them needs Integer.parseInt first.
     */
    public static String ROWS_NO = "50";
    public static String OFFSET_NO = "0";
    public static int HISTORY_SIZE_COMPARE = 0;
    public static String OFFSET_LAST = "10";
    /**
     * Both booleans are non-final even though their names read like fixed values, so
     * SHOW_DIALOG_FALSE is false only until some code reassigns it.
     */
    public static boolean SHOW_DIALOG = true;
    public static boolean SHOW_DIALOG_FALSE = false;

    /**
     * OFFSET_COMPARE is an int while OFFSET_LAST is the string "10", so comparing one with the
     * other needs a conversion; "10".equals(10) is false.
     */
    public static int OFFSET_COMPARE = 20;
    public static int USER_SIZE_COMPARE = 0;

    public static String MN = "mn";
    public static String FORMAT = "format";
    public static String OP = "op";
    public static String AMT = "amt";
    public static String CUSTMN = "custmn";
    /**
     * Ten numbered keys, field1 through field10, one field each.
     */
    public static String FIELD1 = "field1";
    public static String FIELD2 = "field2";
    public static String FIELD3 = "field3";
    public static String FIELD4 = "field4";
    public static String FIELD5 = "field5";
    public static String FIELD6 = "field6";
    public static String FIELD7 = "field7";
    public static String FIELD8 = "field8";
    public static String FIELD9 = "field9";
    public static String FIELD10 = "field10";
    public static String TEXT = "text";
    public static String VIEWBILLDATA = "viewbilldata";


    public static String REQID = "reqid";
    public static String REASON = "reason";
    public static String OLDPASSWORD = "oldpassword";
    public static String NEWPASSWORD = "newpassword";
    /**
     * Holds the int 5000; this class attaches no unit to it.
     */
    public static int TIME_SEC = 5000;
    public static String ROLL_BAR = "0";
    public static boolean LOAD = true;
    public static String SMS_ORIGIN = "ONE";
    /**
     * A single colon. Because a colon is not a regex metacharacter, String.split(OTP_DELIMITER)
     * splits on it literally.
     */
    public static String OTP_DELIMITER = ":";

    /**
     * Menu labels are compared as exact text. MORE_COMMISSION keeps a trailing space, and
     * MORE_EMPTY is one space rather than an empty string, so each equals only text with those
     * exact spaces.
     */
    public static String TODAY_REPORT = "Reports";
    public static String MORE_DASHBOARD = "DashBoard";
    public static String MORE_RECHARGE_HISTORY = "Recharge History";
    public static String MORE_DMR_HISTORY = "DMR History";
    public static String MORE_DOWNLINE_HISTORY = "DownLine Transaction History";
    public static String MORE_TRANSACTION_SEARCH = "Transaction Search";
    public static String MORE_COMMISSION = "Recharge Commission ";
    public static String MORE_BANK = "Bank Details";
    public static String MORE_PAYMENT_REQUEST = "Payment Request";
    public static String MORE_ACCOUNT_FILLS = "Account Fills";
    public static String MORE_DMR_ACCOUNT_FILLS = "DMR Account Fills";
    public static String MORE_USER_PAYMENT_REQUEST = "User Payment Request";
    public static String MORE_VIEWBILL = "View Bill";
    public static String MORE_KYC = "KYC Update";
    public static String MORE_PROFILE = "Profile";
    public static String MORE_CHANGE_PASSWORD = "Change Password";
    public static String MORE_NOTIFICATION = "Notifications";
    public static String MORE_CONTACT_US = "Contact Us";
    public static String MORE_ABOUT_US = "About Us";
    public static String MORE_SHARE = "Share Your Feedback";
    public static String MORE_LOGOUT = "Logout";
    public static String MORE_EMPTY = " ";
    public static String MORE_FUND_TRANSFER_STATEMENT = "Fund Transfer Statement";
    public static String MORE_DMR_FUND_TRANSFER_STATEMENT = "DMR Fund Transfer Statement";
    public static String MORE_FUND_RECEIVED_STATEMENT = "Fund Received Statement";
    public static String MORE_DMR_FUND_RECEIVED_STATEMENT = "DMR Fund Received Statement";
    public static String MORE_VENDOR = "Retailer Panel";
    public static String MORE_DEALER = "Distributor Panel";
    public static String MORE_MDEALER = "Master Distributor Panel";
    public static String MORE_SDEALER = "Super Distributor Panel";


    /**
     * These four hold the same text as MORE_VENDOR, MORE_DEALER, MORE_MDEALER and MORE_SDEALER, so
     * equals treats each pair alike. They are separate fields, though, so reassigning one member
     * of a pair leaves the other unchanged.
     */
    public static String VENDOR = "Retailer Panel";
    public static String DEALER = "Distributor Panel";
    public static String MDEALER = "Master Distributor Panel";
    public static String SDEALER = "Super Distributor Panel";
    public static String VERSION = "Version ";
    /**
     * VERSION + VERSION_NAME reads "Version 1.7"; the trailing space in VERSION supplies the gap.
     */
    public static String VERSION_NAME = "1.7";
    public static String VER = "versionnew";
    /**
     * Non-final, so it can be switched at run time and every reader sees the change.
     */
    public static boolean LOG = false;
    /**
     * Plain text spelled like method names, parentheses included; it holds no reference to any
     * method.
     */
    public static String ON_CREATE = "oncreate()";
    public static String SETANIMATIONLOGIN = "setAnimationLogin()";
    public static String ANIMATIONLOGIN2 = "animationLogin2()";
    public static String ANIMATIONLOGIN3 = "animationLogin3()";
    public static String Account_Balance = "Account Balance is \n \u20B9 ";
    public static String ACCOUNT_BAL = "Balance : \u20B9 ";
    public static String RUPEE_SIGN = "\u20B9 ";
    public static String MAIN = "Main ";
    public static String DMR = "DMR ";
    /**
     * The leading space lets the marker join straight onto an amount: "250" + SIGN_DR gives "250
     * DR".
     */
    public static String SIGN_CR = " CR";
    public static String SIGN_DR = " DR";
    public static String CARD = "\uf0d6 Card Balance \u20B9 ";
    public static String LIMIT = "\uf283 Transfer Limit Available \u20B9 ";

    /**
     * The figures are fixed in the text and are not computed from anything in this class.
     * RBL_VALID_TEXT and IPAY_VALID_TEXT repeat this wording word for word, while VALID_TEXT_EkO
     * states 3 instead of 5, so each copy has to be edited separately.
     */
    public static String VALID_TEXT = "This will deduct \u20B9 5 from your wallet and \u20B9 1 will be credited to beneficiary's account. Are you sure to validate this beneficiary account?";

    public static String YOUR_ACCOUNT_BALANCE = "Your Account Balance is \n \u20B9 ";


    public static String SESSION = "session";
    public static String NUMBER = "number";
    public static String PIN = "pin";
    public static String FIRSTNAME = "firstname";
    public static String LASTNAME = "lastname";
    public static String MOTHERSMAIDENNAME = "mothersMaidenName";
    public static String STATECODE = "statecode";
    public static String BIRTHDAY = "birthday";
    public static String GENDER = "gender";
    public static String ADDRESS = "address";
    public static String BENACCOUNTNUMBER = "benAccountNumber";
    public static String BENNICK = "benNick";
    public static String BENIFSC = "benIFSC";
    public static String BENNAME = "benName";
    public static String BENMOBILE = "benMobile";
    public static String OTC = "otc";
    public static String OTCREFCODE = "otcrefcode";
    public static String BENECODE = "benecode";
    public static String BENEIFSC = "beneifsc";
    public static String AMOUNT = "amount";
    public static String TRANSREFID = "transRefId";
    public static String IMPSTYPE = "impstype";
    /**
     * Non-final shared flag that starts as true; any class can flip it for every reader.
     */
    public static boolean DMRBAL_LOAD = true;
    public static String OTC_CODE = "OTC";
    public static String CUST = "CUST";
    public static String IFSC = "IFSC";
    /**
     * Role names compare case-sensitively: ROLE_USER is lower-case "user", while the others start
     * with a capital, as in "MDealer".
     */
    public static String ROLE = "role";
    public static String PACKAGEID = "packageid";
    public static String USERNAME = "username";
    public static String ADDRESSADD = "Address";
    public static String ROLE_USER = "user";
    public static String ROLE_VENDOR = "Vendor";
    public static String ROLE_MEMBER = "Member";
    public static String ROLE_DEALER = "Dealer";
    public static String ROLE_MDEALER = "MDealer";
    public static String ROLE_SDEALER = "SDealer";
    /**
     * Non-final mode flags with PAYMENT_MODE and BANK_ID_MODE starting true and CALL_MODE false;
     * one shared value of each is seen by all readers.
     */
    public static boolean PAYMENT_MODE = true;
    public static boolean BANK_ID_MODE = true;
    public static boolean CALL_MODE = false;
    public static String PAYMENTMODEID = "paymentmodeid";
    public static String PAYMENTINFO = "paymentinfo";
    public static String BANKID = "bankid";
    public static String INPUT = "input";
    /**
     * TYPE shares its text "type" with SELECTTYPE and RBL_INTENT_TYPE, and ID shares "id" with
     * INTENT_ID. Values stored under two of these names in one map or Intent therefore overwrite
     * each other.
     */
    public static String TYPE = "type";
    public static String PRID = "prid";
    public static String STATUS = "status";
    public static String FROM = "from";
    public static String TO = "to";
    public static String ID = "id";


    /**
     * Single-slot listener registrations shared across the app. Each field holds at most one
     * listener, so a new assignment replaces the previous one. Until something assigns it a field
     * is null, and callers must check for null before invoking it. Fields declared without an
     * initializer default to null, just like those set to null explicitly below.
     */
    public static BalUpdateListener BALUPDATELISTENER;
    public static BalUpdateListener BALUPDATELISTENER_CR_DR;
    public static BalUpdateListener BALUPDATELISTENER_CUSTOMTAB;
    public static DeleteListener DELETELISTENER;
    public static BalUpdateListener BALUPDATELISTENER_MONEY;
    public static BalUpdateListener BALUPDATELISTENER_MONEY_EKO;

    public static BalUpdateListener BALUPDATELISTENER_RBL = null;
    public static BalUpdateListener BALUPDATELISTENER_LIMIT_RBL = null;
    public static TabRefershListener TAB_REFERSH_LISTENER = null;

    /**
     * Final literal keys, so they are compile-time constants inlined into the classes that use
     * them. Unlike the non-final fields, they can also serve as case labels in a switch on a
     * String.
     */
    public static final String RBL_AMOUNTS = "Amount";
    public static final String RBL_REMITTANCETYPE = "RemittanceType";
    public static final String RBL_ORIGINALTRANSACTIONREFNO = "OriginalTransactionRefNo";
    public static final String RBL_MOBILE = "Mobile";
    public static final String RBL_REMITTERCODE = "RemitterCode";
    public static final String RBL_REMITTERFLAG = "RemitterFlag";
    public static final String RBL_FIRSTNAME = "FirstName";
    public static final String RBL_LASTNAME = "LastName";
    public static final String RBL_ORIGINALACKNO = "OriginalAckNo";
    public static final String RBL_DATEOFBIRTH = "DateOfBirth";
    public static final String RBL_GENDER = "Gender";
    public static final String RBL_PINCODE = "Pincode";
    public static final String RBL_BENEFICIARYCODE = "BeneficiaryCode";
    public static final String RBL_NAME = "Name";
    public static final String RBL_BANKIFSCODE = "BankIfscode";
    public static final String RBL_BANKACCOUNTNUMBER = "BankAccountNumber";
    public static String RBL_VALID_TEXT = "This will deduct \u20B9 5 from your wallet and \u20B9 1 will be credited to beneficiary's account. Are you sure to validate this beneficiary account?";
    public static String RBL_INTENT_BENCODE = "bencode";
    public static String RBL_INTENT_ORGACNO = "orgackno";
    public static String RBL_INTENT_NAME = "acname";
    public static String RBL_INTENT_BANK = "bank";
    public static String RBL_INTENT_IFSC = "ifsc";
    public static String RBL_INTENT_NO = "acno";
    public static String RBL_INTENT_TYPE = "type";
    public static String RBL_INTENT_AMT = "amount";
    public static String RBL_INTENT_TRANSID = "tranid";
    public static final String RBL_OTP = "OTP";
    public static final String RBL_SESSIONID = "SessionID";
    public static final String RBL_TRANSACTIONREFNO = "TransactionRefNo";


    public static int POSITION = 0;
    public static String RBL_BASE_URL = "https://" + HOST + "/";
    public static String RBL_MEIN_URL = "ws/mobile/v5/";
    public static String RBL_DMR_URL = "ws/rbldmr/";

    public static final String RBL_ACTIVE = "Are you sure to active this beneficiary account?";
    /**
     * Final literal codes. RBL_VALIDATE_OP and IPAY_VALIDATE_OP are equal strings, while
     * RBL_TRANSFER_OP and IPAY_TRANSFER_OP differ.
     */
    public static final String RBL_VALIDATE_OP = "166";
    public static final String RBL_TRANSFER_OP = "89";

    /**
     * These URLs are final but are not compile-time constants, because RBL_BASE_URL is a non-final
     * field. They are computed once at class initialization, are not inlined into callers, cannot
     * be switch labels, and stay unchanged if RBL_BASE_URL is reassigned later.
     */
    public static final String RBL_LOGIN_URL = RBL_BASE_URL + RBL_DMR_URL + "Login";
    public static final String RBL_KEEPALIVE_URL = RBL_BASE_URL + RBL_DMR_URL + "KeepAlive";
    public static final String RBL_QUERYREGISTRATION_URL = RBL_BASE_URL + RBL_DMR_URL + "QueryRegistration";
    public static final String RBL_SENDERREGISTRATION_URL = RBL_BASE_URL + RBL_DMR_URL + "SenderRegistration";
    public static final String RBL_QUERYBENEFICIARYLIST_URL = RBL_BASE_URL + RBL_DMR_URL + "QueryBeneficiaryList";
    public static final String RBL_BENEFICIARYREGISTRATION_URL = RBL_BASE_URL + RBL_DMR_URL + "BeneficiaryRegistration";
    public static final String RBL_RESENDBENEFICIARYREGISTRATIONOTP_URL = RBL_BASE_URL + RBL_DMR_URL + "ReSendBeneficiaryRegistrationOTP";
    public static final String RBL_VALIDATEBENEFICIARYREGISTRATION_URL = RBL_BASE_URL + RBL_DMR_URL + "ValidateBeneficiaryRegistration";
    public static final String RBL_DEACTIVATEBENEFICIARY_URL = RBL_BASE_URL + RBL_DMR_URL + "DeactivateBeneficiary";
    public static final String RBL_VALIDATEDEACTIVATEBENEFICIARY_URL = RBL_BASE_URL + RBL_DMR_URL + "ValidateDeactivateBeneficiary";
    public static final String RBL_GETHISTORY_URL = RBL_BASE_URL + RBL_DMR_URL + "gethistory";
    public static final String RBL_VALIDATEREFUNDTRANSACTIONACVERIFY_URL = RBL_BASE_URL + RBL_DMR_URL + "ValidateRefundTransactionAcVerify";
    public static final String RBL_REFUNDTRANSACTION_URL = RBL_BASE_URL + RBL_DMR_URL + "RefundTransaction";
    public static final String RBL_VALIDATEREFUNDTRANSACTION_URL = RBL_BASE_URL + RBL_DMR_URL + "ValidateRefundTransaction";
    /**
     * These two are built through RBL_MEIN_URL, the same "ws/mobile/v5/" path that BASE_URL uses,
     * rather than through RBL_DMR_URL. RBL_TRANSFER_URL ends in "Recharge" and RECHARGE_URL in
     * "recharge", so the two strings differ only in case.
     */
    public static final String RBL_VALIDATE_URL = RBL_BASE_URL + RBL_MEIN_URL + "Rechargerbl";
    public static final String RBL_TRANSFER_URL = RBL_BASE_URL + RBL_MEIN_URL + "Recharge";






    /**
     * Label prefixes that end with ": ", so a value appended directly follows after a space.
     */
    public static String RBL_BANKNAME = "Bank Name : ";
    public static String RBL_ACCOUNTNO = "Bank Account Number : ";
    public static String RBL_IFSCCODE = "Bank IFSC Code : ";
    public static String RBL_TYPE = "Transfer Type : ";
    public static String RBL_STATUS = "Status : ";
    public static String RBL_AMOUNT = "Amount : ";
    public static String RBL_TRANSID = "Trans ID : ";
    public static String RBL_TIME = "Timestamp : ";
    /**
     * Same text as IPAY_OTP_VERIFY, but kept as a separate field.
     */
    public static final String RBL_OTP_VERIFY = "Otp verification...";



    public static BalUpdateListener BALUPDATELISTENER_REMAINING = null;
    /**
     * Unlike LIMIT, this label ends without the rupee sign or a trailing space, so anything
     * appended touches the last word directly.
     */
    public static String EKO_LIMIT = "\uf283 Transfer Limit Available";
    public static final String AVAILLIMIT = "Available Monthly Limit \u20B9 ";

    public static String VALID_TEXT_EkO = "This will deduct \u20B9 3 from your wallet and \u20B9 1 will be credited to beneficiary's account. Are you sure to validate this beneficiary account?";
    /**
     * With the default host, GET_CUSTOMER becomes ".../ws/ekodmr/GetCustomers". RECHARGE_EKO_URL
     * is the one field in this block not built on EKO_URL: it uses BASE_URL and gives
     * ".../ws/mobile/v5/rechargeeko".
     */
    public static String EKO_URL = "https://" + HOST + "/ws/ekodmr";
    public static String GET_CUSTOMER = EKO_URL + "/GetCustomers";
    public static String CREATE_CUSTOMER = EKO_URL + "/CreateCustomer";
    public static String RESENDOTP = EKO_URL + "/resendotp";
    public static String VERIFICATION = EKO_URL + "/Verification";
    public static String ADDRECEIPENT = EKO_URL + "/AddReceipent";
    public static String GETRECEIPENT = EKO_URL + "/GetReceipent";
    public static String GETALLRECEIPENTS = EKO_URL + "/GetAllReceipents";
    public static String DELETERECEIPENT = EKO_URL + "/DeleteReceipent";
    public static String GETHISTORY_URL = EKO_URL + "/gethistory";
    public static String SENDMONEY = EKO_URL + "/SendMoney";
    public static String RESEND_REFUND_OTP_URL = EKO_URL + "/ResendRefundOtp";
    public static String REFUND_URL = EKO_URL + "/Refund";
    public static String RECHARGE_EKO_URL = BASE_URL + "/rechargeeko";
    public static String GETBANKLIST_IFSC_URL = EKO_URL + "/GetBankList";
    public static String GETBANK_URL = EKO_URL + "/GetBank";
    /**
     * Snake_case keys, unlike the camelCase keys of the DMRBASE group, so each block's keys are
     * spelled to match its own group's naming.
     */
    public static String CUST_ID = "cust_id";
    public static String RECIPIENT_NAME = "recipient_name";
    public static String RECIPIENT_MOBILE = "recipient_mobile";
    public static String RECIPIENT_ID = "recipient_id";
    public static String BANK_ID = "bank_id";
    public static String OTP_REF_ID = "otp_ref_id";
    public static String RESIDENCE_ADDRESS_LINE = "residence_address_line";
    public static String RESIDENCE_ADDRESS_CITY = "residence_address_city";
    public static String RESIDENCE_ADDRESS_STATE = "residence_address_state";
    public static String RESIDENCE_ADDRESS_DISTRICT = "residence_address_district";
    public static String RESIDENCE_ADDRESS_AREA = "residence_address_area";
    public static String RESIDENCE_ADDRESS_PINCODE = "residence_address_pincode";
    public static String CLIENT_REF_ID = "client_ref_id";
    public static String HOLD_TIMEOUT = "hold_timeout";
    public static String STATE = "state";
    public static String AUTH_TYPE = "auth_type";
    public static String AUTH = "auth";
    public static String CHANNEL = "channel";
    public static String T_ID = "t_id";
    /**
     * Several INTENT_ values repeat keys defined elsewhere. INTENT_BID equals BID, INTENT_BENCODE
     * equals RBL_INTENT_BENCODE and IPAY_INTENT_BENCODE, INTENT_NAME equals ACNAME, INTENT_NO
     * equals ACNO and INTENT_AMT equals AMT. Mixing any of these pairs in one Intent makes the
     * later put overwrite the earlier one.
     */
    public static String INTENT_BID = "bid";
    public static String INTENT_ID = "id";
    public static String INTENT_BENCODE = "bencode";
    public static String INTENT_BANK = "bank";
    public static String INTENT_NAME = "acname";
    public static String INTENT_NO = "acno";
    public static String INTENT_IFSC = "ifsc";
    public static String INTENT_IS_IMPS_SCHEDULED = "is_imps_scheduled";
    public static String INTENT_MOB = "mob";
    public static String INTENT_CUSTOMER_NAME = "";
    public static String INTENT_AGENT = "agent";
    public static String INTENT_AMT = "amt";
    public static String INTENT_T_ID = "tid";
    public static String INTENT_TXN = "txn";





    /**
     * Another set of single-slot listeners that start as null; each assignment replaces the
     * previous listener.
     */
    public static BalUpdateListener BALUPDATELISTENER_IPAY = null;
    public static BalUpdateListener BALUPDATELISTENER_LIMIT_IPAY = null;
    public static TabRefershListener TAB_REFERSH_LISTENER_IPAY = null;

    /**
     * Null until assigned. TRANSACTIONS_LISTENER_CLARE further down is a separate slot of the same
     * type, so registering in one does not fill the other.
     */
    public static TransactionsListener TRANSACTIONS_LISTENER = null;
    /**
     * IPAY_MOBILE, IPAY_NAME, IPAY_PINCODE and IPAY_OTP equal MOBILE, NAME, PINCODE and OTP. Being
     * final literals, only these copies are compile-time constants.
     */
    public static final String IPAY_MOBILE = "mobile";
    public static final String IPAY_NAME = "name";
    public static final String IPAY_SURNAME = "surname";
    public static final String IPAY_PINCODE = "pincode";
    public static final String IPAY_BENEFICIARY_ID = "beneficiary_id";
    public static final String IPAY_BANKID = "bankid";
    public static final String IPAY_OTP = "otp";
    public static final String IPAY_REMITTER_ID = "remitter_id";
    /**
     * The values keep the spelling "benificiary", and since the value is the key, altering that
     * spelling would change the key that is looked up or sent.
     */
    public static final String IPAY_BENIFICIARY_ACCOUNT_NO = "benificiary_account_no";
    public static final String IPAY_BENIFICIARY_IFSC = "benificiary_ifsc";
    public static final String IPAY_BENIFICIARY_MOBILE = "benificiary_mobile";
    public static final String IPAY_BENIFICIARY_NAME = "benificiary_name";
    /**
     * The string "false", not a boolean. Boolean.parseBoolean turns it into false, and using it as
     * a condition needs such a conversion.
     */
    public static final String IPAY_INTENT_BENEFICIARY_REMOVE = "false";
    public static final String IPAY_VALIDATE_OP = "166";
    public static final String IPAY_TRANSFER_OP = "503";
    public static final String IPAY_VALID_TEXT = "This will deduct \u20B9 5 from your wallet and \u20B9 1 will be credited to beneficiary's account. Are you sure to validate this beneficiary account?";


    /**
     * Built the same way as the RBL roots, so IPAY_RECHARGE_URL comes out as the same text as
     * RBL_TRANSFER_URL: ".../ws/mobile/v5/Recharge".
     */
    public static String IPAY_BASE_URL = "https://" + HOST + "/";
    public static String IPAY_MEIN_URL = "ws/mobile/v5/";
    public static String IPAY_DMR_URL = "ws/ipaydmrv2/";
    /**
     * IPAY_REMITTER_DETAILS_URL, IPAY_KYC_REMITTER_URL and IPAY_KYC_REMITTER_VALIDATE_URL are
     * non-final, while the other URLs of this group are final. Only those three can be reassigned
     * at run time.
     */
    public static String IPAY_REMITTER_DETAILS_URL = IPAY_BASE_URL + IPAY_DMR_URL + "remitter_details";
    public static final String IPAY_REMITTER_RESENDOTP_URL = IPAY_BASE_URL + IPAY_DMR_URL + "remitter";
    public static final String IPAY_REMITTER_VALIDATE_URL = IPAY_BASE_URL + IPAY_DMR_URL + "remitter_validate";
    public static final String IPAY_BANK_DETAILS_URL = IPAY_BASE_URL + IPAY_DMR_URL + "bank_details";
    public static final String IPAY_GET_HISTORY_URL = IPAY_BASE_URL + IPAY_DMR_URL + "gethistoryipaydmr";
    public static final String IPAY_BENEFICIARY_REGISTER_URL = IPAY_BASE_URL + IPAY_DMR_URL + "beneficiary_register";
    public static final String IPAY_BENEFICIARY_RESEND_OTP_URL = IPAY_BASE_URL + IPAY_DMR_URL + "beneficiary_resend_otp";
    public static final String IPAY_BENEFICIARY_REGISTER_VALIDATE_URL = IPAY_BASE_URL + IPAY_DMR_URL + "beneficiary_register_validate";
    public static final String IPAY_RECHARGE_URL = IPAY_BASE_URL + IPAY_MEIN_URL + "Recharge";
    public static final String IPAY_BENEFICIARY_REMOVE_URL = IPAY_BASE_URL + IPAY_DMR_URL + "beneficiary_remove";
    public static final String IPAY_BENEFICIARY_REMOVE_VALIDATE_URL = IPAY_BASE_URL + IPAY_DMR_URL + "beneficiary_remove_validate";
    public static final String IPAY_RECHARGE_IPAY_URL = IPAY_BASE_URL + IPAY_MEIN_URL + "rechargeipay";
    public static String IPAY_KYC_REMITTER_URL = IPAY_BASE_URL + IPAY_DMR_URL + "kyc_remitter";
    public static String IPAY_KYC_REMITTER_VALIDATE_URL = IPAY_BASE_URL + IPAY_DMR_URL + "kyc_remitter_validate";
    /**
     * Status messages: IPAY_REQUIRED reads as a prompt and IPAY_UPLOADED as a pending notice; this
     * class does not choose between them.
     */
    public static String IPAY_REQUIRED = "Upload KYC to increase limit";
    public static String IPAY_UPLOADED = "Your KYC details Pending For Approval.....";

    public static final String IPAY_GET_BANK_URL = IPAY_BASE_URL + IPAY_DMR_URL + "getbanks";

    public static String IPAY_INTENT_BENCODE = "bencode";
    public static String IPAY_INTENT_ORGACNO = "orgackno";
    public static String IPAY_INTENT_NAME = "acname";
    public static String IPAY_INTENT_BANK = "bank";
    public static String IPAY_INTENT_IFSC = "ifsc";
    public static String IPAY_INTENT_NO = "acno";
    public static final String IPAY_INTENT_OTPREFERENCE = "otpReference";
    public static final String IPAY_INTENT_BENEFICIARY_ID = "beneficiary_id";

    /**
     * The trailing space separates the prefix from a number appended to it.
     */
    public static String PLUS_NINEONE = "+91 ";


    public static String IPAY_OTP_VERIFY = "Otp verification...";
    /**
     * Each label puts its caption on one line and the rupee sign on the next, so an appended
     * amount follows the sign on the second line.
     */
    public static String TOTAL_LIMIT = "Total Limit\n\u20B9 ";
    public static String TOTAL_CONS = "Consumed\n\u20B9 ";
    public static String TOTAL_REMAIN = "Remaining\n\u20B9 ";
    /**
     * Keys using snake_case; IPAY_AADHAAR_NUMBER is "aadhaar_number", whereas AADHAAR_NUMBER and
     * PARAM_AADHAAR_NUMBER are "aadhaarnumber", so the two spellings are different keys.
     */
    public static String IPAY_MOBILE_NUMBER = "mobile_number";
    public static String IPAY_AADHAAR_NUMBER = "aadhaar_number";
    public static String IPAY_AADHAAR_CARD = "aadhaar_card";
    public static String IPAY_ACCOUNT = "account";
    public static String IPAY_FILENAME = "filename";

    public static String AUTHTOKEN = "authtoken";
    public static String KEY = "key";


    //***********Reacharge Plans******************************
    public static String PLAN_URL = "https://" + HOST;
    /**
     * These four hold text equal to their own field names. MPLAN_CIRCLE_R and MPLAN_OP_R below
     * hold the same text as MPLAN_CIRCLE and MPLAN_OP, so they address the same entry in a shared
     * map or Intent.
     */
    public static String MPLAN_URL = "MPLAN_URL";
    public static String MPLAN_CIRCLE = "MPLAN_CIRCLE";
    public static String MPLAN_DTH_OP = "MPLAN_DTH_OP";
    public static String MPLAN_OP = "MPLAN_OP";
    /**
     * One listener slot each for the mobile and DTH selection paths. Both start as null and are
     * replaced by each new assignment.
     */
    public static SelectListener SELECTLISTENER_MOBILE = null;
    public static SelectListener SELECTLISTENER_DTH = null;
    public static String INPUT_NUMBER = "INPUTNUMBER";

    /**
     * TYPE_DTH holds the same text as the category name DTH, so equals cannot tell the two apart.
     */
    public static String TYPE_MOBILE = "MOBILE";
    public static String TYPE_DTH = "DTH";

    public static String MPLAN_TOKEN_R = "MPLAN_TOKEN";
    public static String MPLAN_CIRCLE_R = "MPLAN_CIRCLE";
    public static String MPLAN_OP_R = "MPLAN_OP";
    public static String MPLAN_NO_R = "MPLAN_NO";
    /**
     * Upper-case mode words; SIMPLE_ROFFER is a separate value and does not equal SIMPLE or
     * ROFFER.
     */
    public static String SIMPLE_ROFFER = "SIMPLE_ROFFER";
    public static String SIMPLE = "SIMPLE";
    public static String ROFFER = "ROFFER";

    public static String SELECTTYPE = "type";
    public static String OPCODE = "OPCODE";
    public static String OPICON = "OPICON";
    public static String OPNAME = "OPNAME";

    /**
     * A non-final long holding 3600; no unit is attached to it in this class.
     */
    public static long CACHEEXPIRATION = 3600;


    /**
     * PARAM_AADHAAR_NUMBER, PARAM_PANCARD_NO, PARAM_GSTIN_NO, PARAM_PROFILE and PARAM_PANCOPY
     * repeat the text of AADHAAR_NUMBER, PANCARD_NO, GSTIN, PROFILEIMAGE and PANCOPY. The Aadhaar
     * copy is instead split into separate front and back keys.
     */
    public static String PARAM_AADHAAR_NUMBER = "aadhaarnumber";
    public static String PARAM_PANCARD_NO = "pancard";
    public static String PARAM_GSTIN_NO = "gstin";
    public static String PARAM_AADHAAR_FRONT = "aadhaarcopyfront";
    public static String PARAM_AADHAAR_BACK = "aadhaarcopyback";
    public static String PARAM_PROFILE = "profileimage";
    public static String PARAM_SHOP = "shopimage";
    public static String PARAM_PANCOPY = "pancopy";
    public static String PARAM_GSTFILE = "gstfile";
    public static String PARAM_PASSPORT = "passportphoto";





    /**
     * A distinct balance-listener slot; it starts as null and is independent of
     * BALUPDATELISTENER_MONEY and BALUPDATELISTENER_MONEY_EKO.
     */
    public static BalUpdateListener BALUPDATELISTENER_MONEY_CLARE = null;

    public static TransactionsListener TRANSACTIONS_LISTENER_CLARE = null;

    /**
     * With the default host, GETBEN_URL becomes ".../ws/dmt/getbeneficiaries". It differs from
     * GETBENEFICIARIES_URL, which sits on DMRBASE_URL and uses the camelCase "getBeneficiaries".
     */
    public static String CLAREBASE_URL = "https://" + HOST + "/ws/dmt";
    public static String GETBEN_URL = CLAREBASE_URL + "/getbeneficiaries";
    public static String ADDBEN_URL = CLAREBASE_URL + "/addbeneficiary";
    public static String VERIFY_BANK_AC = CLAREBASE_URL + "/verifybankaccount";
    public static String VERIFY_UPI_AC = CLAREBASE_URL + "/verifyupi";
    public static String BALANCE_URL = CLAREBASE_URL + "/getBalance";
    public static String GET_TRANSACTION_URL = CLAREBASE_URL + "/gettransactions";
    public static String DELETE_BEN_URL = CLAREBASE_URL + "/deletebeneficiary";
    public static String INITIATEIMPS_URL = CLAREBASE_URL + "/initiateimps";

    /**
     * BID repeats INTENT_BID, and CL_IFSC repeats the "ifsc" text of RBL_INTENT_IFSC, INTENT_IFSC
     * and IPAY_INTENT_IFSC.
     */
    public static String TRANSFERER = "transferer";
    public static String BID = "bid";
    public static String BENEMOBILE = "benemobile";
    public static String ACNAME = "acname";
    public static String ACNO = "acno";
    public static String CL_IFSC = "ifsc";
    public static String UPIHANDLE = "upihandle";
    public static String LATLONG = "latlong";
    public static String IDPROOFTYPE = "idprooftype";
    public static String IDPROOFNUMBER = "idproofnumber";


    public static boolean BAL_LOAD = true;
    public static String DOMAIN_AEPS = HOST;
    public static String SHA_256 = "";
    public static String UPIDATA = "upidata";
    public static String ACCOUNTNO = "accountno";
    public static String BENEID = "beneid";
    public static String MODE = "mode";


    /**
     * The settlement URLs all sit on BASE_URL. The EKO_ variants differ only in their "eko_" path
     * prefix, so they reach separate routes on the same root.
     */
    public static String MORE_SETTLEMENT = "Settlement";
    public static String ADD_SETTLEMENT_ACCOUNT_URL = BASE_URL + "/addsettlementaccount";
    public static String GET_SETTLEMENT_ACCOUNTS_URL = BASE_URL + "/getsettlementaccounts";
    public static String DO_SETTLEMENT_URL = BASE_URL + "/dosettlement";
    public static String DELETE_SETTLEMENT_ACCOUNT_URL = BASE_URL + "/deletesettlementaccount";
    public static String EKO_ADD_SETTLEMENT_ACCOUNT_URL = BASE_URL + "/eko_addsettlementaccount";
    public static String EKO_GET_SETTLEMENT_ACCOUNTS_URL = BASE_URL + "/eko_getsettlementaccounts";
    public static String EKO_DO_SETTLEMENT_URL = BASE_URL + "/eko_dosettlement";


    /**
     * Both sit on IMG_URL, giving ".../ws/ipaykycv2/initiate" and ".../ws/ipaykycv2/validate".
     * VALIDATE is a different field and value from VALIDATE_URL in the DMRBASE group.
     */
    public static String IPAYKYC_V2 = IMG_URL + "/ws/ipaykycv2/initiate";
    public static String VALIDATE = IMG_URL + "/ws/ipaykycv2/validate";
    public static String OTPREFERENCEID = "otpReferenceID";
    public static String HASH = "hash";


    /**
     * PIN listener slot that starts as null; callers must check for null before using it, and each
     * assignment replaces the previous listener.
     */
    public static PinListener MPIN = null;
    public static String RESETPIN_URL = BASE_URL + "/resetpin";
    public static String RESETPINVERIFY_URL = BASE_URL + "/resetpinverify";
    public static String VERIFYPIN_URL = BASE_URL + "/verifypin";

    //***********************EKO KYC**************************

    public static String PLEASE_KYC = "Please wait KYC Checking..";
    /**
     * Built on IMG_URL, so REQUEST_OTP becomes ".../ws/ekokyc/RequestOTP" with the default host.
     */
    public static String EKO_KYC_URL = IMG_URL + "/ws/ekokyc";
    public static String REQUEST_OTP = EKO_KYC_URL + "/RequestOTP";
    public static String VERIFYUSER = EKO_KYC_URL + "/VerifyUser";


    /**
     * TYPE_PDF begins with "?", so it can only follow a URL that has no query string yet. Both
     * invoice URLs end in a slash, so a segment appended to them becomes the last path part, and
     * TYPE_PDF can then follow it.
     */
    public static String TYPE_PDF = "?type=pdf";
    public static String PRINT_AEPS_INVOICE_URL = IMG_URL + "/Public/InvoiceAEPS/";
    public static String PRINT_INVOICE_URL = IMG_URL + "/Public/Invoice/";


    /**
     * All three sit on BASE_URL, for example ".../ws/mobile/v5/getaeptxns" for
     * FINGPAY_AEPS_REPORT.
     */
    public static String INITIATE_FINGPAY_MATM_TXN_URL = BASE_URL + "/initiatefingpaymatmtxn";
    public static String FINGPAY_MATM_GET_TXN_URL = BASE_URL + "/fingpay_getmatmtxns";
    public static String FINGPAY_AEPS_REPORT = BASE_URL + "/getaeptxns";


}
