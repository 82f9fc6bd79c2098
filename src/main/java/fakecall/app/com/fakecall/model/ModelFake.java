package fakecall.app.com.fakecall.model;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.File;

/**
 * Fields shared by a fake call and a fake message. Both travel as Gson JSON, in the alarm intent
 * and in the history.
 */
public class ModelFake {
    public static final String KEY_JSON_FAKE = "key_json_fake";

    public String name;
    public String number;
    public String avatar;
    public String typeFake;
    public String typeEdit;
    public String textTimeAlarm;
    public int timeAlarm;
    public int requestPending;
    public long timeHistory;
    public long timeCreate;

    /** The history entry's saved JSON, its file and its check mark; none of them is serialized. */
    public transient JSONObject jsonObject;
    public transient File fileHistory;
    public transient boolean selected;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
