package com.jalvero.rbldmr.utils;

import com.jalvero.rbldmr.model.BeneficiaryDetail;
import com.jalvero.rbldmr.model.GetHistory;
import com.jalvero.rbldmr.model.RBLModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared RBL state. RBLDMR holds the transfer settings (minimum, maximum, messages) that the
 * settings loader fills; BENEFICIARYDETAIL is the sender's beneficiary list, refilled in place by
 * the registration and list requests.
 */
public class RBLConstant {
    /**
     * AutoSettingsRequest replaces this whole object when its reply has "rbldmr". Read it fresh
     * each time rather than keeping a reference.
     */
    public static RBLModel RBLDMR = new RBLModel();
    /**
     * Refill this list object in place. The adapter and the requests share it, so reassigning it
     * would cut them apart.
     */
    public static List<BeneficiaryDetail> BENEFICIARYDETAIL = new ArrayList<>();
    public static List<GetHistory> GETHISTORY = new ArrayList<>();
}
