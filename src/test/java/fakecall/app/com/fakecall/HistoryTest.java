/*
 * Robolectric tests of the history page, page 1 of the home switcher. Setup makes the app the
 * default SMS package, starts MainActivity and saves one call, then one message, through their
 * composers, so each test begins with two entries, newest first. Reopening an entry shows its edit
 * screen, and saving again adds a history file and a new top entry. That entry must survive back
 * navigation and a rotation. Other tests cover select all and delete all, and a restart that
 * clears DataPreloader's in-memory lists so history is read back from storage.
 */
package fakecall.app.com.fakecall;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import fakecall.app.com.fakecall.activity.MainActivity;
import fakecall.app.com.fakecall.fragment.EditCallFragment;
import fakecall.app.com.fakecall.fragment.EditMessageFragment;
import fakecall.app.com.fakecall.fragment.HomeFragment;
import fakecall.app.com.fakecall.util.DataPreloader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTelephony;

import java.io.File;
import java.time.Duration;

import static fakecall.app.com.fakecall.AppTestSupport.click;
import static fakecall.app.com.fakecall.MessageTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** A user takes a second between taps. */
    private static void tap(View root, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(root, id);
    }

    @Before
    public void setUp() {
        // Writing to the system SMS store needs the default SMS role, so the app takes it before
        // the message is saved.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(RuntimeEnvironment.getApplication().getPackageName());
        controller = AppTestSupport.startMain();
        activity = controller.get();
        View call = AppTestSupport.home(activity).getSwitcherFragment(0).getView();
        type(call, R.id.edtNameCall, "Alice");
        type(call, R.id.edtNumberCall, "555 0101");
        tap(call, R.id.ivSaveCall);
        View message = MessageTest.messageTab(activity);
        type(message, R.id.edtNameMessage, "Carol");
        type(message, R.id.edtNumberMessage, "555 0102");
        tap(message, R.id.ivSaveMessage);
    }

    private HomeFragment home() {
        return AppTestSupport.home(activity);
    }

    /** Opens page 1, checks that it lists these names from the top. */
    private RecyclerView history(String... names) {
        // Selecting tab 1 swaps the switcher to the history page before its list is read.
        home().getTabLayout().getTabAt(1).select();
        AppTestSupport.idle();
        RecyclerView list = home().getSwitcherFragment(1).getView().findViewById(R.id.listHistory);
        // The row count must equal the names given exactly, and rows are checked from the top.
        assertEquals(names.length, list.getAdapter().getItemCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) row(list, i).findViewById(R.id.tvNameHistory)).getText().toString());
        }
        return list;
    }

    private static View row(RecyclerView list, int i) {
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private int visibility(int id) {
        return home().getView().findViewById(id).getVisibility();
    }

    /** Back from an edit screen, then a rotation recreates the activity. */
    private void backAndRotate() {
        activity.onBackPressed();
        AppTestSupport.idle();
        // After back, only the home fragment must remain in the activity's fragment manager.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        // recreate rebuilds the activity as a rotation would; the new instance shows home only
        // after its own preload, hence waitForHome.
        controller.recreate();
        activity = controller.get();
        AppTestSupport.waitForHome(activity);
    }

    @Test
    public void listsBothNewestFirstAndReopensMessage() {
        RecyclerView list = history("Carol", "Alice");
        // With entries present, the empty label is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, visibility(R.id.tvEmptyHistory));
        row(list, 0).performClick();
        AppTestSupport.idle();
        assertTrue(AppTestSupport.mainFragment(activity) instanceof EditMessageFragment);
        // The edit form sits in viewEditMessage as a child fragment of the edit screen.
        View edit = AppTestSupport.mainFragment(activity).getChildFragmentManager().findFragmentById(R.id.viewEditMessage).getView();
        assertEquals("Carol", ((TextView) edit.findViewById(R.id.edtNameMessage)).getText().toString());
        tap(edit, R.id.ivSaveMessage);
        // Saving again writes a third file, one per saved entry, instead of overwriting the
        // original.
        assertEquals(3, new File(DataPreloader.historyPath).list().length);
        backAndRotate();
        // The re-saved message is now on top, with the original still listed below it.
        history("Carol", "Carol", "Alice");
    }

    @Test
    public void reopensCallInEditMode() {
        row(history("Carol", "Alice"), 1).performClick();
        AppTestSupport.idle();
        assertTrue(AppTestSupport.mainFragment(activity) instanceof EditCallFragment);
        View edit = AppTestSupport.mainFragment(activity).getChildFragmentManager().findFragmentById(R.id.viewEditCall).getView();
        assertEquals("Alice", ((TextView) edit.findViewById(R.id.edtNameCall)).getText().toString());
        // In edit mode the call and message tab strip is hidden, so the entry's type can't be
        // switched.
        assertEquals(View.GONE, edit.findViewById(R.id.tabCallMessage).getVisibility());
        tap(edit, R.id.ivSaveCall);
        assertEquals(3, new File(DataPreloader.historyPath).list().length);
        backAndRotate();
        // Re-saving the call likewise puts a new entry on top, ahead of both older ones.
        history("Alice", "Carol", "Alice");
    }

    @Test
    public void deletingAllEmptiesList() {
        RecyclerView list = history("Carol", "Alice");
        // Select all, then delete, must empty the adapter and the history folder and hide both
        // tool icons.
        tap(home().getView(), R.id.ivSelectAll);
        tap(home().getView(), R.id.ivDeleteHistory);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, visibility(R.id.tvEmptyHistory));
        assertEquals(View.GONE, visibility(R.id.ivSelectAll));
        assertEquals(View.GONE, visibility(R.id.ivDeleteHistory));
        assertEquals(0, new File(DataPreloader.historyPath).list().length);
    }

    @Test
    public void selectAllToggles() {
        RecyclerView list = history("Carol", "Alice");
        // The first tap checks every row and the second unchecks them all.
        for (boolean checked : new boolean[]{true, false}) {
            tap(home().getView(), R.id.ivSelectAll);
            for (int i = 0; i < 2; i++) {
                assertEquals(checked, ((CheckBox) row(list, i).findViewById(R.id.cbHistory)).isChecked());
            }
        }
    }

    @Test
    public void historySurvivesRestart() {
        controller.pause().stop().destroy();
        // Clearing both static lists mimics a new process, so the restarted activity must rebuild
        // history from DataPreloader.historyPath.
        DataPreloader.historyItems.clear(); // a new process
        DataPreloader.historyMessages.clear();
        activity = AppTestSupport.startMain().get();
        history("Carol", "Alice");
    }
}
