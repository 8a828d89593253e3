/*
 * Holds one beneficiary's details as text. The fields are public, and most also have a getter and
 * setter, so either access path reads and writes the same values.
 */
package com.jalvero.clare.claremodel;

/**
 * One Clare beneficiary as the getbeneficiaries reply lists it.
 */
public class BeneficiariesListBean {
    /**
     * All values, isactive included, are strings and stay null until set. isactive has a setter
     * but no getter, so it can be read only through the field.
     */
    public String id, acname, acno, ifsc, mobile, bankname, isactive, upihandle;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAcname() {
        return acname;
    }

    public void setAcname(String acname) {
        this.acname = acname;
    }

    public String getAcno() {
        return acno;
    }

    public void setAcno(String acno) {
        this.acno = acno;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public void setIsactive(String isactive) {
        this.isactive = isactive;
    }

    public String getUpihandle() {
        return upihandle;
    }

    public void setUpihandle(String upihandle) {
        this.upihandle = upihandle;
    }
}
