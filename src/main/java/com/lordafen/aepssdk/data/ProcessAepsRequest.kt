/*
 * A mutable request where apiToken and request may be null but user_agent is required.
 */
package com.lordafen.aepssdk.data

data class ProcessAepsRequest(
    var apiToken: String?,
    var request: InRequest?,
    var user_agent: String
)
