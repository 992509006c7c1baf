/*
 * Edits one climate-control profile (a CCDClass) and writes every change straight back into that
 * object. newInstance puts the profile in the arguments, onCreate reads it back, and onCreateView
 * fills each field from it and then adds listeners. Text fields use Edit and single spinners use
 * Pick. The internal probe, external probe and AC monitor each use a pair of spinners: picking a
 * device refills the port spinner with that device's inputs from a SimpleRsmDeviceContainer, then
 * reselects the port stored in the profile. onCreateView reads mCCDClass without a null check, so
 * the fragment has to be built through newInstance.
 */
package com.elranix.rsm.config.climateControl;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import com.elranix.rsm.config.R;
import com.elranix.rsm.config.utilities.rsmDevices.SimpleRsmDeviceClass;
import com.elranix.rsm.config.utilities.rsmDevices.SimpleRsmDeviceContainer;

import java.util.ArrayList;

public class CCDProfileFragment extends Fragment {
    /**
     * Bundle key for the profile; newInstance writes it and onCreate reads it with the same key.
     */
    private static final String ARG_PARAM1 = "param1";

    /**
     * Profile being edited; each listener set up in onCreateView sets a field on this object.
     */
    private CCDClass mCCDClass;

    private Context mContext;

    public CCDProfileFragment() {
        // Required empty public constructor
    }

    /**
     * putSerializable needs CCDClass to be Serializable. Arguments also survive the framework
     * recreating the fragment.
     */
    public static CCDProfileFragment newInstance(CCDClass ccdClass) {
        CCDProfileFragment fragment = new CCDProfileFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, ccdClass);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments this stays null.
            mCCDClass = (CCDClass) getArguments().getSerializable(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_ccd_profile,
                container, false);
        mContext = getContext();
        EditText editTextProfileName;
        EditText editTextIdealTemperature;
        Spinner spinnerTempRange;
        // Built fresh for each view; it supplies the device labels and the input names of each
        // device for the three device and port spinner pairs.
        final SimpleRsmDeviceContainer deviceContainer = new
                SimpleRsmDeviceContainer();

        editTextProfileName = (EditText) view.findViewById(R.id
                .fragment_ccd_editText_profileName);
        // The text is set before the watcher is added, so filling the field does not call store.
        editTextProfileName.setText(mCCDClass.getLabel());
        editTextProfileName.addTextChangedListener(new Edit() {
            @Override
            void store(String text) {
                mCCDClass.setLabel(text);
            }
        });

        editTextIdealTemperature = (EditText) view.findViewById(R.id
                .fragment_ccd_editText_idealTemperature);
        editTextIdealTemperature.setText(String.valueOf(mCCDClass
                .getIdealTemp()));
        editTextIdealTemperature.addTextChangedListener(new Edit() {
            @Override
            void store(String text) {
                // Parses the full field text, so typing "21.5" ends with 21.5f stored; Edit skips
                // partial text that does not parse.
                mCCDClass.setIdealTemp(Float.parseFloat(text));
            }
        });

        spinnerTempRange = (Spinner) view
                .findViewById(R.id.fragment_ccd_spinner_range);
        // The stored range is the spinner position itself, so the third entry round-trips as 2.
        spinnerTempRange.setSelection(mCCDClass.getRangeTemp());
        spinnerTempRange.setOnItemSelectedListener(new Pick() {
            @Override
            void store(AdapterView<?> spinner) {
                // The position is narrowed to short to match the profile's range field.
                mCCDClass.setRangeTemp((short) spinner.getSelectedItemPosition());
            }
        });

        //Internal Temperature Probe Spinners
        final Spinner spinnerInternalProbeDevice = (Spinner) view.findViewById(R.id
                .fragment_ccd_spinner_internalProbe_device);
        final Spinner spinnerInternalProbePort = (Spinner) view.findViewById(R.id
                .fragment_ccd_spinner_internalProbe_input);
        // This list feeds both probe device spinners.
        final ArrayList<String> devicesWithAIs = deviceContainer.getDevicesWithAI(true);
        spinnerInternalProbeDevice.setAdapter(new ArrayAdapter<>(mContext,
                android.R.layout.simple_spinner_dropdown_item, devicesWithAIs));
        // Finds the device that owns the profile's current internal input. On null the spinner
        // keeps its default first entry.
        final SimpleRsmDeviceClass intProbeDevice = deviceContainer
                .getWhoseAI(mCCDClass.getInternal());
        if(intProbeDevice != null) {
            // Devices are matched by label, the same strings that fill this spinner.
            spinnerInternalProbeDevice.setSelection(devicesWithAIs.indexOf(intProbeDevice.getLabel()));
        }
        spinnerInternalProbeDevice.setOnItemSelectedListener(new AdapterView
                .OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Each device pick rebuilds the port list from that device's analog inputs, so the
                // port spinner only offers inputs of the chosen device.
                ArrayList<String> IOs = deviceContainer.getDevicesAIs((String)spinnerInternalProbeDevice
                        .getSelectedItem());
                spinnerInternalProbePort.setAdapter(new ArrayAdapter<>(mContext,
                        android.R.layout.simple_spinner_dropdown_item, IOs));
                // Restores the stored input if the new device has it. For example, if it is the
                // second name in IOs, index 1 is selected.
                spinnerInternalProbePort.setSelection(IOs.indexOf(mCCDClass.getInternal()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });
        spinnerInternalProbePort.setOnItemSelectedListener(new Pick() {
            @Override
            void store(AdapterView<?> spinner) {
                // Stores the input name, the same string later passed to getWhoseAI to find its
                // device.
                mCCDClass.setInternal((String) spinner.getSelectedItem());
            }
        });

        //External Temperature Probe Spinners
        final Spinner spinnerExternalProbeDevice = (Spinner) view.findViewById(R.id
                .fragment_ccd_spinner_externalProbe_device);
        final Spinner spinnerExternalProbePort = (Spinner) view.findViewById(R.id
                .fragment_ccd_spinner_externalProbe_input);
        // Same device list as the internal probe, so either probe can use any device that has
        // analog inputs.
        spinnerExternalProbeDevice.setAdapter(new ArrayAdapter<>(mContext,
                android.R.layout.simple_spinner_dropdown_item, devicesWithAIs));
        final SimpleRsmDeviceClass extProbeDevice = deviceContainer
                .getWhoseAI(mCCDClass.getExternal());
        if(extProbeDevice != null) {
            spinnerExternalProbeDevice.setSelection(devicesWithAIs.indexOf(extProbeDevice.getLabel()));
        }
        spinnerExternalProbeDevice.setOnItemSelectedListener(new AdapterView
                .OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Same steps as the internal probe pair, using the external input stored in the
                // profile.
                ArrayList<String> IOs = deviceContainer.getDevicesAIs((String)spinnerExternalProbeDevice
                        .getSelectedItem());
                spinnerExternalProbePort.setAdapter(new ArrayAdapter<>(mContext,
                        android.R.layout.simple_spinner_dropdown_item, IOs));
                spinnerExternalProbePort.setSelection(IOs.indexOf(mCCDClass.getExternal()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });
        spinnerExternalProbePort.setOnItemSelectedListener(new Pick() {
            @Override
            void store(AdapterView<?> spinner) {
                mCCDClass.setExternal((String) spinner.getSelectedItem());
            }
        });

        //AC Monitor Spinners
        final Spinner spinnerACMonitorDevice = (Spinner) view.findViewById(R.id
                .fragment_ccd_spinner_acMonitor_device);
        final Spinner spinnerACMonitorPort = (Spinner) view.findViewById(R.id
                .fragment_ccd_spinner_acMonitor_input);
        // The AC monitor reads a digital input, so this pair uses the digital-input lists and
        // lookups.
        final ArrayList<String> devicesWithDIs = deviceContainer.getDevicesWithDI
                (true);
        spinnerACMonitorDevice.setAdapter(new ArrayAdapter<>(mContext,
                android.R.layout.simple_spinner_dropdown_item, devicesWithDIs));
        // Null when no device owns the stored digital input; the device spinner then keeps its
        // first entry.
        final SimpleRsmDeviceClass acMonitorDevice = deviceContainer
                .getWhoseDI(mCCDClass.getAcMonitor());
        if(acMonitorDevice != null) {
            spinnerACMonitorDevice.setSelection(devicesWithDIs.indexOf(acMonitorDevice.getLabel()));
        }
        spinnerACMonitorDevice.setOnItemSelectedListener(new AdapterView
                .OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Refills the port spinner with the chosen device's digital inputs.
                ArrayList<String> IOs = deviceContainer.getDevicesDIs((String)spinnerACMonitorDevice
                        .getSelectedItem());
                spinnerACMonitorPort.setAdapter(new ArrayAdapter<>(mContext,
                        android.R.layout.simple_spinner_dropdown_item, IOs));
                spinnerACMonitorPort.setSelection(IOs.indexOf(mCCDClass.getAcMonitor()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });
        spinnerACMonitorPort.setOnItemSelectedListener(new Pick() {
            @Override
            void store(AdapterView<?> spinner) {
                mCCDClass.setAcMonitor((String) spinner.getSelectedItem());
            }
        });

        //Delta Cooling
        CheckBox checkBoxDeltaCooling = (CheckBox) view.findViewById(R.id
                .fragment_ccd_checkBox_deltaCooling);
        // The listener is added before the initial setChecked below, so that call stores the flag
        // and sets panel visibility only when it changes the box's state.
        checkBoxDeltaCooling.setOnCheckedChangeListener(new CheckBox
                .OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The profile keeps the flag as a short: checked is 1 and unchecked is 0.
                mCCDClass.setDeltaEnable((short) (b ? 1 : 0));
                if(b) {
                    view.findViewById(R.id.fragment_ccd_linearLayout_deltaCooling)
                            .setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.fragment_ccd_linearLayout_deltaCooling)
                            .setVisibility(View.GONE);
                }
            }
        });
        // Any nonzero value counts as enabled. Visibility is set here too because setChecked does
        // not call the listener when the state is unchanged.
        if(mCCDClass.getDeltaEnable() == 0) {
            checkBoxDeltaCooling.setChecked(false);
            view.findViewById(R.id.fragment_ccd_linearLayout_deltaCooling)
                    .setVisibility(View.GONE);
        } else {
            checkBoxDeltaCooling.setChecked(true);
            view.findViewById(R.id.fragment_ccd_linearLayout_deltaCooling)
                    .setVisibility(View.VISIBLE);
        }

        EditText editTextDeltaDifference = (EditText) view.findViewById(R.id
                .fragment_ccd_editText_deltaCool_difference);
        // Both delta fields are filled before their watchers are added below, so filling them
        // stores nothing.
        editTextDeltaDifference.setText(String.valueOf(mCCDClass.getDeltaTemp()));
        EditText editTextDeltaDisableTemp = (EditText) view.findViewById(R.id
                .fragment_ccd_editText_deltaCool_disableTemp);
        editTextDeltaDisableTemp.setText(String.valueOf(mCCDClass.getDeltaMin()));
        editTextDeltaDifference.addTextChangedListener(new Edit() {
            @Override
            void store(String text) {
                // The delta difference and the disable temperature are parsed and stored the same
                // way as the ideal temperature.
                mCCDClass.setDeltaTemp(Float.parseFloat(text));
            }
        });
        editTextDeltaDisableTemp.addTextChangedListener(new Edit() {
            @Override
            void store(String text) {
                mCCDClass.setDeltaMin(Float.parseFloat(text));
            }
        });

        return view;
    }

    /**
     * Stores each edit of a field in the profile as it is made, as the other tabs do, so that Save
     * sends it. A number not yet whole ("", "-") leaves the last one stored.
     */
    private abstract static class Edit implements TextWatcher {
        /**
         * Subclasses parse the text and set one profile field; a NumberFormatException thrown here
         * is caught by afterTextChanged.
         */
        abstract void store(String text);

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            try {
                store(s.toString());
            } catch (NumberFormatException e) {
                // kept until the number is whole
            }
        }
    }

    /** Stores a spinner's pick in the profile as it is made. */
    private abstract static class Pick implements AdapterView.OnItemSelectedListener {
        /**
         * Subclasses read the selected position or item from the spinner and set one profile
         * field.
         */
        abstract void store(AdapterView<?> spinner);

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // Passes the spinner itself, so store reads the selection that has just been made.
            store(adapterView);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {}
    }
}
