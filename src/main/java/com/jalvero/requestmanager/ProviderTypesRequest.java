/*
 * Uses the UserAreaRequest post-and-parse flow and also passes the whole reply object to the
 * session, so the provider types outlive this request.
 */
package com.jalvero.requestmanager;

import android.content.Context;

import com.jalvero.appsession.SessionManager;

import org.json.JSONObject;

/**
 * The provider types, kept in the session: TYPES.
 */
public class ProviderTypesRequest extends UserAreaRequest {
    public static ProviderTypesRequest mInstance;

    public SessionManager session;

    ProviderTypesRequest(Context context) {
        super(context, "TYPES");
        session = new SessionManager(context);
    }

    public static ProviderTypesRequest getInstance(Context context) {
        if (mInstance == null)
            mInstance = new ProviderTypesRequest(context);
        return mInstance;
    }

    @Override
    String[] parse(String response) throws Exception {
        // Parsing comes first, so a reply without statuscode or status throws and nothing is
        // saved.
        String[] got = super.parse(response);
        session.save(new JSONObject(response));
        return got;
    }
}
