/*
 * Tests adding a bank card. addCardForm goes from the empty card list through the first add screen
 * to the card form. confirmBySms fills the check screen's phone, waits for the server to issue a
 * new code, types that code or a given one, and submits. One test adds a typed debit card, which
 * then appears in the list as the default. Another adds a credit card whose number and expiry come
 * from the scan, for a user who already has a card. A third covers a user without a password who
 * must set one first, then the form's checks in order, a refused number and a wrong code.
 */
package com.calmeto.mops.paypwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.calmeto.mops.manager.response.UserData;
import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.testing.Users;
import com.calmeto.mops.ui.activitys.mybankcard.AddBankCardActivity2;
import com.calmeto.mops.ui.activitys.mybankcard.AddBankCardErrorActivity;
import com.calmeto.mops.ui.activitys.mybankcard.AddBankCardFirst;
import com.calmeto.mops.ui.activitys.mybankcard.AddBankCardSuccessActivity;
import com.calmeto.mops.ui.activitys.mybankcard.MyBankCardCheckActivity2;
import com.calmeto.mops.ui.activitys.safecenter.txnpwd.TxnPwdSetActivity;
import com.datayp.android.mpos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job D2: add a card from My cards: name, ID and number, then the bank's SMS code; the card then shows in My cards. */
@RunWith(RobolectricTestRunner.class)
public class AddBankCardTest {

    /** My cards (none yet), its add link, and the first add screen's button. */
    static Activity addCardForm() {
        Activity cards = Paypwd.account(R.id.rl_mybankcard);
        // Both the add link showing and an empty adapter are awaited, since the list is filled
        // from the server after the screen opens.
        AppRun.waitFor("the empty list", () -> cards.findViewById(R.id.tv_addcard).isShown() && ((ListView) cards.findViewById(R.id.lv_data)).getAdapter().getCount() == 0);
        Activity first = AppRun.tap(cards, R.id.tv_addcard);
        assertTrue(first instanceof AddBankCardFirst);
        // The add button exists only once the first screen has the user's status from the server.
        AppRun.waitFor("the user's status", () -> first.findViewById(R.id.add_card) != null);
        Activity form = AppRun.tap(first, R.id.add_card);
        assertTrue(form instanceof AddBankCardActivity2);
        return form;
    }

    /** The SMS screen: the phone, the code the server sent it, submit. */
    static void confirmBySms(Activity check, String phone, String code) {
        // The code held before the request is kept so the wait ends only when a new one is issued;
        // an old code would otherwise satisfy it.
        String before = AppRun.server().smsCode(phone);
        Paypwd.type(check, R.id.edt_phone, phone);
        check.findViewById(R.id.tv_getcaptcha).performClick();
        AppRun.waitFor("the code sent", () -> !AppRun.server().smsCode(phone).equals(before));
        // A null code means the one the server just sent; any other is typed as given.
        Paypwd.type(check, R.id.edt_captcha, code != null ? code : AppRun.server().smsCode(phone));
        check.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void addsTypedCard() {
        String phone = "13914000301";
        // The card number is built from the phone, so each test has its own, and its last four
        // digits are the phone's final 01 plus the suffix 01: 0101.
        String cardNo = "622202" + phone + "01";
        UserData user = Users.login(phone);
        Paypwd.password(user, "123456");
        Activity form = addCardForm();
        Paypwd.type(form, R.id.card_name, "李四");
        Paypwd.type(form, R.id.edt_idcard, "43010219900101567X");
        Paypwd.type(form, R.id.card_no, cardNo);
        Activity check = AppRun.tap(form, R.id.btn_submit);
        assertTrue(check instanceof MyBankCardCheckActivity2);
        // The check screen names the bank and the card type found for the number.
        assertEquals("工商银行 借记卡", Paypwd.text(check, R.id.tv_bank));
        confirmBySms(check, phone, null);
        Activity success = AppRun.next(check);
        assertTrue(success instanceof AddBankCardSuccessActivity);
        success.findViewById(R.id.ok_btn).performClick();
        assertTrue(success.isFinishing());

        Activity cards = Paypwd.account(R.id.rl_mybankcard);
        ListView list = cards.findViewById(R.id.lv_data);
        AppRun.waitFor("the new card", () -> list.getAdapter().getCount() == 1);
        // The only card is the default and is listed with just its last four digits, 0101 as
        // traced above.
        assertTrue(Paypwd.rows(list), Paypwd.rows(list).startsWith("工商银行 | 默认 | 借记卡 | **** **** **** 0101"));
    }

    @Test
    public void addsScannedCreditCardForRealNamedUser() {
        String phone = "13914000302";
        String cardNo = "625330" + phone + "02";
        // Binding a card at the server first gives the user the real name Paypwd.card sends, which
        // the form then shows prefilled.
        Paypwd.card(Users.login(phone), "622202" + phone + "01");
        UserData user = Users.login(phone);
        Paypwd.password(user, "123456");
        // The number and expiry the scan yields are supplied as system properties, as the asserts
        // after the scan show; finally clears them even when an assert fails, so later tests see
        // none.
        System.setProperty("mops.ocr.cardNumber", cardNo);
        System.setProperty("mops.ocr.validThru", "12/29");
        try {
            Activity cards = Paypwd.account(R.id.rl_mybankcard);
            AppRun.waitFor("the card list", () -> ((ListView) cards.findViewById(R.id.lv_data)).getAdapter().getCount() == 1);
            // With a card already listed, the add entry is the bar's right button.
            cards.findViewById(R.id.layout_bar_right).performClick();
            Activity first = AppRun.next(cards);
            Activity form = AppRun.next(first);
            assertTrue(form instanceof AddBankCardActivity2);
            assertEquals("张三", Paypwd.text(form, R.id.card_name));
            Activity scan = AppRun.tap(form, R.id.im_camera);
            AppRun.back(scan, form);
            assertEquals(cardNo, Paypwd.text(form, R.id.card_no));
            Activity check = AppRun.tap(form, R.id.btn_submit);
            // A credit card needs the expiry and CVN2 on the check screen; the expiry arrives from
            // the scan.
            assertEquals("12/29", Paypwd.text(check, R.id.edt_exdate));
            Paypwd.type(check, R.id.edt_cvn2, "123");
            confirmBySms(check, phone, null);
            assertTrue(AppRun.next(check) instanceof AddBankCardSuccessActivity);
        } finally {
            System.clearProperty("mops.ocr.cardNumber");
            System.clearProperty("mops.ocr.validThru");
        }
        String listed = Users.post("bankCard/list", "{}", user.getTokenId());
        // The server's list holds the expiry in the same encrypted form Paypwd.sent gives the
        // password, keyed by this phone, so the check compares against that form.
        assertTrue(listed, listed.contains(cardNo) && listed.contains("\"exDate\":\"" + Paypwd.sent(phone, "12/29") + "\""));
    }

    @Test
    public void asksPasswordFirstChecksFormAndShowsRefusedBind() {
        String phone = "13914000303";
        Users.login(phone);
        Activity form = addCardForm();
        // Without a payment password the form first sends the user to set one; typing it twice
        // sets and confirms it.
        Activity set = AppRun.next(form);
        assertTrue(set instanceof TxnPwdSetActivity);
        TxnPwdTest.type(set, "123456");
        TxnPwdTest.type(set, "123456");
        AppRun.waitFor("the password set", set::isFinishing);
        AppRun.back(set, form);

        // Each submit stops at the first missing or invalid field, so fields are filled one at a
        // time in the order checked: name, ID, ID format (a 10-character ID is refused), then card
        // number.
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入持卡人姓名", ShadowToast.getTextOfLatestToast());
        Paypwd.type(form, R.id.card_name, "王五");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
        Paypwd.type(form, R.id.edt_idcard, "4301021990");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("身份证号格式不正确", ShadowToast.getTextOfLatestToast());
        Paypwd.type(form, R.id.edt_idcard, "430102199001018888");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入卡号", ShadowToast.getTextOfLatestToast());

        // A number not starting with 62 raises a confirm dialog; accepting it sends the number,
        // and the refusal comes back as a toast.
        Paypwd.type(form, R.id.card_no, "9999" + phone + "0000");
        form.findViewById(R.id.btn_submit).performClick();
        Dialog not62 = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(not62.getWindow().getDecorView()).contains("非62开头"));
        not62.findViewById(R.id.btn_sub).performClick();
        AppRun.waitFor("the unknown card refused", () -> "暂不支持该银行卡，请更换银行卡".equals(ShadowToast.getTextOfLatestToast()));

        Paypwd.type(form, R.id.card_no, "621700" + phone + "03");
        Activity check = AppRun.tap(form, R.id.btn_submit);
        // The code typed is 111111 if the server's code for this phone reads 000000 at this point,
        // else 000000; the error screen must then report it wrong or expired.
        confirmBySms(check, phone, "000000".equals(AppRun.server().smsCode(phone)) ? "111111" : "000000");
        Activity error = AppRun.next(check);
        assertTrue(error instanceof AddBankCardErrorActivity);
        assertEquals("验证码错误或已过期", Paypwd.text(error, R.id.error_msg));
    }
}
