/*
 * Sets process-wide state at startup: the history file path that DataPreloader reads and writes,
 * under the app's private files directory, and the image display options that getImageOptions
 * returns, with memory caching.
 */
package fakecall.app.com.fakecall;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import fakecall.app.com.fakecall.util.DataPreloader;

import java.io.File;

public class MyApplication extends Application {
    private static DisplayImageOptions imageOptions;

    @Override
    public void onCreate() {
        super.onCreate();
        DataPreloader.historyPath = new File(getFilesDir(), "history").getPath();
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).build();
    }

    public static DisplayImageOptions getImageOptions() {
        // Null until onCreate has run.
        return imageOptions;
    }
}
