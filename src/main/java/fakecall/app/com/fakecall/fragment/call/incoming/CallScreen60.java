/*
 * The incoming screen drawn with the incoming_60 layout; it adds only this layout to
 * IncomingCallScreen.
 */
package fakecall.app.com.fakecall.fragment.call.incoming;

import fakecall.app.com.fakecall.R;

public class CallScreen60 extends IncomingCallScreen {

    public static CallScreen60 newInstance() {
        return new CallScreen60();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.incoming_60;
    }
}
