/*
 * Main screen. It holds a two-page pager for calls and history under a tab bar, a side drawer with
 * share, feedback and more-apps entries, a banner ad, and three promoted-app slots. BaseFragment
 * calls setupViews once the view exists, and setupViews wires the tabs, toolbar buttons and drawer
 * and fills the app slots from appList. onResume starts AppListLoadTask when the network is up and
 * appList is still empty; the task reads the app list from the network, sorts it by priority and
 * refills the slots. Tab changes go through updateTabUi, which swaps icons, title and toolbar
 * buttons, while history actions are forwarded to the page-1 fragment found by its pager tag.
 */
package fakecall.app.com.fakecall.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bsoft.core.BannerAdLoader;
import com.bsoft.core.MoreAppsDialog;
import com.google.android.gms.ads.AdSize;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import fakecall.app.com.fakecall.MyApplication;
import fakecall.app.com.fakecall.R;
import fakecall.app.com.fakecall.activity.MainActivity;
import fakecall.app.com.fakecall.adapter.HomePagerAdapter;
import fakecall.app.com.fakecall.customview.MyTextView;
import fakecall.app.com.fakecall.fragment.history.HistoryFragment;
import fakecall.app.com.fakecall.model.ModelAppOther;
import fakecall.app.com.fakecall.util.AppUtils;
import fakecall.app.com.fakecall.util.DataPreloader;
import fakecall.app.com.fakecall.util.Logger;
import fakecall.app.com.fakecall.util.ShareConstants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements TabLayout.OnTabSelectedListener {
    private HomePagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private DrawerLayout drawerLayout;
    private View shareView, feedbackView, moreAppView;
    private MyTextView titleText;
    private AppCompatImageView deleteButton, selectAllButton, cartButton;
    private AppCompatImageView appIcon1, appIcon2, appIcon3;
    private DisplayImageOptions imageOptions;
    private MyTextView appName1, appName2, appName3;
    /**
     * Filled only by AppListLoadTask and read by the slot clicks and loadAppIcon. Slot n shows
     * appList.get(n) after sorting, and an empty list means nothing has loaded yet.
     */
    private ArrayList<ModelAppOther> appList = new ArrayList<>();

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        Logger.log("MAINNNNNNN " );

        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void setupViews() {
        // Must be set before bindAppViews runs, because loadAppIcon hands these options to the
        // image loader.
        imageOptions = MyApplication.getImageOptions();
        // Only this screen shows images, so the loader is set up here and not at every app start.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getContext().getApplicationContext()));
        }
        drawerLayout = getView().findViewById(R.id.drawer_layout);
        tabLayout = getView().findViewById(R.id.tab_layout);
        viewPager = getView().findViewById(R.id.view_pager);
        // The pages belong to the child fragment manager, which is why getSwitcherFragment looks
        // them up there.
        pagerAdapter = new HomePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
        // The pager starts on page 0, so only the first tab gets its selected icon here; the bound
        // of 2 has to match the page count and the length of both icon arrays.
        for (int i = 0; i < 2; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.item_tab);
            }
            if (i == 0) {
                tab.setIcon(HomePagerAdapter.SELECTED_ICONS[i]);
            } else
                tab.setIcon(HomePagerAdapter.ICONS[i]);
        }
        shareView = findView(R.id.share);
        feedbackView = findView(R.id.feedback);
        moreAppView = findView(R.id.more_app);
        titleText = (MyTextView) findView(R.id.tvTitleHome);
        findView(R.id.ivHeadNavigation).setOnClickListener(this);
        cartButton = (AppCompatImageView) findView(R.id.ivCart);
        deleteButton = (AppCompatImageView) findView(R.id.ivDeleteHistory);
        selectAllButton = (AppCompatImageView) findView(R.id.ivSelectAll);
        shareView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        moreAppView.setOnClickListener(this);
        cartButton.setOnClickListener(this);
        titleText.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        findView(R.id.ivNavi).setOnClickListener(this);
        // Opening the drawer hides the soft keyboard so it does not cover the drawer items.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                AppUtils.hideKeyboard(getActivity());
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        bindAppViews();
        loadAds(getView());
    }


    private void loadAds(View view) {

        FrameLayout adsView = (FrameLayout) findView(R.id.fl_ad_banner);

        // Loads a smart banner into the fl_ad_banner frame, using the ad unit id from string
        // resources.
        new BannerAdLoader(getContext(), adsView)
                .setAdSize(AdSize.SMART_BANNER)
                .setAdUnitId(getString(R.string.smart_banner_ad_id))
                .load();

    }


    private void bindAppViews() {
        findView(R.id.viewApp1).setOnClickListener(this);
        findView(R.id.viewApp2).setOnClickListener(this);
        findView(R.id.viewApp3).setOnClickListener(this);
        appIcon1 = (AppCompatImageView) findView(R.id.ivApp1);
        appIcon2 = (AppCompatImageView) findView(R.id.ivApp2);
        appIcon3 = (AppCompatImageView) findView(R.id.ivApp3);
        appName1 = (MyTextView) findView(R.id.tvApp1);
        appName2 = (MyTextView) findView(R.id.tvApp2);
        appName3 = (MyTextView) findView(R.id.tvApp3);
        // A list kept from an earlier load is not fetched again, so a rebuilt view shows it here.
        loadAppIcon(appIcon1, appName1, 0);
        loadAppIcon(appIcon2, appName2, 1);
        loadAppIcon(appIcon3, appName3, 2);
    }

    // FragmentPagerAdapter tags its pages as "android:switcher:<pager id>:<position>"
    public Fragment getSwitcherFragment(int index) {
        // For page 1 the tag ends in ":1"; the lookup returns null until the pager has created
        // that page.
        String tag = "android:switcher:" + R.id.view_pager + ":" + index;
        return getChildFragmentManager().findFragmentByTag(tag);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_app:
                MoreAppsDialog.show(getFragmentManager());
                break;
            case R.id.viewApp1:
                // Each slot is guarded by the list size, so with only two apps loaded a tap on the
                // third slot does nothing.
                if (appList.size() > 0) {
                    AppUtils.openAppInStore(getActivity(), appList.get(0).getIdApp());
                }
                break;
            case R.id.viewApp2:
                if (appList.size() > 1) {
                    AppUtils.openAppInStore(getActivity(), appList.get(1).getIdApp());
                }
                break;
            case R.id.viewApp3:
                if (appList.size() > 2) {
                    AppUtils.openAppInStore(getActivity(), appList.get(2).getIdApp());
                }
                break;
            case R.id.share:
                AppUtils.shareApp(getActivity(), ShareConstants.SHARE_CONTENT);
                break;
            case R.id.feedback:
                AppUtils.sendFeedback(getActivity(), getResources().getString(R.string.app_name), getResources().getString(R.string.bsoft_email));
                break;
            case R.id.ivCart:
                Log.e("xxx", "ff");
                ((MainActivity) getActivity()).showAd(false);
                MoreAppsDialog.show(getFragmentManager());
                break;
            // The delete icon and the head navigation icon share one action: deleting the selected
            // history entries, and only once the history page exists as a HistoryFragment.
            case R.id.ivDeleteHistory:
            case R.id.ivHeadNavigation:
                Fragment fragment = getSwitcherFragment(1);
                if (fragment != null && fragment instanceof HistoryFragment) {
                    ((HistoryFragment) fragment).deleteSelected();
                }
                break;
            case R.id.ivSelectAll:
                fragment = getSwitcherFragment(1);
                if (fragment != null && fragment instanceof HistoryFragment) {
                    // Works as a toggle: when DataPreloader reports every entry selected the tap
                    // clears the selection, otherwise it selects all.
                    if (!DataPreloader.isAllSelected()) {
                        ((HistoryFragment) fragment).selectAll(true);
                    } else {
                        ((HistoryFragment) fragment).selectAll(false);
                    }
                }
                break;
            case R.id.ivNavi:
                // Opening is skipped when the drawer is already open.
                if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.openDrawer(GravityCompat.START);
                }
                break;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Logger.log("snssnsnns " + tab.getPosition());
        // Tapping the current tab again goes to onTabReselected, which does nothing, so the UI
        // only updates on a real tab change.
        updateTabUi(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // A resume after a load that returned apps skips the network, while a failed or empty load
        // is tried again on the next resume.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            if (appList.size() == 0) {
                new AppListLoadTask().execute();
            }
        }
    }

    /**
     * Example: position 1 with no history entries sets the history title, hides cart, delete and
     * select-all, and shows the history empty view; with entries the two buttons appear and the
     * empty view becomes invisible.
     */
    private void updateTabUi(int position) {
        for (int i = 0; i < 2; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                if (position == i) {
                    tab.setIcon(HomePagerAdapter.SELECTED_ICONS[i]);
                } else {
                    tab.setIcon(HomePagerAdapter.ICONS[i]);
                }
            }
        }
        // Page 0 shows the cart and hides delete and select-all, which only apply to the history
        // page.
        if (position == 0) {
            titleText.setText(getString(R.string.title_call));
            cartButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
            selectAllButton.setVisibility(View.GONE);
        } else if (position == 1) {
            titleText.setText(getString(R.string.title_history));
            cartButton.setVisibility(View.GONE);
            // The page may not exist yet, so its empty view is only touched when the lookup found
            // it; a found page is cast to HistoryFragment.
            Fragment fragment = getSwitcherFragment(1);
            if (DataPreloader.historyItems.size() == 0) {
                deleteButton.setVisibility(View.GONE);
                selectAllButton.setVisibility(View.GONE);
                if (fragment != null)
                    ((HistoryFragment) fragment).getEmptyView().setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.VISIBLE);
                selectAllButton.setVisibility(View.VISIBLE);
                if (fragment != null)
                    ((HistoryFragment) fragment).getEmptyView().setVisibility(View.INVISIBLE);
            }
            Fragment f = pagerAdapter.getItem(position);
            if (f instanceof HistoryFragment) {
                Logger.log("NULLLLL " + ((HistoryFragment) f).getAdapter());
            }
        }
    }

    public AppCompatImageView getDeleteButton() {
        return deleteButton;
    }

    /**
     * updateTabUi toggles the visibility of whatever view is stored here.
     */
    public void setDeleteButton(AppCompatImageView deleteButton) {
        this.deleteButton = deleteButton;
    }

    public AppCompatImageView getSelectAllButton() {
        return selectAllButton;
    }

    public void setSelectAllButton(AppCompatImageView selectAllButton) {
        this.selectAllButton = selectAllButton;
    }


    public TabLayout getTabLayout() {
        return tabLayout;
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    /**
     * Non-static inner task, so it writes directly into this fragment's appList and slot views.
     * doInBackground runs on a worker thread and onPostExecute on the UI thread.
     */
    public class AppListLoadTask extends AsyncTask<Void, Void, Void> {
        // Read on the worker thread, then put in appList on the UI thread.
        private final ArrayList<ModelAppOther> loaded = new ArrayList<>();

        protected Void doInBackground(Void... unused) {
            try {
                Log.i("doInBackgroundAppOther", "doInBackground: ");
                // The address comes from the fakecall.apps.url system property and falls back to
                // the built-in default.
                URL url = new URL(System.getProperty("fakecall.apps.url", "http://crossapps.example/cross_apps.txt"));
                URLConnection urlconnection = url.openConnection();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(urlconnection.getInputStream()))) {
                    String line;
                    // The body is read as one JSON object per line with prio, title, id and
                    // icon_url. A line that fails to parse or lacks a key is skipped and the rest
                    // still load, so three lines with a broken middle one yield two apps.
                    while ((line = reader.readLine()) != null) {
                        try {
                            JSONObject jsonRootObject = new JSONObject(line);
                            ModelAppOther appOther = new ModelAppOther();
                            appOther.setPrio(jsonRootObject.getInt("prio"));
                            appOther.setNameApp(jsonRootObject.getString("title"));
                            appOther.setIdApp(jsonRootObject.getString("id"));
                            appOther.setUrlIcon(jsonRootObject.getString("icon_url"));
                            Log.i("doInBackgroundAppOther", "doInBackground: " + jsonRootObject.getInt("prio") + " " + jsonRootObject.getString("title") + " " + jsonRootObject.getString("id") + " " + jsonRootObject.getString("icon_url"));
                            loaded.add(appOther);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                // A connection or read failure ends the read early; apps parsed before it stay in
                // loaded, and onPostExecute still runs with them.
                return null;
            }
            // The task returns no value; the parsed apps reach the UI thread through loaded.
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A task started on an earlier resume may have filled the list already.
            if (appList.isEmpty()) {
                appList.addAll(loaded);
            }
            // Highest priority first
            Collections.sort(appList, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareApps((ModelAppOther) lhs, (ModelAppOther) rhs);
                }

                public int compareApps(ModelAppOther lhs, ModelAppOther rhs) {
                    // The arguments are swapped to sort in descending order: for prio 5 and 2,
                    // compareApps(5, 2) returns Integer.compare(2, 5) = -1, so 5 comes first.
                    // Equal priorities keep their file order because Collections.sort is stable.
                    return Integer.compare(rhs.getPrio(), lhs.getPrio());
                }
            });
            // Slots with no matching app keep whatever they showed before.
            loadAppIcon(appIcon1, appName1, 0);
            loadAppIcon(appIcon2, appName2, 1);
            loadAppIcon(appIcon3, appName3, 2);

        }
    }

    private void loadAppIcon(AppCompatImageView appIcon, MyTextView appName, int pos) {
        // Does nothing when pos is past the end of the list. Otherwise the image loader fetches
        // the icon asynchronously with imageOptions, and the name is set at once.
        if (appList.size() > pos) {
            ModelAppOther appOther = appList.get(pos);
            ImageLoader.getInstance().displayImage(appOther.getUrlIcon(), appIcon, imageOptions);
            appName.setText(appOther.getNameApp());
        }
    }
}
