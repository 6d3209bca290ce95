/*
 * Checks how time is added to the saved session. Each path either adds hours at once or first
 * shows an ad loader, depending on switches on the ProxySession, and the ad logs the backend
 * receives are compared as sorted strings. The tests change switches on their session object after
 * the screen is open and expect the next click to follow them, so they rely on loadAccount handing
 * back the object the app itself reads. host.step and host.run move the app's queued work forward,
 * which lets a delayed dialog be checked as absent just before its delay ends and present just
 * after.
 */
package com.valviza.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import app.api.AccountStore;
import app.dialog.AddHourDialog;
import app.dialog.AddTimeDialog;
import app.dialog.ConnectSuccessDialog;
import app.dialog.CountdownDialog;
import app.dialog.ErrorDialog;
import app.dialog.GetHourDialog;
import app.dialog.LeaveTimeDialog;
import app.model.ProxySession;

import com.valviza.net.request.act.IndexActivity;
import com.valviza.net.request.act.MainActivity;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import start.Host;
import start.TunShadow;

/**
 * Time grants: the main screen's +1 / +2 hour buttons, the get-hour offer after a connect, the
 * countdown and leave-time dialogs, with the ad stand-ins and the ad logs they post.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TunShadow.class, TunShadow.Builder.class})
public class TimeGrantTest {
    // One hour in milliseconds: 3,600,000.
    static final long HOUR = 3600000L;
    Host host;
    ProxySession session;

    @Before
    public void setUp() throws Exception {
        host = new Host(false);
    }

    /** The main screen over a saved session (no line, an hour left, ad logs on). */
    MainActivity main() {
        session = AccountStore.loadAccount();
        // Starting from an hour ahead means each grant shows up as an exact multiple of HOUR added
        // to this value.
        session.expiryTime = System.currentTimeMillis() + HOUR;
        session.adLogMode = 1;
        // Slot N of an interstitial tag uses the id at index N-1: chaping_2 logs i1, chaping_5
        // logs i4, chaping_6 logs i5, and reward_1 uses r0.
        session.interstitialIds = "[\"i0\",\"i1\",\"i2\",\"i3\",\"i4\",\"i5\",\"i6\",\"i7\",\"i8\",\"i9\"]";
        session.rewardedIds = "[\"r0\",\"r1\"]";
        AccountStore.saveAccount(session);
        host.open(new Intent(host.app, MainActivity.class));
        return (MainActivity) host.top();
    }

    <T extends Dialog> T showing(Class<T> type) {
        // Returns null when no such dialog is up, which the tests use to assert that one has
        // closed or has not yet appeared.
        for (Dialog dialog : host.dialogs()) {
            if (type.isInstance(dialog)) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // The step runs whatever the click queued, so the dialog that follows is up when click
        // returns.
        host.step();
    }

    /** The expiry as saved (read back from the database). */
    long saved() {
        // Reloading also replaces the test's session with the stored object, so later switch
        // changes are made on the object the app now reads.
        AccountStore.current = null;
        session = AccountStore.loadAccount();
        return session.expiryTime;
    }

    /** The ad logs once n have come, sorted, each as "name type slot-id". */
    static List<String> logs(Host host, int n) throws Exception {
        // Waits until n logs have arrived. Sorting makes the order of arrival irrelevant, and the
        // Base64 data field decodes to the slot id, giving strings such as "chaping_2 1 i1".
        host.until(() -> host.backend.adlogs.size() >= n);
        List<String> out = new ArrayList<>();
        for (JSONObject log : host.backend.adlogs) {
            out.add(log.getString("name") + " " + log.getInt("type") + " "
                    + new String(Base64.getDecoder().decode(log.getString("data"))));
        }
        Collections.sort(out);
        return out;
    }

    @Test
    public void addOneHourFromMainScreen() throws Exception {
        MainActivity main = main();
        // With cyTwo on, the +1 dialog loads an ad and the hour waits for got_it.
        session.cyTwo = 1;
        long expiry = session.expiryTime;
        main.findViewById(R.id.menu_add_1).performClick();
        host.step();
        AddTimeDialog dialog = showing(AddTimeDialog.class);
        assertNotNull(dialog.adLoader);
        // The hour has not been added yet while the ad dialog is open.
        assertEquals(expiry, session.expiryTime);
        click(dialog, R.id.got_it);
        assertFalse(dialog.isShowing());
        assertEquals(expiry + HOUR, saved());
        // One ad on slot 2 posts two logs, of types 1 and 2, both with slot id i1.
        assertEquals(List.of("chaping_2 1 i1", "chaping_2 2 i1"), logs(host, 2));

        // Off: the hour at once, and the dialog without an ad.
        session.cyTwo = 0;
        main.findViewById(R.id.menu_add_1).performClick();
        // No step is needed here: with the switch off, the dialog and the added hour both come
        // straight from the click.
        dialog = showing(AddTimeDialog.class);
        assertNull(dialog.adLoader);
        // Two hours in total: the one from the first click plus this one.
        assertEquals(expiry + 2 * HOUR, saved());
    }

    @Test
    public void addTwoHoursFromMainScreen() throws Exception {
        MainActivity main = main();
        // With rewardedOne on, the +2 button adds both hours at once and only then shows the
        // countdown with its ad loader, unlike the +1 button, which waits for got_it.
        session.rewardedOne = 1;
        long expiry = session.expiryTime;
        main.findViewById(R.id.menu_add_2).performClick();
        host.step();
        assertEquals(expiry + 2 * HOUR, saved());
        assertNotNull(showing(CountdownDialog.class).adLoader);
        assertEquals(List.of("reward_1 1 r0", "reward_1 2 r0"), logs(host, 2));

        // Dismissed so that the next lookup finds the countdown raised by the second click.
        showing(CountdownDialog.class).dismiss();
        session.rewardedOne = 0;
        main.findViewById(R.id.menu_add_2).performClick();
        assertEquals(expiry + 4 * HOUR, saved());
        assertNull(showing(CountdownDialog.class).adLoader);
    }

    @Test
    public void connectOffersHoursAfterInterstitial() throws Exception {
        // Setting status to 1 on the third Interstitial entry of the backend's admob config is
        // what gives the connect-success dialog its ad loader below.
        host.backend.config.getJSONObject("admob").getJSONObject("ads").getJSONArray("Interstitial")
                .getJSONObject(2).put("status", 1);
        host.launch(IndexActivity.class);
        host.until(() -> showing(ConnectSuccessDialog.class) != null);
        ConnectSuccessDialog success = showing(ConnectSuccessDialog.class);
        assertNotNull(success.adLoader);
        click(success, R.id.got_it);
        // The get-hour offer comes more than 400 ms and at most 550 ms after got_it on the success
        // dialog.
        host.run(400);
        assertNull(showing(GetHourDialog.class));
        host.run(150);
        // The expiry is read only now, because the launch already set it from the init config.
        session = AccountStore.loadAccount();
        long expiry = session.expiryTime;
        // The get_1_hour button adds two hours, shown by the +2 * HOUR below, and opens a
        // countdown set to show an ad when it finishes.
        click(showing(GetHourDialog.class), R.id.get_1_hour);
        assertEquals(expiry + 2 * HOUR, saved());
        assertTrue(showing(CountdownDialog.class).showAdOnFinish);

        // r_2 on: through the rewarded ad, whose countdown offers an ad as ad_mode is 2.
        showing(CountdownDialog.class).dismiss();
        // This test never calls main(), so the rewarded slot id in the logs comes from the
        // backend's init config rather than from r0 or r1.
        session.rewardedTwo = 1;
        new GetHourDialog(host.top()).show();
        click(showing(GetHourDialog.class), R.id.get_1_hour);
        assertEquals(expiry + 4 * HOUR, saved());
        CountdownDialog countdown = showing(CountdownDialog.class);
        assertNotNull(countdown.adLoader);
        assertTrue(countdown.showAdOnFinish);
        // At least three logs, and containsAll rather than equals, because the connect-success ad
        // has already posted its own logs.
        assertTrue(logs(host, 3).containsAll(List.of("reward_2 1 ca-app-pub-0000000000000000/2000000001",
                "reward_2 2 ca-app-pub-0000000000000000/2000000001")));
    }

    @Test
    public void getHourLaterShowsAdThenLeaveTime() throws Exception {
        MainActivity main = main();
        // adMode 2 with cySix on makes get_later show slot 6's interstitial, and adModeTwo 1 then
        // brings up the leave-time dialog between 400 and 550 ms later.
        session.adMode = 2;
        session.cySix = 1;
        session.adModeTwo = 1;
        new GetHourDialog(main).show();
        click(showing(GetHourDialog.class), R.id.get_later);
        assertEquals(List.of("chaping_6 1 i5", "chaping_6 2 i5"), logs(host, 2));
        host.run(400);
        assertNull(showing(LeaveTimeDialog.class));
        host.run(150);
        showing(LeaveTimeDialog.class).dismiss();

        // No ad without ad_mode 2, and no leave-time dialog with ad_mode2 0.
        session.adMode = 1;
        session.adModeTwo = 0;
        new GetHourDialog(main).show();
        click(showing(GetHourDialog.class), R.id.get_later);
        // 600 ms is past the 550 ms limit above, so an empty dialog list means the leave-time
        // dialog is not coming, and the log count still at 2 means no new ad was shown.
        host.run(600);
        assertTrue(host.dialogs().isEmpty());
        assertEquals(2, host.backend.adlogs.size());
    }

    @Test
    public void countdownTicksAndLeadsToAddHour() throws Exception {
        MainActivity main = main();
        session.cyFive = 1;
        // 3,725,500 ms is 1 h 2 min 5.5 s, which the dialog shows as "01:02:05", dropping the half
        // second.
        session.expiryTime = System.currentTimeMillis() + 3725500;
        long expiry = session.expiryTime;
        new CountdownDialog(main, null, true).show();
        host.step();
        TextView left = showing(CountdownDialog.class).findViewById(R.id.leave_time);
        assertEquals("01:02:05", left.getText().toString());
        host.run(1000);
        // The fixed-width, zero-padded format lets a plain string comparison detect that the time
        // went down after a second.
        assertTrue(left.getText().toString().compareTo("01:02:05") < 0);

        // With cyFive on, got_it on the countdown swaps it for the add-hour dialog, and that
        // dialog's got_it adds the hour and logs slot 5 with id i4.
        click(showing(CountdownDialog.class), R.id.got_it);
        assertNull(showing(CountdownDialog.class));
        click(showing(AddHourDialog.class), R.id.got_it);
        assertNull(showing(AddHourDialog.class));
        assertEquals(expiry + HOUR, saved());
        assertEquals(List.of("chaping_5 1 i4", "chaping_5 2 i4"), logs(host, 2));

        new CountdownDialog(main, null, true).show();
        // Closing the countdown instead ends the chain: no dialog follows and the expiry stays
        // where the add-hour left it.
        click(showing(CountdownDialog.class), R.id.ic_close);
        assertTrue(host.dialogs().isEmpty());
        assertEquals(expiry + HOUR, AccountStore.loadAccount().expiryTime);
    }

    @Test
    public void tenMinuteWarningOpensLeaveTime() throws Exception {
        // With only five minutes granted, the service soon posts notification 16657, which the
        // test waits for below.
        host.backend.config.put("duration_default", 5);
        host.launch(IndexActivity.class);
        host.until(() -> showing(ConnectSuccessDialog.class) != null);
        ShadowNotificationManager notifications = shadowOf(host.service.notificationManager);
        host.until(() -> notifications.getNotification(16657) != null);
        showing(ConnectSuccessDialog.class).dismiss();
        // The user touches the warning.
        notifications.getNotification(16657).contentIntent.send();
        host.step();
        LeaveTimeDialog leave = showing(LeaveTimeDialog.class);
        TextView left = leave.findViewById(R.id.leave_time);
        assertTrue(left.getText().toString().startsWith("00:04:5"));
        String before = left.getText().toString();
        host.run(1000);
        assertFalse(before.equals(left.getText().toString()));

        // cy_9 is on: the hour after an interstitial, then the ask for a line.
        long expiry = AccountStore.loadAccount().expiryTime;
        click(leave, R.id.got_it);
        assertEquals(expiry + HOUR, saved());
        // The ask reuses the ErrorDialog type, so its text is compared with line_not_select to
        // tell it apart from a failure dialog.
        ErrorDialog ask = showing(ErrorDialog.class);
        assertEquals(host.app.getString(R.string.line_not_select),
                ((TextView) ask.findViewById(R.id.connection_tip)).getText().toString());
        ask.dismiss();

        // cy_8 is off: close asks for a line; on: an interstitial and no ask.
        leave = new LeaveTimeDialog(host.top());
        leave.show();
        click(leave, R.id.ic_close);
        assertNotNull(showing(ErrorDialog.class));
        showing(ErrorDialog.class).dismiss();
        // session here is the object reloaded by saved(), which the app reads, so this switch
        // takes effect on the next close.
        session.cyEight = 1;
        leave = new LeaveTimeDialog(host.top());
        leave.show();
        click(leave, R.id.ic_close);
        assertTrue(host.dialogs().isEmpty());
    }
}
