/*
 * Shows the devices reported by the unit as a swipe-to-refresh list inside a pager page, and opens
 * a detail activity for a tapped row. When the page becomes visible or the user swipes down,
 * requestData clears the shared list and starts a worker thread. That thread runs an
 * RsmDevicesRequest through CommunicationUtils and stops the spinner. On success it swaps in the
 * parsed list and posts a new adapter to the UI thread. The request asks for the device
 * configuration tag and turns each tag batch it handles into one RsmDevicesClass.
 */
package com.elranix.rsm.config.rsmFragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elranix.rsm.config.Communication;
import com.elranix.rsm.config.CommunicationRequest;
import com.elranix.rsm.config.R;
import com.elranix.rsm.config.rsmFragments.RsmDevice.RsmDeviceActivity;
import com.elranix.rsm.config.utilities.CommunicationUtils;
import com.elranix.rsm.config.utilities.NetworkStatusUtils;
import com.elranix.rsm.config.utilities.RsmDictContainer;
import com.elranix.rsm.config.utilities.Utils;
import com.elranix.rsm.config.utilities.rsmDevices.SimpleRsmDevices;

import java.util.ArrayList;
import java.util.List;

import kmsg.KMsg;
import kmsg.KTag;
import kmsg.rsm.RSM;

/**
 * One of the pages hosted by the pager; it claims menu events only while its name is recorded as
 * the on-top fragment.
 */
public class RsmDevicesFragment extends Fragment {
    private static final boolean debugEnabled = false;
    /**
     * Compared with the name stored through Utils to decide which pager page owns menu events.
     */
    private static final String mFragmentName = RsmDevicesFragment.class.getSimpleName();
    private Context mContext;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Shared between the UI thread and the worker thread: requestData clears it, and the worker
     * later replaces it with the request's list.
     */
    private List<RsmDevicesClass> mRsmDevices = new ArrayList<>();
    /**
     * Stays null until onCreateView runs, so code reached earlier must check it first.
     */
    ListView listViewDevices = null;

    public RsmDevicesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this call onCreateOptionsMenu below would not be called for this fragment.
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.fragment_rsm_devices, container, false);
        this.mContext = rootView.getContext();

        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(refreshListener);
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.swipeLayout_wheel_color1),
                                            getResources().getColor(R.color.swipeLayout_wheel_color2),
                                            getResources().getColor(R.color.swipeLayout_wheel_color3),
                                            getResources().getColor(R.color.swipeLayout_wheel_color4)
                                        );

        listViewDevices = (ListView) rootView.findViewById(R.id.rsmDevices_listView_devices);
        // The first adapter wraps the shared list itself, so clearing that list and calling
        // notifyDataSetChanged empties the rows on screen.
        listViewDevices.setAdapter(new DevicesAdapter(mContext, mRsmDevices));
        listViewDevices.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // handle the listView item click
                Intent intent = new Intent(mContext, RsmDeviceActivity.class);
                // The row position indexes mRsmDevices, which after a successful load is the same
                // list the current adapter shows. The record is sent as a Serializable extra under
                // the key "deviceObj".
                intent.putExtra("deviceObj", mRsmDevices.get(position));
                startActivity(intent);
            }
        });
        return rootView;
    }

    /**
     * The pager can call this before onCreateView, so swipeLayout may still be null. requestData
     * copes with that through its own null check on the list view.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Utils.setOnTopFragmentName(mFragmentName);
            requestData();
            if (swipeLayout != null) {
                swipeLayout.setRefreshing(true);
            }
        }
    }

    /**
     * Created with the fragment and attached in onCreateView. A swipe first calls
     * SimpleRsmDevices.updateDevices and then reloads the list.
     */
    final SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            SimpleRsmDevices.updateDevices();
            requestData();
        }
    };

    /**
     * Clears the list before the fetch so stale rows vanish at once. Each call builds a fresh
     * request, so its device list starts empty.
     */
    void requestData() {
        mRsmDevices.clear();
        // The cast works because DevicesAdapter extends ArrayAdapter.
        if (listViewDevices != null) ((ArrayAdapter) listViewDevices.getAdapter()).notifyDataSetChanged();
                    
        final RsmDevicesRequest request = new RsmDevicesRequest();
        // The request blocks while it waits for its answer, so it runs on a worker thread and
        // never holds up the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean status = CommunicationUtils.requestData(request);
                // getActivity returns null once the fragment is detached; the spinner is then left
                // alone, but parsing still goes on.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The spinner stops whether or not the request succeeded.
                            swipeLayout.setRefreshing(false);
                        }
                    });
                }

                if ( status ) {
                    // get returns null when the request is not ready. In that case the null check
                    // in updateData skips the adapter swap.
                    mRsmDevices = request.get();
                    updateData(mRsmDevices);
                }
            }
        }).start();
    }

    /**
     * Views may only be touched on the UI thread, so the adapter swap is posted there through the
     * activity.
     */
    void updateData(final List<RsmDevicesClass> devices) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mRsmDevices != null) {
                        // A new adapter is set instead of notifying the old one, because
                        // mRsmDevices now points to a different list object.
                        listViewDevices.setAdapter(new DevicesAdapter(mContext, devices));
                    }
                }
            });
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Drops any items already in the menu before the shared network-status items are inflated,
        // so they are not added twice.
        menu.clear();
        NetworkStatusUtils.createOptionsMenu(menu,inflater);
    }

    /**
     * Several pager pages can get the same menu event. Returning false when another page is on top
     * lets that page handle it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;
        if ( !mFragmentName.equals(Utils.getOnTopFragmentName()) ) {
            Log.e(mFragmentName, "Not my message");
            retVal = false;
        } else
            retVal = super.onOptionsItemSelected(item);

        return retVal;
    }

    /**
     * Request object run by CommunicationUtils. request builds the outgoing query, isYourMessage
     * picks the reply tag, and handleTags parses it. onReady wakes the waiting thread, and get
     * hands the result back once ready.
     */
    public class RsmDevicesRequest extends CommunicationRequest {

        /**
         * Grows by one record for each handleTags call.
         */
        private List<RsmDevicesClass> mDeviceArray = new ArrayList<>();

        @Override
        public KMsg send() {
            return null;
        }

        @Override
        public KMsg request() {
            // Message and tag IDs are sent as enum ordinals, so reordering the RSM enum constants
            // would change the numbers on the wire.
            KMsg msg = new KMsg(RSM.RSM_MsgID.MSG_REQ.ordinal());
            msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_DEV_CFG.ordinal()));
            return msg;
        }

        @Override
        public boolean isYourMessage(RSM.RSM_TagID mTag) {
            return (RSM.RSM_TagID.TAG_DEV_CFG == mTag);
        }

        @Override
        public boolean handleTags( RSM.RSM_TagID mTag, final ArrayList<KTag> vTags ) {
            // One record is built per call. Tags that never appear leave their fields at zero or
            // null.
            RsmDevicesClass deviceClass = new RsmDevicesClass();

            Log.w("TAGs Found: ", ""+ vTags.size());
            for (int j = 0; j < vTags.size(); j++) {

                Log.w("TAG Count: ", String.format("%d : ", j) + vTags.get(j).getTagID());
                KTag tag = vTags.get(j);

                // IDs at or past the number of enum constants are skipped before conversion. For
                // example, with 30 constants an ID of 30 is ignored.
                if (tag.getTagID() < RSM.RSM_TagID.values().length) {
                    RSM.RSM_TagID tagVal = Communication.toKTagID(tag.getTagID());

                    Log.w("TAG Val: ", String.format("%d", j) + tagVal);
                    // A tag ID seen twice overwrites the earlier value, so the last one wins; IDs
                    // with no case are ignored.
                    switch (tagVal) {
                        case TAG_DEV_ID:
                            deviceClass.setDeviceId(Communication.codec.getUInt32(tag));
                            break;
                        case TAG_DEV_TYPE:
                            deviceClass.setDeviceType(Communication.codec.getUInt8(tag));
                            break;
                        case TAG_DEV_STATUS:
                            deviceClass.setDeviceStatus(Communication.codec.getUInt8(tag));
                            break;
                        case TAG_DEV_LABEL:
                            deviceClass.setDeviceLabel(Communication.codec.getString(tag));
                            break;
                        case TAG_DEV_STATE:
                            deviceClass.setDeviceState(Communication.codec.getUInt8(tag));
                            break;
                        case TAG_VERSION:
                            deviceClass.setTagVersion(Communication.codec.getUInt32(tag));
                            break;
                        case TAG_DEV_NDISCINPUT:
                            deviceClass.setDigitalInputsCount(Communication.codec.getUInt8(tag));
                            break;
                        case TAG_DEV_NDISCOUTPUT:
                            deviceClass.setDigitalOutputsCount(Communication.codec.getUInt8(tag));
                            break;
                        case TAG_DEV_NANALOGINPUT:
                            deviceClass.setAnalogInputsCount(Communication.codec.getUInt8(tag));
                            break;
                        case TAG_DEV_NANALOGOUTPUT:
                            deviceClass.setAnalogOutputsCount(Communication.codec.getUInt8(tag));
                            break;
                        default: break;
                } // end of switch(tagVal)
            } // end of if(tag...)
        } // end of for(int j=0...)
            // The record is added even if no tag matched, so an empty batch still adds a blank
            // device.
            mDeviceArray.add(deviceClass);

            return true;
        }

        @Override
        public void onReady() {
            synchronized (getSignalObject()) {
                getSignalObject().notify();
            }
        }

        @Override
        public List<RsmDevicesClass> get() {
            // Returns the live list rather than a copy, or null before the request is marked
            // ready.
            return isReady() ? mDeviceArray : null;
        }
    }

    /**
     * Resource id 0 is passed because getView inflates its own row layout rather than relying on
     * ArrayAdapter's default TextView.
     */
    private class DevicesAdapter extends ArrayAdapter<RsmDevicesClass> {

        DevicesAdapter(Context context, List<RsmDevicesClass> data) {
            super(context, 0, data);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // Get the data item for this position
            RsmDevicesClass devicesClass = getItem(position);

            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView == null) {
                // attachToRoot is false because the ListView adds the row itself.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_rsm_devices, parent, false);
            }

            TextView textViewLabel = (TextView) convertView.findViewById(R.id.list_item_rsmDevices_textView_label);
            TextView textViewId = (TextView) convertView.findViewById(R.id.list_item_rsmDevices_textView_id);
            TextView textViewType = (TextView) convertView.findViewById(R.id.list_item_rsmDevices_textView_type);
            TextView textViewState = (TextView) convertView.findViewById(R.id.list_item_rsmDevices_textView_state);

            // Populate the data into the template view using the data object
            if ( devicesClass != null ) {
                textViewLabel.setText(devicesClass.getDeviceLabel());
                // Prints the id as eight hex digits with zero padding; for example, 0x1A2B shows
                // as 00001A2B.
                textViewId.setText(String.format("%08X", devicesClass.getDeviceId()));
                textViewType.setText(RsmDictContainer.getDeviceType(devicesClass.getDeviceType()));
                String[] deviceStates = RsmDictContainer.getDeviceStates();
                // The state value is used directly as an index into the states array, so each
                // state must fall inside that array.
                textViewState.setText(deviceStates[devicesClass.getDeviceState()]);

                LinearLayout listEntry = (LinearLayout) convertView.findViewById(R.id.list_item_rsmDevices_linearLayout_list);
                short status = devicesClass.getDeviceStatus();
                // Status 1 paints the row green and 0 paints it red. Other values leave whatever
                // background the reused view already had.
                if (status == 1) {
                    listEntry.setBackgroundColor(Color.GREEN);
                } else if ((status == 0)) {
                    listEntry.setBackgroundColor(Color.RED);
                }
            }
            // Return the completed view to render on screen
            return convertView;
        }
    }
}
