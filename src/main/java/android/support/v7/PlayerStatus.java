/*
 * Holds a player's status as three public strings read in one parse step. callers hide the run-off
 * line when ballottaggio is empty.
 */
package android.support.v7;

import java.io.Serializable;

/**
 * A player's main status for the current round (mainStatus.php "calciatori"): the code that picks
 * the ms_<code>_v2 icon, the status text and, when the player is in a run-off for a place, the
 * run-off text.
 */
public class PlayerStatus implements Serializable {

    public String code;
    public String label;
    public String ballottaggio;

    /**
     * Null input gives null. Missing texts become empty strings, so callers can test length()
     * directly.
     */
    public static PlayerStatus parse(org.json.b json) {
        if (json == null)
            return null;

        PlayerStatus status = new PlayerStatus();
        status.code = json.A("codice", "");
        status.label = json.A("testo", "");
        status.ballottaggio = json.A("ballottaggio", "");
        return status;
    }
}
