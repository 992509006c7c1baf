package com.elranix.rsm.config.rsmFragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.elranix.rsm.config.BoardScreens;
import com.elranix.rsm.config.Communication;
import com.elranix.rsm.config.MainActivity;
import com.elranix.rsm.config.R;
import com.elranix.rsm.config.rsmFragments.RsmDevice.RsmDeviceActivity;
import com.elranix.rsm.config.rsmFragments.RsmDevice.RsmDeviceAnalogInputFragment;
import com.elranix.rsm.config.rsmFragments.RsmDevice.RsmDeviceDigitalInputFragment;
import com.elranix.rsm.config.rsmFragments.RsmDevice.RsmDeviceDigitalOutputsFragment;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Site Monitor (site, devices, a device's config and ports) against the stand-in board. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SiteMonitorTest extends BoardScreens {

    /** Swipes and waits for the list's new adapter. */
    static ListView reload(View page, ListView list) throws Exception {
        // The adapter is captured before the swipe so the wait can tell the new one from the old
        // by identity; a reload that brings back the same rows still counts once a new adapter
        // object is set.
        Object before = list.getAdapter();
        swipe(page);
        // An empty new adapter does not end the wait, so callers always see rows.
        waitFor(() -> list.getAdapter() != before && !list.getAdapter().isEmpty());
        return list;
    }

    /** Swipes and, before the reload lands, taps the first row as a user may: it opens nothing. */
    static void tapWhileReloading(View page, ListView list) throws Exception {
        // Advances the main looper by five steps of 50 ms, 250 ms of simulated time, so
        // main-thread work still pending from the earlier load runs before the swipe.
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Object before = list.getAdapter();
        swipe(page);
        // The row is taken after the swipe, so the touch lands on the old adapter's first row
        // while the new adapter is still on its way.
        View row = list.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // A DOWN then UP pair with the same time, now, aimed at the row's centre (its x plus half
        // its width, and likewise for y) is what the list handles as a tap.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, row.getX() + row.getWidth() / 2f, row.getY() + row.getHeight() / 2f, 0));
        // This is the same wait as in reload, so callers go on with the reloaded rows in place.
        waitFor(() -> list.getAdapter() != before && !list.getAdapter().isEmpty());
    }

    /** Rebuilds the view of the screen's tab host, as the fragment manager does when it is shown again. */
    static void rebuildTabs(FragmentActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment host = manager.findFragmentById(R.id.content_frame);
        // Detach and attach, each run at once by commitNow, destroy and recreate the host
        // fragment's view while the fragment instance stays in the manager.
        manager.beginTransaction().detach(host).commitNow();
        manager.beginTransaction().attach(host).commitNow();
    }

    /** Answers the confirmation dialog with YES. */
    static void yes() {
        // Takes whatever dialog was shown last, so it must follow right after the click that
        // raised the confirmation.
        click(latestDialog().getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /**
     * The generic findViewById casts to Spinner at the return, so an id of another view type fails
     * here with ClassCastException.
     */
    static Spinner spinner(View root, int id) {
        return root.findViewById(id);
    }

    /** The device screen for the listed device at this position, started as the Devices tab starts it. */
    static RsmDeviceActivity device(MainActivity main, int position) throws Exception {
        // Tab 1 of the main screen is the Devices list. Waiting for more rows than position keeps
        // the item click from landing on a list that is still loading.
        ListView list = tab(main, 1, RsmDevicesFragment.class).findViewById(R.id.rsmDevices_listView_devices);
        waitFor(() -> rows(list) > position);
        // Robolectric records the started intent instead of launching it, so the test builds the
        // activity from that intent; setup() takes it through create, start and resume.
        shadowOf(list).performItemClick(position);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RsmDeviceActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RsmDeviceActivity.class, intent).setup().get();
    }

    /** The options menu's connection item: the status dialog of the link the app was opened with. */
    static View connectionStatus(Activity activity) {
        // clickMenuItem runs the activity's options item handling for the connection item, and the
        // dialog it raises is read through its window's decor view.
        shadowOf(activity).clickMenuItem(R.id.menu_connect_status);
        View status = latestDialog().getWindow().getDecorView();
        assertEquals("board", text(status, R.id.dialog_connectionStatus_deviceName));
        return status;
    }

    @Test
    public void s1SiteLoadsAndSavesLabelNmsAndState() throws Exception {
        MainActivity main = siteMonitor();
        View site = tab(main, 0, RsmSiteFragment.class);
        // The site ID is filled only once the board's reply arrives, so it is waited on before the
        // other fields are read.
        waitFor(() -> text(site, R.id.rsmSite_textView_siteID).equals("RSM-0001"));
        assertEquals("Main site", text(site, R.id.rsmSite_editText_siteLabel));
        assertEquals("00000078", text(site, R.id.rsmSite_textView_currEventSeq));
        assertEquals(2, spinner(site, R.id.rsmSite_spinner_siteState).getSelectedItemPosition());

        type(site, R.id.rsmSite_editText_siteLabel, "Hill site");
        type(site, R.id.rsmSite_editText_nmsAddress, "10.0.0.9");
        spinner(site, R.id.rsmSite_spinner_siteState).setSelection(1);
        click(site, R.id.rsmSite_button_saveApply);
        // The save must finish before the next step clears the label, or the reload below could
        // race it.
        settle();

        // Clearing the label first means the wait below can pass only once text from the board
        // fills the field again.
        type(site, R.id.rsmSite_editText_siteLabel, "");
        swipe(site);
        waitFor(() -> text(site, R.id.rsmSite_editText_siteLabel).equals("Hill site"));
        assertEquals("10.0.0.9", text(site, R.id.rsmSite_editText_nmsAddress));
        assertEquals(1, spinner(site, R.id.rsmSite_spinner_siteState).getSelectedItemPosition());

        // Opened again while the board is out of reach: a save before the first fetch ends sends
        // nothing, and the page fills once the board answers.
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Communication is a singleton, so this call changes the link that every screen of the app
        // uses until connect() below.
        Communication.getInstance().connectBluetooth("board", "");
        // Drawer item 0 reopens the Site Monitor screen. The wait needs a new fragment in
        // content_frame and a pager, so views of the old page are not mistaken for the new one.
        shadowOf((ListView) main.findViewById(R.id.left_drawer)).performItemClick(0);
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) != shown && main.findViewById(R.id.pager) != null);
        View again = tab(main, 0, RsmSiteFragment.class);
        // If this click had sent the page's unfilled fields, the board would no longer hold "Hill
        // site" and the wait below would time out.
        click(again, R.id.rsmSite_button_saveApply);
        connect();
        waitFor(() -> text(again, R.id.rsmSite_editText_siteLabel).equals("Hill site"));
    }

    /**
     * Reads each tab's title in order, so callers can compare the whole tab set with
     * assertArrayEquals.
     */
    static String[] tabs(Activity activity) {
        TabLayout tabs = activity.findViewById(R.id.tab_Layout);
        String[] names = new String[tabs.getTabCount()];
        for (int i = 0; i < names.length; i++) names[i] = tabs.getTabAt(i).getText().toString();
        return names;
    }

    @Test
    public void s2DevicesListAndOpenOneWithTheTabsItsCountsCallFor() throws Exception {
        MainActivity main = siteMonitor();
        View page = tab(main, 1, RsmDevicesFragment.class);
        ListView list = page.findViewById(R.id.rsmDevices_listView_devices);
        waitFor(() -> rows(list) == 3);
        assertEquals("IO board", row(list, 0, R.id.list_item_rsmDevices_textView_label));
        assertEquals("003AF700", row(list, 1, R.id.list_item_rsmDevices_textView_id));
        // The type text keeps its trailing space as the list shows it.
        assertEquals("ANALOG ", row(list, 1, R.id.list_item_rsmDevices_textView_type));
        assertEquals("MAINTENANCE", row(list, 2, R.id.list_item_rsmDevices_textView_state));
        // A reload must give the same three rows: the list is refilled, not appended to.
        assertEquals(3, rows(reload(page, list)));
        tapWhileReloading(page, list);
        assertEquals(3, rows(list));

        // The main screen's tab view is recreated before a device is opened, so device() works
        // against the rebuilt Devices page.
        rebuildTabs(main);
        RsmDeviceActivity io = device(main, 0);
        assertEquals("IO board", io.getSupportActionBar().getTitle());
        // Per the test name, the tabs follow the device's port counts. The IO board gets output
        // and input tabs, the analog board a single Analog Inputs tab, and the third device only
        // its config.
        assertArrayEquals(new String[] {"Device Config", "Digital Outputs", "Digital Inputs"}, tabs(io));
        // The device screen's tabs are rebuilt too, and the outputs list must still load its three
        // rows afterwards.
        rebuildTabs(io);
        ListView outputs = tab(io, 1, RsmDeviceDigitalOutputsFragment.class).findViewById(R.id.device_listView_digitalOutputs);
        waitFor(() -> rows(outputs) == 3);
        // Each device() call takes the next started activity from main, so devices 1 and 2 are
        // opened one after the other from the same main screen.
        assertArrayEquals(new String[] {"Device Config", "Analog Inputs"}, tabs(device(main, 1)));
        assertArrayEquals(new String[] {"Device Config"}, tabs(device(main, 2)));

        // The dialog of the device screen reports the loopback address, and its disconnect button
        // must finish both the device screen and the main screen beneath it.
        View status = connectionStatus(io);
        assertEquals("127.0.0.1", text(status, R.id.dialog_connectionStatus_deviceAddress));
        click(status, R.id.dialog_connectionStatus_button_disconnect);
        assertTrue(io.isFinishing() && main.isFinishing());
    }

    @Test
    public void s3DeviceConfigSavesLabelAndStateThenDeletes() throws Exception {
        MainActivity main = siteMonitor();
        // Position 2 is the device with only a Device Config tab, so its save button is on the
        // activity without choosing a tab.
        Activity gateway = device(main, 2);
        // getRootView from the save button gives the whole window, so the helpers can find the
        // config fields by id.
        View config = gateway.findViewById(R.id.rsmDevice_button_saveApply).getRootView();
        assertEquals("OTHER ", text(config, R.id.rsmDevice_textView_deviceType));
        assertEquals("003AF800", text(config, R.id.rsmDevice_textView_deviceSerial));
        assertEquals(1, spinner(config, R.id.rsmDevice_spinner_siteState).getSelectedItemPosition());
        type(config, R.id.rsmDevice_editText_deviceLabel, "Gate box");
        spinner(config, R.id.rsmDevice_spinner_siteState).setSelection(2);
        click(config, R.id.rsmDevice_button_saveApply);
        assertEquals("Device updated.", ShadowToast.getTextOfLatestToast());
        settle();

        View page = tab(main, 1, RsmDevicesFragment.class);
        ListView list = reload(page, page.findViewById(R.id.rsmDevices_listView_devices));
        waitFor(() -> rows(list) == 3);
        assertEquals("Gate box", row(list, 2, R.id.list_item_rsmDevices_textView_label));
        // State spinner index 2, saved above, lists as OPERATIONAL. Index 1, read before the edit,
        // matched the MAINTENANCE shown for this row in s2.
        assertEquals("OPERATIONAL", row(list, 2, R.id.list_item_rsmDevices_textView_state));

        // A fresh screen for the same row, now labelled Gate box; after YES on the confirmation it
        // must finish.
        gateway = device(main, 2);
        click(gateway.findViewById(R.id.rsmDevice_button_deleteDevice).getRootView(), R.id.rsmDevice_button_deleteDevice);
        yes();
        assertTrue(gateway.isFinishing());
        settle();
        // After the delete the list holds two rows and the analog board keeps row 1, so the
        // removed device was the last row.
        reload(page, list);
        waitFor(() -> rows(list) == 2);
        assertEquals("Analog board", row(list, 1, R.id.list_item_rsmDevices_textView_label));
    }

    @Test
    public void s4DigitalOutputsListAndEditOne() throws Exception {
        // Device 0 is the IO board, and its tab 1 is Digital Outputs.
        RsmDeviceActivity io = device(siteMonitor(), 0);
        View page = tab(io, 1, RsmDeviceDigitalOutputsFragment.class);
        ListView list = page.findViewById(R.id.device_listView_digitalOutputs);
        waitFor(() -> rows(list) == 3);
        tapWhileReloading(page, list);
        assertEquals("Siren", row(list, 0, R.id.deviceDigitalOutput_listItem_ioLabel));
        assertEquals("# 2", row(list, 1, R.id.deviceDigitalOutput_listItem_pNum));

        // tap returns the dialog the row opens. Its toggledBy field is a text view that is only
        // read, while label, state and default state are edited.
        AlertDialog dialog = tap(list, 0);
        assertEquals("WEBSITE", text(dialog.getWindow().getDecorView(), R.id.rsmDeviceDigitalOut_dialog_textView_toggledBy));
        type(dialog.getWindow().getDecorView(), R.id.rsmDeviceDigitalOut_dialog_editText_label, "Horn");
        // Spinners are set by index and read back by item after the reload: state index 1 reads
        // "HIGH" and default-state index 3 reads "ON".
        spinner(dialog.getWindow().getDecorView(), R.id.rsmDeviceDigitalOut_dialog_spinner_state).setSelection(1);
        spinner(dialog.getWindow().getDecorView(), R.id.rsmDeviceDigitalOut_dialog_spinner_defaultState).setSelection(3);
        click(dialog.getWindow().getDecorView(), R.id.rsmDeviceDigitalOut_dialog_button_submit);
        settle();

        // Reading after a reload shows that the values came back from the board and not from the
        // dialog's own fields.
        reload(page, list);
        assertEquals(3, rows(list));
        assertEquals("Horn", row(list, 0, R.id.deviceDigitalOutput_listItem_ioLabel));
        View edit = tap(list, 0).getWindow().getDecorView();
        assertEquals("HIGH", spinner(edit, R.id.rsmDeviceDigitalOut_dialog_spinner_state).getSelectedItem());
        assertEquals("ON", spinner(edit, R.id.rsmDeviceDigitalOut_dialog_spinner_defaultState).getSelectedItem());
    }

    @Test
    public void s5DigitalInputsListAndEditOne() throws Exception {
        RsmDeviceActivity io = device(siteMonitor(), 0);
        // Tab 2 of the IO board is Digital Inputs.
        View page = tab(io, 2, RsmDeviceDigitalInputFragment.class);
        ListView list = page.findViewById(R.id.device_listView_digitalInputs);
        waitFor(() -> rows(list) == 4);
        tapWhileReloading(page, list);
        // Input rows use the output list item's label and alarm ids.
        assertEquals("Smoke detector", row(list, 3, R.id.deviceDigitalOutput_listItem_ioLabel));
        assertEquals("SET", row(list, 1, R.id.deviceDigitalOutput_listItem_alarm));

        View edit = tap(list, 3).getWindow().getDecorView();
        // The input's current state is a text view that is only read; the default state below is
        // the field that can be set.
        assertEquals("LOW", text(edit, R.id.rsmDeviceDigitalIn_dialog_textView_state));
        type(edit, R.id.rsmDeviceDigitalIn_dialog_editText_label, "Smoke hall");
        // Default-state index 1 reads back as "HIGH" after the reload.
        spinner(edit, R.id.rsmDeviceDigitalIn_dialog_spinner_defaultState).setSelection(1);
        click(edit, R.id.rsmDeviceDigitalIn_dialog_button_submit);
        settle();

        reload(page, list);
        assertEquals(4, rows(list));
        assertEquals("Smoke hall", row(list, 3, R.id.deviceDigitalOutput_listItem_ioLabel));
        edit = tap(list, 3).getWindow().getDecorView();
        assertEquals("HIGH", spinner(edit, R.id.rsmDeviceDigitalIn_dialog_spinner_defaultState).getSelectedItem());
    }

    @Test
    public void s6AnalogInputsListAndEditRatesAndUnit() throws Exception {
        // Device 1 is the analog board, whose only port tab, Analog Inputs, is at index 1.
        RsmDeviceActivity analog = device(siteMonitor(), 1);
        View page = tab(analog, 1, RsmDeviceAnalogInputFragment.class);
        ListView list = page.findViewById(R.id.device_listView_analogInputs);
        waitFor(() -> rows(list) == 2);
        assertEquals("Value: 24.500000", row(list, 0, R.id.deviceAnalogInput_listItem_value));
        assertEquals("WARN", row(list, 1, R.id.deviceAnalogInput_listItem_alarm));
        tapWhileReloading(page, list);

        View edit = tap(list, 0).getWindow().getDecorView();
        assertEquals("60", text(edit, R.id.rsmDeviceAnalogInDialog_editText_reportRate));
        // The gain text is kept so the field can be restored after the empty-input check.
        String gain = text(edit, R.id.rsmDeviceAnalogInDialog_editText_gain);
        type(edit, R.id.rsmDeviceAnalogInDialog_editText_gain, "");
        // An empty gain makes the submit set the field error "Not a number."; the same dialog view
        // is then used for the retry.
        click(edit, R.id.rsmDeviceAnalogInDialog_button_submit);
        assertEquals("Not a number.", ((EditText) edit.findViewById(R.id.rsmDeviceAnalogInDialog_editText_gain)).getError());
        type(edit, R.id.rsmDeviceAnalogInDialog_editText_gain, gain);
        type(edit, R.id.rsmDeviceAnalogInDialog_editText_unit, "F");
        // The rates are whole numbers and the high error a decimal, and all four read back as the
        // same text after the reload, so nothing is rounded or converted on the way.
        type(edit, R.id.rsmDeviceAnalogInDialog_editText_sampleRate, "300");
        type(edit, R.id.rsmDeviceAnalogInDialog_editText_reportRate, "3600");
        type(edit, R.id.rsmDeviceAnalogInDialog_editText_highError, "38.5");
        click(edit, R.id.rsmDeviceAnalogInDialog_button_submit);
        settle();

        reload(page, list);
        assertEquals(2, rows(list));
        edit = tap(list, 0).getWindow().getDecorView();
        assertEquals("F", text(edit, R.id.rsmDeviceAnalogInDialog_editText_unit));
        assertEquals("300", text(edit, R.id.rsmDeviceAnalogInDialog_editText_sampleRate));
        assertEquals("3600", text(edit, R.id.rsmDeviceAnalogInDialog_editText_reportRate));
        assertEquals("38.5", text(edit, R.id.rsmDeviceAnalogInDialog_editText_highError));
    }
}
