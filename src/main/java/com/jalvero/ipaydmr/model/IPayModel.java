/*
 * Carries a named mode with minimum and maximum amounts plus display and validation messages, all
 * as Strings with non-null defaults.
 */
package com.jalvero.ipaydmr.model;

import com.jalvero.model.BaseSerializable;

public class IPayModel extends BaseSerializable {
    /**
     * No Gson annotations here, so any Gson mapping uses the field names as keys; a fresh instance
     * reads name IMPS, both limits "0" and empty messages.
     */
    public String displaymessage = "";
    /**
     * Limits are text, so checking an amount means parsing them first.
     */
    public String maxamt = "0";
    public String minamt = "0";
    public String name = "IMPS";
    public String validationmessage = "";

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMinamt() {
        return this.minamt;
    }

    public void setMinamt(String minamt) {
        this.minamt = minamt;
    }

    public String getMaxamt() {
        return this.maxamt;
    }

    public void setMaxamt(String maxamt) {
        this.maxamt = maxamt;
    }

    public String getDisplaymessage() {
        return this.displaymessage;
    }

    public void setDisplaymessage(String displaymessage) {
        this.displaymessage = displaymessage;
    }

    public String getValidationmessage() {
        return this.validationmessage;
    }

    public void setValidationmessage(String validationmessage) {
        this.validationmessage = validationmessage;
    }
}
