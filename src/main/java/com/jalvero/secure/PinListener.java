/*
 * Callback contract for PIN authentication results with session and request parameters.
 */
package com.jalvero.secure;

import com.jalvero.appsession.SessionManager;

import java.util.Map;

public interface PinListener {
    void PinAuth(SessionManager session, String status, String response, Map<String, String> params);
}
