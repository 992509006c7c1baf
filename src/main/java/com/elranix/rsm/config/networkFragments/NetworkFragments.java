package com.elranix.rsm.config.networkFragments;

import com.elranix.rsm.config.rsmFragments.RsmFragments;
import com.elranix.rsm.config.utilities.FragmentEntry;

import java.util.ArrayList;

/**
 * Hosts the network tabs in the same tab layout and pager as the RSM tabs.
 */
public class NetworkFragments extends RsmFragments {

    /**
     * The order here fixes the tab order, and each name becomes that tab's title.
     */
    @Override
    protected ArrayList<FragmentEntry> getFragments() {
        ArrayList<FragmentEntry> entries = new ArrayList<>();

        entries.add( new FragmentEntry("Interfaces", new NetworkInterfacesFragment()) );
        entries.add( new FragmentEntry("DNS", new NetworkDNSFragment()) );
        entries.add( new FragmentEntry("DHCP", new NetworkDHCPFragment()) );
        entries.add( new FragmentEntry("Firewall", new NetworkFirewallFragment()) );

        return entries;
    }
}
