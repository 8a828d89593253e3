/*
 * Lets a logged-in user create a downline account. A role spinner, built from the session's
 * permission flags, sets the role. The package is either taken from a session default or picked
 * from a server-loaded list, and the name, mobile, address and email are validated in order before
 * a create request is sent. onCreate fills the shared Constant.ROLE list and wires two spinner
 * listeners that keep the fields role and id in step with the selections. Both server calls report
 * back through onStatus, which hides the progress dialog and branches on a flag string. Each
 * network call checks connectivity first and shows a warning dialog instead when offline.
 */
package com.jalvero.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.config.CommonsObjects;
import com.jalvero.listener.RequestListener;
import com.jalvero.model.PackageBean;
import com.jalvero.model.RoleTypeBean;
import com.jalvero.requestmanager.CreateUserRequest;
import com.jalvero.requestmanager.PackagesRequest;
import com.jalvero.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Acts as its own click listener for the add button and as its own RequestListener, so both
 * request classes deliver their results to onStatus here.
 */
public class CreateUserActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    public static final String TAG = CreateUserActivity.class.getSimpleName();
    public Context CONTEXT;
    public Toolbar toolbar;
    public ProgressDialog pDialog;
    public RequestListener requestListener;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Role code sent to the server; the role spinner listener overwrites it with the code of the
     * chosen entry, or with an empty string when the placeholder is chosen.
     */
    public String role = "Vendor";

    public TextInputLayout inputLayoutUsername,inputLayoutMobile,inputLayoutFirst, inputLayoutAddress, inputLayoutEmail;
    public EditText inputUserName,inputAddress,inputEmail, inputMobile, inputFirst;
    public Button btn_add;
    public Spinner roletype;
    /**
     * select_usertype is the fixed placeholder at index 0 of the role spinner, and select_value
     * holds the current selection; both start equal, so validateUserType fails until a real role
     * is picked.
     */
    public String select_usertype = "Select User Type";
    public String select_value = "Select User Type";
    /**
     * Display names backing the role spinner adapter, rebuilt by loadUserType; this is not the
     * RoleTypeBean list of the same name that is local to onCreate.
     */
    public ArrayList<String> rolelist;
    public SessionManager session;
    /**
     * Package id sent with the create request; it is set from a session default or from the
     * package spinner, and reset to empty whenever the role changes.
     */
    public String id = "";

    static {
        // Lets vector drawables from resources be used through AppCompat; this runs once, when the
        // class is loaded.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    public Spinner packages;
    public ArrayList<String> packagelist;
    /**
     * hide_view wraps the package spinner and is shown only when the package must be picked by
     * hand; hide_view_role wraps the role spinner.
     */
    public LinearLayout hide_view,hide_view_role;
    /**
     * Used as the first package spinner entry by loadPackage.
     */
    public String select_packages = "Select Package";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens; requestFocus switches this to always
        // visible once a validation error focuses a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_createuser);
        CONTEXT = this;
        requestListener = this;
        // Not cancelable, so the user cannot dismiss the wait dialog while a request is in flight;
        // onStatus dismisses it.
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.add_user));
        setSupportActionBar(toolbar);
        // The session supplies the role permission flags, the default downline packages and the
        // API token used by both requests.
        session = new SessionManager(getApplicationContext());

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        inputLayoutUsername = (TextInputLayout) findViewById(R.id.input_layout_username);
        inputUserName = (EditText) findViewById(R.id.input_username);
        inputLayoutFirst = (TextInputLayout) findViewById(R.id.input_layout_first);
        inputFirst = (EditText) findViewById(R.id.input_first);
        inputLayoutMobile = (TextInputLayout) findViewById(R.id.input_layout_number);
        inputMobile = (EditText) findViewById(R.id.input_number);
        inputLayoutAddress = (TextInputLayout) findViewById(R.id.input_layout_address);
        inputAddress = (EditText) findViewById(R.id.input_address);
        inputLayoutEmail = (TextInputLayout) findViewById(R.id.input_layout_email);
        inputEmail = (EditText) findViewById(R.id.input_email);

        hide_view_role = (LinearLayout)findViewById(R.id.hide_view_role);
        roletype = (Spinner)findViewById(R.id.role);

        hide_view = (LinearLayout) findViewById(R.id.hide_view);
        packages = (Spinner)findViewById(R.id.packages);
        // Roles are added in a fixed order (SDealer, MDealer, Dealer, Vendor), each only when its
        // session flag equals the string "true". The second bean value is the display name shown
        // in the spinner.
        List<RoleTypeBean> rolelist = new ArrayList<>();
        if (session.getPrefAllowCreateSDealer().equals("true")){
            RoleTypeBean beans = new RoleTypeBean("SDealer","Super Distributor");
            rolelist.add(beans);
        }
        if (session.getPrefAllowCreateMDealer().equals("true")){
            RoleTypeBean beans = new RoleTypeBean("MDealer","Master Distributor");
            rolelist.add(beans);

        }
        if (session.getPrefAllowCreateDealer().equals("true")){
            RoleTypeBean beans = new RoleTypeBean("Dealer","Distributor");
            rolelist.add(beans);
        }
        if (session.getPrefAllowCreateVendor().equals("true")){
            RoleTypeBean beans = new RoleTypeBean("Vendor","Retailer");
            rolelist.add(beans);
        }
        // The role row is hidden only when all four flags equal "false"; any other value leaves
        // the row visible, possibly with no real roles in it.
        if (session.getPrefAllowCreateSDealer().equals("false")&&
                session.getPrefAllowCreateMDealer().equals("false")&&
                session.getPrefAllowCreateDealer().equals("false")&&
                session.getPrefAllowCreateVendor().equals("false")){
            hide_view_role.setVisibility(View.GONE);
            roletype.setVisibility(View.GONE);
        }
        // Published in the shared static Constant.ROLE because loadUserType and the role listener
        // look roles up there rather than in this local list.
        Constant.ROLE = rolelist;
        loadUserType();

        roletype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // Maps the chosen display name back to its role code by scanning
                    // Constant.ROLE; for example, choosing "Distributor" sets role to "Dealer".
                    select_value = roletype.getSelectedItem().toString();
                    if (select_value != null&&!select_value.equals(select_usertype)) {
                        if (Constant.ROLE != null && Constant.ROLE.size() > 0) {
                            for (int start = 0; start < Constant.ROLE.size(); start++) {
                                if (Constant.ROLE.get(start).getRolename().equals(select_value)) {
                                    role = Constant.ROLE.get(start).getRole();
                                    // Clears any package chosen for an earlier role, so that
                                    // package's id is not sent with the new role.
                                    id = "";
                                    // Use the session's default downline package if set, otherwise let the user pick one
                                    if (role.equals("MDealer")) {
                                        // An empty session value or the literal string "null"
                                        // means there is no default, so the package row is shown
                                        // and the list fetched; otherwise the default becomes id
                                        // and the row is hidden.
                                        if (session.getPrefDownlineMasterdistpackage().equals("null") || session.getPrefDownlineMasterdistpackage().length() == 0) {
                                            hide_view.setVisibility(View.VISIBLE);
                                            addPackages();
                                        } else {
                                            hide_view.setVisibility(View.GONE);
                                            id = session.getPrefDownlineMasterdistpackage();
                                        }

                                    } else if (role.equals("Dealer")) {
                                        if (session.getPrefDownlineDistributorpackage().equals("null") || session.getPrefDownlineDistributorpackage().length() == 0) {
                                            hide_view.setVisibility(View.VISIBLE);
                                            addPackages();
                                        } else {
                                            hide_view.setVisibility(View.GONE);
                                            id = session.getPrefDownlineDistributorpackage();
                                        }
                                    } else if (role.equals("Vendor")) {
                                        if (session.getPrefDownlineRetailerpackage().equals("null") || session.getPrefDownlineRetailerpackage().length() == 0) {
                                            hide_view.setVisibility(View.VISIBLE);
                                            addPackages();
                                        } else {
                                            hide_view.setVisibility(View.GONE);
                                            id = session.getPrefDownlineRetailerpackage();
                                        }
                                    } else {
                                        // SDealer reaches this branch, so it has no session
                                        // default and always needs a package chosen from the
                                        // fetched list.
                                        hide_view.setVisibility(View.VISIBLE);
                                        addPackages();
                                    }
                                }
                            }
                        } else {
                            // With no roles loaded, role is left empty; submission is still
                            // blocked by validateUserType through select_value.
                            String val = "";
                            role = val;
                        }
                    } else {
                        // Choosing the placeholder empties role but leaves the previous id in
                        // place.
                        String val = "";
                        role = val;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Logs the tag and the exception to Crashlytics, so a failure inside the
                    // listener is reported without closing the screen.
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        packages.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // The placeholder, or any name not in Constant.PACKAGE, clears id.
                    String select_packages = packages.getSelectedItem().toString();
                    if (select_packages != null&&select_packages.length()>0) {
                        if (Constant.PACKAGE != null && Constant.PACKAGE.size() > 0) {
                            // If two packages share a name, the scan keeps going and the last
                            // match's id wins.
                            id = "";
                            for (int start = 0; start < Constant.PACKAGE.size(); start++) {
                                if (Constant.PACKAGE.get(start).getName().equals(select_packages)) {
                                    id = Constant.PACKAGE.get(start).getId();
                                }
                            }
                        } else {
                            String val = "";
                            id = val;
                        }
                    } else {
                        String val = "";
                        id = val;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Only the add button is registered with this listener; onClick still checks the view id
        // before acting.
        findViewById(R.id.btn_add).setOnClickListener(this);
    }



    public final boolean validateUserType() {
        boolean valid = true;
        try {
            // If select_value still equals the placeholder, no role was chosen, so this shows a
            // warning dialog and returns false.
            if (select_value.equals(select_usertype)) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                        .setContentText(CONTEXT.getResources().getString(R.string.select_user_type))
                        .show();
                return false;
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            valid = false;
        }
        return valid;
    }
    public final boolean validatePackage() {

        boolean valid = true;
        try {
            // Accepts any id that is non-empty and not the literal "null", the same marker the
            // role listener treats as no default package.
            if (id.length()!=0&&!id.equals("")&&!id.equals("null")){
                return true;
            }else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                        .setContentText(CONTEXT.getResources().getString(R.string.select_package))
                        .show();
                return false;
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            valid = false;
        }
        return valid;
    }
    public final boolean validateMobileNumber() {
        boolean valid = true;
        try {
            // Checks the trimmed length. Empty text gives one error message, 1 to 9 characters
            // give another, and 10 or more pass; for example, "98765" has length 5 and fails with
            // the second message. Only the length is checked, not the characters.
            if (inputMobile.getText().toString().trim().length() < 1) {
                inputLayoutMobile.setError(getString(R.string.err_msg_numberp));
                requestFocus(inputMobile);
                valid = false;
            } else if (inputMobile.getText().toString().trim().length() <= 9) {
                inputLayoutMobile.setError(getString(R.string.err_v_msg_numberp));
                requestFocus(inputMobile);
                valid = false;
            } else {
                inputLayoutMobile.setErrorEnabled(false);
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            valid = false;
        }
        return valid;
    }




    public final boolean validateEmail() {
        boolean valid = true;
        try {
            // Trims before checking, so surrounding spaces do not fail the pattern; isValidEmail
            // already returns false for empty text, so both tests lead to the same message.
            String email = inputEmail.getText().toString().trim();
            if (email.isEmpty() || !isValidEmail(email)) {
                inputLayoutEmail.setError(getString(R.string.err_v_msg_email));
                requestFocus(inputEmail);
                valid = false;
            } else {
                inputLayoutEmail.setErrorEnabled(false);
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            valid = false;
        }

        return valid;
    }

    /**
     * Matches the whole string against the platform's EMAIL_ADDRESS pattern; null or empty input
     * returns false.
     */
    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }


    public final boolean validateFirstName() {
        boolean valid = true;
        try {
            // Only requires something non-blank after trimming; no length limit or character rule
            // is applied.
            if (inputFirst.getText().toString().trim().length() < 1) {
                inputLayoutFirst.setError(getString(R.string.err_msg_username));
                requestFocus(inputFirst);
                valid = false;
            } else {
                inputLayoutFirst.setErrorEnabled(false);
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            valid = false;
        }
        return valid;
    }
    public final boolean validateAddress() {
        boolean valid = true;
        try {
            // Same non-blank rule as validateFirstName, applied to the address field.
            if (inputAddress.getText().toString().trim().length() < 1) {
                inputLayoutAddress.setError(getString(R.string.err_msg_address));
                requestFocus(inputAddress);
                valid = false;
            } else {
                inputLayoutAddress.setErrorEnabled(false);
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            valid = false;
        }
        return valid;
    }

    /**
     * Shows the keyboard only if the view actually took focus.
     */
    public final void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // This local id shadows the package id field, so the field is reached through this.id
            // below.
            int id = v.getId();
            if (id == R.id.btn_add) {
                try{
                // Validators run in a fixed order (role, package, name, mobile, address, email)
                // and the chain stops at the first failure. Only one error is raised per tap, and
                // later fields are not checked until the earlier ones pass.
                if (role != null) {
                    if (validateUserType()) {
                        if (this.id != null) {
                            if (validatePackage()) {
                                if (validateFirstName()) {
                                    if (validateMobileNumber()) {
                                        if (validateAddress()) {
                                            if (validateEmail()) {
                                                // The username argument is always an empty string;
                                                // the username field on screen is not read here.
                                                addUser(role, this.id,
                                                        "",
                                                        inputFirst.getText().toString().trim(),
                                                        inputMobile.getText().toString().trim(),
                                                        inputAddress.getText().toString().trim(),
                                                        inputEmail.getText().toString().trim());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    public final void addPackages()  {
        try{
        // Shows the wait dialog and requests the package list; the result arrives later in
        // onStatus with flag "PK", which dismisses the dialog and rebuilds the package spinner.
        if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
            pDialog.setMessage(AppConfig.PLEASEWAIT);
            showDialog();
            Map<String, String> params = new HashMap<String, String>();
            // The session's API token is sent with the request, and FORMAT asks for a JSON
            // response.
            params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
            params.put(AppConfig.FORMAT, AppConfig.JSON);
            PackagesRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.PACKAGES_URL, params);
        } else {
            new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.oops))
                    .setContentText(getString(R.string.network_conn))
                    .show();
        }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Posts the new user's details to the create endpoint; onStatus handles the "SUCCESS",
     * "FAILED" or "ERROR" flag for it. Values are sent as given, and onClick has already trimmed
     * them.
     */
    public final void addUser(String role,String packageid,String username,String name,String number, String add, String email) {
        try{
        if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
            pDialog.setMessage(AppConfig.PLEASEWAIT);
            showDialog();
            Map<String, String> params = new HashMap<String, String>();
            params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
            params.put(AppConfig.ROLE, role);
            params.put(AppConfig.PACKAGEID, packageid);
            params.put(AppConfig.USERNAME, username);
            params.put(AppConfig.EMAIL, email);
            params.put(AppConfig.ADDRESSADD, add);
            params.put(AppConfig.MOBILE, number);
            params.put(AppConfig.NAME, name);
            params.put(AppConfig.FORMAT, AppConfig.JSON);
            CreateUserRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.CREATE_URL, params);
        } else {
            // Offline, no request is made and the dialog is not shown, so there is nothing for
            // onStatus to dismiss.
            new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.oops))
                    .setContentText(getString(R.string.network_conn))
                    .show();
        }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onStatus(String flag, String message) {
        try {
            // Dismissed before branching, so every outcome, including an unknown flag, clears the
            // wait dialog.
            hideDialog();
            if (flag.equals("PK")) {
                loadPackage();
            } else if (flag.equals("SUCCESS")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(message)
                        .show();
                // Fresh adapters return both spinners to their placeholder entries, and the text
                // fields are emptied so the form is ready for the next user.
                loadPackage();
                loadUserType();
                inputUserName.setText("");
                inputFirst.setText("");
                inputMobile.setText("");
                inputAddress.setText("");
                inputEmail.setText("");
                // The package row is hidden again until a role that needs a manual package is
                // chosen.
                hide_view.setVisibility(View.GONE);
            } else if (flag.equals("FAILED")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else if (flag.equals("ERROR")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                // Any flag not matched above shows the generic server message instead of the
                // server's own text.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    public final void loadUserType() {
        try {
            // With no roles in Constant.ROLE, the method does nothing and the spinner keeps
            // whatever adapter it had.
            if (CONTEXT != null && Constant.ROLE != null && Constant.ROLE.size() > 0) {
                rolelist = new ArrayList<String>();
                rolelist.add(0,select_usertype);
                // j runs one ahead of i, so names follow the placeholder; for two roles the list
                // is [placeholder, name0, name1].
                int j = 1;
                for (int i = 0; i < Constant.ROLE.size(); i++) {
                    rolelist.add(j,Constant.ROLE.get(i).getRolename());
                    j++;
                }
                ArrayAdapter<String> adp2 = new ArrayAdapter<String>(CONTEXT, android.R.layout.simple_list_item_single_choice,rolelist);
                adp2.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                roletype.setAdapter(adp2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadPackage() {
        try {
            // Reads whatever Constant.PACKAGE holds when called; an empty or missing list leaves
            // the package spinner unchanged.
            if (CONTEXT != null && Constant.PACKAGE != null && Constant.PACKAGE.size() > 0) {
                packagelist = new ArrayList<String>();
                // Index 0 holds the placeholder, and package names follow in
                // Constant.PACKAGE order.
                packagelist.add(0,select_packages);
                int j = 1;
                for (int i = 0; i < Constant.PACKAGE.size(); i++) {
                    packagelist.add(j,Constant.PACKAGE.get(i).getName());
                    j++;
                }
                ArrayAdapter<String> adp2 = new ArrayAdapter<String>(CONTEXT, android.R.layout.simple_list_item_single_choice,packagelist);
                adp2.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                packages.setAdapter(adp2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * These guards stop the dialog from being shown twice or dismissed when it is not showing,
     * since both requests share this one dialog.
     */
    public final void showDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
    }
    }
    public final void hideDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
    }
    }
}
