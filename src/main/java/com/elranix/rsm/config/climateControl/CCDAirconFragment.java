package com.elranix.rsm.config.climateControl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elranix.rsm.config.R;
import com.elranix.rsm.config.utilities.rsmDevices.SimpleRsmDeviceClass;
import com.elranix.rsm.config.utilities.rsmDevices.SimpleRsmDeviceContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the aircons of one CCD. Row edits are written into the list returned by getAircons(),
 * looked up by row position.
 */
public class CCDAirconFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";

    private Context mContext;
    private Activity mActivity;

    private CCDClass mCCDClass;
    private ArrayList<CCDAirconClass> mCCDAircons;
    private ArrayAdapter<CCDAirconClass> mCCDAirconsAdapter;

    public CCDAirconFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     */
    public static CCDAirconFragment newInstance(CCDClass ccdClass) {
        CCDAirconFragment fragment = new CCDAirconFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, ccdClass);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Create this fragment through newInstance. Without arguments mCCDClass stays null and
        // onCreateView cannot read the aircon list.
        if (getArguments() != null) {
            mCCDClass = (CCDClass) getArguments().getSerializable(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // get fragment view
        View fragmentView = inflater.inflate(R.layout.fragment_ccd_aircon, container, false);

        // get the context
        mContext = getContext();
        // get the activity
        mActivity = getActivity();

        // get Aircon list from CCD object
        mCCDAircons = mCCDClass.getAircons();

        // set Aircon adapter to list view
        mCCDAirconsAdapter = new AirconAdapter(mContext, new ArrayList<CCDAirconClass>());
        ListView listViewAircons = (ListView)fragmentView.findViewById(R.id.fragment_ccd_listView_aircons);
        // The adapter has its own empty backing list. clear() and addAll() in updateList then
        // touch only that copy. If it were backed by mCCDAircons, clear() would empty the source
        // before addAll() reads it.
        listViewAircons.setAdapter(mCCDAirconsAdapter);

        // update list
        updateList(mCCDAircons);

        // addAircon button
        View imageButtonAdd = fragmentView.findViewById(R.id.fragment_ccd_imageButton_addAircon);
        imageButtonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CCDAirconClass newAircon = new CCDAirconClass();

                //add with priority
                int listSize = mCCDAircons.size();
                // With 2 aircons listed, the new one gets priority 3. The value is cast to short.
                newAircon.setPriority((short)(listSize+1));

                //file name is the CCD's, which matches the aircon to it
                newAircon.setFileName(mCCDClass.getFilename());

                //add Aircon to list
                mCCDAircons.add(newAircon);

                //update list
                updateList(mCCDAircons);
            }
        });
        return fragmentView;
    }

    /**
     * Does nothing until onCreateView has stored the activity. The adapter gets the same element
     * objects, not copies of them.
     */
    void updateList(final ArrayList<CCDAirconClass> aircons){
        if(mActivity != null){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCCDAirconsAdapter.clear();
                    mCCDAirconsAdapter.addAll(aircons);
                    mCCDAirconsAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * The resource ID is 0 because getView always supplies its own row layout.
     */
    class AirconAdapter extends ArrayAdapter<CCDAirconClass> {

        AirconAdapter(Context context, List<CCDAirconClass> data) {
            super(context, 0, data);
        }

        @NonNull
        @Override
        public View getView(final int position, View convertView, @NonNull ViewGroup parent) {

            // Let tempCCDAircon be CCDAircon in CCDAirconsProfile and
            // aircon be the finalized tempCCDAirconClass
            CCDAirconClass tempCCDAirconClass = getItem(position);
            // A null item is shown as a blank aircon so the row still renders.
            if(tempCCDAirconClass == null)
                tempCCDAirconClass = new CCDAirconClass();

            final CCDAirconClass aircon = tempCCDAirconClass;

            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_ccd_air_conditioning, parent, false);
            }

            //implement remove Aircon button
            View imageButtonRemove = convertView.findViewById(R.id.list_item_ccdAircon_imageButton_removeAircon);
            // The listener is set again on every bind because rows are recycled. position and
            // aircon must belong to the row now shown.
            imageButtonRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //remove current Aircon
                    mCCDAircons.remove(aircon);

                    //update all Aircon priority
                    short number;
                    // Items after the removed one shift down one index, so their priorities drop
                    // by one. Removing priority 2 from 1,2,3,4 leaves 1,2,3. This relies on each
                    // priority equalling its index + 1.
                    for(int index = position; index < mCCDAircons.size(); index++) {
                        number = mCCDAircons.get(index).getPriority();
                        mCCDAircons.get(index).setPriority(--number);
                    }

                    //update list
                    updateList(mCCDAircons);

                }
            });


            //update Aircon number
            TextView textViewAirconNumber = (TextView)convertView.findViewById(R.id.list_item_ccdAircon_textView_number);
            // The number shown is the stored priority, not the row position.
            textViewAirconNumber.setText(String.valueOf(aircon.getPriority()));

            //initialize device list container
            final SimpleRsmDeviceContainer deviceContainer = new SimpleRsmDeviceContainer();


            /* *********************************** Power ************************************************** */
            //find power device and port spinners
            final Spinner spinnerPowerDevice = (Spinner)convertView.findViewById(R.id.list_item_ccdAircon_power_device);
            // Each device has a device spinner and a port spinner. The port list depends on the
            // chosen device.
            final Spinner spinnerPowerPort = (Spinner)convertView.findViewById(R.id.list_item_ccdAircon_power_port);

            //get device list with digital output
            final ArrayList<String> devicesWithDO = deviceContainer.getDevicesWithDO(true);

            //set device spinner adapter
            ArrayAdapter<String> powerSelectDeviceAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, devicesWithDO);
            spinnerPowerDevice.setAdapter(powerSelectDeviceAdapter);

            //set device spinner according to power
            SimpleRsmDeviceClass outputDevice = deviceContainer.getWhoseDO(aircon.getPower());
            if(outputDevice != null){
                spinnerPowerDevice.setSelection(devicesWithDO.indexOf(outputDevice.getLabel()));
            }

            // This also fires when the adapter or selection is set during binding. It rebuilds the
            // port list for the chosen device and tries to reselect the stored power port.
            spinnerPowerDevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
                    //get DO in selected device
                    ArrayList<String> devicesDOs = deviceContainer.getDevicesDOs((String)spinnerPowerDevice.getSelectedItem());

                    //set port adapter
                    if(devicesDOs != null){
                        ArrayAdapter<String> powerPortAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, devicesDOs);
                        spinnerPowerPort.setAdapter(powerPortAdapter);

                        //reset port according to power
                        spinnerPowerPort.setSelection(devicesDOs.indexOf(aircon.getPower()));
                        // An empty port list ("None") selects nothing, which a spinner does not
                        // report: the port listener's blank branch then clears the row.
                        if (devicesDOs.isEmpty()) spinnerPowerPort.getOnItemSelectedListener().onItemSelected(spinnerPowerPort, null, -1, -1);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            spinnerPowerPort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
                    //get current ccd aircon class
                    CCDAirconClass ccdAirconClass = mCCDAircons.get(position);

                    //modify power
                    if(spinnerPowerPort.getSelectedItem() != null && !spinnerPowerPort.getSelectedItem().equals("")){
                        ccdAirconClass.setPower((String)spinnerPowerPort.getSelectedItem());
                    }
                    else{
                        ccdAirconClass.setPower(null);
                    }

                    //set modified ccd aircon class
                    mCCDAircons.set(position, ccdAirconClass);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            /* *********************************** Failure ************************************************** */
            //find failure device and port spinners
            final Spinner spinnerFailureDevice = (Spinner)convertView.findViewById(R.id.list_item_ccdAircon_failure_device);
            final Spinner spinnerFailurePort = (Spinner)convertView.findViewById(R.id.list_item_ccdAircon_failure_port);

            //set device spinner adapter
            ArrayAdapter<String> failureSelectDeviceAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, devicesWithDO);
            spinnerFailureDevice.setAdapter(failureSelectDeviceAdapter);

            //set device spinner according to failure
            SimpleRsmDeviceClass failureOutputDevice = deviceContainer.getWhoseDO(aircon.getFailure());
            if(failureOutputDevice != null){
                spinnerFailureDevice.setSelection(devicesWithDO.indexOf(failureOutputDevice.getLabel()));
            }

            // Fires during binding too. It rebuilds the port list and reselects the stored failure
            // port.
            spinnerFailureDevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
                    //get DO in selected device
                    ArrayList<String> devicesDOs = deviceContainer.getDevicesDOs((String)spinnerFailureDevice.getSelectedItem());

                    //set port adapter
                    if(devicesDOs != null){
                        ArrayAdapter<String> failurePortAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, devicesDOs);
                        spinnerFailurePort.setAdapter(failurePortAdapter);

                        //reset port according to failure
                        spinnerFailurePort.setSelection(devicesDOs.indexOf(aircon.getFailure()));
                        // An empty port list ("None") selects nothing, which a spinner does not
                        // report: the port listener's blank branch then clears the row.
                        if (devicesDOs.isEmpty()) spinnerFailurePort.getOnItemSelectedListener().onItemSelected(spinnerFailurePort, null, -1, -1);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            spinnerFailurePort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
                    //get current ccd aircon class
                    CCDAirconClass ccdAirconClass = mCCDAircons.get(position);

                    //modify failure
                    if(spinnerFailurePort.getSelectedItem() != null && !spinnerFailurePort.getSelectedItem().equals("")){
                        ccdAirconClass.setFailure((String)spinnerFailurePort.getSelectedItem());
                    }
                    else{
                        ccdAirconClass.setFailure(null);
                    }

                    //set modified ccd aircon class
                    mCCDAircons.set(position, ccdAirconClass);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            /* *********************************** Temperature Probe ************************************************** */
            //find Temperature Probe device and port spinners
            final Spinner spinnerTempProbeDevice = (Spinner)convertView.findViewById(R.id.list_item_ccdAircon_tempProbe_device);
            final Spinner spinnerTempProbePort = (Spinner)convertView.findViewById(R.id.list_item_ccdAircon_tempProbe_port);

            //get device list with analog input
            final ArrayList<String> devicesWithAI = deviceContainer.getDevicesWithAI(true);

            //set device spinner adapter
            ArrayAdapter<String> tempProbeSelectDeviceAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, devicesWithAI);
            spinnerTempProbeDevice.setAdapter(tempProbeSelectDeviceAdapter);

            //set device spinner according to probe
            SimpleRsmDeviceClass probeInputDevice = deviceContainer.getWhoseAI(aircon.getProbe());
            if(probeInputDevice != null){
                spinnerTempProbeDevice.setSelection(devicesWithAI.indexOf(probeInputDevice.getLabel()));
            }

            // Fires during binding too. It rebuilds the input list and reselects the stored probe.
            spinnerTempProbeDevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
                    //get AI in selected device
                    ArrayList<String> devicesAIs = deviceContainer.getDevicesAIs((String)spinnerTempProbeDevice.getSelectedItem());

                    //set port adapter
                    if(devicesAIs != null){
                        ArrayAdapter<String> tempProbePortAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, devicesAIs);
                        spinnerTempProbePort.setAdapter(tempProbePortAdapter);

                        //reset port according to probe
                        spinnerTempProbePort.setSelection(devicesAIs.indexOf(aircon.getProbe()));
                        // An empty port list ("None") selects nothing, which a spinner does not
                        // report: the port listener's blank branch then clears the row.
                        if (devicesAIs.isEmpty()) spinnerTempProbePort.getOnItemSelectedListener().onItemSelected(spinnerTempProbePort, null, -1, -1);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            spinnerTempProbePort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
                    //get current ccd aircon class
                    CCDAirconClass ccdAirconClass = mCCDAircons.get(position);

                    //modify temperature probe
                    if(spinnerTempProbePort.getSelectedItem() != null && !spinnerTempProbePort.getSelectedItem().equals("")){
                        ccdAirconClass.setProbe((String)spinnerTempProbePort.getSelectedItem());
                    }
                    else{
                        ccdAirconClass.setProbe(null);
                    }

                    //set modified ccd aircon class
                    mCCDAircons.set(position, ccdAirconClass);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });


            return convertView;
        }
    }
}
