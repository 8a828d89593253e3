/*
 * Holds one beneficiary row as six text fields (nick name, code, account number, type, IFSC, bank
 * name), each with a plain getter and setter.
 */
package com.jalvero.spdmr.transfermodel;

/**
 * A beneficiary of the SP customer (Constant.BENEFICIARIES), from getBeneficiaries.
 */
public class GetBeneficiariesBean {
    /**
     * Public fields that start as null; the setters assign values with no checks.
     */
    public String acnickname, benecode, acnumber, actype, acifsc, bankname;

    public String getAcnickname() { return acnickname; }
    public void setAcnickname(String acnickname) { this.acnickname = acnickname; }
    public String getBenecode() { return benecode; }
    public void setBenecode(String benecode) { this.benecode = benecode; }
    public String getAcnumber() { return acnumber; }
    public void setAcnumber(String acnumber) { this.acnumber = acnumber; }
    public String getActype() { return actype; }
    public void setActype(String actype) { this.actype = actype; }
    public String getAcifsc() { return acifsc; }
    public void setAcifsc(String acifsc) { this.acifsc = acifsc; }
    public String getBankname() { return bankname; }
    public void setBankname(String bankname) { this.bankname = bankname; }
}
