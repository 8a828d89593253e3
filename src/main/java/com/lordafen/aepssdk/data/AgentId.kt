/*
 * Holds one agent identifier string as an immutable data class.
 */
package com.lordafen.aepssdk.data

data class AgentId(
    val agent_id: String
)
