/*
 * Runs a one-second tick from setupViews on the Handler created with the fragment: each tick adds
 * a second, redraws the timer, and then either ends the call or posts itself again. onDestroyView
 * removes any pending tick, so none runs without a view.
 */
package fakecall.app.com.fakecall.fragment.call.answered;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import fakecall.app.com.fakecall.R;
import fakecall.app.com.fakecall.fragment.call.CallScreenFragment;

import java.util.Locale;

/**
 * The answered screen: a talk timer (mm:ss) that ends the call by itself after the call's talk
 * time when that is above 0, and an end button.
 */
public abstract class AnsweredCallScreen extends CallScreenFragment {
    private final Handler handler = new Handler();
    private TextView timerText;
    /**
     * Not reset when the view is rebuilt, so the timer continues from its count.
     */
    private int seconds;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            seconds++;
            showTimer();
            // Example: a talkTime of 5 ends the call on the fifth tick, with 00:05 shown; a
            // talkTime of 0 never ends it.
            if (call.talkTime > 0 && seconds >= call.talkTime) {
                endCall();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void setupViews() {
        super.setupViews();
        findView(R.id.btnEnd).setOnClickListener(this);
        timerText = (TextView) findView(R.id.tvTalkTimer);
        showTimer();
        handler.postDelayed(tick, 1000);
    }

    private void showTimer() {
        // Example: 75 seconds shows 01:15; minutes are not capped, so 3600 seconds shows 60:00.
        timerText.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.btnEnd) {
            endCall();
        }
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacks(tick);
        super.onDestroyView();
    }
}
