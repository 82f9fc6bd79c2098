/*
 * Robolectric tests that drive the call composer, page 0 of the home switcher. They cover filling
 * and saving a call, refusing an empty number, filling from a picked contact, and switching to the
 * message tab. Each test gets a fresh MainActivity from startMain. It types into the form through
 * the helpers and clicks views, then checks the AlarmManager alarm, broadcasts, preferences,
 * in-memory history and toasts that result. Contact lookups are answered by a small in-test
 * ContentProvider registered under the contacts authority.
 */
package fakecall.app.com.fakecall;

import android.app.*;
import android.content.*;
import android.database.*;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;
import fakecall.app.com.fakecall.activity.MainActivity;
import fakecall.app.com.fakecall.broadcast.AlarmReceiver;
import fakecall.app.com.fakecall.fragment.call.CallFragment;
import fakecall.app.com.fakecall.message.MessageEditFragment;
import fakecall.app.com.fakecall.model.ModelFakeCall;
import fakecall.app.com.fakecall.util.DataPreloader;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import static fakecall.app.com.fakecall.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallComposerTest {
    /**
     * Field initializers run once per test instance, so every test starts from its own activity
     * with home already shown.
     */
    private final MainActivity a = startMain().get();
    private final AlarmManager am = a.getSystemService(AlarmManager.class);

    private CallFragment call() { return (CallFragment) home(a).getSwitcherFragment(0); }
    private View view() { return call().getView(); }
    private void type(int id, String s) { ((EditText) view().findViewById(id)).setText(s); }
    private String text(int id) { return ((TextView) view().findViewById(id)).getText().toString(); }

    @Test public void savesCallWithTimeAndInterface() {
        type(R.id.edtNameCall, "Alice");
        type(R.id.edtNumberCall, "555 0101");
        click(view(), R.id.viewSetTimeCall);
        // The time choice opens as a dialog; its 10-second option sets the delay checked against
        // the alarm trigger below.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.view10s);
        click(view(), R.id.viewInterfaceCall);
        RecyclerView list = mainFragment(a).getView().findViewById(R.id.listInterfaceCall);
        // Choosing row 2 of the interface list must agree three ways: the update_interface_call
        // broadcast, the form's label and the stored index.
        assertTrue(list.findViewHolderForAdapterPosition(2).itemView.performClick());
        idle();
        assertTrue(shadowOf(a.getApplication()).getBroadcastIntents().stream().anyMatch(b -> "update_interface_call"
                .equals(b.getAction()) && "Galaxy S6".equals(b.getStringExtra("name_interface_call"))));
        assertEquals("Galaxy S6", text(R.id.tvInterfaceCall));
        // A default of -1 proves key_interface_call was actually written as 2.
        assertEquals(2, a.getSharedPreferences("my_share_preferences", 0).getInt("key_interface_call", -1));
        click(view(), R.id.ivSaveCall);
        // Saving schedules exactly one alarm: a broadcast to AlarmReceiver whose action is the
        // package name and whose key_type_alarm extra holds the call as JSON.
        assertEquals(1, shadowOf(am).getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getScheduledAlarms().get(0);
        Intent i = shadowOf(alarm.operation).getSavedIntent();
        assertTrue(shadowOf(alarm.operation).isBroadcast());
        assertEquals(AlarmReceiver.class.getName(), i.getComponent().getClassName());
        assertEquals(a.getPackageName(), i.getAction());
        ModelFakeCall c = ModelFakeCall.fromJson(i.getStringExtra("key_type_alarm"));
        assertEquals("type_alarm_call Alice 555 0101 2", c.typeFake + " " + c.name + " " + c.number + " " + c.posInterface);
        // The trigger is creation time plus 10000 ms, the 10 s picked earlier.
        assertEquals(c.timeCreate + 10000, alarm.getTriggerAtMs());
        // The saved call also becomes the first in-memory history entry.
        assertEquals("Alice", DataPreloader.historyItems.get(0).name);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" 10 s"));
    }

    @Test public void emptyNumberIsRefused() {
        type(R.id.edtNameCall, "Alice");
        // Only the name is typed; save must show error_input and schedule nothing.
        click(view(), R.id.ivSaveCall);
        assertEquals(a.getString(R.string.error_input), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
    }

    /**
     * Opens the avatar dialog and chooses contacts, then answers the ACTION_PICK with a phone URI
     * whose last segment is the id the fake provider switches on.
     */
    private void pickContact(String id) {
        click(view(), R.id.ivAvatarCall);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.viewContact);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, id)));
        idle();
    }

    @Test public void contactFillsNameNumberAndAvatar() {
        // Registering under ContactsContract.AUTHORITY routes the app's query of the picked URI to
        // the fake provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ImageView avatar = view().findViewById(R.id.ivAvatarCall);
        pickContact("1");
        assertEquals("Bob", text(R.id.edtNameCall));
        assertEquals("555 0202", text(R.id.edtNumberCall));
        // Contact "1" carries a photo URI for ic_tab_call, so the avatar is loaded from that
        // resource.
        assertEquals(R.drawable.ic_tab_call, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        pickContact("2");
        assertEquals("Bob 2", text(R.id.edtNameCall));
        // Contact "2" has a null photo, so the avatar falls back to avatar_default while the name
        // still updates.
        assertEquals(R.drawable.avatar_default, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    @Test public void messageTabShowsMessageComposer() {
        // A TabLayout's first child is the strip holding the tab views; child 1 there is the
        // message tab.
        ViewGroup tabs = (ViewGroup) ((TabLayout) view().findViewById(R.id.tabCallMessage)).getChildAt(0);
        assertTrue(tabs.getChildAt(1).performClick());
        idle();
        // The message composer is added as a child fragment in viewMessage, and the call form is
        // hidden rather than replaced.
        assertTrue(call().getChildFragmentManager().findFragmentById(R.id.viewMessage) instanceof MessageEditFragment);
        assertEquals(View.VISIBLE, view().findViewById(R.id.viewMessage).getVisibility());
        assertEquals(View.GONE, view().findViewById(R.id.viewCallForm).getVisibility());
    }

    /**
     * Answers every query with one row: id "1" gives a name plus a photo URI, any other id a
     * different name with no photo; the number is the same for both.
     */
    private static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] sa, String o) {
            // Values are placed by position, so they land correctly only if the app's projection
            // lists name, number and photo in that order.
            MatrixCursor c = new MatrixCursor(p);
            boolean first = "1".equals(u.getLastPathSegment());
            c.addRow(new Object[]{first ? "Bob" : "Bob 2", "555 0202", first ? "android.resource://fakecall.app.com.fakecall/" + R.drawable.ic_tab_call : null});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] sa) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] sa) { return 0; }
    }
}
