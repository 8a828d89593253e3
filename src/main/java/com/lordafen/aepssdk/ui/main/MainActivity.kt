/*
 * Shows a three-column grid of menu entries built from the app-wide AEPS configuration, and opens
 * ActionActivity with the tapped entry's label. It also observes two streams from
 * MainActivityViewModel. The bank list is stored on AepsApplication and can trigger an immediate
 * ActionActivity launch when the configuration enables direct launch. A loading state shows or
 * dismisses a blocking LoadingDialog. onCreate must get the view model and set the content view
 * before the setup calls, because the listeners read the view model and the lazy views look
 * themselves up in the layout.
 */
package com.lordafen.aepssdk.ui.main

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.Guideline
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.app.AepsApplication
import com.lordafen.aepssdk.data.MenuAction
import com.lordafen.aepssdk.data.convertToMainMenu
import com.lordafen.aepssdk.ui.action.ActionActivity
import com.lordafen.aepssdk.ui.action.ItemOffsetDecoration
import com.lordafen.aepssdk.ui.common.LoadingDialog
import com.lordafen.aepssdk.ui.scan.TranNetworkLoadingState

class MainActivity : AppCompatActivity(), MenuAdapter.OnMenuItemClickListener {

    /**
     * Assigned only when a LOADING state arrives, so code that dismisses it has to check
     * isInitialized first.
     */
    lateinit var loadingDialog: LoadingDialog

    lateinit var mainActivityViewModel: MainActivityViewModel
    /**
     * These lazy lookups run on first access and need the layout set by setContentView; reaching
     * them earlier would fail.
     */
    val close: ImageView by lazy {
        findViewById(R.id.close)
    }
    val imageLogo: ImageView by lazy {
        findViewById(R.id.imageLogo)
    }
    val guideline: Guideline by lazy {
        findViewById(R.id.guideline)
    }

    val menuRecyclerView: RecyclerView by lazy {
        findViewById(R.id.menuRecyclerView)
    }

    lateinit var menuAdapter: MenuAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mainActivityViewModel = ViewModelProvider(this).get(MainActivityViewModel::class.java)

        setContentView(R.layout.aeps_activity_main)

        setupViews()

        setupClickListeners()

        setupListeners()
    }

    /**
     * The name is the label shown on the grid cell, and ActionActivity receives that same label.
     */
    override fun onMenuClick(name: String) {
        ActionActivity.launchActivity(this, name)
    }

    fun onProcessLoadingResponse(response: TranNetworkLoadingState) {
        when (response) {
            TranNetworkLoadingState.LOADING -> {
                val message = getString(R.string.aeps_bank_req_message)
                // Each LOADING state creates a new dialog, and this field then points to the
                // newest one.
                loadingDialog = LoadingDialog.newInstance(message)
                loadingDialog.show(supportFragmentManager, "loadingDialog")
            }
            TranNetworkLoadingState.DISMISS -> {
                // A DISMISS that arrives before any LOADING finds no dialog, so it is skipped
                // instead of throwing.
                if (::loadingDialog.isInitialized) {
                    loadingDialog.dismiss()
                }
            }
            else -> {
                // do nothing
            }
        }
    }

    fun setupClickListeners() {
        close.setOnClickListener {
            finish()
        }
    }

    fun setupListeners() {
        mainActivityViewModel.banksLiveData().observe(this) { banks ->
            if (banks != null) {
                // A null bank list is ignored; a non-null one replaces the list held app-wide on
                // the application singleton.
                AepsApplication.instance.banks = arrayListOf()
                AepsApplication.instance.banks = banks

                val aepsConfiguration = AepsApplication.instance.fetchAepsConfiguration()
                val directLaunch = aepsConfiguration.directLaunch

                // Open the configured action straight away when direct launch is enabled
                if (directLaunch != null && directLaunch.isDirectLaunch) {
                    // Each action launches ActionActivity with the same string resource a grid tap
                    // on that menu would pass, so both paths give it the same name.
                    when(directLaunch.action) {
                        MenuAction.CASH_WITHDRAWAL -> {
                            ActionActivity.launchActivity(this,getString(R.string.aeps_menu_withdrawal))
                        }
                        MenuAction.AADHAR_PAY -> {
                            ActionActivity.launchActivity(this,getString(R.string.aeps_menu_aadhar_pay))
                        }
                        MenuAction.BALANCE_ENQUIRY -> {
                            ActionActivity.launchActivity(this,getString(R.string.aeps_menu_enquiry))
                        }
                        MenuAction.MINI_STATEMENT -> {
                            ActionActivity.launchActivity(this,getString(R.string.aeps_menu_mini_statement))
                        }
                    }
                }

            }
        }

        // States are passed through unchanged; onProcessLoadingResponse acts only on LOADING and
        // DISMISS.
        mainActivityViewModel.tranNetworkLoadingStateLiveData().observe(this) { state ->
            onProcessLoadingResponse(state)
        }
    }

    fun setupRecyclerView() {
        val aepsConfiguration = AepsApplication.instance.fetchAepsConfiguration()
        val menus = convertToMainMenu(this, aepsConfiguration.menus)

        // A span count of 3 fills rows left to right; for example, 4 menus give one full row and a
        // second row with one cell.
        val layoutManager = GridLayoutManager(this, 3)
        menuAdapter = MenuAdapter(this, menus, this)

        menuRecyclerView.layoutManager = layoutManager
        menuRecyclerView.adapter = menuAdapter
        // Each call adds another decoration, and this runs once per onCreate through setupViews.
        menuRecyclerView.addItemDecoration(
            ItemOffsetDecoration(
                applicationContext,
                R.dimen.aeps_item_offset
            )
        )
    }

    fun setupViews() {
        setupRecyclerView()
    }
}
