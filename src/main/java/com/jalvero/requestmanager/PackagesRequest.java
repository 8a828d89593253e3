/*
 * Loads the package list through UserAreaRequest. A JSON array reply replaces the shared
 * Constant.PACKAGE list, while an object reply is read as a statuscode/status answer.
 */
package com.jalvero.requestmanager;

import android.content.Context;

import com.jalvero.model.PackageBean;
import com.jalvero.utils.Constant;

import java.util.List;

/**
 * Packages a new downline user can get, into Constant.PACKAGE: PK.
 */
public class PackagesRequest extends UserAreaRequest {
    public static PackagesRequest mInstance;

    PackagesRequest(Context context) {
        super(context, "PK");
    }

    public static PackagesRequest getInstance(Context context) {
        if (mInstance == null)
            mInstance = new PackagesRequest(context);
        return mInstance;
    }

    @Override
    String[] parse(String response) throws Exception {
        List<PackageBean> got = list(response, PackageBean[].class);
        // list() gives null for non-array replies, while an empty array "[]" still replaces the
        // list and reports PK.
        if (got == null)
            return super.parse(response);
        Constant.PACKAGE = got;
        return new String[]{"PK", "Load"};
    }
}
