package com.jalvero.model;

/**
 * One option of an operator's bill-field dropdown (Constant.ONE / TWO); id is the operator code.
 */
public class DropdownBean {
    public String id, name, value;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
