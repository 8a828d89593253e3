/*
 * Runs one recharge screen for an operator chosen on an earlier screen, whose code, name, icon and
 * type arrive as intent extras in onCreate and stay in fields for the whole flow. The user types
 * or picks a phone number and an amount, and two text watchers validate them live. Pressing the
 * recharge button runs three validators in turn and then shows a confirmation dialog. Continue
 * either hands all values to the PIN screen or calls onRechargeCall, whose server reply comes back
 * through onRecharge on this same object. onRecharge then stores the new balance in the session
 * and clears both inputs.
 */
package com.jalvero.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.Common;
import com.jalvero.config.CommonCustomDialog;
import com.jalvero.config.CommonsObjects;
import com.jalvero.listener.RechargeListener;
import com.jalvero.model.ItemData;
import com.jalvero.model.RechargeBean;
import com.jalvero.requestmanager.RechargeRequest;
import com.jalvero.secure.TransactionPinActivity;
import com.jalvero.utils.ImageUtil;

import fancydialog.FancyAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The activity is its own click listener and its own RechargeListener, so server replies land in
 * onRecharge on the instance that sent them.
 */
public class DataCardActivity extends AppCompatActivity implements View.OnClickListener, RechargeListener {

    /**
     * Passed to the contact picker and matched again in onActivityResult to recognise its result.
     */
    public static final int REQUEST_CODE_PICK_CONTACTS = 1;
    public static final String TAG = DataCardActivity.class.getSimpleName();

    /**
     * Stays "Recharge" unless the intent carries extras, and is forwarded as AppConfig.TYPE to the
     * PIN screen.
     */
    public String Type = "Recharge";
    public Context CONTEXT;
    public Common common;
    public ProgressDialog pDialog;

    public Snackbar snackbar;
    public Toolbar toolbar;
    public TextView balance, marqueetext, errorinputAmount, errorNumber, input_op;
    public ImageView icon_img;
    public Button recharge;
    public EditText inputnumber, inputAmount;

    public CoordinatorLayout coordinatorLayout;
    public SessionManager session;
    public View view;
    public RechargeListener rechargeListener;

    public ArrayList<ItemData> oplist;
    public Spinner operator;

    public String selectoperator = "";
    /**
     * Empty or null here makes validateOP refuse every recharge attempt.
     */
    public String opCode = "";
    public String url_icon = "";


    /**
     * Wires views and listeners after copying the operator extras into fields that onClick and
     * onRechargeCall read later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the keyboard stays closed when the screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datacard);
        CONTEXT = this;
        rechargeListener = this;
        session = new SessionManager(CONTEXT);
        common = new Common(CONTEXT);

        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        try {
            // When extras exist, each field takes the extra's value, which is null if that key is
            // absent, replacing the defaults above.
            Bundle bundle = this.getIntent().getExtras();
            if (bundle != null) {
                Type = (String) bundle.get(AppConfig.SELECTTYPE);
                opCode = (String) bundle.get(AppConfig.OPCODE);
                url_icon = (String) bundle.get(AppConfig.OPICON);
                selectoperator = (String) bundle.get(AppConfig.OPNAME);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        coordinatorLayout = findViewById(R.id.coordinatorprepaid);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.Data_Card);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        marqueetext = findViewById(R.id.marqueetext);
        marqueetext.setSingleLine(true);
        // Renders the session notice as HTML; single line plus the selected state are what a
        // TextView marquee needs to scroll.
        marqueetext.setText(Html.fromHtml(session.getUSER_APP_NOTICE()));
        marqueetext.setSelected(true);

        balance = findViewById(R.id.balance);
        // The stored balance goes through Double, so a session value of "150" shows as the rupee
        // sign followed by "150.0".
        balance.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());

        icon_img = findViewById(R.id.icon);
        ImageUtil.displayImage(icon_img, url_icon, null);

        input_op = findViewById(R.id.input_op);
        input_op.setText(selectoperator);

        inputnumber = findViewById(R.id.input_number);
        errorNumber = findViewById(R.id.errorNumber);

        inputAmount = findViewById(R.id.input_amount);
        errorinputAmount = findViewById(R.id.errorinputAmount);

        recharge = findViewById(R.id.recharge);


        // Looks up the same view held in recharge; both clicks route to onClick, which branches on
        // the view id.
        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.mdi_clipboard_account).setOnClickListener(this);


        // Each field gets its own watcher, which uses the view passed in to tell which field
        // changed.
        inputnumber.addTextChangedListener(new MyTextWatcher(inputnumber));
        inputAmount.addTextChangedListener(new MyTextWatcher(inputAmount));
    }


    /**
     * Handles the recharge button and the contact-picker icon; every failure is logged to
     * Crashlytics rather than thrown.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {

                case R.id.recharge:
                    try {
                        // Short-circuit order matters: with no operator code, the number and
                        // amount errors are never shown, and an amount error appears only once the
                        // number is valid.
                        if (validateOP() && validateNumber() && validateAmount()) {
                            // The dialog shows the operator icon already loaded into icon_img, the
                            // amount as its title and the number as its body.
                            new FancyAlertDialog.Builder(this)
                                    .setImageDrawable(icon_img.getDrawable())
                                    .setTextTitle(AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim())
                                    .setTextSubTitle(selectoperator)
                                    .setBody(inputnumber.getText().toString().trim())
                                    .setNegativeColor(R.color.red)
                                    .setNegativeButtonText(getResources().getString(R.string.cancel))
                                    .setOnNegativeClicked(new FancyAlertDialog.OnNegativeClicked() {
                                        @Override
                                        public void OnClick(View view, Dialog dialog) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setPositiveButtonText(getResources().getString(R.string.Continue))
                                    .setPositiveColor(R.color.green)
                                    .setOnPositiveClicked(new FancyAlertDialog.OnPositiveClicked() {
                                        @Override
                                        public void OnClick(View view, Dialog dialog) {
                                            dialog.dismiss();
                                            // The number and amount are read again when Continue
                                            // is pressed, so any edit made while the dialog was
                                            // open is what gets sent. The two extra fields are
                                            // always empty for this screen.
                                            // With the PIN setting on, the PIN screen sends it instead.
                                            if (session.enablepin().equals("true")) {
                                                Intent pin = new Intent(CONTEXT, TransactionPinActivity.class);
                                                for (String key : new String[]{AppConfig.CUSTMN, AppConfig.FIELD1, AppConfig.FIELD2, AppConfig.FIELD3, AppConfig.FIELD4, AppConfig.FIELD5,
                                                        AppConfig.FIELD6, AppConfig.FIELD7, AppConfig.FIELD8, AppConfig.FIELD9, AppConfig.FIELD10, AppConfig.VIEWBILLDATA})
                                                    pin.putExtra(key, "");
                                                // The PIN screen gets a summary line of operator,
                                                // number and amount joined by two spaces, e.g.
                                                // operator, "9876543210", rupee sign plus "199";
                                                // without the PIN setting, onRechargeCall runs here
                                                // with empty FIELD1 and FIELD2.
                                                startActivity(pin.putExtra(AppConfig.TYPE, Type).putExtra(AppConfig.MN, inputnumber.getText().toString().trim())
                                                        .putExtra(AppConfig.OP, opCode).putExtra(AppConfig.AMT, inputAmount.getText().toString().trim()).putExtra(AppConfig.OPICON, url_icon)
                                                        .putExtra(AppConfig.TEXT, selectoperator + "  " + inputnumber.getText().toString().trim() + "  " + AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim()));
                                            } else
                                                onRechargeCall(inputnumber.getText().toString().trim(), inputAmount.getText().toString().trim(), opCode, "", "");
                                        }
                                    })
                                    .build()
                                    .show();
                        }
                        // Runs whether or not validation passed, so the keyboard closes and the
                        // soft input mode set by requestFocus is reset to hidden.
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(inputAmount.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  rechclk()");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                case R.id.mdi_clipboard_account:
                    try {
                        // Opens the system picker limited to phone entries; the chosen row arrives
                        // in onActivityResult.
                        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), REQUEST_CODE_PICK_CONTACTS);
                        // Both inputs are cleared as the picker opens, so they stay empty if the
                        // user backs out without choosing.
                        inputnumber.setText("");
                        inputAmount.setText("");
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  mdi_clipboard_account");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  onClk");
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Returns false and shows an error under the number field for an empty value or one of nine
     * characters or fewer after trimming; e.g. "98765" fails, "9876543210" passes.
     */
    public final boolean validateNumber() {
        try {
            if (inputnumber.getText().toString().trim().length() < 1) {
                errorNumber.setText(getString(R.string.err_msg_number));
                errorNumber.setVisibility(View.VISIBLE);
                requestFocus(inputnumber);
                return false;
            } else if (inputnumber.getText().toString().trim().length() <= 9) {
                errorNumber.setText(getString(R.string.err_v_msg_number));
                errorNumber.setVisibility(View.VISIBLE);
                requestFocus(inputnumber);
                return false;
            } else {
                errorNumber.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateNumber");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }


    /**
     * Checks only that the trimmed amount is non-empty; whether it is a number or how large it is
     * is not checked here.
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
            FirebaseCrashlytics.getInstance().log(TAG + "  validateAmount");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Shows a warning dialog and returns false when no operator code came with the intent; an
     * exception also yields false.
     */
    public final boolean validateOP() {
        try {
            if (opCode == null || opCode.equals("")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getResources().getString(R.string.oops)).setContentText(CONTEXT.getResources().getString(R.string.select_op_again)).show();
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateOP");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Switches the soft input mode to always visible only when the view actually took focus.
     */
    public final void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Builds the request parameters and sends them with the session API token; the reply comes
     * back asynchronously through onRecharge.
     */
    public final void onRechargeCall(final String MN, final String AMT, final String OP, final String FIELD1, final String FIELD2) {
        try {
            // Without a connection, no dialog is shown and nothing is sent; only a warning
            // appears.
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.MN, MN);
                params.put(AppConfig.OP, OP);
                params.put(AppConfig.AMT, AMT);
                params.put(AppConfig.FIELD1, FIELD1);
                params.put(AppConfig.FIELD2, FIELD2);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // rechargeListener is this activity, set in onCreate, so the result reaches
                // onRecharge below.
                RechargeRequest.getInstance(CONTEXT).serverRequest(rechargeListener, AppConfig.RECHARGE_URL, params);

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Closes the progress dialog first, then branches on the tag and, for a recharge result, on
     * the status string.
     */
    @Override
    public void onRecharge(String tag, String message, RechargeBean rechargeBean) {
        try {
            hideDialog();
            // A "RECHARGE" tag with a null bean falls through to the generic server warning at the
            // end.
            if (tag.equals("RECHARGE") && rechargeBean != null) {
                // SUCCESS, PENDING and FAILED all save the returned balance and redisplay it from
                // the session; only the dialog type and title differ.
                if (rechargeBean.getStatus().equals("SUCCESS")) {
                    session.setBalance(rechargeBean.getBalance());
                    balance.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE).setTitleText(CommonCustomDialog.errorCode(CONTEXT, rechargeBean.getEc())).setContentText(rechargeBean.getRemark()).show();
                } else if (rechargeBean.getStatus().equals("PENDING")) {
                    session.setBalance(rechargeBean.getBalance());
                    balance.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE).setTitleText(getString(R.string.pending)).setContentText(rechargeBean.getRemark()).show();
                } else if (rechargeBean.getStatus().equals("FAILED")) {
                    session.setBalance(rechargeBean.getBalance());
                    balance.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE).setTitleText(CommonCustomDialog.errorCode(CONTEXT, rechargeBean.getEc())).setContentText(rechargeBean.getRemark()).show();
                } else {
                    // Any other status keeps the old balance and shows an error titled by the
                    // error code lookup.
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE).setTitleText(CommonCustomDialog.errorCode(CONTEXT, rechargeBean.getEc())).setContentText(rechargeBean.getRemark()).show();
                }
                // Both inputs are cleared after every recharge result, including failures.
                inputnumber.setText("");
                inputAmount.setText("");

            } else if (tag.equals("ERROR")) {
                // An "ERROR" tag shows the listener's own message text.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            } else {
                // Any other tag shows the generic server message.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * The guard keeps a second request from calling show on an already visible dialog.
     */
    public final void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Safe to call when no request is in flight, since an unshown dialog is left alone.
     */
    public final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    /**
     * Handles only the contact-picker result, turning the chosen contact's number into a bare
     * local number.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(reqCode, resultCode, data);
            switch (reqCode) {
                case (REQUEST_CODE_PICK_CONTACTS):
                    if (resultCode == Activity.RESULT_OK) {
                        Uri contactData = data.getData();
                        // Queries the picked contact row for its fields; only the first row's
                        // phone number is read.
                        Cursor c = CONTEXT.getContentResolver().query(contactData, null, null, null, null);
                        // The text "null" stands for "no number read", and the branch below is
                        // skipped when it remains.
                        String number = "null";
                        if (c.moveToFirst())
                            number = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        c.close();
                        if (!number.equals("null")) {
                            String SubStringa;
                            String SubStringb;
                            String SubStringc;

                            // Spaces and dashes are removed first, so "+91 98765-43210" becomes
                            // "+919876543210".
                            String number2 = number.replace(" ", "").replace("-", "");
                            // Numbers of eight characters or fewer are rejected; the length check
                            // also keeps the four-character prefix read below in range.
                            if (number2.length() > 8) {
                                // strip a leading 0 or +91 / +910 prefix
                                SubStringa = number2.substring(0, 1);
                                SubStringb = number2.substring(0, 3);
                                SubStringc = number2.substring(0, 4);
                                // A leading 0 is dropped, e.g. "09876543210" becomes "9876543210".
                                if (SubStringa.equals("0")) {
                                    number = number2.substring(1);
                                    inputnumber.setText(number);

                                } else if (SubStringc.equals("+910")) {
                                    // "+910" is checked before "+91" because it also starts with
                                    // "+91"; the other order would leave the 0 in place.
                                    number = number2.substring(4);
                                    inputnumber.setText(number);

                                } else if (SubStringb.equals("+91")) {
                                    // From "+919876543210" the first three characters are removed,
                                    // giving "9876543210".
                                    number = number2.substring(3);
                                    inputnumber.setText(number);

                                } else {
                                    // Numbers without a known prefix are used as they are after
                                    // the spaces and dashes are removed.
                                    inputnumber.setText(number2);

                                }
                            } else {
                                // The toast includes the cleaned number so the user can see why it
                                // was rejected, e.g. a six-digit landline.
                                Toast.makeText(CONTEXT, getString(R.string.err_msg_number_contact) + number2, Toast.LENGTH_LONG).show();
                            }

                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oAR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * One instance is attached to each input; only onTextChanged does any work.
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

            // Dispatches on the id of the view passed at construction, not on the text passed in.
            switch (view.getId()) {
                case R.id.input_number:
                    try {
                        // Typing validates at once, while clearing the field just hides the error,
                        // so an empty field shows no message until the button is pressed.
                        if (!inputnumber.getText().toString().trim().isEmpty()) {
                            validateNumber();
                        } else {
                            errorNumber.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.input_amount:
                    // A non-empty amount is validated and copied into the button label.
                    if (!inputAmount.getText().toString().trim().isEmpty()) {
                        validateAmount();
                        // A lone "0" is wiped; that setText fires this watcher again with empty
                        // text, which hides the error and resets the label.
                        if (inputAmount.getText().toString().trim().equals("0")) {
                            inputAmount.setText("");
                        } else {
                            // For "199" the button reads the recharge label, two spaces, the rupee
                            // sign and "199".
                            recharge.setText(getString(R.string.recharges) + "  " + AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim());
                        }
                    } else {
                        // An emptied amount restores the plain button label.
                        errorinputAmount.setVisibility(View.GONE);
                        recharge.setText(getString(R.string.recharges));
                    }
                    break;
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }



}
