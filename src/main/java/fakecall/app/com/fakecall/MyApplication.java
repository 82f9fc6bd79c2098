package fakecall.app.com.fakecall;

import android.app.Application;

import com.b.a.b.c_2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import fakecall.app.com.fakecall.util.DataPreloader;

import java.io.File;

public class MyApplication extends Application {
    private static c_2 imageOptions;

    @Override
    public void onCreate() {
        super.onCreate();
        DataPreloader.historyPath = new File(getFilesDir(), "history").getPath();
        imageOptions = new c_2(new DisplayImageOptions.Builder().cacheInMemory(true).build());
    }

    public static c_2 getImageOptions() {
        return imageOptions;
    }
}
