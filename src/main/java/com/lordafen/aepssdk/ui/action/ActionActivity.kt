/*
 * Collects the bank, capture device, Aadhaar number, mobile number and amount for one AEPS
 * transaction, then hands them to ScanFingerPrintActivity and shows the outcome. launchActivity
 * clears the shared response on AepsApplication.instance and passes a menu label. onCreate maps
 * that label to a transaction type and mode, wires the clicks, requests configuration and opens
 * the bank picker. The bottom sheets report choices through onBankSelected and onDeviceSelected.
 * Proceed validates and starts the scan for a result. onActivityResult then reads the response
 * from the application object, not from the returned Intent, and shows a dialog or the
 * mini-statement screen.
 */
package com.lordafen.aepssdk.ui.action

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.app.AepsApplication
import com.lordafen.aepssdk.data.Bank
import com.lordafen.aepssdk.data.Device
import com.lordafen.aepssdk.ui.scan.ScanFingerPrintActivity
import com.lordafen.aepssdk.ui.statement.DisplayMiniStatementActivity
import com.lordafen.aepssdk.util.AppUtil
import com.lordafen.aepssdk.util.Constants
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson

/**
 * Acts as the listener for both selection sheets, so every bank or device choice ends up in
 * selectBank or selectDevice.
 */
class ActionActivity : AppCompatActivity(), BankSelectionBottomSheet.OnBankSelectionListener,
    DeviceSelectionBottomSheet.OnDeviceSelectionListener {

    /**
     * Each lazy view field calls findViewById on first access and keeps that result, so none may
     * be read before setContentView.
     */
    val close: ImageView by lazy {findViewById<ImageView>(R.id.close)}
    val titleTextView: TextView by lazy {findViewById<TextView>(R.id.titleTextView)}
    val bankSelectionLinearLayout: LinearLayout by lazy {findViewById<LinearLayout>(R.id.bankSelectionLinearLayout)}
    val bankNameTextView: TextView by lazy {findViewById<TextView>(R.id.bankNameTextView)}
    val aadharTextField: TextInputLayout by lazy {findViewById<TextInputLayout>(R.id.aadharTextField)}
    val mobileTextField: TextInputLayout by lazy {findViewById<TextInputLayout>(R.id.mobileTextField)}
    val amountTextField: TextInputLayout by lazy {findViewById<TextInputLayout>(R.id.amountTextField)}

    val deviceSelectionLinearLayout: LinearLayout by lazy {findViewById<LinearLayout>(R.id.deviceSelectionLinearLayout)}
    val deviceNameTextView: TextView by lazy {findViewById<TextView>(R.id.deviceNameTextView)}

    val proceedButton: Button by lazy {findViewById<Button>(R.id.proceedButton)}

    lateinit var actionViewModel: ActionViewModel

    /**
     * selectedMode and transactionType keep these defaults when the action label matches no branch
     * in initialSetup, including the empty to-bank branch.
     */
    var selectedMode = "CASH_WITHDRAW"
    /**
     * selectedBank and selectedDevice stay uninitialised until a sheet reports a choice. validate
     * checks both with isInitialized before the proceed handler reads them.
     */
    lateinit var selectedBank: Bank
    lateinit var selectedDevice: Device
    var transactionType = 1

    /**
     * Maps the chosen device name to the package of its RD service app. An unmatched name yields
     * an empty package name. If the package is not installed, the Play Store page is opened.
     * validate still returns true afterwards, so the scan activity is started as well.
     */
    fun checkingAppInstallation() {
        val packageName: String = when (selectedDevice.device_name) {
            getString(R.string.aeps_scanner_mantra) -> "com.mantra.rdservice"
            getString(R.string.aeps_scanner_morpho) -> "com.scl.rdservice"
            getString(R.string.aeps_scanner_evolute) -> "com.evolute.rdservice"
            getString(R.string.aeps_scanner_precision) -> "com.precision.pb510.rdservice"
            getString(R.string.aeps_scanner_secugen) -> "com.secugen.rdservice"
            getString(R.string.aeps_scanner_startek) -> "com.acpl.registersdk"
            else -> ""
        }

        val check = AppUtil.isAppInstalled(this, packageName)
        if (!check){
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("market://details?id=$packageName")
            startActivity(intent)
        }
    }

    @SuppressLint("SetTextI18n")
    fun initialSetup() {
        // The extra is compared with localized string resources, so callers must pass exactly the
        // text of one of these menu strings. A null or unknown label leaves the defaults in place.
        val action = intent.getStringExtra(Constants.INTENTS.ACTION)
        when (action) {
            getString(R.string.aeps_menu_withdrawal) -> {
                transactionType = 2
                selectedMode = "WAP"
            }
            getString(R.string.aeps_menu_aadhar_pay) -> {
                transactionType = 6
                selectedMode = "WAPY"
            }
            getString(R.string.aeps_menu_deposit) -> {
                transactionType = 3
                selectedMode = "DAP"
            }
            getString(R.string.aeps_menu_enquiry) -> {
                transactionType = 4
                selectedMode = "BAP"
                // Enquiry and mini statement hide the amount field but fill it with "10".
                // ENTERED_AMOUNT is therefore never empty for these types.
                amountTextField.visibility = View.GONE
                amountTextField.editText?.setText("10")
            }
            getString(R.string.aeps_menu_mini_statement) -> {
                transactionType = 5
                selectedMode = "SAP"
                amountTextField.visibility = View.GONE
                amountTextField.editText?.setText("10")
            }
            getString(R.string.aeps_menu_to_bank) -> { }
        }
        titleTextView.text = action
    }

    /**
     * Handles both the finger-scan result and any cancellation. A null shared response after
     * RESULT_OK means the scan flow stored nothing, because launchActivity reset it to null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == Constants.FINGER_SCAN_REQUEST) {
            val processAepsResponse = AepsApplication.instance.processAepsResponse
            if (processAepsResponse != null) {
                val responseDisplayDialog: ResponseDisplayDialog
                // On success the three inputs are cleared so the next transaction starts empty.
                // The dialog text is built only for types 4, 2 and 6. Deposit (3) and mini
                // statement (5) get an empty string.
                if (processAepsResponse.statuscode != null && processAepsResponse.statuscode == "SUCCESS") {
                    amountTextField.editText?.let {
                        it.setText("")
                    }
                    mobileTextField.editText?.let {
                        it.setText("")
                    }
                    aadharTextField.editText?.let {
                        it.setText("")
                    }
                    val data = processAepsResponse.data
                    // 4 = balance enquiry, 2 = cash withdrawal, 6 = Aadhaar Pay
                    val value = if (transactionType == 4)
                        "Bank Balance\n\n₹ ${data.bankAccountBalance} \n\nTransaction ID : ${data.walletIpayId}\n"
                    else if (transactionType == 2 || transactionType == 6) {
                        "${
                            if (transactionType == 2) 
                                "Cash Withdrawal\n\n ₹" 
                            else 
                                "Aadhaar Pay \n\n ₹"
                        }${data.transactionValue} \n\nBank Balance ₹ ${data.bankAccountBalance} \n \n\nTransaction ID : ${data.walletIpayId} \n\n Please handover ₹${data.transactionValue}  in CASH to the customer"
                    }
                    else
                        ""

                    responseDisplayDialog = ResponseDisplayDialog.newInstance(value, true, processAepsResponse.printurl, processAepsResponse.pdfurl)
                } else {
                    responseDisplayDialog = ResponseDisplayDialog.newInstance(processAepsResponse.status, false)
                }
                // A successful mini statement goes to DisplayMiniStatementActivity with the whole
                // response as Gson JSON, and the dialog built above is never shown.
                if (transactionType == 5 && processAepsResponse.statuscode != null && processAepsResponse.statuscode == "SUCCESS") {
                    val data = Gson().toJson(processAepsResponse)
                    DisplayMiniStatementActivity.launchActivity(this@ActionActivity, data)
                } else {
                    // The no-op OK listener keeps this activity open after a result, so another
                    // transaction can be made with the same bank and device.
                    responseDisplayDialog.setListener(object : ResponseDisplayDialog.OnDialogOkButtonListener {
                        override fun onOkButtonClicked() {
                        }
                    })
                    responseDisplayDialog.show(supportFragmentManager, "displayMessageDialog")
                }
            } else {
                val message = getString(R.string.aeps_something_went_wrong)
                Toast.makeText(this@ActionActivity, message, Toast.LENGTH_LONG).show()
                finish()
            }
        }
        // This check does not look at requestCode, so any cancelled child activity lands here. The
        // message comes from the PROCESS_CANCEL_MESSAGE extra, or falls back to the generic error
        // if that is null or blank. Pressing OK finishes the activity.
        if (resultCode == Activity.RESULT_CANCELED) {
            var message = data?.getStringExtra(Constants.INTENTS.PROCESS_CANCEL_MESSAGE)
            if (message.isNullOrBlank()) message = getString(R.string.aeps_something_went_wrong)
            val responseDisplayDialog = ResponseDisplayDialog.newInstance(message, false)
            responseDisplayDialog.setListener(object : ResponseDisplayDialog.OnDialogOkButtonListener {
                override fun onOkButtonClicked() {
                    finish()
                }
            })
            responseDisplayDialog.show(supportFragmentManager, "resultCancelDialog")
        }
    }

    override fun onBankSelected(bank: Bank) {
        selectBank(bank)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        actionViewModel = ViewModelProvider(this)[ActionViewModel::class.java]
        setContentView(R.layout.aeps_activity_action)

        // Must run after setContentView, because initialSetup and the listeners touch the lazy
        // view fields.
        initialSetup()
        setupClickListener()
        setupViewModelListener()
        // The bank picker opens straight away, so the bank is chosen before the form is filled.
        startBankSelectionBottomSheet()
    }

    override fun onDeviceSelected(device: Device) {
        selectDevice(device)
    }

    fun selectBank(bank: Bank) {
        selectedBank = bank
        bankNameTextView.text = bank.bank_name
    }

    fun selectDevice(device: Device) {
        selectedDevice = device
        deviceNameTextView.text = device.device_name
    }

    fun setupClickListener() {
        bankSelectionLinearLayout.setOnClickListener { startBankSelectionBottomSheet() }
        deviceSelectionLinearLayout.setOnClickListener { startDeviceSelectionBottomSheet() }
        close.setOnClickListener { finish() }

        // Every input travels as an Intent extra. The bank is sent as Gson JSON and the device by
        // name only. The text fields go as raw strings, and a missing EditText becomes the string
        // "null". FINGER_SCAN_REQUEST is the code that onActivityResult matches.
        proceedButton.setOnClickListener {
            if (validate()) {
                val intent = Intent(this@ActionActivity, ScanFingerPrintActivity::class.java)
                intent.putExtra(Constants.INTENTS.SELECTED_DEVICE, selectedDevice.device_name)
                intent.putExtra(Constants.INTENTS.SELECTED_BANK, Gson().toJson(selectedBank))
                intent.putExtra(Constants.INTENTS.SELECTED_MODE, selectedMode)
                intent.putExtra(Constants.INTENTS.TRANSACTION_TYPE, transactionType)
                intent.putExtra(Constants.INTENTS.CUSTOMER_MOBILE, mobileTextField.editText?.text.toString())
                intent.putExtra(Constants.INTENTS.CUSTOMER_AADHAR, aadharTextField.editText?.text.toString())
                intent.putExtra(Constants.INTENTS.ENTERED_AMOUNT, amountTextField.editText?.text.toString())
                startActivityForResult(intent, Constants.FINGER_SCAN_REQUEST)
            }
        }
    }

    /**
     * Only asks the application object to fetch the AEPS configuration.
     */
    fun setupViewModelListener() {
        AepsApplication.instance.fetchAepsConfiguration()
    }

    fun startBankSelectionBottomSheet() {
        val bankSelectionBottomSheet = BankSelectionBottomSheet.newInstance()
        bankSelectionBottomSheet.setBankListener(this@ActionActivity)
        bankSelectionBottomSheet.show(supportFragmentManager, "select_bank")
    }

    fun startDeviceSelectionBottomSheet() {
        val deviceSelectionBottomSheet = DeviceSelectionBottomSheet.newInstance()
        deviceSelectionBottomSheet.setDeviceListener(this@ActionActivity)
        deviceSelectionBottomSheet.show(supportFragmentManager, "select_device")
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, whose message is shown as
     * a toast. The order is bank, Aadhaar length of exactly 12 characters (digits are not
     * checked), non-empty mobile, amount for types 2 and 6 only, then device. For example, an
     * 11-character Aadhaar with an empty mobile reports only the Aadhaar error.
     */
    fun validate() : Boolean {

        // valid holds the error message text. The final branch returns true early, so the toast is
        // reached only on failure.
        val valid = if (!::selectedBank.isInitialized) {
            getString(R.string.aeps_error_select_bank)
        } else if (aadharTextField.editText?.text?.length != 12) {
            getString(R.string.aeps_error_enter_aadhar)
        } else if (mobileTextField.editText?.text.isNullOrEmpty()) {
            getString(R.string.aeps_error_enter_number)
        } else if ((transactionType == 2 || transactionType == 6) && amountTextField.editText?.text.isNullOrEmpty()) {
            getString(R.string.aeps_error_enter_amount)
        } else if (!::selectedDevice.isInitialized) {
            getString(R.string.aeps_error_select_device)
        } else {
            // The RD service check runs only once every field has passed.
            checkingAppInstallation()
            return true
        }

        Toast.makeText(this, valid, Toast.LENGTH_LONG).show()
        return false
    }

    companion object {
        /**
         * The shared processAepsResponse is cleared before launch, so onActivityResult cannot show
         * a response left from an earlier transaction.
         */
        fun launchActivity(context: Context, action: String) {
            AepsApplication.instance.processAepsResponse = null

            val intent = Intent(context, ActionActivity::class.java)
            intent.putExtra(Constants.INTENTS.ACTION, action)
            context.startActivity(intent)
        }
    }
}
