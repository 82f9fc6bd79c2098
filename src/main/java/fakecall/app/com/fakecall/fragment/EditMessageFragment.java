/*
 * Edit screen for a saved message. It inflates a frame with a back icon and places a
 * MessageEditFragment inside it in edit mode, passing on the history item position it was given.
 */
package fakecall.app.com.fakecall.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fakecall.app.com.fakecall.R;
import fakecall.app.com.fakecall.message.MessageEditFragment;

public class EditMessageFragment extends BaseFragment {

    public static EditMessageFragment newInstance() {
        return new EditMessageFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_message, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setupViews() {
        // Without arguments, or without the key, the position falls back to index 0.
        int posItems = 0;
        if (getArguments() != null) {
            posItems = getArguments().getInt("key_pos_item_history", 0);
        }
        findView(R.id.ivNavi).setOnClickListener(this);

        MessageEditFragment fragmentEdit = MessageEditFragment.newInstance();
        Bundle bundle = new Bundle();
        // The child receives the edit mode and the history position as its arguments; both keys
        // must match what MessageEditFragment reads.
        bundle.putString("key_edit", "edit_message");
        bundle.putInt("key_pos_item_history", posItems);
        fragmentEdit.setArguments(bundle);
        // The child is placed through this fragment's child manager into viewEditMessage, which
        // lives in this fragment's layout, so it goes with this fragment.
        getChildFragmentManager().beginTransaction().replace(R.id.viewEditMessage, fragmentEdit).commit();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivNavi:
                // The back icon behaves like the system back key, so the activity decides what is
                // popped.
                getActivity().onBackPressed();
                break;
        }
    }
}
