/*
 * The incoming screen drawn with the incoming_asus layout; it adds only this layout to
 * IncomingCallScreen.
 */
package fakecall.app.com.fakecall.fragment.call.incoming;

import fakecall.app.com.fakecall.R;

public class CallScreenAsus extends IncomingCallScreen {

    public static CallScreenAsus newInstance() {
        return new CallScreenAsus();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.incoming_asus;
    }
}
