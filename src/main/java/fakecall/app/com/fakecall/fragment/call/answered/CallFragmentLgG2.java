/*
 * The answered screen drawn with the answered_lg_g2 layout; its timer and end button come from
 * AnsweredCallScreen.
 */
package fakecall.app.com.fakecall.fragment.call.answered;

import fakecall.app.com.fakecall.R;

public class CallFragmentLgG2 extends AnsweredCallScreen {

    public static CallFragmentLgG2 newInstance() {
        return new CallFragmentLgG2();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.answered_lg_g2;
    }
}
