/*
 * Holds one bank entry read from a JSON bank list; Gson maps each snake_case key onto the public
 * field named in its @SerializedName. Every value, including the ones whose names read like
 * enabled, down or required switches, stays a String, so nothing is parsed or defaulted here and
 * an absent key leaves its field null. The accessors read and write those same public fields, so
 * callers may use either path and see the same value.
 */
package com.jalvero.ipaydmr.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalvero.model.BaseSerializable;

public class IPayBankListBean extends BaseSerializable {
    @SerializedName("aeps_enabled")
    @Expose
    public String aeps_enabled;
    @SerializedName("bank_iin")
    @Expose
    public String bank_iin;
    @SerializedName("bank_name")
    @Expose
    public String bank_name;
    @SerializedName("bank_sort_name")
    @Expose
    public String bank_sort_name;
    @SerializedName("branch_ifsc")
    @Expose
    public String branch_ifsc;
    /**
     * The id arrives as text, so any numeric comparison needs an explicit parse by the caller.
     */
    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("ifsc_alias")
    @Expose
    public String ifsc_alias;
    @SerializedName("ifscrequired")
    @Expose
    public String ifscrequired;
    /**
     * Like the other switch-style fields, this is kept as the received text; callers decide which
     * string counts as on.
     */
    @SerializedName("imps_enabled")
    @Expose
    public String imps_enabled;
    @SerializedName("is_down")
    @Expose
    public String is_down;
    @SerializedName("isverificationavailable")
    @Expose
    public String isverificationavailable;
    @SerializedName("neft_enabled")
    @Expose
    public String neft_enabled;

    /**
     * Getters and setters touch only the matching public field, with no validation, trimming or
     * copying, so a null that is set stays null.
     */
    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBank_name() {
        return this.bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getImps_enabled() {
        return this.imps_enabled;
    }

    public void setImps_enabled(String imps_enabled) {
        this.imps_enabled = imps_enabled;
    }

    public String getAeps_enabled() {
        return this.aeps_enabled;
    }

    public void setAeps_enabled(String aeps_enabled) {
        this.aeps_enabled = aeps_enabled;
    }

    public String getNeft_enabled() {
        return this.neft_enabled;
    }

    public void setNeft_enabled(String neft_enabled) {
        this.neft_enabled = neft_enabled;
    }

    public String getBank_sort_name() {
        return this.bank_sort_name;
    }

    public void setBank_sort_name(String bank_sort_name) {
        this.bank_sort_name = bank_sort_name;
    }

    public String getBranch_ifsc() {
        return this.branch_ifsc;
    }

    public void setBranch_ifsc(String branch_ifsc) {
        this.branch_ifsc = branch_ifsc;
    }

    public String getIfsc_alias() {
        return this.ifsc_alias;
    }

    public void setIfsc_alias(String ifsc_alias) {
        this.ifsc_alias = ifsc_alias;
    }

    public String getBank_iin() {
        return this.bank_iin;
    }

    public void setBank_iin(String bank_iin) {
        this.bank_iin = bank_iin;
    }

    public String getIs_down() {
        return this.is_down;
    }

    public void setIs_down(String is_down) {
        this.is_down = is_down;
    }

    public String getIfscrequired() {
        return this.ifscrequired;
    }

    public void setIfscrequired(String ifscrequired) {
        this.ifscrequired = ifscrequired;
    }

    public String getIsverificationavailable() {
        return this.isverificationavailable;
    }

    public void setIsverificationavailable(String isverificationavailable) {
        this.isverificationavailable = isverificationavailable;
    }
}
