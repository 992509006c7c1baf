/*
 * Lists the digital outputs of one device, fetches them from the device over the messaging layer,
 * and lets the user edit one output and send it back. The device comes from the "device" argument.
 * A swipe-to-refresh, or the page becoming visible, runs requestOutputData. That method clears the
 * list and starts a worker thread, which passes DevDigitalOutputRequest to
 * CommunicationUtils.requestData; that request asks for TAG_OP_CFG data for the device and turns
 * each tag group of the reply into one DevDigitalOutputClass. On success the outputs come back
 * sorted by port number and are shown through a new DigitalOutputAdapter on the UI thread. Tapping
 * a row opens an edit dialog whose submit updates the row, redraws the list and sends a MSG_SET
 * holding every field of that output.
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
import kmsg.rsm.RSM.RSM_TagID;

import static kmsg.rsm.RSM.RSM_MsgID.MSG_REQ;
import static kmsg.rsm.RSM.RSM_MsgID.MSG_SET;
import static kmsg.rsm.RSM.RSM_TagID.TAG_DEV_ID;
import static kmsg.rsm.RSM.RSM_TagID.TAG_IO_DEFAULT_STATE;
import static kmsg.rsm.RSM.RSM_TagID.TAG_IO_LABEL;
import static kmsg.rsm.RSM.RSM_TagID.TAG_IO_PNUM;
import static kmsg.rsm.RSM.RSM_TagID.TAG_IO_STATE;
import static kmsg.rsm.RSM.RSM_TagID.TAG_IO_STATUS;
import static kmsg.rsm.RSM.RSM_TagID.TAG_IO_TYPE;
import static kmsg.rsm.RSM.RSM_TagID.TAG_OP_CFG;
import static kmsg.rsm.RSM.RSM_TagID.TAG_PORT_ALARM_STATUS;
import static kmsg.rsm.RSM.RSM_TagID.TAG_PORT_LAST_TOGGLED;

public class RsmDeviceDigitalOutputsFragment extends Fragment {
    private RsmDevicesClass mDevice=null;
    /**
     * Reused for every refresh; its buffer is emptied each time request() builds a message and
     * each time get() hands the results out.
     */
    private final DevDigitalOutputRequest request = new DevDigitalOutputRequest();
    /**
     * Backs the first adapter, and row clicks index into it; after a successful refresh it is
     * replaced by the sorted list from request.get().
     */
    private ArrayList<DevDigitalOutputClass> mOutputClasses=new ArrayList<>();
    private SwipeRefreshLayout swipeLayout;
    private Context mContext;
    private FragmentActivity mActivity;
    private ListView mOutputListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Read before super.onCreate, and read again in setUserVisibleHint so mDevice is set
            // before any request is built.
            mDevice = (RsmDevicesClass) getArguments().getSerializable("device");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_rsm_device_digital_outputs, container, false);

        // Context and activity are kept so the worker thread and the dialog can use them; while
        // mActivity is still null, updateList and the refresh callback post nothing.
        mContext = view.getContext();
        mActivity = this.getActivity();
        swipeLayout = view.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(refreshListener);
        swipeLayout.setColorSchemeColors(
                getResources().getColor(R.color.swipeLayout_wheel_color1),
                getResources().getColor(R.color.swipeLayout_wheel_color2),
                getResources().getColor(R.color.swipeLayout_wheel_color3),
                getResources().getColor(R.color.swipeLayout_wheel_color4)
        );

        mOutputListView = view.findViewById(R.id.device_listView_digitalOutputs);
        mOutputListView.setAdapter(new RsmDeviceDigitalOutputsFragment.DigitalOutputAdapter(mContext, mOutputClasses));
        // The click position indexes mOutputClasses, and the dialog writes the edited output back
        // at that same index.
        mOutputListView.setOnItemClickListener((adapterView, view1, i, l) -> editOutput(inflater, mOutputClasses.get(i), i));

        return view;
    }

    /**
     * A field initializer, so it exists before onCreateView registers it; a pull-to-refresh runs
     * the same fetch as the page becoming visible.
     */
    final SwipeRefreshLayout.OnRefreshListener refreshListener = this::requestOutputData;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The pager may call this before onCreateView, so the list view and swipe layout can still
        // be null here; both are null-checked before use.
        if (isVisibleToUser){   //Fragment becomes visible
            if (getArguments() != null) {
                mDevice = (RsmDevicesClass) getArguments().getSerializable("device");
            }
            requestOutputData();
            if (swipeLayout!=null) swipeLayout.setRefreshing(true);
        }
    }

    /**
     * Called from the worker thread, so the adapter swap is posted to the UI thread; a new adapter
     * is set rather than notifying the old one, because the list object may have been replaced.
     */
    void updateList(final List<DevDigitalOutputClass> outputs){
        if (mActivity!=null) mActivity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                mOutputListView.setAdapter(new RsmDeviceDigitalOutputsFragment.DigitalOutputAdapter(mContext, outputs));
            }
        });
    }

    private void editOutput(LayoutInflater inflater, DevDigitalOutputClass output, int number){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Edit output: "+ output.getIoLabel());
        View editOutputView= inflater.inflate(R.layout.dialog_device_digital_output, null);
        builder.setView(editOutputView);
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        TextView textViewPNum=editOutputView.findViewById(R.id.rsmDeviceDigitalOut_dialog_textView_pNum);
        textViewPNum.setText(String.valueOf(output.getPortNumber()));

        final EditText editTextLabel=editOutputView.findViewById(R.id.rsmDeviceDigitalOut_dialog_editText_label);
        editTextLabel.setText(output.getIoLabel());

        final Spinner spinnerStatus=editOutputView.findViewById(R.id.rsmDeviceDigitalOut_dialog_spinner_status);
        spinnerStatus.setAdapter(RsmDictContainer.getDeviceStateAdapter(mContext));
        // The stored status number is used directly as the spinner position, so its codes must
        // follow the order of the device-state adapter.
        spinnerStatus.setSelection((int)output.getIoStatus());

        TextView textViewToggledBy=editOutputView.findViewById(R.id.rsmDeviceDigitalOut_dialog_textView_toggledBy);
        String[] toggleByOptions=getResources().getStringArray(R.array.rsmDevices_stringArray_toggledBy);
        // lastToggled is used as an index into the toggled-by strings, so a value at or past the
        // array length throws ArrayIndexOutOfBoundsException.
        String toggle=toggleByOptions[(int)output.getLastToggled()];
        textViewToggledBy.setText(toggle);

        final Spinner spinnerState=editOutputView.findViewById(R.id.rsmDeviceDigitalOut_dialog_spinner_state);
        // State and default state share one string array, and the chosen position is what gets
        // stored and sent as the value.
        spinnerState.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.rsmDevicesDigitalOut_stringArray_states)));
        spinnerState.setSelection((int)output.getIoState());

        final Spinner spinnerDefaultState=editOutputView.findViewById(R.id.rsmDeviceDigitalOut_dialog_spinner_defaultState);
        spinnerDefaultState.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.rsmDevicesDigitalOut_stringArray_states)));
        spinnerDefaultState.setSelection((int)output.getDefaultState());

        editOutputView.findViewById(R.id.rsmDeviceDigitalOut_dialog_button_cancel).setOnClickListener(v -> alertDialog.dismiss());

        editOutputView.findViewById(R.id.rsmDeviceDigitalOut_dialog_button_submit).setOnClickListener(v -> {
            boolean status=true;

            final String label=editTextLabel.getText().toString();
            // The only check is for an empty label; text made only of spaces passes.
            if(label.equals("")){
                editTextLabel.setError("Label can not be empty.");
                status=false;
            }

            if (status){
                output.setIoLabel(label);
                // The selected item id is stored as the value; for the two ArrayAdapter spinners
                // below, that id is the position, for example the second entry gives 1.
                output.setIoStatus(spinnerStatus.getSelectedItemId());
                output.setIoState(spinnerState.getSelectedItemId());
                output.setDefaultState(spinnerDefaultState.getSelectedItemId());
                // The local row and the list are updated before the message goes out, and the
                // dialog closes without waiting for any reply from the device.
                mOutputClasses.set(number, output);
                updateList(mOutputClasses);
                updateDigitalOutput(mDevice, output);
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Builds one MSG_SET: TAG_OP_CFG first, then the device id and port number that identify the
     * output, then all eight fields. Alarm status, last-toggled and type cannot be edited in the
     * dialog, so they are sent back unchanged. The send result is not checked.
     */
    private void updateDigitalOutput(RsmDevicesClass device, DevDigitalOutputClass output) {
        KTagFactory mFactory = new KTagFactory();
        KMsg mKMsg = new KMsg(MSG_SET.ordinal());
        mKMsg.addTag(mFactory.createKTag(TAG_OP_CFG.ordinal()));
        mKMsg.addTag(mFactory.createKTag(TAG_DEV_ID.ordinal(), device.getDeviceId()));
        mKMsg.addTag(mFactory.createKTag(TAG_IO_PNUM.ordinal(), output.getPortNumber()));
        mKMsg.addTag(mFactory.createKTag(TAG_PORT_ALARM_STATUS.ordinal(), output.getAlarmStatus()));
        mKMsg.addTag(mFactory.createKTag(TAG_IO_STATUS.ordinal(), output.getIoStatus()));
        mKMsg.addTag(mFactory.createKTag(TAG_IO_LABEL.ordinal(), output.getIoLabel()));
        mKMsg.addTag(mFactory.createKTag(TAG_IO_STATE.ordinal(), output.getIoState()));
        mKMsg.addTag(mFactory.createKTag(TAG_IO_DEFAULT_STATE.ordinal(), output.getDefaultState()));
        mKMsg.addTag(mFactory.createKTag(TAG_PORT_LAST_TOGGLED.ordinal(), output.getLastToggled()));
        mKMsg.addTag(mFactory.createKTag(TAG_IO_TYPE.ordinal(), output.getIoType()));
        Communication.getInstance().sendKMessage(mKMsg);
    }

    private void requestOutputData(){
        // Emptying the list and notifying the adapter blanks the screen while the fetch runs.
        mOutputClasses.clear();
        // The cast works because DigitalOutputAdapter extends ArrayAdapter.
        if (mOutputListView != null) ((ArrayAdapter) mOutputListView.getAdapter()).notifyDataSetChanged();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread; only a true result replaces the list.
                boolean status=CommunicationUtils.requestData(request);
                if (mActivity!=null) mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The refresh spinner stops whether or not the fetch succeeded.
                        swipeLayout.setRefreshing(false);
                    }
                });
                if (status){
                    mOutputClasses=request.get();
                    updateList(mOutputClasses);
                }
            }
        });
        t.start();
    }

    /**
     * Inner class because request() reads the fragment's mDevice, which must be set before the
     * request is built.
     */
    private class DevDigitalOutputRequest extends CommunicationRequest {
        ArrayList<DevDigitalOutputClass> outputClasses=new ArrayList<>();

        @Override
        public KMsg request(){
            // A new round starts with an empty buffer, so outputs from an earlier fetch are not
            // mixed in.
            outputClasses.clear();
            KMsg mKMsg = new KMsg(MSG_REQ.ordinal());
            mKMsg.addTag(factory.createKTag(TAG_OP_CFG.ordinal()));
            mKMsg.addTag(factory.createKTag(TAG_DEV_ID.ordinal(), mDevice.getDeviceId()));
            return mKMsg;
        }

        /**
         * No set message is built here; edits are sent by updateDigitalOutput.
         */
        @Override
        public KMsg send() {
            return null;
        }

        @Override
        public boolean handleTags(RSM_TagID mTag, ArrayList<KTag> vTags) {
            DevDigitalOutputClass currClass =new DevDigitalOutputClass();

            for (int j=0; j<vTags.size(); j++){
                KTag cTag=vTags.get(j);
                RSM_TagID tagVal = Communication.toKTagID(cTag.getTagID());

                switch (tagVal){
                    case TAG_IO_PNUM:{
                        long portNum= Communication.codec.getUInt8(cTag);
                        currClass.setPortNumber(portNum);
                        break;}
                    case TAG_PORT_ALARM_STATUS:{
                        long alarmStatus=Communication.codec.getUInt8(cTag);
                        currClass.setAlarmStatus(alarmStatus);
                        break;}
                    case TAG_IO_STATUS:{
                        long ioStatus=Communication.codec.getUInt8(cTag);
                        currClass.setIoStatus(ioStatus);
                        break;}
                    case TAG_IO_LABEL:{
                        String ioLabel= Communication.codec.getString(cTag);
                        currClass.setIoLabel(ioLabel);
                        break;}
                    case TAG_IO_STATE:{
                        long ioState=Communication.codec.getUInt8(cTag);
                        currClass.setIoState(ioState);
                        break;}
                    case TAG_IO_DEFAULT_STATE:{
                        long defaultState=Communication.codec.getUInt8(cTag);
                        currClass.setDefaultState(defaultState);
                        break;}
                    case TAG_PORT_LAST_TOGGLED:{
                        long lastToggled=Communication.codec.getUInt8(cTag);
                        currClass.setLastToggled(lastToggled);
                        break;}
                    case TAG_IO_TYPE:{
                        long ioType=Communication.codec.getUInt8(cTag);
                        currClass.setIoType(ioType);
                        break;}
                    default: break;
                }
            }
            outputClasses.add(currClass);
            return true;
        }

        @Override
        public boolean isYourMessage(RSM_TagID mTag) {
            // Only TAG_OP_CFG groups are routed to handleTags.
            return TAG_OP_CFG == mTag;
        }

        @Override
        public ArrayList<DevDigitalOutputClass> get(){
            ArrayList<DevDigitalOutputClass> list=null;
            if (this.isReady()){
                list= new ArrayList<>(outputClasses);
                outputClasses.clear();
                Collections.sort(list,COMPARE_BY_PNUM);
            }
            return list;
        }
    }

    /**
     * Orders ascending by port number: ports 3 and 7 give 3 - 7 = -4, so port 3 sorts first. The
     * long difference is cast to int.
     */
    public Comparator<DevDigitalOutputClass> COMPARE_BY_PNUM = new Comparator<DevDigitalOutputClass>() {
        @Override
        public int compare(DevDigitalOutputClass portA, DevDigitalOutputClass portB) {
            return (int) (portA.getPortNumber() - portB.getPortNumber());
        }
    };

    /**
     * Resource id 0 is passed because getView inflates its own row layout.
     */
    private class DigitalOutputAdapter extends ArrayAdapter<DevDigitalOutputClass> {

        DigitalOutputAdapter(Context context, List<DevDigitalOutputClass> data) {
            super(context, 0, data);
        }

        @Override
        @NonNull
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // Get the data item for this position
            DevDigitalOutputClass outputClass = getItem(position);
            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView == null) {
                // Inflates only when no recycled row view is supplied; otherwise the given view is
                // refilled.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_device_digital_output, parent, false);
            }
            // Lookup view for data population
            TextView textViewPNum = convertView.findViewById(R.id.deviceDigitalOutput_listItem_pNum);
            TextView textViewStatus = convertView.findViewById(R.id.deviceDigitalOutput_listItem_status);
            TextView textViewIOLabel = convertView.findViewById(R.id.deviceDigitalOutput_listItem_ioLabel);
            TextView textViewAlarm = convertView.findViewById(R.id.deviceDigitalOutput_listItem_alarm);

            // Populate the data into the template view using the data object
            if (outputClass!=null) {
                String temp=String.format(Locale.US,"# %d", outputClass.getPortNumber());
                textViewPNum.setText(temp);

                String[] options=RsmDictContainer.getDeviceStates();
                // ioStatus is used as an index into the device-state names and must be below their
                // count.
                temp=options[(int) outputClass.getIoStatus()];
                textViewStatus.setText(temp);

                textViewIOLabel.setText(outputClass.getIoLabel());

                options=getResources().getStringArray(R.array.rsmDevices_stringArray_alarmStatus);
                int alarmIdx= (int) outputClass.getAlarmStatus();
                temp=options[alarmIdx];
                textViewAlarm.setText(temp);

                // Alarm index 0 is shown green and 1 red; any other index leaves the text color
                // unchanged.
                if (alarmIdx==0){
                    textViewAlarm.setTextColor(Color.GREEN);
                }
                else if (alarmIdx==1){
                    textViewAlarm.setTextColor(Color.RED);
                }
            }
            // Return the completed view to render on screen
            return convertView;
        }
    }

    /**
     * A plain holder filled tag by tag in handleTags and changed in place by the edit dialog.
     */
    private class DevDigitalOutputClass{
        private long portNumber;
        void setPortNumber(long pNum){portNumber=pNum;}
        long getPortNumber(){return portNumber;}
        private long alarmStatus;
        void setAlarmStatus(long status){alarmStatus=status;}
        long getAlarmStatus(){return alarmStatus;}
        private long ioStatus;
        void setIoStatus(long status){ioStatus=status;}
        long getIoStatus(){return ioStatus;}
        private String ioLabel;
        void setIoLabel(String label){ioLabel=label;}
        String getIoLabel(){return ioLabel;}
        private long ioState;
        void setIoState(long state){ioState=state;}
        public long getIoState(){return ioState;}
        private long defaultState;
        void setDefaultState(long state){defaultState=state;}
        public long getDefaultState(){return defaultState;}
        private long lastToggled;
        void setLastToggled(long lastToggled){this.lastToggled=lastToggled;}
        public long getLastToggled(){return lastToggled;}
        private long ioType;
        void setIoType(long ioType){this.ioType=ioType;}
        public long getIoType(){return ioType;}

        /**
         * Logs every field in one block under the tag "RsmSiteClass".
         */
        void dbgPrint(){
            Log.i("RsmSiteClass",
                    String.format("\nPort Number\t\t: %d\nAlarm Status\t: %d", portNumber, alarmStatus)+
                    String.format("\nIO Status\t\t: %d\nIO Label\t\t: %s", ioStatus, ioLabel)+
                    String.format("\nIO State\t\t: %d\nDefault State\t: %d", ioState, defaultState)+
                    String.format("\nLast Toggled\t: %d\nIO Type\t\t\t: %d", lastToggled, ioType)
            );
        }
    }
}
