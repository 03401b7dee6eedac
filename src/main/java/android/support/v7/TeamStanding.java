/*
 * Serializable data row for one team in a standing; every field is public and mutable, with no
 * checks.
 */
package android.support.v7;

import java.io.Serializable;

/**
 * One team's line in a league standing, as the team's standing screen (TeamStandingFragment) and
 * its roster screen (RosterFragment) show it: the team (its id, name and crest) with its place,
 * points, fantasy points, goals and results.
 */
public class TeamStanding implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized rows readable across compatible changes.
     */
    private static final long serialVersionUID = 1L;

    public long id; // team id (ID_Squadra)
    public String teamName;
    public String logoUrl; // crest image
    public int position;
    public int points;
    public double fantaPoints;
    public int goalsFor;
    public int goalsAgainst;
    public int wins;
    public int draws;
    public int losses;
}
