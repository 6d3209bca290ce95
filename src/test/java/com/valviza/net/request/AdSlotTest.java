/*
 * Robolectric tests open screens through the start.Host harness and check which ad slot each
 * action fills, using the ad logs the backend records. The session helper saves an account with an
 * hour left and a ten-entry interstitial list. Tests then change fields on the returned session
 * without saving again, so they rely on the app reading that same object. Each check follows
 * host.until, host.step or host.run, so posted work can finish first.
 */
package com.valviza.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import app.api.AccountStore;
import app.dialog.ConnectSuccessDialog;
import app.dialog.SafeTipDialog;
import app.model.ProxySession;

import com.valviza.net.request.act.ChooseLineActivity;
import com.valviza.net.request.act.ConnectEndActivity;
import com.valviza.net.request.act.IndexActivity;
import com.valviza.net.request.act.MainActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.Host;
import start.TunShadow;

/**
 * Ad slots outside the time grants: the line test's network tip, the interstitial on coming back
 * to the connected main screen, and the ad logs with their encoded slot ids.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TunShadow.class, TunShadow.Builder.class})
public class AdSlotTest {
    Host host;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own Host and backend, and the absolute ad-log counts below rely on
        // that.
        host = new Host(false);
    }

    /** Saves a session with ad logs as given and the interstitial list "i0".."i9". */
    ProxySession session(int isLogs) {
        // expiryTime is set one hour (3600000 ms) ahead so the session is live. The ten distinct
        // ids make it visible which list position a slot used.
        ProxySession session = AccountStore.loadAccount();
        session.expiryTime = System.currentTimeMillis() + 3600000L;
        session.adLogMode = isLogs;
        session.interstitialIds = "[\"i0\",\"i1\",\"i2\",\"i3\",\"i4\",\"i5\",\"i6\",\"i7\",\"i8\",\"i9\"]";
        AccountStore.saveAccount(session);
        return session;
    }

    // Returns the first open SafeTipDialog, or null while none is shown, so it can serve as a
    // host.until condition.
    SafeTipDialog tip() {
        return host.dialogs().stream().filter(SafeTipDialog.class::isInstance).map(SafeTipDialog.class::cast).findFirst().orElse(null);
    }

    @Test
    public void lineTestTipClosesThroughInterstitial() throws Exception {
        ProxySession session = session(1);
        // adMode 2 with cySeven 1 sends the tip's close through an interstitial. Both are set on
        // the already saved object.
        session.adMode = 2;
        session.cySeven = 1;
        host.open(new Intent(host.app, ChooseLineActivity.class));
        View root = host.top().getWindow().getDecorView();
        host.until(() -> root.findViewById(R.id.item_test) != null);
        root.findViewById(R.id.item_test).performClick();
        host.until(() -> tip() != null);
        tip().findViewById(R.id.ic_close).performClick();
        host.step();
        assertTrue(host.dialogs().isEmpty());
        // Both entries carry i6, which is entry 6 of the list saved by session. The middle field
        // is first 1, then 2.
        assertEquals(List.of("chaping_7 1 i6", "chaping_7 2 i6"), TimeGrantTest.logs(host, 2));

        // The button closes it; without ad_mode 2 close shows no ad either.
        root.findViewById(R.id.item_test).performClick();
        host.until(() -> tip() != null);
        tip().findViewById(R.id.got_it).performClick();
        assertTrue(host.dialogs().isEmpty());
        session.adMode = 1;
        root.findViewById(R.id.item_test).performClick();
        host.until(() -> tip() != null);
        tip().findViewById(R.id.ic_close).performClick();
        // The 300 ms wait gives a late log time to arrive, yet the count stays at the two from the
        // first close.
        host.run(300);
        assertTrue(host.dialogs().isEmpty());
        assertEquals(2, host.backend.adlogs.size());
    }

    @Test
    public void backToConnectedMainShowsInterstitial() throws Exception {
        host.launch(IndexActivity.class);
        host.until(() -> !host.dialogs().isEmpty() && host.dialogs().get(0) instanceof ConnectSuccessDialog);
        host.dialogs().get(0).dismiss();
        MainActivity main = (MainActivity) host.top();
        assertTrue(main.isVpnConnected());
        // Opening through IndexActivity may already have logged ads, so the count is taken from
        // here.
        int before = host.backend.adlogs.size();
        main.findViewById(R.id.main_menus_about).performClick();
        host.step();
        // Finishing the about screen returns to the still connected MainActivity, and the test
        // expects that return to log an interstitial.
        host.top().finish();
        host.step();
        assertTrue(host.top() instanceof MainActivity);
        List<String> logs = TimeGrantTest.logs(host, before + 1);
        // The whole list is the failure message, since other logs may come before the one awaited.
        assertTrue(logs.toString(), logs.contains("chaping_1 2 ca-app-pub-0000000000000000/1000000000"));
    }

    @Test
    public void adLogsFollowIsLogs() throws Exception {
        ProxySession session = session(1);
        session.bannerIds = "[\"b0\",\"b1\",\"b2\"]";
        host.open(new Intent(host.app, ConnectEndActivity.class));
        // ConnectEndActivity logs its banner with b1, which is entry 1 of the saved banner list.
        assertEquals(List.of("bannner_2 2 b1"), TimeGrantTest.logs(host, 1));

        // isLogs 0: an ad runs, no log is sent.
        session = session(0);
        session.cyTwo = 1;
        host.open(new Intent(host.app, MainActivity.class));
        // cyTwo 1 makes menu_add_1 run an ad, and every dialog that results is then closed through
        // its got_it button.
        host.top().findViewById(R.id.menu_add_1).performClick();
        host.step();
        for (Dialog dialog : host.dialogs()) {
            dialog.findViewById(R.id.got_it).performClick();
        }
        host.run(300);
        // Only the banner log from the first half remains, because the ad log mode is now 0.
        assertEquals(1, host.backend.adlogs.size());
    }
}
