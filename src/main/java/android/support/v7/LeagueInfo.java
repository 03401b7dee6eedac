/*
 * Describes a league as three value groups: identity, rules and access. Each group is an abstract
 * class of accessors, and its static create passes the arguments to a matching Impl class.
 * LeagueInfo.create joins the three groups into a LeagueInfoImpl.
 */
package android.support.v7;

public abstract class LeagueInfo {

  abstract public LeagueIdentity identity();
  abstract public LeagueRules rules();
  abstract public LeagueAccess access();

  public abstract static class LeagueIdentity {

    public abstract String name();
    public abstract String slug();
    public abstract String code();
    public abstract String url();
    public abstract int maxTeams();
    public abstract LeagueType type();

    public static LeagueIdentity create(String name, String slug, String code, String url, int maxTeams, LeagueType type) {
      return new LeagueIdentityImpl(name, slug, code, url, maxTeams, type);
    }
  }

  public abstract static class LeagueRules {

    abstract public boolean isOpen();
    abstract public long startTime();
    abstract public long endTime();
    abstract public String formationName();
    abstract public String description();
    abstract public String label();
    abstract public int minPlayers();
    abstract public int maxPlayers();
    abstract public int initialCredits();

    /**
     * Arguments follow this order, starting with initialCredits and ending with label, not the
     * accessor order, so callers must match it position by position.
     */
    public static LeagueRules create(int initialCredits, String formationName, int minPlayers, long startTime,
                                     long endTime, boolean isOpen, int maxPlayers, String description, String label) {
      return new LeagueRulesImpl(initialCredits, formationName, minPlayers, startTime, endTime, isOpen, maxPlayers, description, label);
    }
  }

  public abstract static class LeagueAccess {

    public abstract String password();
    abstract public String inviteCode();
    public abstract boolean isPublic();

    public static LeagueAccess create(String password, String inviteCode, boolean isPublic) {
      return new LeagueAccessImpl(password, inviteCode, isPublic);
    }

  }

  /**
   * Takes access before rules, the reverse of the accessor order above.
   */
  public static LeagueInfo create(LeagueIdentity identity, LeagueAccess access, LeagueRules rules){
    return new LeagueInfoImpl(identity, access, rules);

  }

}
