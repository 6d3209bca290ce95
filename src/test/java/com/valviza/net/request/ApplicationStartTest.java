/*
 * Checks that starting the application sets UnlimitedApplication.instance, leaves zs.a() and p40.b
 * in the state the assertions expect, reports through the InitCallback log tag, and can open the
 * database.
 */
package com.valviza.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import c.e.b.b.g.a.p40;
import c.e.b.b.g.a.zs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import start.TunShadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TunShadow.class, TunShadow.Builder.class})
public class ApplicationStartTest {

    @Test
    public void adAndAppLinkInitRunThroughAndDatabaseOpens() throws Exception {
        assertSame(RuntimeEnvironment.getApplication(), UnlimitedApplication.instance);
        zs ads = zs.a();
        assertTrue(ads.d);
        assertNotNull(ads.c_4);
        assertNotNull(p40.b);
        // The flag is on, so initialization stays available.
        assertNull(ads.g);
        // Polls up to 200 times at 10 ms, about two seconds in total, because the callback may log
        // after startup has returned.
        for (int i = 0; i < 200 && ShadowLog.getLogsForTag("InitCallback").isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals("no deferred link", ShadowLog.getLogsForTag("InitCallback").get(0).msg);
        // Clearing the static helper makes the check cover getDatabase when no helper is present.
        UnlimitedApplication.dbHelper = null;
        assertTrue(UnlimitedApplication.getDatabase().isOpen());
    }
}
