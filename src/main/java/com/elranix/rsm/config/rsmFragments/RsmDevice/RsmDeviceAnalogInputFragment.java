/*
 * Shows the analog inputs of one RSM device in a pull-to-refresh list and lets the user edit and
 * send each input's configuration. Becoming visible, or a swipe, starts a background request
 * through a shared DevAnalogInputRequest, which turns each TAG_AI_CFG reply into a
 * DevAnalogInputClass. The sorted result replaces mAIClasses and is handed to AnalogInputAdapter
 * on the UI thread. Tapping a row opens a dialog bound to that row's object; a valid submit writes
 * the fields back into it, redraws the list and sends an MSG_SET configuration message. The device
 * comes from the "device" argument, which is read again each time the page becomes visible.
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
 * Holds the device, the activity and context captured in onCreateView, and the current input list
 * that the rows, the edit dialog and each refresh all share.
 */
public class RsmDeviceAnalogInputFragment extends Fragment{

    /**
     * Device whose inputs are listed. It stays null until the "device" argument is read, and its
     * id goes into both the request and the set message.
     */
    private RsmDevicesClass mDevice = null;
    private FragmentActivity mActivity;
    private Context mContext;
    /**
     * Current inputs in port order. List position i in the ListView is index i here, because the
     * adapter is always built from this list. Each refresh clears it and later replaces it with a
     * new list.
     */
    private ArrayList<DevAnalogInputClass> mAIClasses = new ArrayList<>();


    private ListView mInputListView;
    private SwipeRefreshLayout swipeLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are optional here; without them mDevice stays null.
        if (getArguments() != null) {
            mDevice = (RsmDevicesClass) getArguments().getSerializable("device");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.fragment_rsm_device_analog_input, container, false);

        // Context and activity are captured only here. Until the view exists mActivity is null, so
        // updateList and the worker thread skip their UI updates.
        mContext = rootView.getContext();
        mActivity = getActivity();

        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        // A swipe gesture reruns the same request that becoming visible starts.
        swipeLayout.setOnRefreshListener(refreshListener);
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.swipeLayout_wheel_color1),
                getResources().getColor(R.color.swipeLayout_wheel_color2),
                getResources().getColor(R.color.swipeLayout_wheel_color3),
                getResources().getColor(R.color.swipeLayout_wheel_color4));

        mInputListView = (ListView) rootView.findViewById(R.id.device_listView_analogInputs);
        mInputListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                            // The row object itself is passed, so the dialog edits
                                            // the very instance stored in mAIClasses.
                                            editInput(inflater, mAIClasses.get(i), i);
                                        }
                                    });

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Fetches fresh inputs each time this page becomes visible. The device is reread first so
        // the request carries the current device id.
        if (isVisibleToUser) {
            if (getArguments() != null) {
                mDevice = (RsmDevicesClass) getArguments().getSerializable("device");
            }

            // request analog input
            requestInputData();
            // setUserVisibleHint may run before onCreateView, when the swipe layout doesn't exist
            // yet; the request still starts, but no spinner is shown.
            if (swipeLayout != null) {
                swipeLayout.setRefreshing(true);
            }
        }
    }

    /**
     * Called from the worker thread and from the dialog. The adapter is set through runOnUiThread
     * because views may only be touched on the UI thread, and a new adapter is built each time
     * rather than the old one being updated.
     */
    void updateList(final List<DevAnalogInputClass> inputs) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mInputListView.setAdapter(new AnalogInputAdapter(mContext, inputs));
                }
            });
        }
    }

    final SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            requestInputData();
        }
    };

    /**
     * One request object is reused for every refresh; its get() empties its buffer, so each round
     * starts from nothing.
     */
    private final DevAnalogInputRequest request = new DevAnalogInputRequest();
    private void requestInputData() {
        // The current adapter wraps this same list, so clearing it and calling
        // notifyDataSetChanged removes all rows until new data arrives.
        mAIClasses.clear();
        if (mInputListView != null && mInputListView.getAdapter() != null) ((ArrayAdapter) mInputListView.getAdapter()).notifyDataSetChanged();
        // The exchange runs on a new thread, and its boolean result decides whether the list is
        // replaced.
        new Thread(new Runnable() {
            public void run() {

                boolean status = CommunicationUtils.requestData(request);

                // The spinner stops whether or not the request succeeded, so a failed refresh
                // leaves the list empty and idle.
                if (mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            swipeLayout.setRefreshing(false);
                        }
                    });
                }

                if (status) {
                    // get() returns a new sorted list, so from here mAIClasses points at a
                    // different list than the one cleared above.
                    mAIClasses = request.get();
                    updateList(mAIClasses);
                }
            }
        }).start();
    }

    /**
     * Edit selected Analog Input
     * @param inflater LayoutInflater for dialog layout.
     * @param input Selected DevAnalogInputClass.
     * @param number Position of the selection in the list.
     */
    void editInput(LayoutInflater inflater, final DevAnalogInputClass input, final int number)
    {
        // Build alert dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Edit AI: "+input.getLabel());

        // Inflate dialog layout.
        View editInputView = inflater.inflate(R.layout.dialog_device_analog_input,null);
        builder.setView(editInputView);
        // The dialog can't be cancelled, so it closes only through Cancel or a valid Submit.
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        // The dialog is shown before its fields are filled. The views still belong to
        // editInputView, so setting them afterwards updates the visible dialog.
        alertDialog.show();
        // End building dialog.

        TextView textViewPNum = (TextView) editInputView.findViewById(R.id.rsmDeviceAnalogInDialog_textView_pNum);
        textViewPNum.setText(String.valueOf(input.getPortNumber()));

        final EditText editTextLabel = (EditText) editInputView.findViewById(R.id.rsmDeviceAnalogInDialog_editText_label);
        editTextLabel.setText(input.getLabel());

        final Spinner spinnerStatus = (Spinner) editInputView.findViewById(R.id.rsmDeviceAnalogInDialog_spinner_status);
        spinnerStatus.setAdapter(RsmDictContainer.getDeviceStateAdapter(mContext));
        // The status value is used directly as the spinner position, so each state code maps to
        // the entry at that place in the device state adapter.
        spinnerStatus.setSelection((int) input.getStatus());

        TextView textViewCalcVal = (TextView) editInputView.findViewById(R.id.rsmDeviceAnalogInDialog_textView_calculatedValue);
        // Calculated and sampled values are shown read-only and are not written back on submit.
        textViewCalcVal.setText(String.valueOf(input.getCalculatedValue()));

        TextView textViewSampledVal = (TextView) editInputView.findViewById(R.id.rsmDeviceAnalogInDialog_textView_sampledValue);
        textViewSampledVal.setText(String.valueOf(input.getSampledValue()));

        final EditText editTextUnit = (EditText) editInputView.findViewById(R.id.rsmDeviceAnalogInDialog_editText_unit);
        editTextUnit.setText(input.getDisplayUnit());

        final EditText editTextSensitivity = (EditText) editInputView.findViewById(R.id.rsmDeviceAnalogInDialog_editText_sensitivity);
        // The sensitivity field holds the input's acceptable noise value.
        editTextSensitivity.setText(String.valueOf(input.getAcceptableNoise()));


        final EditText editTextGain = (EditText) editInputView.findViewById(R.id.rsmDeviceAnalogInDialog_editText_gain);
        editTextGain.setText(String.valueOf(input.getGain()));

        final EditText editTextOffset = (EditText) editInputView.findViewById(R.id.rsmDeviceAnalogInDialog_editText_offset);
        editTextOffset.setText(String.valueOf(input.getOffset()));

        final EditText editTextSampleRate = (EditText) editInputView.findViewById(R.id.rsmDeviceAnalogInDialog_editText_sampleRate);
        editTextSampleRate.setText(String.valueOf(input.getSampleRate()));

        final EditText editTextReportRate = (EditText) editInputView.findViewById(R.id.rsmDeviceAnalogInDialog_editText_reportRate);
        editTextReportRate.setText(String.valueOf(input.getReportRate()));

        final EditText editTextLowWarning = (EditText) editInputView.findViewById(R.id.rsmDeviceAnalogInDialog_editText_lowWarning);
        editTextLowWarning.setText(String.valueOf(input.getAlarmLow_warning()));

        final EditText editTextLowError = (EditText) editInputView.findViewById(R.id.rsmDeviceAnalogInDialog_editText_lowError);
        editTextLowError.setText(String.valueOf(input.getAlarmLow_err()));

        final EditText editTextHighWarning = (EditText) editInputView.findViewById(R.id.rsmDeviceAnalogInDialog_editText_highWarning);
        editTextHighWarning.setText(String.valueOf(input.getAlarmHigh_warning()));

        final EditText editTextHighError = (EditText) editInputView.findViewById(R.id.rsmDeviceAnalogInDialog_editText_highError);
        editTextHighError.setText(String.valueOf(input.getAlarmHigh_err()));

        // Setup "Cancel" button. - Dismiss alertDialog.
        editInputView.findViewById(R.id.rsmDeviceAnalogInDialog_button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        // Submit checks every field first and writes only when all pass, so a failed check changes
        // nothing on input.
        editInputView.findViewById(R.id.rsmDeviceAnalogInDialog_button_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Validate each EditText field.
                boolean status = true;

                // Make sure the label field is not blank.
                String label = editTextLabel.getText().toString();
                // Only an exactly empty label is rejected; a label made of spaces passes.
                if (label.equals("")){
                    editTextLabel.setError("Label can not be empty.");
                    status = false;
                }

                // A number field that does not parse keeps the dialog open with an error on it.
                for (EditText field : new EditText[] {editTextSensitivity, editTextGain, editTextOffset, editTextSampleRate,
                        editTextReportRate, editTextLowWarning, editTextLowError, editTextHighWarning, editTextHighError}) {
                    try {
                        // Sample and report rates must parse as whole numbers and the rest as
                        // floats. For example, "12.5" is accepted for gain but marks the sample
                        // rate field "Not a number.", and an empty field fails either check. The
                        // loop doesn't stop at the first failure, so every bad field shows its
                        // error at once.
                        if (field == editTextSampleRate || field == editTextReportRate) Long.valueOf(field.getText().toString());
                        else Float.valueOf(field.getText().toString());
                    } catch (NumberFormatException e) {
                        field.setError("Not a number.");
                        status = false;
                    }
                }

                // If any check failed, the dialog stays open with the errors shown and input keeps
                // its old values.
                if (status) {
                    // If all editText passes validation tests, do the following:
                    // Set others.
                    input.setLabel(label);
                    // The chosen spinner position becomes the new status code, the reverse of how
                    // it was selected.
                    input.setStatus(spinnerStatus.getSelectedItemPosition());
                    // The unit is taken as typed, without any check, and may be empty.
                    input.setDisplayUnit(editTextUnit.getText().toString());
                    // Parsing again here can't throw, because the same strings passed the loop
                    // above.
                    input.setAcceptableNoise(Float.valueOf(editTextSensitivity.getText().toString()));

                    input.setGain(Float.valueOf(editTextGain.getText().toString()));
                    input.setOffset(Float.valueOf(editTextOffset.getText().toString()));

                    input.setSampleRate(Long.valueOf(editTextSampleRate.getText().toString()));
                    input.setReportRate(Long.valueOf(editTextReportRate.getText().toString()));

                    input.setAlarmLow_warning(Float.valueOf(editTextLowWarning.getText().toString()));
                    input.setAlarmLow_err(Float.valueOf(editTextLowError.getText().toString()));
                    input.setAlarmHigh_warning(Float.valueOf(editTextHighWarning.getText().toString()));
                    input.setAlarmHigh_err(Float.valueOf(editTextHighError.getText().toString()));

                    // input is already the element at number, so this set leaves the list's
                    // contents the same; the redraw picks up the edited fields.
                    mAIClasses.set(number, input);
                    updateList(mAIClasses);
                    // The set message is built from the just-edited object after the redraw is
                    // posted, and then the dialog closes.
                    updateAnalogInput(mDevice, input);

                    alertDialog.dismiss();
                }
            }
        });

    }

    /**
     * Send Analog Input Config message to the device.
     * @param device Current RsmDevicesClass, which contains device ID.
     * @param input Selected DevAnalogInputClass.
     */
    private void updateAnalogInput(RsmDevicesClass device, DevAnalogInputClass input)
    {
        // Create a new KTagFactory for the message.
        KTagFactory factory = new KTagFactory();

        // An MSG_SET that carries the bare TAG_AI_CFG tag first, then the device id and every
        // input field. Each tag is keyed by the ordinal of its enum constant.
        KMsg msg = new KMsg(RSM.RSM_MsgID.MSG_SET.ordinal());
        msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_AI_CFG.ordinal()));
        msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_DEV_ID.ordinal(), device.getDeviceId()));
        msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_IO_PNUM.ordinal(), input.getPortNumber()));
        msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_PORT_ALARM_STATUS.ordinal(), input.getAlarmStatus()));
        msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_IO_STATUS.ordinal(), input.getStatus()));
        msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_AI_TYPE.ordinal(), input.getTypeAI()));
        msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_IO_LABEL.ordinal(), input.getLabel()));
        msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_AI_SAMPLE_RATE.ordinal(), input.getSampleRate()));
        msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_AI_REPORT_RATE.ordinal(), input.getReportRate()));
        msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_AI_DISPLAY_UNIT.ordinal(), input.getDisplayUnit()));
        msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_IO_OFFSET.ordinal(), input.getOffset()));
        msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_IO_GAIN.ordinal(), input.getGain()));
        // The calculated value is sent back as last received, since the dialog doesn't edit it.
        msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_AI_CALCULATED_VALUE.ordinal(), input.getCalculatedValue()));
        msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_AI_ALARM_LOW_WARN.ordinal(), input.getAlarmLow_warning()));
        msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_AI_ALARM_LOW_ERR.ordinal(), input.getAlarmLow_err()));
        msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_AI_ALARM_HIGH_WARN.ordinal(), input.getAlarmHigh_warning()));
        msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_AI_ALARM_HIGH_ERR.ordinal(), input.getAlarmHigh_err()));
        msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_AI_ACCEPTABLE_NOISE.ordinal(), input.getAcceptableNoise()));
        // I/O type, AI type and alarm status are likewise repeated from the last reply, not taken
        // from the dialog.
        msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_IO_TYPE.ordinal(), input.getIoType()));

        // Sending the message to the Rsm device.
        Communication.getInstance().sendKMessage(msg);
    }

    /**
     * Orders inputs by ascending port number. For ports 3 and 7 the result is 3 - 7 = -4, so port
     * 3 comes first. Port numbers are decoded as 8-bit values, so the difference fits in an int.
     */
    public Comparator<DevAnalogInputClass> COMPARE_BY_PNUM = new Comparator<DevAnalogInputClass>() {
        @Override
        public int compare(DevAnalogInputClass portA, DevAnalogInputClass portB) {
            return (int) (portA.getPortNumber() - portB.getPortNumber());
        }
    };

    /**
     * Request for the analog input configuration of mDevice. Replies are handed to handleTags, and
     * get() returns what has been collected.
     */
    private class DevAnalogInputRequest extends CommunicationRequest {
        ArrayList<DevAnalogInputClass> inputClasses = new ArrayList<>();

        @Override
        public boolean handleTags(RSM.RSM_TagID mTag, ArrayList<KTag> vTags) {
            // Each call builds one input from all the tags in vTags and appends it, so there is
            // one list entry per handled reply.
            DevAnalogInputClass currClass = new DevAnalogInputClass();
            for (int j = 0; j < vTags.size(); j++) {
                KTag tag = vTags.get(j);
                // Tags are matched by their decoded ID, and tags not listed fall to default and
                // are ignored. A field whose tag is missing keeps Java's default of 0 or null.
                RSM.RSM_TagID tagVal = Communication.toKTagID(tag.getTagID());
                switch (tagVal) {
                    case TAG_IO_PNUM:
                        // Get Port-Number
                        long portNum = Communication.codec.getUInt8(tag);
                        currClass.setPortNumber(portNum);
                        break;
                    case TAG_PORT_ALARM_STATUS:
                        long alarmStatus = Communication.codec.getUInt8(tag);
                        currClass.setAlarmStatus(alarmStatus);
                        break;
                    case TAG_IO_STATUS:
                        long ioStatus = Communication.codec.getUInt8(tag);
                        currClass.setStatus(ioStatus);
                        break;

                    case TAG_AI_TYPE:
                        long aiType = Communication.codec.getUInt8(tag);
                        currClass.setTypeAI(aiType);
                        break;
                    case TAG_IO_LABEL:
                        String ioLabel = Communication.codec.getString(tag);
                        currClass.setLabel(ioLabel);
                        break;
                    case TAG_PORT_LAST_TOGGLED:
                        long lastToggled = Communication.codec.getUInt8(tag);
                        currClass.setLastToggled(lastToggled);
                        break;
                    case TAG_AI_SAMPLE_RATE:
                        // Rates are read as unsigned 32-bit values, which is why they are kept in
                        // longs.
                        long sampleRate = Communication.codec.getUInt32(tag);
                        currClass.setSampleRate(sampleRate);
                        break;
                    case TAG_AI_REPORT_RATE:
                        long reportRate = Communication.codec.getUInt32(tag);
                        currClass.setReportRate(reportRate);
                        break;

                    case TAG_AI_DISPLAY_UNIT:
                        String displayUnit = Communication.codec.getString(tag);
                        currClass.setDisplayUnit(displayUnit);
                        break;
                    case TAG_IO_SAMPLED_VALUE:
                        // Sampled, calibration, calculated and alarm values are decoded as floats.
                        float sampleVal = Communication.codec.getFloat(tag);
                        currClass.setSampledValue(sampleVal);
                        break;
                    case TAG_IO_OFFSET:
                        float offset = Communication.codec.getFloat(tag);
                        currClass.setOffset(offset);
                        break;
                    case TAG_IO_GAIN:
                        float gain = Communication.codec.getFloat(tag);
                        currClass.setGain(gain);
                        break;
                    case TAG_AI_CALCULATED_VALUE:
                        float calculatedVal = Communication.codec.getFloat(tag);
                        currClass.setCalculatedValue(calculatedVal);
                        break;
                    case TAG_AI_ALARM_LOW_WARN:
                        float lowWarn = Communication.codec.getFloat(tag);
                        currClass.setAlarmLow_warning(lowWarn);
                        break;
                    case TAG_AI_ALARM_LOW_ERR:
                        float lowErr = Communication.codec.getFloat(tag);
                        currClass.setAlarmLow_err(lowErr);
                        break;
                    case TAG_AI_ALARM_HIGH_WARN:
                        float highWarn = Communication.codec.getFloat(tag);
                        currClass.setAlarmHigh_warning(highWarn);
                        break;
                    case TAG_AI_ALARM_HIGH_ERR:
                        float highErr = Communication.codec.getFloat(tag);
                        currClass.setAlarmHigh_err(highErr);
                        break;
                    case TAG_AI_ACCEPTABLE_NOISE:
                        float acceptableNoise = Communication.codec.getFloat(tag);
                        currClass.setAcceptableNoise(acceptableNoise);
                        break;
                    case TAG_IO_TYPE:
                        long ioType = Communication.codec.getUInt8(tag);
                        currClass.setIoType(ioType);

                        break;
                    default:

                        break;
                }
            }

            inputClasses.add(currClass);

            // Always reports the tags as handled.
            return true;
        }

        @Override
        public KMsg request() {
            // An MSG_REQ naming the device and asking for TAG_AI_CFG. mDevice is read when the
            // request is built, so it must be set by then.
            KMsg msg = new KMsg(RSM.RSM_MsgID.MSG_REQ.ordinal());
            msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_DEV_ID.ordinal(), mDevice.getDeviceId()));
            msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_AI_CFG.ordinal()));
            return msg;
        }

        @Override
        public KMsg send() {
            return null;
        }

        @Override
        public boolean isYourMessage(RSM.RSM_TagID mTag) {
            // Only replies tagged TAG_AI_CFG are routed to this request.
            return (RSM.RSM_TagID.TAG_AI_CFG == mTag);
        }

        @Override
        public ArrayList<DevAnalogInputClass> get() {
            ArrayList<DevAnalogInputClass> list;
            // Until the request is ready this returns null instead of a partial list.
            if (isReady()) {
                // Returns a sorted copy and clears the buffer. The caller owns the copy, and the
                // shared request starts empty on the next refresh.
                list = new ArrayList<>(inputClasses);
                inputClasses.clear();
                Collections.sort(list, COMPARE_BY_PNUM);
            } else {
                list = null;
            }
            return list;
        }
    }

    /**
     * Row adapter for the input list. Resource 0 is passed because getView inflates its own row
     * layout.
     */
    private class AnalogInputAdapter extends ArrayAdapter<DevAnalogInputClass> {

        AnalogInputAdapter(Context context, List<DevAnalogInputClass> data){
            super(context, 0, data);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            DevAnalogInputClass inputClass = getItem(position);
            // Rows are recycled: a new row layout is inflated only when no old view is offered.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_device_analog_input, parent, false);
            }

            TextView textViewPNum = (TextView) convertView.findViewById(R.id.deviceAnalogInput_listItem_pNum);
            TextView textViewStatus = (TextView) convertView.findViewById(R.id.deviceAnalogInput_listItem_status);
            TextView textViewIOLabel = (TextView) convertView.findViewById(R.id.deviceAnalogInput_listItem_ioLabel);
            TextView textViewAlarm = (TextView) convertView.findViewById(R.id.deviceAnalogInput_listItem_alarm);
            TextView textViewValue = (TextView) convertView.findViewById(R.id.deviceAnalogInput_listItem_value);

            if (inputClass != null) {
                String temp;
                // Port 4, for example, is shown as "# 4".
                temp = String.format(Locale.US,"# %d", inputClass.getPortNumber());
                textViewPNum.setText(temp);

                String[] options = RsmDictContainer.getDeviceStates();
                // The status code indexes the device states array directly, so 0 selects the first
                // entry.
                temp = options[(int) inputClass.getStatus()];
                textViewStatus.setText(temp);

                textViewIOLabel.setText(inputClass.getLabel());

                options = getResources().getStringArray(R.array.rsmDevices_stringArray_alarmStatus);
                int alarmIdx = (int) inputClass.getAlarmStatus();
                // The alarm status likewise indexes a string array from resources.
                temp = options[alarmIdx];
                textViewAlarm.setText(temp);
                // Only codes 0 and 1 set a color, 0 green and 1 red; any other code leaves the
                // text color as it was.
                if (alarmIdx == 0) { // Normal state
                    textViewAlarm.setTextColor(Color.GREEN);
                }
                else if(alarmIdx == 1){ // Active error state
                    textViewAlarm.setTextColor(Color.RED);
                }

                // %f prints six decimals, so 3.5 shows as "Value: 3.500000", and Locale.US keeps
                // the point as the decimal separator.
                temp = String.format(Locale.US, "Value: %f", inputClass.getCalculatedValue());
                textViewValue.setText(temp);
            }

            return convertView;
        }
    }

    /**
     * Plain holder for one input's configuration and readings. Device fields decoded as unsigned
     * integers are stored in longs, and measured or calibration values in floats.
     */
    private class DevAnalogInputClass {
        private String label;
        private String displayUnit;
        private long portNumber;
        private long alarmStatus;
        private long status;
        private long typeAI;
        private long lastToggled;
        private long sampleRate;
        private long reportRate;
        private long ioType;

        private float sampledValue;
        private float offset;
        private float gain;
        private float calculatedValue;
        private float alarmLow_warning;
        private float alarmLow_err;

        private float alarmHigh_warning;
        private float alarmHigh_err;
        private float acceptableNoise;

        void setLabel(String label) {
            this.label = label;
        }

        String getLabel() {
            return label;
        }

        void setDisplayUnit(String displayUnit) {
            this.displayUnit = displayUnit;
        }

        String getDisplayUnit() {
            return displayUnit;
        }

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

        void setStatus(long status) {
            this.status = status;
        }

        long getStatus() {
            return status;
        }

        void setTypeAI(long typeAI) {
            this.typeAI = typeAI;
        }

        long getTypeAI() {
            return typeAI;
        }

        void setLastToggled(long lastToggled) {
            this.lastToggled = lastToggled;
        }

        public long getLastToggled() {
            return lastToggled;
        }

        void setSampleRate(long sampleRate) {
            this.sampleRate = sampleRate;
        }

        long getSampleRate() {
            return sampleRate;
        }

        void setReportRate(long reportRate) {
            this.reportRate = reportRate;
        }

        long getReportRate() {
            return reportRate;
        }

        void setIoType(long ioType) {
            this.ioType = ioType;
        }

        long getIoType() {
            return ioType;
        }

        void setSampledValue(float sampledValue) {
            this.sampledValue = sampledValue;
        }

        float getSampledValue() {
            return sampledValue;
        }

        void setOffset(float offset) {
            this.offset = offset;
        }

        float getOffset() {
            return offset;
        }

        void setGain(float gain) {
            this.gain = gain;
        }

        float getGain() {
            return gain;
        }

        void setCalculatedValue(float calculatedValue) {
            this.calculatedValue = calculatedValue;
        }

        float getCalculatedValue() {
            return calculatedValue;
        }

        void setAlarmLow_warning(float alarmLow_warning) {
            this.alarmLow_warning = alarmLow_warning;
        }

        float getAlarmLow_warning() {
            return alarmLow_warning;
        }

        void setAlarmLow_err(float alarmLow_err) {
            this.alarmLow_err = alarmLow_err;
        }

        float getAlarmLow_err() {
            return alarmLow_err;
        }

        void setAlarmHigh_warning(float alarmHigh_warning) {
            this.alarmHigh_warning = alarmHigh_warning;
        }

        float getAlarmHigh_warning() {
            return alarmHigh_warning;
        }

        void setAlarmHigh_err(float alarmHigh_err) {
            this.alarmHigh_err = alarmHigh_err;
        }

        float getAlarmHigh_err() {
            return alarmHigh_err;
        }

        void setAcceptableNoise(float acceptableNoise) {
            this.acceptableNoise = acceptableNoise;
        }

        float getAcceptableNoise() {
            return acceptableNoise;
        }

        /**
         * Writes every field to the info log as one tab-aligned, multi-line string, with integers
         * printed by %d and floats by %f.
         */
        void dbgPrint() {
            String dbg = String.format("\nLabel\t\t\t: %s\nDisplay Unit\t: %s",
                    label, displayUnit);
            dbg = dbg + String.format("\nPort Number\t\t: %d\nAlarm Status\t: %d",
                    portNumber, alarmStatus);
            dbg = dbg + String.format("\nStatus\t\t\t: %d\ntype AI\t\t\t: %d",
                    status, typeAI);
            dbg = dbg + String.format("\nLast Toggled\t: %d\nSample Rate\t\t: %d",
                    lastToggled, sampleRate);
            dbg = dbg + String.format("\nReport Rate\t\t: %d\nIO Type\t\t\t: %d",
                    reportRate, ioType);
            dbg = dbg + String.format("\nSampled Val\t\t: %f\nOffset\t\t\t: %f",
                    sampledValue, offset);
            dbg = dbg + String.format("\nGain\t\t\t: %f\nCalc Val\t\t: %f",
                    gain, calculatedValue);
            dbg = dbg + String.format("\nAlarm Low W\t\t: %f\nAlarm Low E\t\t: %f",
                    alarmLow_warning, alarmLow_err);
            dbg = dbg + String.format("\nAlarm High W\t: %f\nAlarm HighLow E\t: %f",
                    alarmHigh_warning, alarmHigh_err);
            dbg = dbg + String.format("\nAcceptable Noise\t\t: %f",
                    getAcceptableNoise());
            Log.i("RsmSiteClass", dbg);
        }

    }

}
