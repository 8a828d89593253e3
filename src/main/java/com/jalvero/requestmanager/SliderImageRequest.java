/*
 * Loads banner images through UserAreaRequest. An array reply replaces Constant.BANNER and reports
 * 899 with "Load", while an object reply is read as a statuscode/status answer.
 */
package com.jalvero.requestmanager;

import android.content.Context;

import com.jalvero.model.BannerBean;
import com.jalvero.utils.Constant;

import java.util.List;

/**
 * The home banner's images, into Constant.BANNER: 899.
 */
public class SliderImageRequest extends UserAreaRequest {
    public static SliderImageRequest mInstance;

    SliderImageRequest(Context context) {
        super(context, "899");
    }

    public static SliderImageRequest getInstance(Context context) {
        if (mInstance == null)
            mInstance = new SliderImageRequest(context);
        return mInstance;
    }

    @Override
    String[] parse(String response) throws Exception {
        List<BannerBean> got = list(response, BannerBean[].class);
        // Null means the reply has no leading "[", while an empty array still replaces the banners
        // and reports 899.
        if (got == null)
            return super.parse(response);
        Constant.BANNER = got;
        return new String[]{"899", "Load"};
    }
}
