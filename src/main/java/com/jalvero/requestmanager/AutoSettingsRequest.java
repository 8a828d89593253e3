/*
 * Runs the inherited parse first for the status pair, then reads the same reply again as a
 * JSONObject. Each transfer-settings block present in the reply is converted with Gson into its
 * shared static and removed from the object. The session save that follows therefore stores only
 * the remaining company settings. A block missing from the reply leaves its static unchanged.
 */
package com.jalvero.requestmanager;

import android.content.Context;

import com.google.gson.Gson;
import com.jalvero.appsession.SessionManager;
import com.jalvero.clare.claremodel.ClareModel;
import com.jalvero.ipaydmr.model.IPayModel;
import com.jalvero.ipaydmr.utils.IPayConstant;
import com.jalvero.rbldmr.model.RBLModel;
import com.jalvero.rbldmr.utils.RBLConstant;
import com.jalvero.spdmr.transfermodel.SPaisaModel;
import com.jalvero.spdmr.utils.SPConstant;
import com.jalvero.utils.Constant;

import org.json.JSONObject;

/**
 * The company's settings (GST rules, product names, contacts), kept in the session, and the money
 * transfer settings into Constant.EKOMSG, CLAREMSG, IPayConstant.IPAYDMR, RBLConstant.RBLDMR and SPConstant.SPMSG: DMR (the Clare screen then shows the DMR balance anew).
 */
public class AutoSettingsRequest extends UserAreaRequest {
    public static AutoSettingsRequest mInstance;

    public SessionManager session;

    AutoSettingsRequest(Context context) {
        super(context, "DMR");
        session = new SessionManager(context);
    }

    public static AutoSettingsRequest getInstance(Context context) {
        if (mInstance == null)
            mInstance = new AutoSettingsRequest(context);
        return mInstance;
    }

    @Override
    String[] parse(String response) throws Exception {
        // If the inherited parse throws, nothing below runs, so no static and no session value
        // changes.
        String[] got = super.parse(response);
        JSONObject reply = new JSONObject(response);
        if (reply.has("ekomsg"))
            Constant.EKOMSG = new Gson().fromJson(reply.remove("ekomsg").toString(), RBLModel.class);
        if (reply.has("claremsg"))
            Constant.CLAREMSG = new Gson().fromJson(reply.remove("claremsg").toString(), ClareModel.class);
        if (reply.has("ipaydmr"))
            IPayConstant.IPAYDMR = new Gson().fromJson(reply.remove("ipaydmr").toString(), IPayModel.class);
        if (reply.has("rbldmr"))
            RBLConstant.RBLDMR = new Gson().fromJson(reply.remove("rbldmr").toString(), RBLModel.class);
        if (reply.has("spmsg"))
            SPConstant.SPMSG = new Gson().fromJson(reply.remove("spmsg").toString(), SPaisaModel.class);
        // Saves the reply as it stands after the removals.
        session.save(reply);
        return got;
    }
}
