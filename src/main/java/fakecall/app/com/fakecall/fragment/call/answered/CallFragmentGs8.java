/*
 * The answered screen drawn with the answered_gs8 layout; its timer and end button come from
 * AnsweredCallScreen.
 */
package fakecall.app.com.fakecall.fragment.call.answered;

import fakecall.app.com.fakecall.R;

public class CallFragmentGs8 extends AnsweredCallScreen {

    public static CallFragmentGs8 newInstance() {
        return new CallFragmentGs8();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.answered_gs8;
    }
}
