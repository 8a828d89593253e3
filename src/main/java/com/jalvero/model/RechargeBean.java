/*
 * Mutable holder of one recharge or transfer reply, filled field by field through its setters.
 */
package com.jalvero.model;

/**
 * Reply of a recharge / transfer: reqid, status, remark, balance, mn, field1, ec.
 */
public class RechargeBean {
    /**
     * Every value is kept as text exactly as received, balance included, so nothing is parsed
     * here; each field stays null until its setter is called.
     */
    private String reqid, status, remark, balance, mn, field1, ec;

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setMn(String mn) {
        this.mn = mn;
    }

    public String getField1() {
        return field1;
    }

    public void setField1(String field1) {
        this.field1 = field1;
    }

    public String getEc() {
        return ec;
    }

    public void setEc(String ec) {
        this.ec = ec;
    }
}
