/*
 * Lets the user view, edit and add the devices on one serial bus, and sends each change to the
 * connected unit as a tagged set message. onCreate reads the bus passed in the intent and derives
 * its type name from a string array. It then starts a background load of device templates and
 * fills the list through SerialDevicesAdapter. A list tap or the add menu item opens a ModBus or
 * DLMS dialog, chosen by that type name; both dialogs fill their template spinner from the shared
 * template list, check input on submit, send a KMsg through the Communication singleton and then
 * finish the activity. The options menu also offers a connection status dialog whose disconnect
 * button closes this activity and the main activity.
 */
package com.elranix.rsm.config.rsmFragments.RsmBusses;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elranix.rsm.config.Communication;
import com.elranix.rsm.config.MainActivity;
import com.elranix.rsm.config.R;
import com.elranix.rsm.config.utilities.InputValidation;
import com.elranix.rsm.config.utilities.NetworkStatusUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import kmsg.KMsg;
import kmsg.KTagFactory;
import kmsg.rsm.RSM;

/**
 * Screen for the device list of a single serial bus, fed by a serialized bus object from the
 * intent that starts it.
 */
public class RsmSerialBusDeviceActivity extends AppCompatActivity {
    private ListView mListView;
    /**
     * Bus received through the "busDeviceObj" extra. Its type indexes the type name array, and its
     * device name is the bus shown in titles and used as the type of new devices.
     */
    private RsmSerialBusClass mBus;
    /**
     * Devices of mBus shown in the list. Its size also tells edits apart from additions in both
     * dialogs.
     */
    private ArrayList<RsmSerialBusDeviceClass> mBusDevices;
    private Context mContext;
    /**
     * Type name taken from the rsmSerialBus type array. Dialogs open only when it reads "ModBus"
     * or "DLMS", and templates are filtered by it.
     */
    private String mDeviceType;
    private RsmSerialBusTemplate busTemplate = new RsmSerialBusTemplate();
    /**
     * Stays null until the worker thread in getBusTemplates assigns it, and stays null if the load
     * returns null; the dialogs treat null as no templates.
     */
    private ArrayList<RsmSerialBusTemplateClass> serialBusTemplates = null;
    /**
     * Progress dialog shown while templates load; the loading thread dismisses it.
     */
    private ProgressDialog loadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rsm_bus_device);
        // Kept as the Context for dialogs, adapters and toasts. It must be set before
        // getBusTemplates, which builds its progress dialog with it.
        mContext = this;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Starts the template load before the list is filled. The dialogs use whatever the load
        // has assigned by the time they open.
        getBusTemplates();

        // The starting intent must carry a RsmSerialBusClass under this key.
        mBus = (RsmSerialBusClass) getIntent().getSerializableExtra("busDeviceObj");
        mBusDevices = mBus.getDevices();
        String[] deviceTypes = getResources().getStringArray(R.array.rsmSerialBus_stringArray_type);
        // The bus type is used as an array index, so it must lie within the type array; type 0,
        // for example, picks the first entry.
        mDeviceType = deviceTypes[mBus.getType()];
        // The title combines the bus device name and the type name, in the form "Bus: <device>
        // (ModBus)".
        String title = "Bus: " + mBus.getDevice() + " ("+mDeviceType+")";
        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }

        mListView = (ListView) findViewById(R.id.rsmBusDevice_activity_listView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i is zero-based and below the list size, so the dialog treats it as an
                // edit of an existing device. Bus types other than ModBus and DLMS ignore the tap.
                if(mDeviceType.equals("ModBus")){
                    editSerialModBusDevice(getLayoutInflater(), mBusDevices.get(i), i);
                }
                else if(mDeviceType.equals("DLMS")){
                    editSerialDLMSDevice(getLayoutInflater(), mBusDevices.get(i), i);
                }
            }
        });

        updateListView(mContext, mBusDevices);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps items from piling up if the menu is rebuilt. The add item is
        // inflated next, and NetworkStatusUtils adds its own items after it.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_add_serial_device, menu);
        NetworkStatusUtils.createOptionsMenu(menu, getMenuInflater());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case R.id.menu_addSerialDevice_addButton:
                // A fresh device object for the add dialog. Passing size + 1 marks it as new
                // because that number is above the size: with 3 devices, 4 > 3.
                RsmSerialBusDeviceClass device = new RsmSerialBusDeviceClass();
                if (mDeviceType.equals("ModBus")) {
                    editSerialModBusDevice(getLayoutInflater(), device, mBusDevices.size() + 1);
                } else if (mDeviceType.equals("DLMS")) {
                    editSerialDLMSDevice(getLayoutInflater(), device, mBusDevices.size() + 1);
                }
                break;
            case R.id.menu_connect_status:
                showConnectionStatus();
                break;
            // The up arrow, enabled in onCreate, just closes this screen.
            case android.R.id.home: // respond to menu item
                finish();
                break;

            default:
                break;
        }
        // Every branch falls through to the superclass result.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows which link is in use, with the peer's name and address, and a button that closes the
     * session screens.
     */
    private void showConnectionStatus(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View showStatusView = getLayoutInflater().inflate(R.layout.dialog_connection_status, null);
        builder.setView(showStatusView);
        builder.setCancelable(true);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        ImageView imageViewIcon = (ImageView) showStatusView.findViewById(R.id.dialog_connectionStatus_logo);
        // Any connection type other than WIFI_CONNECTED gets the Bluetooth icon.
        if(Communication.getInstance().getConnectedType() == Communication.WIFI_CONNECTED) {
            imageViewIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_network_wifi));
        }
        else{
            imageViewIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_bluetooth));
        }

        TextView textViewName = (TextView) showStatusView.findViewById(R.id.dialog_connectionStatus_deviceName);
        textViewName.setText(Communication.getInstance().getConnectedName());
        TextView textViewAddress = (TextView) showStatusView.findViewById(R.id.dialog_connectionStatus_deviceAddress);
        textViewAddress.setText(Communication.getInstance().getConnectedAddress());

        // The disconnect button works by finishing this activity and then the main activity
        // through its static helper.
        showStatusView.findViewById(R.id.dialog_connectionStatus_button_disconnect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        alertDialog.dismiss();
                        // Close this activity and the main activity
                        finish();
                        MainActivity.finishMainActivity();
                    }
                });
            }
        });
    }

    /**
     * Loads the device templates on a worker thread while an indeterminate progress dialog, which
     * the user cannot cancel, covers the screen.
     */
    void getBusTemplates(){
        loadingDialog = ProgressDialog.show(mContext, "Loading Device templates", "Please wait...", true, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread, so the call may block. Its result reaches the dialogs
                // only through this field.
                serialBusTemplates = busTemplate.getBusTemplates();
                if(serialBusTemplates != null) {
                    // Each loaded template prints its debug output.
                    for (RsmSerialBusTemplateClass temp : serialBusTemplates) {
                        temp.dbgPrint();
                    }
                }
                // Reached after the load returns, including when the result is null.
                loadingDialog.dismiss();
            }
        }).start();
    }

    /**
     * Opens the ModBus dialog for device. number is the list position for an existing device or
     * size + 1 for a new one, and it decides between edit and add.
     */
    @SuppressLint("InflateParams")
    void editSerialModBusDevice(LayoutInflater inflater, final RsmSerialBusDeviceClass device, int number){
        mBus.dbgPrint();
        device.dbgPrint();
        // Edit when number <= size, add otherwise. With 3 devices, tapped positions 0 to 2 edit,
        // while the add item's 4 adds.
        final boolean newDevice = !(number <= mBusDevices.size());
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(mContext);
        if(!newDevice) {
            builder.setTitle("Edit: " + device.getLabel());
        }
        else{
            builder.setTitle("New Device");
        }
        final View editDeviceView = inflater.inflate(R.layout.dialog_rsm_serial_device_modbus, null);
        builder.setView(editDeviceView);
        // Not cancelable, so the dialog closes only through its cancel or submit buttons.
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        final EditText editTextLabel = (EditText) editDeviceView.findViewById(R.id.rsmSerialDeviceDialog_editText_label);
        editTextLabel.setText(device.getLabel());

        final TextView textViewSerial = (TextView) editDeviceView.findViewById(R.id.rsmSerialDeviceDialog_textView_serial);
        textViewSerial.setText(device.getSerialNum());

        final TextView textViewType = (TextView) editDeviceView.findViewById(R.id.rsmSerialDeviceDialog_textView_type);
        textViewType.setText(device.getDevice());

        // Add templates of accepted types to spinner.
        final Spinner spinnerTemplate = (Spinner) editDeviceView.findViewById(R.id.rsmSerialDeviceDialog_spinner_templateFile);
        // Only templates whose device matches the bus type are offered; for example, a ModBus bus
        // lists only ModBus templates. If no templates have been loaded, the spinner stays empty.
        LinkedList<String> stringTemplates = new LinkedList<>();
        if(serialBusTemplates != null) {
            for (RsmSerialBusTemplateClass temp : serialBusTemplates) {
                if (mDeviceType.equals(temp.getDevice())) {
                    String templateEntry = temp.getTemplate();
                    stringTemplates.add(templateEntry);
                }
            }
        }
        spinnerTemplate.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, stringTemplates));
        // Preselects the device's current template by its name. A new device has none, so it keeps
        // the first template.
        if(!newDevice) spinnerTemplate.setSelection(stringTemplates.indexOf(String.valueOf(device.getTemplate())));

        final EditText editTextDeviceAddress = (EditText) editDeviceView.findViewById(R.id.rsmSerialDeviceDialog_editText_deviceAddress);
        editTextDeviceAddress.setText(device.getAddress());

        final TextView textViewSerialConfig = (TextView) editDeviceView.findViewById(R.id.rsmSerialDeviceDialog_textView_serialConfig);
        textViewSerialConfig.setText(device.getConfigPath());

        final EditText editTextGatewayAddress = (EditText) editDeviceView.findViewById(R.id.rsmSerialDeviceDialog_editText_gatewayAddress);
        editTextGatewayAddress.setText(device.getGateAddress());

        final EditText editTextGatewayPort = (EditText) editDeviceView.findViewById(R.id.rsmSerialDeviceDialog_editText_gatewayPort);
        // The port number is shown as text and parsed back on submit.
        editTextGatewayPort.setText(String.valueOf(device.getGatePort()));

        // A new device gets placeholder texts for serial and config path and takes the bus device
        // name as its type. Its serial becomes a one-character NUL string, which the set message
        // then carries.
        if(newDevice){
            textViewSerial.setText(getResources().getString(R.string.serialDevice_string_unassigned));
            textViewSerialConfig.setText(getResources().getString(R.string.serialDevice_string_serialConfig));
            textViewType.setText(mBus.getDevice());
            device.setSerialNum("\0");
        }

        editDeviceView.findViewById(R.id.rsmSerialDeviceDialog_button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel discards the dialog input, since device fields are written only on a
                // submit that passes the checks.
                alertDialog.dismiss();
            }
        });
        editDeviceView.findViewById(R.id.rsmSerialDeviceDialog_button_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every check runs before the result is used, so each invalid field shows its
                // error at the same time.
                boolean status = true;
                String label = editTextLabel.getText().toString();
                if(label.equals("")){
                    editTextLabel.setError("Label empty.");
                    status = false;
                }
                String deviceAddress = editTextDeviceAddress.getText().toString();
                if(deviceAddress.equals("")){
                    editTextDeviceAddress.setError("Address empty.");
                    status = false;
                }
                // InputValidation decides whether the port is valid, and the port text is parsed
                // only after this check passes.
                if(!InputValidation.isValidNumber(editTextGatewayPort.getText().toString())){
                    editTextGatewayPort.setError("Port not a number.");
                    status = false;
                }
                // Writes the device type shown in the dialog into the device; for a new device,
                // that is the bus device name.
                if(status){
                    device.setLabel(label);
                    device.setTemplate((String) spinnerTemplate.getSelectedItem());
                    device.setDevice(textViewType.getText().toString());
                    device.setConfigPath(textViewSerialConfig.getText().toString());
                }
                if(status){
                    // Update device fields.
                    device.setLabel(label);
                    device.setTemplate((String) spinnerTemplate.getSelectedItem());
                    device.setAddress(editTextDeviceAddress.getText().toString());
                    device.setConfigPath(textViewSerialConfig.getText().toString());
                    device.setGateAddress(editTextGatewayAddress.getText().toString());
                    device.setGatePort(Integer.valueOf(editTextGatewayPort.getText().toString()));

                    // send/commit changes
                    KTagFactory factory = new KTagFactory();
                    // Message and tag IDs are enum ordinals, so reordering the RSM enums would
                    // change the numbers sent.
                    KMsg msg = new KMsg(RSM.RSM_MsgID.MSG_SET.ordinal());
                    msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_BUS_SERIAL_DEV.ordinal()));
                    msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_BUS_SERIALNUM.ordinal(), device.getSerialNum()));
                    msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_BUS_LABEL.ordinal(), device.getLabel()));
                    msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_BUS_DEVICE.ordinal(), device.getDevice()));
                    msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_BUS_TEMPLATE.ordinal(), device.getTemplate()));
                    msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_BUS_ADDR.ordinal(), device.getAddress()));
                    msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_BUS_GATE_ADDR.ordinal(), device.getGateAddress()));
                    msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_BUS_PORT.ordinal(), device.getGatePort()));
                    // Baud, parity, data, stop and mode come unchanged from the device object,
                    // because the dialog has no fields for them.
                    msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_BUS_BAUD.ordinal(), device.getMuxBaud()));
                    msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_BUS_PARITY.ordinal(), device.getMuxParity()));
                    msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_BUS_DATA.ordinal(), device.getMuxData()));
                    msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_BUS_STOP.ordinal(), device.getMuxStop()));
                    msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_BUS_MODE.ordinal(), device.getMuxType()));
                    Communication.getInstance().sendKMessage(msg);
                    alertDialog.dismiss();

                    // Shows the result toast and finishes the activity; mBusDevices is not changed
                    // here.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(!newDevice){
                                Toast.makeText(mContext, "Modified device: "+device.getLabel()+"\non bus "+device.getDevice(), Toast.LENGTH_SHORT).show();
                            }
                            else{
                                Toast.makeText(mContext, "Added device: "+device.getLabel()+"\non bus "+device.getDevice(), Toast.LENGTH_SHORT).show();
                            }
                            finish();
                        }
                    });
                }
            }
        });
    }

    @SuppressLint("InflateParams")
    void editSerialDLMSDevice(LayoutInflater inflater, final RsmSerialBusDeviceClass device, int number){
        final boolean newDevice = !(number <= mBusDevices.size());
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(mContext);
        if(!newDevice) {
            builder.setTitle("Edit: " + device.getLabel());
        }
        else{
            builder.setTitle("New Device");
        }
        // Uses the ModBus dialog layout; the rows DLMS does not use are hidden further down.
        final View editDeviceView = inflater.inflate(R.layout.dialog_rsm_serial_device_modbus, null);
        builder.setView(editDeviceView);
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        final EditText editTextLabel = (EditText) editDeviceView.findViewById(R.id.rsmSerialDeviceDialog_editText_label);
        editTextLabel.setText(device.getLabel());

        final TextView textViewSerial = (TextView) editDeviceView.findViewById(R.id.rsmSerialDeviceDialog_textView_serial);
        textViewSerial.setText(device.getSerialNum());

        final TextView textViewTypeHeader = (TextView) editDeviceView.findViewById(R.id.rsmSerialDeviceDialog_textView_typeHeader);
        // The type header shows the bus type name in place of its layout text.
        textViewTypeHeader.setText(mDeviceType);
        final TextView textViewType = (TextView) editDeviceView.findViewById(R.id.rsmSerialDeviceDialog_textView_type);
        textViewType.setText(device.getDevice());

        // Add templates of accepted types to spinner.
        final Spinner spinnerTemplate = (Spinner) editDeviceView.findViewById(R.id.rsmSerialDeviceDialog_spinner_templateFile);
        LinkedList<String> stringTemplates = new LinkedList<>();
        if(serialBusTemplates != null) {
            for (RsmSerialBusTemplateClass temp : serialBusTemplates) {
                if (mDeviceType.equals(temp.getDevice())) {
                    String templateEntry = temp.getTemplate();
                    stringTemplates.add(templateEntry);
                }
            }
        }
        spinnerTemplate.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, stringTemplates));
        // Preselects the current template by name for an existing device, as in the ModBus dialog.
        if(!newDevice) spinnerTemplate.setSelection(stringTemplates.indexOf(String.valueOf(device.getTemplate())));

        final TextView textViewSerialConfig = (TextView) editDeviceView.findViewById(R.id.rsmSerialDeviceDialog_textView_serialConfig);
        textViewSerialConfig.setText(device.getConfigPath());

        // The hidden rows are not read on submit, and the set message carries no address, gateway
        // or serial line tags.
        editDeviceView.findViewById(R.id.rsmSerialDeviceDialog_linearLayout_deviceAddress).setVisibility(View.GONE);
        editDeviceView.findViewById(R.id.rsmSerialDeviceDialog_linearLayout_gatewayAddress).setVisibility(View.GONE);
        editDeviceView.findViewById(R.id.rsmSerialDeviceDialog_linearLayout_gatewayPort).setVisibility(View.GONE);

        if(newDevice){
            textViewSerial.setText(getResources().getString(R.string.serialDevice_string_unassigned));
            textViewSerialConfig.setText(getResources().getString(R.string.serialDevice_string_serialConfig));
            textViewType.setText(mBus.getDevice());
            device.setSerialNum("\0");
        }

        editDeviceView.findViewById(R.id.rsmSerialDeviceDialog_button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        editDeviceView.findViewById(R.id.rsmSerialDeviceDialog_button_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the label is checked, because this dialog has no address or port input.
                boolean status = true;
                String label = editTextLabel.getText().toString();
                if(label.equals("")){
                    editTextLabel.setError("Label can not be empty.");
                    status = false;
                }
                if(status){
                    // Update device fields.
                    device.setLabel(label);
                    device.setTemplate((String) spinnerTemplate.getSelectedItem());
                    device.setDevice(textViewType.getText().toString());
                    device.setConfigPath(textViewSerialConfig.getText().toString());

                    // send/commit changes
                    KTagFactory factory = new KTagFactory();
                    // A shorter MSG_SET than the ModBus one: the marker tag followed by serial
                    // number, label, device and template.
                    KMsg msg = new KMsg(RSM.RSM_MsgID.MSG_SET.ordinal());
                    msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_BUS_SERIAL_DEV.ordinal()));
                    msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_BUS_SERIALNUM.ordinal(), device.getSerialNum()));
                    msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_BUS_LABEL.ordinal(), device.getLabel()));
                    msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_BUS_DEVICE.ordinal(), device.getDevice()));
                    msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_BUS_TEMPLATE.ordinal(), device.getTemplate()));
                    Communication.getInstance().sendKMessage(msg);
                    alertDialog.dismiss();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(!newDevice){
                                Toast.makeText(mContext, "Modified device: "+device.getLabel()+"\non bus "+device.getDevice(), Toast.LENGTH_SHORT).show();
                            }
                            else{
                                Toast.makeText(mContext, "Added device: "+device.getLabel()+"\non bus "+device.getDevice(), Toast.LENGTH_SHORT).show();
                            }
                            finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * Sets a new adapter over busDevices through runOnUiThread, so callers on other threads can
     * use it too.
     */
    void updateListView(final Context context, final ArrayList<RsmSerialBusDeviceClass> busDevices){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mListView.setAdapter(new SerialDevicesAdapter(context, busDevices));
            }
        });
    }

    /**
     * Adapter that shows the label, serial, template and a derived file name for each device.
     */
    private class SerialDevicesAdapter extends ArrayAdapter<RsmSerialBusDeviceClass> {
        SerialDevicesAdapter(Context context, List<RsmSerialBusDeviceClass> data) {
            // Passes 0 as the layout resource because getView inflates its own row layout.
            super(context, 0, data);
        }

        @Override
        public @NonNull
        View getView(int position, View convertView, @NonNull ViewGroup parent) {
            RsmSerialBusDeviceClass serialDeviceClass = getItem(position);
            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_rsm_serial_devices, parent, false);
            }
            // The lookup cache stuff.
            TextView textViewLabel = (TextView) convertView.findViewById(R.id.rsmSerialBusDeviceListItem_textView_label);
            TextView textViewSerial = (TextView) convertView.findViewById(R.id.rsmSerialBusDeviceListItem_textView_serial);
            TextView textViewTemplate = (TextView) convertView.findViewById(R.id.rsmSerialBusDeviceListItem_textView_template);
            TextView textViewFileName = (TextView) convertView.findViewById(R.id.rsmSerialBusDeviceListItem_textView_fileName);

            // Populate the data into the template view using the data objects.
            if(serialDeviceClass != null) {
                textViewLabel.setText(serialDeviceClass.getLabel());
                textViewSerial.setText(serialDeviceClass.getSerialNum());
                textViewTemplate.setText(serialDeviceClass.getTemplate());
                // The file name is the serial number plus ".xml"; serial 1234 gives 1234.xml.
                String fileName = serialDeviceClass.getSerialNum()+".xml";
                textViewFileName.setText(fileName);
            }

            // Return the completed view to render on screen
            return convertView;
        }
    }
}
