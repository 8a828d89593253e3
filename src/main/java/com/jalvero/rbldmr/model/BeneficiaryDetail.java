/*
 * Holds one beneficiary record as Gson maps it from JSON. Each public field is bound to a fixed,
 * case-sensitive key through @SerializedName, and the getters and setters only read and write
 * those same fields. Gson fills the fields directly by reflection, so parsing does not need the
 * accessors, and a key missing from the payload leaves its field null. All values, codes and
 * account numbers included, stay as strings, so no leading zeros or formatting are lost.
 */
package com.jalvero.rbldmr.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BeneficiaryDetail {

    @SerializedName("Name")
    @Expose
    public String name;

    @SerializedName("BankName")
    @Expose
    public String bankName;

    @SerializedName("BankBranch")
    @Expose
    public String bankBranch;

    @SerializedName("BankCity")
    @Expose
    public String bankCity;

    /**
     * The JSON key is BankIfscode; renaming the Java field keeps the mapping, but changing the
     * annotation value breaks it.
     */
    @SerializedName("BankIfscode")
    @Expose
    public String bankIfscode;

    @SerializedName("BankAccountNumber")
    @Expose
    public String bankAccountNumber;

    @SerializedName("BeneficiaryType")
    @Expose
    public String beneficiaryType;

    @SerializedName("BeneficiaryCode")
    @Expose
    public String beneficiaryCode;

    /**
     * Status is the capitalised key, while GetHistory maps a lowercase status key, and Gson
     * matches keys case-sensitively.
     */
    @SerializedName("Status")
    @Expose
    public String status;

    @SerializedName("OrgTransRefNum")
    @Expose
    public String orgTransRefNum;


    @SerializedName("OrgAckNo")
    @Expose
    public String orgAckNo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankBranch() {
        return bankBranch;
    }

    public void setBankBranch(String bankBranch) {
        this.bankBranch = bankBranch;
    }

    public String getBankCity() {
        return bankCity;
    }

    public void setBankCity(String bankCity) {
        this.bankCity = bankCity;
    }

    public String getBankIfscode() {
        return bankIfscode;
    }

    public void setBankIfscode(String bankIfscode) {
        this.bankIfscode = bankIfscode;
    }

    public String getBankAccountNumber() {
        return bankAccountNumber;
    }

    public void setBankAccountNumber(String bankAccountNumber) {
        this.bankAccountNumber = bankAccountNumber;
    }

    public String getBeneficiaryType() {
        return beneficiaryType;
    }

    public void setBeneficiaryType(String beneficiaryType) {
        this.beneficiaryType = beneficiaryType;
    }

    public String getBeneficiaryCode() {
        return beneficiaryCode;
    }

    public void setBeneficiaryCode(String beneficiaryCode) {
        this.beneficiaryCode = beneficiaryCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrgTransRefNum() {
        return orgTransRefNum;
    }

    public void setOrgTransRefNum(String orgTransRefNum) {
        this.orgTransRefNum = orgTransRefNum;
    }

    public String getOrgAckNo() {
        return orgAckNo;
    }

    public void setOrgAckNo(String orgAckNo) {
        this.orgAckNo = orgAckNo;
    }
}
