// Stand-in for the pelrofen bank-card OCR SDK (ccrengine, not to be had; OCR is an engine): the
// fields its scanner screen returns for one card. The scanner here (ISCardScanActivity) refuses
// the licence key, so it returns none; a test builds a scan's fields to hand to the app's result
// building.
package com.pelrofen.ccrengine;

import java.io.Serializable;

public class CCREngine {

    public static class ResultData implements Serializable {
        private final String cardNumber, cardHolderName, cardValidThru, cardInsName, bankCardType, creditCardType, cardInsId;

        /** bankCardType: "1" 贷记卡, "2" 借记卡, "3" 准贷记卡; cardInsId: the issuer's code. */
        public ResultData(String cardNumber, String cardHolderName, String cardValidThru, String cardInsName,
                          String bankCardType, String creditCardType, String cardInsId) {
            this.cardNumber = cardNumber;
            this.cardHolderName = cardHolderName;
            this.cardValidThru = cardValidThru;
            this.cardInsName = cardInsName;
            this.bankCardType = bankCardType;
            this.creditCardType = creditCardType;
            this.cardInsId = cardInsId;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        public String getCardHolderName() {
            return cardHolderName;
        }

        public String getCardValidThru() {
            return cardValidThru;
        }

        public String getCardInsName() {
            return cardInsName;
        }

        public String getBankCardType() {
            return bankCardType;
        }

        public String getCreditCardType() {
            return creditCardType;
        }

        public String getCardInsId() {
            return cardInsId;
        }
    }
}
