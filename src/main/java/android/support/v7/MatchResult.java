package android.support.v7;

import java.io.Serializable;

public class MatchResult implements Serializable {

    private static final long serialVersionUID = 3593233589956436167L;
    public Team homeTeam;
    public Team awayTeam;
    public double homePoints;
    public double awayPoints;
    public int homeGoals;
    public int awayGoals;
    /**
     * The lineups the two teams sent for the match, with the round's votes; null when not sent.
     */
    public Lineup homeLineup;
    public Lineup awayLineup;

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

        result.homeTeam = Team.fromJson(object.w("squadraH"));
        // A league without head-to-head matches sends only the home side.
        result.awayTeam = object.w("squadraA") != null ? Team.fromJson(object.w("squadraA")) : null;

        result.homePoints = object.r("fPuntiH");
        result.awayPoints = object.r("fPuntiA");

        result.homeGoals = object.u("golH", -1);
        result.awayGoals = object.u("golA", -1);

        result.homeLineup = Lineup.fromJson(object.w("formazioneH"));
        result.awayLineup = Lineup.fromJson(object.w("formazioneA"));


        // Read without storing, like the id fields above.
        object.t("girone");

        object.t("turno");
        object.d("accoppiamento");

        return result;
    }
}
