/*
 * Screen for a single device. It reads the device from the launching intent and shows its label as
 * the title. It hosts RsmDeviceFragments, passing the same device in the fragment arguments under
 * "device". The options menu comes from NetworkStatusUtils. Its connection-status item opens a
 * dialog that takes the link type, name and address from the Communication singleton. The dialog's
 * disconnect button closes this screen and MainActivity.
 */
package com.elranix.rsm.config.rsmFragments.RsmDevice;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elranix.rsm.config.Communication;
import com.elranix.rsm.config.MainActivity;
import com.elranix.rsm.config.R;
import com.elranix.rsm.config.rsmFragments.RsmDevicesClass;
import com.elranix.rsm.config.utilities.NetworkStatusUtils;

public class RsmDeviceActivity extends AppCompatActivity {

    /**
     * Holds this activity, so showConnectionStatus can build its dialog with it.
     */
    private Context mContext;
    private RsmDevicesClass mDevice = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rsm_device);
        mContext = this;

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Precondition: the launching intent must carry a RsmDevicesClass under "deviceObj". The
        // label is dereferenced straight after this cast, on the next lines.
        this.mDevice     = (RsmDevicesClass) getIntent().getSerializableExtra("deviceObj");

        Log.w("DEVICE FOUND", "device name : " + mDevice.getDeviceLabel());

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle( mDevice.getDeviceLabel() );
        }
        // bundle objects for fragments
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", mDevice);
        Fragment fragment = new RsmDeviceFragments();
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Uses replace, so the content_frame holds only this one fragment.
        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The status item that showConnectionStatus handles is added to the menu here.
        NetworkStatusUtils.createOptionsMenu(menu, getMenuInflater());
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation only finishes this activity; it does not rebuild a parent screen.
        // Unhandled ids fall through to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_connect_status:
                showConnectionStatus();
                break;
        }
        return super.onOptionsItemSelected(item);
    }



    private void showConnectionStatus()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder( mContext );

        // The layout is inflated with a null parent because the dialog supplies the window it is
        // attached to.
        View showStatusView = getLayoutInflater().inflate(R.layout.dialog_connection_status, null);
        builder.setView( showStatusView );
        builder.setCancelable(true);

        final AlertDialog alertDialog = builder.create();

        // The dialog is shown before its views are filled; they are set directly on the inflated
        // view afterwards.
        alertDialog.show();

        ImageView imageViewIcon = (ImageView) showStatusView.findViewById(R.id.dialog_connectionStatus_logo);
        // connection type 1 shows the network icon, anything else the bluetooth icon
        if( Communication.getInstance().getConnectedType() == Communication.WIFI_CONNECTED )
            imageViewIcon.setImageDrawable( getResources().getDrawable(R.drawable.ic_action_network_wifi) );
        else
            imageViewIcon.setImageDrawable( getResources().getDrawable(R.drawable.ic_action_bluetooth ));

        TextView textViewName = (TextView) showStatusView.findViewById(R.id.dialog_connectionStatus_deviceName);
        textViewName.setText( Communication.getInstance().getConnectedName() );

        TextView textViewAddress = (TextView) showStatusView.findViewById(R.id.dialog_connectionStatus_deviceAddress);
        textViewAddress.setText( Communication.getInstance().getConnectedAddress() );

        showStatusView.findViewById(R.id.dialog_connectionStatus_button_disconnect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order matters: the dialog is dismissed first, then this activity finishes, then
                // MainActivity is told to finish.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        alertDialog.dismiss();
                        finish();
                        MainActivity.finishMainActivity();
                    }
                });
            }
        });
    }

}
