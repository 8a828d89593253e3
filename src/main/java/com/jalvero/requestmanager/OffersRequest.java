/*
 * Posts through the shared UserAreaRequest flow, then hands the whole reply object to the session
 * after the usual status parse, so the popup settings can be read later.
 */
package com.jalvero.requestmanager;

import android.content.Context;

import com.jalvero.appsession.SessionManager;

import org.json.JSONObject;

/**
 * The offers popup's switch, title and text, kept in the session: OFFERS.
 */
public class OffersRequest extends UserAreaRequest {
    public static OffersRequest mInstance;

    public SessionManager session;

    OffersRequest(Context context) {
        super(context, "OFFERS");
        session = new SessionManager(context);
    }

    public static OffersRequest getInstance(Context context) {
        if (mInstance == null)
            mInstance = new OffersRequest(context);
        return mInstance;
    }

    @Override
    String[] parse(String response) throws Exception {
        // This runs first, so a reply lacking statuscode or status throws before anything is
        // saved.
        String[] got = super.parse(response);
        session.save(new JSONObject(response));
        return got;
    }
}
