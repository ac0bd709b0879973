/*
 * Tests the union membership and member card screens under Robolectric. The first test registers
 * through the menu: the card number leads to an SMS check whose result goes back to the register
 * screen, then a form with a postal-code check, after which a merchant card is opened from the
 * list and the member details are read. The second checks that an empty card number is refused.
 * The third seeds a card, a registration and a merchant activation straight at the server, then
 * opens the card from the account tab and decodes its barcode image with zxing.
 */
package com.calmeto.mops.perks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.calmeto.mops.manager.response.UserData;
import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.testing.Users;
import com.calmeto.mops.ui.activitys.account.CardDetailActivity;
import com.calmeto.mops.ui.activitys.account.MyCardActivity;
import com.calmeto.mops.ui.activitys.account.UnionMemberDetailActivity;
import com.calmeto.mops.ui.activitys.account.UnionMemberListActivity;
import com.calmeto.mops.ui.activitys.account.UnionMemberRegisterActivity;
import com.calmeto.mops.ui.activitys.account.UnionMemberRegisterDetailActivity;
import com.calmeto.mops.ui.activitys.account.coupon.ImageZxingActivity;
import com.calmeto.mops.ui.activitys.mybankcard.MyBankCardCheckActivity;
import com.datayp.android.mpos.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code128Reader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job F3: union membership (register with a card, open a merchant's card, member info) and my member cards. */
@RunWith(RobolectricTestRunner.class)
public class MemberCardTest {

    @Test
    public void registerMemberAndOpenMerchantCard() {
        Activity home = AppRun.home("13916000021");
        Activity members = AppRun.menu(home, "银联会员");
        assertTrue(members instanceof UnionMemberListActivity);
        ListView list = members.findViewById(R.id.mLoadingMoreListView);
        // Both conditions hold once loading ends: two merchant rows and the register entry on
        // screen.
        AppRun.waitFor("the merchants", () -> Perks.rows(list) == 2 && members.findViewById(R.id.member_register_img) != null);
        Activity register = AppRun.tap(members, R.id.member_register_img);
        assertTrue(register instanceof UnionMemberRegisterActivity);

        // the card number, then the SMS check of the card's phone
        Perks.type(register, R.id.banck_card, "6222021234567890123");
        // ok_btn with a card number opens the card check rather than the form; the form comes only
        // after the check returns its result.
        Activity check = AppRun.tap(register, R.id.ok_btn);
        assertTrue(check instanceof MyBankCardCheckActivity);
        Perks.type(check, R.id.edt_phone, "13916000021");
        check.findViewById(R.id.tv_getcaptcha).performClick();
        // Polls until the server holds an SMS code for the phone before typing it.
        AppRun.waitFor("the SMS code", () -> AppRun.server().smsCode("13916000021") != null);
        Perks.type(check, R.id.edt_captcha, AppRun.server().smsCode("13916000021"));
        check.findViewById(R.id.btn_submit).performClick();
        // The check screen has finished with a result; returnResult hands it to the register
        // screen, which then starts the form.
        Perks.returnResult(check, register);
        Activity form = AppRun.next(register);
        assertTrue(form instanceof UnionMemberRegisterDetailActivity);
        // The 19-digit card 6222021234567890123 is masked to its first six and last four digits
        // with nine stars between.
        assertTrue(Perks.shown(form), Perks.shown(form).contains("622202*********0123"));

        Perks.type(form, R.id.name_tv, "张三");
        Perks.type(form, R.id.sex_tv, "男");
        Perks.type(form, R.id.certificates_type_tv, "身份证");
        Perks.type(form, R.id.certificates_no, "430102199001011234");
        Perks.type(form, R.id.email_tv, "zs@example.com");
        Perks.type(form, R.id.address_detail_tv, "五一大道100号");
        Perks.type(form, R.id.occupation_tv, "职员");
        // Four digits are refused as a postal code; 410000, six digits, is accepted below.
        Perks.type(form, R.id.zip_code_tv, "4100");
        form.findViewById(R.id.ok_btn).performClick();
        assertEquals("请输入正确的邮政编码", ShadowToast.getTextOfLatestToast());
        Perks.type(form, R.id.zip_code_tv, "410000");
        // Submitting the form leads to a new merchant list activity, so the list is read from that
        // screen rather than the first one.
        Activity registered = AppRun.tap(form, R.id.ok_btn);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(registered instanceof UnionMemberListActivity);

        // open the hotel's member card: the list then holds the opened card
        ListView merchants = registered.findViewById(R.id.mLoadingMoreListView);
        AppRun.waitFor("the merchants", () -> Perks.rows(merchants) == 2);
        // With no header views, adapter position 0 is the first merchant.
        assertEquals(0, merchants.getHeaderViewsCount());
        merchants.getAdapter().getView(0, null, merchants).findViewById(R.id.btn_click).performClick();
        // After opening, the list holds a single row for the opened card instead of two merchants.
        AppRun.waitFor("the opened card", () -> Perks.rows(merchants) == 1 && Perks.row(merchants, 0).contains("我的会员卡"));
        assertTrue(Perks.row(merchants, 0).contains("示范酒店"));

        // layout_bar_right on the list opens the member's details, which show the ID, the name and
        // the card's last four digits.
        Activity info = AppRun.tap(registered, R.id.layout_bar_right);
        assertTrue(info instanceof UnionMemberDetailActivity);
        AppRun.waitFor("the member info", () -> Perks.shown(info).contains("430102199001011234"));
        assertTrue(Perks.shown(info), Perks.shown(info).contains("张三"));
        assertTrue(Perks.shown(info), Perks.shown(info).contains("0123"));
    }

    @Test
    public void emptyCardNumberIsRefused() {
        Activity home = AppRun.home("13916000022");
        Activity members = AppRun.menu(home, "银联会员");
        AppRun.waitFor("the register entry", () -> members.findViewById(R.id.member_register_img) != null);
        Activity register = AppRun.tap(members, R.id.member_register_img);
        register.findViewById(R.id.ok_btn).performClick();
        assertEquals("请输入银行卡号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myCardShowsItsBarcode() throws Exception {
        UserData user = Users.login("13916000023");
        Perks.card(user, "6222021234567890124");
        // Registration and activation of merchant VM002 go straight to the server, so only the
        // card screens are driven here.
        Users.post("vip/register", "{\"accountName\":\"李四\",\"idNo\":\"430102199001011234\",\"accountNo\":\"6222021234567890124\"}",
                user.getTokenId());
        Users.post("vip/active", "{\"merchantNo\":\"VM002\"}", user.getTokenId());
        Activity home = AppRun.home();
        Activity cards = Perks.tab(home, R.id.rb_account, R.id.layout_vipcard);
        assertTrue(cards instanceof MyCardActivity);
        AppRun.clickRow(cards.findViewById(R.id.mLoadingMoreListView), "示范影城");
        Activity card = AppRun.next(cards);
        assertTrue(card instanceof CardDetailActivity);
        assertTrue(Perks.shown(card), Perks.shown(card).contains("VIP002"));
        Activity code = AppRun.tap(card, R.id.iv_zxing);
        assertTrue(code instanceof ImageZxingActivity);
        Bitmap barcode = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.iv_iamge)).getDrawable()).getBitmap();
        assertNotNull(barcode);
        // The bitmap's ARGB pixels, row by row, feed zxing's luminance source; decode throws when
        // no Code 128 barcode is found, which fails the test.
        int[] pixels = new int[barcode.getWidth() * barcode.getHeight()];
        barcode.getPixels(pixels, 0, barcode.getWidth(), 0, 0, barcode.getWidth(), barcode.getHeight());
        String read = new Code128Reader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(barcode.getWidth(), barcode.getHeight(), pixels)))).getText();
        // The barcode must encode the member card number shown on the detail screen.
        assertEquals("VIP002", read);
    }
}
