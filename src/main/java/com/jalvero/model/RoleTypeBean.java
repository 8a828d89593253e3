package com.jalvero.model;

/**
 * A role a new downline user can get: the code sent to the server and the name shown.
 */
public class RoleTypeBean {
    /**
     * Both fields are public and can still change after construction.
     */
    public String role, rolename;

    public RoleTypeBean(String role, String rolename) {
        this.role = role;
        this.rolename = rolename;
    }

    public String getRole() {
        return role;
    }

    public String getRolename() {
        return rolename;
    }
}
