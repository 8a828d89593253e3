package com.jalvero.rbldmr.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the reply to the RBL sender calls (Login, KeepAlive, QueryRegistration,
 * SenderRegistration, QueryBeneficiaryList). ResponseCode "0" is success; the other fields are
 * null when the reply leaves them out.
 */
public class QueryRegistration {
    /**
     * Only a non-empty SessionID replaces the stored RBL session. An absent or empty one keeps the
     * current session.
     */
    @SerializedName("SessionID")
    public String sessionID;
    /**
     * This field is read without a null check. A reply without it ends as an ERROR answer.
     */
    @SerializedName("ResponseCode")
    public String responseCode;
    @SerializedName("ResponseMessage")
    public String responseMessage;
    @SerializedName("Name")
    public String name;
    @SerializedName("Gender")
    public String gender;
    /** The sender's monthly limit still available, a whole number of rupees. */
    @SerializedName("Limit")
    public String limit;
    @SerializedName("BeneficiaryDetails")
    public List<BeneficiaryDetail> beneficiaryDetails;
}
