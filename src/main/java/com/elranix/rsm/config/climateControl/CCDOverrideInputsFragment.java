/*
 * Edits the override inputs of one climate-control profile, which is passed in as a serialized
 * argument; each input is a list row with a device spinner and a port spinner. The rows are backed
 * by the profile's override list. The add button appends a new entry numbered by list size, the
 * remove button deletes the entry at its row index, and choosing a port replaces the entry at that
 * row. Every change goes through updateList, which refills the adapter from that list on the UI
 * thread.
 */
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

import com.elranix.rsm.config.R;
import com.elranix.rsm.config.utilities.rsmDevices.SimpleRsmDeviceClass;
import com.elranix.rsm.config.utilities.rsmDevices.SimpleRsmDeviceContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CCDOverrideInputsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CCDOverrideInputsFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the profile and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "param1";

    private CCDClass mCCDClass;

    public CCDOverrideInputsFragment() {
    }

    /**
     * The profile is carried in the fragment arguments as a Serializable, so it is available again
     * whenever onCreate runs.
     */
    public static CCDOverrideInputsFragment newInstance(CCDClass ccdClass) {
        CCDOverrideInputsFragment fragment = new CCDOverrideInputsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, ccdClass);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCCDClass = (CCDClass) getArguments().getSerializable(ARG_PARAM1);
        }
    }

    private Context mContext;
    private Activity mActivity;
    private ArrayAdapter<CCDDeviceClass> mOverrideInputsAdapter;
    private ArrayList<CCDDeviceClass> mOverrideInputsC;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_ccdoverride_inputs, container, false);
        mContext = this.getContext();
        mActivity = this.getActivity();

        ListView listViewOverrideInputs = view.findViewById(R.id.fragment_ccd_listView_overrideInputs);

        // mCCDClass has to be set by this point, which is the case only when the fragment was
        // created through newInstance.
        mOverrideInputsC = mCCDClass.getOverrides();
        mOverrideInputsAdapter = new OverrideInputAdapter(mContext, new ArrayList<CCDDeviceClass>());
        listViewOverrideInputs.setAdapter(mOverrideInputsAdapter);

        view.findViewById(R.id.fragment_ccd_imageButton_addOverrideInput).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new entry is numbered one past the current count; with three entries it gets
                // 4, along with the profile's file name.
                mOverrideInputsC.add(new CCDDeviceClass(mOverrideInputsC.size()+1, mCCDClass.getFilename()));
                updateList(mOverrideInputsC);
            }
        });

        updateList(mOverrideInputsC);

        return view;
    }

    /**
     * Posts to the UI thread and replaces the adapter's whole content with inputs; when mActivity
     * is null nothing happens.
     */
    void updateList(final ArrayList<CCDDeviceClass> inputs) {
        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    mOverrideInputsAdapter.clear();
                    mOverrideInputsAdapter.addAll(inputs);
                    mOverrideInputsAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * getView rebuilds both spinners and their listeners for each row from a new
     * SimpleRsmDeviceContainer, so the options always come from the container's current state.
     */
    class OverrideInputAdapter extends ArrayAdapter<CCDDeviceClass>{

        OverrideInputAdapter(Context context, List<CCDDeviceClass> data) {
            super(context, 0, data);
        }

        @NonNull
        @Override
        public View getView(final int position, View convertView, @NonNull ViewGroup parent) {

            final CCDDeviceClass input = getItem(position);

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_ccd_override_input, parent, false);
            }

            final Spinner spinnerDevice = convertView.findViewById(R.id.list_item_ccdOverrideInput_device);
            final Spinner spinnerPort = convertView.findViewById(R.id.list_item_ccdOverrideInput_port);

            final SimpleRsmDeviceContainer deviceContainer = new SimpleRsmDeviceContainer();
            final ArrayList<String> devicesInputs = deviceContainer.getDevicesWithDI(true);

            spinnerDevice.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, devicesInputs));

            // The device to preselect is found by passing the entry's label to getWhoseDI; with no
            // entry or no match, the spinner keeps its first item.
            SimpleRsmDeviceClass inputDevice = null;
            if(input != null)
                inputDevice = deviceContainer.getWhoseDI(input.getLabel());

            if(inputDevice != null)
                spinnerDevice.setSelection(devicesInputs.indexOf(inputDevice.getLabel()));

            spinnerDevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                    // The port choices follow the selected device; if getDevicesDIs returns null,
                    // the port spinner keeps its previous adapter.
                    final ArrayList<String> IOs = deviceContainer.getDevicesDIs((String) spinnerDevice.getSelectedItem());

                    if(IOs != null) {
                        spinnerPort.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, IOs));

                        if(input != null)
                            spinnerPort.setSelection(IOs.indexOf(input.getLabel()));
                        // An empty port list ("None") selects nothing, which a spinner does not
                        // report: the port listener's blank branch then clears the row.
                        if (IOs.isEmpty()) spinnerPort.getOnItemSelectedListener().onItemSelected(spinnerPort, null, -1, -1);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            spinnerPort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                    if(spinnerPort.getSelectedItem() == null || spinnerPort.getSelectedItem().equals(""))
                        mOverrideInputsC.set(position, null);
                    // Rebuilds the entry at this row's index from the chosen port name, numbered
                    // from 1 by row as on add.
                    mOverrideInputsC.set(position, new CCDDeviceClass((short) (position + 1),(String) spinnerPort.getSelectedItem(), mCCDClass.getFilename()));

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            convertView.findViewById(R.id.list_item_ccdOverrideInput_imageButton_remove).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removing an entry shifts the later entries down by one index; updateList
                    // rebinds every row, so the positions captured in the listeners match the list
                    // again.
                    mOverrideInputsC.remove(position);
                    updateList(mOverrideInputsC);
                }
            });

            return convertView;
        }
    }
}
