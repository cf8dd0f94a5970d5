// Stand-in for the Android device, for the start and the tests; not part of the app.
// It runs the app's activities in Robolectric (the Android host here), does what a person does on the
// screen (type, tap, pick, long press, answer dialogs, pick dates, take a photo, press back) and tells
// what the screen shows. AsyncTasks run on a paused executor that is drained after each step.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Device {
    final PausedExecutorService executor = new PausedExecutorService();
    final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    int toasts_seen = 0;

    public Device() {
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    /** Starts the manifest's launcher activity, as the launcher does. */
    public Activity start() throws Exception {
        Activity any = Robolectric.setupActivity(Activity.class);
        Intent launch = any.getPackageManager().getLaunchIntentForPackage(any.getPackageName());
        open(launch);
        return activity();
    }

    void open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        if (!stack.isEmpty()) {
            // Opening a new activity pauses the previous top but never stops it. On Android, an
            // activity fully covered by the new one is also stopped.
            top().pause();
        }
        stack.add(c);
        c.setup();
        settle();
    }

    ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    public boolean closed() {
        return stack.isEmpty();
    }

    public Activity activity() {
        return top().get();
    }

    /** Runs the background tasks and the main looper until both are idle; opens started activities, closes finished ones. */
    public void settle() throws Exception {
        // settle gives up after 200 rounds even if tasks or activity changes remain; a device has
        // no such limit.
        for (int round = 0; round < 200; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            int ran = executor.runAll();
            shadowOf(Looper.getMainLooper()).idle();
            boolean moved = false;
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                Intent next = shadowOf(c.get()).getNextStartedActivity();
                // Only starts with an explicit component are opened here; others are dropped,
                // where Android would resolve them or fail.
                if (next != null && next.getComponent() != null) {
                    open(next);
                    moved = true;
                }
            }
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                if (c.get().isFinishing()) {
                    boolean was_top = c == top();
                    stack.remove(c);
                    c.pause().stop().destroy();
                    if (was_top && !stack.isEmpty()) {
                        // The activity below is restarted and resumed here, but no activity result
                        // is delivered to it, unlike Android after a finish that set a result.
                        top().restart().start().resume();
                    }
                    moved = true;
                }
            }
            if (ran == 0 && !moved && !executor.hasQueuedTasks()) {
                return;
            }
        }
    }

    public View view(String id_name) {
        Activity a = activity();
        int id = a.getResources().getIdentifier(id_name, "id", a.getPackageName());
        View v = a.findViewById(id);
        if (v == null) {
            throw new IllegalArgumentException("no view " + id_name + " on " + a.getClass().getSimpleName());
        }
        return v;
    }

    public Device type(String id_name, String text) throws Exception {
        ((EditText) view(id_name)).setText(text);
        settle();
        return this;
    }

    public Device click(String id_name) throws Exception {
        view(id_name).performClick();
        settle();
        frames();
        return this;
    }

    /** Lets half a second of frames pass, drawn as the screen would, so that animations (the drawer) run to their end. */
    void frames() throws Exception {
        if (closed()) {
            return;
        }
        View decor = activity().getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            decor.draw(canvas);
        }
        settle();
    }

    /** Picks an item of a spinner or list by its text (the first item whose text contains it). */
    public Device pick(String id_name, String text) throws Exception {
        AdapterView<?> av = (AdapterView<?>) view(id_name);
        int pos = find_item(av, text);
        if (av instanceof Spinner) {
            av.setSelection(pos);
        } else {
            av.performItemClick(item_view(av, pos), pos, av.getItemIdAtPosition(pos));
        }
        settle();
        return this;
    }

    public Device long_press(String id_name, String text) throws Exception {
        AdapterView<?> av = (AdapterView<?>) view(id_name);
        int pos = find_item(av, text);
        av.getOnItemLongClickListener().onItemLongClick(av, item_view(av, pos), pos, av.getItemIdAtPosition(pos));
        settle();
        return this;
    }

    int find_item(AdapterView<?> av, String text) {
        for (int i = 0; i < av.getCount(); i++) {
            if (item_text(av, i).contains(text)) {
                return i;
            }
        }
        throw new IllegalArgumentException("no item " + text + " in " + items(av));
    }

    View item_view(AdapterView<?> av, int pos) {
        return av.getAdapter().getView(pos, null, (ViewGroup) av);
    }

    String item_text(AdapterView<?> av, int pos) {
        if (av instanceof ListView) {
            return texts(item_view(av, pos)).trim();
        }
        return String.valueOf(av.getItemAtPosition(pos));
    }

    List<String> items(AdapterView<?> av) {
        List<String> l = new ArrayList<>();
        for (int i = 0; av.getAdapter() != null && i < av.getCount(); i++) {
            l.add(item_text(av, i));
        }
        return l;
    }

    /** Taps a drawer menu item by its id. */
    public Device menu(String id_name) throws Exception {
        Activity a = activity();
        NavigationView nv = find(a.getWindow().getDecorView(), NavigationView.class);
        nv.getMenu().performIdentifierAction(a.getResources().getIdentifier(id_name, "id", a.getPackageName()), 0);
        settle();
        return this;
    }

    /** Back closes the dialog that shows, else goes to the activity. */
    public Device back() throws Exception {
        if (dialog() != null) {
            // Back is sent by calling onBackPressed directly, so any onKeyDown or onKeyUp handling
            // of the back key is skipped, unlike a real key press.
            dialog().onBackPressed();
        } else {
            activity().onBackPressed();
        }
        settle();
        return this;
    }

    /** The dialog on top, if one shows. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Taps the dialog's button, or list item, with this text. */
    public Device answer(String text) throws Exception {
        Dialog d = dialog();
        AlertDialog ad = (AlertDialog) d;
        boolean done = false;
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            Button b = ad.getButton(which);
            if (!done && b != null && b.getVisibility() == View.VISIBLE && b.getText().toString().equalsIgnoreCase(text)) {
                b.performClick();
                done = true;
            }
        }
        if (!done) {
            CharSequence[] items = ad.getListView() == null ? null : shadowOf(ad).getItems();
            for (int i = 0; !done && items != null && i < items.length; i++) {
                if (items[i].toString().equalsIgnoreCase(text)) {
                    shadowOf(ad).clickOnItem(i);
                    done = true;
                }
            }
        }
        if (!done) {
            throw new IllegalArgumentException("no " + text + " on the dialog");
        }
        settle();
        return this;
    }

    /** Sets the date on the date picker that shows, and taps OK. */
    public Device date(int year, int month, int day) throws Exception {
        DatePickerDialog d = (DatePickerDialog) dialog();
        // The month here counts from 1, while updateDate takes months from 0, so 2024-03 becomes
        // month 2.
        d.updateDate(year, month - 1, day);
        d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        settle();
        return this;
    }

    /** Answers the camera request of the current activity with a photo, as the camera app would. */
    public Device photo() throws Exception {
        Activity a = activity();
        org.robolectric.shadows.ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        Intent data = new Intent();
        // The result is always a fixed 32×24 bitmap of one colour in the "data" extra, where a
        // camera app returns a thumbnail of the photo taken.
        Bitmap bm = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        bm.eraseColor(0xFF2E7D32);
        data.putExtra("data", bm);
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, data);
        settle();
        return this;
    }

    public String toast() {
        return ShadowToast.shownToastCount() > 0 ? ShadowToast.getTextOfLatestToast() : null;
    }

    public String text(String id_name) {
        View v = view(id_name);
        if (v instanceof AdapterView) {
            return String.join("\n", items((AdapterView<?>) v));
        }
        return ((TextView) v).getText().toString();
    }

    static <T> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), cls);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            return ((TextView) v).getText() + " ";
        }
        String s = "";
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                s += texts(((ViewGroup) v).getChildAt(i));
            }
        }
        return s;
    }

    /** What the screen shows: each visible view with an id and its text, the open dialog and a new toast. */
    public String screen() {
        Activity a = activity();
        StringBuilder sb = new StringBuilder("== " + a.getClass().getSimpleName() + " ==\n");
        describe(a.getWindow().getDecorView(), sb);
        Dialog d = dialog();
        if (d instanceof AlertDialog && !(d instanceof android.app.ProgressDialog)) {
            AlertDialog ad = (AlertDialog) d;
            sb.append("-- dialog: ").append(shadowOf(ad).getTitle()).append(" | ").append(shadowOf(ad).getMessage());
            if (ad.getListView() != null) {
                sb.append(" | items: ").append(String.join(", ", shadowOf(ad).getItems()));
            }
            for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
                Button b = ad.getButton(which);
                if (b != null && b.getVisibility() == View.VISIBLE) {
                    sb.append(" [").append(b.getText()).append("]");
                }
            }
            sb.append("\n");
        }
        if (ShadowToast.shownToastCount() > toasts_seen) {
            toasts_seen = ShadowToast.shownToastCount();
            sb.append("-- toast: ").append(ShadowToast.getTextOfLatestToast()).append("\n");
        }
        return sb.toString();
    }

    void describe(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : null;
        if (v instanceof DrawerLayout && !((DrawerLayout) v).isDrawerOpen(NavigationView.class.cast(find(v, NavigationView.class)))) {
            describe(((DrawerLayout) v).getChildAt(0), sb);
            return;
        }
        if (v instanceof NavigationView) {
            sb.append("drawer: ");
            for (int i = 0; i < ((NavigationView) v).getMenu().size(); i++) {
                sb.append(((NavigationView) v).getMenu().getItem(i).getTitle()).append(" | ");
            }
            sb.append("\n");
        }
        if (name != null && v instanceof AdapterView) {
            sb.append(name).append(": ").append(items((AdapterView<?>) v));
            if (v instanceof Spinner) {
                sb.append(" selected: ").append(((Spinner) v).getSelectedItem());
            }
            sb.append("\n");
            return;
        }
        if (name != null && v instanceof TextView) {
            TextView t = (TextView) v;
            sb.append(name).append(": ").append(t.getText());
            if (v instanceof EditText && t.getText().length() == 0 && t.getHint() != null) {
                sb.append("(").append(t.getHint()).append(")");
            }
            if (v instanceof CompoundButton) {
                sb.append(((CompoundButton) v).isChecked() ? " [x]" : " [ ]");
            }
            sb.append("\n");
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append("  ").append(((TextView) v).getText()).append("\n");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                describe(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    public void screenshot(File png) throws Exception {
        View decor = activity().getWindow().getDecorView();
        Bitmap bm = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bm));
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** One step a line: type ID TEXT | click ID | pick ID TEXT | long ID TEXT | menu ID | answer TEXT | date YYYY-MM-DD | photo | back | show */
    public void step(String line) throws Exception {
        String[] w = line.trim().split("\\s+", 3);
        switch (w[0]) {
            case "type": type(w[1], w.length > 2 ? w[2] : ""); break;
            case "click": click(w[1]); break;
            case "pick": pick(w[1], w[2]); break;
            case "long": long_press(w[1], w[2]); break;
            case "menu": menu(w[1]); break;
            case "answer": answer(line.trim().substring(7)); break;
            case "date": String[] ymd = w[1].split("-"); date(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2])); break;
            case "photo": photo(); break;
            case "back": back(); break;
            case "show": break;
            default: throw new IllegalArgumentException("unknown step: " + line);
        }
    }

    /** The start: the launcher screen, then the steps read from standard input, each followed by the screen and a screenshot. */
    public void run_from_stdin(File screens) throws Exception {
        start();
        int n = 0;
        System.out.print(screen());
        screenshot(new File(screens, String.format("%02d.png", n)));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                step(line);
            } catch (Exception e) {
                System.out.println("!! " + e);
            }
            if (closed()) {
                System.out.println("== the app closed ==");
                return;
            }
            System.out.print(screen());
            screenshot(new File(screens, String.format("%02d.png", ++n)));
        }
        System.out.println("screenshots: " + screens);
    }
}
