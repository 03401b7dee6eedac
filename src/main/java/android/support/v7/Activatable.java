/*
 * Contract for types that report an integer value and an active flag.
 */
package android.support.v7;

public interface Activatable {
    int getValue();
    boolean isActive();
}
