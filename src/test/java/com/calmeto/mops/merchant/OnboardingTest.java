/*
 * Walks a salesperson's onboarding application from the home menu item, through the type choice,
 * to its details. The first form waits for its dictionary, takes a name, a region from a popup, a
 * category from a dialog, contact and address, and rejects a rate of 1.5 before it accepts 0.38.
 * The second form refuses to submit until the agreement box is ticked and fills the bank from the
 * card number once focus leaves that field. It also takes two ID card photos and one shop photo.
 * After submitting, the success screen leads back to the list, where the passed tab shows the
 * application and its detail, address and shop pictures are checked.
 */
package com.calmeto.mops.merchant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.testing.Users;
import com.calmeto.mops.ui.activitys.ruwang.AddRuWangActivity;
import com.calmeto.mops.ui.activitys.ruwang.AddRuWangNextActitvity;
import com.calmeto.mops.ui.activitys.ruwang.AddressDisplayActivity;
import com.calmeto.mops.ui.activitys.ruwang.PicsDisplayActivity;
import com.calmeto.mops.ui.activitys.ruwang.RuwangDetailActivity;
import com.calmeto.mops.ui.activitys.ruwang.RuwangSubmitSuccessActivity;
import com.calmeto.mops.ui.activitys.ruwang.RuwangTypeChooseActivity;
import com.calmeto.mops.ui.activitys.ruwang.ScanRuwangActivity;
import com.calmeto.mops.ui.fragment.RuwangListFragment;
import com.calmeto.mops.widget.PickImgViewWithUpload;
import com.datayp.android.mpos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job H13: a salesperson's merchant onboarding application, from the home menu to its details. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    @Test
    public void applicationIsFiledAndShown() {
        Users.login("13917001301");
        ScanRuwangActivity applications = (ScanRuwangActivity) Screens.menu("商户入网");
        applications.findViewById(R.id.ok_btn).performClick();
        RuwangTypeChooseActivity type = (RuwangTypeChooseActivity) AppRun.follow(applications);
        type.findViewById(R.id.rl_normal).performClick();
        AddRuWangActivity add = (AddRuWangActivity) AppRun.follow(type);
        // The dictionary arrives asynchronously, and tuo_zhan being filled is taken as the sign
        // that it has loaded before the pickers are used.
        AppRun.waitFor("the dictionary", () -> ((TextView) add.findViewById(R.id.tuo_zhan)).getText().length() > 0);
        ((EditText) add.findViewById(R.id.mchnt_name)).setText("J17入网小店");
        ((EditText) add.findViewById(R.id.mchnt_simple_name)).setText("入网小店");
        add.findViewById(R.id.city_layout).performClick();
        // The region popup is confirmed without scrolling, which keeps its initial selection, as
        // the next line checks.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sure).performClick();
        assertEquals("湖南省长沙市芙蓉区", ((TextView) add.findViewById(R.id.city)).getText().toString());
        // The category dialog's ListView is the first child of dlg_content, and item 0 is chosen.
        add.findViewById(R.id.mchnt_type).performClick();
        ((ListView) ((ViewGroup) Screens.dialog().findViewById(R.id.dlg_content)).getChildAt(0)).performItemClick(null, 0, 0);
        ((EditText) add.findViewById(R.id.linker_name)).setText("冯店主");
        ((EditText) add.findViewById(R.id.linker_phone)).setText("13917001302");
        ((EditText) add.findViewById(R.id.address)).setText("长沙市芙蓉区五一大道200号");
        TextView rate = add.findViewById(R.id.kou_lv);
        rate.setText("1.5");
        add.findViewById(R.id.ok_btn).performClick();
        // A rate of 1.5 is refused with a toast and the form stays, and 0.38 then passes on to the
        // second form.
        assertEquals("请输入正确的扣率", ShadowToast.getTextOfLatestToast());
        rate.setText("0.38");
        add.findViewById(R.id.ok_btn).performClick();
        // The second form is started for a result, so it is followed through Screens.forResult.
        AddRuWangNextActitvity next = Screens.forResult(add, AddRuWangNextActitvity.class);

        next.findViewById(R.id.ok_btn).performClick();
        assertEquals("请先同意商户入网协议再提交", ShadowToast.getTextOfLatestToast());
        // Records when the refused submit happened, so that the real submit can be held until more
        // than 1000 ms after it.
        long refused = System.currentTimeMillis();
        ((EditText) next.findViewById(R.id.acctName)).setText("冯店主");
        EditText card = next.findViewById(R.id.card_no);
        // Focus moves into the card field here and away from it two lines down, and leaving the
        // field is what makes the screen fill in the bank for the number.
        card.requestFocus();
        card.setText("6230901234501302");
        next.findViewById(R.id.acctIdNo).requestFocus();
        TextView bank = next.findViewById(R.id.open_bank_name);
        AppRun.waitFor("the card's bank", () -> "示范金融".equals(bank.getText().toString()));
        ((EditText) next.findViewById(R.id.acctIdNo)).setText("430102199001011302");
        ((EditText) next.findViewById(R.id.acctPhone)).setText("13917001302");
        PickImgViewWithUpload idCards = next.findViewById(R.id.card_photoes);
        // The ID card picker gets two photos and the shop picker gets one, which the shop pictures
        // screen counts at the end.
        Screens.pickPhoto(next, idCards);
        Screens.pickPhoto(next, idCards);
        Screens.pickPhoto(next, (PickImgViewWithUpload) next.findViewById(R.id.shop_photoes));
        next.findViewById(R.id.cb_check).performClick();
        // Holds the second submit until more than 1000 ms after the refused one recorded above.
        AppRun.waitFor("a second after the refusal", () -> System.currentTimeMillis() - refused > 1000);
        next.findViewById(R.id.ok_btn).performClick();
        AppRun.waitFor("submitted", next::isFinishing);
        RuwangSubmitSuccessActivity done = (RuwangSubmitSuccessActivity) AppRun.follow(next);
        assertEquals("J17入网小店", ((TextView) done.findViewById(R.id.tv_mctname)).getText().toString());

        done.findViewById(R.id.ok_btn).performClick();
        ScanRuwangActivity again = (ScanRuwangActivity) AppRun.follow(done);
        ((ViewGroup) ((ViewGroup) again.findViewById(R.id.mTabLayout)).getChildAt(0)).getChildAt(4).performClick();
        ListView rows = tab(again, 4);
        // The new application appears as the single row of the passed tab.
        AppRun.waitFor("the application, passed", () -> MerchantTxnTest.rows(rows) == 1);
        rows.performItemClick(null, 0, 0);
        RuwangDetailActivity detail = (RuwangDetailActivity) AppRun.follow(again);
        TextView status = detail.findViewById(R.id.tv_status);
        AppRun.waitFor("the details", () -> status.getText().length() > 0);
        assertEquals("审核通过", status.getText().toString());
        // The area shows city and district separated by a space, without the province picked in
        // the form.
        assertEquals("长沙市 芙蓉区", ((TextView) detail.findViewById(R.id.tv_area)).getText().toString());
        assertEquals("示范金融", ((TextView) detail.findViewById(R.id.tv_bankname)).getText().toString());
        detail.findViewById(R.id.ll_address).performClick();
        AddressDisplayActivity address = (AddressDisplayActivity) AppRun.follow(detail);
        assertEquals("长沙市芙蓉区五一大道200号", ((TextView) address.findViewById(R.id.tv_address)).getText().toString());
        detail.findViewById(R.id.ll_mctshoppics).performClick();
        PicsDisplayActivity shop = (PicsDisplayActivity) AppRun.follow(detail);
        // One child view for the single shop photo picked earlier.
        assertEquals(1, ((ViewGroup) shop.findViewById(R.id.ll_img)).getChildCount());
    }

    /** The list of the tab for the status (-1 all, 0 not submitted, 1 in review, 2 refused, 4 passed). */
    static ListView tab(ScanRuwangActivity applications, int status) {
        // Walks the fragments the activity's manager holds, and the first list fragment whose type
        // equals status is the one returned.
        for (Fragment f : applications.getSupportFragmentManager().getFragments()) {
            if (f instanceof RuwangListFragment && ((RuwangListFragment) f).type == status) {
                return ((RuwangListFragment) f).listView.innerList;
            }
        }
        // No matching tab fails the test with the status in the message.
        throw new AssertionError("no tab " + status);
    }
}
