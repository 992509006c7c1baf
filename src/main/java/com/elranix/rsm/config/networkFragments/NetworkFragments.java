package com.elranix.rsm.config.networkFragments;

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

import com.elranix.rsm.config.R;
import com.elranix.rsm.config.utilities.FragmentEntry;
import com.elranix.rsm.config.utilities.TabLayoutUtils;

import java.util.ArrayList;

/**
 * Hosts the network tabs. Tabs and pages come from the same list, so tab index i always shows page i.
 */
public class NetworkFragments extends Fragment {

    private ArrayList<FragmentEntry> fragments = new ArrayList<>();

    public NetworkFragments() {}

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.fragment_network, container, false);

        fragments = getFragments();

        TabLayout tabLayout = (TabLayout) mView.findViewById(R.id.tab_Layout);

        for (FragmentEntry entry : fragments) {
            tabLayout.addTab(tabLayout.newTab().setText(entry.getFragmentName()));
        }

        /* Set divider for each TAB except the last TAB */
        for (int idx = 0; idx < (fragments.size() - 1); idx++) {
            TabLayoutUtils.setDivider(tabLayout.getChildAt(idx),
                    getResources().getColor(R.color.colorAccent));
        }

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        final ViewPager viewPager = (ViewPager) mView.findViewById(R.id.pager);
        FragmentManager mFragmentManager = NetworkFragments.this.getFragmentManager();
        final NetworkPagerAdapter adapter = new NetworkPagerAdapter(mFragmentManager, tabLayout.getTabCount());

        viewPager.setAdapter(adapter);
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

        viewPager.setOffscreenPageLimit(tabLayout.getTabCount());
        viewPager.setCurrentItem(0);

        return mView;
    }

    /**
     * The order here fixes the tab order, and each name becomes that tab's title.
     */
    ArrayList<FragmentEntry> getFragments() {
        ArrayList<FragmentEntry> entries = new ArrayList<>();

        entries.add( new FragmentEntry("Interfaces", new NetworkInterfacesFragment()) );
        entries.add( new FragmentEntry("DNS", new NetworkDNSFragment()) );
        entries.add( new FragmentEntry("DHCP", new NetworkDHCPFragment()) );
        entries.add( new FragmentEntry("Firewall", new NetworkFirewallFragment()) );

        return entries;
    }

    private class NetworkPagerAdapter extends FragmentStatePagerAdapter {
        private int mNumOfTabs;

        NetworkPagerAdapter(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position).getFragment();
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }
    }
}
