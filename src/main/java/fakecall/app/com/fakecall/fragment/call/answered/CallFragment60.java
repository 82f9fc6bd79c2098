/*
 * The answered screen drawn with the answered_60 layout; all behaviour comes from
 * AnsweredCallScreen.
 */
package fakecall.app.com.fakecall.fragment.call.answered;

import fakecall.app.com.fakecall.R;

public class CallFragment60 extends AnsweredCallScreen {

    public static CallFragment60 newInstance() {
        return new CallFragment60();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.answered_60;
    }
}
