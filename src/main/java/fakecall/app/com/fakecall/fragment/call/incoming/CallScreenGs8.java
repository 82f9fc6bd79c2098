/*
 * Supplies the incoming_gs8 layout to IncomingCallScreen, which handles all ringing, answering and
 * declining.
 */
package fakecall.app.com.fakecall.fragment.call.incoming;

import fakecall.app.com.fakecall.R;

public class CallScreenGs8 extends IncomingCallScreen {

    public static CallScreenGs8 newInstance() {
        return new CallScreenGs8();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.incoming_gs8;
    }
}
