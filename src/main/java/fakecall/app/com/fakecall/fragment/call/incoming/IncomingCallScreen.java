/*
 * Subclasses only name a layout; setupViews wires the two buttons and starts sound and vibration,
 * which are kept in two fields. Every way out of the screen (answer, decline, view destroyed) runs
 * stopRinging, which stops whichever of the two was started. The call type is read from prefs each
 * time it is needed, not cached.
 */
package fakecall.app.com.fakecall.fragment.call.incoming;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import fakecall.app.com.fakecall.R;
import fakecall.app.com.fakecall.fragment.call.CallScreenFragment;
import fakecall.app.com.fakecall.listener.ActivityCallback;
import fakecall.app.com.fakecall.util.CallNames;

/**
 * The ringing screen: plays the call's ringtone (else the default one) and vibrates when
 * key_vibrate is on. Answer opens the answered screen of the same look; decline ends the call and,
 * for a missed call (type 3) with key_missed_notifi, posts a missed-call notification. An outgoing
 * call (type 2) goes straight to the answered screen.
 */
public abstract class IncomingCallScreen extends CallScreenFragment {
    /**
     * The same id creates the channel and builds the notification; on Android O and up they must
     * match or the notification is not shown.
     */
    private static final String CHANNEL_MISSED = "missed_call";
    /**
     * Both fields stay null for an outgoing call, when no ringtone is found or when vibration is
     * off; stopRinging checks each for null.
     */
    private Ringtone ringtone;
    private Vibrator vibrator;

    @Override
    public void setupViews() {
        super.setupViews();
        findView(R.id.btnAnswer).setOnClickListener(this);
        findView(R.id.btnDecline).setOnClickListener(this);
        // Type 2 answers at once and returns before any ringtone or vibration starts, so nothing
        // needs stopping later.
        if (prefs.getInt("type", 1) == 2) {
            answer();
            return;
        }
        // A saved ring string is parsed as a URI; without one the system default ringtone is used.
        // getRingtone can return null, hence the check below.
        Uri ring = call.ring != null ? Uri.parse(call.ring) : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        ringtone = RingtoneManager.getRingtone(getActivity(), ring);
        if (ringtone != null) {
            ringtone.play();
        }
        if (prefs.getBoolean("key_vibrate", true)) {
            vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            // Pattern {0, 1000, 1000} with repeat index 0: no delay, vibrate one second, pause one
            // second, looping from the start until cancel().
            vibrator.vibrate(new long[]{0, 1000, 1000}, 0);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btnAnswer:
                answer();
                break;
            case R.id.btnDecline:
                stopRinging();
                // Only a missed call (type 3) with key_missed_notifi on posts a notification;
                // other types just end.
                if (prefs.getInt("type", 1) == 3 && prefs.getBoolean("key_missed_notifi", false)) {
                    notifyMissedCall();
                }
                endCall();
                break;
        }
    }

    private void answer() {
        stopRinging();
        ((ActivityCallback) getActivity()).showCallForImage(CallNames.callImages[call.posInterface]);
    }

    private void stopRinging() {
        if (ringtone != null) {
            ringtone.stop();
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    private void notifyMissedCall() {
        NotificationManager manager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_MISSED, getString(R.string.missed),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // call.requestPending is the notification id, so a later missed notification for the same
        // call replaces this one.
        manager.notify(call.requestPending, new NotificationCompat.Builder(getActivity(), CHANNEL_MISSED)
                .setSmallIcon(android.R.drawable.sym_call_missed)
                .setContentTitle(getString(R.string.missed_call))
                .setContentText(call.name)
                .build());
    }

    @Override
    public void onDestroyView() {
        // Covers leaving the screen without a button tap, such as back, so ringing and vibration
        // never outlive the view.
        stopRinging();
        super.onDestroyView();
    }
}
