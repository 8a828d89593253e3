package com.jalvero.requestmanager;

import android.content.Context;

import com.jalvero.network.StatusRequest;

import org.json.JSONObject;

/**
 * Asks the charge of an amount on an operator. A reply with the charge ({amt, discount,
 * returnonsurcharge, total}) goes to the listener whole as "DIS"; any other as its statuscode and
 * status, a failed request as "ERROR".
 */
public class CalculatediscountRequest extends StatusRequest {

    public static CalculatediscountRequest mInstance;

    /**
     * Unlike the UserAreaRequest subclasses, this constructor is public.
     */
    public CalculatediscountRequest(Context context) {
        super(context);
    }

    public static CalculatediscountRequest getInstance(Context context) {
        if (mInstance == null)
            mInstance = new CalculatediscountRequest(context);
        return mInstance;
    }

    @Override
    protected void answer(JSONObject reply, String response) throws Exception {
        // Only the presence of "total" is tested. The raw response goes on whole, so the listener
        // reads amt, discount, returnonsurcharge and total itself.
        if (reply.has("total"))
            requestListener.onStatus("DIS", response);
        else
            requestListener.onStatus(reply.getString("statuscode"), reply.getString("status"));
    }
}
