/*
 * Shows a user's KYC profile and sends it: the fields are filled from SessionManager, six document
 * images are picked through ImagePicker, and the whole set goes as Base64 strings through
 * KycUpdateRequest. refresh() lays the form out for the cached KYC status, locking every field for
 * SCREENING and APPROVED and leaving it editable for REQUIRED and REJECTED. Each network call
 * (token check, KYC upload, OTP request and OTP verification) reports back through the one
 * onStatus callback, which hides the progress dialog and branches on the status code. Picked
 * images live only in the bitmap fields until upload, and the upload button runs a chain of
 * validators that stops at the first failure.
 */
package com.jalvero.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.imagepicker.ImagePicker;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.Common;
import com.jalvero.config.CommonsObjects;
import com.jalvero.crop.ImageViewExtensionKt;
import com.jalvero.ekokyc.RequestOtp;
import com.jalvero.ekokyc.RequestOtpVerify;
import com.jalvero.listener.BalUpdateListener;
import com.jalvero.listener.RequestListener;
import com.jalvero.requestmanager.KycUpdateRequest;
import com.jalvero.requestmanager.LoginRequest;
import com.jalvero.utilities.ValidationUtils;
import com.jalvero.utils.ImageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Acts as its own click listener for the image tiles, the calendar and the upload button, and as
 * the RequestListener for every request it starts. Replies to different requests therefore all
 * arrive in onStatus and are told apart only by their status code.
 */
public class KycActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    /**
     * Used as the Crashlytics log text in every catch block of the class.
     */
    public static final String TAG = KycActivity.class.getSimpleName();
    public Context CONTEXT;
    /**
     * Request codes 101 to 106 tie each picker launch to one image slot: aadhaar front, aadhaar
     * back, profile photo, PAN copy, shop and GST, in that order. onActivityResult switches on the
     * same values to choose which ImageView and bitmap field get the result.
     */
    public static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE_ONE = 101;
    public static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE_TWO = 102;
    public static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE_THREE = 103;
    public static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE_FOUR = 104;
    public static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE_FIVE = 105;
    public static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE_SIX = 106;
    public static final int PERMISSION_REQUEST_CODE = 1;
    public CoordinatorLayout coordinatorLayout;
    public BalUpdateListener balUpdateListener;
    public RequestListener requestListener;
    public ProgressDialog pDialog;
    public Snackbar snackbar;
    public SessionManager session;
    public Common common;
    public EditText inputFirstname, inputMiddlename, inputLastname, inputOutletname, inputAadhaar, inputPan, inputEmail, inputgst, inputAddress, inputCity, inputDistrict, inputState, inputPincode,inputdob;
    public TextView kycstatus, reason;
    public TextInputLayout inputLayoutFirstname, inputLayoutMiddlename, inputLayoutLastname, inputLayoutOutletname, inputLayoutAadhaar, inputLayoutPan, inputLayoutEmail, inputLayoutgst, inputLayoutAddress, inputLayoutCity, inputLayoutDistrict, inputLayoutState, inputLayoutPincode,inputLayoutdob;
    public ImageView adhaarfront, aadhaarback, photo, pan, shop ,gst;
    /**
     * Holds the URI of the most recently picked image of any slot; each new result overwrites it,
     * so it says nothing about the slots picked earlier.
     */
    public Uri mCameraUri;
    /**
     * One bitmap per document slot, null until the user picks an image in this activity. Images
     * that refresh() loads from the server do not fill these fields, so the image validators still
     * need a fresh pick for the four required slots. At upload, a null bitmap is sent as an empty
     * string.
     */
    public Bitmap bitmap_aadhaar_front = null, bitmap_aadhaar_back = null, bitmap_pancardcopy = null, bitmap_photo = null, bitmap_shop = null ,bitmap_gst = null;
    public ImageView thumb;
    /**
     * Date the picker opens at. onCreate replaces the 1/1/2022 defaults with today, and each
     * confirmed pick stores the chosen date so reopening starts there. MM1 is zero-based, as
     * Calendar.MONTH and DatePickerDialog both use, so March is 2.
     */
    public int DD1 = 1;
    public int MM1 = 1;
    public int YYYY1 = 2022;
    public Calendar calendar;
    public Intent intent;
    public static long BACK_PRESS;
    public Toolbar toolbar;
    /**
     * Kept as a string and compared with equals("true"). An intent extra under
     * AppConfig.SELECTTYPE can replace it, and any other value, for example "false", stops
     * onCreate from starting the OTP request.
     */
    public String TYPE="true";

    static {
        // Runs once when the class loads, before any onCreate, and lets AppCompat inflate vector
        // drawables referenced from resources; the setting is a static, process-wide switch on
        // AppCompatDelegate.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens even though fields are prefilled;
        // requestFocus() later switches the mode to always visible when a validation error moves
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_kyc);
        CONTEXT = KycActivity.this;
        // The activity hands itself to every request as listener, so each reply comes back to
        // onStatus.
        requestListener = this;
        // Read from a static in AppConfig and may be null; onStatus checks it before use.
        balUpdateListener = AppConfig.BALUPDATELISTENER;
        session = new SessionManager(getApplicationContext());
        common = new Common(getApplicationContext());
        // One non-cancelable progress dialog is shared by the upload, the OTP request and the OTP
        // verification. It stays up until onStatus calls hideDialog(), and the back key cannot
        // dismiss it.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprofile);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(CONTEXT.getResources().getString(R.string.title_nav_kyc));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        // The toolbar arrow goes through onBackPressed(), which simply finishes the activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // thumb, kycstatus and reason are written only by refresh(), which picks the fingerprint
        // icon, status text and remark for the current KYC status.
        thumb = (ImageView) findViewById(R.id.thumb);
        kycstatus = (TextView) findViewById(R.id.kyc_status);
        reason = (TextView) findViewById(R.id.kyc_reason);
        inputLayoutFirstname = (TextInputLayout) findViewById(R.id.input_layout_firstname);
        inputFirstname = (EditText) findViewById(R.id.input_firstname);
        inputFirstname.setText(session.getUSER_FIRST());
        inputLayoutMiddlename = (TextInputLayout) findViewById(R.id.input_layout_middlename);
        inputMiddlename = (EditText) findViewById(R.id.input_middlename);
        inputMiddlename.setText("");
        inputLayoutLastname = (TextInputLayout) findViewById(R.id.input_layout_lastname);
        inputLastname = (EditText) findViewById(R.id.input_lastname);
        inputLastname.setText(session.getUSER_LAST());
        inputLayoutOutletname = (TextInputLayout) findViewById(R.id.input_layout_outletname);
        inputOutletname = (EditText) findViewById(R.id.input_outletname);
        inputOutletname.setText(session.getUSER_OUTLETNAME());
        inputLayoutdob = (TextInputLayout) findViewById(R.id.input_layout_dob);
        inputdob = (EditText) findViewById(R.id.input_dob);
        // Date of birth is read-only as text; it changes only through the calendar view, whose
        // click opens setDateOne().
        inputdob.setText(session.getUSER_DBO());
        inputdob.setFocusable(false);
        inputdob.setEnabled(false);
        // Seeds the picker with today's date; MM1 gets the zero-based month.
        calendar = Calendar.getInstance();
        DD1 = calendar.get(Calendar.DATE);
        MM1 = calendar.get(Calendar.MONTH);
        YYYY1 = calendar.get(Calendar.YEAR);
        inputLayoutPincode = (TextInputLayout) findViewById(R.id.input_layout_pincode);
        inputPincode = findViewById(R.id.input_pincode);
        // Pincode, address, district and state come from the cached login response, while names,
        // email, Aadhaar and PAN come from separate session getters; city and middle name start
        // empty.
        inputPincode.setText(session.LOGIN_RESPONSE().getPincode());
        inputLayoutAddress = (TextInputLayout) findViewById(R.id.input_layout_address);
        inputAddress = (EditText) findViewById(R.id.input_address);
        inputAddress.setText(session.LOGIN_RESPONSE().getAddress());
        inputLayoutDistrict = (TextInputLayout) findViewById(R.id.input_layout_district);
        inputDistrict = (EditText) findViewById(R.id.input_district);
        inputDistrict.setText(session.LOGIN_RESPONSE().getDistrict());
        inputLayoutCity = (TextInputLayout) findViewById(R.id.input_layout_city);
        inputCity = (EditText) findViewById(R.id.input_city);
        inputCity.setText("");
        inputLayoutState = (TextInputLayout) findViewById(R.id.input_layout_state);
        inputState = (EditText) findViewById(R.id.input_state);
        inputState.setText(session.LOGIN_RESPONSE().getState());
        inputLayoutEmail = (TextInputLayout) findViewById(R.id.input_layout_email);
        inputEmail = (EditText) findViewById(R.id.input_email);
        inputEmail.setText(session.getUSER_EMAIL());
        inputLayoutAadhaar = (TextInputLayout) findViewById(R.id.input_layout_aadhaar);
        inputAadhaar = (EditText) findViewById(R.id.input_aadhaarnumber);
        inputAadhaar.setText(session.getKycAadhaarnumber());
        inputLayoutPan = (TextInputLayout) findViewById(R.id.input_layout_pan);
        inputPan = (EditText) findViewById(R.id.input_pan);
        inputPan.setText(session.getKycPancard());
        inputLayoutgst = (TextInputLayout) findViewById(R.id.input_layout_gst);
        inputgst = (EditText) findViewById(R.id.input_gst);
        // GSTIN is read through the nested KYC object of the login response, the same object
        // refresh() uses for the GST file path.
        inputgst.setText(session.LOGIN_RESPONSE().getKyc().getGstin());
        adhaarfront = (ImageView) findViewById(R.id.aadhaar_front_img);
        aadhaarback = (ImageView) findViewById(R.id.aadhaar_back_img);
        photo = (ImageView) findViewById(R.id.profile_img);
        pan = (ImageView) findViewById(R.id.pan_img);
        shop = (ImageView) findViewById(R.id.shop_img);
        gst= (ImageView) findViewById(R.id.gst_img);
        // Each tile opens the picker with its own request code; see onClick for the mapping.
        findViewById(R.id.aadhaar_front_click).setOnClickListener(this);
        findViewById(R.id.aadhaar_back_click).setOnClickListener(this);
        findViewById(R.id.profile_click).setOnClickListener(this);
        findViewById(R.id.pan_click).setOnClickListener(this);
        findViewById(R.id.shop_click).setOnClickListener(this);
        findViewById(R.id.gst_click).setOnClickListener(this);
        findViewById(R.id.btn_upload).setOnClickListener(this);
        findViewById(R.id.calender).setOnClickListener(this);
        // Only Aadhaar and PAN are validated while typing; every other field is checked only when
        // upload is pressed.
        inputAadhaar.addTextChangedListener(new MyTextWatcher(inputAadhaar));
        inputPan.addTextChangedListener(new MyTextWatcher(inputPan));
        // Order matters here: refresh() first lays the form out from the session as cached, then
        // userLogin() asks the server to verify the token, and a SUCCESS reply runs refresh()
        // again through onStatus.
        refresh();
        userLogin();
        try {
            // When the activity was started with no extras at all, TYPE stays "true".
            Bundle bd = getIntent().getExtras();
            if (bd != null) {
                 // If the extras exist but lack this key, TYPE keeps its default value.
                 TYPE = bd.getString(AppConfig.SELECTTYPE, TYPE);
            }
        } catch (Exception e) {
            // A failure reading extras is logged and the OTP check below still runs with the
            // current TYPE.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // The OTP flow starts only when getEnableImps_EKO() or getEnableaeps() returns "true", the
        // login response reports isIsekokycapproved() as false, and TYPE is still "true". Replies
        // with code 1282 or 302 then open OTPDialog.
        if(session.getEnableImps_EKO().equals("true")||session.getEnableaeps().equals("true")) {
            if (!session.LOGIN_RESPONSE().isIsekokycapproved()&&TYPE.equals("true")){
                RequestOTP();
            }
        }
    }

    /**
     * Lays the form out for session.getKycStatus(): REQUIRED keeps editable fields and shows
     * upload, SCREENING and APPROVED refill and lock every field and hide upload, REJECTED refills
     * fields but leaves them editable and shows upload. Any other status leaves the views as they
     * were. An exception, such as a null status or KYC object, is logged and the rest of the
     * layout is skipped.
     */
    public final void refresh() {
        try {
            // In REQUIRED the values filled by onCreate stay, and only the icon, status text,
            // remark and upload button change; the text color is not set in this branch.
            if (session.getKycStatus().equals("REQUIRED")) {
                thumb.setImageDrawable(getResources().getDrawable(R.drawable.ic_fingerprint_black));
                kycstatus.setText(CONTEXT.getResources().getString(R.string.your_kyc) + " " + session.getKycStatus());
                reason.setText(session.getKycRemark());
                findViewById(R.id.btn_upload).setVisibility(View.VISIBLE);
            } else if (session.getKycStatus().equals("SCREENING")) {
                thumb.setImageDrawable(getResources().getDrawable(R.drawable.ic_fingerprint_orange));
                kycstatus.setText(CONTEXT.getResources().getString(R.string.your_kyc) + " " + session.getKycStatus());
                // SCREENING uses a fixed orange; REJECTED and APPROVED take their colors from
                // AppConfig.FAILED and AppConfig.SUCCESS.
                kycstatus.setTextColor(Color.parseColor("#FF9900"));
                reason.setText(session.getKycRemark());
                inputFirstname.setText(session.getUSER_FIRST());
                inputFirstname.setSelection(inputFirstname.length());
                // Locking a field takes five steps: not focusable, disabled, no cursor, no key
                // listener so typed input is ignored even if focus arrives, and a transparent
                // background so it reads as plain text. No branch of refresh() turns any of these
                // back on.
                inputFirstname.setFocusable(false);
                inputFirstname.setEnabled(false);
                inputFirstname.setCursorVisible(false);
                inputFirstname.setKeyListener(null);
                inputFirstname.setBackgroundColor(Color.TRANSPARENT);
                // Middle name and city are locked without setting their text, so they keep
                // whatever the field already holds, empty from onCreate unless the user typed.
                inputMiddlename.setFocusable(false);
                inputMiddlename.setEnabled(false);
                inputMiddlename.setCursorVisible(false);
                inputMiddlename.setKeyListener(null);
                inputMiddlename.setBackgroundColor(Color.TRANSPARENT);
                inputLastname.setText(session.getUSER_LAST());
                inputLastname.setSelection(inputLastname.length());
                inputLastname.setFocusable(false);
                inputLastname.setEnabled(false);
                inputLastname.setCursorVisible(false);
                inputLastname.setKeyListener(null);
                inputLastname.setBackgroundColor(Color.TRANSPARENT);
                inputOutletname.setText(session.getUSER_OUTLETNAME());
                inputOutletname.setSelection(inputOutletname.length());
                inputOutletname.setFocusable(false);
                inputOutletname.setEnabled(false);
                inputOutletname.setCursorVisible(false);
                inputOutletname.setKeyListener(null);
                inputOutletname.setBackgroundColor(Color.TRANSPARENT);
                inputdob.setText(session.getUSER_DBO());
                inputdob.setSelection(inputdob.length());
                inputdob.setFocusable(false);
                inputdob.setEnabled(false);
                inputdob.setCursorVisible(false);
                inputdob.setKeyListener(null);
                inputdob.setBackgroundColor(Color.TRANSPARENT);
                inputPincode.setText(session.LOGIN_RESPONSE().getPincode());
                inputPincode.setSelection(inputPincode.length());
                inputPincode.setFocusable(false);
                inputPincode.setEnabled(false);
                inputPincode.setCursorVisible(false);
                inputPincode.setKeyListener(null);
                inputPincode.setBackgroundColor(Color.TRANSPARENT);
                inputAddress.setText(session.LOGIN_RESPONSE().getAddress());
                inputAddress.setSelection(inputAddress.length());
                inputAddress.setFocusable(false);
                inputAddress.setEnabled(false);
                inputAddress.setCursorVisible(false);
                inputAddress.setKeyListener(null);
                inputAddress.setBackgroundColor(Color.TRANSPARENT);
                inputDistrict.setText(session.LOGIN_RESPONSE().getDistrict());
                inputDistrict.setSelection(inputDistrict.length());
                inputDistrict.setFocusable(false);
                inputDistrict.setEnabled(false);
                inputDistrict.setCursorVisible(false);
                inputDistrict.setKeyListener(null);
                inputDistrict.setBackgroundColor(Color.TRANSPARENT);
                inputCity.setFocusable(false);
                inputCity.setEnabled(false);
                inputCity.setCursorVisible(false);
                inputCity.setKeyListener(null);
                inputCity.setBackgroundColor(Color.TRANSPARENT);
                inputState.setText(session.LOGIN_RESPONSE().getState());
                inputState.setSelection(inputState.length());
                inputState.setFocusable(false);
                inputState.setEnabled(false);
                inputState.setCursorVisible(false);
                inputState.setKeyListener(null);
                inputState.setBackgroundColor(Color.TRANSPARENT);
                inputEmail.setText(session.getUSER_EMAIL());
                inputEmail.setSelection(inputEmail.length());
                inputEmail.setFocusable(false);
                inputEmail.setEnabled(false);
                inputEmail.setCursorVisible(false);
                inputEmail.setKeyListener(null);
                inputEmail.setBackgroundColor(Color.TRANSPARENT);
                inputAadhaar.setText(session.getKycAadhaarnumber());
                inputAadhaar.setSelection(inputAadhaar.length());
                inputAadhaar.setFocusable(false);
                inputAadhaar.setEnabled(false);
                inputAadhaar.setCursorVisible(false);
                inputAadhaar.setKeyListener(null);
                inputAadhaar.setBackgroundColor(Color.TRANSPARENT);
                inputPan.setText(session.getKycPancard());
                inputPan.setFocusable(false);
                inputPan.setEnabled(false);
                inputPan.setCursorVisible(false);
                inputPan.setKeyListener(null);
                inputPan.setBackgroundColor(Color.TRANSPARENT);
                inputgst.setText(session.LOGIN_RESPONSE().getKyc().getGstin());
                inputgst.setFocusable(false);
                inputgst.setEnabled(false);
                inputgst.setCursorVisible(false);
                inputgst.setKeyListener(null);
                inputgst.setBackgroundColor(Color.TRANSPARENT);
                // An empty stored path means there is no file on the server, so the tile stays
                // tappable and its placeholder stays visible. A non-empty path is appended to
                // AppConfig.IMG_URL, for example a stored "kyc/a.jpg" loads AppConfig.IMG_URL +
                // "kyc/a.jpg".
                if (session.getKycAadhaarfilepathfront().length() > 0) {
                    findViewById(R.id.aadhaar_front_click).setClickable(false);
                    findViewById(R.id.aadhaar_front_hide).setVisibility(View.GONE);
                    ImageUtil.displayImageKYC(adhaarfront, AppConfig.IMG_URL + session.getKycAadhaarfilepathfront(), null);

                }
                if (session.getKycAadhaarfilepathback().length() > 0) {
                    findViewById(R.id.aadhaar_back_click).setClickable(false);
                    findViewById(R.id.aadhaar_back_hide).setVisibility(View.GONE);
                    ImageUtil.displayImageKYC(aadhaarback, AppConfig.IMG_URL + session.getKycAadhaarfilepathback(), null);

                }
                if (session.getKycProfilepicturepath().length() > 0) {
                    findViewById(R.id.profile_click).setClickable(false);
                    findViewById(R.id.profile_hide).setVisibility(View.GONE);
                    ImageUtil.displayImageKYC(photo, AppConfig.IMG_URL + session.getKycProfilepicturepath(), null);

                }
                if (session.getKycPancardfilepath().length() > 0) {
                    findViewById(R.id.pan_click).setClickable(false);
                    findViewById(R.id.pan_hide).setVisibility(View.GONE);
                    ImageUtil.displayImageKYC(pan, AppConfig.IMG_URL + session.getKycPancardfilepath(), null);

                }
                if (session.getKycShoppicturepath().length() > 0) {
                    findViewById(R.id.shop_click).setClickable(false);
                    findViewById(R.id.shop_hide).setVisibility(View.GONE);
                    ImageUtil.displayImageKYC(shop, AppConfig.IMG_URL + session.getKycShoppicturepath(), null);

                }
                // The GST path comes from the login response's KYC object instead of a session
                // getter, unlike the other five images.
                if (session.LOGIN_RESPONSE().getKyc().getGstfilepath().length() > 0) {
                    findViewById(R.id.gst_click).setClickable(false);
                    findViewById(R.id.gst_hide).setVisibility(View.GONE);
                    ImageUtil.displayImageKYC(gst, AppConfig.IMG_URL + session.LOGIN_RESPONSE().getKyc().getGstfilepath(), null);
                }
                // INVISIBLE hides the button but keeps its space in the layout, unlike the GONE
                // used for the image placeholders.
                findViewById(R.id.btn_upload).setVisibility(View.INVISIBLE);
            } else if (session.getKycStatus().equals("REJECTED")) {
                // A rejected KYC only refills values and hides cursors; fields stay focusable and
                // editable so the user can correct them and upload again.
                thumb.setImageDrawable(getResources().getDrawable(R.drawable.ic_fingerprint_red));
                kycstatus.setText(CONTEXT.getResources().getString(R.string.your_kyc) + " " + session.getKycStatus());
                kycstatus.setTextColor(Color.parseColor(AppConfig.FAILED));
                // The remark from the session is shown so the user can see what to correct before
                // resubmitting.
                reason.setText(session.getKycRemark());
                inputFirstname.setText(session.getUSER_FIRST());
                inputFirstname.setSelection(inputFirstname.length());
                inputFirstname.setCursorVisible(false);
                inputMiddlename.setCursorVisible(false);
                inputLastname.setText(session.getUSER_LAST());
                inputLastname.setSelection(inputLastname.length());
                inputLastname.setCursorVisible(false);
                inputOutletname.setText(session.getUSER_OUTLETNAME());
                inputOutletname.setSelection(inputOutletname.length());
                inputOutletname.setCursorVisible(false);
                inputdob.setText(session.getUSER_DBO());
                inputdob.setSelection(inputdob.length());
                inputdob.setCursorVisible(false);
                inputPincode.setText(session.LOGIN_RESPONSE().getPincode());
                inputPincode.setSelection(inputPincode.length());
                inputPincode.setCursorVisible(false);
                inputAddress.setText(session.LOGIN_RESPONSE().getAddress());
                inputAddress.setSelection(inputAddress.length());
                inputAddress.setCursorVisible(false);
                inputCity.setCursorVisible(false);
                inputState.setText(session.LOGIN_RESPONSE().getState());
                inputState.setSelection(inputState.length());
                inputState.setCursorVisible(false);
                inputEmail.setText(session.getUSER_EMAIL());
                inputEmail.setSelection(inputEmail.length());
                inputEmail.setCursorVisible(false);
                inputAadhaar.setText(session.getKycAadhaarnumber());
                inputAadhaar.setSelection(inputAadhaar.length());
                inputAadhaar.setCursorVisible(false);
                inputDistrict.setText(session.LOGIN_RESPONSE().getDistrict());
                inputDistrict.setSelection((inputDistrict.length()));
                inputDistrict.setCursorVisible(false);
                inputPan.setText(session.getKycPancard());
                inputPan.setSelection(inputPan.length());
                inputPan.setCursorVisible(false);
                inputgst.setText(session.LOGIN_RESPONSE().getKyc().getGstin());
                inputgst.setSelection(inputgst.length());
                inputgst.setCursorVisible(false);
                // Server images are shown for reference, but a new upload still needs freshly
                // picked bitmaps, because the image validators test the bitmap fields and not
                // these views.
                if (session.getKycAadhaarfilepathfront().length() > 0) {
                    findViewById(R.id.aadhaar_front_click).setClickable(true);
                    findViewById(R.id.aadhaar_front_hide).setVisibility(View.GONE);
                    ImageUtil.displayImageKYC(adhaarfront, AppConfig.IMG_URL + session.getKycAadhaarfilepathfront(), null);

                }
                if (session.getKycAadhaarfilepathback().length() > 0) {
                    findViewById(R.id.aadhaar_back_click).setClickable(true);
                    findViewById(R.id.aadhaar_back_hide).setVisibility(View.GONE);
                    ImageUtil.displayImageKYC(aadhaarback, AppConfig.IMG_URL + session.getKycAadhaarfilepathback(), null);

                }
                if (session.getKycProfilepicturepath().length() > 0) {
                    findViewById(R.id.profile_click).setClickable(true);
                    findViewById(R.id.profile_hide).setVisibility(View.GONE);
                    ImageUtil.displayImageKYC(photo, AppConfig.IMG_URL + session.getKycProfilepicturepath(), null);

                }
                if (session.getKycPancardfilepath().length() > 0) {
                    findViewById(R.id.pan_click).setClickable(true);
                    findViewById(R.id.pan_hide).setVisibility(View.GONE);
                    ImageUtil.displayImageKYC(pan, AppConfig.IMG_URL + session.getKycPancardfilepath(), null);

                }
                if (session.getKycShoppicturepath().length() > 0) {
                    findViewById(R.id.shop_click).setClickable(false);
                    findViewById(R.id.shop_hide).setVisibility(View.GONE);
                    ImageUtil.displayImageKYC(shop, AppConfig.IMG_URL + session.getKycShoppicturepath(), null);

                }
                if (session.LOGIN_RESPONSE().getKyc().getGstfilepath().length() > 0) {
                    findViewById(R.id.gst_click).setClickable(false);
                    findViewById(R.id.gst_hide).setVisibility(View.GONE);
                    ImageUtil.displayImageKYC(gst, AppConfig.IMG_URL +session.LOGIN_RESPONSE().getKyc().getGstfilepath(), null);
                }
                // Upload stays available so the corrected data can be sent again through the same
                // validation chain.
                findViewById(R.id.btn_upload).setVisibility(View.VISIBLE);
            }
             else if (session.getKycStatus().equals("APPROVED")) {
                // Same lock-down as SCREENING but with the success color and the green icon; the
                // remark is still shown.
                thumb.setImageDrawable(getResources().getDrawable(R.drawable.ic_fingerprint_green));
                kycstatus.setText(CONTEXT.getResources().getString(R.string.your_kyc) + " " + session.getKycStatus());
                kycstatus.setTextColor(Color.parseColor(AppConfig.SUCCESS));
                reason.setText(session.getKycRemark());
                inputFirstname.setText(session.getUSER_FIRST());
                inputFirstname.setFocusable(false);
                inputFirstname.setEnabled(false);
                inputFirstname.setCursorVisible(false);
                inputFirstname.setKeyListener(null);
                inputFirstname.setBackgroundColor(Color.TRANSPARENT);
                inputMiddlename.setFocusable(false);
                inputMiddlename.setEnabled(false);
                inputMiddlename.setCursorVisible(false);
                inputMiddlename.setKeyListener(null);
                inputMiddlename.setBackgroundColor(Color.TRANSPARENT);
                inputLastname.setText(session.getUSER_LAST());
                inputLastname.setSelection(inputLastname.length());
                inputLastname.setFocusable(false);
                inputLastname.setEnabled(false);
                inputLastname.setCursorVisible(false);
                inputLastname.setKeyListener(null);
                inputLastname.setBackgroundColor(Color.TRANSPARENT);
                inputOutletname.setText(session.getUSER_OUTLETNAME());
                inputOutletname.setFocusable(false);
                inputOutletname.setEnabled(false);
                inputOutletname.setCursorVisible(false);
                inputOutletname.setKeyListener(null);
                inputOutletname.setBackgroundColor(Color.TRANSPARENT);
                inputdob.setText(session.getUSER_DBO());
                inputdob.setFocusable(false);
                inputdob.setEnabled(false);
                inputdob.setCursorVisible(false);
                inputdob.setKeyListener(null);
                inputdob.setBackgroundColor(Color.TRANSPARENT);
                inputPincode.setText(session.LOGIN_RESPONSE().getPincode());
                inputPincode.setFocusable(false);
                inputPincode.setEnabled(false);
                inputPincode.setCursorVisible(false);
                inputPincode.setKeyListener(null);
                inputPincode.setBackgroundColor(Color.TRANSPARENT);
                inputAddress.setText(session.LOGIN_RESPONSE().getAddress());
                inputAddress.setFocusable(false);
                inputAddress.setEnabled(false);
                inputAddress.setCursorVisible(false);
                inputAddress.setKeyListener(null);
                inputAddress.setBackgroundColor(Color.TRANSPARENT);
                inputDistrict.setText(session.LOGIN_RESPONSE().getDistrict());
                inputDistrict.setSelection(inputDistrict.length());
                inputDistrict.setFocusable(false);
                inputDistrict.setEnabled(false);
                inputDistrict.setCursorVisible(false);
                inputDistrict.setKeyListener(null);
                inputDistrict.setBackgroundColor(Color.TRANSPARENT);
                inputCity.setFocusable(false);
                inputCity.setEnabled(false);
                inputCity.setCursorVisible(false);
                inputCity.setKeyListener(null);
                inputCity.setBackgroundColor(Color.TRANSPARENT);
                inputState.setText(session.LOGIN_RESPONSE().getState());
                inputState.setFocusable(false);
                inputState.setEnabled(false);
                inputState.setCursorVisible(false);
                inputState.setKeyListener(null);
                inputState.setBackgroundColor(Color.TRANSPARENT);
                inputEmail.setText(session.getUSER_EMAIL());
                inputEmail.setFocusable(false);
                inputEmail.setEnabled(false);
                inputEmail.setCursorVisible(false);
                inputEmail.setKeyListener(null);
                inputEmail.setBackgroundColor(Color.TRANSPARENT);
                inputAadhaar.setText(session.getKycAadhaarnumber());
                inputAadhaar.setFocusable(false);
                inputAadhaar.setEnabled(false);
                inputAadhaar.setCursorVisible(false);
                inputAadhaar.setKeyListener(null);
                inputAadhaar.setBackgroundColor(Color.TRANSPARENT);
                inputPan.setText(session.getKycPancard());
                inputPan.setFocusable(false);
                inputPan.setEnabled(false);
                inputPan.setCursorVisible(false);
                inputPan.setKeyListener(null);
                inputPan.setBackgroundColor(Color.TRANSPARENT);
                inputgst.setText(session.LOGIN_RESPONSE().getKyc().getGstin());
                inputgst.setFocusable(false);
                inputgst.setEnabled(false);
                inputgst.setCursorVisible(false);
                inputgst.setKeyListener(null);
                inputgst.setBackgroundColor(Color.TRANSPARENT);
                if (session.getKycAadhaarfilepathfront().length() > 0) {
                    findViewById(R.id.aadhaar_front_click).setClickable(false);
                    findViewById(R.id.aadhaar_front_hide).setVisibility(View.GONE);
                    ImageUtil.displayImageKYC(adhaarfront, AppConfig.IMG_URL + session.getKycAadhaarfilepathfront(), null);

                }
                if (session.getKycAadhaarfilepathback().length() > 0) {
                    findViewById(R.id.aadhaar_back_click).setClickable(false);
                    findViewById(R.id.aadhaar_back_hide).setVisibility(View.GONE);
                    ImageUtil.displayImageKYC(aadhaarback, AppConfig.IMG_URL + session.getKycAadhaarfilepathback(), null);

                }
                if (session.getKycProfilepicturepath().length() > 0) {
                    findViewById(R.id.profile_click).setClickable(false);
                    findViewById(R.id.profile_hide).setVisibility(View.GONE);
                    ImageUtil.displayImageKYC(photo, AppConfig.IMG_URL + session.getKycProfilepicturepath(), null);

                }
                if (session.getKycPancardfilepath().length() > 0) {
                    findViewById(R.id.pan_click).setClickable(false);
                    findViewById(R.id.pan_hide).setVisibility(View.GONE);
                    ImageUtil.displayImageKYC(pan, AppConfig.IMG_URL + session.getKycPancardfilepath(), null);

                }
                if (session.getKycShoppicturepath().length() > 0) {
                    findViewById(R.id.shop_click).setClickable(false);
                    findViewById(R.id.shop_hide).setVisibility(View.GONE);
                    ImageUtil.displayImageKYC(shop, AppConfig.IMG_URL + session.getKycShoppicturepath(), null);

                }
                if (session.LOGIN_RESPONSE().getKyc().getGstfilepath().length() > 0) {
                    findViewById(R.id.gst_click).setClickable(false);
                    findViewById(R.id.gst_hide).setVisibility(View.GONE);
                    ImageUtil.displayImageKYC(gst, AppConfig.IMG_URL +session.LOGIN_RESPONSE().getKyc().getGstfilepath(), null);

                }
                // Nothing on an approved KYC can be submitted again from this screen once the
                // button is hidden.
                findViewById(R.id.btn_upload).setVisibility(View.INVISIBLE);
            }


        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Routes the six image tiles to the picker with their request codes, the calendar view
            // to the date dialog, and the upload button to validation followed by userupdate.
            switch (v.getId()) {
                case R.id.aadhaar_front_click:
                    pickCameraImage(CAMERA_CAPTURE_IMAGE_REQUEST_CODE_ONE);
                    break;
                case R.id.aadhaar_back_click:
                    pickCameraImage(CAMERA_CAPTURE_IMAGE_REQUEST_CODE_TWO);
                    break;
                case R.id.profile_click:
                    pickCameraImage(CAMERA_CAPTURE_IMAGE_REQUEST_CODE_THREE);
                    break;
                case R.id.pan_click:
                    pickCameraImage(CAMERA_CAPTURE_IMAGE_REQUEST_CODE_FOUR);
                    break;
                case R.id.shop_click:
                    pickCameraImage(CAMERA_CAPTURE_IMAGE_REQUEST_CODE_FIVE);
                    break;
                case R.id.gst_click:
                    pickCameraImage(CAMERA_CAPTURE_IMAGE_REQUEST_CODE_SIX);
                    break;
                case R.id.calender:
                    setDateOne();
                    break;
                case R.id.btn_upload:
                    // The && chain stops at the first failing check, so only that field shows its
                    // error or toast and the later checks do not run; reordering changes which
                    // problem the user sees first. Middle name, shop photo and GST are not in the
                    // chain and may be empty.
                    if (firstname() && lastname() && outletname() && validateDateDOB() && validatePincode() && validateAddress() && validateDistrict() && validateCity() && validateState() && validateEmail() && validateAadhaar() && validatePanCard() && validateAadhaarFrontImg() && validateAadhaarBackImg() && validatePhotoImg() && validatePanImg()) {
                        // Every text value is trimmed before sending; bitmaps are passed as they
                        // are and encoded inside userupdate.
                        userupdate(inputFirstname.getText().toString().trim(), inputMiddlename.getText().toString().trim(), inputLastname.getText().toString().trim(),
                                inputOutletname.getText().toString().trim(), inputAadhaar.getText().toString().trim(), inputPan.getText().toString().trim(),
                                inputdob.getText().toString().trim(), inputPincode.getText().toString().trim(),inputAddress.getText().toString().trim(),
                                inputCity.getText().toString().trim(), inputDistrict.getText().toString().trim(),
                                inputState.getText().toString().trim(), inputgst.getText().toString().trim(), bitmap_aadhaar_front, bitmap_aadhaar_back,
                                bitmap_pancardcopy, bitmap_photo,bitmap_shop,bitmap_gst);
                    }
                    break;



            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Pattern shared by the text validators: a trimmed length below 1 (empty or only spaces) sets
     * the layout error and moves focus there, otherwise the error is cleared with
     * setErrorEnabled(false). An exception here makes the method return false.
     */
    public final boolean firstname() {
        try {
            if (inputFirstname.getText().toString().trim().length() < 1) {
                inputLayoutFirstname.setError(getString(R.string.err_msg_first_name));
                requestFocus(inputFirstname);
                return false;
            } else {
                inputLayoutFirstname.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Same empty check as firstname(), applied to the middle-name field with its own message.
     */
    public final boolean middlename() {
        try {
            if (inputMiddlename.getText().toString().trim().length() < 1) {
                inputLayoutMiddlename.setError(getString(R.string.err_msg_middle_name));
                requestFocus(inputMiddlename);
                return false;
            } else {
                inputLayoutMiddlename.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    public final boolean lastname() {
        try {
            if (inputLastname.getText().toString().trim().length() < 1) {
                inputLayoutLastname.setError(getString(R.string.err_msg_last_name));
                requestFocus(inputLastname);
                return false;
            } else {
                inputLayoutLastname.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    public final boolean outletname() {
        try {
            if (inputOutletname.getText().toString().trim().length() < 1) {
                inputLayoutOutletname.setError(getString(R.string.error_outlet));
                requestFocus(inputOutletname);
                return false;
            } else {
                inputLayoutOutletname.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }
    /**
     * Checks only for emptiness, not length or digits. An exception in this one returns true, as
     * in the address, district, city and state checks, so the upload chain moves on past it.
     */
    public final boolean validatePincode() {
        try {
            if (inputPincode.getText().toString().trim().length() < 1) {
                inputLayoutPincode.setError(getString(R.string.err_msg_pincode));
                requestFocus(inputPincode);
                return false;
            } else {
                inputLayoutPincode.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }
    public final boolean validateAddress() {
        try {
            if (inputAddress.getText().toString().trim().length() < 1) {
                inputLayoutAddress.setError(getString(R.string.err_msg_address));
                requestFocus(inputAddress);
                return false;
            } else {
                inputLayoutAddress.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }
    public final boolean validateDistrict() {
        try {
            if (inputDistrict.getText().toString().trim().length() < 1) {
                inputLayoutDistrict.setError(getString(R.string.err_msg_district));
                requestFocus(inputDistrict);
                return false;
            } else {
                inputLayoutDistrict.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }
    /**
     * City reports its error with the err_msg_taluk string.
     */
    public final boolean validateCity() {
        try {
            if (inputCity.getText().toString().trim().length() < 1) {
                inputLayoutCity.setError(getString(R.string.err_msg_taluk));
                requestFocus(inputCity);
                return false;
            } else {
                inputLayoutCity.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }
    public final boolean validateState() {
        try {
            if (inputState.getText().toString().trim().length() < 1) {
                inputLayoutState.setError(getString(R.string.err_msg_state));
                requestFocus(inputState);
                return false;
            } else {
                inputLayoutState.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }
    /**
     * Fails on an empty value or one that Patterns.EMAIL_ADDRESS rejects, such as "name@"; unlike
     * the other text checks it does not move focus or change the keyboard mode.
     */
    public final boolean validateEmail() {
        try {
            String email = inputEmail.getText().toString().trim();
            if (email.isEmpty() || !isValidEmail(email)) {
                inputLayoutEmail.setError(getString(R.string.err_v_msg_email));
                return false;
            } else {
                inputLayoutEmail.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }
    /**
     * TextUtils.isEmpty covers null and empty before the pattern runs, so a null email returns
     * false instead of throwing.
     */
    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
    /**
     * Two messages: an empty field gets the required message, anything shorter than 12 trimmed
     * characters gets the valid-number message, e.g. "12345" fails with the second. Only length is
     * tested, so any 12 or more characters pass.
     */
    public final boolean validateAadhaar() {
        if (inputAadhaar.getText().toString().trim().length() < 1) {
            inputLayoutAadhaar.setError(getString(R.string.err_msg_kyc_aadhaar));
            requestFocus(inputAadhaar);
            return false;
        } else if (inputAadhaar.getText().toString().trim().length() < 12) {
            inputLayoutAadhaar.setError(getString(R.string.err_msg_kyc_valid_aadhaar));
            requestFocus(inputAadhaar);
            return false;
        } else {
            inputLayoutAadhaar.setErrorEnabled(false);
        }

        return true;
    }
    /**
     * Empty fails first with the required message; otherwise the format test is
     * ValidationUtils.validatePanNumber on the trimmed text.
     */
    public final boolean validatePanCard() {
        if (inputPan.getText().toString().trim().length() < 1) {
            inputLayoutPan.setError(getString(R.string.err_msg_kyc_pan));
            requestFocus(inputPan);
            return false;
        } else if (!ValidationUtils.validatePanNumber(inputPan.getText().toString().trim())) {
            inputLayoutPan.setError(getString(R.string.err_msg_kyc_valid_pan));
            requestFocus(inputPan);
            return false;
        } else {
            inputLayoutPan.setErrorEnabled(false);
        }
        return true;
    }
    /**
     * The field shares its name with the class. In expressions such as
     * DatePickerDialog.getDatePicker() Java resolves the name to this field, while new
     * DatePickerDialog(...) still names the type.
     */
    public DatePickerDialog DatePickerDialog;
    public final void setDateOne() {

        try {
            DatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {

                    // monthOfYear is zero-based, so it gets +1 before an M/d/yyyy string is built:
                    // picking 5 March 1990 gives monthOfYear 2 and init "3/5/1990". new
                    // Date(String) reads that as month/day/year, and the result is formatted with
                    // the pattern in AppConfig.DD_MM_YYYY in English locale.
                    String init = (monthOfYear + 1) + "/" + dayOfMonth
                            + "/" + year;
                    String DATE_FORMAT = AppConfig.DD_MM_YYYY;
                    Date input = new Date(init);
                    DateFormat dateFormat;
                    dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
                    String out = dateFormat.format(input);
                    inputdob.setText(out);
                    // Stores the raw picker values, month still zero-based, so the next open
                    // starts on this date.
                    YYYY1 = year;
                    MM1 = monthOfYear;
                    DD1 = dayOfMonth;

                }
            }, YYYY1, MM1, DD1);
            // Future dates cannot be chosen; the limit is the moment the dialog opens.
            DatePickerDialog.getDatePicker()
                    .setMaxDate(System.currentTimeMillis());

            DatePickerDialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }
    /**
     * Needs at least 10 trimmed characters: a value like "5/3/1990" (8 characters) fails with
     * err_msg_datedob, while "05/03/1990" (10) passes. The date itself is not parsed or
     * range-checked here.
     */
    public final boolean validateDateDOB() {
        if (inputdob.getText().toString().trim().length() < 1) {
            inputLayoutdob.setError(getString(R.string.err_msg_date));
            requestFocus(inputdob);
            return false;
        } else if (inputdob.getText().toString().trim().length() <= 9) {
            inputLayoutdob.setError(getString(R.string.err_msg_datedob));
            requestFocus(inputdob);
            return false;
        } else {
            inputLayoutdob.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * The image checks test only whether a bitmap was picked while this activity was open. They
     * show a long toast instead of a field error and do not move focus.
     */
    public final boolean validateAadhaarFrontImg() {
        if (bitmap_aadhaar_front == null) {
            Toast.makeText(CONTEXT, getString(R.string.err_msg_kyc_aadhaar_front_img), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    public final boolean validateAadhaarBackImg() {
        if (bitmap_aadhaar_back == null) {
            Toast.makeText(CONTEXT, getString(R.string.err_msg_kyc_aadhaar_back_img), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    public final boolean validatePhotoImg() {
        if (bitmap_photo == null) {
            Toast.makeText(CONTEXT, getString(R.string.err_msg_kyc_profile_img), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    public final boolean validatePanImg() {
        if (bitmap_pancardcopy == null) {
            Toast.makeText(CONTEXT, getString(R.string.err_msg_kyc_pancard_img), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Same null test for the shop photo slot, with its own toast message.
     */
    public final boolean validateShopImg() {
        if (bitmap_shop == null) {
            Toast.makeText(CONTEXT, getString(R.string.err_msg_kyc_shop_img), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Revalidates as the user types, so errors clear as soon as the input becomes valid. Clearing
     * the field removes the error instead of showing the empty-field message.
     */
    public class MyTextWatcher implements TextWatcher {
        /**
         * The field this watcher is attached to; onTextChanged switches on its id, and ids other
         * than Aadhaar and PAN do nothing.
         */
        public View view;
        private MyTextWatcher(View view) {
            this.view = view;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every keystroke. Rerunning the full validator also calls requestFocus on
            // failure, which can switch the soft-input mode to always visible while the user is
            // still typing.
            switch (view.getId()) {
                case R.id.input_aadhaarnumber:
                    try {
                        if (inputAadhaar.getText().toString().trim().length() == 0) {
                            inputLayoutAadhaar.setErrorEnabled(false);
                        } else {
                            validateAadhaar();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    break;
                case R.id.input_pan:
                    try {
                        if (inputPan.getText().toString().trim().length() == 0) {
                            inputLayoutPan.setErrorEnabled(false);
                        } else {
                            validatePanCard();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Changes the keyboard mode only when focus was actually granted; nothing in this class
     * switches it back to hidden.
     */
    public final void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        }
    }

    /**
     * Builds the KYC upload. After a network check it shows the progress dialog, Base64-encodes
     * all six bitmaps through getStringImage, and puts every value under its AppConfig key
     * together with the API token and the JSON format flag. The reply arrives in onStatus, which
     * hides the dialog. Without a network it shows a warning and sends nothing, and the dialog is
     * never shown.
     */
    public final void userupdate(final String firstname, final String middlename, final String lastname,final String outlet,
                            final String aadhaar,final String pancard,final String dobtext,final String pincodetext,final String addresstext,
                            final String citytext,final String districttext,final String statetext, final String gsttext,
                            final Bitmap AadhaarFrontBitmap, final Bitmap AadhaarBackBitmap,final Bitmap PancardCopyBitmap,
                            final Bitmap Profile,final Bitmap ShopBitmap,final Bitmap GSTBitmap) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                pDialog.setMessage(getResources().getString(R.string.please_wait));
                showDialog();
                // Encoding runs before the request is handed off, on the thread that called
                // userupdate; optional bitmaps left null, such as shop or GST, become empty
                // strings.
                String AadhaarFrontString = getStringImage(AadhaarFrontBitmap);
                String AadhaarBackString = getStringImage(AadhaarBackBitmap);
                String PancardCopyString = getStringImage(PancardCopyBitmap);
                String ProfileString = getStringImage(Profile);
                String ShopString = getStringImage(ShopBitmap);
                String GSTString = getStringImage(GSTBitmap);
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FNAME, firstname);
                params.put(AppConfig.MNAME, middlename);
                params.put(AppConfig.LNAME, lastname);
                params.put(AppConfig.OUTLETNAME, outlet);
                params.put(AppConfig.PARAM_AADHAAR_NUMBER, aadhaar);
                params.put(AppConfig.PARAM_PANCARD_NO, pancard);
                params.put(AppConfig.DOB, dobtext);
                params.put(AppConfig.PINCODE, pincodetext);
                params.put(AppConfig.ADDRESS, addresstext);
                params.put(AppConfig.CITY, citytext);
                params.put(AppConfig.DISTRICT, districttext);
                params.put(AppConfig.STATE, statetext);
                params.put(AppConfig.PARAM_GSTIN_NO, gsttext);
                params.put(AppConfig.PARAM_AADHAAR_FRONT, AadhaarFrontString);
                params.put(AppConfig.PARAM_AADHAAR_BACK, AadhaarBackString);
                params.put(AppConfig.PARAM_PANCOPY, PancardCopyString);
                params.put(AppConfig.PARAM_PROFILE, ProfileString);
                params.put(AppConfig.PARAM_SHOP,ShopString);
                params.put(AppConfig.PARAM_GSTFILE,GSTString);
                params.put(AppConfig.FORMAT,AppConfig.JSON);
                // The request object comes from getInstance on the application context, and its
                // result returns through requestListener, which is this activity.
                KycUpdateRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.USER_UPDATEKYC_URL, params);
            }
            else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    /**
     * Asks the server to verify the session token for session.getUSER_NAME(), with no progress
     * dialog. A SUCCESS reply makes onStatus notify balUpdateListener and call refresh(). Called
     * from onCreate and again after a successful upload.
     */
    public final void userLogin() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                HashMap<String, String> params = new HashMap<>();
                LoginRequest.getInstance(CONTEXT).serverRequest(requestListener, session.getUSER_NAME(), "1", true, AppConfig.VERIFYTOKE_URL, params);
            }
            else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        }
        catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Starts the OTP step with only the API token and format flag, showing AppConfig.PLEASE_KYC as
     * progress text. Replies 1282 and 302 open OTPDialog with the server's message.
     */
    public final void RequestOTP() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASE_KYC);
                showDialog();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT,AppConfig.JSON);
                RequestOtp.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.REQUEST_OTP, params);

            }
            else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    /**
     * Sends the entered OTP with the API token to AppConfig.VERIFYUSER; it is called from
     * OTPDialog's submit button after that dialog has been dismissed.
     */
    public final void OTPVerify(String otp) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.OTP, otp);
                params.put(AppConfig.FORMAT,AppConfig.JSON);
                RequestOtpVerify.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.VERIFYUSER, params);
            }
            else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Single sink for every request this screen starts, so each branch is chosen by the status
     * code alone, not by which request was sent. A code matched by no branch falls to the same
     * warning dialog as ERROR.
     */
    @Override
    public void onStatus(String statuscode, String message) {
        try {
            // Hidden first so every outcome, including unknown codes, closes the shared progress
            // dialog.
            hideDialog();
            if (statuscode.equals("UPDATE")) {
                // After an upload the profile is fetched again; if that reply is SUCCESS it calls
                // refresh(), so the shown status can change without reopening the screen.
                userLogin();
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE).setTitleText(getString(R.string.success)).setContentText(message).show();
            } else if (statuscode.equals("SUCCESS")) {
                // AppConfig.BALUPDATELISTENER can be null, so the call is guarded; refresh() runs
                // either way.
                if (balUpdateListener != null) {
                    balUpdateListener.onUpdate(session, null, "1", "2");
                }
                refresh();
            }  else if (statuscode.equals("1317")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE).setTitleText(getString(R.string.success)).setContentText( message).show();
            } else if (statuscode.equals("1282")) {
                // Both 1282 and 302 open the OTP entry dialog with the server's message as its
                // summary text.
                OTPDialog(message);

            } else if (statuscode.equals("876")) {
                // A short toast centred on screen instead of a dialog.
                Toast toast = Toast.makeText(CONTEXT, message, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }  else if (statuscode.equals("302")) {
                OTPDialog( message);
            } else if (statuscode.equals("FAILED")) {
                // FAILED uses the error style; ERROR and unknown codes use the warning style with
                // the same title.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            } else if (statuscode.equals("ERROR")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The checks keep repeated show or hide calls harmless, since several requests share this one
     * dialog.
     */
    public final void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    public final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Closes the screen at once, without a confirmation; the toolbar's back arrow routes here
        // too.
        finish();
    }

    /**
     * Launches ImagePicker with cropping, compression and a 1080 by 1080 size cap, passing several
     * storage locations through repeated saveDir calls. Num is the request code onActivityResult
     * uses to pick the slot; a launch failure is only logged.
     */
    public void pickCameraImage(int Num) {
        try {
            ImagePicker.with(this)
                    .crop()
                    .compress(1024)
                    .maxResultSize(1080, 1080)
                    .saveDir(getExternalFilesDir(null))
                    .saveDir(getExternalFilesDir(Environment.DIRECTORY_DCIM))
                    .saveDir(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS))
                    .saveDir(getExternalFilesDir(Environment.DIRECTORY_PICTURES))
                    .saveDir(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ImagePicker"))
                    .saveDir(getExternalFilesDir("ImagePicker"))
                    .saveDir(new File(getExternalCacheDir(), "ImagePicker"))
                    .saveDir(new File(getCacheDir(), "ImagePicker"))
                    .saveDir(new File(getFilesDir(), "ImagePicker"))
                    .start(Num);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * On RESULT_OK the picked URI is set on the slot's ImageView first, because the bitmap is then
     * read back from that view's drawable, cast to BitmapDrawable. The placeholder is hidden and
     * setLocalImage sets the view from the same URI again.
     */
    @Override
    public void onActivityResult(int Num, int resultCode, @Nullable Intent data) {
        super.onActivityResult(Num, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // The URI is taken from data.getData() before the switch, so all six slots share this
            // one read.
            Uri uri = data.getData();
            switch (Num) {
                case CAMERA_CAPTURE_IMAGE_REQUEST_CODE_ONE:
                    mCameraUri = uri;
                    adhaarfront.setImageURI(mCameraUri);
                    findViewById(R.id.aadhaar_front_hide).setVisibility(View.GONE);
                    // Reading the drawable after setImageURI is what fills bitmap_aadhaar_front;
                    // swapping these two lines would read the view's previous drawable.
                    bitmap_aadhaar_front = ((BitmapDrawable) adhaarfront.getDrawable()).getBitmap();
                    ImageViewExtensionKt.setLocalImage(adhaarfront, mCameraUri, false);
                    break;
                case CAMERA_CAPTURE_IMAGE_REQUEST_CODE_TWO:
                    mCameraUri = uri;
                    aadhaarback.setImageURI(mCameraUri);
                    findViewById(R.id.aadhaar_back_hide).setVisibility(View.GONE);
                    bitmap_aadhaar_back = ((BitmapDrawable) aadhaarback.getDrawable()).getBitmap();
                    ImageViewExtensionKt.setLocalImage(aadhaarback, mCameraUri, false);
                    break;
                case CAMERA_CAPTURE_IMAGE_REQUEST_CODE_THREE:
                    mCameraUri = uri;
                    photo.setImageURI(mCameraUri);
                    findViewById(R.id.profile_hide).setVisibility(View.GONE);
                    bitmap_photo = ((BitmapDrawable) photo.getDrawable()).getBitmap();
                    ImageViewExtensionKt.setLocalImage(photo, mCameraUri, false);
                    break;
                case CAMERA_CAPTURE_IMAGE_REQUEST_CODE_FOUR:
                    mCameraUri = uri;
                    pan.setImageURI(mCameraUri);
                    findViewById(R.id.pan_hide).setVisibility(View.GONE);
                    bitmap_pancardcopy = ((BitmapDrawable) pan.getDrawable()).getBitmap();
                    ImageViewExtensionKt.setLocalImage(pan, mCameraUri, false);
                    break;
                case CAMERA_CAPTURE_IMAGE_REQUEST_CODE_FIVE:
                    mCameraUri = uri;
                    shop.setImageURI(mCameraUri);
                    findViewById(R.id.shop_hide).setVisibility(View.GONE);
                    bitmap_shop = ((BitmapDrawable) shop.getDrawable()).getBitmap();
                    ImageViewExtensionKt.setLocalImage(shop, mCameraUri, false);
                    break;
                case CAMERA_CAPTURE_IMAGE_REQUEST_CODE_SIX:
                    mCameraUri = uri;
                    gst.setImageURI(mCameraUri);
                    findViewById(R.id.gst_hide).setVisibility(View.GONE);
                    bitmap_gst = ((BitmapDrawable) gst.getDrawable()).getBitmap();
                    ImageViewExtensionKt.setLocalImage(gst, mCameraUri, false);
                    break;

            }
        } else if (resultCode == ImagePicker.RESULT_ERROR) {
            // image picker reported an error
            Toast.makeText(this, ImagePicker.getError(data), Toast.LENGTH_SHORT).show();
        } else {
            // Any other result code, including a cancelled pick, lands here, and the slot's bitmap
            // keeps its earlier value.
            Toast.makeText(this, "Task Cancelled", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Compresses at JPEG quality 80 and Base64-encodes with NO_WRAP so the string has no line
     * breaks. A null bitmap or a failure returns the empty string, which the upload then sends for
     * that slot.
     */
    public String getStringImage(Bitmap bmp) {
        String encodedImage = "";
        try {
            if (bmp != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                byte[] imageBytes = baos.toByteArray();
                encodedImage = Base64.encodeToString(imageBytes, Base64.NO_WRAP).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return encodedImage;
    }

    public final void OTPDialog( String message) {
        try {
            // Builds a non-cancelable custom dialog from R.layout.kycotp with the server message
            // as summary; the back key cannot close it, only Cancel or a valid submit.
            final Dialog dialog = new Dialog(CONTEXT);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.kycotp);
            TextView summary = dialog.findViewById(R.id.summary);
            summary.setText(message);
            final EditText remark = dialog.findViewById(R.id.input_otp);
            Button dialogButton = (Button) dialog.findViewById(R.id.cancel);
            // if button is clicked, close the custom dialog
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only closes the dialog; no request is sent and the OTP stays
                    // unverified until another 1282 or 302 reply reopens it.
                    dialog.dismiss();
                }
            });
            Button btnsubmit = (Button) dialog.findViewById(R.id.btn_submit);
            // submit the OTP once more than one character is entered
            btnsubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A one-character entry such as "7" does nothing and shows no message; two or
                    // more trimmed characters close the dialog before OTPVerify sends them.
                    if (remark.getText().toString().trim().length() > 1) {
                        dialog.dismiss();
                        OTPVerify(remark.getText().toString().trim());
                    }

                }
            });
            dialog.show();
        }
        catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();

        }
    }

    /**
     * Returns true without looking at the GST field or the GST image.
     */
    public final boolean validateGST() {
        return true;
    }
}
