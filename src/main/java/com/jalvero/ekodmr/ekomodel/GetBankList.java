/*
 * Holds one bank entry as six plain strings: an id, a code, a display name, and three availability
 * flags for NEFT, IMPS and account verification. Every field is public and also has a getter and
 * setter, so callers may read or write either way. No method checks or converts a value.
 */
package com.jalvero.ekodmr.ekomodel;

import com.jalvero.model.BaseSerializable;

public class GetBankList extends BaseSerializable {
    /**
     * No field has an initializer, so a value never set reads as null. The flags stay text rather
     * than booleans, in whatever form the caller stores.
     */
    public String bank_id;
    public String NEFT_availability;
    public String Bank_Name;
    public String bank_code;
    public String Account_VerficationAvailable;
    public String IMPS_availability;

    public String getBank_Name() {
        return Bank_Name;
    }

    public void setBank_Name(String bank_Name) {
        Bank_Name = bank_Name;
    }

    public String getBank_code() {
        return bank_code;
    }

    public void setBank_code(String bank_code) {
        this.bank_code = bank_code;
    }

    public String getBank_id() {
        return bank_id;
    }

    public void setBank_id(String bank_id) {
        this.bank_id = bank_id;
    }

    public String getNEFT_availability() {
        return NEFT_availability;
    }

    public void setNEFT_availability(String NEFT_availability) {
        this.NEFT_availability = NEFT_availability;
    }

    public String getIMPS_availability() {
        return IMPS_availability;
    }

    public void setIMPS_availability(String IMPS_availability) {
        this.IMPS_availability = IMPS_availability;
    }

    public String getAccount_VerficationAvailable() {
        return Account_VerficationAvailable;
    }

    public void setAccount_VerficationAvailable(String account_VerficationAvailable) {
        Account_VerficationAvailable = account_VerficationAvailable;
    }
}
