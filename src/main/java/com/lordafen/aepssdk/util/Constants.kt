/*
 * Holds intent action strings, extra keys and integer request codes in one object; every value is
 * a var, so any code can reassign it at runtime.
 */
package com.lordafen.aepssdk.util

object Constants {
    var CUSTOM_ACTION_INFO_FINGERPRINT = "in.gov.uidai.rdservice.fp.INFO"
    var CUSTOM_ACTION_CAPTURE_FINGERPRINT = "in.gov.uidai.rdservice.fp.CAPTURE"
    var PID_OPTIONS = "PID_OPTIONS"
    /**
     * The five request codes here are all distinct, so results can be told apart by code.
     */
    var FINGER_SCAN_REQUEST = 10201
    var SCAN_INFO_REQUEST = 11201
    var SCAN_CAPTURE_REQUEST = 11202
    var LOCATION_PERMISSION_CODE = 310
    @JvmField
    var GPS_REQUEST = 312
    /**
     * Keys for intent extras; each string is distinct, so values stored under different keys never
     * overwrite each other.
     */
    object INTENTS{
        var MINI_STATEMENT_DATA = "mini_statement_data"
        var ACTION = "action"
        var MESSAGE = "message"
        var PRINT_ACTION = "print_action"
        var HAS_ACTIONS = "has_extra_action"
        var PDF_ACTION = "pdf_action"
        var SELECTED_DEVICE = "deviceName"
        var SELECTED_MODE = "selectedMode"
        var SELECTED_BANK = "selectedBank"
        var CUSTOMER_MOBILE = "customerMobile"
        var CUSTOMER_AADHAR = "customerAadhar"
        var ENTERED_AMOUNT = "enteredAmount"
        var TRANSACTION_TYPE = "transactionType"
        var PROCESS_SUCCESS_MESSAGE = "processSuccessMessage"
        var PROCESS_CANCEL_MESSAGE = "processCancelMessage"
        var PROCESS_TRANSACTION_TYPE = "processTransactionType"
    }
}
