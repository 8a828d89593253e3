/*
 * Tries to read the reply as an OperatorBean array. When list gives one, the raw JSON text is
 * saved in the session under "op" and loaded at once. When it gives null, the inherited parse
 * answers instead.
 */
package com.jalvero.requestmanager;

import android.content.Context;

import com.jalvero.appsession.SessionManager;
import com.jalvero.model.OperatorBean;

import org.json.JSONObject;

/**
 * The operator list, kept in the session for the next start and loaded into Constant.OP: OP.
 */
public class AllOperatorBackGroundRequest extends UserAreaRequest {
    public static AllOperatorBackGroundRequest mInstance;

    public SessionManager session;

    AllOperatorBackGroundRequest(Context context) {
        super(context, "OP");
        session = new SessionManager(context);
    }

    public static AllOperatorBackGroundRequest getInstance(Context context) {
        if (mInstance == null)
            mInstance = new AllOperatorBackGroundRequest(context);
        return mInstance;
    }

    @Override
    String[] parse(String response) throws Exception {
        // A reply that is not an operator array goes to the inherited parse, and nothing is saved
        // or loaded.
        if (list(response, OperatorBean[].class) == null)
            return super.parse(response);
        // Stores the unparsed response string, not the converted list.
        session.save(new JSONObject().put("op", response));
        session.StaticLoadOP(response);
        return new String[]{"OP", "Load"};
    }
}
