/*
 * Describes a transfer mode with its name, a minimum and maximum amount and two messages. All of
 * them are strings that get defaults at construction and change only through the setters or direct
 * field access.
 */
package com.jalvero.rbldmr.model;

import com.jalvero.model.BaseSerializable;

public class RBLModel extends BaseSerializable {

    /**
     * By default the name is IMPS and both limits are "0", so callers must parse minamt and maxamt
     * before comparing amounts.
     */
    public String name = "IMPS";
    public String minamt = "0";
    public String maxamt = "0";
    public String displaymessage = "";
    public String validationmessage = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMinamt() {
        return minamt;
    }

    public void setMinamt(String minamt) {
        this.minamt = minamt;
    }

    public String getMaxamt() {
        return maxamt;
    }

    public void setMaxamt(String maxamt) {
        this.maxamt = maxamt;
    }

    public String getDisplaymessage() {
        return displaymessage;
    }

    public void setDisplaymessage(String displaymessage) {
        this.displaymessage = displaymessage;
    }

    public String getValidationmessage() {
        return validationmessage;
    }

    public void setValidationmessage(String validationmessage) {
        this.validationmessage = validationmessage;
    }

}
