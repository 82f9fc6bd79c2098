/*
 * Supplies the incoming_xiaomi_60 layout to IncomingCallScreen, which handles all ringing,
 * answering and declining for it.
 */
package fakecall.app.com.fakecall.fragment.call.incoming;

import fakecall.app.com.fakecall.R;

public class CallScreenXiaomi60 extends IncomingCallScreen {

    public static CallScreenXiaomi60 newInstance() {
        return new CallScreenXiaomi60();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.incoming_xiaomi_60;
    }
}
