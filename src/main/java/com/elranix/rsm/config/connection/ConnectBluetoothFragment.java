/*
 * Lists the Bluetooth devices found by discovery and connects to one the user taps. One
 * BroadcastReceiver, registered in onStart and removed in onStop, adds each found device to the
 * list adapter and sets mUpdating when discovery starts or ends; onCreateOptionsMenu reads
 * mUpdating to show a progress view on the refresh item. Tapping a bonded device asks the
 * ConnectBluetoothThread singleton to connect, then polls it on a background thread. On success it
 * records the link in Communication and opens MainActivity; on timeout it shows a toast. Tapping
 * an unbonded device opens the system Bluetooth settings. Discovery restarts on creation, on
 * resume, when the page becomes visible and from the refresh item, and each restart clears the
 * list.
 */
package com.elranix.rsm.config.connection;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elranix.rsm.config.Communication;
import com.elranix.rsm.config.MainActivity;
import com.elranix.rsm.config.R;

import java.util.ArrayList;
import java.util.List;

public class ConnectBluetoothFragment extends Fragment {
    //Context and activity declaration
    private Context mContext;
    /**
     * Set in onCreateView and used to register receivers, redraw the menu and post work to the UI
     * thread. onStop and startDiscovery use it directly, so onCreateView must run first.
     */
    private Activity mActivity;

    //Bluetooth declarations
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Reassigned for each registration, so after registerReceivers it holds only the last filter.
     */
    private IntentFilter mIntentFilter;
    /**
     * Registered four times with different filters; the single unregisterReceiver call in onStop
     * removes all four registrations.
     */
    private BroadcastReceiver mBroadcastReceiver;

    //Lists
    private ListView mListViewDevices;
    /**
     * Holds the devices from the current scan; startDiscovery empties it before each scan.
     */
    private ArrayAdapter<BluetoothDeviceClass> mListAdapter;

    /**
     * True while a scan is believed to run. Broadcasts, startDiscovery and the refresh item set
     * it, and the menu reads it.
     */
    private boolean mUpdating = false;

    public ConnectBluetoothFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true);

        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_connect_bluetooth,
                container, false);
        mActivity = getActivity();
        mContext = view.getContext();

        //Initialize Bluetooth objects
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mListAdapter = new BluetoothListAdapter(mContext,
                new ArrayList<BluetoothDeviceClass>());
        mListViewDevices = (ListView) view.findViewById(R.id
                .fragment_connect_bluetooth);
        mListViewDevices.setAdapter(mListAdapter);
        mListViewDevices.setOnItemClickListener(new AdapterView
                .OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i,
                                    long l) {
                // The row may have no item; the null check skips the tap then.
                if(mListAdapter.getItem(i) != null) {
                    final BluetoothDevice selectedDevice = mListAdapter.getItem(i)
                            .getBluetoothDevice();
                    // Only bonded devices are connected here; any other state sends the user to
                    // pair first.
                    if(selectedDevice.getBondState() ==
                            BluetoothDevice.BOND_BONDED) {
                        //Attempt to connect to the Bluetooth Device
                        final ProgressDialog progressDialogConnect = new ProgressDialog
                                (mContext);
                        progressDialogConnect.setMessage("Connecting...");
                        progressDialogConnect.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialogConnect.setIndeterminate(true);
                        // The dialog cannot be cancelled; only the polling thread dismisses it,
                        // once it finishes.
                        progressDialogConnect.setCancelable(false);
                        progressDialogConnect.show();

                        // The device must be set before Connect so the thread connects to the
                        // tapped device.
                        ConnectBluetoothThread.getInstance().setDevice(selectedDevice);
                        ConnectBluetoothThread.getInstance().Connect();

                        // Polling runs off the UI thread so the sleeps do not freeze the screen.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 100 polls of 200 ms each, so the wait ends after at most about
                                // 20 seconds.
                                int timeout = 100;
                                final boolean timedOut;
                                while(!ConnectBluetoothThread.getInstance()
                                        .isConnected() && timeout > 0) {
                                    try {
                                        Thread.sleep(200);
                                    } catch (InterruptedException e) {
                                        // An interrupt only prints the trace; the loop still
                                        // counts down and goes on polling.
                                        e.printStackTrace();
                                    }
                                    timeout--;
                                }
                                // Failed only if the link is still down after the last poll.
                                if(!ConnectBluetoothThread.getInstance().isConnected()) {
                                    timedOut = true;
                                } else {
                                    timedOut = false;
                                }

                                // getActivity() is null if the fragment detached during the wait;
                                // the UI step is then skipped.
                                if(getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialogConnect.dismiss();
                                            if(timedOut) {
                                                Toast.makeText(mContext, "Could not " +
                                                        "connect.", Toast.LENGTH_SHORT).show();
                                            } else {
                                                // The device name and address are recorded before
                                                // MainActivity starts.
                                                Communication.getInstance().connectBluetooth(
                                                        selectedDevice.getName(), selectedDevice
                                                                .getAddress());
                                                Intent intent = new Intent(mContext,
                                                        MainActivity.class);
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                }
                            }
                        }).start();

                    } else {
                        //Open Android Bluetooth Pairing Window
                        Intent pairBTDeviceIntent = new Intent
                                (Settings.ACTION_BLUETOOTH_SETTINGS);
                        // Opens the system Bluetooth settings so the user can pair, then a toast
                        // names the device to pair.
                        startActivityForResult(pairBTDeviceIntent, -1);
                        if(mActivity != null) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //Inform user that they need to pair the device
                                    Toast.makeText(mContext ,"Please pair: "
                                            + selectedDevice.getName(),
                                            Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                }
            }
        });

        //Create BroadcastReceiver object for handling Bluetooth Responses
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // One receiver serves all four registered actions, so it branches on the action
                // string.
                String action = intent.getAction();
                if(BluetoothDevice.ACTION_FOUND.equals(action)) {
                    //When device is found do...
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    Log.d("BTDebug", "Device Found\n" +
                            "name: " + device.getName() + "\n" +
                            "address: " + device.getAddress());
                    // The bond state sets the flag that adds " (Paired)" to the shown label.
                    if(device.getBondState() == BluetoothDevice.BOND_BONDED) {
                        mListAdapter.add(new BluetoothDeviceClass(device, true));
                    } else {
                        mListAdapter.add(new BluetoothDeviceClass(device, false));
                    }
                    // Posts notifyDataSetChanged on the UI thread through updateList.
                    updateList();
                } else if(BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                    //When discovery starts do...
                    mUpdating = true;
                    // Redrawing the menu makes onCreateOptionsMenu swap the refresh item's
                    // progress view based on the new mUpdating value.
                    mActivity.invalidateOptionsMenu();
                } else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    //When discovery finishes do...
                    mUpdating = false;
                    mActivity.invalidateOptionsMenu();
                } else if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    //Bluetooth adapter state changed; nothing to do
                }
            }
        };

        //Starts scanning looking for Bluetooth devices on fragment creation if Bluetooth
        // is enabled.
        if(mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            // getDefaultAdapter returns null on hardware without Bluetooth, so the null check also
            // guards those devices.
            startDiscovery();
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so broadcasts arrive only while the fragment is
        // started.
        registerReceivers();
    }

    @Override
    public void onStop() {
        super.onStop();
        //Unregister broadcast listeners
        mActivity.unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        //Restart scanning when resumed, if Bluetooth is on
        if(mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            // Starts a fresh scan each time the fragment resumes, replacing any scan already
            // running.
            startDiscovery();
        }
    }

    /**
     * Runs when this page becomes visible. It asks to enable Bluetooth and rescans if it is on.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            // Enabling Bluetooth goes through a system prompt, so the isEnabled check right after
            // may still be false. In that case no scan starts until a later trigger.
            checkBT();
            if(mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                startDiscovery();
            }
        }
    }

    /**
     * updateList
     * <p>
     * Updates the mListAdapter ListView
     * asynchronously (used for threads)
     */
    void updateList() {
        // mActivity is null before onCreateView; the refresh is skipped then.
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mListAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * checkBT
     * <p>
     * Checks to see if Bluetooth is enabled
     * or not.  If off, prompts to enable
     *
     * @return Bluetooth status
     */
    private boolean checkBT(){
        // Reads the default adapter again instead of mBluetoothAdapter.
        if(!BluetoothAdapter.getDefaultAdapter().isEnabled()){
            turnOnBT();
        }
        // Returns the state at this moment; right after the prompt it is usually still false, so
        // callers start no scan yet.
        return BluetoothAdapter.getDefaultAdapter().isEnabled();

    }

    /**
     * turnOnBT
     * <p>
     * Sends prompt to turn on BT
     */
    private void turnOnBT(){
        Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Shows the system dialog that asks the user to turn Bluetooth on.
        startActivityForResult(enableBTIntent, 1);
    }

    /**
     * startDiscovery()
     * <p>
     * Starts Bluetooth Scanning
     */
    private void startDiscovery(){
        // The flag and menu change at once, before the discovery-started broadcast arrives.
        mUpdating = true;
        mActivity.invalidateOptionsMenu();
        // The list is emptied first so it shows only devices found by this scan.
        mListAdapter.clear();
        updateList();
        // A scan already in progress is cancelled so startDiscovery starts a new one from scratch.
        if(mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
        mBluetoothAdapter.startDiscovery();
    }

    /**
     * stopDiscovery
     * <p>
     * Stops Bluetooth scanning
     */
    private void stopDiscovery(){
        // Only the scan is stopped here; callers reset mUpdating themselves.
        if(mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is cleared before inflating so repeated redraws do not duplicate the items.
        menu.clear();
        inflater.inflate(R.menu.network_menu, menu);

        if (mUpdating) {
            // While scanning, a progress layout replaces the refresh item's icon; setting null
            // restores the icon.
            menu.findItem(R.id.network_menu_refresh).setActionView(
                    R.layout.actionbar_indeterminate_progress);
        } else {
            menu.findItem(R.id.network_menu_refresh).setActionView(null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // The refresh button toggles the scan: it starts one when idle and Bluetooth is on, and
        // stops a running one.
        if (item.getItemId() == R.id.network_menu_refreshButton) {
            if (!mUpdating) {
                if (checkBT()) {
                    mUpdating = true;
                    mActivity.invalidateOptionsMenu();
                    startDiscovery();
                }
            } else {
                mUpdating = false;
                mActivity.invalidateOptionsMenu();
                stopDiscovery();
            }
        }
        // The super result is returned for every item, including the refresh button.
        return super.onOptionsItemSelected(item);
    }

    /**
     * One filter per action that onReceive handles.
     */
    private void registerReceivers() {
        //Create and register intent filter and broadcast receiver
        mIntentFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        mActivity.registerReceiver(mBroadcastReceiver, mIntentFilter);
        //Create and register intent filter and broadcast receiver
        mIntentFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        mActivity.registerReceiver(mBroadcastReceiver, mIntentFilter);
        //Create and register intent filter and broadcast receiver
        mIntentFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        mActivity.registerReceiver(mBroadcastReceiver, mIntentFilter);
        //Create and register intent filter and broadcast receiver
        mIntentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        mActivity.registerReceiver(mBroadcastReceiver, mIntentFilter);
    }

    /**
     * BluetoothDeviceClass
     * <p>
     * Class for storing a discovered Bluetooth device
     */
    private class BluetoothDeviceClass {
        /**
         * Paired devices get " (Paired)" appended to the shown name, so "Probe" becomes "Probe
         * (Paired)". A device without a name shows its address instead.
         */
        public BluetoothDeviceClass(BluetoothDevice device, boolean bonded){
            // A device without a name is labelled by its address.
            String deviceName = device.getName() != null ? device.getName() : device.getAddress();
            if(bonded) {
                name = deviceName + " (Paired)";
            } else {
                name = deviceName;
            }
            macAddress = device.getAddress();
            bluetoothDevice = device;
        }
        /**
         * The shown label, the address and the device itself; the list and the connect code read
         * them through the getters.
         */
        private String name, macAddress;

        private BluetoothDevice bluetoothDevice;

        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
        public String getMacAddress() {
            return macAddress;
        }
        public void setMacAddress(String address) {
            this.macAddress = address;
        }
        public BluetoothDevice getBluetoothDevice() {
            return bluetoothDevice;
        }
        public void setBluetoothDevice(BluetoothDevice device) {
            this.bluetoothDevice = device;
        }
    }

    /**
     * BluetoothListAdapter
     * <p>
     * Class for adapter for device list view
     */
    private class BluetoothListAdapter extends ArrayAdapter<BluetoothDeviceClass> {


        BluetoothListAdapter(Context context,
                             List<BluetoothDeviceClass> object) {
            // Passes 0 as the layout resource because getView inflates its own row layout.
            super(context, 0, object);
        }

        @Override
        @NonNull
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            BluetoothDeviceClass data = getItem(position);
            // A recycled row is reused, so inflation happens only for new rows.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate
                        (R.layout.list_item_connections_wifi, parent, false);
            }

            // Lookup view for data population
            TextView name = (TextView) convertView.findViewById(R.id
                    .list_item_wifi_textView_name);
            TextView address = (TextView) convertView.findViewById(R.id
                    .list_item_wifi_textView_address);

            // Populate the data into the template view using the data object
            if(data != null) {
                // The label already holds any " (Paired)" suffix set when the item was created.
                name.setText(data.getName());
                address.setText(data.getMacAddress());
            }

            // Return the completed view to render on screen
            return convertView;
        }
    }
}
