/*
 * Lets the user pick whom to pay, either by scanning a QR code or by typing a ten-character entry,
 * and opens QRScannerActivity once the server accepts that name. A scan starts QrCodeActivity for
 * a result. onActivityResult deciphers the returned text with the session key, reads "username"
 * from the JSON and passes it to getUsername. Typing goes through MyTextWatcher, which validates
 * on each edit and calls getUsername when the trimmed text is exactly ten characters. getUsername
 * shows the shared progress dialog and sends the lookup with this activity as listener, and
 * onStatus hides that dialog and acts on the reply.
 */
package com.jalvero.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.Common;
import com.jalvero.config.CommonsObjects;
import com.jalvero.fancydialog.Animation;
import com.jalvero.fancydialog.FancyAlertDialogListener;
import com.jalvero.fancydialog.FancyAlertDialogs;
import com.jalvero.fancydialog.Icon;
import com.jalvero.listener.RequestListener;
import com.jalvero.qrcodescanner.QrCodeActivity;
import com.jalvero.requestmanager.GetUsernameRequest;
import com.jalvero.utils.EncryptionAndDecryptionAES;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class ScanPayActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    /**
     * Passed to Crashlytics as a log line before recorded exceptions.
     */
    public final String TAG = "QRCScanner-MainActivity";
    /**
     * Ties the scanner launched in onClick to the branch in onActivityResult that reads its
     * result.
     */
    public static final int REQUEST_CODE_QR_SCAN = 101;
    /**
     * Extra key under which the scanner's result intent carries the scanned text.
     */
    public final String GOT_RESULT = "got_qr_scan_relult";
    public Toolbar toolbar;
    public SessionManager session;
    /**
     * The activity itself, set in onCreate and used for dialogs, toasts, intents and the casts to
     * Activity.
     */
    public Context CONTEXT;
    public EditText inputNumber;
    public TextView errorNumber;
    /**
     * Request code sent with the camera permission request.
     */
    public static final int PERMISSION_REQUEST_CODE = 1;

    public Common common;
    /**
     * Set to this activity, so the lookup started in getUsername answers through onStatus.
     */
    public RequestListener requestListener;
    /**
     * One progress dialog shared by showDialog and hideDialog; onStatus is what closes it after a
     * lookup.
     */
    public ProgressDialog pDialog;
    /**
     * Extra key read only when the scan returns a result other than RESULT_OK.
     */
    public final String ERROR_DECODING_IMAGE = "error_decoding_image";
    public Button button;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        this.CONTEXT = this;
        // Must be set before any lookup, because getUsername passes this field to the request.
        requestListener = this;
        session = new SessionManager(CONTEXT);
        common = new Common(CONTEXT);
        pDialog = new ProgressDialog(this);
        // Back cannot dismiss it, so it stays up until onStatus calls hideDialog.
        pDialog.setCancelable(false);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(this.CONTEXT.getResources().getString(R.string.pay));
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        inputNumber = (EditText) findViewById(R.id.input_number);
        requestFocus(inputNumber);
        errorNumber = (TextView) findViewById(R.id.errorNumber);
        findViewById(R.id.QRCODE_IMG).setOnClickListener(ScanPayActivity.this);
        findViewById(R.id.my_QRCode).setOnClickListener(ScanPayActivity.this);
        inputNumber.addTextChangedListener(new MyTextWatcher(inputNumber));
        // Runs after requestFocus, which may have set the keyboard to always visible; the later
        // mode wins, so the screen opens with the keyboard hidden even though the entry has focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


    }

    /**
     * Handles the scanner's reply: a good scan becomes a lookup, and a decoding error becomes a
     * warning dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result from any request code falls to the else branch below.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_QR_SCAN) {
                if (data == null)
                    return;
                //Getting the passed result
                String result = data.getStringExtra(GOT_RESULT);
                // Any exception here, such as text that is not valid JSON, ends in the same
                // generic toast.
                try {
                    if (result != null) {
                        // The scanned text must be encrypted with this session's key; a null
                        // result means it could not be deciphered, and then the raw text is shown
                        // in a toast.
                        String data_ =EncryptionAndDecryptionAES.decipher(session.getkey(),result);
                        if(data_!=null) {
                            JSONObject object = new JSONObject(data_);
                            // With no "username" field the value stays "0", and that value is
                            // still sent to getUsername.
                            String userName="0";
                            if (object.has("username")) {
                                userName = object.getString("username");
                            }
                            // Scanning your own code does not start a lookup, so a user cannot pay
                            // themselves, as for a typed own user name.
                            if(!userName.equals(session.getUSER_NAME()))
                                getUsername(userName);
                            else Toast.makeText(CONTEXT, CONTEXT.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
                        }else Toast.makeText(CONTEXT, result, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(CONTEXT, CONTEXT.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(CONTEXT, CONTEXT.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
                }
            }

        } else {
            // A cancelled scan with no intent returns quietly; the dialog appears only when the
            // error extra is present.
            if (data == null)
                return;
            String error = data.getStringExtra(ERROR_DECODING_IMAGE);
            if (error != null) {
                // Both button listeners are empty, so the dialog only informs.
                new FancyAlertDialogs.Builder(CONTEXT)
                        .setBackgroundColor(Color.parseColor(AppConfig.WARNING))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.qc_code_error))
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                        .setPositiveBtnText(getResources().getString(R.string.ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConfig.WARNING))
                        .setAnimation(Animation.POP)
                        .isCancellable(false)
                        .setIcon(ContextCompat.getDrawable(CONTEXT,R.drawable.ic_warning_black_24dp), Icon.Visible)
                        .OnPositiveClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {


                            }
                        })
                        .OnNegativeClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {

                            }
                        })
                        .build();
            }

        }

    }

    /**
     * The lint suppression is needed because the switch uses R.id values, which are not
     * compile-time constants in library modules.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.QRCODE_IMG:
                    try {
                        // When the permission is missing, the dialog's positive button checks
                        // again and asks for it.
                        if (!checkPermissionCamera()) {
                            new FancyAlertDialogs.Builder(CONTEXT)
                                    .setBackgroundColor(Color.parseColor(AppConfig.WHITE))
                                    .setTitle(getString(R.string.camera_permission))
                                    .setMessage(getString(R.string.camera_des))
                                    .setNegativeBtnText(getResources().getString(R.string.cancel))
                                    .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                                    .setPositiveBtnText(getResources().getString(R.string.grant_permission))
                                    .setPositiveBtnBackground(Color.parseColor(AppConfig.SUCCESS))
                                    .setAnimation(Animation.POP).isCancellable(false)
                                    .setIcon(ContextCompat.getDrawable(CONTEXT,R.drawable.camera), Icon.Visible)
                                    .OnPositiveClicked(new FancyAlertDialogListener() {
                                        @Override
                                        public void OnClick() {
                                            if (!checkPermissionCamera()) {
                                                requestPermissionsCamera();
                                            }

                                        }

                                    }).OnNegativeClicked(new FancyAlertDialogListener() {
                                @Override
                                public void OnClick() {

                                }
                            })
                                    .build();

                        }
                        // The permission request is asynchronous, so on a first grant this check
                        // still fails and the user must tap again to start the scan.
                        if(checkPermissionCamera()) {
                            Intent intent = new Intent(CONTEXT, QrCodeActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_QR_SCAN);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.my_QRCode:
                    try {
                        // Starts QRCodeActivity without waiting for a result, with a custom
                        // transition.
                        startActivity(new Intent(CONTEXT, QRCodeActivity.class));
                        ((Activity)CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl,R.anim.abc_anim);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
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
     * Reads the trimmed entry. Empty text shows err_msg_number; one to nine characters show
     * err_v_msg_number, e.g. "12345"; ten or more hide the error. Returns false only in the first
     * two cases.
     */
    public final boolean validateNumber() {
        try {
            boolean value = true;
            if (inputNumber.getText().toString().trim().length() < 1) {
                errorNumber.setText(getString(R.string.err_msg_number));
                errorNumber.setVisibility(View.VISIBLE);
                requestFocus(inputNumber);
                value = false;
            } else if (inputNumber.getText().toString().trim().length() <= 9) {
                errorNumber.setText(getString(R.string.err_v_msg_number));
                errorNumber.setVisibility(View.VISIBLE);
                requestFocus(inputNumber);
                value = false;
            } else {
                errorNumber.setVisibility(View.GONE);
            }
            return value;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Reached only after an exception, and it reports the entry as valid.
        return true;
    }
    /**
     * The keyboard is switched to always visible only if the view actually took focus.
     */
    public final void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Needs a network. It sends the session API token, the name as UID and the JSON format flag to
     * USER_GETNAME_BY_URL, and the reply arrives in onStatus.
     */
    public final void getUsername(String userName) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(getResources().getString(R.string.please_wait));
                // Shown before the request is sent, so the hideDialog in onStatus has a dialog to
                // close.
                showDialog();
                Map<String, String> maps = new HashMap<String, String>();
                maps.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                maps.put(AppConfig.UID,userName);
                maps.put(AppConfig.FORMAT,AppConfig.JSON);
                GetUsernameRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.USER_GETNAME_BY_URL, maps);

            } else {
                // Without a network only this warning appears, and the progress dialog is not
                // shown.
                Dialog d = new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn));
                d.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * message is the status and user_name the payload. "200" opens QRScannerActivity with the name
     * under OPCODE and TYPE "false". Every other status shows user_name as dialog text, with the
     * error style only for "FAILED".
     */
    @Override
    public void onStatus(String message, String user_name) {
        try {
            hideDialog();
            // A null message throws inside the try and is only recorded, after the progress dialog
            // is already hidden.
            if (message.equals("200")) {
                Intent intent = new Intent(CONTEXT, QRScannerActivity.class);
                intent.putExtra(AppConfig.OPCODE, user_name);
                intent.putExtra(AppConfig.TYPE,"false");
                ((Activity) CONTEXT).startActivity(intent);
                ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

            }
            else if(message.equals("201")) {
                Dialog d = new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(user_name);
                d.show();

            } else if (message.equals("FAILED")) {
                Dialog d = new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(user_name);
                d.show();
            }else if (message.equals("ERROR")) {
                Dialog d = new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(user_name);
                d.show();
            }
            else{
                Dialog d = new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(user_name);
                d.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void showDialog() {
        // The isShowing guards make repeated show or hide calls harmless.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    public final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Inner class, so it reads the activity's inputNumber, errorNumber and session directly.
     */
    public class MyTextWatcher implements TextWatcher {

        public View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        /**
         * Runs on every edit. Trace: 9 characters show the length error; 10 characters pass and
         * start a lookup; 11 characters pass validation but differ from 10, so no lookup is made.
         * Each time the text reaches exactly 10 characters a new lookup starts.
         */
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            if (view.getId() == R.id.input_number) {
                try {
                    if(!inputNumber.getText().toString().trim().isEmpty()) {
                        validateNumber();
                        if (inputNumber.getText().toString().trim().length() != 10) {
                            requestFocus(inputNumber);
                        }else{

                            // Your own name is refused with a toast, so a user cannot pay
                            // themselves.
                            if(!inputNumber.getText().toString().trim().equals(session.getUSER_NAME())) {
                                getUsername(inputNumber.getText().toString().trim());
                            }else{
                                Toast.makeText(CONTEXT, CONTEXT.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
                            }
                            }
                    }else{
                        // Emptying the field hides the error without calling validateNumber, so
                        // the empty-entry message does not appear while typing.
                        errorNumber.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }
        public void afterTextChanged(Editable editable) {
        }
    }

    /**
     * Checked before every scan and again inside the permission dialog.
     */
    public final boolean checkPermissionCamera() {
        return ContextCompat.checkSelfPermission(ScanPayActivity.this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * Either branch sends the same CAMERA request with PERMISSION_REQUEST_CODE, and the system
     * returns the answer later.
     */
    public final void requestPermissionsCamera() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(ScanPayActivity.this,
                Manifest.permission.CAMERA)){
            ActivityCompat.requestPermissions(ScanPayActivity.this, new String[]{Manifest.permission.CAMERA},
                    PERMISSION_REQUEST_CODE);
        } else{
            ActivityCompat.requestPermissions(ScanPayActivity.this, new String[]{Manifest.permission.CAMERA},
                    PERMISSION_REQUEST_CODE);
        }
    }

}
