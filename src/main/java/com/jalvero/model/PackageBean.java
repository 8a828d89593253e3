package com.jalvero.model;

/**
 * A package a new downline user can get (Constant.PACKAGE).
 */
public class PackageBean {
    /**
     * Public fields, null until filled; the getters only read them.
     */
    public String id, name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
