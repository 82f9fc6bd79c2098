/*
 * Holds the app's package name and a share text built from it; both fields stay null until init
 * runs with a context.
 */
package fakecall.app.com.fakecall.util;

import android.content.Context;

public class ShareConstants {
    public static String PACKAGE_NAME;
    public static String SHARE_CONTENT;

    public static void init(Context context) {
        PACKAGE_NAME = context.getPackageName();
        SHARE_CONTENT = "Schedule fake calls and messages: https://play.google.com/store/apps/details?id=" + PACKAGE_NAME;
    }
}
