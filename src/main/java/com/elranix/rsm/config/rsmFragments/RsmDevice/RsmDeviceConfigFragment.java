/*
 * Screen for viewing and editing one device's configuration, given in the fragment arguments under
 * "device". The view shows the device's serial and version as eight-digit hex, its type from
 * RsmDictContainer, an editable label, a state spinner and online/offline status. Save copies the
 * label and spinner choice into the shared device object and sends a MSG_SET. Delete asks for
 * confirmation, then sends a MSG_DEL and finishes the host activity. Each message is built with a
 * fresh Codec from the RSM dictionary and sent through the Communication singleton without waiting
 * for a reply.
 */
package com.elranix.rsm.config.rsmFragments.RsmDevice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elranix.rsm.config.Communication;
import com.elranix.rsm.config.R;
import com.elranix.rsm.config.rsmFragments.RsmDevicesClass;
import com.elranix.rsm.config.utilities.RsmDictContainer;

import kmsg.Codec;
import kmsg.KMsg;
import kmsg.rsm.RSM;

public class RsmDeviceConfigFragment extends Fragment {

    private Context mContext;
    /**
     * The same object the host activity placed in the arguments; the save button mutates it in
     * place.
     */
    RsmDevicesClass mDevice;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.mDevice = (RsmDevicesClass)getArguments().getSerializable("device");
        }

        // Precondition: the arguments must hold a device, because its label is read here.
        Log.e("YAAY", mDevice.getDeviceLabel());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_rsm_device_config, container, false);
        // Kept for the adapter, toast and dialog builders used later, including inside click
        // listeners.
        mContext = view.getContext();

        TextView textViewSerial = (TextView) view.findViewById(R.id.rsmDevice_textView_deviceSerial);
        // Pads to eight uppercase hex digits; for example, an id of 255 is shown as 000000FF.
        textViewSerial.setText(String.format("%08X",mDevice.getDeviceId()));

        final EditText editTextLabel = (EditText) view.findViewById(R.id.rsmDevice_editText_deviceLabel);
        editTextLabel.setText(mDevice.getDeviceLabel());

        TextView textViewType = (TextView) view.findViewById(R.id.rsmDevice_textView_deviceType);
        textViewType.setText(RsmDictContainer.getDeviceType(mDevice.getDeviceType()));

        final Spinner spinnerState = (Spinner) view.findViewById(R.id.rsmDevice_spinner_siteState);
        //fill data in spinner
        ArrayAdapter<String> spinnerStateAdapter = RsmDictContainer.getDeviceStateAdapter(mContext);
        spinnerStateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerState.setAdapter(spinnerStateAdapter);
        //select active
        spinnerState.setSelection( mDevice.getDeviceState() );

        TextView textViewStatus = (TextView) view.findViewById(R.id.rsmDevice_textView_deviceStatus);
        // Only 1 and 0 are mapped; any other status leaves the text the layout defines.
        if(mDevice.getDeviceStatus() == 1){
            textViewStatus.setText(R.string.rsmDevice_string_status_online);
        }else if(mDevice.getDeviceStatus() == 0){
            textViewStatus.setText(R.string.rsmDevice_string_status_offline);
        }

        TextView textViewVersion = (TextView) view.findViewById(R.id.rsmDevice_textView_deviceVersion);
        textViewVersion.setText(String.format("%08X",mDevice.getTagVersion()));


        Button buttonSaveApply = (Button) view.findViewById(R.id.rsmDevice_button_saveApply);
        buttonSaveApply.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view)
            {
                mDevice.setDeviceLabel( editTextLabel.getText().toString() );
                // For an ArrayAdapter, the item id equals its position. The chosen position is
                // what gets stored as the new state, which mirrors how the selection was set.
                mDevice.setDeviceState( (short) spinnerState.getSelectedItemId() );
                updateDevice(mDevice);

                // getActivity is null once the fragment is detached, so the toast is skipped then.
                // It confirms only that the message was handed off, not that the unit accepted it.
                if( getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, "Device updated.", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });


        Button deleteDevice = (Button) view.findViewById(R.id.rsmDevice_button_deleteDevice);
        deleteDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder( mContext );
                builder.setTitle( R.string.rsmSiteConfig_onDelete_string_title );
                builder.setMessage( R.string.rsmSiteConfig_onDelete_string_message );
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        // send delete message.
                        deleteDevice(mDevice);

                        dialogInterface.dismiss();

                        if( getActivity() != null) {
                            // Finishing leaves the screen of a device that has just been deleted.
                            getActivity().finish();
                        }
                    }
                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        dialogInterface.dismiss();
                    }
                });

                final AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });

        return view;
    }

    /**
     * The message begins with a value-less TAG_DEV_CFG tag, then the id, label and state. The unit
     * can only tell which device to change from the id.
     */
    void updateDevice(RsmDevicesClass device){
        RSM rsm = new RSM();
        //Setup codec according to dictionary definitions of RSM
        Codec codec = new Codec(rsm.DictDef);

        //Set message
        KMsg msg = new KMsg(RSM.RSM_MsgID.MSG_SET.ordinal());

        //Add tags
        msg.addTag(codec.getTag(RSM.RSM_TagID.TAG_DEV_CFG.ordinal()));
        msg.addTag(codec.getTag(RSM.RSM_TagID.TAG_DEV_ID.ordinal(), device.getDeviceId()));
        msg.addTag(codec.getTag(RSM.RSM_TagID.TAG_DEV_LABEL.ordinal(), device.getDeviceLabel()));
        msg.addTag(codec.getTag(RSM.RSM_TagID.TAG_DEV_STATE.ordinal(), device.getDeviceState()));

        Communication.getInstance().sendKMessage(msg);

    }

    /**
     * Mirrors updateDevice but sends MSG_DEL, with only TAG_DEV_CFG and the device id.
     */
    void deleteDevice(RsmDevicesClass device){

        RSM rsm = new RSM();
        //Setup codec according to dictionary definitions of RSM
        Codec codec = new Codec(rsm.DictDef);

        //Set message
        KMsg msg = new KMsg(RSM.RSM_MsgID.MSG_DEL.ordinal());

        //Add tags
        msg.addTag(codec.getTag(RSM.RSM_TagID.TAG_DEV_CFG.ordinal()));
        msg.addTag(codec.getTag(RSM.RSM_TagID.TAG_DEV_ID.ordinal(), device.getDeviceId()));
        Log.e("HI", "deviceSerial: " + device.getDeviceId());


        Communication.getInstance().sendKMessage(msg);

    }
}
