/*
 * Starts the app from its splash screen and checks each way to the home: with no ad, with the
 * server's ad skipped, counted out or tapped, with a saved login whose user data is gone, and with
 * the server down. openWithAd puts an ad into the test server's "splash" data only while the
 * splash starts, then resets it to "{}" so later tests see no ad. Home.after waits for the splash
 * to finish and follows it to the home and its loaded menu.
 */
package com.calmeto.mops.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.calmeto.mops.FirstAppActivity;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.testing.Users;
import com.calmeto.mops.ui.activitys.CommonWebActivity;
import com.datayp.android.mpos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job A1 and the start of A3: the splash (with or without the server's ad) goes on to the home and its menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Ad data as the server sends it. Its link path page/help.html is what adTapOpensItsLink
     * expects on the mops.server host.
     */
    private static final String AD = "{\"imageUrl\":\"{host}img/banner/1.png\",\"linkUrl\":\"{host}page/help.html\"}";

    @Test
    public void splashWithoutAdOpensHomeWithServerMenu() {
        Activity home = Home.open();
        String shown = AppRun.texts(home.getWindow().getDecorView());
        assertTrue(shown, shown.contains("长沙市") && shown.contains("漫游WiFi") && shown.contains("全部") && shown.contains("首页"));
    }

    @Test
    public void adCountsDownAndSkips() {
        FirstAppActivity splash = openWithAd();
        TextView skip = splash.findViewById(R.id.btn_skip);
        // The countdown starts at five seconds.
        assertEquals("跳过 5S", skip.getText().toString());
        skip.performClick();
        Activity home = Home.after(splash);
        int[] turns = {0};
        // More than fifteen wait turns give any countdown tick still pending after the skip a
        // chance to fire.
        AppRun.waitFor("the next tick's time", () -> ++turns[0] > 15);
        // The skip has already started the home, so a leftover tick must not start a second one.
        assertNull("a second home", shadowOf(splash).getNextStartedActivity());
        // Skipping opens the home at tab position 0.
        assertEquals(0, home.getIntent().getIntExtra("HOME_POSITION", -1));

        splash = openWithAd();
        // Without a skip, the countdown itself finishes the splash.
        AppRun.waitFor("the countdown to run out", splash::isFinishing);
        Home.after(splash);
    }

    @Test
    public void adTapOpensItsLink() {
        FirstAppActivity splash = openWithAd();
        splash.findViewById(R.id.iv_image).performClick();
        Activity home = Home.after(splash);
        // Tapping the ad goes on to the home first and opens the ad's page on top of it, so the
        // page is followed from the home.
        Activity web = AppRun.follow(home);
        assertTrue(web instanceof CommonWebActivity);
        WebView page = web.findViewById(R.id.webview);
        assertEquals(System.getProperty("mops.server") + "page/help.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void savedLoginWithoutItsUserDataStillStarts() {
        Users.login("13913009101");
        // Deletes every row of user_data while the saved login stays, so startup must cope with a
        // session that has no user data.
        UserSession.getInstance().dbHelper.db.delete("user_data", null, null);
        Activity home = Home.open();
        assertTrue(Home.shown(home), Home.shown(home).contains("首页"));
    }

    @Test
    public void serverDownShowsDefaultMenu() throws Exception {
        // With the server down, the home shows a built-in menu that lacks the server's 漫游WiFi
        // item; the finally block brings the server back for later tests.
        AppRun.server().setDown(true);
        try {
            Activity home = Home.open();
            String shown = AppRun.texts(home.findViewById(R.id.home_grideview));
            assertTrue(shown, shown.contains("违法查询") && shown.contains("发票管家") && !shown.contains("漫游WiFi"));
        } finally {
            AppRun.server().setDown(false);
        }
    }

    /** The splash with the server's ad showing, its skip button counting down. */
    private static FirstAppActivity openWithAd() {
        AppRun.server().putData("splash", AD);
        try {
            FirstAppActivity splash = AppRun.open(FirstAppActivity.class, null);
            View skip = splash.findViewById(R.id.btn_skip);
            AppRun.waitFor("the ad", () -> skip.getVisibility() == View.VISIBLE);
            return splash;
        } finally {
            AppRun.server().putData("splash", "{}");
        }
    }
}
