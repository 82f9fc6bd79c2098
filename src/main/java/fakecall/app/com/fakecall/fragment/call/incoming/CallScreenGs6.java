/*
 * Supplies the incoming_gs6 layout to IncomingCallScreen, which handles all ringing, answering and
 * declining.
 */
package fakecall.app.com.fakecall.fragment.call.incoming;

import fakecall.app.com.fakecall.R;

public class CallScreenGs6 extends IncomingCallScreen {

    public static CallScreenGs6 newInstance() {
        return new CallScreenGs6();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.incoming_gs6;
    }
}
