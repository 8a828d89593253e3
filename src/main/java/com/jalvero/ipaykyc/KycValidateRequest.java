package com.jalvero.ipaykyc;

import android.content.Context;

import com.jalvero.network.StatusRequest;

/**
 * Sends the agent's e-KYC OTP. The reply body goes to the listener as "KYC_VALID" (the caller
 * reads its statuscode); a failed request as "ERROR".
 */
public class KycValidateRequest extends StatusRequest {

    public static KycValidateRequest mInstance;

    public KycValidateRequest(Context context) {
        super(context);
    }

    public static KycValidateRequest getInstance(Context context) {
        if (mInstance == null)
            mInstance = new KycValidateRequest(context);
        return mInstance;
    }

    @Override
    public void onResponse(String response) {
        // The whole body goes on unparsed under one tag, so the listener must read its statuscode
        // itself.
        requestListener.onStatus("KYC_VALID", response);
    }
}
