/*
 * Receives a beneficiary registration reply; Gson maps the capitalised JSON keys such as AckNo and
 * ResponseCode onto public String fields. Unlike the other models here it does not extend
 * BaseSerializable, and its accessors read and write the same fields.
 */
package com.jalvero.ipaydmr.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IPayBeneficiaryRegistration {
    @SerializedName("AckNo")
    @Expose
    public String AckNo;
    @SerializedName("BeneficiaryCode")
    @Expose
    public String BeneficiaryCode;
    /**
     * Both response fields stay null when their key is absent, so check them before comparing.
     */
    @SerializedName("ResponseCode")
    @Expose
    public String responseCode;
    @SerializedName("ResponseMessage")
    @Expose
    public String responseMessage;
    @SerializedName("SessionID")
    @Expose
    public String sessionID;
    @SerializedName("TransactionRefNo")
    @Expose
    public String transactionRefNo;

    public String getSessionID() {
        return this.sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public String getTransactionRefNo() {
        return this.transactionRefNo;
    }

    public void setTransactionRefNo(String transactionRefNo) {
        this.transactionRefNo = transactionRefNo;
    }

    public String getAckNo() {
        return this.AckNo;
    }

    public void setAckNo(String ackNo) {
        this.AckNo = ackNo;
    }

    public String getBeneficiaryCode() {
        return this.BeneficiaryCode;
    }

    public void setBeneficiaryCode(String beneficiaryCode) {
        this.BeneficiaryCode = beneficiaryCode;
    }

    public String getResponseCode() {
        return this.responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMessage() {
        return this.responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }
}
