package com.jalvero.ipaydmr.ipayrequestmanager;

import android.content.Context;

import com.jalvero.network.StatusRequest;

/**
 * Submits the OTP that activates a new beneficiary; the server's statuscode ("TXN" when done) and
 * status go to the listener as they came, a failed request as "ERROR".
 */
public class IPayBeneficiaryRegisterValidateRequest extends StatusRequest {

    public static IPayBeneficiaryRegisterValidateRequest mInstance;

    public IPayBeneficiaryRegisterValidateRequest(Context context) {
        super(context);
    }

    /**
     * The first context passed is the one kept; contexts passed on later calls are ignored.
     */
    public static IPayBeneficiaryRegisterValidateRequest getInstance(Context context) {
        if (mInstance == null)
            mInstance = new IPayBeneficiaryRegisterValidateRequest(context);
        return mInstance;
    }
}
