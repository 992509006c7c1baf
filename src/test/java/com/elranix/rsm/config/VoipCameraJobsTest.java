/*
 * Drives the VOIP and Camera tabs of the Site Monitor screen through their dialogs and checks
 * every change by reloading from the board. contact() and camera() fill and submit the same dialog
 * used for adding and editing. saveAndReload() and reload() let pending work finish, swipe to
 * reload and wait until refreshing has stopped with the expected row count. The tests rely on the
 * board starting with one VOIP contact and one camera.
 */
package com.elranix.rsm.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Site Monitor's VOIP and Camera tabs against the stand-in board. */
@RunWith(RobolectricTestRunner.class)
public class VoipCameraJobsTest extends BoardScreens {

    /**
     * Serves both the add dialog and the edit dialog opened by clicking a row.
     */
    static void contact(AlertDialog dialog, String label, String extension, String address) {
        View view = dialog.getWindow().getDecorView();
        type(view, R.id.dialog_bdd_editText_label, label);
        type(view, R.id.dialog_bdd_editText_extension, extension);
        type(view, R.id.dialog_bdd_editText_address, address);
        click(view, R.id.dialog_bdd_button_submit);
    }

    /** Saves and reloads; the username field is blanked first so that the wait sees the reload. */
    static void saveAndReload(View page, ListView contacts, int count) throws Exception {
        // Read before saving so the wait can require the reloaded value to match it.
        String username = text(page, R.id.fragment_bdd_editText_accUsername);
        click(page, R.id.fragment_bdd_button_saveApply);
        settle();
        // The row count can already match before the reload, so without the blank field the wait
        // could pass on stale data.
        type(page, R.id.fragment_bdd_editText_accUsername, "");
        swipe(page);
        waitFor(() -> !refreshing(page) && rows(contacts) == count
                && text(page, R.id.fragment_bdd_editText_accUsername).equals(username));
    }

    /** Account and contact loaded; a contact added and one edited, saved; then one removed, saved; reloads show the board's list. */
    @Test
    public void voipAccountAndContacts() throws Exception {
        // Tab 4 of the Site Monitor screen holds the VOIP page.
        View page = tab(siteMonitor(), 4, VOIPFragment.class);
        ListView contacts = page.findViewById(R.id.fragment_bdd_listView_contacts);
        waitFor(() -> !refreshing(page) && rows(contacts) == 1);
        assertEquals("Site phone", text(page, R.id.fragment_bdd_editText_label));
        assertEquals("BDD000101", text(page, R.id.fragment_bdd_textView_serial));
        // The volume spinner's items are strings, so the loaded value is compared as text.
        assertEquals("50", ((Spinner) page.findViewById(R.id.fragment_bdd_spinner_volume)).getSelectedItem());
        assertEquals("Control room", row(contacts, 0, R.id.list_item_bareSip_textView_label));

        contact(clickForDialog(page, R.id.fragment_bdd_button_addContact), "Gate", "1002", "192.168.1.22");
        // Opens the edit dialog by a row click and picks it up as the latest dialog, turning
        // "Control room" into "Control".
        rowView(contacts, 0).performClick();
        contact(latestDialog(), "Control", "1001", "192.168.1.21");
        // Volume and username change too, so a single save carries the account and the contacts
        // together.
        pick(page, R.id.fragment_bdd_spinner_volume, "70");
        type(page, R.id.fragment_bdd_editText_accUsername, "site1002");
        saveAndReload(page, contacts, 2);
        assertEquals("70", ((Spinner) page.findViewById(R.id.fragment_bdd_spinner_volume)).getSelectedItem());
        assertEquals("Control", row(contacts, 0, R.id.list_item_bareSip_textView_label));
        assertEquals("Gate", row(contacts, 1, R.id.list_item_bareSip_textView_label));
        assertEquals("1002", row(contacts, 1, R.id.list_item_bareSip_textView_extension));

        // Removing "Control" updates the list at once; the save then sends the one remaining
        // contact.
        click(rowView(contacts, 0), R.id.list_item_bareSip_imageButton_remove);
        assertEquals(1, rows(contacts));
        saveAndReload(page, contacts, 1);
        assertEquals("Gate", row(contacts, 0, R.id.list_item_bareSip_textView_label));
    }

    /**
     * Ports and credentials are the same for every camera; only label, address and template vary.
     * The template is picked by its shown text.
     */
    static void camera(AlertDialog dialog, String label, String ip, String template) {
        View view = dialog.getWindow().getDecorView();
        type(view, R.id.dialog_cameraConfig_editText_label, label);
        type(view, R.id.dialog_cameraConfig_editText_ipAddress, ip);
        type(view, R.id.dialog_cameraConfig_editText_extRTSPPort, "8555");
        type(view, R.id.dialog_cameraConfig_editText_RTSPServerPort, "555");
        type(view, R.id.dialog_cameraConfig_editText_username, "admin");
        type(view, R.id.dialog_cameraConfig_editText_password, "secret");
        pick(view, R.id.dialog_cameraConfig_spinner_template, template);
        click(view, R.id.dialog_cameraConfig_button_submit);
    }

    /**
     * The add action is a menu item on the activity, not a page button. The title check confirms
     * the camera dialog opened.
     */
    static AlertDialog addCamera(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.menu_addSerialDevice_addButton);
        AlertDialog dialog = latestDialog();
        assertEquals("Add Camera", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    /**
     * settle() runs first so a just-submitted change reaches the board before the swipe asks for
     * the list.
     */
    static void reload(View page, ListView list, int count) throws Exception {
        settle();
        swipe(page);
        waitFor(() -> !refreshing(page) && rows(list) == count);
    }

    /** Templates and camera loaded; one added (the board gives its serial), edited; one removed; one more added. */
    @Test
    public void camerasAddEditRemove() throws Exception {
        MainActivity main = siteMonitor();
        View page = tab(main, 5, CameraFragment.class);
        ListView list = page.findViewById(R.id.fragment_camera_listView);
        waitFor(() -> !refreshing(page) && rows(list) == 1);
        assertEquals("Gate camera", row(list, 0, R.id.list_item_camera_textView_label));
        assertEquals("CAM000101", row(list, 0, R.id.list_item_camera_textView_serial));

        // A new camera is submitted with no serial; the board assigns one, which must be non-empty
        // after the reload.
        camera(addCamera(main), "Yard camera", "192.168.1.51", "onvif_camera");
        reload(page, list, 2);
        assertEquals("Yard camera", row(list, 1, R.id.list_item_camera_textView_label));
        assertEquals("onvif_camera", row(list, 1, R.id.list_item_camera_textView_template));
        String serial = row(list, 1, R.id.list_item_camera_textView_serial);
        assertFalse(serial.isEmpty());

        AlertDialog edit = tap(list, 1);
        // The edit dialog's title carries the serial given by the board.
        assertEquals("Edit Camera: " + serial, shadowOf(edit).getTitle().toString());
        camera(edit, "Yard", "192.168.1.52", "onvif_camera");
        reload(page, list, 2);
        assertEquals("Yard", row(list, 1, R.id.list_item_camera_textView_label));
        assertEquals("192.168.1.52", row(list, 1, R.id.list_item_camera_textView_ipAddress));

        // Row 0 is "Gate camera". Removing it leaves "Yard" alone in row 0.
        click(tap(list, 0).getWindow().getDecorView(), R.id.dialog_cameraConfig_button_remove);
        reload(page, list, 1);
        assertEquals("Yard", row(list, 0, R.id.list_item_camera_textView_label));

        // a camera added now takes a free id: the one left stays
        camera(addCamera(main), "Back camera", "192.168.1.53", "generic_rtsp");
        // Two rows with "Yard" unchanged show that the new camera did not overwrite the remaining
        // one.
        reload(page, list, 2);
        assertEquals("Yard", row(list, 0, R.id.list_item_camera_textView_label));
        assertEquals("Back camera", row(list, 1, R.id.list_item_camera_textView_label));
    }
}
