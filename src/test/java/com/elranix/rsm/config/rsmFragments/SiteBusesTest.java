/*
 * Drives Site Monitor's serial bus and SNMP tabs, and the per-bus device screen, checking each
 * change by reloading from the board. reload, spinner, yes and connectionStatus are shared helpers
 * from SiteMonitorTest. busDevices() opens a bus's device screen by building the activity from the
 * intent the app started. The serial test also sends a SET straight to the board to check that a
 * baud rate missing from the spinner survives a resubmit. The SNMP test adds, edits and removes a
 * device, confirming the removal.
 */
package com.elranix.rsm.config.rsmFragments;

import static com.elranix.rsm.config.rsmFragments.SiteMonitorTest.connectionStatus;
import static com.elranix.rsm.config.rsmFragments.SiteMonitorTest.reload;
import static com.elranix.rsm.config.rsmFragments.SiteMonitorTest.spinner;
import static com.elranix.rsm.config.rsmFragments.SiteMonitorTest.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elranix.rsm.config.BoardScreens;
import com.elranix.rsm.config.Communication;
import com.elranix.rsm.config.MainActivity;
import com.elranix.rsm.config.R;
import com.elranix.rsm.config.rsmFragments.RsmBusses.RsmSNMPDevicesFragment;
import com.elranix.rsm.config.rsmFragments.RsmBusses.RsmSerialBusDeviceActivity;
import com.elranix.rsm.config.rsmFragments.RsmBusses.RsmSerialBusFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kmsg.KMsg;
import kmsg.KTagFactory;
import kmsg.rsm.RSM;

/** Site Monitor (serial buses with their ModBus devices, SNMP devices) against the stand-in board. */
@RunWith(RobolectricTestRunner.class)
public class SiteBusesTest extends BoardScreens {

    /**
     * Decor view of the most recently shown dialog, for finding its fields.
     */
    static View dialog() {
        return latestDialog().getWindow().getDecorView();
    }

    /** Opens the bus, presses "configure" and starts the bus device screen it asks for, with its templates loaded. */
    static RsmSerialBusDeviceActivity busDevices(MainActivity main, ListView buses, int position) throws Exception {
        // Robolectric records the started intent, and the screen is built from that same intent so
        // whatever the intent carries reaches it.
        click(tap(buses, position).getWindow().getDecorView(), R.id.rsmSerialBusDialog_button_configure);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RsmSerialBusDeviceActivity.class.getName(), intent.getComponent().getClassName());
        RsmSerialBusDeviceActivity screen = Robolectric.buildActivity(RsmSerialBusDeviceActivity.class, intent).setup().get();
        // Taken right after setup, so it is the screen's loading dialog; its closing marks the
        // templates as loaded.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        return screen;
    }

    @Test
    public void serialBusesEditAndModBusDevicesAddAndEdit() throws Exception {
        MainActivity main = siteMonitor();
        View page = tab(main, 2, RsmSerialBusFragment.class);
        ListView buses = page.findViewById(R.id.rsmDevices_listView_serialBuses);
        // The board starts with a ModBus bus holding one device and a DLMS bus.
        waitFor(() -> rows(buses) == 2);
        assertEquals("ModBus", row(buses, 0, R.id.list_item_serialBus_textView_type));
        assertEquals("1", row(buses, 0, R.id.list_item_serialBus_textView_deviceCount));
        assertEquals("DLMS", row(buses, 1, R.id.list_item_serialBus_textView_type));

        // Set on the board by another client: ttyS2 runs at a rate the app does not list.
        KMsg set = new KMsg(RSM.RSM_MsgID.MSG_SET.ordinal());
        // Configures ttyS2, the bus shown in row 1, at 14400 baud, which the app's baud spinner
        // does not list.
        set.addTag(new KTagFactory().createKTag(RSM.RSM_TagID.TAG_BUS_SERIAL.ordinal()));
        set.addTag(new KTagFactory().createKTag(RSM.RSM_TagID.TAG_BUS_DEVICE.ordinal(), "ttyS2"));
        set.addTag(new KTagFactory().createKTag(RSM.RSM_TagID.TAG_BUS_BAUD.ordinal(), 14400));
        Communication.getInstance().sendKMessage(set);
        settle();
        reload(page, buses);
        // Submitting the dialog unchanged must send 14400 back, not a spinner default, as the
        // reload then shows.
        click(tap(buses, 1).getWindow().getDecorView(), R.id.rsmSerialBusDialog_button_submit);
        settle();
        reload(page, buses);
        assertEquals("14400", row(buses, 1, R.id.list_item_serialBus_textView_baud));

        View bus = tap(buses, 1).getWindow().getDecorView();
        // Baud position 5 comes back as 38400 and stop position 1 as "2".
        spinner(bus, R.id.rsmSerialBusDialog_spinner_baud).setSelection(5);
        spinner(bus, R.id.rsmSerialBusDialog_spinner_stop).setSelection(1);
        click(bus, R.id.rsmSerialBusDialog_button_submit);
        settle();
        reload(page, buses);
        assertEquals(2, rows(buses));
        assertEquals("38400", row(buses, 1, R.id.list_item_serialBus_textView_baud));
        assertEquals("2", row(buses, 1, R.id.list_item_serialBus_textView_stop));

        RsmSerialBusDeviceActivity screen = busDevices(main, buses, 0);
        ListView devices = screen.findViewById(R.id.rsmBusDevice_activity_listView);
        assertEquals("Energy meter", row(devices, 0, R.id.rsmSerialBusDeviceListItem_textView_label));
        shadowOf(screen).clickMenuItem(R.id.menu_addSerialDevice_addButton);
        View add = dialog();
        // A new device shows "Unassigned" until the board gives it a serial. This bus offers only
        // one template.
        assertEquals("Unassigned", text(add, R.id.rsmSerialDeviceDialog_textView_serial));
        assertEquals(1, spinner(add, R.id.rsmSerialDeviceDialog_spinner_templateFile).getCount());
        type(add, R.id.rsmSerialDeviceDialog_editText_label, "Water meter");
        type(add, R.id.rsmSerialDeviceDialog_editText_deviceAddress, "2");
        type(add, R.id.rsmSerialDeviceDialog_editText_gatewayPort, "");
        click(add, R.id.rsmSerialDeviceDialog_button_submit);
        // An empty port only sets this error and keeps the screen open. The submit with 502 then
        // toasts and finishes the screen.
        assertEquals("Port not a number.", ((EditText) add.findViewById(R.id.rsmSerialDeviceDialog_editText_gatewayPort)).getError());
        assertFalse(screen.isFinishing());
        type(add, R.id.rsmSerialDeviceDialog_editText_gatewayPort, "502");
        click(add, R.id.rsmSerialDeviceDialog_button_submit);
        assertEquals("Added device: Water meter\non bus ttyS1", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        settle();

        // The device count on the bus row rises from 1 to 2.
        reload(page, buses);
        assertEquals("2", row(buses, 0, R.id.list_item_serialBus_textView_deviceCount));
        // The first device screen finished, so a fresh one is opened from the bus dialog.
        screen = busDevices(main, buses, 0);
        devices = screen.findViewById(R.id.rsmBusDevice_activity_listView);
        assertEquals("Water meter", row(devices, 1, R.id.rsmSerialBusDeviceListItem_textView_label));
        assertEquals("modbus_power_meter", row(devices, 1, R.id.rsmSerialBusDeviceListItem_textView_template));
        // The board assigned the new device a serial.
        assertFalse(row(devices, 1, R.id.rsmSerialBusDeviceListItem_textView_serial).isEmpty());
        View edit = tap(devices, 0).getWindow().getDecorView();
        type(edit, R.id.rsmSerialDeviceDialog_editText_label, "Main meter");
        click(edit, R.id.rsmSerialDeviceDialog_button_submit);
        settle();

        reload(page, buses);
        screen = busDevices(main, buses, 0);
        devices = screen.findViewById(R.id.rsmBusDevice_activity_listView);
        assertEquals(2, rows(devices));
        assertEquals("Main meter", row(devices, 0, R.id.rsmSerialBusDeviceListItem_textView_label));
        // The edited device keeps its serial; only the label changed.
        assertEquals("MB000101", row(devices, 0, R.id.rsmSerialBusDeviceListItem_textView_serial));
        assertEquals("127.0.0.1", text(connectionStatus(screen), R.id.dialog_connectionStatus_deviceAddress));
    }

    @Test
    public void snmpDevicesAddEditRemove() throws Exception {
        MainActivity main = siteMonitor();
        View page = tab(main, 3, RsmSNMPDevicesFragment.class);
        ListView list = page.findViewById(R.id.rsmSNMPDevices_listView_SNMPDevices);
        // The board starts with one SNMP device, "UPS".
        waitFor(() -> rows(list) == 1);
        assertEquals("UPS", row(list, 0, R.id.rsmSNMPDevicesListItem_textView_label));

        shadowOf(main).clickMenuItem(R.id.menu_addSerialDevice_addButton);
        View add = dialog();
        // The add dialog defaults to version 2c and template snmp_ups.
        assertEquals("2c", spinner(add, R.id.rsmSNMPDeviceDialog_spinner_version).getSelectedItem());
        assertEquals("snmp_ups", spinner(add, R.id.rsmSNMPDeviceDialog_spinner_templateFile).getSelectedItem());
        type(add, R.id.rsmSNMPDeviceDialog_editText_label, "Chiller");
        type(add, R.id.rsmSNMPDeviceDialog_editText_hostAddress, "192.168.1.41");
        click(add, R.id.rsmSNMPDeviceDialog_button_submit);
        settle();
        reload(page, list);
        // Waits for the added row on top of the shared reload before reading row 1.
        waitFor(() -> rows(list) == 2);
        assertEquals("Chiller", row(list, 1, R.id.rsmSNMPDevicesListItem_textView_label));
        assertFalse(row(list, 1, R.id.rsmSNMPDevicesListItem_textView_serial).isEmpty());

        View edit = tap(list, 1).getWindow().getDecorView();
        // The edit dialog is filled from the board's stored host address.
        assertEquals("192.168.1.41", text(edit, R.id.rsmSNMPDeviceDialog_editText_hostAddress));
        type(edit, R.id.rsmSNMPDeviceDialog_editText_label, "Chiller 2");
        click(edit, R.id.rsmSNMPDeviceDialog_button_submit);
        settle();
        reload(page, list);
        assertEquals(2, rows(list));
        assertEquals("Chiller 2", row(list, 1, R.id.rsmSNMPDevicesListItem_textView_label));

        click(tap(list, 1).getWindow().getDecorView(), R.id.rsmSNMPDeviceDialog_button_remove);
        // Removal asks for confirmation; yes() answers it before the change is sent.
        yes();
        settle();
        reload(page, list);
        assertEquals(1, rows(list));
        assertEquals("UPS", row(list, 0, R.id.rsmSNMPDevicesListItem_textView_label));
    }
}
