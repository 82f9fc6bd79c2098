/*
 * Supplies the incoming_note4 layout to IncomingCallScreen, which handles all ringing, answering
 * and declining for it.
 */
package fakecall.app.com.fakecall.fragment.call.incoming;

import fakecall.app.com.fakecall.R;

public class CallScreenNote4 extends IncomingCallScreen {

    public static CallScreenNote4 newInstance() {
        return new CallScreenNote4();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.incoming_note4;
    }
}
