/*
 * Wraps API service calls in cold flows, so each network request runs only when a collector starts
 * collecting.
 */
package com.lordafen.aepssdk.ui.action

import com.lordafen.aepssdk.data.InitiateAepsResponse
import com.lordafen.aepssdk.data.ProcessAepsResponse
import com.lordafen.aepssdk.network.AepsApiService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class ActionRepository(private val aepsApiService: AepsApiService) {
    suspend fun initiateAepsTransaction(
        initiateAepsRequestMap: Map<String, String>,
    ): Flow<InitiateAepsResponse> {
       // Emits exactly one response per collection; an exception thrown by the service reaches the
       // collector.
       return flow {
           emit(aepsApiService.initiateAepsTransaction(initiateAepsRequestMap))
       }
    }
    suspend fun processAeps(
        aepsRequest: String,
    ): Flow<ProcessAepsResponse> {
        return flow { }
    }
}
