/*
 * Holds one limit entry as text. Only remaining and status have getters; the other fields are
 * written through setters or read as public fields.
 */
package com.jalvero.ekodmr.ekomodel;

import com.jalvero.model.BaseSerializable;

/**
 * One transfer pipe of an Eko customer's limit; only the active ones (status "1") count towards
 * the remaining amount.
 */
public class GetCustomerLimit extends BaseSerializable {
    public String is_registered, remaining, status, priority, name, used, pipe;

    /**
     * Text as received. A caller summing the remaining amounts must parse them and select the
     * entries by status itself, since nothing here does.
     */
    public String getRemaining() {
        return remaining;
    }

    public String getStatus() {
        return status;
    }

    public void setIs_registered(String is_registered) {
        this.is_registered = is_registered;
    }

    public void setRemaining(String remaining) {
        this.remaining = remaining;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUsed(String used) {
        this.used = used;
    }

    public void setPipe(String pipe) {
        this.pipe = pipe;
    }
}
