/*
 * Supplies a ViewPager with fragments from a list the caller builds. The adapter keeps that list
 * itself, so the list's size sets the page count.
 */
package si.valrinia.POS_local.orders_full.orders_activity.full_order_activities;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The pages of the order screens, in the order given.
 */
public class OrderTabSectionsPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragments;

    public OrderTabSectionsPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance, never a new one; FragmentPagerAdapter calls this only for a
        // position it has not yet added.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
