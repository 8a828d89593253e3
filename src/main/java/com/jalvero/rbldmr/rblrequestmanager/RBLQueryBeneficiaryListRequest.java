/*
 * Shares the parsing, session and error handling of RBLQueryRegistrationRequest. The list is
 * refilled only when ResponseCode is "0" and the reply carries BeneficiaryDetails, so any other
 * reply leaves the old list in place.
 */
package com.jalvero.rbldmr.rblrequestmanager;

import android.content.Context;

/**
 * The sender's beneficiary list (QueryBeneficiaryList): refills RBLConstant.BENEFICIARYDETAIL in
 * place and answers "BDL0".
 */
public class RBLQueryBeneficiaryListRequest extends RBLQueryRegistrationRequest {

    public static RBLQueryBeneficiaryListRequest mInstance;

    public static RBLQueryBeneficiaryListRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RBLQueryBeneficiaryListRequest(context);
        }
        return mInstance;
    }

    public RBLQueryBeneficiaryListRequest(Context context) {
        super(context);
    }

    @Override
    public String status(String code) {
        // ResponseCode "0" gives "BDL0", and "1" gives "BDL1".
        return "BDL" + code;
    }
}
