/*
 * The answered screen drawn with the answered_iphone10 layout; its timer and end button come from
 * AnsweredCallScreen.
 */
package fakecall.app.com.fakecall.fragment.call.answered;

import fakecall.app.com.fakecall.R;

public class CallFragmentIphone10 extends AnsweredCallScreen {

    public static CallFragmentIphone10 newInstance() {
        return new CallFragmentIphone10();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.answered_iphone10;
    }
}
