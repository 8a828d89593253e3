package com.jalvero.listener;

/**
 * Answer of a request manager: a status tag and the text that goes with it.
 */
public interface RequestListener {
    /**
     * status is the manager's own code, such as "100" or "QR0"; message is the text that goes with
     * it.
     */
    void onStatus(String status, String message);
}
