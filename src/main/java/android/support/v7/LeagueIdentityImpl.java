/*
 * An immutable value for one league's identity: name, slug, code, address, team limit and type.
 * The constructor fills it once and the LeagueIdentity accessors read it back. Nothing is checked,
 * so null strings or a zero team limit are kept exactly as given.
 */
package android.support.v7;

final class LeagueIdentityImpl extends LeagueInfo.LeagueIdentity {
    private final String name;
    private final String slug;
    private final String code;
    private final String url;
    private final int maxTeams;
    private final LeagueType type;

    LeagueIdentityImpl(String name, String slug, String code, String url, int maxTeams, LeagueType type) {
        this.name = name;
        this.slug = slug;
        this.code = code;
        this.url = url;
        this.maxTeams = maxTeams;
        this.type = type;
    }

    @Override public String name() { return name; }
    @Override public String slug() { return slug; }
    @Override public String code() { return code; }
    @Override public String url() { return url; }
    @Override public int maxTeams() { return maxTeams; }
    @Override public LeagueType type() { return type; }
}
