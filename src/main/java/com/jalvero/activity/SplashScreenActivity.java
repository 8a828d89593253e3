/*
 * Checks for an active network at start and, once one is found, opens PinActivity and finishes
 * itself. onCreate sets up the window, logging and the image loader, then animation3 runs
 * MyTimerTask at once on startupTimer. That task cancels its own timer and, on the UI thread,
 * either calls openFragment or shows the no-network layout and starts rnet, which calls
 * openFragment every two seconds on pollTimer. openFragment cancels pollTimer before handing off.
 * The refresh icon repeats the check by hand through tnet, and the settings text offers the system
 * settings.
 */
package com.jalvero.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import com.android.volley.VolleyLog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.L;
import com.jalvero.R;
import com.jalvero.config.AppConfig;
import com.jalvero.secure.PinActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Entry screen that waits for a network connection, then hands off to the PIN lock (PinActivity, which goes on to SplashActivity) and finishes.
 */
public class SplashScreenActivity extends android.app.Activity {
    public static final String TAG = "SplashScreenActivity";
    public static long splashDelay;
    public Context CONTEXT;
    /**
     * One-shot timer; its only task cancels it on its first run.
     */
    public Timer startupTimer;
    public MyTimerTask timerTask;
    /**
     * A cancelled Timer cannot take new tasks, so once openFragment or onBackPressed has cancelled
     * it, a later rnet would throw inside its own try.
     */
    public Timer pollTimer = new Timer();
    public RelativeLayout noNetLayout;
    public TextView setting;
    public ImageView refreshButton;
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Copies the logkey string resource into the shared AppConfig.ROLL_BAR before anything
        // else reads it.
        AppConfig.ROLL_BAR = this.getApplicationContext().getResources().getString(R.string.logkey);
        ImageLoader instanceImageLoader = ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton, so it is set up only on the first launch.
        if (!instanceImageLoader.isInited()) {
            instanceImageLoader.init(ImageLoaderConfiguration.createDefault(this));
        }
        VolleyLog.DEBUG = AppConfig.LOG;
        L.writeLogs(AppConfig.LOG);
        setContentView(R.layout.activity_splash);
        this.CONTEXT = this;
        noNetLayout = (RelativeLayout)findViewById(R.id.no_net_connection_view);
        // noNetLayout is assigned first because the task reads it; the task's UI work is queued,
        // so it runs after onCreate finishes attaching the listeners.
        animation3();
        setting = (TextView)findViewById(R.id.setting_internet);
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingsAlert();
            }
        });
        refreshButton = (ImageView)findViewById(R.id.refersh);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tnet();
            }
        });
    }

    /**
     * Delay 0 runs the task at once on the timer's background thread.
     */
    public final void animation3() {
        try {
            this.startupTimer = new Timer();
            this.timerTask = new MyTimerTask();
            this.startupTimer.schedule(this.timerTask, 0);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    /**
     * finish() follows startActivity, so Back from the PIN screen does not return here.
     */
    public final void loadSplashFragment() {
        try {
            // The PIN lock comes first; it sends everyone who needs no PIN on to the splash.
            Intent intent = new Intent(CONTEXT, PinActivity.class);
            startActivity(intent);
            ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
            finish();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns true only when an active network exists and reports itself connected. It returns
     * false when there is no active network or when an exception is thrown.
     */
    public final boolean isInternetConnectionActive(SplashScreenActivity splashScreenController) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected() ? true : false;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Called by the first check, by each poll and by the manual refresh. Without a network it only
     * keeps the no-network layout visible.
     */
    public final void openFragment() {
        try {
            if (isInternetConnectionActive(this)) {
                // stop polling for the connection
                this.pollTimer.cancel();
                loadSplashFragment();
            } else {
                noNetLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    /**
     * The Handler is created on the calling thread, the UI thread when called from MyTimerTask, so
     * every poll runs openFragment on the UI thread rather than the timer thread.
     */
    public void rnet() {
        try {
            final Handler handler = new Handler();
            TimerTask timertask = new TimerTask() {
                public void run() {
                    handler.post(new Runnable() {
                        public void run() {
                            try {
                                openFragment();
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().log(TAG);
                                FirebaseCrashlytics.getInstance().recordException(e);
                                e.printStackTrace();
                            }
                        }
                    });
                }
            };
            // retry every two seconds until a connection is available
            this.pollTimer.schedule(timertask, 0, 2000L);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    /**
     * Runs on startupTimer's thread. Cancelling from inside the task lets this run finish and
     * stops the timer, and the view work is sent to the UI thread.
     */
    public class MyTimerTask extends TimerTask {
        public void run() {
            try {
                SplashScreenActivity.this.startupTimer.cancel();
                SplashScreenActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        if (isInternetConnectionActive(SplashScreenActivity.this)) {
                            openFragment();
                        } else {
                            noNetLayout.setVisibility(View.VISIBLE);
                            rnet();
                        }
                    }
                });
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }
    /**
     * Has only a positive button, which opens the general system settings screen.
     */
    public final void showSettingsAlert() {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(SplashScreenActivity.this.getApplicationContext().getResources().getString(R.string.setting));
            alertDialog.setMessage(SplashScreenActivity.this.getApplicationContext().getResources().getString(R.string.setting_enable));
            alertDialog.setPositiveButton(SplashScreenActivity.this.getApplicationContext().getResources().getString(R.string.settings), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent("android.settings.SETTINGS");
                    startActivity(intent);
                }
            });
            alertDialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    /**
     * Manual retry from the refresh icon: with a connection it hands off at once, and without one
     * it only shows a centred toast.
     */
    public void tnet() {
        try {
            if (isInternetConnectionActive(this)) {
                openFragment();
            } else {
                Toast toast = Toast.makeText(CONTEXT, SplashScreenActivity.this.getApplicationContext().getResources().getString(R.string.no_network), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        // Back closes the splash; the network poll stops too, or it would open the next screen after the user left.
        pollTimer.cancel();
        finish();
    }

    public void onClick(View v) {

    }
}
