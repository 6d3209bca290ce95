/*
 * Drives the launch screen through Host against a test backend and checks what it does with the
 * init config. A good answer is saved to the account and leads to MainActivity. A missing page, a
 * non-JSON body, no answer at all and a non-200 status each raise an error dialog. An app_name
 * containing a hash raises an update dialog that opens the store. Every case builds a fresh Host
 * before launching, and the failure cases aim the app at a server by setting the api.origin system
 * property before the launch.
 */
package com.valviza.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import app.api.AccountStore;
import app.dialog.ErrorDialog;
import app.dialog.ErrorTipDialog;
import app.dialog.UpdateDialog;
import app.model.ProxySession;

import com.sun.net.httpserver.HttpServer;
import com.valviza.net.request.act.IndexActivity;
import com.valviza.net.request.act.MainActivity;

import java.net.InetSocketAddress;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.Host;
import start.TunShadow;

/** The start screen applies the init config, or tells why it cannot. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TunShadow.class, TunShadow.Builder.class})
public class StartScreenTest {

    // Waits with host.until until a dialog of the given type is up, then searches again to return
    // the first one, because until only reports that a match exists.
    static Dialog shown(Host host, Class<? extends Dialog> type) throws Exception {
        host.until(() -> host.dialogs().stream().anyMatch(type::isInstance));
        return host.dialogs().stream().filter(type::isInstance).findFirst().get();
    }

    @Test
    public void initConfigIsAppliedAndSaved() throws Exception {
        Host host = new Host(false);
        // The test sets only these two keys, so every other value asserted below comes from the
        // backend's default config.
        host.backend.config.put("duration_default", 30).put("line_id", 104);
        host.launch(IndexActivity.class);
        host.until(() -> host.top() instanceof MainActivity);

        // Clearing the in-memory account makes loadAccount read the saved copy, so the assertions
        // test what was stored and not just what was set.
        AccountStore.current = null;
        ProxySession saved = AccountStore.loadAccount();
        long left = saved.expiryTime - System.currentTimeMillis();
        // duration_default is read as minutes: 30 gives at most 1,800,000 ms left, and the lower
        // bound of 1,740,000 ms allows for time passed since the save.
        assertTrue(left > 29 * 60_000 && left <= 30 * 60_000);
        assertEquals(104, saved.lineId);
        assertEquals(2, saved.adMode);
        assertEquals(1, saved.adModeTwo);
        assertEquals(30, saved.gapTime);
        assertEquals(0, saved.cyThree);
        assertEquals(1, saved.cyFour);
        assertEquals(0, saved.rewardedTwo);
        assertEquals(10, new JSONArray(saved.interstitialIds).length());
        assertEquals(2, new JSONArray(saved.rewardedIds).length());
        // Only MainActivity is left on the stack, so the launch screen finished itself on the way.
        assertEquals(1, host.stack.size());
    }

    @Test
    public void failuresShowTheirDialogs() throws Exception {
        // A 404 (a server with no page at all): the tip dialog, whose OK closes the app.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The server has no contexts, so every request gets a 404; port 0 lets the system pick a
        // free one.
        empty.start();
        Host host = new Host(false);
        System.setProperty("api.origin", "http://127.0.0.1:" + empty.getAddress().getPort());
        host.launch(IndexActivity.class);
        // Unlike the error dialog below, OK on the tip dialog closes the app: no activity and no
        // dialog remain after the step.
        shown(host, ErrorTipDialog.class).findViewById(R.id.ok_btn).performClick();
        host.step();
        assertNull(host.top());
        assertTrue(host.dialogs().isEmpty());

        // A 200 whose body is not JSON: the tip dialog too.
        empty.createContext("/", exchange -> {
            // A length of 0 sends the 200 with a chunked body, here just "<html>", which cannot
            // parse as JSON.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("<html>".getBytes());
            exchange.close();
        });
        host = new Host(false);
        System.setProperty("api.origin", "http://127.0.0.1:" + empty.getAddress().getPort());
        host.launch(IndexActivity.class);
        shown(host, ErrorTipDialog.class);
        empty.stop(0);

        // No answer at all: the error dialog.
        host = new Host(false);
        // Nothing listens on a free port, so the request fails outright and the plain error dialog
        // appears; its OK leaves the launch screen up.
        System.setProperty("api.origin", "http://127.0.0.1:" + Host.freePort());
        host.launch(IndexActivity.class);
        shown(host, ErrorDialog.class).findViewById(R.id.ok_btn).performClick();
        assertTrue(host.top() instanceof IndexActivity);

        // An answer whose status is not 200: the tip dialog, and nothing saved.
        host = new Host(false);
        host.backend.status = 500;
        host.launch(IndexActivity.class);
        shown(host, ErrorTipDialog.class);
        AccountStore.current = null;
        // An expiry of 0 in the reloaded account shows that the failed init saved nothing.
        assertEquals(0, AccountStore.loadAccount().expiryTime);
        assertTrue(host.top() instanceof IndexActivity);
    }

    @Test
    public void appNameWithHashAsksForTheUpdate() throws Exception {
        Host host = new Host(false);
        host.backend.config.put("app_name", "S5 VPN#2");
        host.launch(IndexActivity.class);
        shown(host, UpdateDialog.class).findViewById(R.id.update_got_it).performClick();
        host.step();

        // The last intent the app asked to start is the store request made by the update button.
        Intent store = host.asked.get(host.asked.size() - 1);
        assertEquals("market://details?id=com.valviza.net.request", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        assertTrue(host.top() instanceof IndexActivity);
    }
}
