/*
 * A response whose fields are all non-null, including the print and PDF URLs and nested
 * ResponseData.
 */
package com.lordafen.aepssdk.data

data class ProcessAepsResponse(
    val statuscode: String,
    val status: String,
    val printurl: String,
    val pdfurl: String,
    val data: ResponseData
)
