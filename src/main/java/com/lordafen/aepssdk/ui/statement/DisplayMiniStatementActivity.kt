/*
 * Shows a mini statement passed in as a JSON string extra. onCreate inflates the layout and turns
 * the extra into a ProcessAepsResponse. It then wires the print, PDF and share buttons, fills the
 * statement list and closing balance, and sets up the close button. The print and PDF buttons open
 * URLs from the response in a browser. The share button captures printLayout as a bitmap, adds it
 * to the media store and sends it through a chooser limited to one package.
 */
package com.lordafen.aepssdk.ui.statement

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.data.ProcessAepsResponse
import com.lordafen.aepssdk.util.AppUtil
import com.lordafen.aepssdk.util.Constants
import com.google.gson.Gson
import java.io.ByteArrayOutputStream

class DisplayMiniStatementActivity : AppCompatActivity() {

    /**
     * Assigned in initialSetup. Everything that reads it, including the button handlers, runs or
     * is wired after that call.
     */
    private lateinit var processAepsResponse: ProcessAepsResponse

    /**
     * Each lazy lookup runs on first access. All accesses come after setContentView in onCreate,
     * so the ids resolve against the inflated layout.
     */
    private val close by lazy { findViewById<ImageView>(R.id.close) }
    private val titleTextView by lazy { findViewById<TextView>(R.id.titleTextView) }
    private val printLayout by lazy { findViewById<ConstraintLayout>(R.id.printLayout) }
    private val header by lazy { findViewById<LinearLayout>(R.id.header) }
    private val statementRecyclerView by lazy { findViewById<RecyclerView>(R.id.statementRecyclerView) }
    private val balLayout by lazy { findViewById<LinearLayout>(R.id.balLayout) }
    private val closingAmountTextView by lazy { findViewById<TextView>(R.id.closingAmountTextView) }
    private val printButton by lazy { findViewById<Button>(R.id.printButton) }
    private val buttonPrint by lazy { findViewById<Button>(R.id.buttonPrint) }
    private val buttonPdf by lazy { findViewById<Button>(R.id.buttonPdf) }

    /**
     * Assigned in setupRecyclerView with the list parsed from the intent.
     */
    lateinit var statementAdapter: StatementAdapter

    /**
     * Turns on the drawing cache, copies the cache into a new bitmap and turns the cache off
     * again. The copy keeps the result usable after the cache is dropped.
     */
    private fun getScreenShot(screenView: View): Bitmap? {
        screenView.isDrawingCacheEnabled = true
        val bitmap = Bitmap.createBitmap(screenView.drawingCache)
        screenView.isDrawingCacheEnabled = false
        return bitmap
    }

    private fun initialSetup() {
        // Reads the extra that launchActivity stores under the same key.
        val data = intent.getStringExtra(Constants.INTENTS.MINI_STATEMENT_DATA)
        processAepsResponse = Gson().fromJson(data, ProcessAepsResponse::class.java)
        Log.d("Sample", "Mini statement data loaded")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aeps_activity_mini_statement)
        // Must come before the setup calls, since they read processAepsResponse.
        initialSetup()
        setupViews()
        setupRecyclerView()
        setupClickListeners()
    }

    private fun setupClickListeners() {
        close.setOnClickListener { finish() }
    }

    @SuppressLint("SetTextI18n")
    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        val msData = processAepsResponse.data
        // Puts the rupee sign in front of the balance string, so a balance of 1500.00 shows as
        // ₹1500.00.
        closingAmountTextView.text =  "\u20B9" + msData.bankAccountBalance
        statementAdapter = StatementAdapter(this, msData.miniStatement)
        statementRecyclerView.apply {
            this.layoutManager = layoutManager
            this.adapter = statementAdapter
        }
    }

    private fun setupViews() {

        printButton.setOnClickListener {
            // Captures only printLayout, not the whole screen.
            val bitmap = getScreenShot(printLayout)
            shareToWhatsapp(bitmap!!)
        }

        buttonPrint.setOnClickListener {
            // printurl and pdfurl come from the parsed response and are passed to
            // AppUtil.openInBrowser without any changes.
            AppUtil.openInBrowser(this, processAepsResponse.printurl)
        }

        buttonPdf.setOnClickListener {
            AppUtil.openInBrowser(this, processAepsResponse.pdfurl)
        }
    }

    private fun shareToWhatsapp(bitmap: Bitmap) {
        try {
            val bytes = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
            val path =
                MediaStore.Images.Media.insertImage(this.contentResolver, bitmap, "AccountStatement", null)
            val uri = Uri.parse(path)
            val share = Intent()
            // Setting the package limits the send to one app, so the chooser offers only that
            // target.
            share.setPackage("com.whatsapp")
            share.action = Intent.ACTION_SEND
            share.putExtra(Intent.EXTRA_TEXT, "Account Statement")
            share.putExtra(Intent.EXTRA_STREAM, uri)
            share.type = "image/*"
            // Lets the receiving app read the image URI.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(Intent.createChooser(share, "Share with"))
        } catch (e: Exception) {
            Log.e("Error on sharing", "$e ")
            Toast.makeText(this, "App not Installed", Toast.LENGTH_SHORT).show()
        }
    }

    companion object {

        /**
         * data must be JSON matching ProcessAepsResponse, because initialSetup parses it with
         * Gson.
         */
        fun launchActivity(context: Context, data: String) {
            val intent = Intent(context, DisplayMiniStatementActivity::class.java)
            intent.putExtra(Constants.INTENTS.MINI_STATEMENT_DATA, data)
            context.startActivity(intent)
        }
    }
}
