/*
 * Sends a bank transfer to a single beneficiary whose details arrive as intent extras. onCreate
 * fills the labels, shows the transfer-mode radio buttons named in Constant.CLAREMSG's transfer
 * modes, and wires the ID-proof spinner, the amount watcher and the transfer button. A tap on the
 * button runs the ID-proof check and then the amount check, and shows a confirmation dialog whose
 * positive button calls impsTrans, which posts the request with this activity as its
 * RequestListener. onStatus takes the outcome, hides the progress dialog, clears the form for some
 * statuses and notifies the balance and transaction listeners. The fields impstype and idprooftype
 * carry the current selections from the listeners to the click handler.
 */
package com.jalvero.clare.clareactivity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.clare.clareimps.TransferRequest;
import com.jalvero.config.AppConfig;
import com.jalvero.config.CommonsObjects;
import com.jalvero.fancydialog.Animation;
import com.jalvero.fancydialog.FancyAlertDialogListener;
import com.jalvero.fancydialog.FancyAlertDialogs;
import com.jalvero.fancydialog.Icon;
import com.jalvero.listener.BalUpdateListener;
import com.jalvero.listener.RequestListener;
import com.jalvero.listener.TransactionsListener;
import com.jalvero.requestmanager.LoginRequest;
import com.jalvero.utilities.ValidationUtils;
import com.jalvero.utils.Constant;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class ClareTransferActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    /**
     * Tag passed to Crashlytics logging before each recorded exception.
     */
    public static final String TAG = ClareTransferActivity.class.getSimpleName();
    public EditText inputAmt;
    public RequestListener requestListener;
    public SessionManager session;
    public Spinner idproof;
    public CoordinatorLayout coordinatorLayout;
    public TextView errorinputamt, errorinputidnumber;
    public String bid, mob, bank, acname, acno, ifsc;
    public ProgressDialog pDialog;
    public Context CONTEXT;
    public Snackbar snackbar;
    public TextView name, ac_name, ac_no, ac_ifsc, bankname, no;
    public Toolbar toolbar;
    public static long BACK_PRESS;
    public BalUpdateListener balUpdateListener_custom, balUpdateListener_clare;
    public TransactionsListener transactionsListener;
    public RadioGroup radioGroup;
    public RadioButton imps, neft;
    /**
     * Mode sent as the TYPE parameter. It stays IMPS until the radio listener sees another button
     * checked.
     */
    public String impstype = "IMPS";
    public EditText inputIdNumber;
    /**
     * Sentinel text meaning that no ID proof is chosen. validateIDNumber, onClick and onStatus all
     * compare against this exact string, so the spinner's placeholder item must match it character
     * for character.
     */
    public String idprooftype = "--Select ID Proof Type--";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Asks for the soft keyboard to stay visible, so the amount can be typed at once.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        setContentView(R.layout.activity_cltransfer);
        CONTEXT = ClareTransferActivity.this;
        requestListener = this;
        // The balance and transaction listeners are read from AppConfig's static fields at
        // creation and may be null, which is why onStatus checks each one before calling it.
        balUpdateListener_custom = AppConfig.BALUPDATELISTENER_CUSTOMTAB;
        balUpdateListener_clare = AppConfig.BALUPDATELISTENER_MONEY_CLARE;
        transactionsListener = AppConfig.TRANSACTIONS_LISTENER_CLARE;

        session = new SessionManager(getApplicationContext());
        pDialog = new ProgressDialog(this);
        // The dialog can't be dismissed by the user while a request runs. Only hideDialog, called
        // from onStatus, closes it.
        pDialog.setCancelable(false);

        coordinatorLayout = findViewById(R.id.coordinatorprofile);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        this.name = findViewById(R.id.name);
        this.bankname = findViewById(R.id.bankname);
        this.ac_name = findViewById(R.id.acname);
        this.ac_no = findViewById(R.id.acno);
        this.ac_ifsc = findViewById(R.id.ifsc);


        // Everything below sits in one try, so an exception at any step skips the rest of the
        // setup, including the listeners attached further down.
        try {
            Bundle bundle = getIntent().getExtras();
            // With no extras, bid stays null and onClick never opens the confirmation dialog.
            if (bundle != null) {
                bid = (String) bundle.get(AppConfig.INTENT_BID);
                acname = (String) bundle.get(AppConfig.INTENT_NAME);
                acno = (String) bundle.get(AppConfig.INTENT_NO);
                ifsc = (String) bundle.get(AppConfig.INTENT_IFSC);
                mob = (String) bundle.get(AppConfig.INTENT_MOB);
                bank = (String) bundle.get(AppConfig.INTENT_BANK);

                name.setText("Paying to \n" + acname);
                bankname.setText("Bank Name. : " + bank);
                ac_name.setText("A/C Name : " + acname);
                ac_no.setText("A/C Number : " + acno);
                ac_ifsc.setText("IFSC Code : " + ifsc);
            }

            radioGroup = findViewById(R.id.radiogroup);

            // Each mode's radio button is made visible only when the modes string contains that
            // name as a substring. For example, "IMPS,NEFT" reveals the imps and neft buttons and
            // leaves rtgs and upi as the layout defines them.
            if (Constant.CLAREMSG.getTransfermodes().length() > 0) {
                if (Constant.CLAREMSG.getTransfermodes().contains("IMPS")) {
                    findViewById(R.id.imps).setVisibility(View.VISIBLE);
                }
                if (Constant.CLAREMSG.getTransfermodes().contains("NEFT")) {
                    findViewById(R.id.neft).setVisibility(View.VISIBLE);
                }
                if (Constant.CLAREMSG.getTransfermodes().contains("RTGS")) {
                    findViewById(R.id.rtgs).setVisibility(View.VISIBLE);
                }
                if (Constant.CLAREMSG.getTransfermodes().contains("UPI")) {
                    findViewById(R.id.upi).setVisibility(View.VISIBLE);
                }
            } else {
                // An empty modes string leaves every button alone and keeps IMPS as the mode that
                // will be sent.
                impstype = "IMPS";
            }

            // Maps the checked button id to the mode string. An id that matches none of the four
            // leaves impstype unchanged.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.imps) {
                        impstype = "IMPS";
                    } else if (checkedId == R.id.neft) {
                        impstype = "NEFT";

                    } else if (checkedId == R.id.rtgs) {
                        impstype = "RTGS";

                    } else if (checkedId == R.id.upi) {
                        impstype = "UPI";
                    }
                }
            });

            inputIdNumber = findViewById(R.id.input_idnumber);
            this.errorinputidnumber = findViewById(R.id.errorinputidnumber);


            idproof = findViewById(R.id.select_idprooftype);
            idproof.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // The selected item's text becomes idprooftype. The input hint is replaced
                        // only for a real proof type, so choosing the placeholder keeps the
                        // previous hint.
                        idprooftype = ClareTransferActivity.this.idproof.getSelectedItem().toString();
                        if (!idprooftype.equals("--Select ID Proof Type--")) {
                            inputIdNumber.setHint(idprooftype);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });


            inputAmt = findViewById(R.id.input_amt);
            this.errorinputamt = findViewById(R.id.errorinputamt);
            findViewById(R.id.btn_transfer).setOnClickListener(this);
            // The watcher validates the amount on every edit, so errors show before the button is
            // pressed.
            inputAmt.addTextChangedListener(new MyTextWatcher(inputAmt));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the trimmed amount against the server-supplied minimum and maximum, both parsed as
     * doubles, with both bounds inclusive. With min "100" and max "5000", "50" fails, "5000"
     * passes and "5000.5" fails. Text that isn't a number throws NumberFormatException, which
     * falls to the caller's catch, and no error is shown. On success the error label is hidden.
     */
    @SuppressLint("SetTextI18n")
    public final boolean validateAmount() {
        if (inputAmt.getText().toString().trim().length() < 1) {
            errorinputamt.setText(getString(R.string.err_amt));
            errorinputamt.setVisibility(View.VISIBLE);
            requestFocus(inputAmt);
            return false;
        } else if (Double.parseDouble(inputAmt.getText().toString().trim()) < Double.parseDouble(Constant.CLAREMSG.getMinamt())) {
            errorinputamt.setText("" + Constant.CLAREMSG.getValidationmessage());
            errorinputamt.setVisibility(View.VISIBLE);
            requestFocus(inputAmt);
            return false;
        } else if (Double.parseDouble(inputAmt.getText().toString().trim()) > Double.parseDouble(Constant.CLAREMSG.getMaxamt())) {
            errorinputamt.setText("" + Constant.CLAREMSG.getValidationmessage());
            errorinputamt.setVisibility(View.VISIBLE);
            requestFocus(inputAmt);
            return false;
        } else {
            errorinputamt.setVisibility(View.GONE);
        }
        return true;
    }


    /**
     * Returns true with no checks when the placeholder is selected or the type matches none of the
     * three names. Aadhaar needs at least 12 characters and has no upper limit. PAN is checked by
     * ValidationUtils. The driving licence entry is matched by the exact text "Driving License
     * Numbe" and needs at least 15 characters. Each error shows the proof type name as its
     * message. Any exception returns false.
     */
    public final boolean validateIDNumber() {
        try {
            if (!idprooftype.equals("--Select ID Proof Type--")) {
                if (idprooftype.equals("Aadhaar Card Number")) {
                    if (inputIdNumber.getText().toString().trim().length() < 1) {
                        errorinputidnumber.setText("" + idprooftype);
                        errorinputidnumber.setVisibility(View.VISIBLE);
                        requestFocus(inputIdNumber);
                        return false;
                    } else if (inputIdNumber.getText().toString().trim().length() < 12) {
                        errorinputidnumber.setText("" + idprooftype);
                        errorinputidnumber.setVisibility(View.VISIBLE);
                        requestFocus(inputIdNumber);
                        return false;
                    } else {
                        errorinputidnumber.setVisibility(View.GONE);
                    }
                } else if (idprooftype.equals("PanCard Number")) {
                    if (inputIdNumber.getText().toString().trim().length() < 1) {
                        errorinputidnumber.setText("" + idprooftype);
                        errorinputidnumber.setVisibility(View.VISIBLE);
                        requestFocus(inputIdNumber);
                        return false;
                    } else if (!ValidationUtils.validatePanNumber(inputIdNumber.getText().toString().trim())) {
                        errorinputidnumber.setText("" + idprooftype);
                        errorinputidnumber.setVisibility(View.VISIBLE);
                        requestFocus(inputIdNumber);
                        return false;
                    } else {
                        errorinputidnumber.setVisibility(View.GONE);
                    }
                } else if (idprooftype.equals("Driving License Numbe")) {
                    if (inputIdNumber.getText().toString().trim().length() < 1) {
                        errorinputidnumber.setText("" + idprooftype);
                        errorinputidnumber.setVisibility(View.VISIBLE);
                        requestFocus(inputIdNumber);
                        return false;
                    } else if (inputIdNumber.getText().toString().trim().length() < 15) {
                        errorinputidnumber.setText("" + idprooftype);
                        errorinputidnumber.setVisibility(View.VISIBLE);
                        requestFocus(inputIdNumber);
                        return false;
                    } else {
                        errorinputidnumber.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * Shows the keyboard only when the view actually took focus, so the field with the error gets
     * the cursor.
     */
    public final void requestFocus(View view) {
        if (view.requestFocus()) {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        }
    }

    /**
     * Outer catch guards reading the view id. The inner one catches failures in validation or in
     * building the dialog.
     */
    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            if (id == R.id.btn_transfer) {
                try {
                    // The ID proof is checked first. If it fails, the amount is not validated and
                    // its error label keeps its last state.
                    if (validateIDNumber()) {
                        if (validateAmount()) {
                            if (bid != null) {
                                // Confirmation dialog: account number as the title, account name
                                // as the message, and the rupee sign plus the amount on the
                                // positive button. The transfer starts only from its positive
                                // click.
                                new FancyAlertDialogs.Builder(CONTEXT)
                                        .setBackgroundColor(Color.parseColor(AppConfig.WHITE))
                                        .setTitle(acno)
                                        .setMessage(acname)
                                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                                        .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                                        .setPositiveBtnText(AppConfig.RUPEE_SIGN + inputAmt.getText().toString().trim())
                                        .setPositiveBtnBackground(Color.parseColor(AppConfig.SUCCESS))
                                        .setAnimation(Animation.POP)
                                        .isCancellable(false)
                                        .setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.invoice), Icon.Visible)
                                        .OnPositiveClicked(new FancyAlertDialogListener() {
                                            @Override
                                            public void OnClick() {
                                                // The amount and mode are read again here, at
                                                // confirmation time, so any edits made after
                                                // validation are still sent. With no proof type
                                                // chosen, both KYC parameters go out as empty
                                                // strings.
                                                if (idprooftype.equals("--Select ID Proof Type--")) {
                                                    impsTrans(bid, inputAmt.getText().toString().trim(), impstype, "", "");
                                                } else {
                                                    impsTrans(bid, inputAmt.getText().toString().trim(), impstype, idprooftype, inputIdNumber.getText().toString().trim());
                                                }
                                            }
                                        })
                                        .OnNegativeClicked(new FancyAlertDialogListener() {
                                            @Override
                                            public void OnClick() {
                                                // Cancel clears both text fields but leaves the
                                                // spinner and the mode selection as they were.
                                                inputIdNumber.setText("");
                                                inputAmt.setText("");
                                            }
                                        })
                                        .build();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Watches one view and acts only when that view is the amount field, so the same class could
     * be attached to other inputs without effect.
     */
    public class MyTextWatcher implements TextWatcher {
        public View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {
        }

        @SuppressLint("SetTextI18n")
        public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
            int id = view.getId();
            if (id == R.id.input_amt) {
                try {
                    if (!inputAmt.getText().toString().trim().isEmpty()) {
                        // An amount of exactly "0" is cleared. That setText fires this callback
                        // again with empty text, which hides the error label.
                        if (inputAmt.getText().toString().trim().equals("0")) {
                            inputAmt.setText("");
                        } else {
                            validateAmount();
                        }
                    } else {
                        errorinputamt.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
        }

        public void afterTextChanged(Editable editable) {
        }
    }

    /**
     * Sends a server request to the token-verify URL with the stored user name and an empty
     * parameter map. The response goes to this activity as requestListener. Without network, only
     * a warning is shown.
     */
    public final void userLogin() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                Map<String, String> params = new HashMap<>();
                LoginRequest.getInstance(getApplicationContext()).serverRequest(requestListener, session.getUSER_NAME(), "1", true, AppConfig.VERIFYTOKE_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Builds the transfer parameters from the session's API token and customer, plus the
     * beneficiary id, amount, mode, ID-proof type and number, and JSON format. It then hands them
     * to TransferRequest with this activity as the callback.
     */
    public final void impsTrans(String bid, String amt, String impstype, String kyc, String kycNumber) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage("Please wait...");
                // The progress dialog opens before the request, and onStatus closes it when the
                // response arrives.
                showDialog();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.TRANSFERER, session.getPrefCustomer());
                params.put(AppConfig.BID, bid);
                params.put(AppConfig.AMOUNT, amt);
                params.put(AppConfig.TYPE, impstype);
                params.put(AppConfig.IDPROOFTYPE, kyc);
                params.put(AppConfig.IDPROOFNUMBER, kycNumber);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                TransferRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.INITIATEIMPS_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Handles the server result. "00", "PENDING" and "FAILED" each show a dialog, reset the ID
     * proof, ID number and amount, and call userLogin. "SUCCESS" shows no dialog and notifies the
     * listeners with "0" values. "ERROR" and any other status only show a warning with the
     * message. A null status throws at the first equals and lands in the catch after hideDialog
     * has run.
     */
    @Override
    public void onStatus(String status, String message) {
        try {
            hideDialog();
            if (status.equals("00")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(message)
                        .show();
                // The spinner is moved back to its first entry along with this field, so the shown
                // selection and the stored type stay the same.
                idprooftype = "--Select ID Proof Type--";
                idproof.setSelection(0);
                inputIdNumber.setText("");
                inputAmt.setText("");
                // userLogin passes this same listener, so its reply can come back through
                // onStatus. hideDialog is then a no-op because the dialog is already closed.
                userLogin();

            } else if (status.equals("SUCCESS")) {
                if (balUpdateListener_custom != null) {
                    // These calls run in addition to the unconditional ones after the branch, so
                    // for "SUCCESS" every listener is called twice, first with "0" values and then
                    // with empty strings.
                    balUpdateListener_custom.onUpdate(session, null, "", "");
                }
                if (balUpdateListener_clare != null) {
                    balUpdateListener_clare.onUpdate(session, null, "", "");
                }
                if (transactionsListener != null) {
                    transactionsListener.onTransactions("0", "0", "0");
                }

            } else if (status.equals("PENDING")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("Accepted")
                        .setContentText(message)
                        .show();
                idprooftype = "--Select ID Proof Type--";
                idproof.setSelection(0);
                inputIdNumber.setText("");
                inputAmt.setText("");
                userLogin();

            } else if (status.equals("FAILED")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
                idprooftype = "--Select ID Proof Type--";
                idproof.setSelection(0);
                inputIdNumber.setText("");
                inputAmt.setText("");
                userLogin();

            } else if (status.equals("ERROR")) {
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

            // Runs for every status that doesn't throw, telling the balance and transaction
            // listeners to refresh.
            if (balUpdateListener_custom != null) {
                balUpdateListener_custom.onUpdate(session, null, "", "");
            }
            if (balUpdateListener_clare != null) {
                balUpdateListener_clare.onUpdate(session, null, "", "");
            }
            if (transactionsListener != null) {
                transactionsListener.onTransactions("", "", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Guards against showing the dialog a second time when a request starts while one is still on
     * screen.
     */
    public final void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Dismisses only when showing, so extra onStatus calls are harmless.
     */
    public final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
