/*
 * Gson-mapped bank entry; toBank turns it into a Bank, reusing iin as both id and bank_iin.
 */
package com.lordafen.aepssdk.data

import com.google.gson.annotations.SerializedName

data class BankAeps(
    @SerializedName(value = "name") var name: String? = null,
    @SerializedName(value = "iin") var iin: String? = null,
    @SerializedName(value = "aepsEnabled") var aepsEnabled: Boolean? = null,
    @SerializedName(value = "aadhaarpayEnabled") var aadhaarpayEnabled: Boolean? = null,
    @SerializedName(value = "aepsFailureRate") var aepsFailureRate: String? = null,
    @SerializedName(value = "aadhaarpayFailureRate") var aadhaarpayFailureRate: String? = null,
    @SerializedName(value = "ftype") var ftype: Int
) {
    /**
     * A null name or iin becomes the text "null" through toString; is_down is true only when
     * aepsEnabled is false, so null counts as up.
     */
    fun toBank(): Bank {
        return Bank(
            id = iin.toString(),
            bank_name = name.toString(),
            imps_enabled = 0,
            aeps_enabled = 0,
            bank_sort_name = "",
            bank_iin = iin.toString(),
            is_down = aepsEnabled == false,
            ftype = ftype
        )
    }
}
