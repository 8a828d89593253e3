/*
 * Shows a pay-to-user screen built from a JSON payload passed in the launching intent, then
 * collects an amount and a note and sends a wallet payment request. onCreate fills the recipient
 * labels and the balance; a tap on the pay button runs the validators in order and opens a
 * confirmation dialog whose positive button calls wallet_wallet. Every server reply comes back
 * through onStatus, which dismisses the progress dialog and branches on the status string. The
 * "W2W" branch calls userLogin, and the "SUCCESS" branch refreshes the balance from SessionManager
 * and tells the shared BalUpdateListener.
 */
package com.jalvero.activity;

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
import android.widget.Toast;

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
import com.jalvero.requestmanager.Add_WalletBalanceRequest;
import com.jalvero.requestmanager.LoginRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class QRScannerActivity extends AppCompatActivity implements View.OnClickListener , RequestListener{


    public  static final String TAG = QRScannerActivity.class.getSimpleName();
    /**
     * Set to this activity in onCreate and used wherever a Context is needed for toasts, dialogs,
     * the network check and the session.
     */
    public Context CONTEXT;

    public Toolbar toolbar;
    public TextView outlet, name,userid, balance;
    public Button btn_credit_debit, btn_pay;
    public EditText inputAmount, inputInfo;
    public TextView errorinputAmount, errorinputInfo;
    public SessionManager session;
    /**
     * Points at this activity, so replies from both Add_WalletBalanceRequest and LoginRequest
     * arrive in onStatus.
     */
    public RequestListener requestListener;
    /**
     * Not cancellable, so once shown it stays until hideDialog runs from onStatus.
     */
    public ProgressDialog pDialog;
    /**
     * Copied from a static in AppConfig when the screen is created; it may be null, which onStatus
     * checks before calling it.
     */
    public BalUpdateListener balUpdateListener;
    /**
     * Raw JSON text read from the intent extras under AppConfig.OPCODE; it holds the recipient's
     * name, username and outlet name.
     */
    public String json;
    public String TYPE;

    public ImageView image;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrscanner);
        CONTEXT = this;
        requestListener = this;
        // Read once here, so a listener set on AppConfig later is not seen by this screen.
        balUpdateListener = AppConfig.BALUPDATELISTENER;
        session = new SessionManager(CONTEXT);
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(CONTEXT.getResources().getString(R.string.pay));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        balance = findViewById(R.id.balance);
        // The stored balance is passed through Double.valueOf before display, so a stored 150
        // shows as the rupee sign followed by "150.0".
        balance.setText(AppConfig.RUPEE_SIGN+Double.valueOf(session.getUSER_BALANCE()).toString());
        image = findViewById(R.id.image);
        outlet = findViewById(R.id.outlet);
        name = findViewById(R.id.name);
        userid = findViewById(R.id.userid);
        btn_pay = findViewById(R.id.btn_pay);
        inputAmount = findViewById(R.id.input_amount);
        errorinputAmount = findViewById(R.id.errorinputAmount);
        inputInfo = findViewById(R.id.input_info);
        errorinputInfo = findViewById(R.id.errorinputInfo);
        try {
            Bundle bd = getIntent().getExtras();
            if (bd != null) {
                // The casts throw ClassCastException if either extra is not a String; the catch
                // below records it and the labels keep their layout defaults.
                json = (String) bd.get(AppConfig.OPCODE);
                TYPE = (String) bd.get(AppConfig.TYPE);
                if (json != null) {
                    JSONObject jsonObject = new JSONObject(json);
                    // Each key that is missing from the payload leaves its value as an empty
                    // string instead of making getString throw.
                    String firstname = "";
                    if (jsonObject.has("firstname"))
                        firstname = jsonObject.getString("firstname");

                    String lastname = "";
                    if (jsonObject.has("lastname"))
                        lastname = jsonObject.getString("lastname");

                    String username = "";
                    if (jsonObject.has("username"))
                        username = jsonObject.getString("username");

                    String outletname = "";
                    if (jsonObject.has("outletname"))
                        outletname = jsonObject.getString("outletname");


                    // With both name keys missing this is a single space, so the name label looks
                    // blank instead of showing an error.
                    String name1 = firstname+" "+lastname;
                    outlet.setText(outletname);
                    name.setText(name1);
                    userid.setText(username);
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
            // Malformed JSON stops the label filling here, but execution goes on, so the pay
            // button and the amount watcher are still attached below.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
// This finds the same view already stored in btn_pay; the activity's onClick handles the tap.
findViewById(R.id.btn_pay).setOnClickListener(this);

        // The watcher keeps the pay button label in step with the amount and clears a lone zero.
        inputAmount.addTextChangedListener(new QRScannerActivity.MyTextWatcher(inputAmount));

    }

    /**
     * Validating form
     */

    public final boolean validateUserName() {
        try {
            if (userid.getText().toString().trim().length() <= 9) {
                Toast.makeText(CONTEXT, getString(R.string.err_v_msg_usernamep), Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * An empty or whitespace-only amount shows the inline error and moves focus to the field;
     * otherwise the error is hidden. Only emptiness is checked, not the numeric value.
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
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Same rule as validateAmount, applied to the payment note: at least one non-blank character
     * is required.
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
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    public final void requestFocus(View view) {
        // The soft keyboard is forced visible only when the view actually takes focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        try {
        // Validators run in the order username, amount, note, and the first failure stops the
        // chain, so at most one error shows per tap. Every branch hides the keyboard afterwards.
        if (view.getId() == R.id.btn_pay) {
            try {
                if (!validateUserName()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(inputAmount.getWindowToken(), 0);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                } else {
                    if (!validateAmount()) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(inputAmount.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } else {
                        if (!validateInfo()) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(inputAmount.getWindowToken(), 0);
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        } else {
                            // The title stacks the name, the username and the rupee amount on
                            // three lines, for example a name line, a ten-character id line and
                            // "₹250", so the user sees who and how much before sending.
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
                                    .setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.invoice), Icon.Visible)
                                    .OnPositiveClicked(new FancyAlertDialogListener() {
                                        @Override
                                        public void OnClick() {
                                            // The fields are read again when the button is
                                            // pressed, not when the dialog was built. The dialog
                                            // is not cancellable, so one of its two buttons must
                                            // close it.
                                            wallet_wallet(userid.getText().toString().trim(), inputAmount.getText().toString().trim(), inputInfo.getText().toString().trim());
                                        }
                                    })
                                    .OnNegativeClicked(new FancyAlertDialogListener() {
                                        @Override
                                        public void OnClick() {
                                            // Cancelling clears the amount and note; the amount
                                            // watcher then resets the pay button label.
                                            inputAmount.setText("");
                                            inputInfo.setText("");
                                        }
                                    })
                                    .build();


                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(inputAmount.getWindowToken(), 0);

                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }catch (Exception e)
    {
        e.printStackTrace();
        FirebaseCrashlytics.getInstance().recordException(e);
    }
    }
    /**
     * Inner class because it reads the activity's fields directly. It acts only when the watched
     * view is the amount field.
     */
    public class MyTextWatcher implements TextWatcher {

        public View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            try {
                // Only input_amount is handled; a watcher attached to any other view does nothing.
                switch (view.getId()) {
                    case R.id.input_amount:
                        if (!inputAmount.getText().toString().trim().isEmpty()) {
                            validateAmount();
                            // Setting the text to "" re-enters afterTextChanged through the empty
                            // branch, which resets the button label. A value such as "05" is not
                            // equal to "0" after trimming, so it is kept and shown as typed.
                            if (inputAmount.getText().toString().trim().equals("0")) {
                                inputAmount.setText("");
                            } else {
                                // The button reads as the pay label followed by the rupee sign and
                                // the trimmed amount, for example the pay label, two spaces, then
                                // "₹250".
                                btn_pay.setText(getString(R.string.pay)+"  "+AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim());
                            }
                        } else {
                            errorinputAmount.setVisibility(View.GONE);
                            btn_pay.setText(getString(R.string.pay));
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }
    /**
     * Sends the QR wallet payment request to the server
     */
    public final void wallet_wallet(final String uid, final String amt, final String info) {

        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(getResources().getString(R.string.please_wait));
                showDialog();
                // The request carries the session API token, the recipient id, the amount, the
                // payment note and a format flag of AppConfig.JSON.
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.UID, uid);
                params.put(AppConfig.AMT, amt);
                params.put(AppConfig.PAYMENTINFO, info);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                Add_WalletBalanceRequest.getInstance(CONTEXT).serverRequest(
                        requestListener,
                        AppConfig.USER_ADDBAL_QRCODE_URL,
                        params);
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
     * Sends a token check for the stored username with an empty parameter map. No progress dialog
     * is shown for it, and its reply comes back through onStatus.
     */
    public final void userLogin() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                HashMap<String, String> jsonParams = new HashMap<>();
                LoginRequest.getInstance(getApplicationContext()).serverRequest(requestListener,
                        session.getUSER_NAME(), "1", true, AppConfig.VERIFYTOKE_URL, jsonParams);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    @Override
    public void onStatus(String stgatus, String msg) {

        try {
            // Dismissed first, so every status, including one not listed below, ends the wait
            // started in wallet_wallet.
            hideDialog();
            if (stgatus.equals("SUCCESS")) {
                // The balance label is refreshed from SessionManager, not from msg, so it shows
                // whatever the session holds when this reply arrives.
                balance.setText(AppConfig.RUPEE_SIGN+Double.valueOf(session.getUSER_BALANCE()).toString());
                if (balUpdateListener != null)
                    balUpdateListener.onUpdate(session, null, "1", "2");


            } else if (stgatus.equals("W2W")) {
                // On "W2W" a login check is started for the balance and a success dialog is shown
                // at once, without waiting for that check. The form is cleared so the same payment
                // is not re-sent by accident.
                userLogin();
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(msg)
                        .show();
                inputAmount.setText("");
                inputInfo.setText("");

            }  else if (stgatus.equals("FAILED")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(msg)
                        .show();
            } else if (stgatus.equals("ERROR")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(msg)
                        .show();
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(msg)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }


    /**
     * The isShowing guard means a second call while the dialog is already up does nothing.
     */
    public final void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Safe to call when nothing is showing, because onStatus calls it for every reply, including
     * userLogin replies that never opened the dialog.
     */
    public final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
