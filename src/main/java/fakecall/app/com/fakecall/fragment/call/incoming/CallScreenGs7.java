/*
 * Supplies the incoming_gs7 layout to IncomingCallScreen, which handles all ringing, answering and
 * declining.
 */
package fakecall.app.com.fakecall.fragment.call.incoming;

import fakecall.app.com.fakecall.R;

public class CallScreenGs7 extends IncomingCallScreen {

    public static CallScreenGs7 newInstance() {
        return new CallScreenGs7();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.incoming_gs7;
    }
}
