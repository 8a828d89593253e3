/*
 * Plain holder for one transfer row: eleven public String fields, each with a setter, and a getter
 * for every one except ipay_id.
 */
package com.jalvero.ipaydmr.model;

/**
 * One transfer of the iPay remitter, as gethistoryipaydmr lists it.
 */
public class IPayGetHistory {
    /**
     * amount and timestamp are Strings, so any sum or sort needs parsing by the caller.
     */
    public String acno, ifsc, bank, optxn, status, amount, timestamp, tranid, ipay_id, cust_id, type;

    public String getAcno() { return acno; }
    public void setAcno(String acno) { this.acno = acno; }
    public String getIfsc() { return ifsc; }
    public void setIfsc(String ifsc) { this.ifsc = ifsc; }
    public String getBank() { return bank; }
    public void setBank(String bank) { this.bank = bank; }
    public String getOptxn() { return optxn; }
    public void setOptxn(String optxn) { this.optxn = optxn; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getTimestamp() { return timestamp; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
    public String getTranid() { return tranid; }
    public void setTranid(String tranid) { this.tranid = tranid; }
    public void setIpay_id(String ipay_id) { this.ipay_id = ipay_id; }
    public String getCust_id() { return cust_id; }
    public void setCust_id(String cust_id) { this.cust_id = cust_id; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
