package com.lordafen.aepssdk.data

/**
 * The AEPS provider behind the server's dynamic paths; sent to it as the "type" field.
 */
enum class Provider {
    INSTANTPAY, FINGPAY, EKO
}
