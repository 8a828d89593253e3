package com.jalvero.requestmanager;

import android.content.Context;

import com.jalvero.model.UserListBean;
import com.jalvero.utils.Constant;

import java.util.List;

/**
 * Downline users (of one role when the form names one) into Constant.USELIST: USER, or NOUSER
 * when there are none.
 */
public class UserListRequest extends UserAreaRequest {
    public static UserListRequest mInstance;

    UserListRequest(Context context) {
        super(context, "USER");
    }

    public static UserListRequest getInstance(Context context) {
        if (mInstance == null)
            mInstance = new UserListRequest(context);
        return mInstance;
    }

    @Override
    String[] parse(String response) throws Exception {
        // A JSON array replaces Constant.USELIST; other replies are read as {statuscode, status}.
        List<UserListBean> got = list(response, UserListBean[].class);
        if (got == null)
            return super.parse(response);
        Constant.USELIST = got;
        // An empty array still clears Constant.USELIST and gives NOUSER.
        return got.isEmpty() ? new String[]{"NOUSER", "No user found"} : new String[]{"USER", "Load"};
    }
}
