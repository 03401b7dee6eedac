/*
 * Joins a league's identity, access and rules into one LeagueInfo. Each accessor returns the part
 * passed to the constructor, and none of them is checked for null.
 */
package android.support.v7;

final class LeagueInfoImpl extends LeagueInfo {
    private final LeagueIdentity identity;
    private final LeagueAccess access;
    private final LeagueRules rules;

    LeagueInfoImpl(LeagueIdentity identity, LeagueAccess access, LeagueRules rules) {
        this.identity = identity;
        this.access = access;
        this.rules = rules;
    }

    @Override public LeagueIdentity identity() { return identity; }
    @Override public LeagueRules rules() { return rules; }
    @Override public LeagueAccess access() { return access; }
}
