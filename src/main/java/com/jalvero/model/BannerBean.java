package com.jalvero.model;

/**
 * A home slider image (Constant.BANNER).
 */
public class BannerBean {
    /**
     * Stays null when the reply has no bannerurl.
     */
    public String bannerurl;

    public String getBannerurl() {
        return bannerurl;
    }
}
