/*
 * Supplies the incoming_moto_g layout to IncomingCallScreen, which handles all ringing, answering
 * and declining for it.
 */
package fakecall.app.com.fakecall.fragment.call.incoming;

import fakecall.app.com.fakecall.R;

public class CallScreenMotoG extends IncomingCallScreen {

    public static CallScreenMotoG newInstance() {
        return new CallScreenMotoG();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.incoming_moto_g;
    }
}
