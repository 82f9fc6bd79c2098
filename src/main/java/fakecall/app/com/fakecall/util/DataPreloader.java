package fakecall.app.com.fakecall.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import fakecall.app.com.fakecall.model.ModelFake;
import fakecall.app.com.fakecall.model.ModelFakeCall;
import fakecall.app.com.fakecall.model.ModelFakeMessage;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The history of scheduled calls and messages: one JSON file each under historyPath, read back by
 * preload(). historyItems holds them all, newest first; historyMessages only the messages.
 */
public class DataPreloader {
    public static String historyPath;
    public static final List<ModelFake> historyItems = new ArrayList<>();
    public static final List<ModelFakeMessage> historyMessages = new ArrayList<>();
    public static PreloadCallback callback;

    public interface PreloadCallback {
        void onPreloaded();
    }

    public static void preload() {
        historyItems.clear();
        historyMessages.clear();
        File[] files = historyPath == null ? null : new File(historyPath).listFiles();
        if (files != null) {
            for (File file : files) {
                addEntry(file);
            }
        }
        Comparator<ModelFake> newestFirst = new Comparator<ModelFake>() {
            @Override
            public int compare(ModelFake lhs, ModelFake rhs) {
                return Long.compare(rhs.timeCreate, lhs.timeCreate);
            }
        };
        Collections.sort(historyItems, newestFirst);
        Collections.sort(historyMessages, newestFirst);
        if (callback != null) {
            callback.onPreloaded();
        }
    }

    /**
     * Writes one history entry as a file named after name and type, and puts it first in the lists.
     */
    public static void saveJson(JSONObject json, String path, String name, String type) {
        File dir = new File(path);
        dir.mkdirs();
        File file = new File(dir, name + "_" + type + "_" + System.nanoTime() + ".json");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        addEntry(file);
    }

    /**
     * Reads a file that saveJson wrote (its one value is the model's JSON) and inserts the model
     * first in the lists. An unreadable file is skipped.
     */
    private static void addEntry(File file) {
        try {
            JSONObject saved = new JSONObject(new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            String json = saved.getString(saved.keys().next());
            ModelFake item;
            if (file.getName().contains("type_alarm_call")) {
                item = ModelFakeCall.fromJson(json);
            } else {
                item = ModelFakeMessage.fromJson(json);
                historyMessages.add(0, (ModelFakeMessage) item);
            }
            item.jsonObject = new JSONObject(json);
            item.fileHistory = file;
            historyItems.add(0, item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void delete(ModelFake item) {
        historyItems.remove(item);
        historyMessages.remove(item);
        item.fileHistory.delete();
    }

    public static boolean isAllSelected() {
        for (ModelFake item : historyItems) {
            if (!item.selected) {
                return false;
            }
        }
        return true;
    }

    /**
     * The file path behind a file: or content: URI, or null when the provider gives none.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
