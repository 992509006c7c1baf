/*
 * Shows and edits a cooling-control configuration that the server keeps as a flat list of
 * key-value pairs under the "coollogic" identifier. updateData hides the form and fetches the list
 * on a background thread. It then folds each pair into one shared CoolLogicClass through
 * parseValuePairs and hands that object to updateViews, which fills the checkboxes, the set-point
 * field and the paired device/IO spinners on the UI thread before showing the form again. The save
 * button runs sendData, which reads the same keys back out of the views, sends them and then
 * fetches again. View creation and pull-to-refresh both start their loads through updateData.
 */
package com.elranix.rsm.config;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.elranix.rsm.config.utilities.MetaListKeyValueClass;
import com.elranix.rsm.config.utilities.MetaListRequest;
import com.elranix.rsm.config.utilities.NetworkStatusUtils;
import com.elranix.rsm.config.utilities.Utils;
import com.elranix.rsm.config.utilities.rsmDevices.SimpleRsmDeviceClass;
import com.elranix.rsm.config.utilities.rsmDevices.SimpleRsmDeviceContainer;

import java.util.ArrayList;

/**
 * Registers for the options menu and relies on the top-fragment name kept in Utils, so menu
 * selections are only passed on while this fragment is the one in front.
 */
public class CoolLogicFragment extends Fragment {

    /**
     * Simple class name, stored in Utils by onStart and compared in onOptionsItemSelected to tell
     * whether this fragment is on top.
     */
    private static final String mFragmentName = CoolLogicFragment.class.getSimpleName();
    private final String mIdentifier = "coollogic";
    private Context mContext;
    private SwipeRefreshLayout swipeLayout;

    /**
     * Every fetch and send goes through this one request object, built with mIdentifier, so both
     * directions work on the same server-side list.
     */
    final MetaListRequest metaListRequest = new MetaListRequest(mIdentifier);
    /**
     * Last fetched list, replaced by each background fetch; when getMetaList returns null the
     * fetch stops before parsing and the form stays hidden.
     */
    private ArrayList<MetaListKeyValueClass> metaDataClasses = new ArrayList<>();
    /**
     * Single instance reused across fetches: parseValuePairs only sets fields whose key is
     * present, so a key missing from a later response keeps its earlier value instead of
     * resetting.
     */
    private CoolLogicClass mCoolLogicClass = new CoolLogicClass();

    /**
     * Supplies the device labels and per-device IO names for the spinners; created in onCreateView
     * before the first fetch is started.
     */
    private SimpleRsmDeviceContainer mDeviceContainer;

    /**
     * Wraps the whole form; set to GONE while a fetch runs and made visible only at the end of
     * updateViews.
     */
    private LinearLayout mLinearLayoutView;
    private CheckBox mCheckBoxRotation;
    private CheckBox mCheckBoxFreeAir;
    private CheckBox mCheckBoxHiTemp;
    private EditText mEditTextSetPoint;
    /**
     * Each probe, aircon and fan has a device spinner and an IO spinner. The device choice decides
     * which IO names the IO spinner lists, and sendData sends only the IO selection.
     */
    private Spinner mSpinnerIntProbeDev;
    private Spinner mSpinnerIntProbeIO;
    private Spinner mSpinnerExtProbeDev;
    private Spinner mSpinnerExtProbeIO;
    private Spinner mSpinnerAircon1Dev;
    private Spinner mSpinnerAircon1IO;
    private Spinner mSpinnerAircon2Dev;
    private Spinner mSpinnerAircon2IO;
    private Spinner mSpinnerFanDev;
    private Spinner mSpinnerFanIO;

    public CoolLogicFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        setHasOptionsMenu(true);

        // Inflated without attaching to the container, because the fragment framework adds the
        // returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_cool_logic, container, false);
        // Context of the inflated view, used later for every spinner adapter built in updateViews.
        mContext = rootView.getContext();

        /*
        Setup refresh layout
         */
        swipeLayout = rootView.findViewById(R.id.swipe_container);
        // A pull calls refreshListener, which starts updateData.
        swipeLayout.setOnRefreshListener(refreshListener);
        swipeLayout.setColorSchemeColors(
                getResources().getColor(R.color.swipeLayout_wheel_color1),
                getResources().getColor(R.color.swipeLayout_wheel_color2),
                getResources().getColor(R.color.swipeLayout_wheel_color3),
                getResources().getColor(R.color.swipeLayout_wheel_color4));

        /*
        Get all views
         */
        mLinearLayoutView = rootView.findViewById(R.id.fragment_coolLogic_linearLayout_view);
        // The form starts hidden so fields are not shown before the first fetch has filled them.
        mLinearLayoutView.setVisibility(View.GONE);
        mCheckBoxRotation = rootView.findViewById(R.id.fragment_coolLogic_checkBox_rotation);
        mCheckBoxFreeAir = rootView.findViewById(R.id.fragment_coolLogic_checkBox_freeAir);
        mCheckBoxHiTemp = rootView.findViewById(R.id.fragment_coolLogic_checkBox_hiTemp);
        mEditTextSetPoint = rootView.findViewById(R.id.fragment_coolLogic_editText_setPoint);

        mSpinnerIntProbeDev = rootView.findViewById(R.id.fragment_coolLogic_spinner_internalProbe_device);
        mSpinnerIntProbeIO = rootView.findViewById(R.id.fragment_coolLogic_spinner_internalProbe_input);
        mSpinnerExtProbeDev = rootView.findViewById(R.id.fragment_coolLogic_spinner_externalProbe_device);
        mSpinnerExtProbeIO = rootView.findViewById(R.id.fragment_coolLogic_spinner_externalProbe_input);
        mSpinnerAircon1Dev = rootView.findViewById(R.id.fragment_coolLogic_spinner_aircon1_device);
        mSpinnerAircon1IO = rootView.findViewById(R.id.fragment_coolLogic_spinner_aircon1_input);
        mSpinnerAircon2Dev = rootView.findViewById(R.id.fragment_coolLogic_spinner_aircon2_device);
        mSpinnerAircon2IO = rootView.findViewById(R.id.fragment_coolLogic_spinner_aircon2_input);
        mSpinnerFanDev = rootView.findViewById(R.id.fragment_coolLogic_spinner_fan_device);
        mSpinnerFanIO = rootView.findViewById(R.id.fragment_coolLogic_spinner_fan_input);

        /*
        Setup save button
         */
        Button buttonSave = rootView.findViewById(R.id.fragment_coolLogic_button_save);
        // Saving reads whatever the views currently hold; they carry server values only after
        // updateViews has run.
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendData();
            }
        });

        // Must exist before updateData is called, because updateViews reads device and IO lists
        // from it once the fetch returns.
        mDeviceContainer = new SimpleRsmDeviceContainer();

        updateData();

        if (swipeLayout != null) {
            // Keeps the refresh wheel on for the first load; the background fetch turns it off
            // when it finishes.
            swipeLayout.setRefreshing(true);
        }

        return rootView;
    }

    @Override
    public void onStart() {
        // Records this fragment as the one in front before the framework start logic runs, so
        // onOptionsItemSelected sees the name once the fragment is started.
        Utils.setOnTopFragmentName(mFragmentName);
        super.onStart();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Drops items left by the activity or other fragments, then adds the network-status items
        // from NetworkStatusUtils.
        menu.clear();
        NetworkStatusUtils.createOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false when another fragment is on top, leaving the item to it; otherwise default
        // handling applies.
        if (!mFragmentName.equals(Utils.getOnTopFragmentName()))
            return false;
        else
            return super.onOptionsItemSelected(item);
    }

    /*
    Save changes to the server
     */
    void sendData() {
        // Local list, separate from the field, using the same key names that parseValuePairs
        // reads, so a saved value comes back into the same view on the next fetch. Checkboxes
        // become "1" or "0"; for example, a checked rotation box sends rotation=1.
        ArrayList<MetaListKeyValueClass> metaDataClasses = new ArrayList<>();
        metaDataClasses.add(new MetaListKeyValueClass("rotation", (mCheckBoxRotation.isChecked() ? "1" : "0")));
        metaDataClasses.add(new MetaListKeyValueClass("freeAir", (mCheckBoxFreeAir.isChecked() ? "1" : "0")));
        metaDataClasses.add(new MetaListKeyValueClass("hiTemp", (mCheckBoxHiTemp.isChecked() ? "1" : "0")));
        // IO spinner adapters are built from ArrayList<String>, so the cast holds; the device
        // spinners only choose which IO list is shown and are not sent.
        metaDataClasses.add(new MetaListKeyValueClass("internal", (String) mSpinnerIntProbeIO.getSelectedItem()));
        metaDataClasses.add(new MetaListKeyValueClass("external", (String) mSpinnerExtProbeIO.getSelectedItem()));
        metaDataClasses.add(new MetaListKeyValueClass("air1", (String) mSpinnerAircon1IO.getSelectedItem()));
        metaDataClasses.add(new MetaListKeyValueClass("air2", (String) mSpinnerAircon2IO.getSelectedItem()));
        metaDataClasses.add(new MetaListKeyValueClass("fan", (String) mSpinnerFanIO.getSelectedItem()));
        // Sent as raw text; on the next fetch parseValuePairs reads goal back with
        // Integer.valueOf.
        metaDataClasses.add(new MetaListKeyValueClass("goal", mEditTextSetPoint.getText().toString()));
        metaListRequest.sendMetaList(metaDataClasses);
        // Fetches again so the form is redrawn from what the server returns.
        updateData();
    }

    /*
    Show data that have been fetched
     */
    void updateViews(final CoolLogicClass coolLogicClass) {
        // When the fragment is detached, nothing is posted: the fetched values are not shown and
        // the form stays hidden.
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    /*
                    All data are fetched, set values for each view
                     */
                    mCheckBoxRotation.setChecked(coolLogicClass.isAirconRotation());
                    mCheckBoxFreeAir.setChecked(coolLogicClass.isFreeAirCooling());
                    // The hiTemp checkbox is backed by the fanPullIn field; sendData and
                    // parseValuePairs use the same pairing.
                    mCheckBoxHiTemp.setChecked(coolLogicClass.isFanPullIn());
                    // Shown as a decimal integer, e.g. a set point of 24 becomes "24"; 0 appears
                    // when no goal key has ever been parsed.
                    mEditTextSetPoint.setText(String.valueOf(coolLogicClass.getSetPoint()));

                    //region Internal Probe
                    final ArrayList<String> devicesWithAIs = mDeviceContainer.getDevicesWithAI(true);
                    // The internal and external probes both pick from this same list returned by
                    // getDevicesWithAI.
                    mSpinnerIntProbeDev.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, devicesWithAIs));

                    // Finds the device that owns the stored IO name so its label can be
                    // preselected; when no device claims it, null is returned and the spinner
                    // keeps its default position.
                    SimpleRsmDeviceClass intProbeDevice = mDeviceContainer.getWhoseAI(coolLogicClass.getInternalTemp());

                    if (intProbeDevice != null) {
                        mSpinnerIntProbeDev.setSelection(devicesWithAIs.indexOf(intProbeDevice.getLabel()));
                    }

                    // The IO spinner is filled only from this listener, so its list depends on the
                    // device spinner reporting a selection. The same listener refreshes the IO
                    // list when the user picks another device.
                    mSpinnerIntProbeDev.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            ArrayList<String> IOs = mDeviceContainer.getDevicesAIs((String) mSpinnerIntProbeDev.getSelectedItem());
                            mSpinnerIntProbeIO.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, IOs));
                            // Preselects the stored IO name by plain string comparison against the
                            // chosen device's list.
                            mSpinnerIntProbeIO.setSelection(IOs.indexOf(coolLogicClass.getInternalTemp()));
                        }

                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                    //endregion

                    //region External Probe
                    mSpinnerExtProbeDev.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, devicesWithAIs));

                    // Same lookup as for the internal probe, using the stored external IO name.
                    SimpleRsmDeviceClass extProbeDevice = mDeviceContainer.getWhoseAI(coolLogicClass.getExternalTemp());

                    if (extProbeDevice != null) {
                        mSpinnerExtProbeDev.setSelection(devicesWithAIs.indexOf(extProbeDevice.getLabel()));
                    }

                    mSpinnerExtProbeDev.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Lists the IO names of whichever device is now selected, not of the
                            // device found by getWhoseAI.
                            ArrayList<String> IOs = mDeviceContainer.getDevicesAIs((String) mSpinnerExtProbeDev.getSelectedItem());

                            mSpinnerExtProbeIO.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, IOs));
                            mSpinnerExtProbeIO.setSelection(IOs.indexOf(coolLogicClass.getExternalTemp()));
                        }

                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                    //endregion

                    //region Aircon 1
                    final ArrayList<String> devicesWithDOs = mDeviceContainer.getDevicesWithDO(true);
                    // Both aircon outputs choose from this list returned by getDevicesWithDO;
                    // their IO spinners list getDevicesDOs of the chosen device.
                    mSpinnerAircon1Dev.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, devicesWithDOs));

                    // Null when no device holds the stored aircon1 name, leaving the device
                    // spinner at its default position.
                    SimpleRsmDeviceClass ac1Device = mDeviceContainer.getWhoseDO(coolLogicClass.getAircon1());

                    if (ac1Device != null) {
                        mSpinnerAircon1Dev.setSelection(devicesWithDOs.indexOf(ac1Device.getLabel()));
                    }

                    mSpinnerAircon1Dev.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            ArrayList<String> IOs = mDeviceContainer.getDevicesDOs((String) mSpinnerAircon1Dev.getSelectedItem());

                            mSpinnerAircon1IO.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, IOs));
                            mSpinnerAircon1IO.setSelection(IOs.indexOf(coolLogicClass.getAircon1()));
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                    //endregion

                    //region Aircon 2
                    mSpinnerAircon2Dev.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, devicesWithDOs));

                    // Same lookup against the DO devices, for the second aircon's stored name.
                    SimpleRsmDeviceClass ac2Device = mDeviceContainer.getWhoseDO(coolLogicClass.getAircon2());

                    if (ac2Device != null) {
                        mSpinnerAircon2Dev.setSelection(devicesWithDOs.indexOf(ac2Device.getLabel()));
                    }

                    mSpinnerAircon2Dev.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            ArrayList<String> IOs = mDeviceContainer.getDevicesDOs((String) mSpinnerAircon2Dev.getSelectedItem());

                            mSpinnerAircon2IO.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, IOs));
                            mSpinnerAircon2IO.setSelection(IOs.indexOf(coolLogicClass.getAircon2()));
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                    //endregion

                    //region Fan
                    final ArrayList<String> devicesWithAOs = mDeviceContainer.getDevicesWithAO(true);
                    // The fan uses the getDevicesWithAO list, with getWhoseAO and getDevicesAOs
                    // for the lookup and the IO list.
                    mSpinnerFanDev.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, devicesWithAOs));

                    SimpleRsmDeviceClass fanDevice = mDeviceContainer.getWhoseAO(coolLogicClass.getFan());

                    if (fanDevice != null) {
                        mSpinnerFanDev.setSelection(devicesWithAOs.indexOf(fanDevice.getLabel()));
                    }

                    mSpinnerFanDev.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            ArrayList<String> IOs = mDeviceContainer.getDevicesAOs((String) mSpinnerFanDev.getSelectedItem());

                            mSpinnerFanIO.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, IOs));
                            // The listeners capture coolLogicClass, which is the shared
                            // mCoolLogicClass, so a later selection reads whatever the latest
                            // fetch stored.
                            mSpinnerFanIO.setSelection(IOs.indexOf(coolLogicClass.getFan()));
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                    //endregion

                    // The fragment may have been detached since this was posted.
                    if (getActivity() != null)
                        getActivity().invalidateOptionsMenu();
                    // Shown only after every view has its value and adapter.
                    mLinearLayoutView.setVisibility(View.VISIBLE);
                }
            });
    }

    /*
    Fetch data from server
    */
    void updateData() {
        // Turns the wheel on and hides the form on the UI thread before the network call starts.
        // When called from the UI thread, as in onCreateView, runOnUiThread runs this at once.
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    swipeLayout.setRefreshing(true);
                    mLinearLayoutView.setVisibility(View.GONE);
                }
            });

        // The network fetch runs off the UI thread; every view change after it is posted back with
        // runOnUiThread.
        new Thread(new Runnable() {
            public void run() {
                /*
                Fetch new data
                 */
                metaDataClasses = metaListRequest.getMetaList();

                /*
                Stop the refresh indicator, also when no data could be fetched, so a pull can retry
                 */
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            swipeLayout.setRefreshing(false);
                        }
                    });

                /*
                 Stop if no data could be fetched; the form stays hidden
                  */
                if (metaDataClasses == null)
                    return;

                /*
                Parse key-value pairs
                 */
                for (MetaListKeyValueClass metaList : metaDataClasses)
                    parseValuePairs(metaList, mCoolLogicClass);

                // Called from the background thread; updateViews posts its own work to the UI
                // thread.
                updateViews(mCoolLogicClass);
            }
        }).start();
    }

    /*
    Listener for pull down to refresh
    */
    final SwipeRefreshLayout.OnRefreshListener refreshListener =
            new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Each pull starts another fetch thread, even if an earlier fetch is still
                    // running.
                    updateData();
                }
            };

    /*
    Parse key-value pairs from server response
    */
    private void parseValuePairs(MetaListKeyValueClass metaList, CoolLogicClass coolLogicClass) {
        // Keys not listed here are ignored, leaving the matching field unchanged. Boolean keys are
        // true only for the exact text "1": "1" gives true, while "0", "true" or "" give false.
        switch (metaList.getKey()) {
            case "rotation":
                coolLogicClass.setAirconRotation(metaList.getValue().equals("1"));
                break;
            case "freeAir":
                coolLogicClass.setFreeAirCooling(metaList.getValue().equals("1"));
                break;
            case "hiTemp":
                coolLogicClass.setFanPullIn(metaList.getValue().equals("1"));
                break;
            case "internal":
                coolLogicClass.setInternalTemp(metaList.getValue());
                break;
            case "external":
                coolLogicClass.setExternalTemp(metaList.getValue());
                break;
            case "air1":
                coolLogicClass.setAircon1(metaList.getValue());
                break;
            case "air2":
                coolLogicClass.setAircon2(metaList.getValue());
                break;
            case "fan":
                coolLogicClass.setFan(metaList.getValue());
                break;
            case "goal":
                // A non-numeric goal makes Integer.valueOf throw NumberFormatException, which
                // nothing here catches, so the fetch thread ends before updateViews runs.
                coolLogicClass.setSetPoint(Integer.valueOf(metaList.getValue()));
                break;
        }
    }

    /*
    Container for all item values
     */
    private class CoolLogicClass {
        /**
         * Filled from the rotation key and shown in mCheckBoxRotation.
         */
        private boolean  airconRotation;
        private boolean  freeAirCooling;
        /**
         * Filled from the hiTemp key and shown in mCheckBoxHiTemp.
         */
        private boolean  fanPullIn;
        /**
         * Filled from goal and shown in mEditTextSetPoint.
         */
        private int setPoint;
        /**
         * IO names exactly as the server sends them; updateViews compares them as strings against
         * device IO lists.
         */
        private String   internalTemp;
        private String   externalTemp;
        private String   aircon1;
        private String   aircon2;
        private String   fan;

        void setAirconRotation(boolean airconRotation) {
            this.airconRotation = airconRotation;
        }

        boolean isAirconRotation() {
            return this.airconRotation;
        }

        void setFreeAirCooling(boolean freeAirCooling) {
            this.freeAirCooling = freeAirCooling;
        }

        boolean isFreeAirCooling() {
            return this.freeAirCooling;
        }

        void setFanPullIn(boolean fanPullIn) {
            this.fanPullIn = fanPullIn;
        }

        boolean isFanPullIn() {
            return this.fanPullIn;
        }

        void setSetPoint(int setPoint) {
            this.setPoint = setPoint;
        }

        int getSetPoint() {
            return this.setPoint;
        }

        void setInternalTemp(String internalTemp) {
            this.internalTemp = internalTemp;
        }

        /**
         * Read again on every internal-probe device selection, through the listener in
         * updateViews.
         */
        String getInternalTemp() {
            return this.internalTemp;
        }

        void setExternalTemp(String externalTemp) {
            this.externalTemp = externalTemp;
        }

        String getExternalTemp() {
            return this.externalTemp;
        }

        void setAircon1(String aircon1) {
            this.aircon1 = aircon1;
        }

        /**
         * Read both by getWhoseDO and by the aircon1 IO listener, so one stored name drives both
         * spinners.
         */
        String getAircon1() {
            return this.aircon1;
        }

        void setAircon2(String aircon2) {
            this.aircon2 = aircon2;
        }

        String getAircon2() {
            return this.aircon2;
        }

        void setFan(String fan) {
            this.fan = fan;
        }

        /**
         * Matched against getDevicesAOs of the selected fan device to preselect the fan IO.
         */
        String getFan() {
            return this.fan;
        }
    }
}
