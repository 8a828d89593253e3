package com.jalvero.micro;

import com.jalvero.model.BaseSerializable;

/**
 * One micro-ATM/AEPS transaction as MicroATMAdapter lists it, taken from a row of the AEPS report
 * (bank, Aadhaar or card number, bank RRN, and the transaction id where a micro-ATM row has its
 * terminal).
 */
public class MicroATMModel extends BaseSerializable {
    public String amt, bankName, cardNumber, bankRRN, terminalID, ist, status;

    /**
     * Copies the row's values once, so later changes to the row are not seen here.
     */
    public MicroATMModel(AepsReportBean row) {
        amt = row.getAmt();
        bankName = row.getAeps_matm_bank();
        cardNumber = row.getAeps_aadhaar_matm_card();
        // The bank RRN is taken from the row's pgrefno.
        bankRRN = row.getPgrefno();
        // terminalID holds the row's id, not a separate terminal field.
        terminalID = row.getId();
        ist = row.getIst();
        status = row.getStatus();
    }

    public String getAmt() {
        return amt;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getBankRRN() {
        return bankRRN;
    }

    public String getTerminalID() {
        return terminalID;
    }

    public String getIst() {
        return ist;
    }

    public String getStatus() {
        return status;
    }
}
