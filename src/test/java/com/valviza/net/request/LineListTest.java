/*
 * Exercises ChooseLineActivity against the test backend. Lines load for the free or VIP type and
 * are grouped by country into rows with nested line lists. A line can be tested for a network tip,
 * and choosing one saves it and restarts the VPN. lineList starts from MainScreenTest.chosenLine,
 * so one line is already marked as chosen, and waits for rows with no dialog left. row flattens a
 * row's texts so a whole row compares in one assertion.
 */
package com.valviza.net.request;

import static com.valviza.net.request.StartScreenTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static com.valviza.net.request.MainScreenTest.drawn;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.AccountStore;
import app.dialog.ConnectSuccessDialog;
import app.dialog.LoadingDialog;
import app.dialog.SafeTipDialog;
import app.model.ProxySession;

import com.valviza.net.request.act.ChooseLineActivity;
import com.valviza.net.request.act.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.Host;
import start.TunShadow;

/** The line list, testing a line and choosing one. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TunShadow.class, TunShadow.Builder.class})
public class LineListTest {

    // The outer list, with one row per country.
    static RecyclerView rows(Host host) {
        return host.top().findViewById(R.id.recycler_view);
    }

    /** The row's texts: country, line count, then each visible line name. */
    static String row(Host host, int index) {
        View row = rows(host).getChildAt(index);
        StringBuilder out = new StringBuilder(((TextView) row.findViewById(R.id.item_country)).getText());
        out.append(" ").append(((TextView) row.findViewById(R.id.item_lines_count)).getText());
        RecyclerView lines = row.findViewById(R.id.item_recyclerview);
        // Line names are appended only while the nested list is visible, so a collapsed row reads
        // as country and count alone.
        for (int i = 0; lines.getVisibility() == View.VISIBLE && i < lines.getChildCount(); i++) {
            out.append(" ").append(((TextView) lines.getChildAt(i).findViewById(R.id.item_line_name)).getText());
        }
        return out.toString();
    }

    static Host lineList(int chosen) throws Exception {
        Host host = MainScreenTest.chosenLine(chosen);
        host.open(new Intent(host.app, ChooseLineActivity.class));
        // Waiting for no dialogs as well lets the loading dialog close before the rows are read.
        host.until(() -> rows(host).getChildCount() > 0 && host.dialogs().isEmpty());
        return host;
    }

    @Test
    public void linesLoadByTypeGroupedByCountry() throws Exception {
        // With line index 3 chosen, only the Germany row shows the selected mark. Only the first
        // row starts expanded.
        Host host = lineList(3);
        ChooseLineActivity screen = (ChooseLineActivity) host.top();
        assertEquals(4, rows(host).getChildCount());
        assertEquals("United States 2 lines US-Line 1 US-Line 2", row(host, 0));
        assertEquals("United Kingdom 1 lines", row(host, 1));
        assertEquals("Japan 2 lines", row(host, 3));
        View germany = rows(host).getChildAt(2);
        assertEquals(R.drawable.de, drawn(germany.findViewById(R.id.item_flag)));
        assertEquals(R.mipmap.line_selected, drawn(germany.findViewById(R.id.line_is_select)));
        assertEquals(R.mipmap.line_unselected, drawn(rows(host).getChildAt(0).findViewById(R.id.line_is_select)));

        // A row opens and closes with its arrow.
        germany.findViewById(R.id.line_list).performClick();
        // The 500 ms runs let the row finish opening or closing before it is read again.
        host.run(500);
        assertEquals("Germany 1 lines DE-Line 1", row(host, 2));
        assertEquals(R.drawable.ic_arrow_top, drawn(germany.findViewById(R.id.child_line)));
        germany.findViewById(R.id.line_list).performClick();
        host.run(500);
        assertEquals("Germany 1 lines", row(host, 2));
        assertEquals(R.drawable.ic_arrow_down, drawn(germany.findViewById(R.id.child_line)));

        // The tab colours show which type is active: red for the clicked button and white for the
        // other.
        int red = screen.getColor(R.color.red);
        int white = screen.getColor(R.color.white);
        screen.vipButton.performClick();
        host.until(() -> rows(host).getChildCount() == 3 && host.dialogs().isEmpty());
        assertEquals(red, screen.vipButton.getCurrentTextColor());
        assertEquals(white, screen.freeButton.getCurrentTextColor());
        assertEquals("Singapore 1 lines SG-Line 1", row(host, 0));
        assertEquals("France 2 lines", row(host, 2));

        // Refresh reloads the same type.
        host.backend.lines.removeIf(line -> line.optInt("id") == 204);
        screen.refreshButton.performClick();
        host.until(() -> row(host, 2).equals("France 1 lines"));

        // A failed load keeps the list and closes the loading dialog.
        host.backend.stop();
        // With the backend stopped, the free tab shows a loading dialog and turns red, while the
        // rows stay the three VIP ones.
        screen.freeButton.performClick();
        assertTrue(host.dialogs().get(0) instanceof LoadingDialog);
        host.until(() -> host.dialogs().isEmpty());
        assertEquals(red, screen.freeButton.getCurrentTextColor());
        assertEquals("Singapore 1 lines SG-Line 1", row(host, 0));
        assertEquals(3, rows(host).getChildCount());
    }

    @Test
    public void testButtonShowsTheNetworkTip() throws Exception {
        Host host = lineList(0);
        // The test button of the first line in the first, expanded row.
        View test = ((RecyclerView) rows(host).getChildAt(0).findViewById(R.id.item_recyclerview)).getChildAt(0).findViewById(R.id.item_test);

        // cy_4 off: the loading dialog for a while, then the tip.
        AccountStore.loadAccount().cyFour = 0;
        test.performClick();
        // The loading dialog is still up at 1000 ms, and by 1600 ms the tip is the only dialog.
        host.run(1000);
        assertTrue(host.dialogs().get(0) instanceof LoadingDialog);
        host.run(600);
        assertEquals(1, host.dialogs().size());
        SafeTipDialog tip = (SafeTipDialog) host.dialogs().get(0);
        assertEquals("The network is good", ((TextView) tip.findViewById(R.id.safe_tip)).getText().toString());
        tip.findViewById(R.id.ic_close).performClick();

        // cy_4 on: through the interstitial, which closes at once here.
        AccountStore.loadAccount().cyFour = 1;
        test.performClick();
        host.step();
        // One step with no loading wait is enough: the tip is the only dialog right after the
        // click.
        assertEquals(1, host.dialogs().size());
        assertTrue(host.dialogs().get(0) instanceof SafeTipDialog);
    }

    @Test
    public void choosingALineSavesItAndRestartsTheVpn() throws Exception {
        Host host = MainScreenTest.connected(0);
        // The current tunnel thread is kept to show that the line change starts a new one.
        Thread tunnel = host.service.vpnThread;
        host.top().findViewById(R.id.menu_choose_line).performClick();
        host.step();
        host.until(() -> rows(host).getChildCount() > 0 && host.dialogs().isEmpty());
        ChooseLineActivity screen = (ChooseLineActivity) host.top();
        ((RecyclerView) rows(host).getChildAt(0).findViewById(R.id.item_recyclerview)).getChildAt(1).performClick();
        host.step();

        ProxySession session = AccountStore.loadAccount();
        assertEquals("US-Line 2", session.lineLabel);
        assertEquals(102, session.lineId);
        assertEquals("127.0.0.1", session.address);
        assertEquals(Host.socksPort, session.proxyPort);
        assertEquals("s5user", session.proxyUser);
        assertEquals("s5pass", session.password);
        // The choice also stores 1 in shared preferences under the keys shown.
        assertEquals(1, host.app.getSharedPreferences("jjwvhtq", 0).getInt("olnizf", -1));
        host.until(() -> host.service.isVpnRunning());
        assertNotSame(tunnel, host.service.vpnThread);
        // The screen is still open right after the change, and by 1100 ms it is finishing or gone.
        assertFalse(screen.isFinishing());
        host.run(1100);
        assertTrue(screen.isFinishing() || screen.isDestroyed());
        assertFalse(host.top() instanceof ChooseLineActivity);

        // The main screen below tells of the new connection, with no loading dialog left.
        MainActivity main = (MainActivity) host.stack.get(0).get();
        shown(host, ConnectSuccessDialog.class);
        assertFalse(host.dialogs().stream().anyMatch(LoadingDialog.class::isInstance));
        assertEquals("Connected", MainScreenTest.text(main, R.id.click_vpn_status_txt));
        assertEquals("US-Line 2", MainScreenTest.text(main, R.id.vpn_line_info));
    }
}
