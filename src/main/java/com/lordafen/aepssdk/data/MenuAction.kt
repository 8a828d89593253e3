package com.lordafen.aepssdk.data

/**
 * The actions the host can put on the module's menu or launch directly.
 */
enum class MenuAction {
    /**
     * The host picks which of these appear; AepsTest adds AADHAR_PAY only when the login enables
     * it.
     */
    CASH_WITHDRAWAL, AADHAR_PAY, BALANCE_ENQUIRY, MINI_STATEMENT
}
