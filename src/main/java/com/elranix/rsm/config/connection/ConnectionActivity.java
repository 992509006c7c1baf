package com.elranix.rsm.config.connection;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.elranix.rsm.config.R;

/**
 * Start screen: the Wi-Fi and Bluetooth connection tabs. It stays below MainActivity, so
 * disconnecting there comes back here.
 */
public class ConnectionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection);

        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // Wi-Fi is page 0: the Bluetooth page may ask to turn Bluetooth on only once it is shown.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new ConnectWifiFragment() : new ConnectBluetoothFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Wi-Fi" : "Bluetooth";
            }
        });
        ((TabLayout) findViewById(R.id.tab_Layout)).setupWithViewPager(viewPager);

        // Bluetooth discovery finds nothing without the location permission (Android 6 and later).
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
        }
    }
}
