/*
 * Holds the fields of a UPI order request, with plain getters and setters.
 */
package com.dalvanex.upisdk.model;

import java.util.List;

/**
 * The order the app asks for. Sent as a form of its getters (AtomUpiClient.convertObjectToMap).
 */
public class OrderUpiRequest {

    /**
     * These start as "" rather than null, so a getter returns null only if a setter stored null.
     */
    private String format = "", amt = "", apiToken = "", type = "", domainName = "";
    /**
     * Has no default and stays null until setAllowedApiAppList is called.
     */
    private List<String> allowedApiAppList;

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getApiToken() {
        return apiToken;
    }

    public void setApiToken(String apiToken) {
        this.apiToken = apiToken;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public List<String> getAllowedApiAppList() {
        return allowedApiAppList;
    }

    public void setAllowedApiAppList(List<String> allowedApiAppList) {
        this.allowedApiAppList = allowedApiAppList;
    }
}
