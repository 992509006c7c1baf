/*
 * Drives the Network screen's four tabs through the app's own widgets and checks every change by
 * reloading the page from the board and reading the rows back. network() opens the drawer entry
 * and waits for the content frame to hold a NetworkFragments. Each test then picks a tab page and
 * waits until the page has stopped refreshing with the expected row count. It edits through row
 * dialogs or page fields, saves, swipes to reload and asserts. The tests rely on the board's
 * starting data: two interfaces, two DNS servers, one DHCP subnet and one port forward. The last
 * test records uncaught exceptions through the default handler while pages are made visible before
 * any view exists.
 */
package com.elranix.rsm.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.elranix.rsm.config.networkFragments.NetworkDHCPFragment;
import com.elranix.rsm.config.networkFragments.NetworkDNSFragment;
import com.elranix.rsm.config.networkFragments.NetworkFirewallFragment;
import com.elranix.rsm.config.networkFragments.NetworkFragments;
import com.elranix.rsm.config.networkFragments.NetworkInterfacesFragment;

import kmsg.KMsg;
import kmsg.KTagFactory;
import kmsg.rsm.RSM;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Network (the drawer's "Network" tabs) against the stand-in board. */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest extends BoardScreens {

    /**
     * Returns only once the Network fragment is in place, so callers can look up the tab layout
     * and pages straight away.
     */
    static MainActivity network() throws InterruptedException {
        MainActivity main = open("Network");
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof NetworkFragments);
        return main;
    }

    /** The tabs; interfaces listed; one made static and enabled, one switched to DHCP; reload shows both. */
    @Test
    public void interfacesListAndEdit() throws Exception {
        MainActivity main = network();
        TabLayout tabs = main.findViewById(R.id.tab_Layout);
        // Tests reach pages by index: 0 Interfaces, 1 DNS, 2 DHCP, 3 Firewall.
        assertEquals(4, tabs.getTabCount());
        assertEquals("Interfaces", tabs.getTabAt(0).getText());
        assertEquals("Firewall", tabs.getTabAt(3).getText());

        View page = tab(main, 0, NetworkInterfacesFragment.class);
        ListView list = page.findViewById(R.id.listView_NetworkInterfaces_interfacesList);
        // Rows can arrive after the page is shown, so the count is awaited before any row is read.
        waitFor(() -> rows(list) == 2);
        assertEquals("eth0", row(list, 0, R.id.textView_NetworkInterfacesCustomRow_Name));
        assertEquals("Static", row(list, 0, R.id.textView_NetworkInterfacesCustomRow_Method));
        assertEquals("192.168.1.10", row(list, 0, R.id.textView_NetworkInterfacesCustomRow_Address));
        // Row 1 starts disabled; the first dialog below turns it on.
        assertEquals("NO", row(list, 1, R.id.textView_NetworkInterfacesCustomRow_Enabled));

        // The dialog's fields are found through its window's decor view. Row 1 is enabled and
        // given a full address, netmask and gateway.
        View dialog = tap(list, 1).getWindow().getDecorView();
        ((CheckBox) dialog.findViewById(R.id.checkBox_NetworkInterfacesConfigure_Enabled)).setChecked(true);
        type(dialog, R.id.editText_NetworkInterfacesCustomRowConfig_Address, "10.0.0.2");
        type(dialog, R.id.editText_NetworkInterfacesCustomRowConfig_Netmask, "255.255.255.0");
        type(dialog, R.id.editText_NetworkInterfacesCustomRowConfig_Gateway, "10.0.0.1");
        click(dialog, R.id.button_NetworkInterfacesCustomRowConfig_Submit);
        settle();

        // Ticking the Method box on eth0, which starts Static, switches it to DHCP, as the reload
        // below shows.
        dialog = tap(list, 0).getWindow().getDecorView();
        ((CheckBox) dialog.findViewById(R.id.checkBox_NetworkInterfacesConfigure_Method)).setChecked(true);
        click(dialog, R.id.button_NetworkInterfacesCustomRowConfig_Submit);
        settle();

        swipe(page);
        // Both conditions are needed: the row count is already two before the reload, so only the
        // end of refreshing shows new data.
        waitFor(() -> !refreshing(page) && rows(list) == 2);
        assertEquals("DHCP", row(list, 0, R.id.textView_NetworkInterfacesCustomRow_Method));
        // A DHCP row shows this text instead of an address and hides its netmask line.
        assertEquals("Obtained by DHCP", row(list, 0, R.id.textView_NetworkInterfacesCustomRow_Address));
        assertEquals(View.GONE, rowView(list, 0).findViewById(R.id.linearLayout_NetworkInterfacesCustomRow_Netmask).getVisibility());
        assertEquals("YES", row(list, 1, R.id.textView_NetworkInterfacesCustomRow_Enabled));
        assertEquals("10.0.0.2", row(list, 1, R.id.textView_NetworkInterfacesCustomRow_Address));
        assertEquals("10.0.0.1", row(list, 1, R.id.textView_NetworkInterfacesCustomRow_Gateway));

        // the DHCP interface disabled
        dialog = tap(list, 0).getWindow().getDecorView();
        ((CheckBox) dialog.findViewById(R.id.checkBox_NetworkInterfacesConfigure_Enabled)).setChecked(false);
        // Checks that the enabled flag is still sent and kept for an interface using DHCP, not
        // only for static ones.
        click(dialog, R.id.button_NetworkInterfacesCustomRowConfig_Submit);
        settle();
        swipe(page);
        waitFor(() -> !refreshing(page) && rows(list) == 2);
        assertEquals("NO", row(list, 0, R.id.textView_NetworkInterfacesCustomRow_Enabled));
    }

    /** Servers listed; a bad address refused; one added, one removed; update; reload shows the new list. */
    @Test
    public void dnsAddRemoveUpdate() throws Exception {
        MainActivity main = network();
        View page = tab(main, 1, NetworkDNSFragment.class);
        ListView list = page.findViewById(R.id.listView_network_dns_dnsServers);
        waitFor(() -> !refreshing(page) && rows(list) == 2);
        assertEquals("192.168.1.1", row(list, 0, R.id.list_item_dns_address_name));

        // 300 is above 255, so the add sets an error on the field and the list stays at two rows.
        type(page, R.id.editText_network_dns_addServer, "300.1.1.1");
        click(page, R.id.imageButton_network_dns_addButton);
        assertNotNull(((EditText) page.findViewById(R.id.editText_network_dns_addServer)).getError());
        assertEquals(2, rows(list));
        type(page, R.id.editText_network_dns_addServer, "8.8.8.8");
        click(page, R.id.imageButton_network_dns_addButton);
        // The new server is appended locally with priority 3, its position counted from one.
        assertEquals(3, rows(list));
        assertEquals("3", row(list, 2, R.id.list_item_dns_address_priority));
        click(rowView(list, 0), R.id.list_item_dns_address_remove);
        assertEquals(2, rows(list));

        click(page, R.id.listView_network_dns_update);
        settle();
        swipe(page);
        assertEquals(0, list.getCount()); // the list is told its rows went with the reload
        waitFor(() -> !refreshing(page) && rows(list) == 2);
        assertEquals("192.168.1.2", row(list, 0, R.id.list_item_dns_address_name));
        assertEquals("8.8.8.8", row(list, 1, R.id.list_item_dns_address_name));
        assertEquals("3", row(list, 1, R.id.list_item_dns_address_priority));
    }

    /**
     * Fills the five subnet fields of a dialog in order and submits it.
     */
    static void subnet(View dialog, String subnet, String netmask, String router, String start, String end) {
        type(dialog, R.id.networkDhcp_dialog_editText_subnet, subnet);
        type(dialog, R.id.networkDhcp_dialog_editText_netmask, netmask);
        type(dialog, R.id.networkDhcp_dialog_editText_routerAddress, router);
        type(dialog, R.id.networkDhcp_dialog_editText_startAddress, start);
        type(dialog, R.id.networkDhcp_dialog_editText_endAddress, end);
        click(dialog, R.id.networkDhcp_dialog_button_submit);
    }

    /** Subnets and domain loaded; two added, one edited, one removed; save; reload shows the board's new state. */
    @Test
    public void dhcpSubnetsSave() throws Exception {
        MainActivity main = network();
        View page = tab(main, 2, NetworkDHCPFragment.class);
        ListView list = page.findViewById(R.id.networkDHCP_listView_subnets);
        waitFor(() -> !refreshing(page) && rows(list) == 1);
        assertEquals("192.168.1.0", row(list, 0, R.id.networkDHCP_listItem_subnet));
        assertEquals("site.local", text(page, R.id.networkDCHP_editText_domainName));
        // This server address is sent by the later save together with the subnet changes.
        type(page, R.id.networkDCHP_editText_domainNameServer, "10.1.0.1");

        subnet(clickForDialog(page, R.id.networkDCHP_button_addSubnet).getWindow().getDecorView(),
                "10.1.0.0", "255.255.255.0", "10.1.0.1", "10.1.0.10", "10.1.0.99");
        subnet(clickForDialog(page, R.id.networkDCHP_button_addSubnet).getWindow().getDecorView(),
                "10.2.0.0", "255.255.255.0", "10.2.0.1", "10.2.0.10", "10.2.0.99");
        // Row 0 keeps its subnet and only its netmask widens to 255.255.0.0.
        View dialog = tap(list, 0).getWindow().getDecorView();
        type(dialog, R.id.networkDhcp_dialog_editText_netmask, "255.255.0.0");
        click(dialog, R.id.networkDhcp_dialog_button_submit);
        // Row 2 is 10.2.0.0. Removing it leaves two rows before anything is saved.
        click(tap(list, 2).getWindow().getDecorView(), R.id.networkDhcp_dialog_button_remove);
        assertEquals(2, rows(list));
        type(page, R.id.networkDCHP_editText_domainName, "example.local");
        click(page, R.id.networkDHCP_button_saveApply);
        settle();

        // Blanking the field before the reload means the later "example.local" must come from the
        // board, not from leftover text.
        type(page, R.id.networkDCHP_editText_domainName, "");
        swipe(page);
        assertEquals(0, list.getCount()); // the list is told its rows went with the reload
        waitFor(() -> !refreshing(page) && rows(list) == 2);
        assertEquals("255.255.0.0", row(list, 0, R.id.networkDHCP_listItem_netmask));
        assertEquals("10.1.0.0", row(list, 1, R.id.networkDHCP_listItem_subnet));
        assertEquals("example.local", text(page, R.id.networkDCHP_editText_domainName));
        assertEquals("10.1.0.1", text(page, R.id.networkDCHP_editText_domainNameServer));

        // no domain name: the domain still loads as the domain, not as a blank subnet
        type(page, R.id.networkDCHP_editText_domainName, "");
        click(page, R.id.networkDHCP_button_saveApply);
        settle();
        swipe(page);
        // Waits for any rows and then asserts exactly two, so a blank extra subnet made from the
        // empty domain would fail.
        waitFor(() -> !refreshing(page) && rows(list) > 0);
        assertEquals(2, rows(list));
    }

    /**
     * The protocol is a spinner position. In these tests position 1 later shows as UDP.
     */
    static void portForward(View dialog, String name, int protocol, String inPort, String ip, String outPort) {
        type(dialog, R.id.networkPortForward_dialog_editText_name, name);
        ((Spinner) dialog.findViewById(R.id.networkPortForward_dialog_spinner_protocol)).setSelection(protocol);
        type(dialog, R.id.networkPortForward_dialog_editText_incomingPort, inPort);
        type(dialog, R.id.networkPortForward_dialog_editText_destinationIp, ip);
        type(dialog, R.id.networkPortForward_dialog_editText_destinationPort, outPort);
        click(dialog, R.id.networkPortForward_dialog_button_submit);
    }

    /** Port forwards listed; one added, the first edited, the added one removed; reload shows the board's list. */
    @Test
    public void portForwardAddEditRemove() throws Exception {
        MainActivity main = network();
        View page = tab(main, 3, NetworkFirewallFragment.class);
        ListView list = page.findViewById(R.id.networkPortForward_listView_firewalls);
        // The board starts with one TCP forward named "Gate camera".
        waitFor(() -> !refreshing(page) && rows(list) == 1);
        assertEquals("Gate camera", row(list, 0, R.id.networkFirewall_listItem_name));
        assertEquals("TCP", row(list, 0, R.id.networkFirewall_listItem_protocol));

        portForward(clickForDialog(page, R.id.networkPortForward_button_addService).getWindow().getDecorView(),
                "SSH", 0, "2222", "192.168.1.60", "22");
        // The add shows at once as a second row, before any save or reload.
        assertEquals(2, rows(list));
        // Edits row 0 in place: same name, protocol position 1, incoming port 8081.
        portForward(tap(list, 0).getWindow().getDecorView(), "Gate camera", 1, "8081", "192.168.1.50", "80");
        settle();
        swipe(page);
        assertEquals(0, list.getCount()); // the list is told its rows went with the reload
        waitFor(() -> !refreshing(page) && rows(list) == 2);
        assertEquals("UDP", row(list, 0, R.id.networkFirewall_listItem_protocol));
        assertEquals("8081", row(list, 0, R.id.networkFirewall_listItem_inPort));
        assertEquals("SSH", row(list, 1, R.id.networkFirewall_listItem_name));

        // Row 1 is the SSH forward added above.
        click(tap(list, 1).getWindow().getDecorView(), R.id.networkPortForward_dialog_button_remove);
        settle();
        swipe(page);
        waitFor(() -> !refreshing(page) && rows(list) == 1);
        settle();
        // Re-checked after a further settle, so a late update that brought a row back would fail
        // here.
        assertEquals(1, rows(list));
        assertEquals("Gate camera", row(list, 0, R.id.networkFirewall_listItem_name));

        // the board holds an entry without a protocol
        KMsg msg = new KMsg(RSM.RSM_MsgID.MSG_SET.ordinal());
        // A SET holding a port-forward config tag and a label tag, with no protocol tag, sent
        // straight through Communication.
        msg.addTag(new KTagFactory().createKTag(RSM.RSM_TagID.TAG_NET_PF_CFG.ordinal()));
        msg.addTag(new KTagFactory().createKTag(RSM.RSM_TagID.TAG_NET_LABEL.ordinal(), "NAS"));
        Communication.getInstance().sendKMessage(msg);
        settle();
        swipe(page);
        waitFor(() -> !refreshing(page) && rows(list) == 1);
        // After the reload the list holds only NAS, so this SET replaced the board's whole
        // port-forward list.
        assertEquals("NAS", row(list, 0, R.id.networkFirewall_listItem_name));
        // A missing protocol shows as empty text rather than failing the row.
        assertEquals("", row(list, 0, R.id.networkFirewall_listItem_protocol));
    }

    /** A page the pager makes visible before its view exists loads without crashing its worker. */
    @Test
    public void pageVisibleBeforeItsView() throws Exception {
        // A one-element array lets the handler lambda store the throwable.
        Throwable[] crash = new Throwable[1];
        // The previous handler is restored in finally, so later tests keep their normal handling.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            // These fragments are never attached, so no view exists when the visible hint starts
            // their loading.
            new NetworkDHCPFragment().setUserVisibleHint(true);
            new NetworkFirewallFragment().setUserVisibleHint(true);
            // Lets the loading work run, so any crash reaches the handler before the assertion.
            settle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertNull(crash[0]);
    }
}
