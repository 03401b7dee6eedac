package android.support.v7;

/**
 * Kind of a league in a LeagueInfo identity; the code names none of its values.
 */
public enum LeagueType {
}
