package fakecall.app.com.fakecall.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;

import fakecall.app.com.fakecall.R;
import fakecall.app.com.fakecall.image.BitmapLoadTask;
import fakecall.app.com.fakecall.model.ModelFakeMessage;

/**
 * Delivers a fake message when its alarm fires: into the chosen folder of the system SMS store,
 * or, with a picture attached, as an MMS through the listener once the picture is loaded.
 */
public class SmsScheduler {
    /** The folders by position, and their Telephony MESSAGE_TYPE_* values. */
    public static final String[] FOLDERS = {"inbox", "sent", "draft", "outbox", "failed", "queued"};
    public static final int[] folderTypes = {Telephony.Sms.MESSAGE_TYPE_INBOX, Telephony.Sms.MESSAGE_TYPE_SENT,
            Telephony.Sms.MESSAGE_TYPE_DRAFT, Telephony.Sms.MESSAGE_TYPE_OUTBOX, Telephony.Sms.MESSAGE_TYPE_FAILED,
            Telephony.Sms.MESSAGE_TYPE_QUEUED};
    private static final int[] FOLDER_NAMES = {R.string.Inbox, R.string.sent, R.string.draft,
            R.string.outbox, R.string.failed, R.string.queued};

    public static String getFolderName(Context context, int position) {
        return context.getString(FOLDER_NAMES[position]);
    }

    public static void schedule(Context context, ModelFakeMessage message, BitmapLoadTask.LoadListener listener, String smsPackage) {
        if (message.file != null) {
            BitmapLoadTask task = new BitmapLoadTask(context, message.file, BitmapLoadTask.TYPE_FILE_ATTACH);
            task.setListener(listener);
            task.execute();
        } else {
            ContentValues values = new ContentValues();
            values.put(Telephony.Sms.ADDRESS, message.number);
            values.put(Telephony.Sms.BODY, message.content);
            values.put(Telephony.Sms.DATE, System.currentTimeMillis());
            values.put(Telephony.Sms.TYPE, folderTypes[message.posFolder]);
            values.put(Telephony.Sms.READ, 0);
            context.getContentResolver().insert(Telephony.Sms.CONTENT_URI, values);
        }
        // The composer made this app the default SMS app to write the message; give the role back.
        if (smsPackage != null && !smsPackage.isEmpty() && !smsPackage.equals(context.getPackageName())) {
            context.startActivity(new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT)
                    .putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, smsPackage)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
