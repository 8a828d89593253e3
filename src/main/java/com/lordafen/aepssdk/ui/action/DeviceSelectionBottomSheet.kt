/*
 * Shows a bottom sheet that opens at full screen height and lists devices read from a bundled JSON
 * asset, then reports the tapped device to a listener. Views are bound in onCreateView, and
 * onViewCreated then builds the list and sets up the sheet's behavior. setupRecyclerView parses
 * the asset with Gson and passes the list to DeviceAdapter, with this sheet as the click callback.
 * DeviceAdapter calls onDeviceSelected, which closes the sheet and forwards the device. A listener
 * has to be in place before any tap, or the lateinit access throws.
 */
package com.lordafen.aepssdk.ui.action

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.data.Device
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.io.InputStream

class DeviceSelectionBottomSheet : BottomSheetDialogFragment(), DeviceAdapter.OnDeviceItemClickListener {

    lateinit var root: View
    lateinit var bankSelectionBottomSheet: LinearLayout
    lateinit var close: ImageView
    lateinit var bankRecyclerView: RecyclerView

    lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>
    lateinit var deviceAdapter: DeviceAdapter

    /**
     * Set through setDeviceListener, or on attach when the host screen is the listener, so that a
     * sheet the system recreates has it too.
     */
    lateinit var onDeviceSelectionLister: OnDeviceSelectionListener

    /**
     * Read again on every access. It is the height of the whole display in pixels from the system
     * resources, not the height of this window.
     */
    val screenHeight: Int
        get() {
            return Resources.getSystem().displayMetrics.heightPixels
        }


    companion object {
        fun newInstance() = DeviceSelectionBottomSheet()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnDeviceSelectionListener) onDeviceSelectionLister = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        root = layoutInflater.inflate(R.layout.aeps_fragment_device_selection_bottom_sheet, container, false)
        bankSelectionBottomSheet = root.findViewById(R.id.bankSelectionBottomSheet)
        close = root.findViewById(R.id.close)
        bankRecyclerView = root.findViewById(R.id.bankRecyclerView)

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerView()

        close.setOnClickListener {
            dismiss()
        }

        // Initialize the BottomSheetBehavior
        bottomSheetBehavior = BottomSheetBehavior.from(bankSelectionBottomSheet)
        // Setting the peek height to the full screen height, together with the expanded state
        // below, makes the sheet open at its tallest rather than at a partial peek.
        bottomSheetBehavior.peekHeight = screenHeight
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }


    /**
     * Reads the whole asset into one buffer whose size comes from available(), then decodes it as
     * UTF-8 and lets Gson build a List<Device> through the TypeToken.
     */
    fun fetchBanksFromAsset(): List<Device> {
        return try {
            // Read JSON file from assets
            val inputStream: InputStream = requireActivity().assets.open("device.json")
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            val json = String(buffer, Charsets.UTF_8)

            // Parse JSON to list of Device objects
            val gson = Gson()
            val type = object : TypeToken<List<Device>>() {}.type
            gson.fromJson(json, type)
        } catch (ex: IOException) {
            ex.printStackTrace()
            ArrayList() // Return empty list in case of error
        }
    }

    /**
     * Dismisses the sheet first and then notifies the listener. If neither setDeviceListener nor
     * onAttach has set a listener, the lateinit access throws.
     */
    override fun onDeviceSelected(device: Device) {
        dismiss()
        onDeviceSelectionLister.onDeviceSelected(device)
    }


    fun setDeviceListener(onDeviceSelectionLister: OnDeviceSelectionListener) {
        this.onDeviceSelectionLister = onDeviceSelectionLister
    }

    fun setupRecyclerView() {
        val orientation = LinearLayoutManager(context)
        // The cast throws if the fragment has no context, so this must run only after the fragment
        // is attached, as it does from onViewCreated.
        val context = this.context as Context
        val banks = fetchBanksFromAsset()

        deviceAdapter = DeviceAdapter(context, banks, this)
        bankRecyclerView.layoutManager = orientation
        bankRecyclerView.adapter = deviceAdapter
    }

    interface OnDeviceSelectionListener {
        fun onDeviceSelected(device: Device)
    }
}
