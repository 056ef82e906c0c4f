package com.weldelix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldelix.controller.common.LoginActivity;
import com.weldelix.service.GpsService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;

import backend.BackendServer;
import batu84.lib.util.HttpUtils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the backend stand-in (one for the whole run, started by start(); the app
 * reads its address from the "weldelix.server" setting), time for its answers to reach the main looper, screens
 * started as their callers start them, the texts a screen shows, a login through the app's
 * own login screen, the device's location and pictures, and what the backend holds.
 */
public final class AppHost {
    public static final BackendServer server = BackendServer.start(0);

    static {
        System.setProperty("weldelix.server", server.url());
    }

    private AppHost() {
    }

    /**
     * Call from @BeforeClass: starts the backend before the application is made, so that
     * IApplication reads its address.
     */
    public static void start() {
    }

    /** Runs the main looper for the given time, so HTTP answers and posted work arrive. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(getMainLooper()).idle();
    }

    /** Starts an activity with the intent its caller sends, and lets its first requests answer. */
    public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        forgetFileProviderRoots();
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        idle(1500);
        return controller.get();
    }

    /**
     * FileProvider keeps the roots it found first (the first test's folders) in a static cache;
     * each test has folders of its own.
     */
    private static void forgetFileProviderRoots() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The activity the given one started last, built and shown as the system would. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A finger's tap on the view: brought into sight as a user scrolls to it, then a touch at its
     * middle sent to its window, where it reaches whatever shows at that point. A view of no size,
     * covered or outside the window is not reached, nor an image that shows nothing.
     */
    public static void tap(View view) {
        assertTrue("shows nothing", !(view instanceof ImageView) || ((ImageView) view).getDrawable() != null);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        assertTrue("not on the screen", view.getHeight() > 0 && x < window.getWidth() && y < window.getHeight());
        touch(window, x, y);
    }

    /** A finger's tap at the point of the window, which reaches whatever shows there. */
    public static void touch(View window, float x, float y) {
        drag(window, x, y, 0, 0);
    }

    /** A finger put down at the point of the window and moved by (dx, dy) before it is lifted. */
    public static void drag(View window, float x, float y, float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 4 && (dx != 0 || dy != 0); step++) {
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * step, MotionEvent.ACTION_MOVE,
                    x + dx * step / 4, y + dy * step / 4, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        shadowOf(getMainLooper()).idle();
    }

    /** The first shown view under root whose text contains the given text, or null. */
    public static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static boolean shows(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text) != null;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Logs in with the phone number through LoginActivity as a user would: the number, the code
     * the backend sent, sign in. Returns the login screen.
     */
    public static LoginActivity login(String phone, Intent intent) {
        LoginActivity login = launch(LoginActivity.class, intent);
        ((EditText) login.findViewById(R.id.et_tele)).setText(phone);
        login.findViewById(R.id.btn_code).performClick();
        idle(500);
        ((EditText) login.findViewById(R.id.pin_code)).setText(server.smsCode(phone));
        login.findViewById(R.id.tv_signin).performClick();
        idle(500);
        return login;
    }

    /** The device's location, as GpsService gives it once the app starts it (not run by itself here). */
    public static void locate() {
        Robolectric.buildService(GpsService.class).create().startCommand(0, 0);
        idle(200);
    }

    /** A picture file as a gallery returns it: a small bitmap written as a JPEG. */
    public static Uri picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return Uri.fromFile(file);
    }

    /** What the backend answers at the path (GET), asked in the logged-in user's session. */
    public static String backend(String path) throws Exception {
        URL url = new URL(server.url() + path + (path.contains("?") ? "&" : "?") + "sid="
                + URLEncoder.encode(HttpUtils.getCookieString(), "UTF-8"));
        try (InputStream in = url.openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
