/*
 * Drives the city picker from the home's title bar and checks that a picked city reaches the home
 * through the title text, the saved "city" preference and a new MenuManager resource. The first
 * test picks a city from the server's list; the second picks the located city shown in the list's
 * first row. Both use Home to open the home and catch the screen a tap starts, and use
 * AppRun.waitFor to let the app's asynchronous work finish.
 */
package com.calmeto.mops.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeto.mops.CityPickerActivity;
import com.calmeto.mops.FrameworkActivity;
import com.calmeto.mops.common.MenuManager;
import com.calmeto.mops.manager.response.LoadResource;
import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.util.PrefsUtil;
import com.datayp.android.mpos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job A4: the city picked in CityPickerActivity comes back to the home by broadcast 3102 and the menu reloads. */
@RunWith(RobolectricTestRunner.class)
public class CityTest {

    @Test
    public void pickedCityReloadsHomeMenu() {
        FrameworkActivity home = Home.open();
        TextView city = (TextView) home.topBarManager.findView(R.id.tv_title_left);
        assertEquals("长沙市", city.getText().toString());
        Activity picker = Home.tap(home, home.topBarManager.findView(R.id.layout_bar_left));
        assertTrue(picker instanceof CityPickerActivity);
        ListView list = picker.findViewById(R.id.listview_all_city);
        // The adapter is set only once the server's cities have arrived, so no row can be read
        // before this.
        AppRun.waitFor("the server's cities", () -> list.getAdapter() != null);
        // The current resource is kept so the wait below can tell a newly loaded object from the
        // one loaded at start, by identity.
        LoadResource before = MenuManager.getInstance().resource;
        // Row 0 is skipped because it holds the located city, as the second test shows.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (AppRun.texts(row).contains("株洲")) {
                row.findViewById(R.id.tv_item_city_listview_name).performClick();
            }
        }
        assertTrue(picker.isFinishing());
        AppRun.waitFor("the menu of 株洲", () -> MenuManager.getInstance().resource != null && MenuManager.getInstance().resource != before);
        assertEquals("株洲", city.getText().toString());
        assertEquals("株洲", PrefsUtil.getString(home, "city"));
    }

    @Test
    public void locatedCityCanBePicked() {
        FrameworkActivity home = Home.open();
        Activity picker = Home.tap(home, home.topBarManager.findView(R.id.layout_bar_left));
        ListView list = picker.findViewById(R.id.listview_all_city);
        // Row 0 shows the located city only once location has come in, so the wait checks its text
        // and not just the adapter.
        AppRun.waitFor("the located city", () -> list.getAdapter() != null
                && AppRun.texts(list.getAdapter().getView(0, null, list)).contains("北京市"));
        list.getAdapter().getView(0, null, list).findViewById(R.id.layout_locate).performClick();
        assertTrue(picker.isFinishing());
        TextView city = (TextView) home.topBarManager.findView(R.id.tv_title_left);
        AppRun.waitFor("the home in 北京市", () -> "北京市".equals(city.getText().toString()));
    }
}
