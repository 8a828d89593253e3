package com.jalvero.utils;

import com.jalvero.clare.claremodel.BeneficiariesListBean;
import com.jalvero.clare.claremodel.ClareModel;
import com.jalvero.clare.claremodel.TransaListBean;
import com.jalvero.ekodmr.ekomodel.GetBankList;
import com.jalvero.ekodmr.ekomodel.GetBeneficiariesEkoBean;
import com.jalvero.ekodmr.ekomodel.GetCustomerLimit;
import com.jalvero.ekodmr.ekomodel.GetTransactionsBean;
import com.jalvero.micro.AepsReportBean;
import com.jalvero.model.AmtContent;
import com.jalvero.model.BankBean;
import com.jalvero.model.BankListBean;
import com.jalvero.model.BannerBean;
import com.jalvero.model.BillBean;
import com.jalvero.model.DMRHistoryBean;
import com.jalvero.model.DropdownBean;
import com.jalvero.model.HistoryBean;
import com.jalvero.model.OperatorBean;
import com.jalvero.model.PackageBean;
import com.jalvero.model.PaymentModeBean;
import com.jalvero.model.PaymentRequestBean;
import com.jalvero.model.RoleTypeBean;
import com.jalvero.model.UserListBean;
import com.jalvero.rbldmr.model.RBLModel;
import com.jalvero.settlement.model.SettlementBean;
import com.jalvero.spdmr.transfermodel.BeneDetails;
import com.jalvero.spdmr.transfermodel.GetBeneficiariesBean;
import com.jalvero.spdmr.transfermodel.GetTransactionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists shared by the request managers that fill them and the screens that show them.
 */
public class Constant {
    /**
     * Static and mutable: each list lasts for the process and is shared by every screen, so it
     * holds whatever its last writer left in it. Nothing here is synchronized.
     */
    public static List<BannerBean> BANNER = new ArrayList<>();
    public static List<PaymentModeBean> PAYMENTMODE = new ArrayList<>();
    public static List<BankBean> BANK = new ArrayList<>();
    public static List<OperatorBean> OP = new ArrayList<>();
    public static List<AmtContent> AMT_CONT = new ArrayList<>();
    public static List<BillBean> BILL = new ArrayList<>();
    public static List<DropdownBean> ONE = new ArrayList<>();
    public static List<DropdownBean> TWO = new ArrayList<>();
    public static List<AepsReportBean> AEPS_REPORT = new ArrayList<>();
    public static List<GetBeneficiariesEkoBean> EKO_BENEFICIARIES = new ArrayList<>();
    public static List<GetBankList> BANKIFSC_LIST = new ArrayList<>();
    public static List<GetCustomerLimit> EKO_CUST_LIMIT = new ArrayList<>();
    public static List<GetTransactionsBean> EKO_TRANSACTION = new ArrayList<>();
    /**
     * SETTLEMENTLIST and EKO_SETTLEMENTLIST share a type but are separate lists. Filling one
     * leaves the other as it was.
     */
    public static List<SettlementBean> SETTLEMENTLIST = new ArrayList<>();
    public static List<SettlementBean> EKO_SETTLEMENTLIST = new ArrayList<>();
    /** Eko transfer settings (name, min/max amount, notice, validation text), filled by the settings load. */
    public static RBLModel EKOMSG = new RBLModel();
    public static List<RoleTypeBean> ROLE = new ArrayList<>();
    public static List<PackageBean> PACKAGE = new ArrayList<>();
    public static List<UserListBean> USELIST = new ArrayList<>();
    public static List<PaymentRequestBean> REQUESTS = new ArrayList<>();
    /** Rows of the recharge history, DMR history, transaction search and the report lists. */
    public static List<HistoryBean> HISTORY = new ArrayList<>();
    public static List<DMRHistoryBean> DMRHISTORY = new ArrayList<>();
    /**
     * TRANS and STATEMENT use the same bean as HISTORY but are separate lists.
     */
    public static List<HistoryBean> TRANS = new ArrayList<>();
    public static List<HistoryBean> STATEMENT = new ArrayList<>();
    /** Clare beneficiaries and transfers of the customer looked up, and the Clare transfer settings. */
    public static List<BeneficiariesListBean> CLARE_BENELIST = new ArrayList<>();
    public static List<TransaListBean> CLARE_TRANSLIST = new ArrayList<>();
    /**
     * Starts as an empty ClareModel rather than null, so readers that run before the settings load
     * get default fields.
     */
    public static ClareModel CLAREMSG = new ClareModel();
    /** SP money transfer: banks for the add form, the customer's beneficiaries and transfers, the last account check. */
    public static List<BankListBean> BANKIFSC = new ArrayList<>();
    public static List<GetBeneficiariesBean> BENEFICIARIES = new ArrayList<>();
    public static List<GetTransactionBean> TRANSACTION = new ArrayList<>();
    /**
     * Unlike the others, this starts as null until first assigned, so readers must check it.
     */
    public static BeneDetails BENEDETAILS;
}
