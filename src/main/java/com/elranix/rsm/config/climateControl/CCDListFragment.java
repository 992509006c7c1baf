/*
 * Shows the climate-control profiles read from the device in a swipe-to-refresh list, and opens
 * CCDActivity with the profile that was tapped. A refresh starts when the view is created or when
 * the user swipes. It clears the adapter and runs the request on a worker thread. The inner
 * request object builds the query, keeps the profile, fan, override and aircon reply groups in
 * separate lists, and in get() attaches each device to the profile whose file name matches. The
 * worker stops the spinner, replaces mCCDClasses with the merged list and passes it to updateList,
 * which refills the adapter on the UI thread.
 */
package com.elranix.rsm.config.climateControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elranix.rsm.config.Communication;
import com.elranix.rsm.config.CommunicationRequest;
import com.elranix.rsm.config.R;
import com.elranix.rsm.config.utilities.CommunicationUtils;
import com.elranix.rsm.config.utilities.NetworkStatusUtils;
import com.elranix.rsm.config.utilities.Utils;

import java.util.ArrayList;
import java.util.List;

import kmsg.KMsg;
import kmsg.KTag;
import kmsg.rsm.RSM;

public class CCDListFragment extends Fragment{

    /**
     * Simple class name that onStart records through Utils.setOnTopFragmentName.
     */
    private static final String mFragmentName = CCDListFragment.class.getSimpleName();
    /**
     * One request object serves every refresh; its request() empties all four lists before each
     * new query, so replies do not pile up across refreshes.
     */
    private CCDRequest ccdRequest = new CCDRequest();
    private Context mContext;
    private Activity mActivity;
    private ListView mListViewCCDDevices;
    private ArrayAdapter<CCDClass> mCCDAdapter;
    /**
     * The item-click handler reads this list by position; each successful refresh replaces it on
     * the worker thread and passes the same list to updateList, so rows and indexes stay in the
     * same order.
     */
    private ArrayList<CCDClass> mCCDClasses = new ArrayList<>();

    private SwipeRefreshLayout swipeLayout;

    /**
     * A swipe runs the same request that onCreateView makes when the view first appears.
     */
    final SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            requestCCDData();
        }
    };

    public CCDListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Needed so that onCreateOptionsMenu is called to install the network-status menu.
        setHasOptionsMenu(true);

        View view = inflater.inflate(R.layout.fragment_app_climate_control, container, false);

        mContext = view.getContext();
        mActivity = this.getActivity();

        swipeLayout = view.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(refreshListener);
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.swipeLayout_wheel_color1),
                getResources().getColor(R.color.swipeLayout_wheel_color2),
                getResources().getColor(R.color.swipeLayout_wheel_color3),
                getResources().getColor(R.color.swipeLayout_wheel_color4));

        mListViewCCDDevices = view.findViewById(R.id.app_climateControl_listView_profiles);
        mListViewCCDDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes mCCDClasses, which holds the profiles in the order updateList
                // gave the adapter; the whole profile goes to CCDActivity as the "ccdDeviceObj"
                // extra.
                Intent deviceIntent = new Intent(mContext, CCDActivity.class);
                deviceIntent.putExtra("ccdDeviceObj", mCCDClasses.get(i));
                startActivity(deviceIntent);
            }
        });

        // The adapter starts empty and is filled only by updateList; it has to exist before
        // requestCCDData runs, because that method clears it first.
        mCCDAdapter = new CCDAdapter(mContext, new ArrayList<CCDClass>());
        mListViewCCDDevices.setAdapter(mCCDAdapter);

        // The spinner is switched on by hand because setRefreshing(true) called from code does not
        // fire the refresh listener, so the request still runs only once.
        requestCCDData();
        if(swipeLayout != null)
            swipeLayout.setRefreshing(true);

        return view;
    }

    @Override
    public void onStart() {
        // Records this fragment as the one on top each time it starts.
        Utils.setOnTopFragmentName(mFragmentName);

        super.onStart();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing removes every item added so far, so only the entries from NetworkStatusUtils
        // remain in the menu.
        menu.clear();
        NetworkStatusUtils.createOptionsMenu(menu, inflater);
    }

    /**
     * Binds each profile to a row that shows its label and file name, and reuses convertView when
     * one is passed in.
     */
    private class CCDAdapter extends ArrayAdapter<CCDClass>{

        CCDAdapter(Context context, List<CCDClass> data) {
            super(context, 0, data);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {

            CCDClass ccdC = getItem(position);

            // A null item is shown as a default-constructed profile instead of failing when it is
            // dereferenced.
            if(ccdC == null)
                ccdC = new CCDClass();
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_app_ccd_profiles, parent, false);
            }

            TextView textViewLabel = convertView.findViewById(R.id.app_ccd_textView_label);
            TextView textViewFileName = convertView.findViewById(R.id.app_ccd_textView_fileName);

            textViewLabel.setText(ccdC.getLabel());
            textViewFileName.setText(ccdC.getFilename());

            return convertView;
        }
    }

    /**
     * Called from the request worker, so the change is posted to the UI thread; when mActivity is
     * null the update is dropped.
     */
    void updateList(final List<CCDClass> profiles) {
        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    // Replacing the whole content keeps the adapter in step with the list that the
                    // click handler indexes.
                    mCCDAdapter.clear();
                    mCCDAdapter.addAll(profiles);

                    mCCDAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    private void requestCCDData(){

        // Runs on the caller's thread, so the visible list empties at once while the query is
        // still running.
        mCCDAdapter.clear();
        new Thread(new Runnable() {
            public void run() {
                // Blocks this worker thread for the whole exchange; the boolean decides whether
                // new data is published.
                boolean status = CommunicationUtils.requestData(ccdRequest);
                // getActivity() returns null once the fragment is detached; in that case the
                // spinner is not touched.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            swipeLayout.setRefreshing(false);
                        }
                    });
                }

                if (status) {
                    // The old list is emptied before the reference is replaced with the merged
                    // profiles from get().
                    mCCDClasses.clear();

                    mCCDClasses = ccdRequest.get();
                    for (CCDClass cdc : mCCDClasses) {
                        cdc.dbgPrint();
                    }
                    updateList(mCCDClasses);
                }
            }
        }).start();
    }

    /**
     * Query for the climate-control configuration. request() builds the outgoing message,
     * isYourMessage selects the four reply tags, handleTags stores each reply group in its own
     * list, and get() merges the lists into profiles.
     */
    private class CCDRequest extends CommunicationRequest{

        /**
         * Profiles and the three kinds of device arrive as separate groups and are kept apart
         * until get() links them by file name.
         */
        ArrayList<CCDClass> ccdClasses = new ArrayList<>();
        ArrayList<CCDDeviceClass> ccdOverrides = new ArrayList<>();
        ArrayList<CCDDeviceClass> ccdFans = new ArrayList<>();
        ArrayList<CCDAirconClass> ccdAircons = new ArrayList<>();


        @Override
        public boolean handleTags(RSM.RSM_TagID mTag, ArrayList<KTag> vTags) {
            // Each call handles one group, and vTags holds that group's fields. Each field is
            // decoded by its own tag id, and unknown ids are skipped. The new object is appended
            // even when no field matched.
            switch (mTag) {
                case TAG_CCD_CFG:
                    CCDClass currentClass = new CCDClass();
                    for (int j = 0; j < vTags.size(); j++) {
                        KTag tag = vTags.get(j);
                        RSM.RSM_TagID tagVal = Communication.toKTagID(tag.getTagID());
                        switch (tagVal) {
                            case TAG_CCD_LABEL:
                                currentClass.setLabel(Communication.codec.getString(tag));
                                break;
                            case TAG_CCD_INTERNAL:
                                currentClass.setInternal(Communication.codec.getString(tag));
                                break;
                            case TAG_CCD_EXTERNAL:
                                currentClass.setExternal(Communication.codec.getString(tag));
                                break;
                            case TAG_CCD_FILENAME:
                                currentClass.setFilename(Communication.codec.getString(tag));
                                break;
                            case TAG_CCD_TEMP:
                                currentClass.setIdealTemp(Communication.codec.getFloat(tag));
                                break;
                            // The range and the delta and fan-type flags are read as unsigned
                            // bytes; the temperatures are read as floats.
                            case TAG_CCD_RANGE:
                                currentClass.setRangeTemp(Communication.codec.getUInt8(tag));
                                break;
                            case TAG_CCD_ACMONITOR:
                                currentClass.setAcMonitor(Communication.codec.getString(tag));
                                break;
                            case TAG_CCD_DELTA:
                                currentClass.setDeltaEnable(Communication.codec.getUInt8(tag));
                                break;
                            case TAG_CCD_DELTA_TEMP:
                                currentClass.setDeltaTemp(Communication.codec.getFloat(tag));
                                break;
                            case TAG_CCD_DELTA_MIN:
                                currentClass.setDeltaMin(Communication.codec.getFloat(tag));
                                break;
                            case TAG_CCD_FAN_TYPE:
                                currentClass.setFanType(Communication.codec.getUInt8(tag));
                                break;
                                default:
                                    break;
                        }
                    }
                    ccdClasses.add(currentClass);
                    break;


                case TAG_CCD_OVERRIDE:

                    CCDDeviceClass overrideClass = new CCDDeviceClass();
                    for (int j = 0; j < vTags.size(); j++) {
                        KTag tag = vTags.get(j);
                        RSM.RSM_TagID tagVal = Communication.toKTagID(tag.getTagID());
                        switch (tagVal) {
                            case TAG_CCD_PRIORITY:
                                overrideClass.setPriority(Communication.codec.getUInt8(tag));
                                break;
                            case TAG_CCD_LABEL:
                                overrideClass.setLabel(Communication.codec.getString(tag));
                                break;
                            case TAG_CCD_FILENAME:
                                overrideClass.setFileName(Communication.codec.getString(tag));
                                break;
                            default:
                                break;
                        }
                    }
                    ccdOverrides.add(overrideClass);

                    break;

                case TAG_CCD_FAN:

                    CCDDeviceClass fanClass = new CCDDeviceClass();
                    for (int j = 0; j < vTags.size(); j++) {
                        KTag tag = vTags.get(j);
                        RSM.RSM_TagID tagVal = Communication.toKTagID(tag.getTagID());
                        switch (tagVal) {
                            case TAG_CCD_PRIORITY:
                                fanClass.setPriority(Communication.codec.getUInt8(tag));
                                break;
                            case TAG_CCD_LABEL:
                                fanClass.setLabel(Communication.codec.getString(tag));
                                break;
                            case TAG_CCD_FILENAME:
                                fanClass.setFileName(Communication.codec.getString(tag));
                                break;
                            default:
                                break;
                        }
                    }
                    ccdFans.add(fanClass);

                    break;

                // Aircon groups reuse the profile tag ids for other fields: the label tag fills
                // power, the internal tag fills failure, and the external tag fills probe.
                case TAG_CCD_AC:
                    CCDAirconClass airconClass = new CCDAirconClass();
                    for (int j = 0; j < vTags.size(); j++) {
                        KTag tag = vTags.get(j);
                        RSM.RSM_TagID tagVal = Communication.toKTagID(tag.getTagID());
                        switch (tagVal) {
                            case TAG_CCD_PRIORITY:
                                airconClass.setPriority(Communication.codec.getUInt8(tag));
                                break;
                            case TAG_CCD_LABEL:
                                airconClass.setPower(Communication.codec.getString(tag));
                                break;
                            case TAG_CCD_INTERNAL:
                                airconClass.setFailure(Communication.codec.getString(tag));
                                break;
                            case TAG_CCD_EXTERNAL:
                                airconClass.setProbe(Communication.codec.getString(tag));
                                break;
                            case TAG_CCD_FILENAME:
                                airconClass.setFileName(Communication.codec.getString(tag));
                            default:
                                break;
                        }
                    }
                    ccdAircons.add(airconClass);
            }
            // Every group is reported as handled, including a tag that none of the four cases
            // matches.
            return true;
        }

        @Override
        public KMsg request(){

            // Clears leftovers so a new reply is not appended to the previous one.
            ccdClasses.clear();
            ccdOverrides.clear();
            ccdFans.clear();
            ccdAircons.clear();
            // The query carries only TAG_CCD_CFG, while isYourMessage also accepts the fan,
            // override and aircon tags that come back.
            KMsg msg = new KMsg(RSM.RSM_MsgID.MSG_REQ.ordinal());
            msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_CCD_CFG.ordinal()));
            return msg;
        }

        @Override
        public KMsg send() {
            // This request only reads, so it has no outgoing send message.
            return null;
        }

        @Override
        public boolean isYourMessage(RSM.RSM_TagID mTag) {
            return RSM.RSM_TagID.TAG_CCD_CFG == mTag || RSM.RSM_TagID.TAG_CCD_OVERRIDE == mTag
                    || RSM.RSM_TagID.TAG_CCD_FAN == mTag || RSM.RSM_TagID.TAG_CCD_AC == mTag;
        }

        @Override
        public ArrayList<CCDClass> get() {

            // The result stays null while isReady() is false, so callers get null rather than an
            // empty list.
            ArrayList<CCDClass> profiles = null;
            if(isReady()) {

                // Each device is linked to every profile with an equal file name, and that
                // profile's matching count goes up with it. For example, two fans with file name
                // a.ccd raise the fan count of profile a.ccd by 2.
                for(CCDClass ccd : ccdClasses) {

                    for (CCDDeviceClass fan : ccdFans) {
                        if (ccd.getFilename().equals(fan.getFileName())) {
                            ccd.addFan(fan);
                            ccd.incFanCount();

                        }
                    }

                    for(CCDDeviceClass override : ccdOverrides) {
                        if(ccd.getFilename().equals(override.getFileName())) {
                            ccd.addOverride(override);
                            ccd.incOverrideCount();
                        }
                    }

                    for(CCDAirconClass aircon : ccdAircons){
                        if(ccd.getFilename().equals(aircon.getFileName())) {
                            ccd.addAircon(aircon);
                            ccd.incACCount();
                        }
                    }
                }

                // The result is a copy, so clearing ccdClasses leaves it intact; a second get()
                // before the next request() returns an empty list.
                profiles = new ArrayList<>(ccdClasses);
                ccdClasses.clear();
            }
            return profiles;
        }
    }
}
