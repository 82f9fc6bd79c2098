/*
 * Shows a simulated call on top of the lock screen, with its look chosen by a stored skin name.
 * onCreate reads the call description from the launch intent and parses it into currentCall. It
 * then turns that call's posInterface index into an image name through CallNames.callImages and
 * shows the matching incoming-call fragment. When showCallForImage is called through
 * ActivityCallback, the same image name selects the answered-call fragment, which replaces the
 * incoming one in main_container_call. The parsed call stays available through getCurrentCall.
 */
package fakecall.app.com.fakecall.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import fakecall.app.com.fakecall.R;
import fakecall.app.com.fakecall.fragment.call.answered.CallFragment60;
import fakecall.app.com.fakecall.fragment.call.answered.CallFragmentAsus;
import fakecall.app.com.fakecall.fragment.call.answered.CallFragmentGs4;
import fakecall.app.com.fakecall.fragment.call.answered.CallFragmentGs5;
import fakecall.app.com.fakecall.fragment.call.answered.CallFragmentGs7;
import fakecall.app.com.fakecall.fragment.call.answered.CallFragmentGs8;
import fakecall.app.com.fakecall.fragment.call.answered.CallFragmentIphone10;
import fakecall.app.com.fakecall.fragment.call.answered.CallFragmentLgG2;
import fakecall.app.com.fakecall.fragment.call.answered.CallFragmentMotoG;
import fakecall.app.com.fakecall.fragment.call.answered.CallFragmentNote4;
import fakecall.app.com.fakecall.fragment.call.answered.CallFragmentXiaomi60;
import fakecall.app.com.fakecall.fragment.call.incoming.CallScreen60;
import fakecall.app.com.fakecall.fragment.call.incoming.CallScreenAsus;
import fakecall.app.com.fakecall.fragment.call.incoming.CallScreenGs4;
import fakecall.app.com.fakecall.fragment.call.incoming.CallScreenGs5;
import fakecall.app.com.fakecall.fragment.call.incoming.CallScreenGs6;
import fakecall.app.com.fakecall.fragment.call.incoming.CallScreenGs7;
import fakecall.app.com.fakecall.fragment.call.incoming.CallScreenGs8;
import fakecall.app.com.fakecall.fragment.call.incoming.CallScreenIphone10;
import fakecall.app.com.fakecall.fragment.call.incoming.CallScreenLgG2;
import fakecall.app.com.fakecall.fragment.call.incoming.CallScreenMotoG;
import fakecall.app.com.fakecall.fragment.call.incoming.CallScreenNote4;
import fakecall.app.com.fakecall.fragment.call.incoming.CallScreenXiaomi60;
import fakecall.app.com.fakecall.listener.ActivityCallback;
import fakecall.app.com.fakecall.util.Logger;
import fakecall.app.com.fakecall.util.CallNames;
import fakecall.app.com.fakecall.util.ShareConstants;
import fakecall.app.com.fakecall.model.ModelFakeCall;

public class FakeCallActivity extends AppCompatActivity implements ActivityCallback {

    /**
     * Parsed call for this screen. It stays null until loadCallFromIntent has run.
     */
    private ModelFakeCall currentCall;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fake_call);
        Logger.log("FAKECALLLACCCCC "  );
        // The incoming-call fragment is committed during this call, so by the time onCreate
        // returns a skin is already chosen.
        loadCallFromIntent();

        acquireWakeLock();

    }

    // Wakes the screen and shows the call over the lock screen.
    public void acquireWakeLock() {

        // ACQUIRE_CAUSES_WAKEUP makes acquiring the lock turn the screen on right away. The lock
        // is released immediately afterwards, so keeping the screen lit is left to the window
        // flags below.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock
                (PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                        "TAG");
        wakeLock.acquire();
        wakeLock.release();
        // These flags show this window over the keyguard, turn the screen on, dismiss a non-secure
        // keyguard, and keep the screen on while the window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @SuppressLint("NewApi")
    public  void loadCallFromIntent(){
        Intent intent = getIntent();
        ShareConstants.init(FakeCallActivity.this);
        if(intent !=null) {
            // The extra holds JSON text, read as a Serializable and cast to String, so an extra of
            // another type would throw ClassCastException here.
            String json = (String) intent.getSerializableExtra("key_type_alarm");

            currentCall = ModelFakeCall.fromJson(json);
            // This log line dereferences currentCall, so fromJson must return a non-null model for
            // the screen to open.
            Logger.log("FAKECALLGSON "  + currentCall.name +" "+currentCall.number+" "+ currentCall.ring);
            // posInterface is an index into CallNames.callImages. For example, posInterface 3
            // picks callImages[3], and that file name decides the skin. An index outside the array
            // throws ArrayIndexOutOfBoundsException.
            showCallType(CallNames.callImages[currentCall.posInterface]);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed(){};

    public void showFragment(Fragment f){

        // Replaces whatever is in main_container_call and pushes the transaction under the
        // fragment's simple class name. Going from incoming to answered therefore leaves two
        // back-stack entries.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container_call, f).addToBackStack(f.getClass().getSimpleName())
                .commit();
    }

    /**
     * This is the answer path: the image name the incoming screen used is mapped to the answered
     * variant of the same skin.
     */
    @Override
    public void showCallForImage(String nameImage) {
        showAlternateCallType(nameImage);
    }

    /**
     * Maps an image name to its incoming-call fragment. A name that matches no case shows nothing,
     * and the container stays empty.
     */
    private void showCallType(String nameImage){
        switch (nameImage){
            case "coming_call_gs8.png":
                showFragment(CallScreenGs8.newInstance());
                break;
            case "coming_call_gs7.png":
                showFragment(CallScreenGs7.newInstance());
                break;
            case "coming_call_gs6.png":
                showFragment(CallScreenGs6.newInstance());
                break;
            case "coming_call_gs5.png":
                showFragment(CallScreenGs5.newInstance());
                break;
            case "coming_call_gs4.png":
                showFragment(CallScreenGs4.newInstance());
                break;
            case "coming_call_xiaomi_60.png":
                showFragment(CallScreenXiaomi60.newInstance());
                break;
            case "coming_call_60.png":
                showFragment(CallScreen60.newInstance());
                break;
            case "call_iphone10.png":
                showFragment(CallScreenIphone10.newInstance());
                break;
            case "coming_call_moto_g.png":
                showFragment(CallScreenMotoG.newInstance());
                break;

            case "coming_call_asus.png":
                showFragment(CallScreenAsus.newInstance());
                break;

            case "coming_call_note4.png":
                showFragment(CallScreenNote4.newInstance());
                break;
            case "coming_call_lg_g2.png":
                showFragment(CallScreenLgG2.newInstance());
                break;
        }
    }

    /**
     * Same image names as showCallType, but they lead to the answered-call fragments.
     * coming_call_gs6.png falls through to the Gs7 answered fragment, and an unknown name shows
     * nothing.
     */
    private void showAlternateCallType(String nameImage){
        switch (nameImage){
            case "coming_call_gs8.png":
                showFragment(CallFragmentGs8.newInstance());
                break;
            case "coming_call_gs7.png":
            case "coming_call_gs6.png":
                showFragment(CallFragmentGs7.newInstance());
                break;
            case "coming_call_gs5.png":
                showFragment(CallFragmentGs5.newInstance());
                break;
            case "coming_call_gs4.png":
                showFragment(CallFragmentGs4.newInstance());
                break;
            case "coming_call_xiaomi_60.png":
                showFragment(CallFragmentXiaomi60.newInstance());
                break;
            case "coming_call_60.png":
                showFragment(CallFragment60.newInstance());
                break;
            case "call_iphone10.png":
                showFragment(CallFragmentIphone10.newInstance());
                break;
            case "coming_call_moto_g.png":
                showFragment(CallFragmentMotoG.newInstance());
                break;

            case "coming_call_asus.png":
                showFragment(CallFragmentAsus.newInstance());
                break;

            case "coming_call_note4.png":
                showFragment(CallFragmentNote4.newInstance());
                break;
            case "coming_call_lg_g2.png":
                showFragment(CallFragmentLgG2.newInstance());
                break;
        }
    }

    /**
     * Returns the call parsed from the intent, or null if loadCallFromIntent has not run yet.
     */
    public ModelFakeCall getCurrentCall() {
        return currentCall;
    }

}
