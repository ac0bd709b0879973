/* Stands in for the IntSig bank-card OCR SDK (com.intsig.ccrengine), which is not publicly served: only the members the app calls. */
package com.intsig.ccrengine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Card scan screen. Camera and recognition can't run here, so the card read is the one set in the System
 * properties mops.ocr.cardNumber and mops.ocr.validThru: it comes back as RESULT_OK with extra "EXTRA_KEY_RESULT"
 * (a {@link CCREngine.ResultData}); with neither set the scan is RESULT_CANCELED without data. The caller's extras
 * (EXTRA_KEY_APP_KEY, EXTRA_KEY_GET_NUMBER_IMG, EXTRA_KEY_ORIENTATION) only steer the camera.
 */
public class ISCardScanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String cardNumber = System.getProperty("mops.ocr.cardNumber");
        String validThru = System.getProperty("mops.ocr.validThru");
        if (cardNumber == null && validThru == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra("EXTRA_KEY_RESULT", new CCREngine.ResultData(cardNumber, validThru));
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
