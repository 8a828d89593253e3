/*
 * Holds the nine text values of one checked beneficiary account: holder name, account, IFSC, bank,
 * branch and location, plus a message. Each field has a plain getter and setter with no checks or
 * conversion.
 */
package com.jalvero.spdmr.transfermodel;

/**
 * The account a beneficiary check found (Constant.BENEDETAILS), from validateBeneficiary.
 */
public class BeneDetails {
    /**
     * All fields are public and start as null. Values that are never set stay null and are not
     * replaced with "".
     */
    public String Message, BeneficiaryName, AccountNo, IFSC, BankName, BranchName, Address, State, City;

    public String getMessage() { return Message; }
    public void setMessage(String message) { Message = message; }
    public String getBeneficiaryName() { return BeneficiaryName; }
    public void setBeneficiaryName(String beneficiaryName) { BeneficiaryName = beneficiaryName; }
    public String getAccountNo() { return AccountNo; }
    public void setAccountNo(String accountNo) { AccountNo = accountNo; }
    public String getIFSC() { return IFSC; }
    public void setIFSC(String IFSC) { this.IFSC = IFSC; }
    public String getBankName() { return BankName; }
    public void setBankName(String bankName) { BankName = bankName; }
    public String getBranchName() { return BranchName; }
    public void setBranchName(String branchName) { BranchName = branchName; }
    public String getAddress() { return Address; }
    public void setAddress(String address) { Address = address; }
    public String getState() { return State; }
    public void setState(String state) { State = state; }
    public String getCity() { return City; }
    public void setCity(String city) { City = city; }
}
