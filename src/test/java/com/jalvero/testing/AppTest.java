package com.jalvero.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvero.config.AppConfig;
import com.jalvero.requestmanager.LoginRequest;
import com.jalvero.service.LocationUpdatesService;

import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** What the area tests share: the stand-in, signing in, waiting on the main looper, screens, dialogs and views. */
public abstract class AppTest {

    /**
     * Public, as JUnit reads rules only from public fields; it resets the server before each test.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /** Lets the main looper and the replies run until done (asked once a round) holds, for up to 10 s. */
    public static void waitFor(BooleanSupplier done) {
        // A zero tick runs only the tasks already due and never moves the clock.
        waitFor(done, Duration.ZERO);
    }

    /** As waitFor, moving the looper's clock on by tick each round. */
    public static void waitFor(BooleanSupplier done, Duration tick) {
        // 200 rounds of 50 ms: about 10 s, and a condition already true returns before any idling.
        for (int i = 0; i < 200; i++) {
            if (done.getAsBoolean())
                return;
            shadowOf(Looper.getMainLooper()).idleFor(tick);
            try {
                // Gives replies on other threads time to come in between rounds.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** Drops the request singletons (their static mInstance), which keep the first test's context. */
    public static void forget(Class<?>... requests) throws ReflectiveOperationException {
        for (Class<?> c : requests)
            c.getField("mInstance").set(null, null);
    }

    /** As forget, for the classes of that package named in the list. */
    public static void forget(String pkg, String names) throws ReflectiveOperationException {
        // Split on single spaces: forget("a.b", "X Y") drops a.b.X and a.b.Y; a doubled space
        // gives an empty name and throws.
        for (String name : names.split(" "))
            forget(Class.forName(pkg + "." + name));
    }

    /** Signs in through LoginRequest and returns its answer. */
    public static String signIn(String user, String password) {
        String[] status = new String[1];
        LoginRequest.getInstance(RuntimeEnvironment.getApplication()).serverRequest((s, m) -> status[0] = s, user, password, false,
                AppConfig.USER_LOGIN_URL, new HashMap<>());
        waitFor(() -> status[0] != null);
        return status[0];
    }

    public static void login(String user, String password) {
        // A failed sign-in stops the test here and not at a later screen.
        assertEquals("SUCCESS", signIn(user, password));
    }

    /** A GPS fix in Pune and the location service bound as the screens bind it. */
    public static LocationUpdatesService locate(Application app) {
        LocationManager gps = app.getSystemService(LocationManager.class);
        // The provider is turned on before the fix, or the fix would not reach it.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(18.52);
        here.setLongitude(73.85);
        // Accuracy in metres.
        here.setAccuracy(8);
        shadowOf(gps).simulateLocation(here);
        LocationUpdatesService locations = Robolectric.setupService(LocationUpdatesService.class);
        // bindService for this component then hands back this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationUpdatesService.class), locations.onBind(null));
        return locations;
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup takes the screen through create, start and resume, and makes it visible.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for the screen that the activity starts next and opens it. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent[] started = new Intent[1];
        // Unlike started(), this takes only the next start of this one activity and fails if it is
        // another screen.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return start(screen, started[0]);
    }

    /** The tab of this type. */
    public static <T extends Fragment> T tab(FragmentActivity tabs, Class<T> type) {
        // Only fragments added straight to this manager are looked at; the first of the type wins.
        for (Fragment f : tabs.getSupportFragmentManager().getFragments())
            if (type.isInstance(f))
                return type.cast(f);
        throw new AssertionError(type.getSimpleName());
    }

    /** The row at that position, once the list is laid out on a phone's screen. */
    public static View row(RecyclerView list, int position) {
        // With no layout the list has no rows; a position outside 1080x1920 gives no holder and a
        // NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Runs the action and waits for the dialog that answers it; returns that dialog's texts. */
    public static String answer(Runnable action) {
        // A dialog already open before the action does not count as its answer.
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Progress dialogs and dialogs with no text yet are passed over.
            return d != null && d != before && d.isShowing() && !(d instanceof ProgressDialog) && !texts(d.getWindow().getDecorView()).isEmpty();
        });
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Clicks the view showing this text in the latest dialog. */
    public static void press(String text) {
        View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), showing(text));
        // The missing text is the failure message.
        assertNotNull(text, button);
        button.performClick();
    }

    /** The texts shown under v, one a line. */
    public static String texts(View v) {
        // Only shown TextViews count, in tree order, each with a newline: a dialog with "Title"
        // and "OK" gives "Title\nOK\n".
        StringBuilder b = new StringBuilder(v instanceof TextView && v.isShown() ? ((TextView) v).getText() + "\n" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** A shown view with exactly this text. */
    public static Predicate<View> showing(String text) {
        // contentEquals, as the text may be a span and not a String.
        return v -> v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText());
    }

    /** The first view under v (v included) that matches. */
    public static View find(View v, Predicate<View> match) {
        // Depth first, the parent before its children.
        if (match.test(v))
            return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), match);
            if (found != null)
                return found;
        }
        return null;
    }
}
