/*
 * Holds one limit entry as text: a code and a status, a Mode with the imps and neft values, and a
 * Limit with the total, consumed and remaining amounts. Every value has a setter and no getter.
 */
package com.jalvero.ipaydmr.model;

/**
 * One limit entry of the iPay remitter (remitter_limit in remitter_details).
 */
public class IPayRemitterLimit {
    public String code, status;
    public Mode mode;
    public Limit limit;

    public void setCode(String code) { this.code = code; }
    public void setStatus(String status) { this.status = status; }
    public void setMode(Mode mode) { this.mode = mode; }
    public void setLimit(Limit limit) { this.limit = limit; }

    /**
     * The nested classes are static, so they can be built without an outer instance.
     */
    public static class Mode {
        public String imps, neft;

        public void setImps(String imps) { this.imps = imps; }
        public void setNeft(String neft) { this.neft = neft; }
    }

    public static class Limit {
        public String total, consumed, remaining;

        public void setTotal(String total) { this.total = total; }
        public void setConsumed(String consumed) { this.consumed = consumed; }
        public void setRemaining(String remaining) { this.remaining = remaining; }
    }
}
