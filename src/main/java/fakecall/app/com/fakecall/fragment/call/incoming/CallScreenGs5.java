/*
 * Supplies the incoming_gs5 layout to IncomingCallScreen, which handles all ringing, answering and
 * declining.
 */
package fakecall.app.com.fakecall.fragment.call.incoming;

import fakecall.app.com.fakecall.R;

public class CallScreenGs5 extends IncomingCallScreen {

    public static CallScreenGs5 newInstance() {
        return new CallScreenGs5();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.incoming_gs5;
    }
}
