/*
 * Holds the login reply's feature flags, address parts and KYC details as read-only values filled
 * by Gson.
 */
package com.jalvero.model;

/** The login/verifytoken reply as SessionManager.LOGIN_RESPONSE() gives it back (mapped with Gson). */
public class LoginResponse {

    /**
     * A flag missing from the reply keeps the boolean default, false.
     */
    private boolean createpin, enableutilities, enablewalletrecharge, isekokycapproved, enableaadhaarpay, ipaydmrkycmandatory, isipaykycapproved;
    /**
     * The "" starting values stay when a key is absent, so these getters give empty text rather
     * than null for missing keys.
     */
    private String address = "", district = "", pincode = "", state = "";
    /**
     * Starts as an empty Kyc, so getKyc() is not null when the reply has no kyc object.
     */
    private Kyc kyc = new Kyc();

    public boolean isCreatepin() { return createpin; }
    public boolean isEnableutilities() { return enableutilities; }
    public boolean isEnablewalletrecharge() { return enablewalletrecharge; }
    public boolean isIsekokycapproved() { return isekokycapproved; }
    public boolean isEnableaadhaarpay() { return enableaadhaarpay; }
    public boolean isIpaydmrkycmandatory() { return ipaydmrkycmandatory; }
    public boolean isIsipaykycapproved() { return isipaykycapproved; }
    public String getAddress() { return address; }
    public String getDistrict() { return district; }
    public String getPincode() { return pincode; }
    public String getState() { return state; }
    public Kyc getKyc() { return kyc; }

    /**
     * Nested holder for the GST number and the path of its file, both empty text by default.
     */
    public static class Kyc {
        private String gstin = "", gstfilepath = "";

        public String getGstin() { return gstin; }
        public String getGstfilepath() { return gstfilepath; }
    }
}
