/*
 * Opens each menu screen from the drawer on MainActivity and from SettingActivity. Each row must
 * show the screen in SCREENS at the same index, back must return to the opener, and share must ask
 * for a chooser. Separate tests cover the language toast, the privacy page's progress bar, the
 * about screen and the connect info screen. assertSharesStoreLink reads the last intent recorded
 * in host.asked.
 */
package com.valviza.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;

import com.valviza.net.request.act.AboutActivity;
import com.valviza.net.request.act.ConnectInfoActivity;
import com.valviza.net.request.act.FeedBackActivity;
import com.valviza.net.request.act.LanguageActivity;
import com.valviza.net.request.act.MainActivity;
import com.valviza.net.request.act.PrivacyPolicyActivity;
import com.valviza.net.request.act.RateActivity;
import com.valviza.net.request.act.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import start.Host;
import start.TunShadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TunShadow.class, TunShadow.Builder.class})
public class MenusTest {
    // The text the share row must put in its ACTION_SEND intent.
    static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.valviza.net.request";
    // The order matches the row arrays in both menu tests, index for index. Share has no entry
    // here because it opens a chooser instead of a screen.
    static final Class<?>[] SCREENS = {LanguageActivity.class, RateActivity.class, FeedBackActivity.class,
            PrivacyPolicyActivity.class, AboutActivity.class};

    static Activity open(Host host, Class<? extends Activity> screen) {
        host.open(new Intent(host.app, screen));
        return host.top();
    }

    // Runs pending work first, then expects the last recorded intent to be an ACTION_CHOOSER
    // wrapping an ACTION_SEND whose text is STORE_LINK.
    static void assertSharesStoreLink(Host host) {
        host.step();
        Intent chooser = host.asked.get(host.asked.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(STORE_LINK, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void drawerOpensAndEachRowClosesItAndOpensItsScreen() throws Exception {
        Host host = new Host(false);
        MainActivity main = (MainActivity) open(host, MainActivity.class);
        View drawer = main.drawerLayout.findDrawerWithGravity(Gravity.START);
        // The drawer starts hidden, and each menus click shows it again.
        assertEquals(View.GONE, drawer.getVisibility());
        int[] rows = {R.id.main_menus_setting, R.id.main_menus_rate, R.id.main_menus_feedback,
                R.id.main_menus_privacy, R.id.main_menus_about, R.id.main_menus_share};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(R.id.menus).performClick();
            assertEquals(View.VISIBLE, drawer.getVisibility());
            main.findViewById(rows[i]).performClick();
            assertEquals(View.GONE, drawer.getVisibility());
            // Share is the last row and opens no screen, so the loop ends with the chooser check.
            if (i == rows.length - 1) {
                assertSharesStoreLink(host);
                break;
            }
            host.step();
            assertEquals(SCREENS[i], host.top().getClass());
            host.top().finish();
            host.step();
            // Finishing the opened screen leaves the same main instance on top.
            assertSame(main, host.top());
        }
    }

    @Test
    public void settingsRowsOpenTheirScreensAndBackArrowsCloseThem() throws Exception {
        Host host = new Host(false);
        Activity settings = open(host, SettingActivity.class);
        int[] rows = {R.id.language_setting, R.id.menu_rate, R.id.menu_feed_back, R.id.menu_privacy, R.id.menu_about};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            host.step();
            assertEquals(SCREENS[i], host.top().getClass());
            // Each opened screen closes through its ic_previous arrow.
            host.top().findViewById(R.id.ic_previous).performClick();
            host.step();
            assertSame(settings, host.top());
        }
        settings.findViewById(R.id.menu_share).performClick();
        assertSharesStoreLink(host);
        settings.findViewById(R.id.ic_previous).performClick();
        host.step();
        // Settings was the only screen, so its own back arrow empties the stack.
        assertTrue(host.stack.isEmpty());
    }

    @Test
    public void languageListSaysOnlyEnglish() throws Exception {
        Host host = new Host(false);
        open(host, LanguageActivity.class).findViewById(R.id.language_list).performClick();
        // The list answers a click with a toast.
        assertEquals("Currently only supports English", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyPolicyLoadsItsPageWithProgressBar() throws Exception {
        Host host = new Host(false);
        PrivacyPolicyActivity privacy = (PrivacyPolicyActivity) open(host, PrivacyPolicyActivity.class);
        assertEquals("https://sites.example/view/app/privacy-policy", shadowOf(privacy.webView).getLastLoadedUrl());
        WebChromeClient chrome = shadowOf(privacy.webView).getWebChromeClient();
        // Below 100 the bar is visible and shows the progress; at 100 it is hidden.
        chrome.onProgressChanged(privacy.webView, 40);
        assertEquals(40, privacy.progressBar.getProgress());
        assertEquals(View.VISIBLE, privacy.progressBar.getVisibility());
        chrome.onProgressChanged(privacy.webView, 100);
        assertEquals(View.GONE, privacy.progressBar.getVisibility());
    }

    @Test
    public void aboutShowsTheAppAndOpensPrivacyPolicy() throws Exception {
        Host host = new Host(false);
        Activity about = open(host, AboutActivity.class);
        // host.screen() is the failure message, so the shown text appears if the check fails.
        assertTrue(host.screen(), host.screen().contains("| S5 VPN | Version 1.0"));
        about.findViewById(R.id.about_privacy).performClick();
        host.step();
        assertEquals(PrivacyPolicyActivity.class, host.top().getClass());
    }

    @Test
    public void connectInfoOpens() throws Exception {
        Host host = new Host(false);
        Activity info = open(host, ConnectInfoActivity.class);
        assertTrue(host.screen().contains(info.getString(R.string.connect_info_text)));
        // It is no VpnActivity, so it has no back arrow to wire.
        assertNull(info.findViewById(R.id.ic_previous));
    }
}
