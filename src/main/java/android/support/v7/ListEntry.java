/*
 * Holds one row of the rounds list as a type code and an untyped payload; callers cast data
 * according to type.
 */
package android.support.v7;

/**
 * One row of the rounds list: type 1 a round header (RoundHeader), 0 a competition
 * (CompetitionItem), 2 a round footer (RoundHeader).
 */
public class ListEntry {
    public int type;
    public Object data;

    public ListEntry(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getItem() {
        return data;
    }
}
