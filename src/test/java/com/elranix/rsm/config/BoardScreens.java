package com.elranix.rsm.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import board.StandInBoard;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Shared steps of the screen tests: a fresh stand-in board per class, MainActivity opened as after a Wi-Fi connect. */
public abstract class BoardScreens {
    static StandInBoard board;

    @BeforeClass
    public static void startBoard() {
        board = new StandInBoard(Paths.get("stubs/board.txt"));
        board.start(60010, false);
    }

    @AfterClass
    public static void stopBoard() {
        board.stop();
    }

    @Before
    public void connect() {
        Communication.getInstance().connectWifi("board", "127.0.0.1");
    }

    /** Runs the main looper until the condition holds (the screens' workers post their results there). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(20);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets layout run (list rows bind, spinners report their selection, as a device does after layout). */
    static void layout() {
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The app sends a SET without waiting for the board's answer (and may reload at once): let both land. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /** MainActivity with its drawer built from the board's modules (it opens on the first), showing the named entry's screen. */
    protected static MainActivity open(String entry) throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = main.findViewById(R.id.left_drawer);
        waitFor(() -> drawer.getAdapter() != null);
        for (int i = 1; i < drawer.getAdapter().getCount(); i++) {
            if (entry.equals(drawer.getAdapter().getItem(i))) shadowOf(drawer).performItemClick(i);
        }
        idle();
        return main;
    }

    /** MainActivity on its first drawer entry, the Site Monitor, with its tabs built. */
    protected static MainActivity siteMonitor() throws InterruptedException {
        MainActivity main = open("Site Monitor");
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof com.elranix.rsm.config.rsmFragments.RsmFragments
                && main.findViewById(R.id.pager) != null);
        return main;
    }

    /** Taps the tab, as the user does; the page then loads (setUserVisibleHint). */
    protected static View tab(FragmentActivity activity, int index, Class<? extends Fragment> page) {
        ((TabLayout) activity.findViewById(R.id.tab_Layout)).getTabAt(index).select();
        idle();
        List<Fragment> shown = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (Fragment host : activity.getSupportFragmentManager().getFragments()) shown.addAll(host.getChildFragmentManager().getFragments());
        for (Fragment f : shown)
            if (page.isInstance(f) && f.getView() != null && f.getView().isAttachedToWindow()) return f.getView();
        throw new AssertionError(page.getSimpleName() + " not shown");
    }

    /** Pulls the page down: the swipe layout calls its refresh listener. */
    protected static void swipe(View page) throws Exception {
        SwipeRefreshLayout layout = page.findViewById(R.id.swipe_container);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    static boolean refreshing(View page) {
        return ((SwipeRefreshLayout) page.findViewById(R.id.swipe_container)).isRefreshing();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void type(View root, int id, String value) {
        ((EditText) root.findViewById(id)).setText(value);
    }

    protected static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    static View rowView(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    protected static String row(ListView list, int position, int id) {
        return text(rowView(list, position), id);
    }

    protected static AlertDialog latestDialog() {
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps a row and returns the dialog it opens. */
    protected static AlertDialog tap(ListView list, int position) {
        shadowOf(list).performItemClick(position);
        return latestDialog();
    }

    protected static void click(View root, int id) {
        click(root.findViewById(id));
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    static AlertDialog clickForDialog(View root, int id) {
        click(root, id);
        return latestDialog();
    }

    /** Picks the entry with this text, as a tap in the spinner's list does. */
    static void pick(View root, int spinnerId, String entry) {
        Spinner spinner = root.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++)
            if (entry.equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
        idle();
        assertEquals(entry, spinner.getSelectedItem());
    }
}
