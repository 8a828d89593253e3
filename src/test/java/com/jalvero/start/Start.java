package com.jalvero.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;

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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start: Robolectric is this app's host. Starts the server stand-in, launches the manifest's launcher
 * activity and follows each activity the app starts, printing each screen's class and visible texts (dialogs
 * too) and writing target/screens/NN-Name.png. Steps, one a line, from the file named by -Dsteps:
 * type ID-OR-HINT TEXT | click ID-OR-TEXT (a list or grid item, or a spinner choice, by its text too;
 * ID-OR-TEXT@N the Nth shown match) | back | result CODE [key=value ...] (answers the last activity
 * started for a result by an outside app; picture=FILE hands back a picture) | wait SECONDS | restart |
 * refresh. Run: mvn test -Dtest=Start [-Dsteps=FILE]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class Start {

    /**
     * A server for the run, started before run() and stopped after it.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * The open screens, top first. The controllers are kept so each screen's lifecycle can be
     * driven as a device would.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * The request code each screen was started with, -1 for a plain start. It is read when the
     * screen finishes.
     */
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The last intent sent to an outside app for a result. The result step answers it.
     */
    private Intent forResult;
    /**
     * Screenshot counter giving 01, 02 and so on, so the files sort in the order taken.
     */
    private int shot;
    /**
     * How many toasts have been printed, so each one appears only once.
     */
    private int toasts;

    @Test
    public void run() throws Exception {
        // Shots from an earlier run are removed so they do not mix with this one. listFiles gives
        // null when the folder does not exist yet.
        File[] old = new File("target/screens").listFiles();
        if (old != null) for (File png : old) png.delete();
        // the device: the permissions the manifest asks for granted, a GPS fix, and the app's services
        // answering bindService as the system would start them (and not disconnecting on unbind)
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
        // Each manifest service is created and bound once, and its binder answers every
        // bindService for it.
        for (ServiceInfo service : info.services)
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service.name),
                    Robolectric.setupService(Class.forName(service.name).asSubclass(Service.class)).onBind(null));
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        // a UPI app (BHIM) that opens upi:// links
        ComponentName bhim = new ComponentName("in.org.npci.upiapp", "in.org.npci.upiapp.Pay");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(bhim);
        IntentFilter upi = new IntentFilter(Intent.ACTION_VIEW);
        upi.addDataScheme("upi");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(bhim, upi);
        // Kept for the restart step, which opens it again.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launch, -1);
        String steps = System.getProperty("steps");
        for (String line : steps == null ? List.<String>of() : Files.readAllLines(Path.of(steps))) {
            // At most three words: the command, its first argument and the rest. The type and
            // click steps reread the whole line so names with spaces survive.
            String[] w = line.trim().split("\\s+", 3);
            // A blank line splits into one empty word. Lines starting with # are comments.
            if (w[0].isEmpty() || w[0].startsWith("#")) continue;
            System.out.println("> " + line.trim());
            Activity top = stack.peek().get();
            switch (w[0]) {
                case "type":
                    // "type " is five characters long, so "type input_amt 100" leaves "input_amt
                    // 100".
                    type(top, line.trim().substring(5).trim());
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
                    // a value runs to the next key= (not an XML attribute's), so the last takes the rest of the line
                    if (w.length > 2) for (String kv : w[2].split("\\s+(?=\\w+=[^\"'])")) {
                        // With "result -1 a=x y b=z" the pairs are "a=x y" and "b=z".
                        String[] pair = kv.split("=", 2);
                        // a picture from a file: the camera answers a Bitmap under "data", a gallery or picker a Uri
                        if (!pair[0].equals("picture")) data.putExtra(pair[0], pair[1]);
                        else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(forResult.getAction())) data.putExtra("data", BitmapFactory.decodeFile(pair[1]));
                        else data.setData(Uri.fromFile(new File(pair[1])));
                    }
                    // Delivered to the top screen, which sent the outside request.
                    shadowOf(top).receiveResult(forResult, Integer.parseInt(w[1]), data);
                    break;
                case "wait":
                    // Each second is 40 rounds: 4 s of main-looper clock and 1 s of real sleep. So
                    // "wait 2" gives 8 s and 2 s.
                    settle(Integer.parseInt(w[1]) * 40);
                    break;
                case "restart":
                    // every screen ends, as when the app is closed, and the launcher opens again; the saved session stays
                    for (boolean first = true; !stack.isEmpty(); first = false) {
                        ActivityController<? extends Activity> screen = stack.pop();
                        // Only the top screen is still resumed. The screens below were stopped
                        // when they were covered.
                        if (first) screen.pause().stop();
                        screen.destroy();
                    }
                    open(launch, -1);
                    break;
                case "refresh":
                    // as a pull down: the shown SwipeRefreshLayout spins and tells its listener
                    SwipeRefreshLayout pulled = pullable(top.getWindow().getDecorView());
                    pulled.setRefreshing(true);
                    // setRefreshing(true) only shows the spinner and does not call the listener.
                    // The listener field is private, so it is called by reflection.
                    ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pulled, "mListener").onRefresh();
                    break;
                default:
                    throw new IllegalArgumentException("unknown step: " + line);
            }
            // Any step may start or finish screens or show dialogs.
            follow();
        }
    }

    /** Opens the activity over the top one, which pauses and then stops, as on a device. */
    private void open(Intent intent, int requestCode) throws Exception {
        // Only explicit intents come here, since the class is loaded from the component name.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> below = stack.peek();
        // The old screen pauses before the new one is created and stops after it, the order a
        // device uses.
        if (below != null) below.pause();
        stack.push(Robolectric.buildActivity(type, intent).setup());
        // Keyed by instance, so the same class opened twice keeps two codes.
        requestCodes.put(stack.peek().get(), requestCode);
        if (below != null) below.stop();
        follow();
    }

    /** Lets the app work, then shows the top screen and opens what it started, or drops finished screens. */
    private void follow() throws Exception {
        // 60 rounds give 6 s of main-looper clock and 1.5 s of real time for background work to
        // reply.
        settle(60);
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            // the same start's request code, -1 for a plain startActivity
            int requestCode = shadowOf(stack.peek().get()).getNextStartedActivityForResult().requestCode;
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                // The current screen is printed before it is covered.
                show(stack.peek().get());
                // Returns here because open() follows the new screen itself.
                open(next, requestCode);
                return;
            }
            System.out.println("outside app asked: " + next);
            // Never opened. It is kept only when a result is expected, so the result step can
            // answer it.
            if (requestCode >= 0) forResult = next;
        }
        // The bottom screen is never popped. When it finishes it is shown as finished.
        if (stack.size() > 1 && stack.peek().get().isFinishing()) {
            ActivityController<? extends Activity> done = stack.pop();
            done.pause().stop().destroy();
            // The screen below is restarted before the result arrives and resumed after it.
            Activity below = stack.peek().restart().get();
            // the finished screen's answer, when the one below started it for one
            if (requestCodes.remove(done.get()) >= 0)
                shadowOf(below).receiveResult(done.get().getIntent(), shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
            stack.peek().resume();
            // The screen below may itself have finished or started another one.
            follow();
            return;
        }
        show(stack.peek().get());
    }

    private void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            // Advances the looper clock by 100 ms and runs whatever falls due. The sleep lets
            // other threads answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

    private void show(Activity activity) throws Exception {
        // Still printed when finished, so the log shows that the screen ended.
        System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
        if (activity.isFinishing()) return;
        View root = activity.getWindow().getDecorView();
        // drawing first also ends a scroll in progress, such as a pager's change of page
        Bitmap bitmap = draw(root);
        List<String> texts = new ArrayList<>();
        texts(root, texts);
        for (View dialog : dialogs(activity)) {
            texts.add("[dialog]");
            texts(dialog, texts);
            // Each dialog's drawing replaces the previous one, so the file shows the latest dialog
            // alone. A dialog with no size yet leaves no file.
            bitmap = draw(dialog);
        }
        texts.forEach(t -> System.out.println("   " + t));
        List<Toast> shown = shadowOf(app).getShownToasts();
        // Read by reflection from the toast's shadow. Counting means only new toasts print.
        for (; toasts < shown.size(); toasts++) System.out.println("   [toast] " + ReflectionHelpers.getField(shadowOf(shown.get(toasts)), "text"));
        if (bitmap != null) {
            File dir = new File("target/screens");
            dir.mkdirs();
            // Written as 03-Name.png, with the counter raised before use.
            try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName())))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /** The activity's shown dialogs, the latest last. */
    private static List<View> dialogs(Activity activity) {
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Removed before it is re-added, so a dialog shown more than once is listed once, in
            // its latest place.
            roots.remove(dialog.getWindow().getDecorView());
            // A dialog's context may wrap the activity, so owner() unwraps it.
            if (dialog.isShowing() && owner(dialog.getContext()) == activity) roots.add(dialog.getWindow().getDecorView());
        }
        return roots;
    }

    private static Context owner(Context c) {
        while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        return c;
    }

    private static Bitmap draw(View root) {
        // createBitmap rejects a zero size, so a view that is not laid out gets no picture.
        if (root.getWidth() == 0 || root.getHeight() == 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Shown, and on a pager's current page. */
    private static boolean shown(View v) {
        // A pager keeps its other pages laid out and visible. Only the child whose left edge
        // equals the pager's scroll is on the current page.
        return v.isShown() && !(v.getParent() instanceof ViewPager && v.getLeft() != ((View) v.getParent()).getScrollX());
    }

    private static void texts(View v, List<String> out) {
        if (!shown(v)) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString().trim();
            String hint = t.getHint() == null ? "" : t.getHint().toString();
            // NO_ID is -1, so a view without an id prints no name.
            String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
            // An empty field prints its hint in parentheses. Newlines are flattened so each view
            // stays on one line.
            if (!text.isEmpty() || !hint.isEmpty()) out.add((id.isEmpty() ? "" : "#" + id + " ") + (text.isEmpty() ? "(" + hint + ")" : text.replace('\n', ' ')));
        }
        if (v instanceof AdapterView) {
            // every item, also those scrolled off (a spinner's choices too), as clickItem finds them
            AdapterView<?> list = (AdapterView<?>) v;
            List<String> items = new ArrayList<>();
            // getView with no recycled view builds every item, including those off screen.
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
                // Matches any text in the item, ignoring case.
                if (!allTexts(item, new ArrayList<>()).stream().anyMatch(text::equalsIgnoreCase)) continue;
                // A spinner takes the match as its selection. Other lists get an item click.
                if (list instanceof Spinner) list.setSelection(i);
                else list.performItemClick(item, i, list.getItemIdAtPosition(i));
                return true;
            }
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (clickItem(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** A shown view by id name, else by its visible text or hint, in the dialogs first, the latest first; KEY@N the Nth. */
    private static View find(Activity activity, String key) {
        // "Send@2" gives the key "Send" and n = 2. Without @N the first match is taken.
        int n = key.matches(".+@\\d+") ? Integer.parseInt(key.substring(key.lastIndexOf('@') + 1)) : 1;
        if (key.matches(".+@\\d+")) key = key.substring(0, key.lastIndexOf('@'));
        List<View> roots = dialogs(activity);
        Collections.reverse(roots);
        // Dialogs come latest first, then the screen, so a dialog's view is found before one
        // underneath it.
        roots.add(activity.getWindow().getDecorView());
        // This is 0 when the key is not an id name, and then only text is matched.
        int id = activity.getResources().getIdentifier(key, "id", activity.getPackageName());
        List<View> found = new ArrayList<>();
        for (View root : roots) {
            // Within each root, id matches come before text matches.
            if (id != 0) byId(root, id, found);
            byText(root, key, found);
        }
        return found.size() < n ? null : found.get(n - 1);
    }

    /** Types into the field named by the step's first words: an id (a TextInputLayout's names its EditText) or an EditText's hint. */
    private void type(Activity activity, String step) throws Exception {
        String[] w = step.split(" ");
        // Ever longer word prefixes are tried as the field's name, and the first that finds a view
        // wins, with the rest as the text. For "type Account number 123" with that hint, "Account"
        // finds nothing and "Account number" leaves "123".
        for (int i = 1; i <= w.length; i++) {
            View v = find(activity, String.join(" ", Arrays.copyOf(w, i)));
            if (v == null) continue;
            String text = String.join(" ", Arrays.copyOfRange(w, i, w.length));
            // A TextInputLayout's id names the layout, so the text goes into its EditText.
            if (v instanceof TextInputLayout) v = ((TextInputLayout) v).getEditText();
            if (v instanceof EditText) {
                ((EditText) v).setText(text);
                return;
            }
            // a date field: it opens a date picker, which answers the date (dd-MM-yyyy)
            click(v);
            settle(5);
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            String[] date = text.split("-");
            // DatePicker months count from 0, so month 03 of dd-MM-yyyy becomes 2.
            picker.updateDate(Integer.parseInt(date[2]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[0]));
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            return;
        }
        // No prefix, not even the whole step, named a shown view.
        throw new IllegalStateException("nothing to type into: " + step);
    }

    /** Clicks the view, or the list item or clickable parent that holds it. */
    private static void click(View v) {
        for (View c = v; c.getParent() instanceof View; c = (View) c.getParent()) {
            // Inside a list, the item view (the AdapterView's child) gets the item click.
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int position = list.getPositionForView(c);
                list.performItemClick(c, position, list.getItemIdAtPosition(position));
                return;
            }
            // Otherwise the nearest clickable view, this one included, takes the click.
            if (c.isClickable()) {
                c.performClick();
                return;
            }
        }
        // Nothing above it is clickable, so the click goes to the view anyway.
        v.performClick();
    }

    private static void byId(View v, int id, List<View> out) {
        if (!shown(v)) return;
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) byId(((ViewGroup) v).getChildAt(i), id, out);
    }

    private static void byText(View v, String text, List<View> out) {
        if (!shown(v)) return;
        if (v instanceof TextView && (((TextView) v).getText().toString().trim().equalsIgnoreCase(text)
                || v instanceof EditText && text.equalsIgnoreCase(String.valueOf(((TextView) v).getHint())))) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) byText(((ViewGroup) v).getChildAt(i), text, out);
    }

    /** The shown SwipeRefreshLayout. */
    private static SwipeRefreshLayout pullable(View v) {
        // Returns null when no shown view is one.
        if (!shown(v)) return null;
        if (v instanceof SwipeRefreshLayout) return (SwipeRefreshLayout) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            SwipeRefreshLayout found = pullable(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
