/*
 * Runs a two-step Aadhaar KYC for the remitter whose mobile number is stored in the session.
 * First, Continue checks the mobile and Aadhaar fields and sends an OTP request. When onStatus
 * gets "SEND" or "KYC" back, it reveals the OTP field, the image picker and the Submit button. A
 * photo from the camera or gallery comes back through onActivityResult, is scaled to 700x500 and
 * held in bitmap_aadhaar_front; Submit encodes it to Base64 JPEG and posts it with the OTP. The
 * activity is its own RequestListener, so both network calls report back to onStatus, and fileUri
 * is shared between building the capture intent and reading the result.
 */
package com.jalvero.ipaydmr.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.CommonsObjects;
import com.jalvero.fancydialog.Animation;
import com.jalvero.fancydialog.FancyAlertDialogListener;
import com.jalvero.fancydialog.FancyAlertDialogs;
import com.jalvero.fancydialog.Icon;
import com.jalvero.ipaydmr.ipayrequestmanager.IPayRemitterKYCRequest;
import com.jalvero.ipaydmr.ipayrequestmanager.IPayRemitterKycOTPRequest;
import com.jalvero.listener.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Acts as click handler for every button and as RequestListener for both request singletons, so
 * all user actions and server replies come back to this one instance.
 */
public class IPayKycActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    public static final String TAG = IPayKycActivity.class.getSimpleName();
    /**
     * Holds this activity; onStatus casts it back to Activity to finish the screen after a
     * successful KYC.
     */
    public Context CONTEXT;
    public Toolbar toolbar;
    public SessionManager session;
    public ProgressDialog pDialog;
    public CoordinatorLayout coordinatorLayout;
    public EditText inputUserName,inputAadhaar,inputBirth,inputOtp;
    public TextView errorinputUserName,errorinputAadhaar,errorinputBirth,errorinputOtp;
    public Button btn_add;
    public RadioGroup radioGroup;
    public RadioButton male,female;
    public DatePickerDialog fromDatePickerDialog;
    public String selectGender="MALE";
    public int DD1=1,MM1=1,YYYY1=1980;
    public ImageView aadhaar_front_photo;
    /**
     * Stays null until a photo is loaded in onActivityResult; validateAadhaarImg blocks Submit
     * while it is null.
     */
    public Bitmap bitmap_aadhaar_front=null;
    static {
        // Runs once when the class loads, before any instance inflates its layout, so vector
        // drawables referenced from resources render on older platforms.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    /**
     * Request code routed to the storage branch of onRequestPermissionsResult; it must differ from
     * the camera code below.
     */
    public static final int PERMISSION_REQUEST_FILE_CODE = 1;
    /**
     * Request code routed to the camera branch of onRequestPermissionsResult.
     */
    public static final int PERMISSION_REQUEST_CAMERA_CODE = 2;
    /**
     * Shared by the camera chooser, the gallery chooser and the plain ACTION_PICK fallback;
     * onActivityResult tells them apart only by whether the result carries a data URI.
     */
    public static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE_TWO = 102;
    /**
     * Target file for a camera capture, replaced each time a chooser is built. onActivityResult
     * decodes this path when the camera returns no data URI, so it is also saved across activity
     * recreation.
     */
    public Uri fileUri;
    /**
     * The only type getOutputMediaFile accepts; any other value makes it return null.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    /**
     * Always this activity; passed to the request singletons so their results arrive in onStatus.
     */
    public RequestListener requestListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry; requestFocus switches this to visible only when a
        // validation failure focuses a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_ipay_kyc);
        CONTEXT=this;
        requestListener=this;
        pDialog = new ProgressDialog(CONTEXT);
        // Not cancelable, so the user cannot dismiss it while a request is in flight; onStatus
        // hides it when the reply arrives.
        pDialog.setCancelable(false);
        toolbar = findViewById(R.id.toolbar);
        session = new SessionManager(getApplicationContext());
        toolbar.setTitle(session.getPref_IPAY_NAME() + " ( KYC )");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        coordinatorLayout= findViewById(R.id.coordinatorabout);

        inputUserName = findViewById(R.id.input_username);
        // Prefilled from the session, and the requests send the session value as the mobile
        // number. The field text is only validated, never sent.
        inputUserName.setText(session.getPrefIPayCustomer());
        errorinputUserName = findViewById(R.id.errorinputUserName);
        inputAadhaar= findViewById(R.id.input_aadhaar);
        errorinputAadhaar= findViewById(R.id.errorinputaadhaar);
        inputOtp= findViewById(R.id.input_otp);
        // The OTP field starts hidden; onStatus shows it once the server confirms the OTP step.
        findViewById(R.id.layout_otp).setVisibility(View.GONE);
        errorinputOtp= findViewById(R.id.errorinputotp);

        // The image section stays hidden until the same server reply, so no photo can be picked
        // before the OTP is requested.
        findViewById(R.id.layout_aadhar_img).setVisibility(View.GONE);
        aadhaar_front_photo=findViewById(R.id.aadhaar_front_photo);



        // Each field gets its own watcher, which checks the view id to decide which validator to
        // run on every edit.
        inputUserName. addTextChangedListener(new MyTextWatcher(inputUserName));
        inputAadhaar. addTextChangedListener(new MyTextWatcher(inputAadhaar));
        inputOtp. addTextChangedListener(new MyTextWatcher(inputOtp));


        findViewById(R.id.camera2).setOnClickListener(this);
        findViewById(R.id.gallery2).setOnClickListener(this);

        // Starting state: only Continue is visible. onStatus swaps it for Submit, so the order is
        // always OTP request first, then submit.
        findViewById(R.id.btn_continue).setOnClickListener(this);
        findViewById(R.id.btn_continue).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.btn_submit).setVisibility(View.GONE);
    }


    /**
     * Uses the trimmed length. 0 gives the empty-number message and 1 to 9 give the invalid-number
     * message, so "98765" fails on the second branch. Ten or more characters pass, as with
     * "9876543210". An exception is logged and counts as failure.
     */
    public final boolean validateUserName() {
        try {
            if (inputUserName.getText().toString().trim().length() < 1) {
                errorinputUserName.setText(getString(R.string.err_msg_number));
                errorinputUserName.setVisibility(View.VISIBLE);
                requestFocus(inputUserName);
                return false;
            } else if (inputUserName.getText().toString().trim().length() <= 9) {
                errorinputUserName.setText(getString(R.string.err_v_msg_number));
                errorinputUserName.setVisibility(View.VISIBLE);
                requestFocus(inputUserName);
                return false;
            } else {
                errorinputUserName.setVisibility(View.GONE);
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }
    /**
     * Only the trimmed length is checked, not the digits. Fewer than 12 characters fail with the
     * invalid message, and 12 or more pass.
     */
    public final boolean validateAadhaar() {
        if (inputAadhaar.getText().toString().trim().length() < 1) {
            errorinputAadhaar.setText(getString(R.string.err_msg_aadhaar));
            errorinputAadhaar.setVisibility(View.VISIBLE);
            requestFocus(inputAadhaar);
            return false;
        } else if (inputAadhaar.getText().toString().trim().length() < 12) {
            errorinputAadhaar.setText(getString(R.string.err_msg_v_aadhaar));
            errorinputAadhaar.setVisibility(View.VISIBLE);
            requestFocus(inputAadhaar);
            return false;
        } else {
            errorinputAadhaar.setVisibility(View.GONE);
            return true;
        }
    }
    /**
     * Any non-blank OTP passes; its length and format are left to the server.
     */
    public final boolean validateOtp() {
        try {
            if (inputOtp.getText().toString().trim().length() < 1) {
                errorinputOtp.setText(getString(R.string.err_msg_otp));
                errorinputOtp.setVisibility(View.VISIBLE);
                requestFocus(inputOtp);
                return false;
            } else {
                errorinputOtp.setVisibility(View.GONE);
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Reports a missing photo with a toast, because the image section has no inline error view
     * like the text fields.
     */
    public final boolean validateAadhaarImg() {
        if(bitmap_aadhaar_front==null){
            Toast.makeText(CONTEXT,getString(R.string.err_msg_aadhaar_img),Toast.LENGTH_LONG).show();
        }else{
            return true;
        }
        return false;
    }

    /**
     * The keyboard is forced visible only if the view actually took focus, so a hidden or
     * unfocusable field leaves the keyboard state alone.
     */
    public final void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.camera2:
                    // Without camera permission, shows a rationale dialog whose positive button
                    // requests it. The dialog does not block, so the check just below still fails
                    // on this tap, and capture starts only on a tap after the grant.
                    if(!checkPermissionCamera()){
                        new FancyAlertDialogs.Builder(CONTEXT)
                                .setBackgroundColor(Color.parseColor(AppConfig.WHITE))
                                .setTitle(getString(R.string.camera_permission))
                                .setMessage(getString(R.string.camera_des))
                                .setNegativeBtnText(getResources().getString(R.string.cancel))
                                .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                                .setPositiveBtnText(getResources().getString(R.string.grant_permission))
                                .setPositiveBtnBackground(Color.parseColor(AppConfig.SUCCESS))
                                .setAnimation(Animation.POP).isCancellable(false)
                                .setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.camera), Icon.Visible)
                                .OnPositiveClicked(new FancyAlertDialogListener() {
                                    @Override
                                    public void OnClick() {
                                        if(!checkPermissionCamera()) {
                                            requestPermissionsCamera();
                                        }
                                    }
                                })
                                .OnNegativeClicked(new FancyAlertDialogListener() {
                                    @Override
                                    public void OnClick() {}
                                }).build();
                    }
                    if(checkPermissionCamera()) {
                        // A device with a camera feature gets a chooser of capture apps writing to
                        // fileUri; otherwise it falls back to picking from the gallery under the
                        // same request code.
                        if (isDeviceSupportCamera()) {
                            startActivityForResult(getPickImageIntentCamera(CONTEXT),CAMERA_CAPTURE_IMAGE_REQUEST_CODE_TWO);
                        } else {
                            Intent pickPhoto = new Intent(Intent.ACTION_PICK,MediaStore. Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(pickPhoto , CAMERA_CAPTURE_IMAGE_REQUEST_CODE_TWO);
                        }
                    }
                    break;
                case R.id.gallery2:
                    // Mirrors the camera branch for storage permission; again the picker opens
                    // only on a tap once permission is already granted.
                    if(!checkPermissionFile()){
                        new FancyAlertDialogs.Builder(CONTEXT)
                                .setBackgroundColor(Color.parseColor(AppConfig.WHITE))
                                .setTitle(getString(R.string.storage_permission))
                                .setMessage(getString(R.string.storage_des))
                                .setNegativeBtnText(getResources().getString(R.string.cancel))
                                .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                                .setPositiveBtnText(getResources().getString(R.string.grant_permission))
                                .setPositiveBtnBackground(Color.parseColor(AppConfig.SUCCESS))
                                .setAnimation(Animation.POP).isCancellable(false)
                                .setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.files), Icon.Visible)
                                .OnPositiveClicked(new FancyAlertDialogListener() {
                                    @Override
                                    public void OnClick() {
                                        if(!checkPermissionFile()) {
                                            requestPermissionsFile();
                                        }
                                    }
                                })
                                .OnNegativeClicked(new FancyAlertDialogListener() {
                                    @Override
                                    public void OnClick() {}
                                }).build();
                    }
                    if(checkPermissionFile()) {
                        // This branch also depends on the camera feature: with one it uses the
                        // per-app gallery chooser, without one a plain ACTION_PICK intent. Both
                        // report under code 102.
                        if (isDeviceSupportCamera()) {
                            startActivityForResult(getPickImageIntentGallery(CONTEXT),CAMERA_CAPTURE_IMAGE_REQUEST_CODE_TWO);
                        } else {
                            Intent pickPhoto = new Intent(Intent.ACTION_PICK,MediaStore. Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(pickPhoto , CAMERA_CAPTURE_IMAGE_REQUEST_CODE_TWO);
                        }
                    }
                    break;
                case R.id.btn_continue:
                    try {
                        // The && chain stops at the first failing check, so only one field shows
                        // an error and takes focus per tap.
                        if(validateUserName()&&validateAadhaar()){
                            RemitterKycOtp(inputAadhaar.getText().toString().trim());
                        }
                    }catch (Exception e1){
                        e1.printStackTrace();
                    }
                    break;
                case R.id.btn_submit:
                    try {
                        // Checks run in screen order, with the photo last. The request is sent
                        // only when all four pass.
                        if(validateUserName()&&validateAadhaar()&&validateOtp()&&validateAadhaarImg()){
                            RemitterKYCSubmit(inputAadhaar.getText().toString().trim(),
                                    inputOtp.getText().toString().trim(),
                                    bitmap_aadhaar_front);
                        }
                    }catch (Exception e1){
                        e1.printStackTrace();
                    }
                    break;

            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Live validation helper; one instance is bound to each text field through the view passed to
     * the constructor.
     */
    public class MyTextWatcher implements TextWatcher {
        public View view;
        private MyTextWatcher(View view) {
            this.view = view;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable editable) {
            try{
                switch (view.getId()) {

                    case R.id.input_username:
                        // Clearing a field hides its error instead of showing the required
                        // message; that message appears only when a button press runs the
                        // validators.
                        if (!inputUserName.getText().toString().trim().isEmpty()) {
                            validateUserName();
                        } else {
                            errorinputUserName.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_aadhaar:
                        if (!inputAadhaar.getText().toString().trim().isEmpty()) {
                            validateAadhaar();
                        } else {
                            errorinputAadhaar.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_otp:
                        if (!inputOtp.getText().toString().trim().isEmpty()) {
                            validateOtp();
                        } else {
                            errorinputOtp.setVisibility(View.GONE);
                        }
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Sends the OTP request with the session token, the session mobile and the given Aadhaar
     * number; the reply comes back through onStatus. With no network, it shows a warning and never
     * opens the progress dialog.
     */
    public final void RemitterKycOtp(String aadhaar) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                // Shown before dispatch and dismissed in onStatus; showDialog ignores a second
                // call while it is showing.
                showDialog();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.IPAY_MOBILE_NUMBER, session.getPrefIPayCustomer());
                params.put(AppConfig.IPAY_AADHAAR_NUMBER, aadhaar );
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                IPayRemitterKycOTPRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.IPAY_KYC_REMITTER_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    /**
     * Final KYC step: posts the Aadhaar number, OTP and Base64 photo to the validate URL, and the
     * reply is handled in onStatus. The caller has already checked that the bitmap is non-null.
     */
    public final void RemitterKYCSubmit(String aadhaar,String otp,Bitmap aadhaar_img) {
        try {

            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                // Returns a single-line Base64 JPEG string, or "" if the bitmap is null or
                // compression fails.
                String image=getStringImage(aadhaar_img);
                // The upload name joins the session name and mobile with an underscore and adds
                // AppConfig.ICON_FORMAT, so repeat submissions for one customer use the same name.
                String filename=session.getPref_IPAY_NAME()+"_"+session.getPrefIPayCustomer()+AppConfig.ICON_FORMAT;
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.IPAY_MOBILE_NUMBER, session.getPrefIPayCustomer());
                params.put(AppConfig.IPAY_AADHAAR_NUMBER, aadhaar );
                // This key is a literal, unlike the other keys, which come from AppConfig.
                params.put("otp", otp );
                params.put(AppConfig.IPAY_AADHAAR_CARD,  image);
                params.put(AppConfig.IPAY_FILENAME, filename);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                IPayRemitterKYCRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.IPAY_KYC_REMITTER_VALIDATE_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    @Override
    public void onStatus(String status,String msg) {
        try {
            hideDialog();
            if(status.equals("SEND")) {
                findViewById(R.id.btn_continue).setVisibility(View.GONE);
                findViewById(R.id.layout_otp).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_aadhar_img).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_submit).setVisibility(View.VISIBLE);

                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.success))
                        .setContentText(msg)
                        .show();
            }
            else if(status.equals("KYC")) {
                findViewById(R.id.btn_continue).setVisibility(View.GONE);
                findViewById(R.id.layout_otp).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_aadhar_img).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_submit).setVisibility(View.VISIBLE);
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.success))
                        .setContentText(msg)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                startActivity(new Intent(CONTEXT, IPayTabsActivity.class));
                                ((Activity) CONTEXT).finish();
                            }
                        }).show();
            }
            else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                        .setContentText(msg)
                        .show();
            }

        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }
    public final void showDialog() {
        // Guarded, so a second show while visible does nothing.
        if (!pDialog.isShowing())
            pDialog.show();
    }
    public final void hideDialog() {
        // Guarded, so onStatus can call this even when the dialog was never shown.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    public final boolean checkPermissionFile() {
        // Gates gallery access on READ_EXTERNAL_STORAGE.
        int permissionState = ContextCompat.checkSelfPermission(IPayKycActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }
    public final void requestPermissionsFile() {
        // Both branches send the same request with code 1, so the result lands in the storage
        // branch of onRequestPermissionsResult.
        boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (shouldProvideRationale) {
            ActivityCompat.requestPermissions(IPayKycActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_FILE_CODE);
        } else {
            ActivityCompat.requestPermissions(IPayKycActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_FILE_CODE);
        }
    }


    public final boolean checkPermissionCamera() {
        // Gates the capture chooser on CAMERA permission.
        int permissionState = ContextCompat.checkSelfPermission(IPayKycActivity.this, Manifest.permission.CAMERA);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }
    public final void requestPermissionsCamera() {
        // Both branches send the same request with code 2, so the result lands in the camera
        // branch of onRequestPermissionsResult.
        boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
        if (shouldProvideRationale) {
            ActivityCompat.requestPermissions(IPayKycActivity.this, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CAMERA_CODE);
        } else {
            ActivityCompat.requestPermissions(IPayKycActivity.this, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CAMERA_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each request asks for one permission, so only grantResults[0] is read. An empty array
        // means the prompt was cancelled, and a denial offers a shortcut to this app's details
        // page in system settings.
        if (AppConfig.LOG) Log.e(TAG, "onRequestPermissionResult");
        if (requestCode == PERMISSION_REQUEST_FILE_CODE) {
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you receive empty arrays.
                if (AppConfig.LOG) Log.e(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // Permission denied: offer a shortcut to the app's settings screen.
                Snackbar.make(findViewById(R.id.coordinatorprepaid), R.string.permission_denied_explanation, Snackbar.LENGTH_INDEFINITE).setAction(R.string.settings, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", "com.jalvero", null);
                        intent.setData(uri);
                        // NEW_TASK opens the settings screen as its own task instead of stacking
                        // it on this activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }).show();
            }
        }
        if (requestCode == PERMISSION_REQUEST_CAMERA_CODE) {
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you receive empty arrays.
                if (AppConfig.LOG) Log.e(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // Permission denied: offer a shortcut to the app's settings screen.
                Snackbar.make(findViewById(R.id.coordinatorprepaid), R.string.permission_denied_explanation, Snackbar.LENGTH_INDEFINITE).setAction(R.string.settings, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", "com.jalvero", null);
                        intent.setData(uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }).show();
            }
        }
    }


    //CAMERA START

    public final boolean isDeviceSupportCamera(){
        try {
            // Asks the package manager whether the device declares the camera feature. The result
            // picks between the app choosers and the plain ACTION_PICK fallback; an exception
            // counts as no camera.
            if (getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
                return true;
            } else {
                return false;
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Builds a chooser over the camera apps that can capture an image into fileUri.
     */
    public Intent getPickImageIntentCamera(Context context) {
        // Returns null when no app handles the capture intent, or when building it throws. With
        // three camera apps, for example, the third becomes the chooser's main intent and the
        // first two go in as initial intents, so all three are listed.
        Intent retIntent = null;
        try {
            // Makes a fresh timestamped target for each capture and stores it in the shared field
            // that onActivityResult reads.
            fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
            List<Intent> intents = new ArrayList<Intent>();
            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePhotoIntent.putExtra("return-data", true);
            // Asks the camera to write the full image to fileUri; a camera that honours this
            // usually returns no data URI, which sends onActivityResult to its file-decoding
            // branch.
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            intents = addIntentsToList(context, intents, takePhotoIntent);

            if (intents.size() > 0) {
                retIntent = Intent.createChooser(intents.remove(intents.size() - 1),
                        context.getString(R.string.app_name));
                retIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[]{}));
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return retIntent;
    }
    public Intent getPickImageIntentGallery(Context context) {
        Intent retIntent = null;
        try {
            // Also replaces fileUri, though a pick result carries a data URI and onActivityResult
            // then takes the content-resolver branch without reading this file.
            fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
            List<Intent> intents = new ArrayList<Intent>();
            Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intents = addIntentsToList(context, intents, pickPhotoIntent);
            // Same chooser assembly as the camera method: the last resolved app is the main
            // intent, and the rest are listed before it.
            if (intents.size() > 0) {
                retIntent = Intent.createChooser(intents.remove(intents.size() - 1),
                        context.getString(R.string.app_name));
                retIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[]{}));
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return retIntent;
    }
    public final List<Intent> addIntentsToList(Context context, List<Intent> list,  Intent intent) {
        // Queries handlers before the try, so a failing query throws to the caller. Each handler
        // gets a copy of the intent pinned to its package, and the copies are appended to the
        // given list, which is also returned.
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, 0);
        try {
            for (ResolveInfo resolveInfo : resInfo) {
                String packageName = resolveInfo.activityInfo.packageName;
                Intent targetedIntent = new Intent(intent);
                targetedIntent.setPackage(packageName);
                list.add(targetedIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return list;
    }
    /**
     * Getting the Image path Uri from the File
     */
    public Uri getOutputMediaFileUri(int type) {
        // A null file gives a null URI, which the camera intent then receives as its output
        // target.
        File mediaFile = getOutputMediaFile(type);
        return mediaFile == null ? null : Uri.fromFile(mediaFile);
    }
    /**
     * Creating folder path Directory for the camera image
     */
    public static File getOutputMediaFile(int type) {
        // Builds a path under ".recharge/Images" in external storage, creating the folders on
        // first use; if they cannot be created it logs and returns null. The name is the current
        // time in yyyyMMdd_HHmmss form plus AppConfig.ICON_FORMAT_JPG, so two captures within the
        // same second map to the same file.
        try {
            // External sdcard location
            File mediaStorageDir = new File(Environment.getExternalStorageDirectory().getPath(),".recharge/Images");
            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    FirebaseCrashlytics.getInstance().recordException(new Exception(AppConfig.DIRECTORY));
                    if (AppConfig.LOG) Log.d(TAG, AppConfig.DIRECTORY);
                    return null;
                }
            }
            // Create a media file name
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            File mediaFile;
            // Only MEDIA_TYPE_IMAGE gives a file; every other type returns null before any file is
            // named.
            if (type == MEDIA_TYPE_IMAGE) {
                mediaFile = new File(mediaStorageDir.getPath() + File.separator
                        + timeStamp + AppConfig.ICON_FORMAT_JPG);
            } else {
                return null;
            }
            return mediaFile;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return null;
    }
    /**
     * This method Encode the Bitmap image and Convert to the String Format
     */
    public String getStringImage(Bitmap bmp) {
        // Starts as "" so a null bitmap or a failure still returns a string rather than null.
        String encodedImage="";
        try {
            if (bmp != null) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // Quality 80 on the 0 to 100 JPEG scale. NO_WRAP keeps the Base64 on one line so
                // it can go as a single form value.
                bmp.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
                byte[] imageBytes = byteArrayOutputStream.toByteArray();
                encodedImage = Base64.encodeToString(imageBytes, Base64.NO_WRAP).toString();
            } else {
                encodedImage = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return encodedImage;
    }
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Keeps the capture target if the activity is recreated while the camera app is open;
        // without it, fileUri would be null when the result arrives.
        savedInstanceState.putParcelable("file_uri", fileUri);
    }
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the capture target before onActivityResult can read it.
        fileUri = savedInstanceState.getParcelable("file_uri");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE_TWO) {
                // A data URI means a gallery pick or a camera app that returned content, loaded in
                // full through the content resolver. A bare RESULT_OK means the camera wrote to
                // fileUri. Any other result only shows a retry toast.
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    try {
                        bitmap_aadhaar_front = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                        // Scale the picked image to a fixed 700x500
                        bitmap_aadhaar_front = Bitmap.createScaledBitmap(bitmap_aadhaar_front, 700, 500, false);
                        if (bitmap_aadhaar_front != null) {
                            aadhaar_front_photo.setVisibility(View.VISIBLE);
                            aadhaar_front_photo.setImageBitmap(bitmap_aadhaar_front);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                } else if (resultCode == RESULT_OK) {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Decodes at one eighth of the width and height to save memory, so a
                        // 4000x3000 capture loads as 500x375 before being stretched to 700x500.
                        options.inSampleSize = 8;
                        bitmap_aadhaar_front = BitmapFactory.decodeFile(fileUri.getPath(), options);
                        // The temporary capture file is deleted once decoded, leaving the
                        // in-memory bitmap as the only copy.
                        new File(fileUri.getPath()).delete();
                        // Scale the captured image to a fixed 700x500
                        bitmap_aadhaar_front = Bitmap.createScaledBitmap(bitmap_aadhaar_front, 700, 500, false);
                        if (bitmap_aadhaar_front != null) {
                            aadhaar_front_photo.setVisibility(View.VISIBLE);
                            aadhaar_front_photo.setImageBitmap(bitmap_aadhaar_front);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.something_try), Toast.LENGTH_SHORT).show();
                }

            } else {
                // Results for any other request code only show the generic retry toast.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.something_try), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }



}
