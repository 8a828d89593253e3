package com.jalvero.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jalvero.testing.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The start: Robolectric is this app's host. Starts the server stand-in, launches the manifest's launcher
 * activity and follows each activity the app starts, printing each screen's class and visible texts (dialogs
 * too) and writing target/screens/NN-Name.png. Steps, one a line, from the file named by -Dsteps:
 * type ID TEXT | click ID-OR-TEXT (a list or grid item, or a spinner choice, by its text too) | back |
 * result CODE [key=value ...] (answers the last activity started for a result by an outside app) |
 * wait SECONDS. Run: mvn test -Dtest=Start [-Dsteps=FILE]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class Start {

    @Rule
    public StubServerRule server = new StubServerRule();

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private Intent forResult;
    private int shot;
    private String toast;

    @Test
    public void run() throws Exception {
        // the device: the permissions the manifest asks for granted, a GPS fix, and the app's services
        // answering bindService as the system would start them
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS | PackageManager.GET_SERVICES);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        LocationManager gps = app.getSystemService(LocationManager.class);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(18.52);
        here.setLongitude(73.85);
        here.setAccuracy(8);
        shadowOf(gps).simulateLocation(here);
        for (ServiceInfo service : info.services)
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service.name),
                    Robolectric.setupService(Class.forName(service.name).asSubclass(Service.class)).onBind(null));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launch);
        String steps = System.getProperty("steps");
        for (String line : steps == null ? List.<String>of() : Files.readAllLines(Path.of(steps))) {
            String[] w = line.trim().split("\\s+", 3);
            if (w[0].isEmpty() || w[0].startsWith("#")) continue;
            System.out.println("> " + line.trim());
            Activity top = stack.peek().get();
            switch (w[0]) {
                case "type":
                    ((EditText) find(top, w[1])).setText(w.length > 2 ? w[2] : "");
                    break;
                case "click":
                    View v = find(top, line.trim().substring(6));
                    if (v != null) click(v);
                    else if (!clickItem(top.getWindow().getDecorView(), line.trim().substring(6))) throw new IllegalStateException("nothing to click: " + line);
                    break;
                case "back":
                    top.onBackPressed();
                    break;
                case "result":
                    Intent data = new Intent();
                    if (w.length > 2) for (String kv : w[2].split("\\s+")) data.putExtra(kv.split("=", 2)[0], kv.split("=", 2)[1]);
                    shadowOf(top).receiveResult(forResult, Integer.parseInt(w[1]), data);
                    break;
                case "wait":
                    settle(Integer.parseInt(w[1]) * 40);
                    break;
                default:
                    throw new IllegalArgumentException("unknown step: " + line);
            }
            follow();
        }
    }

    /** Opens the activity over the top one, which pauses and then stops, as on a device. */
    private void open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> below = stack.peek();
        if (below != null) below.pause();
        stack.push(Robolectric.buildActivity(type, intent).setup());
        if (below != null) below.stop();
        follow();
    }

    /** Lets the app work, then shows the top screen and opens what it started, or drops finished screens. */
    private void follow() throws Exception {
        settle(60);
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                show(stack.peek().get());
                open(next);
                return;
            }
            System.out.println("outside app asked: " + next);
            forResult = next;
        }
        if (stack.size() > 1 && stack.peek().get().isFinishing()) {
            ActivityController<? extends Activity> done = stack.pop();
            done.pause().stop().destroy();
            Activity below = stack.peek().restart().get();
            try {
                // the finished screen's answer, when the one below started it for one
                shadowOf(below).receiveResult(done.get().getIntent(), shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
            } catch (RuntimeException notForResult) {
                if (!String.valueOf(notForResult.getMessage()).startsWith("No intent matches")) throw notForResult;
            }
            stack.peek().resume();
            follow();
            return;
        }
        show(stack.peek().get());
    }

    private void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

    private void show(Activity activity) throws Exception {
        System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
        if (activity.isFinishing()) return;
        View root = activity.getWindow().getDecorView();
        // drawing first also ends a scroll in progress, such as a pager's change of page
        Bitmap bitmap = draw(root);
        List<String> texts = new ArrayList<>();
        texts(root, texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && owner(dialog.getContext()) == activity) {
            texts.add("[dialog]");
            texts(dialog.getWindow().getDecorView(), texts);
            bitmap = draw(dialog.getWindow().getDecorView());
        }
        texts.forEach(t -> System.out.println("   " + t));
        if (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(toast))
            System.out.println("   [toast] " + (toast = ShadowToast.getTextOfLatestToast()));
        if (bitmap != null) {
            File dir = new File("target/screens");
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName())))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private static Context owner(Context c) {
        while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        return c;
    }

    private static Bitmap draw(View root) {
        if (root.getWidth() == 0 || root.getHeight() == 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Shown, and on a pager's current page. */
    private static boolean shown(View v) {
        return v.isShown() && !(v.getParent() instanceof ViewPager && v.getLeft() != ((View) v.getParent()).getScrollX());
    }

    private static void texts(View v, List<String> out) {
        if (!shown(v)) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString().trim();
            String hint = t.getHint() == null ? "" : t.getHint().toString();
            String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
            if (!text.isEmpty() || !hint.isEmpty()) out.add((id.isEmpty() ? "" : "#" + id + " ") + (text.isEmpty() ? "(" + hint + ")" : text.replace('\n', ' ')));
        }
        if (v instanceof AdapterView) {
            // every item, also those scrolled off (a spinner's choices too), as clickItem finds them
            AdapterView<?> list = (AdapterView<?>) v;
            List<String> items = new ArrayList<>();
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) items.add(String.join(" ", allTexts(list.getAdapter().getView(i, null, list), new ArrayList<>())));
            out.add("[" + String.join(" | ", items) + "]");
        } else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    private static List<String> allTexts(View v, List<String> out) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString().trim().replace('\n', ' '));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) allTexts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /** Picks the item of a shown list, grid or spinner whose text is the given one. */
    private static boolean clickItem(View v, String text) {
        if (!shown(v)) return false;
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View item = list.getAdapter().getView(i, null, list);
                if (!allTexts(item, new ArrayList<>()).stream().anyMatch(text::equalsIgnoreCase)) continue;
                if (list instanceof Spinner) list.setSelection(i);
                else list.performItemClick(item, i, list.getItemIdAtPosition(i));
                return true;
            }
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (clickItem(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** A shown view by id name, else by its visible text, in the top dialog first. */
    private static View find(Activity activity, String key) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View[] roots = dialog != null && dialog.isShowing() && owner(dialog.getContext()) == activity
                ? new View[]{dialog.getWindow().getDecorView(), activity.getWindow().getDecorView()}
                : new View[]{activity.getWindow().getDecorView()};
        for (View root : roots) {
            int id = activity.getResources().getIdentifier(key, "id", activity.getPackageName());
            View v = id != 0 ? root.findViewById(id) : null;
            if (v == null) v = byText(root, key);
            if (v != null) return v;
        }
        return null;
    }

    /** Clicks the view, or the list item or clickable parent that holds it. */
    private static void click(View v) {
        for (View c = v; c.getParent() instanceof View; c = (View) c.getParent()) {
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int position = list.getPositionForView(c);
                list.performItemClick(c, position, list.getItemIdAtPosition(position));
                return;
            }
            if (c.isClickable()) {
                c.performClick();
                return;
            }
        }
        v.performClick();
    }

    private static View byText(View v, String text) {
        if (!shown(v)) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equalsIgnoreCase(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
