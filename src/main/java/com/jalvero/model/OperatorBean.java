package com.jalvero.model;

/**
 * One operator of the /operators reply (element of Constant.OP, mapped with Gson). Flags are the
 * text "true"/"false"; amtcontent is JSON text [{"name","value"}] or "".
 */
public class OperatorBean {

    /**
     * Everything defaults to "", so a missing key reads as empty. Flags are compared as text, for
     * example "true".equals(getIsenabled()). amtcontent has to be parsed as JSON before it can be
     * used.
     */
    private String providercode = "", providername = "", providericon = "", providertype = "", isenabled = "", mnlabel = "", amtcontent = "",
            showfield1 = "", field1type = "", field1label = "", showfield2 = "", field2type = "", field2label = "";

    public String getProvidercode() { return providercode; }
    public String getProvidername() { return providername; }
    public String getProvidericon() { return providericon; }
    public String getProvidertype() { return providertype; }
    public String getIsenabled() { return isenabled; }
    public String getMnlabel() { return mnlabel; }
    public String getAmtcontent() { return amtcontent; }
    public String getShowfield1() { return showfield1; }
    public String getField1type() { return field1type; }
    public String getField1label() { return field1label; }
    public String getShowfield2() { return showfield2; }
    public String getField2type() { return field2type; }
    public String getField2label() { return field2label; }
}
