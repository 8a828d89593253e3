/*
 * Lets the user pay a scanned UPI payee. The payee name, handle and raw scan data arrive as intent
 * extras; the user enters an amount and a note, confirms in a dialog, and VPA posts the transfer.
 * Every server reply lands in onStatus, which first hides the progress dialog and then acts on the
 * code. A VPA result also starts userLogin's token check, whose reply comes back to the same
 * onStatus, and a SUCCESS reply redraws the balances from the session and notifies
 * balUpdateListener. MyTextWatcher keeps the pay button label and the amount error in step with
 * the amount field.
 */
package com.jalvero.upiqrcode;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.CommonsObjects;
import com.jalvero.fancydialog.Animation;
import com.jalvero.fancydialog.FancyAlertDialogListener;
import com.jalvero.fancydialog.FancyAlertDialogs;
import com.jalvero.fancydialog.Icon;
import com.jalvero.listener.BalUpdateListener;
import com.jalvero.listener.RequestListener;
import com.jalvero.requestmanager.LoginRequest;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class UPIQRScanActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    public static final String TAG = UPIQRScanActivity.class.getSimpleName();
    public SessionManager session;
    public Context CONTEXT;
    public ProgressDialog pDialog;
    /**
     * Copied from the static AppConfig.BALUPDATELISTENER in onCreate. It may be null, so onStatus
     * checks it before use.
     */
    public BalUpdateListener balUpdateListener;
    public RequestListener requestListener;
    public TextView name,userid;
    /**
     * Set from intent extras in onCreate and left null when no extras are passed. UPIDATA is sent
     * unchanged in the transfer request.
     */
    public String ACNAME,UPIHANDLE,UPIDATA;
    public Button btn_pay;
    public EditText inputAmount,inputInfo;
    public TextView errorinputAmount, errorinputInfo;
    public Toolbar toolbar;
    public TextView bal, dmr_bal;
    public ImageView image;
    public Button btn_credit_debit;
    public TextView logout;
    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upiqrscan);
        CONTEXT = this;
        requestListener = this;
        balUpdateListener = AppConfig.BALUPDATELISTENER;
        session = new SessionManager(CONTEXT);
        pDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss the wait dialog while a request is in flight;
        // onStatus hides it.
        pDialog.setCancelable(false);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(CONTEXT.getResources().getString(R.string.UPI_SCAN));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        bal = findViewById(R.id.bal);
        dmr_bal =  findViewById(R.id.dmr_bal);
        // With the separate DMR balance on, both the main and DMR balances show, each as its
        // label, RUPEE_SIGN and the session value. Otherwise only the main balance shows. onStatus
        // repeats this after a SUCCESS reply.
        if(session.getPrefEnableSeparatedmrbalance().equals("true")) {
            bal.setVisibility(View.VISIBLE);
            dmr_bal.setVisibility(View.VISIBLE);
            bal.setText(AppConfig.MAIN + AppConfig.RUPEE_SIGN + session.getUSER_BALANCE());
            dmr_bal.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + session.getDMRBAL());
        }else {
            bal.setText(AppConfig.MAIN + AppConfig.RUPEE_SIGN + session.getUSER_BALANCE());
            dmr_bal.setVisibility(View.GONE);
        }
        image = findViewById(R.id.image);
        name = findViewById(R.id.name);
        userid = findViewById(R.id.userid);
        btn_pay = findViewById(R.id.btn_pay);
        inputAmount = findViewById(R.id.input_amount);
        errorinputAmount =  findViewById(R.id.errorinputAmount);
        inputInfo = findViewById(R.id.input_info);
        errorinputInfo =  findViewById(R.id.errorinputInfo);
        try {
            // Each extra is cast to String. A missing key gives null; a value that is not a String
            // throws, is recorded, and leaves the later fields unset.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                ACNAME = (String) extras.get(AppConfig.ACNAME);
                UPIHANDLE = (String) extras.get(AppConfig.UPIHANDLE);
                UPIDATA = (String) extras.get(AppConfig.UPIDATA);
                name.setText(ACNAME);
                userid.setText(UPIHANDLE);
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Only the pay button is wired to onClick, and only the amount field gets a watcher.
        findViewById(R.id.btn_pay).setOnClickListener(this);
        inputAmount.addTextChangedListener(new UPIQRScanActivity.MyTextWatcher(inputAmount));
    }
    /**
     * Returns false, and shows the error and keyboard, when the trimmed amount is empty, so "  "
     * counts as empty. If reading the views throws, the catch falls through and true is returned.
     */
    public final boolean validateAmount() {
        try {
            if (inputAmount.getText().toString().trim().length() < 1) {
                errorinputAmount.setText(getString(R.string.err_msg_amount));
                errorinputAmount.setVisibility(View.VISIBLE);
                requestFocus(inputAmount);
                return false;
            } else {
                errorinputAmount.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }
    /**
     * Applies the same rule as validateAmount to the note field and its error view.
     */
    public final boolean validateInfo() {
        try {
            if (inputInfo.getText().toString().trim().length() < 1) {
                errorinputInfo.setText(getString(R.string.err_v_msg_info));
                errorinputInfo.setVisibility(View.VISIBLE);
                requestFocus(inputInfo);
                return false;
            } else {
                errorinputInfo.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }


    /**
     * The keyboard is forced visible only when the view actually took focus.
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
                case R.id.btn_pay:
                    try {
                        // Pay proceeds only with a non-empty handle and amount; the note is not
                        // checked and may be empty. Nothing is sent until the dialog's positive
                        // button is pressed.
                        if ((UPIHANDLE.length()>0) && validateAmount()) {
                            new FancyAlertDialogs.Builder(this)
                                    .setBackgroundColor(Color.parseColor(AppConfig.WHITE))
                                    .setTitle(name.getText().toString().trim() + "\n" + userid.getText().toString().trim() + "\n" + AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim())
                                    .setMessage(getResources().getString(R.string.pay_confirm))
                                    .setNegativeBtnText(getResources().getString(R.string.cancel))
                                    .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                                    .setPositiveBtnText(getResources().getString(R.string.Send))
                                    .setPositiveBtnBackground(Color.parseColor(AppConfig.CONTINUE))
                                    .setAnimation(Animation.POP)
                                    .isCancellable(false)
                                    .setIcon(ContextCompat.getDrawable(CONTEXT,R.drawable.invoice),Icon.Visible)
                                    .OnPositiveClicked(new FancyAlertDialogListener() {
                                        @Override
                                        public void OnClick() {
                                            // Amount and note are read from the fields when Send
                                            // is pressed, and trimmed.
                                            VPA(inputAmount.getText().toString().trim(), inputInfo.getText().toString().trim());
                                        }
                                    })
                                    .OnNegativeClicked(new FancyAlertDialogListener() {
                                        @Override
                                        public void OnClick() {
                                            // Cancel clears both fields; the watcher then resets
                                            // the pay button label.
                                            inputAmount.setText("");
                                            inputInfo.setText("");
                                        }
                                    })
                                    .build();
                        }
                        // Runs whether or not the dialog was shown, so the keyboard closes after
                        // every tap on pay.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(inputAmount.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;

            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Shows the wait dialog and posts the transfer. When offline it only warns, and no wait dialog
     * is shown, so nothing is left to hide.
     */
    public final void VPA(final String amount, final String paymentinfo) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(getResources().getString(R.string.please_wait));
                showDialog();

                Map<String, String> params = new HashMap<String, String>();
                // The request carries the session API token, the raw scan data, the amount, the
                // device location, the note and a JSON format flag.
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.UPIDATA, UPIDATA);
                params.put(AppConfig.AMOUNT, amount);
                params.put(AppConfig.LATLONG, session.getDeviceLOC());
                params.put(AppConfig.PAYMENTINFO, paymentinfo);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // The reply is delivered to onStatus through requestListener, and onStatus hides
                // the wait dialog.
                VPARequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.VPA_TRANSFER_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Sends the same token check the splash screen makes, with the same empty params; it runs
     * after a VPA result, and its reply also lands in onStatus.
     */
    public final void userLogin() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                HashMap<String, String> params = new HashMap<String, String>();
                LoginRequest.getInstance(getApplicationContext()).serverRequest(requestListener, session.getUSER_NAME(), "1", true, AppConfig.VERIFYTOKE_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    @Override
    public void onStatus(String successCode, String message) {
        try {
            // Hidden first, so every reply code, including one matched by no branch, closes the
            // wait dialog.
            hideDialog();
            if (successCode.equals("SUCCESS")) {
                if (session.getPrefEnableSeparatedmrbalance().equals("true")) {
                    bal.setVisibility(View.VISIBLE);
                    dmr_bal.setVisibility(View.VISIBLE);
                    bal.setText(AppConfig.MAIN + AppConfig.RUPEE_SIGN + session.getUSER_BALANCE());
                    dmr_bal.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + session.getDMRBAL());
                } else {
                    bal.setText(AppConfig.MAIN + AppConfig.RUPEE_SIGN + session.getUSER_BALANCE());
                    dmr_bal.setVisibility(View.GONE);
                }
                // Other screens are told to refresh only if a listener was registered in AppConfig
                // when this screen opened.
                if (balUpdateListener != null){
                    balUpdateListener.onUpdate(session, null,"1","2");
                }
            } else if (successCode.equals("VPA")) {
                // The token check starts before the success dialog shows, and its reply arrives
                // later in this same method.
                userLogin();
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(message)
                        .show();
                // Clearing the amount fires the watcher, which hides the error and restores the
                // plain pay label.
                inputAmount.setText("");
                inputInfo.setText("");
            } else if (successCode.equals("FAILED")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else if (successCode.equals("ERROR")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The guards mean a second show while showing, or a dismiss while hidden, does nothing.
     */
    public final void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    public final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Reacts to edits of the view it was built with; the amount field is the only view it handles.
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
            try {
                switch (view.getId()) {
                    case R.id.input_amount:
                        // A non-empty amount hides any error through validateAmount. "0" is wiped,
                        // and that setText re-enters this method with empty text, which takes the
                        // else branch and stops. "00" or "05" is not equal to "0" and stays. "150"
                        // sets the button to the pay text, two spaces, RUPEE_SIGN and 150.
                        if (!(inputAmount.getText().toString().trim().isEmpty())) {
                            validateAmount();
                            if (inputAmount.getText().toString().trim().equals("0")){
                                inputAmount.setText("");
                            }else {
                                btn_pay.setText(getString(R.string.pay)+"  "+AppConfig.RUPEE_SIGN+inputAmount.getText().toString().trim());
                            }
                        } else {
                            // When the field is empty, the error is hidden and the button goes
                            // back to the bare pay text.
                            errorinputAmount.setVisibility(View.GONE);
                            btn_pay.setText(getString(R.string.pay));
                        }
                        break;
                    default:
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }


    }
}
