/*
 * Supplies the incoming_gs4 layout to IncomingCallScreen, which handles all ringing, answering and
 * declining.
 */
package fakecall.app.com.fakecall.fragment.call.incoming;

import fakecall.app.com.fakecall.R;

public class CallScreenGs4 extends IncomingCallScreen {

    public static CallScreenGs4 newInstance() {
        return new CallScreenGs4();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.incoming_gs4;
    }
}
