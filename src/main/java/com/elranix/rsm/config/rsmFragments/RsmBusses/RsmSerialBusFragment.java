/*
 * Shows the serial buses reported by an RSM unit in a swipe-to-refresh list and lets the user edit
 * and send back each bus's type, baud rate, data bits and stop bits. A load starts when the
 * fragment becomes visible or is pulled to refresh. A background thread first fetches the bus
 * devices into mBusDevices and then, on the same thread, fetches the buses. While the bus reply is
 * parsed, each bus is given its matching devices and their count. Results are handed to the UI
 * thread, which rebuilds the list adapter. The edit dialog writes the chosen values into the bus
 * object and sends them as a set message.
 */
package com.elranix.rsm.config.rsmFragments.RsmBusses;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elranix.rsm.config.Communication;
import com.elranix.rsm.config.CommunicationRequest;
import com.elranix.rsm.config.R;
import com.elranix.rsm.config.utilities.CommunicationUtils;
import com.elranix.rsm.config.utilities.NetworkStatusUtils;
import com.elranix.rsm.config.utilities.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kmsg.KMsg;
import kmsg.KTag;
import kmsg.KTagFactory;
import kmsg.rsm.RSM;

public class RsmSerialBusFragment extends Fragment {
    private static final boolean debugEnabled = false;

    /**
     * Used as the key for Utils' on-top fragment tracking, which is set when this fragment becomes
     * visible and checked before menu items are handled.
     */
    private static final String mFragmentName = RsmSerialBusFragment.class.getSimpleName();

    private Context mContext;
    private FragmentActivity mActivity;

    private ListView mBusListView;
    private SwipeRefreshLayout swipeLayout;

    /**
     * Background threads replace this list wholesale, and updateList hands the same reference to
     * the adapter, so a row position in the list view is also an index into this list.
     */
    private ArrayList<RsmSerialBusClass> mBusses = new ArrayList<>();
    /**
     * Must hold the device reply before the bus reply is parsed, because
     * SerialBusRequest.handleTags counts devices from it; it keeps its previous contents when a
     * device request fails.
     */
    private ArrayList<RsmSerialBusDeviceClass> mBusDevices = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this flag onCreateOptionsMenu below would not be called for this fragment.
        setHasOptionsMenu(true);

        View view = inflater.inflate(R.layout.fragment_rsm_bus_serial, container, false);

        // The view's context is stored for later adapters and dialogs, and the activity is stored
        // so updateList can post to the UI thread; before this runs mActivity is null and
        // updateList does nothing.
        mContext = view.getContext();
        mActivity = getActivity();

        // Setup the Refresh Listener
        swipeLayout = view.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(refreshListener);
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.swipeLayout_wheel_color1),
                getResources().getColor(R.color.swipeLayout_wheel_color2),
                getResources().getColor(R.color.swipeLayout_wheel_color3),
                getResources().getColor(R.color.swipeLayout_wheel_color4));

        mBusListView = view.findViewById(R.id.rsmDevices_listView_serialBuses);
        mBusListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position i indexes mBusses because that list backs the current
                // adapter; the captured inflater is reused to build the dialog view.
                editBus(inflater, mBusses.get(i), i);
            }
        });


        return view;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager can report visibility before onCreateView has run, so a request may start while
        // swipeLayout is still null, hence the null check before showing the spinner.
        if (isVisibleToUser) {
            Utils.setOnTopFragmentName(mFragmentName);
            requestSerialDevices();
            if (swipeLayout != null) {
                swipeLayout.setRefreshing(true);
            }
        }
    }


    // Update the ListView
    void updateList(final List<RsmSerialBusClass> buses) {
        // Work may finish on a background thread, so the adapter swap is posted to the UI thread;
        // a new adapter is built on each call instead of notifying the old one.
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBusListView.setAdapter(new SerialBusAdapter(mContext, buses));
                }
            });
        }
    }


    // Handle Refresh Listener
    final SwipeRefreshLayout.OnRefreshListener refreshListener =
            new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() { requestSerialDevices(); }
            };


    // Send Data Request Message to RSM
    private void requestSerialDevices() {
        // A fresh request object is made on each load, so results from an earlier load are not
        // mixed into this one.
        final SerialBusDeviceRequest serialBusDeviceRequest = new SerialBusDeviceRequest();


        // Always reset the list
        mBusses.clear();
        // Showing the emptied list right away clears old rows while the new data loads.
        updateList(mBusses);

        // Request the bus devices first, then the buses themselves
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The device request runs first and blocks this thread, so mBusDevices is set
                // before requestSerialBuses starts and the bus parser can attach devices to each
                // bus.
                boolean status = CommunicationUtils.requestData(serialBusDeviceRequest);
                if (status) {
                    mBusDevices = serialBusDeviceRequest.get();
                }
                requestSerialBuses();
            }
        }).start();
    }


    // Send Data Request Message to RSM
    private void requestSerialBuses() {
        // Runs on the background thread started by requestSerialDevices and starts another thread
        // for the bus request itself.
        final SerialBusRequest serialBusRequest = new SerialBusRequest();


        // Always reset the list
        mBusses.clear();

        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean status = CommunicationUtils.requestData(serialBusRequest);
                // The refresh spinner is stopped whether the request succeeded or not, but only
                // while the fragment is still attached to an activity.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            swipeLayout.setRefreshing(false);
                        }
                    });
                }
                // On failure the list stays empty, as it was cleared before the load; on success
                // the sorted result from get() becomes the new backing list.
                if (status) {
                    mBusses = serialBusRequest.get();
                    updateList(mBusses);
                }
            }
        }).start();
    }


    // Handle the bus edit dialog
    void editBus(final LayoutInflater inflater, final RsmSerialBusClass serialBus, final int number) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        View editView = inflater.inflate(R.layout.dialog_bus_serial, null);
        builder.setView(editView);
        // Not cancelable, so back or an outside tap do not close it; only the cancel, submit and
        // configure buttons dismiss it.
        builder.setCancelable(false);

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        final TextView textViewDevice = editView.findViewById(R.id.rsmSerialBusDialog_textEdit_device);
        textViewDevice.setText(serialBus.getDevice());

        final Spinner spinnerType = editView.findViewById(R.id.rsmSerialBusDialog_spinner_type);
        spinnerType.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(R.array.rsmSerialBus_stringArray_type)));
        // The stored type is used directly as the spinner position, so type values line up with
        // the order of the type string array.
        spinnerType.setSelection(serialBus.getType());

        final Spinner spinnerBaud = editView.findViewById(R.id.rsmSerialBusDialog_spinner_baud);
        ArrayList<String> baudRates = new ArrayList<>(Arrays.asList(getResources().getStringArray(
                R.array.rsmSerialBus_stringArray_baudRates)));
        // A received rate the array does not list is added, so it is shown and kept on submit.
        if (!baudRates.contains(String.valueOf(serialBus.getBaud()))) baudRates.add(String.valueOf(serialBus.getBaud()));
        spinnerBaud.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, baudRates));
        // Selection needs an exact string match of the received number, so 9600 must appear as
        // "9600" in the list.
        spinnerBaud.setSelection(baudRates.indexOf(String.valueOf(serialBus.getBaud())));

        final Spinner spinnerData = editView.findViewById(R.id.rsmSerialBusDialog_spinner_data);
        ArrayList<String> dataBits = new ArrayList<>(Arrays.asList(getResources().getStringArray(
                R.array.rsmSerialBus_stringArray_data)));
        // Same rule as for baud: a received data-bit count missing from the array is appended so
        // it can be selected and submitted unchanged.
        if (!dataBits.contains(String.valueOf(serialBus.getData()))) dataBits.add(String.valueOf(serialBus.getData()));
        spinnerData.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, dataBits));
        spinnerData.setSelection(dataBits.indexOf(String.valueOf(serialBus.getData())));

        final Spinner spinnerStop = editView.findViewById(R.id.rsmSerialBusDialog_spinner_stop);
        spinnerStop.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(R.array.rsmSerialBus_stringArray_stop)));
        // Maps the received value to a spinner position: a received 2 becomes position 1, while 0
        // stays position 0; any other value is used as the position unchanged.
        short stopBits = serialBus.getStop();
        if (stopBits == 2) stopBits--;  // The 'stop' value that is received maps 0=1, 2=2
        spinnerStop.setSelection(stopBits);

        final ImageButton buttonConfigure = editView.findViewById(R.id.rsmSerialBusDialog_button_configure);

        // The type can only be changed while no devices are attached to the bus; a bus with one or
        // more matched devices keeps its type locked.
        if (serialBus.getDeviceCount() == 0) {
            spinnerType.setEnabled(true);
        } else {
            spinnerType.setEnabled(false);
        }

        spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions 0 and 3 of the type spinner hide the configure button; every other
                // position shows it.
                if (i == 0 || i == 3) {
                    buttonConfigure.setVisibility(View.INVISIBLE);
                } else {
                    buttonConfigure.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        buttonConfigure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same write-back as submit is posted to the UI thread, so the edited values
                // are saved, shown and sent before the dialog closes. The device activity is
                // started right after, receiving the edited bus under the key busDeviceObj.
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        serialBus.setType((short) spinnerType.getSelectedItemPosition());
                        serialBus.setBaud(Integer.valueOf((String) spinnerBaud.getSelectedItem()));
                        serialBus.setData(Short.valueOf((String) spinnerData.getSelectedItem()));
                        short stopBits = Short.valueOf((String) spinnerStop.getSelectedItem());
                        if (stopBits == 1) stopBits = 0;  // RSM map 0=1, 2=2
                        serialBus.setStop(stopBits);
                        mBusses.set(number, serialBus);
                        updateList(mBusses);
                        updateBus(serialBus);
                        alertDialog.dismiss();
                    }
                });

                Intent deviceIntent = new Intent(mContext, RsmSerialBusDeviceActivity.class);
                deviceIntent.putExtra("busDeviceObj", serialBus);
                startActivity(deviceIntent);
            }
        });

        editView.findViewById(R.id.rsmSerialBusDialog_button_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        editView.findViewById(R.id.rsmSerialBusDialog_button_submit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Values are read back as strings from the spinners and parsed, so every entry in
                // the baud and data arrays must be a plain decimal number or parsing throws.
                serialBus.setType((short) spinnerType.getSelectedItemPosition());
                serialBus.setBaud(Integer.valueOf((String) spinnerBaud.getSelectedItem()));
                serialBus.setData(Short.valueOf((String) spinnerData.getSelectedItem()));
                short stopBits = Short.valueOf((String) spinnerStop.getSelectedItem());
                // Reverses the stop mapping used for display: a chosen "1" is stored as 0, and any
                // other choice, such as "2", is stored as that number.
                if (stopBits == 1) stopBits = 0;  // RSM map 0=1, 2=2
                serialBus.setStop(stopBits);
                // The edited object replaces the entry at its original index, the list is redrawn,
                // and the new settings are sent to the unit.
                mBusses.set(number, serialBus);
                updateList(mBusses);
                updateBus(serialBus);
                alertDialog.dismiss();
            }
        });
    }


    // Send Updates to RSM
    private void updateBus(RsmSerialBusClass serialBus) {
        // Sends a set message with the bus marker tag followed by one tag per setting. It uses the
        // same tag IDs the bus parser reads, so a sent bus has the shape of a received one. The
        // type value goes in the owner tag, and the stop value is sent in the received encoding (0
        // or 2).
        KTagFactory factory = new KTagFactory();
        KMsg msg = new KMsg( RSM.RSM_MsgID.MSG_SET.ordinal() );

        msg.addTag( factory.createKTag( RSM.RSM_TagID.TAG_BUS_SERIAL.ordinal()) );
        msg.addTag( factory.createKTag(RSM.RSM_TagID.TAG_BUS_DEVICE.ordinal(),      serialBus.getDevice()) );
        msg.addTag( factory.createKTag(RSM.RSM_TagID.TAG_BUS_OWNER.ordinal(),       serialBus.getType()) );
        msg.addTag( factory.createKTag(RSM.RSM_TagID.TAG_BUS_BAUD.ordinal(),        serialBus.getBaud()) );
        msg.addTag( factory.createKTag(RSM.RSM_TagID.TAG_BUS_DATA.ordinal(),        serialBus.getData()) );
        msg.addTag( factory.createKTag(RSM.RSM_TagID.TAG_BUS_STOP.ordinal(),        serialBus.getStop()) );
        msg.addTag( factory.createKTag(RSM.RSM_TagID.TAG_BUS_NBLOCK.ordinal(),      serialBus.getNonBlock()) );
        msg.addTag( factory.createKTag(RSM.RSM_TagID.TAG_BUS_MODE.ordinal(),        serialBus.getMode()) );

        Communication.getInstance().sendKMessage(msg);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears any items left by other fragments before the shared network-status menu is added.
        menu.clear();
        NetworkStatusUtils.createOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false when another fragment is on top leaves the item to that fragment instead
        // of handling it here.
        if (!mFragmentName.equals(Utils.getOnTopFragmentName())) return false;
        return super.onOptionsItemSelected(item);
    }


    /***********************************************************************************************
     * SERIAL BUS SECTION
     **********************************************************************************************/
    private class SerialBusRequest extends CommunicationRequest {
        ArrayList<RsmSerialBusClass> serialBusObjects = new ArrayList<>();

        @Override
        public boolean handleTags(RSM.RSM_TagID mTag, ArrayList<KTag> vTags) {

            // Each call builds one bus from one reply's tag set, so a reply listing several buses
            // leads to several calls, each adding one entry. Tag IDs not listed in the switch are
            // ignored.
            RsmSerialBusClass currClass = new RsmSerialBusClass();

            for (int j = 0; j < vTags.size(); j++) {
                KTag tag = vTags.get(j);
                RSM.RSM_TagID tagVal = Communication.toKTagID(tag.getTagID());
                switch (tagVal) {
                    case TAG_BUS_DEVICE:
                        String device = Communication.codec.getString(tag);
                        currClass.setDevice(device);
                        break;
                    case TAG_BUS_OWNER:
                        short owner = Communication.codec.getUInt8(tag);
                        currClass.setType(owner);
                        break;
                    case TAG_BUS_BAUD:
                        // Baud is decoded as an unsigned 16-bit value while the other numeric
                        // fields are unsigned 8-bit.
                        int baud = Communication.codec.getUInt16(tag);
                        currClass.setBaud(baud);
                        break;
                    case TAG_BUS_DATA:
                        short busData = Communication.codec.getUInt8(tag);
                        currClass.setData(busData);
                        break;
                    case TAG_BUS_STOP:
                        short stop = Communication.codec.getUInt8(tag);
                        currClass.setStop(stop);
                        break;
                    case TAG_BUS_MODE:
                        short busMode = Communication.codec.getUInt8(tag);
                        currClass.setMode(busMode);
                        break;
                    case TAG_BUS_NBLOCK:
                        short nonBlock = Communication.codec.getUInt8(tag);
                        currClass.setNonBlock(nonBlock);
                        break;
                }

            }

            // Devices are matched to the bus by exact device string. For example, if two entries
            // in mBusDevices share this bus's device string, both are attached and the count
            // becomes 2; the edit dialog then locks the type spinner.
            String deviceBus = currClass.getDevice();
            int     deviceCount = 0;
            for (RsmSerialBusDeviceClass dev: mBusDevices) {
                if (deviceBus.equals(dev.getDevice())) {
                    ++deviceCount;
                    currClass.addDevice(dev);
                }
            }
            currClass.setDeviceCount(deviceCount);


            serialBusObjects.add(currClass);
            // Returning true reports the tags as handled.
            return true;
        }

        @Override
        public KMsg request() {
            // The request carries only the bus marker tag, asking the unit for all serial buses.
            KMsg msg = new KMsg(RSM.RSM_MsgID.MSG_REQ.ordinal() );
            msg.addTag( factory.createKTag(RSM.RSM_TagID.TAG_BUS_SERIAL.ordinal()) );
            return msg;
        }

        @Override
        public KMsg send() {
            // Not supported
            return null;
        }

        @Override
        public boolean isYourMessage(RSM.RSM_TagID mTag) {
            return RSM.RSM_TagID.TAG_BUS_SERIAL == mTag;
        }

        @Override
        public ArrayList<RsmSerialBusClass> get() {
            ArrayList<RsmSerialBusClass> list = null;
            if (isReady()) {
                list = new ArrayList<>(serialBusObjects);
                serialBusObjects.clear();

                // Sort the list by Serial Bus Device number
                Collections.sort(list, RsmSerialBusClass.COMPARE_BY_DEV_NUM);
            }
            return list;
        }
    }
    /***********************************************************************************************
     * SERIAL BUS DEVICE SECTION
     **********************************************************************************************/
    private class SerialBusDeviceRequest extends CommunicationRequest {
        ArrayList<RsmSerialBusDeviceClass> serialBusDevices = new ArrayList<>();

        @Override
        public boolean handleTags(RSM.RSM_TagID mTag, ArrayList<KTag> vTags) {

            // One device per call, built from one tag set. Here the baud, data, stop and mode tags
            // fill the device's mux settings rather than bus settings.
            RsmSerialBusDeviceClass currClass = new RsmSerialBusDeviceClass();

            for (int j = 0; j < vTags.size(); j++) {
                KTag tag = vTags.get(j);
                RSM.RSM_TagID tagVal = Communication.toKTagID(tag.getTagID());
                switch (tagVal) {
                    case TAG_BUS_DEVICE:
                        String device = Communication.codec.getString(tag);
                        currClass.setDevice(device);
                        break;
                    case TAG_BUS_OWNER:
                        short owner = Communication.codec.getUInt8(tag);
                        currClass.setOwner(owner);
                        break;
                    case TAG_BUS_BAUD:
                        int baud = Communication.codec.getUInt16(tag);
                        currClass.setMuxBaud(baud);
                        break;
                    case TAG_BUS_DATA:
                        short data = Communication.codec.getUInt8(tag);
                        currClass.setMuxData(data);
                        break;
                    case TAG_BUS_STOP:
                        short stop = Communication.codec.getUInt8(tag);
                        currClass.setMuxStop(stop);
                        break;
                    case TAG_BUS_MODE:
                        short busMode = Communication.codec.getUInt8(tag);
                        currClass.setMuxType(busMode);
                        break;
                    case TAG_BUS_LABEL:
                        String busLabel = Communication.codec.getString(tag);
                        currClass.setLabel(busLabel);
                        break;
                    case TAG_BUS_SERIALNUM:
                        String serialNum = Communication.codec.getString(tag);
                        currClass.setSerialNum(serialNum);
                        break;
                    case TAG_BUS_TEMPLATE:
                        String template = Communication.codec.getString(tag);
                        currClass.setTemplate(template);
                        break;
                    case TAG_BUS_PATH:
                        String path = Communication.codec.getString(tag);
                        currClass.setConfigPath(path);
                        break;
                    case TAG_BUS_ADDR:
                        String busAddress = Communication.codec.getString(tag);
                        currClass.setAddress(busAddress);
                        break;
                    case TAG_BUS_GATE_ADDR:
                        String gateAddress = Communication.codec.getString(tag);
                        currClass.setGateAddress(gateAddress);
                        break;
                    case TAG_BUS_PORT:
                        int port = Communication.codec.getUInt16(tag);
                        currClass.setGatePort(port);
                        break;
                    case TAG_BUS_PARITY:
                        short parity = Communication.codec.getUInt8(tag);
                        currClass.setMuxParity(parity);
                        break;
                }

            }
            serialBusDevices.add(currClass);
            return true;
        }

        @Override
        public KMsg request() {
            KMsg msg = new KMsg(RSM.RSM_MsgID.MSG_REQ.ordinal() );
            // Asks for the device list with the device marker tag, which isYourMessage below also
            // uses to claim the reply.
            msg.addTag( factory.createKTag(RSM.RSM_TagID.TAG_BUS_SERIAL_DEV.ordinal()) );
            return msg;
        }

        @Override
        public KMsg send() {
            // Not supported
            return null;
        }

        @Override
        public boolean isYourMessage(RSM.RSM_TagID mTag) {
            return RSM.RSM_TagID.TAG_BUS_SERIAL_DEV == mTag;
        }

        @Override
        public ArrayList<RsmSerialBusDeviceClass> get() {
            // Returns null unless isReady(); the copy is returned unsorted, unlike the bus list,
            // and the collected list is then cleared.
            ArrayList<RsmSerialBusDeviceClass> list = null;
            if (isReady()) {
                list = new ArrayList<>(serialBusDevices);
                serialBusDevices.clear();
            }
            return list;
        }
    }


    /***********************************************************************************************
     * SERIAL BUS ADAPTER SECTION
     **********************************************************************************************/
    private class SerialBusAdapter extends ArrayAdapter<RsmSerialBusClass> {

        SerialBusAdapter(Context context, List<RsmSerialBusClass> data) {
            // A resource ID of 0 is passed because getView inflates the row layout itself instead
            // of relying on the default text view.
            super(context, 0, data);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            RsmSerialBusClass serialBus = getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_rsm_serial_bus, parent, false);
            }

            TextView textViewDevice =  convertView.findViewById(R.id.list_item_serialBus_textView_device);
            TextView textViewType =  convertView.findViewById(R.id.list_item_serialBus_textView_type);
            TextView textViewBaud =  convertView.findViewById(R.id.list_item_serialBus_textView_baud);
            TextView textViewData =  convertView.findViewById(R.id.list_item_serialBus_textView_data);
            TextView textViewStop =  convertView.findViewById(R.id.list_item_serialBus_textView_stop);
            LinearLayout linearLayoutDeviceCount = convertView.findViewById(R.id.list_item_serialBus_linearLayout_deviceCount);
            TextView textViewDeviceCount = convertView.findViewById(R.id.list_item_serialBus_textView_deviceCount);

            if (serialBus != null) {
                textViewDevice.setText(serialBus.getDevice());

                String[] busTypes = getResources().getStringArray(R.array.rsmSerialBus_stringArray_type);
                // The stored type indexes the type string array directly, the same mapping the
                // edit dialog uses for spinner positions.
                String type = busTypes[serialBus.getType()];

                textViewType.setText(type);
                textViewBaud.setText(String.valueOf(serialBus.getBaud()));
                textViewData.setText(String.valueOf(serialBus.getData()));
                short stopBits = serialBus.getStop();
                // Display form of the stop encoding: a received 0 is shown as 1, and any other
                // value, such as 2, is shown as is.
                if (stopBits == 0) stopBits = 1;  // The 'stop' value that is received maps 0=1, 2=2
                textViewStop.setText(String.valueOf(stopBits));

                // The device count row is removed from layout with GONE when no devices match,
                // instead of showing a zero.
                if (serialBus.getDeviceCount() == 0) {
                    linearLayoutDeviceCount.setVisibility(View.GONE);
                } else {
                    linearLayoutDeviceCount.setVisibility(View.VISIBLE);
                    textViewDeviceCount.setText(String.valueOf(serialBus.getDeviceCount()));
                }
            }

            return convertView;
        }
    }


}
