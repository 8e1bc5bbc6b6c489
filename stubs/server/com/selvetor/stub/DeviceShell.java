/*
 * The start of the app (DESIGN.md §6), not a test: Robolectric is the host and has no screen, so this
 * shell does a phone's part and no more. main() runs session() through JUnitCore under Robolectric;
 * the session starts BackendStub (data file: the first argument), opens the manifest's launcher
 * activity and reads commands from standard input, one per line ("#" starts a comment), until "quit"
 * or end of input:
 *   show | type ID TEXT | click ID | item ID N | longitem ID N | drag ID DY |
 *   dialog positive|negative|neutral|N | reply [FILE] | back | quit        (ID: an R.id name)
 * Tests drive the app with the same object: backend(file) once per JVM, then launch() and the
 * command methods; each command settles the app afterwards and output() takes what it printed.
 */
package com.selvetor.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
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
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceShell {
    private static final String APP = "com.selvetor.android";

    /** An opened activity, who asked for it and with which request code (-1: no result wanted). */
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
    private final Map<Integer, String> idNames = new HashMap<>();
    private Application app;
    private Toast lastToast;
    private Intent external;
    private int externalCode, startId;
    private Activity externalCaller;
    private long clock;

    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("selvetor.devices", args[0]);
        }
        Result r = new JUnitCore().run(DeviceShell.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws IOException {
        backend(System.getProperty("selvetor.devices"));
        PrintStream ps = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        launch();
        ps.print(output());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                ps.println("> " + line.trim());
                ps.print(run(line));
            }
        }
    }

    /** Starts the backend stand-in once per JVM (dataFile null: the default) and points the app's settings at it. */
    public static synchronized void backend(String dataFile) throws IOException {
        if (System.getProperty("selvetor.ws.url") == null) {
            BackendStub s = BackendStub.start(dataFile);
            System.setProperty("selvetor.ws.url", s.wsUrl());
            System.setProperty("selvetor.wa.url", s.waUrl());
        }
    }

    /** Opens the manifest's launcher activity, as a phone's home screen does. */
    public void launch() {
        app = RuntimeEnvironment.getApplication();
        for (Field f : com.selvetor.android.R.id.class.getFields()) {
            try {
                idNames.put(f.getInt(null), f.getName());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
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
            case "click": click(arg(w, 1)); break;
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

    /** Takes the text printed since the last call. */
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
        if (!(v instanceof TextView)) {
            throw new IllegalArgumentException(id + " is not a text field");
        }
        ((TextView) v).setText(text);
        settle();
    }

    public void click(String id) {
        usable(id).performClick();
        settle();
    }

    public void item(String id, int n) {
        AdapterView<?> av = list(id);
        if (av instanceof Spinner) {
            av.setSelection(n);
        } else {
            av.performItemClick(row(av, n), n, av.getItemIdAtPosition(n));
        }
        settle();
    }

    public void longItem(String id, int n) {
        AdapterView<?> av = list(id);
        AdapterView.OnItemLongClickListener l = av.getOnItemLongClickListener();
        if (l == null) {
            throw new IllegalStateException(id + " takes no long press");
        }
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

    /** Presses a button (positive, negative, neutral) or list item N of the open dialog. */
    public void dialog(String which) {
        List<Dialog> ds = dialogs();
        if (ds.isEmpty() || !(ds.get(0) instanceof AlertDialog)) {
            throw new IllegalStateException("no alert dialog is open");
        }
        AlertDialog a = (AlertDialog) ds.get(0);
        int b = which.equals("positive") ? DialogInterface.BUTTON_POSITIVE : which.equals("negative")
                ? DialogInterface.BUTTON_NEGATIVE : which.equals("neutral") ? DialogInterface.BUTTON_NEUTRAL : 0;
        if (b != 0) {
            Button bt = a.getButton(b);
            if (bt == null || !bt.isShown()) {
                throw new IllegalStateException("the dialog has no " + which + " button");
            }
            bt.performClick();
        } else {
            ListView lv = a.getListView();
            if (lv == null) {
                throw new IllegalStateException("the dialog has no items");
            }
            int n = Integer.parseInt(which);
            lv.performItemClick(row(lv, n), n, lv.getItemIdAtPosition(n));
        }
        settle();
    }

    /** Answers the last outside activity started for a result with RESULT_OK, copying FILE to its "output" first. */
    public void reply(String file) throws IOException {
        if (external == null) {
            throw new IllegalStateException("nothing waits for a reply");
        }
        Intent ask = external;
        external = null;
        Uri output = ask.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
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

    /** The Back key: to an open dialog or popup first, else to the top activity. */
    public void back() {
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = KeyEvent.changeAction(down, KeyEvent.ACTION_UP);
        List<Dialog> ds = dialogs();
        PopupWindow p = popup();
        Activity a = top();
        if (!ds.isEmpty()) {
            ds.get(0).dispatchKeyEvent(down);
            ds.get(0).dispatchKeyEvent(up);
        } else if (p != null) {
            p.dismiss();
        } else if (a != null) {
            if (a.dispatchKeyEvent(down)) {
                a.dispatchKeyEvent(up);
            } else {
                a.onBackPressed();
            }
        }
        settle();
    }

    /** What the screen shows: the activity, its views with ids, a new toast, open dialogs, new notifications. */
    public String show() {
        StringBuilder b = new StringBuilder();
        Activity a = top();
        b.append("activity: ").append(a == null ? "none" : a.getClass().getName().replace(APP + ".", "")).append('\n');
        if (a != null) {
            views(a.getWindow().getDecorView(), b);
        }
        PopupWindow p = popup();
        if (p != null) {
            b.append("popup:\n");
            views(p.getContentView(), b);
        }
        for (Dialog d : dialogs()) {
            describe(d, b);
        }
        Toast t = ShadowToast.getLatestToast();
        if (t != null && t != lastToast) {
            lastToast = t;
            String text = ShadowToast.getTextOfLatestToast();
            b.append("toast: ").append(text != null ? flat(text) : t.getView() != null ? texts(t.getView()) : "").append('\n');
        }
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if (notified.add(n)) {
                b.append("notification: \"").append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append("\" \"")
                        .append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append("\"\n");
            }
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

    /** Finds a shown view by its R.id name: in open dialogs, then a popup window, then the top activity. */
    public View view(String id) {
        Integer n = null;
        for (Map.Entry<Integer, String> e : idNames.entrySet()) {
            if (e.getValue().equals(id)) {
                n = e.getKey();
            }
        }
        if (n == null) {
            throw new IllegalArgumentException("no id " + id + " in R.id");
        }
        View hidden = null;
        List<View> roots = new ArrayList<>();
        for (Dialog d : dialogs()) {
            roots.add(d.getWindow().getDecorView());
        }
        if (popup() != null) {
            roots.add(popup().getContentView());
        }
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        for (View root : roots) {
            View v = root.findViewById(n);
            if (v != null && v.isShown()) {
                return v;
            }
            hidden = hidden == null ? v : hidden;
        }
        throw new IllegalStateException(hidden == null ? "no view " + id + " on the screen" : id + " is not shown");
    }

    private View usable(String id) {
        View v = view(id);
        if (!v.isEnabled()) {
            throw new IllegalStateException(id + " is disabled");
        }
        return v;
    }

    private AdapterView<?> list(String id) {
        View v = usable(id);
        if (!(v instanceof AdapterView)) {
            throw new IllegalArgumentException(id + " is not a list");
        }
        return (AdapterView<?>) v;
    }

    private static View row(AdapterView<?> av, int n) {
        if (n < 0 || n >= av.getCount()) {
            throw new IllegalArgumentException("no row " + n + " (rows: " + av.getCount() + ")");
        }
        View v = av.getChildAt(n - av.getFirstVisiblePosition());
        return v != null ? v : av.getAdapter().getView(n, null, av);
    }

    private List<Dialog> dialogs() {
        List<Dialog> r = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            if (d.isShowing() && !r.contains(d) && (!(c instanceof Activity) || c == top())) {
                r.add(0, d);
            }
        }
        return r;
    }

    private PopupWindow popup() {
        PopupWindow p = shadowOf(app).getLatestPopupWindow();
        return p != null && p.isShowing() ? p : null;
    }

    private boolean busy() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long next = main.getNextScheduledTaskTime().toMillis();
        if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || !main.isIdle()
                || next > 0 && next - SystemClock.uptimeMillis() < 300) {
            return true;
        }
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getState() == Thread.State.RUNNABLE && t != Thread.currentThread() && !baseline.contains(t)) {
                return true;
            }
        }
        return false;
    }

    /** Opens started activities and services, closes finished activities; true when anything moved. */
    private boolean opened() {
        boolean moved = false;
        ShadowApplication sa = shadowOf(app);
        List<IntentForResult> started = new ArrayList<>();
        for (IntentForResult f; (f = sa.getNextStartedActivityForResult()) != null; ) {
            started.add(0, f);
        }
        sa.clearNextStartedActivities();
        for (IntentForResult f : started) {
            open(f.intent, f.requestCode);
            moved = true;
        }
        for (Intent i; (i = sa.getNextStartedService()) != null; moved = true) {
            service(i);
        }
        for (int k = stack.size() - 1; k >= 0; k--) {
            Rec r = stack.get(k);
            if (r.a.isFinishing() || r.a.isDestroyed()) {
                stack.remove(k);
                int code = shadowOf(r.a).getResultCode();
                Intent data = shadowOf(r.a).getResultIntent();
                r.c.close();
                if (r.code >= 0 && r.caller != null && !r.caller.isDestroyed()) {
                    shadowOf(r.caller).callOnActivityResult(r.code, code, data);
                }
                moved = true;
            }
        }
        Rec top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (top != null && top.stopped) {
            top.stopped = false;
            top.c.restart().resume();
            moved = true;
        }
        return moved;
    }

    private void open(Intent intent, int code) {
        Class<? extends Activity> cls;
        try {
            ComponentName cn = intent.getComponent();
            app.getPackageManager().getActivityInfo(cn, 0);
            cls = Class.forName(cn.getClassName()).asSubclass(Activity.class);
        } catch (Exception e) {
            say("started: " + describe(intent));
            if (code >= 0) {
                external = intent;
                externalCode = code;
                externalCaller = top();
            }
            return;
        }
        Rec prev = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (prev != null && !prev.stopped) {
            prev.c.pause();
        }
        Rec r = new Rec();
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
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException | NullPointerException e) {
            say("started: " + describe(i));
            return;
        }
        s.onStartCommand(i, 0, ++startId);
    }

    private void views(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = idNames.get(v.getId());
        if (name != null && v.isShown()) {
            String cls = v.getClass().getSimpleName();
            b.append(name).append(": ").append(cls.isEmpty() ? v.getClass().getName() : cls);
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                b.append(" \"").append(flat(tv.getText())).append('"');
                if (tv.length() == 0 && tv.getHint() != null) {
                    b.append(" hint \"").append(flat(tv.getHint())).append('"');
                }
            }
            if (v instanceof CompoundButton) {
                b.append(((CompoundButton) v).isChecked() ? " [x]" : " [ ]");
            }
            if (v instanceof ProgressBar && !((ProgressBar) v).isIndeterminate()) {
                b.append(' ').append(((ProgressBar) v).getProgress()).append('/').append(((ProgressBar) v).getMax());
            }
            if (v instanceof WebView) {
                b.append(" url ").append(((WebView) v).getUrl());
            }
            if (!v.isEnabled()) {
                b.append(" disabled");
            }
            if (v instanceof Spinner) {
                Spinner s = (Spinner) v;
                int sel = s.getSelectedItemPosition();
                b.append(" choice ").append(sel < 0 ? "none" : sel + " \"" + texts(s.getAdapter().getView(sel, null, s)) + '"');
            } else if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
                AdapterView<?> av = (AdapterView<?>) v;
                b.append(" rows ").append(av.getCount());
                for (int i = 0; i < av.getCount() && i < 50; i++) {
                    b.append("\n  [").append(i).append("] ").append(texts(av.getAdapter().getView(i, null, av)));
                }
            }
            b.append('\n');
        }
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                views(((ViewGroup) v).getChildAt(i), b);
            }
        }
    }

    private void describe(Dialog d, StringBuilder b) {
        ShadowDialog sd = Shadow.extract(d);
        b.append("dialog:");
        if (sd.getTitle() != null && sd.getTitle().length() > 0) {
            b.append(" title \"").append(flat(sd.getTitle())).append('"');
        }
        if (d instanceof AlertDialog) {
            AlertDialog a = (AlertDialog) d;
            CharSequence m = ((ShadowAlertDialog) sd).getMessage();
            if (m != null && m.length() > 0) {
                b.append(" message \"").append(flat(m)).append('"');
            }
            ListView lv = a.getListView();
            for (int i = 0; lv != null && lv.getAdapter() != null && i < lv.getCount(); i++) {
                b.append("\n  [").append(i).append("] ").append(texts(lv.getAdapter().getView(i, null, lv)))
                        .append(lv.getCheckedItemPosition() == i ? " [x]" : "");
            }
            String[] names = {"positive", "negative", "neutral"};
            int[] which = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
            for (int k = 0; k < 3; k++) {
                Button bt = a.getButton(which[k]);
                if (bt != null && bt.isShown()) {
                    b.append("\n  ").append(names[k]).append(" \"").append(bt.getText()).append('"');
                }
            }
        }
        b.append('\n');
        views(d.getWindow().getDecorView(), b);
    }

    /** The texts of the shown TextViews in a view and its children, joined. */
    private static String texts(View v) {
        StringBuilder b = new StringBuilder();
        collect(v, b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).length() > 0) {
            b.append(b.length() > 0 ? " | " : "").append(flat(((TextView) v).getText()));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), b);
        }
    }

    private static String describe(Intent i) {
        StringBuilder b = new StringBuilder(String.valueOf(i.getAction()));
        if (i.getData() != null) {
            b.append(' ').append(i.getData());
        }
        if (i.getType() != null) {
            b.append(" type=").append(i.getType());
        }
        if (i.getComponent() != null) {
            b.append(" cmp=").append(i.getComponent().flattenToShortString());
        }
        Bundle e = i.getExtras();
        for (String k : e == null ? new TreeSet<String>() : new TreeSet<>(e.keySet())) {
            b.append(' ').append(k).append('=').append(e.get(k));
        }
        return b.toString();
    }

    private static String flat(CharSequence s) {
        return s.toString().replace("\n", "\\n");
    }

    private static String arg(String[] w, int i) {
        if (w.length <= i) {
            throw new IllegalArgumentException("missing argument to " + w[0]);
        }
        return w[i];
    }

    private void say(String s) {
        out.append(s).append('\n');
    }

    private void error(Throwable e) {
        Throwable r = e;
        while (r.getCause() != null && r.getCause() != r) {
            r = r.getCause();
        }
        StackTraceElement[] st = r.getStackTrace();
        String at = "";
        for (StackTraceElement s : st) {
            if (s.getClassName().startsWith(APP) || s.getClassName().startsWith("com.zbar")) {
                at = " at " + s;
                break;
            }
        }
        boolean mine = st.length > 0 && st[0].getClassName().startsWith(DeviceShell.class.getName());
        say("error: " + (mine ? r.getMessage() : r.toString()) + at);
    }
}
