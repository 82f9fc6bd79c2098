/*
 * The answered screen drawn with the answered_gs7 layout; its timer and end button come from
 * AnsweredCallScreen.
 */
package fakecall.app.com.fakecall.fragment.call.answered;

import fakecall.app.com.fakecall.R;

public class CallFragmentGs7 extends AnsweredCallScreen {

    public static CallFragmentGs7 newInstance() {
        return new CallFragmentGs7();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.answered_gs7;
    }
}
