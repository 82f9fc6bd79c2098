/*
 * The answered screen drawn with the answered_note4 layout; its timer and end button come from
 * AnsweredCallScreen.
 */
package fakecall.app.com.fakecall.fragment.call.answered;

import fakecall.app.com.fakecall.R;

public class CallFragmentNote4 extends AnsweredCallScreen {

    public static CallFragmentNote4 newInstance() {
        return new CallFragmentNote4();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.answered_note4;
    }
}
