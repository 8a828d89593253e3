/*
 * Starts the SDK and decides whether its main screen may open. The companion start method stores
 * the given configuration on the application instance, initializes the security provider and
 * shared preferences, saves the configuration there as JSON, and then launches this activity.
 * start has to run first, because onCreate reads the configuration back through
 * fetchAepsConfiguration. onCreate passes the configuration's SSL pinning settings to the pinning
 * provider. If pinning succeeds it opens MainActivity and closes itself; if it fails it shows an
 * error dialog, and pressing OK closes the activity.
 */
package com.lordafen.aepssdk.ui.splash

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.app.AepsApplication
import com.lordafen.aepssdk.ui.action.ResponseDisplayDialog
import com.lordafen.aepssdk.ui.main.MainActivity
import com.lordafen.aepssdk.util.SharedPref
import com.lordafen.aepssdk.util.config.AepsConfiguration
import com.lordafen.aepssdk.util.config.SslPinningConfiguration
import com.lordafen.aepssdk.util.security.SecurityProvider
import com.lordafen.aepssdk.util.security.SslPinningProvider
import com.google.gson.Gson

class SplashActivity : AppCompatActivity() {

    companion object {
        /**
         * [start] method needs to be called to start the SDK
         * */
        fun start(context: Context, aepsConfiguration: AepsConfiguration) {
            AepsApplication.instance.aepsConfiguration = aepsConfiguration
            SecurityProvider.init(context)
            // SharedPref is initialized here because the next line calls getInstance on it.
            SharedPref.init(context)
            SharedPref.getInstance().put(SharedPref.Key.AEPS_CONFIG, Gson().toJson(aepsConfiguration))
            context.startActivity(Intent(context, SplashActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aeps_activity_splash)
        // pinSsl returns a Boolean, and that result picks the branch: true leads to the main
        // screen, false leads to the error dialog.
        if (SslPinningProvider.instance.pinSsl(AepsApplication.instance.fetchAepsConfiguration().sslPinningConfiguration as SslPinningConfiguration)) {
            startActivity(Intent(this, MainActivity::class.java))
            // Finishing removes the splash from the back stack, so pressing Back on the main
            // screen does not return here.
            finish()
        } else {
            val responseDialog = ResponseDisplayDialog.newInstance(getString(R.string.aeps_something_went_wrong))
            responseDialog.setListener(object : ResponseDisplayDialog.OnDialogOkButtonListener {
                override fun onOkButtonClicked() {
                    // The dialog's OK button ends this activity, so a failed pinning check never
                    // reaches MainActivity.
                    finish()
                }
            })
            responseDialog.show(supportFragmentManager, "sslPinningDialog")
        }
    }

}
