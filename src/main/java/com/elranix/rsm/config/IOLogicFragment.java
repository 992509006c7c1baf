/*
 * Shows the IO logic rules stored on a connected RSM device and lets the user add, edit and delete
 * them. A background thread loads the rules with IORulesRequest, which collects the rule, input
 * and output tag groups of the reply and joins them by rule id before updateList puts them in the
 * list. Tapping a row or the add button opens one dialog. Submitting it sends the rule as three
 * MSG_SET messages, and confirming a delete sends one MSG_DEL; either way the dialog closes and
 * the list reloads from the device. The rule list is shared between mIoRules and its adapter, and
 * the open dialog's inputs are shared between the dialog, InputAdapter and the submit handler
 * through mInputs and mInputsAdapter.
 */
package com.elranix.rsm.config;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elranix.rsm.config.utilities.CommunicationUtils;
import com.elranix.rsm.config.utilities.NetworkStatusUtils;
import com.elranix.rsm.config.utilities.Utils;
import com.elranix.rsm.config.utilities.rsmDevices.SimpleRsmDeviceClass;
import com.elranix.rsm.config.utilities.rsmDevices.SimpleRsmDeviceContainer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kmsg.KMsg;
import kmsg.KTag;
import kmsg.rsm.RSM;

import static kmsg.rsm.RSM.RSM_MsgID.MSG_DEL;
import static kmsg.rsm.RSM.RSM_MsgID.MSG_REQ;
import static kmsg.rsm.RSM.RSM_MsgID.MSG_SET;
import static kmsg.rsm.RSM.RSM_TagID.TAG_LOGIC_CFG;
import static kmsg.rsm.RSM.RSM_TagID.TAG_LOGIC_ID;
import static kmsg.rsm.RSM.RSM_TagID.TAG_LOGIC_INPUTS;
import static kmsg.rsm.RSM.RSM_TagID.TAG_LOGIC_INVERSE;
import static kmsg.rsm.RSM.RSM_TagID.TAG_LOGIC_LABEL;
import static kmsg.rsm.RSM.RSM_TagID.TAG_LOGIC_OPERATION;
import static kmsg.rsm.RSM.RSM_TagID.TAG_LOGIC_OUTPUTS;
import static kmsg.rsm.RSM.RSM_TagID.TAG_LOGIC_TYPE;

public class IOLogicFragment extends Fragment {
    /**
     * Serves as the log tag and as the name recorded with Utils in onStart, which
     * onOptionsItemSelected compares against to ignore menu events meant for another fragment.
     */
    private static final String mFragmentName = IOLogicFragment.class.getSimpleName();
    /**
     * A single request object is reused for every load; its request method empties the buffers of
     * the previous load before a new request is built.
     */
    private final IORulesRequest mRuleRequest = new IORulesRequest();
    private Context mContext;
    private Activity mActivity;
    private ArrayAdapter<AppIOLogicClass> mIoRulesAdapter;
    /**
     * The list adapter is built on this same list object, and ArrayAdapter works on the list it is
     * given. The clear and addAll in updateList therefore also change mIoRules, which the row
     * click and the new id calculation read.
     */
    private ArrayList<AppIOLogicClass> mIoRules = new ArrayList<>();
    private TextView textViewAddNotice;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Holds the inputs of the rule in the dialog that is open now. A new list replaces it each
     * time a dialog opens, and the add button, the row listeners in InputAdapter and the submit
     * handler all work on it.
     */
    private ArrayList<AppIOLogicInputOutputClass> mInputs;
    private ArrayAdapter<AppIOLogicInputOutputClass> mInputsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed so onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_io_logic, container, false);

        mContext = view.getContext();
        mActivity = getActivity();

        mIoRulesAdapter = new IOLogicAdapter(mContext, mIoRules);

        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(refreshListener);
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.swipeLayout_wheel_color1),
                getResources().getColor(R.color.swipeLayout_wheel_color2),
                getResources().getColor(R.color.swipeLayout_wheel_color3),
                getResources().getColor(R.color.swipeLayout_wheel_color4));

        textViewAddNotice = (TextView) view.findViewById(R.id.fragment_ioLogic_textView_addLabel);

        ListView mIoRulesListView = (ListView) view.findViewById(R.id.fragment_ioLogic_listView_rules);
        mIoRulesListView.setAdapter(mIoRulesAdapter);
        // A row tap passes the row index, which is always below the list size, so the dialog opens
        // in edit mode for that rule.
        mIoRulesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                editIOLogicDevice(inflater, mIoRules.get(i), i);
            }
        });

        final Button buttonAddRule = (Button) view.findViewById(R.id.fragment_ioLogic_button_addRule);
        buttonAddRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppIOLogicClass newRule = new AppIOLogicClass();
                // Passing size + 1 puts the number past every valid list index, which is how
                // editIOLogicDevice tells a new rule apart.
                editIOLogicDevice(inflater, newRule, mIoRules.size() + 1);
            }
        });

        // Starts the first load as soon as the view exists. The refresh indicator is turned on
        // just after this and the loading thread turns it off once the request ends, whether it
        // succeeded or not.
        requestIOLogicData();

        if (swipeLayout != null) {
            swipeLayout.setRefreshing(true);
        }

        return view;
    }

    @Override
    public void onStart() {
        // Records this fragment as the one on top before the menu can be used;
        // onOptionsItemSelected relies on this.
        Utils.setOnTopFragmentName(mFragmentName);
        super.onStart();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first means the menu shows only the items that NetworkStatusUtils adds, with
        // none left over from another fragment.
        menu.clear();
        NetworkStatusUtils.createOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean itemSelected = false;
        // When another fragment is recorded as on top, the event is only logged and false is
        // returned, so the item counts as not handled here.
        if (!mFragmentName.equals(Utils.getOnTopFragmentName())) {
            Log.e(mFragmentName, "Not my message");
        } else {
            itemSelected = super.onOptionsItemSelected(item);
        }
        return itemSelected;
    }

    /**
     * Called from the loading thread, so all adapter and view work is posted to the UI thread. The
     * list is replaced as a whole, not merged, and the add notice is shown only when no rules came
     * back.
     */
    void updateList(final ArrayList<AppIOLogicClass> ioRules) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mIoRulesAdapter != null) {
                        mIoRulesAdapter.clear();
                        mIoRulesAdapter.addAll(ioRules);
                        mIoRulesAdapter.notifyDataSetChanged();

                        if (ioRules.size() == 0) {
                            textViewAddNotice.setVisibility(View.VISIBLE);
                        } else {
                            textViewAddNotice.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds and shows the add or edit dialog for one rule. number decides the mode; the dialog's
     * listeners hold the rule, the device container and the views, and only the submit and remove
     * buttons send anything to the device.
     */
    void editIOLogicDevice(final LayoutInflater inflater, final AppIOLogicClass ioLogicRule, final int number) {
        final boolean newDevice;

        // Example: with 3 rules loaded, the add button passes 4, which is more than 3, so the rule
        // is new; tapping row 2 passes 2, so the rule at that row is edited.
        if (number > mIoRules.size()) {
            newDevice = true;
        } else {
            newDevice = false;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        View editView = inflater.inflate(R.layout.dialog_io_logic, null);
        editView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        builder.setView(editView);

        // Back and outside taps do not close the dialog, so it can only be left through its
        // cancel, remove or submit buttons.
        builder.setCancelable(false);
        if (newDevice) {
            builder.setTitle("Add IO Logic Rule");
        } else {
            builder.setTitle("Edit IO Logic Rule");
        }

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // ====================================================================================================
        // Operation
        // ====================================================================================================
        final Spinner spinnerOperation = (Spinner) editView.findViewById(R.id.ioLogic_dialog_spinner_operation);
        spinnerOperation.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.applicationIOLogic_stringArray_operations)));
        // The rule's operation is used directly as a position in the operations string array. The
        // submit handler stores the selected position back the same way.
        spinnerOperation.setSelection(ioLogicRule.getOperation());

        // One container serves all the device lists and owner lookups of this dialog and is kept
        // by its listeners.
        final SimpleRsmDeviceContainer deviceContainer = new SimpleRsmDeviceContainer();

        // ====================================================================================================
        // Output
        // ====================================================================================================
        final CheckBox checkBoxInvert = (CheckBox) editView.findViewById(R.id.ioLogic_dialog_ioLogicInput_checkBox);
        // An invert value of 1 means inverted; any other value leaves the box unchecked.
        if (ioLogicRule.getOutput().getInvert() == 1) checkBoxInvert.setChecked(true);

        final Spinner spinnerOutputDevice = (Spinner) editView.findViewById(R.id.ioLogic_dialog_spinner_outputDevice);
        final Spinner spinnerOutputPort = (Spinner) editView.findViewById(R.id.ioLogic_dialog_spinner_outputPort);

        ArrayList<String> devicesWithDOs = deviceContainer.getDevicesWithDO(true);
        spinnerOutputDevice.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, devicesWithDOs));
        // Preselects the device that owns the rule's output port. For a new rule the output label
        // is still null.
        SimpleRsmDeviceClass outputDevice = deviceContainer.getWhoseDO(ioLogicRule.getOutput().getLabel());
        if (outputDevice != null) {
            spinnerOutputDevice.setSelection(devicesWithDOs.indexOf(outputDevice.getLabel()));
        }

        // A Spinner also reports its first selection, so this fills the port list when the dialog
        // opens and again each time the device changes. The port list holds only the digital
        // outputs of that device.
        spinnerOutputDevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ArrayList<String> IOs = deviceContainer.getDevicesDOs((String) spinnerOutputDevice.getSelectedItem());
                spinnerOutputPort.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, IOs));
                // Reselects the rule's saved output port when the chosen device has it.
                spinnerOutputPort.setSelection(IOs.indexOf(ioLogicRule.getOutput().getLabel()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // ====================================================================================================
        // Inputs
        // ====================================================================================================
        final ListView listViewInputs = (ListView) editView.findViewById(R.id.ioLogic_dialog_listView_inputs);
        // getInputs returns a copy of the list and of its inputs. Adding, removing or editing rows
        // in the dialog does not change the rule's own inputs, so cancel leaves them as loaded.
        mInputs = ioLogicRule.getInputs();
        // The adapter is built on mInputs, so adding to or removing from mInputs and then calling
        // notifyDataSetChanged redraws the rows.
        mInputsAdapter = new InputAdapter(mContext, mInputs);
        listViewInputs.setAdapter(mInputsAdapter);
        mInputsAdapter.notifyDataSetChanged();

        editView.findViewById(R.id.ioLogic_dialog_imageButton_addInput).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Adds a blank input. The user then picks its device and port in the new row.
                mInputs.add(new AppIOLogicInputOutputClass());
                // From the fourth input on, the list height is fixed at three and a half rows,
                // measured from the first row, so the list scrolls inside the dialog. Example: a
                // row measured at 120 px gives a list 420 px high.
                if (mInputsAdapter.getCount() > 3) {
                    View listItem = mInputsAdapter.getView(0, null, listViewInputs);
                    listItem.measure(0, 0);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) ((3.5) * listItem.getMeasuredHeight()));
                    listViewInputs.setLayoutParams(layoutParams);
                }
                mInputsAdapter.notifyDataSetChanged();
            }
        });

        // ====================================================================================================
        // Buttons
        // ====================================================================================================
        editView.findViewById(R.id.ioLogic_dialog_button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent to the device; the rule's own inputs are untouched because the
                // dialog only changed a copy of them.
                alertDialog.dismiss();
            }
        });

        Button buttonRemove = (Button) editView.findViewById(R.id.ioLogic_dialog_button_remove);
        // A new rule is not on the device yet, so there is nothing to delete.
        if (newDevice) {
            buttonRemove.setVisibility(View.GONE);
        }
        buttonRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alert = new AlertDialog.Builder(mContext);

                alert.setTitle(getResources().getText(R.string.rsmSiteConfig_onDelete_string_title));
                alert.setMessage(getResources().getText(R.string.rsmSiteConfig_onDelete_string_message));

                alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // On confirmation the rule is deleted by its id, both dialogs close, and
                        // the list reloads from the device with the refresh indicator shown.
                        deleteRule(ioLogicRule);
                        dialog.dismiss();
                        alertDialog.dismiss();
                        requestIOLogicData();
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    swipeLayout.setRefreshing(true);
                                }
                            });
                        }
                    }
                });

                alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });

                alert.show();
            }
        });
        final boolean isNewDevice = newDevice;

        editView.findViewById(R.id.ioLogic_dialog_button_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean status = true;
                String errorString = "";

                // Checks run in turn and each adds its name to errorString, so one toast can list
                // every problem found.
                if (spinnerOutputPort.getSelectedItem() == null || spinnerOutputPort.getSelectedItem().equals("")) {
                    status = false;
                    errorString += "Output\n";
                }

                if (mInputs.size() == 0) {
                    errorString += "Inputs\n";
                    status = false;
                }

                boolean inputError = false;
                // A null entry marks an input row whose device had no port to choose. Example:
                // null entries at positions 1 and 3 add "Input 1 3 " to the message.
                for (int idx = 0; idx < mInputs.size(); idx++) {
                    if (mInputs.get(idx) == null) {
                        if (!inputError) {
                            inputError = true;
                            errorString += "Input ";
                        }
                        errorString += String.valueOf(idx) + " ";
                        Log.e("HELP", "daars 'n empty input! " + idx);
                        status = false;
                    }
                }

                if (status) {
                    short id;
                    if (isNewDevice) {
                        // A new rule takes the id one past the highest id listed (1 for the
                        // first), so it never reuses a live id. An edited rule keeps the id it was
                        // loaded with, so the device updates that rule in place.
                        id = 1;
                        for (AppIOLogicClass rule : mIoRules) {
                            if (rule.getId() >= id) id = (short) (rule.getId() + 1);
                        }
                    } else {
                        id = ioLogicRule.getId();
                    }
                    Log.e("id ", "id: " + id);

                    AppIOLogicClass newRule = new AppIOLogicClass();
                    newRule.setId(id);
                    // For an ArrayAdapter the item id is the position, so this stores the index
                    // into the operations array.
                    newRule.setOperation((short) spinnerOperation.getSelectedItemId());

                    for (short idx = 0; idx < mInputs.size(); idx++) {
                        AppIOLogicInputOutputClass input = mInputs.get(idx);
                        String inputLabel = mInputs.get(idx).getLabel();

                        SimpleRsmDeviceClass inputDevice = null;

                        // The input's device type is looked up as an analog input first, then as a
                        // digital input, then as a digital output. When none of them owns the
                        // label, the input keeps the type it already had.
                        inputDevice = deviceContainer.getWhoseAI(inputLabel);

                        if (inputDevice == null) {
                            inputDevice = deviceContainer.getWhoseDI(inputLabel);
                        }

                        if (inputDevice == null) {
                            inputDevice = deviceContainer.getWhoseDO(inputLabel);
                        }

                        if (inputDevice != null) {
                            input.setType(inputDevice.getType());
                            Log.e("input: " + idx, inputDevice.getLabel());
                        }

                        // Every input carries its rule's id; updateRule sends that id again with
                        // each input group.
                        input.setId(id);
                    }
                    // The rule takes the dialog's list itself, not a copy.
                    newRule.setInputs(mInputs);

                    AppIOLogicInputOutputClass output = new AppIOLogicInputOutputClass();
                    output.setId(id);

                    String outputLabel = (String) spinnerOutputPort.getSelectedItem();
                    output.setLabel(outputLabel);
                    // The output type comes from the device that owns the chosen port as a digital
                    // output.
                    output.setType(deviceContainer.getWhoseDO(outputLabel).getType());

                    short invert = 0;
                    if (checkBoxInvert.isChecked())
                        invert = 1;
                    output.setInvert(invert);

                    newRule.setOutput(output);

                    // Sends the rule as three messages; the rule is not added to the list here,
                    // but shows up when the reload below returns.
                    updateRule(newRule);

                    alertDialog.dismiss();
                    // Reloads so the list shows what the device now holds, and turns the refresh
                    // indicator on until that load ends.
                    requestIOLogicData();
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                swipeLayout.setRefreshing(true);
                            }
                        });
                    }
                } else {
                    // Example: no output port and no inputs give the message
                    // "Output\nInputs\nempty.".
                    errorString += "empty.";
                    final String errString = errorString;
                    if (mActivity != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, errString, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Must be called on the UI thread, because it clears the adapter. It empties the list at once,
     * then waits for the device's reply on a new thread so the UI does not block.
     */
    private void requestIOLogicData() {
        mIoRules.clear();
        mIoRulesAdapter.clear();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocks this background thread until the device replies or the 5000 timeout
                // passes; status tells which.
                boolean status = CommunicationUtils.requestDataTimeout(mRuleRequest, 5000);

                // The indicator is turned off in both cases. getActivity is checked because the
                // fragment may have been detached while the thread waited.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            swipeLayout.setRefreshing(false);
                        }
                    });
                }

                // Only a successful request replaces the list; on failure the list stays empty as
                // cleared above.
                if (status) {
                    ArrayList<AppIOLogicClass> devices = mRuleRequest.get();
                    updateList(devices);
                }
            }
        }).start();
    }

    /**
     * Asks the device to delete the rule with this id. The message carries the configuration group
     * tag followed by the id tag.
     */
    void deleteRule(AppIOLogicClass ioRule) {
        KMsg msg = new KMsg(MSG_DEL.ordinal());

        KTag cfgTag = Communication.codec.getTag(TAG_LOGIC_CFG.ordinal());
        msg.addTag(cfgTag);
        KTag idTag = Communication.codec.getTag(TAG_LOGIC_ID.ordinal(), ioRule.getId());
        msg.addTag(idTag);

        Communication.getInstance().sendKMessage(msg);
    }

    /**
     * Sends one rule as three MSG_SET messages, in order: the configuration group with id and
     * operation, then all inputs, then the output. Each group repeats the rule id so the device
     * can tie it to the rule.
     */
    void updateRule(AppIOLogicClass ioRule) {
        KMsg msg = new KMsg(MSG_SET.ordinal());

        KTag tag = Communication.codec.getTag(TAG_LOGIC_CFG.ordinal());
        msg.addTag(tag);
        KTag idTag = Communication.codec.getTag(TAG_LOGIC_ID.ordinal(), ioRule.getId());
        msg.addTag(idTag);
        KTag operationTag = Communication.codec.getTag(TAG_LOGIC_OPERATION.ordinal(), ioRule.getOperation());
        msg.addTag(operationTag);
        Communication.getInstance().sendKMessage(msg);

        // The second message holds one group of five tags for each input: the input group tag, the
        // rule id, the port label, the invert flag and the type.
        msg = new KMsg(MSG_SET.ordinal());

        ArrayList<AppIOLogicInputOutputClass> inputs = new ArrayList<>(ioRule.getInputs());
        for (AppIOLogicInputOutputClass input : inputs) {
            tag = Communication.codec.getTag(TAG_LOGIC_INPUTS.ordinal());
            msg.addTag(tag);
            idTag = Communication.codec.getTag(TAG_LOGIC_ID.ordinal(), ioRule.getId());
            msg.addTag(idTag);
            tag = Communication.codec.getTag(TAG_LOGIC_LABEL.ordinal(), input.getLabel());
            msg.addTag(tag);
            tag = Communication.codec.getTag(TAG_LOGIC_INVERSE.ordinal(), input.getInvert());
            msg.addTag(tag);
            tag = Communication.codec.getTag(TAG_LOGIC_TYPE.ordinal(), input.getType());
            msg.addTag(tag);
        }
        Communication.getInstance().sendKMessage(msg);

        // The third message holds one group for the single output, laid out like an input group
        // under the output group tag.
        AppIOLogicInputOutputClass output = ioRule.getOutput();
        msg = new KMsg(MSG_SET.ordinal());
        tag = Communication.codec.getTag(TAG_LOGIC_OUTPUTS.ordinal());
        msg.addTag(tag);
        idTag = Communication.codec.getTag(TAG_LOGIC_ID.ordinal(), ioRule.getId());
        msg.addTag(idTag);
        tag = Communication.codec.getTag(TAG_LOGIC_LABEL.ordinal(), output.getLabel());
        msg.addTag(tag);
        tag = Communication.codec.getTag(TAG_LOGIC_INVERSE.ordinal(), output.getInvert());
        msg.addTag(tag);
        tag = Communication.codec.getTag(TAG_LOGIC_TYPE.ordinal(), output.getType());
        msg.addTag(tag);

        Communication.getInstance().sendKMessage(msg);
    }

    /**
     * One end of a rule: the input or output port given by label, the id of the rule it belongs
     * to, an invert flag of 0 or 1, and a device type.
     */
    private class AppIOLogicInputOutputClass {
        private short id;
        private String label;
        private short invert;
        private short type;

        AppIOLogicInputOutputClass() {

        }

        /**
         * Builds an input or output from the fields decoded from one tag group of the device's
         * reply.
         */
        AppIOLogicInputOutputClass(AppIOLogicDataIn data) {
            id = data.getId();
            label = data.getLabel();
            invert = data.getInvert();
            type = data.getType();
        }

        /**
         * Copies each field; getInputs relies on this to hand out copies that can be edited
         * without changing the rule.
         */
        AppIOLogicInputOutputClass(AppIOLogicInputOutputClass data) {
            id = data.getId();
            label = data.getLabel();
            invert = data.getInvert();
            type = data.getType();
        }

        public void setId(short id) {
            this.id = id;
        }

        public short getId() {
            return id;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        public void setInvert(short invert) {
            this.invert = invert;
        }

        public short getInvert() {
            return invert;
        }

        public void setType(short type) {
            this.type = type;
        }

        public short getType() {
            return type;
        }

        /**
         * Logs the fields one per line. Only debugging uses it.
         */
        void dbgPrint() {
            @SuppressLint("DefaultLocale") String iolClass =
                    String.format("\nid           : %d", id) +
                            String.format("\nlabel  : %s", label) +
                            String.format("\ninvert : %d", invert) +
                            String.format("\ntype   : %d", type);

            Log.i("AppIOLogicClass", iolClass);
        }
    }

    /**
     * One logic rule: its id, an operation given as an index into the operations array, its inputs
     * and one output.
     */
    private class AppIOLogicClass {
        private short id;
        private short operation;
        /**
         * Starts empty so addInput can append while a reply is being joined.
         */
        private ArrayList<AppIOLogicInputOutputClass> inputs = new ArrayList<>();

        private String outputLabel;
        private short outputInvert;
        private short outputType;
        // Default empty output so new rules can be edited before one is chosen
        private AppIOLogicInputOutputClass output = new AppIOLogicInputOutputClass();

        private int ruleCount;

        AppIOLogicClass() {

        }

        /**
         * Only the id and operation come from the configuration group; IORulesRequest.get adds the
         * inputs and the output afterwards.
         */
        AppIOLogicClass(AppIOLogicDataIn data) {
            id = data.getId();
            operation = data.getOperation();
        }

        /**
         * Sets only the id and operation, like the constructor above; inputs and output keep their
         * values.
         */
        void setData(AppIOLogicDataIn data) {
            id = data.getId();
            operation = data.getOperation();
        }

        void setId(short id) {
            this.id = id;
        }

        short getId() {
            return id;
        }

        void setOperation(short operation) {
            this.operation = operation;
        }

        short getOperation() {
            return operation;
        }


        /**
         * Keeps the list given, not a copy, so later changes to that list show up in the rule.
         */
        public void setInputs(ArrayList<AppIOLogicInputOutputClass> inputs) {
            this.inputs = inputs;
        }

        /**
         * Appends to the rule's own list, unlike changes made to the list returned by getInputs.
         */
        void addInput(AppIOLogicInputOutputClass input) {
            inputs.add(input);
        }

        /**
         * Returns a copy of the list and of each input, so callers can add, remove or edit entries
         * without changing the rule's own inputs.
         */
        public ArrayList<AppIOLogicInputOutputClass> getInputs() {
            ArrayList<AppIOLogicInputOutputClass> temp = new ArrayList<>();
            for (AppIOLogicInputOutputClass input : inputs) temp.add(new AppIOLogicInputOutputClass(input));
            return temp;
        }

        public void setOutput(AppIOLogicInputOutputClass output) {
            this.output = output;
        }

        public AppIOLogicInputOutputClass getOutput() {
            return output;
        }

        /**
         * Logs the rule, then each non-null input, then the output.
         */
        void dbgPrint() {
            @SuppressLint("DefaultLocale") String iolClass =
                    String.format("\nid           : %d", id) +
                            String.format("\noperation    : %d", operation) +
                            String.format("\noutputLabel  : %s", outputLabel) +
                            String.format("\noutputInvert : %d", outputInvert) +
                            String.format("\noutputType   : %d", outputType) +
                            String.format("\nruleCount    : %d", ruleCount);

            Log.i("AppIOLogicClass", iolClass);
            Log.i("AppIOLogicClass", "inputs");
            for (AppIOLogicInputOutputClass in : inputs) {
                if (in != null)
                    in.dbgPrint();
            }
            Log.i("AppIOLogicClass", "output");
            // A null output is replaced with an empty one before printing, so this debug call can
            // change the rule.
            if (output == null) output = new AppIOLogicInputOutputClass();
            output.dbgPrint();
        }
    }

    /**
     * Flat holder for whatever tags one group of the reply carried; fields whose tag was absent
     * keep 0 or null.
     */
    private class AppIOLogicDataIn {
        private short id;
        private short operation;
        private String label;
        private short invert;
        private short type;

        public void setId(short id) {
            this.id = id;
        }

        public short getId() {
            return id;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        public void setInvert(short invert) {
            this.invert = invert;
        }

        public short getInvert() {
            return invert;
        }

        public void setType(short type) {
            this.type = type;
        }

        public short getType() {
            return type;
        }

        public void setOperation(short operation) {
            this.operation = operation;
        }

        public short getOperation() {
            return operation;
        }
    }

    /**
     * Draws each rule as a row of its input labels, the operation name, the output label and the
     * output's invert text.
     */
    private class IOLogicAdapter extends ArrayAdapter<AppIOLogicClass> {
        IOLogicAdapter(Context context, List<AppIOLogicClass> itemList) {
            super(context, 0, itemList);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            AppIOLogicClass ioLogicClass = getItem(position);

            if (ioLogicClass == null) {
                ioLogicClass = new AppIOLogicClass(null);
            }

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_io_logic, parent, false);
            }

            TextView textViewInputs = (TextView) convertView.findViewById(R.id.ioLogic_listItem_inputs);
            TextView textViewOperation = (TextView) convertView.findViewById(R.id.ioLogic_listItem_operation);
            TextView textViewOutput = (TextView) convertView.findViewById(R.id.ioLogic_listItem_output);
            TextView textViewInvert = (TextView) convertView.findViewById(R.id.ioLogic_listItem_invert);

            StringBuilder inputs = new StringBuilder();

            // One input label per line; getInputs makes a fresh copy on every redraw.
            for (AppIOLogicInputOutputClass in : ioLogicClass.getInputs()) {
                inputs.append(in.getLabel()).append("\n");
            }

            textViewInputs.setText(inputs.toString());

            String[] operations = getResources().getStringArray(R.array.applicationIOLogic_stringArray_operations);
            // The operation value is an index into the operations array, the same array the
            // dialog's spinner uses.
            textViewOperation.setText(operations[ioLogicClass.getOperation()]);

            textViewOutput.setText(ioLogicClass.getOutput().getLabel());

            String[] invert = getResources().getStringArray(R.array.applicationIOLogic_stringArray_invert);
            // The output's invert flag, 0 or 1, picks the text from the invert array.
            textViewInvert.setText(invert[ioLogicClass.getOutput().getInvert()]);

            return convertView;
        }
    }

    /**
     * Draws one editable row for each entry of mInputs in the open dialog; its listeners write the
     * user's choices back into mInputs at the row's position.
     */
    class InputAdapter extends ArrayAdapter<AppIOLogicInputOutputClass> {
        InputAdapter(Context context, List<AppIOLogicInputOutputClass> itemList) {
            super(context, 0, itemList);
        }

        @NonNull
        @Override
        public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
            AppIOLogicInputOutputClass io = getItem(position);

            // A null entry, left by a row whose device had no port, is drawn from a fresh empty
            // input; choosing a port later stores that input back at this position.
            if (io == null) {
                io = new AppIOLogicInputOutputClass();
            }
            final AppIOLogicInputOutputClass currentInput = io;

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_io_logic_input, parent, false);
            }

            final Spinner spinnerDevice = (Spinner) convertView.findViewById(R.id.list_item_ioLogicInput_device);
            final Spinner spinnerPort = (Spinner) convertView.findViewById(R.id.list_item_ioLogicInput_port);
            CheckBox checkBoxInverted = (CheckBox) convertView.findViewById(R.id.list_item_ioLogicInput_checkBox);

            // A reused row view still holds an earlier row's listener: it is dropped before the box
            // is set to this input's own state, so restoring it calls no listener.
            checkBoxInverted.setOnCheckedChangeListener(null);
            checkBoxInverted.setChecked(currentInput.getInvert() == 1);

            // Writes the invert flag straight into this row's input as 1 or 0.
            checkBoxInverted.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b)
                        currentInput.setInvert((short) 1);
                    else
                        currentInput.setInvert((short) 0);
                }
            });

            // The device list offered is every device with a digital input, analog input or
            // digital output, each listed once.
            final SimpleRsmDeviceContainer deviceContainer = new SimpleRsmDeviceContainer();

            ArrayList<String> analogInputs = deviceContainer.getDevicesWithAI(true);
            ArrayList<String> devicesInputs = deviceContainer.getDevicesWithDI(true);
            ArrayList<String> devicesOutputs = deviceContainer.getDevicesWithDO(true);

            // Removes analog-input devices already listed for digital inputs before appending the
            // rest. Example: DI [A, B] and AI [B, C] give [A, B, C].
            for (Iterator<String> stringIterator = analogInputs.iterator(); stringIterator.hasNext(); ) {
                String dev = stringIterator.next();
                for (String s : devicesInputs) {
                    if (s.equals(dev)) {
                        stringIterator.remove();
                        break;
                    }
                }
            }

            devicesInputs.addAll(analogInputs);

            // The same pass is then done for digital-output devices against the combined list.
            // Example: DO [A, D] added to [A, B, C] gives [A, B, C, D].
            for (Iterator<String> stringIterator = devicesOutputs.iterator(); stringIterator.hasNext(); ) {
                String dev = stringIterator.next();
                for (String output : devicesInputs) {
                    if (output.equals(dev)) {
                        stringIterator.remove();
                        break;
                    }
                }
            }

            devicesInputs.addAll(devicesOutputs);

            spinnerDevice.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, devicesInputs));
            // Finds the device that owns the saved port, looked up as analog input, then digital
            // input, then digital output, in the order the submit handler uses.
            SimpleRsmDeviceClass inputDevice = deviceContainer.getWhoseAI(currentInput.getLabel());
            if (inputDevice == null) {
                inputDevice = deviceContainer.getWhoseDI(currentInput.getLabel());
            }

            if (inputDevice == null) {
                inputDevice = deviceContainer.getWhoseDO(currentInput.getLabel());
            }

            if (inputDevice != null) {
                spinnerDevice.setSelection(devicesInputs.indexOf(inputDevice.getLabel()));
            }

            // Fills the port list with the chosen device's digital inputs, then analog inputs,
            // then digital outputs, skipping any list that comes back null, and reselects the
            // saved port.
            spinnerDevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    ArrayList<String> IOs = new ArrayList<>();
                    ArrayList<String> currIOs = deviceContainer.getDevicesDIs((String) spinnerDevice.getSelectedItem());
                    if (currIOs != null) IOs.addAll(currIOs);
                    currIOs = deviceContainer.getDevicesAIs((String) spinnerDevice.getSelectedItem());
                    if (currIOs != null) IOs.addAll(currIOs);
                    currIOs = deviceContainer.getDevicesDOs((String) spinnerDevice.getSelectedItem());
                    if (currIOs != null) IOs.addAll(currIOs);
                    spinnerPort.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, IOs));
                    spinnerPort.setSelection(IOs.indexOf(currentInput.getLabel()));
                    // When the device has no port to select, the row's entry in mInputs becomes
                    // null; the submit handler then reports it by position.
                    if (spinnerPort.getSelectedItem() == null || spinnerPort.getSelectedItem().equals("")) {
                        mInputs.set(position, null);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // Stores the chosen port label in this row's input and puts that input at the row's
            // position.
            spinnerPort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if (spinnerPort.getSelectedItem() == null || spinnerPort.getSelectedItem().equals("")) {
                        mInputs.set(position, null);
                    }
                    currentInput.setLabel((String) spinnerPort.getSelectedItem());
                    mInputs.set(position, currentInput);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // Removes this row's input from mInputs and redraws, which binds every row again to
            // its new position.
            convertView.findViewById(R.id.list_item_ioLogicInput_imageButton_remove).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActivity != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mInputs.remove(position);
                                mInputsAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Loads the rule list from the device. The reply arrives as groups of tags under a
     * configuration, inputs or outputs group tag; handleTags files each group, and get joins them
     * into rules by id.
     */
    private class IORulesRequest extends CommunicationRequest {
        ArrayList<AppIOLogicClass> ioRules = new ArrayList<>();
        ArrayList<AppIOLogicInputOutputClass> inputs = new ArrayList<>();
        ArrayList<AppIOLogicInputOutputClass> outputs = new ArrayList<>();

        @Override
        public boolean handleTags(RSM.RSM_TagID mTag, ArrayList<KTag> vTags) {
            // A fresh holder for each group, so no field carries over from the group before it.
            AppIOLogicDataIn currClass = new AppIOLogicDataIn();

            for (int j = 0; j < vTags.size(); j++) {
                KTag tag = vTags.get(j);
                RSM.RSM_TagID tagVal = Communication.toKTagID(tag.getTagID());
                // Tags not listed here are skipped. All numeric fields, the id included, are
                // decoded as unsigned 8-bit values.
                switch (tagVal) {
                    case TAG_LOGIC_OPERATION:
                        short logicOperation = Communication.codec.getUInt8(tag);
                        currClass.setOperation(logicOperation);
                        break;
                    case TAG_LOGIC_LABEL:
                        String logicLabel = Communication.codec.getString(tag);
                        currClass.setLabel(logicLabel);
                        break;
                    case TAG_LOGIC_INVERSE:
                        short logicInverse = Communication.codec.getUInt8(tag);
                        currClass.setInvert(logicInverse);
                        break;
                    case TAG_LOGIC_TYPE:
                        short logicType = Communication.codec.getUInt8(tag);
                        currClass.setType(logicType);
                        break;
                    case TAG_LOGIC_ID:
                        short id = Communication.codec.getUInt8(tag);
                        currClass.setId(id);
                        break;
                    default:
                        break;
                }
            }

            // The group tag decides where the decoded fields go. A configuration group becomes a
            // rule without inputs or output, and an inputs or outputs group becomes one port entry
            // for the rule with its id.
            switch (mTag) {
                case TAG_LOGIC_CFG:
                    ioRules.add(new AppIOLogicClass(currClass));
                    break;

                case TAG_LOGIC_INPUTS:
                    inputs.add(new AppIOLogicInputOutputClass(currClass));
                    break;

                case TAG_LOGIC_OUTPUTS:
                    outputs.add(new AppIOLogicInputOutputClass(currClass));
                    break;
                default:
                    break;
            }

            // Always reports the group as handled, even when its group tag matched no case.
            return true;
        }

        @Override
        public KMsg request() {
            // Buffers are emptied here so that a repeated request does not mix its groups with
            // those of an earlier one.
            ioRules.clear();
            inputs.clear();
            outputs.clear();
            KMsg msg = new KMsg(MSG_REQ.ordinal());
            // The request asks for the logic configuration by sending its group tag with no value.
            KTag tag = factory.createKTag(TAG_LOGIC_CFG.ordinal());
            msg.addTag(tag);
            return msg;
        }

        @Override
        public KMsg send() {
            // Returns null because this request only reads rules from the device.
            return null;
        }

        @Override
        public boolean isYourMessage(RSM.RSM_TagID mTag) {
            // Only the three group tags a logic reply uses are routed to this request.
            return (TAG_LOGIC_CFG == mTag || TAG_LOGIC_INPUTS == mTag || TAG_LOGIC_OUTPUTS == mTag);
        }

        /**
         * Returns null when the request is not ready; otherwise joins the buffers and returns the
         * rules.
         */
        @Override
        public ArrayList<AppIOLogicClass> get() {
            ArrayList<AppIOLogicClass> list = null;
            if (isReady()) {
                for (AppIOLogicClass ioLogic : ioRules) {
                    for (AppIOLogicInputOutputClass input : inputs) {
                        // Each input whose id matches is appended to the rule. Example: rules 1
                        // and 2 with inputs for ids 1, 1 and 2 give rule 1 two inputs and rule 2
                        // one.
                        if (input.getId() == ioLogic.getId()) {
                            ioLogic.addInput(input);
                        }
                    }

                    for (AppIOLogicInputOutputClass output : outputs) {
                        if (output.getId() == ioLogic.getId()) {
                            // For outputs the last group with a matching id wins; a rule with no
                            // matching output keeps its empty default.
                            ioLogic.setOutput(output);
                        }
                    }
                }
                // The rules are returned in a new list and all buffers are cleared, so calling get
                // again without a new request returns an empty list.
                list = new ArrayList<>(ioRules);
                inputs.clear();
                outputs.clear();
                ioRules.clear();
            }
            return list;
        }

    }

    /**
     * A swipe on the list reloads the rules from the device the same way the first load does.
     */
    final SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            requestIOLogicData();
        }
    };

}
