/*
 * Supplies the incoming_iphone10 layout to IncomingCallScreen, which handles all ringing,
 * answering and declining for it.
 */
package fakecall.app.com.fakecall.fragment.call.incoming;

import fakecall.app.com.fakecall.R;

public class CallScreenIphone10 extends IncomingCallScreen {

    public static CallScreenIphone10 newInstance() {
        return new CallScreenIphone10();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.incoming_iphone10;
    }
}
