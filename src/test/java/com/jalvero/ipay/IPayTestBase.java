package com.jalvero.ipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.ipaydmr.activity.IPayTabsActivity;
import com.jalvero.ipaydmr.activity.MoneyIPayActivity;
import com.jalvero.ipaydmr.utils.IPayConstant;
import com.jalvero.requestmanager.LoginRequest;
import com.jalvero.testing.StubServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/**
 * Signs in a seeded retailer and drives the iPay screens, as the home screen opens them, against
 * the stand-in (stubs/server/ipay-seed.json: remitter 9812300001 verified with an active and a new
 * beneficiary, 9812300002 waiting for its OTP, 9812300003 to register again; every OTP is 1234).
 */
public abstract class IPayTestBase {

    @Rule
    public StubServerRule server = new StubServerRule();

    protected final Application app = RuntimeEnvironment.getApplication();
    protected SessionManager session;

    @Before
    public void signIn() throws Exception {
        // the request singletons and the shared lists outlive a test
        for (String name : ("IPayBankIFSCListRequest IPayBeneficiaryRegisterValidateRequest IPayBeneficiaryRegistrationRequest IPayBeneficiaryRemoveRequest "
                + "IPayBeneficiaryRemoveValidateRequest IPayBeneficiaryResendOtpRequest IPayBeneficiaryValidationRequest IPayGetHistoryListRequest "
                + "IPayRemitterDetailsRequest IPayRemitterKYCRequest IPayRemitterKycOTPRequest IPayRemitterRegistrationRequest IPayTransferRequest "
                + "IPayValidateBenRequest").split(" "))
            Class.forName("com.jalvero.ipaydmr.ipayrequestmanager." + name).getField("mInstance").set(null, null);
        for (String name : "requestmanager.LoginRequest requestmanager.CalculatediscountRequest ipaykyc.KycUpdateIPayRequest ipaykyc.KycValidateRequest".split(" "))
            Class.forName("com.jalvero." + name).getField("mInstance").set(null, null);
        IPayConstant.IPAY_BENEFICIARYDETAIL = new ArrayList<>();
        IPayConstant.IPAY_GETHISTORY = new ArrayList<>();
        String[] status = new String[1];
        LoginRequest.getInstance(app).serverRequest((s, m) -> status[0] = s, "9000000001", "retail@123", false, AppConfig.USER_LOGIN_URL, new HashMap<>());
        waitFor(() -> status[0] != null);
        session = new SessionManager(app);
    }

    /** Lets the main looper and the replies run until done (asked once a round) holds. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            if (done.getAsBoolean())
                return;
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        fail("timed out");
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for the screen that the activity starts next and opens it. */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) throws InterruptedException {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return start(screen, started[0]);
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
        waitFor(() -> !tabs.pDialog.isShowing() && !IPayConstant.IPAY_GETHISTORY.isEmpty());
        return tabs;
    }

    /** The tab of exactly this class. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T tab(IPayTabsActivity tabs, Class<T> type) {
        for (Fragment f : tabs.getSupportFragmentManager().getFragments())
            if (f.getClass() == type)
                return (T) f;
        throw new AssertionError(type.getSimpleName());
    }

    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Runs the action and waits for the dialog that answers it; returns that dialog's texts. */
    protected static String answer(Runnable action) throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d != before && d.isShowing() && !(d instanceof ProgressDialog);
        });
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Clicks the view showing this text (in any case: the dialogs say "Ok" or "OK") in the latest dialog. */
    protected static void press(String text) {
        View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertNotNull(text, button);
        button.performClick();
    }

    protected static String texts(View v) {
        StringBuilder b = new StringBuilder(v instanceof TextView && v.isShown() ? ((TextView) v).getText() + "\n" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equalsIgnoreCase(((TextView) v).getText().toString()))
            return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }
}
