/*
 * Holds one transfer's details as text, reachable both as public fields and through matching
 * getters and setters.
 */
package com.jalvero.clare.claremodel;

/**
 * One Clare transfer as the gettransactions reply lists it.
 */
public class TransaListBean {
    /**
     * Amounts, cost, status and time are kept exactly as received. Nothing here parses, checks or
     * formats them, and any field never set stays null.
     */
    public String acname, acno, ifsc, amt, yourcost, status, rrn, timestamp;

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

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getYourcost() {
        return yourcost;
    }

    public void setYourcost(String yourcost) {
        this.yourcost = yourcost;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRrn() {
        return rrn;
    }

    public void setRrn(String rrn) {
        this.rrn = rrn;
    }

    /**
     * Returned unchanged; any display formatting is left to callers.
     */
    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
