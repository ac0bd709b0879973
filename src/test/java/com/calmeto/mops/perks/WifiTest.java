/*
 * Walks from the home's WiFi tile through the intro screen to the booking form and fills every
 * field. A ten-digit phone number is refused, and the form stays open. An eleven-digit number
 * books the device, after which the form closes with a success toast.
 */
package com.calmeto.mops.perks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.ui.activitys.member.WifiBookingActivity;
import com.calmeto.mops.ui.activitys.member.WifiFirstActivity;
import com.datayp.android.mpos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.GregorianCalendar;

/** Job F5: the home's WiFi tile leads to booking a roaming WiFi device; a bad phone is refused. */
@RunWith(RobolectricTestRunner.class)
public class WifiTest {

    @Test
    public void bookWifiFromHomeTile() {
        Activity home = AppRun.home("13916000041");
        Activity intro = AppRun.tap(home, R.id.layout_wf);
        assertTrue(intro instanceof WifiFirstActivity);
        Activity booking = AppRun.tap(intro, R.id.btn_booking);
        assertTrue(booking instanceof WifiBookingActivity);

        Perks.type(booking, R.id.booking_days, "7");
        Perks.type(booking, R.id.booking_num, "1");
        Perks.type(booking, R.id.contact, "张三");
        // Calendar months start at 0, so the month argument 4 is displayed as 5 in the date field
        // checked below.
        AppRun.pickDate(booking.findViewById(R.id.depart_date), "departDate", new GregorianCalendar(2030, 4, 1));
        AppRun.pickDate(booking.findViewById(R.id.return_date), "returnDate", new GregorianCalendar(2030, 4, 8));
        AppRun.pickDate(booking.findViewById(R.id.get_date), "getDate", new GregorianCalendar(2030, 3, 30));
        assertEquals("2030-5-1", ((TextView) booking.findViewById(R.id.depart_date)).getText().toString());
        Perks.type(booking, R.id.destination, "日本");
        Perks.type(booking, R.id.get_address, "机场T1航站楼");
        // Ten digits, one short of a mobile number, so the submit below is refused and the form
        // stays open.
        Perks.type(booking, R.id.phone, "1391600004");
        booking.findViewById(R.id.ok_btn).performClick();
        assertEquals("请输入正确的手机号码。", ShadowToast.getTextOfLatestToast());
        assertFalse(booking.isFinishing());

        Perks.type(booking, R.id.phone, "13916000041");
        booking.findViewById(R.id.ok_btn).performClick();
        // The booking goes to the server, so the form's finishing is polled for before the toast
        // is read.
        AppRun.waitFor("the booking", booking::isFinishing);
        assertEquals("预定成功", ShadowToast.getTextOfLatestToast());
    }
}
