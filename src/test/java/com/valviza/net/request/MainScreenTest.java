/*
 * Tests MainActivity's connection flow on the start.Host harness. This covers the status, time,
 * traffic and line views, the connect button in both directions, the error cases, the reconnect
 * when the app opens with a saved line, the ConnectEndActivity summary, and a session kept across
 * a restart. chosenLine applies a backend line as the saved profile. connected then launches
 * IndexActivity, waits for ConnectSuccessDialog and dismisses every dialog, so tests start on a
 * bare, connected main screen. drawn and text are shared with other test classes.
 */
package com.valviza.net.request;

import static com.valviza.net.request.StartScreenTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.AdFlags;
import app.api.AccountStore;
import app.dialog.ConnectSuccessDialog;
import app.dialog.ErrorDialog;
import app.dialog.GetHourDialog;
import app.model.ProxyAccount;
import app.model.ProxySession;

import com.valviza.net.request.act.ChooseLineActivity;
import com.valviza.net.request.act.ConnectEndActivity;
import com.valviza.net.request.act.IndexActivity;
import com.valviza.net.request.act.MainActivity;

import common.util.PacketUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.Host;
import start.TunShadow;

/** The main screen, its connect button, the reconnect on open, the connect-end screen and the
 *  saved session. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TunShadow.class, TunShadow.Builder.class})
public class MainScreenTest {

    // Reads the resource id the image's drawable was created from, through Robolectric's shadow,
    // so icons compare as R ids.
    static int drawn(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A user who chose a line of the backend's list before (line 0: US-Line 1, id 101). */
    static Host chosenLine(int line) throws Exception {
        Host host = new Host(false);
        // The boolean is written with commit, so it is stored before any screen starts.
        host.app.getSharedPreferences("jjwvhtq", 0).edit().putBoolean("kehfcth", false).commit();
        // The chosen backend entry is parsed from its JSON into a ProxyAccount and applied as the
        // current profile.
        PacketUtils.applyProfile(new ProxyAccount().fromJson(host.backend.lines.get(line).toString()), true, true, 0);
        return host;
    }

    /** That user opens the app: it reconnects and says so. */
    static Host connected(int line) throws Exception {
        Host host = chosenLine(line);
        host.launch(IndexActivity.class);
        shown(host, ConnectSuccessDialog.class);
        // Dismissing every dialog leaves the main screen on top.
        host.dialogs().forEach(Dialog::dismiss);
        return host;
    }

    /** Stops through the connect button and leaves the connect-end screen that follows. */
    static void stopAndBack(Host host, MainActivity main) throws Exception {
        main.findViewById(R.id.back_image).performClick();
        host.until(() -> host.top() instanceof ConnectEndActivity);
        host.top().finish();
        host.step();
    }

    @Test
    public void mainScreenShowsStateTimeTrafficAndLine() throws Exception {
        Host host = connected(0);
        MainActivity main = (MainActivity) host.top();
        assertEquals("Connected", text(main, R.id.click_vpn_status_txt));
        assertEquals(R.mipmap.icon_home_off, drawn(main.findViewById(R.id.back_image)));
        assertTrue(main.findViewById(R.id.menu_add_1).isEnabled() && main.findViewById(R.id.menu_add_2).isEnabled());
        assertEquals("US-Line 1", text(main, R.id.vpn_line_info));
        // Reconnecting grants an hour, so the shown time counts down from 00:59:.
        host.until(() -> text(main, R.id.connect_time_status).startsWith("00:59:"));

        // The relay counts bytes into the session; the service's next tick reports them ("ky").
        ProxySession session = AccountStore.loadAccount();
        // Sizes step by 1024: 1536 bytes shows as 1.5 KB and 2 × 1024 × 1024 bytes as 2.0 MB.
        session.uploadBytes += 1536;
        session.downloadBytes += 2 * 1024 * 1024;
        host.until(() -> text(main, R.id.upload_speed).equals("Upload 1.5 KB"));
        assertEquals("Download 2.0 MB", text(main, R.id.download_speed));

        // Another app's broadcasts reach neither receiver.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(host.app.getPackageManager()).installPackage(other);
        Context stranger = host.app.createPackageContext(other.packageName, 0);
        stranger.sendBroadcast(new Intent("ky"));
        stranger.sendBroadcast(new Intent("vfobf"));
        host.step();
        assertEquals("Upload 1.5 KB", text(main, R.id.upload_speed));
        assertTrue(AdFlags.vpnConnected);

        // Back is consumed: the task moves to the back and the screen does not finish.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());
    }

    @Test
    public void connectButtonStopsAndConnects() throws Exception {
        Host host = connected(0);
        MainActivity main = (MainActivity) host.top();
        // Stopping switches every view to its disconnected state at once and disables both
        // menu_add buttons.
        main.findViewById(R.id.back_image).performClick();
        host.step();
        assertFalse(host.service.isVpnRunning());
        assertEquals("Disconnected", text(main, R.id.click_vpn_status_txt));
        assertEquals(R.mipmap.icon_home_on, drawn(main.findViewById(R.id.back_image)));
        assertFalse(main.findViewById(R.id.menu_add_1).isEnabled() || main.findViewById(R.id.menu_add_2).isEnabled());
        assertEquals("No line selected", text(main, R.id.vpn_line_info));
        assertEquals("Not connected", text(main, R.id.connect_time_status));
        // Stopping also opens the connect-end screen, and finishing it brings main back.
        host.until(() -> host.top() instanceof ConnectEndActivity);
        host.top().finish();
        host.step();

        main.findViewById(R.id.back_image).performClick();
        Dialog success = shown(host, ConnectSuccessDialog.class);
        assertTrue(host.service.isVpnRunning());
        assertEquals("Connected successfully", ((TextView) success.findViewById(R.id.safe_tip)).getText().toString());
        success.findViewById(R.id.got_it).performClick();
        // got_it closes the success dialog within 300 ms, and a GetHourDialog appears within the
        // next 300 ms.
        host.run(300);
        assertTrue(host.dialogs().isEmpty());
        host.run(300);
        shown(host, GetHourDialog.class);
    }

    @Test
    public void connectBeforeAnyLineAsksForOne() throws Exception {
        Host host = new Host(false);
        // A fresh Host has no chosen line, so connect asks for one, and OK opens the line list
        // without starting the VPN.
        MainActivity main = host.launch(MainActivity.class);
        main.findViewById(R.id.back_image).performClick();
        Dialog dialog = shown(host, ErrorDialog.class);
        assertEquals("Please choose a line first", ((TextView) dialog.findViewById(R.id.connection_tip)).getText().toString());
        dialog.findViewById(R.id.ok_btn).performClick();
        host.step();
        assertTrue(host.top() instanceof ChooseLineActivity);
        assertFalse(host.service.isVpnRunning());
    }

    @Test
    public void failedConnectShowsTheErrorDialog() throws Exception {
        Host host = connected(0);
        MainActivity main = (MainActivity) host.top();
        stopAndBack(host, main);
        // A saved line that the service no longer offers, then no answer at all.
        AccountStore.loadAccount().setLineId(999);
        main.findViewById(R.id.back_image).performClick();
        shown(host, ErrorDialog.class).findViewById(R.id.ok_btn).performClick();
        host.backend.stop();
        main.findViewById(R.id.back_image).performClick();
        // The first dialog was closed through OK, so only the second error dialog is open, and the
        // VPN never started.
        shown(host, ErrorDialog.class);
        assertEquals(1, host.dialogs().size());
        assertFalse(host.service.isVpnRunning());
    }

    @Test
    public void savedLineReconnectsOnceOnOpen() throws Exception {
        Host host = chosenLine(0);
        ProxySession session = AccountStore.loadAccount();
        // An expired session: opening the main screen still reconnects once and grants a fresh
        // hour, so between 3590000 and 3600000 ms remain.
        session.expiryTime = System.currentTimeMillis() - 1000;
        AccountStore.saveAccount(session);
        MainActivity main = host.launch(MainActivity.class);
        shown(host, ConnectSuccessDialog.class).dismiss();
        assertTrue(host.service.isVpnRunning());
        long left = AccountStore.loadAccount().expiryTime - System.currentTimeMillis();
        assertTrue(left > 3590_000 && left <= 3600_000);

        // Leaving and coming back binds the service again, but does not reconnect.
        stopAndBack(host, main);
        // After a 1000 ms wait the VPN is still stopped, so returning to main does not start it
        // again.
        host.run(1000);
        assertFalse(host.service.isVpnRunning());
    }

    @Test
    public void connectEndScreenSummarisesTheSession() throws Exception {
        Host host = connected(0);
        ProxySession session = AccountStore.loadAccount();
        // Connected 65 s ago, so the pattern accepts 00:01:05 plus any delay up to 00:01:19.
        session.createdAt = System.currentTimeMillis() - 65_000;
        session.uploadBytes = 1536;
        session.downloadBytes = 2 * 1024 * 1024;
        host.top().findViewById(R.id.back_image).performClick();
        host.until(() -> host.top() instanceof ConnectEndActivity);
        Activity end = host.top();
        assertTrue(text(end, R.id.leave_time).matches("00:01:[01][0-9]"));
        assertEquals("1.5 KB", text(end, R.id.up_data_count));
        assertEquals("2.0 MB", text(end, R.id.down_data_count));
        assertEquals("US-Line 1", text(end, R.id.profile));
    }

    @Test
    public void sessionSurvivesClosingTheApp() throws Exception {
        Host host = connected(2);
        long until = AccountStore.loadAccount().expiryTime;
        // Closes the app by hand: stop the VPN, pause and stop the top screen, destroy every
        // screen and empty the stack.
        host.service.stopVpn();
        host.stack.get(host.stack.size() - 1).pause().stop();
        host.stack.forEach(screen -> screen.destroy());
        host.stack.clear();
        host.step();

        // A new Host reads the saved session back from storage.
        host = new Host(false);
        ProxySession saved = AccountStore.loadAccount();
        assertEquals("GB-Line 1", saved.lineLabel);
        assertEquals(103, saved.lineId);
        assertEquals(until, saved.expiryTime);
        assertEquals(10, new org.json.JSONArray(saved.interstitialIds).length());
        host.launch(IndexActivity.class);
        shown(host, ConnectSuccessDialog.class);
        // Reopening within the hour reconnects without changing the expiry, unlike the expired
        // case in savedLineReconnectsOnceOnOpen.
        assertEquals(until, AccountStore.loadAccount().expiryTime);
        assertEquals("GB-Line 1", text(host.top(), R.id.vpn_line_info));
    }
}
