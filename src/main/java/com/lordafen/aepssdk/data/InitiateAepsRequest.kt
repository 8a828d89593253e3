/*
 * Holds a token that may be null, plus required format and amt strings.
 */
package com.lordafen.aepssdk.data

data class InitiateAepsRequest(
    val apiToken: String?,
    val format: String,
    val amt: String
)
