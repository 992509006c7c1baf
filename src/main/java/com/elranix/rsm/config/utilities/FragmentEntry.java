package com.elranix.rsm.config.utilities;

import android.support.v4.app.Fragment;

/**
 * A tab title paired with the fragment its page shows.
 */
public class FragmentEntry {
    private String fragmentName;
    private Fragment fragment;

    public FragmentEntry(String fragmentName, Fragment fragment) {
        this.fragmentName = fragmentName;
        this.fragment = fragment;
    }

    public String getFragmentName() {
        return fragmentName;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
