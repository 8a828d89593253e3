/*
 * Holds a pinning flag, a domain and a list of public-key strings.
 */
package com.lordafen.aepssdk.util.config

class SslPinningConfiguration(
    val checkSslPinning: Boolean,
    val domain: String,
    val publicKey: List<String>
)
