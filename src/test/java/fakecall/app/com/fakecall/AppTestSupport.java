/*
 * Shared helpers for the Robolectric tests. They grant runtime permissions, pump the main looper
 * while background work runs, start MainActivity up to its home fragment, and look up the
 * fragments and views the tests drive. waitUntil is the base that idle and waitForHome build on.
 * startMain grants permissions before building the activity, so no permission request interrupts
 * startup.
 */
package fakecall.app.com.fakecall;

import android.Manifest;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import fakecall.app.com.fakecall.activity.MainActivity;
import fakecall.app.com.fakecall.fragment.HomeFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app as a user would and waits for its background work. */
public final class AppTestSupport {

    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS);
    }

    /** Runs the main looper, with background tasks, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        // Polls up to 500 times with a 10 ms sleep between looper idles, about five seconds plus
        // idle time; the sleep gives background threads time to progress.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A condition still false after the last pass fails the test with "timed out" instead of
        // returning quietly.
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static void idle() {
        waitUntil(() -> true);
        // Several passes let work posted during one idle run in the next.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** MainActivity with permissions granted, after the preload has shown HomeFragment. */
    public static ActivityController<MainActivity> startMain() {
        grantPermissions();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitForHome(controller.get());
        return controller;
    }

    /** Waits until the preload has shown HomeFragment in this activity. */
    public static void waitForHome(MainActivity activity) {
        // Both checks are needed because the fragment can be attached before its view exists.
        waitUntil(() -> home(activity) != null && home(activity).getView() != null);
        idle();
    }

    public static HomeFragment home(MainActivity activity) {
        return activity.getHomeFragment();
    }

    public static Fragment mainFragment(MainActivity activity) {
        // Returns whatever fills the main container: HomeFragment, or a screen that replaced it,
        // such as settings or an edit form.
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container_call);
    }

    public static void click(View root, int id) {
        // performClick returns false when no listener ran, so a dead view fails here; the idle
        // then lets the click's effects settle.
        assertTrue(root.findViewById(id).performClick());
        idle();
    }
}
