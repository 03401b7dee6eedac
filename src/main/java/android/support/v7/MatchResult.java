package android.support.v7;

import java.io.Serializable;

public class MatchResult implements Serializable {

    private static final long serialVersionUID = 3593233589956436167L;
    public SquadSlot homeTeam;
    public SquadSlot awayTeam;
    public double homePoints;
    public double awayPoints;
    public int homeGoals;
    public int awayGoals;

    public MatchResult() {
    }

    /**
     * Builds a result from JSON; null input gives null. Missing goal counts default to -1.
     */
    public static MatchResult fromJson(org.json.b object) {

        if (object == null)
            return null;

        MatchResult result = new MatchResult();

        // read but not stored
        object.d("ID_fPartita");
        object.d("ID_fGiornata");

        result.homeTeam = SquadSlot.fromJson(object.w("squadraH"));
        result.awayTeam = SquadSlot.fromJson(object.w("squadraA"));

        result.homePoints = object.r("fPuntiH");
        result.awayPoints = object.r("fPuntiA");

        result.homeGoals = object.u("golH", -1);
        result.awayGoals = object.u("golA", -1);


        // Read without storing, like the id fields above.
        object.t("girone");

        object.t("turno");
        object.d("accoppiamento");

        return result;
    }
}
