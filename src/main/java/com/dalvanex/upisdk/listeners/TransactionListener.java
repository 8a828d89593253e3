package com.dalvanex.upisdk.listeners;

import com.dalvanex.upisdk.model.OrderUpiResponse;
import com.dalvanex.upisdk.model.TransactionRes;

/**
 * What the app hears of a UPI order: it failed, it was made, or the payment was reported back.
 */
public interface TransactionListener {

    /**
     * Gets only a message text, with no order object.
     */
    void onOrderFailed(String message);

    void onOrderResponse(OrderUpiResponse orderUpiResponse);

    /**
     * Gets the callback's answer, or a FAILED TransactionRes made on the phone.
     */
    void onTransactionCompleted(TransactionRes transactionRes);
}
