/*
 * Robolectric tests of the incoming fake call. AlarmReceiver takes the alarm intent and starts
 * FakeCallActivity in a new task. The activity shows the incoming screen for the chosen interface,
 * then the answered screen, until the user or the talk timer ends the call. The
 * key_status_call_running preference marks a call in progress: it is set while ringing and cleared
 * when the call ends, and HandlerKillAppReceiver starts nothing while it is set. Other tests cover
 * the fixed portrait orientation, vibration, outgoing and missed types, the missed-call
 * notification and repeat alarms driven by the stored interval and count.
 */
package fakecall.app.com.fakecall;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Vibrator;
import android.widget.TextView;

import fakecall.app.com.fakecall.activity.FakeCallActivity;
import fakecall.app.com.fakecall.broadcast.AlarmReceiver;
import fakecall.app.com.fakecall.broadcast.HandlerKillAppReceiver;
import fakecall.app.com.fakecall.fragment.call.answered.CallFragmentGs7;
import fakecall.app.com.fakecall.fragment.call.answered.CallFragmentGs8;
import fakecall.app.com.fakecall.fragment.call.incoming.CallScreenGs8;
import fakecall.app.com.fakecall.model.ModelFake;
import fakecall.app.com.fakecall.model.ModelFakeCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FakeCallTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("my_share_preferences", Context.MODE_PRIVATE);

    /**
     * Builds the alarm's JSON payload; only the interface position and talk time vary, with
     * request code fixed at 7.
     */
    private String json(int pos, int talk) {
        ModelFakeCall c = new ModelFakeCall();
        c.typeFake = "type_alarm_call";
        c.name = "Bob";
        c.number = "555";
        c.posInterface = pos;
        c.talkTime = talk;
        c.requestPending = 7;
        return c.toString();
    }

    private FakeCallActivity ring(int pos, int talk) {
        // The action must be the package name, the same as the alarms the composer schedules.
        new AlarmReceiver().onReceive(app, new Intent(app.getPackageName()).putExtra("key_type_alarm", json(pos, talk)));
        return open();
    }

    private FakeCallActivity open() {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FakeCallActivity.class.getName(), started.getComponent().getClassName());
        // The activity is started from a receiver's context, which requires
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return Robolectric.buildActivity(FakeCallActivity.class, started).setup().get();
    }

    private Object screen(FakeCallActivity a) {
        // Screen swaps are posted, so the looper is drained before reading the container.
        AppTestSupport.idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.main_container_call);
    }

    private void click(FakeCallActivity a, int id) {
        AppTestSupport.click(a.getWindow().getDecorView(), id);
    }

    private boolean running() {
        return prefs.getBoolean("key_status_call_running", false);
    }

    @Test
    public void callScreenStaysUpright() throws Exception {
        ComponentName screen = new ComponentName(app, FakeCallActivity.class);
        // The manifest must declare portrait for the call screen.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, app.getPackageManager().getActivityInfo(screen, 0).screenOrientation);
    }

    @Test
    public void alarmRingsGs8AndAnswerThenEnd() {
        // An intent with any other action is ignored and starts nothing.
        new AlarmReceiver().onReceive(app, new Intent("other").putExtra("key_type_alarm", json(0, 0)));
        assertNull(shadowOf(app).getNextStartedActivity());
        FakeCallActivity a = ring(0, 0);
        assertTrue(running());
        // Interface position 0 rings on CallScreenGs8 and shows the caller's name.
        assertTrue(screen(a) instanceof CallScreenGs8);
        assertEquals("Bob", a.<TextView>findViewById(R.id.tvNameCaller).getText().toString());
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // With key_vibrate unset, ringing vibrates; answering must stop it.
        assertTrue(shadowOf(vibrator).isVibrating());
        click(a, R.id.btnAnswer);
        assertTrue(screen(a) instanceof CallFragmentGs8);
        assertFalse(shadowOf(vibrator).isVibrating());
        assertFalse(a.isFinishing());
        // Ending the call finishes the activity and clears the running flag.
        click(a, R.id.btnEnd);
        assertTrue(a.isFinishing());
        assertFalse(running());
    }

    @Test
    public void gs6AnswersOnGs7Screen() {
        FakeCallActivity a = ring(2, 0);
        click(a, R.id.btnAnswer);
        // Position 2 answers on CallFragmentGs7, so the answered screen is chosen per interface
        // rather than one per position.
        assertTrue(screen(a) instanceof CallFragmentGs7);
    }

    @Test
    public void talkTimeEndsCall() {
        FakeCallActivity a = ring(0, 15);
        click(a, R.id.btnAnswer);
        // With talk time 15, the timer reads 00:14 after 14 s and the call is still up; one more
        // second ends it and clears the flag.
        ShadowLooper.idleMainLooper(14, TimeUnit.SECONDS);
        assertEquals("00:14", a.<TextView>findViewById(R.id.tvTalkTimer).getText().toString());
        assertFalse(a.isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(a.isFinishing());
        assertFalse(running());
    }

    @Test
    public void outgoingShowsAnsweredScreen() {
        // Type 2 skips ringing and opens straight on the answered screen.
        prefs.edit().putInt("type", 2).apply();
        assertTrue(screen(ring(0, 0)) instanceof CallFragmentGs8);
    }

    @Test
    public void declineNotifiesOnlyMissedCall() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With key_vibrate false no vibration starts, even while ringing.
        prefs.edit().putBoolean("key_missed_notifi", true).putBoolean("key_vibrate", false).apply();
        FakeCallActivity a = ring(0, 0);
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        click(a, R.id.btnDecline);
        assertTrue(a.isFinishing());
        assertFalse(running());
        // With type unset, declining posts no notification; with type 3 it posts one whose text is
        // the caller's name.
        assertEquals(0, shadowOf(nm).size());
        prefs.edit().putInt("type", 3).apply();
        click(ring(0, 0), R.id.btnDecline);
        assertEquals(1, shadowOf(nm).size());
        assertEquals("Bob", shadowOf(nm).getAllNotifications().get(0).extras.getString("android.text"));
    }

    @Test
    public void repeatSetsNextAlarmUntilCount() throws Exception {
        // Interval 1 means one minute (60000 ms) and count 2 means two rings in all.
        prefs.edit().putInt("key_repeat_interval", 1).putInt("key_repeat_count", 2).apply();
        long now = System.currentTimeMillis();
        ring(0, 0);
        AlarmManager manager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager am = shadowOf(manager);
        ShadowAlarmManager.ScheduledAlarm alarm = am.peekNextScheduledAlarm();
        // The next alarm is about 60000 ms after the first ring, allowing 5 s for test run time.
        assertEquals(now + 60000, alarm.getTriggerAtMs(), 5e3);
        Intent again = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), again.getComponent().getClassName());
        // Cancelling, then sending the PendingIntent by hand, fires the repeat once and leaves the
        // shadow with no pending alarm.
        manager.cancel(alarm.operation);
        alarm.operation.send();
        AppTestSupport.idle();
        open();
        // After the second ring the count is used up, so no further alarm is set.
        assertNull(am.getNextScheduledAlarm());
    }

    @Test
    public void killAppReceiverDropsCallWhileRunning() {
        Intent i = new Intent(app.getPackageName()).putExtra(ModelFake.KEY_JSON_FAKE, json(0, 0));
        // While the running flag is set, the receiver starts no call; once cleared, the same
        // intent opens the call it carries.
        prefs.edit().putBoolean("key_status_call_running", true).apply();
        new HandlerKillAppReceiver().onReceive(app, i);
        assertNull(shadowOf(app).getNextStartedActivity());
        prefs.edit().putBoolean("key_status_call_running", false).apply();
        new HandlerKillAppReceiver().onReceive(app, i);
        assertEquals("Bob", open().getCurrentCall().name);
    }
}
