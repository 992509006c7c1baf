/*
 * Shows and edits a device's DHCP setup: a list of subnets (address, netmask, router, start and
 * end address) plus a domain name and a domain name server. When the fragment becomes visible or
 * is pulled to refresh, requestDHCPData runs a NetworkDHCPCommunicationRequest on a worker thread.
 * The request's handleTags gathers the reply's tag groups, and the results replace mDhcpSubnets
 * and globals and are pushed to the views on the UI thread. The add button or a tapped row opens
 * the editSubnet dialog, which changes mDhcpSubnets in memory only. Nothing reaches the device
 * until Save/Apply calls updateData, which packs every subnet and the domain fields into one set
 * message.
 */
package com.elranix.rsm.config.networkFragments;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.elranix.rsm.config.Communication;
import com.elranix.rsm.config.CommunicationRequest;
import com.elranix.rsm.config.R;
import com.elranix.rsm.config.utilities.CommunicationUtils;
import com.elranix.rsm.config.utilities.InputValidation;
import com.elranix.rsm.config.utilities.NetworkStatusUtils;
import com.elranix.rsm.config.utilities.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import kmsg.KMsg;
import kmsg.KTag;
import kmsg.KTagFactory;
import kmsg.rsm.RSM;

public class NetworkDHCPFragment extends Fragment {

    private Context mContext;
    private FragmentActivity mActivity;
    /**
     * Tag compared with Utils.getOnTopFragmentName so that only the fragment on top handles the
     * shared options menu.
     */
    private static final String mFragmentName = NetworkDHCPFragment.class.getSimpleName();

    /**
     * Working copy of the subnets, shared by the UI thread and the request thread. The request
     * thread replaces the reference after a successful refresh, so the list adapter must be
     * rebound to the new list (see updateList).
     */
    private List<NetworkDHCPClass> mDhcpSubnets = new ArrayList<>();

    private SwipeRefreshLayout swipeLayout;

    private ListView listViewSubnets;
    private EditText editTextDomainName;
    private EditText editTextDomainNameServer;
    /**
     * Domain settings from the last refresh; null until the device has reported a domain group,
     * and updateData builds a fresh object in that case.
     */
    private NetworkDHCPGlobalClass globals;


    private View mView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){

        setHasOptionsMenu(true);
        mView = inflater.inflate(R.layout.fragment_network_dhcp, container, false);
        // Dialogs built by editSubnet use this context.
        mContext = mView.getContext();

        // Kept so the request thread can post UI updates. updateList and updateGlobalParameters do
        // nothing while it is still null.
        mActivity = getActivity();

        swipeLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(refreshListener);

        swipeLayout.setColorSchemeColors(
                getResources().getColor(R.color.swipeLayout_wheel_color1),
                getResources().getColor(R.color.swipeLayout_wheel_color2),
                getResources().getColor(R.color.swipeLayout_wheel_color3),
                getResources().getColor(R.color.swipeLayout_wheel_color4));

        // Initialize GUI elements
        editTextDomainName = (EditText) mView.findViewById(R.id.networkDCHP_editText_domainName);
        editTextDomainNameServer = (EditText) mView.findViewById(R.id.networkDCHP_editText_domainNameServer);

        ImageButton addSubnetButton = (ImageButton) mView.findViewById(R.id.networkDCHP_button_addSubnet);
        addSubnetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetworkDHCPClass addDhcp = new NetworkDHCPClass();
                // Passing size+1 marks the dialog as "add": every check in editSubnet treats
                // number > size as a new entry. With 3 subnets, number is 4, so the title is "Add
                // subnet", the remove button is hidden, and submit appends.
                editSubnet(inflater, addDhcp, mDhcpSubnets.size()+1);
            }
        });

        listViewSubnets = (ListView) mView.findViewById(R.id.networkDHCP_listView_subnets);
        listViewSubnets.setAdapter(new SubnetAdapter(mView.getContext(), mDhcpSubnets));
        listViewSubnets.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // For an existing row the position doubles as the list index used by set and
                // remove.
                editSubnet(inflater, mDhcpSubnets.get(position), position);
            }
        });

        Button buttonSaveApply = (Button) mView.findViewById(R.id.networkDHCP_button_saveApply);
        buttonSaveApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends whatever is currently in memory and in the two domain text fields; editing
                // a subnet alone never contacts the device.
                updateData(mDhcpSubnets, globals);
            }
        });

        return mView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
        super.setUserVisibleHint(isVisibleToUser);

        if(isVisibleToUser){

            // Recorded first so that onOptionsItemSelected accepts menu clicks only for this page.
            Utils.setOnTopFragmentName(mFragmentName);

            requestDHCPData();

            if (swipeLayout != null) {
                swipeLayout.setRefreshing(true);
            }
        }
    }

    final SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            requestDHCPData();
        }
    };

    /**
     * Empties the shown list at once, then fetches fresh data off the UI thread. The adapter that
     * updateList set wraps this same list instance, so clearing it and notifying the adapter
     * removes the stale rows while the request runs.
     */
    void requestDHCPData() {
        final NetworkDHCPCommunicationRequest request = new NetworkDHCPCommunicationRequest();
        mDhcpSubnets.clear();
        // Guarded because a visibility change can trigger a request before onCreateView has
        // created the list.
        if (listViewSubnets != null) ((ArrayAdapter) listViewSubnets.getAdapter()).notifyDataSetChanged();

        Thread requestDataThread = new Thread ( new Runnable() {
            @Override
            public void run() {
                // The result is only a success flag; the data itself is read from the request
                // object afterwards.
                boolean status = CommunicationUtils.requestData(request);

                // The spinner is stopped whether or not the request succeeded, so a failed refresh
                // does not leave it spinning.
                if(getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (swipeLayout != null) swipeLayout.setRefreshing(false);
                        }
                    });
                }

                if (mActivity != null) mActivity.invalidateOptionsMenu();

                // On failure the cleared list stays empty and globals keeps its old value.
                if(status) {
                    // get() and getGlobals() hand over the gathered data and clear it inside the
                    // request. The new list is a different instance, which is why updateList
                    // builds a new adapter instead of calling notifyDataSetChanged.
                    mDhcpSubnets = request.get();
                    globals = request.getGlobals();
                    updateGlobalParameters(globals);
                    updateList(mDhcpSubnets);
                }
            }
        });
        requestDataThread.start();
    }


    /**
     * Opens a non-cancelable dialog for one subnet. number > mDhcpSubnets.size() means a new entry
     * to append; otherwise number is the index of dhcp in the list.
     */
    private void editSubnet(final LayoutInflater inflater, final NetworkDHCPClass dhcp, final int number) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        if (number > mDhcpSubnets.size()) {
            builder.setTitle("Add subnet");
        } else {
            builder.setTitle("Edit subnet: " + dhcp.getSubnetAddress());
        }

        // Inflated without a parent because the dialog supplies the container.
        View editSubnetView = inflater.inflate(R.layout.dialog_network_dhhp_subnet, null);
        builder.setView(editSubnetView);
        // The dialog can only be closed through its own cancel, remove and submit buttons.
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // Get dialog GUI elements
        final EditText editTextSubnet = (EditText) editSubnetView.findViewById(R.id.networkDhcp_dialog_editText_subnet);
        final EditText editTextNetmask = (EditText) editSubnetView.findViewById(R.id.networkDhcp_dialog_editText_netmask);
        final EditText editTextRouterAddr = (EditText) editSubnetView.findViewById(R.id.networkDhcp_dialog_editText_routerAddress);
        final EditText editTextStartAddr = (EditText) editSubnetView.findViewById(R.id.networkDhcp_dialog_editText_startAddress);
        final EditText editTextEndAddr = (EditText) editSubnetView.findViewById(R.id.networkDhcp_dialog_editText_endAddress);

        // Set current values
        editTextSubnet.setText(dhcp.getSubnetAddress());
        editTextNetmask.setText(dhcp.getNetmask());
        editTextRouterAddr.setText(dhcp.getRouterAddress());
        editTextStartAddr.setText(dhcp.getStartAddress());
        editTextEndAddr.setText(dhcp.getEndAddress());

        // Auto-fill is only wired when the subnet field starts empty, as it does for a new entry,
        // so existing router and range values are never overwritten.
        if(editTextSubnet.getText().toString().equals("")) {
            editTextSubnet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    // Runs when focus leaves the subnet field. An invalid address gets an error
                    // mark; a valid one seeds the other address fields with its first three
                    // octets.
                    if (!hasFocus) {
                        String subnet = editTextSubnet.getText().toString();
                        if(!InputValidation.isValidIP(subnet)) {
                            editTextSubnet.setError("Not a valid IP address");
                        } else {
                            String[] parts = subnet.split(Pattern.quote("."));
                            String ipStart = parts[0] + "." + parts[1] + "." + parts[2] + ".";
                            editTextRouterAddr.setText(ipStart);
                            editTextStartAddr.setText(ipStart);
                            editTextEndAddr.setText(ipStart);
                        }
                    }
                }
            });
        }

        final Button buttonRemoveSubnet = (Button) editSubnetView.findViewById(R.id.networkDhcp_dialog_button_remove);
        buttonRemoveSubnet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by index, so this relies on number being a valid position, which holds
                // only in the edit path.
                mDhcpSubnets.remove(number);
                updateList(mDhcpSubnets);
                alertDialog.dismiss();
            }
        });

        // Hidden when adding, since there is no entry to remove and number would be past the end
        // of the list.
        if (number > mDhcpSubnets.size()) {
            buttonRemoveSubnet.setVisibility(View.GONE);
        }



        // Define buttons
        editSubnetView.findViewById(R.id.networkDhcp_dialog_button_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });

        // Sets the listener of the same remove button again, replacing the one set above with the
        // same behaviour.
        editSubnetView.findViewById(R.id.networkDhcp_dialog_button_remove).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDhcpSubnets.remove(number);
                        updateList(mDhcpSubnets);
                        alertDialog.dismiss();
                    }
                });

        editSubnetView.findViewById(R.id.networkDhcp_dialog_button_submit).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every field is checked, even after one has failed, so all invalid fields
                        // show their error at once and the dialog stays open.
                        boolean status = true;
                        String subnet = editTextSubnet.getText().toString();
                        if(!InputValidation.isValidIP(subnet)) {
                            editTextSubnet.setError("Not a valid IP address");
                            status = false;
                        }
                        String netmask = editTextNetmask.getText().toString();
                        if(!InputValidation.isValidNetmask(netmask)) {
                            editTextNetmask.setError("Not a valid Netmask");
                            status = false;
                        }
                        String routerAddr = editTextRouterAddr.getText().toString();
                        if(!InputValidation.isValidIP(routerAddr)) {
                            editTextRouterAddr.setError("Not a valid IP address");
                            status = false;
                        }
                        String startAddr = editTextStartAddr.getText().toString();
                        if(!InputValidation.isValidIP(startAddr)) {
                            editTextStartAddr.setError("Not a valid IP address");
                            status = false;
                        }
                        String endAddr = editTextEndAddr.getText().toString();
                        if(!InputValidation.isValidIP(endAddr)) {
                            editTextEndAddr.setError("Not a valid IP address");
                            status = false;
                        }

                        // The entry is changed only after all five fields pass, so a rejected
                        // submit followed by cancel leaves the entry untouched.
                        if(status) {
                            dhcp.setSubnetAddress(subnet);
                            dhcp.setNetmask(netmask);
                            dhcp.setRouterAddress(routerAddr);
                            dhcp.setStartAddress(startAddr);
                            dhcp.setEndAddress(endAddr);

                            // Same add-or-edit test as above. In the edit path dhcp is already the
                            // list element, so set stores the same object back at its index.
                            if (number > mDhcpSubnets.size()) {
                                mDhcpSubnets.add(dhcp);
                            } else {
                                mDhcpSubnets.set(number, dhcp);
                            }
                            updateList(mDhcpSubnets);
                            alertDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Posts to the UI thread because it is also called from the request thread. A new adapter is
     * bound to the given list, so the view follows whichever list instance mDhcpSubnets now points
     * to.
     */
    private void updateList(List<NetworkDHCPClass> dhcps) {
        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listViewSubnets.setAdapter(new SubnetAdapter(mView.getContext(), dhcps));
                }
            });
        }
    }

    private void updateGlobalParameters(final NetworkDHCPGlobalClass globals) {
        // Globals stay null until the device has reported a domain configuration
        if(mActivity != null && globals != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    editTextDomainName.setText(globals.getDomainName());
                    editTextDomainNameServer.setText(globals.getDomainNameServer());
                }
            });
        }
    }

    /**
     * Builds one set message. For each subnet it adds a TAG_NET_DHCP_CFG marker followed by five
     * value tags, then a TAG_NET_DHCP_DOMAIN marker and two value tags. With 2 subnets that is 2 ×
     * 6 + 3 = 15 tags. An empty list still sends the domain group.
     */
    private void updateData(List<NetworkDHCPClass> dhcps, NetworkDHCPGlobalClass globals) {

        KTagFactory factory = new KTagFactory();
        KMsg msg = new KMsg(RSM.RSM_MsgID.MSG_SET.ordinal());

        for(NetworkDHCPClass dhcp: dhcps) {
            msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_NET_DHCP_CFG.ordinal()));
            msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_NET_SUBNET.ordinal(), dhcp.getSubnetAddress()));
            msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_NET_NETMASK.ordinal(), dhcp.getNetmask()));
            msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_NET_ROUTER.ordinal(), dhcp.getRouterAddress()));
            msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_NET_DHCP_ADDR_START.ordinal(), dhcp.getStartAddress()));
            msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_NET_DHCP_ADDR_END.ordinal(), dhcp.getEndAddress()));
        }

        // Reassigning the parameter affects only this call; the globals field is not replaced
        // here.
        if(globals == null) {
            globals = new NetworkDHCPGlobalClass();
        }

        // The domain values always come from the text fields at send time, not from what was last
        // loaded.
        globals.setDomainName(editTextDomainName.getText().toString());
        globals.setDomainNameServer(editTextDomainNameServer.getText().toString());
        msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_NET_DHCP_DOMAIN.ordinal()));
        msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_NET_DOMAINNAME.ordinal(), globals.getDomainName()));
        msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_NET_SERVERNAME.ordinal(), globals.getDomainNameServer()));

        Communication.getInstance().sendKMessage(msg);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){

        super.onCreateOptionsMenu(menu, inflater);

        // Cleared first so items added by other fragments do not stack up before the shared
        // network status menu is added.
        menu.clear();
        NetworkStatusUtils.createOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){

        // Returning false leaves the click to another fragment when this page is not the one on
        // top.
        if (!mFragmentName.equals(Utils.getOnTopFragmentName())) { return false; }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds one subnet entry. Fields default to "" so a new entry opens with empty dialog fields,
     * which turns on the subnet auto-fill.
     */
    private class NetworkDHCPClass {

        private String mSubnetAddress = "";
        private String mNetmask = "";
        private String mRouterAddress = "";
        private String mStartAddress = "";
        private String mEndAddress = "";

        NetworkDHCPClass() {}

        NetworkDHCPClass(String subnetAddress, String netmask, String routerAddress,
                         String startAddress, String endAddress) {

            mSubnetAddress = subnetAddress;
            mNetmask = netmask;
            mRouterAddress = routerAddress;
            mStartAddress = startAddress;
            mEndAddress = endAddress;
        }

        String getSubnetAddress() {
            return mSubnetAddress;
        }

        void setSubnetAddress(String subnetAddress) {
            mSubnetAddress = subnetAddress;
        }

        String getNetmask() {
            return mNetmask;
        }

        void setNetmask(String netmask) {
            mNetmask = netmask;
        }

        String getRouterAddress() {
            return mRouterAddress;
        }

        void setRouterAddress(String routerAddress) {
            mRouterAddress = routerAddress;
        }

        String getStartAddress() {
            return mStartAddress;
        }

        void setStartAddress(String startAddress) {
            mStartAddress = startAddress;
        }

        String getEndAddress() {
            return mEndAddress;
        }

        void setEndAddress(String endAddress) {
            mEndAddress = endAddress;
        }

        /**
         * Writes all five fields to the log on one entry.
         */
        void dbgPrint() {
            Log.i("DHCPClass print", "\nSubnet Addr:\t" + mSubnetAddress +
                    "\nNetmask:\t" + mNetmask +
                    "\nRouter Addr:\t" + mRouterAddress +
                    "\nStart Addr:\t" + mStartAddress +
                    "\nEnd Addr:\t" + mEndAddress);
        }
    }

    /**
     * Holds the domain name and domain name server. Both default to "" when no values were set.
     */
    private class NetworkDHCPGlobalClass {
        private String mDomainName = "";
        private String mDomainNameServer = "";

        NetworkDHCPGlobalClass() {
            mDomainName = "";
            mDomainNameServer = "";
        }

        NetworkDHCPGlobalClass(String domainName, String domainNameServer) {
            mDomainName = domainName;
            mDomainNameServer = domainNameServer;
        }

        void setDomainName(String domainName) {
            mDomainName = domainName;
        }

        String getDomainName() {
            return mDomainName;
        }

        void setDomainNameServer(String domainNameServer) {
            mDomainNameServer = domainNameServer;
        }

        String getDomainNameServer() {
            return mDomainNameServer;
        }
    }

    /**
     * List rows show only the subnet address and netmask. Resource id 0 is passed because getView
     * inflates its own row layout.
     */
    private class SubnetAdapter extends ArrayAdapter<NetworkDHCPClass> {

        SubnetAdapter(Context context, List<NetworkDHCPClass> data) {
            super(context, 0, data);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {

            // Get the data item for this position
            NetworkDHCPClass dhcpClass = getItem(position);
            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView == null) {
                // A recycled row view is reused when one is given, so only new rows are inflated.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_network_dhcp_subnet, parent, false);
            }
            // Lookup view for data population
            TextView tvSubnet = (TextView) convertView.findViewById(R.id.networkDHCP_listItem_subnet);
            TextView tvNetmask = (TextView) convertView.findViewById(R.id.networkDHCP_listItem_netmask);
            // Populate the data into the template view using the data object
            if (dhcpClass != null) {
                tvSubnet.setText(dhcpClass.getSubnetAddress());
                tvNetmask.setText(dhcpClass.getNetmask());
            }

            // Return the completed view to render on screen
            return convertView;
        }
    }

    /**
     * Asks the device for its DHCP setup and gathers the reply. handleTags is called once for each
     * tag group that isYourMessage accepts; subnet groups go into a list and the domain group into
     * a single object, which get and getGlobals hand over.
     */
    private class NetworkDHCPCommunicationRequest extends CommunicationRequest {

        private List<NetworkDHCPClass> mDhcpSubnets = new ArrayList<>();
        private NetworkDHCPGlobalClass mDhcpGlobalClass;

        public NetworkDHCPCommunicationRequest() {
            super();
        }

        /**
         * Called once per tag group. The domain group becomes the global domain settings, even
         * with a value left empty. Any other group is stored as a subnet entry, and its missing
         * fields stay "".
         */
        @Override
        public boolean handleTags(final RSM.RSM_TagID mTag, final ArrayList<KTag> vTags) {

            String domainName = "";
            String domainNameServer = "";

            String subnet = "";
            String netmask = "";
            String router = "";
            String addrStart = "";
            String addrEnd = "";

            // Tags with ids not listed in the switch are ignored. If an id repeats within a group,
            // the last value wins.
            for (int j=0; j<vTags.size(); j++) {

                KTag tag = vTags.get(j);
                RSM.RSM_TagID tagVal = Communication.toKTagID(tag.getTagID());

                switch (tagVal) {

                    case TAG_NET_DOMAINNAME:
                        domainName = Communication.codec.getString(tag);
                        break;

                    case TAG_NET_SERVERNAME:
                        domainNameServer = Communication.codec.getString(tag);
                        break;

                    case TAG_NET_SUBNET:
                        subnet = Communication.codec.getString(tag);
                        break;

                    case TAG_NET_NETMASK:
                        netmask = Communication.codec.getString(tag);
                        break;

                    case TAG_NET_ROUTER:
                        router = Communication.codec.getString(tag);
                        break;

                    case TAG_NET_DHCP_ADDR_START:
                        addrStart = Communication.codec.getString(tag);
                        break;

                    case TAG_NET_DHCP_ADDR_END:
                        addrEnd = Communication.codec.getString(tag);
                        break;
                }
            }

            // The group's own tag decides its kind. A TAG_NET_DHCP_DOMAIN group replaces any
            // earlier domain settings; every other group, even one without subnet tags, is
            // appended as a subnet whose missing fields are "".
            if(RSM.RSM_TagID.TAG_NET_DHCP_DOMAIN == mTag) {
                mDhcpGlobalClass = new NetworkDHCPGlobalClass(domainName, domainNameServer);
            } else {
                NetworkDHCPClass dhcpClass = new NetworkDHCPClass(subnet, netmask, router, addrStart, addrEnd);
                mDhcpSubnets.add(dhcpClass);
            }

            return true;
        }

        @Override
        public void onReady() {
            // notify may only be called while holding the object's monitor, hence the synchronized
            // block. It wakes one thread waiting on the signal object.
            synchronized (getSignalObject()) {
                getSignalObject().notify();
            }
        }

        @Override
        public KMsg request() {
            // The request carries a single TAG_NET_DHCP_CFG tag with no value.
            KMsg msg = new KMsg(RSM.RSM_MsgID.MSG_REQ.ordinal());
            msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_NET_DHCP_CFG.ordinal()));

            return msg;
        }

        @Override
        public KMsg send() {
            // This request sends no set message of its own; saving goes through updateData.
            return null;
        }

        @Override
        public boolean isYourMessage(final RSM.RSM_TagID mTag) {

            // Both group kinds are accepted so that the subnet groups and the domain group all
            // reach handleTags.
            if(RSM.RSM_TagID.TAG_NET_DHCP_CFG == mTag || RSM.RSM_TagID.TAG_NET_DHCP_DOMAIN == mTag) {
                return true;
            }

            return false;
        }

        /**
         * Returns null when the request is not ready. Otherwise it returns a copy and clears the
         * internal list, so a second call returns an empty list.
         */
        public List<NetworkDHCPClass> get() {
            List<NetworkDHCPClass> returnList = null;

            if (this.isReady()) {
                returnList = new ArrayList<>(mDhcpSubnets);
                mDhcpSubnets.clear();
            }
            return returnList;
        }

        /**
         * Hands over the domain settings and clears them. Returns null when the request is not
         * ready or no domain group was received.
         */
        NetworkDHCPGlobalClass getGlobals() {
            NetworkDHCPGlobalClass returnGlobals = null;

            if (this.isReady()) {
                returnGlobals = mDhcpGlobalClass;
                mDhcpGlobalClass = null;
            }
            return returnGlobals;
        }


    }


}
