/*
 * Base for the call-screen fragments of FakeCallActivity: subclasses give only a layout, which
 * must contain the caller name, number and avatar views filled here from the activity's current
 * call. prefs and call are set in setupViews, so endCall and subclass code can use them only after
 * it has run. endCall clears the running flag before it finishes the activity.
 */
package fakecall.app.com.fakecall.fragment.call;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fakecall.app.com.fakecall.R;
import fakecall.app.com.fakecall.activity.FakeCallActivity;
import fakecall.app.com.fakecall.fragment.BaseFragment;
import fakecall.app.com.fakecall.model.ModelFakeCall;

/**
 * A screen of FakeCallActivity in one look: its layout shows the caller of the current call.
 */
public abstract class CallScreenFragment extends BaseFragment {
    protected ModelFakeCall call;
    protected SharedPreferences prefs;

    protected abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void setupViews() {
        prefs = getActivity().getSharedPreferences("my_share_preferences", Context.MODE_PRIVATE);
        // Any host other than FakeCallActivity fails this cast.
        call = ((FakeCallActivity) getActivity()).getCurrentCall();
        ((TextView) findView(R.id.tvNameCaller)).setText(call.name);
        ((TextView) findView(R.id.tvNumberCaller)).setText(call.number);
        // Without an avatar the layout's own image stays.
        if (call.avatar != null) {
            ((ImageView) findView(R.id.ivAvatarCaller)).setImageURI(Uri.parse(call.avatar));
        }
    }

    /**
     * Closes the call screen; HandlerKillAppReceiver takes broadcasts again.
     */
    protected void endCall() {
        // apply writes to disk in the background, but the in-memory value changes at once, before
        // the activity finishes.
        prefs.edit().putBoolean("key_status_call_running", false).apply();
        getActivity().finish();
    }
}
