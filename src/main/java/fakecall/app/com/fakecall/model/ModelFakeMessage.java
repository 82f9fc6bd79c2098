/*
 * Adds message fields to ModelFake; DataPreloader.addEntry builds one through fromJson for every
 * file not named as a call.
 */
package fakecall.app.com.fakecall.model;

import com.google.gson.Gson;

public class ModelFakeMessage extends ModelFake {
    public String content;
    public String file;
    public String nameFile;
    public int posFolder;
    public String nameFolder;

    public static ModelFakeMessage fromJson(String json) {
        return new Gson().fromJson(json, ModelFakeMessage.class);
    }
}
