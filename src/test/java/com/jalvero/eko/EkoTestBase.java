/*
 * Prepares each Eko and settlement test. Before every test it clears request singletons and
 * replaces the static lists in Constant, then signs the seeded retailer in. It then builds a
 * SessionManager on the application and, with location permissions granted, starts location
 * updates. Subclasses use app and session together with the helpers inherited from AppTest.
 */
package com.jalvero.eko;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.jalvero.appsession.SessionManager;
import com.jalvero.ekodmr.ekorequestmanager.AddBenefRequest;
import com.jalvero.ekodmr.ekorequestmanager.CreateCustomerRequest;
import com.jalvero.ekodmr.ekorequestmanager.DeleteRequest;
import com.jalvero.ekodmr.ekorequestmanager.GetAllRecipientRequest;
import com.jalvero.ekodmr.ekorequestmanager.GetAutoCustomersRequest;
import com.jalvero.ekodmr.ekorequestmanager.GetBankListRequest;
import com.jalvero.ekodmr.ekorequestmanager.GetBankRequest;
import com.jalvero.ekodmr.ekorequestmanager.GetCustomersRequest;
import com.jalvero.ekodmr.ekorequestmanager.OTCRequest;
import com.jalvero.ekodmr.ekorequestmanager.RefundRequest;
import com.jalvero.ekodmr.ekorequestmanager.ResendOTPRequest;
import com.jalvero.ekodmr.ekorequestmanager.ResendRFOTPRequest;
import com.jalvero.ekodmr.ekorequestmanager.TransactionsListRequest;
import com.jalvero.ekodmr.ekorequestmanager.TransferRequest;
import com.jalvero.ekokyc.RequestOtp;
import com.jalvero.ekokyc.RequestOtpVerify;
import com.jalvero.ekosettlement.request.EkoSettlementListRequest;
import com.jalvero.requestmanager.LoginRequest;
import com.jalvero.requestmanager.RechargeRequest;
import com.jalvero.settlement.request.AddSettlementRequest;
import com.jalvero.settlement.request.DeleteSettlementRequest;
import com.jalvero.settlement.request.DoSettlementRequest;
import com.jalvero.settlement.request.SettlementListRequest;
import com.jalvero.testing.AppTest;
import com.jalvero.utils.Constant;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * Signs in a seeded retailer on a device with a location fix (Pune, through ShadowLocationManager)
 * and drives the Eko and settlement screens against the stand-in (eko-seed.json).
 */
public abstract class EkoTestBase extends AppTest {

    /**
     * The Robolectric application; the session, system services and request singletons are all
     * reached through it.
     */
    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set in setUp after sign-in, so it reads the signed-in retailer's session.
     */
    protected SessionManager session;

    @Before
    public void setUp() throws Exception {
        // the request singletons and the shared lists outlive a test
        forget(LoginRequest.class, RechargeRequest.class, GetCustomersRequest.class, CreateCustomerRequest.class,
                OTCRequest.class, ResendOTPRequest.class, GetBankListRequest.class, GetBankRequest.class, AddBenefRequest.class,
                GetAllRecipientRequest.class, DeleteRequest.class, TransferRequest.class, TransactionsListRequest.class, RefundRequest.class,
                ResendRFOTPRequest.class, GetAutoCustomersRequest.class, RequestOtp.class, RequestOtpVerify.class, SettlementListRequest.class,
                EkoSettlementListRequest.class, AddSettlementRequest.class, DoSettlementRequest.class, DeleteSettlementRequest.class);
        // New empty lists, so beneficiaries, transactions and limits from an earlier test cannot
        // show up in this one.
        Constant.EKO_BENEFICIARIES = new ArrayList<>();
        Constant.EKO_TRANSACTION = new ArrayList<>();
        Constant.EKO_CUST_LIMIT = new ArrayList<>();
        signIn("9000000001", "retail@123");
        // The session is built only after sign-in.
        session = new SessionManager(app);

        // Permissions are granted before location updates are requested, because the request
        // depends on them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // the location service as the screens bind it, already keeping the fix in the session
        locate(app).requestLocationUpdates();
    }
}
