/*
 * Holds one transfer from the history as text. The fields are public and each has a getter and
 * setter, so both paths read and write the same values.
 */
package com.jalvero.ekodmr.ekomodel;

import com.jalvero.model.BaseSerializable;

/**
 * One Eko transfer of the customer's history, as the gethistory reply lists it.
 */
public class GetTransactionsBean extends BaseSerializable {
    /**
     * Every value, amount and timestamp included, is kept as received. None is parsed or checked
     * here, and any field never set stays null.
     */
    public String acno, ifsc, bank, optxn, status, amount, timestamp, t_id;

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

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getOptxn() {
        return optxn;
    }

    public void setOptxn(String optxn) {
        this.optxn = optxn;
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

    /**
     * The accessor names keep the field's underscore, as in getT_id.
     */
    public String getT_id() {
        return t_id;
    }

    public void setT_id(String t_id) {
        this.t_id = t_id;
    }
}
