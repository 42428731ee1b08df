package bonus;

import java.util.ArrayList;

import app.settings.CodeDataHolder;
import app.settings.ItemOnReel;

/**
 * The magic-energy spin that starts a bonus: the bet (held as the code), the result row (held as
 * the data) and the scatter cells. The presenter hands it on as the spin-done data.
 */
public class BonusInfo extends CodeDataHolder {

    private final ArrayList<ItemOnReel> scatters;

    public BonusInfo() {
        this((short) 0, null, null);
    }

    public BonusInfo(short bet, char[] resultRow, ArrayList<ItemOnReel> scatters) {
        super(bet, resultRow);
        this.scatters = scatters;
    }

    public short getBet() {
        return getCode();
    }

    public char[] getResultRow() {
        return getData();
    }

    public ArrayList<ItemOnReel> getScatters() {
        return scatters;
    }
}
