/*
 * Shows the splash screen. It then either opens the login screen after a fixed delay, or checks
 * the saved user's token with the server and routes on the reply. onCreate chooses between the
 * two. The delayed path schedules MyTimerTask on timer and runs the login animations. The auto
 * path calls checkLogin and runs the auto animations, and its server reply comes back through
 * onStatus, which picks the login, profile or home screen from session flags. The timer is shared
 * by onCreate, checkLogin, the task and onDestroy, and the task must hop to the UI thread because
 * it starts an activity.
 */
package com.jalvero.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nineoldandroids.animation.ObjectAnimator;
import com.jalvero.R;
import com.jalvero.activity.CustomActivity;
import com.jalvero.activity.LoginActivity;
import com.jalvero.activity.ProfileActivity;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.Common;
import com.jalvero.config.CommonsObjects;
import com.jalvero.font.RobotoTextView;
import com.jalvero.listener.RequestListener;
import com.jalvero.requestmanager.LoginRequest;
import com.jalvero.utils.ImageUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class SplashActivity extends AppCompatActivity implements RequestListener, ActivityCompat.OnRequestPermissionsResultCallback {
    public static final String TAG = SplashActivity.class.getSimpleName();
    public Timer splashTimer = new Timer();
    /**
     * Reused by both fade methods; each call replaces it with a new animator.
     */
    public ObjectAnimator alphaAnimation;
    public TextView welcomeText;
    public RobotoTextView splash_version;
    public static final int PERMISSION_REQUEST_CODE = 1;
    public ImageView mKenBurns;
    public ImageView mLogo;
    /**
     * Cancelled by the task when it fires and by onDestroy; a cancelled Timer rejects any further
     * schedule call with IllegalStateException.
     */
    public Timer timer;
    /**
     * A TimerTask can be scheduled only once, so this single instance backs whichever path
     * schedules the delayed login.
     */
    public MyTimerTask myTimerTask;
    public SessionManager session;
    public TextView callBtnView;
    public CoordinatorLayout coordinatorLayout;
    public Snackbar snackbar;
    /**
     * Set to this in onCreate, so the Activity casts in loadLogin and onStatus hold.
     */
    public Context CONTEXT;
    public Common common;
    public static long BACK_PRESS;
    /**
     * Also set to this; handed to LoginRequest so the server reply reaches onStatus.
     */
    public RequestListener requestListener;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so these two calls come
        // before super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abc_android_loading);
        CONTEXT = this;
        requestListener = this;
        session = new SessionManager(getApplicationContext());
        common = new Common(getApplicationContext());
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator1);
        mKenBurns = (ImageView) findViewById(R.id.ken_burns_images);
        try {
            // The splash image loads only when the enable flag is the string "true" and a saved
            // name other than empty or "NO" exists. A null flag throws here, and the catch leaves
            // the layout's default image.
            if(session.getSplashImageEnable().equals("true")) {
                if (session.getSplashImage() != null && !session.getSplashImage().equals("") && !session.getSplashImage().equals("NO") && session.getSplashImage() != null) {
                    // The saved name is appended to AppConfig.IMG_URL to form the address loaded
                    // into the view.
                    String url = AppConfig.IMG_URL + session.getSplashImage();
                    ImageUtil.displayImage(mKenBurns, url, null);
                }
            }
        }
        catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        mLogo = (ImageView) findViewById(R.id.logo);
        welcomeText = (TextView) findViewById(R.id.loading);
        splash_version = (RobotoTextView) findViewById(R.id.splash_version);
        try {
            // Reads this package's versionName. If the lookup fails, the version view keeps its
            // layout text.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version =pInfo.versionName;
            splash_version.setText(AppConfig.VERSION+version);
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        // Created before the path is chosen, so every branch below and onDestroy can use timer.
        timer = new Timer();
        myTimerTask = new MyTimerTask();
        try {
            // The auto path needs a device ID other than "0", USER_LOGIN equal to "login" and
            // getTariffsMplan true. Any other state, or an exception while checking, falls to the
            // delayed login path.
            if (session.getDeviceID()!=null && !session.getDeviceID().equals("0") && session.getUSER_LOGIN() != null && session.getUSER_LOGIN().length() > 0 && (session.getUSER_LOGIN().equals("login"))&&session.getTariffsMplan()) {
                // The device ID is rewritten as the user name concatenated with the ID before the
                // token check.
                session.setDeviceID(session.getUSER_NAME() + session.getID());
                // When online, no timer is scheduled on this path, so leaving the splash depends
                // on onStatus.
                checkLogin();
                setAnimationAuto();
            } else {
                // After AppConfig.TIME_SEC milliseconds the task opens the login screen.
                timer.schedule(myTimerTask, AppConfig.TIME_SEC);
                setAnimationLogin();
            }
        }
        catch (Exception e){
        // checkLogin and the animation helpers catch their own exceptions. Reaching this catch
        // therefore means myTimerTask is still unscheduled, and it can be scheduled here.
        timer.schedule(myTimerTask, AppConfig.TIME_SEC);
        setAnimationLogin();
        FirebaseCrashlytics.getInstance().log(TAG);
        FirebaseCrashlytics.getInstance().recordException(e);
        e.printStackTrace();
    }

    }
    /**
     * Both steps start together: the logo slides in while the text fade waits out its start delay.
     */
    public final void setAnimationLogin(){
        try {
            animationLogin2();
            animationLogin3();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    public final void animationLogin2() {
            try {
                final Animation animTranslate2 = AnimationUtils.loadAnimation(this, R.anim.translate_top_to_center);
                mLogo.startAnimation(animTranslate2);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
    }
    public final void animationLogin3() {
            try {

                // Fades the loading text from invisible to opaque. The fade starts 1700 ms after
                // start() and lasts 500 ms, so the text is fully visible at 2200 ms.
                alphaAnimation = ObjectAnimator.ofFloat(welcomeText, "alpha", 0f, 1f);
                alphaAnimation.setStartDelay(1700);
                alphaAnimation.setDuration(500);
                alphaAnimation.start();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
    }
    /**
     * Runs the same logo slide and text fade as the login path, for the auto-login path.
     */
    public final void setAnimationAuto(){
        try {
            animationAuto2();
            animationAuto3();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    public final void animationAuto2(){
        try {
            final Animation animTranslate2 = AnimationUtils.loadAnimation(this, R.anim.translate_top_to_center);
            mLogo.startAnimation(animTranslate2);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    public final void animationAuto3(){
        try {
            alphaAnimation = ObjectAnimator.ofFloat(welcomeText, "alpha", 0f, 1f);
            alphaAnimation.setStartDelay(1700);
            alphaAnimation.setDuration(500);
            alphaAnimation.start();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a pending MyTimerTask, so the login screen is not launched after
        // the splash is gone, for example after onBackPressed.
        timer.cancel();
    }
    /**
     * Starts LoginActivity and finishes the splash. The transition override is applied right after
     * finish, so the custom animation replaces the default one.
     */
    public void loadLogin(){
        try {
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(intent);
            ((Activity) CONTEXT).finish();
            ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
        }
        catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the splash without opening another screen; onDestroy then cancels any pending
        // timer.
        finish();
    }
    /**
     * Runs on the Timer's background thread, so it hands off to the UI thread before starting an
     * activity.
     */
    public class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cancelling ends the Timer thread now that its only task has fired.
                    timer.cancel();
                    loadLogin();
                }
            });
        }
    }
    /**
     * Sends a token check for the saved user name; the result arrives in onStatus. With no network
     * a warning is shown and the login screen follows after the usual delay.
     */
    public final void checkLogin() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                // Params stay empty; the user name is passed as its own argument.
                HashMap<String, String> params = new HashMap<String, String>();
                LoginRequest.getInstance(getApplicationContext()).serverRequest(requestListener, session.getUSER_NAME(),"1", true, AppConfig.VERIFYTOKE_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
                timer.schedule(myTimerTask, AppConfig.TIME_SEC);
            }
        }
        catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    @Override
    public void onStatus(String successCode, String message) {
        try {
            // Each session flag is compared with the string "true". A flag with any other value
            // sends the user straight to CustomActivity at that level.
            if (successCode.equals("SUCCESS")) {
                if (session.getPrefSettingsCheckgst().equals("true")) {
                    if (session.getPrefSettingsForcegst().equals("true")) {
                        if (session.getPrefAadhaarandPanValidation().equals("true")) {
                            // With Aadhaar and PAN validation on, either value being empty opens
                            // ProfileActivity with PANCARD_NO set to true. For example, a saved
                            // Aadhaar number with an empty PAN goes to the profile.
                            if (session.getPrefAadhaarNumber().equals("") || session.getPrefAadhaarNumber().length() < 1 || session.getPrefPanCard().length() < 1 || session.getPrefPanCard().equals("")) {
                                Intent intent = new Intent(CONTEXT, ProfileActivity.class);
                                intent.putExtra(AppConfig.PANCARD_NO, true);
                                ((Activity) CONTEXT).startActivity(intent);
                                finish();
                                ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                            } else {
                                Intent in = new Intent(SplashActivity.this, CustomActivity.class);
                                startActivity(in);
                                finish();
                            }
                        } else {
                            // With that validation off, the profile opens only when Aadhaar and
                            // PAN are both empty. The same case of Aadhaar set and PAN empty goes
                            // to CustomActivity here.
                            if (session.getPrefAadhaarNumber().equals("") && session.getPrefAadhaarNumber().length() < 1 && session.getPrefPanCard().length() < 1 && session.getPrefPanCard().equals("")) {
                                Intent intent = new Intent(CONTEXT, ProfileActivity.class);
                                intent.putExtra(AppConfig.PANCARD_NO, true);
                                ((Activity) CONTEXT).startActivity(intent);
                                finish();
                                ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                            } else {
                                Intent in = new Intent(SplashActivity.this, CustomActivity.class);
                                startActivity(in);
                                finish();
                            }
                        }
                    } else {
                        Intent in = new Intent(SplashActivity.this, CustomActivity.class);
                        startActivity(in);
                        finish();
                    }
                } else {
                    Intent in = new Intent(SplashActivity.this, CustomActivity.class);
                    startActivity(in);
                    finish();
                }
            } else if (successCode.equals("LOGINOTP")) {
                // Opens LoginActivity with the same transition pair that loadLogin uses.
                Intent in = new Intent(SplashActivity.this, LoginActivity.class);
                startActivity(in);
                finish();
                overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (successCode.equals("FAILED")) {
                loadLogin();
            } else if (successCode.equals("ERROR")) {
                loadLogin();
            }
        }
        catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            // Any exception while reading session flags or starting screens, such as a null flag
            // throwing on equals, falls back to the login screen.
            loadLogin();
        }
    }
}
