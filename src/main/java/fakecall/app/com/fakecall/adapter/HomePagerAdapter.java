/*
 * Supplies the two home pages: position 0 builds a new CallFragment and any other position a new
 * HistoryFragment. ICONS and SELECTED_ICONS are indexed by the same positions, for the normal and
 * the selected tab look.
 */
package fakecall.app.com.fakecall.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import fakecall.app.com.fakecall.R;
import fakecall.app.com.fakecall.fragment.call.CallFragment;
import fakecall.app.com.fakecall.fragment.history.HistoryFragment;

/**
 * The home pages: 0 the call composer, 1 the history.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {
    public static final int[] ICONS = {R.drawable.ic_tab_call, R.drawable.ic_tab_history};
    public static final int[] SELECTED_ICONS = {R.drawable.ic_tab_call_selected, R.drawable.ic_tab_history_selected};

    public HomePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? CallFragment.newInstance() : HistoryFragment.newInstance();
    }

    @Override
    public int getCount() {
        // Must match the length of ICONS and SELECTED_ICONS.
        return 2;
    }
}
