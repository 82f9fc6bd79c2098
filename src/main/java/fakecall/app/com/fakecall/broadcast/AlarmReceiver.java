/*
 * Turns a scheduled broadcast back into a fake call or fake message. onReceive parses the JSON
 * payload carried by the intent and hands it to CallScheduler or SmsScheduler. For messages the
 * receiver passes itself as the image listener, and onBitmapLoaded packs the bitmap as PNG bytes
 * and writes the message through MmsSender. onBitmapLoaded reads the context and fakeMessage
 * fields that onReceive set, so it only works after a message broadcast has been handled.
 */
package fakecall.app.com.fakecall.broadcast;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.google.gson.Gson;

import fakecall.app.com.fakecall.R;
import fakecall.app.com.fakecall.customview.ToastHelper;
import fakecall.app.com.fakecall.image.BitmapLoadTask;
import fakecall.app.com.fakecall.model.ModelFakeCall;
import fakecall.app.com.fakecall.model.ModelFakeMessage;
import fakecall.app.com.fakecall.util.CallScheduler;
import fakecall.app.com.fakecall.util.Logger;
import fakecall.app.com.fakecall.util.MmsSender;
import fakecall.app.com.fakecall.util.SmsScheduler;

import java.io.ByteArrayOutputStream;

public class AlarmReceiver extends BroadcastReceiver implements BitmapLoadTask.LoadListener {
    private SharedPreferences sharedPrefs;
    private AlarmManager alarmManager;
    private Context context;
    private String alarmTypeJson;
    private ModelFakeCall fakeCall;
    private ModelFakeMessage fakeMessage;

    @Override
    public void onReceive(Context contextReceiver, Intent intent) {

        Logger.log("ALARMMMCOUNTAlarm " + intent);

        alarmManager = (AlarmManager) contextReceiver.getSystemService(Context.ALARM_SERVICE);

        // Only broadcasts whose action equals the package name are handled; for any other
        // broadcast the context, preferences and payload fields stay unset.
        if (intent != null && intent.getAction() != null && intent.getAction().equals(contextReceiver.getPackageName())) {
            this.context = contextReceiver;
            sharedPrefs = contextReceiver.getSharedPreferences("my_share_preferences", Context.MODE_PRIVATE);
            alarmTypeJson = (String) intent.getSerializableExtra("key_type_alarm");
            Gson gson = new Gson();
            // Call or message is chosen by a substring test on the raw JSON: a payload containing
            // the call marker is parsed as ModelFakeCall, and every other payload as
            // ModelFakeMessage.
            if (alarmTypeJson.contains("type_alarm_call")) {
                fakeCall = gson.fromJson(alarmTypeJson, ModelFakeCall.class);
                CallScheduler.schedule(context, sharedPrefs, fakeCall, alarmManager);
            } else {
                fakeMessage = gson.fromJson(alarmTypeJson, ModelFakeMessage.class);
                // The stored package setting falls back to an empty string when it has never been
                // saved.
                SmsScheduler.schedule(context, fakeMessage, this, sharedPrefs.getString("packageee_sms", ""));
            }
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {

        Logger.log("FLOODDDD FILEATT 222" + bitmap);

        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 does not change the bytes.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

            // posFolder indexes SmsScheduler.FOLDERS, so it must lie within that array; the
            // message time is the moment the image arrived.
            MmsSender.send(context, fakeMessage.number, "1", System.currentTimeMillis(), "", fakeMessage.content, SmsScheduler.FOLDERS[fakeMessage.posFolder], baos.toByteArray());
        } else {
            // Without an image nothing is written, and the user only sees the error toast.
            ToastHelper.show(context, context.getString(R.string.error_image));
        }

    }
}
