package fakecall.app.com.fakecall.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Gives each scheduled alarm its own PendingIntent request code; the last one is kept in the
 * preferences so codes stay unique across runs.
 */
public class PendingIdGenerator {

    public static int nextId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("my_share_preferences", Context.MODE_PRIVATE);
        int id = prefs.getInt("key_request_pending", 0) + 1;
        prefs.edit().putInt("key_request_pending", id).apply();
        return id;
    }
}
