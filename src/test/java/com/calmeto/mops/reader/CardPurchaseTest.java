/*
 * Runs card sales through the reader against the StubReader device and the test server. A swiped
 * 12.34 sale has its PIN block decrypted and checked, is signed and receipted by SMS, and then
 * appears in the day's takings. A chip-card sale waits for its confirmation to go out, and a
 * 60,000.00 sale built on the calculator is declined for lack of funds. A remembered reader that
 * is out of reach is found by searching again. System properties choose the card kind and card
 * number for a test, and the After method clears them along with the reader state. pin and hex
 * undo the PIN encryption so the test can read the PIN the reader produced.
 */
package com.calmeto.mops.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calmeto.mops.testing.AppRun;
import com.calmeto.mops.testing.Users;
import com.calmeto.mops.txn.db.TxnConfirmDao;
import com.calmeto.mops.txn.status.TxnStatusManager;
import com.calmeto.mops.ui.activitys.mpostxn.PostVoucherActivity;
import com.calmeto.mops.ui.activitys.mpostxn.PurchaseFirstAcitivity;
import com.calmeto.mops.ui.activitys.mpostxn.SignActivity;
import com.calmeto.mops.ui.activitys.mpostxn.TxnActivity;
import com.calmeto.mops.ui.activitys.mpostxn.TxnFaildActivity;
import com.calmeto.mops.ui.activitys.mpostxn.common.CommonCalculatorActivity;
import com.calmeto.mops.util.PrefsUtil;
import com.datayp.android.mpos.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import reader.StubReader;

/**
 * Job I2: card purchase from the home menu: amount, card and PIN on the reader, the server's answer, signature,
 * receipt by SMS; a chip card's sale confirmed to the server; a declined card.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPurchaseTest {

    @After
    public void disconnect() {
        // The reader state lives in static fields, so it is reset here and not carried into the
        // next test.
        Reader.disconnect();
        System.clearProperty("mops.reader.card");
        System.clearProperty("mops.reader.pan");
    }

    @Test
    public void swipePurchaseSignedWithReceipt() throws Exception {
        Reader.merchant("13918000101");
        Reader.paired();
        Activity amount = Reader.menu("刷卡收款");
        assertTrue(amount instanceof PurchaseFirstAcitivity);
        // Digits enter as cents: the keys 1, 2, 3, 4 make 12.34, the amount checked on the sign
        // screen.
        AppRun.press(amount, R.id.com_one_lay, R.id.com_two_lay, R.id.com_three_lay, R.id.com_four_lay, R.id.com_sure_lay);
        Activity txn = AppRun.next(amount);
        assertTrue(txn instanceof TxnActivity);
        Activity sign = Reader.result(txn);
        assertTrue(Reader.texts(sign), sign instanceof SignActivity);
        assertTrue(Reader.texts(sign), Reader.texts(sign).contains("12.34"));
        // The session's PIN block, decrypted and with the account number removed, must be an ISO
        // format 0 block: control nibble 0, length 6, the PIN digits 123456, then F fill.
        assertEquals("06123456FFFFFFFF", pin(TxnStatusManager.getInstance().session.cardResult.data));

        Activity voucher = Reader.sign(sign);
        assertTrue(voucher instanceof PostVoucherActivity);
        voucher.findViewById(R.id.send).performClick();
        // Sending with the phone field empty is refused before anything goes out.
        assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
        ((TextView) voucher.findViewById(R.id.com_txn_phone)).setText("13918000109");
        voucher.findViewById(R.id.send).performClick();
        AppRun.waitFor("the receipt sent", () -> "处理成功".equals(ShadowToast.getTextOfLatestToast()));
        // A sent receipt closes both the voucher screen and the amount screen behind it.
        assertTrue(voucher.isFinishing() && amount.isFinishing());

        Activity home = AppRun.home();
        ((RadioButton) home.findViewById(R.id.rb_merchant)).performClick();
        // The merchant tab loads today's takings from the server, so the figure is polled until it
        // is filled in.
        TextView total = home.findViewById(R.id.iv_money);
        AppRun.waitFor("today's takings", () -> total.getText().length() > 0);
        assertEquals("12.34", total.getText().toString());
    }

    /**
     * The PIN block the reader made, opened with the PIN key the server issued to the reader's terminal (ISO format 0,
     * under the first 16 bytes of the key as the reader is given it).
     */
    private static String pin(byte[] block) throws Exception {
        // Asks the server for the terminal's keys as the app would. The PIN key is a hex string,
        // and only its first 32 hex digits (16 bytes) are used.
        String keys = Users.post("msr/loadkey", "{\"terminalNo\":\"" + StubReader.terminalId() + "\"}", null);
        byte[] key = hex(new JSONObject(keys).getJSONObject("keyValues").getString("pinKey").substring(0, 32));
        Cipher des = Cipher.getInstance("DESede/ECB/NoPadding");
        // Two-key triple DES: copyOf keeps K1K2 and pads to 24 bytes, then the arraycopy writes K1
        // into the last 8 so the key becomes K1K2K1.
        byte[] k1k2k1 = Arrays.copyOf(key, 24);
        System.arraycopy(key, 0, k1k2k1, 16, 8);
        des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k1k2k1, "DESede"));
        // ECB with no padding takes whole 8-byte blocks, and a PIN block is exactly one.
        byte[] clear = des.doFinal(block);
        String pan = StubReader.pan();
        // The account block is four zeros plus the 12 rightmost digits of the card number,
        // excluding its last check digit. For a 16-digit number, that is substring(3, 15).
        byte[] account = hex("0000" + pan.substring(pan.length() - 13, pan.length() - 1));
        StringBuilder out = new StringBuilder();
        // XOR of the clear block with the account block gives back the PIN block, written as
        // upper-case hex, two digits per byte.
        for (int i = 0; i < 8; i++) {
            out.append(String.format("%02X", (clear[i] ^ account[i]) & 0xFF));
        }
        return out.toString();
    }

    private static byte[] hex(String hex) {
        // Two hex digits make one byte, so an odd trailing digit is dropped and a non-hex pair
        // throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    @Test
    public void chipCardSaleIsConfirmed() {
        // Makes the reader present a chip card instead of a swiped one for this test.
        System.setProperty("mops.reader.card", "ic");
        Reader.merchant("13918000111");
        Reader.paired();
        Activity amount = Reader.menu("刷卡收款");
        // The keys 5, 0, 0 make 5.00, since digits enter as cents.
        AppRun.press(amount, R.id.com_five_lay, R.id.com_zero_lay, R.id.com_zero_lay, R.id.com_sure_lay);
        Activity sign = Reader.result(AppRun.next(amount));
        assertTrue(Reader.texts(sign), sign instanceof SignActivity);
        assertTrue(Reader.texts(sign), Reader.texts(sign).contains("5.00"));
        TxnConfirmDao confirms = new TxnConfirmDao(RuntimeEnvironment.getApplication());
        // The wait passes once the DAO lists no confirmations left.
        AppRun.waitFor("the sale confirmed", () -> confirms.queryConfirms().isEmpty());
    }

    @Test
    public void cardWithoutFundsIsDeclined() throws Exception {
        String pan = "6222021800012101";
        // Makes the reader present this card number, which is bound to a user below before the
        // sale.
        System.setProperty("mops.reader.pan", pan);
        String token = Users.login("13918000122").getTokenId();
        // Binding needs a dynamic code, so one is sent first and read back from the server's
        // record of SMS codes.
        Users.post("dynamiccode/send", "{\"phone\":\"13918000122\"}", token);
        Users.post("bankCard/bind", new JSONObject().put("phone", "13918000122").put("cardNo", pan).put("realName", "李四")
                .put("dynamic", AppRun.server().smsCode("13918000122")).put("idNo", "430102199001012121").toString(), token);
        Reader.merchant("13918000121");
        Reader.paired();
        Activity amount = Reader.menu("刷卡收款");

        // 30000 × 2 on the calculator, which the "00" key opens
        AppRun.press(amount, R.id.com_dzero_lay);
        // The calculator is a screen of its own, taken as the activity the 00 key started.
        Activity calculator = AppRun.next(amount);
        assertTrue(calculator instanceof CommonCalculatorActivity);
        for (int key : new int[] {R.id.com_cal_three_lay, R.id.com_cal_zero_lay, R.id.com_cal_zero_lay, R.id.com_cal_zero_lay,
                R.id.com_cal_zero_lay, R.id.com_cal_multiply_lay, R.id.com_cal_two_lay, R.id.com_cal_equal_lay, R.id.com_cal_back_lay}) {
            calculator.findViewById(key).performClick();
        }
        // Going back hands the calculator's result to the amount screen: 30000 × 2 = 60000, shown
        // as 60,000.00.
        AppRun.back(calculator, amount);
        assertTrue(Reader.texts(amount), Reader.texts(amount).contains("60,000.00"));

        AppRun.press(amount, R.id.com_sure_lay);
        Activity failed = Reader.result(AppRun.next(amount));
        assertTrue(Reader.texts(failed), failed instanceof TxnFaildActivity);
        assertTrue(Reader.texts(failed), Reader.texts(failed).contains("银行卡余额不足"));
        TxnConfirmDao confirms = new TxnConfirmDao(RuntimeEnvironment.getApplication());
        // A declined sale is confirmed too; the wait passes once no confirmations are listed.
        AppRun.waitFor("the declined sale confirmed", () -> confirms.queryConfirms().isEmpty());
    }

    @Test
    public void searchingAgainListsTheReader() {
        Reader.merchant("13918000131");
        Reader.paired();
        // the reader remembered is out of reach, so the app offers to search
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), "bluetooth_id", "00:0D:18:A0:00:99");
        Activity amount = Reader.menu("刷卡收款");
        AppRun.press(amount, R.id.com_one_lay, R.id.com_sure_lay);
        Activity txn = AppRun.next(amount);
        // Starts the device search from the dialog, and the reader's name appears once discovery
        // reaches it.
        AppRun.tapInDialog("搜索设备", Reader.READER);
        AppRun.waitFor("the reader found", Reader.READER, () -> AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(StubReader.name()));
        // Searching again must show the device list once more. The check needs the dialog showing
        // and its list visible, and it looks for the list each time because a fresh view may
        // replace it.
        AppRun.tapInDialog("重新搜索", Reader.READER);
        AppRun.waitFor("the reader list shown again", Reader.READER,
                () -> ShadowDialog.getLatestDialog().isShowing() && AppRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class) != null
                        && AppRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).isShown());
        // Choosing the reader from the fresh list lets the transaction go on to the signature
        // screen.
        Reader.clickRow(AppRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class), StubReader.name());
        Activity sign = Reader.result(txn);
        assertTrue(Reader.texts(sign), sign instanceof SignActivity);
    }
}
