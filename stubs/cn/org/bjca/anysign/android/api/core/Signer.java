// Stand-in for the BJCA AnySign SDK core (not served): who signs.
package cn.org.bjca.anysign.android.api.core;

public class Signer {
    public enum SignerCardType {
        TYPE_IDENTITY_CARD
    }

    public String UName;
    public String IDNumber;
    public SignerCardType CardType;

    public Signer(String name, String idNumber, SignerCardType cardType) {
        this.UName = name;
        this.IDNumber = idNumber;
        this.CardType = cardType;
    }
}
