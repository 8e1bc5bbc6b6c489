/*
 * The start of the app (DESIGN.md §6), not a test: Robolectric is the host and has no screen, so this
 * shell does a phone's part and no more. main() runs session() through JUnitCore under Robolectric;
 * the session starts BackendStub (data file: the first argument), opens the manifest's launcher
 * activity and reads commands from standard input, one per line ("#" starts a comment), until "quit"
 * or end of input:
 *   show | type ID TEXT | click ID | click ID N | item ID N | longitem ID N | drag ID DY |
 *   dialog positive|negative|neutral|N | reply [FILE] | back | quit        (ID: an R.id name)
 * "click ID N" presses the view ID inside row N (as in item) of the shown list that holds it.
 * Tests drive the app with the same object: backend(file) once, then launch() and the command
 * methods; each command settles the app afterwards, and output() takes what was printed meanwhile.
 */
package com.selvetor.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import java.io.*;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.*;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class DeviceShell {
    private static final String APP = "com.selvetor.android";
    private static BackendStub stub;

    /** An opened activity, the one that opened it and the request code (-1: no result wanted). */
    private static class Rec {
        ActivityController<? extends Activity> c;
        Activity a, caller;
        int code;
        boolean stopped;
    }

    private final List<Rec> stack = new ArrayList<>();
    private final StringBuilder out = new StringBuilder();
    private final Set<Thread> baseline = new HashSet<>();
    private final Set<Notification> notified = new HashSet<>();
    private final Map<String, Service> services = new HashMap<>();
    private final Map<String, Integer> ids = new HashMap<>();
    private final Map<Integer, String> names = new HashMap<>();
    private Application app;
    private Toast lastToast;
    private Intent external;
    private Activity externalCaller;
    private int externalCode, startId;
    private long clock;

    public static void main(String[] args) {
        if (args.length > 0) System.setProperty("selvetor.devices", args[0]);
        Result r = new JUnitCore().run(DeviceShell.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        backend(System.getProperty("selvetor.devices"));
        PrintStream ps = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        launch();
        ps.print(output());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            if (line.trim().isEmpty() || line.trim().startsWith("#")) continue;
            ps.println("> " + line.trim());
            ps.print(run(line));
        }
    }

    /**
     * Starts the backend stand-in (dataFile null: the default) and points the app's settings at it,
     * unless the settings are already set; returns the stand-in this class started, if any.
     */
    public static synchronized BackendStub backend(String dataFile) throws IOException {
        if (System.getProperty("selvetor.ws.url") == null) {
            stub = BackendStub.start(dataFile);
            System.setProperty("selvetor.ws.url", stub.wsUrl());
            System.setProperty("selvetor.wa.url", stub.waUrl());
        }
        return stub;
    }

    /** Opens the manifest's launcher activity, as a phone's home screen does. */
    public void launch() throws Exception {
        app = RuntimeEnvironment.getApplication();
        for (Field f : com.selvetor.android.R.id.class.getFields()) {
            ids.put(f.getName(), f.getInt(null));
            names.put(f.getInt(null), f.getName());
        }
        baseline.addAll(Thread.getAllStackTraces().keySet());
        clock = System.nanoTime();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        open(main.setClassName(app, app.getPackageManager().resolveActivity(main, 0).activityInfo.name), -1);
        settle();
    }

    /** Runs one command line and returns what it printed; a failure is printed as "error: ...". */
    public String run(String line) {
        String[] w = line.trim().split("\\s+", 3);
        try {
            settle();
            switch (w[0]) {
            case "show": out.append(show()); break;
            case "type": type(arg(w, 1), w.length > 2 ? w[2] : ""); break;
            case "click":
                if (w.length > 2) click(arg(w, 1), Integer.parseInt(w[2].trim()));
                else click(arg(w, 1));
                break;
            case "item": item(arg(w, 1), Integer.parseInt(arg(w, 2))); break;
            case "longitem": longItem(arg(w, 1), Integer.parseInt(arg(w, 2))); break;
            case "drag": drag(arg(w, 1), Integer.parseInt(arg(w, 2))); break;
            case "dialog": dialog(arg(w, 1)); break;
            case "reply": reply(w.length > 1 ? line.trim().substring(5).trim() : null); break;
            case "back": back(); break;
            default: throw new IllegalArgumentException("unknown command " + w[0]);
            }
        } catch (Throwable e) {
            error(e);
            settle();
        }
        return output();
    }

    /** Takes what was printed since the last call ("started: ...", "error: ..." and show's text). */
    public String output() {
        String s = out.toString();
        out.setLength(0);
        return s;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).a;
    }

    public void type(String id, String text) {
        View v = usable(id);
        if (!(v instanceof TextView)) throw new IllegalArgumentException(id + " is not a text field");
        ((TextView) v).setText(text);
        settle();
    }

    public void click(String id) {
        usable(id).performClick();
        settle();
    }

    /** Presses the view ID inside row N of the first shown list whose row N holds it. */
    public void click(String id, int n) {
        int k = id(id);
        for (View root : roots()) {
            View v = inRow(root, k, n);
            if (v != null) {
                if (!v.isEnabled()) throw new IllegalStateException(id + " is disabled");
                v.performClick();
                settle();
                return;
            }
        }
        throw new IllegalStateException("no shown list has " + id + " in row " + n);
    }

    private static View inRow(View v, int k, int n) {
        if (!v.isShown()) return null;
        if (v instanceof AdapterView) {
            AdapterView<?> av = (AdapterView<?>) v;
            return n >= 0 && n < av.getCount() ? row(av, n).findViewById(k) : null;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View r = inRow(((ViewGroup) v).getChildAt(i), k, n);
            if (r != null) return r;
        }
        return null;
    }

    public void item(String id, int n) {
        AdapterView<?> av = list(id);
        View r = row(av, n);
        if (av instanceof Spinner) ((Spinner) av).setSelection(n, false);
        else av.performItemClick(r, n, av.getItemIdAtPosition(n));
        settle();
    }

    public void longItem(String id, int n) {
        AdapterView<?> av = list(id);
        AdapterView.OnItemLongClickListener l = av.getOnItemLongClickListener();
        if (l == null) throw new IllegalStateException(id + " takes no long press");
        l.onItemLongClick(av, row(av, n), n, av.getItemIdAtPosition(n));
        settle();
    }

    /** Drags a finger DY pixels down (negative: up) from the middle of the view. */
    public void drag(String id, int dy) {
        View v = usable(id);
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
        settle();
    }

    /** Presses a button (positive, negative, neutral) or list item N of the open alert dialog. */
    public void dialog(String which) {
        List<Dialog> ds = dialogs();
        if (ds.isEmpty() || !(ds.get(0) instanceof AlertDialog)) throw new IllegalStateException("no alert dialog is open");
        AlertDialog a = (AlertDialog) ds.get(0);
        int b = which.equals("positive") ? DialogInterface.BUTTON_POSITIVE : which.equals("negative")
                ? DialogInterface.BUTTON_NEGATIVE : which.equals("neutral") ? DialogInterface.BUTTON_NEUTRAL : 0;
        if (b != 0) {
            Button bt = a.getButton(b);
            if (bt == null || !bt.isShown()) throw new IllegalStateException("the dialog has no " + which + " button");
            bt.performClick();
        } else {
            ListView lv = a.getListView();
            if (lv == null) throw new IllegalStateException("the dialog has no items");
            int n = Integer.parseInt(which);
            lv.performItemClick(row(lv, n), n, lv.getItemIdAtPosition(n));
        }
        settle();
    }

    /** Answers the last outside activity started for a result with RESULT_OK, first copying FILE to its "output". */
    public void reply(String file) throws IOException {
        if (external == null) throw new IllegalStateException("nothing waits for a reply");
        Uri output = external.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
        external = null;
        if (file != null && !file.isEmpty()) {
            File src = new File(file);
            if (output != null) {
                File dst = new File(output.getPath());
                dst.getParentFile().mkdirs();
                Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else {
                output = Uri.fromFile(src.getAbsoluteFile());
            }
        }
        shadowOf(externalCaller).callOnActivityResult(externalCode, Activity.RESULT_OK, new Intent().setData(output));
        settle();
    }

    /** The Back key: to an open dialog or popup window first, else to the top activity. */
    public void back() {
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK), up = KeyEvent.changeAction(down, KeyEvent.ACTION_UP);
        List<Dialog> ds = dialogs();
        Activity a = top();
        if (!ds.isEmpty()) {
            ds.get(0).dispatchKeyEvent(down);
            ds.get(0).dispatchKeyEvent(up);
        } else if (popup() != null) {
            popup().dismiss();
        } else if (a != null) {
            if (a.dispatchKeyEvent(down)) a.dispatchKeyEvent(up);
            else a.onBackPressed();
        }
        settle();
    }

    /** The screen: the activity and its shown views with ids, a popup, open dialogs, a new toast, new notifications. */
    public String show() {
        StringBuilder b = new StringBuilder();
        Activity a = top();
        b.append("activity: ").append(a == null ? "none" : a.getClass().getName().replace(APP + ".", "")).append('\n');
        if (a != null) views(a.getWindow().getDecorView(), b);
        if (popup() != null) views(popup().getContentView(), b.append("popup:\n"));
        for (Dialog d : dialogs()) describe(d, b);
        Toast t = ShadowToast.getLatestToast();
        if (t != null && t != lastToast) {
            lastToast = t;
            String text = ShadowToast.getTextOfLatestToast();
            b.append("toast: ").append(text != null ? flat(text) : t.getView() != null ? texts(t.getView()) : "").append('\n');
        }
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if (notified.add(n)) b.append("notification: \"").append(n.extras.getCharSequence(Notification.EXTRA_TITLE))
                    .append("\" \"").append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append("\"\n");
        }
        return b.toString();
    }

    /**
     * Runs the main looper, its clock keeping pace with real time, until background work has ended
     * (at most 10 s); opens the activities and services that were started and hands results back.
     */
    public void settle() {
        long end = System.nanoTime() + 10_000_000_000L;
        for (int calm = 0; calm < 2 && System.nanoTime() < end; ) {
            boolean moved;
            try {
                long ms = (System.nanoTime() - clock) / 1_000_000;
                clock += ms * 1_000_000;
                shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
                moved = opened();
            } catch (Throwable e) {
                error(e);
                moved = true;
            }
            calm = moved || busy() ? 0 : calm + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** A shown view by its R.id name: in open dialogs, then a popup window, then the top activity. */
    public View view(String id) {
        int n = id(id);
        View hidden = null;
        for (View root : roots()) {
            View v = root.findViewById(n);
            if (v != null && v.isShown()) return v;
            hidden = hidden == null ? v : hidden;
        }
        throw new IllegalStateException(hidden == null ? "no view " + id + " on the screen" : id + " is not shown");
    }

    private int id(String id) {
        Integer n = ids.get(id);
        if (n == null) throw new IllegalArgumentException("no id " + id + " in R.id");
        return n;
    }

    /** Open dialogs, then a popup window, then the top activity. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        for (Dialog d : dialogs()) roots.add(d.getWindow().getDecorView());
        if (popup() != null) roots.add(popup().getContentView());
        if (top() != null) roots.add(top().getWindow().getDecorView());
        return roots;
    }

    private View usable(String id) {
        View v = view(id);
        if (!v.isEnabled()) throw new IllegalStateException(id + " is disabled");
        return v;
    }

    private AdapterView<?> list(String id) {
        View v = usable(id);
        if (!(v instanceof AdapterView)) throw new IllegalArgumentException(id + " is not a list");
        return (AdapterView<?>) v;
    }

    private static View row(AdapterView<?> av, int n) {
        if (n < 0 || n >= av.getCount()) throw new IllegalArgumentException("no row " + n + " (rows: " + av.getCount() + ")");
        View v = av.getChildAt(n - av.getFirstVisiblePosition());
        return v != null ? v : av.getAdapter().getView(n, null, av);
    }

    /** Open dialogs of the top activity (or of no activity), the latest first. */
    private List<Dialog> dialogs() {
        List<Dialog> r = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (d.isShowing() && !r.contains(d) && (!(c instanceof Activity) || c == top())) r.add(0, d);
        }
        return r;
    }

    private PopupWindow popup() {
        PopupWindow p = shadowOf(app).getLatestPopupWindow();
        return p != null && p.isShowing() ? p : null;
    }

    /** AsyncTasks (running or handed on), main looper tasks due now or within 300 ms, or threads the app started that are running. */
    private boolean busy() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long next = main.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
        if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || !main.isIdle() || next >= 0 && next < 300) return true;
        try {
            // A task handed on by AsyncTask's serial executor before its worker thread has started.
            Field active = AsyncTask.SERIAL_EXECUTOR.getClass().getDeclaredField("mActive");
            active.setAccessible(true);
            if (active.get(AsyncTask.SERIAL_EXECUTOR) != null) return true;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getState() == Thread.State.RUNNABLE && t != Thread.currentThread() && !baseline.contains(t)) return true;
        }
        return false;
    }

    /** Opens started activities and services, closes finished activities; true when anything moved. */
    private boolean opened() {
        boolean moved = false;
        ShadowApplication sa = shadowOf(app);
        List<IntentForResult> started = new ArrayList<>();
        for (IntentForResult f; (f = sa.getNextStartedActivityForResult()) != null; ) started.add(0, f);
        sa.clearNextStartedActivities();
        for (IntentForResult f : started) {
            open(f.intent, f.requestCode);
            moved = true;
        }
        for (Intent i; (i = sa.getNextStartedService()) != null; moved = true) service(i);
        for (int k = stack.size() - 1; k >= 0; k--) {
            Rec r = stack.get(k);
            if (!r.a.isFinishing() && !r.a.isDestroyed()) continue;
            stack.remove(k);
            int code = shadowOf(r.a).getResultCode();
            Intent data = shadowOf(r.a).getResultIntent();
            r.c.close();
            if (r.code >= 0 && r.caller != null && !r.caller.isDestroyed()) shadowOf(r.caller).callOnActivityResult(r.code, code, data);
            moved = true;
        }
        Rec top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (top != null && top.stopped) {
            top.stopped = false;
            top.c.restart().resume();
            moved = true;
        }
        return moved;
    }

    /** Opens an activity of the app's manifest (after finishing the open ones when the intent clears the task), or prints "started: ..." for any other. */
    private void open(Intent intent, int code) {
        Class<? extends Activity> cls;
        try {
            app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (Exception e) {
            say("started: " + describe(intent));
            if (code >= 0) {
                external = intent;
                externalCode = code;
                externalCaller = top();
            }
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Rec o : stack) o.a.finish();
        }
        Rec prev = stack.isEmpty() ? null : stack.get(stack.size() - 1), r = new Rec();
        if (prev != null && !prev.stopped) prev.c.pause();
        r.c = Robolectric.buildActivity(cls, intent);
        r.a = r.c.get();
        r.caller = prev == null ? null : prev.a;
        r.code = code;
        stack.add(r);
        try {
            r.c.setup();
        } catch (Throwable e) {
            error(e);
            stack.remove(r);
        }
        if (prev != null && !prev.stopped) {
            prev.c.stop();
            prev.stopped = true;
        }
    }

    private void service(Intent i) {
        ComponentName cn = i.getComponent();
        Service s = cn == null ? null : services.get(cn.getClassName());
        try {
            if (s == null) {
                app.getPackageManager().getServiceInfo(cn, 0);
                s = Robolectric.buildService(Class.forName(cn.getClassName()).asSubclass(Service.class), i).create().get();
                services.put(cn.getClassName(), s);
            }
        } catch (Exception e) {
            say("started: " + describe(i));
            return;
        }
        s.onStartCommand(i, 0, ++startId);
    }

    private void views(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        String name = names.get(v.getId());
        if (name != null && v.isShown()) {
            String cls = v.getClass().getSimpleName();
            b.append(name).append(": ").append(cls.isEmpty() ? v.getClass().getName() : cls);
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                b.append(" \"").append(flat(tv.getText())).append('"');
                if (tv.length() == 0 && tv.getHint() != null) b.append(" hint \"").append(flat(tv.getHint())).append('"');
            }
            if (v instanceof CompoundButton) b.append(((CompoundButton) v).isChecked() ? " [x]" : " [ ]");
            if (v instanceof ProgressBar && !((ProgressBar) v).isIndeterminate()) {
                b.append(' ').append(((ProgressBar) v).getProgress()).append('/').append(((ProgressBar) v).getMax());
            }
            if (!(v instanceof ViewGroup || v instanceof TextView || v instanceof ImageView || v instanceof ProgressBar)) {
                b.append(" drawn \"").append(drawn(v)).append('"');
            }
            if (v instanceof WebView) b.append(" url ").append(((WebView) v).getUrl());
            if (!v.isEnabled()) b.append(" disabled");
            if (v instanceof Spinner) {
                Spinner s = (Spinner) v;
                int sel = s.getSelectedItemPosition();
                b.append(" choice ").append(sel < 0 || sel >= s.getCount() ? "none" : sel + " \"" + texts(s.getAdapter().getView(sel, null, s)) + '"');
            } else if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
                AdapterView<?> av = (AdapterView<?>) v;
                b.append(" rows ").append(av.getCount());
                for (int i = 0; i < av.getCount() && i < 50; i++) {
                    b.append("\n  [").append(i).append("] ").append(texts(av.getAdapter().getView(i, null, av)));
                }
            }
            b.append('\n');
        }
        for (int i = 0; v instanceof ViewGroup && !(v instanceof AdapterView) && i < ((ViewGroup) v).getChildCount(); i++) {
            views(((ViewGroup) v).getChildAt(i), b);
        }
    }

    private void describe(Dialog d, StringBuilder b) {
        ShadowDialog sd = Shadow.extract(d);
        b.append("dialog:");
        if (sd.getTitle() != null && sd.getTitle().length() > 0) b.append(" title \"").append(flat(sd.getTitle())).append('"');
        if (d instanceof AlertDialog) {
            AlertDialog a = (AlertDialog) d;
            CharSequence m = ((ShadowAlertDialog) sd).getMessage();
            if (m != null && m.length() > 0) b.append(" message \"").append(flat(m)).append('"');
            ListView lv = a.getListView();
            for (int i = 0; lv != null && lv.getAdapter() != null && i < lv.getCount(); i++) {
                b.append("\n  [").append(i).append("] ").append(texts(lv.getAdapter().getView(i, null, lv)))
                        .append(lv.getCheckedItemPosition() == i ? " [x]" : "");
            }
            String[] which = {"positive", "negative", "neutral"};
            for (int k = 0; k < 3; k++) {
                Button bt = a.getButton(DialogInterface.BUTTON_POSITIVE - k);
                if (bt != null && bt.isShown()) b.append("\n  ").append(which[k]).append(" \"").append(bt.getText()).append('"');
            }
        }
        views(d.getWindow().getDecorView(), b.append('\n'));
    }

    /** The texts of the visible TextViews in a view and its children, joined. */
    private static String texts(View v) {
        StringBuilder b = new StringBuilder();
        collect(v, b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).length() > 0) b.append(b.length() > 0 ? " | " : "").append(flat(((TextView) v).getText()));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
    }

    /** The texts a custom view draws (a wheel's numbers, say). */
    private static String drawn(View v) {
        StringBuilder b = new StringBuilder();
        v.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                b.append(b.length() > 0 ? " | " : "").append(text);
            }
        });
        return b.toString();
    }

    private static String describe(Intent i) {
        StringBuilder b = new StringBuilder(String.valueOf(i.getAction()));
        if (i.getData() != null) b.append(' ').append(i.getData());
        if (i.getType() != null) b.append(" type=").append(i.getType());
        if (i.getComponent() != null) b.append(" cmp=").append(i.getComponent().flattenToShortString());
        Bundle e = i.getExtras();
        for (String k : e == null ? new TreeSet<String>() : new TreeSet<>(e.keySet())) b.append(' ').append(k).append('=').append(e.get(k));
        return b.toString();
    }

    private static String flat(CharSequence s) {
        return s.toString().replace("\n", "\\n");
    }

    private static String arg(String[] w, int i) {
        if (w.length <= i) throw new IllegalArgumentException("missing argument to " + w[0]);
        return w[i];
    }

    private void say(String s) {
        out.append(s).append('\n');
    }

    /** Prints "error: ..." with the innermost cause and the app's line it came from. */
    private void error(Throwable e) {
        Throwable r = e;
        while (r.getCause() != null && r.getCause() != r) r = r.getCause();
        StackTraceElement[] st = r.getStackTrace();
        String at = Arrays.stream(st).filter(s -> s.getClassName().startsWith(APP) || s.getClassName().startsWith("com.zbar"))
                .findFirst().map(s -> " at " + s).orElse("");
        boolean mine = st.length > 0 && st[0].getClassName().startsWith(DeviceShell.class.getName());
        say("error: " + (mine ? r.getMessage() : r.toString()) + at);
    }
}
