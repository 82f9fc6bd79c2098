/*
 * Robolectric tests of how MainActivity starts up. With every permission granted it reaches a home
 * screen with two tabs. With the contacts permission refused, a dialog lets the user quit. A
 * preload that finishes while the activity is stopped still leaves a home fragment to show on
 * return. The slow preload is simulated by making DataPreloader.callback wait on a latch, which
 * the test releases only after stopping the activity.
 */
package fakecall.app.com.fakecall;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import com.karumi.dexter.DexterActivity;
import fakecall.app.com.fakecall.activity.MainActivity;
import fakecall.app.com.fakecall.fragment.HomeFragment;
import fakecall.app.com.fakecall.util.DataPreloader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static fakecall.app.com.fakecall.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startShowsHomeWithTwoTabs() {
        MainActivity a = startMain().get();
        // Once home is up, the last alert dialog shown must be closed.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        HomeFragment home = (HomeFragment) mainFragment(a);
        assertEquals(2, home.getTabLayout().getTabCount());
    }

    @Test
    public void deniedPermissionDialogCancelFinishes() {
        // Only the storage permissions are granted, so startup must route through Dexter's
        // activity to ask for contacts alone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), intent.getComponent().getClassName());
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, intent).create().get();
        String[] asked = shadowOf(dexter).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, asked);
        // A grant result of -1, which is PackageManager.PERMISSION_DENIED, simulates the user
        // refusing; the request code itself is arbitrary.
        dexter.onRequestPermissionsResult(42, asked, new int[]{-1});
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog must be the refusal prompt rather than a progress dialog.
        assertFalse(dialog instanceof ProgressDialog);
        assertTrue(dialog.isShowing());
        assertTrue(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick());
        idle();
        // Cancelling that prompt ends the app instead of continuing without contacts.
        assertTrue(a.isFinishing());
    }

    /** The preload ends after the user left the app; home shows on return. */
    @Test
    public void preloadEndingAfterLeaveShowsHomeOnReturn() {
        grantPermissions();
        CountDownLatch loading = new CountDownLatch(1);
        // The callback holds whichever thread runs it until the latch opens, so the test decides
        // when loading ends.
        DataPreloader.callback = () -> {
            try {
                loading.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        };
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Stopping and saving state first makes the preload's result arrive after
        // onSaveInstanceState.
        c.pause().stop().saveInstanceState(new Bundle());
        loading.countDown();
        // The home fragment must still be created while the activity is stopped.
        waitUntil(() -> home(c.get()) != null);
        c.restart().start().resume();
        idle();
        // After the restart, home must have a view, not just exist.
        assertNotNull(home(c.get()).getView());
    }
}
