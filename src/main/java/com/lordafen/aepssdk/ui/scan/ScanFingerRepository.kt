/*
 * Wraps three AEPS network calls as cold flows, so nothing runs until a flow is collected. Each
 * flow derives a provider string from the application's AEPS configuration and sends it with the
 * request. getBanks and initiateAepsTransaction write it into the caller's map under "type".
 * processAeps passes it as a separate argument.
 */
package com.lordafen.aepssdk.ui.scan

import com.lordafen.aepssdk.app.AepsApplication
import com.lordafen.aepssdk.data.Bank
import com.lordafen.aepssdk.data.InitiateAepsResponse
import com.lordafen.aepssdk.data.ProcessAepsRequest
import com.lordafen.aepssdk.data.ProcessAepsResponse
import com.lordafen.aepssdk.data.Provider
import com.lordafen.aepssdk.data.toBankList
import com.lordafen.aepssdk.network.AepsApiService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Repository for scanning functionality
 * Responsible for:
 * - bank fetching
 * - initiating AEPS transaction
 * - processing AEPS transaction
 * */
class ScanFingerRepository(
    val aepsApiService: AepsApiService
) {
    /**
     * Adds "type" to the caller's map, so the change is visible to the caller after collection.
     */
    suspend fun getBanks(maps: HashMap<String, String>): Flow<List<Bank>> {
        return flow {
            // Because this read is inside the flow block, the provider is resolved when the flow
            // is collected, not when this method is called.
            val provider = AepsApplication.instance.fetchAepsConfiguration().provider
            var type = ""
            // Any provider other than the three named falls back to "instantpay".
            when (provider) {
                Provider.INSTANTPAY -> type = "instantpay"
                Provider.FINGPAY -> type = "fingpay"
                Provider.EKO -> type = "eko"
                else -> type = "instantpay"
            }
            maps["type"] = type

            val response = aepsApiService.getBanksAeps(
                maps
            )

            // This is an exact, case-sensitive match. Any other status emits a single empty list,
            // so a collector cannot tell a failed call from a provider with no banks.
            if (response.statuscode == "SUCCESS") {
                emit(response.toBankList())
            } else {
                emit(ArrayList())
            }
        }
    }

    suspend fun initiateAepsTransaction(initiateAepsRequestMap: HashMap<String, String>): Flow<InitiateAepsResponse> {
        return flow {
            val provider = AepsApplication.instance.fetchAepsConfiguration().provider
            var type = ""
            when (provider) {
                Provider.INSTANTPAY -> type = "instantpay"
                Provider.FINGPAY -> type = "fingpay"
                Provider.EKO -> type = "eko"
                else -> type = "instantpay"
            }
            initiateAepsRequestMap["type"] = type
            // The raw response is emitted without a status check, and any exception from the call
            // reaches the collector.
            emit(aepsApiService.initiateAepsTransaction(initiateAepsRequestMap = initiateAepsRequestMap))
        }
    }

    suspend fun processAeps(processAepsRequest: ProcessAepsRequest): Flow<ProcessAepsResponse> {
        return flow {
            val provider = AepsApplication.instance.fetchAepsConfiguration().provider
            var type = ""
            when (provider) {
                Provider.INSTANTPAY -> type = "instantpay"
                Provider.FINGPAY -> type = "fingpay"
                Provider.EKO -> type = "eko"
                else -> type = "instantpay"
            }
            // Here the type is a separate argument, so the request object itself is not modified.
            emit(aepsApiService.processAeps(processAepsRequest, type = type))
        }
    }
}
