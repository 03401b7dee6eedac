/*
 * Declares the empty LineupState interface, which has no members.
 */
package android.support.v7;

public interface LineupState {
}
