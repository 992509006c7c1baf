/*
 * Shows one climate-control configuration received through the intent, hosts the editing fragments
 * for it and sends it to the device on save. onCreate reads the object from the "ccdDeviceObj"
 * extra and passes it to CCDFragments under the "ccdClass" argument. The save menu item calls
 * submitData with mCCDClass. submitData flattens the object into a single MSG_SET message and
 * hands it to the Communication singleton. The status item opens a dialog describing the current
 * link, and its disconnect button closes both this activity and the main one.
 */
package com.elranix.rsm.config.climateControl;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elranix.rsm.config.Communication;
import com.elranix.rsm.config.MainActivity;
import com.elranix.rsm.config.R;
import com.elranix.rsm.config.utilities.NetworkStatusUtils;

import kmsg.KMsg;
import kmsg.KTagFactory;
import kmsg.rsm.RSM;

public class CCDActivity extends AppCompatActivity {

    private Context mContext;
    private CCDClass mCCDClass;

    private final static boolean debugEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ccd);
        mContext = this;

        ActionBar mActionBar = getSupportActionBar();
        if(mActionBar!=null){
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }

        // get CCD object from the intent
        mCCDClass = (CCDClass) getIntent().getSerializableExtra("ccdDeviceObj");
        // The caller must put a CCDClass under "ccdDeviceObj". Its label becomes the screen title,
        // and the same object is what gets saved later.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(mCCDClass.getLabel());
        }
        // Use fragments
        Bundle bundle = new Bundle();
        bundle.putSerializable("ccdClass", mCCDClass);
        // The fragment receives the configuration through its arguments bundle, so it needs no
        // reference back to this activity.
        Fragment fragment = new CCDFragments();
        fragment.setArguments(bundle);

        // Insert the fragment by replacing any existing fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        // replace swaps out any fragment already in content_frame, so only this one is shown.
        fragmentManager.beginTransaction()
                .replace(R.id.content_frame, fragment)
                .commit();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Status items from NetworkStatusUtils are inflated first and this screen's menu_ccd items
        // are appended after them. onOptionsItemSelected handles ids from both.
        NetworkStatusUtils.createOptionsMenu(menu, getMenuInflater());
        getMenuInflater().inflate(R.menu.menu_ccd, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every case breaks out to the superclass call, so handled items still return the
        // superclass result rather than true.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.menu_connect_status:
                showConnectionStatus();
                break;

            case R.id.action_menu_save:
                submitData(mCCDClass);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Tags form a flat, ordered list. An empty marker tag (TAG_CCD_CFG, TAG_CCD_AC,
     * TAG_CCD_OVERRIDE, TAG_CCD_FAN) starts each block, and the value tags that follow it up to
     * the next marker make up its fields. The same tag id can therefore carry different fields
     * depending on the block.
     */
    void submitData(CCDClass ccd){
        KTagFactory ktf = new KTagFactory();
        KMsg msg = new KMsg(RSM.RSM_MsgID.MSG_SET.ordinal());
        msg.addTag(ktf.createKTag(RSM.RSM_TagID.TAG_CCD_CFG.ordinal()));
        msg.addTag(ktf.createKTag(RSM.RSM_TagID.TAG_CCD_LABEL.ordinal(), ccd.getLabel()));
        msg.addTag(ktf.createKTag(RSM.RSM_TagID.TAG_CCD_FILENAME.ordinal(), ccd.getFilename()));
        msg.addTag(ktf.createKTag(RSM.RSM_TagID.TAG_CCD_TEMP.ordinal(), ccd.getIdealTemp()));
        msg.addTag(ktf.createKTag(RSM.RSM_TagID.TAG_CCD_RANGE.ordinal(), ccd.getRangeTemp()));
        msg.addTag(ktf.createKTag(RSM.RSM_TagID.TAG_CCD_INTERNAL.ordinal(), ccd.getInternal()));
        msg.addTag(ktf.createKTag(RSM.RSM_TagID.TAG_CCD_EXTERNAL.ordinal(), ccd.getExternal()));
        // The AC monitor tag is the only scalar left out when it is null. Every other top-level
        // field is sent as is.
        if(ccd.getAcMonitor()!=null)
            msg.addTag(ktf.createKTag(RSM.RSM_TagID.TAG_CCD_ACMONITOR.ordinal(), ccd.getAcMonitor()));
        msg.addTag(ktf.createKTag(RSM.RSM_TagID.TAG_CCD_DELTA.ordinal(), ccd.getDeltaEnable()));
        msg.addTag(ktf.createKTag(RSM.RSM_TagID.TAG_CCD_DELTA_TEMP.ordinal(), ccd.getDeltaTemp()));
        msg.addTag(ktf.createKTag(RSM.RSM_TagID.TAG_CCD_DELTA_MIN.ordinal(), ccd.getDeltaMin()));
        msg.addTag(ktf.createKTag(RSM.RSM_TagID.TAG_CCD_FAN_TYPE.ordinal(), ccd.getFanType()));

        for (CCDAirconClass ccdAirconClass: ccd.getAircons()) {
            // An aircon with a port left blank is not sent.
            if (ccdAirconClass == null || !ccdAirconClass.checkAircon()) continue;
            // Inside an aircon block the tag ids are reused: LABEL carries the power port,
            // INTERNAL the failure port, EXTERNAL the probe input, and FILENAME the file name. For
            // example, an aircon with priority 2 yields AC, PRIORITY=2, LABEL=power,
            // INTERNAL=failure, EXTERNAL=probe, FILENAME=file.
            msg.addTag(ktf.createKTag(RSM.RSM_TagID.TAG_CCD_AC.ordinal()));
            msg.addTag(ktf.createKTag(RSM.RSM_TagID.TAG_CCD_PRIORITY.ordinal(), ccdAirconClass.getPriority()));
            msg.addTag(ktf.createKTag(RSM.RSM_TagID.TAG_CCD_LABEL.ordinal(), ccdAirconClass.getPower()));
            msg.addTag(ktf.createKTag(RSM.RSM_TagID.TAG_CCD_INTERNAL.ordinal(), ccdAirconClass.getFailure()));
            msg.addTag(ktf.createKTag(RSM.RSM_TagID.TAG_CCD_EXTERNAL.ordinal(), ccdAirconClass.getProbe()));
            msg.addTag(ktf.createKTag(RSM.RSM_TagID.TAG_CCD_FILENAME.ordinal(), ccdAirconClass.getFileName()));
        }

        // Overrides and fans use a three-field block of priority, label and file name. An entry is
        // sent only when its checkValid returns true, and null entries are skipped.
        for (CCDDeviceClass ccdOverrideClass: ccd.getOverrides()) {
            if (ccdOverrideClass == null || !ccdOverrideClass.checkValid()) continue;
            msg.addTag(ktf.createKTag(RSM.RSM_TagID.TAG_CCD_OVERRIDE.ordinal()));
            msg.addTag(ktf.createKTag(RSM.RSM_TagID.TAG_CCD_PRIORITY.ordinal(), ccdOverrideClass.getPriority()));
            msg.addTag(ktf.createKTag(RSM.RSM_TagID.TAG_CCD_LABEL.ordinal(), ccdOverrideClass.getLabel()));
            msg.addTag(ktf.createKTag(RSM.RSM_TagID.TAG_CCD_FILENAME.ordinal(), ccdOverrideClass.getFileName()));
        }


        for (CCDDeviceClass ccdFanClass: ccd.getFans()) {
            if (ccdFanClass == null || !ccdFanClass.checkValid()) continue;
            msg.addTag(ktf.createKTag(RSM.RSM_TagID.TAG_CCD_FAN.ordinal()));
            msg.addTag(ktf.createKTag(RSM.RSM_TagID.TAG_CCD_PRIORITY.ordinal(), ccdFanClass.getPriority()));
            msg.addTag(ktf.createKTag(RSM.RSM_TagID.TAG_CCD_LABEL.ordinal(), ccdFanClass.getLabel()));
            msg.addTag(ktf.createKTag(RSM.RSM_TagID.TAG_CCD_FILENAME.ordinal(), ccdFanClass.getFileName()));
        }

        // The activity stays open after sending, and no reply is handled here.
        Communication.getInstance().sendKMessage(msg);
    }

    /* Shows connection status; disconnecting closes this and the main activity */
    private void showConnectionStatus(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        final View showStatusView = getLayoutInflater().inflate(R.layout.dialog_connection_status, null);
        builder.setView(showStatusView);

        builder.setCancelable(true);
        // The dialog is shown before its views are filled. The fields are set afterwards on the
        // same inflated view the dialog displays.
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        ImageView imageViewIcon = (ImageView)showStatusView.findViewById(R.id.dialog_connectionStatus_logo);
        // connected type 1: Wi-Fi, otherwise Bluetooth
        if(Communication.getInstance().getConnectedType() == Communication.WIFI_CONNECTED){
            imageViewIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_network_wifi));
        }
        else{
            imageViewIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_bluetooth));
        }
        TextView textViewName = (TextView)showStatusView.findViewById(R.id.dialog_connectionStatus_deviceName);
        textViewName.setText(Communication.getInstance().getConnectedName());
        TextView textViewAddress = (TextView)showStatusView.findViewById(R.id.dialog_connectionStatus_deviceAddress);
        textViewAddress.setText(Communication.getInstance().getConnectedAddress());

        View buttonDisconnect = showStatusView.findViewById(R.id.dialog_connectionStatus_button_disconnect);

        buttonDisconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        alertDialog.dismiss();
                        // This activity finishes first, and then MainActivity is closed through
                        // its static call, so disconnecting leaves neither screen open.
                        finish();
                        MainActivity.finishMainActivity();
                    }
                });
            }
        });
    }
}
