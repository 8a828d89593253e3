/*
 * Holds app-wide mutable state as public static fields created when the class loads, so every
 * reader shares the same model, lists and registration objects until code assigns new ones.
 */
package com.jalvero.ipaydmr.utils;

import com.jalvero.ipaydmr.model.IPayBankListBean;
import com.jalvero.ipaydmr.model.IPayBeneficiaryDetail;
import com.jalvero.ipaydmr.model.IPayBeneficiaryRegistration;
import com.jalvero.ipaydmr.model.IPayGetHistory;
import com.jalvero.ipaydmr.model.IPayModel;
import com.jalvero.ipaydmr.model.IPayQueryRegistration;
import com.jalvero.ipaydmr.model.IPayRemitterLimit;

import java.util.ArrayList;
import java.util.List;

public class IPayConstant {
    public static IPayModel IPAYDMR = new IPayModel();
    /**
     * Each list starts empty as a raw ArrayList held by a typed List field; clearing or refilling
     * it is seen by every holder of that reference.
     */
    public static List<IPayBeneficiaryDetail> IPAY_BENEFICIARYDETAIL = new ArrayList();
    public static List<IPayRemitterLimit> IPAY_REMITTERLIMIT = new ArrayList();
    public static List<IPayBankListBean> IPAY_BANKIFSC = new ArrayList();
    public static List<IPayGetHistory> IPAY_GETHISTORY = new ArrayList();
    public static IPayQueryRegistration IPAY_QUERYREGISTRATION = new IPayQueryRegistration();
    public static IPayBeneficiaryRegistration IPAY_BENEFICIARYREGISTRATION = new IPayBeneficiaryRegistration();
}
