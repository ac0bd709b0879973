/*
 * Pairs a reader from the merchant settings. With the device attached, the search lists it and
 * choosing it opens the adapt screen. Adapting then shows the terminal number, stores the reader's
 * address and sets the adapted flag to true. With the reader only remembered and not attached, the
 * settings entry leads straight to the adapt screen. The connection then fails with its message,
 * and the flag stays false.
 */
package com.calmeto.mops.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeto.mops.cardreader.BluetoothPrefs;
import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.testing.ReaderDevice;
import com.calmeto.mops.ui.activitys.merchant.SettingsActivity;
import com.calmeto.mops.ui.activitys.mpostxn.cardreader.BluetoothSearchActivity;
import com.calmeto.mops.ui.activitys.mpostxn.cardreader.CardreaderAdapterActivity;
import com.calmeto.mops.util.PrefsUtil;
import com.datayp.android.mpos.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import reader.StubReader;

/** Job I1: pair a reader: 商户设置 → search finds the reader → adapt connects, loads the terminal keys, remembers it. */
@RunWith(RobolectricTestRunner.class)
public class PairReaderTest {

    @Before
    public void pausedFrames() {
        // the search screen's ripples never end: frames come at their times, not all at once
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void disconnect() {
        // Clears the static reader state the test left behind.
        Reader.disconnect();
    }

    @Test
    public void pairsTheReader() {
        Reader.merchant("13918000001");
        // Attaches the device so the search can find it.
        ReaderDevice.attach(RuntimeEnvironment.getApplication());
        Activity settings = Reader.menu("商户设置");
        assertTrue(settings instanceof SettingsActivity);
        Activity search = AppRun.tap(settings, R.id.ll_cardreader_set);
        assertTrue(search instanceof BluetoothSearchActivity);
        Reader.clickRow((ListView) search.findViewById(R.id.mListView), StubReader.name());
        Activity adapt = AppRun.next(search);
        assertTrue(adapt instanceof CardreaderAdapterActivity);
        TextView ksn = adapt.findViewById(R.id.ksn_no);
        // Adapting connects and loads the keys over several seconds, so the wait uses the reader's
        // longer limit.
        AppRun.waitFor("the reader adapted", Reader.READER, () -> adapt.findViewById(R.id.adpterok_view).isShown());
        assertEquals(StubReader.terminalId(), ksn.getText().toString());
        assertEquals(StubReader.address(), BluetoothPrefs.getBluetoothId(adapt));
        // The flag is stored as a string, and the false default means an absent flag counts as not
        // adapted.
        assertEquals("true", PrefsUtil.getString(adapt, "cardReaderAdapterSuccess", "false"));
    }

    @Test
    public void rememberedReaderOutOfReachIsNotAdapted() {
        Reader.merchant("13918000011");
        // Only the address is stored and no device is attached, so the connection cannot succeed.
        Reader.remembered();
        Activity settings = Reader.menu("商户设置");
        // With a reader remembered, the settings entry opens the adapt screen directly instead of
        // the search.
        Activity adapt = AppRun.tap(settings, R.id.ll_cardreader_set);
        assertTrue(adapt instanceof CardreaderAdapterActivity);
        TextView error = adapt.findViewById(R.id.err_msg);
        AppRun.waitFor("the connection to fail", Reader.READER, () -> error.isShown());
        assertEquals("连接设备失败,请重试", error.getText().toString());
        assertEquals("false", PrefsUtil.getString(adapt, "cardReaderAdapterSuccess", "false"));
    }
}
