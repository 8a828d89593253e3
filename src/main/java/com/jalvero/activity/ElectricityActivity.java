/*
 * Runs a bill-payment screen for one operator, which the caller picks and passes in as intent
 * extras (code, name, icon). loadTo looks that operator up in Constant.OP and shows up to two
 * extra fields, each a text box or a dropdown filled from Constant.ONE or Constant.TWO, together
 * with the account field and the buttons. View Bill validates the visible fields and sends them
 * through ViewBillRequest; onStatus receives the reply, fills the bill card from Constant.BILL and
 * copies the bill amount into the amount field. Pay also checks the customer number and amount,
 * sends through RechargeRequest, and onRecharge updates the stored balance and rebuilds the form
 * through loadagain. The showfield and fieldtype flags set by loadTo are the shared state that
 * decides which validators run and which values are sent.
 */
package com.jalvero.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.Common;
import com.jalvero.config.CommonCustomDialog;
import com.jalvero.config.CommonsObjects;
import com.jalvero.listener.RechargeListener;
import com.jalvero.listener.RequestListener;
import com.jalvero.model.ItemData;
import com.jalvero.model.RechargeBean;
import com.jalvero.requestmanager.RechargeRequest;
import com.jalvero.requestmanager.ViewBillRequest;
import com.jalvero.utils.Constant;
import com.jalvero.utils.ImageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Implements both listener interfaces so that one instance gets bill replies in onStatus and
 * payment replies in onRecharge. The requestListener and rechargeListener fields are both set to
 * this instance in onCreate and handed to the request singletons.
 */
public class ElectricityActivity extends AppCompatActivity implements View.OnClickListener, RechargeListener,
        RequestListener {

    /**
     * Used as the prefix of every Crashlytics log line, with a short suffix per catch site so a
     * logged exception can be traced to the method that caught it.
     */
    public static final String TAG = ElectricityActivity.class.getSimpleName();
    public Context CONTEXT;
    public SessionManager session;
    public Toolbar toolbar;
    public ImageView icon_img;
    public RequestListener requestListener;
    public Common common;
    public TextView balance, marqueetext, input_op;
    /**
     * drop_field_one and drop_field_two show the name picked in a selection dialog, while
     * text_field_one and text_field_two take typed values. Which pair is used depends on the
     * fieldtype flags.
     */
    public EditText inputaccountnumber, text_field_one, text_field_two, text_field_mobile, inputAmount, drop_field_one, drop_field_two;
    public TextInputLayout inputLayoutaccountnumber, input_layout_field_one, input_layout_field_two, input_layout_field_mobile, inputLayoutAmount;
    public CoordinatorLayout coordinatorLayout;
    public LinearLayout accountnumber, button;
    public CardView t;
    /**
     * Hold the value (not the displayed name) of the entries picked in the two dialogs. They are
     * assigned only in the dialog item-click handlers, and loadagain does not touch them.
     */
    public String dropone, droptwo;
    public ProgressDialog pDialog;
    public Snackbar snackbar;
    public RechargeListener rechargeListener;
    public LinearLayout show_drop_field_one, show_text_field_one, show_drop_field_two, show_text_field_two, show_text_field_mobile;
    /**
     * Field labels from the operator entry, used as the dropdown hint, the search hint and the
     * warning text when nothing is picked. They stay "no" until loadTo finds a dropdown field for
     * the operator.
     */
    public String select_drop_one = "no", select_drop_two = "no";
    /**
     * loadTo sets showfieldN when the operator shows field N, plus fieldNtype_down for "dropdown"
     * or fieldNtype_text for "textbox". For any other type, showfieldN is true with both type
     * flags false, and onClick then matches no branch and sends nothing. loadagain sets all six
     * back to false before loadTo runs, because loadTo only ever sets them true.
     */
    public boolean showfield1 = false;
    public boolean field1type_down = false;
    public boolean field1type_text = false;
    public boolean showfield2 = false;
    public boolean field2type_down = false;
    public boolean field2type_text = false;
    /**
     * Names of the Constant.ONE entries whose id equals opCode, rebuilt by getBillingArray. The
     * search watcher swaps in the filtered list, so a tapped row position indexes the list that is
     * on screen.
     */
    public ArrayList<String> _one;
    public ArrayList<ItemData> oplist;
    /**
     * Holds the adapter of whichever selection dialog was built last. Both dialogs assign it, as
     * they do lv, SEARCH_FIELD, ifsc_select and builder.
     */
    public ArrayAdapter<String> stringArrayAdapter;
    public Intent intent;
    public ListView lv;
    public EditText SEARCH_FIELD;
    public TextView ifsc_select;
    public LinearLayout ec, lp;
    public TextView bill_no, cust_name, bill_number, du, billdate, billperiod, max, p,
            pp, b, amt;
    public String select_mnlable = "";
    /**
     * Defaults to "Recharge" and is overwritten from the intent extras. A missing extra gives
     * null.
     */
    public String Type = "Recharge";
    public String selectoperator = "";
    /**
     * Operator code from the intent. Null or empty means no operator, in which case loadagain
     * skips loadTo and validateOP stops every request.
     */
    public String opCode = "";
    public String url_icon = "";
    public AlertDialog.Builder builder;
    public ArrayList<String> _two;

    /**
     * Order matters: views must be looked up before loadagain runs, because loadagain writes to
     * them and loadTo makes them visible.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the keyboard starts hidden even when the first input view
        // would take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electricity);

        CONTEXT = ElectricityActivity.this;
        requestListener = this;
        rechargeListener = this;
        session = new SessionManager(CONTEXT);
        common = new Common(CONTEXT);
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        try {
            // Each extra is cast to String. A missing key yields null, and a non-String value
            // throws ClassCastException, which is logged so the screen still opens with whatever
            // was read up to that point.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                Type = (String) extras.get(AppConfig.SELECTTYPE);
                opCode = (String) extras.get(AppConfig.OPCODE);
                url_icon = (String) extras.get(AppConfig.OPICON);
                selectoperator = (String) extras.get(AppConfig.OPNAME);
            }
        } catch (Exception err) {
            err.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(err);
        }

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.Electricity);
        setSupportActionBar(toolbar);
        // setSupportActionBar was just called, so getSupportActionBar returns this toolbar's
        // action bar here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        balance = findViewById(R.id.balance);
        // The stored balance is passed through Double.valueOf, so a whole amount such as 100 shows
        // as "100.0" after the rupee sign.
        balance.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());

        marqueetext = findViewById(R.id.marqueetext);
        marqueetext.setSingleLine(true);
        // The notice is stored as HTML and rendered with Html.fromHtml. Selecting the view on the
        // next line is what lets a single-line marquee TextView start scrolling.
        marqueetext.setText(Html.fromHtml(session.getUSER_APP_NOTICE()));
        marqueetext.setSelected(true);

        balance = findViewById(R.id.balance);
        balance.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());

        // The icon ImageView is assigned to icon_img inside the call, then loaded from the URL
        // passed in the extras.
        ImageUtil.displayImage(icon_img = (ImageView) findViewById(R.id.icon), url_icon, null);

        input_op = findViewById(R.id.input_op);
        input_op.setText(selectoperator);

        accountnumber = findViewById(R.id.accountnumber);
        inputLayoutaccountnumber = findViewById(R.id.input_layout_accountnumber);
        inputaccountnumber = findViewById(R.id.input_accountnumber);

        button = findViewById(R.id.button);

        show_drop_field_one = findViewById(R.id.show_drop_field_one);
        drop_field_one = findViewById(R.id.drop_field_one);

        show_text_field_one = findViewById(R.id.show_text_field_one);
        input_layout_field_one = findViewById(R.id.input_layout_field_one);
        text_field_one = findViewById(R.id.text_field_one);

        show_drop_field_two = findViewById(R.id.show_drop_field_two);
        drop_field_two = findViewById(R.id.drop_field_two);

        show_text_field_two = findViewById(R.id.show_text_field_two);
        input_layout_field_two = findViewById(R.id.input_layout_field_two);
        text_field_two = findViewById(R.id.text_field_two);
        inputLayoutAmount = findViewById(R.id.input_layout_amount);
        inputAmount = findViewById(R.id.input_amount);

        t = findViewById(R.id.txt);
        ec = findViewById(R.id.ec);
        lp = findViewById(R.id.pay);
        bill_no = findViewById(R.id.ca_text);
        cust_name = findViewById(R.id.bill_cust_name);
        bill_number = findViewById(R.id.bill_number);
        amt = findViewById(R.id.b_amt);
        billdate = findViewById(R.id.billdate);
        billperiod = findViewById(R.id.billperiod);
        b = findViewById(R.id.b_status);
        du = findViewById(R.id.b_due);
        max = findViewById(R.id.b_max);
        p = findViewById(R.id.ac_pay);
        pp = findViewById(R.id.ac_part_ment);


        show_text_field_mobile = findViewById(R.id.show_text_field_mobile);
        input_layout_field_mobile = findViewById(R.id.input_layout_field_mobile);
        text_field_mobile = findViewById(R.id.text_field_mobile);

        // The customer mobile field stays hidden unless this session flag is exactly "true".
        // validateCustomerNumber reads the same flag, so the field is only required when it is
        // shown.
        if (session.getShowElectNo().equals("true")) {
            show_text_field_mobile.setVisibility(View.VISIBLE);
        }

        // Clears the inputs and lays out the operator-specific fields. This works only because
        // every view it touches was found above.
        loadagain();

        // The two search buttons open the selection dialogs for the first and second dropdown
        // fields.
        findViewById(R.id.search).setOnClickListener(this);
        findViewById(R.id.search_two).setOnClickListener(this);

        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.view_bill).setOnClickListener(this);
        findViewById(R.id.pay_btn).setOnClickListener(this);

        // Live validation is wired only to the mobile and amount fields. The other fields are
        // checked when a button is tapped.
        text_field_mobile.addTextChangedListener(new MyTextWatcher(text_field_mobile));
        inputAmount.addTextChangedListener(new MyTextWatcher(inputAmount));
    }

    /**
     * Resets the form for the current operator: it empties the text inputs, hides every optional
     * section, clears the six flags and calls loadTo. The account field and buttons reappear only
     * if loadTo finds opCode in Constant.OP. The amount field and the dropdown texts are not
     * cleared here, so callers that need a blank amount (cancel and onRecharge) empty it first.
     */
    public final void loadagain() {
        try {
            inputaccountnumber.setText("");
            text_field_one.setText("");
            text_field_two.setText("");
            text_field_mobile.setText("");
            accountnumber.setVisibility(View.GONE);
            button.setVisibility(View.GONE);
            ec.setVisibility(View.GONE);
            lp.setVisibility(View.GONE);
            t.setVisibility(View.GONE);
            show_drop_field_one.setVisibility(View.GONE);
            show_text_field_one.setVisibility(View.GONE);
            show_drop_field_two.setVisibility(View.GONE);
            show_text_field_two.setVisibility(View.GONE);
            // The flags must be reset before loadTo, because loadTo only sets them to true;
            // without this, a field layout from an earlier load would survive.
            showfield1 = false;
            field1type_down = false;
            field1type_text = false;
            showfield2 = false;
            field2type_down = false;
            field2type_text = false;
            if (opCode != null && !opCode.equals(""))
                loadTo(opCode);
        } catch (Exception err) {
            err.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " SELITEMLIS");
            FirebaseCrashlytics.getInstance().recordException(err);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.search:
                    try {
                        // The dialog opens only when Constant.ONE has entries at all. The dialog
                        // then keeps only entries for opCode, so its list can still be empty.
                        if (Constant.ONE != null && Constant.ONE.size() > 0) {
                            createCustomDialog(CONTEXT);
                        }
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                    break;
                case R.id.search_two:
                    try {
                        if (Constant.TWO != null && Constant.TWO.size() > 0) {
                            createCustomDialogTwo(CONTEXT);
                        }
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                    break;
                case R.id.view_bill:
                    try {
                        // Picks the validators and the field values from the flags, chaining
                        // validators with && so that only the first failing one shows its error.
                        // Example: field 1 shown as dropdown, field 2 hidden → showfield1 and
                        // field1type_down are true → validateOP, validatedropOne, validateNumber
                        // run → getViewBill(account, opCode, dropone, ""). A hidden field is
                        // always sent as "".
                        if (showfield1 && showfield2) {
                            if (field1type_down && field2type_down) {
                                if (validateOP() && validatedropOne() && validatedropTwo() && validateNumber()) {
                                    getViewBill(inputaccountnumber.getText().toString().trim(), opCode, dropone, droptwo);
                                }
                            } else if (field1type_down && field2type_text) {
                                if (validateOP() && validatedropOne() && validateTextTwo() && validateNumber()) {
                                    getViewBill(inputaccountnumber.getText().toString().trim(), opCode, dropone, text_field_two.getText().toString().trim());
                                }
                            } else if (field1type_text && field2type_down) {
                                if (validateOP() && validateTextOne() && validatedropTwo() && validateNumber()) {
                                    getViewBill(inputaccountnumber.getText().toString().trim(), opCode, text_field_one.getText().toString().trim(), droptwo);
                                }
                            } else if (field1type_text && field2type_text) {
                                if (validateOP() && validateTextOne() && validateTextTwo() && validateNumber()) {
                                    getViewBill(inputaccountnumber.getText().toString().trim(), opCode, text_field_one.getText().toString().trim(), text_field_two.getText().toString().trim());
                                }
                            }
                        } else if (showfield1) {
                            if (field1type_down) {
                                if (validateOP() && validatedropOne() && validateNumber()) {
                                    getViewBill(inputaccountnumber.getText().toString().trim(), opCode, dropone, "");
                                }
                            } else if (field1type_text) {
                                if (validateOP() && validateTextOne() && validateNumber()) {
                                    getViewBill(inputaccountnumber.getText().toString().trim(), opCode, text_field_one.getText().toString().trim(), "");
                                }
                            }
                        } else if (showfield2) {
                            if (field2type_down) {
                                if (validateOP() && validatedropTwo() && validateNumber()) {
                                    getViewBill(inputaccountnumber.getText().toString().trim(), opCode, "", droptwo);
                                }
                            } else if (field2type_text) {
                                if (validateOP() && validateTextTwo() && validateNumber()) {
                                    getViewBill(inputaccountnumber.getText().toString().trim(), opCode, "", text_field_two.getText().toString().trim());
                                }
                            }
                        } else {
                            if (validateOP() && validateNumber()) {
                                getViewBill(inputaccountnumber.getText().toString().trim(), opCode, "", "");
                            }
                        }
                        // Runs after validation whether or not it passed. Setting ALWAYS_HIDDEN
                        // here replaces the ALWAYS_VISIBLE mode that requestFocus sets when a
                        // check fails.
                        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(inputaccountnumber.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                    break;
                case R.id.pay_btn:
                    try {
                        // Uses the same flag matrix as View Bill, plus validateCustomerNumber and
                        // validateAmount. The account number and customer mobile are joined with
                        // "|" into one value, e.g. "12345" and "9876543210" give
                        // "12345|9876543210". When the mobile field is off, validateCustomerNumber
                        // blanks it, so the value becomes "12345|".
                        if (showfield1 && showfield2) {
                            if (field1type_down && field2type_down) {
                                if (validateOP() && validatedropOne() && validatedropTwo() && validateNumber() && validateCustomerNumber() && validateAmount()) {
                                    onRechargeCall(inputaccountnumber.getText().toString().trim() + "|" + text_field_mobile.getText().toString().trim(), inputAmount.getText().toString().trim(), opCode,
                                            dropone, droptwo);
                                }
                            } else if (field1type_down && field2type_text) {
                                if (validateOP() && validatedropOne() && validateTextTwo() && validateNumber() && validateCustomerNumber() && validateAmount()) {
                                    onRechargeCall(inputaccountnumber.getText().toString().trim() + "|" + text_field_mobile.getText().toString().trim(), inputAmount.getText().toString().trim(), opCode,
                                            dropone, text_field_two.getText().toString().trim());
                                }
                            } else if (field1type_text && field2type_down) {
                                if (validateOP() && validateTextOne() && validatedropTwo() && validateNumber() && validateCustomerNumber() && validateAmount()) {
                                    onRechargeCall(inputaccountnumber.getText().toString().trim() + "|" + text_field_mobile.getText().toString().trim(), inputAmount.getText().toString().trim(), opCode,
                                            text_field_one.getText().toString().trim(), droptwo);
                                }
                            } else if (field1type_text && field2type_text) {
                                if (validateOP() && validateTextOne() && validateTextTwo() && validateNumber() && validateCustomerNumber() && validateAmount()) {
                                    onRechargeCall(inputaccountnumber.getText().toString().trim() + "|" + text_field_mobile.getText().toString().trim(), inputAmount.getText().toString().trim(), opCode,
                                            text_field_one.getText().toString().trim(), text_field_two.getText().toString().trim());
                                }
                            }
                        } else if (showfield1) {
                            if (field1type_down) {
                                if (validateOP() && validatedropOne() && validateNumber() && validateCustomerNumber() && validateAmount()) {
                                    onRechargeCall(inputaccountnumber.getText().toString().trim() + "|" + text_field_mobile.getText().toString().trim(), inputAmount.getText().toString().trim(), opCode,
                                            dropone, "");
                                }
                            } else if (field1type_text) {
                                if (validateOP() && validateTextOne() && validateNumber() && validateCustomerNumber() && validateAmount()) {
                                    onRechargeCall(inputaccountnumber.getText().toString().trim() + "|" + text_field_mobile.getText().toString().trim(), inputAmount.getText().toString().trim(), opCode,
                                            text_field_one.getText().toString().trim(), "");
                                }
                            }
                        } else if (showfield2) {
                            if (field2type_down) {
                                if (validateOP() && validatedropTwo() && validateNumber() && validateCustomerNumber() && validateAmount()) {
                                    onRechargeCall(inputaccountnumber.getText().toString().trim() + "|" + text_field_mobile.getText().toString().trim(), inputAmount.getText().toString().trim(), opCode,
                                            "", droptwo);
                                }
                            } else if (field2type_text) {
                                if (validateOP() && validateTextTwo() && validateNumber() && validateCustomerNumber() && validateAmount()) {
                                    onRechargeCall(inputaccountnumber.getText().toString().trim() + "|" + text_field_mobile.getText().toString().trim(), inputAmount.getText().toString().trim(), opCode,
                                            "", text_field_two.getText().toString().trim());
                                }
                            }
                        } else {
                            if (validateOP() && validateNumber() && validateCustomerNumber() && validateAmount()) {
                                onRechargeCall(inputaccountnumber.getText().toString().trim() + "|" + text_field_mobile.getText().toString().trim(), inputAmount.getText().toString().trim(), opCode,
                                        "", "");
                            }
                        }
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                    break;
                case R.id.cancel:
                    // The amount and mobile fields are cleared here because loadagain leaves the
                    // amount untouched. loadagain then rebuilds the operator fields.
                    inputaccountnumber.setText("");
                    inputAmount.setText("");
                    text_field_mobile.setText("");
                    loadagain();
                    break;
            }
        } catch (Exception err) {
            err.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " ONCK");
            FirebaseCrashlytics.getInstance().recordException(err);
        }
    }

    /**
     * Trims before measuring, so whitespace alone counts as empty. On failure it sets the layout
     * error and moves focus. On success it turns the error display off so an old message
     * disappears.
     */
    public final boolean validateNumber() {

        try {
            if (inputaccountnumber.getText().toString().trim().length() < 1) {
                inputLayoutaccountnumber.setError(getString(R.string.please));
                requestFocus(inputaccountnumber);
                return false;
            } else
                inputLayoutaccountnumber.setErrorEnabled(false);
        } catch (Exception err) {
            err.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VNO");
            FirebaseCrashlytics.getInstance().recordException(err);
            return false;
        }
        return true;
    }

    /**
     * When the session flag is "true", the trimmed length decides the result: 0 → "required"
     * message, 1 to 9 → the short-number message, 10 or more passes. For example, "98765" (length
     * 5) fails with the second message. When the flag is anything else, the field is emptied and
     * the check passes.
     */
    public final boolean validateCustomerNumber() {
        try {
            if (session.getShowElectNo().equals("true")) {
                if (text_field_mobile.getText().toString().trim().length() < 1) {
                    input_layout_field_mobile.setError(getString(R.string.err_msg_cust_number));
                    requestFocus(text_field_mobile);
                    return false;
                } else if (text_field_mobile.getText().toString().trim().length() <= 9) {
                    input_layout_field_mobile.setError(getString(R.string.err_msg_cust_numberp));
                    requestFocus(text_field_mobile);
                    return false;
                } else
                    input_layout_field_mobile.setErrorEnabled(false);
            } else {
                // Emptying the field fires MyTextWatcher again with empty text, which skips
                // validation, so this does not recurse.
                text_field_mobile.setText("");
            }
        } catch (Exception err) {
            err.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VN");
            FirebaseCrashlytics.getInstance().recordException(err);
            return false;
        }
        return true;
    }

    /**
     * Only emptiness is checked here; any non-blank text passes to the request unchanged.
     */
    public final boolean validateAmount() {

        try {
            if (inputAmount.getText().toString().trim().length() < 1) {
                inputLayoutAmount.setError(getString(R.string.err_msg_amount));
                requestFocus(inputAmount);
                return false;
            } else
                inputLayoutAmount.setErrorEnabled(false);
        } catch (Exception err) {
            err.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VA");
            FirebaseCrashlytics.getInstance().recordException(err);
            return false;
        }
        return true;
    }

    /**
     * The operator is chosen before this screen opens, so a missing code is reported in a modal
     * warning, not an inline field error.
     */
    public final boolean validateOP() {

        try {
            if (opCode == null || opCode.equals("")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getResources().getString(R.string.oops))
                        .setContentText(CONTEXT.getResources().getString(R.string.select_op_again)).show();
                return false;
            }
        } catch (Exception err) {
            err.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateOP");
            FirebaseCrashlytics.getInstance().recordException(err);
            return false;
        }
        return true;
    }

    /**
     * Checks the displayed name, which only a tap in the selection dialog sets. The warning shows
     * the field's label from the operator entry as its text.
     */
    public final boolean validatedropOne() {
        try {
            if (drop_field_one.getText().toString().trim().length() < 1) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getResources().getString(R.string.oops))
                        .setContentText(select_drop_one).show();
                return false;
            }
        } catch (Exception err) {
            err.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(err);
            return false;
        }
        return true;
    }

    /**
     * Same rule as validateNumber, applied to the first text-box field and its own layout.
     */
    public final boolean validateTextOne() {

        try {
            if (text_field_one.getText().toString().trim().length() < 1) {
                input_layout_field_one.setError(getString(R.string.please));
                requestFocus(text_field_one);
                return false;
            } else
                input_layout_field_one.setErrorEnabled(false);
        } catch (Exception err) {
            err.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VTO");
            FirebaseCrashlytics.getInstance().recordException(err);
            return false;
        }
        return true;
    }

    /**
     * Mirror of validatedropOne for the second dropdown, using select_drop_two as the warning
     * text.
     */
    public final boolean validatedropTwo() {
        try {
            if (drop_field_two.getText().toString().trim().length() < 1) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getResources().getString(R.string.oops))
                        .setContentText(select_drop_two).show();
                return false;
            }
        } catch (Exception err) {
            err.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDT");
            FirebaseCrashlytics.getInstance().recordException(err);
            return false;
        }
        return true;
    }

    /**
     * Same rule as validateTextOne, applied to the second text-box field.
     */
    public final boolean validateTextTwo() {

        try {
            if (text_field_two.getText().toString().trim().length() < 1) {
                input_layout_field_two.setError(getString(R.string.please));
                requestFocus(text_field_two);
                return false;
            } else
                input_layout_field_two.setErrorEnabled(false);
        } catch (Exception err) {
            err.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDT");
            FirebaseCrashlytics.getInstance().recordException(err);
            return false;
        }
        return true;
    }

    /**
     * The window switches to an always-visible keyboard only if the view actually took focus.
     */
    public final void requestFocus(View view) {

        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * A single watcher class serves both watched fields and picks its behaviour from the id of the
     * view it was built with.
     */
    public class MyTextWatcher implements TextWatcher {
        public View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Work happens in onTextChanged; the before and after hooks are left empty.
            switch (view.getId()) {
                case R.id.input_amount:
                    // Validating on each change clears a shown error once the field has text. A
                    // lone "0" is then wiped, so "0" typed first is removed while "10" or "05"
                    // remain. Wiping re-enters this watcher with empty text, which does nothing.
                    if (!inputAmount.getText().toString().trim().isEmpty())
                        validateAmount();
                    if (inputAmount.getText().toString().trim().equals("0"))
                        inputAmount.setText("");
                    break;

                // Validates on each keystroke, so a short number shows the short-number error
                // until the tenth character is typed.
                case R.id.text_field_mobile:
                    try {
                        if (!text_field_mobile.getText().toString().trim().isEmpty())
                            validateCustomerNumber();

                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }
        }

        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Despite its name, the first parameter carries the account number from the form. The progress
     * dialog shown here is hidden by onStatus, which receives the reply through requestListener.
     * With no network, only a warning is shown and no request is sent.
     */
    public final void getViewBill(String mobileNumber, String operatorCode, String field1, String field2) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage("Please wait...");
                showDialog();
                Map<String, String> mapPin = new HashMap<>();
                mapPin.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                mapPin.put(AppConfig.MN, mobileNumber);
                mapPin.put(AppConfig.OP, operatorCode);
                mapPin.put(AppConfig.FIELD1, field1);
                mapPin.put(AppConfig.FIELD2, field2);
                mapPin.put(AppConfig.FORMAT, AppConfig.JSON);
                // AppConfig.Bill selects the endpoint, and the map supplies the token, account,
                // operator, both field values and the JSON format flag.
                ViewBillRequest.getInstance(CONTEXT).serverRequest(requestListener,AppConfig.Bill,mapPin);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception err) {
            err.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " GETALOP");
            FirebaseCrashlytics.getInstance().recordException(err);
        }
    }


    @Override
    public void onStatus(String code, String message) {
        try {
            hideDialog();
            if (code.equals("BILL")) {
                try {
                    if (message.equals("true")) {

                        // Only the first bill entry is shown. If the list is empty, the card stays
                        // hidden and no message appears.
                        if (Constant.BILL != null && Constant.BILL.size() > 0) {
                            ec.setVisibility(View.VISIBLE);
                            lp.setVisibility(View.VISIBLE);
                            t.setVisibility(View.VISIBLE);

                            if (Constant.BILL.get(0).getCustomername() != null && Constant.BILL.get(0).getCustomername().length() > 0)
                                cust_name.setText(Constant.BILL.get(0).getCustomername());
                            else
                                cust_name.setText("N/A");

                            if (Constant.BILL.get(0).getBillnumber() != null && Constant.BILL.get(0).getBillnumber().length() > 0)
                                bill_number.setText("Bill Number : " + Constant.BILL.get(0).getBillnumber());
                            else
                                bill_number.setText("Bill Number : N/A");

                            // Copying the amount into inputAmount fires its watcher. A bill amount
                            // of exactly "0" is therefore cleared again, leaving the field blank.
                            if (Constant.BILL.get(0).getBillAmount() != null && Constant.BILL.get(0).getBillAmount().length() > 0) {
                                amt.setText("\u20b9 " + Constant.BILL.get(0).getBillAmount());
                                inputAmount.setText(Constant.BILL.get(0).getBillAmount());
                            } else {
                                amt.setText("N/A");
                                inputAmount.setText("");
                            }

                            if (Constant.BILL.get(0).getBilldate() != null && Constant.BILL.get(0).getBilldate().length() > 0)
                                billdate.setText("Bill Date : " + Constant.BILL.get(0).getBilldate());
                            else
                                billdate.setText("Bill Date : N/A");

                            if (Constant.BILL.get(0).getBillperiod() != null && Constant.BILL.get(0).getBillperiod().length() > 0)
                                billperiod.setText("Bill Period : " + Constant.BILL.get(0).getBillperiod());
                            else
                                billperiod.setText("Bill Period : N/A");

                            // The status row and both payment-option rows are always hidden for a
                            // fetched bill; only the due-date and maximum rows depend on the data.
                            b.setVisibility(View.GONE);

                            // A due date of "NA" is treated the same as a missing one, and the row
                            // is hidden until a later fetch has one.
                            if (Constant.BILL.get(0).getDueDate() != null && !Constant.BILL.get(0).getDueDate().equals("NA") && Constant.BILL.get(0).getDueDate().length() > 0) {
                                Constant.BILL.get(0).getDueDate();
                                du.setText("Bill Due Date : " + Constant.BILL.get(0).getDueDate());
                                du.setVisibility(View.VISIBLE);
                            } else {
                                du.setText("");
                                du.setVisibility(View.GONE);
                            }

                            Constant.BILL.get(0).getMaxBillAmount();
                            // An empty maximum amount hides its row, as with the due date.
                            if (Constant.BILL.get(0).getMaxBillAmount() != null && Constant.BILL.get(0).getMaxBillAmount().length() > 0) {
                                max.setText("Max Bill Amt : " + Constant.BILL.get(0).getMaxBillAmount());
                                max.setVisibility(View.VISIBLE);
                            } else {
                                max.setText("");
                                max.setVisibility(View.GONE);
                            }
                            p.setVisibility(View.GONE);
                            pp.setVisibility(View.GONE);
                        }
                    } else if (message.equals("false")) {
                        // The server's status message is read from the first bill entry. If that
                        // list is empty, get(0) throws and the catch below shows the generic retry
                        // message instead.
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                                .setContentText(Constant.BILL.get(0).getStatusMessage()).show();
                    } else {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                                .setContentText(getString(R.string.something_try)).show();
                    }
                } catch (Exception e) {
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                            .setContentText(getString(R.string.something_try)).show();
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG + " BILL ST");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (code.equals("ERROR")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " ONST");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The first parameter already holds the "account|mobile" value built in onClick. The reply
     * reaches onRecharge through rechargeListener, which also hides the progress dialog shown
     * here.
     */
    public final void onRechargeCall(String mobileNumber, String amount, String operatorCode, String field1, String field2) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage("Please wait...");
                showDialog();
                Map<String, String> map = new HashMap<>();
                map.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                map.put(AppConfig.MN,mobileNumber );
                map.put(AppConfig.OP, operatorCode);
                map.put(AppConfig.AMT, amount);
                map.put(AppConfig.FIELD1, field1);
                map.put(AppConfig.FIELD2, field2);
                map.put(AppConfig.FORMAT, AppConfig.JSON);
                RechargeRequest.getInstance(CONTEXT).serverRequest(rechargeListener,AppConfig.RECHARGE_URL,map);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception err) {
            err.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " ONRC");
            FirebaseCrashlytics.getInstance().recordException(err);
        }
    }

    @Override
    public void onRecharge(String status, String message, RechargeBean rechargeBean) {
        try {
            hideDialog();
            if (status.equals("RECHARGE") && rechargeBean != null) {
                // The dialog title is the text CommonCustomDialog.errorCode gives for the bean's
                // code; the remark becomes the body. SUCCESS and PENDING both use the success
                // style.
                if (rechargeBean.getStatus().equals("SUCCESS")) {
                    session.setBalance(rechargeBean.getBalance());
                    balance.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE).setTitleText(CommonCustomDialog.errorCode(CONTEXT, rechargeBean.getEc()))
                            .setContentText(rechargeBean.getRemark()).show();
                } else if (rechargeBean.getStatus().equals("PENDING")) {
                    session.setBalance(rechargeBean.getBalance());
                    balance.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE).setTitleText(CommonCustomDialog.errorCode(CONTEXT, rechargeBean.getEc()))
                            .setContentText(rechargeBean.getRemark()).show();
                } else if (rechargeBean.getStatus().equals("FAILED")) {
                    session.setBalance(rechargeBean.getBalance());
                    balance.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE).setTitleText(CommonCustomDialog.errorCode(CONTEXT, rechargeBean.getEc()))
                            .setContentText(rechargeBean.getRemark()).show();
                } else {
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE).setTitleText(CommonCustomDialog.errorCode(CONTEXT, rechargeBean.getEc()))
                            .setContentText(rechargeBean.getRemark()).show();
                }
                // Runs for every status inside the RECHARGE branch, so a failed payment also
                // clears what was entered.
                inputaccountnumber.setText("");
                inputAmount.setText("");
                text_field_mobile.setText("");
                loadagain();
            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " ONR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The isShowing guards let showDialog and hideDialog be called repeatedly, e.g. a second tap
     * while a request is pending, without stacking or dismissing twice.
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
     * Scans Constant.OP for entries whose provider code equals opCode. The loop does not stop at
     * the first match, so if several entries match, each applies its settings and the last one's
     * labels win. With no match, the account field and buttons stay hidden from loadagain.
     */
    public final void loadTo(String opCode) {
        try {
            if (!opCode.equals("")) {
                if (Constant.OP != null && Constant.OP.size() > 0) {
                    for (int i = 0; i < Constant.OP.size(); i++) {
                        if (Constant.OP.get(i).getProvidercode().equals(opCode)) {
                            if (Constant.OP.get(i).getShowfield1().equals("true")) {
                                showfield1 = true;
                                if (Constant.OP.get(i).getField1type().equals("dropdown")) {
                                    field1type_down = true;
                                    show_drop_field_one.setVisibility(View.VISIBLE);
                                    select_drop_one = Constant.OP.get(i).getField1label();
                                    drop_field_one.setHint(select_drop_one);
                                    // Builds the first dropdown's name list now. The dialog itself
                                    // opens only when the search button is tapped.
                                    getBillingArray();

                                } else if (Constant.OP.get(i).getField1type().equals("textbox")) {
                                    field1type_text = true;
                                    show_text_field_one.setVisibility(View.VISIBLE);
                                    input_layout_field_one.setHint(Constant.OP.get(i).getField1label());
                                }
                            }
                            if (Constant.OP.get(i).getShowfield2().equals("true")) {
                                showfield2 = true;
                                if (Constant.OP.get(i).getField2type().equals("dropdown")) {
                                    field2type_down = true;
                                    show_drop_field_two.setVisibility(View.VISIBLE);
                                    select_drop_two = Constant.OP.get(i).getField2label();
                                    drop_field_two.setHint(select_drop_two);
                                    // For a dropdown second field, the selection dialog opens
                                    // right away while the form is being laid out, including
                                    // during onCreate.
                                    createCustomDialogTwo(CONTEXT);
                                } else if (Constant.OP.get(i).getField2type().equals("textbox")) {
                                    field2type_text = true;
                                    show_text_field_two.setVisibility(View.VISIBLE);
                                    input_layout_field_two.setHint(Constant.OP.get(i).getField2label());
                                }
                            }
                            accountnumber.setVisibility(View.VISIBLE);
                            // The account field's hint comes from the operator entry and is also
                            // kept in select_mnlable.
                            inputLayoutaccountnumber.setHint(Constant.OP.get(i).getMnlabel());
                            select_mnlable = Constant.OP.get(i).getMnlabel();
                            button.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } catch (Exception err) {
            err.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " LOPT");
            FirebaseCrashlytics.getInstance().recordException(err);
        }
    }

    /**
     * position advances with each add, so insertion at position is an append and Constant.ONE
     * order is kept. Example: entries with ids A, B, A and opCode A give the names of entries 0
     * and 2, in that order.
     */
    public final void getBillingArray() {
        int position = 0;
        _one = new ArrayList<>();

        if (Constant.ONE != null && Constant.ONE.size() > 0) {
            for (int i = 0; i < Constant.ONE.size(); i++) {
                if (Constant.ONE.get(i).getId().equals(opCode)) {
                    _one.add(position, Constant.ONE.get(i).getName());
                    position++;
                }
            }
        }
    }

    /**
     * Each call inflates a new view and rebuilds _one, then reassigns the shared lv, ifsc_select,
     * SEARCH_FIELD, stringArrayAdapter and builder fields to this dialog's objects.
     */
    public void createCustomDialog(Context context) {
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            // dialogviews is the custom view of the AlertDialog, holding the list view
            @SuppressLint("InflateParams") final View dialogviews = inflater.inflate(R.layout.abc_unit, null);
            getBillingArray();
            ifsc_select = dialogviews.findViewById(R.id.ifsc_select);
            lv = dialogviews.findViewById(R.id.banklist);
            stringArrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, _one);
            SEARCH_FIELD = (EditText) dialogviews.findViewById(R.id.search_field);
            SEARCH_FIELD.setHint(select_drop_one);
            SEARCH_FIELD.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence cs, int start, int before, int count) {

                    // Every keystroke rebuilds the full list from Constant.ONE before filtering,
                    // so deleting characters widens the result again. Matching is a
                    // case-insensitive substring test, e.g. "nor" matches "North Zone".
                    if (cs.length() == 0) {
                        getBillingArray();
                        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(CONTEXT, android.R.layout.simple_list_item_1, _one);
                        lv.setAdapter(adapter2);
                    } else {
                        getBillingArray();
                        ArrayList<String> FilterArrayList = new ArrayList<>(_one.size());
                        for (int i = 0; i < _one.size(); i++) {
                            String MobileNumberNamesFirst = _one.get(i);
                            if (MobileNumberNamesFirst.toLowerCase().contains(cs.toString().toLowerCase())) {
                                FilterArrayList.add(MobileNumberNamesFirst);
                            }
                        }
                        _one.clear();
                        // _one itself is replaced by the filtered list, so a tapped row's position
                        // indexes the shown rows, not the full list.
                        _one = FilterArrayList;
                        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(CONTEXT, android.R.layout.simple_list_item_1, _one);
                        lv.setAdapter(adapter2);
                    }
                    stringArrayAdapter.notifyDataSetChanged();

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            lv.setAdapter(stringArrayAdapter);

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position comes from the shown list, so _one.get(position) is the tapped
                    // name. The loop then looks that name up in Constant.ONE.
                    if (Constant.ONE != null && Constant.ONE.size() > 0) {
                        for (int i = 0; i < Constant.ONE.size(); i++) {
                            // The tapped name is matched back to Constant.ONE to get its value.
                            // Only entries of this operator are matched, so a same-named entry of
                            // another operator is skipped.
                            if (Constant.ONE.get(i).getId().equals(opCode) && Constant.ONE.get(i).getName().equals(_one.get(position))) {
                                drop_field_one.setText(Constant.ONE.get(i).getName());
                                // The displayed text is the entry's name, while dropone, which is
                                // what gets sent, is its value.
                                dropone = Constant.ONE.get(i).getValue();
                                ifsc_select.setText(Constant.ONE.get(i).getValue());
                                break;
                            }
                        }
                    }
                }
            });

            // Create Alert using Builder
            builder = new AlertDialog.Builder(context)
                    .setView(dialogviews)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        // Both buttons only close the dialog, which AlertDialog buttons do by
                        // default; the choice was already applied when a row was tapped.
                        @Override
                        public void onClick(DialogInterface dialogInterface, int id) {

                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });

            // Finally, make the alert dialog using builder
            AlertDialog dialog = builder.create();

            // Show the alert dialog on app interface
            dialog.show();

        } catch (Exception err) {
            err.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(err);
        }
    }

    /**
     * Same as getBillingArray, for Constant.TWO into _two.
     */
    public final void getBillingArrayTwo() {
        int position = 0;
        _two = new ArrayList<>();

        if (Constant.TWO != null && Constant.TWO.size() > 0) {
            for (int i = 0; i < Constant.TWO.size(); i++) {
                if (Constant.TWO.get(i).getId().equals(opCode)) {
                    _two.add(position, Constant.TWO.get(i).getName());
                    position++;
                }
            }
        }
    }

    /**
     * Mirror of createCustomDialog for the second dropdown, using _two, droptwo and
     * drop_field_two. It reassigns the same shared view and adapter fields as the first dialog.
     */
    public void createCustomDialogTwo(Context context) {
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            // dialogviews is the custom view of the AlertDialog, holding the list view
            @SuppressLint("InflateParams") final View dialogviews = inflater.inflate(R.layout.abc_unit, null);
            getBillingArrayTwo();
            ifsc_select = dialogviews.findViewById(R.id.ifsc_select);
            lv = dialogviews.findViewById(R.id.banklist);
            stringArrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, _two);
            SEARCH_FIELD = (EditText) dialogviews.findViewById(R.id.search_field);
            SEARCH_FIELD.setHint(select_drop_two);
            SEARCH_FIELD.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence cs, int start, int before, int count) {

                    // Same rebuild-then-filter rule as the first dialog. _two is replaced so row
                    // positions match what is shown.
                    if (cs.length() == 0) {
                        getBillingArrayTwo();
                        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(CONTEXT, android.R.layout.simple_list_item_1, _two);
                        lv.setAdapter(adapter2);
                    } else {
                        getBillingArrayTwo();
                        ArrayList<String> FilterArrayList = new ArrayList<>(_two.size());
                        for (int i = 0; i < _two.size(); i++) {
                            String MobileNumberNamesFirst = _two.get(i);
                            if (MobileNumberNamesFirst.toLowerCase().contains(cs.toString().toLowerCase())) {
                                FilterArrayList.add(MobileNumberNamesFirst);
                            }
                        }
                        _two.clear();
                        _two = FilterArrayList;
                        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(CONTEXT, android.R.layout.simple_list_item_1, _two);
                        lv.setAdapter(adapter2);
                    }
                    stringArrayAdapter.notifyDataSetChanged();

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            lv.setAdapter(stringArrayAdapter);

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (Constant.TWO != null && Constant.TWO.size() > 0) {
                        for (int i = 0; i < Constant.TWO.size(); i++) {
                            // First name match in Constant.TWO for this operator id wins.
                            if (Constant.TWO.get(i).getId().equals(opCode) && Constant.TWO.get(i).getName().equals(_two.get(position))) {
                                drop_field_two.setText(Constant.TWO.get(i).getName());
                                // droptwo takes the entry's value for the request, while
                                // drop_field_two shows its name.
                                droptwo = Constant.TWO.get(i).getValue();
                                ifsc_select.setText(Constant.TWO.get(i).getValue());
                                break;
                            }
                        }
                    }
                }
            });

            // Create Alert using Builder
            builder = new AlertDialog.Builder(context)
                    .setView(dialogviews)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        // Like the first dialog, both buttons only close it; the row tap already
                        // stored the choice.
                        @Override
                        public void onClick(DialogInterface dialogInterface, int id) {

                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });

            // Finally, make the alert dialog using builder
            AlertDialog dialog = builder.create();

            // Show the alert dialog on app interface
            dialog.show();
        } catch (Exception err) {
            err.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(err);
        }
    }

}
