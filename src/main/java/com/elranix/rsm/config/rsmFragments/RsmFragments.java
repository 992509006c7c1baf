/*
 * Hosts the configuration pages as tabs over a ViewPager inside this fragment. onCreateView builds
 * the page list from getFragments, adds one tab per entry in the same order, and draws dividers
 * between the tabs. Tab taps move the pager and pager swipes select the tab, so the two stay in
 * step. The pager adapter serves the instances already built in the shared fragments list, and its
 * page count is the tab count.
 */
package com.elranix.rsm.config.rsmFragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elranix.rsm.config.CameraFragment;
import com.elranix.rsm.config.R;
import com.elranix.rsm.config.VOIPFragment;
import com.elranix.rsm.config.rsmFragments.RsmBusses.RsmSNMPDevicesFragment;
import com.elranix.rsm.config.rsmFragments.RsmBusses.RsmSerialBusFragment;
import com.elranix.rsm.config.utilities.FragmentEntry;
import com.elranix.rsm.config.utilities.TabLayoutUtils;

import java.util.ArrayList;

/**
 * The fragments field is shared with the inner pager adapter, which reads pages from it by
 * position.
 */
public class RsmFragments extends Fragment {

    private ArrayList<FragmentEntry> fragments = new ArrayList<>();

    public RsmFragments() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.fragment_rsm, container, false);

        // Rebuilt with fresh fragment instances every time the view is created.
        fragments = getFragments();

        TabLayout tabLayout = (TabLayout) mView.findViewById(R.id.tab_Layout);

        /* Populate tab_Layout with fragment names fetching them array fragments */
        for (FragmentEntry entry : fragments) {
            tabLayout.addTab(tabLayout.newTab().setText(entry.getFragmentName()));
        }

       /*
        * Set divider for each TAB
        * Except the last TAB
        */
        for (int idx = 0; idx < (fragments.size() - 1); idx++) {
            TabLayoutUtils.setDivider(((ViewGroup) tabLayout.getChildAt(0)).getChildAt(idx),
                    getResources().getColor(R.color.colorAccent));
        }

        // Scrollable mode lets all six tabs keep their width on narrow screens.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        final ViewPager viewPager = (ViewPager) mView.findViewById(R.id.pager);
        // The child fragment manager is used because the pages live inside this fragment.
        FragmentManager mFragmentManager = RsmFragments.this.getChildFragmentManager();
        final RsmPagerAdapter adapter = new RsmPagerAdapter(mFragmentManager, tabLayout.getTabCount());

        viewPager.setAdapter(adapter);
        // This listener and the tab listener below sync the pager and the tabs in both directions.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // A limit equal to the tab count keeps every page alive once created, so pages keep their
        // views when the user moves away.
        viewPager.setOffscreenPageLimit(tabLayout.getTabCount());
        viewPager.setCurrentItem(0);

        return mView;
    }

    /**
     *
     *@return  ArrayList<FragmentEntry>
     *
     * Container for fragments
     */
    protected ArrayList<FragmentEntry> getFragments() {
        ArrayList<FragmentEntry> entries = new ArrayList<>();

        entries.add( new FragmentEntry("Site", new RsmSiteFragment()) );
        entries.add( new FragmentEntry("Devices", new RsmDevicesFragment()) );
        entries.add( new FragmentEntry("Serial Bus", new RsmSerialBusFragment()) );
        entries.add( new FragmentEntry("SNMP Devices", new RsmSNMPDevicesFragment())  );

        /* VOIP */
        entries.add( new FragmentEntry("VOIP Device", new VOIPFragment()) );
        /* Camera */
        entries.add( new FragmentEntry("Camera Device", new CameraFragment()) );

        return entries;
    }

   private class RsmPagerAdapter extends FragmentStatePagerAdapter {
        private int mNumOfTabs;

        RsmPagerAdapter(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance already built in getFragments rather than creating a new one.
            return fragments.get(position).getFragment();
        }

        @Override
        public int getCount() {
            // Fixed when the adapter is built; it must match the size of the fragments list or
            // getItem would index past its end.
            return mNumOfTabs;
        }
    }
}
