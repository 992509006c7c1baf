/*
 * Hosts the four-tab editor for one CCDClass: Config, Override Inputs, DC Fans and Air
 * Conditioning. onCreate reads the CCDClass from the "ccdClass" argument and closes the activity
 * with a toast if it is missing. onCreateView builds the tabs and then a ViewPager, whose
 * CCDPagerAdapter creates the matching fragment for each page. Tab taps move the pager and page
 * swipes move the tab selection, which keeps the two in step. Each page fragment is built from the
 * same CCDClass through its own newInstance.
 */
package com.elranix.rsm.config.climateControl;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elranix.rsm.config.R;
import com.elranix.rsm.config.utilities.TabLayoutUtils;

/**
 * A simple {@link Fragment} subclass.
 */
public class CCDFragments extends Fragment {

    private CCDClass mCCDClass;
    TabLayout.Tab lastTab;

    public CCDFragments() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCCDClass = (CCDClass) getArguments().getSerializable("ccdClass");
        }
        // With no configuration there is nothing to edit, so the message is shown on the UI thread
        // and the host activity is finished.
        if(mCCDClass == null && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(),"Unable to find ccd, refresh page", Toast.LENGTH_SHORT).show();
                }
            });
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_ccd, container, false);

        TabLayout tabLayout = v.findViewById(R.id.tab_Layout);
        tabLayout.addTab(tabLayout.newTab().setText("Config"));
        tabLayout.addTab(tabLayout.newTab().setText("Override\nInputs"));
        tabLayout.addTab(tabLayout.newTab().setText("DC Fans"));
        tabLayout.addTab(tabLayout.newTab().setText("Air\nConditioning"));
        // A divider goes after every tab except the last, so with 4 tabs i runs from 0 to 2. Child
        // 0 of the TabLayout is used as the strip that holds the tab views.
        for(int i = 0; i < tabLayout.getTabCount() - 1; i++) {
            View tab = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i);
            TabLayoutUtils.setDivider(tab, getResources().getColor(R.color.colorAccent));
        }
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);

        final ViewPager viewPager = v.findViewById(R.id.pager);
        final FragmentManager mFragmentManager = getChildFragmentManager();
        // The page count comes from the tab count, so a new tab also needs a matching case in
        // getItem.
        final CCDPagerAdapter adapter = new CCDPagerAdapter (mFragmentManager, tabLayout.getTabCount(), mCCDClass);
        viewPager.setAdapter(adapter);
        // Page swipes update the selected tab. The listener below handles the other direction.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Records the tab being left before the next one is selected.
                lastTab = tab;
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        return v;
    }

    /**
     * Off-screen pages may be destroyed and later recreated through getItem, and each time a new
     * fragment is built from the stored CCDClass.
     */
    private class CCDPagerAdapter extends FragmentStatePagerAdapter {

        private int mNumOfTabs;
        private CCDClass mCCDClass;

        CCDPagerAdapter(android.support.v4.app.FragmentManager fm,
                        int NumOfTabs,
                        CCDClass ccdClass) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
            mCCDClass = ccdClass;
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment;
            // Positions follow the tab order set up in onCreateView, and any other position falls
            // back to the profile page.
            switch (position)
            {
                case 0:
                    fragment = CCDProfileFragment.newInstance(mCCDClass);
                    break;
                case 1:
                    fragment = CCDOverrideInputsFragment.newInstance(mCCDClass);
                    break;
                case 2:
                    fragment = CCDFansFragment.newInstance(mCCDClass);
                    break;
                case 3:
                    fragment = CCDAirconFragment.newInstance(mCCDClass);
                    break;
                default:
                    fragment = CCDProfileFragment.newInstance(mCCDClass);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }

    }
}
