/*
 * Exercises the Date & Time, Cool Logic and IO Logic screens, each a fragment MainActivity places
 * in its content frame, against the board BoardScreens starts. A test opens its drawer entry,
 * waits for the fragment's view and first load, changes values through the widgets as a user
 * would, sends them and lets the send settle, then pulls to refresh and checks that the board's
 * answer shows the change. IO Logic rows are compared as one flattened string each, and rules are
 * added through a helper that fills the add dialog from device and port pairs. Cool Logic also
 * covers a board that stops answering and a reload still on its way when another screen is opened.
 */
package com.elranix.rsm.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Date & Time, IO Logic and Cool Logic against the stand-in board. */
@RunWith(RobolectricTestRunner.class)
public class LogicJobsTest extends BoardScreens {

    static View screen(String entry, Class<? extends Fragment> type) throws InterruptedException {
        MainActivity main = open(entry);
        Fragment[] shown = new Fragment[1];
        // The lambda cannot assign a local, so the one-element array carries the fragment found
        // out of it; the wait ends only when that fragment has the wanted type and its view
        // exists.
        waitFor(() -> type.isInstance(shown[0] = main.getSupportFragmentManager().findFragmentById(R.id.content_frame))
                && shown[0].getView() != null);
        return shown[0].getView();
    }

    static String ruleRow(ListView list, int position) {
        // Line breaks between inputs become spaces, then operation, output and invert text are
        // joined: inputs "Door contact" and "Smoke detector", OR, Siren and "Not inverted" give
        // the string the IO Logic test expects.
        return row(list, position, R.id.ioLogic_listItem_inputs).replace('\n', ' ') + row(list, position, R.id.ioLogic_listItem_operation)
                + " > " + row(list, position, R.id.ioLogic_listItem_output) + " " + row(list, position, R.id.ioLogic_listItem_invert);
    }

    static boolean checked(View root, int id) {
        return ((CheckBox) root.findViewById(id)).isChecked();
    }

    static Object selected(View root, int spinnerId) {
        // Returned as Object so the assertions compare the item by equals whatever the adapter
        // holds.
        return ((Spinner) root.findViewById(spinnerId)).getSelectedItem();
    }

    /** Touches a picker field, as the user does, and returns the picker dialog it opens. */
    static AlertDialog touch(View root, int id) {
        // The fields open their pickers on a touch-down rather than a click, so an ACTION_DOWN at
        // 0,0 is sent; the cast works because DatePickerDialog and TimePickerDialog are both
        // AlertDialogs.
        root.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Date, time, server and clocks loaded; default server; date and time picked; applied; reload shows them. */
    @Test
    public void dateTimeLoadDefaultApply() throws Exception {
        View page = screen("Date & Time", DateTimeFragment.class);
        // Waiting for the board's date, not only for the refresh to end, proves the fields were
        // filled by the load.
        waitFor(() -> !refreshing(page) && text(page, R.id.editText_DateTimeFragment_date).equals("2026-12-17"));
        assertEquals("21:00:00", text(page, R.id.editText_DateTimeFragment_time));
        assertEquals("ntp.site.local", text(page, R.id.editText_DateTimeFragment_timeServer));
        assertEquals("2026-12-17 21:00:00", text(page, R.id.textView_DateTimeFragment_softwareClock));
        assertEquals("2026-12-17 21:00:02", text(page, R.id.textView_DateTimeFragment_hardwareClock));

        click(page, R.id.button_DateTimeFragment_defaultTimeServer);
        assertEquals("pool.ntp.org", text(page, R.id.editText_DateTimeFragment_timeServer));
        DatePickerDialog date = (DatePickerDialog) touch(page, R.id.editText_DateTimeFragment_date);
        // DatePicker months count from zero, so month 0 shows as 01 in the field.
        date.updateDate(2027, 0, 5);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("2027-01-05", text(page, R.id.editText_DateTimeFragment_date));
        TimePickerDialog time = (TimePickerDialog) touch(page, R.id.editText_DateTimeFragment_time);
        // The field shows hours and minutes zero-padded with seconds set to 00: 9 and 5 give
        // "09:05:00".
        time.updateTime(9, 5);
        click(time.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("09:05:00", text(page, R.id.editText_DateTimeFragment_time));
        click(page, R.id.button_DateTimeFragment_apply);
        settle();

        // Clearing the date first means the wait below can only pass once the reload writes the
        // field; otherwise the value just applied would satisfy it at once.
        type(page, R.id.editText_DateTimeFragment_date, "");
        swipe(page);
        waitFor(() -> !refreshing(page) && text(page, R.id.editText_DateTimeFragment_date).equals("2027-01-05"));
        assertEquals("09:05:00", text(page, R.id.editText_DateTimeFragment_time));
        assertEquals("pool.ntp.org", text(page, R.id.editText_DateTimeFragment_timeServer));
    }

    /**
     * Settings loaded into the boxes and the device/port spinners; changed; saved; reload
     * shows them; a reload the board doesn't answer, then one left for another screen.
     */
    @Test
    public void coolLogicLoadSave() throws Exception {
        View page = screen("Cool Logic", CoolLogicFragment.class);
        View form = page.findViewById(R.id.fragment_coolLogic_linearLayout_view);
        // The form is shown only once a load has filled it, so its visibility tells that the
        // settings arrived.
        waitFor(() -> !refreshing(page) && form.getVisibility() == View.VISIBLE);
        assertTrue(checked(page, R.id.fragment_coolLogic_checkBox_rotation));
        assertFalse(checked(page, R.id.fragment_coolLogic_checkBox_freeAir));
        assertEquals("24", text(page, R.id.fragment_coolLogic_editText_setPoint));
        assertEquals("Analog board", selected(page, R.id.fragment_coolLogic_spinner_internalProbe_device));
        assertEquals("Room temp", selected(page, R.id.fragment_coolLogic_spinner_internalProbe_input));
        assertEquals("Aircon power", selected(page, R.id.fragment_coolLogic_spinner_aircon1_input));
        assertEquals("None", selected(page, R.id.fragment_coolLogic_spinner_aircon2_device));
        assertEquals("Fan speed", selected(page, R.id.fragment_coolLogic_spinner_fan_input));

        ((CheckBox) page.findViewById(R.id.fragment_coolLogic_checkBox_rotation)).setChecked(false);
        ((CheckBox) page.findViewById(R.id.fragment_coolLogic_checkBox_freeAir)).setChecked(true);
        type(page, R.id.fragment_coolLogic_editText_setPoint, "22");
        pick(page, R.id.fragment_coolLogic_spinner_externalProbe_input, "Room temp");
        pick(page, R.id.fragment_coolLogic_spinner_aircon2_device, "IO board");
        pick(page, R.id.fragment_coolLogic_spinner_aircon2_input, "Aircon alarm");
        // Saving, like the SETs elsewhere, does not wait for the board's reply; settle lets both
        // land before the reload.
        click(page, R.id.fragment_coolLogic_button_save);
        settle();

        swipe(page);
        waitFor(() -> !refreshing(page) && form.getVisibility() == View.VISIBLE);
        assertFalse(checked(page, R.id.fragment_coolLogic_checkBox_rotation));
        assertTrue(checked(page, R.id.fragment_coolLogic_checkBox_freeAir));
        assertEquals("22", text(page, R.id.fragment_coolLogic_editText_setPoint));
        assertEquals("Room temp", selected(page, R.id.fragment_coolLogic_spinner_externalProbe_input));
        assertEquals("IO board", selected(page, R.id.fragment_coolLogic_spinner_aircon2_device));
        assertEquals("Aircon alarm", selected(page, R.id.fragment_coolLogic_spinner_aircon2_input));

        // the board does not answer: the refresh stops and the form stays hidden; a later pull shows it
        board.stop();
        swipe(page);
        // With the board down the refresh must still end; the form is expected to be hidden rather
        // than showing stale values.
        waitFor(() -> !refreshing(page));
        assertEquals(View.GONE, form.getVisibility());
        // startBoard builds a new board on the same port, so the next pull reaches it and shows
        // the form again.
        startBoard();
        swipe(page);
        waitFor(() -> !refreshing(page) && form.getVisibility() == View.VISIBLE);

        // another screen is opened while a reload is on its way; its answer reaches the page after the switch
        swipe(page);
        ListView drawer = page.getRootView().findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++)
            if ("Date & Time".equals(drawer.getAdapter().getItem(i))) drawer.performItemClick(null, i, i);
        // The sleep gives the pending reload time to answer and idle delivers it to the replaced
        // page; any exception thrown there fails the test.
        Thread.sleep(2000);
        idle();
    }

    /**
     * The rule listed; an edit cancelled; edited (operation, an input, output inverted); one added; one
     * deleted; one with two inputs, the second inverted, each input keeping its own tick.
     */
    @Test
    public void ioLogicRules() throws Exception {
        View page = screen("IO Logic", IOLogicFragment.class);
        ListView list = page.findViewById(R.id.fragment_ioLogic_listView_rules);
        // The board holds one rule to begin with; the wait needs the refresh ended and that one
        // row bound.
        waitFor(() -> !refreshing(page) && rows(list) == 1);
        assertEquals("Door contact Smoke detector OR > Siren Not inverted", ruleRow(list, 0));

        // an input's port and tick changed, then cancelled: the rule keeps them as loaded
        View dialog = tap(list, 0).getWindow().getDecorView();
        ListView inputs = dialog.findViewById(R.id.ioLogic_dialog_listView_inputs);
        pick(inputs.getChildAt(1), R.id.list_item_ioLogicInput_port, "Generator run");
        ((CheckBox) inputs.getChildAt(0).findViewById(R.id.list_item_ioLogicInput_checkBox)).setChecked(true);
        layout();
        click(dialog, R.id.ioLogic_dialog_button_cancel);
        assertEquals("Door contact Smoke detector OR > Siren Not inverted", ruleRow(list, 0));
        dialog = tap(list, 0).getWindow().getDecorView();
        inputs = dialog.findViewById(R.id.ioLogic_dialog_listView_inputs);
        // Layout binds the fresh dialog's input rows before their spinner and checkbox are read.
        layout();
        assertEquals("Smoke detector", selected(inputs.getChildAt(1), R.id.list_item_ioLogicInput_port));
        // The loaded values show that cancel discarded the dialog's edits instead of writing them
        // into the rule.
        assertFalse(checked(inputs.getChildAt(0), R.id.list_item_ioLogicInput_checkBox));

        pick(dialog, R.id.ioLogic_dialog_spinner_operation, "AND");
        // Changing the operation keeps both inputs.
        assertEquals(2, inputs.getChildCount());
        pick(inputs.getChildAt(1), R.id.list_item_ioLogicInput_port, "Generator run");
        ((CheckBox) dialog.findViewById(R.id.ioLogic_dialog_ioLogicInput_checkBox)).setChecked(true);
        click(dialog, R.id.ioLogic_dialog_button_submit);
        settle();
        swipe(page);
        waitFor(() -> !refreshing(page) && rows(list) == 1);
        assertEquals("Door contact Generator run AND > Siren Inverted", ruleRow(list, 0));

        addRule(page, "Aircon alarm", "Analog board", "Room temp");
        waitFor(() -> !refreshing(page) && rows(list) == 2);
        assertEquals("Room temp AND > Aircon alarm Not inverted", ruleRow(list, 1));

        click(tap(list, 0).getWindow().getDecorView(), R.id.ioLogic_dialog_button_remove);
        // Remove asks for confirmation; the positive button of that second dialog deletes the
        // rule.
        click(latestDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        settle();
        swipe(page);
        waitFor(() -> !refreshing(page) && rows(list) == 1);
        // After the first rule is deleted, the one added before moves to row 0.
        assertEquals("Room temp AND > Aircon alarm Not inverted", ruleRow(list, 0));

        // a rule added now takes a free id: the one left stays
        addRule(page, "Siren", "IO board", "Door contact", "IO board", "!Mains fail");
        waitFor(() -> !refreshing(page) && rows(list) == 2);
        assertEquals("Room temp AND > Aircon alarm Not inverted", ruleRow(list, 0));
        assertEquals("Door contact Mains fail AND > Siren Not inverted", ruleRow(list, 1));
        inputs = tap(list, 1).getWindow().getDecorView().findViewById(R.id.ioLogic_dialog_listView_inputs);
        layout();
        assertEquals("Door contact", selected(inputs.getChildAt(0), R.id.list_item_ioLogicInput_port));
        assertFalse(checked(inputs.getChildAt(0), R.id.list_item_ioLogicInput_checkBox));
        assertEquals("Mains fail", selected(inputs.getChildAt(1), R.id.list_item_ioLogicInput_port));
        // Only the second input carries the tick, so each input row keeps its own inversion.
        assertTrue(checked(inputs.getChildAt(1), R.id.list_item_ioLogicInput_checkBox));
    }

    /** Adds a rule through the add dialog, then reloads: inputs as device, port pairs, a port marked "!" ticked inverted. */
    static void addRule(View page, String output, String... devicePorts) throws Exception {
        View dialog = clickForDialog(page, R.id.fragment_ioLogic_button_addRule).getWindow().getDecorView();
        pick(dialog, R.id.ioLogic_dialog_spinner_outputDevice, "IO board");
        pick(dialog, R.id.ioLogic_dialog_spinner_outputPort, output);
        ListView inputs = dialog.findViewById(R.id.ioLogic_dialog_listView_inputs);
        // Pairs are read two at a time: ("IO board", "Door contact", "IO board", "!Mains fail")
        // gives two inputs, the second on "Mains fail" and ticked. With an odd count the last item
        // is ignored by the integer division.
        for (int i = 0; i < devicePorts.length / 2; i++) {
            // Each add appends one row, so the row just added is at index i.
            click(dialog, R.id.ioLogic_dialog_imageButton_addInput);
            layout();
            String port = devicePorts[2 * i + 1];
            // The device is set and laid out before the port so the port is chosen from that
            // device's list.
            pick(inputs.getChildAt(i), R.id.list_item_ioLogicInput_device, devicePorts[2 * i]);
            layout();
            pick(inputs.getChildAt(i), R.id.list_item_ioLogicInput_port, port.replace("!", ""));
            ((CheckBox) inputs.getChildAt(i).findViewById(R.id.list_item_ioLogicInput_checkBox)).setChecked(port.startsWith("!"));
            layout();
        }
        click(dialog, R.id.ioLogic_dialog_button_submit);
        settle();
        // The pull starts the reload; callers then wait for the new row count themselves.
        swipe(page);
    }
}
