/*
 * Lists cameras loaded from two meta-list requests, one for template names and one for per-camera
 * fields, and lets the user add, edit or remove a camera in a dialog. requestData runs on a
 * background thread: it fetches templates, then device entries, groups the entries into
 * CameraClass rows by id through parseValuePairs, drops incomplete rows and passes the rest to
 * updateUI, which swaps them into the adapter on the UI thread. Saves go out as key/value pairs
 * from packValuePairs, and every submit or remove is followed by a fresh load. Loads also start
 * when the page becomes visible and on swipe-to-refresh.
 */
package com.elranix.rsm.config;

import android.app.AlertDialog;
import android.content.Context;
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

import com.elranix.rsm.config.utilities.InputValidation;
import com.elranix.rsm.config.utilities.MetaListKeyValueClass;
import com.elranix.rsm.config.utilities.MetaListRequest;
import com.elranix.rsm.config.utilities.NetworkStatusUtils;
import com.elranix.rsm.config.utilities.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Fragment listing the configured cameras and allowing them to be added, edited or removed.
 */
public class CameraFragment extends Fragment {
    private static final boolean debugEnabled = false;

    /**
     * Serves as the log tag and as the name compared with Utils' on-top fragment name to decide
     * whether menu clicks belong here.
     */
    private static final String mFragmentName = CameraFragment.class.getSimpleName();
    /**
     * Read on each load to refill cameraTemplates; each entry's value is one template name.
     */
    private MetaListRequest cameraTemplateMetaRequest = new MetaListRequest("cdd_t");
    /**
     * Reads camera entries on each load and carries the updates and removals sent from the dialog.
     */
    private MetaListRequest cameraDeviceMetaRequest = new MetaListRequest("cdd");

    /**
     * Taken from the inflated view and used for the adapter and the dialogs.
     */
    private Context mContext;
    private ListView listViewCameras;
    /**
     * Created in onCreateView, so it is null until the view exists; requestData checks for that.
     */
    private ArrayAdapter<CameraClass> mCameraAdapter;
    private TextView textViewAddNotice;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Template names for the dialog spinner. A load replaces the whole list rather than filling
     * it, so a dialog already open keeps the list it was given, and one opened before any load
     * finishes gets an empty list.
     */
    private ArrayList<String> cameraTemplates = new ArrayList<>();

    public CameraFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Swipe-to-refresh only starts a load; the spinner is turned off at the end of requestData's
     * thread.
     */
    final SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            requestData();
        }
    };
    /**
     * Sets up an empty list and the refresh colours; no rows appear until a load runs, which
     * setUserVisibleHint or a swipe starts.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_camera, container, false);
        mContext = view.getContext();
        listViewCameras = (ListView) view.findViewById(R.id.fragment_camera_listView);
        listViewCameras.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Row positions run from 0 to count minus one, never above the count, so
                // editCamera opens the row as an existing camera.
                editCamera(inflater, mCameraAdapter.getItem(i), i);
            }
        });
        mCameraAdapter = new CameraAdapter(mContext,new ArrayList<CameraClass>());
        listViewCameras.setAdapter(mCameraAdapter);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(refreshListener);
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.swipeLayout_wheel_color1),
                getResources().getColor(R.color.swipeLayout_wheel_color2),
                getResources().getColor(R.color.swipeLayout_wheel_color3),
                getResources().getColor(R.color.swipeLayout_wheel_color4));
        textViewAddNotice = (TextView) view.findViewById(R.id.fragment_camera_addLabel);
        return view;
    }

    /**
     * Called by the pager when the page is shown or hidden, possibly before onCreateView, which is
     * why swipeLayout may still be null. Showing the page marks this fragment as on top and starts
     * a load.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            // Started/shown
            Utils.setOnTopFragmentName(mFragmentName);
            if(swipeLayout !=null){
                swipeLayout.setRefreshing(true);
            }
            requestData();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clean already set menu
        menu.clear();
        // The menu is cleared first so items left by another fragment are not kept next to this
        // one's network status items and add button.
        NetworkStatusUtils.createOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_add_serial_device, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // NOTE: When a item is selected, onOptionsItemSelected of all the fragments under the activity will get called.
        // To prevent multiple requests, make sure the top fragment get the focus only.
        if (!mFragmentName.equals(Utils.getOnTopFragmentName())) {
            Log.e(mFragmentName, "Not my message");
            // Returning false lets the other fragments' handlers take the click.
            return false;
        }

        // Handle specific fragment item
        if (item.getItemId() == R.id.menu_addSerialDevice_addButton) {
            // Passes count plus one so editCamera sees a number above the row count and opens a
            // blank new camera; with three rows, number is 4.
            editCamera(getLayoutInflater(), new CameraClass(), mCameraAdapter.getCount() + 1);
        }

        // Returns the base result even after opening the dialog.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Update data from meta-refresh thread.
     *
     * @param cameras list of meta-cameras
     */
    void updateUI(final ArrayList<CameraClass> cameras){
        // Skipped when the fragment is detached, as there is no activity to post to; the loaded
        // rows are then dropped.
        if(getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This replaces the rows, so a load that overlaps an earlier one still
                    // lists each camera once.
                    mCameraAdapter.clear();
                    mCameraAdapter.addAll(cameras);
                    mCameraAdapter.notifyDataSetChanged();
                    // Shows the add notice only when no valid camera is listed.
                    if (mCameraAdapter.getCount() == 0)
                        textViewAddNotice.setVisibility(View.VISIBLE);
                    else
                        textViewAddNotice.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * UI list item click, allow user to config selected camera.
     * If camera index larger than camera count, it will show dialog to add a new camera.
     *
     * @param inflater   Layout inflater.
     * @param camera     Selected camera.
     * @param number     Selected camera number.
     */
    void editCamera(final LayoutInflater inflater, final CameraClass camera, int number){
        final boolean newCamera;
        // Rows pass 0 to count minus one and the menu passes count plus one, so only the menu path
        // counts as new.
        if(number>mCameraAdapter.getCount())newCamera = true;
        else newCamera = false;
        // Logs the current fields with the password masked.
        if(camera!=null)camera.dbgPrint();

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final View editView = inflater.inflate(R.layout.dialog_camera_config, null);
        editView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        builder.setView(editView);
        // Not cancelable, so the dialog closes only through its cancel, remove or submit buttons.
        builder.setCancelable(false);
        if(newCamera)builder.setTitle("Add Camera");
        else if(camera!=null)builder.setTitle("Edit Camera: "+camera.getSerial());
        else builder.setTitle("Edit Camera");

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        final EditText editTextLabel = (EditText) editView.findViewById(R.id.dialog_cameraConfig_editText_label);
        final TextView textViewSerial = (TextView) editView.findViewById(R.id.dialog_cameraConfig_textView_serial);
        final EditText editTextIPAddress= (EditText) editView.findViewById(R.id.dialog_cameraConfig_editText_ipAddress);
        final EditText editTextExtRTSPPort = (EditText) editView.findViewById(R.id.dialog_cameraConfig_editText_extRTSPPort);
        final EditText editTextRTSPServerPort = (EditText) editView.findViewById(R.id.dialog_cameraConfig_editText_RTSPServerPort);
        final EditText editTextUsername = (EditText) editView.findViewById(R.id.dialog_cameraConfig_editText_username);
        final EditText editTextPassword = (EditText) editView.findViewById(R.id.dialog_cameraConfig_editText_password);
        final Spinner spinnerTemplate = (Spinner) editView.findViewById(R.id.dialog_cameraConfig_spinner_template);

        // Set template spinner.
        spinnerTemplate.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item,cameraTemplates));


        // A new camera from the menu has every field null, so the fields start empty.
        if(camera!=null) {
            editTextLabel.setText(camera.getLabel());
            textViewSerial.setText(camera.getSerial());
            editTextIPAddress.setText(camera.getIpAddress());
            editTextExtRTSPPort.setText(camera.getExtRTSPPort());
            editTextRTSPServerPort.setText(camera.getRTSPSrvPort());
            editTextUsername.setText(camera.getUserName());
            editTextPassword.setText(camera.getPassword());
            // indexOf gives -1 when the template is null or missing from the current list.
            spinnerTemplate.setSelection(cameraTemplates.indexOf(camera.getTemplate()));
        }

        editView.findViewById(R.id.dialog_cameraConfig_button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        // A new camera has nothing to remove, so that button is hidden.
        if(newCamera)editView.findViewById(R.id.dialog_cameraConfig_button_remove).setVisibility(View.GONE);
        editView.findViewById(R.id.dialog_cameraConfig_button_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The removal is sent as a cSerial entry with the camera's serial and id.
                final MetaListKeyValueClass entry = new MetaListKeyValueClass("cSerial", camera.getSerial(),camera.getId());
                cameraDeviceMetaRequest.sendRemove(entry);

                alertDialog.dismiss();
                if(swipeLayout !=null){
                    swipeLayout.setRefreshing(true);
                }
                // Reloads so the list reflects the removal; the rows stay cleared until the load
                // ends.
                requestData();
            }
        });

        editView.findViewById(R.id.dialog_cameraConfig_button_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every field is checked before returning, so each invalid one shows its own error
                // at once. The serial is not checked because the user cannot edit it.
                boolean status = true;
                if(editTextLabel.getText().toString().equals("")){
                    status = false;
                    editTextLabel.setError("Label empty.");
                }
                if(!InputValidation.isValidIP(editTextIPAddress.getText().toString())){
                    status = false;
                    editTextIPAddress.setError("Invalid IP.");
                }
                // Ports are only checked for being non-empty, not for being numbers or in range.
                if(editTextExtRTSPPort.getText().toString().equals("")){
                    status = false;
                    editTextExtRTSPPort.setError("Port empty.");
                }
                if(editTextRTSPServerPort.getText().toString().equals("")){
                    status = false;
                    editTextRTSPServerPort.setError("Port empty.");
                }
                if(editTextUsername.getText().toString().equals("")){
                    status = false;
                    editTextUsername.setError("Username empty.");
                }
                if(editTextPassword.getText().toString().equals("")){
                    status = false;
                    editTextPassword.setError("Password empty.");
                }
                if(status) {
                    final CameraClass sendClass = new CameraClass();
                    // A new camera takes the id one past the highest id listed (1 for the
                    // first), so it never reuses a live id. Existing cameras keep the id they
                    // were loaded with, not their row position.
                    if(newCamera) {
                        long maxId = 0;
                        // Example: listed ids 0, 2 and 5 give a new id of 6.
                        for (int idx = 0; idx < mCameraAdapter.getCount(); idx++)
                            maxId = Math.max(maxId, mCameraAdapter.getItem(idx).getId());
                        sendClass.setId(maxId + 1);
                    }
                    else sendClass.setId(camera.getId());
                    sendClass.setLabel(editTextLabel.getText().toString());
                    // Read back from the view: for a new camera this is empty text, so
                    // packValuePairs leaves cSerial out.
                    sendClass.setSerial(textViewSerial.getText().toString());
                    // Null when the template list is empty, which leaves the template field null
                    // in the update.
                    sendClass.setTemplate((String)spinnerTemplate.getSelectedItem());
                    sendClass.setIpAddress(editTextIPAddress.getText().toString());
                    sendClass.setExtRTSPPort(editTextExtRTSPPort.getText().toString());
                    sendClass.setRTSPSrvPort(editTextRTSPServerPort.getText().toString());
                    sendClass.setUserName(editTextUsername.getText().toString());
                    sendClass.setPassword(editTextPassword.getText().toString());

                    // Sends the update, closes the dialog and reloads so the list shows the stored
                    // result.
                    cameraDeviceMetaRequest.sendMetaList(packValuePairs(sendClass));
                    alertDialog.dismiss();
                    if(swipeLayout !=null){
                        swipeLayout.setRefreshing(true);
                    }
                    requestData();
                }
            }
        });
    }


    /**
     * Send requests to get all camera informations.
     */
    private void requestData() {

        // The rows are cleared while the load runs. The adapter is still null when the pager
        // shows the page before its view is created; the load then fills the new adapter.
        if(mCameraAdapter!=null)mCameraAdapter.clear();
        // The requests run off the UI thread; results reach the views only through runOnUiThread
        // in updateUI and below.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Get template.
                ArrayList<MetaListKeyValueClass> templatePairs = cameraTemplateMetaRequest.getMetaList();
                // A failed template read (null) keeps the earlier template list.
                if(templatePairs!=null)
                    cameraTemplates = parseTemplates(templatePairs);

                // Get camera device.
                ArrayList<MetaListKeyValueClass> cameraDevices = cameraDeviceMetaRequest.getMetaList();
                // Indexed by camera id; parseValuePairs grows it as ids appear.
                ArrayList<CameraClass> cameras = new ArrayList<>();
                if(cameraDevices!=null) {
                    for(MetaListKeyValueClass dev: cameraDevices){
                        parseValuePairs(dev, cameras);
                    }
                }
                // Drops rows missing any field, including filler rows for ids that had no entries.
                // Example: entries for ids 0 and 2 create rows 0, 1 and 2, and the empty row 1 is
                // removed.
                Iterator<CameraClass> cameraClassIterator = cameras.iterator();
                while(cameraClassIterator.hasNext()){
                    if(!cameraClassIterator.next().isValid())cameraClassIterator.remove();
                }
                // Replaces the adapter's rows with the surviving cameras.
                updateUI(cameras);
                if(getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Ends the refresh spinner started by the caller or by the swipe.
                            swipeLayout.setRefreshing(false);
                        }
                    });
                }
            }
        }).start();
    }


    /**
     * Applies one key/value entry to the camera whose list index equals the entry id, first
     * growing the list with empty cameras up to that index, and sets the single field the key
     * names; all entries of one camera must share its id.
     */
    private void parseValuePairs(MetaListKeyValueClass metaItem, ArrayList<CameraClass> cameras) {

        // Build up camera object with the given meta key/value pairs
        long msgId = metaItem.getId();
        // Entries whose id is Long.MAX_VALUE are ignored.
        if(msgId!=Long.MAX_VALUE){
            // The id becomes a list index, so it must be a non-negative value that fits in an int.
            int id = (int)msgId;
            while(cameras.size()<id+1)cameras.add(new CameraClass());
            if(cameras.get(id)==null) cameras.set(id, new CameraClass());
            CameraClass currCamera = cameras.get(id);
            currCamera.setId(id);
            switch (metaItem.getKey()) {
                case "cLabel":
                    currCamera.setLabel(metaItem.getValue());
                    break;
                case "cSerial":
                    currCamera.setSerial(metaItem.getValue());
                    break;
                case "cTemplate":
                    currCamera.setTemplate(metaItem.getValue());
                    break;
                case "cIP":
                    currCamera.setIpAddress(metaItem.getValue());
                    break;
                case "cRTSP":
                    currCamera.setExtRTSPPort(metaItem.getValue());
                    break;
                case "cServer":
                    currCamera.setRTSPSrvPort(metaItem.getValue());
                    break;
                case "cUser":
                    currCamera.setUserName(metaItem.getValue());
                    break;
                case "cPass":
                    currCamera.setPassword(metaItem.getValue());
                    break;
                // Unknown keys are ignored, leaving the camera unchanged apart from its id.
                default:
                    break;
            }
        }
    }

    /**
     * Builds one entry per camera field, each tagged with the camera id, using the same keys
     * parseValuePairs reads, so a saved camera loads back with the same fields.
     */
    ArrayList<MetaListKeyValueClass> packValuePairs(CameraClass cameraClass){

        ArrayList<MetaListKeyValueClass> data = new ArrayList<>();
        data.add(new MetaListKeyValueClass("cLabel", cameraClass.getLabel(),cameraClass.getId()));
        // Needs a non-null serial; an empty one is left out of the update rather than sent as
        // empty.
        if(!cameraClass.getSerial().equals(""))
            data.add(new MetaListKeyValueClass("cSerial", cameraClass.getSerial(),cameraClass.getId()));
        data.add(new MetaListKeyValueClass("cTemplate", cameraClass.getTemplate(),cameraClass.getId()));
        data.add(new MetaListKeyValueClass("cIP", cameraClass.getIpAddress(),cameraClass.getId()));
        data.add(new MetaListKeyValueClass("cRTSP", cameraClass.getExtRTSPPort(),cameraClass.getId()));
        data.add(new MetaListKeyValueClass("cServer", cameraClass.getRTSPSrvPort(),cameraClass.getId()));
        data.add(new MetaListKeyValueClass("cUser", cameraClass.getUserName(),cameraClass.getId()));
        data.add(new MetaListKeyValueClass("cPass", cameraClass.getPassword(),cameraClass.getId()));
        return data;
    }

    /**
     * Keeps only each entry's value, in the order received; keys and ids are ignored.
     */
    private ArrayList<String> parseTemplates(ArrayList<MetaListKeyValueClass> data){
        ArrayList<String> templates = new ArrayList<>();
        for (MetaListKeyValueClass metaData : data) {
            templates.add(metaData.getValue());
        }
        return templates;
    }


    /**
     * Camera configuration entry.
     */
    private class CameraClass {
        /**
         * Set from the entry id on load, and used as the list index there and as the id of every
         * entry sent back.
         */
        private long id;
        private String label;
        private String serial;// Auto get from camera, UNCONFIGURABLE
        private String template;
        private String ipAddress;
        private String extRTSPPort;
        private String RTSPSrvPort;
        private String userName;
        private String password;

        public void setId(long id){
            this.id = id;
        }
        public long getId(){
            return id;
        }
        public void setLabel(String name){
            this.label = name;
        }

        public String getLabel(){
            return label;
        }

        public void setSerial(String serial) {this.serial = serial;}
        // Auto get from camera, UNCONFIGURABLE.
        public String getSerial() {return serial;}

        public void setTemplate(String template){
            this.template = template;
        }

        public String getTemplate(){return template;}

        void setIpAddress(String ipAddress){
            this.ipAddress = ipAddress;
        }

        String getIpAddress() {
            return ipAddress;
        }

        void setExtRTSPPort(String extRTSPPort){this.extRTSPPort = extRTSPPort;}

        String getExtRTSPPort() {
            return extRTSPPort;
        }

        void setRTSPSrvPort(String RTSPSrvPort){
            this.RTSPSrvPort = RTSPSrvPort;
        }

        String getRTSPSrvPort() {
            return RTSPSrvPort;
        }

        void setUserName(String userName){
            this.userName = userName;
        }

        String getUserName() { return userName; }

        void setPassword(String password){
            this.password = password;
        }

        String getPassword() { return password; }

        /**
         * True only when every text field has been set, which on load happens only when an entry
         * for each of the eight keys arrived with a non-null value; the id is not checked.
         */
        boolean isValid(){
            return (
                label!=null && serial!=null && template!=null && ipAddress!=null && extRTSPPort!=null && RTSPSrvPort!=null &&
                userName!=null && password!=null);
        }

        public void dbgPrint(){
            // Logs every field at error level, printing the password as **** when set.
            Log.e("CameraClass",
                    String.format("label       : %s\n", label) +
                  String.format("serial      : %s\n", serial) +
                  String.format("template    : %s\n", template) +
                  String.format("ipAddress   : %s\n", ipAddress) +
                  String.format("extRTSPPort : %s\n", extRTSPPort) +
                  String.format("RTSPSrvPort : %s\n", RTSPSrvPort) +
                  String.format("userName    : %s\n", userName) +
                  String.format("password    : %s\n", password == null ? null : "****"));
        }

    }


    /**
     * Draws one row per camera with label, serial, IP address and template.
     */
    class CameraAdapter extends ArrayAdapter<CameraClass> {
        CameraAdapter(Context context, List<CameraClass> data) {
            super(context, 0, data);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {

            // Get the data item for this position
            CameraClass camera = getItem(position);
            // A null item is shown as an empty row.
            if(camera ==null)
                camera = new CameraClass();

            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView == null) {
                // A reused row view is only refilled, not inflated again.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_camera, parent, false);
            }

            // Lookup view for data population
            TextView textViewLabel = (TextView) convertView.findViewById(R.id.list_item_camera_textView_label);
            TextView textViewSerial = (TextView) convertView.findViewById(R.id.list_item_camera_textView_serial);
            TextView textViewIpAddress = (TextView) convertView.findViewById(R.id.list_item_camera_textView_ipAddress);
            TextView textViewTemplate = (TextView) convertView.findViewById(R.id.list_item_camera_textView_template);

            // Populate the data into the template view using the data object
            textViewLabel.setText(camera.getLabel());
            textViewSerial.setText(camera.getSerial());
            textViewIpAddress.setText(camera.getIpAddress());
            textViewTemplate.setText(camera.getTemplate());

            // Return the completed view to render on screen
            return convertView;
        }
    }
}
