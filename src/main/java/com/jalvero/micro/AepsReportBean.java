/*
 * Holds one record of the report that AepsReportRequest fetches, as plain String fields that each
 * have a getter and a setter. Every value is text, amounts and timestamps included, so a caller
 * must parse before doing arithmetic or date handling. AepsReportRequest fills each instance by
 * hand with one setter call per JSON key. The @SerializedName and @Expose annotations take effect
 * only where Gson reads or writes the object, and @Expose matters only for a Gson built to skip
 * fields without it.
 */
package com.jalvero.micro;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalvero.model.BaseSerializable;

/**
 * The fields are public as well as reachable through accessors, so other code can assign them
 * directly and skip the setters; none of the setters checks or changes its argument.
 */
public class AepsReportBean extends BaseSerializable {
    @SerializedName("username")
    @Expose
    public String username;

    @SerializedName("FirstName")
    @Expose
    public String FirstName;

    @SerializedName("MiddleName")
    @Expose
    public String MiddleName;

    @SerializedName("LastName")
    @Expose
    public String LastName;

    @SerializedName("outletname")
    @Expose
    public String outletname;

    @SerializedName("id")
    @Expose
    public String id;

    /**
     * amt, settledamt and comm keep the server's text exactly as received, for example "100.00"
     * stays a String; no rounding, number parsing or currency handling happens in this class.
     */
    @SerializedName("amt")
    @Expose
    public String amt;

    @SerializedName("settledamt")
    @Expose
    public String settledamt;

    /**
     * ogstatus and status are separate keys copied independently; nothing here ties one to the
     * other.
     */
    @SerializedName("ogstatus")
    @Expose
    public String ogstatus;

    @SerializedName("status")
    @Expose
    public String status;

    @SerializedName("pgrefno")
    @Expose
    public String pgrefno;

    @SerializedName("aeps_matm_bank")
    @Expose
    public String aeps_matm_bank;

    @SerializedName("declinereason")
    @Expose
    public String declinereason;

    @SerializedName("aeps_aadhaar_matm_card")
    @Expose
    public String aeps_aadhaar_matm_card;

    @SerializedName("aeps_matm_type")
    @Expose
    public String aeps_matm_type;

    @SerializedName("aeps_matm_mobile")
    @Expose
    public String aeps_matm_mobile;

    @SerializedName("ist")
    @Expose
    public String ist;

    @SerializedName("comm")
    @Expose
    public String comm;

    @SerializedName("pgmode")
    @Expose
    public String pgmode;

    @SerializedName("pgname")
    @Expose
    public String pgname;

    @SerializedName("uname")
    @Expose
    public String uname;

    /**
     * printurl and pdfurl are stored as given, with no check that they form a usable address.
     */
    @SerializedName("printurl")
    @Expose
    public String printurl;

    @SerializedName("pdfurl")
    @Expose
    public String pdfurl;

    public String getPdfurl() {
        return pdfurl;
    }

    public void setPdfurl(String pdfurl) {
        this.pdfurl = pdfurl;
    }

    public String getPrinturl() {
        return printurl;
    }

    public void setPrinturl(String printurl) {
        this.printurl = printurl;
    }

    public String getDeclinereason() {
        return declinereason;
    }

    public void setDeclinereason(String declinereason) {
        this.declinereason = declinereason;
    }

    /**
     * Declared after the accessors but mapped the same way; field order has no effect on Gson's
     * key matching.
     */
    @SerializedName("timestamp")
    @Expose
    public String timestamp;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getPgname() {
        return pgname;
    }

    public void setPgname(String pgname) {
        this.pgname = pgname;
    }

    public String getPgmode() {
        return pgmode;
    }

    public void setPgmode(String pgmode) {
        this.pgmode = pgmode;
    }

    public String getComm() {
        return comm;
    }

    public void setComm(String comm) {
        this.comm = comm;
    }

    public String getIst() {
        return ist;
    }

    public void setIst(String ist) {
        this.ist = ist;
    }

    public String getAeps_matm_mobile() {
        return aeps_matm_mobile;
    }

    public void setAeps_matm_mobile(String aeps_matm_mobile) {
        this.aeps_matm_mobile = aeps_matm_mobile;
    }

    public String getAeps_matm_type() {
        return aeps_matm_type;
    }

    public void setAeps_matm_type(String aeps_matm_type) {
        this.aeps_matm_type = aeps_matm_type;
    }

    public String getAeps_aadhaar_matm_card() {
        return aeps_aadhaar_matm_card;
    }

    public void setAeps_aadhaar_matm_card(String aeps_aadhaar_matm_card) {
        this.aeps_aadhaar_matm_card = aeps_aadhaar_matm_card;
    }

    public String getAeps_matm_bank() {
        return aeps_matm_bank;
    }

    public void setAeps_matm_bank(String aeps_matm_bank) {
        this.aeps_matm_bank = aeps_matm_bank;
    }

    public String getPgrefno() {
        return pgrefno;
    }

    public void setPgrefno(String pgrefno) {
        this.pgrefno = pgrefno;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOgstatus() {
        return ogstatus;
    }

    public void setOgstatus(String ogstatus) {
        this.ogstatus = ogstatus;
    }

    public String getSettledamt() {
        return settledamt;
    }

    public void setSettledamt(String settledamt) {
        this.settledamt = settledamt;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOutletname() {
        return outletname;
    }

    public void setOutletname(String outletname) {
        this.outletname = outletname;
    }

    public String getLastName() {
        return LastName;
    }

    /**
     * The parameter is lower-case while the field is capitalised, so the plain assignment reaches
     * the field without needing this.
     */
    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getMiddleName() {
        return MiddleName;
    }

    public void setMiddleName(String middleName) {
        MiddleName = middleName;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
