/*
 * Holds one competition of a round as the rounds list needs it. fromJson reads the id and name
 * from JSON and takes the round's id and number from the caller.
 */
package android.support.v7;

import java.io.Serializable;

/**
 * A competition played in one round of the rounds list ("competizioni" of a round).
 */
public class CompetitionItem implements Serializable {

    /**
     * The competition id (ID_Competizione): it names the competizione_<id> icon and is sent with
     * the round id to load the fixtures.
     */
    public int id;
    public String title;
    /**
     * Passed in by the caller, not read from the entry's JSON.
     */
    public int roundId;
    public int roundNumber;

    /**
     * True for the competitions of the nearest round (in play or last started); the list marks
     * them with an icon.
     */
    public boolean showIcon;

    /**
     * showIcon is not set here and stays false until the caller sets it.
     */
    public static CompetitionItem fromJson(org.json.b json, int roundId, int roundNumber) {
        CompetitionItem item = new CompetitionItem();

        // Same keys as a league competition (Competition.fromJson).
        item.id = json.d("ID");
        item.title = json.h("nome");
        item.roundId = roundId;
        item.roundNumber = roundNumber;

        return item;
    }
}
