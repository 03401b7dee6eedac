/*
 * Builds a Fixture from one match object of the feed: MatchResult parses the match, and the two
 * team ids are taken from the sides; involvesTeam checks either side.
 */
package android.support.v7;

import java.io.Serializable;

/**
 * One match of the fixtures feed ("fic"): the fantasy teams that meet in it. A league without
 * head-to-head matches has only the home side.
 */
public class Fixture implements Serializable {

    /**
     * The feed's league type ("tipo"), which tells how the match is shown.
     */
    public String leagueType;
    public long homeTeamId = -1;
    public long awayTeamId = -1;
    /** The match itself: teams, points and lineups. */
    public MatchResult result;

    /**
     * Sides use the match keys of MatchResult (squadraH/squadraA) and the team key of Team
     * (ID_Squadra); a missing side keeps -1.
     */
    public static Fixture fromJson(org.json.b json, String leagueType) {
        Fixture fixture = new Fixture();

        fixture.leagueType = leagueType;
        fixture.result = MatchResult.fromJson(json);

        org.json.b home = json.w("squadraH");
        if (home != null)
            fixture.homeTeamId = home.y("ID_Squadra", -1L);
        org.json.b away = json.w("squadraA");
        if (away != null)
            fixture.awayTeamId = away.y("ID_Squadra", -1L);

        return fixture;
    }

    public boolean involvesTeam(long teamId) {
        // A missing side keeps -1, so asking for team -1 matches a fixture with a missing side,
        // and a league without head-to-head matches is matched only by its home team.
        return homeTeamId == teamId || awayTeamId == teamId;
    }
}
