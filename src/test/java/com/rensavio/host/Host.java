package com.rensavio.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.rensavio.standin.bed.Bed;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host here: what Android does around the app. It opens the launcher activity of the
 * manifest, starts each activity the app asks for (flags and results included), finishes them,
 * runs the main looper in step with real time, gives the phone its Wi-Fi (PhoneWifi), and takes a
 * user's taps, text and back presses.
 */
public class Host {

    private static final long STEP_MS = 20;
    private static final Pattern NTH = Pattern.compile("([A-Za-z_][A-Za-z0-9_]*):([1-9][0-9]*)");

    /** An activity on the task's stack, with the intent that started it and who asked. */
    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final Entry caller;
        final Intent intent;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Entry caller, Intent intent, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private static Host last;
    private final List<Entry> stack = new ArrayList<>();
    /** Another app in front that the app waits on for a result, or null. */
    private Entry otherApp;
    private Intent handedOut;
    private boolean newlyHandedOut;
    private int photos;
    /** Toasts shown so far: the app shows each through one Toast object again (ToastUtils). */
    private int toastsSeen;
    private PhoneWifi wifi;
    private final GlSurfaces glSurfaces = new GlSurfaces();

    /** Opens the launcher activity, as a user's tap on the app icon does. */
    public Host launch() throws Exception {
        StandIns.ensure();
        // The app of the launch before has ended: its screens go, and with them what they hold
        // in the app's singletons (BLE sessions, listeners), which outlive a test here.
        if (last != null) {
            last.close();
        }
        last = this;
        // The phone's Bluetooth is on, and the beds are in its range.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Bed.placeInRange();
        wifi = new PhoneWifi(app);
        PackageManager pm = app.getPackageManager();
        String[] permissions = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        Intent intent = pm.getLaunchIntentForPackage(app.getPackageName());
        start(null, intent, -1);
        settle();
        return this;
    }

    /** The user leaves the app and the system destroys it: each open screen, the top one first. */
    public void close() {
        while (!stack.isEmpty()) {
            destroy(stack.remove(stack.size() - 1));
        }
        settle();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    public boolean isClosed() {
        return stack.isEmpty();
    }

    /** Runs the main looper and background work for ms milliseconds of real and looper time. */
    public void waitMs(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(STEP_MS, TimeUnit.MILLISECONDS);
            settle();
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the app, as waitMs does, until done holds or ms have passed. */
    public void waitUntil(BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            waitMs(STEP_MS);
        }
    }

    /** Whether the screen shows that view (id or text, as tap finds it). */
    public boolean shows(String target) {
        try {
            find(target);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** Handles what the app asked of the system: activities to start, activities that finished. */
    public void settle() {
        boolean changed = true;
        while (changed) {
            if (wifi != null) {
                wifi.step();
            }
            shadowOf(Looper.getMainLooper()).idle();
            changed = false;
            Activity top = current();
            // Robolectric lists each start twice, with its request code and without: take it from both.
            ShadowActivity.IntentForResult next = top != null ? shadowOf(top).getNextStartedActivityForResult() : null;
            Intent plain = shadowOf(app).getNextStartedActivity();
            if (plain != null) {
                start(stack.isEmpty() ? null : stack.get(stack.size() - 1), plain,
                        next != null && next.intent == plain ? next.requestCode : -1);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).controller.get().isFinishing()) {
                    finish(i);
                    changed = true;
                    break;
                }
            }
        }
        // The GL threads of the shown GLSurfaceViews: their surfaces and a frame.
        glSurfaces.step(windows());
        // Android's next frame draws the windows whose views changed (WindowDraw), and runs what that asks for.
        windows().stream().filter(View::isDirty).forEach(WindowDraw::draw);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void start(Entry caller, Intent intent, int requestCode) {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()) && caller != null) {
            answerPermissions(caller, intent);
            return;
        }
        Intent started = intent;
        if (intent.getComponent() == null) {
            // An implicit intent: an activity of the app's own that takes it, else another app's.
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
                handOut(caller, intent, requestCode);
                return;
            }
            intent = new Intent(intent).setClassName(app, info.activityInfo.name);
        }
        String name = intent.getComponent().getClassName();
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                destroy(stack.remove(stack.size() - 1));
            }
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).controller.get().getClass().getName().equals(name)) {
                    while (stack.size() > i + 1) {
                        destroy(stack.remove(stack.size() - 1));
                    }
                    Entry found = stack.get(i);
                    if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                        found.controller.restart().resume().newIntent(intent);
                        return;
                    }
                    destroy(stack.remove(i));
                    break;
                }
            }
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).controller.pause().stop();
        }
        try {
            Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            stack.add(new Entry(controller, caller, started, requestCode));
            controller.setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity " + name, e);
        }
    }

    /** The system's answer to a permission request: granted as at launch, with no dialog to show. */
    private void answerPermissions(Entry caller, Intent request) {
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            results[i] = app.checkSelfPermission(names[i]);
        }
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(caller.controller.get()).receiveResult(request, Activity.RESULT_OK, answer);
    }

    private void finish(int index) {
        Entry entry = stack.remove(index);
        boolean wasTop = index == stack.size();
        Activity activity = entry.controller.get();
        destroy(entry);
        if (entry.caller != null && entry.requestCode >= 0 && stack.contains(entry.caller)) {
            shadowOf(entry.caller.controller.get()).receiveResult(entry.intent,
                    shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        }
        if (wasTop && !stack.isEmpty()) {
            stack.get(stack.size() - 1).controller.restart().resume();
        }
    }

    private void destroy(Entry entry) {
        ActivityController<? extends Activity> c = entry.controller;
        if (!c.get().isDestroyed()) {
            c.pause().stop().destroy();
        }
        // Android removes the windows a destroyed activity leaves showing (a "leaked window").
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && owner(dialog.getContext()) == c.get()) {
                dialog.dismiss();
            }
        }
    }

    // ---- user actions ----

    public void tap(String target) {
        View view = find(target);
        View clickable = view;
        while (clickable != null && !clickable.isClickable()) {
            ViewParent parent = clickable.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(clickable);
                list.performItemClick(clickable, position, list.getItemIdAtPosition(position));
                settle();
                return;
            }
            clickable = parent instanceof View ? (View) parent : null;
        }
        if (clickable != null && !clickable.isEnabled()) {
            // A disabled view takes the finger and does nothing.
            return;
        } else if (clickable != null) {
            // A finger presses the view while its click runs (isPressed tells a user's tap).
            clickable.setPressed(true);
            clickable.performClick();
            clickable.setPressed(false);
        } else {
            touch(view, 0, 0, false);
        }
        settle();
    }

    public void longTap(String target) {
        View view = find(target);
        while (!view.isLongClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performLongClick();
        settle();
    }

    public void type(String target, String text) {
        View view = find(target);
        if (!(view instanceof EditText) && view instanceof ViewGroup) {
            // A view that holds its text field (a code box): the keys go to the field inside.
            view = editText((ViewGroup) view);
        }
        if (!(view instanceof EditText)) {
            throw new IllegalArgumentException(target + " is no text field");
        }
        view.requestFocus();
        ((EditText) view).setText(text);
        settle();
    }

    private static EditText editText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            EditText found = child instanceof EditText ? (EditText) child
                    : child instanceof ViewGroup ? editText((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The camera in front, pointed at a picture, hands it back as the picture it took. */
    public void scan(File picture) throws IOException {
        byte[] png = Files.readAllBytes(picture.toPath());
        Bitmap taken = BitmapFactory.decodeByteArray(png, 0, png.length);
        if (taken == null) {
            throw new IllegalArgumentException("no picture " + picture);
        }
        if (otherApp == null || !MediaStore.ACTION_IMAGE_CAPTURE.equals(otherApp.intent.getAction())) {
            throw new IllegalStateException("no camera open");
        }
        answer(Activity.RESULT_OK, new Intent().putExtra("data", taken));
    }

    public void drag(String target, int dx, int dy) {
        touch(find(target), dx, dy, true);
        settle();
    }

    /**
     * A finger held on the view's centre for ms milliseconds, then lifted; a resting finger moves
     * a little now and then, which the view gets as moves.
     */
    public void hold(String target, long ms) {
        hold(target, ms, 0, 0);
    }

    /** A finger held on the view's centre for ms milliseconds, then moved by dx, dy and lifted. */
    public void hold(String target, long ms, int dx, int dy) {
        View view = find(target);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        long end = System.currentTimeMillis() + ms;
        for (int i = 1; System.currentTimeMillis() < end; i++) {
            waitMs(250);
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + i % 2, 0));
        }
        for (int i = 1; i <= 10 && (dx != 0 || dy != 0); i++) {
            waitMs(20);
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * i / 10f, y + dy * i / 10f, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        settle();
    }

    /** A touch at the view's centre, moved by dx, dy before it is lifted. */
    private void touch(View view, int dx, int dy, boolean move) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (move) {
            for (int i = 1; i <= 10; i++) {
                root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y + dy * i / 10f, 0));
            }
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    public void back() {
        Dialog dialog = topDialog();
        if (otherApp != null) {
            // Back in the other app returns to the app without a result.
            answer(Activity.RESULT_CANCELED, null);
            return;
        } else if (popup() != null && popup().isFocusable()) {
            // A focusable popup takes the key and closes.
            popup().dismiss();
        } else if (dialog != null) {
            dialog.onBackPressed();
        } else if (current() != null) {
            current().onBackPressed();
        }
        settle();
    }

    // ---- other apps ----

    /**
     * What Android does with an intent no activity of the app takes: it goes to another app (the
     * camera, the gallery, the package installer), which is not here. The intent is kept for
     * handedOut(), and one that waits for a result keeps the other app in front until answer() or
     * back.
     */
    private void handOut(Entry caller, Intent intent, int requestCode) {
        handedOut = intent;
        newlyHandedOut = true;
        if (caller != null && requestCode >= 0) {
            otherApp = new Entry(null, caller, intent, requestCode);
        }
    }

    /** The last intent the app handed to another app, or null. */
    public Intent handedOut() {
        return handedOut;
    }

    /** The other app in front finishes with this result, which goes to the activity that asked. */
    public void answer(int resultCode, Intent data) {
        Entry waiting = otherApp;
        otherApp = null;
        if (waiting != null && stack.contains(waiting.caller)) {
            shadowOf(waiting.caller.controller.get()).receiveResult(waiting.intent, resultCode, data);
        }
        settle();
    }

    /**
     * The camera or the gallery in front hands back a picture, as after the user took or picked
     * one: the camera its thumbnail (extra "data"), the gallery a content URI of a PNG.
     */
    public void photo() {
        if (otherApp == null) {
            throw new IllegalStateException("no camera or gallery open");
        }
        Bitmap picture = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF58BFAE);
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(otherApp.intent.getAction())) {
            answer(Activity.RESULT_OK, new Intent().putExtra("data", picture));
        } else {
            Uri uri = Uri.parse("content://media/external/images/media/" + (++photos));
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.PNG, 100, png);
            shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
            answer(Activity.RESULT_OK, new Intent().setData(uri));
        }
    }

    // ---- what the screen shows ----

    private Dialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** The showing popup of the activity on top (one under another activity is not seen). */
    private PopupWindow popup() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup == null || !popup.isShowing() || popup.getContentView() == null) {
            return null;
        }
        Context owner = owner(popup.getContentView().getContext());
        return owner == current() || !(owner instanceof Activity) ? popup : null;
    }

    /** The activity a window's context stands for, or the context itself when it is none. */
    private static Context owner(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    /** The windows a user sees, topmost first. */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        if (popup() != null) {
            roots.add(popup().getContentView().getRootView());
        }
        if (topDialog() != null) {
            roots.add(topDialog().getWindow().getDecorView());
        }
        if (current() != null) {
            roots.add(current().getWindow().getDecorView());
        }
        return roots;
    }

    /** A view by id or text; "id:n" is the n-th shown view with that id (list rows repeat ids). */
    public View find(String target) {
        Matcher nth = NTH.matcher(target);
        String name = nth.matches() ? nth.group(1) : target;
        int n = nth.matches() ? Integer.parseInt(nth.group(2)) : 1;
        for (boolean exact : new boolean[]{true, false}) {
            List<View> found = new ArrayList<>();
            for (View root : windows()) {
                find(root, name, exact, found);
            }
            if (found.size() >= n) {
                return found.get(n - 1);
            }
        }
        throw new IllegalArgumentException("no view " + target + " on the screen");
    }

    private void find(View view, String target, boolean exact, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        if (target.equals(idName(view))) {
            found.add(view);
        } else if (view instanceof TextView) {
            String text = String.valueOf(((TextView) view).getText());
            if (exact ? text.equals(target) : text.contains(target)) {
                found.add(view);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                find(group.getChildAt(i), target, exact, found);
            }
        }
    }

    private String idName(View view) {
        if (view.getId() == View.NO_ID || (view.getId() >>> 24) == 0) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The text of the latest toast; null when none has shown. */
    public String toast() {
        Toast toast = ShadowToast.getLatestToast();
        String text = ShadowToast.getTextOfLatestToast();
        return text == null && toast != null && toast.getView() != null ? texts(toast.getView()) : text;
    }

    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity activity = current();
        out.append("== activity: ").append(activity == null ? "(app closed)" : activity.getClass().getSimpleName()).append('\n');
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && ShadowToast.shownToastCount() != toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            String text = ShadowToast.getTextOfLatestToast();
            if (text == null && toast.getView() != null) {
                text = texts(toast.getView());
            }
            out.append("== toast: ").append(text).append('\n');
        }
        if (otherApp != null || newlyHandedOut) {
            newlyHandedOut = false;
            Intent other = otherApp != null ? otherApp.intent : handedOut;
            out.append("== other app").append(otherApp != null ? " (in front)" : "").append(": ").append(other.getAction())
                    .append(other.getData() != null ? " " + other.getData() : "")
                    .append(other.getType() != null ? " " + other.getType() : "").append('\n');
        }
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            if (root != (activity == null ? null : activity.getWindow().getDecorView())) {
                out.append("== ").append(popup() != null && i == 0 ? "popup" : "dialog: " + topDialog().getClass().getSimpleName()).append('\n');
            }
            describe(root, out);
        }
        return out.toString();
    }

    private String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private void describe(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        String id = idName(view);
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        boolean container = view instanceof ViewGroup && !view.isClickable();
        if (!container && (id != null || (text != null && text.length() > 0))) {
            out.append("  ").append(id == null ? "-" : id).append(' ').append(view.getClass().getSimpleName());
            if (text != null && text.length() > 0) {
                out.append(" \"").append(text.toString().replace('\n', ' ')).append('"');
            }
            if (view instanceof Checkable) {
                out.append(((Checkable) view).isChecked() ? " [checked]" : " [unchecked]");
            }
            if (!view.isEnabled()) {
                out.append(" [disabled]");
            }
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
        }
    }

    /** A picture of the screen: the activity, then any dialog over it. */
    public void shot(File file) throws IOException {
        View decor = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
