/*
 * Common base for the app's screens. onViewCreated calls setupViews once the layout exists, so
 * subclasses do all view lookup and listener wiring there through findView. Subclasses override
 * onCreateView to inflate their own layout and may call super.onClick, which does nothing.
 * getHomeFragment lets a screen reach the HomeFragment hosted in the activity's main container.
 */
package fakecall.app.com.fakecall.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fakecall.app.com.fakecall.R;
import fakecall.app.com.fakecall.util.Logger;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    public abstract void setupViews();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so that getView() already returns the inflated root when subclasses
        // call findView.
        setupViews();
    }

    protected View findView(int idRes) {
        // getView() is null until onCreateView has returned a view, so call this only from
        // setupViews or later.
        return getView().findViewById(idRes);
    }

    @Override
    public void onClick(View v) {

    }

    public HomeFragment getHomeFragment() {
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.main_container_call);

        Logger.log("onSelectVoiceListener sdd  " + fragment + " " + (fragment instanceof HomeFragment));

        // Returns null when the container is empty or holds a different screen, so callers must
        // check the result.
        if (fragment != null && fragment instanceof HomeFragment) {
            return (HomeFragment) fragment;
        } else
            return null;
    }
}
