/*
 * The answered screen drawn with the answered_asus layout; its timer and end button come from
 * AnsweredCallScreen.
 */
package fakecall.app.com.fakecall.fragment.call.answered;

import fakecall.app.com.fakecall.R;

public class CallFragmentAsus extends AnsweredCallScreen {

    public static CallFragmentAsus newInstance() {
        return new CallFragmentAsus();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.answered_asus;
    }
}
