/*
 * Holds two connection icons in a single eagerly created instance. When an options menu is built,
 * it tints the icon that matches the current connection type and puts it on the status item.
 * setIcons must run before createOptionsMenu, because an icon that was never set is null.
 */
package com.elranix.rsm.config.utilities;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuInflater;

import com.elranix.rsm.config.Communication;
import com.elranix.rsm.config.R;

public class NetworkStatusUtils {
    private static final NetworkStatusUtils instance = new NetworkStatusUtils( );

    private Drawable wifiIcon;
    private Drawable bluetoothIcon;

    public static NetworkStatusUtils getInstance( ) {
        return ( instance );
    }

    private Drawable getWifiIcon( ) {
        return ( wifiIcon );
    }

    private Drawable getBluetoothIcon( ) {
        return ( bluetoothIcon );
    }

    public void setIcons( Drawable wifiIcon, Drawable bluetoothIcon ) {
        this.wifiIcon = wifiIcon;
        this.bluetoothIcon = bluetoothIcon;
    }

    public static void createOptionsMenu( Menu menu, MenuInflater inflater ) {
        inflater.inflate( R.menu.menu_connect_status, menu );
        Drawable icon;
        // connection type 1 is the Wi-Fi link, anything else Bluetooth
        if( Communication.getInstance().getConnectedType() == Communication.WIFI_CONNECTED) {
            icon = getInstance().getWifiIcon();
        } else {
            icon = getInstance().getBluetoothIcon();
        }
        // 0xFF00FF00 is opaque green in ARGB, and SRC_ATOP paints it only where the icon is
        // opaque. The filter stays on the stored Drawable, so it affects every user of that
        // Drawable.
        icon.setColorFilter(0xFF00FF00, PorterDuff.Mode.SRC_ATOP);
        menu.findItem( R.id.menu_connect_status).setIcon( icon  );
    }

}
