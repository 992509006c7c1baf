/*
 * Robolectric tests that drive the launcher's Wi-Fi and Bluetooth tabs and MainActivity against
 * the board held by BoardScreens, whose answer, stop and startBoard the tests call. Static helpers
 * start the launcher, fill the add/edit dialog, tap a profile to obtain the MainActivity it
 * starts, and read that activity's module list. ConnectBluetoothThread and Communication are
 * process-wide singletons, so a link left open would carry over between tests. dropBluetooth
 * therefore closes the Bluetooth link after every test, and unansweredRequestEnds restarts the
 * board it stopped.
 */
package com.elranix.rsm.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elranix.rsm.config.climateControl.CCDListFragment;
import com.elranix.rsm.config.connection.ConnectBluetoothThread;
import com.elranix.rsm.config.connection.ConnectionActivity;
import com.elranix.rsm.config.networkFragments.NetworkFragments;
import com.elranix.rsm.config.rsmFragments.RsmFragments;
import com.elranix.rsm.config.utilities.MetaListRequest;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowToast;

/** The launcher's Wi-Fi and Bluetooth tabs and MainActivity, against the stand-in board. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends BoardScreens {
    /** Here the launcher makes the connection, not the test. */
    @Override
    public void connect() {
    }

    /**
     * Runs after every test; cancel only clears the connected flag when no socket is open, so
     * tests that never used Bluetooth pass through it too.
     */
    @After
    public void dropBluetooth() {
        ConnectBluetoothThread.getInstance().cancel();
    }

    static ConnectionActivity launcher() {
        // With the permission already granted, onCreate does not request it, so no permission
        // prompt is left pending.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // setup runs the activity through create, start and resume and makes it visible, so the
        // tab pages and their views exist on return.
        return Robolectric.buildActivity(ConnectionActivity.class).setup().get();
    }

    /** Fills the add/edit dialog and presses its button; true if the dialog closed (input taken). */
    static boolean submitProfile(String name, String address) {
        // The dialog is taken as the latest one shown, so it must be the dialog opened by the menu
        // or context item just before.
        AlertDialog dialog = latestDialog();
        View view = dialog.getWindow().getDecorView();
        type(view, R.id.dialog_wifi_addDevice_editText_name, name);
        type(view, R.id.dialog_wifi_addDevice_editText_address, address);
        click(view, R.id.dialog_wifi_addDevice_button_add);
        // A refused input leaves the dialog open, which is how the caller tells refusal from
        // acceptance; a later call then fills that same dialog again.
        return !dialog.isShowing();
    }

    static ListView addProfile(ConnectionActivity activity, String name, String address) {
        shadowOf(activity).clickMenuItem(R.id.menu_addWifiDevice);
        // Asserts acceptance, so callers pass only a non-blank name and a valid address.
        assertTrue(submitProfile(name, address));
        // Looked up afresh after the add, as the tests do after each change, rather than reusing a
        // view found earlier.
        return activity.findViewById(R.id.fragment_connect_wifiDevices);
    }

    /** Taps the profile and opens the MainActivity it starts, once its drawer is built. */
    static MainActivity connect(ConnectionActivity activity, ListView list, int position) throws Exception {
        // The started activity may appear only later, so it is polled for rather than read at
        // once.
        shadowOf(list).performItemClick(position);
        // One-element array, so the lambda can store the intent it sees; a captured local must be
        // effectively final.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started[0]).setup().get();
        // Waiting for the drawer adapter makes the returned activity ready for drawerEntries,
        // which reads that adapter.
        waitFor(() -> ((ListView) main.findViewById(R.id.left_drawer)).getAdapter() != null);
        return main;
    }

    static String[] drawerEntries(MainActivity main) {
        ListView drawer = main.findViewById(R.id.left_drawer);
        String[] entries = new String[drawer.getAdapter().getCount()];
        // Each drawer item is read as a String, in adapter order, for comparison with
        // BOARD_MODULES.
        for (int i = 0; i < entries.length; i++) entries[i] = (String) drawer.getAdapter().getItem(i);
        return entries;
    }

    /**
     * Drawer titles in drawer order; mainDrawerStatusDisconnectAndBack pairs index i with the
     * screen class at the same index and expects the name as the action bar title.
     */
    static final String[] BOARD_MODULES = {"Site Monitor", "Date & Time", "Network",
            "IO Logic", "Climate Control", "Cool Logic"};

    static MenuItemWithInfo contextItem(int id, int position) {
        // Stands in for a long press on the row at position; the tests use id 0 to open the edit
        // dialog and id 1 to delete.
        return new MenuItemWithInfo(id, new AdapterView.AdapterContextMenuInfo(null, position, 0));
    }

    /**
     * Subclass so that getMenuInfo returns the info passed in, from which the activity reads the
     * picked row.
     */
    static class MenuItemWithInfo extends RoboMenuItem {
        final ContextMenu.ContextMenuInfo info;

        MenuItemWithInfo(int id, ContextMenu.ContextMenuInfo info) {
            super(id);
            this.info = info;
        }

        @Override
        public ContextMenu.ContextMenuInfo getMenuInfo() {
            return info;
        }
    }

    /** Add (a blank name or a bad address is refused), edit and delete Wi-Fi profiles, each only the one picked. */
    @Test
    public void wifiProfilesAddEditDelete() {
        ConnectionActivity activity = launcher();
        ListView list = activity.findViewById(R.id.fragment_connect_wifiDevices);
        // The test expects no saved profiles at the start.
        assertEquals(0, rows(list));

        // One menu click opens the dialog; the next four submissions reuse it, and the first three
        // are refused: a blank name, a part of 256, and only three parts.
        shadowOf(activity).clickMenuItem(R.id.menu_addWifiDevice);
        assertFalse(submitProfile("", "127.0.0.1"));
        assertFalse(submitProfile("Board", "127.0.0.256"));
        assertFalse(submitProfile("Board", "127.0.1"));
        assertTrue(submitProfile("Board", "127.0.0.1"));
        list = activity.findViewById(R.id.fragment_connect_wifiDevices);
        assertEquals(1, rows(list));
        assertEquals("Board", row(list, 0, R.id.list_item_wifi_textView_name));

        // a second profile at the same address, its name differing only in case: edit and delete leave it alone
        addProfile(activity, "board", "127.0.0.1");
        // Edit on row 0 prefills the exact-case name, so the picked row is "Board" and not
        // "board".
        activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, contextItem(0, 0));
        assertEquals("Board", text(latestDialog().getWindow().getDecorView(), R.id.dialog_wifi_addDevice_editText_name));
        assertTrue(submitProfile("Shelter board", "127.0.0.2"));
        list = activity.findViewById(R.id.fragment_connect_wifiDevices);
        // Still two rows, and only row 0 changed, so the edit replaced that profile rather than
        // adding one or touching the row whose name differs only in case.
        assertEquals(2, rows(list));
        assertEquals("Shelter board", row(list, 0, R.id.list_item_wifi_textView_name));
        assertEquals("127.0.0.2", row(list, 0, R.id.list_item_wifi_textView_address));
        assertEquals("board", row(list, 1, R.id.list_item_wifi_textView_name));
        assertEquals("127.0.0.1", row(list, 1, R.id.list_item_wifi_textView_address));

        addProfile(activity, "Board", "127.0.0.1");
        activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, contextItem(1, 1));
        // Lets queued work finish before the list is read again.
        idle();
        list = activity.findViewById(R.id.fragment_connect_wifiDevices);
        assertEquals(2, rows(list));
        assertEquals("Board", row(list, 1, R.id.list_item_wifi_textView_name));
        // Deletes row 0 twice: after the first delete the other profile moves up to row 0, so the
        // second delete removes it and leaves none.
        for (int i = 0; i < 2; i++) activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, contextItem(1, 0));
        idle();
        list = activity.findViewById(R.id.fragment_connect_wifiDevices);
        assertEquals(0, rows(list));
    }

    /** A profile at 127.0.0.1 opens MainActivity with the board's modules; one unreachable shows the toast. */
    @Test
    public void wifiConnectOpensMainOrTellsUnreachable() throws Exception {
        ConnectionActivity activity = launcher();
        // the broadcast address fails at once (nothing is sent): unreachable
        ListView list = addProfile(activity, "Nowhere", "255.255.255.255");
        shadowOf(list).performItemClick(0);
        // The toast names the profile; waitFor polls until the failed attempt reports it.
        waitFor(() -> "Unable to connect to Nowhere".equals(ShadowToast.getTextOfLatestToast()));
        // No MainActivity is started for a failed connection.
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);

        list = addProfile(activity, "Board", "127.0.0.1");
        // The reachable profile is row 1, after "Nowhere" at row 0.
        MainActivity main = connect(activity, list, 1);
        assertEquals(Arrays.asList(BOARD_MODULES), Arrays.asList(drawerEntries(main)));
        // On arrival the first module is shown, so its name is the title.
        assertEquals("Site Monitor", main.getSupportActionBar().getTitle());
    }

    /** Discovery lists a paired device; an unpaired one asks to pair; the paired one connects over RFCOMM. */
    @Test
    public void bluetoothConnectsThroughTheThread() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothDevice paired = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(paired).setName("Board BT");
        shadowOf(paired).setBondState(BluetoothDevice.BOND_BONDED);
        BluetoothDevice stranger = ShadowBluetoothDevice.newInstance("00:11:22:33:44:66");
        shadowOf(stranger).setName("Stranger");
        shadowOf(stranger).setBondState(BluetoothDevice.BOND_NONE);

        ConnectionActivity activity = launcher();
        // ACTION_FOUND broadcasts fill the discovery list as a scan would, in this order, so the
        // paired device is row 0 and the stranger row 1.
        for (BluetoothDevice device : new BluetoothDevice[] {paired, stranger}) {
            activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        }
        idle();
        ListView list = activity.findViewById(R.id.fragment_connect_bluetooth);
        // A bonded device is labelled with " (Paired)"; the unbonded one shows its plain name.
        assertEquals("Board BT (Paired)", row(list, 0, R.id.list_item_wifi_textView_name));
        assertEquals("Stranger", row(list, 1, R.id.list_item_wifi_textView_name));

        // Tapping the unbonded device opens the system Bluetooth settings and asks for pairing
        // instead of connecting.
        shadowOf(list).performItemClick(1);
        idle();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals("Please pair: Stranger", ShadowToast.getTextOfLatestToast());

        // the board's end of the RFCOMM link: each packet the app writes is answered by the stand-in
        BluetoothSocket socket = paired.createRfcommSocketToServiceRecord(UUID.randomUUID());
        ShadowBluetoothSocket link = shadowOf(socket);
        // The sink yields what the app writes; whatever is written to the feeder is what the app
        // reads.
        InputStream fromApp = link.getOutputStreamSink();
        OutputStream toApp = link.getInputStreamFeeder();
        // The app-side input is kept to check whether the app has consumed the previous reply.
        InputStream appInput = socket.getInputStream();
        Thread boardEnd = new Thread(() -> {
            byte[] buffer = new byte[1024];
            try {
                while (!Thread.interrupted()) {
                    // available is checked first, so the loop never blocks in read and can notice
                    // the interrupt.
                    int length = fromApp.available() > 0 ? fromApp.read(buffer) : 0;
                    if (length <= 0) {
                        Thread.sleep(5);
                        continue;
                    }
                    // Each reply datagram is written only after the app has drained the previous
                    // one, so a single read in ConnectBluetoothThread does not merge two segments.
                    for (byte[] datagram : board.answer(buffer, length)) {
                        // one segment per read on the app's side
                        while (appInput.available() > 0) Thread.sleep(2);
                        toApp.write(datagram);
                        toApp.flush();
                    }
                }
            } catch (Exception e) {
                // link closed or test over
            }
        });
        // Daemon, so this thread cannot keep the JVM alive once the tests end.
        boardEnd.setDaemon(true);
        boardEnd.start();
        try {
            MainActivity main = connect(activity, list, 0);
            // The Bluetooth reader thread sets the flag after the socket connects; Communication
            // then reports type 2 and the device's address.
            assertTrue(ConnectBluetoothThread.getInstance().isConnected());
            assertEquals(2, Communication.getInstance().getConnectedType());
            assertEquals("00:11:22:33:44:55", Communication.getInstance().getConnectedAddress());
            // the module list came over Bluetooth, answered by the stand-in
            assertEquals(Arrays.asList(BOARD_MODULES), Arrays.asList(drawerEntries(main)));
        } finally {
            // Stops the board loop whether or not the asserts passed; dropBluetooth closes the
            // app's socket.
            boardEnd.interrupt();
        }
    }

    /** A request the board leaves unanswered gives up: its worker ends and closes its socket. */
    @Test
    public void unansweredRequestEnds() throws Exception {
        // Connects straight through Communication, with no activity, then stops the board so the
        // request goes unanswered.
        Communication.getInstance().connectWifi("Board", "127.0.0.1");
        board.stop();
        try {
            // getMetaList gives null when no reply comes.
            assertNull(new MetaListRequest("web_modules").getMetaList());
            // Polls every thread's stack until no frame is in sendWifi, which shows that the
            // worker which sent the request has ended instead of waiting on.
            waitFor(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                    .noneMatch(frame -> frame.getMethodName().equals("sendWifi")));
        } finally {
            // Restarts the board even if this test fails, so later tests find it answering.
            startBoard();
        }
    }

    /** Drawer navigation shows each screen; connection status shows the profile; disconnect and back. */
    @Test
    public void mainDrawerStatusDisconnectAndBack() throws Exception {
        ConnectionActivity activity = launcher();
        ListView list = addProfile(activity, "Board", "127.0.0.1");
        MainActivity main = connect(activity, list, 0);

        Class<?>[] screens = {RsmFragments.class, DateTimeFragment.class, NetworkFragments.class,
                IOLogicFragment.class, CCDListFragment.class, CoolLogicFragment.class};
        ListView drawer = main.findViewById(R.id.left_drawer);
        // Walks the drawer from last to first, so the first click switches away from screen 0,
        // which is already shown; each step checks the fragment class, its view and the title.
        for (int i = screens.length - 1; i >= 0; i--) {
            shadowOf(drawer).performItemClick(i);
            idle();
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            assertEquals(screens[i], shown.getClass());
            assertNotNull(shown.getView());
            assertEquals(BOARD_MODULES[i], main.getSupportActionBar().getTitle());
        }

        // The status dialog shows the connected profile's name and address.
        shadowOf(main).clickMenuItem(R.id.menu_connect_status);
        View status = latestDialog().getWindow().getDecorView();
        assertEquals("Board", text(status, R.id.dialog_connectionStatus_deviceName));
        assertEquals("127.0.0.1", text(status, R.id.dialog_connectionStatus_deviceAddress));
        click(status, R.id.dialog_connectionStatus_button_disconnect);
        // Disconnect finishes MainActivity, which returns to the launcher below it.
        assertTrue(main.isFinishing());

        // Connecting again from the same row shows the profile is still there after the
        // disconnect.
        MainActivity again = connect(activity, list, 0);
        again.onBackPressed();
        // Back asks for confirmation: the negative button keeps MainActivity open, while the
        // positive one finishes it.
        click(latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(again.isFinishing());
        again.onBackPressed();
        click(latestDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(again.isFinishing());
    }
}
