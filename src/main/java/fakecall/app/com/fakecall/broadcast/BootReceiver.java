/*
 * Handles its broadcast only by writing a log line when the intent is non-null; no alarms or jobs
 * are restored here.
 */
package fakecall.app.com.fakecall.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fakecall.app.com.fakecall.util.Logger;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent != null) {
            Logger.log("buildJobScheduler boooot ");
        }
    }
}
