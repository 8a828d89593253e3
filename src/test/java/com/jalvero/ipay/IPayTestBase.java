package com.jalvero.ipay;

import android.app.Application;
import android.content.Intent;

import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.ipaydmr.activity.IPayTabsActivity;
import com.jalvero.ipaydmr.activity.MoneyIPayActivity;
import com.jalvero.ipaydmr.utils.IPayConstant;
import com.jalvero.testing.AppTest;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * Signs in a seeded retailer and drives the iPay screens, as the home screen opens them, against
 * the stand-in (stubs/server/ipay-seed.json: remitter 9812300001 verified with an active and a new
 * beneficiary, 9812300002 waiting for its OTP, 9812300003 to register again; every OTP is 1234).
 */
public abstract class IPayTestBase extends AppTest {

    protected final Application app = RuntimeEnvironment.getApplication();
    protected SessionManager session;

    @Before
    public void signIn() throws Exception {
        // the request singletons and the shared lists outlive a test
        forget("com.jalvero.ipaydmr.ipayrequestmanager", "IPayBankIFSCListRequest IPayBeneficiaryRegisterValidateRequest IPayBeneficiaryRegistrationRequest IPayBeneficiaryRemoveRequest "
                + "IPayBeneficiaryRemoveValidateRequest IPayBeneficiaryResendOtpRequest IPayBeneficiaryValidationRequest IPayGetHistoryListRequest "
                + "IPayRemitterDetailsRequest IPayRemitterKYCRequest IPayRemitterKycOTPRequest IPayRemitterRegistrationRequest IPayTransferRequest "
                + "IPayValidateBenRequest");
        forget("com.jalvero", "requestmanager.LoginRequest requestmanager.CalculatediscountRequest ipaykyc.KycUpdateIPayRequest ipaykyc.KycValidateRequest");
        // Fresh lists make sure a former test's beneficiaries or history cannot satisfy a wait,
        // such as the one in dashboard.
        IPayConstant.IPAY_BENEFICIARYDETAIL = new ArrayList<>();
        IPayConstant.IPAY_GETHISTORY = new ArrayList<>();
        signIn("9000000001", "retail@123");
        // The session is built after sign-in, so it reads the signed-in retailer.
        session = new SessionManager(app);
    }

    protected static void lookup(MoneyIPayActivity money, String mobile) {
        type(money, R.id.customer_no, mobile);
        money.findViewById(R.id.validate).performClick();
    }

    /** The remitter's dashboard as the lookup opens it, once its beneficiaries and transfers are in. */
    protected static IPayTabsActivity dashboard(String mobile) throws InterruptedException {
        MoneyIPayActivity money = start(MoneyIPayActivity.class, new Intent());
        lookup(money, mobile);
        IPayTabsActivity tabs = next(money, IPayTabsActivity.class);
        // The dashboard counts as ready only when its progress dialog is gone and the history has
        // arrived.
        waitFor(() -> !tabs.pDialog.isShowing() && !IPayConstant.IPAY_GETHISTORY.isEmpty());
        return tabs;
    }
}
