/*
 * Shows the user's payment QR code and lets them save it as an image. onCreate fills in the name,
 * support number and domain, styles the main and dmr toggle buttons, and asks the server for the
 * main QR through MyQRCodeRequest. The dmr toggle is offered only when the separate dmr balance
 * setting is on. Each toggle tap records the choice in type and requests that QR again, showing a
 * blocking progress dialog until onStatus, this activity's RequestListener callback, hides it.
 * onStatus then either loads the returned image URL into the QR view or shows an error dialog, and
 * the download button renders the file layout into a bitmap and hands it to SaveAndShare.
 */
package com.jalvero.usingupi.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.CommonsObjects;
import com.jalvero.listener.RequestListener;
import com.jalvero.requestmanager.MyQRCodeRequest;
import com.jalvero.utils.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import savebitmapandsharelib.SaveAndShare;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;

public class AcceptPaymentActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {

    static {
        // Lets AppCompat load vector drawables from resources on older platforms. It sits in a
        // static block so it takes effect before any instance inflates its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    public static final String TAG = AcceptPaymentActivity.class.getSimpleName();

    public static long BACK_PRESS;
    public Context CONTEXT;
    public RequestListener requestListener;
    public ProgressDialog pDialog;
    public SessionManager session;

    public ImageView QR_CODE, log;
    public LinearLayout idForSaveView;
    public RelativeLayout file;
    public Toolbar toolbar;
    public Bitmap bitmap;
    public String fileUri;
    public TextView outlet, call, web;
    public Button main, dmr;
    public LinearLayout dmr_view;

    public static final int PERMISSION_WRITE = 0;
    /**
     * Request code passed by checkPhonePermission and matched in onRequestPermissionsResult.
     */
    public static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Holds the image URL from the latest non-empty QR reply, and stays empty until one arrives.
     */
    public String URL_PATH = "";
    /**
     * The selected QR kind, "main" or "dmr", which is sent as the TYPE parameter and updated by
     * the toggle buttons.
     */
    public String type = "main";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_acceptpayment);

        CONTEXT = this;
        requestListener = this;
        session = new SessionManager(getApplicationContext());

        pDialog = new ProgressDialog(this);

        // Not cancelable: once a request is sent, only hideDialog, called at the start of
        // onStatus, closes it.
        pDialog.setCancelable(false);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(CONTEXT.getResources().getString(R.string.title_nav_accept_payment));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        file =  findViewById(R.id.file);
        file.setDrawingCacheEnabled(true); // for getDrawingCache

        idForSaveView = findViewById(R.id.idForSaveView);
        QR_CODE = findViewById(R.id.QR_CODE);
        outlet = findViewById(R.id.outlet);
        outlet.setText(session.getUSER_FIRST() + " " + session.getUSER_LAST());
        call = findViewById(R.id.call);
        call.setText("Customer Care Number " + session.getPrefSettingsSupportcontact());
        web = findViewById(R.id.web);
        web.setText(AppConfig.DOMAIN_AEPS);
        dmr_view = findViewById(R.id.dmr_view);
        main = findViewById(R.id.main);
        dmr = findViewById(R.id.dmr);

        // The initial styling matches type "main". The selected button gets black text on the
        // edittext_icon background, the other gets white text on the selector background, and
        // onClick swaps these.
        main.setTextColor(Color.BLACK);
        main.setBackground(ContextCompat.getDrawable(CONTEXT, R.drawable.abc_android_edittext_icon));

        dmr.setTextColor(Color.WHITE);
        dmr.setBackground(ContextCompat.getDrawable(CONTEXT, R.drawable.abc_android_selector_iconcolor));

        // Compared as a string, so only the exact value "true" shows the dmr toggle.
        if (session.getPrefEnableSeparatedmrbalance().equals("true")) {
            dmr_view.setVisibility(View.VISIBLE);
        } else {
            dmr_view.setVisibility(View.GONE);
        }

        findViewById(R.id.main).setOnClickListener(this);
        findViewById(R.id.dmr).setOnClickListener(this);
        // Fetches the main QR at once, since type starts as "main".
        QR_CODE(type);
        findViewById(R.id.download).setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.main: {
                    try {
                        // Each toggle case sets type, requests the QR for that kind, then swaps
                        // the two buttons' colours. Tapping the already selected button fetches
                        // its QR again.
                        type = "main";
                        QR_CODE("main");
                        main.setTextColor(Color.BLACK);
                        findViewById(R.id.main).setBackground(ContextCompat.getDrawable(CONTEXT, R.drawable.abc_android_edittext_icon));
                        dmr.setTextColor(Color.WHITE);
                        findViewById(R.id.dmr).setBackground(ContextCompat.getDrawable(CONTEXT, R.drawable.abc_android_selector_iconcolor));
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);

                    }
                    break;
                }
                case R.id.dmr: {
                    try {
                        type = "dmr";
                        QR_CODE("dmr");
                        main.setTextColor(Color.WHITE);
                        findViewById(R.id.main).setBackground(ContextCompat.getDrawable(CONTEXT, R.drawable.abc_android_selector_iconcolor));
                        dmr.setTextColor(Color.BLACK);
                        findViewById(R.id.dmr).setBackground(ContextCompat.getDrawable(CONTEXT, R.drawable.abc_android_edittext_icon));
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);

                    }
                    break;
                }
                case R.id.download: {
                    // Builds the layout's drawing cache, enabled in onCreate, before the bitmap is
                    // taken. The millisecond timestamp prefix keeps saves made at different
                    // moments from sharing a file name.
                    file.buildDrawingCache();
                    SaveAndShare.save
                            (this, getBitmapFromView(file), System.currentTimeMillis() + "_" + CONTEXT.getResources().getString(R.string.app_name), "QR Code", "Please use any UPI app to pay me.");

                    break;
                }
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }


    public final void QR_CODE(String param) {
        try {
            // Without a network the request is skipped and only a warning is shown, so the
            // progress dialog is never opened.
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                pDialog.setMessage(CONTEXT.getString(R.string.please_wait));
                showDialog();
                Map<String, String> map = new HashMap<>();
                // Sends the session's API token, the QR kind passed in, and a request for JSON
                // format. Because requestListener is this activity, the reply arrives later
                // through onStatus.
                map.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                map.put(AppConfig.TYPE, param);
                map.put(AppConfig.FORMAT, AppConfig.JSON);
                MyQRCodeRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.GENERATE_MYQR_ICICI_URL, map);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();

            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }


    @Override
    public void onStatus(String statuscode, String message) {
        try {
            // Hidden first for every code, so the spinner closes on errors as well as on success.
            hideDialog();
            // Only the code QR updates the image, and an empty message leaves the previous QR and
            // URL_PATH in place.
            if (statuscode.equals("QR")) {
                if (message.length() > 0) {
                    URL_PATH = message;
                    ImageUtil.displayImageKYC(QR_CODE, message, null);
                }
            } else if (statuscode.equals("FAILED")) {
                // FAILED and every other code show the same error dialog, titled with the code and
                // showing the message.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(statuscode)
                        .setContentText(message)
                        .show();

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(statuscode)
                        .setContentText(message)
                        .show();

            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * The guard keeps repeated taps from showing the dialog twice while a request is pending;
     * hideDialog likewise dismisses only an open dialog.
     */
    public final void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    public final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    public void OnClickShare() {

        // Taken from the layout field before the local File below, also named file, hides that
        // field for the rest of the try block.
        Bitmap bitmap = getBitmapFromView(file);
        try {
            // Uses a fixed name in the external cache directory, so each share overwrites the
            // previous image.
            File file = new File(getExternalCacheDir(), CONTEXT.getResources().getString(R.string.app_name) + getPackageName() + ".png");
            FileOutputStream fOut = new FileOutputStream(file);
            // PNG is lossless, so Bitmap.compress ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
            // Made readable by everyone, not only the owner, so the app chosen in the share sheet
            // can open it through the file URI.
            file.setReadable(true, false);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            intent.putExtra(Intent.EXTRA_TEXT, CONTEXT.getResources().getString(R.string.accept_share));
            intent.setType("image/png");
            startActivity(Intent.createChooser(intent, "Share QR Code"));
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }


    /**
     * Draws a view at its laid-out size into a new ARGB_8888 bitmap. It returns null if drawing
     * fails, for example when the view has zero width or height, since createBitmap rejects that
     * size.
     */
    public final Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = null;
        try {
            //Define a bitmap with the same size as the view
            returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            //Bind a canvas to it
            Canvas canvas = new Canvas(returnedBitmap);
            //Get the view's background
            Drawable bgDrawable = view.getBackground();
            if (bgDrawable != null) {
                //has background drawable, then draw it on the canvas
                bgDrawable.draw(canvas);
            } else {
                //does not have background drawable, then draw white background on the canvas
                canvas.drawColor(Color.WHITE);
            }
            // draw the view on the canvas
            view.draw(canvas);
            //return the bitmap
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
        return returnedBitmap;
    }


    /**
     * Returns true only when READ_EXTERNAL_STORAGE is already granted. Otherwise it starts the
     * permission request and returns false, and the user's answer arrives in
     * onRequestPermissionsResult. It also returns false if the check throws.
     */
    public final boolean checkPhonePermission() {
        try {
            int read_storage_phone = ContextCompat.checkSelfPermission(CONTEXT, READ_EXTERNAL_STORAGE);

            if (read_storage_phone != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
                return false;
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            case PERMISSION_REQUEST_CODE:
                try {
                    // The storage-read entry starts as granted and is then overwritten by each
                    // returned result. If the request is cancelled, the arrays are empty and that
                    // default stays.
                    Map<String, Integer> perms = new HashMap<String, Integer>();
                    perms.put(READ_EXTERNAL_STORAGE, PERMISSION_GRANTED);
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
                break;
        }
    }

}
