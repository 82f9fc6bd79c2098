/*
 * Drives MainActivity's home screen through its HomeFragment. Each test first calls start(),
 * directly or through startWithList or startWithApps. start() launches the activity and stores it
 * in a and its HomeFragment in h, so the other helpers can only run after it. Taps on tabs, the
 * cart, share, feedback, the navigation drawer and the app slots are checked through the intents
 * they start and the dialogs they show. The app-list tests point the fakecall.apps.url property at
 * a file in a temporary folder, and restoreUrl puts the earlier value back after every test.
 */
package fakecall.app.com.fakecall;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import fakecall.app.com.fakecall.activity.MainActivity;
import fakecall.app.com.fakecall.fragment.HomeFragment;
import fakecall.app.com.fakecall.util.ShareConstants;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static fakecall.app.com.fakecall.AppTestSupport.*;
import static fakecall.app.com.fakecall.adapter.HomePagerAdapter.ICONS;
import static fakecall.app.com.fakecall.adapter.HomePagerAdapter.SELECTED_ICONS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * System property that startWithList sets to the file URI of list(), so that the app slots
     * load from that file.
     */
    private static final String URL = "fakecall.apps.url";
    /**
     * JUnit builds a new instance for each test, so this holds the value from before that test
     * changed it.
     */
    private final String oldUrl = System.getProperty(URL);
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private MainActivity a;
    private HomeFragment h;

    @After
    public void restoreUrl() {
        // An absent property is cleared rather than set, because System.setProperty rejects a null
        // value.
        if (oldUrl == null) System.clearProperty(URL); else System.setProperty(URL, oldUrl);
    }

    /**
     * Sets a and h, which text, icon, chosen and settle all read.
     */
    private ActivityController<MainActivity> start() {
        ActivityController<MainActivity> c = startMain();
        a = c.get();
        h = home(a);
        return c;
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private int icon(int tab) {
        // Compares icons as the resource id their drawable was created from, which is the form
        // ICONS and SELECTED_ICONS are checked in.
        return shadowOf(((ImageView) h.getTabLayout().getTabAt(tab).getCustomView()).getDrawable()).getCreatedFromResId();
    }

    /**
     * Expects the click to start an ACTION_CHOOSER intent and returns the intent wrapped in its
     * EXTRA_INTENT.
     */
    private Intent chosen(int id) {
        click(h.getView(), id);
        Intent c = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, c.getAction());
        return c.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    // Robolectric draws no frames: step the drawer's animation by hand
    private void settle() {
        // Sixty steps of 20 ms move the main looper 1.2 s forward. After each step, computeScroll
        // lets the drawer's scroller take its next position.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            h.getDrawerLayout().computeScroll();
        }
        idle();
    }

    @Test
    public void historyTabSetsTitleAndIcon() {
        start();
        TabLayout tabs = h.getTabLayout();
        // Child 0 of the TabLayout is its tab strip, and child 1 of the strip is the second tab.
        // After the click, tab 0 must show its plain icon and tab 1 its selected one.
        assertTrue(((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick());
        idle();
        assertEquals(a.getString(R.string.title_history), text(R.id.tvTitleHome));
        assertEquals(ICONS[0], icon(0));
        assertEquals(SELECTED_ICONS[1], icon(1));
    }

    @Test
    public void cartShowsInterstitialAndMoreApps() {
        start();
        click(h.getView(), R.id.ivCart);
        // InterstitialAd.show puts up an AlertDialog with the message "Ad". The cart also opens
        // MoreAppsDialog under its tag.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && "Ad".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))));
        DialogFragment more = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("MoreAppsDialog");
        assertTrue(more.getDialog().isShowing());
    }

    @Test
    public void shareAndFeedbackStartChoosers() {
        start();
        String text = chosen(R.id.share).getStringExtra(Intent.EXTRA_TEXT);
        assertEquals(ShareConstants.SHARE_CONTENT, text);
        // The shared text must end with this app's own package id.
        assertTrue(text.endsWith("id=" + a.getPackageName()));
        String email = a.getString(R.string.bsoft_email);
        Intent mail = chosen(R.id.feedback);
        assertEquals("mailto:" + email, mail.getDataString());
        assertArrayEquals(new String[]{email}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void backClosesOpenDrawerThenFinishes() {
        start();
        DrawerLayout drawer = h.getDrawerLayout();
        click(h.getView(), R.id.ivNavi);
        settle();
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // The first back press only closes the open drawer, and the second one finishes the
        // activity.
        a.onBackPressed();
        settle();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    private File list() {
        return new File(tmp.getRoot(), "apps.txt");
    }

    private void writeList() throws Exception {
        // Three apps out of prio order plus one line that is not JSON. The tests expect the broken
        // line to be skipped and the slots filled by prio from high to low: 8 Top, 5 Mid, 2 Low.
        Files.write(list().toPath(), Arrays.asList(app(2, "Low"), "{not json", app(8, "Top"), app(5, "Mid")));
    }

    private ActivityController<MainActivity> startWithList() {
        // Set before start so the launch already sees the file.
        System.setProperty(URL, list().toURI().toString());
        return start();
    }

    private void startWithApps() throws Exception {
        writeList();
        startWithList();
        // The slots fill asynchronously, so this waits for the first name to appear.
        waitUntil(() -> !text(R.id.tvApp1).isEmpty());
    }

    private static String app(int prio, String name) {
        // For example, app(8, "Top") gives the id app.Top, which the store link test expects in
        // its market URI.
        return "{\"prio\": " + prio + ", \"title\": \"" + name + "\", \"id\": \"app." + name + "\", \"icon_url\": \"\"}";
    }

    private String slots() {
        return text(R.id.tvApp1) + " " + text(R.id.tvApp2) + " " + text(R.id.tvApp3);
    }

    @Test
    public void appSlotsShowTopThreeAndOpenStore() throws Exception {
        startWithApps();
        assertEquals("Top Mid Low", slots());
        click(h.getView(), R.id.ivNavi);
        settle();
        // The slot's grandparent is taken to be the drawer's ScrollView. Scrolling to the slot's
        // bottom must bring the third slot's text and image fully into view, meaning each visible
        // height equals the full height.
        View slot = a.findViewById(R.id.viewApp3);
        ((ScrollView) slot.getParent().getParent()).scrollTo(0, slot.getBottom());
        for (int id : new int[]{R.id.tvApp3, R.id.ivApp3}) {
            Rect shown = new Rect();
            assertTrue(a.findViewById(id).getGlobalVisibleRect(shown));
            assertEquals(a.findViewById(id).getHeight(), shown.height());
        }
        click(h.getView(), R.id.viewApp1);
        // The first slot holds "Top", so its click opens the store page for id app.Top.
        assertEquals("market://details?id=app.Top", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void appSlotsKeepNamesWhenBackOnHome() throws Exception {
        startWithApps();
        click(h.getView(), R.id.viewInterfaceCall);
        // Opening the call screen replaces the home fragment. After coming back, the slots must
        // still show the same names.
        assertNotSame(h, mainFragment(a));
        a.onBackPressed();
        idle();
        assertEquals("Top Mid Low", slots());
    }

    @Test
    public void unreadableListIsRetriedOnResume() throws Exception {
        // No list file exists yet, so the load fails and a tap on the first slot starts nothing.
        ActivityController<MainActivity> c = startWithList();
        click(h.getView(), R.id.viewApp1);
        assertNull(shadowOf(a).getNextStartedActivity());
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs tasks in order, so once this empty task has run, any load
        // queued before it has finished. Only then is the file written.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        idle();
        writeList();
        // Pausing and resuming must load the list again, and this time it picks up the file.
        c.pause().resume();
        waitUntil(() -> slots().equals("Top Mid Low"));
    }
}
