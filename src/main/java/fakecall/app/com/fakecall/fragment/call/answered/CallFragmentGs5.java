/*
 * The answered screen drawn with the answered_gs5 layout; its timer and end button come from
 * AnsweredCallScreen.
 */
package fakecall.app.com.fakecall.fragment.call.answered;

import fakecall.app.com.fakecall.R;

public class CallFragmentGs5 extends AnsweredCallScreen {

    public static CallFragmentGs5 newInstance() {
        return new CallFragmentGs5();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.answered_gs5;
    }
}
