/*
 * Wraps the API token string that identifies a retailer.
 */
package com.lordafen.aepssdk.data

class RetailerDetail(val apiToken: String)
