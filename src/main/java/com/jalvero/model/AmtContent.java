package com.jalvero.model;

/**
 * One fixed amount of an operator: label and value.
 */
public class AmtContent {
    /**
     * Matches one {"name","value"} element of an operator's amtcontent; both fields are null until
     * set.
     */
    private String name, value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
