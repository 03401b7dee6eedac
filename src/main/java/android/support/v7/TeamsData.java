package android.support.v7;

/**
 * Data of the user's teams; TeamsRepository's constructor creates one and keeps nothing of it.
 */
public class TeamsData {
}
