package com.jalvero.requestmanager;

import android.content.Context;

import org.json.JSONObject;

/**
 * Looks up a user to pay by user name: "200" with the user's JSON (firstname, lastname, username,
 * outletname) as the message, else the server's code ("201": no such user) and text.
 */
public class GetUsernameRequest extends UserAreaRequest {
    public static GetUsernameRequest mInstance;

    GetUsernameRequest(Context context) {
        super(context, "200");
    }

    public static GetUsernameRequest getInstance(Context context) {
        if (mInstance == null)
            mInstance = new GetUsernameRequest(context);
        return mInstance;
    }

    @Override
    String[] parse(String response) throws Exception {
        // This parses the reply itself, instead of using the generic parse.
        JSONObject reply = new JSONObject(response);
        String code = reply.getString("statuscode");
        // On "200" the data object must exist, or getJSONObject throws. Its JSON text becomes the
        // message for the caller to parse.
        return new String[]{code, code.equals("200") ? reply.getJSONObject("data").toString() : reply.getString("status")};
    }
}
