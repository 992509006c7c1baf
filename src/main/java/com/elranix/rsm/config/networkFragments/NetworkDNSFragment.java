/*
 * Shows the remote device's DNS server list in a pull-to-refresh list, lets the user add entries
 * with a validated IP address or remove them, and sends the edited list back. On a fetch,
 * requestDNSData empties the shared mDNSservers list and starts a worker thread. There
 * CommunicationUtils.requestData drives a NetworkDNSRequest, which builds the query and turns each
 * received tag group into one entry. On success the fragment takes the collected list and rebuilds
 * the adapter on the UI thread. Submitting sends a MSG_SET with name and priority tag pairs, then
 * fetches again so the list shows what the device now holds.
 */
package com.elranix.rsm.config.networkFragments;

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

import kmsg.KMsg;
import kmsg.KTag;
import kmsg.KTagFactory;
import kmsg.rsm.RSM;

public class NetworkDNSFragment extends Fragment {
    /**
     * The simple class name is recorded as the top fragment when this page becomes visible, and
     * onOptionsItemSelected checks against it.
     */
    private static final String mFragmentName = NetworkDNSFragment.class.getSimpleName();
    private Context mContext;
    private FragmentActivity mActivity;

    private SwipeRefreshLayout swipeLayout;
    private ListView mainListView;

    /**
     * Read and written by both the UI thread and the fetch thread. After a successful fetch it is
     * replaced by the list returned from the request, so the adapter must be rebuilt, not just
     * notified.
     */
    private List<NetworkDNSClass> mDNSservers = new ArrayList<>();

    public NetworkDNSFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);

        // Inflate the layout for this fragment
        View mView = inflater.inflate(R.layout.fragment_network_dns, container, false);

        mContext = mView.getContext();
        // The activity is cached so the worker thread can post to the UI thread and invalidate the
        // menu.
        mActivity = getActivity();

        swipeLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(refreshListener);
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.swipeLayout_wheel_color1),
                getResources().getColor(R.color.swipeLayout_wheel_color2),
                getResources().getColor(R.color.swipeLayout_wheel_color3),
                getResources().getColor(R.color.swipeLayout_wheel_color4));

        mainListView = (ListView) mView.findViewById(R.id.listView_network_dns_dnsServers);
        // ArrayAdapter keeps the given List as its backing store, so the adapter and mDNSservers
        // are the same list object.
        mainListView.setAdapter(new DNSAddressAdapter(mContext, mDNSservers));

        final EditText editTextAddSrv = (EditText) mView.findViewById(R.id.editText_network_dns_addServer);

        ImageButton addButton = (ImageButton) mView.findViewById(R.id.imageButton_network_dns_addButton);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String IPAddr = editTextAddSrv.getText().toString();
                // An invalid address only sets an error on the field and adds nothing.
                if (!InputValidation.isValidIP(IPAddr)){
                    editTextAddSrv.setError("Invalud IP Address.");
                } else {
                    // A new entry gets one more than the highest existing priority. An empty list
                    // gives 1, and priorities 1 and 3 give 4. Gaps left by removals are not
                    // filled.
                    long hiPriority = 0;
                    for (NetworkDNSClass dns : mDNSservers){
                        long prio = dns.getPriority();
                        if (prio > hiPriority)
                            hiPriority = prio;
                    }

                    hiPriority++;
                    NetworkDNSClass newDNS = new NetworkDNSClass(hiPriority, editTextAddSrv.getText().toString());
                    editTextAddSrv.setText("");
                    mDNSservers.add(newDNS);
                    mainListView.setAdapter(new DNSAddressAdapter(mContext, mDNSservers));
                }
            }
        });

        Button submit = (Button) mView.findViewById(R.id.listView_network_dns_update);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sending comes first because requestDNSData clears mDNSservers. In the other
                // order, an empty list would be sent.
                updateDNSAddresses(mDNSservers);
                requestDNSData();
            }
        });

        return mView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
        super.setUserVisibleHint(isVisibleToUser);

        // The list is fetched each time the page becomes visible. swipeLayout is still null if the
        // hint arrives before onCreateView, so the spinner is only shown once the view exists.
        if (isVisibleToUser) {
            Utils.setOnTopFragmentName(mFragmentName);
            requestDNSData();

            if (swipeLayout != null)
                swipeLayout.setRefreshing(true);
        }
    }

    void requestDNSData() {

        final NetworkDNSRequest request = new NetworkDNSRequest();
        // The list is cleared and redrawn at once, so old entries are not shown while the fetch
        // runs.
        mDNSservers.clear();
        if (mainListView != null) ((ArrayAdapter) mainListView.getAdapter()).notifyDataSetChanged();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // This blocks the worker thread until the exchange ends. On failure the list stays
                // empty.
                boolean status = CommunicationUtils.requestData(request);

                // getActivity() is null once the fragment is detached. The spinner is stopped
                // whether or not the fetch succeeded.
                if (getActivity() != null){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            swipeLayout.setRefreshing(false);
                        }
                    });
                }

                // This causes onCreateOptionsMenu to run again.
                if (mActivity != null)
                    mActivity.invalidateOptionsMenu();

                if (status){
                    // The old adapter still wraps the previous list object, so a new adapter over
                    // the returned list is set on the UI thread.
                    mDNSservers = request.get();
                    if (mActivity != null){
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mainListView.setAdapter(new DNSAddressAdapter(mContext, mDNSservers));
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * Set Server Name List to the remote device
     * */
    private void updateDNSAddresses(List<NetworkDNSClass> dnsAddresses){
        // The message starts with a valueless TAG_NET_DNS_SERVER tag, followed by one name tag and
        // one priority tag per entry, in list order.
        KMsg msg = new KMsg(RSM.RSM_MsgID.MSG_SET.ordinal());
        KTagFactory factory = new KTagFactory();

        msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_NET_DNS_SERVER.ordinal()));
        for (NetworkDNSClass dns: dnsAddresses){
            // Names are sent NUL-terminated. The check stops a second NUL from being added to an
            // entry that was already terminated by an earlier submit, and the stored entry itself
            // is changed.
            if (!dns.getServerName().contains("\0"))
                dns.setServerName(dns.getServerName() + "\0");
            msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_NET_SERVERNAME.ordinal(), dns.getServerName()));
            msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_NET_PRIORITY.ordinal(), dns.getPriority()));
        }
        Communication.getInstance().sendKMessage(msg);
    }

    /* Set swipeLayout call back function */
    final SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A pull-down refetches; the fetch thread stops the spinner when it finishes.
            requestDNSData();
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clear existing menu
        menu.clear();
        // The clear above leaves only the items that NetworkStatusUtils inflates.
        NetworkStatusUtils.createOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Selection will be allowed only when this fragment is on top
        if (!mFragmentName.equals( Utils.getOnTopFragmentName())) {
            // When another fragment was last recorded as on top, the item is left unhandled here.
            return false;
        }

        return super.onOptionsItemSelected(item);
    }

    //======================================================================================================
    //                                      DNS Server Container
    //======================================================================================================
    private class NetworkDNSClass {
        /**
         * Priority is shown in the row and sent as TAG_NET_PRIORITY. Values received from the
         * device are read as unsigned 16-bit.
         */
        private long mPriority = 0;
        private String mServerName = "";

        NetworkDNSClass(long priority, String name){
            mPriority = priority;
            mServerName = name;
        }

        void setServerName(String serverName){
            mServerName = serverName;
        }

        String getServerName(){
            return mServerName;
        }

        long getPriority(){
            return mPriority;
        }

        void dbgPrint(){
            // Logs one line of the form "priority. name".
            Log.i("NetworkDNSclass", String.format("%d. %s", mPriority, mServerName));
        }
    }

    private class DNSAddressAdapter extends ArrayAdapter<NetworkDNSClass>{

        DNSAddressAdapter(Context context, List<NetworkDNSClass> data){
            // Resource id 0 is passed because getView always inflates its own row layout, so
            // ArrayAdapter's default row creation is not used.
            super(context, 0, data);
        }

        @Override
        @NonNull
        public View getView(final int position, View convertView, @NonNull ViewGroup parent){
            NetworkDNSClass dnsClass = getItem(position);

            // Recycled rows are reused and only rebound below.
            if (convertView == null){
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_dns_address, parent, false);
            }

            TextView textViewPriority = (TextView)convertView.findViewById(R.id.list_item_dns_address_priority);
            TextView textViewSrvName = (TextView)convertView.findViewById(R.id.list_item_dns_address_name);
            ImageButton removeButton = (ImageButton)convertView.findViewById(R.id.list_item_dns_address_remove);

            // The listener is set again on every bind, so a recycled row removes the position it
            // now shows. The remaining entries keep their priorities.
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // mDNSservers is the list this adapter wraps, so notifyDataSetChanged redraws
                    // the row that was removed.
                    mDNSservers.remove(position);
                    notifyDataSetChanged();
                }
            });

            // Fields are only filled when getItem returns an entry; otherwise the recycled row
            // keeps its old text.
            if (dnsClass != null){
                textViewPriority.setText(String.valueOf(dnsClass.getPriority()));
                textViewSrvName.setText(String.valueOf(dnsClass.getServerName()));
            }

            return convertView;
        }
    }

    //======================================================================================================
    //                                      CommunicationRequest
    //======================================================================================================
    /**
     *  The DNS server class request for RSM
     */
    private class NetworkDNSRequest extends CommunicationRequest {
        /**
         * Entries build up across handleTags calls and are handed over by get().
         */
        private List<NetworkDNSClass> mDNSservers = new ArrayList<>();

        /**
         * Each call gets one tag group and appends exactly one entry, so it always returns true. A
         * missing tag leaves priority 0 or an empty name, and when a tag repeats, the last value
         * wins.
         */
        @Override
        public boolean handleTags(RSM.RSM_TagID mTag, ArrayList<KTag> vTags){
            long priority = 0;
            String serverName = "";

            for (int j = 0; j < vTags.size(); j++){
                KTag tag = vTags.get(j);
                RSM.RSM_TagID tagVal = Communication.toKTagID(tag.getTagID());

                switch (tagVal){
                    case TAG_NET_SERVERNAME: {
                        serverName = Communication.codec.getString(tag);
                        break;
                    }
                    case TAG_NET_PRIORITY: {
                        priority = Communication.codec.getUInt16(tag);
                        break;
                    }
                    default: break;
                }
            }

            NetworkDNSClass dnsClass = new NetworkDNSClass(priority, serverName);
            mDNSservers.add(dnsClass);

            return true;
        }

        @Override
        public void onReady() {
            // Wakes a thread waiting on the request's signal object. notify must be called while
            // holding that object's monitor, or it throws IllegalMonitorStateException.
            synchronized (getSignalObject()){
                getSignalObject().notify();
            }
        }

        @Override
        public KMsg request() {
            // Both the domain and the server tags are requested, but isYourMessage claims only
            // TAG_NET_DNS_SERVER groups.
            KMsg msg = new KMsg(RSM.RSM_MsgID.MSG_REQ.ordinal());
            msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_NET_DNS_DOMAIN.ordinal()));
            msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_NET_DNS_SERVER.ordinal()));
            return msg;
        }

        @Override
        public KMsg send() {
            // This request only reads, so it has no outgoing data message.
            return null;
        }

        @Override
        public boolean isYourMessage(RSM.RSM_TagID mTag) {
            return (RSM.RSM_TagID.TAG_NET_DNS_SERVER == mTag);
        }

        @Override
        public List<NetworkDNSClass> get() {
            // Returns null until the request is ready. Otherwise it returns a copy, so the
            // fragment's list does not share storage with this request, and the internal list is
            // emptied.
            List<NetworkDNSClass> retval = null;

            if (isReady())
            {
                retval = new ArrayList<>(mDNSservers);
                mDNSservers.clear();
            }

            return retval;
        }
    }
}
