/*
 * Receives a broadcast carrying a fake call or fake message as JSON and replays it through
 * CallScheduler or SmsScheduler, as AlarmReceiver does, but with a guard: nothing is scheduled
 * while the shared preferences mark a call as running. For messages this receiver is passed as the
 * image listener. onBitmapLoaded then writes the message with its PNG attachment through
 * MmsSender, using the context and fakeMessage saved during onReceive, so it depends on a message
 * broadcast having been handled first.
 */
package fakecall.app.com.fakecall.broadcast;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import fakecall.app.com.fakecall.R;
import fakecall.app.com.fakecall.customview.ToastHelper;
import fakecall.app.com.fakecall.image.BitmapLoadTask;
import fakecall.app.com.fakecall.model.ModelFake;
import fakecall.app.com.fakecall.model.ModelFakeCall;
import fakecall.app.com.fakecall.model.ModelFakeMessage;
import fakecall.app.com.fakecall.util.CallScheduler;
import fakecall.app.com.fakecall.util.Logger;
import fakecall.app.com.fakecall.util.MmsSender;
import fakecall.app.com.fakecall.util.SmsScheduler;

import java.io.ByteArrayOutputStream;

public class HandlerKillAppReceiver extends BroadcastReceiver implements BitmapLoadTask.LoadListener {
    private AlarmManager alarmManager;
    private Context context;
    private ModelFakeMessage fakeMessage;

    @Override
    public void onReceive(Context contextReceiver, Intent intent) {

        // Broadcasts whose action is not the package name are ignored and leave the fields
        // untouched.
        if (intent != null && intent.getAction() != null && intent.getAction().equals(contextReceiver.getPackageName())) {

            context = contextReceiver;

            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            SharedPreferences sharedPrefs = context.getSharedPreferences("my_share_preferences", Context.MODE_PRIVATE);

            // The flag defaults to false, so with no saved state the broadcast is accepted; while
            // a call is flagged as running, the payload is dropped and only a log line is written.
            boolean canReceive = !sharedPrefs.getBoolean("key_status_call_running", false);
            if (canReceive) {
                String jsonFake = intent.getStringExtra(ModelFake.KEY_JSON_FAKE);
                // The call marker substring decides the type; any other payload is read as a
                // message.
                if (jsonFake.contains("type_alarm_call")) {
                    ModelFakeCall fakeCall = ModelFakeCall.fromJson(jsonFake);
                    CallScheduler.schedule(context, sharedPrefs, fakeCall, alarmManager);
                    Logger.log("buildJobScheduler CALLLLLLLLLLLLLL " + fakeCall.requestPending + " " + fakeCall.talkTime);
                } else {
                    // Kept in a field rather than a local because onBitmapLoaded needs the number,
                    // content and folder after the image has loaded.
                    fakeMessage = ModelFakeMessage.fromJson(jsonFake);
                    SmsScheduler.schedule(context, fakeMessage, this, sharedPrefs.getString("packageee_sms", ""));
                    Logger.log("FLOODDDD hna messs  ");
                }
            } else {
                Logger.log("FLOODDDD hna messs asasas  ");

            }
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        Logger.log("FLOODDDD FILEATT " + bitmap);

        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The quality value does not change the output for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

            // The folder comes from FOLDERS[posFolder], so posFolder must be a valid index; the
            // message time is taken when the image arrives.
            MmsSender.send(context, fakeMessage.number, "1", System.currentTimeMillis(), "", fakeMessage.content, SmsScheduler.FOLDERS[fakeMessage.posFolder], baos.toByteArray());
        } else {
            // A failed image load writes no message and only shows the error toast.
            ToastHelper.show(context, context.getString(R.string.error_image));
        }
    }
}
