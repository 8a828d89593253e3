/*
 * Represents one transfer history entry deserialised by Gson. It pairs the destination bank
 * details with the transfer's reference, status, amount, time, transaction id, type,
 * acknowledgement number and beneficiary code. Every value, amount and timestamp included, is kept
 * as the raw string from the payload, so any arithmetic, sorting or date handling must parse it
 * first. The getters and setters only read and write the public fields, which Gson fills directly,
 * and a key absent from the JSON leaves its field null.
 */
package com.jalvero.rbldmr.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetHistory
{
    @SerializedName("BankName")
    @Expose
    public String bankName;
    @SerializedName("BankAccountNumber")
    @Expose
    public String bankAccountNumber;
    @SerializedName("BankIfscode")
    @Expose
    public String bankIfscode;
    /**
     * The key UTR maps to the field uTR, while its accessors are spelled getUTR and setUTR.
     */
    @SerializedName("UTR")
    @Expose
    public String uTR;
    /**
     * The keys from status through transfertype are lowercase, unlike the capitalised bank keys
     * above, and must match the payload exactly.
     */
    @SerializedName("status")
    @Expose
    public String status;
    @SerializedName("amount")
    @Expose
    public String amount;
    /**
     * The timestamp is not parsed here; its format is whatever the payload holds.
     */
    @SerializedName("timestamp")
    @Expose
    public String timestamp;
    @SerializedName("tranid")
    @Expose
    public String tranid;
    @SerializedName("transfertype")
    @Expose
    public String transfertype;
    @SerializedName("AckNo")
    @Expose
    public String ackNo;
    @SerializedName("BeneficiaryCode")
    @Expose
    public String beneficiaryCode;

    public String getBankAccountNumber() {
        return bankAccountNumber;
    }

    public void setBankAccountNumber(String bankAccountNumber) {
        this.bankAccountNumber = bankAccountNumber;
    }

    public String getBankIfscode() {
        return bankIfscode;
    }

    public void setBankIfscode(String bankIfscode) {
        this.bankIfscode = bankIfscode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getUTR() {
        return uTR;
    }

    public void setUTR(String uTR) {
        this.uTR = uTR;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTranid() {
        return tranid;
    }

    public void setTranid(String tranid) {
        this.tranid = tranid;
    }

    public String getAckNo() {
        return ackNo;
    }

    public void setAckNo(String ackNo) {
        this.ackNo = ackNo;
    }

    public String getTransfertype() {
        return transfertype;
    }

    public void setTransfertype(String transfertype) {
        this.transfertype = transfertype;
    }

    public String getBeneficiaryCode() {
        return beneficiaryCode;
    }

    public void setBeneficiaryCode(String beneficiaryCode) {
        this.beneficiaryCode = beneficiaryCode;
    }
}
