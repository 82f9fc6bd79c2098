/*
 * The answered screen drawn with the answered_moto_g layout; its timer and end button come from
 * AnsweredCallScreen.
 */
package fakecall.app.com.fakecall.fragment.call.answered;

import fakecall.app.com.fakecall.R;

public class CallFragmentMotoG extends AnsweredCallScreen {

    public static CallFragmentMotoG newInstance() {
        return new CallFragmentMotoG();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.answered_moto_g;
    }
}
