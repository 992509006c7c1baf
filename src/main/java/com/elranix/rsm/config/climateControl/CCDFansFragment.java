/*
 * Edits the fan list of one CCDClass inside a tab. A spinner sets the fan type, a button adds
 * rows, and each row picks a device and then one of that device's outputs. onCreate takes the
 * CCDClass from the fragment arguments, and onCreateView then reads its live fans list, so every
 * add, set and remove here changes that configuration directly. The list adapter holds its own
 * copy of the entries, and updateList refills it from the fans list on the UI thread after each
 * add, remove or type change.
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
 * Use the {@link //CCDFansFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class CCDFansFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private CCDClass mCCDClass;
    /**
     * Mirrors the CCD fan type. The row views read it to choose between digital output lists (0)
     * and analog ones (anything else).
     */
    private volatile int fanType;
    /**
     * Holds the same list object as mCCDClass.getFans(), not a copy.
     */
    private ArrayList<CCDDeviceClass> mCCDFans;
    private ArrayAdapter<CCDDeviceClass> mCCDFansAdapter;
    private Context mContext;
    private Activity mActivity;

    public CCDFansFragment() {
        // Required empty public constructor
    }

    public static CCDFansFragment newInstance(CCDClass ccdClass) {
        CCDFansFragment mFragment = new CCDFansFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, ccdClass);
        mFragment.setArguments(args);
        return mFragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Callers must create the fragment with newInstance, because onCreateView uses
            // mCCDClass without a null check.
            mCCDClass = (CCDClass) getArguments().getSerializable(ARG_PARAM1);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_ccdfans, container, false);

        // These are stored for updateList and the row adapter. updateList does nothing while
        // mActivity is null.
        mContext = getContext();
        mActivity = getActivity();
        mCCDFans = mCCDClass.getFans();
        fanType = mCCDClass.getFanType();
        Spinner spinnerFanType = v.findViewById(R.id.fragment_ccdFans_spinner_type);
        // The selection is set before the listener is attached. A later first selection callback
        // from the spinner reports the stored type, so the i != fanType check makes it do nothing.
        spinnerFanType.setSelection(fanType);
        spinnerFanType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A real change, for example from 0 to 1, clears every fan row and then stores the
                // new type here and in the CCD. Rows drawn after that use the new type's device
                // lists.
                if(i != fanType) {
                    mCCDFans.clear();
                    updateList(mCCDFans);
                    fanType = i;
                    mCCDClass.setFanType((short) i);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The adapter starts on its own empty list, and updateList copies the fans into it.
        // Because the adapter never wraps mCCDFans, its clear() cannot empty the configuration.
        mCCDFansAdapter = new FanAdapter(mContext, new ArrayList<CCDDeviceClass>());
        ListView listViewFans = v.findViewById(R.id.fragment_ccdFans_listView_overrideInputs);
        listViewFans.setAdapter(mCCDFansAdapter);
        updateList(mCCDFans);

        v.findViewById(R.id.fragment_ccdFans_imageButton_addDCFan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new fan takes the current list size as priority, so entries added in turn get
                // 0, 1, 2. This constructor stores the CCD file name and leaves the fan label
                // null.
                mCCDFans.add(new CCDDeviceClass(mCCDFans.size(),mCCDClass.getFilename()));
                updateList(mCCDFans);
            }
        });
        return v;
    }

    /**
     * runOnUiThread runs the refill at once when the caller is already on the UI thread, and posts
     * it otherwise. The order clear, addAll, notify makes the list show exactly the current
     * entries, null slots included.
     */
    void updateList(final ArrayList<CCDDeviceClass> ccdDeviceClasses) {
        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCCDFansAdapter.clear();
                    mCCDFansAdapter.addAll(ccdDeviceClasses);
                    mCCDFansAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    class FanAdapter extends ArrayAdapter<CCDDeviceClass> {

        FanAdapter(Context context, List<CCDDeviceClass> objects) {
            super(context, 0, objects);
        }

        @NonNull
        @Override
        public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
            final CCDDeviceClass ccdDevice = getItem(position);
            // Row views are recycled. A reused view keeps its spinners, but their adapters and
            // listeners are replaced below for this position.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_ccd_override_input, parent, false);
            }

            final Spinner spinnerDevice = convertView.findViewById(R.id.list_item_ccdOverrideInput_device);
            final Spinner spinnerPort = convertView.findViewById(R.id.list_item_ccdOverrideInput_port);
            ArrayList<String> devices;
            final SimpleRsmDeviceContainer deviceContainer = new SimpleRsmDeviceContainer();
            if(fanType == 0){
                devices = deviceContainer.getDevicesWithDO(true);
            } else {
                devices = deviceContainer.getDevicesWithAO(true);
            }
            spinnerDevice.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, devices));
            SimpleRsmDeviceClass fanDevice = null;
            // For a cleared (null) row the device lookup is skipped, and the device spinner stays
            // on its default first item.
            if(ccdDevice != null) {
                if (fanType == 0) {
                    fanDevice = deviceContainer.getWhoseDO(ccdDevice.getLabel());
                } else {
                    fanDevice = deviceContainer.getWhoseAO(ccdDevice.getLabel());
                }
            }
            if(fanDevice != null) {
                // The device returned for the stored label is matched by its own label in the
                // device list. indexOf returns -1 if that label is not there.
                spinnerDevice.setSelection(devices.indexOf(fanDevice.getLabel()));
            }

            spinnerDevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    ArrayList<String> IOs;
                    if(fanType == 0){
                        // The port list follows the device that is selected now, with the same
                        // digital or analog split as the device list.
                        IOs = deviceContainer.getDevicesDOs((String) spinnerDevice.getSelectedItem());
                    } else {
                        IOs = deviceContainer.getDevicesAOs((String) spinnerDevice.getSelectedItem());
                    }
                    if(IOs != null) {
                        spinnerPort.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, IOs));
                        if(ccdDevice != null) {
                            // Reselects the saved port when this device's list contains it.
                            spinnerPort.setSelection(IOs.indexOf(ccdDevice.getLabel()));
                        }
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
                    if(spinnerPort.getSelectedItem() == null || spinnerPort.getSelectedItem().equals("")){
                        // A blank selection keeps the row's slot but stores null, so the positions
                        // of later rows and their priorities stay aligned.
                        mCCDFans.set(position,null);
                    } else {
                        // The entry is rebuilt with priority equal to its row, the port as label
                        // and the CCD file name.
                        mCCDFans.set(position, new CCDDeviceClass((short)position, (String) spinnerPort.getSelectedItem(), mCCDClass.getFilename()));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            convertView.findViewById(R.id.list_item_ccdOverrideInput_imageButton_remove).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removal shifts the later entries up by one, so updateList has to redraw the
                    // rows at once for each to get its new position.
                    mCCDFans.remove(position);
                    updateList(mCCDFans);
                }
            });

            return convertView;
        }
    }
}
