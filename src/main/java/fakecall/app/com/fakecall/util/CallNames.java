package fakecall.app.com.fakecall.util;

import android.content.SharedPreferences;

/**
 * The call-screen looks: their preview images in assets (also the keys FakeCallActivity switches
 * on) and their display names, by the same index that "key_interface_call" saves.
 */
public class CallNames {
    public static final String[] callImages = {"coming_call_gs8.png", "coming_call_gs7.png",
            "coming_call_gs6.png", "coming_call_gs5.png", "coming_call_gs4.png",
            "coming_call_xiaomi_60.png", "coming_call_60.png", "call_iphone10.png",
            "coming_call_moto_g.png", "coming_call_asus.png", "coming_call_note4.png",
            "coming_call_lg_g2.png"};
    public static final String[] interfaceNames = {"Galaxy S8", "Galaxy S7", "Galaxy S6", "Galaxy S5",
            "Galaxy S4", "Xiaomi 6.0", "Android 6.0", "iPhone X", "Moto G", "Asus", "Galaxy Note 4",
            "LG G2"};

    public static void init(SharedPreferences prefs, boolean reset) {
        int saved = prefs.getInt("key_interface_call", -1);
        if (reset || saved < 0 || saved >= callImages.length) {
            prefs.edit().putInt("key_interface_call", 0).apply();
        }
    }
}
