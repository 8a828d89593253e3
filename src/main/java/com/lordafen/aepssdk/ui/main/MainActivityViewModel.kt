/*
 * The load starts when the ViewModel is constructed, on an IO coroutine. It posts into the two
 * LiveData that the screen observes, the banks and the loading state. onCleared cancels the job if
 * the screen goes away before the load ends.
 */
package com.lordafen.aepssdk.ui.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lordafen.aepssdk.app.AepsApplication
import com.lordafen.aepssdk.data.Bank
import com.lordafen.aepssdk.network.aepsApiService
import com.lordafen.aepssdk.ui.scan.ScanFingerRepository
import com.lordafen.aepssdk.ui.scan.TranNetworkLoadingState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Loads the bank list once, as the retailer, while the loading state is LOADING; a failed load
 * gives an empty list.
 */
class MainActivityViewModel : ViewModel() {
    /**
     * Holds null until the first post, so observers can tell "not loaded yet" apart from an empty
     * list.
     */
    private val banks = MutableLiveData<List<Bank>?>()
    private val loadingState = MutableLiveData(TranNetworkLoadingState.LOADING)

    /**
     * The coroutine runs off the main thread, so every update uses postValue rather than setValue.
     */
    private val job = CoroutineScope(Dispatchers.IO).launch {
        // A missing retailer detail or token sends an empty apiToken instead of failing here.
        val apiToken = AepsApplication.instance.fetchAepsConfiguration().retailerDetail?.apiToken.orEmpty()
        try {
            // Each list the flow emits replaces the posted value, and collect returns when the
            // flow completes.
            ScanFingerRepository(aepsApiService).getBanks(hashMapOf("apiToken" to apiToken, "format" to "json"))
                .collect { banks.postValue(it) }
        } catch (e: Exception) {
            banks.postValue(emptyList())
        } finally {
            // The finally block runs after success, failure or cancellation, so the loading state
            // always ends as DISMISS.
            loadingState.postValue(TranNetworkLoadingState.DISMISS)
        }
    }

    fun banksLiveData(): LiveData<List<Bank>?> = banks

    fun tranNetworkLoadingStateLiveData(): LiveData<TranNetworkLoadingState> = loadingState

    override fun onCleared() {
        job.cancel()
    }
}
