/*
 * The answered screen drawn with the answered_gs4 layout; its timer and end button come from
 * AnsweredCallScreen.
 */
package fakecall.app.com.fakecall.fragment.call.answered;

import fakecall.app.com.fakecall.R;

public class CallFragmentGs4 extends AnsweredCallScreen {

    public static CallFragmentGs4 newInstance() {
        return new CallFragmentGs4();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.answered_gs4;
    }
}
