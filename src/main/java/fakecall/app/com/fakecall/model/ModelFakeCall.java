package fakecall.app.com.fakecall.model;

import com.google.gson.Gson;

public class ModelFakeCall extends ModelFake {
    public String ring;
    public int posInterface;
    public int talkTime;
    /** How many times this call has rung so far, for the repeat setting. */
    public int countRepeat;

    public static ModelFakeCall fromJson(String json) {
        return new Gson().fromJson(json, ModelFakeCall.class);
    }
}
