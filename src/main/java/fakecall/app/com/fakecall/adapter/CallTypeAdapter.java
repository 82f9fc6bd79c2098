/*
 * Offers the call types as a single-choice list and passes the tapped position to a listener.
 * Position 0 shows the name CallScheduler gives for 1, so a reported position is one below that
 * number.
 */
package fakecall.app.com.fakecall.adapter;

import android.content.Context;

import fakecall.app.com.fakecall.util.CallScheduler;

/**
 * The three call types (Incoming, Outgoing, Missed) by 0-based position.
 */
public class CallTypeAdapter extends ChoiceAdapter {
    private OnCallTypeSelectedListener listener;

    public CallTypeAdapter(Context context, int selected) {
        super(new String[]{CallScheduler.getCallTypeName(context, 1), CallScheduler.getCallTypeName(context, 2),
                CallScheduler.getCallTypeName(context, 3)}, selected);
    }

    public void setListener(OnCallTypeSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onChosen(int position) {
        // With no listener set, a tap still moves the mark but reports nothing.
        if (listener != null) {
            listener.onCallTypeSelected(position);
        }
    }

    public interface OnCallTypeSelectedListener {
        void onCallTypeSelected(int position);
    }
}
