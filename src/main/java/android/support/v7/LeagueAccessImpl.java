/*
 * An immutable carrier of a league's access settings: the constructor stores the password, the
 * invite code and the public flag, and the LeagueAccess accessors return them unchanged.
 */
package android.support.v7;

final class LeagueAccessImpl extends LeagueInfo.LeagueAccess {
    private final String password;
    private final String inviteCode;
    private final boolean isPublic;

    LeagueAccessImpl(String password, String inviteCode, boolean isPublic) {
        this.password = password;
        this.inviteCode = inviteCode;
        this.isPublic = isPublic;
    }

    @Override public String password() { return password; }
    @Override public String inviteCode() { return inviteCode; }
    @Override public boolean isPublic() { return isPublic; }
}
