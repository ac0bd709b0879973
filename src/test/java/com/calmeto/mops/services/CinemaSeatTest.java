/*
 * Buys cinema seats on the seat map that a CallNative seat-selection message opens, and checks the
 * map's rules. seats() sends a show description to the web page's bridge, waits until the
 * SeatTable has rows, and draws it once. tap() turns a row and a column into pixel coordinates and
 * sends a down/up touch pair there. One test buys two adjacent seats and checks that a second user
 * cannot pick a sold one. The other checks the two refusal toasts for gaps between seats.
 */
package com.calmeto.mops.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.ui.activitys.CommonWebActivity;
import com.calmeto.mops.ui.activitys.person.film.FilmSeatConfirmActivity;
import com.calmeto.mops.ui.activitys.person.film.FilmSeatSelectionActivity;
import com.calmeto.mops.ui.activitys.scanpay.ScanPayTxnResultActivity;
import com.calmeto.mops.ui.activitys.scanpay.ScanpayActivity;
import com.calmeto.mops.widget.others.SeatTable;
import com.datayp.android.mpos.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job E12: cinema seats picked on the seat map the movies page's CallNative seat-selection opens, locked and paid. */
@RunWith(RobolectricTestRunner.class)
public class CinemaSeatTest {

    /** The movies page from the home menu and the seat map its "选座购票" button opens, loaded. */
    static Activity seats(String phone) throws Exception {
        Consumer.payer(phone);
        Activity web = AppRun.menu(AppRun.home(), "电影票");
        assertTrue(web instanceof CommonWebActivity);
        // destUrl is copied from the VALUE extra of the web activity, so the seat screen gets the
        // address of the page that opened it.
        JSONObject show = new JSONObject().put("city", "长沙").put("dubbingType", "国语").put("hallName", "3号厅")
                .put("movieName", "示例影片").put("theaterName", "示例影城").put("startTime", "20:30").put("visionType", "2D")
                .put("showID", "S20240101").put("destUrl", web.getIntent().getStringExtra("VALUE"));
        Consumer.callNative(web, new JSONObject().put("module", "seat-selection").put("params", show.toString()));
        Activity seats = AppRun.next(web);
        assertTrue(seats instanceof FilmSeatSelectionActivity);
        SeatTable table = seats.findViewById(R.id.seatView);
        // row is read straight from the SeatTable field and stays 0 until the seat data has
        // loaded.
        AppRun.waitFor("the seat map", () -> table.row > 0);
        // Drawing the table once onto a bitmap of its own size runs its draw code, as showing it
        // on a screen would, before any tap is sent.
        table.draw(new Canvas(Bitmap.createBitmap(table.getWidth(), table.getHeight(), Bitmap.Config.ARGB_8888)));
        return seats;
    }

    /** Taps the seat at a row and column of the map (from 0), where the map draws it. */
    static void tap(Activity seats, int row, int column) {
        SeatTable table = seats.findViewById(R.id.seatView);
        float density = table.getResources().getDisplayMetrics().density;
        // The cell size is the smaller of two values: the width per column after a 40dp side
        // margin, and the height per row after a 30dp top margin. This keeps the grid inside both
        // bounds. Example at density 1: width 440 with 10 columns gives 40, height 330 with 6 rows
        // gives 50, so size is 40.
        float size = Math.min((table.getWidth() - 40 * density) / table.column, (table.getHeight() - 30 * density) / table.row);
        // The x offset is half the side margin, plus half a cell to hit the seat's centre. With
        // size 40 and column 2: x = 20 + 2.5 × 40 = 120.
        float x = 20 * density + (column + 0.5f) * size;
        // The y offset is the 30dp top margin plus half a cell. With size 40 and row 0: y = 30 +
        // 0.5 × 40 = 50.
        float y = 30 * density + (row + 0.5f) * size;
        long now = SystemClock.uptimeMillis();
        table.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down at the same point, so the table sees a quick tap
        // with no movement.
        table.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void buyTwoSeats() throws Exception {
        Activity seats = seats("13915200501");
        tap(seats, 0, 2);
        tap(seats, 0, 3);
        // Two seats at 35.0 each. The confirm screen then shows 70.0, and row 0, column 2 appears
        // as 1排3座, so its labels count from 1.
        assertTrue(Consumer.texts(seats), Consumer.texts(seats).contains("¥35.0x2"));
        Activity confirm = AppRun.tap(seats, R.id.ok_btn);
        assertTrue(confirm instanceof FilmSeatConfirmActivity);
        assertTrue(Consumer.texts(confirm), Consumer.texts(confirm).contains("1排3座") && Consumer.texts(confirm).contains("70.0"));
        Activity pay = AppRun.tap(confirm, R.id.ok_btn);
        assertTrue(pay instanceof ScanpayActivity);
        Consumer.payOrder(pay, Consumer.PWD);
        Activity result = AppRun.next(pay);
        assertTrue(result instanceof ScanPayTxnResultActivity);
        AppRun.waitOnClock("the payment result", () -> Consumer.texts(result).contains("支付成功"));

        // A second user opens the same show again, where the seats paid for above should now be
        // sold.
        Activity again = seats("13915200502");
        tap(again, 0, 2);
        // Tapping a sold seat must leave the selected-seat strip hidden.
        assertFalse("a sold seat is taken", again.findViewById(R.id.selected_seat).getVisibility() == View.VISIBLE);
    }

    @Test
    public void loneSeatIsRefused() throws Exception {
        Activity seats = seats("13915200503");
        // Column 1 alone in row 1 is refused with the first toast.
        tap(seats, 1, 1);
        seats.findViewById(R.id.ok_btn).performClick();
        assertEquals("座位旁边不能留空", ShadowToast.getTextOfLatestToast());
        // Tapping column 1 again comes before columns 3 and 5, and the resulting picks leave an
        // empty seat between chosen ones, which is refused with the second toast.
        tap(seats, 1, 1);
        tap(seats, 1, 3);
        tap(seats, 1, 5);
        seats.findViewById(R.id.ok_btn).performClick();
        assertEquals("座位中间不能留空", ShadowToast.getTextOfLatestToast());
        // Neither refused confirm may start another activity.
        assertTrue(org.robolectric.Shadows.shadowOf(seats).peekNextStartedActivity() == null);
    }
}
