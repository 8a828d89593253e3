package com.jalvero.listener;

import com.jalvero.appsession.SessionManager;
import com.jalvero.model.RechargeBean;

/**
 * Balance/header refresh signal; the two strings mean different things per caller.
 */
public interface BalUpdateListener {
    /**
     * bean may be null; the transfer screen passes null.
     */
    void onUpdate(SessionManager session, RechargeBean bean, String a, String b);
}
