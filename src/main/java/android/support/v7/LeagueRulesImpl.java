/*
 * An immutable set of a league's rules, taken whole by the constructor and returned unchanged by
 * the LeagueRules accessors. The constructor's argument order differs from the accessors' order,
 * so callers must match it by position: credits, formation, minimum players, start, end, open
 * flag, maximum players, description, label. No check ties minPlayers to maxPlayers or startTime
 * to endTime.
 */
package android.support.v7;

final class LeagueRulesImpl extends LeagueInfo.LeagueRules {
    private final int initialCredits;
    private final String formationName;
    private final int minPlayers;
    private final long startTime;
    private final long endTime;
    private final boolean isOpen;
    private final int maxPlayers;
    private final String description;
    private final String label;

    LeagueRulesImpl(int initialCredits, String formationName, int minPlayers, long startTime, long endTime,
                    boolean isOpen, int maxPlayers, String description, String label) {
        this.initialCredits = initialCredits;
        this.formationName = formationName;
        this.minPlayers = minPlayers;
        this.startTime = startTime;
        this.endTime = endTime;
        this.isOpen = isOpen;
        this.maxPlayers = maxPlayers;
        this.description = description;
        this.label = label;
    }

    @Override public boolean isOpen() { return isOpen; }
    @Override public long startTime() { return startTime; }
    @Override public long endTime() { return endTime; }
    @Override public String formationName() { return formationName; }
    @Override public String description() { return description; }
    @Override public String label() { return label; }
    @Override public int minPlayers() { return minPlayers; }
    @Override public int maxPlayers() { return maxPlayers; }
    @Override public int initialCredits() { return initialCredits; }
}
