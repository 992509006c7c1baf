/*
 * Lists the digital inputs of one device, lets the user edit an input in a dialog, and sends the
 * edited values back to the device. Becoming visible or a swipe-to-refresh calls requestInputData,
 * which empties the list and runs CommunicationUtils.requestData on a background thread with the
 * shared DevDigitalInputRequest. That request builds the query message, turns each matching
 * response into one DevDigitalInputClass, and hands back a copy sorted by port number. updateList
 * then puts a new adapter on the list on the UI thread. Tapping a row opens editInput, whose
 * submit writes the input back into mInputClasses, redraws the list and sends a MSG_SET through
 * updateDigitalInput.
 */
package com.elranix.rsm.config.rsmFragments.RsmDevice;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.elranix.rsm.config.rsmFragments.RsmDevicesClass;
import com.elranix.rsm.config.utilities.CommunicationUtils;
import com.elranix.rsm.config.utilities.RsmDictContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import kmsg.KMsg;
import kmsg.KTag;
import kmsg.KTagFactory;
import kmsg.rsm.RSM;

/**
 * Fragment for the digital-input page; the device it shows comes from the serializable "device"
 * argument.
 */
public class RsmDeviceDigitalInputFragment extends Fragment {
    /**
     * Read from the "device" argument in onCreate and again each time the page becomes visible;
     * its id goes into both the query and the set message, so it must be set before either is
     * built.
     */
    private RsmDevicesClass mDevice = null;
    /**
     * One request object is reused for every refresh; its buffered inputs are cleared each time
     * request() builds a new query.
     */
    private final DevDigitalInputRequest request = new DevDigitalInputRequest();
    /**
     * Backing list of the first adapter and the list that row clicks index into; requestInputData
     * clears it, and the background thread then replaces it with the list returned by
     * request.get().
     */
    private ArrayList<DevDigitalInputClass> mInputClasses = new ArrayList<>();
    private Context mContext;
    private ListView mInputListView;
    /**
     * Used to post work to the UI thread; updateList and the spinner stop are skipped while it is
     * null.
     */
    private FragmentActivity mActivity;
    private SwipeRefreshLayout swipeLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are optional; without them mDevice stays null until setUserVisibleHint reads
        // them again.
        if (getArguments() != null)
            mDevice = (RsmDevicesClass) getArguments().getSerializable("device");
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_rsm_device_digital_input, container, false);
        mContext = view.getContext();
        mActivity = getActivity();

        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        // Pulling the list down calls requestInputData through refreshListener.
        swipeLayout.setOnRefreshListener(refreshListener);
        swipeLayout.setColorSchemeColors(
                getResources().getColor(R.color.swipeLayout_wheel_color1),
                getResources().getColor(R.color.swipeLayout_wheel_color2),
                getResources().getColor(R.color.swipeLayout_wheel_color3),
                getResources().getColor(R.color.swipeLayout_wheel_color4));

        mInputListView = view.findViewById(R.id.device_listView_digitalInputs);
        // The adapter wraps mInputClasses itself, so clearing that list and notifying the adapter
        // empties the view.
        mInputListView.setAdapter(new DigitalInputAdapter(mContext, mInputClasses));
        mInputListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes mInputClasses, which updateList keeps in step with the shown
                // rows after a fetch; the inflater is passed on for the dialog layout.
                editInput(inflater, mInputClasses.get(i), i);
            }
        });
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A fetch starts every time the page becomes visible; swipeLayout is null until
        // onCreateView has run, so the spinner is only shown once the view exists.
        if (isVisibleToUser) {
            if (getArguments() != null)
                mDevice = (RsmDevicesClass) getArguments().getSerializable("device");
            requestInputData();
            if (swipeLayout != null) {
                swipeLayout.setRefreshing(true);
            }
        }
    }

    /**
     * Runs the adapter swap on the UI thread because requestInputData calls this from its worker
     * thread; a new adapter is made around the given list rather than notifying the old one.
     */
    void updateList(final List<DevDigitalInputClass> inputs) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mInputListView.setAdapter(new DigitalInputAdapter(mContext, inputs));
                }
            });
        }
    }

    /**
     * Opens a dialog filled from input; inputNumber is its position in mInputClasses, where the
     * edited object is written back on submit.
     */
    void editInput(final LayoutInflater inflater, final DevDigitalInputClass input, final int inputNumber) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
        mBuilder.setTitle("Edit input: " + input.getIoLabel());
        final View editInputView = inflater.inflate(R.layout.dialog_device_digital_input, null);
        mBuilder.setView(editInputView);
        // The dialog cannot be dismissed by back or outside taps, so only the cancel and submit
        // buttons close it.
        mBuilder.setCancelable(false);
        final AlertDialog alertDialog = mBuilder.create();
        alertDialog.show();

        TextView textViewPNum = editInputView.findViewById(R.id.rsmDeviceDigitalIn_dialog_textView_pNum);
        textViewPNum.setText(String.valueOf(input.getPortNumber()));

        final EditText editTextLabel = editInputView.findViewById(R.id.rsmDeviceDigitalIn_dialog_editText_label);
        editTextLabel.setText(input.getIoLabel());

        final Spinner spinnerStatus = editInputView.findViewById(R.id.rsmDeviceDigitalIn_dialog_spinner_status);
        spinnerStatus.setAdapter(RsmDictContainer.getDeviceStateAdapter(mContext));
        // The spinner position equals the stored numeric status, so a status of 1 selects the
        // second entry of the device state adapter.
        spinnerStatus.setSelection((int) input.getIoStatus());

        TextView textViewState = editInputView.findViewById(R.id.rsmDeviceDigitalIn_dialog_textView_state);
        // The same string array serves as read-only text for the current state and as the choices
        // for the default state, with the raw value used as the index in both.
        String[] states = getResources().getStringArray(R.array.rsmDevicesDigitalOut_stringArray_states);
        textViewState.setText(states[(int) input.getIoState()]);

        final Spinner spinnerDefaultState = editInputView.findViewById(R.id.rsmDeviceDigitalIn_dialog_spinner_defaultState);
        spinnerDefaultState.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, states));
        spinnerDefaultState.setSelection((int) input.getDefaultState());

        editInputView.findViewById(R.id.rsmDeviceDigitalIn_dialog_button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        editInputView.findViewById(R.id.rsmDeviceDigitalIn_dialog_button_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean status = true;
                String label = editTextLabel.getText().toString();

                // An empty label is the only rejected input; the error is shown on the field and
                // the dialog stays open.
                if (label.equals("")) {
                    editTextLabel.setError("Label can not be empty.");
                    status = false;
                }

                if (status) {
                    input.setIoLabel(label);
                    input.setIoStatus(spinnerStatus.getSelectedItemId());
                    // The default-state spinner uses an ArrayAdapter, whose item id is the
                    // position, so the stored value is the selected index, matching the
                    // setSelection call above.
                    input.setDefaultState(spinnerDefaultState.getSelectedItemId());
                    // The row is updated locally first, and the message is sent after, without
                    // waiting for any reply from the device.
                    mInputClasses.set(inputNumber, input);
                    updateList(mInputClasses);
                    updateDigitalInput(mDevice, input);

                    alertDialog.dismiss();
                }
            }
        });

    }

    /**
     * Builds a MSG_SET with the TAG_IP_CFG marker and device id, then one tag per field of the
     * input, so fields the dialog does not edit (alarm status, state, last toggled, type) are sent
     * back as last received.
     */
    private void updateDigitalInput(RsmDevicesClass device, DevDigitalInputClass input) {
        KTagFactory factory = new KTagFactory();
        KMsg msg = new KMsg(RSM.RSM_MsgID.MSG_SET.ordinal());
        msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_IP_CFG.ordinal()));
        msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_DEV_ID.ordinal(), device.getDeviceId()));

        msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_IO_PNUM.ordinal(), input.getPortNumber()));
        msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_PORT_ALARM_STATUS.ordinal(), input.getAlarmStatus()));
        msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_IO_STATUS.ordinal(), input.getIoStatus()));
        msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_IO_LABEL.ordinal(), input.getIoLabel()));
        msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_IO_STATE.ordinal(), input.getIoState()));
        msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_IO_DEFAULT_STATE.ordinal(), input.getDefaultState()));
        msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_PORT_LAST_TOGGLED.ordinal(), input.getLastToggled()));
        msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_IO_TYPE.ordinal(), input.getIoType()));
        Communication.getInstance().sendKMessage(msg);
    }

    private void requestInputData() {
        // Rows are emptied before the fetch starts, so old values are not shown while new ones
        // load.
        mInputClasses.clear();
        // The list view is null before onCreateView; its adapter is always a DigitalInputAdapter,
        // so the cast to ArrayAdapter holds.
        if (mInputListView != null) ((ArrayAdapter) mInputListView.getAdapter()).notifyDataSetChanged();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocking call, which is why it runs on this worker thread; it returns whether
                // the request succeeded.
                boolean status = CommunicationUtils.requestData(request);
                if (mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The refresh spinner is stopped whether the request succeeded or
                            // failed.
                            swipeLayout.setRefreshing(false);
                        }
                    });
                }
                if (status) {
                    // On success, get() yields a fresh list sorted by port number, which becomes
                    // the new backing list for clicks and edits.
                    mInputClasses = request.get();
                    updateList(mInputClasses);
                }
            }
        }).start();
    }

    /**
     * Query and parser for a device's inputs: request() builds the query, isYourMessage picks
     * responses tagged TAG_IP_CFG, handleTags is called for each of them, and get() hands over
     * what was collected.
     */
    private class DevDigitalInputRequest extends CommunicationRequest {
        // Inputs parsed from the responses, collected until get() is called
        ArrayList<DevDigitalInputClass> inputClasses = new ArrayList<>();

        @Override
        public boolean handleTags(RSM.RSM_TagID mTag, ArrayList<KTag> vTags) {
            // Each response becomes one input; tags not listed in the switch are skipped, and a
            // missing tag leaves its field at 0 or the label null.
            DevDigitalInputClass currClass = new DevDigitalInputClass();

            for (int j = 0; j < vTags.size(); j++) {
                KTag tag = vTags.get(j);
                RSM.RSM_TagID tagVal = Communication.toKTagID(tag.getTagID());

                switch (tagVal) {
                    case TAG_IO_PNUM:
                        // Each numeric field is decoded as an unsigned 8-bit value, so it lies in
                        // 0 to 255 even though it is stored as a long.
                        long portNum = Communication.codec.getUInt8(tag);
                        currClass.setPortNumber(portNum);
                        break;
                    case TAG_PORT_ALARM_STATUS:
                        long alarmStatus = Communication.codec.getUInt8(tag);
                        currClass.setAlarmStatus(alarmStatus);
                        break;
                    case TAG_IO_STATUS:
                        long ioStatus = Communication.codec.getUInt8(tag);
                        currClass.setIoStatus(ioStatus);
                        break;
                    case TAG_IO_LABEL:
                        String ioLabel = Communication.codec.getString(tag);
                        currClass.setIoLabel(ioLabel);
                        break;
                    case TAG_IO_STATE:
                        long ioState = Communication.codec.getUInt8(tag);
                        currClass.setIoState(ioState);
                        break;
                    case TAG_IO_DEFAULT_STATE:
                        long defaultState = Communication.codec.getUInt8(tag);
                        currClass.setDefaultState(defaultState);
                        break;
                    case TAG_PORT_LAST_TOGGLED:
                        long lastToggled = Communication.codec.getUInt8(tag);
                        currClass.setLastToggled(lastToggled);
                        break;
                    case TAG_IO_TYPE:
                        long ioType = Communication.codec.getUInt8(tag);
                        currClass.setIoType(ioType);
                        break;
                }
            }
            // Inputs are kept in arrival order here; ordering by port number happens in get().
            inputClasses.add(currClass);
            return true;
        }

        @Override
        public KMsg request() {
            // Clearing here keeps responses from an earlier refresh out of the new result.
            inputClasses.clear();
            KMsg msg = new KMsg(RSM.RSM_MsgID.MSG_REQ.ordinal());
            // The factory field is inherited from CommunicationRequest; the query carries only the
            // TAG_IP_CFG marker and the device id.
            msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_IP_CFG.ordinal()));
            msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_DEV_ID.ordinal(), mDevice.getDeviceId()));
            return msg;
        }

        @Override
        public KMsg send() {
            // This request only reads, so it has no set message to build.
            return null;
        }

        @Override
        public boolean isYourMessage(RSM.RSM_TagID mTag) {
            // Any response whose tag is TAG_IP_CFG is routed to handleTags.
            return RSM.RSM_TagID.TAG_IP_CFG == mTag;
        }

        @Override
        public ArrayList<DevDigitalInputClass> get() {
            // Null is returned when isReady() is false.
            ArrayList<DevDigitalInputClass> inputList = null;

            if (isReady()) {
                // The buffer is copied and then cleared, so the returned list is not changed by
                // later responses and the next refresh starts empty.
                inputList = new ArrayList<>(inputClasses);
                inputClasses.clear();
                // Sorted ascending by port number, so inputs received as ports 3, 1, 2 are listed
                // as 1, 2, 3.
                Collections.sort(inputList, COMPARE_BY_PNUM);
            }
            return inputList;
        }
    }

    /**
     * Orders by the difference of port numbers: ports 5 and 2 give 3, a positive result, so port 5
     * sorts after port 2.
     */
    public Comparator<DevDigitalInputClass> COMPARE_BY_PNUM = new Comparator<DevDigitalInputClass>() {
        public int compare(DevDigitalInputClass one, DevDigitalInputClass other) {
            return (int) (one.getPortNumber() - other.getPortNumber());
        }
    };

    /**
     * Draws one row per input showing port number, status text, label and alarm text.
     */
    private class DigitalInputAdapter extends ArrayAdapter<DevDigitalInputClass> {

        DigitalInputAdapter(Context context, List<DevDigitalInputClass> data) {
            super(context, 0, data);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {

            DevDigitalInputClass inputClass = getItem(position);

            // A recycled row is reused as is; all four text fields are overwritten below for a
            // non-null item.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_device_digital_output, parent, false);
            }

            TextView textViewPNum = convertView.findViewById(R.id.deviceDigitalOutput_listItem_pNum);
            TextView textViewStatus = convertView.findViewById(R.id.deviceDigitalOutput_listItem_status);
            TextView textViewIOLabel = convertView.findViewById(R.id.deviceDigitalOutput_listItem_ioLabel);
            TextView textViewAlarm = convertView.findViewById(R.id.deviceDigitalOutput_listItem_alarm);

            if (inputClass != null) {
                String temp;
                // Port 4 is shown as "# 4"; Locale.US keeps the digits in Western form.
                temp = String.format(Locale.US, "# %d", inputClass.getPortNumber());
                textViewPNum.setText(temp);
                String[] options = RsmDictContainer.getDeviceStates();
                // The status text is the device-state name at the index equal to the raw status
                // value.
                temp = options[(int) inputClass.getIoStatus()];
                textViewStatus.setText(temp);
                textViewIOLabel.setText(inputClass.getIoLabel());

                options = getResources().getStringArray(R.array.rsmDevices_stringArray_alarmStatus);
                int alarmIdx = (int) inputClass.getAlarmStatus();
                temp = options[alarmIdx];
                textViewAlarm.setText(temp);
                // Alarm index 0 turns the text green and 1 turns it red; any other index leaves
                // the text color as the row already had it.
                if (alarmIdx == 0)
                    textViewAlarm.setTextColor(Color.GREEN);
                else if (alarmIdx == 1)
                    textViewAlarm.setTextColor(Color.RED);
            }
            return convertView;
        }
    }

    /**
     * Kept in a field so onCreateView can register it on the swipe layout.
     */
    final SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            requestInputData();
        }
    };

    /**
     * Holds one input's values as parsed from a response; numeric fields start at 0 and the label
     * at null until the matching tag is read.
     */
    private class DevDigitalInputClass {
        private long portNumber;
        private long alarmStatus;
        private long ioStatus;
        private String ioLabel;
        private long ioState;
        private long defaultState;
        private long lastToggled;
        private long ioType;

        void setPortNumber(long portNumber) {
            this.portNumber = portNumber;
        }

        long getPortNumber() {
            return portNumber;
        }

        void setAlarmStatus(long alarmStatus) {
            this.alarmStatus = alarmStatus;
        }

        long getAlarmStatus() {
            return alarmStatus;
        }

        void setIoStatus(long ioStatus) {
            this.ioStatus = ioStatus;
        }

        long getIoStatus() {
            return ioStatus;
        }

        void setIoLabel(String ioLabel) {
            this.ioLabel = ioLabel;
        }

        String getIoLabel() {
            return ioLabel;
        }

        void setIoState(long ioState) {
            this.ioState = ioState;
        }

        public long getIoState() {
            return ioState;
        }

        void setDefaultState(long defaultState) {
            this.defaultState = defaultState;
        }

        public long getDefaultState() {
            return defaultState;
        }

        void setLastToggled(long lastToggled) {
            this.lastToggled = lastToggled;
        }

        public long getLastToggled() {
            return lastToggled;
        }

        void setIoType(long ioType) {
            this.ioType = ioType;
        }

        public long getIoType() {
            return ioType;
        }

        /**
         * Writes every field to the log at info level under the tag "RsmSiteClass", one field per
         * line.
         */
        void dbgPrint() {
            Log.i("RsmSiteClass", String.format("\nPort Number\t\t: %d\nAlarm Status\t: %d", portNumber, alarmStatus)
                    + String.format("\nIO Status\t\t: %d\nIO Label\t\t: %s", ioStatus, ioLabel)
                    + String.format("\nIO State\t\t: %d\nDefault State\t: %d", ioState, defaultState)
                    + String.format("\nLast Toggled\t: %d\nIO Type\t\t\t: %d", lastToggled, ioType));
        }
    }
}
