/*
 * Base for leagues: holds the name, the id and the user's team id, and toString prints "id name";
 * subclasses supply the auction type and whether the league is local.
 */
package android.support.v7;

import java.io.Serializable;

public abstract class LeagueRef implements Serializable {

  public String name;
  public long leagueId;
  public long userTeamId;

  public long getLeagueId() {
    return leagueId;
  }

  abstract public int getAuctionType();
  abstract public boolean isLocal();

  public String toString() {
    return leagueId + " " + name;
  }
}
