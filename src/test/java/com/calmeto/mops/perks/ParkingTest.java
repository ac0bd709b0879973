/*
 * Covers the parking rights screen under Robolectric, reached from the home menu, with an airport
 * tab and a rail tab held as support fragments. The airport test picks a bound card from the card
 * list, whose result brings that card's rights, then opens the payment code for it; the rail test
 * checks an empty and a short card number and the answer for a card with no rights. The fragment
 * helper finds each tab's view by fragment type through the support fragment manager.
 */
package com.calmeto.mops.perks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeto.mops.manager.response.UserBankcard;
import com.calmeto.mops.manager.response.UserData;
import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.testing.Users;
import com.calmeto.mops.ui.activitys.home.GaoFeiActivity;
import com.calmeto.mops.ui.activitys.mybankcard.MyBankCardActivity;
import com.calmeto.mops.ui.activitys.paycode.PaymentCodeActivity;
import com.calmeto.mops.ui.fragment.AirportParkingFragment;
import com.calmeto.mops.ui.fragment.RailParkingFragment;
import com.datayp.android.mpos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job F4: airport and rail parking: free spaces, a card's parking rights, paying by payment code. */
@RunWith(RobolectricTestRunner.class)
public class ParkingTest {

    @Test
    public void airportRightsOfPickedCardThenPay() {
        UserData user = Users.login("13916000031");
        Perks.card(user, "6253301234567890031");
        // A payment password is set at the server ahead of the pay step.
        Users.post("paycode/setTxnPwd", "{\"txnPwd\":\"pwd-31\"}", user.getTokenId());
        Activity home = AppRun.home();
        Activity parking = AppRun.menu(home, "停车权益");
        assertTrue(parking instanceof GaoFeiActivity);
        // The airport tab's view, taken from its fragment.
        View airport = fragment(parking, AirportParkingFragment.class);
        // Polls until the free-space count reads 128, the figure this test expects.
        AppRun.waitFor("the free spaces", () -> "128".equals(((TextView) airport.findViewById(R.id.all_count)).getText().toString()));

        Activity picker = AppRun.tap(parking, airport.findViewById(R.id.query_lyt));
        assertTrue(picker instanceof MyBankCardActivity);
        // 0031 is the last four digits of the card bound above, which picks it from the card list.
        AppRun.clickRow(picker.findViewById(R.id.lv_data), "0031");
        // The picker's result goes back to the parking screen, which then loads that card's
        // rights.
        Perks.returnResult(picker, parking);
        ListView rights = airport.findViewById(R.id.listview);
        AppRun.waitFor("the card's rights", () -> Perks.rows(rights) == 2);
        assertTrue(Perks.row(rights, 0), Perks.row(rights, 0).contains("黄花机场停车场免费停车"));

        Activity pay = AppRun.tap(parking, airport.findViewById(R.id.ok_fk));
        assertTrue(pay instanceof PaymentCodeActivity);
        // The picked card travels to the pay screen in the paycardinfo extra.
        assertEquals("6253301234567890031", ((UserBankcard) pay.getIntent().getSerializableExtra("paycardinfo")).getHfAcct());
        AppRun.waitFor("the pay code", () -> ((TextView) pay.findViewById(R.id.pay_code_barcode_text)).length() > 0);
    }

    @Test
    public void railRightsByTypedCardAndItsChecks() {
        UserData user = Users.login("13916000032");
        Perks.card(user, "6222021234567890032");
        Activity home = AppRun.home();
        Activity parking = AppRun.menu(home, "停车权益");
        View airport = fragment(parking, AirportParkingFragment.class);
        // Querying with no card number typed is refused at once.
        airport.findViewById(R.id.btn_select).performClick();
        assertEquals("请输入银行卡卡号", ShadowToast.getTextOfLatestToast());

        ((ViewGroup) parking.findViewById(R.id.tl_8)).getChildAt(1).performClick();
        // The second child of tl_8 switches to the rail tab; its fragment view appears some time
        // after the click, hence the wait.
        AppRun.waitFor("the rail tab", () -> fragment(parking, RailParkingFragment.class) != null);
        View rail = fragment(parking, RailParkingFragment.class);
        ((TextView) rail.findViewById(R.id.cardNo)).setText("62220212345");
        // An 11-digit number is refused as a card number.
        rail.findViewById(R.id.ok_btns).performClick();
        assertEquals("请输入正确银行卡卡号", ShadowToast.getTextOfLatestToast());
        // a debit card holds no rail parking rights
        ((TextView) rail.findViewById(R.id.cardNo)).setText("6222021234567890032");
        rail.findViewById(R.id.ok_btns).performClick();
        AppRun.waitFor("the answer", () -> rail.findViewById(R.id.nullCount).getVisibility() == View.VISIBLE
                && ((TextView) rail.findViewById(R.id.nullCount)).length() > 0);
        assertEquals("该卡暂无停车权益", ((TextView) rail.findViewById(R.id.nullCount)).getText().toString());
    }

    /** The view of the host's fragment of the type, once it has one. */
    private static View fragment(Activity host, Class<?> type) {
        // isInstance is false for a null entry, so a null in the fragment list is skipped; a
        // fragment whose view is not yet created is skipped too, and null is the answer until one
        // of the type has a view.
        for (Fragment f : ((FragmentActivity) host).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }
}
