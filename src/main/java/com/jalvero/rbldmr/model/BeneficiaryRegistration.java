/*
 * Carries the reply to a beneficiary registration as Gson-mapped public string fields: the session
 * and transaction reference, then the acknowledgement number and beneficiary code, and finally the
 * response code and message. The accessors only read and write those fields.
 */
package com.jalvero.rbldmr.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BeneficiaryRegistration {
    @SerializedName("SessionID")
    @Expose
    public String sessionID;
    @SerializedName("TransactionRefNo")
    @Expose
    public String transactionRefNo;
    /**
     * The field is named AckNo with a capital letter, so setAckNo can assign it without this. Its
     * parameter ackNo differs in case and does not shadow the field; the same holds for
     * BeneficiaryCode.
     */
    @SerializedName("AckNo")
    @Expose
    public String AckNo;
    @SerializedName("BeneficiaryCode")
    @Expose
    public String BeneficiaryCode;
    @SerializedName("ResponseCode")
    @Expose
    public String responseCode;
    @SerializedName("ResponseMessage")
    @Expose
    public String responseMessage;

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public String getTransactionRefNo() {
        return transactionRefNo;
    }

    public void setTransactionRefNo(String transactionRefNo) {
        this.transactionRefNo = transactionRefNo;
    }

    public String getAckNo() {
        return AckNo;
    }

    public void setAckNo(String ackNo) {
        AckNo = ackNo;
    }

    public String getBeneficiaryCode() {
        return BeneficiaryCode;
    }

    public void setBeneficiaryCode(String beneficiaryCode) {
        BeneficiaryCode = beneficiaryCode;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }
}
