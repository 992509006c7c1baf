/*
 * Shows the Wifi device profiles (a name and an IP address) saved in a local SQLite table, and
 * lets the user add, edit, delete or connect to them. onCreateView opens the helper, and
 * getProfiles loads every row into mWifiDevices and binds that list to the ListView through
 * WifiAdapter. Every add, edit or delete is followed by getProfiles, so the list is always rebuilt
 * from the database. Tapping a row starts a background thread that checks reachability and passes
 * name and address to Communication. That thread then returns to the UI thread to open
 * MainActivity or show a toast.
 */
package com.elranix.rsm.config.connection;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Looper;
import android.provider.BaseColumns;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextMenu;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elranix.rsm.config.Communication;
import com.elranix.rsm.config.MainActivity;
import com.elranix.rsm.config.R;
import com.elranix.rsm.config.utilities.InputValidation;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class ConnectWifiFragment extends Fragment {
    private Context mContext;
    private ListView mListViewWifiDevices;
    private LayoutInflater mInflater;
    private Wifi_DatabaseOperations mDatabase;

    /**
     * Shared backing list: getProfiles clears and refills this same object, and each adapter is
     * built on it, so adapter positions in the click and context-menu handlers index straight into
     * it.
     */
    private ArrayList<WifiClass> mWifiDevices = new ArrayList<>();

    public ConnectWifiFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        View view = inflater.inflate(R.layout.fragment_connect_wifi, container, false);
        mContext = view.getContext();

        // Must be created before getProfiles runs below, since that method queries through it.
        mDatabase = new Wifi_DatabaseOperations(mContext);

        mInflater = inflater;

        mListViewWifiDevices = (ListView) view.findViewById(R.id.fragment_connect_wifiDevices);
        mListViewWifiDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                connect(mWifiDevices.get(position));
            }
        });
        registerForContextMenu(mListViewWifiDevices);

        // Needs both mDatabase and mListViewWifiDevices set beforehand, because it reads the table
        // and ends by binding an adapter to the list view.
        getProfiles();

        updateWifiDevices(mWifiDevices);

        return view;
    }

    private void connect(final WifiClass wifiClass) {
        // Runs off the main thread because the host lookup and the reachability check can block
        // for seconds, and Android rejects network access on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Gives this worker thread a message queue, which any Handler or Toast code run on
                // it would need.
                Looper.prepare();

                boolean connected = false;
                try {
                    // The host must answer within 3000 ms before connectWifi is called. A thrown
                    // exception, from the lookup or from connectWifi, lands in the catch and
                    // leaves connected false.
                    if (InetAddress.getByName(wifiClass.getAddress()).isReachable(3000)
                            && wifiClass.getAddress() != null && !wifiClass.getAddress().equals("")){
                        Communication.getInstance().connectWifi(wifiClass.getName(), wifiClass.getAddress());
                        connected = true;
                    }
                } catch (Exception e) {
                    Log.e("connect", "Unable to connect Wifi", e);
                }

                // Copied into a final local so the UI-thread Runnable below can capture it.
                final boolean isConnected = connected;

                // getActivity is null once the fragment is detached, for example if the user
                // leaves during the 3-second check. The result is then dropped with no toast or
                // navigation.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isConnected) {
                                Intent intent = new Intent(mContext, MainActivity.class);
                                startActivity(intent);
                            } else {
                                Toast.makeText(mContext, "Unable to connect to " + wifiClass.getName(),
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only the device list gets the edit and delete entries.
        if (v.getId() == R.id.fragment_connect_wifiDevices) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

            menu.setHeaderTitle(mWifiDevices.get(info.position).getName());

            // Each item's id is its array index, 0 for edit and 1 for delete, which
            // onContextItemSelected compares against.
            String[] menuItems = {"edit", "delete"};
            for (int i = 0; i < menuItems.length; ++i) {
                menu.add(Menu.NONE, i, Menu.NONE, menuItems[i]);
            }
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info =
                (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        final WifiClass cl = mWifiDevices.get(info.position);

        if (item.getItemId() == 0)
            addEditWifiDevice(false, cl);
        else if (item.getItemId() == 1) {
            // Matches name and address together, so every row holding that exact pair is removed,
            // including duplicates. The table is then reloaded so the list reflects the change.
            mDatabase.deleteProfile(mDatabase, cl.getName(), cl.getAddress());
            getProfiles();
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first leaves only the menu_wifi items, whatever the host activity added before.
        menu.clear();
        inflater.inflate(R.menu.menu_wifi, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_addWifiDevice) {
            addEditWifiDevice(true, null);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Safe to call from any thread because the adapter swap is posted to the UI thread. A fresh
     * adapter is built over the given list each time. Nothing happens when detached.
     */
    void updateWifiDevices(final ArrayList<WifiClass> devices) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mListViewWifiDevices.setAdapter(new WifiAdapter(mContext, devices));
                }
            });
        }
    }

    /**
     * Add mode passes true and a null device. Edit mode must pass a non-null device, because its
     * name and address are read to fill the dialog and to find the row to update.
     */
    void addEditWifiDevice(boolean newDevice, final WifiClass device) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        if (newDevice) builder.setTitle("Add Wifi Device");
        else builder.setTitle("Edit: " + device.getName());

        View editOutputView = mInflater.inflate(R.layout.dialog_wifi_add_device, null);
        builder.setView(editOutputView);

        builder.setCancelable(true);

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        final EditText editTextName = (EditText) editOutputView.findViewById(R.id.dialog_wifi_addDevice_editText_name);
        final EditText editTextAddress = (EditText) editOutputView.findViewById(R.id.dialog_wifi_addDevice_editText_address);

        if (!newDevice) {
            editTextName.setText(device.getName());
            editTextAddress.setText(device.getAddress());
        }

        Button buttonAddSubmit = (Button) editOutputView.findViewById(R.id.dialog_wifi_addDevice_button_add);

        if (newDevice) buttonAddSubmit.setText("Add");
        else buttonAddSubmit.setText("Update");

        // The listener sits on a button inside the custom view rather than on a dialog button, so
        // the dialog stays open when input is rejected and closes only after a save. Both checks
        // always run, so both error messages can appear at once.
        buttonAddSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean status = true;
                String name = editTextName.getText().toString();
                String address = editTextAddress.getText().toString();

                if (name.equals("")) {
                    editTextName.setError("Name is blank.");
                    status = false;
                }

                if (!InputValidation.isValidIP(address)) {
                    editTextAddress.setError("Not a valid IP address.");
                    status = false;
                }

                if (status) {
                    if (newDevice) mDatabase.putInformation(mDatabase, name, address);
                    else mDatabase.updateProfile(mDatabase, device.getName(), device.getAddress(), name, address);

                    getProfiles();
                    alertDialog.dismiss();
                }
            }
        });
    }

    /**
     * Runs on the calling thread. On an empty table moveToFirst returns false, so the list stays
     * empty and an empty adapter is bound.
     */
    private void getProfiles() {
        mWifiDevices.clear();
        WifiClass device;
        Cursor cursor = mDatabase.getInformation(mDatabase);
        if (cursor != null && cursor.moveToFirst()) {
            cursor.moveToFirst();
            while (true) {
                device = new WifiClass();
                // Column 0 is device_name and column 1 is connection_address, the order
                // getInformation puts in its projection. Reordering that array would swap these
                // fields.
                device.setName(cursor.getString(0));
                device.setAddress(cursor.getString(1));

                mWifiDevices.add(device);

                /*
                    Move to next and break condition.
                 */
                if (!cursor.moveToNext()) break;
            }
        }
        // The cursor is closed here once the rows have been copied into WifiClass objects.
        if (cursor != null) cursor.close();

        updateWifiDevices(mWifiDevices);
    }

    /*
        Wifi class
     */
    private class WifiClass {
        /**
         * Plain holder. Both fields stay null until their setters are called.
         */
        private String name;
        public void setName(String name) { this.name = name; }
        public String getName() { return this.name; }

        private String address;
        public void setAddress(String address) { this.address = address; }
        public String getAddress() { return this.address; }
    }

    /*
        ArrayAdapter for wifi devices
     */
    private class WifiAdapter extends ArrayAdapter<WifiClass> {
        /**
         * Resource id 0 is passed because getView inflates its own row layout instead of using the
         * ArrayAdapter default.
         */
        WifiAdapter(Context context, List<WifiClass> data) {
            super(context, 0, data);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            WifiClass wifiClass = getItem(position);

            // A recycled row view is reused, and a new one is inflated only when none is offered.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_connections_wifi, parent, false);
            }

            TextView textViewName = (TextView) convertView.findViewById(R.id.list_item_wifi_textView_name);
            TextView textViewAddress = (TextView) convertView.findViewById(R.id.list_item_wifi_textView_address);

            // A null item leaves the row's text as it was, which for a recycled view is the
            // previous item's text.
            if (wifiClass != null) {
                textViewName.setText(wifiClass.getName());
                textViewAddress.setText(wifiClass.getAddress());
            }

            return convertView;
        }
    }

    /*
        Database to store and retrieve wifi connection profiles.
     */
    private class Wifi_DatabaseOperations extends SQLiteOpenHelper {
        /**
         * Constants naming the database file, the table and its two columns, shared by the create
         * statement and every query.
         */
        private class ConnectionManager_TableInfo implements BaseColumns {
            static final String DATABASE_NAME = "connection_info_db";
            static final String TABLE_NAME = "connection_info_table";

            static final String DEVICE_NAME = "device_name";
            static final String CONNECTION_ADDRESS = "connection_address";
        }

        /**
         * Passed to SQLiteOpenHelper. Raising it makes the helper call onUpgrade on databases
         * already created at this version.
         */
        private static final int database_version = 1;

        Wifi_DatabaseOperations(Context context) {
            super(context, ConnectionManager_TableInfo.DATABASE_NAME, null, database_version);
        }

        /**
         * Called by SQLiteOpenHelper only when the database file is first created. The table has
         * no key or unique constraint, so the same name and address pair can be stored more than
         * once.
         */
        @Override
        public void onCreate(SQLiteDatabase sdb) {
            String CREATE_QUERY = "CREATE TABLE " + ConnectionManager_TableInfo.TABLE_NAME + "("
                    + ConnectionManager_TableInfo.DEVICE_NAME + " TEXT,"
                    + ConnectionManager_TableInfo.CONNECTION_ADDRESS + " TEXT);";

            sdb.execSQL(CREATE_QUERY);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

        /**
         * Appends a new row every time, even when an identical profile already exists.
         */
        void putInformation(Wifi_DatabaseOperations dbOperations, String deviceName, String deviceAddress) {
            SQLiteDatabase database = dbOperations.getWritableDatabase();
            ContentValues cv = new ContentValues();

            cv.put(ConnectionManager_TableInfo.DEVICE_NAME, deviceName);
            cv.put(ConnectionManager_TableInfo.CONNECTION_ADDRESS, deviceAddress);

            database.insert(ConnectionManager_TableInfo.TABLE_NAME, null, cv);
        }

        /**
         * Returns every row in no set order, with columns in this array's order. The caller must
         * close the cursor.
         */
        Cursor getInformation(Wifi_DatabaseOperations dbOperations) {
            SQLiteDatabase database = dbOperations.getReadableDatabase();

            String []columns = new String[] {ConnectionManager_TableInfo.DEVICE_NAME,
                    ConnectionManager_TableInfo.CONNECTION_ADDRESS};

            return database.query(ConnectionManager_TableInfo.TABLE_NAME,
                    columns, null, null, null, null, null);
        }

        /**
         * Returns only the address column of rows whose name matches exactly. Repeated names yield
         * several rows, and the caller must close the cursor.
         */
        Cursor getDeviceAddress(Wifi_DatabaseOperations dbOperations, String name) {
            SQLiteDatabase database = dbOperations.getReadableDatabase();

            String selection = ConnectionManager_TableInfo.DEVICE_NAME + " = ?";

            String []columns = new String[] {ConnectionManager_TableInfo.CONNECTION_ADDRESS};
            String []selectionArgs = {name};

            return database.query(ConnectionManager_TableInfo.TABLE_NAME,
                    columns, selection, selectionArgs, null, null, null);
        }

        /**
         * Rows are found by the old name and address together, and both columns are overwritten
         * with the new values.
         */
        void updateProfile(Wifi_DatabaseOperations dbOperations,
                           String name, String address,
                           String newName, String newAddress) {
            String selection = ConnectionManager_TableInfo.DEVICE_NAME + " = ?" + " AND "
                    + ConnectionManager_TableInfo.CONNECTION_ADDRESS + " = ?";

            String []selectionArgs = {name, address};

            ContentValues values = new ContentValues(2);
            values.put(ConnectionManager_TableInfo.DEVICE_NAME, newName);
            values.put(ConnectionManager_TableInfo.CONNECTION_ADDRESS, newAddress);

            SQLiteDatabase sb = dbOperations.getWritableDatabase();
            sb.update(ConnectionManager_TableInfo.TABLE_NAME, values, selection, selectionArgs);
        }

        /**
         * Uses the same two-column match as updateProfile, so removing one profile also removes
         * any identical copies.
         */
        void deleteProfile(Wifi_DatabaseOperations dbOperations,
                           String name, String address) {
            String selection =
                    ConnectionManager_TableInfo.DEVICE_NAME + " = ?"
                            + " AND "
                            + ConnectionManager_TableInfo.CONNECTION_ADDRESS + " = ?";
            String[] selectionArgs = {name, address};

            SQLiteDatabase sb = dbOperations.getWritableDatabase();
            sb.delete(ConnectionManager_TableInfo.TABLE_NAME,
                    selection, selectionArgs);
        }
    }
}
