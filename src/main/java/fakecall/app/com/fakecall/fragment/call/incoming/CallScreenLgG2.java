/*
 * Supplies the incoming_lg_g2 layout to IncomingCallScreen, which handles all ringing, answering
 * and declining.
 */
package fakecall.app.com.fakecall.fragment.call.incoming;

import fakecall.app.com.fakecall.R;

public class CallScreenLgG2 extends IncomingCallScreen {

    public static CallScreenLgG2 newInstance() {
        return new CallScreenLgG2();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.incoming_lg_g2;
    }
}
