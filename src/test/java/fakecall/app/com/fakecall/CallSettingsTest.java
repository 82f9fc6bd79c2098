/*
 * Robolectric tests of the call settings screen, opened from the settings icon on the call form.
 * Each UI test calls open first, which stubs media playback, starts MainActivity, keeps the
 * preferences and navigates to SettingCallFragment. Each test then makes one choice and checks
 * that it is written to my_share_preferences and shown in the screen's label. The last test calls
 * CallNames.init directly to check how the stored interface index is kept in range or reset.
 */
package fakecall.app.com.fakecall;

import android.app.Activity;
import android.content.*;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;
import fakecall.app.com.fakecall.activity.MainActivity;
import fakecall.app.com.fakecall.fragment.call.SettingCallFragment;
import fakecall.app.com.fakecall.util.CallNames;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;
import static fakecall.app.com.fakecall.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallSettingsTest {
    private MainActivity a;
    private SharedPreferences p;

    private View open() {
        // Robolectric's MediaPlayer needs media info for each data source; this supplies empty
        // info for any source the screen sets.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
        a = startMain().get();
        p = a.getSharedPreferences("my_share_preferences", 0);
        // The settings icon replaces the main container's content, so mainFragment is now the
        // settings screen.
        click(home(a).getSwitcherFragment(0).getView(), R.id.ivSettingCall);
        assertTrue(mainFragment(a) instanceof SettingCallFragment);
        return mainFragment(a).getView();
    }
    /**
     * Choices made inside dialogs are clicked through the latest dialog's decor view.
     */
    private View dialog() { return ShadowDialog.getLatestDialog().getWindow().getDecorView(); }
    private String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    @Test public void vibrateRowToggles() {
        View v = open();
        click(v, R.id.viewVibrate);
        // Each read uses the opposite default, so a pass proves the key was written, and the
        // second click proves it toggles back.
        assertFalse(p.getBoolean("key_vibrate", true));
        assertEquals("Off", text(v, R.id.tvStateVibrate));
        click(v, R.id.viewVibrate);
        assertTrue(p.getBoolean("key_vibrate", false));
        assertEquals("On", text(v, R.id.tvStateVibrate));
    }

    @Test public void repeatSavesIntervalCountAndTitle() {
        View v = open();
        click(v, R.id.viewRepeat);
        // The interval is chosen before the count; together they give interval 5, count 3 and the
        // title "3 times 5 minutes".
        click(dialog(), R.id.view5mRepeat);
        click(dialog(), R.id.view3times);
        assertEquals(5, p.getInt("key_repeat_interval", 0));
        assertEquals(3, p.getInt("key_repeat_count", 0));
        assertEquals("3 times 5 minutes", p.getString("key_title_repeat", null));
        assertEquals("3 times 5 minutes", text(v, R.id.tvRepeat));
    }

    @Test public void emptyCustomRepeatCountIsRefused() {
        View v = open();
        click(v, R.id.viewRepeat);
        click(dialog(), R.id.view5mRepeat);
        // Confirming a custom count with nothing typed must toast and write none of the three
        // repeat keys, not even the interval already picked.
        click(dialog(), R.id.customRepeatCount);
        click(dialog(), R.id.tvOkRepeatCount);
        assertEquals(a.getString(R.string.value_input_number), ShadowToast.getTextOfLatestToast());
        assertFalse(p.contains("key_repeat_count") || p.contains("key_repeat_interval") || p.contains("key_title_repeat"));
    }

    @Test public void talkTimeSaved() {
        click(open(), R.id.viewTalkTime);
        // The 30-second option stores 30 under key_talk_time.
        click(dialog(), R.id.view30s);
        assertEquals(30, p.getInt("key_talk_time", 0));
    }

    @Test public void missedCallTypeWithNotification() {
        View v = open();
        click(v, R.id.viewCallType);
        View d = dialog();
        RecyclerView list = d.findViewById(R.id.listCallType);
        // Row 2 of the call type list reveals the missed-call notification option, which must be
        // visible before it can be ticked.
        assertTrue(list.findViewHolderForAdapterPosition(2).itemView.performClick());
        idle();
        assertEquals(View.VISIBLE, d.findViewById(R.id.viewMissNotifi).getVisibility());
        click(d, R.id.viewMissNotifi);
        click(d, R.id.tvOkCallType);
        // Row 2 is stored under "type" as 3, and the notification flag is written on confirm.
        assertEquals(3, p.getInt("type", 0));
        assertTrue(p.getBoolean("key_missed_notifi", false));
        assertEquals("Missed", text(v, R.id.tvCallType));
    }

    @Test public void pickedRingtoneSaved() {
        View v = open();
        click(v, R.id.viewRing);
        // The ringtone row starts the system picker limited to ringtones.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, pick.getAction());
        assertEquals(RingtoneManager.TYPE_RINGTONE, pick.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, 0));
        Uri uri = Uri.parse("file:///system/media/audio/ringtones/Bell.ogg");
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, uri));
        idle();
        assertEquals(uri.toString(), p.getString("key_uri_ring", null));
        // For this file URI, the saved title and the label equal the file name.
        assertEquals("Bell.ogg", p.getString("key_title_ring", null));
        assertEquals("Bell.ogg", text(v, R.id.tvTypeRing));
    }

    @Test public void initKeepsInterfaceIndexValid() {
        p = org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("my_share_preferences", 0);
        // Runs without an activity; on empty preferences, init writes index 0.
        CallNames.init(p, false);
        assertEquals(0, p.getInt("key_interface_call", -1));
        // -1 and callImages.length lie just outside the valid range 0 to length minus 1, and both
        // are reset to 0.
        for (int bad : new int[]{-1, CallNames.callImages.length}) {
            p.edit().putInt("key_interface_call", bad).apply();
            CallNames.init(p, false);
            assertEquals(0, p.getInt("key_interface_call", -1));
        }
        // 11 is kept, so it must be a valid index, which needs at least 12 call images.
        p.edit().putInt("key_interface_call", 11).apply();
        CallNames.init(p, false);
        assertEquals(11, p.getInt("key_interface_call", -1));
        // Passing true resets even a valid index to 0.
        CallNames.init(p, true);
        assertEquals(0, p.getInt("key_interface_call", -1));
    }
}
