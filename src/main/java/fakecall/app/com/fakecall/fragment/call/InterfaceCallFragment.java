/*
 * Lets the user pick one call screen design from a two-column grid and hands the choice back to
 * the rest of the app. Picking an item sends a broadcast with the design's name and stores its
 * position in the shared preferences file. It then leaves the screen through the activity's back
 * handling. The preferences, adapter and click wiring are all set up in setupViews, so
 * onInterfaceSelected relies on that having run first. A banner ad is loaded into a frame on the
 * same layout.
 */
package fakecall.app.com.fakecall.fragment.call;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import fakecall.app.com.fakecall.R;
import fakecall.app.com.fakecall.adapter.InterfaceCallAdapter;
import fakecall.app.com.fakecall.util.CallNames;
import fakecall.app.com.fakecall.fragment.BaseFragment;

public class InterfaceCallFragment extends BaseFragment implements InterfaceCallAdapter.OnInterfaceCallSelectedListener {

    private RecyclerView recyclerView;
    private InterfaceCallAdapter adapter;
    private SharedPreferences preferences;

    public static InterfaceCallFragment newInstance() {
        return new InterfaceCallFragment();
    }

    @Override
    public void onCreate( @Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_interface_call, container, false);
    }

    @Override
    public void onViewCreated( View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override public void setupViews() {
        // Uses the same private file name, "my_share_preferences", that SettingCallFragment reads,
        // so both screens share one store.
        preferences = getActivity().getSharedPreferences("my_share_preferences", Context.MODE_PRIVATE);
        findView(R.id.ivNavi).setOnClickListener(this);

        adapter = new InterfaceCallAdapter(getActivity());
        // The adapter reports taps back through onInterfaceSelected on this fragment.
        adapter.setListener(this);

        // A span count of 2 puts two designs side by side in each row.
        RecyclerView.LayoutManager manager = new GridLayoutManager(getActivity(), 2);
        recyclerView = (RecyclerView) findView(R.id.listInterfaceCall);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        loadBannerAd(getView());
    }

    //---------------------LOAD BANNER------------------------------------------------------------

    private void loadBannerAd(View v) {
        FrameLayout flBanner = (FrameLayout) findView(R.id.fl_ad_banner);
        // Builds a smart-banner loader for the frame, gives it the ad unit id from string
        // resources, and starts loading right away.
        new com.bsoft.core.BannerAdLoader(getContext(), flBanner).setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER)
                                        .setAdUnitId(getString(R.string.smart_banner_ad_id))
                                        .load();
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first; only the navigation icon is handled here, and it
        // acts like the back button.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ivNavi:
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void onInterfaceSelected(int position) {
        // The adapter position indexes CallNames.interfaceNames directly, so the adapter's item
        // order must match that array. The broadcast carries the name, while the preference stores
        // only the index.
        getContext().sendBroadcast(new Intent("update_interface_call").putExtra("name_interface_call", CallNames.interfaceNames[position]));
        preferences.edit().putInt("key_interface_call", position).apply();
        // Leaving right after saving means the preference write and the broadcast both happen
        // before the screen closes.
        getActivity().onBackPressed();
    }

    /**
     * Shows a progress dialog while a new InterfaceCallAdapter is built off the main thread. The
     * constructor calls getActivity, so the task must be created while the fragment is attached.
     */
    private class LoadAdapterTask extends AsyncTask<Void, Void, Void> {

        private ProgressDialog progressDialog;

        public LoadAdapterTask() {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle(getString(R.string.please_wait));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            adapter = new InterfaceCallAdapter(getActivity());

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (adapter != null){

            }
        }
    }
}
