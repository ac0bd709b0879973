/*
 * Runs a card-insurance purchase end to end through the app's screens under Robolectric. A
 * CallNative message posted to the web page's bridge opens the insurance screen, a card is picked
 * from a dialog, and the order is paid on the scan-pay screen. The policy is then reached from the
 * bank-card list by a long press. Each step takes the next activity from AppRun.next or
 * AppRun.tap, so the checks follow the order in which the screens open.
 */
package com.calmeto.mops.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.ui.activitys.CommonWebActivity;
import com.calmeto.mops.ui.activitys.mybankcard.MyBankCardActivity;
import com.calmeto.mops.ui.activitys.person.cardinsurance.CardInsuranceActivity;
import com.calmeto.mops.ui.activitys.person.cardinsurance.CardInsuranceClaimsActivity;
import com.calmeto.mops.ui.activitys.person.cardinsurance.CardInsuranceDetailActivity;
import com.calmeto.mops.ui.activitys.scanpay.ScanPayTxnResultActivity;
import com.calmeto.mops.ui.activitys.scanpay.ScanpayActivity;
import com.datayp.android.mpos.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job E13: card insurance bought from the insurance page's CallNative BoHaiInsurance and paid on ScanpayActivity; its
 * policy then shows from the card list, with the claims screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CardInsuranceTest {

    @Test
    public void insureCardAndSeePolicy() throws Exception {
        // Consumer.payer binds a card whose number ends in the phone's own digits when the user
        // has none, which is why the card row later shows "(0601)".
        Consumer.payer("13915200601");
        Activity web = AppRun.menu(AppRun.home(), "银行卡保险");
        assertTrue(web instanceof CommonWebActivity);
        Consumer.callNative(web, new JSONObject().put("module", "BoHaiInsurance"));
        Activity insurance = AppRun.next(web);
        assertTrue(insurance instanceof CardInsuranceActivity);
        AppRun.waitFor("the product", () -> Consumer.texts(insurance).contains("¥9.90元"));

        // Confirming before any card is chosen must only raise the toast checked next; the card is
        // picked afterwards.
        insurance.findViewById(R.id.ok_btn).performClick();
        assertEquals("请选择保障银行卡", ShadowToast.getTextOfLatestToast());
        insurance.findViewById(R.id.ll_bankcard).performClick();
        Dialog cards = ShadowDialog.getLatestDialog();
        AppRun.clickRow((ListView) cards.findViewById(R.id.mListView), "示范金融");
        assertTrue(Consumer.texts(insurance), Consumer.texts(insurance).contains("(0601)"));
        Activity pay = AppRun.tap(insurance, R.id.ok_btn);
        assertTrue(pay instanceof ScanpayActivity);
        Consumer.payOrder(pay, Consumer.PWD);
        Activity result = AppRun.next(pay);
        assertTrue(result instanceof ScanPayTxnResultActivity);
        AppRun.waitOnClock("the payment result", () -> Consumer.texts(result).contains("支付成功"));

        Activity bankCards = AppRun.open(MyBankCardActivity.class, null);
        ListView list = bankCards.findViewById(R.id.lv_data);
        AppRun.waitFor("the cards", () -> list.getAdapter().getCount() > 0);
        // The row's long-press listener is called directly with a row view that the adapter makes
        // for position 0, so no real touch is needed; it raises the list dialog that
        // Consumer.dialogList reads.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        AppRun.clickRow(Consumer.dialogList(), "查看保险详情");
        Activity detail = AppRun.next(bankCards);
        assertTrue(detail instanceof CardInsuranceDetailActivity);
        AppRun.waitFor("the policy", () -> Consumer.texts(detail).contains("¥50000"));
        // The policy number is only checked for its prefix, not matched in full.
        assertTrue(Consumer.texts(detail), Consumer.texts(detail).contains("BH"));
        assertTrue(AppRun.tap(detail, R.id.ok_btn) instanceof CardInsuranceClaimsActivity);
    }
}
