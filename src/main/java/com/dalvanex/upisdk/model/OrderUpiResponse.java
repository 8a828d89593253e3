/*
 * Carries the order reply. The status, ids, hash, callback and intent parameters come from JSON,
 * while the api token and the allowed app list are set by hand after parsing.
 */
package com.dalvanex.upisdk.model;

import com.google.gson.Gson;

import java.util.List;

/**
 * The server's answer to an order (read by Gson; the field names are the JSON keys).
 */
public class OrderUpiResponse {

    private String statuscode, status, orderid, hash, callback;
    private IntentParams intentparams;
    /**
     * Gson skips transient fields, so JSON cannot fill these and toString never prints them.
     */
    private transient String apiToken;
    private transient List<String> allowedApiAppList;

    public String getStatusCode() {
        return statuscode;
    }

    public String getStatus() {
        return status;
    }

    public String getOrderId() {
        return orderid;
    }

    public String getHash() {
        return hash;
    }

    public String getCallback() {
        return callback;
    }

    public IntentParams getIntentParams() {
        return intentparams;
    }

    public void setApiToken(String apiToken) {
        this.apiToken = apiToken;
    }

    /**
     * Read by UpiPayment.startPayment; null means no allowed list, and the apps screen then lists
     * every UPI app.
     */
    public List<String> getAllowedApiAppList() {
        return allowedApiAppList;
    }

    public void setAllowedApiAppList(List<String> allowedApiAppList) {
        this.allowedApiAppList = allowedApiAppList;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * The payee part of the upi://pay link: payee addresses, payee name and note.
     */
    public static class IntentParams {
        private List<String> pa;
        /**
         * A missing key leaves pa null, while pn and tn keep "" because the no-argument
         * constructor runs these initializers.
         */
        private String pn = "", tn = "";

        public List<String> getPa() {
            return pa;
        }

        public String getPn() {
            return pn;
        }

        public String getTn() {
            return tn;
        }
    }
}
