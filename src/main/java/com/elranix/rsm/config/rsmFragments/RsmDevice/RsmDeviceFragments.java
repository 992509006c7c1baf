/*
 * Shows one device's settings as swipeable tabs. onCreate takes the selected device from the
 * "device" argument, and getEntries picks the pages: Device Config always, plus Digital Outputs,
 * Digital Inputs and Analog Inputs, each only when the device reports a count above zero.
 * onCreateView adds one tab per entry, draws dividers between them, and attaches a ViewPager. The
 * pager's adapter builds each page from the class chosen for that position and gives it the same
 * argument bundle, so each page can read the same device. Tab taps and page swipes keep each other
 * in step.
 */
package com.elranix.rsm.config.rsmFragments.RsmDevice;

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
import com.elranix.rsm.config.rsmFragments.RsmDevicesClass;
import com.elranix.rsm.config.utilities.FragmentEntry;
import com.elranix.rsm.config.utilities.TabLayoutUtils;

import java.util.ArrayList;

public class RsmDeviceFragments extends Fragment {
    private ArrayList<FragmentEntry> fragments;
    /**
     * The argument bundle shared by every page; it stays null when there are no arguments, and
     * then the pages get null arguments.
     */
    private Bundle mBundle=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        RsmDevicesClass device = null;
        if (getArguments() != null) {
            mBundle = getArguments(); //contains info of selected device
            device=(RsmDevicesClass)getArguments().getSerializable("device");
        }

        // Must run before onCreateView, which builds the tabs and the pager from this list.
        fragments=getEntries(device);
        super.onCreate(savedInstanceState);
    }

    /**
     * The device is used without a null check, so this fragment needs a "device" argument. Entry
     * order fixes tab order: a device with no outputs, two inputs and no analog inputs gives
     * Device Config then Digital Inputs, so pager position 1 is RsmDeviceDigitalInputFragment.
     */
    ArrayList<FragmentEntry> getEntries(RsmDevicesClass device){
        ArrayList<FragmentEntry> entries = new ArrayList<>();
        entries.add(new FragmentEntry("Device Config", new RsmDeviceConfigFragment()));
        if (device.getDigitalOutputsCount()>0){
            entries.add(new FragmentEntry("Digital Outputs", new RsmDeviceDigitalOutputsFragment()));
        }
        if (device.getDigitalInputsCount()>0){
            entries.add(new FragmentEntry("Digital Inputs", new RsmDeviceDigitalInputFragment()));
        }
        if (device.getAnalogInputsCount()>0){
            entries.add(new FragmentEntry("Analog Inputs", new RsmDeviceAnalogInputFragment()));
        }

        return entries;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_devices, container, false);

        TabLayout tabLayout = mView.findViewById(R.id.tab_Layout);
        for (FragmentEntry fragmentEntry : fragments) {
            tabLayout.addTab(tabLayout.newTab().setText(fragmentEntry.getFragmentName()));
        }

        // Sets dividers on every tab view except the last, for example tab views 0 and 1 when
        // there are three entries; the TabLayout's child 0 holds the tab views.
        for (int idx=0; idx<(fragments.size()-1); idx++) {
            TabLayoutUtils.setDivider(((ViewGroup) tabLayout.getChildAt(0)).getChildAt(idx), getResources().getColor(R.color.colorAccent));
        }

        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        final ViewPager viewPager = mView.findViewById(R.id.pager);
        final FragmentManager mFragmentManager = getChildFragmentManager();

        // The tab count equals the number of entries, since exactly one tab was added per entry,
        // so each pager position has an entry.
        final RsmDevicePagerAdapter adapter = new RsmDevicePagerAdapter(mFragmentManager, tabLayout.getTabCount(), mBundle);
        viewPager.setAdapter(adapter);
        // Swiping a page selects the matching tab; the listener below does the reverse when a tab
        // is tapped.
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

        return mView;
    }

    private class RsmDevicePagerAdapter extends FragmentStatePagerAdapter {
        private int mNumOfTabs;
        private Bundle mBundle;

        RsmDevicePagerAdapter(FragmentManager fm, int NumOfTabs, Bundle arguments) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
            this.mBundle=arguments;
        }

        @Override
        public Fragment getItem(int position) {
            // Makes a new page of the class getEntries chose, since the instance made there may
            // already be added, and attaches the shared bundle to it.
            Fragment fragment=Fragment.instantiate(getContext(), fragments.get(position).getFragment().getClass().getName());
            // Every page gets the same Bundle object, not a copy.
            fragment.setArguments(mBundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed when the adapter is built, so it does not follow later changes to the entries
            // list.
            return mNumOfTabs;
        }
    }
}
