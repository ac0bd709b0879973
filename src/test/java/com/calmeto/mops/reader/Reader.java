package com.calmeto.mops.reader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.calmeto.mops.cardreader.CardReaderManager;
import com.calmeto.mops.manager.response.UserData;
import com.calmeto.mops.pos.impl.BluetoothPosController;
import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.testing.ReaderDevice;
import com.calmeto.mops.testing.Users;
import com.calmeto.mops.util.PrefsUtil;
import com.datayp.android.mpos.R;

import org.robolectric.RuntimeEnvironment;

import reader.StubReader;

/**
 * A merchant with the stand-in card reader for the reader jobs: a merchant approved at the stand-in server and bound
 * to the user as its admin (the onboarding and merchant screens have tests of their own).
 */
final class Reader {

    /** Seconds the reader's steps may take: the app waits on the reader and on Bluetooth seconds at a time. */
    static final int READER = 60;

    private Reader() {
    }

    /** Logs the phone in as the admin of a new approved merchant; gives the user. */
    static UserData merchant(String phone) {
        String licence = "LIC" + phone;
        Users.merchant(phone, "读卡器商户" + phone, licence);
        Users.post("user/p2m", "{\"phone\":\"" + phone + "\",\"orgIdNo\":\"" + licence + "\"}", Users.login(phone).getTokenId());
        return Users.login(phone);
    }

    /** The reader's connection and the manager's reader are process-wide; each test starts without them. */
    static void disconnect() {
        if (BluetoothPosController.posManage != null) {
            BluetoothPosController.posManage.Destroy();
        }
        BluetoothPosController.posManage = null;
        BluetoothPosController.connectedAddress = "";
        CardReaderManager.reader = null;
        CardReaderManager.scanner = null;
        CardReaderManager.session = null;
        CardReaderManager.listener = null;
        CardReaderManager.deviceSource = null;
    }

    /** The stand-in reader attached and remembered as the paired one, as pairing leaves it (PairReaderTest). */
    static void paired() {
        ReaderDevice.attach(RuntimeEnvironment.getApplication());
        remembered();
    }

    /** The stand-in reader remembered as the paired one, whether or not it is in reach. */
    static void remembered() {
        Context app = RuntimeEnvironment.getApplication();
        PrefsUtil.putString(app, "bluetooth_id", StubReader.address());
        PrefsUtil.putString(app, "bluetooth_name", StubReader.name());
        PrefsUtil.putString(app, "cardReaderAdapterSuccess", "true");
    }

    /** Starts the app up to its home and opens a menu item by its name, from the home grid or from "全部". */
    static Activity menu(String name) {
        return AppRun.menu(AppRun.home(), name);
    }

    /** Clicks the row of a list whose texts hold the given text, once the list has rows (a search takes seconds). */
    static void clickRow(AdapterView<?> list, String text) {
        AppRun.waitFor("a row " + text, READER, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        AppRun.clickRow(list, text);
    }

    /** The screen a transaction on TxnActivity ends on: card and PIN on the reader, then the server's answer. */
    static Activity result(Activity txn) {
        AppRun.waitFor("the transaction's result", READER, () -> shadowOf(txn).peekNextStartedActivity() != null);
        return AppRun.follow(txn);
    }

    /** Signs on SignActivity's pad with two strokes and goes on; gives the screen that follows. */
    static Activity sign(Activity sign) {
        View pad = sign.findViewById(R.id.tam_sign_content);
        AppRun.waitFor("the signature pad", () -> pad.getHeight() > 0);
        stroke(pad, 10, 10, 60, 40);
        stroke(pad, 20, 50, 80, 20);
        return AppRun.tap(sign, R.id.tam_sign_next_btn);
    }

    private static void stroke(View pad, float x1, float y1, float x2, float y2) {
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y1, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /** What the screen shows. */
    static String texts(Activity on) {
        return AppRun.texts(on.getWindow().getDecorView());
    }
}
