/*
 * Carries request fields as mutable strings; only agent_id may be null.
 */
package com.lordafen.aepssdk.data

data class InRequest(
    var amount: String,
    var aadhaar_uid: String,
    var bankiin: String,
    var latitude: String,
    var longitude: String,
    var mobile: String,
    var agent_id: String?,
    var bankname: String,
    var raw: String
)
