/*
 * The answered screen drawn with the answered_xiaomi_60 layout; its timer and end button come from
 * AnsweredCallScreen.
 */
package fakecall.app.com.fakecall.fragment.call.answered;

import fakecall.app.com.fakecall.R;

public class CallFragmentXiaomi60 extends AnsweredCallScreen {

    public static CallFragmentXiaomi60 newInstance() {
        return new CallFragmentXiaomi60();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.answered_xiaomi_60;
    }
}
