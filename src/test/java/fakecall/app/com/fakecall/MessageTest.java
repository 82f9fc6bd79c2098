/*
 * Tests the message composer on the Message tab of the call page. setUp registers two in-memory
 * Store providers under the sms and mms authorities, makes this app the default SMS package,
 * starts MainActivity and fills in name, number and text. The tests pick a folder, attach a file
 * through a faked GET_CONTENT result, choose a time and save. They then check the alarm in
 * AlarmManager, the history in DataPreloader and the saved preferences. deliver() fires the
 * alarm's PendingIntent and waits for the message to arrive as rows in the Store fields.
 */
package fakecall.app.com.fakecall;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.*;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.Telephony;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import fakecall.app.com.fakecall.activity.MainActivity;
import fakecall.app.com.fakecall.broadcast.AlarmReceiver;
import fakecall.app.com.fakecall.fragment.call.CallFragment;
import fakecall.app.com.fakecall.message.MessageEditFragment;
import fakecall.app.com.fakecall.model.ModelFakeMessage;
import fakecall.app.com.fakecall.util.DataPreloader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;

import javax.imageio.ImageIO;

import static fakecall.app.com.fakecall.AppTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    /**
     * sms and mms are the providers set up in setUp; their rows and part field show what the app
     * wrote.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private Store sms, mms;
    private MainActivity activity;
    private View form;

    /** The SMS or MMS store: records inserts, keeps a written part in a file. */
    public static class Store extends ContentProvider {
        /**
         * Holds every inserted set of values in order. The URI returned ends in the new row count,
         * so the first insert gets id 1.
         */
        final List<ContentValues> rows = new ArrayList<>();
        File part;

        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Every openFile call uses the same cache file, so the bytes from the last opened part
            // replace any earlier ones.
            part = new File(getContext().getCacheDir(), "part");
            return ParcelFileDescriptor.open(part, ParcelFileDescriptor.parseMode(mode));
        }
        /**
         * Queries return no cursor, and delete and update change nothing.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Shows the Message tab of the call page; the composer's view. */
    static View messageTab(MainActivity activity) {
        // Switcher fragment 0 is the call page, and tab 1 of its tabCallMessage strip switches to
        // the message composer.
        CallFragment call = (CallFragment) AppTestSupport.home(activity).getSwitcherFragment(0);
        ((TabLayout) call.getView().findViewById(R.id.tabCallMessage)).getTabAt(1).select();
        AppTestSupport.idle();
        assertEquals(View.VISIBLE, call.getView().findViewById(R.id.viewMessage).getVisibility());
        return call.getChildFragmentManager().findFragmentById(R.id.viewMessage).getView();
    }

    /**
     * Replaces the text of the EditText with the given id.
     */
    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    @Before
    public void setUp() {
        // The authorities sms and mms are the ones the platform's Telephony providers use.
        sms = Robolectric.setupContentProvider(Store.class, "sms");
        mms = Robolectric.setupContentProvider(Store.class, "mms");
        // With this app already the default SMS package, saving goes ahead without asking for the
        // role.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        // Invalid image data now fails to decode, which the error test relies on.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        activity = AppTestSupport.startMain().get();
        form = messageTab(activity);
        type(form, R.id.edtNameMessage, "Carol");
        type(form, R.id.edtNumberMessage, "555 0102");
        type(form, R.id.edtTextMessage, "See you at 6");
    }

    private String text(int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    private List<ScheduledAlarm> alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    private void folder(int row) {
        click(form, R.id.viewFolderMessage);
        // The folder dialog lists the folders in a RecyclerView, and row is the adapter position
        // to pick; save picks row 1.
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.listTypeFolder);
        assertTrue(list.findViewHolderForAdapterPosition(row).itemView.performClick());
        AppTestSupport.idle();
    }

    private void attach(byte[] bytes) throws Exception {
        File file = new File(app.getCacheDir(), "pic.png");
        Files.write(file.toPath(), bytes);
        click(form, R.id.ivAttachFile);
        // The attach button must ask for ACTION_GET_CONTENT. The result sent back points at
        // pic.png through a file URI.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        AppTestSupport.idle();
    }

    /** Folder Sent, in 30 s, saved: the alarm, at its time. */
    private ScheduledAlarm save() {
        folder(1);
        click(form, R.id.viewSetTimeMessage);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.view30s);
        // Read before saving, so the check against the alarm time allows 1000 ms of slack.
        long now = System.currentTimeMillis();
        click(form, R.id.ivSaveMessage);
        assertEquals(1, alarms().size());
        assertEquals(now + 30000, alarms().get(0).triggerAtTime, 1e3);
        return alarms().get(0);
    }

    private void deliver(ScheduledAlarm alarm) throws Exception {
        // Moves the looper past the 30 s delay, then fires the alarm by sending its operation
        // directly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savedMessageIsScheduledThenWrittenAsSms() throws Exception {
        ScheduledAlarm alarm = save();
        // The PendingIntent targets AlarmReceiver and carries the message as Gson JSON under
        // key_type_alarm.
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), intent.getComponent().getClassName());
        ModelFakeMessage sent = new Gson().fromJson(intent.getStringExtra("key_type_alarm"), ModelFakeMessage.class);
        // posFolder 1 is the Sent row picked in save, and timeAlarm 30 is the 30 s choice.
        assertEquals("Carol 555 0102 See you at 6 1 30", sent.name + " " + sent.number + " " + sent.content
                + " " + sent.posFolder + " " + sent.timeAlarm);
        // Saving also adds one history entry and stores the form fields in my_share_preferences.
        assertEquals(1, DataPreloader.historyItems.size());
        assertEquals("Carol", DataPreloader.historyMessages.get(0).name);
        SharedPreferences prefs = app.getSharedPreferences("my_share_preferences", 0);
        assertEquals("Carol 555 0102 See you at 6 1", prefs.getString("key_name_message", "") + " "
                + prefs.getString("key_number_message", "") + " " + prefs.getString("key_content_message", "")
                + " " + prefs.getInt("key_type_folder", -1));

        deliver(alarm);
        assertEquals(1, sms.rows.size());
        ContentValues row = sms.rows.get(0);
        // Exactly one SMS row is written, with the typed number and text.
        assertEquals("555 0102 See you at 6 2", row.get("address") + " " + row.get("body") + " " + row.get("type"));
    }

    @Test
    public void attachedPictureIsWrittenAsMms() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 8 picture encoded as PNG by ImageIO, so decoding it succeeds.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        attach(png.toByteArray());
        assertEquals("pic.png", text(R.id.tvNameFile));
        deliver(save());
        // Writing the MMS is asynchronous, so the test waits for four rows: header, address, text
        // part and image part.
        AppTestSupport.waitUntil(() -> mms.rows.size() == 4);
        assertEquals("2 555 0102 151", mms.rows.get(0).get("msg_box") + " " + mms.rows.get(1).get("address")
                + " " + mms.rows.get(1).get("type"));
        assertEquals("text/plain See you at 6", mms.rows.get(2).get("ct") + " " + mms.rows.get(2).get("text"));
        assertEquals("image/png", mms.rows.get(3).get("ct"));
        // Bytes 1 to 3 of the PNG signature spell PNG, so the part file holds the picture's data.
        assertEquals("PNG", new String(Files.readAllBytes(mms.part.toPath()), 1, 3));
    }

    @Test
    public void attachmentThatIsNoImageShowsErrorAndWritesNothing() throws Exception {
        // These bytes cannot be decoded as an image. The app must show error_image and write to
        // neither store.
        attach("not a picture".getBytes());
        deliver(save());
        AppTestSupport.waitUntil(() -> app.getString(R.string.error_image).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, sms.rows.size() + mms.rows.size());
    }

    @Test
    public void emptyNameIsRefused() {
        // A name of one space counts as empty, so no alarm is set and no history is added.
        type(form, R.id.edtNameMessage, " ");
        click(form, R.id.ivSaveMessage);
        assertEquals(app.getString(R.string.error_input), ShadowToast.getTextOfLatestToast());
        assertTrue(alarms().isEmpty());
        assertTrue(DataPreloader.historyItems.isEmpty());
    }

    @Test
    public void attachingMovesFailedFolderToInbox() throws Exception {
        // Row 4 of the folder list is Failed, and attaching a file switches the folder to Inbox.
        folder(4);
        assertEquals("Failed", text(R.id.tvTypeFolder));
        attach(new byte[]{1, 2, 3});
        assertEquals("Inbox", text(R.id.tvTypeFolder));
    }

    @Test
    public void customDateWeeksAheadIsScheduledThen() {
        click(form, R.id.viewSetTimeMessage);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.viewCustom);
        MessageEditFragment edit = (MessageEditFragment) AppTestSupport.home(activity).getSwitcherFragment(0)
                .getChildFragmentManager().findFragmentById(R.id.viewMessage);
        Calendar at = Calendar.getInstance();
        // Forty days ahead.
        at.add(Calendar.DATE, 40);
        edit.onDateSet(null, at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        // The seconds are set to 0, so the time set can lie up to 60 s before the time in at. The
        // 61 s tolerance allows for this; for example, 10:15:42.5 becomes 10:15:00.
        edit.onTimeSet(null, at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), 0);
        click(form, R.id.ivSaveMessage);
        assertEquals(at.getTimeInMillis(), alarms().get(0).triggerAtTime, 61e3);
        assertEquals(at.getTimeInMillis(), DataPreloader.historyMessages.get(0).timeHistory, 61e3);
    }

    private Intent saveAsks(String smsPackage) {
        // Opens a fresh activity and composer each time, then saves. The save must ask for
        // ACTION_CHANGE_DEFAULT naming the expected package.
        activity = AppTestSupport.startMain().get();
        form = messageTab(activity);
        click(form, R.id.ivSaveMessage);
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, ask.getAction());
        assertEquals(smsPackage, ask.getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));
        return ask;
    }

    /** With the user's app (or none) as default, saving asks for the role; reopened, it hands it back. */
    @Test
    public void smsRoleIsAskedForThenHandedBackToTheUsersApp() {
        // With no default app, and then with com.user.sms as the default, saving asks for this
        // app. The default is changed before the result arrives, so the saved message schedules
        // its alarm. A later save asks to give the role back to com.user.sms and still schedules a
        // second alarm.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(null);
        saveAsks(app.getPackageName());
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.user.sms");
        Intent ask = saveAsks(app.getPackageName());
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, null);
        AppTestSupport.idle();
        assertEquals(1, alarms().size());
        saveAsks("com.user.sms");
        assertEquals(2, alarms().size());
    }
}
