/*
 * Drives the Climate Control screens against the board that BoardScreens starts on the loopback
 * address. Each test opens the drawer entry, waits for the profile list, taps its row and takes
 * the intent Robolectric records for CCDActivity, whose serialized CCDClass extra is the profile
 * under test. CCDActivity is built from that same intent, its pager pages are switched and their
 * rows edited through the spinners and buttons, and the assertions then read the CCDClass taken
 * from the intent. Saving goes through the menu, and a pull on MainActivity's list reloads the
 * profiles from the board so a reopened profile shows what was stored.
 */
package com.elranix.rsm.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import com.elranix.rsm.config.climateControl.CCDActivity;
import com.elranix.rsm.config.climateControl.CCDAirconClass;
import com.elranix.rsm.config.climateControl.CCDClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Climate Control against the stand-in board (profile "Shelter", file shelter.xml). */
@RunWith(RobolectricTestRunner.class)
public class ClimateControlTest extends BoardScreens {

    /** The profile list once loaded, and its first row opened: the intent CCDActivity gets. */
    static Intent openProfile(MainActivity main, String label) throws Exception {
        ListView profiles = main.findViewById(R.id.app_climateControl_listView_profiles);
        View page = main.findViewById(R.id.swipe_container);
        // Both conditions must hold: the refresh has ended and exactly one profile row is shown.
        // Two profiles, or a load that never ends, fail the wait with "timed out" after 30
        // seconds.
        waitFor(() -> !refreshing(page) && rows(profiles) == 1);
        assertEquals(label, row(profiles, 0, R.id.app_ccd_textView_label));
        assertEquals("shelter.xml", row(profiles, 0, R.id.app_ccd_textView_fileName));
        // The click does not launch CCDActivity here; Robolectric records the started intent, and
        // getNextStartedActivity hands it back, or null if the tap started nothing.
        shadowOf(profiles).performItemClick(0);
        return shadowOf(main).getNextStartedActivity();
    }

    static CCDClass profile(Intent intent) {
        // The extra key has to match the one the profile list puts into the intent, or this
        // returns null and the callers fail on their first getter.
        return (CCDClass) intent.getSerializableExtra("ccdDeviceObj");
    }

    static CCDActivity ccdActivity(Intent intent) {
        // setup runs the activity through create, start and resume; layout then idles the main
        // looper five times for 50 ms so list rows bind and spinners report their selection before
        // any test reads them.
        CCDActivity activity = Robolectric.buildActivity(CCDActivity.class, intent).setup().get();
        layout();
        return activity;
    }

    static ListView page(CCDActivity activity, int index, int listId) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(index);
        // The list is looked up only after the switch and layout, so the returned list belongs to
        // the page now shown, with its rows already bound.
        layout();
        return activity.findViewById(listId);
    }

    /** Picks the last device of the spinner before the port spinner, then its last port, as the user does. */
    static String pickLast(View row, int portSpinnerId) {
        Spinner port = row.findViewById(portSpinnerId);
        ViewGroup pair = (ViewGroup) port.getParent();
        // The device spinner is the sibling directly before the port spinner in the same parent.
        // The device comes first and is laid out before the port is set, so the port is picked
        // from the list as it stands after the device change. With 3 entries, index 2 is selected.
        for (Spinner spinner : new Spinner[] {(Spinner) pair.getChildAt(pair.indexOfChild(port) - 1), port}) {
            spinner.setSelection(spinner.getAdapter().getCount() - 1);
            layout();
        }
        return (String) port.getSelectedItem();
    }

    static String selected(View row, int spinnerId) {
        // The cast assumes the spinner's adapter holds strings; any other item type throws
        // ClassCastException here.
        return (String) ((Spinner) row.findViewById(spinnerId)).getSelectedItem();
    }

    /** The board's profiles are listed; a refresh lists them again without doubling their devices. */
    @Test
    public void profileListAndRefresh() throws Exception {
        MainActivity main = open("Climate Control");
        CCDClass first = profile(openProfile(main, "Shelter"));
        // All three lists must be non-empty, or the size checks after the reload would pass
        // trivially with zero equal to zero.
        assertTrue(first.getFans().size() > 0 && first.getOverrides().size() > 0 && first.getAircons().size() > 0);

        swipe(main.findViewById(R.id.swipe_container));
        // Reopening after the reload compares counts: if a refresh added devices to the profile
        // already listed, 1 fan would become 2 and the assertions below would fail.
        CCDClass again = profile(openProfile(main, "Shelter"));
        assertEquals(first.getFans().size(), again.getFans().size());
        assertEquals(first.getOverrides().size(), again.getOverrides().size());
        assertEquals(first.getAircons().size(), again.getAircons().size());
    }

    /** The profile's tabs show its values and devices; overrides, fans (and type) and aircons are edited. */
    @Test
    public void profileTabsShowAndEdit() throws Exception {
        Intent intent = openProfile(open("Climate Control"), "Shelter");
        CCDClass ccd = profile(intent);
        CCDActivity activity = ccdActivity(intent);
        View root = activity.getWindow().getDecorView();
        TabLayout tabs = activity.findViewById(R.id.tab_Layout);
        assertEquals(4, tabs.getTabCount());
        // The tab text holds a line break, so the comparison must include "\n".
        assertEquals("Air\nConditioning", tabs.getTabAt(3).getText());

        assertEquals("Shelter", text(root, R.id.fragment_ccd_editText_profileName));
        assertEquals("24.0", text(root, R.id.fragment_ccd_editText_idealTemperature));
        // The range is checked by position, not text, so the check holds whatever strings the
        // range array contains.
        assertEquals(1, ((Spinner) activity.findViewById(R.id.fragment_ccd_spinner_range)).getSelectedItemPosition());
        assertEquals("Room temp", selected(root, R.id.fragment_ccd_spinner_internalProbe_input));
        assertEquals("Mains fail", selected(root, R.id.fragment_ccd_spinner_acMonitor_input));
        assertTrue(((CheckBox) activity.findViewById(R.id.fragment_ccd_checkBox_deltaCooling)).isChecked());

        ListView overrides = page(activity, 1, R.id.fragment_ccd_listView_overrideInputs);
        assertEquals(1, rows(overrides));
        assertEquals("Smoke detector", selected(overrides.getChildAt(0), R.id.list_item_ccdOverrideInput_port));
        click(root, R.id.fragment_ccd_imageButton_addOverrideInput);
        layout();
        // Adding a row adds an override to the same CCDClass the intent carries, and the new one
        // takes the profile's file name.
        assertEquals(2, ccd.getOverrides().size());
        assertEquals("shelter.xml", ccd.getOverrides().get(1).getFileName());
        String picked = pickLast(overrides.getChildAt(1), R.id.list_item_ccdOverrideInput_port);
        // The new override's label is the text of the port chosen for it, so picking a port is
        // what fills it in.
        assertEquals(picked, ccd.getOverrides().get(1).getLabel());
        assertTrue(ccd.getOverrides().get(1).checkValid());
        // Removing row 0 leaves the added override, which moves to index 0.
        click(overrides.getChildAt(0), R.id.list_item_ccdOverrideInput_imageButton_remove);
        layout();
        assertEquals(1, ccd.getOverrides().size());
        assertEquals(picked, ccd.getOverrides().get(0).getLabel());

        ListView fans = page(activity, 2, R.id.fragment_ccdFans_listView_overrideInputs);
        assertEquals("Fan speed", selected(fans.getChildAt(0), R.id.list_item_ccdOverrideInput_port));
        ((Spinner) root.findViewById(R.id.fragment_ccdFans_spinner_type)).setSelection(0);
        layout();
        // Fan type 0 empties the fan list, so the DC fan added next is the only one and sits in
        // row 0.
        assertEquals(0, ccd.getFanType());
        assertEquals(0, ccd.getFans().size());
        click(root, R.id.fragment_ccdFans_imageButton_addDCFan);
        layout();
        picked = pickLast(fans.getChildAt(0), R.id.list_item_ccdOverrideInput_port);
        assertEquals(1, ccd.getFans().size());
        assertEquals("shelter.xml", ccd.getFans().get(0).getFileName());
        assertEquals(picked, ccd.getFans().get(0).getLabel());

        ListView aircons = page(activity, 3, R.id.fragment_ccd_listView_aircons);
        assertEquals("Aircon power", selected(aircons.getChildAt(0), R.id.list_item_ccdAircon_power_port));
        click(root, R.id.fragment_ccd_imageButton_addAircon);
        layout();
        CCDAirconClass second = ccd.getAircons().get(1);
        // A second aircon is given priority 2, its place in the list.
        assertEquals(2, second.getPriority());
        assertEquals("shelter.xml", second.getFileName());
        // All three ports are set because checkAircon is asserted true only once power, failure
        // and probe are chosen.
        for (int id : new int[] {R.id.list_item_ccdAircon_power_port, R.id.list_item_ccdAircon_failure_port,
                R.id.list_item_ccdAircon_tempProbe_port}) {
            pickLast(aircons.getChildAt(1), id);
        }
        assertTrue(second.checkAircon());
        click(aircons.getChildAt(0), R.id.list_item_ccdAircon_imageButton_removeAircon);
        layout();
        assertEquals(1, ccd.getAircons().size());
        // After the first aircon is removed, the one left is renumbered from priority 2 to 1.
        assertEquals(1, ccd.getAircons().get(0).getPriority());

        // Turning the screen rebuilds the tabs: no page of the old ones is left behind unseen.
        ActivityController<CCDActivity> turned = Robolectric.buildActivity(CCDActivity.class, intent).setup();
        // recreate tears the activity down and builds it again; each fragment left in the manager
        // must have an attached view, so no page survives the rebuild without being shown.
        turned.recreate();
        layout();
        for (Fragment fragment : turned.get().getSupportFragmentManager().getFragments())
            assertTrue(fragment.getView().isAttachedToWindow());
    }

    /**
     * Save sends the profile with its Config edits and devices, rows set back to "None" left
     * out; a reload shows them; status and disconnect work here too.
     */
    @Test
    public void saveReloadStatusDisconnect() throws Exception {
        MainActivity main = open("Climate Control");
        Intent intent = openProfile(main, "Shelter");
        CCDActivity activity = ccdActivity(intent);
        View root = activity.getWindow().getDecorView();
        type(root, R.id.fragment_ccd_editText_profileName, "Shelter B");
        type(root, R.id.fragment_ccd_editText_idealTemperature, "22.5");
        // The range entry is taken from the resource array by index 2, so the reloaded range is
        // expected as 2 whatever the text says.
        pick(root, R.id.fragment_ccd_spinner_range, activity.getResources().getStringArray(R.array.ccd_stringArray_range)[2]);
        pick(root, R.id.fragment_ccd_spinner_internalProbe_input, "Outside temp");
        pick(root, R.id.fragment_ccd_spinner_externalProbe_input, "Room temp");
        pick(root, R.id.fragment_ccd_spinner_acMonitor_input, "Generator run");
        type(root, R.id.fragment_ccd_editText_deltaCool_difference, "3.5");
        type(root, R.id.fragment_ccd_editText_deltaCool_disableTemp, "16.0");
        ((CheckBox) activity.findViewById(R.id.fragment_ccd_checkBox_deltaCooling)).setChecked(false);
        layout();
        ListView overrides = page(activity, 1, R.id.fragment_ccd_listView_overrideInputs);
        click(root, R.id.fragment_ccd_imageButton_addOverrideInput);
        layout();
        pickLast(overrides.getChildAt(1), R.id.list_item_ccdOverrideInput_port);
        // Setting the first override's device to "None" drops it from the save, so the reload
        // shows one override: the one added on the line before.
        pick(overrides.getChildAt(0), R.id.list_item_ccdOverrideInput_device, "None");
        layout();
        ListView fans = page(activity, 2, R.id.fragment_ccdFans_listView_overrideInputs);
        ((Spinner) root.findViewById(R.id.fragment_ccdFans_spinner_type)).setSelection(0);
        layout();
        click(root, R.id.fragment_ccdFans_imageButton_addDCFan);
        layout();
        pickLast(fans.getChildAt(0), R.id.list_item_ccdOverrideInput_port);
        click(root, R.id.fragment_ccdFans_imageButton_addDCFan);
        layout();
        pickLast(fans.getChildAt(1), R.id.list_item_ccdOverrideInput_port);
        // The second DC fan is set back to "None", so one fan is expected after the reload.
        pick(fans.getChildAt(1), R.id.list_item_ccdOverrideInput_device, "None");
        layout();
        ListView aircons = page(activity, 3, R.id.fragment_ccd_listView_aircons);
        click(root, R.id.fragment_ccd_imageButton_addAircon);
        layout();
        for (int id : new int[] {R.id.list_item_ccdAircon_power_port, R.id.list_item_ccdAircon_failure_port,
                R.id.list_item_ccdAircon_tempProbe_port}) {
            pickLast(aircons.getChildAt(1), id);
        }
        // Setting the first aircon's failure device to "None" leaves that whole aircon out of the
        // save, so the one reloaded matches the added aircon's power.
        pick(aircons.getChildAt(0), R.id.list_item_ccdAircon_failure_device, "None");
        layout();
        // Taken before saving so the reloaded labels can be compared with the ones picked.
        CCDClass edited = profile(intent);

        shadowOf(activity).clickMenuItem(R.id.action_menu_save);
        // The save is sent without waiting for the board's reply; settle gives the send and the
        // board's answer time to land before the reload.
        settle();
        swipe(main.findViewById(R.id.swipe_container));
        // The renamed profile is looked up by its new label, so this also checks that the name
        // edit was stored.
        CCDClass reloaded = profile(openProfile(main, "Shelter B"));
        assertEquals(22.5f, reloaded.getIdealTemp(), 0);
        assertEquals(2, reloaded.getRangeTemp());
        assertEquals("Outside temp", reloaded.getInternal());
        assertEquals("Room temp", reloaded.getExternal());
        assertEquals("Generator run", reloaded.getAcMonitor());
        assertEquals(0, reloaded.getDeltaEnable());
        assertEquals(3.5f, reloaded.getDeltaTemp(), 0);
        assertEquals(16.0f, reloaded.getDeltaMin(), 0);
        assertEquals(0, reloaded.getFanType());
        assertEquals(1, reloaded.getOverrides().size());
        assertEquals(edited.getOverrides().get(1).getLabel(), reloaded.getOverrides().get(0).getLabel());
        assertEquals(1, reloaded.getFans().size());
        assertEquals(edited.getFans().get(0).getLabel(), reloaded.getFans().get(0).getLabel());
        assertEquals(1, reloaded.getAircons().size());
        assertEquals(edited.getAircons().get(1).getPower(), reloaded.getAircons().get(0).getPower());

        shadowOf(activity).clickMenuItem(R.id.menu_connect_status);
        AlertDialog status = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("board", text(status.getWindow().getDecorView(), R.id.dialog_connectionStatus_deviceName));
        assertEquals("127.0.0.1", text(status.getWindow().getDecorView(), R.id.dialog_connectionStatus_deviceAddress));
        // Disconnecting from the status dialog is expected to finish both CCDActivity and
        // MainActivity.
        click(status.getWindow().getDecorView(), R.id.dialog_connectionStatus_button_disconnect);
        assertTrue(activity.isFinishing());
        assertTrue(main.isFinishing());
    }
}
