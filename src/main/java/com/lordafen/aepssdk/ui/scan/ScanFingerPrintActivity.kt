/*
 * The flow is a chain of activity results. onCreate, or the reply to the location-permission
 * request, sends INFO to the chosen RD service package. A READY reply triggers CAPTURE with
 * PidOptions built from the bank's finger type, and a capture with errCode "0" reaches transact.
 * transact runs the two server calls on an IO coroutine and reports back on the UI thread through
 * the companion's current instance, which onCreate sets and onDestroy clears. Every failure path
 * ends in cancel, which finishes the activity.
 */
package com.lordafen.aepssdk.ui.scan

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.app.AepsApplication
import com.lordafen.aepssdk.data.Bank
import com.lordafen.aepssdk.data.InRequest
import com.lordafen.aepssdk.data.ProcessAepsRequest
import com.lordafen.aepssdk.network.aepsApiService
import com.lordafen.aepssdk.ui.action.ActionConfirmDialog
import com.lordafen.aepssdk.util.Constants
import com.lordafen.aepssdk.util.DeviceIdProvider
import com.lordafen.aepssdk.util.xml.SplitXML
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Takes the customer's fingerprint through the selected device's RD service app (INFO, then
 * CAPTURE), then initiates and processes the transaction with the server. The reply is left in
 * AepsApplication.instance.processAepsResponse with RESULT_OK; anything that stops the transaction
 * before a reply gives RESULT_CANCELED with the reason in PROCESS_CANCEL_MESSAGE.
 */
class ScanFingerPrintActivity : AppCompatActivity() {

    /**
     * Parsed from the SELECTED_BANK JSON extra in every onCreate, recreations included. Its ftype,
     * bank_iin and bank_name feed the capture options and the request.
     */
    lateinit var selectedBank: Bank
    /**
     * The RD service app that the INFO and CAPTURE intents are sent to. It stays empty when the
     * device name matches no entry.
     */
    var rdPackage = ""

    companion object {
        // The live instance, so a reply that arrives after a configuration change reaches it.
        private var current: ScanFingerPrintActivity? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        current = this
        selectedBank = Gson().fromJson(intent.getStringExtra(Constants.INTENTS.SELECTED_BANK), Bank::class.java)
        // The SELECTED_DEVICE extra is compared with the localized scanner names, so the caller
        // must pass the same string-resource text.
        rdPackage = when (intent.getStringExtra(Constants.INTENTS.SELECTED_DEVICE)) {
            getString(R.string.aeps_scanner_mantra) -> "com.mantra.rdservice"
            getString(R.string.aeps_scanner_morpho) -> "com.scl.rdservice"
            getString(R.string.aeps_scanner_evolute) -> "com.evolute.rdservice"
            getString(R.string.aeps_scanner_precision) -> "com.precision.pb510.rdservice"
            getString(R.string.aeps_scanner_secugen) -> "com.secugen.rdservice"
            getString(R.string.aeps_scanner_startek) -> "com.acpl.registersdk"
            else -> ""
        }
        // A recreated activity does not start the flow again. The result of the request already
        // sent still arrives through onActivityResult.
        if (savedInstanceState != null) return
        // The transaction carries the shop's location; without the permission it goes with 0.0.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            rdRequest(Constants.CUSTOM_ACTION_INFO_FINGERPRINT, Constants.SCAN_INFO_REQUEST)
        } else {
            // Whatever the user answers, onRequestPermissionsResult continues the flow.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), Constants.LOCATION_PERMISSION_CODE)
        }
    }

    override fun onDestroy() {
        if (current === this) current = null
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == Constants.LOCATION_PERMISSION_CODE) {
            // grantResults is not read, so a denial also proceeds. location() then catches the
            // SecurityException and returns null.
            rdRequest(Constants.CUSTOM_ACTION_INFO_FINGERPRINT, Constants.SCAN_INFO_REQUEST)
        }
    }

    /**
     * Only CAPTURE passes pidOptions; INFO goes without the PID_OPTIONS extra.
     */
    fun rdRequest(action: String, requestCode: Int, pidOptions: String? = null) {
        val intent = Intent(action).setPackage(rdPackage)
        if (pidOptions != null) intent.putExtra(Constants.PID_OPTIONS, pidOptions)
        try {
            startActivityForResult(intent, requestCode)
        } catch (e: ActivityNotFoundException) {
            // A package with no activity for the action, or an empty rdPackage, ends the flow with
            // the rd-service-missing message.
            cancel(getString(R.string.aeps_rd_service_missing))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or empty reply ends the flow, whichever request it answers; this is checked
        // before the request code.
        if (resultCode != RESULT_OK || data == null) {
            cancel(getString(R.string.aeps_scan_cancelled))
        } else if (requestCode == Constants.SCAN_INFO_REQUEST) {
            // The RD service answers INFO with its RDService element; only a READY device can capture.
            val info = SplitXML().splitRDServiceInfo(data.getStringExtra("RD_SERVICE_INFO").orEmpty())
            // A null parse result also fails this check, because null is not equal to "READY".
            if (info?.status != "READY") {
                cancel(getString(R.string.aeps_device_not_ready))
            } else {
                // Asks for a single finger whose fType comes from the selected bank.
                rdRequest(Constants.CUSTOM_ACTION_CAPTURE_FINGERPRINT, Constants.SCAN_CAPTURE_REQUEST,
                    "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"${selectedBank.ftype}\" iCount=\"0\" pCount=\"0\" format=\"0\" " +
                            "pidVer=\"2.0\" timeout=\"10000\" posh=\"UNKNOWN\" env=\"P\" /></PidOptions>")
            }
        } else if (requestCode == Constants.SCAN_CAPTURE_REQUEST) {
            val pidData = data.getStringExtra("PID_DATA")
            val capture = SplitXML().splitCaptureResponse(pidData)
            // The raw PID string must be present as well as its parsed form, since transact
            // forwards pidData itself. Any errCode other than "0" cancels with the device's
            // errInfo when it has one.
            if (pidData == null || capture == null || capture.errCode != "0") {
                cancel(capture?.errInfo ?: getString(R.string.aeps_scan_cancelled))
            } else {
                transact(pidData)
            }
        }
    }

    /**
     * Initiates the transaction (with its mode) for an agent id, then processes it with the PID XML.
     */
    fun transact(pidData: String) {
        // Shown before the server calls start; nothing here dismisses it before the activity
        // finishes.
        ActionConfirmDialog().show(supportFragmentManager, "actionConfirmDialog")
        val apiToken = AepsApplication.instance.fetchAepsConfiguration().retailerDetail?.apiToken
        val amount = intent.getStringExtra(Constants.INTENTS.ENTERED_AMOUNT).orEmpty()
        // Read once on the main thread; a null location sends latitude and longitude as "0.0".
        val location = location()
        // agent_id is set on this request from the initiate reply before processing.
        val inRequest = InRequest(amount, intent.getStringExtra(Constants.INTENTS.CUSTOMER_AADHAR).orEmpty(),
            selectedBank.bank_iin, (location?.latitude ?: 0.0).toString(), (location?.longitude ?: 0.0).toString(),
            intent.getStringExtra(Constants.INTENTS.CUSTOMER_MOBILE).orEmpty(), null, selectedBank.bank_name, pidData)
        // The initiate call carries only the token, amount and mode; Aadhaar, bank and fingerprint
        // go with the process call inside inRequest.
        val initiateMap = hashMapOf("apiToken" to apiToken.orEmpty(), "format" to "json", "amt" to amount,
            "mode" to intent.getStringExtra(Constants.INTENTS.SELECTED_MODE).orEmpty())
        // This scope is not tied to the activity, so the calls keep running across a rotation, and
        // the result goes to whichever instance is current when they end.
        CoroutineScope(Dispatchers.IO).launch {
            val repository = ScanFingerRepository(aepsApiService)
            // refusal is null only when processAeps returned a reply; otherwise it holds the text
            // handed to cancel.
            val refusal = try {
                val initiate = repository.initiateAepsTransaction(initiateMap).first()
                inRequest.agent_id = initiate.transactions.firstOrNull()?.agent_id
                // For example, statuscode SUCCESS with an empty transactions list still refuses,
                // because agent_id stays null.
                if (initiate.statuscode != "SUCCESS" || inRequest.agent_id == null) {
                    // The server's status text is used before response_msg.
                    initiate.status ?: initiate.response_msg
                } else {
                    // The reply is stored on the application object before RESULT_OK is set, so
                    // the caller reads it there and not from a result intent.
                    AepsApplication.instance.processAepsResponse = repository
                        .processAeps(ProcessAepsRequest(apiToken, inRequest, DeviceIdProvider.getUniqueId())).first()
                    null
                }
            } catch (e: Exception) {
                // An exception from either call, network or parsing, becomes the generic message.
                getString(R.string.aeps_something_went_wrong)
            }
            runOnUiThread {
                // If no instance is live, meaning the activity was destroyed and not recreated,
                // the result is dropped.
                val activity = current ?: return@runOnUiThread
                if (refusal == null) {
                    activity.setResult(RESULT_OK)
                    activity.finish()
                } else {
                    activity.cancel(refusal)
                }
            }
        }
    }

    /**
     * Tries a GPS fix first, then the network provider; both are cached last-known values, and
     * either may be null.
     */
    fun location(): Location? = try {
        val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            ?: locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
    } catch (e: SecurityException) {
        null
    }

    fun cancel(message: String) {
        // setResult comes before finish so the caller receives the message along with the
        // cancellation.
        setResult(RESULT_CANCELED, Intent().putExtra(Constants.INTENTS.PROCESS_CANCEL_MESSAGE, message))
        finish()
    }
}
