/*
 * Carries one lineup player's votes, bonuses and round record, serializable along with its nested
 * Stats and BonusEntry, and picks the vote to score with through computeVote. Votes start as NaN,
 * so a player the feed never voted stays distinct from one voted zero.
 */
package android.support.v7;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A player of a fielded lineup during a match day, with the votes and bonuses Projection scores.
 * Not the roster Player: this one carries the round's votes instead of prices and credits.
 * A NaN vote means the vote is missing.
 */
public class LivePlayer implements Serializable {

    public int id;
    public int role;
    public String name;

    /**
     * 1 or 2 when the player takes one of the two performance slots (captain, vice); 0 otherwise.
     */
    public int performanceSlot;

    /**
     * NaN until the feed supplies a vote; the fragments print "-" for it.
     */
    public double baseVote = Double.NaN;
    public double fantaVote = Double.NaN;

    /**
     * The bonus and malus entries that make up the difference between the base and the fanta vote.
     */
    public ArrayList<BonusEntry> bonuses = new ArrayList<>();

    public Stats stats = new Stats();

    /**
     * The player's record for the round.
     */
    public static class Stats implements Serializable {
        /**
         * A vote given outside the base vote, e.g. the office vote; 0 when there is none.
         */
        public double vote;
        /**
         * 1 when vote is an office vote.
         */
        public int officeVote;
        /**
         * 1 when the player takes the league's forced vote (a player eliminated from the game).
         */
        public int forcedVote;
        /**
         * Codes of the match events (goals, cards…) that give role bonuses when there is no vote.
         */
        public ArrayList<Integer> eventCodes = new ArrayList<>();
    }

    public static class BonusEntry implements Serializable {
        public double value;
        public int code;
    }

    /**
     * The vote the player scores with, before bonuses: the league's forced vote for a player who
     * takes it, else the base vote, else the vote in stats. 0 means no vote, so the player is to be
     * substituted.
     */
    public double computeVote(LeagueRules rules) {
        // A forced vote counts only when the league sets a positive value; otherwise the player
        // falls through to his own votes.
        if (stats.forcedVote == 1 && rules.forcedVoteValue > 0.0D)
            return rules.forcedVoteValue;
        // NaN and non-positive votes are both skipped, e.g. baseVote NaN with stats.vote 6.5
        // returns 6.5.
        if (!Double.isNaN(baseVote) && baseVote > 0.0D)
            return baseVote;
        if (!Double.isNaN(stats.vote) && stats.vote > 0.0D)
            return stats.vote;
        // Zero is the only result that signals a missing vote, since every other branch returns a
        // positive value.
        return 0.0D;
    }
}
