/*
 * Declares three AEPS calls as Retrofit suspend functions. Two of them send form-encoded field
 * maps, and the third posts a JSON body with a type query parameter.
 */
package com.lordafen.aepssdk.network

import com.lordafen.aepssdk.data.BankAepsResponse
import com.lordafen.aepssdk.data.InitiateAepsResponse
import com.lordafen.aepssdk.data.ProcessAepsRequest
import com.lordafen.aepssdk.data.ProcessAepsResponse
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface AepsApiService {
    @Headers("Accept: application/json")
    @FormUrlEncoded
    @POST("getbanksaepsdynamic")
    suspend fun getBanksAeps(@FieldMap map : HashMap<String,String>) : BankAepsResponse
    /**
     * Each map entry is sent as one form field, so its key must match the field name the endpoint
     * reads.
     */
    @Headers("Accept: application/json")
    @FormUrlEncoded
    @POST("initiateaepsdynamic")
    suspend fun initiateAepsTransaction(
        @FieldMap initiateAepsRequestMap : Map<String,String>
    ) : InitiateAepsResponse
    /**
     * The path already carries format=json, and Retrofit appends the type query to it.
     */
    @Headers("Content-Type: application/json")
    @POST("processaepsdynamic?format=json")
    suspend fun  processAeps(
        @Body processAepsRequest: ProcessAepsRequest,
        @Query("type") type : String
    ): ProcessAepsResponse

}
