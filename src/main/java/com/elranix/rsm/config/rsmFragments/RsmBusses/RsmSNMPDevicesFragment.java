/*
 * Shows the SNMP devices configured on the remote unit and lets the user add, edit or delete them
 * through a dialog. When the page becomes visible or is swiped down, requestSNMPDevices clears the
 * list and starts a background thread. That thread runs the shared SNMPDeviceRequest, takes the
 * devices it buffered and hands them to updateList, which attaches a new adapter on the UI thread.
 * A second thread started in onCreateView loads the bus templates and keeps only the SNMP ones for
 * the dialog's template spinner. Submitting the dialog sends a MSG_SET message, and confirming
 * removal sends a MSG_DEL message, each keyed by the device's serial number.
 */
package com.elranix.rsm.config.rsmFragments.RsmBusses;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elranix.rsm.config.Communication;
import com.elranix.rsm.config.CommunicationRequest;
import com.elranix.rsm.config.R;
import com.elranix.rsm.config.utilities.CommunicationUtils;
import com.elranix.rsm.config.utilities.InputValidation;
import com.elranix.rsm.config.utilities.NetworkStatusUtils;
import com.elranix.rsm.config.utilities.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import kmsg.Codec;
import kmsg.KMsg;
import kmsg.KTag;
import kmsg.rsm.RSM;

public class RsmSNMPDevicesFragment extends Fragment {

    /**
     * Compared with Utils.getOnTopFragmentName() so that menu actions only run while this page is
     * the one on top.
     */
    private final static String mFragmentName = RsmSNMPDevicesFragment.class.getSimpleName();
    private Context mContext;
    private Activity mActivity;
    private SwipeRefreshLayout swipeLayout;

    /**
     * Backing list for the ListView adapter; item-click positions index into it. It is cleared on
     * each refresh and replaced by the list object returned from SNMPDeviceRequest.get(), so code
     * must not keep a reference to an older instance.
     */
    private ArrayList<SNMPDeviceClass> mSNMPDevices = new ArrayList<>();
    private ListView mSNMPListView;

    /**
     * One request object is reused for every refresh; its internal buffer collects devices between
     * calls to get().
     */
    private final SNMPDeviceRequest snmpDeviceRequest = new SNMPDeviceRequest();

    /**
     * Stays null until the template thread finishes; until then the edit dialog leaves the
     * template spinner without entries.
     */
    ArrayList<RsmSerialBusTemplateClass> mDeviceTemplates = null;

    //---------------------------------------------------------------------------------------
    // LifeCycle
    //---------------------------------------------------------------------------------------
    public RsmSNMPDevicesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Needed for onCreateOptionsMenu to be called, which adds the network status items and the
        // add button.
        setHasOptionsMenu(true);

        // Inflate the layout for this fragment
        View mView = inflater.inflate(R.layout.fragment_rsm_snmp_devices, container, false);
        // mActivity is what updateList uses to reach the UI thread, and mContext is used to build
        // dialogs and adapters.
        mActivity = getActivity();
        mContext = mView.getContext();

        swipeLayout = mView.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(refreshListener);
        swipeLayout.setColorSchemeColors(this.getResources().getColor(R.color.swipeLayout_wheel_color1),
                this.getResources().getColor(R.color.swipeLayout_wheel_color2),
                this.getResources().getColor(R.color.swipeLayout_wheel_color3),
                this.getResources().getColor(R.color.swipeLayout_wheel_color4));

        mSNMPListView = mView.findViewById(R.id.rsmSNMPDevices_listView_SNMPDevices);
        mSNMPListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An existing position is always less than mSNMPDevices.size(), so editSNMPDevice
                // opens in edit mode.
                editSNMPDevice(inflater, mSNMPDevices.get(position), position);
            }
        });

        RsmSerialBusTemplate templateRequest = new RsmSerialBusTemplate();
        Thread templateThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread. The filter below removes entries in place through the
                // iterator, which avoids a ConcurrentModificationException while walking the list.
                ArrayList<RsmSerialBusTemplateClass> templates = templateRequest.getBusTemplates();
                if (templates != null) {
                    Iterator<RsmSerialBusTemplateClass> it = templates.iterator();
                    while (it.hasNext()) {
                        RsmSerialBusTemplateClass item = it.next();
                        // Null entries are dropped before getDevice() can be called on them.
                        if (item == null) {
                            it.remove();
                            continue;
                        }
                        // Keeps only entries whose device is exactly "SNMP". Calling equals on the
                        // constant means a null device name is also removed without throwing.
                        if (!"SNMP".equals(item.getDevice())) {
                            it.remove();
                        }
                    }
                }
                // Published only once filtered, so an open dialog never reads a list being changed.
                mDeviceTemplates = templates;
            }
        });
        templateThread.start();

        return mView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // swipeLayout is only assigned in onCreateView, so the null check covers a visibility call
        // that arrives before the view exists; the request itself still starts.
        if (isVisibleToUser) {
            Utils.setOnTopFragmentName(mFragmentName);
            if (swipeLayout != null)
                swipeLayout.setRefreshing(true);
            requestSNMPDevices();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes items left by other pages before this page adds the network status items and its
        // own add button.
        menu.clear();
        NetworkStatusUtils.createOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_add_serial_device, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returning false when another page is on top keeps this page from opening its add dialog
        // for a tap meant for a different page.
        if (!mFragmentName.equals(Utils.getOnTopFragmentName())) {
            return false;
        }
        if (item.getItemId() == R.id.menu_addSerialDevice_addButton) {
            SNMPDeviceClass snmpDeviceClass = new SNMPDeviceClass();
            // Passing size + 1 makes number larger than the list size, which is how editSNMPDevice
            // detects a new device. For example, with 3 devices it gets 4, and 4 > 3 selects add
            // mode.
            editSNMPDevice(getLayoutInflater(), snmpDeviceClass, mSNMPDevices.size() + 1);
        }
        return super.onOptionsItemSelected(item);
    }

    //---------------------------------------------------------------------------------------
    // Functionality
    //---------------------------------------------------------------------------------------
    private class SNMPDeviceClass {

        /**
         * Each field holds the value exactly as decoded from its bus tag and stays null until that
         * tag is seen or the dialog sets it.
         */
        private String label;
        private String serialNumber;
        private String template;
        private String host;
        private String community;
        private String version;

        SNMPDeviceClass() {
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public void setTemplate(String template) {
            this.template = template;
        }

        public String getTemplate() {
            return template;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public String getHost() {
            return host;
        }

        public void setCommunity(String community) {
            this.community = community;
        }

        public String getCommunity() {
            return community;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getVersion() {
            return version;
        }

        /**
         * Builds one multi-line string and logs it at info level. Unset fields appear as "null".
         */
        void dbgPrint() {
            String s = "";
            s = String.format("%s%s", s, String.format("\nLabel        : %s", label));
            s = String.format("%s%s", s, String.format("\nserialNumber : %s", serialNumber));
            s = String.format("%s%s", s, String.format("\ntemplate     : %s", template));
            s = String.format("%s%s", s, String.format("\nhost         : %s", host));
            s = String.format("%s%s", s, String.format("\ncommunity    : %s", community));
            s = String.format("%s%s", s, String.format("\nversion      : %s", version));
            Log.i(SNMPDeviceClass.class.getSimpleName(), s);
        }
    }

    /**
     * A swipe runs the same clear-and-reload path as becoming visible.
     */
    final SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            requestSNMPDevices();
        }
    };

    /**
     * The communication layer uses isYourMessage to route TAG_BUS_SNMP replies here. It calls
     * handleTags once per device group and then reads the result through get().
     */
    private class SNMPDeviceRequest extends CommunicationRequest {
        ArrayList<SNMPDeviceClass> SNMPDevices = new ArrayList<>();

        @Override
        public boolean isYourMessage(RSM.RSM_TagID mTag) {
            return (RSM.RSM_TagID.TAG_BUS_SNMP == mTag);
        }

        @Override
        public KMsg request() {
            // The request is a MSG_REQ carrying only an empty TAG_BUS_SNMP tag, which asks for
            // every SNMP bus entry.
            KMsg msg = new KMsg(RSM.RSM_MsgID.MSG_REQ.ordinal());
            msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_BUS_SNMP.ordinal()));
            return msg;
        }

        @Override
        public KMsg send() {
            return null;
        }

        @Override
        public boolean handleTags(RSM.RSM_TagID mTag, ArrayList<KTag> vTags) {
            boolean result = true;

            // Each call builds one device from one group of tags. Tag IDs other than the six
            // handled cases are ignored, and a repeated tag overwrites the earlier value.
            SNMPDeviceClass currClass = new SNMPDeviceClass();

            for (int j = 0; j < vTags.size(); j++) {
                KTag tag = vTags.get(j);
                RSM.RSM_TagID tagVal = Communication.toKTagID(tag.getTagID());
                switch (tagVal) {
                    case TAG_BUS_LABEL:
                        String label = Communication.codec.getString(tag);
                        currClass.setLabel(label);
                        break;
                    case TAG_BUS_SERIALNUM:
                        String serialNumber = Communication.codec.getString(tag);
                        currClass.setSerialNumber(serialNumber);
                        break;
                    case TAG_BUS_TEMPLATE:
                        String template = Communication.codec.getString(tag);
                        currClass.setTemplate(template);
                        break;
                    case TAG_BUS_HOST:
                        String host = Communication.codec.getString(tag);
                        currClass.setHost(host);
                        break;
                    case TAG_BUS_COMMUNITY:
                        String community = Communication.codec.getString(tag);
                        currClass.setCommunity(community);
                        break;
                    case TAG_BUS_VERSION:
                        String version = Communication.codec.getString(tag);
                        currClass.setVersion(version);
                        break;
                }
            }
            // Every call appends one device, so N groups give N buffered devices until get()
            // drains them. The method returns true in every case.
            SNMPDevices.add(currClass);
            return result;
        }

        @Override
        public ArrayList<SNMPDeviceClass> get() {
            ArrayList<SNMPDeviceClass> result = null;

            // Returns null while isReady() is false. Otherwise it copies the buffer and clears it,
            // so the next refresh starts empty and the caller owns the returned list.
            if (isReady()) {
                result = new ArrayList<>(SNMPDevices);
                SNMPDevices.clear();
            }
            return result;
        }
    }

    /**
     * Shows the label, serial number and template of each SNMP device in the list.
     */
    private class SNMPDeviceAdapter extends ArrayAdapter<SNMPDeviceClass> {
        /**
         * The resource ID of 0 is never used for inflation, because getView inflates
         * list_item_rsm_snmp_devices itself.
         */
        SNMPDeviceAdapter(Context context, List<SNMPDeviceClass> mSNMPDevices) {
            super(context, 0, mSNMPDevices);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // Get the data item for this position
            SNMPDeviceClass deviceClass = getItem(position);
            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView == null) {
                // Inflates only when the list view has no recycled row to offer; recycled rows
                // have their three text views overwritten below.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_rsm_snmp_devices, parent, false);
            }
            // Lookup view for data population
            TextView textViewLabel = convertView.findViewById(R.id.rsmSNMPDevicesListItem_textView_label);
            TextView textViewSerial = convertView.findViewById(R.id.rsmSNMPDevicesListItem_textView_serial);
            TextView textViewTemplate = convertView.findViewById(R.id.rsmSNMPDevicesListItem_textView_template);
            // Populate the data into the template view using the data object
            if (deviceClass != null) {
                textViewLabel.setText(deviceClass.getLabel());
                textViewSerial.setText(deviceClass.getSerialNumber());
                textViewTemplate.setText(deviceClass.getTemplate());
            }
            // Return the completed view to render on screen
            return convertView;
        }
    }

    /**
     * Callers include the background request thread, so the adapter is always attached through
     * runOnUiThread. If mActivity is null nothing happens. A new adapter is built each time
     * because mSNMPDevices may now point to a different list object.
     */
    void updateList() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSNMPListView.setAdapter(new SNMPDeviceAdapter(mContext, mSNMPDevices));
                }
            });
        }
    }

    /**
     * Opens the add/edit dialog for SNMPdevice. Add mode is chosen when number >
     * mSNMPDevices.size(): with 2 devices, tapping position 1 gives 1 > 2, which is false, so edit
     * mode; the add button passes 3, so add mode. The dialog writes the form values back into
     * SNMPdevice itself.
     */
    void editSNMPDevice(LayoutInflater inflater, final SNMPDeviceClass SNMPdevice, final int number) {

        boolean newDevice = number > mSNMPDevices.size() ? true : false;
        SNMPdevice.dbgPrint();


        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View editView = inflater.inflate(R.layout.dialog_rsm_snmp_device, null);
        builder.setView(editView);
        // The dialog cannot be dismissed by back or outside taps; only the Cancel, Remove and
        // Submit handlers close it.
        builder.setCancelable(false);

        if (newDevice) {
            builder.setTitle("Add SNMP Device");
        } else {
            builder.setTitle("Edit SNMP Device: " + SNMPdevice.getLabel());
        }

        final AlertDialog alertDialog = builder.create();

        // The dialog is shown before its fields are filled; the views already exist because
        // editView was inflated above.
        alertDialog.show();

        final EditText editTextLabel = editView.findViewById(R.id.rsmSNMPDeviceDialog_editText_label);
        editTextLabel.setText(SNMPdevice.getLabel());

        final TextView textViewSerial = editView.findViewById(R.id.rsmSNMPDeviceDialog_textView_serial);
        textViewSerial.setText(SNMPdevice.getSerialNumber());

        final Spinner spinnerTemplates = editView.findViewById(R.id.rsmSNMPDeviceDialog_spinner_templateFile);
        // If the template thread has not finished, the spinner gets no adapter and no template can
        // be chosen.
        if (mDeviceTemplates != null) {
            LinkedList<String> templates = new LinkedList<>();
            for (RsmSerialBusTemplateClass t : mDeviceTemplates) {
                String templateEntry = t.getTemplate();
                // Only non-null template names are offered. An existing device's template is
                // preselected by matching its name in this filtered list.
                if (templateEntry != null)
                    templates.add(templateEntry);
            }
            spinnerTemplates.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, templates));

            if (!newDevice) {
                spinnerTemplates.setSelection(templates.indexOf(SNMPdevice.getTemplate()));
            }
        }

        final EditText editTextHostAddress = editView.findViewById(R.id.rsmSNMPDeviceDialog_editText_hostAddress);
        editTextHostAddress.setText(SNMPdevice.getHost());

        final EditText editTextCommunity = editView.findViewById(R.id.rsmSNMPDeviceDialog_editText_community);
        editTextCommunity.setText(SNMPdevice.getCommunity());

        final Spinner spinnerVersion = editView.findViewById(R.id.rsmSNMPDeviceDialog_spinner_version);
        // Version choices come from a string array resource. The current version is matched as a
        // string, so a null version becomes the text "null" before the lookup.
        ArrayList<String> versions = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.snmpDevice_stringArray_version)));
        spinnerVersion.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, versions));
        spinnerVersion.setSelection(versions.indexOf(String.valueOf(SNMPdevice.getVersion())));

        // A new device defaults to the last version entry and the community "public", and it shows
        // the unassigned-serial label. Its stored serial number becomes a one-character NUL
        // string, which Submit sends unchanged because it only copies the label text back for
        // existing devices. Remove is hidden because there is nothing to delete yet.
        if (newDevice) {
            spinnerVersion.setSelection(versions.size() - 1);
            textViewSerial.setText(getResources().getString(R.string.serialDevice_string_unassigned));
            SNMPdevice.setSerialNumber("\0");
            editTextCommunity.setText("public");
            editView.findViewById(R.id.rsmSNMPDeviceDialog_button_remove).setVisibility(View.GONE);
        }

        editView.findViewById(R.id.rsmSNMPDeviceDialog_button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        // Asks for confirmation, then sends MSG_DEL with the TAG_BUS_SNMP tag and the device's
        // serial number. It removes the same object from the local list, redraws the list, and
        // closes both dialogs.
        editView.findViewById(R.id.rsmSNMPDeviceDialog_button_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(R.string.rsmSiteConfig_onDelete_string_title);
                builder.setMessage(R.string.rsmSiteConfig_onDelete_string_message);
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        RSM rsm = new RSM();
                        Codec codec = new Codec(rsm.DictDef);
                        KMsg msg = new KMsg(RSM.RSM_MsgID.MSG_DEL.ordinal());
                        msg.addTag(codec.getTag(RSM.RSM_TagID.TAG_BUS_SNMP.ordinal()));
                        msg.addTag(codec.getTag(RSM.RSM_TagID.TAG_BUS_SERIALNUM.ordinal(), SNMPdevice.getSerialNumber()));

                        Communication.getInstance().sendKMessage(msg);

                        // SNMPDeviceClass does not override equals, so this removes the exact
                        // object that opened the dialog.
                        mSNMPDevices.remove(SNMPdevice);
                        updateList();

                        dialogInterface.dismiss();
                        alertDialog.dismiss();
                    }
                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                // This local is declared after the YES handler, so the alertDialog that handler
                // dismisses is still the outer edit dialog.
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });

        // All three fields are checked before deciding, so every invalid field shows its own error
        // at once instead of only the first one.
        editView.findViewById(R.id.rsmSNMPDeviceDialog_button_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean validData = true;
                if ("".equals(editTextLabel.getText().toString())) {
                    validData = false;
                    editTextLabel.setError("Device label is empty.");
                }

                if (!InputValidation.isValidIP(editTextHostAddress.getText().toString())) {
                    validData = false;
                    editTextHostAddress.setError("Not a valid IP Address.");
                }

                if ("".equals(editTextCommunity.getText().toString())) {
                    validData = false;
                    editTextCommunity.setError("Community is empty.");
                }

                if (validData) {

                    // For existing devices the serial number is read back from the read-only text
                    // view. New devices keep the NUL-string serial set when the dialog opened.
                    if (!newDevice)
                        SNMPdevice.setSerialNumber(textViewSerial.getText().toString());
                    SNMPdevice.setLabel(editTextLabel.getText().toString());
                    // getSelectedItem() returns null when the spinner has no entries, so the
                    // template becomes null if templates were not loaded.
                    SNMPdevice.setTemplate((String) spinnerTemplates.getSelectedItem());
                    SNMPdevice.setHost(editTextHostAddress.getText().toString());
                    SNMPdevice.setCommunity(editTextCommunity.getText().toString());
                    SNMPdevice.setVersion((String) spinnerVersion.getSelectedItem());

                    // Each message gets its own RSM dictionary and Codec. The MSG_SET carries the
                    // TAG_BUS_SNMP marker followed by the six device fields, with the serial
                    // number identifying the entry.
                    RSM rsm = new RSM();
                    Codec codec = new Codec(rsm.DictDef);
                    KMsg msg = new KMsg(RSM.RSM_MsgID.MSG_SET.ordinal());
                    msg.addTag(codec.getTag(RSM.RSM_TagID.TAG_BUS_SNMP.ordinal()));
                    msg.addTag(codec.getTag(RSM.RSM_TagID.TAG_BUS_LABEL.ordinal(), SNMPdevice.getLabel()));
                    msg.addTag(codec.getTag(RSM.RSM_TagID.TAG_BUS_SERIALNUM.ordinal(), SNMPdevice.getSerialNumber()));
                    msg.addTag(codec.getTag(RSM.RSM_TagID.TAG_BUS_TEMPLATE.ordinal(), SNMPdevice.getTemplate()));
                    msg.addTag(codec.getTag(RSM.RSM_TagID.TAG_BUS_HOST.ordinal(), SNMPdevice.getHost()));
                    msg.addTag(codec.getTag(RSM.RSM_TagID.TAG_BUS_COMMUNITY.ordinal(), SNMPdevice.getCommunity()));
                    msg.addTag(codec.getTag(RSM.RSM_TagID.TAG_BUS_VERSION.ordinal(), SNMPdevice.getVersion()));

                    // The displayed list is not changed here; the edit shows up on the next
                    // refresh.
                    Communication.getInstance().sendKMessage(msg);
                    alertDialog.dismiss();
                }
            }
        });
    }

    /**
     * Clears the list and reloads the SNMP devices in a background thread.
     */
    private void requestSNMPDevices() {
        // Clearing and redrawing first removes stale rows while the reload runs in the background.
        mSNMPDevices.clear();
        updateList();

        Thread requestThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The request runs on this background thread, and its boolean result decides
                // whether the buffered devices are read.
                boolean status = CommunicationUtils.requestData(snmpDeviceRequest);
                // getActivity() is null once the fragment is detached; in that case the refresh
                // spinner is left as it is.
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            swipeLayout.setRefreshing(false);
                        }
                    });
                if (status) {
                    // The whole list reference is replaced with the copy from get(), and then
                    // updateList attaches a new adapter on the UI thread.
                    mSNMPDevices = snmpDeviceRequest.get();
                    updateList();
                }
            }
        });
        requestThread.start();

    }
}
