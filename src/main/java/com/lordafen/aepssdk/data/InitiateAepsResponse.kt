/*
 * Holds a response whose status fields may be null, a non-null message, and a list of AgentId
 * values.
 */
package com.lordafen.aepssdk.data

data class InitiateAepsResponse(
    val statuscode: String?,
    val status: String?,
    val response_code: String?,
    val response_msg: String,
    val transactions: List<AgentId>
)
