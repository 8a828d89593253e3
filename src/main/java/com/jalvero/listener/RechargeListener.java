/*
 * Callback for a recharge or transfer reply: a tag, a message, and a bean that
 * IPayTransferActivity treats as null when the request fails.
 */
package com.jalvero.listener;

import com.jalvero.model.RechargeBean;

public interface RechargeListener {
    void onRecharge(String tag, String message, RechargeBean bean);
}
