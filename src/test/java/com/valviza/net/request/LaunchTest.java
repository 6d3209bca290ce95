package com.valviza.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.api.AccountStore;
import app.model.ProxySession;

import com.valviza.net.request.act.IndexActivity;
import com.valviza.net.request.act.MainActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.Host;
import start.TunShadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TunShadow.class, TunShadow.Builder.class})
public class LaunchTest {

    @Test
    public void freshInstallFetchesConfigAndOpensMainScreen() throws Exception {
        Host host = new Host(false);
        host.launch(IndexActivity.class);
        host.until(() -> host.top() instanceof MainActivity);

        AccountStore.current = null;
        ProxySession saved = AccountStore.loadAccount();
        assertTrue(saved.sessionId > System.currentTimeMillis());
        assertEquals(10, new JSONArray(saved.region).length());
        assertEquals(2, new JSONArray(saved.token).length());
    }
}
