/* Stands in for the IntSig bank-card OCR SDK (com.intsig.ccrengine), which is not publicly served: only the members the app calls. */
package com.intsig.ccrengine;

import java.io.Serializable;

/**
 * Bank-card recognition engine; the app uses only its result type.
 */
public class CCREngine {

    /**
     * What was read from a card.
     */
    public static class ResultData implements Serializable {

        private final String cardNumber;

        private final String cardValidThru;

        ResultData(String cardNumber, String cardValidThru) {
            this.cardNumber = cardNumber;
            this.cardValidThru = cardValidThru;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        /**
         * Expiry as printed on the card, e.g. "12/25".
         */
        public String getCardValidThru() {
            return cardValidThru;
        }
    }
}
