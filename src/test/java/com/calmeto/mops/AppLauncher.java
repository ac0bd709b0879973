package com.calmeto.mops;

import android.app.Activity;
import android.widget.GridView;

import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.testing.ReaderDevice;
import com.datayp.android.mpos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import reader.StubReader;

/**
 * The app's start command (README): opens the launcher screen FirstAppActivity under Robolectric, follows it to the
 * home screen and prints what that shows. The stand-in server runs unless mops.offline is set; with mops.reader set, the
 * stand-in card reader is attached (Bluetooth on, the reader paired and in range).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() {
        if (Boolean.getBoolean("mops.reader")) {
            ReaderDevice.attach(RuntimeEnvironment.getApplication());
            System.out.println("[reader] " + StubReader.name() + " " + StubReader.address());
        }
        Activity splash = AppRun.open(FirstAppActivity.class, null);
        System.out.println("[splash] " + AppRun.texts(splash.getWindow().getDecorView()));
        AppRun.waitOnClock("the splash to end", splash::isFinishing);
        Activity home = AppRun.follow(splash);
        GridView menu = home.findViewById(R.id.home_grideview);
        AppRun.waitFor("the home menu", () -> menu.getAdapter() != null && menu.getAdapter().getCount() > 0);
        System.out.println("[" + home.getClass().getSimpleName() + "] " + AppRun.texts(home.getWindow().getDecorView()));
    }
}
