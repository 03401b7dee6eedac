/*
 * Holds a league's price rules. parse fills them from the market data's "regole" object, and reset
 * returns them to the defaults, which leave both prices editable with no fixed-price rule.
 */
package android.support.v7;

/**
 * The league's market rules for prices: whether the user may change the price of a purchase or a
 * sale, and which value a fixed price takes ("quotazione" the player's quotation, "prezzo" the
 * price paid for him).
 */
public class Rules {
    public boolean buyPriceEditable = true;
    public boolean sellPriceEditable = true;
    public String buyPriceRule = "";
    public String sellPriceRule = "";

    /**
     * Reads the "regole" object of the market data.
     */
    public void parse(org.json.b json) {
        // Every field is overwritten, so a parse replaces earlier rules rather than merging with
        // them.
        buyPriceEditable = json.p("prezzoAcquistoModificabile");
        sellPriceEditable = json.p("prezzoCessioneModificabile");
        buyPriceRule = json.A("prezzoAcquisto", "");
        sellPriceRule = json.A("prezzoCessione", "");
    }

    /**
     * Back to free prices, as in the on-device leagues.
     */
    public void reset() {
        buyPriceEditable = true;
        sellPriceEditable = true;
        buyPriceRule = "";
        sellPriceRule = "";
    }
}
