package fakecall.app.com.fakecall.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.google.gson.Gson;

import fakecall.app.com.fakecall.R;
import fakecall.app.com.fakecall.activity.FakeCallActivity;
import fakecall.app.com.fakecall.broadcast.AlarmReceiver;
import fakecall.app.com.fakecall.model.ModelFake;
import fakecall.app.com.fakecall.model.ModelFakeCall;

/**
 * What the call and message composers share (input check, contact and image pickers), and the
 * delivery of a fake call when its alarm fires.
 */
public class CallScheduler {

    public static boolean isValidInput(EditText nameInput, EditText numberInput) {
        return nameInput.getText().toString().trim().length() > 0
                && numberInput.getText().toString().trim().length() > 0;
    }

    /**
     * Picks a phone number from the contacts; the result comes back with request code 0.
     */
    public static void pickContact(Fragment fragment) {
        fragment.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), 0);
    }

    public static void openPicker(Fragment fragment, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Fills name, number and the contact's photo URI from a picked phone row into the model.
     */
    public static ModelFake readContact(Context context, Uri uri, ModelFake model) {
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.PHOTO_URI};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                model.name = cursor.getString(0);
                model.number = cursor.getString(1);
                model.avatar = cursor.getString(2);
            }
        }
        return model;
    }

    public static String getCallTypeName(Context context, int type) {
        switch (type) {
            case 2:
                return context.getString(R.string.outgoing);
            case 3:
                return context.getString(R.string.missed);
            default:
                return context.getString(R.string.incoming);
        }
    }

    /**
     * Shows the call now. With a repeat in the settings, the same call is set to come again after
     * key_repeat_interval minutes until it has rung key_repeat_count times.
     */
    public static void schedule(Context context, SharedPreferences prefs, ModelFakeCall call, AlarmManager alarmManager) {
        call.countRepeat++;
        String json = new Gson().toJson(call);
        if (prefs.getInt("key_repeat_count", 0) > call.countRepeat) {
            Intent repeat = new Intent(context, AlarmReceiver.class).setAction(context.getPackageName())
                    .putExtra("key_type_alarm", json);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, call.requestPending, repeat,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            long timeAlarm = System.currentTimeMillis() + prefs.getInt("key_repeat_interval", 0) * 60000L;
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeAlarm, pendingIntent);
        }
        prefs.edit().putBoolean("key_status_call_running", true).apply();
        context.startActivity(new Intent(context, FakeCallActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("key_type_alarm", json));
    }
}
