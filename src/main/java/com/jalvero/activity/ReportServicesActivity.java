/*
 * Shows a grid of service and report tiles and opens the screen that belongs to each tile when it
 * is tapped. onCreate sets up the toolbar and then calls MenuIconReport, which builds the tile
 * list with getMenuList, hands it to HomeTabAdapter and attaches a click listener to the GridView.
 * getMenuList picks the tiles from the user's role and from string flags read from SessionManager,
 * each of which counts as on only when it equals "true". The click listener turns a tapped
 * position back into a tile id by building the list again, so the rebuilt list must match the one
 * on screen for a tap to reach the right screen. The two logout tiles start no screen: they call
 * the shared AppConfig.BALUPDATELISTENER and then close this activity.
 */
package com.jalvero.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.adapter.HomeTabAdapter;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.micro.AepsReportActivity;
import com.jalvero.model.HomeTabBean;
import com.jalvero.secure.ForgotMpinActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no tile list of its own: the list is rebuilt from the session each time it is needed, and
 * only the adapter built from one of those lists is stored.
 */
public class ReportServicesActivity extends AppCompatActivity {

    /**
     * Written to the Crashlytics log just before each exception is recorded, so the report shows
     * which screen it came from.
     */
    public static final String TAG = "ReportServicesActivity";
    public String Type = "Recharge";
    /**
     * Set to this activity in onCreate and cast back to Activity in every click branch, so it
     * always refers to this screen once onCreate has run.
     */
    public Context CONTEXT;
    public String title = "";
    public GridView gridviewtabmore;
    public HomeTabAdapter adapter;
    public Toolbar toolbar;
    public TextView more_text, log;
    public static long BACK_PRESS;
    /**
     * Assigned in onCreate. If getMenuList ran before that, the first session call would throw a
     * NullPointerException inside its try, and the method would return an empty list.
     */
    public SessionManager session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops the soft keyboard from opening when the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_reportservices);
        // CONTEXT has to be set before the SessionManager is built from it and before
        // MenuIconReport installs handlers that start screens through it.
        CONTEXT = this;
        session = new SessionManager(CONTEXT);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.SERVICES));
        setSupportActionBar(toolbar);
        // The back arrow sits on the left of the toolbar, and its click goes to the next listener.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow goes through onBackPressed, so the arrow and the system back button
                // close the screen the same way.
                onBackPressed();
            }
        });
        // The grid has to be found before MenuIconReport runs. If it were still null when the list
        // is not empty, setAdapter would throw, the catch in MenuIconReport would log it, and the
        // screen would show no tiles.
        gridviewtabmore = findViewById(R.id.gridviewtabmore);
        MenuIconReport();

    }



    /**
     * Builds the ordered tile list in two parts: a block that depends on the role, then a shared
     * block that every user gets, with some tiles gated by session flags. Each HomeTabBean carries
     * an int id, which the click switch reads, along with an icon, a label and a string key. For a
     * role that matches none of the three checks, with every flag off, the list holds 20 tiles: 0,
     * 2, 27, 9, 11, 7, 4, 5, 13, 14, 15, 16, 19, 21, 22, 23, 18, 17, 20 and 200.
     */
    public List<HomeTabBean> getMenuList() {

        // A new list on every call, so repeated calls never collect duplicate tiles. Each call
        // reflects the session flags as they are at that moment.
        List<HomeTabBean> items = new ArrayList<>();

        // If any step throws, the items added so far are kept. The catch below logs the error and
        // the list is returned cut short at that point.
        try {

            // A role string equal to "SDealer" cannot also equal "MDealer" or "Dealer", so at most
            // one of the three role blocks adds tiles. The SDealer block adds up to 7 tiles, with
            // ids 101 to 107.
            if (session.getUSER_ROLE().equals("SDealer")) {
                // Every SDealer gets the add-users tile, whatever the flags say.
                items.add(new HomeTabBean(101, R.drawable.ic_adduser_new, getResources().getString(R.string.ADD_USERS) + "\n", "101"));

                // The credit tile (102) appears only when adding is allowed. The reverse flag then
                // picks only its label. For example, allowAdd "true" with allowReverse "false"
                // gives the CR label, and both "true" give CR_DR. Both open the same screen.
                if (session.getAllowAdd().equals("true")) {
                    if (session.getAllowReverse().equals("true")) {
                        items.add(new HomeTabBean(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR_DR), "102"));
                    } else {
                        items.add(new HomeTabBean(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR), "102"));
                    }
                }

                // The MDealer list tile (103) is added only in the SDealer block. The click
                // handler opens it as UserListActivity filtered to the MDealer role.
                if (session.getPrefAllowCreateMDealer().equals("true")) {
                    items.add(new HomeTabBean(103, R.drawable.team, getResources().getString(R.string.MDEALER_LIST), "103"));
                }
                if (session.getPrefAllowCreateDealer().equals("true")) {
                    items.add(new HomeTabBean(104, R.drawable.team, getResources().getString(R.string.DEALER_LIST), "104"));
                }
                if (session.getPrefAllowCreateVendor().equals("true")) {
                    items.add(new HomeTabBean(105, R.drawable.team, getResources().getString(R.string.VENDOR_LIST), "105"));
                }

                if (session.getAllowUserPaymentrequestlist().equals("true")) {
                    items.add(new HomeTabBean(106, R.drawable.user_payment_request, getResources().getString(R.string.O_USER_PAYMENT_REQUEST), "106"));

                }
                // The downline history tile closes each role block and does not depend on any
                // flag.
                items.add(new HomeTabBean(107, R.drawable.trans_downline, getResources().getString(R.string.R_DOWNLINE_HISTORY), "107"));
            }

            // Same as the SDealer block except that it has no MDealer list tile (103), so an
            // MDealer sees at most 6 role tiles.
            if (session.getUSER_ROLE().equals("MDealer")) {

                // As in the SDealer block, add-users is shown to every MDealer.
                items.add(new HomeTabBean(101, R.drawable.ic_adduser_new, getResources().getString(R.string.ADD_USERS) + "\n", "101"));

                if (session.getAllowAdd().equals("true")) {
                    if (session.getAllowReverse().equals("true")) {
                        items.add(new HomeTabBean(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR_DR), "102"));
                    } else {
                        items.add(new HomeTabBean(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR), "102"));
                    }
                }

                // The dealer list (104) and the vendor list (105) depend on separate creation
                // flags, so either one can appear without the other.
                if (session.getPrefAllowCreateDealer().equals("true")) {
                    items.add(new HomeTabBean(104, R.drawable.team, getResources().getString(R.string.DEALER_LIST), "104"));
                }
                if (session.getPrefAllowCreateVendor().equals("true")) {
                    items.add(new HomeTabBean(105, R.drawable.team, getResources().getString(R.string.VENDOR_LIST), "105"));
                }

                // The incoming user payment request list (106) is gated by its own flag, separate
                // from the user's own payment request tile (6) further down.
                if (session.getAllowUserPaymentrequestlist().equals("true")) {

                    items.add(new HomeTabBean(106, R.drawable.user_payment_request, getResources().getString(R.string.O_USER_PAYMENT_REQUEST), "106"));


                }
                items.add(new HomeTabBean(107, R.drawable.trans_downline, getResources().getString(R.string.R_DOWNLINE_HISTORY), "107"));
            }

            // The Dealer block offers only the vendor list among the user lists, so a Dealer sees
            // at most 5 role tiles: 101, 102, 105, 106 and 107.
            if (session.getUSER_ROLE().equals("Dealer")) {
                items.add(new HomeTabBean(101, R.drawable.ic_adduser_new, getResources().getString(R.string.ADD_USERS) + "\n", "101"));

                if (session.getAllowAdd().equals("true")) {
                    if (session.getAllowReverse().equals("true")) {
                        items.add(new HomeTabBean(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR_DR), "102"));
                    } else {
                        items.add(new HomeTabBean(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR), "102"));
                    }
                }

                if (session.getPrefAllowCreateVendor().equals("true")) {
                    items.add(new HomeTabBean(105, R.drawable.team, getResources().getString(R.string.VENDOR_LIST), "105"));
                }
                if (session.getAllowUserPaymentrequestlist().equals("true")) {
                    items.add(new HomeTabBean(106, R.drawable.user_payment_request, getResources().getString(R.string.O_USER_PAYMENT_REQUEST), "106"));
                }
                // Added for every Dealer, as in the other two role blocks.
                items.add(new HomeTabBean(107, R.drawable.trans_downline, getResources().getString(R.string.R_DOWNLINE_HISTORY), "107"));
            }

            // From here on, tiles are added for every user, including one whose role matches none
            // of the blocks above. The account tile (0) opens ReportActivity.
            items.add(new HomeTabBean(0, R.drawable.ic_clock, getResources().getString(R.string.title_nav_account) + "\n", "0"));
            // The bill tile takes its label from the AppConfig.MORE_VIEWBILL constant, not from a
            // string resource.
            if (session.getEnableElectricity().equals("true"))
                items.add(new HomeTabBean(26, R.drawable.ic_elect, AppConfig.MORE_VIEWBILL + "\n", "26"));

            // The forgot-PIN tile (25) appears only when the session's enablepin value is "true".
            if (session.enablepin().equals("true"))
                items.add(new HomeTabBean(25, R.drawable.ic_lock, getResources().getString(R.string.forgot_pin) + "\n", "25"));

            // The AEPS report tile uses id 1050, and the click switch sends that id to
            // AepsReportActivity in the micro package.
            if (session.getEnableaeps().equals("true")) {
                items.add(new HomeTabBean(1050, R.drawable.ic_aeps_report, getResources().getString(R.string.aeps_report), "1050"));

            }

            // The KYC tile (1) opens KycActivity with SELECTTYPE set to "true".
            if (session.getKycEnable().equals("true"))
                items.add(new HomeTabBean(1, R.drawable.ic_identification_documents, getResources().getString(R.string.title_nav_kyc) + "\n", "1"));


            // The reports tile (2) and the transaction search tile (27) are added for every user.
            // The label for 27 comes from an AppConfig constant.
            items.add(new HomeTabBean(2, R.drawable.ic_event_note, getResources().getString(R.string.title_nav_reports) + "\n", "2"));
            items.add(new HomeTabBean(27, R.drawable.ic_event_note, AppConfig.MORE_TRANSACTION_SEARCH + "\n", "27"));


            // One flag, the separated DMR balance, gates four tiles: 3, 10, 12 and 8. Each is
            // placed right after its main-wallet counterpart (2 and 27, 9, 11, and 7), so turning
            // the flag on adds exactly four tiles.
            if (session.getPrefEnableSeparatedmrbalance().equals("true"))
                items.add(new HomeTabBean(3, R.drawable.ic_money_four, getResources().getString(R.string.title_nav_dmr_history) + "\n", "3"));


            // The user's own payment request tile (6) is gated by its own flag.
            if (session.getAllowPaymentRequest().equals("true"))
                items.add(new HomeTabBean(6, R.drawable.ic_payment_request, getResources().getString(R.string.PAYMENT_REQUEST) + "\n", "6"));


            // Fund transfer (9), fund received (11) and account fills (7) are always shown. Only
            // their DMR twins depend on the flag.
            items.add(new HomeTabBean(9, R.drawable.ic_phone_menu, getResources().getString(R.string.title_nav_fund_transfer) + "\n", "9"));

            if (session.getPrefEnableSeparatedmrbalance().equals("true"))
                items.add(new HomeTabBean(10, R.drawable.ic_phone_menu, getResources().getString(R.string.title_nav_dmr_fund_transfer) + "\n", "10"));


            items.add(new HomeTabBean(11, R.drawable.ic_credit_debit_new, getResources().getString(R.string.title_nav_fund_recv) + "\n", "11"));


            if (session.getPrefEnableSeparatedmrbalance().equals("true"))
                items.add(new HomeTabBean(12, R.drawable.ic_credit_debit_new, getResources().getString(R.string.title_nav_dmr_fund_recv) + "\n", "12"));

            items.add(new HomeTabBean(7, R.drawable.trans_account_fill, getResources().getString(R.string.title_nav_account_fills) + "\n", "7"));

            if (session.getPrefEnableSeparatedmrbalance().equals("true"))
                items.add(new HomeTabBean(8, R.drawable.trans_account_fill_dmr, getResources().getString(R.string.title_nav_dmr_account_fills) + "\n", "8"));


            // From commission (4) to logout all (200), the remaining 14 tiles are added with no
            // condition, so they always close the list in this order.
            items.add(new HomeTabBean(4, R.drawable.ic_insert_chart, getResources().getString(R.string.title_nav_comm) + "\n", "4"));

            items.add(new HomeTabBean(5, R.drawable.ic_banksvg, getResources().getString(R.string.title_nav_bank) + "\n", "5"));

            items.add(new HomeTabBean(13, R.drawable.ic_menu_notifications, getResources().getString(R.string.title_nav_notification) + "\n", "13"));

            items.add(new HomeTabBean(14, R.drawable.ic_teacher, getResources().getString(R.string.title_nav_edit_profile) + "\n", "14"));
            items.add(new HomeTabBean(15, R.drawable.ic_menu_password_red, getResources().getString(R.string.title_nav_change_password) + "\n", "15"));
            // The DTH toll-free tile (16) opens DthTollfreeActivity.
            items.add(new HomeTabBean(16, R.drawable.ic_customer_care, getResources().getString(R.string.title_nav_dth_tollfree) + "\n", "16"));

            items.add(new HomeTabBean(19, R.drawable.ic_menu_contactus, getResources().getString(R.string.title_nav_contact_us) + "\n", "19"));
            // Tiles 21, 22 and 23 open PolicyActivity with different paths. No tile is built with
            // id 24.
            items.add(new HomeTabBean(21, R.drawable.ic_shield, getResources().getString(R.string.title_nav_term) + "\n", "21"));

            items.add(new HomeTabBean(22, R.drawable.ic_shield, getResources().getString(R.string.title_nav_privacy_policy) + "\n", "22"));
            items.add(new HomeTabBean(23, R.drawable.ic_shield, getResources().getString(R.string.title_nav_refund_policy) + "\n", "23"));
            items.add(new HomeTabBean(18, R.drawable.ic_menu_aboutus, getResources().getString(R.string.title_nav_about_us) + "\n", "18"));
            items.add(new HomeTabBean(17, R.drawable.ic_menu_feedback, getResources().getString(R.string.title_nav_share_feedback) + "\n", "17"));
            // Single logout (20) is handled in the click switch through the balance listener with
            // the "log" action.
            items.add(new HomeTabBean(20, R.drawable.ic_logout, getResources().getString(R.string.title_nav_logout) + "\n", "20"));

            // The switch reads the numeric id, so 200 reaches its own logout-all case even though
            // the string key repeats "20".
            items.add(new HomeTabBean(200, R.drawable.ic_logout, getResources().getString(R.string.title_nav_logoutall) + "\n", "20"));


        } catch (Exception ex) {
            // The stack trace goes to logcat, and the same exception is also sent to Crashlytics
            // under TAG.
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        // The result may be partial, or even empty, if something in the try threw.
        return items;
    }

    /**
     * Builds the list once to check it is not empty, again for the adapter, and once more on each
     * tap. An empty result sets no adapter and no click listener, so the grid stays blank.
     */
    public final void MenuIconReport() {
        try {
            // A list that comes back empty, whether from the flags or from an exception in
            // getMenuList, skips all setup below.
            if (getMenuList().size() > 0) {
                // The adapter receives its own freshly built list, separate from the one used in
                // the size check.
                adapter = new HomeTabAdapter(CONTEXT, getMenuList(), "");
                gridviewtabmore.setAdapter(adapter);
                // Replaces any earlier listener. A second call would also replace the adapter,
                // built from the current session.
                gridviewtabmore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(final AdapterView<?> parent, View v, final int position, long id) {

                        // Rebuilds the list and reads the id at the tapped position, so the tap
                        // maps correctly only while the role and flags match those used for the
                        // adapter. For example, a Dealer with every flag off has tiles 101, 107,
                        // 0, 2 and so on, so position 3 gives id 2 and opens HistoryActivity.
                        // Every id that getMenuList produces has a case below.
                        switch (getMenuList().get(position).getId()) {

                            // Most cases follow the same pattern: build an Intent for the target
                            // screen, start it through CONTEXT, then set the enter and exit
                            // animations for that one transition.
                            case 0:
                                Intent report = new Intent(CONTEXT, ReportActivity.class);
                                ((Activity) CONTEXT).startActivity(report);
                                ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                break;

                            case 1:
                                Intent kyc = new Intent(CONTEXT, KycActivity.class);
                                // Tells KycActivity through SELECTTYPE that it was opened from
                                // this menu, with the value "true".
                                kyc.putExtra(AppConfig.SELECTTYPE, "true");
                                ((Activity) CONTEXT).startActivity(kyc);
                                ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                break;

                            // The bill and transaction search screens (26, 27) start without
                            // overridePendingTransition, so they use the default window animation.
                            case 26:
                                ((Activity) CONTEXT).startActivity(new Intent(CONTEXT, ViewBillActivity.class));
                                break;
                            case 2:
                                Intent history = new Intent(CONTEXT, HistoryActivity.class);
                                ((Activity) CONTEXT).startActivity(history);
                                ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                break;

                            case 27:
                                ((Activity) CONTEXT).startActivity(new Intent(CONTEXT, TransactionActivity.class));
                                break;
                            case 3:
                                Intent dmrhistory = new Intent(CONTEXT, DMRHistoryActivity.class);
                                ((Activity) CONTEXT).startActivity(dmrhistory);
                                ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                break;

                            case 6:
                                Intent paymentrequest = new Intent(CONTEXT, PaymentRequestActivity.class);
                                ((Activity) CONTEXT).startActivity(paymentrequest);
                                ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                break;

                            case 7:
                                Intent accountfills = new Intent(CONTEXT, AccountFillsActivity.class);
                                ((Activity) CONTEXT).startActivity(accountfills);
                                ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                break;

                            case 8:
                                Intent accountfillsdmr = new Intent(CONTEXT, DMRAccountFillsActivity.class);
                                ((Activity) CONTEXT).startActivity(accountfillsdmr);
                                ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                break;

                            case 9:
                                Intent fundtransfer = new Intent(CONTEXT, FundTransferActivity.class);
                                ((Activity) CONTEXT).startActivity(fundtransfer);
                                ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                break;
                            case 10:
                                Intent dmrfundtransfer = new Intent(CONTEXT, DMRFundTransferActivity.class);
                                ((Activity) CONTEXT).startActivity(dmrfundtransfer);
                                ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                break;
                            case 11:
                                Intent fundreceived = new Intent(CONTEXT, FundReceivedActivity.class);
                                ((Activity) CONTEXT).startActivity(fundreceived);
                                ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                break;
                            case 12:
                                Intent dmrfundreceive = new Intent(CONTEXT, DMRFundReceivedActivity.class);
                                ((Activity) CONTEXT).startActivity(dmrfundreceive);
                                ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                break;

                            // Cases 101 to 107 are reached only through tiles from the role
                            // blocks.
                            case 101:
                                Intent add_user = new Intent(CONTEXT, CreateUserActivity.class);
                                ((Activity) CONTEXT).startActivity(add_user);
                                ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                break;

                            case 102:
                                Intent credit = new Intent(CONTEXT, CreditAndDebitActivity.class);
                                ((Activity) CONTEXT).startActivity(credit);
                                ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                break;
                            case 103:
                                Intent mdealer_list = new Intent(CONTEXT, UserListActivity.class);
                                // The three list tiles share UserListActivity, and the ROLE extra
                                // ("MDealer", "Dealer" or "Vendor") decides which users it lists.
                                mdealer_list.putExtra(AppConfig.ROLE, "MDealer");
                                // Started directly on this activity, which is the same object as
                                // CONTEXT. These cases use the right-to-left enter animation
                                // rather than slide_right.
                                startActivity(mdealer_list);
                                ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                break;
                            case 104:
                                Intent dealer_list = new Intent(CONTEXT, UserListActivity.class);
                                dealer_list.putExtra(AppConfig.ROLE, "Dealer");
                                startActivity(dealer_list);
                                ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                break;

                            case 105:
                                Intent vendor_list = new Intent(CONTEXT, UserListActivity.class);
                                vendor_list.putExtra(AppConfig.ROLE, "Vendor");
                                startActivity(vendor_list);
                                ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                break;

                            case 106:
                                Intent userpaymentrequest = new Intent(CONTEXT, UserPaymentRequestActivity.class);
                                ((Activity) CONTEXT).startActivity(userpaymentrequest);
                                ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                break;

                            case 107:
                                Intent DownActivity = new Intent(CONTEXT, DownActivity.class);
                                ((Activity) CONTEXT).startActivity(DownActivity);
                                ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                break;

                            case 4:
                                Intent comm = new Intent(CONTEXT, ExpandableSocialListViewActivity.class);
                                ((Activity) CONTEXT).startActivity(comm);
                                ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                break;

                            case 5:
                                Intent bank = new Intent(CONTEXT, BankDetailsActivity.class);
                                ((Activity) CONTEXT).startActivity(bank);
                                ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                break;

                            case 13:
                                Intent notifications = new Intent(CONTEXT, NotificationsActivity.class);
                                ((Activity) CONTEXT).startActivity(notifications);
                                ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                break;
                            case 14:
                                // The profile screen depends on two GST settings. ProfileActivity
                                // opens only when both checkgst and forcegst are "true". If either
                                // is anything else, MainProfileActivity opens.
                                if (session.getPrefSettingsCheckgst().equals("true") && session.getPrefSettingsForcegst().equals("true")) {
                                    startActivity(new Intent(CONTEXT, ProfileActivity.class));
                                    ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                } else {
                                    startActivity(new Intent(CONTEXT, MainProfileActivity.class));
                                    ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                }
                                break;
                            case 15:
                                Intent chnagePassword = new Intent(CONTEXT, ChangePasswordActivity.class);
                                ((Activity) CONTEXT).startActivity(chnagePassword);
                                ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                break;
                            case 16:
                                Intent dthTollfree = new Intent(CONTEXT, DthTollfreeActivity.class);
                                ((Activity) CONTEXT).startActivity(dthTollfree);
                                ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                break;
                            case 17:
                                Intent feedback = new Intent(CONTEXT, FeedbackActivity.class);
                                ((Activity) CONTEXT).startActivity(feedback);
                                ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                break;
                            case 18:
                                Intent aboutus = new Intent(CONTEXT, AboutUsActivity.class);
                                ((Activity) CONTEXT).startActivity(aboutus);
                                ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                break;
                            case 19:
                                Intent contactus = new Intent(CONTEXT, ContactUsActivity.class);
                                ((Activity) CONTEXT).startActivity(contactus);
                                ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                break;
                            case 20:
                                // Logout hands a "log" action to the shared balance listener and
                                // then closes this screen. If no listener is registered, the tap
                                // does nothing and the screen stays open.
                                if (AppConfig.BALUPDATELISTENER != null) {
                                    AppConfig.BALUPDATELISTENER.onUpdate(null, null, "log", "");
                                    ((Activity) CONTEXT).finish();
                                    ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                }
                                break;

                            case 200:
                                if (AppConfig.BALUPDATELISTENER != null) {
                                    // Same as case 20, but passes "logall" so the listener can
                                    // tell the two logout tiles apart. It also does nothing when
                                    // the listener is null.
                                    AppConfig.BALUPDATELISTENER.onUpdate(null, null, "logall", "");
                                    ((Activity) CONTEXT).finish();
                                    ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                }
                                break;

                            // Ids 21 to 24 all open PolicyActivity, which chooses its page by the
                            // path added to IMG_URL; the title is the page's own (24, which no
                            // tile reaches, still passes the privacy policy string).
                            case 21:
                                Intent policies = new Intent(CONTEXT, PolicyActivity.class);
                                policies.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.title_nav_term));
                                policies.putExtra(AppConfig.TYPE, AppConfig.IMG_URL + "/terms-conditions");
                                ((Activity) CONTEXT).startActivity(policies);
                                ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                break;
                            case 22:
                                Intent privacy = new Intent(CONTEXT, PolicyActivity.class);
                                privacy.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.title_nav_privacy_policy));
                                privacy.putExtra(AppConfig.TYPE, AppConfig.IMG_URL + "/privacy-policy");
                                ((Activity) CONTEXT).startActivity(privacy);
                                ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                break;
                            case 23:
                                Intent refundPolicy = new Intent(CONTEXT, PolicyActivity.class);
                                refundPolicy.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.title_nav_refund_policy));
                                refundPolicy.putExtra(AppConfig.TYPE, AppConfig.IMG_URL + "/refund-policy");
                                ((Activity) CONTEXT).startActivity(refundPolicy);
                                ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                break;
                            case 24:
                                Intent payment_terms = new Intent(CONTEXT, PolicyActivity.class);
                                payment_terms.putExtra(AppConfig.TITLE, CONTEXT.getResources().getString(R.string.title_nav_privacy_policy));
                                payment_terms.putExtra(AppConfig.TYPE, AppConfig.IMG_URL + "/payment-terms");
                                ((Activity) CONTEXT).startActivity(payment_terms);
                                ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                break;
                            // Forgot PIN opens ForgotMpinActivity with the right-to-left
                            // animation. It is reachable only when getMenuList added tile 25.
                            case 25:
                                Intent forgotmpin = new Intent(CONTEXT, ForgotMpinActivity.class);
                                ((Activity) CONTEXT).startActivity(forgotmpin);
                                ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                break;

                            // The AEPS report (1050) uses the same slide_right animation as the
                            // other report screens.
                            case 1050:
                                Intent area_report = new Intent(CONTEXT, AepsReportActivity.class);
                                ((Activity) CONTEXT).startActivity(area_report);
                                ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                break;

                        }

                    }
                });
            }
        } catch (Exception ex) {
            // Any exception from building the list or setting up the grid is logged here, not
            // thrown, so onCreate carries on and the screen may show without tiles.
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);

        }
    }

    /**
     * Both the system back button and the toolbar arrow end up here.
     */
    @Override
    public void onBackPressed() {
        // Closes only this screen with finish() and skips the superclass handling, so whatever
        // screen opened this one comes back into view.
        finish();
    }
}
